package com.torvevia.ui.controls.basic.popups;

import com.torvevia.ui.controls.common.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * ImageSelectionPopup: SWT-based popup window allowing to select a image from
 * an image grid.
 * 
 * Example
 * <code>
 * <pre>
 * Image[] images = new Image[]
 * {
 * 		new Image(shell.getDisplay(),this.getClass().getResourceAsStream(&quot;red_sample.png&quot;)),
 * 		new Image(shell.getDisplay(),this.getClass().getResourceAsStream(&quot;green_sample.png&quot;)),
 * 		new Image(shell.getDisplay(),this.getClass().getResourceAsStream(&quot;blue_sample.png&quot;)),
 * };
 * 
 * String[] tooltips = new String[]
 * {
 * 		&quot;red&quot;,
 * 		&quot;green&quot;,
 * 		&quot;blue&quot;
 * };
 * 
 * ImageSelectionPopup popup = new ImageSelectionPopup(shell, images, tooltips, 2);
 * popup.addSelectionChangedListener(new SelectionListener()
 * {
 * 	public void widgetDefaultSelected(SelectionEvent e)
 * 	{
 * 	}
 * 
 * 	public void widgetSelected(SelectionEvent e)
 * 	{
 * 		System.out.println(&quot;selected color: &quot;
 *       		+ (popup.getSelectedIndex() == 0 ? &quot;red&quot;
 *                    		: (popup.getSelectedIndex() == 1 ? &quot;green&quot;: &quot;blue&quot;)));
 * 	}
 * });
 * popup.open(50,50);
 * </pre>
 * 
 * </code>
 * 
 */
public class ImageSelectionPopup
{

	protected Shell shell = null;
	protected Canvas canvas = null;
	protected Image[] images = null;
	protected String[] imagesTooltips = null;
	protected int columns = 0;
	protected int rows = 0;

	protected boolean isVerticalGridVisible = true;
	protected boolean isHorizontalGridVisible = true;

	protected int hOffset = DEFAULT_HORIZONTAL_OFFSET;
	protected int vOffset = DEFAULT_VERTICAL_OFFSET;

	protected Image selectedImage = null;
	protected int selectedIndex = -1;

	protected Point shellSize = new Point(0, 0);
	protected int itemWidth = 0;
	protected int itemHeight = 0;
	protected Image backgroundImage = null;
	protected int coordX = -1; // hovered / keyboard selection element
	protected int coordY = -1; // hovered / keyboard selection element
	protected boolean isMouseDown = false;

	protected RGB backgroundColor = new RGB(0xFF, 0xFF, 0xFF);
	protected RGB backgroundOverColor = new RGB(0xF1, 0xEE, 0xE7);
	protected RGB horizontalGridLinesColor = new RGB(0xDE, 0xDE, 0xDE);
	protected RGB verticalGridLinesColor = new RGB(0xA5, 0xB6, 0xDE);
	protected RGB borderColor = new RGB(0x00, 0x10, 0x7B);

	protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	protected static final int DEFAULT_HORIZONTAL_OFFSET = 16;
	protected static final int DEFAULT_VERTICAL_OFFSET = 16;

	/**
	 * Constructs an image selection popup with the specified images array. The
	 * parameter <code>columns</code> indicates the number of columns in the
	 * grid. Use <code>-1</code> to get the square root of the images array
	 * length. The default offset will be insert around the image
	 * (width + offset, height + offset).
	 * 
	 * @param parentShell
	 *            The parent shell
	 * @param images
	 *            The non empty array of images
	 * @param imagesTooltips
	 *            The array containing the tool tips shown when the user is
	 *            hovering items with mouse
	 * @param columns
	 *            The number of columns in the grid.
	 */
	public ImageSelectionPopup(Shell parentShell, Image[] images,
			String[] imagesTooltips, int columns)
	{
		// A tool shell without trim or focus, so it shows only the grid. Losing activation closes
		// it through the Deactivate listener below.
		shell = new Shell(parentShell, SWT.TOOL | SWT.NO_TRIM
				| SWT.NO_FOCUS);
		shell.setLayout(new FillLayout());
		// Double buffering keeps the frequent full redraws on hover and key moves from flickering.
		canvas = new Canvas(shell, SWT.DOUBLE_BUFFERED);

		if (images == null || images.length == 0)
		{
			throw new IllegalArgumentException(
					"You must pass a non empty Image array");
		}

		if (imagesTooltips != null
				&& imagesTooltips.length != images.length)
		{
			throw new IllegalArgumentException(
					"images and tooltips arrays must have the same size");
		}

		this.images = images;
		this.imagesTooltips = imagesTooltips;

		if (columns != -1)
		{
			this.columns = columns;
		}
		else
		{
			// With -1, the column count is the floor of the square root. For example, 7 images
			// give 2 columns, and 1 image gives 1 column.
			this.columns = (int) Math.floor(Math.sqrt(images.length));
		}

		// Rows are rounded up so a partial last row still fits. For example, 7 images in 2 columns
		// give 4 rows, and the last row has one empty cell.
		this.rows = (int) Math.ceil((double) images.length / (double) this.columns);

		// Item size is taken from the first image
		itemWidth = images[0].getBounds().width + hOffset;
		// Every cell takes the first image's size plus the offset, so all images are expected to
		// share that size.
		itemHeight = images[0].getBounds().height + vOffset;
		// The extra pixel leaves room for the closing grid line at columns * itemWidth. For
		// example, a 32px image plus 16 gives 48, and 3 columns give 145.
		shellSize.x = (this.columns * itemWidth) + 1;
		shellSize.y = (this.rows * itemHeight) + 1;

		backgroundImage = createBackGroundImage();

		// Listeners management
		this.canvas.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				onPaint(e.gc);
			}
		});

		this.canvas.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				onDispose();
			}
		});

		this.canvas.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				onMouseDown(e);
			}

			@Override
			public void mouseUp(MouseEvent e)
			{
				onMouseUp(e);
			}
		});

		this.canvas.addMouseMoveListener(new MouseMoveListener()
		{
			public void mouseMove(MouseEvent e)
			{
				onMouseMove(e);
			}
		});

		this.canvas.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseExit(MouseEvent e)
			{
				onMouseExit(e);
			}
		});

		this.canvas.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				onKeyPressed(e);
			}
		});

		// Clicking outside the popup deactivates it and closes it, which ends runEventLoop.
		this.shell.addListener(SWT.Deactivate, new Listener()
		{
			public void handleEvent(Event e)
			{
				close();
			}
		});
	}

	/**
	 * Manage mouse down
	 */
	protected void onMouseDown(MouseEvent e)
	{
		isMouseDown = true;
		canvas.redraw();
	}

	/**
	 * Manage mouse up
	 */
	protected void onMouseUp(MouseEvent e)
	{
		isMouseDown = false;
		canvas.redraw();

		// With no hovered cell, coordX and coordY are -1 and this index is negative. The range
		// check then makes the click do nothing. For example, in 3 columns, coordX 2 and coordY 1
		// give index 5.
		int index = coordY * columns + coordX;

		if (index >= 0 && index < images.length)
		{
			selectedIndex = index;
			selectedImage = images[index];

			fireSelectionChanged();
			close();
		}
	}

	/**
	 * Manage mouse exit event
	 */
	protected void onMouseExit(MouseEvent e)
	{
		coordX = -1;
		coordY = -1;
		canvas.redraw();
	}

	/**
	 * Manage mouse movement events
	 */
	protected void onMouseMove(MouseEvent e)
	{
		if (canvas.getClientArea().contains(new Point(e.x, e.y)))
		{

			// Only a change of cell triggers a redraw and a tooltip update. Moves inside the same
			// cell are ignored.
			if (Math.min(e.x / itemWidth, columns - 1) != coordX || e.y / itemHeight != coordY)
			{
				coordX = Math.min(e.x / itemWidth, columns - 1);
				coordY = e.y / itemHeight;
				canvas.redraw();

				if (imagesTooltips != null)
				{
					int index = coordY * columns + coordX;

					// Coordinates come from inside the client area, so only the upper bound needs
					// checking. Empty cells in the last row get no tooltip.
					if (index < imagesTooltips.length)
					{
						canvas.setToolTipText(imagesTooltips[index]);
					}
					else
					{
						canvas.setToolTipText(null);
					}
				}
			}
		}
		else
		{
			coordX = -1;
			coordY = -1;
			canvas.redraw();
		}
	}

	/**
	 * Manage paint events
	 */
	protected void onPaint(GC gc)
	{
		// Draw background image
		gc.drawImage(backgroundImage, 0, 0);

		// If there is a hovered item on the grid, highlight it and draw
		// a border around it
		if (coordX != -1 && coordY != -1
				&& coordY * columns + coordX < images.length)
		{
			// The hover highlight is drawn over the cached background on every paint. The grid
			// itself is never redrawn here.
			Color overColor = new Color(canvas.getDisplay(),
					backgroundOverColor);
			gc.setBackground(overColor);
			// Inset by one pixel so the grid lines on the cell's top and left edges stay visible.
			gc.fillRectangle(coordX * itemWidth + 1, // x
					coordY * itemHeight + 1, // y
					itemWidth - 1, // width
					itemHeight - 1); // height

			// SWT colors hold native resources, so each one built for a paint is disposed right
			// after use.
			overColor.dispose();
			// Draw image
			Image image = images[coordY * this.columns + coordX];
			if (isMouseDown)
			{
				// While the button is held, the plain image is drawn one pixel down and right,
				// which looks pressed. Otherwise the HOT-filtered copy is drawn at the normal
				// position.
				gc.drawImage(image, coordX * itemWidth + (hOffset / 2) + 1,
						coordY * itemHeight + (vOffset / 2) + 1);
			}
			else
			{
				Image hotImage = ImageHelper.createImage(image,
						ImageHelper.ImageFilter.HOT);
				gc.drawImage(hotImage, coordX * itemWidth + hOffset / 2, coordY
						* itemHeight + vOffset / 2);
				// The filtered copy is created anew on every paint and must be disposed here.
				hotImage.dispose();
			}

			Color borderRes = new Color(canvas.getDisplay(), borderColor);
			gc.setForeground(borderRes);
			gc.drawRectangle(coordX * itemWidth, coordY * itemHeight,
					itemWidth, itemHeight);

			borderRes.dispose();
		}
	}

	/**
	 * Manage keyboard events
	 */
	protected void onKeyPressed(KeyEvent e)
	{
		// The first key press with nothing hovered only puts the cursor on cell (0,0). The key
		// itself is not acted on.
		if (coordX != -1 && coordY != -1)
		{
			switch (e.keyCode)
			{
				case SWT.ARROW_DOWN:
				{
					// Moving down can land on an empty cell of the last row. Painting and
					// selection both check the index against images.length.
					if (coordY < rows - 1)
					{
						coordY++;
						canvas.redraw();
					}
					break;
				}
				case SWT.ARROW_UP:
				{
					if (coordY > 0)
					{
						coordY--;
						canvas.redraw();
					}
					break;
				}
				case SWT.ARROW_LEFT:
				{
					if (coordX > 0)
					{
						coordX--;
						canvas.redraw();
					}
					break;
				}
				case SWT.ARROW_RIGHT:
				{
					if (coordX < columns - 1)
					{
						coordX++;
						canvas.redraw();
					}
					break;
				}
				default:
					// Escape, space and enter are matched on the typed character, not on the key
					// code.
					switch (e.character)
					{
						case SWT.ESC:
							close();
							break;

						case SWT.SPACE:
						case SWT.CR:
						{
							int index = coordY * this.columns + coordX;
							// This guards against empty cells of a partial last row.
							if (index >= 0 && index < images.length)
							{
								selectedIndex = index;
								selectedImage = images[index];

								fireSelectionChanged();
								this.close();
							}
							break;
						}
					}
					break;
			}
		}
		else
		{
			coordX = 0;
			coordY = 0;
			canvas.redraw();
		}
	}

	/**
	 * When the popup is disposed
	 */
	protected void onDispose()
	{
		// The background image is released when the canvas is disposed. Later access to
		// backgroundImage sees null.
		if (backgroundImage != null && !backgroundImage.isDisposed())
		{
			backgroundImage.dispose();
			backgroundImage = null;
		}
	}

	/**
	 * Create the image which will be the popup background
	 * 
	 * @return The created image
	 */
	protected Image createBackGroundImage()
	{
		// This cached image holds the fill, grid, border, all images and the selection frame.
		// onPaint only overlays the hovered cell on top of it.
		Image backImage = new Image(canvas.getDisplay(), shellSize.x,
				shellSize.y);
		GC gc = new GC(backImage);

		Color bg = new Color(canvas.getDisplay(), backgroundColor);
		Color hGrid = new Color(canvas.getDisplay(), horizontalGridLinesColor);
		Color vGrid = new Color(canvas.getDisplay(), verticalGridLinesColor);
		Color border = new Color(canvas.getDisplay(), borderColor);

		gc.setBackground(bg);
		gc.fillRectangle(0, 0, shellSize.x, shellSize.y);

		if (this.isVerticalGridVisible)
		{
			gc.setForeground(vGrid);
			for (int x = 0; x < columns; x++)
			{
				gc.drawLine(x * itemWidth, 0, x * itemWidth, shellSize.y - 1);
			}
		}

		if (this.isHorizontalGridVisible)
		{
			gc.setForeground(hGrid);
			for (int y = 0; y < rows; y++)
			{
				gc.drawLine(0, y * itemHeight, shellSize.x - 1, y * itemHeight);
			}
		}

		gc.setForeground(border);
		gc.drawRectangle(0, 0, shellSize.x - 1, shellSize.y - 1);

		for (int x = 0; x < columns; x++)
		{
			for (int y = 0; y < rows; y++)
			{
				if (y * columns + x < images.length)
				{
					int index = y * columns + x;

					gc.drawImage(images[index], x * itemWidth + hOffset / 2, y
							* itemHeight + vOffset / 2);

					// The selected image gets a double frame one pixel inside the cell. It only
					// appears after the background is rebuilt, for example by setSelectedIndex.
					if (index == selectedIndex)
					{
						gc.setForeground(border);
						gc.drawRectangle(x * itemWidth, y * itemHeight,
								itemWidth, itemHeight);
						gc.drawRectangle(x * itemWidth + 1, y * itemHeight + 1,
								itemWidth - 2, itemHeight - 2);
					}
				}
			}
		}

		// The colors and the GC are released here, but the returned image stays live. The caller
		// owns it through backgroundImage.
		bg.dispose();
		hGrid.dispose();
		vGrid.dispose();
		border.dispose();
		gc.dispose();

		return backImage;
	}

	/**
	 * Force the canvas background image to be updated
	 */
	protected void updateBackgroundImage()
	{
		if (backgroundImage != null && !backgroundImage.isDisposed())
		{
			backgroundImage.dispose();
		}
		// Every appearance or selection setter goes through here, so changes show without
		// reopening the popup.
		backgroundImage = createBackGroundImage();
		canvas.redraw();
	}

	/**
	 * Close the popup.
	 */
	protected void close()
	{
		// Hover coordinates are cleared so that reopening does not show a stale highlighted cell.
		coordX = -1;
		coordY = -1;
		this.shell.close();
	}

	/**
	 * Manage messages queue and events.
	 * 
	 * @param shell
	 *            The popup shell where are dispatched events.
	 */
	protected void runEventLoop(Shell shell)
	{
		Display loopDisplay;
		if (this.shell == null)
		{
			loopDisplay = Display.getCurrent();
		}
		else
		{
			loopDisplay = shell.getDisplay();
		}

		// This blocks until the popup shell is disposed. Any Exception raised while dispatching is
		// reported, so the loop keeps running.
		while (shell != null && !shell.isDisposed())
		{
			try
			{
				if (!loopDisplay.readAndDispatch())
				{
					loopDisplay.sleep();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Flushes pending paints of the remaining windows once the popup is gone.
		loopDisplay.update();
	}

	/**
	 * Notify all registered listeners that the selection has changed.
	 */
	protected void fireSelectionChanged()
	{
		for (SelectionListener listener : this.selectionListeners)
		{
			// Each listener gets a fresh event whose widget is the canvas, not the shell.
			Event e = new Event();
			e.widget = this.canvas;
			listener.widgetSelected(new SelectionEvent(e));
		}
	}

	/**
	 * Opens the popup with the specified origin (absolute coordinates on
	 * screen).
	 * 
	 * @param x
	 *            the x-coordinate of the origin (absolute)
	 * @param y
	 *            the y-coordinate of the origin (absolute)
	 */
	public void open(int x, int y)
	{
		shell.setLocation(x, y);
		shell.setSize(this.shellSize.x, this.shellSize.y);

		shell.open();
		// open returns only after the popup closes, so getSelectedIndex and getSelectedImage hold
		// the outcome when it returns.
		runEventLoop(shell);
	}

	/* ************************* ACCESSORS *************************** */
	/**
	 * The shell object displaying the popup
	 */
	public Shell getShell()
	{
		return this.shell;
	}

	/**
	 * The image array used by the popup
	 */
	public Image[] getImages()
	{
		return images;
	}

	/**
	 * The tooltip array used by the popup
	 */
	public String[] getImagesTooltips()
	{
		return imagesTooltips;
	}

	/**
	 * The number of columns displayed by the popup
	 */
	public int getColumns()
	{
		return columns;
	}

	/**
	 * The number of rows displayed by the popup
	 */
	public int getRows()
	{
		return rows;
	}

	/**
	 * If the selected image was properly set (by the user or using
	 * setSelectedIndex), get the image.
	 * 
	 * @return The selected image in the popup; else, <code>null</code>.
	 */
	public Image getSelectedImage()
	{
		return selectedImage;
	}

	/**
	 * If the selected image was properly set (by the user or using
	 * setSelectedImage), get the index in the images array.
	 * 
	 * @return The index of the selected image in the array of images; else,
	 *         <code>-1</code>.
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	/**
	 * Horizontal grid lines state.
	 * 
	 * @return <code>true</code> if the horizontal grid lines are visible
	 */
	public boolean isHorizontalGridVisible()
	{
		return isHorizontalGridVisible;
	}

	/**
	 * Vertical grid lines state.
	 * 
	 * @return <code>true</code> if the vertical grid lines are visible
	 */
	public boolean isVerticalGridVisible()
	{
		return isVerticalGridVisible;
	}

	/**
	 * Background color
	 * 
	 * @return The defined background color or default one.
	 */
	public RGB getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * Hot background color.
	 * 
	 * @return The defined hot background color or default one.
	 */
	public RGB getBackgroundOverColor()
	{
		return backgroundOverColor;
	}

	/**
	 * The "rectangle border" color.
	 * 
	 * @return The defined border color or default one.
	 */
	public RGB getBorderColor()
	{
		return borderColor;
	}

	/**
	 * The horizontal grid lines color.
	 * 
	 * @return The defined horizontal grid lines color or default one.
	 */
	public RGB getHorizontalGridLinesColor()
	{
		return horizontalGridLinesColor;
	}

	/**
	 * The vertical grid lines color.
	 * 
	 * @return The defined vertical grid lines color or default one.
	 */
	public RGB getVerticalGridLinesColor()
	{
		return verticalGridLinesColor;
	}

	/**
	 * Set the selected image index
	 * 
	 * @param selectedIndex
	 *            the index of the image in the images array
	 */
	public void setSelectedIndex(int selectedIndex)
	{
		this.selectedIndex = selectedIndex;
		// The index must be within 0 to images.length - 1. Anything else, including -1, throws
		// ArrayIndexOutOfBoundsException.
		this.selectedImage = images[selectedIndex];
		updateBackgroundImage();
	}

	/**
	 * Set the selected image in the grid.
	 * 
	 * @param image
	 *            the image to select
	 */
	public void setSelectedImage(Image image)
	{
		this.selectedImage = image;
		this.selectedIndex = -1;
		for (int i = 0; i < this.images.length; i++)
		{
			// Images are matched by identity, not equals. An image not in the array keeps
			// selectedImage set and leaves selectedIndex at -1.
			if (images[i] == image)
			{
				this.selectedIndex = i;
				break;
			}
		}

		updateBackgroundImage();
	}

	/**
	 * Make the horizontal lines grid visible or not.
	 * 
	 * @param isHorizontalGridVisible
	 *            the horizontal grid lines state
	 */
	public void setHorizontalGridVisible(boolean isHorizontalGridVisible)
	{
		this.isHorizontalGridVisible = isHorizontalGridVisible;
		updateBackgroundImage();
	}

	/**
	 * Make the vertical lines grid visible or not.
	 * 
	 * @param isVerticalGridVisible
	 *            the vertical grid lines state
	 */
	public void setVerticalGridVisible(boolean isVerticalGridVisible)
	{
		this.isVerticalGridVisible = isVerticalGridVisible;
		updateBackgroundImage();
	}

	/**
	 * Set the popup background color.
	 * 
	 * @param color
	 *            the background color
	 */
	public void setBackgroundColor(RGB color)
	{
		this.backgroundColor = color;
		updateBackgroundImage();
	}

	/**
	 * Set the hot element background color.
	 * 
	 * @param color
	 *            the hot element background color
	 */
	public void setBackgroundOverColor(RGB color)
	{
		this.backgroundOverColor = color;
		updateBackgroundImage();
	}

	/**
	 * Set the border color, e.g. the "rectangle border" around the selected
	 * image.
	 * 
	 * @param color
	 *            the border color
	 */
	public void setBorderColor(RGB color)
	{
		this.borderColor = color;
		updateBackgroundImage();
	}

	/**
	 * Set horizontal grid lines color
	 * 
	 * @param color
	 *            the horizontal grid lines color
	 */
	public void setHorizontalGridLinesColor(RGB color)
	{
		this.horizontalGridLinesColor = color;
		updateBackgroundImage();
	}

	/**
	 * Set vertical grid lines color.
	 * 
	 * @param color
	 *            the vertical grid lines color
	 */
	public void setVerticalGridLinesColor(RGB color)
	{
		this.verticalGridLinesColor = color;
		updateBackgroundImage();
	}

	/**
	 * Add a selection changed listener.
	 * 
	 * @param listener
	 *            the Selection listener
	 */
	public void addSelectionChangedListener(SelectionListener listener)
	{
		// Duplicate registrations are ignored, so each listener is notified once per selection.
		if (!this.selectionListeners.contains(listener))
		{
			this.selectionListeners.add(listener);
		}
	}

	/**
	 * Remove a selection changed listener.
	 * 
	 * @param listener
	 *            the Selection listener
	 */
	public void removeSelectionChangedListener(SelectionListener listener)
	{
		if (this.selectionListeners.contains(listener))
		{
			this.selectionListeners.remove(listener);
		}
	}
}

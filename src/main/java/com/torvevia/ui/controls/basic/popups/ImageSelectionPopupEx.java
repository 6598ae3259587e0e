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
 * This class represents a popup that shows a grid of images and lets the user
 * pick one of them
 * 
 */
public class ImageSelectionPopupEx {
	// Constants
	protected static final int DEFAULT_HORIZONTAL_OFFSET = 14;
	protected static final int DEFAULT_VERTICAL_OFFSET = 14;

	// Inner components
	protected Shell shell = null;
	protected Canvas canvas = null;

	// Data
	protected Image[][] images = null;
	protected String[][] imagesTooltips = null;
	protected int[] rowSeparatorsIndexes = null;

	// Appearance
	protected boolean isVerticalGridVisible = true;
	protected boolean isHorizontalGridVisible = true;
	protected int hOffset = DEFAULT_HORIZONTAL_OFFSET;
	protected int vOffset = DEFAULT_VERTICAL_OFFSET;
	protected int columns = 0;
	protected int rows = 0;
	protected Image selectedImage = null;
	protected int selectedImageColumnIndex = -1;
	protected int selectedImageRowIndex = -1;

	// Inner data
	protected Point shellSize = new Point(0, 0);
	protected int itemWidth = 0;
	protected int itemHeight = 0;
	protected Image backgroundImage = null;

	// States
	protected int currentColumnIndex = -1;
	protected int currentRowIndex = -1;
	protected boolean isMouseDown = false;

	// Colors
	protected RGB backgroundColor = new RGB(255, 255, 255);
	protected RGB backgroundOverColor = new RGB(241, 238, 231);
	protected RGB horizontalGridLinesColor = new RGB(222, 222, 222);
	protected RGB verticalGridLinesColor = new RGB(165, 182, 222);
	protected RGB separatorLinesColor = new RGB(222, 222, 222);
	protected RGB borderColor = new RGB(0, 16, 123);

	// Listeners
	protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            Parent shell
	 * @param images
	 *            Images 2D array, all lines must have the same number of cells
	 * @param imagesTooltips
	 *            Images tooltips, array that has the same size as images
	 */
	public ImageSelectionPopupEx(Shell parent, Image[][] images, String[][] imagesTooltips) {
		// NO_TRIM gives a borderless popup; its only border is the one painted into the background
		// image.
		shell = new Shell(parent, SWT.NO_TRIM | SWT.TOOL);
		shell.setLayout(new FillLayout());
		canvas = new Canvas(shell, SWT.DOUBLE_BUFFERED);

		// Set images
		this.images = images;

		if (images == null || images.length == 0) {
			throw new IllegalArgumentException("You must pass a non empty Image array");
		}

		// Compute rows and columns count
		rows = images.length;
		// -1 means the column count is not known yet: the first row sets it and every later row
		// must match it.
		columns = -1;

		for (int index = 0; index < images.length; index++) {
			if (columns == -1) {
				columns = images[index].length;
			} else {
				if (images[index].length != columns) {
					throw new IllegalArgumentException(
							"Images array must have the same number of columns for each row");
				}
			}
		}

		// Only the row count is compared; each tooltip row is then indexed with the same column
		// index as the images.
		if (imagesTooltips != null && imagesTooltips.length != images.length) {
			throw new IllegalArgumentException(
					"Tooltips array must either be null or the same size as the images array");
		}
		this.imagesTooltips = imagesTooltips;

		// Compute size
		itemWidth = images[0][0].getBounds().width + hOffset;
		itemHeight = images[0][0].getBounds().height + vOffset;

		// The extra pixel leaves room for the right and bottom border line. Example: 4 columns of
		// 30 pixels gives a width of 121, and the border's right edge is at x = 120.
		shellSize.x = itemWidth * columns + 1;
		shellSize.y = itemHeight * rows + 1;

		// This must come after the size computation, because the background is drawn from
		// shellSize, itemWidth, itemHeight, rows and columns.
		backgroundImage = createBackGroundImage();

		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				onPaint(e.gc);
			}
		});

		canvas.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				onDispose();
			}
		});

		canvas.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				onMouseDown(e);
			}

			@Override
			public void mouseUp(MouseEvent e) {
				onMouseUp(e);
			}
		});

		canvas.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent e) {
				onMouseMove(e);
			}
		});

		canvas.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseExit(MouseEvent e) {
				onMouseExit(e);
			}
		});

		canvas.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				onKeyPressed(e);
			}
		});

		// Close the popup when it loses activation
		shell.addListener(SWT.Deactivate, new Listener() {
			@Override
			public void handleEvent(Event event) {
				close();
			}
		});
	}

	protected void onMouseDown(MouseEvent event) {
		isMouseDown = true;
		canvas.redraw();
	}

	protected void onMouseUp(MouseEvent event) {
		isMouseDown = false;
		canvas.redraw();

		// A selection happens only when the button is released over a cell that holds an image;
		// null cells are empty slots.
		if (currentColumnIndex != -1 && currentRowIndex != -1
				&& images[currentRowIndex][currentColumnIndex] != null) {
			selectedImageColumnIndex = currentColumnIndex;
			selectedImageRowIndex = currentRowIndex;
			selectedImage = images[currentRowIndex][currentColumnIndex];
			fireSelectionChanged();
			// Listeners are notified before the shell closes, so they can read the selection and
			// the canvas still exists.
			close();
		}
	}

	protected void onMouseExit(MouseEvent event) {
		currentColumnIndex = -1;
		currentRowIndex = -1;
		canvas.redraw();
	}

	protected void onMouseMove(MouseEvent event) {
		if (canvas.getClientArea().contains(new Point(event.x, event.y))
				&& event.x / itemWidth < columns && event.y / itemHeight < rows) {
			// Only redraw if we changed cell
			if (event.x / itemWidth != currentColumnIndex || event.y / itemHeight != currentRowIndex) {
				currentColumnIndex = event.x / itemWidth;
				currentRowIndex = event.y / itemHeight;
				canvas.redraw();

				// A null or empty tooltip clears the tooltip instead of showing an empty one.
				if (imagesTooltips != null && imagesTooltips[currentRowIndex][currentColumnIndex] != null
						&& imagesTooltips[currentRowIndex][currentColumnIndex].length() != 0) {
					canvas.setToolTipText(imagesTooltips[currentRowIndex][currentColumnIndex]);
				} else {
					canvas.setToolTipText(null);
				}
			}
		} else {
			currentColumnIndex = -1;
			currentRowIndex = -1;
			canvas.redraw();
		}
	}

	/**
	 * The static grid is cached in backgroundImage; each paint draws only the hovered cell on top
	 * of it.
	 */
	protected void onPaint(GC gc) {
		// First, draw the background
		gc.drawImage(backgroundImage, 0, 0);

		// Then, draw hovered cell
		if (currentColumnIndex != -1 && currentRowIndex != -1
				&& images[currentRowIndex][currentColumnIndex] != null) {
			// SWT colors are OS resources, so each one is created for this paint and disposed
			// right after use.
			Color color = new Color(canvas.getDisplay(), backgroundOverColor);
			gc.setBackground(color);
			// The +1 offset and -1 size keep the fill inside the grid lines of the cell.
			gc.fillRectangle(currentColumnIndex * itemWidth + 1, currentRowIndex * itemHeight + 1,
					itemWidth - 1, itemHeight - 1);
			color.dispose();

			// Get the image
			Image image = images[currentRowIndex][currentColumnIndex];

			// If mouse down, then show shifted image
			if (isMouseDown) {
				gc.drawImage(image, currentColumnIndex * itemWidth + hOffset / 2 + 1, currentRowIndex
						* itemHeight + vOffset / 2 + 1);
			} else {
				Image tmpImage = ImageHelper.createImage(image, ImageHelper.ImageFilter.HOT);
				gc.drawImage(tmpImage, currentColumnIndex * itemWidth + hOffset / 2,
						currentRowIndex * itemHeight + vOffset / 2);
				tmpImage.dispose();
			}

			// Draw rectangle
			Color color2 = new Color(canvas.getDisplay(), borderColor);
			gc.setForeground(color2);
			gc.drawRectangle(currentColumnIndex * itemWidth, currentRowIndex * itemHeight, itemWidth,
					itemHeight);
			color2.dispose();
		}
	}

	protected void onKeyPressed(KeyEvent e) {
		// With no hovered cell, the first key press only moves the hover to cell (0,0) and the key
		// itself is ignored. That cell is used even if it holds no image, and Enter or space then
		// does nothing there.
		if (currentColumnIndex == -1 || currentRowIndex == -1) {
			currentColumnIndex = 0;
			currentRowIndex = 0;
			canvas.redraw();
			return;
		}

		// Move in array
		switch (e.keyCode) {
			case SWT.ARROW_LEFT:
				if (currentColumnIndex > 0 && images[currentRowIndex][currentColumnIndex - 1] != null) {
					currentColumnIndex--;
					canvas.redraw();
				}
				return;
			case SWT.ARROW_RIGHT:
				if (currentColumnIndex < columns - 1
						&& images[currentRowIndex][currentColumnIndex + 1] != null) {
					currentColumnIndex++;
					canvas.redraw();
				}
				return;
			case SWT.ARROW_UP:
				if (currentRowIndex > 0 && images[currentRowIndex - 1][currentColumnIndex] != null) {
					currentRowIndex--;
					canvas.redraw();
				}
				return;
			case SWT.ARROW_DOWN:
				if (currentRowIndex < rows - 1
						&& images[currentRowIndex + 1][currentColumnIndex] != null) {
					currentRowIndex++;
					canvas.redraw();
				}
				return;
		}

		// Perform the proper action according to the character
		switch (e.character) {
			// Enter and space select the hovered image. Esc closes the popup and leaves the
			// previous selection untouched.
			case SWT.CR:
			case ' ':
				if (images[currentRowIndex][currentColumnIndex] != null) {
					selectedImageColumnIndex = currentColumnIndex;
					selectedImageRowIndex = currentRowIndex;
					selectedImage = images[currentRowIndex][currentColumnIndex];
					fireSelectionChanged();
					close();
				}
				break;
			case SWT.ESC:
				close();
				break;
		}
	}

	/**
	 * Only the background image is owned here; the images passed to the constructor are never
	 * disposed by this class.
	 */
	protected void onDispose() {
		if (backgroundImage != null && !backgroundImage.isDisposed()) {
			backgroundImage.dispose();
			backgroundImage = null;
		}
	}

	/**
	 * Create and return the background image
	 * 
	 * @return The background image
	 */
	protected Image createBackGroundImage() {
		// Create background
		Image image = new Image(canvas.getDisplay(), shellSize.x, shellSize.y);

		// Draw content
		GC gc = new GC(image);

		// Create colors
		Color backgroundColorResource = new Color(canvas.getDisplay(), backgroundColor);
		Color horizontalGridLinesColorResource = new Color(canvas.getDisplay(),
				horizontalGridLinesColor);
		Color separatorLinesColorResource = new Color(canvas.getDisplay(), separatorLinesColor);
		Color verticalGridLinesColorResource = new Color(canvas.getDisplay(), verticalGridLinesColor);
		Color borderColorResource = new Color(canvas.getDisplay(), borderColor);

		// Fill background
		gc.setBackground(backgroundColorResource);
		gc.fillRectangle(0, 0, shellSize.x, shellSize.y);

		// Draw lines
		if (isVerticalGridVisible) {
			gc.setForeground(verticalGridLinesColorResource);
			// Lines are drawn only at the left edge of each column; the rightmost edge comes from
			// the border.
			for (int index = 0; index < columns; index++) {
				gc.drawLine(index * itemWidth, 0, index * itemWidth, shellSize.y - 1);
			}
		}
		if (isHorizontalGridVisible) {
			gc.setForeground(horizontalGridLinesColorResource);
			for (int index = 0; index < rows; index++) {
				gc.drawLine(0, index * itemHeight, shellSize.x - 1, index * itemHeight);
			}
		}

		// Draw separators
		if (rowSeparatorsIndexes != null) {
			gc.setForeground(separatorLinesColorResource);
			for (int item : rowSeparatorsIndexes) {
				// Separator index i lies on the top edge of row i. Example: index 2 with 30-pixel
				// rows draws at y = 60.
				gc.drawLine(0, item * itemHeight, shellSize.x - 1, item * itemHeight);
			}
		}

		// Draw border
		gc.setForeground(borderColorResource);
		gc.drawRectangle(0, 0, shellSize.x - 1, shellSize.y - 1);

		// Draw images and selection
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				if (images[row][col] != null) {
					gc.drawImage(images[row][col], col * itemWidth + hOffset / 2, row * itemHeight + vOffset
							/ 2);

					// Show current selection
					if (row == selectedImageRowIndex && col == selectedImageColumnIndex) {
						gc.setForeground(borderColorResource);
						gc.drawRectangle(col * itemWidth, row * itemHeight, itemWidth, itemHeight);
						gc.drawRectangle(col * itemWidth + 1, row * itemHeight + 1, itemWidth - 2,
								itemHeight - 2);
					}

				}
			}
		}

		// Dispose resources
		backgroundColorResource.dispose();
		horizontalGridLinesColorResource.dispose();
		separatorLinesColorResource.dispose();
		verticalGridLinesColorResource.dispose();
		borderColorResource.dispose();
		gc.dispose();

		return image;
	}

	/**
	 * Colors, grid flags, separators and the selection are all baked into the background, so every
	 * setter must rebuild it here.
	 */
	protected void updateBackgroundImage() {
		// Dispose old background
		if (backgroundImage != null && !backgroundImage.isDisposed()) {
			backgroundImage.dispose();
		}

		// Create a new one
		backgroundImage = createBackGroundImage();
		canvas.redraw();
	}

	/**
	 * Resetting the hover means no stale cell is kept after the shell closes.
	 */
	protected void close() {
		currentColumnIndex = -1;
		currentRowIndex = -1;
		shell.close();
	}

	/**
	 * Blocks the caller until loopShell is disposed. Any Throwable raised while dispatching is
	 * swallowed so the loop keeps running.
	 */
	protected void runEventLoop(Shell loopShell) {
		Display display;

		if (shell == null) {
			display = Display.getCurrent();
		} else {
			display = loopShell.getDisplay();
		}

		// Starting the event listener
		while (loopShell != null && !loopShell.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Processes paint requests still pending before control returns to the caller.
		display.update();
	}

	protected void fireSelectionChanged() {
		for (SelectionListener listener : selectionListeners) {
			// Each listener gets its own event, with the canvas as the source widget.
			Event event = new Event();
			event.widget = canvas;
			listener.widgetSelected(new SelectionEvent(event));
		}
	}

	/**
	 * Allow the selection to be done
	 * 
	 * @param x
	 *            X location of the shell
	 * @param y
	 *            Y location of the shell
	 */
	public void open(int x, int y) {
		// The shell must be sized before it opens. The call then blocks until the popup closes,
		// after which the getters hold the user's choice.
		shell.setLocation(x, y);
		shell.setSize(shellSize.x, shellSize.y);
		shell.open();

		// We need our very own event loop...
		runEventLoop(shell);
	}

	/**
	 * Get the shell
	 * 
	 * @return Shell
	 */
	public Shell getShell() {
		return shell;
	}

	/**
	 * Get the images array
	 * 
	 * @return Images array
	 */
	public Image[][] getImages() {
		return images;
	}

	/**
	 * Get the images tooltips array
	 * 
	 * @return Images tooltips array
	 */
	public String[][] getImagesTooltips() {
		return imagesTooltips;
	}

	/**
	 * Get columns count
	 * 
	 * @return Columns count
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * Get rows count
	 * 
	 * @return Rows count
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Get the currently selected image
	 * 
	 * @return selected image
	 */
	public Image getSelectedImage() {
		return selectedImage;
	}

	/**
	 * Get the currently selected location
	 * 
	 * @return selected location
	 */
	public Point getSelectedLocation() {
		// The point holds the row in x and the column in y, the reverse of the usual x/y order.
		return new Point(selectedImageRowIndex, selectedImageColumnIndex);
	}

	/**
	 * Get the currently selected row index
	 * 
	 * @return selected row index
	 */
	public int getSelectedRowIndex() {
		return selectedImageRowIndex;
	}

	/**
	 * Get the currently selected column index
	 * 
	 * @return selected column index
	 */
	public int getSelectedColumnIndex() {
		return selectedImageColumnIndex;
	}

	/**
	 * Is the horizontal grid visible
	 * 
	 * @return true if the horizontal grid is visible
	 */
	public boolean isHorizontalGridVisible() {
		return isHorizontalGridVisible;
	}

	/**
	 * Is the vertical grid visible
	 * 
	 * @return true if the vertical grid is visible
	 */
	public boolean isVerticalGridVisible() {
		return isVerticalGridVisible;
	}

	/**
	 * Get the background color
	 * 
	 * @return the background color
	 */
	public RGB getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Get the background over color
	 * 
	 * @return the background over color
	 */
	public RGB getBackgroundOverColor() {
		return backgroundOverColor;
	}

	/**
	 * Get the border color
	 * 
	 * @return the border color
	 */
	public RGB getBorderColor() {
		return borderColor;
	}

	/**
	 * Get the horizontal grid lines color
	 * 
	 * @return horizontal grid lines color
	 */
	public RGB getHorizontalGridLinesColor() {
		return horizontalGridLinesColor;
	}

	/**
	 * Get the vertical grid lines color
	 * 
	 * @return vertical grid lines color
	 */
	public RGB getVerticalGridLinesColor() {
		return verticalGridLinesColor;
	}

	/**
	 * Get the separator lines color
	 * 
	 * @return separator lines color
	 */
	public RGB getSeparatorLinesColor() {
		return separatorLinesColor;
	}

	/**
	 * Get separators indexes
	 * 
	 * @return separators indexes
	 */
	public int[] getRowSeparatorsIndexes() {
		return rowSeparatorsIndexes;
	}

	/**
	 * Set the selected image by location.
	 * 
	 * @param columnIndex
	 *            . Column index of the selected image
	 * @param rowIndex
	 *            . Row index of the selected image
	 */
	public void setSelectedIndex(int columnIndex, int rowIndex) {
		// Both indexes must lie inside the grid, otherwise the array access throws. A null cell is
		// accepted and then gets no frame drawn.
		selectedImageColumnIndex = columnIndex;
		selectedImageRowIndex = rowIndex;
		selectedImage = images[rowIndex][columnIndex];
		updateBackgroundImage();
	}

	/**
	 * Set the selected image, all cells will be searched and the right one will
	 * be found. This is slower than doing a setSelectedIndex.
	 * 
	 * @param selectedImage
	 *            . Selected image
	 */
	public void setSelectedImage(Image selectedImage) {
		// Matching uses identity (==). The break leaves only the inner loop, so for an image in
		// several rows the last such row wins. If nothing matches, both indexes stay -1 and no
		// frame is drawn.
		this.selectedImage = selectedImage;
		selectedImageColumnIndex = -1;
		selectedImageRowIndex = -1;

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < columns; col++) {
				if (images[row][col] == selectedImage) {
					selectedImageColumnIndex = col;
					selectedImageRowIndex = row;
					break;
				}
			}
		}

		updateBackgroundImage();
	}

	/**
	 * Set horizontal grid visibility
	 * 
	 * @param isHorizontalGridVisible
	 *            horizontal grid visibility
	 */
	public void setHorizontalGridVisible(boolean isHorizontalGridVisible) {
		this.isHorizontalGridVisible = isHorizontalGridVisible;
		updateBackgroundImage();
	}

	/**
	 * Set vertical grid visibility
	 * 
	 * @param isVerticalGridVisible
	 *            vertical grid visibility
	 */
	public void setVerticalGridVisible(boolean isVerticalGridVisible) {
		this.isVerticalGridVisible = isVerticalGridVisible;
		updateBackgroundImage();
	}

	/**
	 * Set background color
	 * 
	 * @param backgroundColor
	 *            background color
	 */
	public void setBackgroundColor(RGB backgroundColor) {
		this.backgroundColor = backgroundColor;
		updateBackgroundImage();
	}

	/**
	 * Set background over color
	 * 
	 * @param backgroundOverColor
	 *            background over color
	 */
	public void setBackgroundOverColor(RGB backgroundOverColor) {
		this.backgroundOverColor = backgroundOverColor;
		updateBackgroundImage();
	}

	/**
	 * Set border color
	 * 
	 * @param borderColor
	 *            border color
	 */
	public void setBorderColor(RGB borderColor) {
		this.borderColor = borderColor;
		updateBackgroundImage();
	}

	/**
	 * Set horizontal grid lines color
	 * 
	 * @param horizontalGridLinesColor
	 *            horizontal grid lines color
	 */
	public void setHorizontalGridLinesColor(RGB horizontalGridLinesColor) {
		this.horizontalGridLinesColor = horizontalGridLinesColor;
		updateBackgroundImage();
	}

	/**
	 * Set vertical grid lines color
	 * 
	 * @param verticalGridLinesColor
	 *            vertical grid lines color
	 */
	public void setVerticalGridLinesColor(RGB verticalGridLinesColor) {
		this.verticalGridLinesColor = verticalGridLinesColor;
		updateBackgroundImage();
	}

	/**
	 * Set separator lines color
	 * 
	 * @param separatorLinesColor
	 *            separator lines color
	 */
	public void setSeparatorLinesColor(RGB separatorLinesColor) {
		this.separatorLinesColor = separatorLinesColor;
		updateBackgroundImage();
	}

	/**
	 * Set separators indexes
	 * 
	 * @param rowSeparatorsIndexes
	 *            separators indexes array (can be null)
	 */
	public void setRowSeparatorsIndexes(int[] rowSeparatorsIndexes) {
		// Each index marks the row whose top edge gets a separator line; null removes all
		// separators.
		this.rowSeparatorsIndexes = rowSeparatorsIndexes;
		updateBackgroundImage();
	}

	/**
	 * Add a selection listener on the popup.
	 * 
	 * @param listener
	 *            the selection listener
	 */
	public void addSelectionChangedListener(SelectionListener listener) {
		// Adding the same listener again has no effect, so it is never notified twice.
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	/**
	 * Remove a selection listener on the popup.
	 * 
	 * @param listener
	 *            the selection listener
	 */
	public void removeSelectionChangedListener(SelectionListener listener) {
		if (selectionListeners.contains(listener)) {
			selectionListeners.remove(listener);
		}
	}
}

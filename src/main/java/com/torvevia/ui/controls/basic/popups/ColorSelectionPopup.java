package com.torvevia.ui.controls.basic.popups;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.common.RgbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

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
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Custom popup for colors.<br>
 * The size of the popup depends of the size of the grid. It is composed of <i>columns * rows</i> cells.<br>
 * The default cell is <i>24x24</i> pixels, so a 6x4 grid gives a popup of about <i>144x96</i> pixels.<br>
 * It can be configured to add an optional "Automatic" button and a "More..." button.<br>
 * <br>
 * For now, it is only possible to have focus navigation (left, right, up, down).<br>
 * <br>
 * The color grid is drawn once into a cached background image; painting only adds the hover and press state on top
 * of it.
 */
public class ColorSelectionPopup
{
    //
    // Fields
    //

    /** Parent shell for dialogs. */
    protected Shell parentShell = null;

    /** Control's parent and actually wrapped SWT control. */
    protected Shell shell = null;

    /** SWT canvas with event management. */
    protected Canvas canvas = null;

    /** Cell colors. Be aware when assigning a new value to compute the size and redraw the background image. */
    protected RGB[] colors = null;

    /** Cell colors tooltips. */
    protected String[] colorsTooltips = null;

    /** Columns count in the grid. Be aware when assigning a new value to compute the size and redraw the background image. */
    protected int columns = 0;

    /** Rows count in the grid. Compute once on the creation. */
    protected int rows = 0;

    /** Is the vertical line are shown in the grid. */
    protected boolean isVerticalGridVisible = true;

    /** Is the horizontal line are shown in the grid. */
    protected boolean isHorizontalGridVisible = true;

    /** Pixels of the color cell width. */
    protected int colorCellWidth = DEFAULT_COLOR_CELL_WIDTH;

    /** Pixels of the color cell height. */
    protected int colorCellHeight = DEFAULT_COLOR_CELL_HEIGHT;

    /** Pixels of the color button width (inside the cell). */
    protected int colorButtonWidth = DEFAULT_COLOR_BUTTON_WIDTH;

    /** Pixels of the color button height (inside the cell). */
    protected int colorButtonHeight = DEFAULT_COLOR_BUTTON_HEIGHT;

    /** Selected color. */
    protected RGB selectedColor = null;

    /** Selected color index. */
    protected int selectedIndex = -1;

    /** Computed size of the popup. */
    protected Point shellSize = new Point(0, 0);

    /** Background image to avoid unnecessary drawing (lag). */
    protected Image backgroundImage = null;

    /** Current "over" position of the mouse. <b>X</b> coordinate. */
    protected int coordX = -1;

    /** Current "over" position of the mouse. <b>Y</b> coordinate. */
    protected int coordY = -1;

    /** Flag indicating if the mouse is currently pressed. */
    protected boolean isMouseDown = false;

    /** Background color of the grid. */
    protected RGB backgroundColor = new RGB(255, 255, 255);

    /** Background color of a hovered color cell. */
    protected RGB backgroundOverColor = new RGB(241, 238, 231);

    /** Horizontal grid lines color. */
    protected RGB horizontalGridLinesColor = new RGB(222, 222, 222);

    /** Vertical grid lines color. */
    protected RGB verticalGridLinesColor = new RGB(165, 182, 222);

    /** Border color. */
    protected RGB borderColor = new RGB(0, 16, 123);

    /** Registered listeners. Triggered on selection changed. */
    protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

    //
    // Default values
    //

    /** Default width. */
    protected static final int DEFAULT_COLOR_CELL_WIDTH = 24;

    /** Default height. */
    protected static final int DEFAULT_COLOR_CELL_HEIGHT = 24;

    /** Default width. */
    protected static final int DEFAULT_COLOR_BUTTON_WIDTH = 12;

    /** Default height. */
    protected static final int DEFAULT_COLOR_BUTTON_HEIGHT = 12;

    //
    // Auto hidden color fields
    //

    /** Label of the "More..." button. */
    protected String otherText = Messages.getString("CONTROL_SHOWMORE");

    /** Flag indicating if the mouse over hover the "More..." button. */
    protected boolean isOtherCellOver = false;

    /** Flag indicating if the button "More..." is shown. */
    protected boolean isOtherSupported = false;

    /** Label of the "Automatic" button. */
    protected String automaticText = Messages.getString("COLOR_AUTOMATIC");

    /** Flag indicating if the button "Automatic" is shown. */
    protected boolean isAutomaticSupported = false;

    /** Flag indicating if the mouse over hover the "Automatic" button. */
    protected boolean isAutomaticCellOver = false;

    /** Flag indicating if the predefined color is the "Automatic" one. */
    protected boolean isAutomaticColor = false;

    /** Height of the top buttons (there is at most 1 concurrently). */
    protected int topShift = 0;

    //
    // Constructors
    //

    /**
     * Default constructor.
     * 
     * @param shell
     *            The parent shell
     * @param colors
     *            Palette of colors
     * @param colorsTooltips
     *            Palette of tooltips (should be the same length as previous array)
     * @param columns
     *            Number of columns (let -1 to let the control compute this value itself)
     */
    public ColorSelectionPopup(Shell shell, RGB[] colors, String[] colorsTooltips, int columns)
    {
        // Defaults: no "Automatic" strip, "More..." strip shown.
        this(shell, colors, colorsTooltips, columns, false, true);
    }

    /**
     * Default constructor.
     * 
     * @param parentShell
     *            The parent shell
     * @param colors
     *            Palette of colors
     * @param colorsTooltips
     *            Palette of tooltips (should be the same length as previous array)
     * @param columns
     *            Number of columns (let -1 to let the control compute this value itself)
     * @param isAutomaticSupported
     *            Is the "Automatic" button shown
     * @param isOtherSupported
     *            Is the "More..." button shown
     */
    public ColorSelectionPopup(Shell parentShell, RGB[] colors, String[] colorsTooltips, int columns,
        boolean isAutomaticSupported, boolean isOtherSupported)
    {
        // Create the SWT controls
        this.parentShell = parentShell;
        // A borderless tool shell that does not take focus; the Deactivate listener below closes
        // it once it is no longer active.
        shell = new Shell(parentShell, SWT.NO_FOCUS | SWT.NO_TRIM | SWT.TOOL);
        shell.setLayout(new FillLayout());
        // Double buffering because every hover change triggers a full redraw of the canvas.
        canvas = new Canvas(shell, SWT.DOUBLE_BUFFERED);

        // Store some fields
        this.isAutomaticSupported = isAutomaticSupported;
        this.isOtherSupported = isOtherSupported;

        // An empty palette is rejected here. With -1 columns it would give floor(sqrt(0)) = 0
        // columns and a division by zero for the row count.
        if (colors == null || colors.length == 0)
        {
            throw new IllegalArgumentException("You must pass a non empty RGB array");
        }
        else if (colorsTooltips != null && colorsTooltips.length != colors.length)
        {
            throw new IllegalArgumentException("RGB and tooltips arrays must have the same size");
        }
        else
        {
            // Store colors and tooltips
            this.colors = colors;
            // Tooltips may be null; every reader of colorsTooltips checks for null first.
            this.colorsTooltips = colorsTooltips;

            // Compute dimensions
            if (columns != -1)
            {
                // Concrete number of columns
                this.columns = columns;
            }
            else
            {
                // Automatic number of columns (nearest perfect calculation)
                this.columns = (int) Math.floor(Math.sqrt(colors.length));
            }
            // The last row may be partial. Example: 10 colors with -1 columns gives
            // floor(sqrt(10)) = 3 columns and ceil(10 / 3.0) = 4 rows, leaving cells 10 and 11
            // empty. Columns is expected to be positive or -1.
            this.rows = (int) Math.ceil(colors.length / (double) this.columns);

            // Compute the extra heights if needed
            this.topShift = this.isAutomaticSupported ? this.colorCellHeight : 0;

            // Compute the shell size
            // "+1" : one more pixel for the border rectangle.
            this.shellSize.x = this.columns * this.colorCellWidth + 1;
            // The "More..." strip and the "Automatic" strip (topShift) are each one cell high.
            // Example: 6x4 grid with both strips gives 6 * 24 + 1 = 145 wide and 4 * 24 + 24 + 24
            // + 1 = 145 high.
            this.shellSize.y = this.rows * this.colorCellHeight + (isOtherSupported ? this.colorCellHeight : 0)
                + this.topShift + 1;

            // Initialize the background image
            backgroundImage = this.createBackGroundImage();

            // Inject all events to make live the controls
            canvas.addPaintListener(new PaintListener()
            {
                @Override
                public void paintControl(PaintEvent e)
                {
                    onPaint(e.gc);
                }
            });
            canvas.addDisposeListener(new DisposeListener()
            {
                @Override
                public void widgetDisposed(DisposeEvent e)
                {
                    onDispose();
                }
            });
            canvas.addMouseListener(new MouseAdapter()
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
            canvas.addMouseMoveListener(new MouseMoveListener()
            {
                @Override
                public void mouseMove(MouseEvent e)
                {
                    onMouseMove(e);
                }
            });
            canvas.addMouseTrackListener(new MouseTrackAdapter()
            {
                @Override
                public void mouseExit(MouseEvent e)
                {
                    onMouseExit(e);
                }
            });
            canvas.addKeyListener(new KeyAdapter()
            {
                @Override
                public void keyPressed(KeyEvent e)
                {
                    onKeyPressed(e);
                }
            });
            // Closing on deactivation never opens the color dialog and fires no selection.
            shell.addListener(SWT.Deactivate, new Listener()
            {
                public void handleEvent(Event event)
                {
                    // Close the shell when it loses the focus
                    close(false);
                }
            });
        }
    }

    //
    // Event handler
    //

    /**
     * "onMouseDown" event handler.
     * 
     * @param e
     *            Event description
     */
    protected void onMouseDown(MouseEvent e)
    {
        // Update the flag
        isMouseDown = true;

        // Force redraw
        canvas.redraw();
    }

    /**
     * "onMouseUp" event handler.
     * 
     * @param e
     *            Event description
     */
    protected void onMouseUp(MouseEvent e)
    {
        // Update the flag
        isMouseDown = false;

        // Force redraw
        canvas.redraw();

        // The flags set by onMouseMove decide the target. They are checked in this order, and at
        // most one of them is true at a time.
        if (isOtherCellOver)
        {
            // Close and show a color dialog
            close(true);
        }
        else if (isAutomaticCellOver)
        {
            // Close and select the automatic color
            isAutomaticColor = true;
            // Clearing the color makes getSelectedColorName return the "none" message while
            // automatic is chosen.
            selectedIndex = -1;
            selectedColor = null;

            // Fire and close
            fireSelectionChanged();
            // Listeners run before the shell closes, so they see the new selection while the popup
            // still exists.
            close(false);
        }
        else
        {
            // Close and select the current color cell
            int index = coordY * columns + coordX;
            // Outside the grid the coordinates are -1, which gives a negative index. A cell in the
            // partial last row gives an index past the end. Both are ignored, and the popup stays
            // open.
            if (index >= 0 && index < colors.length)
            {
                isAutomaticColor = false;
                selectedIndex = index;
                selectedColor = colors[index];

                // Fire and close
                fireSelectionChanged();
                close(false);
            }
        }
    }

    /**
     * "onMouseExit" event handler.
     * 
     * @param e
     *            Event description
     */
    protected void onMouseExit(MouseEvent e)
    {
        // Reinit the current position
        coordX = -1;
        // Clearing the coordinates and flags removes every hover highlight on the next paint.
        coordY = -1;
        isOtherCellOver = false;
        isAutomaticCellOver = false;

        // Force redraw
        canvas.redraw();
    }

    /**
     * "onMouseMove" event handler.
     * 
     * @param e
     *            Event description
     */
    protected void onMouseMove(MouseEvent e)
    {
        // Get the client region (without borders)
        Rectangle rect = canvas.getClientArea();

        // Don't care about the "More..." cell
        if (isOtherSupported)
        {
            // When both strips exist, the height left is rows * cell height + 1. The y shift below
            // then places the rectangle just under the "Automatic" strip.
            rect.height -= this.colorCellHeight + this.topShift;
        }
        // Don't care about the "Automatic" cell
        rect.y += this.topShift;

        // Is mouse over the color grid (very quick test)
        if (rect.contains(new Point(e.x, e.y)))
        {
            // Update flags
            isOtherCellOver = false;
            isAutomaticCellOver = false;

            // Redraws and tooltip changes happen only when the hovered cell changes, not on every
            // pixel of movement.
            if (Math.min(e.x / this.colorCellWidth, columns - 1) != coordX
                || ((e.y - this.topShift) / this.colorCellHeight) != coordY)
            {
                // Update current hover coordinates
                coordX = Math.min(e.x / this.colorCellWidth, columns - 1);
                // The "Automatic" strip is removed before dividing. Example: topShift 24, e.y 50
                // gives (50 - 24) / 24 = row 1.
                coordY = (e.y - this.topShift) / this.colorCellHeight;

                // Refresh the control
                canvas.redraw();

                // Display current tooltip
                if (colorsTooltips != null)
                {
                    int index = coordY * columns + coordX;
                    // Cells past the end of the tooltip array, including empty cells of the last
                    // row, show no tooltip.
                    if (index < colorsTooltips.length)
                    {
                        canvas.setToolTipText(colorsTooltips[index]);
                    }
                    else
                    {
                        canvas.setToolTipText(null);
                    }
                }
            }
        }
        else if (e.y < this.topShift)
        {
            // Mouse is over the "Automatic" button
            coordX = -1;
            // Clearing the grid coordinates keeps onPaint from also drawing a hovered cell.
            coordY = -1;
            canvas.setToolTipText(null);
            isOtherCellOver = false;
            isAutomaticCellOver = true;

            // Refresh the canvas to draw then "Automatic" button
            canvas.redraw();
        }
        else if (isOtherSupported && !isOtherCellOver)
        {
            // Mouse is over the "Show more" button
            coordX = -1;
            // The !isOtherCellOver guard means moves inside the "More..." strip after the first
            // one cause no further redraws.
            coordY = -1;
            canvas.setToolTipText(null);
            isOtherCellOver = true;
            isAutomaticCellOver = false;

            // Refresh the canvas to draw then "Show more" button
            canvas.redraw();
        }
    }

    /**
     * "onPaint" event handler.<br>
     * 
     * @param gc
     *            Current graphics context
     */
    protected void onPaint(GC gc)
    {
        // Create objects for color cell fill and borders
        Color bg = new Color(canvas.getDisplay(), backgroundOverColor);
        // SWT colors hold system resources, so both are created per paint and disposed at the end
        // of this method.
        Color fg = new Color(canvas.getDisplay(), borderColor);

        // Draw the cached background image
        gc.drawImage(backgroundImage, 0, 0);

        // Only one highlight is drawn per paint, always over the cached image, which holds no
        // hover state.
        if (isOtherCellOver)
        {
            // Redraw the "More..." button
            gc.setBackground(bg);
            gc.setForeground(fg);

            // The "More..." strip starts below the "Automatic" strip and the grid. Example:
            // topShift 24, 4 rows gives y = 24 + 96 = 120.
            Rectangle rect = new Rectangle(0, this.topShift + this.rows * this.colorCellHeight, this.colorCellWidth
                * this.columns, this.colorCellHeight);
            gc.fillRectangle(rect);
            gc.drawRectangle(rect);

            // Drawing
            gc.setForeground(Colors.Black);
            GraphicsHelper.drawText(gc, this.otherText, rect, Enums.HorizontalAlignment.CENTER,
                Enums.VerticalAlignment.CENTER);
        }
        else if (isAutomaticCellOver)
        {
            // Redraw the "Automatic" button
            gc.setBackground(bg);
            gc.setForeground(fg);

            Rectangle rect = new Rectangle(0, 0, this.colorCellWidth * this.columns, this.colorCellHeight);
            gc.fillRectangle(rect);
            gc.drawRectangle(rect);

            // Drawing
            gc.setForeground(Colors.Black);
            GraphicsHelper.drawText(gc, this.automaticText, rect, Enums.HorizontalAlignment.CENTER,
                Enums.VerticalAlignment.CENTER);
        }
        else if (coordX != -1 && coordY != -1)
        {
            // Draw the hovered cell if the cursor points to a valid cell
            if (coordY * columns + coordX < colors.length)
            {
                // Cell body
                gc.setBackground(bg);
                // The +1 offset and -1 size keep the grid lines around the cell visible under the
                // fill.
                gc.fillRectangle(coordX * this.colorCellWidth + 1, this.topShift + coordY * this.colorCellHeight + 1,
                    this.colorCellWidth - 1, this.colorCellHeight - 1);

                // Compute the color button drawing rectangle.
                Rectangle rect = new Rectangle(coordX * this.colorCellWidth + (this.colorCellWidth - this.colorButtonWidth)
                    / 2, this.topShift + coordY * this.colorCellHeight + (this.colorCellHeight - this.colorButtonHeight) / 2,
                    this.colorButtonWidth, this.colorButtonHeight);

                // Offset the drawing if the mouse is pressed
                if (isMouseDown)
                {
                    // A one-pixel shift gives the pressed look; the cached image is not affected.
                    rect.x += 1;
                    rect.y += 1;
                }

                // Use the custom color drawing function
                this.drawColorCell(gc, rect, colors[coordY * columns + coordX]);

                // Draw borders arround
                gc.setForeground(fg);
                // The border is drawn last so it lies over both the fill and the color button.
                gc.drawRectangle(coordX * this.colorCellWidth, this.topShift + coordY * this.colorCellHeight,
                    this.colorCellWidth, this.colorCellHeight);
            }
        }

        // Dispose objects
        fg.dispose();
        bg.dispose();
    }

    /**
     * "onKeyPressed" event handler.
     * 
     * @param e
     *            Event description
     */
    protected void onKeyPressed(KeyEvent e)
    {
        // The first key press only places the cursor on cell (0,0). The key itself is ignored,
        // even Enter or Escape.
        if (coordX == -1 || coordY == -1)
        {
            // By default, only selection is valid
            coordX = 0;
            coordY = 0;

            // And a redraw to shows the cursor
            canvas.redraw();
        }
        else
        {
            switch (e.keyCode)
            {
                case SWT.ARROW_RIGHT:
                    {
                        // Movement is clamped to the grid. Right or down can still land on an
                        // empty cell of the partial last row, which the select check below
                        // rejects.
                        if (coordX < columns - 1)
                        {
                            // move to the next cell width
                            coordX++;

                            // Redraw cell
                            canvas.redraw();
                        }
                    }
                    break;

                case SWT.ARROW_LEFT:
                    {
                        if (coordX > 0)
                        {
                            // move to the previous cell width
                            coordX--;

                            // Redraw cell
                            canvas.redraw();
                        }
                    }
                    break;

                case SWT.ARROW_DOWN:
                    {
                        if (coordY < rows - 1)
                        {
                            // move to the next cell height
                            coordY++;

                            // Redraw cell
                            canvas.redraw();
                        }
                    }
                    break;

                case SWT.ARROW_UP:
                    {
                        if (coordY > 0)
                        {
                            // move to the previous cell height
                            coordY--;

                            // Redraw cell
                            canvas.redraw();
                        }
                    }
                    break;

                default:
                    {
                        switch (e.character)
                        {
                            // Enter and space select, like a mouse click on the cell.
                            case '\r':
                            case ' ':
                                // Select the current color cell
                                int index = coordY * columns + coordX;
                                // An empty cell in the last row gives an index past the end.
                                // Nothing is selected then, and the popup stays open.
                                if (index >= 0 && index < colors.length)
                                {
                                    isAutomaticColor = false;
                                    selectedIndex = index;
                                    selectedColor = colors[index];

                                    // Fire and close
                                    fireSelectionChanged();
                                    close(false);
                                }
                                break;

                            // Escape character: the popup closes without changing the selection or
                            // firing.
                            case '\u001b':
                                // Close without selecting (escape action)
                                close(false);
                                break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * "onDispose" event handler.
     */
    protected void onDispose()
    {
        // Runs when the canvas is disposed, which happens when the shell closes. The null and
        // disposed checks make a second call harmless.
        if (backgroundImage != null && !backgroundImage.isDisposed())
        {
            backgroundImage.dispose();
            backgroundImage = null;
        }
    }

    //
    // Internal behaviors
    //

    /**
     * Create an image of the color grid.<br>
     * Can be used to avoid to draw directly everything when we want to focus the canvas.
     * 
     * @return A copy of an image reprensenting the control without any over nor press state
     */
    protected Image createBackGroundImage()
    {
        // Create a "bitmap" image and a linked GC.
        Image image = new Image(canvas.getDisplay(), shellSize.x, shellSize.y);
        // The image has the full shell size, both strips included. The GC is disposed at the end,
        // after all drawing is done.
        GC gc = new GC(image);

        // Create objects
        Color bg = new Color(canvas.getDisplay(), backgroundColor);
        Color hLines = new Color(canvas.getDisplay(), horizontalGridLinesColor);
        Color vLines = new Color(canvas.getDisplay(), verticalGridLinesColor);
        Color fg = new Color(canvas.getDisplay(), borderColor);

        // Fill the background
        gc.setBackground(bg);
        gc.fillRectangle(0, 0, shellSize.x, shellSize.y);

        // Draw the grid lines if needed
        if (isVerticalGridVisible)
        {
            gc.setForeground(vLines);
            // Only the left edge of each column is drawn. The right edge comes from the border
            // rectangle. Lines span the grid rows only, not the strips.
            for (int c = 0; c < columns; c++)
            {
                // Draw for each column without the last one
                gc.drawLine(c * this.colorCellWidth, this.topShift, c * this.colorCellWidth, this.topShift
                    + this.rows * this.colorCellHeight - 1);
            }
        }
        if (isHorizontalGridVisible)
        {
            gc.setForeground(hLines);
            // rows + 1 lines, so the top and bottom of the grid are both drawn. They stop at x =
            // columns * width - 1.
            for (int r = 0; r <= rows; r++)
            {
                // Draw for each row, including the last one
                // "-1" => do not flicker (hLines should be drawed on vLines)
                gc.drawLine(0, this.topShift + r * this.colorCellHeight, columns * this.colorCellWidth - 1, this.topShift + r
                    * this.colorCellHeight);
            }
        }

        // Draw the borders rectangle
        // "-1" => -1 for width and height because it creates an image and the area is not
        // thought to be used as a control.
        gc.setForeground(fg);
        // drawRectangle covers width + 1 pixels, so the -1 makes it fit the image. Example: width
        // 145 draws from x 0 to 144.
        gc.drawRectangle(0, 0, shellSize.x - 1, shellSize.y - 1);

        for (int c = 0; c < columns; c++)
        {
            for (int r = 0; r < rows; r++)
            {
                // Skips the empty cells of the partial last row.
                if (r * columns + c < colors.length)
                {
                    // Get the color to draw
                    int index = r * columns + c;
                    RGB color = colors[index];

                    // Generate the color rectangle
                    Rectangle rect = new Rectangle(c * this.colorCellWidth + (this.colorCellWidth - this.colorButtonWidth)
                        / 2, this.topShift + r * this.colorCellHeight + (this.colorCellHeight - this.colorButtonHeight) / 2,
                        this.colorButtonWidth, this.colorButtonHeight);

                    // The selection is baked into the cached image. Any change to selectedIndex
                    // must be followed by updateBackgroundImage to show it.
                    if (index == selectedIndex)
                    {
                        // Current selected color, border it
                        gc.setForeground(fg);
                        gc.drawRectangle(c * this.colorCellWidth, this.topShift + r * this.colorCellHeight, this.colorCellWidth, this.colorCellHeight);
                        // The second, inner rectangle makes the selection border two pixels thick.
                        gc.drawRectangle(c * this.colorCellWidth + 1, this.topShift + r * this.colorCellHeight + 1, this.colorCellWidth - 2, this.colorCellHeight - 2);
                    }

                    // Draw the color with a custom sub function
                    this.drawColorCell(gc, rect, color);
                }
            }
        }

        // Draw the "Automatic" cell at the very top if needed
        if (isAutomaticSupported)
        {
            // Text area of the "Automatic" cell
            Rectangle rect = new Rectangle(0, 0, this.colorCellWidth * this.columns, this.colorCellHeight - 1);

            // Drawing
            gc.setForeground(Colors.Black);
            GraphicsHelper.drawText(gc, this.automaticText, rect, Enums.HorizontalAlignment.CENTER,
                Enums.VerticalAlignment.CENTER);

            if (isAutomaticColor)
            {
                // Border the cell
                gc.setForeground(fg);
                // The chosen "Automatic" strip gets the same two-pixel border as a selected cell,
                // across the full width.
                gc.drawRectangle(0, 0, shellSize.x - 1, this.colorCellHeight);
                gc.drawRectangle(1, 1, shellSize.x - 2, this.colorCellHeight - 2);
            }
        }

        // Draw the "More..." cell at the very bottom if needed
        if (isOtherSupported)
        {
            // Text area of the "More..." cell
            Rectangle rect = new Rectangle(0, this.topShift + this.rows * this.colorCellHeight, this.colorCellWidth
                * this.columns, this.colorCellHeight - 1);

            // Drawing
            gc.setForeground(Colors.Black);
            GraphicsHelper.drawText(gc, this.otherText, rect, Enums.HorizontalAlignment.CENTER,
                Enums.VerticalAlignment.CENTER);
        }

        // Dispose objects
        bg.dispose();
        hLines.dispose();
        vLines.dispose();
        fg.dispose();
        gc.dispose();

        // Return the image
        return image;
    }

    /**
     * Function that create, draw and dispose a cell color graphics items.<br>
     * It is used to avoid code duplication and also a good idea to keep the "onPaint" clear.
     * 
     * @param gc
     *            Current graphics context
     * @param rect
     *            Rectangle of the cell colord part
     * @param color
     *            RGB color
     */
    protected void drawColorCell(GC gc, Rectangle rect, RGB color)
    {
        // Create objects
        Color bg = new Color(canvas.getDisplay(), color);
        // The outline is a darker shade of the fill color.
        Color fg = new Color(canvas.getDisplay(), RgbHelper.darkenColor(color, 0.4));

        // Draw
        gc.setBackground(bg);
        gc.setForeground(fg);
        gc.fillRectangle(rect.x, rect.y, rect.width, rect.height);
        // The outline covers width + 1 pixels, so it extends one pixel past the fill on the right
        // and bottom edges.
        gc.drawRectangle(rect.x, rect.y, rect.width, rect.height);

        // Dispose objects
        bg.dispose();
        fg.dispose();
    }

    /**
     * Update the image.
     */
    protected void updateBackgroundImage()
    {
        // The old image is disposed before it is replaced. The new one uses the current shellSize,
        // which is not recomputed here.
        if (backgroundImage != null && !backgroundImage.isDisposed())
        {
            backgroundImage.dispose();
        }
        backgroundImage = this.createBackGroundImage();

        // Force redraw in the real time
        canvas.redraw();
    }

    /**
     * Properly close the rgb color selection control.<br>
     * Can be configured to open a color dialog.
     * 
     * @param openDialog
     *            Indicates if the RGB color selection have to be closed and a color dialog is opened
     */
    protected void close(boolean openDialog)
    {
        // Reinit the current position
        coordX = -1;
        // The hover position is cleared so a later reopen starts with no cursor.
        coordY = -1;

        // Close the shell
        shell.close();

        // Open an SWT color dialog
        if (openDialog)
        {
            // The dialog opens after the popup shell is closed, on the parent shell. A cancelled
            // dialog leaves selectedColor null, and listeners are still notified. selectedIndex
            // and isAutomaticColor keep their earlier values.
            selectedColor = new ColorDialog(this.parentShell).open();

            // Fire the selection
            fireSelectionChanged();
        }
    }

    /**
     * Synchronize the shell.<br>
     * Runs the SWT event loop until the given shell is closed or disposed.
     * 
     * @param shell
     *            Shell
     */
    protected void runEventLoop(Shell shell)
    {
        Display display;
        // The display comes from the shell passed in unless the field is null, in which case the
        // current thread's display is used.
        if (this.shell == null)
        {
            // Get the current thread display
            display = Display.getCurrent();
        }
        else
        {
            // Get the shell display
            display = shell.getDisplay();
        }

        // Main SWT event loop
        while (true)
        {
            // Continue if the shell exists
            if (shell == null || shell.isDisposed())
            {
                // Quit, disposing is done after the loop
                // by each component or by the sub method
                break;
            }

            // Exceptions from dispatched events are reported, so a failing handler does not end
            // the loop while the shell is still open.
            try
            {
                // Read and dispatch SWT event or sleep
                if (!display.readAndDispatch())
                {
                    display.sleep();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // Flushes pending paints before returning to the caller.
        display.update();
    }

    //
    // External listeners fire
    //

    /**
     * Fire the selection event to all registered listeners.<br>
     * Can contains either the selected color or the color from the color dialog if opened.
     */
    protected void fireSelectionChanged()
    {
        // Iterate the listener and fire the event
        for (SelectionListener listener : selectionListeners)
        {
            // The event carries no color. Listeners read getSelectedColor, getSelectedIndex or
            // isAutomaticColor instead.
            Event event = new Event();
            event.widget = canvas;
            listener.widgetSelected(new SelectionEvent(event));
        }
    }

    //
    // Properties and events
    //

    /**
     * Open the color selection control hover a displayed position.
     * 
     * @param x
     *            Position X
     * @param y
     *            Position Y
     */
    public void open(int x, int y)
    {
        // Position the shell
        shell.setLocation(x, y);
        // The size is set from the computed grid size, not from the layout.
        shell.setSize(this.shellSize.x, this.shellSize.y);

        // Open it and block the caller thread
        shell.open();
        // Blocks until the shell is disposed, that is, after a selection, Escape, or loss of
        // activation.
        this.runEventLoop(shell);
    }

    /**
     * Getter for the wrapped SWT shell.
     * 
     * @return Shell
     */
    public Shell getShell()
    {
        return shell;
    }

    /**
     * Getter for the color palette list (read only).
     * 
     * @return Color palette
     */
    public RGB[] getColors()
    {
        // The internal array is returned directly, not a copy.
        return colors;
    }

    /**
     * Getter for the color palette list tooltips (read only).
     * 
     * @return Color palette tooltips
     */
    public String[] getColorTooltips()
    {
        return colorsTooltips;
    }

    /**
     * Getter for the column count.
     * 
     * @return Number of columns
     */
    public int getColumns()
    {
        return columns;
    }

    /**
     * Getter for the row count (read only).
     * 
     * @return Number of rows
     */
    public int getRows()
    {
        return rows;
    }

    /**
     * Getter for the selected color.
     * 
     * @return Selected color
     */
    public RGB getSelectedColor()
    {
        return this.selectedColor;
    }

    /**
     * Getter for the selected color name.<br>
     * If no tooltip is defined for the RGB or if it is custom color, the value is transformed to a (R,G,B) string.
     * 
     * @return Selected color name
     */
    public String getSelectedColorName()
    {
        String colorName = "";
        // Null covers no selection, the "Automatic" choice, and a cancelled color dialog.
        if (selectedColor == null)
        {
            colorName = Messages.getString("CONTROL_NONE");
        }
        else
        {
            boolean found = false;

            if (colorsTooltips != null)
            {
                // Try to find the tooltip of the color
                for (int i = 0; !found && i < colors.length; i++)
                {
                    // Colors are compared by value. The first equal color with a non-empty tooltip
                    // wins. A non-null tooltip array is assumed to be at least as long as the
                    // palette.
                    if (colors[i].equals(selectedColor) && colorsTooltips[i] != null
                        && colorsTooltips[i].length() != 0)
                    {
                        // Get the color with a tooltip associated
                        colorName = colorsTooltips[i];
                        found = true;
                    }
                }
            }

            // Example: red without a tooltip gives "(255,0,0)".
            if (!found)
            {
                // Return RGB as a string
                colorName = String.format("(%d,%d,%d)", selectedColor.red, selectedColor.green, selectedColor.blue);
            }
        }

        return colorName;
    }

    /**
     * Getter for the selected color index.
     * 
     * @return Selected color index
     */
    public int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    /**
     * Getter for the flag indicating if the user selected the "predefined" color.
     * 
     * @return Flag <b>true</b> if the color is automatic
     */
    public boolean isAutomaticColor()
    {
        return isAutomaticColor;
    }

    /**
     * Getter for the flag indicating if the horizontal lines of the grid are shown.
     * 
     * @return Are the horizontal lines shown
     */
    public boolean isHorizontalGridVisible()
    {
        return isHorizontalGridVisible;
    }

    /**
     * Getter for the flag indicating if the vertical lines of the grid are shown.
     * 
     * @return Are the vertical lines shown
     */
    public boolean isVerticalGridVisible()
    {
        return isVerticalGridVisible;
    }

    /**
     * Getter for the grid background color.
     * 
     * @return Background color
     */
    public RGB getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * Getter for the hovered color cell background.
     * 
     * @return Background color
     */
    public RGB getBackgroundOverColor()
    {
        return backgroundOverColor;
    }

    /**
     * Getter for the grid border.
     * 
     * @return Border color
     */
    public RGB getBorderColor()
    {
        return borderColor;
    }

    /**
     * Getter for the horizontal lines of the grid color.
     * 
     * @return Horizontal lines color
     */
    public RGB getHorizontalGridLinesColor()
    {
        return horizontalGridLinesColor;
    }

    /**
     * Getter for the vertical lines of the grid color.
     * 
     * @return Vertical lines color
     */
    public RGB getVerticalGridLinesColor()
    {
        return verticalGridLinesColor;
    }

    /**
     * Getter for the computed size of the control depending on the number of columns, the columns width and the rows
     * height.
     * 
     * @return Size of the shell
     */
    public Point getSize()
    {
        // This is the field itself, so changing the returned Point changes the size open()
        // applies.
        return shellSize;
    }

    /**
     * Setter for the selected color index. Reset <i>selectedColor</i> and <i>isAutomaticColor</i> properties.
     * 
     * @param index
     *            New index
     */
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        // The index must be within the palette; -1 or any value past the end throws.
        selectedColor = colors[index];
        isAutomaticColor = false;
        updateBackgroundImage();
    }

    /**
     * Setter for the selected color. Reset <i>selectedIndex</i> and <i>isAutomaticColor</i> properties.
     * 
     * @param color
     *            New color
     */
    public void setSelectedColor(RGB color)
    {
        selectedColor = color;
        selectedIndex = -1;
        isAutomaticColor = false;
        for (int i = 0; i < colors.length; i++)
        {
            if (Objects.equals(colors[i], color))
            {
                selectedIndex = i;
                break;
            }
        }
        updateBackgroundImage();
    }

    /**
     * Setter for the "predefined" color selection. Automatically resets <i>selectedColor</i> and <i>selectedIndex</i>
     * properties.
     * 
     * @param automatic
     *            Flag indicating if the "predefiend" color have to be defined
     */
    public void setAutomaticColor(boolean automatic)
    {
        // Reinit the RGB color and index
        selectedColor = null;
        selectedIndex = -1;
        isAutomaticColor = automatic;

        // Redraw the selection state
        updateBackgroundImage();
    }

    /**
     * Setter for the flag indicating if the horizontal grid rows have to be drawn.
     * 
     * @param visible
     *            Are the horizontal rows of the grid visible
     */
    public void setHorizontalGridVisible(boolean visible)
    {
        isHorizontalGridVisible = visible;
        updateBackgroundImage();
    }

    /**
     * Setter for the flag indicating if the vertical grid columns have to be drawn.
     * 
     * @param visible
     *            Are the vertical columns of the grid visible
     */
    public void setVerticalGridVisible(boolean visible)
    {
        isVerticalGridVisible = visible;
        updateBackgroundImage();
    }

    /**
     * Setter for all non position and dimension properties of the shell.
     * 
     * @param background
     *            Background color
     */
    public void setBackgroundColor(RGB background)
    {
        backgroundColor = background;
        updateBackgroundImage();
    }

    /**
     * Setter for all non position and dimension properties of the shell.
     * 
     * @param backgroundOver
     *            Hovered background color
     */
    public void setBackgroundOverColor(RGB backgroundOver)
    {
        backgroundOverColor = backgroundOver;
        updateBackgroundImage();
    }

    /**
     * Setter for all non position and dimension properties of the shell.
     * 
     * @param border
     *            Border color
     */
    public void setBorderColor(RGB border)
    {
        borderColor = border;
        updateBackgroundImage();
    }

    /**
     * Setter for all non position and dimension properties of the shell.
     * 
     * @param horizontal
     *            Horizontal grid rows color
     */
    public void setHorizontalGridLinesColor(RGB horizontal)
    {
        horizontalGridLinesColor = horizontal;
        updateBackgroundImage();
    }

    /**
     * Setter for all non position and dimension properties of the shell.
     * 
     * @param vertical
     *            Vertical grid columns color
     */
    public void setVerticalGridLinesColor(RGB vertical)
    {
        verticalGridLinesColor = vertical;
        updateBackgroundImage();
    }

    /**
     * Add a listener. Fired when the selected color changed, meaning a color cell just have been cliked.
     * 
     * @param listener
     *            New listener
     */
    public void addSelectionChangedListener(SelectionListener listener)
    {
        // Adding the same listener twice has no effect, so it is notified only once.
        if (!selectionListeners.contains(listener))
        {
            selectionListeners.add(listener);
        }
    }

    /**
     * Remove a listener.
     * 
     * @param listener
     *            Listener to remove
     */
    public void removeSelectionChangedListener(SelectionListener listener)
    {
        if (selectionListeners.contains(listener))
        {
            selectionListeners.remove(listener);
        }
    }
}

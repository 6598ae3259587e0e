package com.torvevia.ui.controls.basic.buttons;

import com.torvevia.ui.controls.basic.popups.ColorPalettes;
import com.torvevia.ui.controls.basic.popups.ColorSelectionPopup;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * Extends the ColorButton so that it responds to selection event by opening
 * a color palette allowing to chose a color.
 * When an event occurs, a popup containing a color palette opens.
 */
public class ColorChooserButton extends ColorButton
{
	/**
	 * The colors in the palette.
	 */
	protected RGB[] colors = null;
		
	/**
	 * The colors tooltips.
	 */
	protected String[] colorsTooltips = null;
	
	/**
	 * The number of columns in the palette.
	 */
	protected int columns = -1;
	
	/**
	 * Creates a new ColorChooserButton by giving a parent composite and the style of the button.
	 * @param parent - the parent composite.
	 * @param style - the style of the button (see SWT class).
	 */
	public ColorChooserButton(Composite parent, int style)
	{
		// This uses the default palette and its tooltips, laid out in 8 columns.
		this(parent, style, ColorPalettes.DEFAULT_COLORS, ColorPalettes.getDefaultColorsTooltips(), 8);
	}
	
	/**
	 * Creates a new ColorChooserButton by giving :
	 * 	- a parent composite,
	 * 	- a style,
	 * 	- a color palette,
	 * 	- tooltips for the colors and
	 * 	- the number of columns of the palette.
	 */
	public ColorChooserButton(Composite parent, int style, final RGB[] colors, final String[] colorsTooltips, final int columns)
	{
		super(parent, style);
		
		// Initialize the fields.
		this.colors = colors;
		this.colorsTooltips = colorsTooltips;
		this.columns = columns;
		
		// Subscribe to myself to open the popup.
		addSelectionListener(new SelectionAdapter()
		{
			// A new popup is created on every selection and opens preselected to the current
			// color.
			public void widgetSelected(SelectionEvent e)
			{						
				// Create the popup.
				final ColorSelectionPopup colorSelectionPopup = new ColorSelectionPopup(getShell(), ColorChooserButton.this.colors,
					ColorChooserButton.this.colorsTooltips, ColorChooserButton.this.columns);
				
				// Select the current color.
				colorSelectionPopup.setSelectedColor(getColor());
				
				// Add the selection listener.
				colorSelectionPopup.addSelectionChangedListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						// If the selection isn't null, display it.
						if(colorSelectionPopup.getSelectedColor() != null)
						{
							// Only non-null selections are applied. They go through the overridden
							// setColor, so the label text changes with the color.
							setColor(colorSelectionPopup.getSelectedColor());
						}
					}
				});
				
				// Compute the position and location.
				Rectangle bounds = getBounds();
				// Bounds are in the parent's coordinates, so they are converted through the
				// parent. The popup's right edge lines up with the button's right edge, just below
				// it. For example, x=100, width=60 and a 150-pixel-wide popup give x=10 in parent
				// coordinates.
				Point location = getParent().toDisplay(bounds.x + bounds.width - colorSelectionPopup.getSize().x, bounds.y + bounds.height);
				
				// Open the popup.
				colorSelectionPopup.open(location.x, location.y);
			}
		});
	}
	
	/**
	 * Gets a color name if the color is stored in the color palette
	 * or return a string containing the color components if it's not stored.
	 * @param color - the color you want to get the name.
	 * @return a string containing the color name (or its components
	 * if it's not existing).
	 */
	protected String getColorName(RGB color)
	{
		// Consider the null color.
		if(color == null) return Messages.getString("CONTROL_NONE");
		
		// The loop runs over colors.length and indexes colorsTooltips with the same index. So when
		// tooltips are set, colors must be non-null and the tooltips array at least as long. The
		// first matching color wins. A null or empty tooltip falls through to the "(r,g,b)" text.
		if(colorsTooltips != null)
		{
			// Check if the color is stored. If it is, return its name (if existing),
			// or its components if not existing.
			for(int i=0; i<colors.length; i++)
			{
				if(colors[i].equals(color) && colorsTooltips[i] != null && colorsTooltips[i].length() != 0)
				{
					return colorsTooltips[i];
				}
			}
		}
				
		// Return the string of the color's component.
		return String.format("(%d,%d,%d)", color.red, color.green, color.blue);
	}
	
	/**
	 * Gets the colors displayed in the palette.
	 * @return an array containing all the colors
	 * displayed in the color palette.
	 */
	public RGB[] getColors()
	{
		return colors;
	}
	
	/**
	 * Gets the colors tooltips diplayed while
	 * putting the mouse on the colors.
	 * @return an array containing the colors
	 * tooltips.
	 */
	public String[] getColorsTooltips()
	{
		return colorsTooltips;
	}
	
	/**
	 * Gets the number of columns in the palette.
	 * @return the number of columns in the palette.
	 */
	public int getColumns()
	{
		return columns;
	}

	/**
	 * Sets the colors in the palette.
	 * @param colors - the colors in the palette.
	 */
	public void setColors(RGB[] colors)
	{
		this.colors = colors;
	}
	
	/**
	 * Sets the colors tooltips.
	 * @param colorsTooltips - the colors tooltips.
	 */
	public void setColorsTooltips(String[] colorsTooltips)
	{
		this.colorsTooltips = colorsTooltips;
	}
	
	/**
	 * Sets the number of columns in the palette.
	 * @param columns - the number of columns in the palette.
	 */
	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	@Override
	public void setColor(RGB color)
	{
		// The text is always replaced by the color's name, so any text set earlier through setText
		// is overwritten on the next setColor.
		super.setColor(color);
		
		setText(getColorName(color));
	}
}

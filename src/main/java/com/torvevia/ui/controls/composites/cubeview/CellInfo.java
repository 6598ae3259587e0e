/*
 * Holds the values used to draw one cell or column: any data object, text, image, font, foreground
 * and background colours, and a horizontal alignment. Every field starts null except alignment,
 * which starts LEFT; setters only store the value and redraw nothing, while AbstractColumn's
 * setters add the redraw.
 */
package com.torvevia.ui.controls.composites.cubeview;

import com.torvevia.ui.controls.common.Enums;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

public class CellInfo {

	private Object data = null;
	
	private String text = null;
	private Image image = null;
	
	private Font font = null;
	private RGB foreground = null;
	private RGB background = null;
	
	private Enums.HorizontalAlignment alignment = Enums.HorizontalAlignment.LEFT;
	
	public CellInfo() {
		super();
	}

	/**
	 * Sets only the text; the other fields keep their defaults.
	 */
	public CellInfo(String text) {
		super();
		this.text = text;
	}

	public Object getData() {
		return data;
	}

	public RGB getBackground() {
		return background;
	}

	public Font getFont() {
		return font;
	}

	public RGB getForeground() {
		return foreground;
	}

	public Image getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public Enums.HorizontalAlignment getAlignment() {
		return alignment;
	}
	
	public void setData(Object data) {
		this.data = data;
	}

	public void setBackground(RGB background) {
		this.background = background;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setForeground(RGB foreground) {
		this.foreground = foreground;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setAlignment(Enums.HorizontalAlignment alignment) {
		this.alignment = alignment;
	}
}

/*
 * Reserves a band at the top of this composite for an information bar that draws an optional image
 * and a line of text. It shrinks the reported client area below that band, so the FillLayout
 * places children under it. computeTrim and getClientArea both shift by getInfoBarHeight, which
 * depends on the text and image heights, so every setter lays out and redraws. A greyed copy of
 * the image is made in setImage and disposed on replacement or when the widget is disposed; the
 * image the caller passes is never disposed here.
 */
package com.torvevia.ui.controls.composites.misc;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class InformationComposite extends Composite {

	/**
	 * When false, the trim and client area are the superclass values and nothing is painted.
	 */
	private boolean isInfoBarVisible = true;

	private String text = ""; //$NON-NLS-1$

	private Image image = null;

	/**
	 * Owned by this widget, unlike image.
	 */
	private Image disabledImage = null;

	// Internal constants
	private static final int HOFFSET = 4;
	private static final int VOFFSET = 6;

	public InformationComposite(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				onPaint(e.gc);
			}
		});
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (disabledImage != null) {
					disabledImage.dispose();
					disabledImage = null;
				}
			}
		});
	}

	public Rectangle computeTrim(int x, int y, int width, int height) {
		// Grows the trim upward by the bar height, mirroring getClientArea, so a requested client
		// size yields a widget tall enough for the bar.
		Rectangle r = super.computeTrim(x, y, width, height);

		if (isInfoBarVisible) {
			int h = getInfoBarHeight();
			r.y -= h;
			r.height += h;
		}

		return r;
	}

	public Rectangle getClientArea() {
		// The area children may use starts below the bar.
		Rectangle r = super.getClientArea();

		if (isInfoBarVisible) {
			int h = getInfoBarHeight();
			r.y += h;
			r.height -= h;
		}

		return r;
	}

	protected void onPaint(GC gc) {

		if (isInfoBarVisible) {
			// Uses the superclass area because this class's own getClientArea excludes the bar
			// band.
			Rectangle sup = super.getClientArea();
			int h = getInfoBarHeight();
			Rectangle r = new Rectangle(sup.x, sup.y, sup.width, h);

			paintBackground(gc, r);
			paintContent(gc, r);
		}
	}

	private void paintBackground(GC gc, Rectangle r) {
		// White whatever colours the desktop gives tooltips, so the dark caption stays readable.
		gc.setBackground(Colors.White);
		gc.fillRectangle(r);
		gc.setForeground(Colors.WidgetDarkShadow);
		GraphicsHelper.drawInnerRect(gc, r, 1);
	}

	/**
	 * Changes r in place: a 4-pixel indent, then the image centred vertically, then the text
	 * shifted past the image and a further 4-pixel gap. A 16-pixel image in a 28-pixel bar is
	 * drawn 6 pixels down.
	 */
	protected void paintContent(GC gc, Rectangle r) {
		r.x += HOFFSET;
		r.width -= HOFFSET;

		if (image != null) {
			Rectangle rect = image.getBounds();
			gc.drawImage(isEnabled() ? image : disabledImage, r.x, r.y
					+ (r.height - rect.height) / 2);
			r.x += rect.width + HOFFSET;
			r.width -= rect.width + HOFFSET;
		}
		if (isEnabled()) {
			gc.setForeground(Colors.WidgetForeground);
		} else {
			gc.setForeground(Colors.WidgetNormalShadow);
		}
		GraphicsHelper.drawText(gc, text, r,
				Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
	}

	/**
	 * Get the height of the information bar
	 */
	public int getInfoBarHeight() {
		// Adds 6 pixels above and below the taller of text and image; for example, text 15 and
		// image 16 give 28.
		int theight = GraphicsHelper.measureString(text, getFont()).y;

		int iheight = 0;
		if (image != null) {
			Rectangle r = image.getBounds();
			iheight = r.height;
		}

		return VOFFSET + Math.max(theight, iheight) + VOFFSET;
	}

	public Image getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public boolean isInfoBarVisible() {
		return isInfoBarVisible;
	}

	public void setImage(Image image) {
		this.image = image;
		// The old greyed copy is disposed before a new one is made, so only one exists at a time.
		if (disabledImage != null) {
			disabledImage.dispose();
			disabledImage = null;
		}
		if (image != null) {
			disabledImage = ImageHelper.createImage(image, ImageHelper.ImageFilter.DISABLED);
		}
		layout();
		redraw();
	}

	public void setText(String text) {
		// Bar height depends on the text, so the children are laid out again.
		this.text = text;
		layout();
		redraw();
	}

	public void setInfoBarVisible(boolean isInfoBarVisible) {
		// Toggling changes the client area, so the children are laid out again.
		this.isInfoBarVisible = isInfoBarVisible;
		layout();
		redraw();
	}

}

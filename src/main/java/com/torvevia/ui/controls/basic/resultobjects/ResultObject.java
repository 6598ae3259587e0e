package com.torvevia.ui.controls.basic.resultobjects;

import com.torvevia.ui.controls.common.AbstractCanvas;
import com.torvevia.ui.controls.common.ColorScheme;
import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Presents result objects that can be added to search results collection.
 * 
 */
public class ResultObject extends AbstractCanvas {
	private String text = ""; //$NON-NLS-1$
	private Image image = null;
	private Image disabledImage = null;
	private boolean isSelected = false;

	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	private final static int TEXT_OFFSET = 4;
	private final static int H_OFFSET = 6;
	private final static int V_OFFSET = 5;

	/** @see AbstractCanvas#AbstractCanvas(Composite, int) */
	public ResultObject(Composite parent, int style) {
		super(parent, style);
	}

	/** @see AbstractCanvas#computeSize(int, int, boolean) */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// The hints replace each dimension on its own, so a caller can fix the width and keep the
		// measured height. The changed flag is not consulted; the size is measured afresh on every
		// call.
		Point size = getPreferredSize();

		// restricting width and height if provided

		if (wHint != SWT.DEFAULT) {
			size.x = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			size.y = hHint;
		}

		return size;
	}

	/** @see AbstractCanvas#onPaint(Event) */
	@Override
	protected void onPaint(Event event) {
		paintBackground(event.gc, getClientArea());
		// A second getClientArea call is needed because paintContent shifts x and width of its
		// rectangle in place, and SWT returns a new Rectangle on each call.
		paintContent(event.gc, getClientArea());
	}

	/** @see AbstractCanvas#onMouseDown(Event) */
	@Override
	protected void onMouseDown(Event event) {
		fireSelectionListeners();
	}

	/** @see AbstractCanvas#onFocusIn(Event) */
	@Override
	protected void onFocusIn(Event event) {
		redraw();
	}

	/** @see AbstractCanvas#onFocusOut(Event) */
	@Override
	protected void onFocusOut(Event event) {
		redraw();
	}

	/** @see AbstractCanvas#onTraverse(Event) */
	@Override
	protected void onTraverse(Event event) {
		// Only no-op and Tab/Shift+Tab traversal are forced through, so keyboard focus can leave
		// the canvas. Any other traversal keeps the doit value the event arrived with.
		if (event.detail == SWT.TRAVERSE_NONE || event.detail == SWT.TRAVERSE_TAB_NEXT
				|| event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
			event.doit = true;
		}
	}

	/** @see AbstractCanvas#onDispose() */
	@Override
	protected void onDispose() {
		// Only the disabled copy is disposed here, because this class created it. The
		// caller-supplied image is left for its owner to dispose.
		if (disabledImage != null) {
			disabledImage.dispose();
			disabledImage = null;
		}
	}

	protected void paintBackground(GC gc, Rectangle bounds) {
		// determining background color at runtime.
		Color bkColor;
		if (isSelected) {
			bkColor = ColorScheme.getCurrent().groupSelect1Color;
		} else {
			bkColor = ColorScheme.getCurrent().primaryArea3Color;
		}

		// painting background
		gc.setForeground(Colors.White);
		gc.setBackground(bkColor);
		// The vertical gradient runs from white to the selection or idle colour. It is inset 2 px
		// so the borders drawn next sit outside it.
		gc.fillGradientRectangle(bounds.x + 2, bounds.y + 2, bounds.width - 4, bounds.height - 4, true);

		// painting borders
		// inner border
		gc.setForeground(scheme.primaryArea1Color);
		gc.drawRectangle(bounds.x + 1, bounds.y + 1, bounds.width - 3, bounds.height - 3);

		// painting border (with rounded corners)
		gc.setForeground(ColorScheme.getCurrent().primaryArea4Color);
		gc.drawRoundRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, 5, 5);

		// painting small white frame
		// painting top line
		gc.setForeground(ColorScheme.getCurrent().primaryArea1Color);
		gc.drawLine(bounds.x + 2, bounds.y, bounds.x + bounds.width - 3, bounds.y);
		gc.drawLine(bounds.x + 1, bounds.y + 1, bounds.x + 1, bounds.y + 1);
		gc.setForeground(Colors.White);
		gc.drawLine(bounds.x + 2, bounds.y + 1, bounds.x + bounds.width - 3, bounds.y + 1);

		gc.setForeground(ColorScheme.getCurrent().primaryArea1Color);
		gc.drawLine(bounds.x, bounds.y + 2, bounds.x, bounds.y + bounds.height - 3);
		gc.setForeground(Colors.White);
		gc.drawLine(bounds.x + 1, bounds.y + 2, bounds.x + 1, bounds.y + bounds.height - 3);

		// making dash line rectangle if component has focus
		if (isFocusControl()) {
			gc.setForeground(scheme.primaryArea5Color);
			// A dotted focus frame is 3 px on and 2 px off, inset 3 px inside the white frame.
			gc.setLineDash(new int[] { 3, 2 });
			gc.drawRectangle(bounds.x + 3, bounds.y + 3, bounds.width - 7, bounds.height - 7);
			// This restores solid lines, because paintContent draws with the same GC right after.
			gc.setLineDash(null);
		}
	}

	protected void paintContent(GC gc, Rectangle bounds) {
		// calculating horizontal offset
		bounds.x += H_OFFSET;
		bounds.width -= H_OFFSET;

		// drawing image if available
		if (image != null) {
			Image img;

			if (isEnabled()) {
				img = image;
			} else {
				img = disabledImage;
			}
			// The image is centred vertically, e.g. client height 26 and image height 16 give a
			// top offset of 5.
			gc.drawImage(img, bounds.x, bounds.y + (bounds.height - image.getBounds().height) / 2);

			// The text area starts past the image plus TEXT_OFFSET, e.g. a 16 px image moves the
			// text 20 px right.
			bounds.x += image.getBounds().width + TEXT_OFFSET;
			bounds.width -= image.getBounds().width + TEXT_OFFSET;
		}

		// drawing text 
		if (isEnabled()) {
			gc.setForeground(Colors.WidgetForeground);
		} else {
			gc.setForeground(Colors.WidgetNormalShadow);
		}
		GraphicsHelper.drawText(gc, text, bounds, Enums.HorizontalAlignment.LEFT, Enums.VerticalAlignment.CENTER);
	}

	protected void fireSelectionListeners() {
		for (SelectionListener listener : selectionListeners) {
			// A fresh event is built for each listener, with widget set to this control, so the
			// container can cast event.widget back to ResultObject.
			Event event = new Event();
			event.widget = this;
			listener.widgetSelected(new SelectionEvent(event));
		}
	}

	protected Point getPreferredSize() {
		Point result = new Point(0, 0); // the minimum size

		// This is the single-content branch, taken when text or image is missing. With neither
		// present, the size stays 0x0 before the offsets are added.
		if ((text == null || text.length() == 0) || image == null) {
			// calculating preferred size for image or text if not available
			if (image != null) {
				// using image rectangle size
				Rectangle rt = image.getBounds();
				result.x += rt.width;
				result.y = rt.height;
			} else if (text != null && text.length() > 0) {
				// using text size
				Point textSize = GraphicsHelper.measureString(text, this.getFont());
				result.x = textSize.x + 5;
				result.y = textSize.y + 2;
			}
		} else {
			// increasing preferred size of text and image if they are available
			Point textSize = GraphicsHelper.measureString(text, this.getFont());
			Rectangle rt = image.getBounds();

			// A worked example: text 40x15 and image 16x16 give 40+4+16+5 = 65 by max(15,16) = 16.
			// With the offsets below, the result is 77x26.
			result.x = textSize.x + TEXT_OFFSET + rt.width + 5;
			result.y = Math.max(textSize.y, rt.height);
		}

		// increasing final preferred size depending on offsets (2 rectangle 
		// offsets + 2 border offsets + 2 top inner and bottom inner borders)
		result.x += H_OFFSET * 2;
		result.y += V_OFFSET * 2;

		return result;
	}

	/**
	 * Allows subscribing to the element selection events.
	 */
	public void addSelectionListener(SelectionListener listener) {
		// Duplicates are ignored, so each listener is called at most once per click.
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	/**
	 * Unbind a selection event.
	 */
	public void removeSelectionListener(SelectionListener listener) {
		if (selectionListeners.contains(listener)) {
			selectionListeners.remove(listener);
		}
	}

	/**
	 * Gets the image displayed in the element.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Gets the text displayed in the element.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Gets a value indicating whether the component is selected.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Sets the image to the element.
	 */
	public void setImage(Image value) {
		image = value;
		// recalculating disabled image
		// disposing it if available.
		if (disabledImage != null) {
			disabledImage.dispose();
			disabledImage = null;
		}
		if (image != null) {
			disabledImage = ImageHelper.createImage(image, ImageHelper.ImageFilter.DISABLED);
		}

		// updating container state
		getParent().layout();
		redraw();
	}

	/**
	 * Sets the text to the element.
	 */
	public void setText(String value) {
		text = value;

		// updating container state
		getParent().layout();
		redraw();
	}

	/**
	 * Sets a value indicating whether the component is selected.
	 */
	public void setSelected(boolean value) {
		// A redraw happens only on a real change.
		if (isSelected != value) {
			isSelected = value;
			redraw();
		}
	}
}

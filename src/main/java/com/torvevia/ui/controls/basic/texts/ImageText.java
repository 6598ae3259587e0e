package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.ImageHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

/**
 * A simple image text edit widget
 */
public class ImageText extends Composite {

	/**
	 * The text control
	 */
	private Text textControl = null;

	/**
	 * The image
	 */
	private Image image = null;

	/**
	 * the disabled image
	 */
	private Image disabledImage = null;

	/**
	 * The alignment
	 */
	private Enums.Alignment alignment = Enums.Alignment.NEAR;

	/**
	 * The horizontal offset
	 */
	private final static int HORIZONTAL_OFFSET = 3;

	/**
	 * Creates an ImageText widget
	 * 
	 * @param parent
	 *            The parent control
	 * @param style
	 *            The style
	 */
	public ImageText(Composite parent, int style) {
		// SWT.LEFT and SWT.RIGHT only choose the image side, so they are removed from the
		// composite's style. They are also removed from the inner text's style below.
		super(parent, (style & (~SWT.LEFT))
				& (~SWT.RIGHT));

		// Parse the alignment
		if ((style & SWT.LEFT) == SWT.LEFT) {
			this.alignment = Enums.Alignment.NEAR;
		}
		// This is checked after LEFT, so when both bits are set, RIGHT wins and the image goes on
		// the far side.
		if ((style & SWT.RIGHT) == SWT.RIGHT) {
			this.alignment = Enums.Alignment.FAR;
		}

		// Create the text control
		this.textControl = new Text(this, (style
				& (~SWT.BORDER) & (~SWT.LEFT))
				& (~SWT.RIGHT));

		// Paint listener
		this.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				// Store the graphics context
				GC gc = e.gc;

				// Background
				if ((ImageText.this.isEnabled())
						&& ((ImageText.this.textControl.getStyle() & SWT.READ_ONLY) == 0)) {
					gc.setBackground(ImageText.this.isEnabled() ? ImageText.this.textControl
							.getBackground()
							: Colors.WidgetBackground);
				} else {
					// Read-only or disabled state gives the image strip the widget background, to
					// match the text.
					gc.setBackground(Colors.WidgetBackground);
				}
				// The whole client area is filled. Where the text control sits it covers the fill,
				// so mostly the image strip shows this colour.
				gc.fillRectangle(ImageText.this.getClientArea());

				// If there is an image defined draw it
				if (ImageText.this.image != null) {
					// Draw the image centered horizontally at the top
					GraphicsHelper.drawImage(
							gc,
							ImageText.this.isEnabled() ? ImageText.this.image
									: ImageText.this.disabledImage,
							ImageText.this.getImageRectangle(),
							Enums.HorizontalAlignment.CENTER,
							Enums.VerticalAlignment.TOP);
				}
			}
		});

		// Dispose listener
		this.addDisposeListener(new DisposeListener() {

			// Only the disabled image is disposed, because this widget created it. The normal
			// image stays with whoever passed it in.
			public void widgetDisposed(DisposeEvent e) {
				if (ImageText.this.disabledImage != null) {
					ImageText.this.disabledImage.dispose();
					ImageText.this.disabledImage = null;
				}
			}
		});

		// Set the layout
		this.setLayout(new ImageTextLayout());
	}

	/**
	 * Get the image rectangle
	 * 
	 * @return The image rectangle
	 */
	protected Rectangle getImageRectangle() {
		if (this.image != null) {
			final int imageWidth = this.image.getBounds().width;
			Rectangle clientArea = this.getClientArea();
			// Return the rectangle based on the alignment
			if (this.alignment == Enums.Alignment.NEAR) {
				// The strip is the image width plus HORIZONTAL_OFFSET on each side. A 16 px image
				// gives a 22 px strip, full client height.
				return new Rectangle(clientArea.x, clientArea.y, imageWidth
						+ (2 * ImageText.HORIZONTAL_OFFSET), clientArea.height);
			} else {
				// Far side example: client area x 0, width 200, with a 16 px image gives a strip
				// at x 178, 22 px wide.
				return new Rectangle(clientArea.x + clientArea.width
						- imageWidth - (2 * ImageText.HORIZONTAL_OFFSET),
						clientArea.y,
						imageWidth + (2 * ImageText.HORIZONTAL_OFFSET),
						clientArea.height);
			}
		}
		// If no image defined return an empty rectangle
		return new Rectangle(0, 0, 0, 0);
	}

	/**
	 * Overriden method to disable both the text control and this control at the
	 * same time.
	 */
	public void setEnabled(boolean enabled) {
		this.textControl.setEnabled(enabled);

		// If disabled, the text should also be grayed out:
		// if disabled the background should be changed in every case! does not
		// matter what background is set.
		this.textControl.setBackground((enabled && ((this.textControl.getStyle() & SWT.READ_ONLY) == 0)) ? Colors.White
				: Colors.WidgetBackground);

		super.setEnabled(enabled);

		// Redraw the control
		this.redraw();
	}

	/**
	 * Overriden method to activate the text control when focus is set to the
	 * control
	 */
	public boolean setFocus() {
		// Focus goes to the inner text so keyboard input lands in the edit field, not the
		// composite.
		return this.textControl.setFocus();
	}

	/**
	 * Get the text control
	 * 
	 * @return The text control
	 */
	public Text getTextControl() {
		return this.textControl;
	}

	/**
	 * Get the text
	 * 
	 * @return The current text
	 */
	public String getText() {
		return this.textControl.getText();
	}

	/**
	 * Get the image
	 * 
	 * @return The image
	 */
	public Image getImage() {
		return this.image;
	}

	/**
	 * Get the alignment
	 * 
	 * @return The alignment
	 */
	public Enums.Alignment getAlignment() {
		return this.alignment;
	}

	/**
	 * Set the text
	 * 
	 * @param text
	 *            The text
	 */
	public void setText(String text) {
		this.textControl.setText(text);
	}

	/**
	 * Set the image
	 * 
	 * @param image
	 *            The image
	 */
	public void setImage(Image image) {
		this.image = image;
		// Dispose the old disabled image
		if (this.disabledImage != null) {
			// The previous disabled image is created here, so it must be disposed before a new one
			// replaces it.
			this.disabledImage.dispose();
		}
		this.disabledImage = ImageHelper.createImage(image,
				ImageHelper.ImageFilter.DISABLED);
		// The text bounds depend on the image width, so the layout runs again.
		this.layout();
		this.redraw();
	}

	/**
	 * Set the alignment
	 * 
	 * @param alignment
	 *            The alignment
	 */
	public void setAlignment(Enums.Alignment alignment) {
		this.alignment = alignment;
		// The text bounds depend on the image side, so the layout must run again after the change.
		this.layout();
	}

	/**
	 * Class that represents the layout for the container
	 */
	protected class ImageTextLayout extends Layout {

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets
		 * .Composite, int, int, boolean)
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint,
				boolean flushCache) {
			// Store the size of the text part.
			Point size = ImageText.this.textControl.computeSize(SWT.DEFAULT,
					SWT.DEFAULT);

			// If an image is defined add its space
			if (ImageText.this.image != null) {
				// Get the bounds of the image
				Rectangle imageBounds = ImageText.this.image.getBounds();

				// Add the offsets
				size.x += ImageText.HORIZONTAL_OFFSET
						+ imageBounds.width + ImageText.HORIZONTAL_OFFSET;
				// Height is the taller of text and image, so a tall image is never clipped by a
				// short text line.
				size.y = Math.max(size.y, imageBounds.height);
			}

			// If there are any hints add these
			if (wHint != SWT.DEFAULT) {
				// A hint replaces the computed size outright instead of adding to it.
				size.x = wHint;
			}
			if (hHint != SWT.DEFAULT) {
				size.y = hHint;
			}
			return size;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite,
		 * boolean)
		 */
		protected void layout(Composite composite, boolean flushCache) {
			final Rectangle clientArea = ImageText.this.getClientArea();
			// Layout depends on whether the image is defined, if present layout
			// it based on the alignment
			if (ImageText.this.image != null) {
				// Get the image bounds
				int imageWidth = ImageText.this.image.getBounds().width;

				// Image on the left, text on the right
				if (ImageText.this.alignment == Enums.Alignment.NEAR) {
					// The text starts just past the image strip. With client width 200 and a 16 px
					// image, the text is at x 22 and 178 wide.
					ImageText.this.textControl.setBounds(clientArea.x
							+ ImageText.HORIZONTAL_OFFSET + imageWidth
							+ ImageText.HORIZONTAL_OFFSET, clientArea.y,
							clientArea.width - imageWidth
									- (2 * ImageText.HORIZONTAL_OFFSET),
							clientArea.height);
				} else {
					// On the far side the text keeps the left edge and stops where the image strip
					// starts.
					ImageText.this.textControl.setBounds(clientArea.x,
							clientArea.y, clientArea.width - imageWidth
									- (2 * ImageText.HORIZONTAL_OFFSET),
							clientArea.height);
				}
			} else {
				// No image defined, the text can use the full client area
				ImageText.this.textControl.setBounds(clientArea);
			}
		}

	}
}

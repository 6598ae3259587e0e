/*
 * Shows a borderless, always-on-top pop-up shell whose content is taken from a TooltipDescriptor:
 * an optional header, a wrapping rich-text body, and an optional footer below a separator line.
 * The constructor creates all four children up front and then picks one of four FormLayout
 * arrangements from the descriptor's header and footer visibility flags, hiding the unused
 * children. Each resize of the shell repaints a vertical gradient image with a one-pixel border
 * and builds a clipping region that trims the four corner pixels. The image and region are
 * replaced on every resize and released when the shell is disposed.
 */
package com.torvevia.ui.controls.basic.tooltips;

import com.torvevia.ui.controls.basic.labels.RichTextLabel;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The TooltipShell implementation creates a shell, using a linear vertical gradient as the
 * background of this shell
 * 
 */
public class TooltipShell {

	/**
	 * Top and bottom colours of the vertical gradient. A change only shows once the background is
	 * rebuilt, which happens on resize or through the two colour setters.
	 */
	private RGB startColor = new RGB(255, 255, 255);

	private RGB endColor = new RGB(210, 217, 233);

	private Shell shell = null;

	/**
	 * Native resources that belong to this object. The old ones are disposed at the start of every
	 * rebuild, and the dispose listener releases the current ones.
	 */
	private Image backgroundImage = null;

	private Region region = null;

	private CLabel labelHeader = null;

	private RichTextLabel richTextLabel = null;

	private Label labelSeparatorFooter = null;

	private CLabel labelFooter = null;

	/**
	 * Pixel gap between the shell's left and right edges and every child. VERTICAL_MARGIN is the
	 * gap at the top and bottom and between stacked children.
	 */
	private final static int HORIZONTAL_MARGIN = 6;

	private final static int VERTICAL_MARGIN = 4;

	/**
	 * Constructs tooltip shell
	 * 
	 * @param parent parent shell
	 * @param descriptor descriptor of tooltip
	 */
	public TooltipShell(Shell parent, TooltipDescriptor descriptor) {

		// NO_TRIM gives a bare rectangle to paint and clip. NO_FOCUS stops the pop-up from taking
		// focus when shown. ON_TOP and TOOL keep it above its parent.
		shell = new Shell(parent, SWT.NO_FOCUS | SWT.NO_TRIM | SWT.ON_TOP | SWT.TOOL);
		shell.setLayout(new FormLayout());

		// Children left at their default background show the shell's gradient image, so the labels
		// appear to sit on the gradient.
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// The gradient and the region both depend on the shell's size, so both are rebuilt on
		// every resize, including the first sizing through setBounds.
		shell.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				updateBackgroundImageAndRegion();
			}
		});

		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {

				if (backgroundImage != null)
					backgroundImage.dispose();
				backgroundImage = null;

				if (region != null)
					region.dispose();
				region = null;

			}
		});

		// All four children are created whatever the descriptor's flags say. The layout branches
		// below only position them or hide them.
		labelHeader = new CLabel(shell, SWT.NONE);
		labelHeader.setText(descriptor.getHeaderText());
		labelHeader.setImage(descriptor.getHeaderImage());

		// A null font or colour leaves the label at its platform default.
		if (descriptor.getHeaderFont() != null)
			labelHeader.setFont(descriptor.getHeaderFont());

		if (descriptor.getHeaderColor() != null)
			labelHeader.setForeground(descriptor.getHeaderColor());

		// SWT.WRAP lets the body text break onto several lines within the width that the layout
		// gives it.
		richTextLabel = new RichTextLabel(shell, SWT.WRAP);
		richTextLabel.setImages(descriptor.getContentImages());
		richTextLabel.setText(descriptor.getContentText());

		labelSeparatorFooter = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);

		labelFooter = new CLabel(shell, SWT.NONE);
		labelFooter.setText(descriptor.getFooterText());
		labelFooter.setImage(descriptor.getFooterImage());

		if (descriptor.getFooterFont() != null)
			labelFooter.setFont(descriptor.getFooterFont());

		if (descriptor.getFooterColor() != null)
			labelFooter.setForeground(descriptor.getFooterColor());

		// layout the items
		if (descriptor.isHeaderVisible() && descriptor.isFooterVisible()) {
			// Header and footer both shown. The header is pinned to the top margin and the footer
			// to the bottom margin, and the separator sits directly on the footer. The body is the
			// only child attached at both top and bottom, so it takes up any extra height.
			FormData layoutData = null;
			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.top = new FormAttachment(0, VERTICAL_MARGIN);
			labelHeader.setLayoutData(layoutData);

			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.top = new FormAttachment(labelHeader, VERTICAL_MARGIN);
			layoutData.bottom = new FormAttachment(labelSeparatorFooter, -VERTICAL_MARGIN);
			richTextLabel.setLayoutData(layoutData);

			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.bottom = new FormAttachment(labelFooter, 0);
			labelSeparatorFooter.setLayoutData(layoutData);

			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
			labelFooter.setLayoutData(layoutData);
		}
		else if (descriptor.isHeaderVisible()) {
			// Header only. The footer and separator are hidden and get no layout data, and the
			// body stretches down to the bottom margin.
			labelFooter.setVisible(false);
			labelSeparatorFooter.setVisible(false);

			FormData layoutData = null;
			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.top = new FormAttachment(0, VERTICAL_MARGIN);
			labelHeader.setLayoutData(layoutData);

			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.top = new FormAttachment(labelHeader, VERTICAL_MARGIN);
			layoutData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
			richTextLabel.setLayoutData(layoutData);
		}
		else if (descriptor.isFooterVisible()) {
			// Footer only. The body starts at the top margin, and the separator sits one vertical
			// margin above the footer.
			labelHeader.setVisible(false);

			FormData layoutData = null;
			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.top = new FormAttachment(0, VERTICAL_MARGIN);
			layoutData.bottom = new FormAttachment(labelSeparatorFooter, -VERTICAL_MARGIN);
			richTextLabel.setLayoutData(layoutData);

			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.bottom = new FormAttachment(labelFooter, -VERTICAL_MARGIN);
			labelSeparatorFooter.setLayoutData(layoutData);

			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
			labelFooter.setLayoutData(layoutData);
		}
		else {
			// Neither header nor footer. The body fills the shell inside the margins.
			labelHeader.setVisible(false);
			labelSeparatorFooter.setVisible(false);
			labelFooter.setVisible(false);

			FormData layoutData = null;
			layoutData = new FormData();
			layoutData.left = new FormAttachment(0, HORIZONTAL_MARGIN);
			layoutData.right = new FormAttachment(100, -HORIZONTAL_MARGIN);
			layoutData.top = new FormAttachment(0, VERTICAL_MARGIN);
			layoutData.bottom = new FormAttachment(100, -VERTICAL_MARGIN);
			richTextLabel.setLayoutData(layoutData);
		}
	}

	/**
	 * Paints the gradient and border into a new image the size of the shell, then builds the
	 * region. Both are installed on the shell at the end.
	 */
	protected void updateBackgroundImageAndRegion() {

		if (backgroundImage != null)
			backgroundImage.dispose();

		if (region != null)
			region.dispose();

		// The origin is 0,0 because drawing happens in image coordinates, not at the shell's
		// screen position.
		Rectangle bounds = new Rectangle(0, 0, shell.getBounds().width, shell.getBounds().height);
		backgroundImage = new Image(shell.getDisplay(), bounds.width, bounds.height);

		GC gc = new GC(backgroundImage);

		Color bgColor1 = new Color(shell.getDisplay(), startColor);
		Color bgColor2 = new Color(shell.getDisplay(), endColor);

		gc.setForeground(bgColor1);
		gc.setBackground(bgColor2);

		// With vertical set to true, the fill runs from the GC foreground (startColor) at the top
		// to the background (endColor) at the bottom.
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height, true);

		// These Colors wrap native resources and are needed only while drawing, so they are
		// disposed at once.
		bgColor1.dispose();
		bgColor2.dispose();

		RGB darkenedColor = RgbHelper.darkenColor(endColor, 0.2);

		Color borderColor = new Color(shell.getDisplay(), darkenedColor);
		gc.setForeground(borderColor);
		// drawRectangle covers width + 1 by height + 1 pixels, so the minus one keeps the right
		// and bottom edges inside the image.
		gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);

		borderColor.dispose();

		gc.dispose();

		// create the region to have rounded corners
		region = new Region(shell.getDisplay());

		// Three bands leave out only the four corner pixels. For a 100 by 40 shell: row 0 covers x
		// 1 to 98, rows 1 to 38 are full width, and row 39 covers x 1 to 98 again.
		region.add(bounds.x + 1, bounds.y, bounds.width - 2, 1);
		region.add(new Rectangle(bounds.x, bounds.y + 1, bounds.width, bounds.height - 2));
		region.add(bounds.x + 1, (bounds.y + bounds.height) - 1, bounds.width - 2, 1);

		shell.setBackgroundImage(backgroundImage);
		shell.setRegion(region);
	}

	/**
	 * @return internal representation of the tooltip, can be used to add listeners and icons
	 */
	public Shell getShell() {
		return shell;
	}

	public void dispose() {
		shell.dispose();
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	/**
	 * With no size hints, FormLayout reports the natural size of the visible content. TreeTooltip
	 * asks for this before calling setBounds.
	 */
	public Point getPreferredSize() {
		return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	public boolean isVisible() {
		return shell.isVisible();
	}

	public boolean getVisible() {
		return shell.getVisible();
	}

	public RGB getStartColor() {
		return startColor;
	}

	public RGB getEndColor() {
		return endColor;
	}

	public void setVisible(boolean visible) {
		shell.setVisible(visible);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#setBounds(int,int,int,int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		shell.setBounds(x, y, width, height);
	}

	/**
	 * Sets the endcolor of the gradient
	 * 
	 * @param endColor
	 */
	public void setEndColor(RGB endColor) {
		// Both colour setters repaint straight away, using the shell's current size.
		this.endColor = endColor;
		updateBackgroundImageAndRegion();
	}

	/**
	 * Sets the startcolor of the gradient
	 * 
	 * @param startColor
	 */
	public void setStartColor(RGB startColor) {
		this.startColor = startColor;
		updateBackgroundImageAndRegion();
	}

}

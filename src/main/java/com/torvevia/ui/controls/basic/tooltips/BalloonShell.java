package com.torvevia.ui.controls.basic.tooltips;

import com.torvevia.ui.controls.common.Colors;
import com.torvevia.ui.controls.common.RgbHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * The BalloonShell wraps a shell shaped as a "balloon": a box with cut corners and a pointed
 * anchor under it. Subclasses put their controls on {@link #getShell()} with a FormLayout; the
 * strip taken by the anchor is kept free of them.
 */
public class BalloonShell {

	/**
	 * Where the anchor sits on the balloon. The point of the anchor is the spot the balloon tells
	 * about, so callers place the shell from it.
	 */
	public enum AnchorLocation {
		/** Under the box, near its left edge, pointing down. */
		BOTTOM_LEFT
	}

	private Shell shell = null;

	private Region region = null;

	/** Height of the anchor strip under the box. */
	private final static int ANCHOR_HEIGHT = 12;

	/** Width of the anchor where it joins the box. */
	private final static int ANCHOR_WIDTH = 14;

	/** Distance from the left edge to the point of the anchor. */
	private final static int ANCHOR_INSET = 10;

	/** Size of the cut at each corner of the box. */
	private final static int CORNER = 4;

	/** Colour darkened for the border, TooltipShell's gradient end colour. */
	private final static RGB BORDER_BASE = new RGB(210, 217, 233);

	/**
	 * Constructs the balloon shell, hidden until setVisible(true).
	 * 
	 * @param parent parent shell
	 * @param anchorLocation location of the anchor; BOTTOM_LEFT is the only one, so the outline
	 *            does not depend on it
	 */
	public BalloonShell(Shell parent, AnchorLocation anchorLocation) {
		// Same kind of shell as TooltipShell: no title bar, no focus taken from the control the
		// balloon tells about.
		shell = new Shell(parent, SWT.NO_FOCUS | SWT.NO_TRIM | SWT.ON_TOP | SWT.TOOL);
		// White, as the top of TooltipShell's gradient, whatever colours the desktop theme gives
		// tooltips. Child labels show it instead of their own background.
		shell.setBackground(Colors.White);
		shell.setBackgroundMode(SWT.INHERIT_DEFAULT);

		shell.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				// Runs before the shell lays out its children, so the margin is set in time.
				reserveAnchorStrip();
				updateRegion();
			}
		});

		shell.addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event event) {
				Rectangle bounds = shell.getClientArea();
				// The border colour of TooltipShell, made for this paint only.
				Color borderColor = new Color(shell.getDisplay(), RgbHelper.darkenColor(BORDER_BASE, 0.2));
				event.gc.setForeground(borderColor);
				// One pixel less than the region, so the right and bottom lines stay inside it.
				event.gc.drawPolygon(getOutline(bounds.width - 1, bounds.height - 1));
				borderColor.dispose();
			}
		});

		// The region is a native resource that the shell does not free.
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event event) {
				if (region != null)
					region.dispose();
				region = null;
			}
		});
	}

	/**
	 * Points of the balloon's outline for the given size: the box with its corners cut, and the
	 * anchor under it whose left side drops straight down to the point at (ANCHOR_INSET, height).
	 */
	private int[] getOutline(int width, int height) {
		int boxBottom = height - ANCHOR_HEIGHT;

		return new int[] {
			CORNER, 0,
			width - CORNER, 0,
			width, CORNER,
			width, boxBottom - CORNER,
			width - CORNER, boxBottom,
			ANCHOR_INSET + ANCHOR_WIDTH, boxBottom,
			ANCHOR_INSET, height,
			ANCHOR_INSET, boxBottom,
			CORNER, boxBottom,
			0, boxBottom - CORNER,
			0, CORNER };
	}

	/**
	 * Keeps the subclass's controls out of the anchor strip: a FormLayout's bottom margin is set to
	 * the anchor's height, which also makes the preferred size count it.
	 */
	private void reserveAnchorStrip() {
		if (shell.getLayout() instanceof FormLayout)
			((FormLayout) shell.getLayout()).marginBottom = ANCHOR_HEIGHT;
	}

	/**
	 * Rebuilds the clipping region for the current shell size, disposing the previous one.
	 */
	private void updateRegion() {
		if (region != null)
			region.dispose();

		Rectangle bounds = shell.getClientArea();
		region = new Region(shell.getDisplay());
		region.add(getOutline(bounds.width, bounds.height));
		shell.setRegion(region);
	}

	/**
	 * @return internal representation of the balloon, on which the subclass builds its controls
	 */
	public Shell getShell() {
		return shell;
	}

	/**
	 * Size that the layout wants for the controls plus the anchor strip. The caller passes it to
	 * setBounds.
	 */
	public Point getPreferredSize() {
		reserveAnchorStrip();
		return shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * @see org.eclipse.swt.widgets.Control#setBounds(int,int,int,int)
	 */
	public void setBounds(int x, int y, int width, int height) {
		shell.setBounds(x, y, width, height);
	}

	public void setVisible(boolean visible) {
		shell.setVisible(visible);
	}
}

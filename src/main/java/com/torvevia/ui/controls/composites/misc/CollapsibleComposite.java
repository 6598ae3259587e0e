/*
 * Lays out three children along one side of this composite: a splitter, a collapsible part sized
 * by currentWidth, and a control that fills the remaining space. The user drags the splitter to
 * resize the collapsible part, or clicks it to collapse or expand it, optionally animated. The
 * constructor reads the placement from the style bits, creates the splitter, forwards its listener
 * events to the onSplitter handlers and installs the inner layout. Because the splitter is created
 * first it is children[0]; the control created next is children[1] and fills the rest, and the one
 * after that is children[2], the collapsible part. collapsibleWidth holds the expanded size,
 * currentWidth the size the layout uses right now, and collapsibleRatio lets onResize rescale the
 * expanded size.
 */
package com.torvevia.ui.controls.composites.misc;

import com.torvevia.ui.controls.basic.splitters.CollapsibleSplitter;
import com.torvevia.ui.controls.basic.splitters.CollapsibleSplitterListener;
import com.torvevia.ui.controls.common.AbstractComposite;
import com.torvevia.ui.controls.common.Enums;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;

public class CollapsibleComposite extends AbstractComposite {
	/**
	 * Size in pixels along the split axis that the collapsible part returns to when expanded; it
	 * is set by a drag end, by onResize from the ratio, or by setCollapsibleWidth.
	 */
	protected int collapsibleWidth = 100;

	/**
	 * A value of -1 means no ratio is recorded yet, and 0 is what a snap-collapse records; in both
	 * cases onResize keeps the absolute size until a drag records a ratio.
	 */
	protected float collapsibleRatio = -1;

	/**
	 * Side of the composite where the collapsible part sits, taken from the style bits in the
	 * constructor.
	 */
	protected Enums.Placement collapsiblePlacement;

	/**
	 * When true the layout hides children[2] and gives children[1] everything except the splitter
	 * strip.
	 */
	protected boolean isCollapsed = false;

	protected boolean isAnimationEnabled = true;

	/**
	 * Only matters once a drag has recorded a positive collapsibleRatio.
	 */
	protected boolean isKeepRatioOnResize = true;

	/**
	 * Number of increments in a collapse or expand animation; each step moves max(1,
	 * collapsibleWidth / animationSteps) pixels.
	 */
	protected int animationSteps = DEFAULT_ANIMATION_STEPS;

	protected int splittersWidth = DEFAULT_SPLITTER_WIDTH;

	/**
	 * Distance in pixels from the collapsible side within which a drag snaps the part to
	 * collapsed.
	 */
	protected int snapToBorderWidth = DEFAULT_SNAP_TO_BORDER_WIDTH;

	protected CollapsibleSplitter collapsibleSplitter = null;

	/**
	 * Size the layout gives the collapsible part at this moment; it differs from collapsibleWidth
	 * during a drag or an animation.
	 */
	protected int currentWidth = 100;

	// Internals
	protected static final int DEFAULT_SPLITTER_WIDTH = 6;
	protected static final int DEFAULT_ANIMATION_STEPS = 10;
	protected static final int DEFAULT_SNAP_TO_BORDER_WIDTH = 20;

	/**
	 * Room kept for children[1] along the split axis while dragging.
	 */
	protected static final int MINIMUM_WIDTH = 30;
	protected static final int MINIMUM_HEIGHT = 30;

	public CollapsibleComposite(Composite parent, int style) {
		// Placement bits only select the side here, so they are masked out of the style passed to
		// the superclass.
		super(parent, style & ~SWT.TOP & ~SWT.BOTTOM & ~SWT.LEFT
				& ~SWT.RIGHT);

		collapsiblePlacement = getPlacement(style);

		// Created before any other child so that the layout finds it at children[0].
		collapsibleSplitter = new CollapsibleSplitter(this,
				collapsiblePlacement);
		// Brings the splitter's collapsed look in line with the initial state.
		collapsibleSplitter.setCollapsed(isCollapsed);
		collapsibleSplitter
				.addSplitterListener(new CollapsibleSplitterListener() {
					public void splitterBeginMove(Object splitter, int x, int y) {
						onSplitterBeginMove(splitter, x, y);
					}

					public void splitterMoving(Object splitter, int x, int y) {
						onSplitterMoving(splitter, x, y);
					}

					public void splitterEndMove(Object splitter, int x, int y) {
						onSplitterEndMove(splitter, x, y);
					}

					public void splitterCollapsed(Object splitter) {
						onSplitterCollapsed(splitter);
					}
				});

		setLayout(new CollapsibleContainerLayout());
	}

	public CollapsibleComposite(Composite parent, Enums.Placement placement) {
		// Maps the placement to the matching style bit, so both constructors take the same path.
		this(parent, getStyle(placement));

	}

	// eventHandlers
	@Override
	protected void onResize(Event e) {
		// Rescales the expanded size from the recorded ratio, for example a ratio of 0.25 with a
		// height of 400 gives 100. The non-zero check keeps the size unchanged while the area is
		// empty.
		Rectangle r = getClientArea();
		switch (collapsiblePlacement) {
		case TOP:
		case BOTTOM:
			if (isKeepRatioOnResize && collapsibleRatio > 0 && r.height != 0) {
				collapsibleWidth = (int) (collapsibleRatio * r.height);
				currentWidth = collapsibleWidth;
			}

			break;

		case LEFT:
		case RIGHT:
			if (isKeepRatioOnResize && collapsibleRatio > 0 && r.width != 0) {
				collapsibleWidth = (int) (collapsibleRatio * r.width);
				currentWidth = collapsibleWidth;
			}

			break;
		}
	}

	protected void onSplitterBeginMove(Object splitter, int x, int y) {
	}

	/**
	 * Commits the dragged size as the new expanded size, unless the drag ended in the snap zone.
	 */
	protected void onSplitterEndMove(Object splitter, int x, int y) {
		if (!isCollapsed) {
			collapsibleWidth = currentWidth;
		}
	}

	/**
	 * x and y are compared with the client-area extents, so they are treated as the splitter
	 * position inside this composite. setCollapsed lays out only when the state changes, so the
	 * expanded branches call layout() to apply a new size.
	 */
	protected void onSplitterMoving(Object splitter, int x, int y) {
		Rectangle r = getClientArea();
		switch (collapsiblePlacement) {
		case TOP:
			// With splitter width 6 and height 400, y below 20 collapses, and y above 364 is
			// clamped to 364, so 30 pixels stay for the other child.
			if (y < snapToBorderWidth) {
				currentWidth = 0;
				setCollapsed(true);
			} else {
				if (y > r.height - MINIMUM_HEIGHT - splittersWidth) {
					currentWidth = r.height - MINIMUM_HEIGHT - splittersWidth;
				} else {
					currentWidth = y;
				}
				setCollapsed(false);
				layout();
			}
			// The ratio is recorded even after collapsing, so a collapse stores a ratio of 0, which
			// onResize ignores.
			collapsibleRatio = (float) currentWidth / (float) r.height;
			break;
		case BOTTOM:
			// Size is measured up from the bottom edge: with height 400 and y 300 it is 400 - 6 -
			// 300 = 94, and y above 374 snaps to collapsed.
			if (y > r.height - splittersWidth - snapToBorderWidth) {
				currentWidth = 0;
				setCollapsed(true);
			} else {
				// A splitter dragged too close to the top gives the largest allowed size, 400 - 6
				// - 30 = 364 for height 400.
				if (y < MINIMUM_HEIGHT) {
					currentWidth = r.height - splittersWidth - MINIMUM_HEIGHT;
				} else {
					currentWidth = r.height - splittersWidth - y;
				}
				setCollapsed(false);
				layout();
			}
			collapsibleRatio = (float) currentWidth / (float) r.height;
			break;
		case LEFT:
			// Same rules as TOP, applied to x and the width.
			if (x < snapToBorderWidth) {
				currentWidth = 0;
				setCollapsed(true);
			} else {
				if (x > r.width - MINIMUM_WIDTH - splittersWidth) {
					currentWidth = r.width - MINIMUM_WIDTH - splittersWidth;
				} else {
					currentWidth = x;
				}
				setCollapsed(false);
				layout();
			}
			collapsibleRatio = (float) currentWidth / (float) r.width;
			break;
		case RIGHT:
			// Same rules as BOTTOM, measured from the right edge.
			if (x > r.width - splittersWidth - snapToBorderWidth) {
				currentWidth = 0;
				setCollapsed(true);
			} else {
				if (x < MINIMUM_WIDTH) {
					currentWidth = r.width - splittersWidth - MINIMUM_WIDTH;
				} else {
					currentWidth = r.width - splittersWidth - x;
				}
				setCollapsed(false);
				layout();
			}
			collapsibleRatio = (float) currentWidth / (float) r.width;
			break;
		}
	}

	/**
	 * Toggles the state when the splitter reports a click. Each animation runs one step at once
	 * and then reschedules itself on the display timer every 10 ms. With collapsibleWidth 100 and
	 * 10 steps, the size moves 10 pixels per step until it reaches the end value exactly.
	 */
	protected void onSplitterCollapsed(Object splitter) {
		if (isCollapsed) {
			// The flag is cleared and the size starts at zero, so the layout shows the part
			// growing. The splitter is marked expanded only on the final step.
			isCollapsed = false;
			currentWidth = 0;
			if (isAnimationEnabled) {
				Runnable runnable = new Runnable() {
					public void run() {
						currentWidth += Math.max(1, collapsibleWidth
								/ animationSteps);
						if (currentWidth < collapsibleWidth) {
							layout();
							getDisplay().timerExec(10, this);
						} else {
							currentWidth = collapsibleWidth;
							collapsibleSplitter.setCollapsed(false);
							layout();
						}
					}
				};
				runnable.run();
			} else {
				currentWidth = collapsibleWidth;
				collapsibleSplitter.setCollapsed(false);
				layout();
			}
		} else {
			if (isAnimationEnabled) {
				// isCollapsed stays false until the size reaches zero, because the layout hides
				// the part as soon as the flag is set.
				currentWidth = collapsibleWidth;
				Runnable runnable = new Runnable() {
					public void run() {
						currentWidth += -Math.max(1, collapsibleWidth
								/ animationSteps);
						if (currentWidth > 0) {
							layout();
							getDisplay().timerExec(10, this);
						} else {
							currentWidth = 0;
							isCollapsed = true;
							collapsibleSplitter.setCollapsed(true);
							layout();
						}
					}
				};
				runnable.run();
			} else {
				currentWidth = 0;
				isCollapsed = true;
				collapsibleSplitter.setCollapsed(true);
				layout();
			}
		}
	}

	// Layout implementation
	protected class CollapsibleContainerLayout extends Layout {

		/**
		 * Reports no preferred size of its own, so it returns only the hints given, or 0 for a
		 * missing hint.
		 */
		protected Point computeSize(Composite composite, int wHint, int hHint,
				boolean flushCache) {
			Point ret = new Point(0, 0);
			if (wHint != SWT.DEFAULT) {
				ret.x = wHint;
			}
			if (hHint != SWT.DEFAULT) {
				ret.y = hHint;
			}

			return ret;
		}

		protected void layout(Composite composite, boolean flushCache) {
			// Reads the outer composite's children rather than the composite argument. With fewer
			// than three children nothing is placed.
			Control[] children = getChildren();
			if (children.length < 3) {
				return;
			}

			Rectangle r = getClientArea();

			Control splitter1 = children[0];
			Control collapsibleContent = children[1];
			Control collapsibleContainer = children[2];

			// There should only be three children
			if (children.length > 3) {
				for (int index = 3; index < children.length; index++) {
					// Any children after the third are hidden so they do not overlap the managed
					// three.
					children[index].setVisible(false);
				}
			}

			// For example, LEFT expanded with width 500, currentWidth 100 and splitter 6 gives the
			// part x 0 to 100, the splitter at 100 and children[1] at 106 with width 394.
			switch (collapsiblePlacement) {
			case TOP:
				if (isCollapsed) {
					collapsibleContainer.setVisible(false);

					splitter1.setBounds(r.x, r.y, r.width, splittersWidth);
					collapsibleContent.setBounds(r.x, r.y + splittersWidth,
							r.width, r.height - splittersWidth);
				} else {
					collapsibleContainer.setVisible(true);

					collapsibleContainer.setBounds(r.x, r.y, r.width,
							currentWidth);
					splitter1.setBounds(r.x, r.y + currentWidth, r.width,
							splittersWidth);
					collapsibleContent.setBounds(r.x, r.y + currentWidth
							+ splittersWidth, r.width, r.height - currentWidth
							- splittersWidth);
				}
				break;
			case BOTTOM:
				// For BOTTOM and RIGHT, children[1] comes first and the collapsible part sits at
				// the far edge, so positions count back from r.y + r.height or r.x + r.width.
				if (isCollapsed) {
					collapsibleContent.setBounds(r.x, r.y, r.width, r.height
							- splittersWidth);
					splitter1.setBounds(r.x, r.y + r.height - splittersWidth,
							r.width, splittersWidth);

					collapsibleContainer.setVisible(false);
				} else {
					collapsibleContent.setBounds(r.x, r.y, r.width, r.height
							- currentWidth - splittersWidth);
					splitter1.setBounds(r.x, r.y + r.height - currentWidth
							- splittersWidth, r.width, splittersWidth);

					collapsibleContainer.setVisible(true);
					collapsibleContainer.setBounds(r.x, r.y + r.height
							- currentWidth, r.width, currentWidth);
				}
				break;
			case LEFT:
				if (isCollapsed) {
					collapsibleContainer.setVisible(false);

					splitter1.setBounds(r.x, r.y, splittersWidth, r.height);
					collapsibleContent.setBounds(r.x + splittersWidth, r.y, r.width
							- splittersWidth, r.height);
				} else {
					collapsibleContainer.setVisible(true);
					collapsibleContainer.setBounds(r.x, r.y, currentWidth,
							r.height);
					splitter1.setBounds(r.x + currentWidth, r.y,
							splittersWidth, r.height);
					collapsibleContent.setBounds(r.x + currentWidth
							+ splittersWidth, r.y, r.width - currentWidth
							- splittersWidth, r.height);
				}
				break;
			case RIGHT:
				if (isCollapsed) {
					collapsibleContent.setBounds(r.x, r.y, r.width
							- splittersWidth, r.height);
					splitter1.setBounds(r.x + r.width - splittersWidth, r.y,
							splittersWidth, r.height);

					collapsibleContainer.setVisible(false);
				} else {
					collapsibleContent.setBounds(r.x, r.y, r.width
							- currentWidth - splittersWidth, r.height);

					splitter1.setBounds(r.x + r.width - currentWidth
							- splittersWidth, r.y, splittersWidth, r.height);
					collapsibleContainer.setVisible(true);
					collapsibleContainer.setBounds(r.x + r.width
							- currentWidth, r.y, currentWidth, r.height);
				}
				break;
			}
		}
	}

	// Internal helpers
	protected static Enums.Placement getPlacement(int style) {
		Enums.Placement result;

		if ((style & SWT.LEFT) == SWT.LEFT) {
			result = Enums.Placement.LEFT;
		} else if ((style & SWT.RIGHT) == SWT.RIGHT) {
			result = Enums.Placement.RIGHT;
		} else if ((style & SWT.BOTTOM) == SWT.BOTTOM) {
			result = Enums.Placement.BOTTOM;
		} else {
			result = Enums.Placement.TOP;
		}

		return result;
	}

	protected static int getStyle(Enums.Placement placement) {
		switch (placement) {
		case TOP:
			return SWT.TOP;
		case BOTTOM:
			return SWT.BOTTOM;
		case LEFT:
			return SWT.LEFT;
		case RIGHT:
			return SWT.RIGHT;
		// Any other placement value maps to SWT.LEFT.
		default:
			return SWT.LEFT;
		}
	}

	public int getCollapsibleWidth() {
		return collapsibleWidth;
	}

	public Enums.Placement getCollapsiblePlacement() {
		return collapsiblePlacement;
	}

	public boolean isCollapsed() {
		return isCollapsed;
	}

	public int getSnapToBorderWidth() {
		return snapToBorderWidth;
	}

	public int getSplittersWidth() {
		return splittersWidth;
	}

	public boolean isAnimationEnabled() {
		return isAnimationEnabled;
	}

	public boolean isKeepRatioOnResize() {
		return isKeepRatioOnResize;
	}

	public int getAnimationSteps() {
		return animationSteps;
	}

	public boolean isGradientVisible() {
		return collapsibleSplitter.isGradientVisible();
	}

	/**
	 * Sets both sizes so the new size shows at once. The recorded ratio is not changed, so a later
	 * onResize with a positive ratio replaces this value.
	 */
	public void setCollapsibleWidth(int value) {
		collapsibleWidth = value;
		currentWidth = collapsibleWidth;
		layout();
	}

	/**
	 * Hands the new side to the splitter as well, then lays out again. Sizes and the ratio are
	 * kept.
	 */
	public void setCollapsiblePlacement(Enums.Placement placement) {
		collapsiblePlacement = placement;
		collapsibleSplitter.setPlacement(placement);
		layout();
	}

	/**
	 * The splitter always gets the value, but the layout runs only when the XOR shows a real
	 * change. Sizes are left as they are.
	 */
	public void setCollapsed(boolean value) {
		boolean changed;
		changed = isCollapsed ^ value;

		if (value) {
			isCollapsed = true;
			collapsibleSplitter.setCollapsed(true);
		} else {
			isCollapsed = false;
			collapsibleSplitter.setCollapsed(false);
		}
		if (changed) {
			layout();
		}
	}

	public void setSnapToBorderWidth(int value) {
		snapToBorderWidth = value;
	}

	public void setSplittersWidth(int value) {
		splittersWidth = value;
		layout();
	}

	public void setAnimationEnabled(boolean value) {
		isAnimationEnabled = value;
	}

	public void setAnimationSteps(int value) {
		// Read on the next toggle; nothing is laid out again here.
		animationSteps = value;
	}

	public void setKeepRatioOnResize(boolean value) {
		isKeepRatioOnResize = value;
	}

	public void setGradientVisible(boolean value) {
		collapsibleSplitter.setGradientVisible(value);
	}

}

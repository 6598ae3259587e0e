package com.torvevia.ui.controls.basic.labels;

import com.torvevia.ui.controls.common.AbstractCanvas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * WaitLabel
 * <P>
 * A little composite that displays a specific animated label while the user is waiting for an
 * operation to finish
 * <P>
 */
public class WaitLabel extends AbstractCanvas {
	// can take several values
	public enum CircleStyle {
		/**
		 * Each value selects a fixed geometry in setPreset.
		 */
		FIREFOX, MACOSX, IE7;
	}

	// default values
	private static final int DEFAULT_DELAY = 20;
	private static final int DEFAULT_INNER_RADIUS = 5;
	private static final int DEFAULT_OUTER_RADIUS = 11;
	private static final int DEFAULT_LINES_NUMBER = 12;
	private static final int DEFAULT_LINES_THICKNESS = 2;
	private static final RGB DEFAULT_COLOR = new RGB(0, 0, 255);

	// some constants
	private static final int NUM_DEGREES_IN_CIRCLE = 360;
	private static final int NUM_DEGREES_IN_HALF_CIRCLE = 180;

	private int delay = DEFAULT_DELAY;
	private int outerRadius = DEFAULT_OUTER_RADIUS;
	private int innerRadius = DEFAULT_INNER_RADIUS;
	private int linesNumber = DEFAULT_LINES_NUMBER;
	private int linesThickness = DEFAULT_LINES_THICKNESS;
	private RGB color = DEFAULT_COLOR;
	/**
	 * Angle in degrees for each line, one entry per line.
	 */
	private double angles[] = null;
	private int currentAngleIndex = 0;
	/**
	 * false means the timer chain has stopped. The next paint restarts it.
	 */
	private boolean hasToAnimate = true;
	private Runnable runnable = null;

	/**
	 * Creates a new wait label instance.
	 * 
	 * @param parent
	 *            the parent widget. Must be non-null.
	 * @param style
	 *            the style flags of the wait label. Must be a combination of SWT constants
	 */
	public WaitLabel(Composite parent, int style) {
		super(parent, style | SWT.DOUBLE_BUFFERED);

		initializeAngles();

		// Advances one frame and reschedules itself. The chain ends once the control is disposed
		// or hidden.
		runnable = new Runnable() {
			public void run() {
				// is disposed or not visible (no animation)
				if (isDisposed() || !isVisible()) {
					hasToAnimate = false;
				} else {
					currentAngleIndex++;
					if (currentAngleIndex >= angles.length) {
						currentAngleIndex = 0;
					}
					redraw();

					// that's where the animation actually takes place
					getDisplay().timerExec(delay, this);
				}
			}
		};

		// Start timer
		runnable.run();
	}

	/**
	 * Computes the size from the outer radius and the lines thickness.
	 * 
	 * @see org.eclipse.swt.widgets.Control#computeSize(int, int, boolean)
	 */
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Defaults give 2 * (11 + 2) = 26 px square, which leaves room for the round line caps.
		int wh = 2 * (outerRadius + linesThickness);
		Point ps = new Point(wh, wh);

		if (wHint != SWT.DEFAULT) {
			ps.x = wHint;
		}

		if (hHint != SWT.DEFAULT) {
			ps.y = hHint;
		}

		return ps;
	}

	/**
	 * Called when a paint event occurs
	 */
	@Override
	protected void onPaint(Event event) {

		// make sure the timer is always running
		if (!hasToAnimate) {
			// Restarted before the early return, so the timer also runs when there are no lines.
			hasToAnimate = true;
			runnable.run();
		}

		GC gc = event.gc;

		if (linesNumber <= 0) {
			return;
		}

		// A new Color is made every paint and disposed below, so setColor needs no cleanup.
		Color colorObj = new Color(getDisplay(), color);
		gc.setAntialias(SWT.ON);

		int startAngle = currentAngleIndex;
		Point centerPoint = getCenterPoint();
		gc.setLineWidth(linesThickness);
		gc.setForeground(colorObj);
		gc.setLineCap(SWT.CAP_ROUND);

		// paint each frame with lowest transparency to highest
		double alphaDiffToApply = (255 / linesNumber);
		for (int i = 0; i < linesNumber; i++) {
			// Wraps the index, so drawing starts at the current frame and goes round the circle
			// once.
			startAngle %= linesNumber;
			Point point1 = getCoordinate(centerPoint, innerRadius, angles[startAngle]);
			Point point2 = getCoordinate(centerPoint, outerRadius, angles[startAngle]);

			// set the transparency level and then draw the line
			gc.setAlpha((int) (alphaDiffToApply * i));
			gc.drawLine(point1.x, point1.y, point2.x, point2.y);
			startAngle++;
		}

		colorObj.dispose();
		gc.setAntialias(SWT.OFF);
	}

	/**
	 * Initializes the angles of the lines
	 */
	protected void initializeAngles() {
		currentAngleIndex = 0;
		// Must be called after any change to linesNumber. A negative count makes this allocation
		// throw. Zero yields an empty array, and onPaint then returns early.
		angles = new double[linesNumber];
		double coef = ((double) NUM_DEGREES_IN_CIRCLE / linesNumber);

		for (int i = 0; i < linesNumber; i++) {
			if (i == 0) {
				// 12 lines give 30, 60, ..., 360 degrees.
				angles[i] = coef;
			} else {
				angles[i] = angles[i - 1] + coef;
			}
		}

	}

	/**
	 * Returns stopping point for a n angle
	 */
	protected Point getCoordinate(Point centerPoint, int radius, double angle) {
		// Degrees to radians: 90 becomes π/2. SWT's y axis points down, so rising angles move
		// clockwise. The int cast truncates toward zero.
		double degrees = (Math.PI * angle) / NUM_DEGREES_IN_HALF_CIRCLE;
		return new Point(
				(int) (centerPoint.x + (float) radius * (float) Math.cos(degrees)),
				(int) (centerPoint.y + (float) radius * (float) Math.sin(degrees)));
	}

	/**
	 * Returns the center point
	 */
	protected Point getCenterPoint() {
		Rectangle renderingArea = getClientArea();
		// A 26 x 26 area at the origin gives (13, 12).
		return new Point(renderingArea.x + renderingArea.width / 2, renderingArea.y
				+ renderingArea.height / 2 - 1);
	}

	/**
	 * Gets the color.
	 * 
	 * @return the color
	 */
	public RGB getColor() {
		return color;
	}

	/**
	 * Gets the inner radius.
	 * 
	 * @return the inner radius
	 */
	public int getInnerRadius() {
		return innerRadius;
	}

	/**
	 * Gets the lines number.
	 * 
	 * @return the lines number
	 */
	public int getLinesNumber() {
		return linesNumber;
	}

	/**
	 * Gets the lines thiickness.
	 * 
	 * @return the lines thiickness
	 */
	public int getLinesThickness() {
		return linesThickness;
	}

	/**
	 * Gets the outer radius.
	 * 
	 * @return the outer radius
	 */
	public int getOuterRadius() {
		return outerRadius;
	}

	/**
	 * Sets the preset.
	 * 
	 * @param presetId
	 *            the new preset
	 */
	public void setPreset(CircleStyle presetId) {

		// A null preset throws at the switch. Delay and color are not changed, and computeSize
		// reflects the new radii only on the next layout.
		switch (presetId) {
		case FIREFOX:
			innerRadius = 6;
			outerRadius = 7;
			linesNumber = 9;
			linesThickness = 4;
			break;
		case MACOSX:
			innerRadius = 5;
			outerRadius = 11;
			linesNumber = 12;
			linesThickness = 2;
			break;
		case IE7:
			innerRadius = 8;
			outerRadius = 9;
			linesNumber = 24;
			linesThickness = 4;
			break;

		default:
			// Do nothing
		}
		initializeAngles();
		redraw();
	}

	/**
	 * Sets the appearance.
	 * 
	 * @param innerRadius
	 *            the inner radius
	 * @param outerRadius
	 *            the outer radius
	 * @param linesNumber
	 *            the lines number
	 * @param linesThickness
	 *            the lines thickness
	 */
	public void setAppearance(int innerRadius, int outerRadius, int linesNumber, int linesThickness) {
		// Values are taken as given. A negative linesNumber throws inside initializeAngles.
		this.innerRadius = innerRadius;
		this.outerRadius = outerRadius;
		this.linesNumber = linesNumber;
		this.linesThickness = linesThickness;

		initializeAngles();
		redraw();
	}

	/**
	 * Sets the color.
	 * 
	 * @param rgbColor
	 *            the new color
	 */
	public void setColor(RGB rgbColor) {
		// The RGB is turned into a Color only at paint time.
		this.color = rgbColor;
		redraw();
	}
}

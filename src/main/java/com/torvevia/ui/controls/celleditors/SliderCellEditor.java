package com.torvevia.ui.controls.celleditors;

import com.torvevia.ui.controls.basic.sliders.ButtonSlider;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This editor allows the user to edit an <code>Integer</code> value with a {@link ButtonSlider}.
 * The minimum and/or maximum value should be set using the appropriate methods, otherwise the
 * range of the slider defaults to 0 - 100.
 * 
 * <p>
 * Typically, this cell editor will be used to render a value within a bounded range.
 * </p>
 * 
 * <pre>
 * SliderCellEditor editor = new SliderCellEditor(tree);
 * editor.setMinValue(0);
 * editor.setMaxValue(100);
 * </pre>
 * 
 * <p>
 * You can also provide the range of the slider in one call by invoking {@link #setRange(int, int)}
 * immediately after creating a <code>SliderCellEditor</code>, or you can set the min and max value
 * independently.
 * </p>
 * 
 * @see ButtonSlider
 */
public class SliderCellEditor extends CellEditor {
	
	/**
	 * The slider control (default max value : 100)
	 */
	protected ButtonSlider slider;
	
	/**
	 * The minimum value of the slider range
	 */
	protected int minValue = 0;
	
	/**
	 * The maximum value of the slider range
	 */
	protected int maxValue = 100;
	
	/**
	 * Default Constructor
	 * 
	 * @param parent The parent Composite
	 */
	public SliderCellEditor(Composite parent) {
		// The CellEditor constructor builds the control, so the slider exists once this returns
		// and the proxy methods below can use it.
		super(parent, SWT.NONE);
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createControl(Composite parent) {
		slider = new ButtonSlider(parent, SWT.HORIZONTAL);
		// The children get the focus and key events, so the listeners go on them
		ChildControlsListeners.hook(slider, new TraverseListener() {
			
			public void keyTraversed(TraverseEvent e) {
				// Cancelling Escape and Return traversal keeps these keys from moving focus or
				// triggering the enclosing dialog while the slider is edited; they cancel or apply.
				if (e.detail == SWT.TRAVERSE_ESCAPE
						|| e.detail == SWT.TRAVERSE_RETURN) {
					e.doit = false;
					keyReleaseOccured(e);
				}
			}
		}, new Runnable() {
			public void run() {
				// Losing focus ends the edit through the standard CellEditor focus handling.
				SliderCellEditor.this.focusLost();
			}
		});

		return slider;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doGetValue()
	 */
	@Override
	protected Object doGetValue() {
		return slider.getValue();
	}
	
	/**
	 * Processes a new value for the <code>ButtonSlider</code>. Automatically extends the slider's
	 * range to fit the value if it is lower than the current minimum or higher than the current
	 * maximum.
	 * 
	 * @see org.eclipse.jface.viewers.CellEditor#doSetValue(java.lang.Object)
	 */
	@Override
	protected void doSetValue(Object value) {
		// Only Integer values are accepted: null fails on unboxing and any other type fails the
		// cast.
		int newValue = (Integer) value;

		// Out-of-range values widen the stored bounds, and the widening is kept. With 0-100,
		// setting 150 leaves the range at 0-150 for every later value.
		if (newValue < minValue)
			minValue = newValue;

		if (newValue > maxValue) {
			maxValue = newValue;
		}
		// Bounds from setMinValue, setMaxValue or setRange reach the slider only here, on the next
		// value set. The range goes first so the value lies inside it.
		slider.setRange(minValue, maxValue);
		slider.setValue((Integer) value);
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#doSetFocus()
	 */
	@Override
	protected void doSetFocus() {
		slider.setFocus();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.CellEditor#getLayoutData()
	 */
	@Override
	public LayoutData getLayoutData() {
		LayoutData data = super.getLayoutData();
		data.minimumWidth = 40;
		return data;
	}
	
	/**
	 * @return the max value
	 */
	public int getMaxValue() {
		return maxValue;
	}
	
	/**
	 * @return the min value
	 */
	public int getMinValue() {
		return minValue;
	}
	
	/**
	 * Convenient method, proxy for {@link ButtonSlider#getStep()}
	 * 
	 * @return the step
	 */
	public int getStep() {
		return slider.getStep();
	}
	
	/**
	 * Convenient method, proxy for {@link ButtonSlider#isTooltipVisible()}
	 * 
	 * @return the <code>tooltipVisible</code> property
	 */
	public boolean isTooltipVisible() {
		return slider.isTooltipVisible();
	}
	
	/**
	 * Sets the minimum value for the slider.
	 * 
	 * @param minValue The minimum value
	 */
	public void setMinValue(int minValue) {
		// Only the current maximum is checked, and equal bounds pass. To move 0-100 up to 200-300,
		// call setMaxValue(300) first, or use setRange.
		if (minValue > maxValue) {
			throw new IllegalArgumentException("minValue must be lower than maxValue");
		}
		this.minValue = minValue;
	}
	/**
	 * Sets the maximum value for the slider.
	 * 
	 * @param maxValue The maxValue
	 */
	public void setMaxValue(int maxValue) {
		if (maxValue < minValue) {
			throw new IllegalArgumentException("maxValue must be greater than minValue");
		}
		this.maxValue = maxValue;
	}
	
	/**
	 * Sets the range fo the slider
	 * 
	 * @param minValue The minimum value
	 * @param maxValue the maximum value
	 */
	public void setRange(int minValue, int maxValue) {
		// The pair is checked only against itself, so the old bounds never block it.
		if (maxValue < minValue) {
			throw new IllegalArgumentException("maxValue must be greater than minValue");
		}
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	/**
	 * Sets the step of the slider
	 * 
	 * @param step the step
	 */
	public void setStep(int step) {
		slider.setStep(step);
	}
	
	/**
	 * Shows the tooltip if <code>visible</code> is set to <code>true</code>, hides it if set to
	 * <code>false</code>
	 * 
	 * @param visible the <code>tooltipVisible</code> property
	 */
	public void setTooltipVisible(boolean visible) {
		slider.setTooltipVisible(visible);
	}
}

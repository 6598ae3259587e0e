package com.torvevia.ui.controls.basic.texts;

import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.GraphicsHelper;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Class that implements a simple message text box. This class wraps a text
 * control. The text control is displayed together with a message if no text
 * is present.
 */
public class MessageText {

	/**
	 * The text control
	 */
	private Text textControl = null;

	/**
	 * The message
	 */
	private String message = Messages
			.getString("CONTROL_MESSAGETEXT_ENTERTEXT"); //$NON-NLS-1$

	/**
	 * The message color
	 */
	private RGB messageColor = new RGB(200, 200, 200);

	/**
	 * The horizontal alignment
	 */
	private Enums.HorizontalAlignment horizontalAlignment = Enums.HorizontalAlignment.LEFT;

	/**
	 * The vertical alignment
	 */
	private Enums.VerticalAlignment verticalAlignment = Enums.VerticalAlignment.TOP;

	/**
	 * Creates a MessageText widget
	 * 
	 * @param parent
	 *            The parent control
	 * @param style
	 *            The widget style
	 */
	public MessageText(Composite parent, int style) {
		// Create the text control
		this.textControl = new Text(parent, style);
		// GTK 3 paints the entry over what the paint listener draws, so the entry is made
		// see-through and the listener paints its background colour, made solid.
		this.textControl.setBackground(new Color(this.textControl.getBackground().getRGB(), 0));

		// Add the paint listener
		this.textControl.addPaintListener(new PaintListener() {

			// The hint text is drawn over the text control only when it is enabled, unfocused and
			// empty. Typing or focusing hides it.
			public void paintControl(PaintEvent e) {
				e.gc.setBackground(new Color(MessageText.this.textControl.getBackground().getRGB()));
				e.gc.fillRectangle(MessageText.this.textControl.getClientArea());
				// Only paint if the control is enabled and not focus exists
				// and no text is defined
				if ((MessageText.this.textControl.isEnabled())
						&& (!MessageText.this.textControl.isFocusControl())
						&& (MessageText.this.textControl.getText().length() == 0)) {
					GC gc = e.gc;
					Rectangle rectangle = MessageText.this.textControl
							.getClientArea();
					// The hint is inset 2 px on each side, so a 100 px wide client area draws into
					// x 2 to 98.
					rectangle.x += 2;
					rectangle.width -= 4;
					// A Color holds a native resource, so one is made from the RGB for each paint
					// and disposed at the end.
					Color foreground = new Color(
							MessageText.this.textControl.getDisplay(),
							MessageText.this.messageColor);
					gc.setForeground(foreground);
					GraphicsHelper.drawText(gc, MessageText.this.message,
							rectangle, MessageText.this.horizontalAlignment,
							MessageText.this.verticalAlignment);
					foreground.dispose();
				}
			}

		});

		// Add the focus listener to redraw the control when focus changes
		this.textControl.addFocusListener(new FocusListener() {

			// Focus decides whether the hint shows, so the control must repaint on both gain and
			// loss.
			public void focusGained(FocusEvent e) {
				MessageText.this.textControl.redraw();
			}

			public void focusLost(FocusEvent e) {
				MessageText.this.textControl.redraw();
			}

		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		this.textControl.setEnabled(enabled);
		// A disabled control never shows the hint, so it is repainted to add or remove it.
		this.textControl.redraw();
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
	 * Get the text control as a Control
	 * 
	 * @return The text control
	 */
	public Control getControl() {
		return this.textControl;
	}

	/**
	 * Get the text
	 * 
	 * @return The text
	 */
	public String getText() {
		return this.textControl.getText();
	}

	/**
	 * Get the layout data
	 * 
	 * @return The object representing the layout data
	 */
	public Object getLayoutData() {
		return this.textControl.getLayoutData();
	}

	/**
	 * Get the message
	 * 
	 * @return The message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Get the message color
	 * 
	 * @return The message color
	 */
	public RGB getMessageColor() {
		return this.messageColor;
	}

	/**
	 * Get the horizontal alignment
	 * 
	 * @return The horizontal alignment
	 */
	public Enums.HorizontalAlignment getHorizontalAlignment() {
		return this.horizontalAlignment;
	}

	/**
	 * Get the vertical alignment
	 * 
	 * @return The vertical alignment
	 */
	public Enums.VerticalAlignment getVerticalAlignment() {
		return this.verticalAlignment;
	}

	/**
	 * Set the text
	 * 
	 * @param text
	 *            The text
	 */
	public void setText(String text) {
		this.textControl.setText(text);
		// The hint depends on whether the text is empty, so the control is repainted after the
		// text changes.
		this.textControl.redraw();
	}

	/**
	 * Set the layout data
	 * 
	 * @param layoutData
	 *            The layout data
	 */
	public void setLayoutData(Object layoutData) {
		this.textControl.setLayoutData(layoutData);
	}

	/**
	 * Set the message
	 * 
	 * @param message
	 *            The message
	 */
	public void setMessage(String message) {
		this.message = message;
		// Each display setter repaints so the hint picks up its new value straight away.
		this.textControl.redraw();
	}

	/**
	 * Set the message color
	 * 
	 * @param color
	 *            The message color
	 */
	public void setMessageColor(RGB color) {
		this.messageColor = color;
		this.textControl.redraw();
	}

	/**
	 * Set the horizontal alignement
	 * 
	 * @param alignment
	 *            The horizontal alignment
	 */
	public void setHorizontalAlignment(Enums.HorizontalAlignment alignment) {
		this.horizontalAlignment = alignment;
		this.textControl.redraw();
	}

	/**
	 * Set the vertical alignment
	 * 
	 * @param alignment
	 *            The vertical alignment
	 */
	public void setVerticalAlignment(Enums.VerticalAlignment alignment) {
		this.verticalAlignment = alignment;
		this.textControl.redraw();
	}
}

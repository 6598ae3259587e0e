package com.torvevia.ui.controls.basic.progress;

import com.torvevia.ui.controls.basic.labels.AnimatedLabel;
import com.torvevia.ui.controls.common.ImageHelper;
import com.torvevia.ui.controls.common.Messages;
import com.torvevia.ui.controls.composites.layouts.HorizontalFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

/**
 * The ProgressComposite class shows a processing animation, an image, a
 * message and a "cancel" link
 * 
 */
public class ProgressComposite extends Composite {
	private boolean isProcessing = false;
	private AnimatedLabel animatedLabel = null;
	private Label labelImage = null;
	private Label labelMessage = null;
	private Link linkCancel = null;
	private List<SelectionListener> cancelListeners = new ArrayList<SelectionListener>();
	private Image[] images = null;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 * @param style
	 */
	public ProgressComposite(Composite parent, int style) {
		super(parent, style);
		// Forces children to paint with this composite's background.
		setBackgroundMode(SWT.INHERIT_FORCE);

		// ================================================================================
		// Create the controls
		// for animated label
		images = new Image[4];
		for (int index = 0; index < images.length; index++) {
			// Frames WaitAnim1.png to WaitAnim4.png are loaded from this class's package. A
			// missing resource makes construction fail.
			images[index] = ImageHelper.loadImage(getDisplay(), ProgressComposite.class, "WaitAnim" + String.valueOf(index + 1) + ".png");
		}
		animatedLabel = new AnimatedLabel(this, 0);
		animatedLabel.setCustomImages(images, 16, 16, 200, 0);
		animatedLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				for (Image image : images) {
					image.dispose();
				}
			}
		});

		// for fixed (non animated) label
		labelImage = new Label(this, 0);

		// for the message label
		labelMessage = new Label(this, 0);

		// for the "cancel" link
		linkCancel = new Link(this, 0);
		// The text is wrapped in an anchor so the cancel text is shown as a link and raises
		// selection events.
		linkCancel.setText("<a>" + Messages.getString("CONTROL_CANCEL") + "</a>");
		linkCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (SelectionListener listener : cancelListeners) {
					Event innerEvent = new Event();
					// Cancel listeners see this composite as the event source, not the link.
					innerEvent.widget = ProgressComposite.this;
					listener.widgetSelected(new SelectionEvent(innerEvent));
				}
			}
		});

		// ================================================================================
		// Set our custom flow layout
		HorizontalFlowLayout compositeLayout = new HorizontalFlowLayout();
		compositeLayout.topMargin = 2;
		compositeLayout.bottomMargin = 2;
		setLayout(compositeLayout);

		// ================================================================================
		// Start in the non-processing state
		setProcessing(false);
	}

	public void addCancelListener(SelectionListener listener) {
		if (!cancelListeners.contains(listener)) {
			cancelListeners.add(listener);
		}
	}

	public void removeCancelListener(SelectionListener listener) {
		if (cancelListeners.contains(listener)) {
			cancelListeners.remove(listener);
		}
	}

	public boolean isProcessing() {
		return isProcessing;
	}

	public Image getImage() {
		return labelImage.getImage();
	}

	@Override
	public Font getFont() {
		// Font get and set apply to the message label only, not to the composite.
		return labelMessage.getFont();
	}

	public String getMessage() {
		return labelMessage.getText();
	}

	public void setImage(Image image) {
		labelImage.setImage(image);
		// Relayout, since the new image or text can change the label's preferred size.
		layout();
	}

	public void setMessage(String message) {
		labelMessage.setText(message);
		layout();
	}

	@Override
	public void setFont(Font font) {
		labelMessage.setFont(font);
	}

	/**
	 * Shows the processing animation to make the user understand that the
	 * application is doing some operations
	 * 
	 * @param startStop
	 */
	public void setProcessing(boolean startStop) {
		// Exactly one of the fixed image and the animation is visible. The cancel link is shown
		// only while processing.
		isProcessing = startStop;

		if (startStop) {
			// Show the animated label and start the animation
			labelImage.setVisible(false);
			linkCancel.setVisible(true);
			animatedLabel.setVisible(true);
			animatedLabel.startAnimation();
		} else {
			// Show the standard label and stop the animation
			labelImage.setVisible(true);
			linkCancel.setVisible(false);
			animatedLabel.setVisible(false);
			animatedLabel.stopAnimation();
		}

		// Refresh the layout to display controls properly
		this.layout();
	}
}

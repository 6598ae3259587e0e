package com.torvevia.ui.controls.celleditors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * A composite gets no focus or traverse events while one of its children has focus: this hooks a
 * cell editor's listeners on the children of its composite control, where the events arrive.
 */
final class ChildControlsListeners
{
	private ChildControlsListeners()
	{
	}

	/**
	 * @param composite the editor's control
	 * @param traverseListener added to each child, or null
	 * @param focusLeft run when focus has left the composite as a whole, not when it moves from one
	 *            child to another or into the composite's popup
	 */
	static void hook(final Composite composite, TraverseListener traverseListener, final Runnable focusLeft)
	{
		Listener focusOut = new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The new focus control is known once the focus change is over
				event.display.asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						if (!composite.isDisposed() && !isInside(composite.getDisplay().getFocusControl(), composite))
						{
							focusLeft.run();
						}
					}
				});
			}
		};

		for (Control child : composite.getChildren())
		{
			if (traverseListener != null)
			{
				child.addTraverseListener(traverseListener);
			}
			child.addListener(SWT.FocusOut, focusOut);
		}
	}

	private static boolean isInside(Control control, Composite composite)
	{
		for (Control parent = control; parent != null; parent = parent.getParent())
		{
			// The popup a combo editor opens is a shell of the editor's shell
			if (parent == composite || (parent instanceof Shell && parent.getParent() == composite.getShell()))
			{
				return true;
			}
		}
		return false;
	}
}

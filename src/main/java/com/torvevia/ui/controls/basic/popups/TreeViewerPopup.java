package com.torvevia.ui.controls.basic.popups;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

/**
 * The {@link TreeViewerPopup} class is a popup which shows a {@link TreeViewer}
 * control.
 */
public class TreeViewerPopup {
	/**
	 * Selection is tracked in two fields: lastSelectedElement is what a rejected pick falls back
	 * to, and selectedValue is what callers read back.
	 */
	protected Shell shell = null;
	protected TreeViewer treeViewer = null;
	protected Tree tree = null;
	protected Object lastSelectedElement = null;
	protected Object selectedValue = null;

	/**
	 * The list of listeners for this event
	 */
	protected List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	/**
	 * The constructor
	 * 
	 * @param parent
	 */
	public TreeViewerPopup(Shell parent) {
		// Create the shell, with no borders
		shell = new Shell(parent, SWT.NONE);
		// Close the popup when it loses the focus
		shell.addListener(SWT.Deactivate, new Listener() {
			// Losing activation closes the popup. close() disposes the shell, which also ends the
			// loop in runEventLoop.
			public void handleEvent(Event e) {
				close();
			}
		});
		shell.setLayout(new FillLayout());
		treeViewer = new TreeViewer(shell, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
		tree = treeViewer.getTree();

		tree.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				// Enter only closes the popup. The selection listener has already stored the
				// highlighted element.
				if (e.character == SWT.CR) {
					close();
				}
			}
		});

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (event.getSelection() != null) {
					Object object = selection.getFirstElement();
					// A rejected element is not kept. The tree goes back to the last accepted
					// element, or is cleared if there is none, and listeners are not notified.
					if (canBeSelectedElement(object)) {
						lastSelectedElement = object;
						selectedValue = object;
						fireSelectionChanged();
					} else {
						if (lastSelectedElement != null)
							treeViewer.setSelection(new StructuredSelection(lastSelectedElement));
						else
							treeViewer.getTree().deselectAll();
					}
				}
			}
		});
	}

	/**
	 * Only a label provider implementing ISelectionLabelProvider can veto elements. With any other
	 * provider, every element, including null, is accepted.
	 */
	protected boolean canBeSelectedElement(Object object) {
		IBaseLabelProvider provider = treeViewer.getLabelProvider();
		if (provider instanceof ISelectionLabelProvider) {
			return ((ISelectionLabelProvider) provider).canBeSelected(object);
		}
		return true;
	}

	/**
	 * Blocks until loopShell is disposed, so open() returns only after the popup has closed.
	 * Throwables raised during dispatch are swallowed and the loop keeps running.
	 */
	protected void runEventLoop(Shell loopShell) {
		Display display;

		if (shell == null)
			display = Display.getCurrent();
		else
			display = loopShell.getDisplay();

		while (loopShell != null && !loopShell.isDisposed()) {
			try {
				if (!display.readAndDispatch())
					display.sleep();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Flushes pending paints once the popup is gone.
		display.update();
	}

	/**
	 * Each listener gets its own Event, with the tree as the widget and no item or data set.
	 */
	protected void fireSelectionChanged() {
		// Send an event
		Event evt;

		for (SelectionListener listener : selectionListeners) {
			evt = new Event();
			evt.widget = tree;
			listener.widgetSelected(new SelectionEvent(evt));
		}
	}

	// Position and open the shell
	public void open(int x, int y, int w, int h) {

		// Set the location of the shell
		shell.setLocation(x, y);
		shell.setSize(w, h);

		// Focused with no cursor, GTK would select the first row, taken as a pick: a cursor
		// without a selection keeps the tree unselected until the user picks.
		if (tree.getItemCount() > 0 && tree.getSelectionCount() == 0) {
			tree.setSelection(tree.getItem(0));
			tree.deselectAll();
		}
		// Open & give focus to the tree
		shell.open();
		// Focus must be on the tree so that Enter and arrow keys reach it.
		tree.setFocus();

		// Give control to the shell
		runEventLoop(shell);
	}

	// Close the popup shell
	public void close() {
		// Closing disposes the shell and the tree, so this instance cannot be opened again.
		shell.close();
	}

	public Shell getShell() {
		return shell;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Null until an accepted element has been selected. It keeps its value after the popup closes.
	 */
	public Object getSelectedValue() {
		return selectedValue;
	}

	public IBaseLabelProvider getLabelProvider() {
		return treeViewer.getLabelProvider();
	}

	public ITreeContentProvider getContentProvider() {
		// Throws ClassCastException if a content provider that is not a tree provider was set on
		// the viewer directly.
		return (ITreeContentProvider) treeViewer.getContentProvider();
	}

	public Object getInput() {
		return treeViewer.getInput();
	}

	public void setSelectedValue(Object value) {
		// Null leaves the current selection untouched.
		if (value != null)
			treeViewer.setSelection(new StructuredSelection(value));
	}

	public void setLabelProvider(IBaseLabelProvider labelProvider) {
		treeViewer.setLabelProvider(labelProvider);
	}

	public void setContentProvider(ITreeContentProvider contentProvider) {
		treeViewer.setContentProvider(contentProvider);
	}

	public void setInput(Object input) {
		treeViewer.setInput(input);
	}

	public void expandToLevel(int nbExpands) {
		treeViewer.expandToLevel(nbExpands);
	}

	/*
	 * Listener code
	 */

	// Adds a selection listener
	public void addSelectionListener(SelectionListener listener) {
		// Duplicates are ignored, so each listener is called once per change.
		if (!selectionListeners.contains(listener))
			selectionListeners.add(listener);
	}

	// Removes a selection listener
	public void removeSelectionListener(SelectionListener listener) {
		if (selectionListeners.contains(listener))
			selectionListeners.remove(listener);
	}

}

package com.torvevia.ui.controls.basic.combos;

import com.torvevia.ui.controls.basic.popups.TreeViewerPopup;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is a replacement for the JFace Combo viewer.
 * It is based on a generic Composite that implements the common features of a
 * custom SWT combo
 */
public class TreeViewerCombo extends Viewer {
	
	// The UI
	protected CustomComboComposite customComboComposite = null;
	
	// The viewer data
	protected ITreeContentProvider contentProvider = null;
	protected IBaseLabelProvider labelProvider = null;
	protected ViewerSorter viewerSorter = null;
	protected Object input = null;
	protected Object selectedValue = null;
	
	// The view data
	protected int expandToLevel = 2;
	protected Point popupSize = new Point( -1, -1 );
	
	// The limit sizes for the popup
	protected static final int MAX_POPUP_WIDTH = 500;
	protected static final int MAX_POPUP_HEIGHT = 250;
	
	/**
	 * Main constructor
	 * @param parent the parent composite
	 * @param style the style
	 */
	public TreeViewerCombo( Composite parent, int style ) {
		// Pressing the combo's button opens the popup; there is no other way to change the value
		// from the UI.
		customComboComposite = new CustomComboComposite( parent, style );
		customComboComposite.addSelectionListener( new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected( SelectionEvent e ) {
				showPopup();
			}
		} );
	}
	
	/**
	 * @see org.eclipse.jface.viewers.Viewer#getSelection()
	 */
	public ISelection getSelection() {
		// A null value maps to the empty selection, never to a selection holding null.
		if ( selectedValue != null ) {
			return new StructuredSelection( selectedValue );
		}
		return StructuredSelection.EMPTY;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.Viewer#getControl()
	 */
	public Control getControl() {
		return customComboComposite;
	}
	
	/**
	 * @see org.eclipse.jface.viewers.Viewer#refresh()
	 */
	public void refresh() {
	}
	
	/**
	 * @see org.eclipse.jface.viewers.Viewer#setSelection(org.eclipse.jface.viewers.ISelection, boolean)
	 */
	public void setSelection( ISelection selection, boolean reveal ) {
		// Other selection types are ignored and reveal is unused. An empty structured selection
		// gives a null first element, which shows "[Null]".
		if ( selection instanceof IStructuredSelection ) {
			setSelectedValue( ((IStructuredSelection)selection).getFirstElement() );
		}
	}
	
	/**
	 * Shows the tree viewer popup
	 */
	protected void showPopup() {
		// A new popup is built on every opening, so provider or input changes take effect the next
		// time it opens.
		TreeViewerPopup popup = new TreeViewerPopup( getControl().getShell() );
		
		// Set the data
		popup.setContentProvider( contentProvider );
		popup.setLabelProvider( labelProvider );
		popup.setInput( input );
		popup.getTreeViewer().setSorter( viewerSorter );
		popup.expandToLevel( expandToLevel );
		popup.setSelectedValue( selectedValue );

		// Setup the position and the size
		Rectangle bounds = getControl().getBounds();
		// The bounds are relative to the parent, so the bottom-left corner is converted through
		// the parent to display coordinates. The popup opens just under the combo.
		Point location = getControl().getParent().toDisplay( bounds.x, bounds.y + bounds.height );
		Point size = calculatePopupSize( popup.getShell() );

		// Show the popup
		popup.open( location.x, location.y, size.x, size.y );
		
		// Change the selection in the combo according to the popup selection
		Object popupSelection = popup.getSelectedValue();
		// This is a reference comparison. An equal but distinct object returned by the popup still
		// counts as a change and fires an event. Null to null fires nothing.
		if ( getSelectedValue() != popupSelection ) {
			setSelectedValue( popupSelection );
			
			// Do not forget to fire a selection changed event...
			fireSelectionChanged( new SelectionChangedEvent( this, getSelection() ) );
		}
	}
	
	/**
	 * Calculate the popup width and height
	 * @param shell the popup shell
	 * @return Point the calulcated size
	 */
	protected Point calculatePopupSize( Shell shell ) {
		// This works on a copy so the stored popupSize keeps its -1 markers for the next opening.
		Point size = new Point( popupSize.x, popupSize.y );

		// Width
		Point smallSize = shell.computeSize( SWT.DEFAULT, SWT.DEFAULT );
		// The limits apply only to computed dimensions. An explicit width or height is used as
		// given, even past MAX_POPUP_WIDTH or MAX_POPUP_HEIGHT.
		if ( size.x == -1 ) {
			size.x = smallSize.x;

			// The width of the popup shell must be at least the width of the custom combo
			Rectangle bounds = getControl().getBounds();
			// Example: preferred width 120 and combo width 200 gives 200. A preferred width of 640
			// gives 500.
			size.x = Math.max( size.x, bounds.width );

			// An initially calculated size greater than the limit size will
			// be set to the limit size
			size.x = Math.min( size.x, MAX_POPUP_WIDTH );
		}

		// Height
		if ( size.y == -1 ) {
			// The height is not tied to the combo. A preferred height of 400 gives 250.
			size.y = Math.min( smallSize.y, MAX_POPUP_HEIGHT );
		}

		return size;
	}
	
	/**
	 * Updates the UI item value according to the specified value
	 * @param value
	 */
	protected void updateUIValue( Object value ) {
		if ( value == null ) {
			customComboComposite.setText( "[Null]" );
			customComboComposite.setImage( null );
		} else if ( labelProvider instanceof ILabelProvider ) {
			ILabelProvider labelProviderCopy = (ILabelProvider)labelProvider;

			// Update the value to the current item
			customComboComposite.setText( labelProviderCopy.getText( value ) );
			customComboComposite.setImage( labelProviderCopy.getImage( value ) );
		} else if ( labelProvider instanceof ITableLabelProvider ) {
			ITableLabelProvider labelProviderCopy = (ITableLabelProvider)labelProvider;
			
			// Only column 0 of a table label provider is shown.
			customComboComposite.setText( labelProviderCopy.getColumnText( value, 0 ) );
			customComboComposite.setImage( labelProviderCopy.getColumnImage( value, 0 ) );
		} else {
			// With no usable label provider the combo stays blank, unlike a null value, which
			// shows "[Null]".
			customComboComposite.setText( "" );
			customComboComposite.setImage( null );
		}
	}
	
	/**
	 * @return ITreeContentProvider the content provider
	 */
	public ITreeContentProvider getContentProvider() {
		return contentProvider;
	}
	
	/**
	 * @return IBaseLabelProvider the label provider
	 */
	public IBaseLabelProvider getLabelProvider() {
		return labelProvider;
	}
	
	/**
	 * @return Object the value used for input
	 */
	public Object getInput() {
		return input;
	}
	
	/**
	 * @return Object the currently selected value
	 */
	public Object getSelectedValue() {
		return selectedValue;
	}
	
	/**
	 * @return ViewerSorter the viewer sorter
	 */
	public ViewerSorter getViewerSorter() {
		return viewerSorter;
	}
	
	/**
	 * @return Point the size of the popup used to display the tree viewer.
	 * A size of -1 indicates that the corresponding dimension
	 * (either x or y) of the popup window is to be automatically
	 * computed.
	 */
	public Point getPopupSize() {
		return popupSize;
	}
	
	/**
	 * @return int the number of levels the viewer is expanded to (by default 2)
	 * @see TreeViewerPopup.expandToLevel()
	 */
	public int getExpandToLevel() {
		return expandToLevel;
	}
	
	/**
	 * @param selectedValue the selected value to be set.
	 * Setting the selected value also updates the displayed value
	 */
	public void setSelectedValue( Object selectedValue ) {
		// This updates the label but fires no selection event. Only a change made through the
		// popup notifies listeners.
		this.selectedValue = selectedValue;
		
		// Update the value to the UI item
		updateUIValue( selectedValue );
	}
	
	/**
	 * @param contentProvider the content provider to be set.
	 */
	public void setContentProvider( ITreeContentProvider contentProvider ) {
		this.contentProvider = contentProvider;
	}
	
	/**
	 * @param labelProvider the label provider to be set.
	 */
	public void setLabelProvider( IBaseLabelProvider labelProvider ) {
		// The displayed text is not refreshed here. The new provider is used at the next
		// setSelectedValue.
		this.labelProvider = labelProvider;
	}
	
	/**
	 * @param input the input to be assigned to the TreeViewer.
	 */
	public void setInput( Object input ) {
		this.input = input;
	}
	
	/**
	 * @param viewerSorter the viewerSorter to be set.
	 */
	public void setViewerSorter( ViewerSorter viewerSorter ) {
		this.viewerSorter = viewerSorter;
	}
	
	/**
	 * @param popupSize the popupSize to be set.
	 * The size of the popup used to display the tree viewer.
	 * A size of -1 indicates that the corresponding dimension
	 * (either x or y) of the popup window is to be automatically
	 * computed.
	 */
	public void setPopupSize( Point popupSize ) {
		// The Point is kept by reference, so later changes to it by the caller apply to the next
		// popup.
		this.popupSize = popupSize;
	}
	
	/**
	 * @param expandToLevel the number of levels to set the viewer to expand to.
	 * By default, 2 levels are expanded.
	 * @see TreeViewerPopup.expandToLevel()
	 */
	public void setExpandToLevel( int expandToLevel ) {
		this.expandToLevel = expandToLevel;
	}
}

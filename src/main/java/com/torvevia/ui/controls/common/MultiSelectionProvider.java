/*
 * Presents several selection providers as one: every provider passed to addSelectionProvider gets
 * the same internal listener, and whichever provider last reported a change becomes the current
 * one. Outside listeners receive each change as a new event whose source is this object.
 * getSelection and setSelection are forwarded to the current provider; before any change has been
 * reported, they return an empty selection or do nothing. dispose detaches the shared listener
 * from every registered provider and drops all references.
 */
package com.torvevia.ui.controls.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * This class routes the calls from ISelectionProvider interface to all controls
 * which are registered through addSelectionProvider
 * 
 */

public class MultiSelectionProvider implements ISelectionProvider {

  /**
   * Outside listeners; the add method skips duplicates, so each listener is notified once per
   * change.
   */
  private List<ISelectionChangedListener> selectionChangedListeners;

  private List<ISelectionProvider> selectionProviders;

  /**
   * Provider that fired most recently; null until the first change event and again after dispose.
   */
  private ISelectionProvider currentSelectionProvider;

  /**
   * One instance is shared by all providers, so the same reference can later be removed from each
   * of them.
   */
  private ISelectionChangedListener selectionChangedListener;

  public MultiSelectionProvider() {
    selectionChangedListeners = new ArrayList<ISelectionChangedListener>();
    selectionProviders = new ArrayList<ISelectionProvider>();
    currentSelectionProvider = null;
    selectionChangedListener = null;

    selectionChangedListener = new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {
        // Recorded before notifying, so a listener that calls getSelection from its callback
        // already reads from the provider that just changed.
        currentSelectionProvider = event.getSelectionProvider();
        for (Iterator iterator = selectionChangedListeners.iterator(); iterator.hasNext();) {
          ISelectionChangedListener selectionChangedListener = (ISelectionChangedListener) iterator
              .next();
          // The source is this object rather than the inner provider, while the selection is
          // passed through unchanged.
          selectionChangedListener.selectionChanged(new SelectionChangedEvent(
              MultiSelectionProvider.this, event.getSelection()));
        }
      }
    };
  }

  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#addSelectionChangedListener(org.eclipse.jface
   *      .viewers.ISelectionChangedListener)
   */

  @Override
  public void addSelectionChangedListener(ISelectionChangedListener listener) {

    if (!selectionChangedListeners.contains(listener)) {
      selectionChangedListeners.add(listener);
    }
  }

  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#removeSelectionChangedListener(org.eclipse.
   *      jface.viewers.ISelectionChangedListener)
   */

  @Override
  public void removeSelectionChangedListener(ISelectionChangedListener listener) {

    if (selectionChangedListeners.contains(listener)) {
      selectionChangedListeners.remove(listener);
    }
  }

  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#getSelection()
   */

  @Override
  public ISelection getSelection() {
    if (currentSelectionProvider != null) {
      return currentSelectionProvider.getSelection();
    }
    return StructuredSelection.EMPTY;
  }

  /**
   * @see org.eclipse.jface.viewers.ISelectionProvider#setSelection(org.eclipse.jface.viewers.ISelection)
   */

  @Override
  public void setSelection(ISelection selection) {
    if (currentSelectionProvider != null) {
      currentSelectionProvider.setSelection(selection);
    }

  }

  /**
   * There is no duplicate check here: each call adds one list entry, and each
   * removeSelectionProvider call removes one.
   */
  public void addSelectionProvider(ISelectionProvider selectionProvider) {
    selectionProviders.add(selectionProvider);
    selectionProvider.addSelectionChangedListener(selectionChangedListener);
  }

  public void removeSelectionProvider(ISelectionProvider selectionProvider) {
    // currentSelectionProvider is not cleared, so getSelection keeps forwarding to this provider
    // until another one fires.
    selectionProvider.removeSelectionChangedListener(selectionChangedListener);
    selectionProviders.remove(selectionProvider);
  }

  /**
   * Dispose all listener and reference we have taken over
   * 
   */
  public void dispose() {

    selectionChangedListeners.clear();

    // Uses the same shared listener instance that addSelectionProvider registered.
    for (ISelectionProvider sp : selectionProviders) {
      sp.removeSelectionChangedListener(selectionChangedListener);
    }
    selectionProviders.clear();

    currentSelectionProvider = null;
  }

}

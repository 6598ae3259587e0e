/*
 * Shows a read-only combo of filter elements, followed by the controls of whichever element is
 * chosen; choosing another element hides the old controls and shows the new ones. Each element's
 * controls are built lazily the first time they are shown. They share one key listener, so key
 * presses inside the filter are reported with this filter as the item. Hidden controls are
 * excluded from the horizontal RowLayout, so only the chosen element takes space. The combo
 * selection is what getCurrentFilterElement reports. copyTo clones every element and keeps the
 * same choice selected.
 */
package com.torvevia.ui.controls.basic.qp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 
 * A filter containing several filter elements
 * 
 */
public class GenericFilter extends AbstractFilter
{
   /**
    * Viewer over a read-only combo; its selection decides which element's controls are visible.
    */
   private ComboViewer comboViewerFilterElements = null;

   /**
    * Holds the caller's list itself, not a copy; the content provider reads it whenever the combo
    * is refreshed.
    */
   private List<IGenericFilterElement> filterElements = null;

   /**
    * Element whose controls are currently shown; it is updated after each combo selection change,
    * so it names the element to hide on the next change.
    */
   private IGenericFilterElement currentFilterElement = null;

   /**
    * Attached to the combo and to every element control, so a key press anywhere in the filter is
    * reported with this filter as the source item.
    */
   private Listener keyListener = null;

   /**
    * 
    * @param pParent
    *           the parent
    */
   public GenericFilter(Composite pParent, List<IGenericFilterElement> pFilterElements, IGenericFilterElement pCurrentFilterElement)
   {
      super(pParent, SWT.NONE);

      // A null or empty list is rejected because the first element is the fallback selection, and
      // the combo must always have an element to show. The refused filter is disposed first, which
      // takes it out of its parent again.
      if (pFilterElements == null || pFilterElements.size() == 0)
      {
         dispose();
         throw new IllegalArgumentException("You must provide a non null non empty list of filter elements");
      }

      filterElements = pFilterElements;

      // A null current element falls back to the first element in the list.
      if (pCurrentFilterElement == null)
      {
         pCurrentFilterElement = pFilterElements.get(0);
      }

      currentFilterElement = pCurrentFilterElement;

      comboViewerFilterElements = new ComboViewer(this, SWT.BORDER | SWT.READ_ONLY);

      comboViewerFilterElements.setContentProvider(new IStructuredContentProvider()
      {
         public Object[] getElements(Object inputElement)
         {
            // Ignores the input object and always lists the elements held in filterElements.
            return filterElements.toArray();
         }

         public void dispose()
         {
         }

         public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
         {
         }
      });

      comboViewerFilterElements.setLabelProvider(new LabelProvider()
      {
         public String getText(Object element)
         {
            if (element instanceof IGenericFilterElement)
            {
               return ((IGenericFilterElement) element).getName();
            }
            // Anything that is not a filter element gets an empty label.
            return "";
         }

      });

      keyListener = new Listener()
      {
         public void handleEvent(Event event)
         {
            fireItemKeyDown(GenericFilter.this, event);
         }
      };

      comboViewerFilterElements.getCombo().addListener(SWT.KeyDown, keyListener);

      // Lays everything out in one row without wrapping, the combo first and then the chosen
      // element's controls; fill gives every control the row's height.
      RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
      rowLayout.marginLeft = 0;
      rowLayout.spacing = 4;
      rowLayout.marginRight = 5;
      rowLayout.marginTop = 4;
      rowLayout.marginBottom = 4;
      rowLayout.marginWidth = 0;
      rowLayout.wrap = false;
      rowLayout.fill = true;
      this.setLayout(rowLayout);

      // Registered before the initial setSelection below. JFace fires this listener on
      // setSelection, so the starting element's controls are created and shown during
      // construction.
      comboViewerFilterElements.addSelectionChangedListener(new ISelectionChangedListener()
      {
         public void selectionChanged(SelectionChangedEvent event)
         {
            updateCurrentFilterElement(getCurrentFilterElement());
         }
      });

      comboViewerFilterElements.setInput(pFilterElements);
      comboViewerFilterElements.setSelection(new StructuredSelection(currentFilterElement));
   }

   /**
    * Hides the previous element's controls, then shows the new one's (building them on first use),
    * then lays out again. Reselecting the same element hides it and shows it again, so it ends
    * visible.
    */
   protected void updateCurrentFilterElement(IGenericFilterElement pFilterElement)
   {
      if (currentFilterElement != null)
      {
         setFilterElementVisibility(currentFilterElement, false);
      }
      currentFilterElement = pFilterElement;
      setFilterElementVisibility(currentFilterElement, true);
      layoutAll();
   }

   /**
    * Hidden controls are also excluded from the RowLayout, so they take no space in the row.
    * Layout data of any other type is replaced by a default RowData, because only RowData carries
    * the exclude flag this method sets.
    */
   protected void setFilterElementVisibility(IGenericFilterElement pFilterElement, boolean pVisible)
   {
      createFilterElementControls(pFilterElement);

      for (Control control : pFilterElement.getControls())
      {
         if (!(control.getLayoutData() instanceof RowData))
         {
            control.setLayoutData(new RowData());
         }

         control.setVisible(pVisible);
         ((RowData) control.getLayoutData()).exclude = pVisible ? false : true;
      }
   }

   /**
    * A null control array marks an element whose controls were never built. They are built once
    * with this filter as parent, wired to the shared key listener, and start hidden until the
    * caller sets their visibility.
    */
   protected void createFilterElementControls(IGenericFilterElement pFilterElement)
   {
      if (pFilterElement.getControls() == null)
      {
         pFilterElement.createControls(this);
         for (Control control : pFilterElement.getControls())
         {
            control.addListener(SWT.KeyDown, keyListener);
            control.setVisible(false);
         }
      }
   }

   @Override
   public boolean setFocus()
   {
      // Focus goes to the combo, the one control that is always present.
      return comboViewerFilterElements.getCombo().forceFocus();
   }

   @Override
   public GenericFilter copyTo(AbstractItem pParent)
   {
      // Each element is cloned in order. An identity comparison finds the clone of the current
      // element so the copy opens on the same choice; if nothing matches, the constructor falls
      // back to the first clone.
      List<IGenericFilterElement> genericFilterElements = new ArrayList<IGenericFilterElement>();
      IGenericFilterElement currentGenericFilterElement = null;

      for (IGenericFilterElement filterElement : filterElements)
      {
         IGenericFilterElement cloned = filterElement.clone();
         genericFilterElements.add(cloned);
         if (filterElement == currentFilterElement)
         {
            currentGenericFilterElement = cloned;
         }
      }

      GenericFilter result = new GenericFilter(pParent, genericFilterElements, currentGenericFilterElement);

      result.setText(getText());
      result.setImage(getImage());
      result.setData(getData());

      return result;
   }

   public IGenericFilterElement getCurrentFilterElement()
   {
      // Read from the combo rather than the field, so it already gives the new choice while the
      // selection listener runs; returns null unless exactly one element is selected.
      IStructuredSelection selection = (IStructuredSelection) comboViewerFilterElements.getSelection();
      if (selection.size() == 1 && selection.getFirstElement() instanceof IGenericFilterElement)
      {
         return (IGenericFilterElement) selection.getFirstElement();
      }

      return null;
   }

}

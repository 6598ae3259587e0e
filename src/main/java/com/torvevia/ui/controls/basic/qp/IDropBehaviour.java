/*
 * Lets a container decide whether a structured selection may be dropped at a target position, as a
 * copy or a move, and then apply the drop.
 */
package com.torvevia.ui.controls.basic.qp;

import org.eclipse.jface.viewers.IStructuredSelection;

public interface IDropBehaviour
{
   boolean canDropSelection(IStructuredSelection pSelection, AbstractItem pContainer, int pTargetPosition, boolean pCopy);

   void selectionDropped(IStructuredSelection pSelection, AbstractItem pContainer, int pTargetPosition, boolean pCopy);

   /**
    * Fallback behaviour that refuses every drop and does nothing if a drop is still reported.
    */
   class DefaultDropBehaviour implements IDropBehaviour
   {
      public boolean canDropSelection(IStructuredSelection pSelection, AbstractItem pContainer, int pTargetPosition, boolean pCopy)
      {
         return false;
      }

      public void selectionDropped(IStructuredSelection pSelection, AbstractItem pContainer, int pTargetPosition, boolean pCopy)
      {
      }
   }
}

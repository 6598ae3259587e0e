/*
 * One choice of a generic filter, with a combo name, lazily built controls (null until created), a
 * value and a clone for copying.
 */
package com.torvevia.ui.controls.basic.qp;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IGenericFilterElement
{
   String getID();

   String getName();

   void createControls(Composite pComposite);

   Control[] getControls();

   Object getValue();

   void setValue(Object pValue);

   IGenericFilterElement clone();
}

/*
 * Callbacks that MouseDownHelper invokes when a mouse press lands inside or outside a registered
 * composite.
 */
package com.torvevia.ui.controls.common;

import org.eclipse.swt.widgets.Composite;

/**
 * Listener interface for MouseDownHelper
 * 
 */
public interface MouseHelperListener {
	void areaActivated(Composite composite, int x, int y);

	void areaDeactivated(Composite composite);
}

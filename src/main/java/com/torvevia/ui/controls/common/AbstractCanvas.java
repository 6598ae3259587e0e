package com.torvevia.ui.controls.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Base class of the self-drawn controls. One listener dispatches the SWT events to the
 * protected on... methods, which do nothing here, and the control is told when the colour
 * scheme changes.
 */
public abstract class AbstractCanvas extends Canvas {

    /**
     * The process-wide colour scheme.
     */
    protected static final ColorScheme scheme = ColorScheme.getCurrent();

    private static final int[] EVENTS = { SWT.Paint, SWT.MouseDown, SWT.MouseUp, SWT.MouseMove,
            SWT.MouseDoubleClick, SWT.MouseExit, SWT.FocusIn, SWT.FocusOut, SWT.Traverse,
            SWT.KeyDown, SWT.KeyUp, SWT.Resize, SWT.Dispose };

    private final ColorSchemeChangedListener schemeListener = new ColorSchemeChangedListener() {
        public void colorSchemeChanged(ColorScheme changed) {
            if (!isDisposed()) {
                onColorSchemeChanged(changed);
            }
        }
    };

    /**
     * Creates the control.
     * @param parent the parent composite
     * @param style the SWT style, passed on to the canvas
     */
    public AbstractCanvas(Composite parent, int style) {
        super(parent, style);
        Listener listener = new Listener() {
            public void handleEvent(Event event) {
                dispatch(event);
            }
        };
        for (int type : EVENTS) {
            addListener(type, listener);
        }
        scheme.addColorSchemeChangedListener(schemeListener);
    }

    private void dispatch(Event event) {
        switch (event.type) {
        case SWT.Paint: onPaint(event); break;
        case SWT.MouseDown: onMouseDown(event); break;
        case SWT.MouseUp: onMouseUp(event); break;
        case SWT.MouseMove: onMouseMove(event); break;
        case SWT.MouseDoubleClick: onMouseDoubleClick(event); break;
        case SWT.MouseExit: onMouseExit(event); break;
        case SWT.FocusIn: onFocusIn(event); break;
        case SWT.FocusOut: onFocusOut(event); break;
        case SWT.Traverse: onTraverse(event); break;
        case SWT.KeyDown: onKeyDown(event); break;
        case SWT.KeyUp: onKeyUp(event); break;
        case SWT.Resize: onResize(event); break;
        case SWT.Dispose:
            scheme.removeColorSchemeChangedListener(schemeListener);
            onDispose();
            break;
        default: break;
        }
    }

    protected void onPaint(Event event) {
    }

    protected void onMouseDown(Event event) {
    }

    protected void onMouseUp(Event event) {
    }

    protected void onMouseMove(Event event) {
    }

    protected void onMouseDoubleClick(Event event) {
    }

    protected void onMouseExit(Event event) {
    }

    protected void onFocusIn(Event event) {
    }

    protected void onFocusOut(Event event) {
    }

    protected void onTraverse(Event event) {
    }

    protected void onKeyDown(Event event) {
    }

    protected void onKeyUp(Event event) {
    }

    protected void onResize(Event event) {
    }

    /**
     * Called when the colour scheme changes; repaints the control.
     * @param scheme the new scheme
     */
    protected void onColorSchemeChanged(ColorScheme scheme) {
        redraw();
    }

    /**
     * Called once when the control is disposed.
     */
    protected void onDispose() {
    }
}

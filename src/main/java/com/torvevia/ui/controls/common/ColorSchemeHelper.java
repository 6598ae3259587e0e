package com.torvevia.ui.controls.common;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * This helper class exposes some features related to colors schemes
 */
public class ColorSchemeHelper {

    /**
     * Draws the gripper dot used by split gripper bars and pane gripper bars.
     * @param gc gc used for the drawing
     * @param scheme current color scheme of the application
     * @param isSplit <code>true</code> for a dot two pixels wide and three high,
     * otherwise three wide and two high
     * @param x upper x coordinate of the dot
     * @param y upper y coordinate of the dot
     */
    public static void drawGripperDot(GC gc, ColorScheme scheme, boolean isSplit, int x, int y){
        // The scheme's Colors must not be disposed, since SWT rejects a null foreground. White
        // lights the top-left edge and primaryArea5 shades the bottom-right, with primaryArea1 in
        // the remaining corner.
        if (isSplit){
            gc.setForeground(scheme.primaryArea5Color);
            gc.drawPoint(x+1, y+1);
            gc.drawPoint(x+1, y+2);
            gc.drawPoint(x, y+2);
            gc.setForeground(Colors.White);
            gc.drawPoint(x, y);
            gc.drawPoint(x, y+1);
            gc.setForeground(scheme.primaryArea1Color);
            gc.drawPoint(x+1, y);
        }
        else{
            // White runs along the top-left and primaryArea1 sits below it. primaryArea5 fills the
            // right column and the bottom-middle pixel.
            gc.setForeground(Colors.White);
            gc.drawPoint(x, y);
            gc.drawPoint(x+1, y);
            gc.setForeground(scheme.primaryArea1Color);
            gc.drawPoint(x, y+1);
            gc.setForeground(scheme.primaryArea5Color);
            gc.drawPoint(x+2, y);
            gc.drawPoint(x+1, y+1);
            gc.drawPoint(x+2, y+1);
        }
    }

    /**
     * Draws a split gripper bar at the center of the given space.
     * @param gc gc used for the drawing
     * @param scheme scheme current color scheme of the application
     * @param isVertical <code>true</code> for a vertical gripper bar
     * @param length length of the gripper bar
     * @param space space for the full bar including borders
     */
    public static void drawSplitGripperBar(GC gc, ColorScheme scheme, boolean isVertical, int length, Rectangle space) {
        
        // Vertical split bars use two-wide dots and horizontal ones three-wide dots, stepped 7
        // pixels apart, so the bar spans 7*length-4. For example, length 3 in a 40-pixel-high
        // space starts at offset (40-17)/2 = 11. A space smaller than the bar gives a negative
        // offset and the drawing spills outside it.
        if (isVertical) {
            int x = space.x + (space.width - 2) / 2;
            int y = space.y + (space.height - 7 * length + 4) / 2;
            for (int i = 0; i < length; i++) {
                ColorSchemeHelper.drawGripperDot(gc, scheme, isVertical, x, y + 7 * i);                
            }
        } else {
            int x = space.x + (space.width - 7 * length + 4) / 2;
            int y = space.y + (space.height - 2) / 2;
            for (int i = 0; i < length; i++) {
                ColorSchemeHelper.drawGripperDot(gc, scheme, isVertical, x + 7 * i, y);                
            }
        }
    }

    /**
     * Draws a pane gripper bar at the center of the given space.
     * @param gc gc used for the drawing
     * @param scheme scheme current color scheme of the application
     * @param isVertical <code>true</code> for a vertical gripper bar
     * @param length length of the gripper bar
     * @param space space for the full bar including borders
     */
    public static void drawPaneGripperBar(GC gc, ColorScheme scheme, boolean isVertical, int length, Rectangle space) {
        
        // Both orientations use three-wide, two-high dots stepped 4 pixels apart. Vertically the
        // bar spans 4*length-2; for example, length 5 in a height of 30 starts at offset 6. A
        // length of 0 or less draws nothing.
        if (isVertical) {
            int x = space.x + (space.width - 4) / 2;
            int y = space.y + (space.height - 4 * length + 2) / 2;
            for (int i = 0; i < length; i++) {
                ColorSchemeHelper.drawGripperDot(gc, scheme, !isVertical, x, y + 4 * i);                
            }
        } else {
            int x = space.x + (space.width - 4 * length + 2) / 2;
            int y = space.y + (space.height - 2) / 2;
            for (int i = 0; i < length; i++) {
                ColorSchemeHelper.drawGripperDot(gc, scheme, isVertical, x + 4 * i, y);                
            }
        }
    }
}

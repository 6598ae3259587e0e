/*
 * Tests the collapsible panels. Panel and EditorPanel must place their children inside the header,
 * the side borders and the footer. A mouse down on the right image toggles collapse, which hides
 * the children and shrinks the panel to header plus footer. A second test collapses a panel and
 * then passes null to setExpandedImage, expecting the panel to expand. PanelHeader is checked by
 * printing it into an image and reading one pixel's colour, then by sending clicks and recording
 * the listener calls.
 */
package com.torvevia.ui.controls.composites.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

public class PanelTest extends SwtTestCase {

    /** J39: a panel's children sit inside its header and borders; the right image collapses it. */
    @Test
    public void childrenInsideBodyAndCollapse() {
        shell.setLayout(new RowLayout(SWT.VERTICAL));
        // The same checks run on both panel kinds through their shared AbstractPanel base.
        for (AbstractPanel panel : new AbstractPanel[] { new Panel(shell, SWT.NONE), new EditorPanel(shell, SWT.NONE) }) {
            panel.setText("Title");
            panel.setLayout(new FillLayout());
            Label child = new Label(panel, SWT.NONE);
            child.setText("content");
            // layout(true, true) lays out every descendant, so the panel's FillLayout has sized
            // the label before its bounds are read.
            shell.layout(true, true);
            flush();

            // The original bounds are kept so the height after re-expanding can be compared with
            // them.
            Rectangle size = panel.getBounds();
            Rectangle bounds = child.getBounds();
            // Child bounds are relative to the panel, so x equals the left border width and y
            // equals the header height.
            assertEquals(panel.getLeftBorderWidth(), bounds.x);
            assertEquals(panel.getHeaderHeight(), bounds.y);
            assertEquals(size.width - panel.getRightBorderWidth(), bounds.x + bounds.width);
            assertEquals(size.height - panel.getFooterHeight(), bounds.y + bounds.height);

            Rectangle image = panel.getRightImageRectangle();
            // Clicks the centre of the right image rectangle. The rectangle is fetched again
            // before the second click, because collapsing changes the panel's size.
            send(panel, SWT.MouseDown, image.x + image.width / 2, image.y + image.height / 2);
            flush();
            assertTrue(panel.isCollapsed());
            assertFalse(child.isVisible());
            // Once collapsed, the panel is only as tall as its header plus its footer.
            assertEquals(panel.getHeaderHeight() + panel.getFooterHeight(), panel.getSize().y);

            image = panel.getRightImageRectangle();
            send(panel, SWT.MouseDown, image.x + image.width / 2, image.y + image.height / 2);
            flush();
            assertFalse(panel.isCollapsed());
            assertTrue(child.isVisible());
            assertEquals(size.height, panel.getSize().y);
        }
    }

    /** A collapsed panel whose collapsing is then forbidden expands, since no click can do it. */
    @Test
    public void forbiddingCollapseExpandsACollapsedPanel() {
        Panel panel = new Panel(shell, SWT.NONE);
        panel.setBounds(0, 0, 200, 100);
        Label child = new Label(panel, SWT.NONE);
        Rectangle image = panel.getRightImageRectangle();
        send(panel, SWT.MouseDown, image.x + image.width / 2, image.y + image.height / 2);
        assertTrue(panel.isCollapsed());
        // Passing null for the expanded image forbids collapsing here. The panel must expand at
        // once and show its child again.
        panel.setExpandedImage(null);
        assertFalse(panel.isCollapsed());
        // getVisible reads the child's own visibility flag, whatever its ancestors' state.
        assertTrue(child.getVisible());
    }

    /** PanelHeader: setBorderColor recolours the rounded border; clicks reach the listeners. */
    @Test
    public void headerBorderColorAndEvents() {
        PanelHeader header = new PanelHeader(shell);
        header.setText("Header");
        header.setBounds(0, 0, 200, 30);
        header.setBorderColor(new RGB(255, 0, 0));
        flush();

        // The header is printed into an off-screen 200x30 image so the drawn colours can be read
        // back as ImageData. The image is disposed once the data has been taken out.
        Image image = new Image(display, 200, 30);
        GC gc = new GC(image);
        header.print(gc);
        gc.dispose();
        ImageData data = image.getImageData();
        image.dispose();
        // The top of the rounded border runs along the first row inside the outer border.
        assertEquals(new RGB(255, 0, 0), data.palette.getRGB(data.getPixel(100, 1)));

        List<String> events = new ArrayList<>();
        header.addPanelHeaderListener(new PanelListener.PanelHeaderAdapter() {
            public void headerClicked(Object source) { events.add("clicked"); }
            public void headerDoubleClicked(Object source) { events.add("double"); }
        });
        // A mouse down counts as a click and a double click as a double click, and they are
        // recorded in that order.
        send(header, SWT.MouseDown, 100, 15);
        send(header, SWT.MouseDoubleClick, 100, 15);
        assertEquals(List.of("clicked", "double"), events);
    }
}

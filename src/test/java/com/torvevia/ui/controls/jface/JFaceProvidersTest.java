/*
 * Runs EnumContentProvider, MetaLabelProvider and OverlayLabelProviderDecorator inside real JFace
 * viewers on the shared test shell. The tests check three things: an enum class or constant as
 * input yields all its constants, and other input yields none; chained label providers fall
 * through to later ones when an earlier one returns null; only elements with overlay info get a
 * new image, and equal elements share it.
 */
package com.torvevia.ui.controls.jface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.common.Enums;

public class JFaceProvidersTest extends SwtTestCase {

    @Test
    public void enumConstantsShownThroughChainedLabels() {
        ComboViewer viewer = new ComboViewer(shell, SWT.READ_ONLY);
        viewer.setContentProvider(new EnumContentProvider());
        // The first provider returns null for every constant but TOP, so the test expects the
        // plain LabelProvider after it to supply toString for the rest.
        MetaLabelProvider labels = new MetaLabelProvider();
        labels.addLabelProvider(new LabelProvider() {
            public String getText(Object element) {
                return element == Enums.Placement.TOP ? "Top edge" : null;
            }
        });
        labels.addLabelProvider(new LabelProvider());
        viewer.setLabelProvider(labels);
        viewer.setInput(Enums.Placement.class);

        String[] items = viewer.getCombo().getItems();
        assertEquals(Enums.Placement.values().length, items.length);
        // The items are expected in ordinal order, so each constant's ordinal indexes its label.
        assertEquals("Top edge", items[Enums.Placement.TOP.ordinal()]);
        assertEquals(Enums.Placement.LEFT.toString(), items[Enums.Placement.LEFT.ordinal()]);
        assertEquals(0, new EnumContentProvider().getElements("not an enum").length);
    }

    /**
     * Because FIRST has a body, FIRST.getClass() is an anonymous subclass and not Step itself, and
     * the provider must still list both constants.
     */
    private enum Step {
        FIRST {
        },
        SECOND
    }

    @Test
    public void enumConstantWithABodyListsItsConstants() {
        assertEquals(2, new EnumContentProvider().getElements(Step.FIRST).length);
    }

    @Test
    public void viewerImagesGetTheirOverlay() {
        // A 24-bit direct palette with an all-zero alpha array gives a fully transparent 16x16
        // base image.
        ImageData transparent = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
        transparent.alphaData = new byte[16 * 16];
        final Image base = new Image(display, transparent);
        // Only "bad" gets an ERROR overlay in the bottom-right corner. Every other element returns
        // null and keeps the base image.
        OverlayLabelProviderDecorator decorator = new OverlayLabelProviderDecorator(new TableLabels(base)) {
            public OverlayInfo getOverlayInfo(Object element) {
                return "bad".equals(element) ? new OverlayInfo(OverlayLabelProviderDecorator.OverlayType.ERROR,
                        Enums.Corner.BOTTOMRIGHT) : null;
            }
        };
        TableViewer viewer = new TableViewer(shell);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(decorator);
        viewer.setInput(new String[] { "good", "bad", "bad" });

        // "good" has no overlay, so the very same base instance is shown.
        assertSame(base, viewer.getTable().getItem(0).getImage());
        Image decorated = viewer.getTable().getItem(1).getImage();
        assertNotSame(base, decorated);
        // The decorated image keeps the base image's 16x16 size.
        assertEquals(new org.eclipse.swt.graphics.Rectangle(0, 0, 16, 16), decorated.getBounds());
        // The second "bad" gets the same instance, so the decorator is expected to reuse the
        // composite image for equal elements.
        assertSame(decorated, viewer.getTable().getItem(2).getImage());
        viewer.getTable().dispose();
        base.dispose();
    }

    /**
     * Returns one image for every element and column, and uses toString as the text.
     */
    private static class TableLabels extends LabelProvider implements ITableLabelProvider {
        private final Image image;

        TableLabels(Image image) {
            this.image = image;
        }

        public Image getColumnImage(Object element, int columnIndex) {
            return image;
        }

        public String getColumnText(Object element, int columnIndex) {
            return element.toString();
        }
    }
}

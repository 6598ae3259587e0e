/*
 * Checks that tree, table and combo viewer tooltips ask an ITooltipProvider about the hovered
 * element and column and show its header. It also checks that balloon and plain tooltip shells lay
 * out their content. The shared provider answers every call with the header "About <element> in
 * <column>", so each header names exactly what was asked. hoverSecondRow fills a list and hovers
 * its second row, and headerOf reads the header label of the visible tooltip.
 */
package com.torvevia.ui.controls.basic.tooltips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvevia.ui.controls.SwtTestCase;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class TooltipsTest extends SwtTestCase {

    private final ITooltipProvider provider = (element, column) -> new TooltipDescriptor(
            "About " + element + " in " + column, "Details");

    /**
     * Fails unless the shell is visible; the header is expected as the shell's first child, a
     * CLabel.
     */
    private static String headerOf(TooltipShell tooltip) {
        assertTrue(tooltip.isVisible());
        return ((CLabel) tooltip.getShell().getChildren()[0]).getText();
    }

    /** Fills a tree or table with the rows "x" and "y", named in their data, and hovers "y". */
    private static void hoverSecondRow(Composite list) {
        list.setBounds(0, 0, 200, 100);
        for (String name : new String[] { "x", "y" }) {
            // The same code fills either a Tree or a Table; any other Composite would fail the
            // Table cast.
            Item item = list instanceof Tree ? new TreeItem((Tree) list, SWT.NONE)
                    : new TableItem((Table) list, SWT.NONE);
            item.setText(name);
            item.setData(name);
        }
        flush();
        Rectangle cell = list instanceof Tree ? ((Tree) list).getItem(1).getBounds()
                : ((Table) list).getItem(1).getBounds();
        // Hovers 2 pixels into the second row, at its vertical middle.
        send(list, SWT.MouseHover, cell.x + 2, cell.y + cell.height / 2);
    }

    @Test
    public void viewerTooltipsShowTheProvidersDescriptor() {
        Tree tree = new Tree(shell, SWT.NONE);
        TreeTooltip treeTooltip = new TreeTooltip(tree, provider);
        hoverSecondRow(tree);
        TooltipShell shown = treeTooltip.toolTipShell;
        assertEquals("About y in 0", headerOf(shown));
        // A press anywhere in the tree disposes the tooltip shell that was shown.
        send(tree, SWT.MouseDown, 0, 0);
        assertTrue(shown.isDisposed());

        ComboViewer comboViewer = new ComboViewer(shell);
        comboViewer.setContentProvider(ArrayContentProvider.getInstance());
        comboViewer.setInput(new String[] { "p", "q" });
        comboViewer.setSelection(new StructuredSelection("q"));
        ComboViewerTooltip comboTooltip = new ComboViewerTooltip(comboViewer, provider);
        // The hover is answered for the selected element q, and the column is reported as 0.
        send(comboViewer.getCombo(), SWT.MouseHover, 5, 5);
        assertEquals("About q in 0", headerOf(comboTooltip.toolTipShell));

        BalloonTooltipShell balloon = new BalloonTooltipShell(shell, BalloonShell.AnchorLocation.BOTTOM_LEFT,
                new TooltipDescriptor("Header", "Content"));
        Point size = balloon.getPreferredSize();
        balloon.setBounds(10, 10, size.x, size.y);
        Rectangle content = balloon.getShell().getChildren()[1].getBounds();
        // The content, the balloon's second child, must end at least 12 pixels above the balloon's
        // bottom edge.
        assertTrue(content.y + content.height <= size.y - 12);
    }

    @Test
    public void tableWithoutColumnsAsksTheProvider() {
        // A table without columns still reports column 0.
        TableTooltip tooltip = new TableTooltip(new Table(shell, SWT.NONE), provider);
        hoverSecondRow(tooltip.getTable());
        assertEquals("About y in 0", headerOf(tooltip.toolTipShell));
    }

    @Test
    public void aProviderSetLaterIsAsked() {
        TableTooltip tableTooltip = new TableTooltip(new Table(shell, SWT.NONE), (element, column) -> null);
        // The provider that returns null is replaced, so the tooltip shows the new provider's
        // descriptor.
        tableTooltip.setTooltipProvider(provider);
        hoverSecondRow(tableTooltip.getTable());
        assertEquals("About y in 0", headerOf(tableTooltip.toolTipShell));

        TreeTooltip treeTooltip = new TreeTooltip(new Tree(shell, SWT.NONE), (element, column) -> null);
        treeTooltip.setTooltipProvider(provider);
        hoverSecondRow(treeTooltip.getTree());
        assertEquals("About y in 0", headerOf(treeTooltip.toolTipShell));
    }

    @Test
    public void footerWithoutHeaderLeavesContentAboveTheFooter() {
        // The header is null and a footer is set; the second child is expected to be the content
        // and the third the separator.
        TooltipDescriptor descriptor = new TooltipDescriptor(null, "Content");
        descriptor.setFooterText("Footer");
        TooltipShell tooltip = new TooltipShell(shell, descriptor);
        BalloonTooltipShell balloon = new BalloonTooltipShell(shell, BalloonShell.AnchorLocation.BOTTOM_LEFT,
                descriptor);
        for (Shell each : new Shell[] { tooltip.getShell(), balloon.getShell() }) {
            Point size = each.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            each.setBounds(10, 10, size.x, size.y);
            Rectangle content = each.getChildren()[1].getBounds();
            Rectangle separator = each.getChildren()[2].getBounds();
            assertTrue(content.y + content.height <= separator.y);
            // Content must start within 4 pixels of the top, taking no room for the absent header,
            // and it must end at or above the separator.
            assertTrue(content.y <= 4);
        }
    }
}

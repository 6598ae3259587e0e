/*
 * Tests the viewer composites that pair a JFace viewer with toolbars and a filter or search bar:
 * TableViewerComposite, TreeViewerComposite and CheckboxTableViewerComposite. Toolbar buttons are
 * found by tooltip and pressed through press, which flips a check item's selection before sending
 * the Selection event, as a click would. The tests cover pattern filtering of table rows, tree
 * expand, collapse and search, the bar state when its toggle is hidden or rebuilt, toolbar fit,
 * check toggling and disabling. tree builds a two-level tree whose root "fruit" has the FRUITS as
 * children.
 */
package com.torvevia.ui.controls.composites.viewers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.texts.FilterText;

public class ViewerCompositesTest extends SwtTestCase {

    /**
     * Shared input for the tests. "apple" and "avocado" start with a, and "banana" contains "an",
     * which the filter asserts rely on.
     */
    private static final String[] FRUITS = { "apple", "banana", "avocado" };

    @Test
    public void tableFiltersRowsByTheBarText() {
        TableViewerComposite composite = new TableViewerComposite(shell, SWT.NONE);
        composite.setContentProvider(ArrayContentProvider.getInstance());
        composite.setLabelProvider(new LabelProvider());
        composite.setInput(FRUITS);
        // The contributor puts items on the main toolbar, so its item 0 is the one added here.
        composite.setToolbarContributor(toolbar -> new ToolItem(toolbar, SWT.PUSH).setText("Mine"));
        assertEquals("Mine", composite.getMainToolbar().getItem(0).getText());

        press(composite.getTableToolbar(), "Show/Hide Filter Bar");
        assertTrue(composite.isVisibleFilterBar());
        // As the asserts show, matching ignores case and is anchored at the start: "A" keeps apple
        // and avocado but not banana, while a leading * lets "*an" match inside banana.
        composite.setSearchString("A");
        assertEquals("[apple, avocado]", rows(composite.getTable()));
        composite.setSearchString("*an");
        assertEquals("[banana]", rows(composite.getTable()));
        // Hiding the bar drops its filter, so all 3 rows come back.
        composite.setVisibleFilterBar(false);
        assertEquals(3, composite.getTable().getItemCount());
    }

    @Test
    public void hiddenFilterToggleKeepsTheBarState() {
        TableViewerComposite table = new TableViewerComposite(shell, SWT.NONE);
        table.setVisibleFilterBar(true);
        // The bar is shown first and the filter toggle is hidden afterwards. The bar must stay
        // shown and still respond to setVisibleFilterBar.
        table.setTableActionsVisibility(true, false);
        assertTrue(table.isVisibleFilterBar());
        table.setVisibleFilterBar(false);
        assertFalse(table.isVisibleFilterBar());

        TreeViewerComposite tree = tree();
        tree.setTreeActionsVisibility(true, false, true, true);
        tree.setVisibleFilterBar(true);
        // The filter keeps elements that start with the text, plus the root "fruit" itself, so the
        // root never disappears and its children can still be matched.
        tree.setFilter((parent, element, text) -> element.toString().startsWith(text) || element.equals("fruit"));
        tree.setSearchString("b");
        // refresh applies the search, and expandAll creates the child items so they can be
        // counted.
        tree.refresh();
        tree.getTreeViewer().expandAll();
        assertEquals(1, tree.getTree().getItem(0).getItemCount());
    }

    @Test
    public void treeExpandsCollapsesAndSearches() {
        TreeViewerComposite tree = tree();
        // Expanding and collapsing are checked on the root item "fruit".
        press(tree.getTreeToolbar(), "Expand All");
        assertTrue(tree.getTree().getItem(0).getExpanded());
        press(tree.getTreeToolbar(), "Collapse All");
        assertFalse(tree.getTree().getItem(0).getExpanded());

        tree.setFilter((parent, element, text) -> element.toString().startsWith(text) || element.equals("fruit"));
        press(tree.getTreeToolbar(), "Show/Hide Search Bar");
        tree.setSearchString("b");
        // expandAll creates the child items, so the only one left, banana, can be read.
        tree.getTreeViewer().expandAll();
        assertEquals("banana", tree.getTree().getItem(0).getItem(0).getText());
        assertEquals(1, tree.getTree().getItem(0).getItemCount());
    }

    @Test
    public void actionsShownLaterFitTheirToolbar() {
        TableViewerComposite table = new TableViewerComposite(shell, SWT.NONE);
        TreeViewerComposite tree = tree();
        // Bounds are set before the actions are shown, so the toolbars must lay out again to fit
        // the added items. The last item's right edge must not pass the toolbar's width.
        table.setBounds(0, 0, 400, 150);
        tree.setBounds(0, 150, 400, 150);
        table.setTableActionsVisibility(true, true);
        tree.setTreeActionsVisibility(true, true, true, true);
        for (ToolBar toolbar : new ToolBar[] { table.getTableToolbar(), tree.getTreeToolbar() }) {
            ToolItem last = toolbar.getItem(toolbar.getItemCount() - 1);
            assertTrue(last.getBounds().x + last.getBounds().width <= toolbar.getSize().x);
        }
    }

    @Test
    public void checkboxTableTogglesChecksAndKeepsCheckedRowsWhenFiltering() {
        CheckboxTableViewerComposite composite = new CheckboxTableViewerComposite(shell, SWT.NONE);
        composite.setContentProvider(ArrayContentProvider.getInstance());
        composite.setLabelProvider(new LabelProvider());
        composite.setInput(FRUITS);
        ToolBar toolbar = null;
        FilterText filter = null;
        // The toolbar and the filter text are found among the composite's direct children by type.
        for (Control child : composite.getChildren()) {
            if (child instanceof ToolBar) {
                toolbar = (ToolBar) child;
            } else if (child instanceof FilterText) {
                filter = (FilterText) child;
            }
        }
        press(toolbar, "Toggle Check");
        press(toolbar, "Toggle Check");
        Table table = composite.getTable();
        assertTrue(table.getItem(0).getChecked() && table.getItem(2).getChecked());
        press(toolbar, "Toggle Check");
        assertFalse(table.getItem(0).getChecked());
        // banana is checked by hand, so filtering on "av" still lists it next to avocado, because
        // checked rows stay visible.
        table.getItem(1).setChecked(true);
        filter.setText("av");
        assertEquals("[banana, avocado]", rows(table));
    }

    @Test
    public void filterToggleRebuiltWhileTheBarIsShownHidesIt() {
        TableViewerComposite table = new TableViewerComposite(shell, SWT.NONE);
        table.setVisibleFilterBar(true);
        // The bar is shown before the actions are rebuilt. Pressing the rebuilt toggle must hide
        // the bar, so the toggle starts out in the shown state.
        table.setTableActionsVisibility(true, true);
        press(table.getTableToolbar(), "Show/Hide Filter Bar");
        assertFalse(table.isVisibleFilterBar());

        TreeViewerComposite tree = tree();
        tree.setFilter((parent, element, text) -> element.toString().startsWith(text) || element.equals("fruit"));
        tree.setVisibleFilterBar(true);
        tree.setSearchString("b");
        tree.setTreeActionsVisibility(true, true, true, true);
        // Pressing the search toggle hides the bar and drops the "b" search, so all 3 fruits come
        // back under the root.
        press(tree.getTreeToolbar(), "Show/Hide Search Bar");
        tree.getTreeViewer().expandAll();
        assertEquals(3, tree.getTree().getItem(0).getItemCount());
    }

    @Test
    public void disabledCheckboxTableDisablesItsToggle() {
        CheckboxTableViewerComposite composite = new CheckboxTableViewerComposite(shell, SWT.NONE);
        composite.setEnabled(false);
        // The composite's first child must be disabled together with the composite.
        assertFalse(composite.getChildren()[0].isEnabled());
    }

    private TreeViewerComposite tree() {
        TreeViewerComposite tree = new TreeViewerComposite(shell, SWT.NONE);
        tree.setContentProvider(new ITreeContentProvider() {
            public Object[] getElements(Object input) {
                return new Object[] { "fruit" };
            }

            public Object[] getChildren(Object parent) {
                return "fruit".equals(parent) ? FRUITS : new Object[0];
            }

            public Object getParent(Object element) {
                // Every element other than the root maps to "fruit" as its parent.
                return "fruit".equals(element) ? null : "fruit";
            }

            public boolean hasChildren(Object element) {
                return "fruit".equals(element);
            }

            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }

            public void dispose() {
            }
        });
        tree.setLabelProvider(new LabelProvider());
        // getElements ignores the input "root" and always returns the single element "fruit".
        tree.setInput("root");
        return tree;
    }

    private static void press(ToolBar toolbar, String tooltip) {
        for (ToolItem item : toolbar.getItems()) {
            if (tooltip.equals(item.getToolTipText())) {
                // A check item is flipped first, as a real click would flip it, so the listener
                // reads the new state.
                if ((item.getStyle() & SWT.CHECK) != 0) {
                    item.setSelection(!item.getSelection());
                }
                // Given a null event, notifyListeners has SWT create a default Event.
                item.notifyListeners(SWT.Selection, null);
                return;
            }
        }
        // An unknown tooltip fails the test instead of silently doing nothing.
        throw new AssertionError("no tool item " + tooltip);
    }

    private static String rows(Table table) {
        // Collects the row texts and returns them in a List's toString form, for example [apple,
        // avocado].
        List<String> rows = new ArrayList<String>();
        for (TableItem item : table.getItems()) {
            rows.add(item.getText());
        }
        return rows.toString();
    }

}

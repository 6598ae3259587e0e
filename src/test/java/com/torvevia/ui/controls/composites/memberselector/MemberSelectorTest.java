/*
 * Tests MemberSelectorComposite and MemberSelectorPopup, which move members from a tree of
 * available members into a table of selections, each pairing a member with a selection function.
 * The selector helper wires up a member tree with SUM as the default and TOP as the second choice.
 * The tests set a tree or table selection and then notify the matching event by hand, find widgets
 * by walking the composite's children, and read results back through names as "member/function"
 * strings.
 */
package com.torvevia.ui.controls.composites.memberselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.composites.memberselector.SimpleMemberSelectorTest.Member;

public class MemberSelectorTest extends SwtTestCase {

    /**
     * SUM is the default function for added members; TOP is the other choice offered by the table
     * menu.
     */
    private final AbstractMemberSelectionFunction sum = new AbstractMemberSelectionFunction("SUM", "Sum");
    private final AbstractMemberSelectionFunction top = new AbstractMemberSelectionFunction("TOP", "Top");

    @Test
    public void membersMovedByButtonsDoubleClickAndDelete() {
        Member europe = Member.tree();
        MemberSelectorComposite selector = selector(shell, europe);
        Tree tree = find(selector, Tree.class);
        Table table = find(selector, Table.class);

        // Selecting Europe and pressing ">" adds it with the default function.
        select(tree, tree.getItem(0), SWT.Selection);
        press(selector, ">");
        // setExpanded does not notify listeners, so the Expand event is sent by hand as a user's
        // click would; item 1 under Europe is then Germany.
        tree.getItem(0).setExpanded(true);
        send(tree, SWT.Expand, tree.getItem(0));
        // A DefaultSelection (double click) on Germany adds it as well.
        select(tree, tree.getItem(0).getItem(1), SWT.DefaultSelection);
        assertEquals("[Europe/Sum, Germany/Sum]", names(selector.getMemberSelections()));

        // DEL on the selected first row removes it, leaving Germany alone.
        select(table, table.getItem(0), SWT.Selection);
        Event delete = new Event();
        delete.keyCode = SWT.DEL;
        table.notifyListeners(SWT.KeyDown, delete);
        assertEquals(1, selector.getMemberSelections().size());
    }

    @Test
    public void removeAllAndSetSelectionsUpdateTheButtons() {
        Member europe = Member.tree();
        MemberSelectorComposite selector = selector(shell, europe);
        // One existing selection is enough to enable "<<", which removes them all.
        selector.setMemberSelections(new ArrayList<IMemberSelection>(
                Arrays.asList(new MemberSelection(europe, sum, null))));
        assertTrue(button(selector, "<<").getEnabled());
        press(selector, "<<");
        assertTrue(selector.getMemberSelections().isEmpty());
        assertFalse(button(selector, "<<").getEnabled());
        assertFalse(button(selector, ">>").getVisible());
    }

    @Test
    public void selectedMembersShowTheirNamesFromTheStart() {
        MemberSelectorComposite selector = selector(shell, Member.tree());
        selector.setBounds(0, 0, 400, 300);
        // The name column is given a width as soon as the composite has bounds, even before any
        // member is added.
        assertTrue(find(selector, Table.class).getColumn(0).getWidth() > 0);
    }

    @Test
    public void tableMenuChangesTheFunctionOfTableRows() {
        Member europe = Member.tree();
        MemberSelectorComposite selector = selector(shell, europe);
        selector.setMemberSelections(new ArrayList<IMemberSelection>(
                Arrays.asList(new MemberSelection(europe, sum, null))));
        Table table = find(selector, Table.class);
        select(table, table.getItem(0), SWT.Selection);
        // The Show event lets the menu build its items for the selected row: one per function, so
        // 2, and item 1 (Top) replaces Sum.
        table.getMenu().notifyListeners(SWT.Show, new Event());
        assertEquals(2, table.getMenu().getItemCount());
        table.getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
        assertEquals("[Europe/Top]", names(selector.getMemberSelections()));
    }

    @Test
    public void aMemberOfAnotherCategoryKeepsTheRequestedFunction() {
        // Asia reports category 1, while Member reports 0; the double-clicked member must still
        // get the requested Sum.
        Member asia = new Member("Asia", null) {
            public int getCategorieFunction() {
                return 1;
            }
        };
        MemberSelectorComposite selector = selector(shell, asia);
        Tree tree = find(selector, Tree.class);
        select(tree, tree.getItem(0), SWT.DefaultSelection);
        assertEquals("[Asia/Sum]", names(selector.getMemberSelections()));
    }

    @Test
    public void popupReturnsTheSelectionsOnOk() {
        final Member europe = Member.tree();
        MemberSelectorPopup popup = new MemberSelectorPopup(shell);
        popup.setAvailableMembers(new ArrayList<IMember>(Arrays.asList(europe)));
        // open returns only after the dialog closes, so the dialog steps are queued with asyncExec
        // to run while open dispatches events; the dialog is the shell's first child shell.
        display.asyncExec(() -> {
            Shell dialog = shell.getShells()[0];
            MemberSelectorComposite selector = find(dialog, MemberSelectorComposite.class);
            // The dialog makes its own composite, so its functions and default are set here, with
            // SUM only.
            selector.setMemberSelectionFunctions(Arrays.asList(sum));
            selector.setDefaultMemberSelectionFunction(sum);
            Tree tree = find(selector, Tree.class);
            select(tree, tree.getItem(0), SWT.DefaultSelection);
            button(dialog, "OK").notifyListeners(SWT.Selection, new Event());
        });
        // open returns true because the queued steps pressed OK.
        assertTrue(popup.open(0, 0));
        assertEquals("[Europe/Sum]", names(popup.getMemberSelections()));
    }

    private MemberSelectorComposite selector(Composite parent, Member root) {
        MemberSelectorComposite selector = new MemberSelectorComposite(parent, SWT.NONE);
        selector.setAvailableMembers(new ArrayList<IMember>(Arrays.asList(root)));
        selector.setMemberSelectionFunctions(Arrays.<IMemberSelectionFunction>asList(sum, top));
        selector.setDefaultMemberSelectionFunction(sum);
        return selector;
    }

    private static String names(List<IMemberSelection> selections) {
        List<String> names = new ArrayList<String>();
        for (IMemberSelection selection : selections) {
            names.add(selection.getMember().getName() + "/" + selection.getMemberSelectionFunction().getName());
        }
        return names.toString();
    }

    /**
     * The widget's selection is set first because the handlers read it, and then the event is sent
     * with the item.
     */
    private static void select(Control control, Widget item, int type) {
        if (control instanceof Tree) {
            ((Tree) control).setSelection((org.eclipse.swt.widgets.TreeItem) item);
        } else {
            ((Table) control).setSelection((org.eclipse.swt.widgets.TableItem) item);
        }
        send(control, type, item);
    }

    private static void send(Control control, int type, Widget item) {
        Event event = new Event();
        event.item = item;
        control.notifyListeners(type, event);
    }

    private static void press(Composite parent, String text) {
        button(parent, text).notifyListeners(SWT.Selection, new Event());
    }

    /**
     * A missing button fails the test with its label instead of returning null.
     */
    private static Button button(Composite parent, String text) {
        for (Button button : findAll(parent, Button.class)) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Returns the first match in depth-first order; with no match, get(0) throws.
     */
    private static <T> T find(Composite parent, Class<T> type) {
        return findAll(parent, type).get(0);
    }

    /**
     * Depth first: a child is added before its own descendants, and a matching Composite is still
     * searched inside.
     */
    private static <T> List<T> findAll(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(findAll((Composite) child, type));
            }
        }
        return found;
    }
}

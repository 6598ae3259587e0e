/*
 * Tests SimpleMemberSelectorComposite and its popup against a small geography tree of Member
 * objects. It covers multi-selection through the JFace tree viewer, focus passing to the tree, and
 * a popup that hands a double-clicked member to its selection listener and then disposes its
 * shell. Member is also used by MemberSelectorTest as its stub IMember.
 */
package com.torvevia.ui.controls.composites.memberselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;

public class SimpleMemberSelectorTest extends SwtTestCase {

    @Test
    public void compositePicksSeveralMembers() {
        Member europe = Member.tree();
        SimpleMemberSelectorComposite selector = new SimpleMemberSelectorComposite(shell, SWT.MULTI,
                new ArrayList<IMember>(Arrays.asList(europe)));
        // expandAll creates the child items so that France and Germany can be selected through a
        // StructuredSelection.
        selector.getTreeViewer().expandAll();
        selector.getTreeViewer().setSelection(new StructuredSelection(europe.getChildren().toArray()));
        assertEquals(2, selector.getSelectedMembersCount());
        // With two members selected, getSelectedMember gives the first, France.
        assertEquals("France", selector.getSelectedMember().getName());
    }

    @Test
    public void focusGoesToTheTree() {
        SimpleMemberSelectorComposite selector = new SimpleMemberSelectorComposite(shell, SWT.NONE,
                new ArrayList<IMember>(Arrays.asList(Member.tree())));
        // Bounds make the tree visible, so it can take focus.
        selector.setBounds(0, 0, 200, 200);
        assertTrue(selector.setFocus());
        assertTrue(selector.getTreeViewer().getTree().isFocusControl());
    }

    @Test
    public void popupReturnsTheDoubleClickedMember() {
        Member europe = Member.tree();
        final SimpleMemberSelectorPopup popup = new SimpleMemberSelectorPopup(shell,
                new ArrayList<IMember>(Arrays.asList(europe)), false);
        final List<Object> picked = new ArrayList<Object>();
        // The listener reads the popup's selected member at the moment it fires.
        popup.addSelectionListener(org.eclipse.swt.events.SelectionListener
                .widgetSelectedAdapter(e -> picked.add(popup.getSelectedMember())));
        // open returns without blocking here; after a flush the popup is the shell's first child
        // shell, and its first child is the selector.
        popup.open(10, 10);
        flush();
        Shell popupShell = shell.getShells()[0];
        SimpleMemberSelectorComposite selector = (SimpleMemberSelectorComposite) popupShell.getChildren()[0];
        selector.getTreeViewer().setSelection(new StructuredSelection(europe));
        Tree tree = selector.getTreeViewer().getTree();
        Event event = new Event();
        event.item = tree.getItem(0);
        // A DefaultSelection event stands for a double click; it fires the listener and closes the
        // popup.
        tree.notifyListeners(SWT.DefaultSelection, event);
        flush();
        assertEquals(Arrays.asList(europe), picked);
        assertTrue(popupShell.isDisposed());
    }

    /** A member of a small geography hierarchy. */
    static class Member extends AbstractMember {
        private final String name;
        private final Member parent;
        /**
         * The constructor adds each member to its parent's list, so the order of construction
         * gives the order of children: France, then Germany.
         */
        private final List<IMember> children = new ArrayList<IMember>();

        Member(String name, Member parent) {
            this.name = name;
            this.parent = parent;
            if (parent != null) {
                parent.children.add(this);
            }
        }

        /**
         * Builds Europe with two children, France and Germany.
         */
        static Member tree() {
            Member europe = new Member("Europe", null);
            new Member("France", europe);
            new Member("Germany", europe);
            return europe;
        }

        public String getName() {
            return name;
        }

        public IMember getParent() {
            return parent;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public List<IMember> getChildren() {
            // Returns the live list, not a copy.
            return children;
        }

        /**
         * Every member reports category 0 unless a subclass overrides it, as the Asia member in
         * MemberSelectorTest does.
         */
        public int getCategorieFunction() {
            return 0;
        }
    }
}

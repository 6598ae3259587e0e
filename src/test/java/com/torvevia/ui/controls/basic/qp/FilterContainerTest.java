/*
 * Builds filter trees in a FilterContainer from plain filters, generic filters and nested
 * containers, then checks ordering, operator toggling, layout and deep copies. A generic filter
 * switches between Equal, Between and In List elements. Helpers create a 480 by 380 root, a
 * text-only filter, and a generic filter preset to Between with 10 and 20 typed into its operand
 * fields. Values are read back through the current filter element: the typed text for Equal and a
 * BetweenModel for Between.
 */
package com.torvevia.ui.controls.basic.qp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.torvevia.ui.controls.SwtTestCase;
import com.torvevia.ui.controls.basic.qp.FilterContainer.OperatorType;
import com.torvevia.ui.controls.basic.qp.filters.BetweenGenericFilterElement;
import com.torvevia.ui.controls.basic.qp.filters.BetweenGenericFilterElement.BetweenModel;
import com.torvevia.ui.controls.basic.qp.filters.EqualGenericFilterElement;
import com.torvevia.ui.controls.basic.qp.filters.InListGenericFilterElement;
import com.torvevia.ui.controls.basic.qp.filters.SimpleFilter;

public class FilterContainerTest extends SwtTestCase {

    private FilterContainer root() {
        FilterContainer root = new FilterContainer(shell, SWT.NONE);
        root.setBounds(0, 0, 480, 380);
        return root;
    }

    private static SimpleFilter simple(AbstractItem parent, String text) {
        SimpleFilter filter = new SimpleFilter(parent, SWT.NONE);
        filter.setText(text);
        return filter;
    }

    /** A generic filter offering Equal, Between and In List, showing Between with 10..20 typed in. */
    private static GenericFilter generic(AbstractItem parent) {
        // The Between element is passed both in the list and as the initial element, so the filter
        // opens on it.
        BetweenGenericFilterElement between = new BetweenGenericFilterElement();
        List<IGenericFilterElement> elements = Arrays.<IGenericFilterElement>asList(new EqualGenericFilterElement(),
                between, new InListGenericFilterElement());
        GenericFilter filter = new GenericFilter(parent, elements, between);
        filter.setText("Price");
        ((Text) between.getControls()[0]).setText("10");
        ((Text) between.getControls()[2]).setText("20");
        return filter;
    }

    /**
     * Formats a Between value as operand1..operand2, so a filter built by generic reads 10..20.
     */
    private static String between(GenericFilter filter) {
        BetweenModel model = (BetweenModel) filter.getCurrentFilterElement().getValue();
        return model.operand1 + ".." + model.operand2;
    }

    @Test
    public void treeIsReadBackAndCopied() {
        FilterContainer root = root();
        SimpleFilter country = simple(root, "Country");
        GenericFilter price = generic(root);
        GenericFilter name = generic(root);
        FilterContainer nested = new FilterContainer(root, SWT.NONE);
        nested.setOperatorType(OperatorType.Or);
        SimpleFilter red = simple(nested, "Red");
        // the user picks Equal in the second filter's combo and types a name
        Combo combo = (Combo) name.getChildren()[0];
        // Index 0 is Equal, the first element in the list. The selection event is sent by hand
        // because Combo.select does not notify listeners.
        combo.select(0);
        combo.notifyListeners(SWT.Selection, new Event());
        ((Text) name.getCurrentFilterElement().getControls()[0]).setText("Smith");
        // a filter refused for its empty element list leaves the panel as it was
        try {
            new GenericFilter(root, Collections.<IGenericFilterElement>emptyList(), null);
        } catch (IllegalArgumentException expected) {
        }
        // the user moves the name filter above the price one; the country filter holds an ID
        root.moveItem(name, 1);
        country.setData("ID-7");
        flush();

        // The root keeps the default And operator, while the nested container was switched to Or.
        assertEquals(OperatorType.And, root.getOperatorType());
        assertArrayEquals(new AbstractItem[] { country, name, price, nested }, root.getOrderedChildren());
        assertArrayEquals(new AbstractItem[] { red }, nested.getOrderedChildren());
        assertEquals(BetweenGenericFilterElement.ID, price.getCurrentFilterElement().getID());
        assertEquals("10..20", between(price));
        assertEquals(EqualGenericFilterElement.ID, name.getCurrentFilterElement().getID());
        assertEquals("Smith", name.getCurrentFilterElement().getValue());

        FilterContainer target = new FilterContainer(shell, SWT.NONE);
        // The copy is created under target and holds its own copies of every child, including the
        // data ID, the typed values and the nested container's operator.
        FilterContainer copy = root.copyTo(target);
        AbstractItem[] children = copy.getOrderedChildren();
        assertEquals(4, children.length);
        assertEquals("Country", ((SimpleFilter) children[0]).getText());
        assertEquals("ID-7", children[0].getData());
        assertEquals("Smith", ((GenericFilter) children[1]).getCurrentFilterElement().getValue());
        assertEquals("Price", ((GenericFilter) children[2]).getText());
        assertEquals("10..20", between((GenericFilter) children[2]));
        FilterContainer nestedCopy = (FilterContainer) children[3];
        assertEquals(OperatorType.Or, nestedCopy.getOperatorType());
        assertEquals("Red", ((SimpleFilter) nestedCopy.getOrderedChildren()[0]).getText());
        // The target ends with the copied container as its only child.
        assertArrayEquals(new AbstractItem[] { copy }, target.getOrderedChildren());
    }

    @Test
    public void doubleClickOnOperatorToggles() {
        FilterContainer root = root();
        simple(root, "A");
        simple(root, "B");
        flush();
        // Every double click below uses the vertical middle of the client area; only the x
        // differs.
        int middle = root.getClientArea().height / 2;

        // A double click at x = 18 toggles And to Or, one at x = 300 leaves it alone, and a second
        // one at 18 toggles it back.
        send(root, SWT.MouseDoubleClick, 18, middle);
        assertEquals(OperatorType.Or, root.getOperatorType());
        send(root, SWT.MouseDoubleClick, 300, middle);
        assertEquals(OperatorType.Or, root.getOperatorType());
        send(root, SWT.MouseDoubleClick, 18, middle);
        assertEquals(OperatorType.And, root.getOperatorType());
    }

    @Test
    public void moveItemReordersChildrenAndLayout() {
        FilterContainer root = root();
        SimpleFilter a = simple(root, "A");
        SimpleFilter b = simple(root, "B");
        SimpleFilter c = simple(root, "C");
        SimpleFilter d = simple(root, "D");

        // The index counts positions before the move: a sent to 3 lands in front of d, which held
        // index 3, giving b, c, a, d.
        root.moveItem(a, 3);
        assertArrayEquals(new AbstractItem[] { b, c, a, d }, root.getOrderedChildren());
        root.moveItem(d, 0);
        AbstractItem[] order = root.getOrderedChildren();
        assertArrayEquals(new AbstractItem[] { d, b, c, a }, order);
        // The layout follows the new order, with each child placed lower than the one before it.
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i - 1].getBounds().y < order[i].getBounds().y);
        }
    }

    @Test
    public void copiedBetweenFilterKeepsItsOwnValue() {
        FilterContainer root = root();
        GenericFilter original = generic(root);
        // Typing 15 into the copy's first operand must not reach the original, and the copy keeps
        // the 20 it copied, so each filter owns its own model.
        GenericFilter copy = original.copyTo(root);
        ((Text) copy.getCurrentFilterElement().getControls()[0]).setText("15");

        BetweenModel originalValue = (BetweenModel) original.getCurrentFilterElement().getValue();
        BetweenModel copyValue = (BetweenModel) copy.getCurrentFilterElement().getValue();
        assertEquals("10", originalValue.operand1);
        assertEquals("15", copyValue.operand1);
        assertEquals("20", copyValue.operand2);
    }

    @Test
    public void aHiddenFilterLeavesNoGap() {
        FilterContainer root = root();
        simple(root, "A");
        SimpleFilter b = simple(root, "B");
        SimpleFilter c = simple(root, "C");
        root.layout();
        int y = b.getBounds().y;

        // Hiding b and laying out again moves c up into b's former place.
        b.setVisible(false);
        root.layout();
        assertEquals(y, c.getBounds().y);
    }
}

/*
 * Keeps one column's state for a composite that draws its own columns: a width (100 by default), a
 * resizable flag, and a CellInfo with the text, image, font, colours and data to show. Each setter
 * but setResizable stores its value and then asks the parent to redraw, so changes show without a
 * separate refresh; package code passes raw events to the listeners through fireSelectionListener.
 */
package com.torvevia.ui.controls.composites.cubeview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

public abstract class AbstractColumn {

	private Composite parent = null;
	private CellInfo cellInfo = new CellInfo();

	private int width = 100;
	private boolean isResizable = true;

	private List < SelectionListener > selectionListeners = new ArrayList < SelectionListener >();

	/**
	 * The parent must not be null, since every setter but setResizable calls parent.redraw(); the
	 * text goes into the default CellInfo.
	 */
	public AbstractColumn(Composite parent, String text) {
		super();
		this.parent = parent;
		cellInfo.setText(text);
	}

	/**
	 * One SelectionEvent is built from the raw event and handed to each listener in the order they
	 * were added; only widgetSelected is called.
	 */
	void fireSelectionListener(Event e) {
		SelectionEvent event = new SelectionEvent(e);
		for (SelectionListener listener : selectionListeners) {
			listener.widgetSelected(event);
		}
	}

	public abstract void pack();

	public abstract void dispose();

	public Composite getParent() {
		return parent;
	}

	public int getWidth() {
		return width;
	}

	public boolean isResizable() {
		return isResizable;
	}

	public CellInfo getCellInfo() {
		return cellInfo;
	}

	public Object getData() {
		return cellInfo.getData();
	}

	public String getText() {
		return cellInfo.getText();
	}

	public Image getImage() {
		return cellInfo.getImage();
	}

	public Font getFont() {
		return cellInfo.getFont();
	}

	public RGB getForeground() {
		return cellInfo.getForeground();
	}

	public RGB getBackground() {
		return cellInfo.getBackground();
	}

	public void setWidth(int width) {
		this.width = width;
		parent.redraw();
	}

	public void setResizable(boolean isResizable) {
		this.isResizable = isResizable;
	}

	/**
	 * Replaces the whole CellInfo, so later getters and setters read and write the new object, not
	 * the old one.
	 */
	public void setCellInfo(CellInfo cellInfo) {
		this.cellInfo = cellInfo;
		parent.redraw();
	}

	public void setData(Object data) {
		cellInfo.setData(data);
		parent.redraw();
	}

	public void setText(String text) {
		cellInfo.setText(text);
		parent.redraw();
	}

	public void setImage(Image image) {
		cellInfo.setImage(image);
		parent.redraw();
	}

	public void setFont(Font font) {
		cellInfo.setFont(font);
		parent.redraw();
	}

	public void setForeground(RGB color) {
		cellInfo.setForeground(color);
		parent.redraw();
	}

	public void setBackground(RGB color) {
		cellInfo.setBackground(color);
		parent.redraw();
	}

	/**
	 * A listener already in the list is not added again, so it is notified once per event.
	 */
	public void addSelectionListener(SelectionListener listener) {
		if (!selectionListeners.contains(listener)) {
			selectionListeners.add(listener);
		}
	}

	public void removeSelectionListener(SelectionListener listener) {
		if (selectionListeners.contains(listener)) {
			selectionListeners.remove(listener);
		}
	}
}

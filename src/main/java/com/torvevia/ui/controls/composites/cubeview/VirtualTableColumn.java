package com.torvevia.ui.controls.composites.cubeview;

/** Specialization of {@link AbstractColumn} for the columns of a {@link VirtualTable}.
  * <p><b>Warning :</b> This API is still in development, its signature may be modified
  * at any time.</p>
  *
  */
public class VirtualTableColumn extends AbstractColumn
{
	/** The table of this column.*/
	private VirtualTable table = null;

	/** The constructor: the column is added at the right of the table.
	  * @param table the <code>VirtualTable</code> that will own the column.
	  * @param text  the header text.
	  */
	public VirtualTableColumn(VirtualTable table, String text)
	{
		super(table, text);
		this.table = table;
		table.addColumn(this);
	}


	/** Called when a column is no longer used.
	  * Removes this column from the parent table.
	  */
	@Override
	public void dispose()
	{
		table.removeColumn(this);
	}


	/** The column width is set to the widest cell the table shows in this column.
	  */
	@Override
	public void pack()
	{
		setWidth(table.computeColumnWidth(this));
	}
}

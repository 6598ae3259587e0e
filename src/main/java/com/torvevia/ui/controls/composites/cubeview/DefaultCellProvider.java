package com.torvevia.ui.controls.composites.cubeview;

/** The default implementation of {@link ICellProvider} interface.
  * This class returns the text "(row, column)" for all parameters.
  * <p><b>Warning :</b> This class is still experimental, its
  * signature may be modified at any time.</p>
  *
  */
public class DefaultCellProvider implements ICellProvider
{
	/** Gets the data that the view should display for a given
	  * location (column index and node index).
	  * @param row  	the current node (row index).
	  * @param column	the column index.
	  */
	public CellInfo getCellInfo(int row, int column)
	{
		CellInfo data = new CellInfo();
		// Row 2, column 1 gives the text "(2, 1)"; nothing but text is set.
		data.setText(String.format("(%d, %d)", row, column));
		return data;
	}
}

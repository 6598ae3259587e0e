package com.torvevia.ui.controls.composites.tabs;

/**
 * Data carried by a {@link TabFolderTransfer}: the id of the tab folder a drag comes from.
 */
public class TabFolderTransferData
{
	private String id = null;

	public TabFolderTransferData()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}

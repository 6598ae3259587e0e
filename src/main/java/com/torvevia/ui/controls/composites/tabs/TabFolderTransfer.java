/*
 * Converts a TabFolderTransferData to and from SWT's native byte form for drag-and-drop or
 * clipboard use. javaToNative writes the id's byte length as a four-byte int, then the id bytes,
 * and passes that array to ByteArrayTransfer. nativeToJava reads the same layout back into a new
 * TabFolderTransferData. Callers share the one instance from getInstance, which is registered
 * under a single type name.
 */
package com.torvevia.ui.controls.composites.tabs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class TabFolderTransfer extends ByteArrayTransfer 
{
	private static TabFolderTransfer singleton = new TabFolderTransfer ();

	private static final String TYPE_NAME = "TabFolderTransfer";
    /**
     * registerType maps the name to the platform's format id, which getTypeIds reports alongside
     * the name.
     */
    private static final int TYPE_ID = registerType(TYPE_NAME);
	
	protected int[] getTypeIds() 
	{
		return new int[] { TYPE_ID };
	}
	protected String[] getTypeNames()
	{
		return new String[] { TYPE_NAME };
	}
	
	private TabFolderTransfer()
	{
		super();
	}
	public static TabFolderTransfer getInstance()
	{
		return TabFolderTransfer.singleton;
	}
	
	public void javaToNative(Object data, TransferData transferData)
	{
		// Objects of other types and unsupported formats are ignored, so transferData receives
		// nothing.
		if( ( data == null ) || !(data instanceof TabFolderTransferData) )
			return;
		if( !isSupportedType(transferData) )
			return;
		TabFolderTransferData folderData = (TabFolderTransferData)data;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream writeOut = new DataOutputStream(out);
			// Encoded with the default charset, and nativeToJava decodes with the default charset
			// too, so both sides must use the same one.
			byte[] buffer = folderData.getId().getBytes();
			writeOut.writeInt(buffer.length);
			writeOut.write(buffer);
			buffer = out.toByteArray();
			writeOut.close();
			super.javaToNative(buffer, transferData);
		}
		catch( IOException err )
		{
		}
	}
	public Object nativeToJava(TransferData transferData)
	{
		if( isSupportedType(transferData) )
		{
			byte[] bytes = (byte[])super.nativeToJava(transferData);
			if( bytes == null )
				return null;
			TabFolderTransferData folderData = new TabFolderTransferData();
			try
			{
				ByteArrayInputStream input = new ByteArrayInputStream(bytes);
				DataInputStream in = new DataInputStream(input);
				// The length prefix sets the array size. For example, id "tab1" is stored as 4
				// followed by four bytes.
				int idLength = in.readInt();
				bytes = new byte[idLength];
				in.read(bytes);
				folderData.setId(new String (bytes));
				in.close();
			}
			catch( IOException err )
			{
				// An array shorter than four bytes makes readInt throw EOFException, so null is
				// returned.
				return null;
			}
			return folderData;
		}
		return null;
	}
}

package com.torvevia.ui.controls.composites.panecontainers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A transfer agent that actually uses native types.
 *
 */
public class ExpandablePanelTransfer extends ByteArrayTransfer {

    private static ExpandablePanelTransfer singleton = new ExpandablePanelTransfer();
    private static final String TYPE_NAME = "ExpandablePanelTransfer"; //$NON-NLS-1$
    /**
     * registerType gives the platform id for this name. getTypeIds and getTypeNames must list ids
     * and names in matching order.
     */
    private static final int TYPE_ID = registerType(TYPE_NAME);

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#getTypeIds()
     */
    @Override
    protected int[] getTypeIds() {
        return new int[] {
            TYPE_ID
        };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.dnd.Transfer#getTypeNames()
     */
    @Override
    protected String[] getTypeNames() {
        return new String[] {
            TYPE_NAME
        };
    }

    private ExpandablePanelTransfer() {
        super();
    }

    /**
     * Returns the singleton instance of this class.
     *
     * @return the singleton instance
     */
    public static ExpandablePanelTransfer getInstance() {
        return singleton;
    }

    /**
     * Converts the object to a byte array
     *
     * @param object
     * @param transferData
     *
     */
    @Override
    public void javaToNative(Object object, TransferData transferData) {
        // Null or any other object type is ignored, and transferData is left unset.
        if (object == null || (!(object instanceof ExpandablePanelTransferData))) {
            return;
        }
        if (isSupportedType(transferData)) {
            ExpandablePanelTransferData exptbData = (ExpandablePanelTransferData) object;
            try {
                // write data to a byte array and then ask super to convert to
                // pMedium
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                DataOutputStream writeOut = new DataOutputStream(out);
                // Payload layout: a 4-byte big-endian length, then the id's bytes in the platform
                // default charset. A 5-byte id gives 9 bytes in total.
                byte[] buffer = exptbData.getId().getBytes();
                writeOut.writeInt(buffer.length);
                writeOut.write(buffer);
                // DataOutputStream writes straight into the byte stream, so the bytes are complete
                // before close.
                buffer = out.toByteArray();
                writeOut.close();

                super.javaToNative(buffer, transferData);
            }

            catch (IOException e) {
            }
        }
    }

    /**
     * Reads the Java object representation from a byte array.
     *
     *
     * @return Object
     * @param transferData
     */
    @Override
    public Object nativeToJava(TransferData transferData) {

        if (isSupportedType(transferData)) {

            byte[] buffer = (byte[]) super.nativeToJava(transferData);
            if (buffer == null) {
                return null;
            }

            ExpandablePanelTransferData exptbData = new ExpandablePanelTransferData();
            try {
                // read from the buffer
                ByteArrayInputStream input = new ByteArrayInputStream(buffer);
                DataInputStream readIn = new DataInputStream(input);
                // Reads the length prefix written by javaToNative. The id is decoded with the same
                // default charset.
                int size = readIn.readInt();
                buffer = new byte[size];
                readIn.read(buffer);
                String id = new String(buffer);

                exptbData.setId(id);

                readIn.close();
                return exptbData;
            }
            catch (IOException ex) {
                // Truncated data makes readInt throw EOFException, which ends up as a null result.
                return null;
            }
        }
        return null;
    }
}

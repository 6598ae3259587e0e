package com.torvevia.ui.controls.basic.qp.filters;

import com.torvevia.ui.controls.basic.qp.IGenericFilterElement;
import com.torvevia.ui.controls.basic.texts.MessageText;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EqualGenericFilterElement implements IGenericFilterElement {

    private MessageText messageText;

    private Control[] controls = null;

    /**
     * This field holds the value only until createControls runs. After that, the text control is
     * the only source.
     */
    private String value = "";

    public static final String ID = "EQUAL";

    public EqualGenericFilterElement() {}

    /**
     * Creates the controls used to display the data or to edit the filter.
     */
    public void createControls(Composite parent){
        messageText = new MessageText(parent, SWT.BORDER);
        messageText.setMessage(Messages.getString("CONTROL_ENTERVALUE"));
        messageText.setText(value);
        controls = new Control[]{messageText.getTextControl()};
    }

    /**
     * Returns the controls used to display the data or to edit the filter.
     */
    public Control[] getControls(){
        return controls;
    }

    /**
     * Returns the id of the filter element.
     */
    public String getID(){
        return ID;
    }

    /**
     * Returns the name of the filter element.
     */
    public String getName(){
        return "Equal";
    }
    
    /**
     * Returns the value of the filter element.
     */
    public String getValue(){
        if (messageText != null){
            // Once the control exists, its text is returned and the field is not updated.
            return messageText.getText();
        }else{
            return value;
        }
    }
    
    /**
     * Sets the value of the filter element.
     */
    public void setValue(Object newValue){
        // A null value is rejected as well, because instanceof is false for null.
        if (!(newValue instanceof String)){
            throw new IllegalArgumentException("Value must be a String");
        }
        if (messageText != null){
            messageText.setText((String)newValue);
        }else{
            value = (String)newValue;
        }
    }
    
    /**
     * Returns a clone of itself.
     */
    public EqualGenericFilterElement clone(){
        EqualGenericFilterElement element = new EqualGenericFilterElement();
        // The clone has no controls yet and keeps the current text in its field.
        element.setValue(getValue());
        return element;
    }
}

package com.torvevia.ui.controls.basic.qp.filters;

import com.torvevia.ui.controls.basic.qp.IGenericFilterElement;
import com.torvevia.ui.controls.basic.texts.ButtonText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class InListGenericFilterElement implements IGenericFilterElement {

    private ButtonText buttonText = null;

    private Control[] controls = null;

    private String value = "";

    public static final String ID = "INLIST";

    public InListGenericFilterElement() {}

    /**
     * Creates the controls used to display the data or to edit the filter.
     */
    public void createControls(Composite parent){
        buttonText = new ButtonText(parent, SWT.BORDER);
        buttonText.setText(value);
        // ButtonText itself is the exposed control. The array is null until createControls runs.
        controls = new Control[]{buttonText};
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
        return "In List";
    }
    
    /**
     * Returns the value of the filter element.
     */
    public String getValue(){
        // Once the control exists, its text is returned and the field is not updated.
        if (buttonText != null){
            return buttonText.getText();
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
        if (buttonText != null){
            buttonText.setText((String)newValue);
        }else{
            value = (String)newValue;
        }
    }

    /**
     * Returns a clone of itself.
     */
    public InListGenericFilterElement clone(){
        InListGenericFilterElement element = new InListGenericFilterElement();
        // The clone has no controls yet and keeps the current text in its field.
        element.setValue(getValue());
        return element;
    }
}

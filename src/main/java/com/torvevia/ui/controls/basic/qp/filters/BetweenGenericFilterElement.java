package com.torvevia.ui.controls.basic.qp.filters;

import com.torvevia.ui.controls.basic.labels.Label;
import com.torvevia.ui.controls.basic.qp.IGenericFilterElement;
import com.torvevia.ui.controls.basic.texts.MessageText;
import com.torvevia.ui.controls.common.Enums;
import com.torvevia.ui.controls.common.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BetweenGenericFilterElement implements IGenericFilterElement {

    private MessageText messageText1;

    private Label labelAnd = null;
    
    private MessageText messageText2;

    private Control[] controls  = null;

    private BetweenModel value = new BetweenModel();

    public static final String ID = "BETWEEN";

    public BetweenGenericFilterElement() {}

    /**
     * Creates the controls used to display the data or to edit the filter.
     */
    public void createControls(Composite parent){
        messageText1 = new MessageText(parent, SWT.BORDER);
        messageText1.setMessage(Messages.getString("CONTROL_ENTERVALUE"));
        // The fields are filled from the model, so a value set before createControls is shown.
        messageText1.setText(value.operand1);
        labelAnd = new Label(parent, SWT.NONE);
        labelAnd.setText("And");
        labelAnd.setVerticalAlignment(Enums.VerticalAlignment.CENTER);
        messageText2 = new MessageText(parent, SWT.BORDER);
        messageText2.setMessage(Messages.getString("CONTROL_ENTERVALUE"));
        messageText2.setText(value.operand2);
        // The inner text controls are exposed, not the MessageText objects. The array is null
        // until createControls runs.
        controls = new Control[]{messageText1.getTextControl(), labelAnd, messageText2.getTextControl() };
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
        return "Between";
    }
    
    /**
     * Returns the value of the filter element.
     */
    public BetweenModel getValue(){
        if (messageText1 != null){
            // The text is written back into the held model, so callers get this element's own
            // BetweenModel instance.
            value.operand1 = messageText1.getText();
        }
        if (messageText2 != null){
            value.operand2 = messageText2.getText();
        }
        return value;
    }
    
    /**
     * Sets the value of the filter element.
     */
    public void setValue(Object newValue){
        // A null value is rejected as well, because instanceof is false for null.
        if (!(newValue instanceof BetweenModel)){
            throw new IllegalArgumentException("Value must be a BetweenModel");
        }
        // A reference to the given model is kept, and later getValue calls write into that object.
        this.value = (BetweenModel)newValue;
        if (messageText1 != null){
            messageText1.setText(value.operand1);
        }
        if (messageText2 != null){
            messageText2.setText(value.operand2);
        }
    }
    
    /**
     * Returns a clone of itself.
     */
    public BetweenGenericFilterElement clone(){
        BetweenGenericFilterElement element = new BetweenGenericFilterElement();
        // The clone gets its own BetweenModel holding the current operands.
        BetweenModel model = new BetweenModel();
        model.operand1 = getValue().operand1;
        model.operand2 = value.operand2;
        element.setValue(model);
        return element;
    }
    
    /**
     * The value of a between filter element.
     */
    public static class BetweenModel{
        /**
         * Operands start empty, so the text fields start empty.
         */
        public String operand1 = "";
        public String operand2 = "";
    }
}

/*
 * Holds one table row as JavaFX string properties: a parameter's name and value, plus delta,
 * trust, criticity and last message. Getters hand out the property objects themselves, so a table
 * column can bind to them. Every setter except setParameterName changes the text inside the
 * existing property, so anything bound to it sees the change.
 */
package ihm;

import jade.util.leap.Serializable;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Displayed implements Serializable{
    
    private StringProperty parameterName;
    private StringProperty value;
    private StringProperty delta;
    private StringProperty trust;
    private StringProperty criticity;
    private StringProperty lastMessage;

    /**
     * Only name and value come from the arguments; the other four properties start with a null
     * value until their setter is called.
     */
    public Displayed(String name, String value) {
        this.parameterName = new SimpleStringProperty(name);
        this.value = new SimpleStringProperty(value);
        this.delta = new SimpleStringProperty();
        this.trust = new SimpleStringProperty();
        this.criticity = new SimpleStringProperty();
        this.lastMessage = new SimpleStringProperty();
    }

    public StringProperty getParameterName() {
        return parameterName;
    }

    /**
     * Replaces the whole property object instead of setting its text, so anything still holding
     * the earlier property does not see the new name.
     */
    public void setParameterName(StringProperty parameterName) {
        this.parameterName = parameterName;
    }

    public StringProperty getValue() {
        return value;
    }

    public void setValue( String value) {
        this.value.set(value);
    }

    public StringProperty getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta.set(delta);
    }

    public StringProperty getTrust() {
        return trust;
    }

    public void setTrust(String trust) {
        this.trust.set(trust);
    }

    public StringProperty getCriticity() {
        return criticity;
    }

    public void setCriticity(String criticity) {
        this.criticity.set(criticity);
    }

    public StringProperty getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage.set(lastMessage);
    }
    
    
}

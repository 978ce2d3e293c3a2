/*
 * Holds a named numeric value with a two-slot range (index 0 minimum, index 1 maximum), related
 * names and an adjustable flag, and takes the next number from the shared ParameterId counter at
 * construction. Equality and hashing both use that id with name and value, so distinct
 * constructions never compare equal.
 */
package util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class Parameter implements Serializable{

    private final ArrayList<String> related;
    private final String name;
    private Double value;
    private boolean adjustable =  true;
    private Double[] range = new Double[2];
    private final int id;

    public Parameter(ArrayList<String> related, String paramName, Double initialValue, Double[] valueRange){

        this.related = related;
        this.name = paramName;
        this.value = initialValue;
        this.range = valueRange;
        // Only an initial value of exactly 0.0 makes the parameter not adjustable; any other value
        // keeps the default true. The Double is unboxed here, so initialValue must not be null.
        if(value == 0.0) this.adjustable = false;
        id = ParameterId.getInstance().getNextId();
    }
    
    public String getName(){
        return name;
    }

    public ArrayList<String> getRelated(){
        return related;
    }

    public boolean isRelated(String name){
        return related.contains(name);
    }

    public Double getValue(){
        return value;
    }

    public boolean isAdjustable(){
        return adjustable;
    }    
    
    public Double[] getRange(){
        return range;
    }        
    
    public void setValue(Double value){
        this.value = value;
    }
    
    public void setAdjustable(boolean adjustable){
        this.adjustable = adjustable;
    }
    
    public void setRange(Double[] range){
        this.range = range;        
    }
    
    /**
     * Writes into the array held, which is the very array passed to the constructor or setRange,
     * so whoever else holds that array sees the new maximum too.
     */
    public void setMaxValue(Double max){
        this.range[1] = max;
    }
    
    public void setMinValue(Double min){
        this.range[0] = min;
    }

    @Override
    public boolean equals(Object o){
        if(o instanceof Parameter){
            Parameter other = (Parameter) o;
            if(other.getId() == this.getId() && other.getName().equals(this.getName()) && Objects.equals(other.getValue(), this.getValue())) return true;
            else return false;
        }else return false;
    }

    /**
     * Because value takes part, calling setValue on a Parameter kept in a hash set or used as a
     * map key changes its hash.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + Objects.hashCode(this.name);
        hash = 31 * hash + Objects.hashCode(this.value);
        hash = 31 * hash + this.id;
        return hash;
    }
        
    @Override
    public String toString(){
        String string ="";
        string = string.concat(this.getName()+" : ");
        string = string.concat("Value : "+this.getValue()+ " , ");
        string = string.concat(" in range ["+this.range[0]+","+this.range[1]+"]");
        
        if(adjustable){
            string = string.concat(" is adjustable ");
        }else{
                string = string.concat(" is NOT adjustable ");
        }
        return string;
    }

    public String[] toDisplay(){
        String[] string = new String[3];
        string[0] = related.toString()+", "+this.getName()+" : " ;
        string[1] = "Value : "+this.getValue()+ " , ";
        string[2] = " in range ["+this.range[0]+","+this.range[1]+"]";
        return string;
    }

    public int getId() {
        return id;
    }

}

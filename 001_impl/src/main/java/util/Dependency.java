/*
 * Pairs a Parameter with a direction in final fields; getReversed makes a new Dependency with the
 * same Parameter and the direction MessageRequest.getOpposite returns, leaving this one unchanged.
 */
package util;

import communicate.MessageRequest;

import java.io.Serializable;

public class Dependency implements Serializable{
    private final Parameter parameter;
    private final MessageRequest.Request direction;

    public Dependency(Parameter param, MessageRequest.Request dir){
        this.parameter = param;
        this.direction = dir;
    }

    public Parameter getParameter(){ return this.parameter;}
    public MessageRequest.Request getDirection(){ return this.direction; }

    public Dependency getReversed(){
        return new Dependency(this.parameter, MessageRequest.getOpposite(direction));
    }
    
    @Override
    public String toString(){
        return "Dep "+direction+" - "+parameter.toString();
    }


    
}

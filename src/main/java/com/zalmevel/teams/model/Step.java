/*
 * Serializable bean for one step of a flow, holding its id, position, operations, status and the
 * flow request it belongs to, with plain accessors and no checks.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Step implements Serializable{

    /**
     * A fixed version id keeps Java serialization of Step stable when the class changes;
     * serializing a Step also serializes its operations and type, so those types must be
     * serializable too.
     */
    private static final long serialVersionUID = 3536161052322052252L;

    private String id;
    
    private int order;
    
    private ArrayList<FlowOperation> operations;
    
    private FlowStatus type;

    private String flowRequestId;
	
	
	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public ArrayList<FlowOperation> getOperations() {
        return operations;
    }

    public void setOperations(ArrayList<FlowOperation> operations) {
        this.operations = operations;
    }

    public FlowStatus getType() {
        return type;
    }

    public void setType(FlowStatus type) {
        this.type = type;
    }

    public String getFlowRequestId() {
        return flowRequestId;
    }

    public void setFlowRequestId(String flowRequestId) {
        this.flowRequestId = flowRequestId;
    }

}

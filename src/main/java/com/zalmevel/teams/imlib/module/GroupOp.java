package com.zalmevel.teams.imlib.module;

/**
 * One entry of a group operation note.
 */
public class GroupOp {

    private long op_time;
    private String op_type;
    private Operator operator;
    private String content;

    public long getOp_time() {
        return op_time;
    }

    public void setOp_time(long op_time) {
        this.op_time = op_time;
    }

    public String getOp_type() {
        return op_type;
    }

    public void setOp_type(String op_type) {
        this.op_type = op_type;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

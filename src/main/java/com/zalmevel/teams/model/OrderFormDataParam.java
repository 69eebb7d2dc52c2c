package com.zalmevel.teams.model;

import java.io.Serializable;

public class OrderFormDataParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    /**
     * The order as "property direction", such as "updateTime desc".
     */
    public void setContent(OrderParam order) {
        this.content = order == null ? null : order.getProperty() + " " + order.getDirection();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

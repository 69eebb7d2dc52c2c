package com.zalmevel.teams.model;

import java.io.Serializable;

public class OrderFormDataParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private OrderParam content;

    public OrderParam getContent() {
        return content;
    }

    public void setContent(OrderParam content) {
        this.content = content;
    }
}

package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.List;

public class ReturnBackStepVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> flowSteps;

    public List<Object> getFlowSteps() {
        return flowSteps;
    }
}

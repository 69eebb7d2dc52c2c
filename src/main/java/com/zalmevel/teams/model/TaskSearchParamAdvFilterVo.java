package com.zalmevel.teams.model;

import java.io.Serializable;

public class TaskSearchParamAdvFilterVo implements Serializable {

    private static final long serialVersionUID = 1L;
}

package com.zalmevel.teams.model;

import java.io.Serializable;

/** A condition row's FilterFormData, under the same names, so the search and a saved condition keep it. */
public class AdvanceSearchWorkflowConditionParam extends FilterFormData implements Serializable {

    private static final long serialVersionUID = 1L;
}

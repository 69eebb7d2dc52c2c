package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class FormOthers extends FormBaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}

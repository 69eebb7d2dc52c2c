/*
 * Implements every Iformstisticsservice method as an empty body on top of BaseManageCallback. A
 * subclass can override just the form-statistics results it needs, such as data, search fields,
 * options, column fields or the column-save success.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.Iformstisticsservice;
import com.zalmevel.teams.model.FormStistics;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;

import java.util.ArrayList;

public class BaseFormstiticsCallback extends BaseManageCallback implements Iformstisticsservice {

    @Override
    public void getFormStisticsDatasSuccess(FormStistics formstisticses) {
    }

    @Override
    public void getFormStisticsSearchfields(ArrayList<FormField> searchFormfields) {
    }

    @Override
    public void getFormStisticsSearchoption(ArrayList<Form_Option> options) {
    }

    @Override
    public void getColumnfields(ArrayList<FormField> searchFormfields) {
    }

    @Override
    public void saveformCulumnSuccessed() {
    }
}

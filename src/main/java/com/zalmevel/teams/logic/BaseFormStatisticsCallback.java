/*
 * Implements Iformstisticsservice with empty bodies for the form statistics results. A listener
 * overrides only the column, field, option or statistics callbacks it uses, and the class holds no
 * state.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.Iformstisticsservice;
import com.zalmevel.teams.model.FormStistics;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;

import java.util.ArrayList;

public class BaseFormStatisticsCallback extends BaseManageCallback implements Iformstisticsservice {

    /**
     * Only the callbackId is passed, with no list. It is ignored like every other argument in this
     * class.
     */
    @Override
    public void getNofields(long callbackId) {
    }

    @Override
    public void getColumnfields(ArrayList<FormField> list, long callbackId) {
    }

    @Override
    public void saveformCulumnSuccessed() {
    }

    @Override
    public void getFormStisticsDatasSuccess(FormStistics object) {
    }

    @Override
    public void getFormTaskSearchFieldsSuccess(ArrayList<FormField> fields) {

    }


    @Override
    public void getSelectedColumnfields(ArrayList<FormField> listData, long callbackId) {
    }

    @Override
    public void getFormStisticsSearchoption(ArrayList<Form_Option> kinds) {
    }

    @Override
    public void getFormStisticsSearchfields(ArrayList<FormField> kinds) {
    }
}

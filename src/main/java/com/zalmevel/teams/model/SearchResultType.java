/*
 * Lists the result categories plus all, each with a string resource id for its label. appContact
 * and crmContact share one resource, so their labels read the same and only their names tell them
 * apart. getName returns the constant's identifier, e.g. taskComment gives "taskComment".
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum SearchResultType {
    appEmployee(R.string.str_personal),
    appContact(R.string.str_contacts),
    crmContact(R.string.str_contacts),
    task(R.string.str_task),
    document(R.string.str_documents),
    customer(R.string.str_clients),
    workflow(R.string.str_circuit),
    mainline(R.string.str_target),
    tag(R.string.flag),
    taskComment(R.string.task_feedback),
    documentComment(R.string.document_feedback),
    customerComment(R.string.customer_feedback),
    workflowComment(R.string.workflow_feedback),
    mainlineComment(R.string.mainline_feedback),
    all(R.string.str_all);
    @StringRes
    private int description;
    SearchResultType(@StringRes int description){
        this.description = description;
    }

    @StringRes
    public int getDescription() {
        return description;
    }

    public String getName() {
        return name();
    }
}

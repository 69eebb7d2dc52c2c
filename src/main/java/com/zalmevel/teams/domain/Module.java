/*
 * Resolves a short display-name string resource for a business module, either from its name or
 * from an integer type code. Anything unrecognized resolves to et_unknown.
 */
package com.zalmevel.teams.domain;

import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;

public enum Module {

    task,
    document,
    workflow,
    mainline,
    customer,
    salechance,
    contract,
    product,
    competitor,
    contact;

    /**
     * Starts at et_unknown; a null or unmatched name makes valueOf throw, and the empty catch
     * keeps that default.
     */
    @StringRes
    public static int getShortName(String name) {
        int resolveRes = R.string.et_unknown;
        try {
            Module module = Module.valueOf(name);
            // Every constant has a case, so a successful valueOf always replaces the default;
            // mainline maps to the target short name.
            switch (module) {
                case task:
                    resolveRes = R.string.et_app_task_shortname;
                    break;
                case document:
                    resolveRes = R.string.et_app_document_shortname;
                    break;
                case workflow:
                    resolveRes = R.string.et_app_workflow_shortname;
                    break;
                case mainline:
                    resolveRes = R.string.et_app_target_shortname;
                    break;
                case customer:
                    resolveRes = R.string.et_app_customer_shortname;
                    break;
                case salechance:
                    resolveRes = R.string.et_app_salechance_shortname;
                    break;
                case contract:
                    resolveRes = R.string.et_app_contract_shortname;
                    break;
                case product:
                    resolveRes = R.string.et_app_product_shortname;
                    break;
                case competitor:
                    resolveRes = R.string.et_app_competitor_shortname;
                    break;
                case contact:
                    resolveRes = R.string.et_app_contact_shortname;
                    break;
            }
        } catch (Exception e) {

        }
        return resolveRes;
    }

    /**
     * Maps integer codes to the same resources as the String overload; e.g. 112 gives the target
     * short name, as mainline does, and 131 gives the contact one. Any other code, including 0,
     * returns et_unknown.
     */
    @StringRes
    public static int getShortName(int type) {
        int resolveRes = R.string.et_unknown;
        switch (type) {
            case 111:
                resolveRes = R.string.et_app_task_shortname;
                break;
            case 113:
                resolveRes = R.string.et_app_document_shortname;
                break;
            case 114:
                resolveRes = R.string.et_app_workflow_shortname;
                break;
            case 112:
                resolveRes = R.string.et_app_target_shortname;
                break;
            case 115:
                resolveRes = R.string.et_app_customer_shortname;
                break;
            case 119:
                resolveRes = R.string.et_app_salechance_shortname;
                break;
            case 125:
                resolveRes = R.string.et_app_contract_shortname;
                break;
            case 120:
                resolveRes = R.string.et_app_product_shortname;
                break;
            case 122:
                resolveRes = R.string.et_app_competitor_shortname;
                break;
            case 131:
                resolveRes = R.string.et_app_contact_shortname;
                break;
        }
        return resolveRes;

    }

}

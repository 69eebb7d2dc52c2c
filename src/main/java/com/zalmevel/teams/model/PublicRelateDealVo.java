/*
 * Serializable bundle for the jump to the shared related-business screen: the target module, the
 * Relevance list to work on, and a request code for single or multiple choice. It holds no logic.
 * getRelevances returns the stored list itself, so changes made through it show up in the bean.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

//跳转到公共关联业务的vo
public class PublicRelateDealVo implements Serializable{
    private Module module;//跳转到哪个模块完善数据
    private ArrayList<Relevance> relevances;
    private int requestCode;//当前跳转是多选完善数据还是单选完善数据
    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public ArrayList<Relevance> getRelevances() {
        return relevances;
    }

    public void setRelevances(ArrayList<Relevance> relevances) {
        this.relevances = relevances;
    }

}

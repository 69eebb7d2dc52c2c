/*
 * No-op implementation of IBusinessCallback on top of BaseManageCallback, covering business list,
 * info, add, modify, property, manager and delete events. Subclasses override only what they react
 * to.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IBusinessCallback;
import com.zalmevel.teams.model.BusinessProperties;
import com.zalmevel.teams.model.BusinessVo;

import java.util.ArrayList;
import java.util.List;

public class BaseBusinessCallback extends BaseManageCallback implements
        IBusinessCallback {

    @Override
    public void onGetBusinessSuccess(List<BusinessVo> businessVos) {

    }

    @Override
    public void onGetBusinessFaile() {

    }

    @Override
    public void onGetBusinessInfoSuccess(long callbackId, BusinessVo businessVo) {

    }

    @Override
    public void addBusinessSuccess(BusinessVo businessVo) {

    }

    @Override
    public void onModifyBusinessSuccess(long id, String fieldName, BusinessVo businessVo) {

    }

    @Override
    public void onGetBusinessPropertiesSuccess(long callbackId,ArrayList<BusinessProperties> propertiesVos) {

    }

    /**
     * Property modification reports a numeric code and the field name rather than a result object.
     */
    @Override
    public void onModifyBusinessPropertiesSuccess(long id, int code,
            String fieldName) {

    }

    @Override
    public void onUpdateBusinessManagerSuccess(long id, BusinessVo businessVo) {

    }

    /**
     * Delete failure and success carry no arguments at all.
     */
    @Override
    public void onDeleteBusinessFaile() {

    }

    @Override
    public void onDeleteBusinessSuccess() {

    }

}

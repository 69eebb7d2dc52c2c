package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.BusinessProperties;
import com.zalmevel.teams.model.BusinessVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback for business opportunity requests. It extends IBaseCallback. The failure methods carry
 * no arguments, so a failure cannot be matched to a particular request.
 */
public interface IBusinessCallback extends IBaseCallback {

    /**
     * 添加商机成功回调
     * 
     * @param business
     */
    public void addBusinessSuccess(BusinessVo business);

    /**
     * 获得商机 集合
     * 
     * @param business
     */
    public void onGetBusinessSuccess(List<BusinessVo> business);

    /**
     * 删除商机成功
     */
    public void onDeleteBusinessSuccess();


    /**
     * 获取商机失败
     */
    public void onGetBusinessFaile();

    /**
     * 删除商机失败
     */
    void onDeleteBusinessFaile();

    /**
     * 获得商机基本信息 接口成功回调
     * 
     * @param uniqueId
     * @param businessVo
     */
    public void onGetBusinessInfoSuccess(long uniqueId, BusinessVo businessVo);

    /**
     * 请求商机属性
     * 
     * @param callbackId
     * @param businessProperties
     */
    public void onGetBusinessPropertiesSuccess(long callbackId,
            ArrayList<BusinessProperties> businessProperties);

    /**
     * 修改商机名称
     * 
     * @param callbackId
     * @param fieldName
     * @param businessVo
     */
    public void onModifyBusinessSuccess(long callbackId, String fieldName,
            BusinessVo businessVo);

    /**
     * 修改成功
     * 
     * @param callbackId
     * @param code
     * @param fieldName
     */
    public void onModifyBusinessPropertiesSuccess(long callbackId, int code, String fieldName);

    /**
     * The updated BusinessVo arrives together with the request's callbackId.
     */
    public void onUpdateBusinessManagerSuccess(long callbackId, BusinessVo businessVo);

}

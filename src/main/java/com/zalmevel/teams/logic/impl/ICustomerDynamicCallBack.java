package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.CustomerDynamicVo;

/**
 * Does not extend IBaseCallback. Each operation has a success and a failure method. Only the
 * get-all failure says which customer failed, as an int id. Delete success delivers a String
 * rather than CustomerDynamicVo.
 */
public interface ICustomerDynamicCallBack {
    /**
     * 获取全部动态信息   连接成功
     * @param result
     */
    public void onGetAllDynamicByCustomeridSuccess(CustomerDynamicVo result);
    /**
     * json对象  解析失败
     */
    public void onGetAllDynamicByCustomeridFaile(int code);
    /**
     * 添加动态信息   连接成功
     * @param result
     */
    public void onAddDynamicSuccess(CustomerDynamicVo result);
    /**
     * json对象  解析失败
     */
    public void onAddDynamicFaile();

    /**
     * 获得更多动态信息   连接成功
     * @param result
     */
    public void onGetMoreDynamicSuccess(CustomerDynamicVo result);
    /**
     * json对象  解析失败
     */
    public void onGetMoreDynamicFaile();

    /**
     * 删除动态信息   连接成功
     * @param result
     */
    public void onDeleteDynamicSuccess(String result);
    /**
     * json对象  解析失败
     */
    public void onDeleteDynamicFaile();
    /**
     * 修改动态信息   连接成功
     * @param result
     */
    public void onUpdateDynamicSuccess(CustomerDynamicVo result);
    /**
     * json对象  解析失败
     */
    public void onUpdateDynamicFaile();
}

/*
 * Base callback with empty bodies for the IBaseCallback event methods and for the set and delete
 * subordinate results, so a subclass overrides only the events it handles.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.OrdinateVo;
import com.zalmevel.teams.util.IdGenerator;
import com.zalmevel.teams.util.LongIdGenerator;

public class ISetOrdinateCallBack implements IBaseCallback {

    /**
     * Filled in the constructor from idGenerator. Instance field initializers run before the
     * constructor body, so the generator already exists at that point.
     */
    public long callbackId = 0;
    IdGenerator<Long> idGenerator = new LongIdGenerator();

    public ISetOrdinateCallBack() {
        super();
        callbackId = idGenerator.generate();
    }

    @Override
    public void onApiFinished() {

    }

    @Override
    public void onApiPermissionError(String ret, ActionMessage actionMessage) {

    }

    @Override
    public void onApiPermissionError(String ret, ActionMessage actionMessage, int page) {

    }

    @Override
    public void onApiError(int errorCode, ActionMessage actionMessage) {

    }

    @Override
    public long getCallbackId() {
        return callbackId;
    }

    /**
     * @param ordinateVo
     * @param index
     * @description 设置上下级成功时回调
     */
    public void onSetOrdinateSuccess(OrdinateVo ordinateVo, long index) {
    }

    /**
     * @description 设置上下级失败时回调
     */
    public void onSetOrdinateFaile() {
    }

    /**
     * @description 删除上下级关系成功时回调
     */
    public void onDeleteOrdinateSuccess() {

    }

    /**
     * @description 删除上下级关系失败时回调
     */
    public void onDeleteOrdinateFaile() {

    }

}

/*
 * Reports a grade lookup as a SelectPositionVo on success, or as separate failure and error
 * signals.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.SelectPositionVo;

public interface IGetGradeCallBack {

    public void OnGetGradeSuccess(SelectPositionVo selectPositionVo);

    public void OnGetGradeFaile();

    public void OnGetGradeError();
}

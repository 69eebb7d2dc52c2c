/*
 * Enumerates the display states of a workflow step, each tied to a string resource for its label
 * and a color resource. start, noaction and confirm share one color, and end and unfinished share
 * another.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/*
 * type: 1开始；2，未处理；3，请求(submit)；4，批准；5，处理；6，确认；7，拒绝(return)；8，完成；9，非正常结束 gact:
 * 1,批准；2，退回(reject)；3，提交（submit）；4，转交（forward） status 运行：0，草稿；1，运行
 * 完成：2，归档；3，非正常结束；4，完成
 */
public enum FlowStatus
{
    start(R.string.str_start,R.color.flow_status_confirm),//开始
    noaction(R.string.wait_examine_and_approve,R.color.flow_status_confirm),//未处理
    request(R.string.flow_submit,R.color.flow_status_create), //提交、接收、转交
    approve(R.string.flow_agree,R.color.flow_status_agree), //批准
    process(R.string.handle_background,R.color.flow_status_handle),//处理 待办
    confirm(R.string.end_confirm,R.color.flow_status_confirm),//回滚待处理
    reject(R.string.str_return,R.color.flow_status_reject),//退回
    end(R.string.work_flow_end,R.color.flow_status_finished), //已完成
    unfinished(R.string.work_flow_no_end,R.color.flow_status_finished);//未完成

    @StringRes
    private int displayName;
    private int colorResId;

    public int getColorResId() {
        return colorResId;
    }

    FlowStatus(@StringRes int displayName,int colorResId)
    {
        this.displayName = displayName;
        this.colorResId = colorResId;
    }

    public @StringRes int getDisplayName()
    {
        return this.displayName;
    }

    /**
     * Returns the constant's declared name, such as "process", the same as name(). It differs from
     * getDisplayName, which returns a resource id.
     */
    public String getName()
    {
        return name();
    }
}

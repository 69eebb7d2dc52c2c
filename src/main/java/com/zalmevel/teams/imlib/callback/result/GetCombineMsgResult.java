package com.zalmevel.teams.imlib.callback.result;

import com.zalmevel.teams.imlib.module.Message;
import java.util.List;

/**
 * Messages of a combined-forward record, and whether it is the last part.
 */
public class GetCombineMsgResult extends BaseResult {

    private List<Message> datas;
    private int end_flag;

    public List<Message> getDatas() {
        return datas;
    }

    public void setDatas(List<Message> datas) {
        this.datas = datas;
    }

    public int getEnd_flag() {
        return end_flag;
    }

    public void setEnd_flag(int end_flag) {
        this.end_flag = end_flag;
    }
}

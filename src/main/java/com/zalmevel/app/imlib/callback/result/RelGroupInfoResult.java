package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * Answer to a request for the groups related to messages, with how many groups there are in all.
 */
public class RelGroupInfoResult {

    public List<RelGroupInfo> datas;
    public int total;
}

package com.zalmevel.app.imlib.sdk.param;

import java.util.List;

/**
 * Request to delete several messages of a chat.
 */
public class BatDelMsgParam {

    public String group_id;
    public List<String> msgids;
}

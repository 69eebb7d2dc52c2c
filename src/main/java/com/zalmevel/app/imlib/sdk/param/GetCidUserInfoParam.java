package com.zalmevel.app.imlib.sdk.param;

import java.util.List;

/**
 * Request for the details of users of one team.
 */
public class GetCidUserInfoParam {

    public String cid;
    public List<String> uids;
}

package com.zalmevel.app.imlib.sdk.param;

/**
 * Search for users and their relation to the user.
 */
public class SearchUserRelationInfoParam {

    public String keyword;
    public int count;
}

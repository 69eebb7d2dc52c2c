/*
 * Empty ISiteVcardManageCallback on BaseManageCallback; onGetVcfFileSuccess receives a contact id
 * and does nothing unless overridden.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.ISiteVcardManageCallback;

public class BaseSiteVcardManageCallback extends BaseManageCallback implements ISiteVcardManageCallback {

    @Override
    public void onGetVcfFileSuccess(String contactId) {

    }

}

/*
 * Declares insert, update and a show-flag lookup for setting guide records, keyed by a string id.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.SettingGuideInfo;

public interface ISettingGuideService {

    public void insert(SettingGuideInfo settingGuideInfo);

    public void update(SettingGuideInfo settingGuideInfo);

    public boolean getShowflag(String id);

}

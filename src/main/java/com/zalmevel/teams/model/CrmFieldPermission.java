/*
 * Serializable holder for two lists of field permission entries, sysPermissions and
 * cusPermissions, each element a CrmSettingPermissionVo; both stay null until set, and the getters
 * return the stored lists themselves.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CrmFieldPermission implements Serializable {

	private ArrayList<CrmSettingPermissionVo> sysPermissions;
	private ArrayList<CrmSettingPermissionVo> cusPermissions;

	public ArrayList<CrmSettingPermissionVo> getSysPermissions() {
		return sysPermissions;
	}
	public void setSysPermissions(ArrayList<CrmSettingPermissionVo> sysPermissions) {
		this.sysPermissions = sysPermissions;
	}
	public ArrayList<CrmSettingPermissionVo> getCusPermissions() {
		return cusPermissions;
	}
	public void setCusPermissions(ArrayList<CrmSettingPermissionVo> cusPermissions) {
		this.cusPermissions = cusPermissions;
	}


}

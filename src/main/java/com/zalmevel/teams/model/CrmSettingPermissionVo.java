/*
 * Serializable permission entry for one field identified by fieldId, with editFlag, viewFlag and
 * showLength; unset flags default to false and showLength to 0. Instances fill the lists held by
 * CrmFieldPermission.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class CrmSettingPermissionVo implements Serializable {

	private String fieldId;
	private boolean editFlag;
	private int showLength;
	private boolean viewFlag;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public int getShowLength() {
        return showLength;
    }

    public void setShowLength(int showLength) {
        this.showLength = showLength;
    }

    public boolean isViewFlag() {
        return viewFlag;
    }

    public void setViewFlag(boolean viewFlag) {
        this.viewFlag = viewFlag;
    }
}

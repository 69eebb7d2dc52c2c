/*
 * Declares the five result methods for checking and reverting versions: error, success and failure
 * each carry a DocumentContentCheckVersonVo, while an attachment revert reports an Attachment.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentContentCheckVersonVo;

public interface  ICheckVerionCallback {

    void OnGetCheckVersionError(DocumentContentCheckVersonVo errorMsg);

    void OnGetCheckVersionsuccess(DocumentContentCheckVersonVo checkVerionVo);

    void OnGetCheckVersionFaile(DocumentContentCheckVersonVo errorMsg);

    void OnRevertVersionSuccess(DocumentContentCheckVersonVo successMsg);

    void OnRevertAttachmentVersionSuccess(Attachment successMsg);
}

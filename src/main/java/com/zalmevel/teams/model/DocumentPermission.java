/*
 * Holds, for one document identified by its id, six yes/no flags for actions on it: move, watch,
 * share, preview, pin to top and download. Each flag starts false until its setter is called. The
 * string constants give a key name for each flag, spelled like the matching field, but no code
 * here reads them.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * 文档动作管理对象
 */
public class DocumentPermission implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -929323052669513505L;
    /**能否移动到 */
    public static final String PERMISSION_CAN_MOVE = "canMove";
    /** 能否关注 */
    public static final String PERMISSION_CAN_WATCH = "canWatch";
    /** 能否分享 */
    public static final String PERMISSION_CAN_SHARE = "canShare";
    /** 能否预览 */
    public static final String PERMISSION_CAN_PREVIEW = "canPreView";
    /** 能否置顶 */
    public static final String PERMISSION_CAN_TOP = "canTop";
    /** 能否下载 */
    public static final String PERMISSION_CAN_DOWN = "canDown";
    /**文档ID*/
    private String documentId;
    /**能否移动到 */
    private boolean canMove;
    /** 能否关注 */
    private boolean canWatch;
    /** 能否分享 */
    private boolean canShare;
    /** 能否预览 */
    private boolean canPreView;
    /** 能否置顶 */
    private boolean canTop;
    /** 能否下载 */
    private boolean canDown;
    public String getDocumentId() {
        return documentId;
    }
    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }
    public boolean isCanMove() {
        return canMove;
    }
    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }
    public boolean isCanWatch() {
        return canWatch;
    }
    public void setCanWatch(boolean canWatch) {
        this.canWatch = canWatch;
    }
    public boolean isCanShare() {
        return canShare;
    }
    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
    }
    /**
     * Preview is spelled PreView here, as it is in the field and in its key constant "canPreView".
     */
    public boolean isCanPreView() {
        return canPreView;
    }
    public void setCanPreView(boolean canPreView) {
        this.canPreView = canPreView;
    }
    public boolean isCanTop() {
        return canTop;
    }
    public void setCanTop(boolean canTop) {
        this.canTop = canTop;
    }
    public boolean isCanDown() {
        return canDown;
    }
    public void setCanDown(boolean canDown) {
        this.canDown = canDown;
    }

}

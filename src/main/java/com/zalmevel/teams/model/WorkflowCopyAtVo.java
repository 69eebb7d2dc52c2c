/*
 * Holds the two strings of the comment that WorkflowCopyParam carries: the at-link list packed
 * into one string and the comment text, both null until set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

/**
 * Description:转发参数vo
 */
public class WorkflowCopyAtVo implements Serializable {

    /**
     * atLinkListStr	  at链接信息
    content	  评论内容
     */

    private String atLinkListStr;
    private String content;

    public String getAtLinkListStr() {
        return atLinkListStr;
    }

    public void setAtLinkListStr(String atLinkListStr) {
        this.atLinkListStr = atLinkListStr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

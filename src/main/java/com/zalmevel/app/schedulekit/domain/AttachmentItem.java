package com.zalmevel.app.schedulekit.domain;

import com.zalmevel.app.schedulelib.domain.Attachment;

import java.util.Objects;

/**
 * 详情页附件列表的一项：附件及其显示类型（图片、语音、文件）
 */
public class AttachmentItem {

    private int itemType;
    private Attachment attachment;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AttachmentItem that = (AttachmentItem) o;
        return itemType == that.itemType && Objects.equals(attachment, that.attachment);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemType, attachment);
    }
}

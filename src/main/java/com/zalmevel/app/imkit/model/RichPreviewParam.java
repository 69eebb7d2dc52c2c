package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.io.Serializable;

/**
 * What the full-screen preview of a rich text message needs from its chat row: the message, its
 * chat, the colours of the bubble and the read flag, and the width of its pictures.
 */
public class RichPreviewParam implements Serializable {

    private UIMessage message;
    private boolean lightBubble;
    private ChatTarget chatTarget;
    private int colorPrimary;
    private int readFlagVisible;
    private int imageWidth;

    public UIMessage getMessage() {
        return message;
    }

    public void setMessage(UIMessage message) {
        this.message = message;
    }

    public boolean isLightBubble() {
        return lightBubble;
    }

    public void setLightBubble(boolean lightBubble) {
        this.lightBubble = lightBubble;
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public int getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(int colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public int getReadFlagVisible() {
        return readFlagVisible;
    }

    public void setReadFlagVisible(int readFlagVisible) {
        this.readFlagVisible = readFlagVisible;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }
}

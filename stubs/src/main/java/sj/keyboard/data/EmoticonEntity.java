// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): one emoticon (icon uri and the text it stands for).
package sj.keyboard.data;

import java.io.Serializable;

public class EmoticonEntity implements Serializable {
    private String iconUri;
    private String content;

    public EmoticonEntity() {
    }

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

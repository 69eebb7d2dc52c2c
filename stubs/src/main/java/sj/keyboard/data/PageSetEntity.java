// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): a set of pages shown under one toolbar icon.
package sj.keyboard.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PageSetEntity implements Serializable {
    protected final String uuid = UUID.randomUUID().toString();
    protected final ArrayList<EmoticonPageEntity> pageEntityList = new ArrayList<>();
    protected String iconUri;
    protected boolean showIndicator = true;

    public String getUuid() {
        return uuid;
    }

    public String getIconUri() {
        return iconUri;
    }

    public int getPageCount() {
        return pageEntityList.size();
    }

    public List<EmoticonPageEntity> getPageEntityList() {
        return pageEntityList;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }
}

/*
 * Holds one menu entry behind getters and setters. HeaderMenuData and QuickMenuData carry these in
 * their lists, and EntityConfigItem converts to and from this shape. The parcel format is the
 * fixed field order in writeToParcel. The Parcel constructor delegates to readFromParcel, so there
 * is a single read path, and it must mirror the writer. Beyond the fields shared with
 * EntityConfigItem it holds pcIcon and an AppIconSvgItemData icon; both are parceled between
 * appIcon and linkUrl, and both are dropped when converting to EntityConfigItem.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.MenuParam;
import com.zalmevel.app.util.bean.svg.AppIconSvgItemData;

import java.util.List;

public class NewEntityConfigItem implements Parcelable {
    private String id; // 唯一标识
    private String menuName;
    private String nameI18n;
    private String menuDesc;
    private String descI18n;
    private int menuFunc;
    /**
     * String form of the icon; EntityConfigItem maps it to and from its own icon field.
     */
    private String appIcon;
    private String pcIcon;
    private String linkUrl;
    private List<MenuParam> urlParam; // 请求参数
    private String menuCode;
    private int openMode;
    private int width;
    private int height;
    private List<SingleChatDetail> singleChatDetail; // 单聊会话中展示
    private List<String> groupDetail; // 群聊详情展示
    private List<String> groupMark;
    private List<String> groupMarkClosed; // 群聊解散后标识
    private String instId;
    private String relyAct; // 依赖的功能
    private int menuType;

    private NewEntityConfigExt ext; // 菜单扩展信息

    /**
     * Declared last but parceled right after appIcon; position in the parcel, not in the
     * declaration, is what counts.
     */
    private AppIconSvgItemData icon;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public, so a caller can refill an existing instance; it is also the whole body of the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.menuName = in.readString();
        this.nameI18n = in.readString();
        this.menuDesc = in.readString();
        this.descI18n = in.readString();
        this.menuFunc = in.readInt();
        this.appIcon = in.readString();
        // This read must stay directly after appIcon to match writeToParcel; moving it shifts
        // every later field and corrupts the item.
        this.icon = in.readParcelable(AppIconSvgItemData.class.getClassLoader());
        this.pcIcon = in.readString();
        this.linkUrl = in.readString();
        // Rebuilds each MenuParam through its CREATOR; a list written as null comes back null.
        this.urlParam = in.createTypedArrayList(MenuParam.CREATOR);
        this.menuCode = in.readString();
        this.openMode = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.singleChatDetail = in.createTypedArrayList(SingleChatDetail.CREATOR);
        this.groupDetail = in.createStringArrayList();
        this.groupMark = in.createStringArrayList();
        this.groupMarkClosed = in.createStringArrayList();
        this.instId = in.readString();
        this.relyAct = in.readString();
        this.menuType = in.readInt();
        // The class loader resolves the class name written by writeParcelable; a null ext stays
        // null.
        this.ext = in.readParcelable(NewEntityConfigExt.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.menuName);
        dest.writeString(this.nameI18n);
        dest.writeString(this.menuDesc);
        dest.writeString(this.descI18n);
        dest.writeInt(this.menuFunc);
        dest.writeString(this.appIcon);
        // writeParcelable accepts a null icon and records it as null.
        dest.writeParcelable(this.icon, flags);
        dest.writeString(this.pcIcon);
        dest.writeString(this.linkUrl);
        dest.writeTypedList(this.urlParam);
        dest.writeString(this.menuCode);
        dest.writeInt(this.openMode);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeTypedList(this.singleChatDetail);
        dest.writeStringList(this.groupDetail);
        dest.writeStringList(this.groupMark);
        dest.writeStringList(this.groupMarkClosed);
        dest.writeString(this.instId);
        dest.writeString(this.relyAct);
        dest.writeInt(this.menuType);
        dest.writeParcelable(this.ext, flags);
    }

    public NewEntityConfigItem() {
    }

    /**
     * Only reached through CREATOR, and it shares its read logic with readFromParcel.
     */
    protected NewEntityConfigItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Used by HeaderMenuData and QuickMenuData to rebuild their typed lists.
     */
    public static final Creator<NewEntityConfigItem> CREATOR = new Creator<NewEntityConfigItem>() {
        @Override
        public NewEntityConfigItem createFromParcel(Parcel source) {
            return new NewEntityConfigItem(source);
        }

        @Override
        public NewEntityConfigItem[] newArray(int size) {
            return new NewEntityConfigItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(String nameI18n) {
        this.nameI18n = nameI18n;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public void setMenuDesc(String menuDesc) {
        this.menuDesc = menuDesc;
    }

    public String getDescI18n() {
        return descI18n;
    }

    public void setDescI18n(String descI18n) {
        this.descI18n = descI18n;
    }

    public int getMenuFunc() {
        return menuFunc;
    }

    public void setMenuFunc(int menuFunc) {
        this.menuFunc = menuFunc;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * Not read by EntityConfigItem's converters, so it is lost when converting to the flat model.
     */
    public AppIconSvgItemData getIcon() {
        return icon;
    }

    public void setIcon(AppIconSvgItemData icon) {
        this.icon = icon;
    }

    /**
     * Also not carried by EntityConfigItem's converters.
     */
    public String getPcIcon() {
        return pcIcon;
    }

    public void setPcIcon(String pcIcon) {
        this.pcIcon = pcIcon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public List<MenuParam> getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(List<MenuParam> urlParam) {
        this.urlParam = urlParam;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<SingleChatDetail> getSingleChatDetail() {
        return singleChatDetail;
    }

    public void setSingleChatDetail(List<SingleChatDetail> singleChatDetail) {
        this.singleChatDetail = singleChatDetail;
    }

    public List<String> getGroupDetail() {
        return groupDetail;
    }

    /**
     * transToNewEntityConfigItem passes groupType here when the flat item's groupDetail is null.
     */
    public void setGroupDetail(List<String> groupDetail) {
        this.groupDetail = groupDetail;
    }

    public List<String> getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(List<String> groupMark) {
        this.groupMark = groupMark;
    }

    public List<String> getGroupMarkClosed() {
        return groupMarkClosed;
    }

    public void setGroupMarkClosed(List<String> groupMarkClosed) {
        this.groupMarkClosed = groupMarkClosed;
    }

    public String getInstId() {
        return instId;
    }

    public void setInstId(String instId) {
        this.instId = instId;
    }

    public String getRelyAct() {
        return relyAct;
    }

    public void setRelyAct(String relyAct) {
        this.relyAct = relyAct;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * Returned by reference; EntityConfigItem's converters share this same instance rather than
     * copying it.
     */
    public NewEntityConfigExt getExt() {
        return ext;
    }

    public void setExt(NewEntityConfigExt ext) {
        this.ext = ext;
    }
}

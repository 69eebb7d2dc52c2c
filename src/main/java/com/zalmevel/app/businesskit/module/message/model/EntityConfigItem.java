/*
 * Holds one menu entry as public fields and moves it across two boundaries: Android Parcel
 * transport, and conversion to and from the other menu models in this package. writeToParcel emits
 * the fields in a fixed sequence, and both readFromParcel and the Parcel constructor consume them
 * in that same sequence, so all three must change together. The static converters copy fields by
 * hand. One pulls a subset from OldEntityConfigItem, one pulls most fields from
 * NewEntityConfigItem, and transToNewEntityConfigItem pushes them back. No converter here sets
 * localMenu; it only travels through parcels.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.zalmevel.app.imlib.model.MenuParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntityConfigItem implements Parcelable {
    public String unread_count;
    public int func;
    public List<String> groupType;
    /**
     * menu图标
     */
    public String icon;
    /**
     * 链接地址
     */
    public String linkUrl;
    /**
     * menu名称
     */
    public String menuName;
    public String menuNameI18n;
    public List<String> moduleType;
    public int openMode;
    public List<String> singleSessionType;
    /**
     * Parceled by hand as a count followed by key/value pairs, because Parcel has no typed String
     * map writer used here.
     */
    public Map<String, String> apiParams;

    @Nullable public String id; // 唯一标识
    @Nullable public String menuDesc;
    @Nullable public String descI18n;
    @Nullable public List<MenuParam> urlParam; // 请求参数
    @Nullable public String menuCode;
    public int width;
    public int height;
    @Nullable public List<SingleChatDetail> singleChatDetail; // 单聊会话中展示
    @Nullable public List<String> groupDetail; // 群聊详情展示
    @Nullable public List<String> groupMark; // 群聊标识
    @Nullable public List<String> groupMarkClosed; // 群聊解散后标识
    @Nullable public String instId;
    @Nullable public String relyAct; // 依赖的功能
    public int menuType;
    @Nullable public NewEntityConfigExt ext;
    /**
     * Only carried through parcels; each converter below leaves it at 0.
     */
    public int localMenu;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists go through writeStringList or writeTypedList, which record a null list apart from an
     * empty one, so the matching create calls give null back for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.unread_count);
        dest.writeInt(this.func);
        dest.writeStringList(this.groupType);
        dest.writeString(this.icon);
        dest.writeString(this.linkUrl);
        dest.writeString(this.menuName);
        dest.writeString(this.menuNameI18n);
        dest.writeStringList(this.moduleType);
        dest.writeInt(this.openMode);
        dest.writeStringList(this.singleSessionType);
        // A null map is written as size 0, so after a round trip apiParams is an empty HashMap
        // rather than null: null, then 0, then new HashMap(0) with no entries.
        if (this.apiParams == null) {
            dest.writeInt(0);
        } else {
            // The size goes first so the reader knows how many pairs follow; each entry takes two
            // string slots, key then value.
            dest.writeInt(this.apiParams.size());
            for (Map.Entry<String, String> entry : this.apiParams.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
        dest.writeString(this.id);
        dest.writeString(this.menuDesc);
        dest.writeString(this.descI18n);
        dest.writeTypedList(this.urlParam);
        dest.writeString(this.menuCode);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeTypedList(this.singleChatDetail);
        dest.writeStringList(this.groupDetail);
        dest.writeStringList(this.groupMark);
        dest.writeStringList(this.groupMarkClosed);
        dest.writeString(this.instId);
        dest.writeString(this.relyAct);
        dest.writeInt(this.menuType);
        // writeParcelable records the class name ahead of the data and accepts null, which is why
        // the reader has to pass a class loader.
        dest.writeParcelable(this.ext, flags);
        dest.writeInt(this.localMenu);
    }

    /**
     * Refills an existing instance from a parcel produced by writeToParcel. It repeats the Parcel
     * constructor step for step, so any change to the read order must be made in both places.
     */
    public void readFromParcel(Parcel source) {
        this.unread_count = source.readString();
        this.func = source.readInt();
        this.groupType = source.createStringArrayList();
        this.icon = source.readString();
        this.linkUrl = source.readString();
        this.menuName = source.readString();
        this.menuNameI18n = source.readString();
        this.moduleType = source.createStringArrayList();
        this.openMode = source.readInt();
        this.singleSessionType = source.createStringArrayList();
        int apiParamsSize = source.readInt();
        // The capacity comes from the stored count; a negative count read from a malformed parcel
        // makes the HashMap constructor throw IllegalArgumentException.
        this.apiParams = new HashMap<String, String>(apiParamsSize);
        for (int i = 0; i < apiParamsSize; i++) {
            String key = source.readString();
            String value = source.readString();
            this.apiParams.put(key, value);
        }
        this.id = source.readString();
        this.menuDesc = source.readString();
        this.descI18n = source.readString();
        this.urlParam = source.createTypedArrayList(MenuParam.CREATOR);
        this.menuCode = source.readString();
        this.width = source.readInt();
        this.height = source.readInt();
        this.singleChatDetail = source.createTypedArrayList(SingleChatDetail.CREATOR);
        this.groupDetail = source.createStringArrayList();
        this.groupMark = source.createStringArrayList();
        this.groupMarkClosed = source.createStringArrayList();
        this.instId = source.readString();
        this.relyAct = source.readString();
        this.menuType = source.readInt();
        // The class loader lets readParcelable resolve the class name that writeParcelable stored;
        // a null ext comes back as null.
        this.ext = source.readParcelable(NewEntityConfigExt.class.getClassLoader());
        this.localMenu = source.readInt();
    }

    /**
     * Used by the converters, which fill the fields one by one afterwards.
     */
    public EntityConfigItem() {
    }

    /**
     * Called only through CREATOR; it reads the fields in exactly the order writeToParcel writes
     * them.
     */
    protected EntityConfigItem(Parcel in) {
        this.unread_count = in.readString();
        this.func = in.readInt();
        this.groupType = in.createStringArrayList();
        this.icon = in.readString();
        this.linkUrl = in.readString();
        this.menuName = in.readString();
        this.menuNameI18n = in.readString();
        this.moduleType = in.createStringArrayList();
        this.openMode = in.readInt();
        this.singleSessionType = in.createStringArrayList();
        int apiParamsSize = in.readInt();
        this.apiParams = new HashMap<String, String>(apiParamsSize);
        for (int i = 0; i < apiParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.apiParams.put(key, value);
        }
        this.id = in.readString();
        this.menuDesc = in.readString();
        this.descI18n = in.readString();
        this.urlParam = in.createTypedArrayList(MenuParam.CREATOR);
        this.menuCode = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.singleChatDetail = in.createTypedArrayList(SingleChatDetail.CREATOR);
        this.groupDetail = in.createStringArrayList();
        this.groupMark = in.createStringArrayList();
        this.groupMarkClosed = in.createStringArrayList();
        this.instId = in.readString();
        this.relyAct = in.readString();
        this.menuType = in.readInt();
        this.ext = in.readParcelable(NewEntityConfigExt.class.getClassLoader());
        this.localMenu = in.readInt();
    }

    /**
     * 旧菜单对象转为EntityConfigItem
     *
     * @param oldEntityConfigItem 旧菜单对象
     */
    @Nullable public static EntityConfigItem transFromOldEntityConfigItem(
            @Nullable OldEntityConfigItem oldEntityConfigItem
    ) {
        // A null input gives a null result rather than an empty item.
        if (oldEntityConfigItem == null) return null;
        EntityConfigItem entityConfigItem = new EntityConfigItem();
        entityConfigItem.unread_count = oldEntityConfigItem.unread_count;
        entityConfigItem.func = oldEntityConfigItem.func;
        // The lists and the map are assigned by reference here, so this item and the source object
        // share the same collection instances.
        entityConfigItem.groupType = oldEntityConfigItem.groupType;
        entityConfigItem.icon = oldEntityConfigItem.icon;
        entityConfigItem.linkUrl = oldEntityConfigItem.linkUrl;
        entityConfigItem.menuName = oldEntityConfigItem.menuName;
        entityConfigItem.menuNameI18n = oldEntityConfigItem.menuNameI18n;
        entityConfigItem.moduleType = oldEntityConfigItem.moduleType;
        entityConfigItem.openMode = oldEntityConfigItem.openMode;
        entityConfigItem.singleSessionType = oldEntityConfigItem.singleSessionType;
        entityConfigItem.apiParams = oldEntityConfigItem.apiParams;
        // Fields this copy skips, such as id, menuDesc, urlParam, width and ext, keep their
        // defaults: null for objects and 0 for ints.
        return entityConfigItem;
    }

    /**
     * 新菜单模型转为旧模型
     *
     * @param entityConfigItem 新菜单对象
     */
    @Nullable public static EntityConfigItem transFromNewEntityConfigItem(@Nullable NewEntityConfigItem entityConfigItem) {
        // A null input gives a null result.
        if (entityConfigItem == null) return null;
        EntityConfigItem newConfig = new EntityConfigItem();
        newConfig.id = entityConfigItem.getId();
        newConfig.menuName = entityConfigItem.getMenuName();
        newConfig.menuNameI18n = entityConfigItem.getNameI18n();
        newConfig.menuDesc = entityConfigItem.getMenuDesc();
        newConfig.descI18n = entityConfigItem.getDescI18n();
        newConfig.func = entityConfigItem.getMenuFunc();
        // The string app icon fills icon; the new model's pcIcon and its AppIconSvgItemData icon
        // have no field here and are dropped.
        newConfig.icon = entityConfigItem.getAppIcon();
        newConfig.linkUrl = entityConfigItem.getLinkUrl();
        newConfig.urlParam = entityConfigItem.getUrlParam();
        newConfig.menuCode = entityConfigItem.getMenuCode();
        newConfig.openMode = entityConfigItem.getOpenMode();
        newConfig.width = entityConfigItem.getWidth();
        newConfig.height = entityConfigItem.getHeight();
        newConfig.singleChatDetail = entityConfigItem.getSingleChatDetail();
        // The new model's group detail list lands in groupType, and groupDetail stays null.
        // transToNewEntityConfigItem reads groupType when groupDetail is null, so the list
        // survives a round trip: [a] becomes groupType [a], which becomes groupDetail [a].
        newConfig.groupType = entityConfigItem.getGroupDetail();
        newConfig.groupMark = entityConfigItem.getGroupMark();
        newConfig.groupMarkClosed = entityConfigItem.getGroupMarkClosed();
        newConfig.instId = entityConfigItem.getInstId();
        newConfig.relyAct = entityConfigItem.getRelyAct();
        newConfig.menuType = entityConfigItem.getMenuType();
        newConfig.ext = entityConfigItem.getExt();
        // unread_count, moduleType, singleSessionType, apiParams, groupDetail and localMenu are
        // not filled from the new model and stay null or 0.
        return newConfig;
    }

    /**
     * Lets Parcel.readParcelable and createTypedArrayList build items through the protected Parcel
     * constructor.
     */
    public static final Creator<EntityConfigItem> CREATOR = new Creator<EntityConfigItem>() {
        @Override
        public EntityConfigItem createFromParcel(Parcel source) {
            return new EntityConfigItem(source);
        }

        @Override
        public EntityConfigItem[] newArray(int size) {
            return new EntityConfigItem[size];
        }
    };

    /**
     * 旧菜单转为新菜单模型
     *
     * @param entityConfigItem 作转出的旧菜单
     */
    @Nullable public static NewEntityConfigItem transToNewEntityConfigItem(@Nullable EntityConfigItem entityConfigItem) {
        // A null input gives a null result.
        if (entityConfigItem == null) return null;
        NewEntityConfigItem newConfig = new NewEntityConfigItem();
        newConfig.setId(entityConfigItem.id);
        newConfig.setMenuName(entityConfigItem.menuName);
        newConfig.setNameI18n(entityConfigItem.menuNameI18n);
        newConfig.setMenuDesc(entityConfigItem.menuDesc);
        newConfig.setDescI18n(entityConfigItem.descI18n);
        newConfig.setMenuFunc(entityConfigItem.func);
        newConfig.setAppIcon(entityConfigItem.icon);
        newConfig.setLinkUrl(entityConfigItem.linkUrl);
        newConfig.setUrlParam(entityConfigItem.urlParam);
        newConfig.setMenuCode(entityConfigItem.menuCode);
        newConfig.setOpenMode(entityConfigItem.openMode);
        newConfig.setWidth(entityConfigItem.width);
        newConfig.setHeight(entityConfigItem.height);
        newConfig.setSingleChatDetail(entityConfigItem.singleChatDetail);
        // groupDetail wins when present. For example, groupDetail null with groupType [x] sends
        // [x]; groupDetail [] sends [] even if groupType has entries.
        if (entityConfigItem.groupDetail != null) {
            newConfig.setGroupDetail(entityConfigItem.groupDetail);
        } else {
            newConfig.setGroupDetail(entityConfigItem.groupType);
        }
        newConfig.setGroupMark(entityConfigItem.groupMark);
        newConfig.setGroupMarkClosed(entityConfigItem.groupMarkClosed);
        newConfig.setInstId(entityConfigItem.instId);
        newConfig.setRelyAct(entityConfigItem.relyAct);
        newConfig.setMenuType(entityConfigItem.menuType);
        newConfig.setExt(entityConfigItem.ext);
        // pcIcon and the SVG icon are not set and remain null on the new model, and unread_count,
        // moduleType, singleSessionType, apiParams and localMenu are not carried across.
        return newConfig;
    }
}

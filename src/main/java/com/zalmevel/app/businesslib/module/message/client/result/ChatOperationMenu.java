/*
 * Describes one entry of a chat operation menu, which may hold nested child entries, passes it
 * between Android components as a Parcelable and sorts it by showOrder. Values come in through
 * setters, through the Parcel constructor, or through the three-argument constructor, which also
 * makes a new id. The nested LinkLocal holds settings for a local link and is parcelled inside its
 * parent entry. writeToParcel, readFromParcel and the Parcel constructor must keep one field
 * order, because a Parcel stores values by position and not by name.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.model.MenuParam;
import com.zalmevel.app.imlib.model.SingleChatItem;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.utils.LongIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class ChatOperationMenu implements Parcelable, Comparable<ChatOperationMenu> {

    private String id;
    private String name;
    private String nameI18n;
    private String icon;
    /**
     * func, attr and showOrder are set by the three-argument constructor; showOrder is the only
     * value compareTo uses.
     */
    private int func;
    private int attr;
    private String linkUrl;
    private LinkLocal linkLocal;
    private int showOrder;
    /**
     * Child entries of the same type, so a menu forms a tree; each child is parcelled through this
     * class's own writeToParcel and CREATOR.
     */
    private ArrayList<ChatOperationMenu> children;
    private String menuSign;
    private int openMode;
    private String menuCode;

    /**
     * Declared as a List but parcelled with writeTypedList, so after a Parcel round trip it comes
     * back as the ArrayList made by createTypedArrayList.
     */
    private List<MenuParam> urlParam;

    public static class LinkLocal implements Parcelable {

        @SerializedName("localid")
        private String localId;
        @SerializedName("zipfile")
        private String zipFile;
        private String version;
        @SerializedName("minversion")
        private String minVersion;
        @SerializedName("indexpage")
        private String indexPage;
        private String param;
        @SerializedName("baseurl")
        private String baseUrl;

        public String getLocalId() {
            return localId;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }

        public String getZipFile() {
            return zipFile;
        }

        public void setZipFile(String zipFile) {
            this.zipFile = zipFile;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public String getIndexPage() {
            return indexPage;
        }

        public void setIndexPage(String indexPage) {
            this.indexPage = indexPage;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven strings in a fixed order; the Parcel constructor and readFromParcel read them
            // back in the same order, so a new field must go at the same position in all three.
            dest.writeString(this.localId);
            dest.writeString(this.zipFile);
            dest.writeString(this.version);
            dest.writeString(this.minVersion);
            dest.writeString(this.indexPage);
            dest.writeString(this.param);
            dest.writeString(this.baseUrl);
        }

        /**
         * Refills an existing instance from a Parcel, with the same reads in the same order as the
         * Parcel constructor below.
         */
        public void readFromParcel(Parcel source) {
            this.localId = source.readString();
            this.zipFile = source.readString();
            this.version = source.readString();
            this.minVersion = source.readString();
            this.indexPage = source.readString();
            this.param = source.readString();
            this.baseUrl = source.readString();
        }

        public LinkLocal() {}

        protected LinkLocal(Parcel in) {
            this.localId = in.readString();
            this.zipFile = in.readString();
            this.version = in.readString();
            this.minVersion = in.readString();
            this.indexPage = in.readString();
            this.param = in.readString();
            this.baseUrl = in.readString();
        }

        /**
         * Used when a LinkLocal is read back, for example by readParcelable in the parent entry;
         * newArray lets the framework create typed arrays.
         */
        public static final Creator<LinkLocal> CREATOR = new Creator<LinkLocal>() {
            @Override
            public LinkLocal createFromParcel(Parcel source) {
                return new LinkLocal(source);
            }

            @Override
            public LinkLocal[] newArray(int size) {
                return new LinkLocal[size];
            }
        };
    }


    private String relyAct;

    /**
     * These lists are parcelled as string lists; a null list is written as null and read back as
     * null, not as an empty list.
     */
    private ArrayList<String> groupDetail;
    private ArrayList<String> groupMark;
    private ArrayList<String> groupMarkClosed;
    private ArrayList<String> singleDetail;
    private ArrayList<SingleChatItem> singleChatDetail;
    private String instId;

    /**
     * Has no setter; inside this class it is assigned only by the Parcel constructor and
     * readFromParcel.
     */
    public ArrayList<SingleChatItem> getSingleChatDetail() {
        return singleChatDetail;
    }

    public ChatOperationMenu(int func, int attr, int showOrder) {
        // The generated long is stored as its decimal string, so an entry built this way always
        // has an id, while the no-argument and Parcel constructors do not generate one.
        this.id = String.valueOf(LongIdGenerator.getInstance().generate());
        this.func = func;
        this.attr = attr;
        this.showOrder = showOrder;
    }

    public String getMenuSign() {
        return menuSign;
    }

    public void setMenuSign(String menuSign) {
        this.menuSign = menuSign;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Returns what IMUtils.getNameByI18n gives for both name and nameI18n, not the raw name
        // field, so the result can differ from the value passed to setName.
        return IMUtils.getNameByI18n(name, nameI18n);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getFunc() {
        return func;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public LinkLocal getLinkLocal() {
        return linkLocal;
    }

    public void setLinkLocal(LinkLocal linkLocal) {
        this.linkLocal = linkLocal;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public ArrayList<ChatOperationMenu> getChildren() {
        // Returns the stored list itself, so a caller's changes show up in this entry and in what
        // writeToParcel writes.
        return children;
    }

    public void setChildren(ArrayList<ChatOperationMenu> children) {
        this.children = children;
    }

    public String getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(String nameI18n) {
        this.nameI18n = nameI18n;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is not the declaration order: after showOrder come the string lists, the
        // typed lists, openMode and the strings, then children and menuSign, with singleDetail
        // last. Both readers follow this exact sequence, so moving one write shifts every later
        // read onto the wrong value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameI18n);
        dest.writeString(this.icon);
        dest.writeInt(this.func);
        dest.writeInt(this.attr);
        dest.writeString(this.linkUrl);
        // writeParcelable records the class name ahead of the data so readParcelable can rebuild
        // the object; a null linkLocal is written as null and read back as null.
        dest.writeParcelable(this.linkLocal, flags);
        dest.writeInt(this.showOrder);
        dest.writeStringList(this.groupDetail);
        dest.writeStringList(this.groupMark);
        dest.writeStringList(this.groupMarkClosed);
        dest.writeTypedList(this.singleChatDetail);
        dest.writeTypedList(this.urlParam);
        dest.writeInt(this.openMode);
        dest.writeString(this.instId);
        dest.writeString(this.relyAct);
        dest.writeString(this.menuCode);
        // Each child writes its own fields and its own children, so a whole subtree is nested
        // inside this Parcel.
        dest.writeTypedList(this.children);
        dest.writeString(this.menuSign);
        dest.writeStringList(this.singleDetail);
    }

    /**
     * Does the same reads as the Parcel constructor, so the two bodies must be changed together.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.nameI18n = source.readString();
        this.icon = source.readString();
        this.func = source.readInt();
        this.attr = source.readInt();
        this.linkUrl = source.readString();
        // The class loader lets the framework resolve the class name that writeParcelable stored.
        this.linkLocal = source.readParcelable(LinkLocal.class.getClassLoader());
        this.showOrder = source.readInt();
        this.groupDetail = source.createStringArrayList();
        this.groupMark = source.createStringArrayList();
        this.groupMarkClosed = source.createStringArrayList();
        this.singleChatDetail = source.createTypedArrayList(SingleChatItem.CREATOR);
        this.urlParam = source.createTypedArrayList(MenuParam.CREATOR);
        this.openMode = source.readInt();
        this.instId = source.readString();
        this.relyAct = source.readString();
        this.menuCode = source.readString();
        // Goes through CREATOR, which calls the Parcel constructor for each child and so rebuilds
        // the subtree to any depth.
        this.children = source.createTypedArrayList(ChatOperationMenu.CREATOR);
        this.menuSign = source.readString();
        this.singleDetail = source.createStringArrayList();
    }

    /**
     * Leaves every field at its default, including a null id, unlike the three-argument
     * constructor.
     */
    public ChatOperationMenu() {}

    protected ChatOperationMenu(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.nameI18n = in.readString();
        this.icon = in.readString();
        this.func = in.readInt();
        this.attr = in.readInt();
        this.linkUrl = in.readString();
        this.linkLocal = in.readParcelable(LinkLocal.class.getClassLoader());
        this.showOrder = in.readInt();
        this.groupDetail = in.createStringArrayList();
        this.groupMark = in.createStringArrayList();
        this.groupMarkClosed = in.createStringArrayList();
        this.singleChatDetail = in.createTypedArrayList(SingleChatItem.CREATOR);
        this.urlParam = in.createTypedArrayList(MenuParam.CREATOR);
        this.openMode = in.readInt();
        this.instId = in.readString();
        this.relyAct = in.readString();
        this.menuCode = in.readString();
        this.children = in.createTypedArrayList(ChatOperationMenu.CREATOR);
        this.menuSign = in.readString();
        this.singleDetail = in.createStringArrayList();
    }

    /**
     * Used by createTypedArrayList for children and by any reader that needs to rebuild a
     * ChatOperationMenu from a Parcel.
     */
    public static final Parcelable.Creator<ChatOperationMenu> CREATOR = new Parcelable.Creator<ChatOperationMenu>() {
        @Override
        public ChatOperationMenu createFromParcel(Parcel source) {
            return new ChatOperationMenu(source);
        }

        @Override
        public ChatOperationMenu[] newArray(int size) {
            return new ChatOperationMenu[size];
        }
    };

    public ArrayList<String> getSingleDetail() {
        return singleDetail;
    }

    public void setSingleDetail(ArrayList<String> singleDetail) {
        this.singleDetail = singleDetail;
    }

    public ArrayList<String> getGroupDetail() {
        return groupDetail;
    }

    public void setGroupDetail(ArrayList<String> groupDetail) {
        this.groupDetail = groupDetail;
    }

    public ArrayList<String> getGroupMark() {
        return groupMark;
    }

    public void setGroupMark(ArrayList<String> groupMark) {
        this.groupMark = groupMark;
    }

    public ArrayList<String> getGroupMarkClosed() {
        return groupMarkClosed;
    }

    public void setGroupMarkClosed(ArrayList<String> groupMarkClosed) {
        this.groupMarkClosed = groupMarkClosed;
    }

    public List<MenuParam> getUrlParam() {
        return urlParam;
    }

    public void setUrlParam(List<MenuParam> urlParam) {
        this.urlParam = urlParam;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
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

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    /**
     * compare by showOrder in ascending mode
     *
     */
    @Override
    public int compareTo(ChatOperationMenu other) {
        // Example: a showOrder of 3 against 5 gives -2, so the entry with 3 sorts first; equal
        // showOrder values give 0.
        return this.showOrder - other.showOrder;
    }
}

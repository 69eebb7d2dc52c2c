/*
 * Holds one app entry of the app list, filled from JSON through Gson field names and sorted for
 * display. Ordering, through both compareTo and the nested AppComparator, groups entries by their
 * AppListGroup, puts visible entries ahead of hidden ones within a group, then sorts by ascending
 * order number. The module name string is resolved to a Module to pick a local drawable for list,
 * grid or transparent-grid display. The nested Icon holds icon strings, and getIcon creates one on
 * first access.
 */
package com.zalmevel.teams.applist.modle;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Module;

import java.io.Serializable;
import java.util.Comparator;

public class AppModule implements Serializable, Comparable<AppModule>{

    /**
     * Selectors for getAppLocalIcon: list icon, grid icon with its background drawable, and grid
     * icon without background; any other value makes that method throw.
     */
    public static final int ICON_TYPE_LIST = 0x01;
    public static final int ICON_TYPE_GRID = 0x02;
    public static final int ICON_TYPE_GRID_TRANSPARENT = 0x03;

    private long id;

    private long moduleId;

    /**
     * Gson reads and writes these fields under the JSON keys given in the annotations, so the Java
     * names do not match the payload.
     */
    @SerializedName("shortName")
    private String name;

    private String description;

    @SerializedName("orderNum")
    private int order;

    /**
     * Starts true on a new instance, and a status key in the JSON replaces that value; both
     * orderings put true entries ahead of false ones.
     */
    @SerializedName("status")
    private boolean visible = true;

    /**
     * Resolved by Module.fromName in getAppLocalIcon; a name for which that call throws falls back
     * to Module.unknown there.
     */
    private String module;

    private long groupId;

    private String url;
    private String innerUrl;
    private String outerUrl;

    private Icon icon;

    @Override
    public String toString() {
        return "AppList{" +
                "order=" + order +
                ", name='" + name + '\'' +
                ", content='" + description + '\'' +
                ", module=" + module +
                ", groupId=" + groupId +
                '}';
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * compareTo dereferences this group on the receiver, so it has to be set on each entry before
     * entries are sorted by natural ordering; AppComparator hands it to the group comparator
     * instead.
     */
    private AppListGroup appListGroup;

    public AppListGroup getAppListGroup() {
        return appListGroup;
    }

    public void setAppListGroup(AppListGroup appListGroup) {
        this.appListGroup = appListGroup;
    }

    /**
     * Maps the module name to a Module and then the icon type to a drawable resource id:
     * ICON_TYPE_LIST gives the list drawable, ICON_TYPE_GRID the background variant from
     * getGridDrawableWithBg, ICON_TYPE_GRID_TRANSPARENT the plain grid drawable.
     */
    public int getAppLocalIcon(int type){
        Module t;
        // Any exception from name resolution, not only one for an unknown name, is swallowed here
        // and turns into the unknown module's icons.
        try{
            t =  Module.fromName(module);
        }catch (Exception e){
            t = Module.unknown;
        }

        switch (type) {
            case ICON_TYPE_LIST:
                return t.getListDrawable();
            case ICON_TYPE_GRID:
                return getGridDrawableWithBg(t);
            case ICON_TYPE_GRID_TRANSPARENT:
                return t.getGridDrawable();
            // Type values outside the three constants, such as 0 or 4, are rejected rather than
            // mapped to a default icon.
            default:
                throw new IllegalArgumentException("wrong type");

        }
    }

    private int getGridDrawableWithBg(Module t){
        switch (t){
            case saleChance:
                return R.drawable.ic_applist_opportunity_bg;
            case task:
                return R.drawable.ic_applist_task_bg;
            case workflow:
                return R.drawable.ic_applist_workflow_bg;
            case blog:
                return R.drawable.ic_applist_blog_bg;
            case attend:
                return R.drawable.ic_applist_attendace_bg;
            case form:
                return R.drawable.ic_applist_biaoge_bg;
            case customer:
                return R.drawable.ic_applist_customer_bg;
            case document:
                return R.drawable.ic_applist_document_bg;
            case workreport:
                return R.drawable.ic_applist_report_bg;
            case contact:
                return R.drawable.ic_applist_contact_bg;
            case production:
                return R.drawable.ic_applist_library_bg;
            case placard:
                return R.drawable.ic_applist_placard_bg;
            case competitor:
                return R.drawable.ic_applist_competitor_bg;
            case mainline:
                return R.drawable.ic_applist_worktarget_bg;
            case calendar:
                return R.drawable.ic_applist_calendar_bg;
            case marketActivity:
                return R.drawable.ic_applist_market_bg;
            case voiceOffice:
                return R.drawable.ic_applist_speaker_bg;
            case contract:
                return R.drawable.ic_applist_contract_bg;
            case statisticalReport:
                return R.drawable.ic_applist_reportform_bg;
            case email:
                return R.drawable.ic_applist_mail_bg;
            case clue:
                return R.drawable.ic_applist_clue_bg;

            // Modules without a background variant, including unknown, reuse the plain grid
            // drawable, so ICON_TYPE_GRID and ICON_TYPE_GRID_TRANSPARENT return the same resource
            // for them.
            case unknown:
            default:
                return t.getGridDrawable();
        }
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Strict comparison on the numeric module id: 101 counts as a form app, 100 does not.
     */
    public boolean isFormApp() {
        return moduleId > 100;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInnerUrl() {
        return innerUrl;
    }

    public void setInnerUrl(String innerUrl) {
        this.innerUrl = innerUrl;
    }

    public String getOuterUrl() {
        return outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    /**
     * Lazily creates an Icon whose two background strings are empty and whose bottom strings stay
     * null, so this getter never returns null and later calls return that same instance.
     */
    public Icon getIcon() {
        if(icon==null)
            icon = new Icon();
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Only id, order, visible and groupId take part: two entries with the same id but different
     * order numbers are not equal, while entries that differ only in name, module, urls or icon
     * are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof AppModule))
            return false;

        AppModule target = (AppModule) obj;

        return id==target.id
                &&order==target.order
                &&visible==target.visible
                &&groupId==target.groupId;
    }

    /**
     * Worked case within one group: a visible entry with order 5 against a hidden one with order 1
     * yields -1, so the visible one sorts first; two visible entries with orders 3 and 7 yield 3 -
     * 7 = -4.
     */
    @Override
    public int compareTo(@NonNull AppModule another) {
        int result = appListGroup.compareTo(another.appListGroup);

        if(result==0)
        {
            if(visible&&!another.visible){
                result = -1;
            }else if(!visible&&another.visible){
                result = 1;
            }else{
                result = getOrder() - another.getOrder();
            }
        }

        return result;
    }

    /**
     * Same three-level ordering as compareTo, but groups are compared by
     * AppListGroup.AppGroupComparator rather than by AppListGroup's own compareTo; being nested,
     * it reads the private fields of both entries directly.
     */
    public static class AppComparator implements Comparator<AppModule>{

        private Comparator<AppListGroup> mAppGroupComparator;

        public AppComparator(){
            mAppGroupComparator = new AppListGroup.AppGroupComparator();
        }

        @Override
        public int compare(AppModule lhs, AppModule rhs) {
            int result = mAppGroupComparator.compare(lhs.appListGroup,rhs.appListGroup);

            if(result==0)
            {
                if(lhs.visible&&!rhs.visible){
                    result = -1;
                }else if(!lhs.visible&&rhs.visible){
                    result = 1;
                }else{
                    result = lhs.getOrder() - rhs.getOrder();
                }
            }

            return result;
        }
    }

    /**
     * Icon strings read from the JSON keys icon_bg, icon_nobg, icon_bottom_select and
     * icon_bottom_noselect; the public constructor sets all four.
     */
    public static class Icon{
        public Icon(String withBg, String withoutBg, String bottomSelected, String bottomUnselected) {
            this.withBg = withBg;
            this.withoutBg = withoutBg;
            this.bottomSelected = bottomSelected;
            this.bottomUnselected = bottomUnselected;
        }

        /**
         * Used by getIcon: only the two background strings start empty, while the bottom selected
         * and unselected strings start null.
         */
        Icon(){
            withBg = "";
            withoutBg = "";
        }

        @SerializedName("icon_bg")
        private String withBg;

        @SerializedName("icon_nobg")
        private String withoutBg;

        @SerializedName("icon_bottom_select")
        private String bottomSelected;

        @SerializedName("icon_bottom_noselect")
        private String bottomUnselected;

        public String getWithBg() {
            return withBg;
        }

        public void setWithBg(String withBg) {
            this.withBg = withBg;
        }

        public String getWithoutBg() {
            return withoutBg;
        }

        public void setWithoutBg(String withoutBg) {
            this.withoutBg = withoutBg;
        }

        public String getBottomSelected() {
            return bottomSelected;
        }

        public void setBottomSelected(String bottomSelected) {
            this.bottomSelected = bottomSelected;
        }

        public String getBottomUnselected() {
            return bottomUnselected;
        }

        public void setBottomUnselected(String bottomUnselected) {
            this.bottomUnselected = bottomUnselected;
        }
    }
}

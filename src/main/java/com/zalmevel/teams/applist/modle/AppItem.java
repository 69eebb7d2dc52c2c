package com.zalmevel.teams.applist.modle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Comparator;

/**
 * 应用列表中的一行：分组头（只有分组）或应用（只有应用）
 */
public class AppItem implements MultiItemEntity {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_APP = 2;

    private AppListGroup appListGroup;

    private AppModule appModule;

    public AppItem(AppListGroup appListGroup) {
        this.appListGroup = appListGroup;
    }

    public AppItem(AppModule appModule) {
        this.appModule = appModule;
    }

    public AppListGroup getAppListGroup() {
        return appListGroup;
    }

    public AppModule getAppModule() {
        return appModule;
    }

    @Override
    public int getItemType() {
        return appListGroup != null ? TYPE_GROUP : TYPE_APP;
    }

    /**
     * 先按所属分组（AppGroupComparator），同组内分组头在前，其后显示的应用在前、按排序值升序
     */
    public static class AppItemComparator implements Comparator<AppItem> {

        private final Comparator<AppListGroup> mAppGroupComparator = new AppListGroup.AppGroupComparator();

        private static AppListGroup groupOf(AppItem item) {
            return item.appListGroup != null ? item.appListGroup : item.appModule.getAppListGroup();
        }

        @Override
        public int compare(AppItem lhs, AppItem rhs) {
            int result = mAppGroupComparator.compare(groupOf(lhs), groupOf(rhs));
            if (result != 0) {
                return result;
            }
            if (lhs.appListGroup != null || rhs.appListGroup != null) {
                if (lhs.appListGroup != null && rhs.appListGroup != null) {
                    return 0;
                }
                return lhs.appListGroup != null ? -1 : 1;
            }
            AppModule l = lhs.appModule;
            AppModule r = rhs.appModule;
            if (l.isVisible() && !r.isVisible()) {
                return -1;
            } else if (!l.isVisible() && r.isVisible()) {
                return 1;
            }
            return l.getOrder() - r.getOrder();
        }
    }
}

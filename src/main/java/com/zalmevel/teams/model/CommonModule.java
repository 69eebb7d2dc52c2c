/*
 * Fixed catalogue of the app's main feature modules. Each constant bundles a numeric id, selected
 * and unselected bottom-bar icons, an icon with background, title and content string resources,
 * and a FragmentProvider that builds the module's screen. defaultModuleList picks seven constants
 * in a fixed order for callers that need a default set. All fields are final, so every value is
 * set once by the constructor and cannot change at run time.
 */
package com.zalmevel.teams.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.HomeMenuSettingFragment;
import com.zalmevel.teams.applist.fragment.AppListFragment;
import com.zalmevel.teams.fragment.ContactFragment;
import com.zalmevel.teams.fragment.GlobalSearchFragment;
import com.zalmevel.teams.fragment.PersonalFragment;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.voice.fragment.VoiceFragment;

import java.util.Arrays;
import java.util.List;

/**
 *
 * 应用中常见功能调用时依赖此或结构
 */
public enum CommonModule {

    /**
     * 消息中心
     */
    message_center(9000, R.drawable.ic_bottom_navi_msg_center_selected,
            R.drawable.ic_bottom_navi_msg_center_unselected,
            R.drawable.ic_applist_msg_center, R.string.message, R.string.empty,
            new FragmentProvider() {
                @Override
                public Fragment newFragment() {
                    return ConversationListFragment.newInstance(true);
                }
            }),

    /**
     * 应用中心
     */
    app_list(9001,
            R.drawable.ic_bottom_navi_apps_selected,
            R.drawable.ic_bottom_navi_apps_unselected,
            R.drawable.ic_applist_applist, R.string.application,
            R.string.empty, new FragmentProvider() {
        // Returns a new AppListFragment on each call; the provider holds no instance, so a caller
        // that wants to reuse a screen must keep it itself.
        @Override
        public Fragment newFragment() {
            return new AppListFragment();
        }
    }),

    /**
     * 通讯录
     */
    contact_book(9002,
            R.drawable.ic_bottom_navi_contact_selected,
            R.drawable.ic_bottom_navi_contact_unselected,
            R.drawable.ic_applist_contact_book, R.string.contacts,
            R.string.empty, new FragmentProvider() {
        @Override
        public Fragment newFragment() {
            return new ContactFragment();
        }
    }),

    /**
     * 我
     */
    me(9003,
            R.drawable.ic_bottom_navi_me_selected,
            R.drawable.ic_bottom_navi_me_unselected,
            R.drawable.ic_applist_personal, R.string.me, R.string.empty,
            new FragmentProvider() {
                @Override
                public Fragment newFragment() {
                    return new PersonalFragment();
                }
            }),

    /**
     * 表格drawer中编辑显示
     */
    setting(9004, R.drawable.ic_home_bottom_menu_setting, R.drawable.ic_home_bottom_menu_setting, R.drawable.ic_home_bottom_menu_setting,
            R.string.edit, R.string.empty, new FragmentProvider() {
        @Override
        public Fragment newFragment() {
            return new HomeMenuSettingFragment();
        }
    }),

    /**
     * 创建
     */
    create(9005,
            R.drawable.ic_bottom_navi_create_selected,
            R.drawable.ic_bottom_navi_create_unselected,
            R.drawable.ic_applist_create, R.string.quick_create,
            R.string.empty, null),
    /**
     * 协作
     */
    cooperation(9006, R.drawable.ic_bottom_navi_cooperation_selected, R.drawable.ic_bottom_navi_cooperation_unselected, R.drawable.ic_applist_coop, R.string.message, R.string.empty, new FragmentProvider() {

        @Override
        public Fragment newFragment() {
            return new VoiceFragment();
        }
    }),

    /**
     * 小e语音
     */
    xiao_e(9006, R.drawable.ic_bottom_navi_xiaoe_selected, R.drawable.ic_bottom_navi_xiaoe_unselected,
            R.drawable.ic_applist_xiaoe, R.string.little_eteams,
            R.string.empty, new FragmentProvider() {
        @Override
        public Fragment newFragment() {
            return new VoiceFragment();
        }
    }),

    /**
     * 全局搜索
     */
    global_search(9007, R.drawable.ic_bottom_navi_global_search_selected, R.drawable.ic_bottom_navi_global_search_unselected,
            R.drawable.ic_applist_global_search, R.string.overall_search, R.string.empty, new FragmentProvider() {
        @Override
        public Fragment newFragment() {
            return new GlobalSearchFragment();
        }
    });


    /**
     * Numeric id given to each constant, from 9000 upward; it is separate from ordinal(), which
     * follows declaration order.
     */
    public final long id;
    /**
     * Resource ids for the bottom-bar icon in its selected and unselected states; setting uses one
     * drawable for both of these and for iconWithBg.
     */
    @DrawableRes
    public final int iconBottomSelected;
    @DrawableRes
    public final int iconBottomUnselected;
    @DrawableRes
    public final int iconWithBg;
    /**
     * String resource for the module's label; content is R.string.empty for every constant.
     */
    @StringRes
    public final int title;
    @StringRes
    public final int content;
    /**
     * Null for create, so code reading this field must check for null before calling newFragment;
     * every other constant supplies a provider.
     */
    public final FragmentProvider fragment;

    /**
     * Called only by the constant declarations above; the annotations mark which ints must be
     * drawable or string resource ids.
     */
    CommonModule(long id,
                 @DrawableRes int iconBottomSelected,
                 @DrawableRes int iconBottomUnselected,
                 @DrawableRes int iconWithBg,
                 @StringRes int title,
                 @StringRes int content,
                 FragmentProvider fragment) {
        this.id = id;
        this.iconBottomSelected = iconBottomSelected;
        this.iconBottomUnselected = iconBottomUnselected;
        this.iconWithBg = iconWithBg;
        this.title = title;
        this.content = content;
        this.fragment = fragment;
    }


    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException. The order is message_center, app_list, create, contact_book,
     * me, global_search, xiao_e; setting and cooperation are left out. Because create is included,
     * a caller walking this list meets its null fragment provider.
     */
    public static final List<CommonModule> defaultModuleList = Arrays.asList(message_center, app_list, create, contact_book, me, global_search,xiao_e);

}

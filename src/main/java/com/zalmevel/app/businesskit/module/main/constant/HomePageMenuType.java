/*
 * Maps home page menu codes to enum constants and, for most of them, a FragmentProvider that
 * builds the page for that menu. Negative codes are built-in modules, while codes 1 to 3 are
 * configurable menu kinds that each build a bare WebViewFragment. fromType turns a stored code
 * back into a constant by searching TYPE_LIST.
 */
package com.zalmevel.app.businesskit.module.main.constant;

import android.os.Bundle;

import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.businesskit.module.main.setting.HomePageConfigFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineAppType;

import java.util.Arrays;
import java.util.List;

public enum HomePageMenuType {
    message(-1, () -> ConversationListFragment.newInstance(true)),  // 消息模块

    contact_book(-2, () -> {  // 通讯录模块
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        // The three web-backed modules share this argument key and differ only in the
        // OfflineAppType value.
        args.putSerializable("offlineAppType", OfflineAppType.addressInfo);
        fragment.setArguments(args);
        return fragment;
    }),

    /**
     * quick_create, personal_arrange, personal_memo and invoice_assist carry a null provider, so
     * callers must check fragmentProvider before calling it.
     */
    quick_create(-3, null),  // 创建功能

    app_list(-4, () -> {  // 工作台
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("offlineAppType", OfflineAppType.workbench);
        fragment.setArguments(args);
        return fragment;
    }),

    me(-5, () -> {  // 个人设置
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("offlineAppType", OfflineAppType.mine);
        fragment.setArguments(args);
        return fragment;
    }),

    personal_arrange(-6, null),  // 日程
    personal_memo(-7, null),  // 便签

    invoice_assist(-8, null),  // 发票助手模块

    specialSystem(3, () -> new WebViewFragment()),  // 系统菜单：指向不依赖网络的系统模块
    openApp(2, () -> new WebViewFragment()),  // 应用菜单：指向有版本的应用模块
    link(1, () -> new WebViewFragment()),  // 链接菜单：指向配置链接的webView

    custom_menu(-99, HomePageConfigFragment::new); // 点击更多，进入自定义页面

    public final int type;
    public final FragmentProvider fragmentProvider;

    /**
     * custom_menu is left out, so it can never be returned by fromType.
     */
    public static final List<HomePageMenuType> TYPE_LIST = Arrays.asList(message, contact_book,
            quick_create, app_list, me, personal_arrange, personal_memo, invoice_assist,
            link, openApp, specialSystem);

    HomePageMenuType(int type, FragmentProvider fragmentProvider) {
        this.type = type;
        this.fragmentProvider = fragmentProvider;
    }

    /**
     * Linear search over TYPE_LIST that returns null for unknown codes: fromType(2) gives openApp,
     * but fromType(-99) and fromType(0) both give null.
     */
    public static HomePageMenuType fromType(int type) {
        for (HomePageMenuType menuType : TYPE_LIST) {
            if (type == menuType.type) {
                return menuType;
            }
        }
        return null;
    }
}

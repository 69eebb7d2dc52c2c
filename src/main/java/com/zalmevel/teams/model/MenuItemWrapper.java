/*
 * Hides the menu entries of modules that are turned off, with a small wrapper that makes hiding a
 * missing menu item a no-op. filterDisabledModules reads the disabled module list from Utility
 * once, then checks twelve modules in turn, each against its own menu id. This code never makes an
 * item visible again, so entries for enabled modules keep whatever visibility they already had.
 */
package com.zalmevel.teams.model;

import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.util.List;

public class MenuItemWrapper {
    private MenuItem mMenuItem;

    public MenuItemWrapper(MenuItem menuItem) {
        mMenuItem = menuItem;
    }

    /**
     * The null check matters because Menu.findItem returns null when the menu has no item with the
     * given id. A menu that lacks some of these entries can therefore be filtered without a crash.
     */
    public void setVisible(boolean visible) {
        if (mMenuItem != null) {
            mMenuItem.setVisible(visible);
        }
    }

    /**
     * The list from Utility must not be null, because contains is called on it with no check. Each
     * contains test is separate, so any mix of disabled modules hides exactly the matching
     * entries. For example, a list holding task and blog hides only menu_task and menu_blog.
     */
    public static void filterDisabledModules(Menu menu) {
        List<Module> disabledMoudleList = Utility.getDisabledModuleList();
        if (disabledMoudleList.contains(Module.task)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(menu.findItem(R.id.menu_task));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.document)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_document));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.workflow)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_workflow));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.mainline)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_mainline));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.customer)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_customer));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.clue)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_clue));
            wrapper.setVisible(false);
        }

        // The module and its menu id differ in case (saleChance and menu_salechance), so when
        // adding a module, check the pairing with care.
        if (disabledMoudleList.contains(Module.saleChance)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_salechance));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.contract)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_contract));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.production)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_production));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.competitor)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_competitor));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.attend)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_attend));
            wrapper.setVisible(false);
        }

        if (disabledMoudleList.contains(Module.blog)) {
            MenuItemWrapper wrapper = new MenuItemWrapper(
                    menu.findItem(R.id.menu_blog));
            wrapper.setVisible(false);
        }

    }
}

/*
 * Pairs a Module, which defaults to Module.all, with an ItemType that stays null until set.
 * ItemType has two values, mainline and tag, each with a string resource id for its label, and
 * getName returns the constant identifier, so mainline yields "mainline".
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public class SearchType {

    private Module module = Module.all;
    private ItemType type;
    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }


    public ItemType getType() {
        return type;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public enum ItemType {
        mainline(R.string.mainline_matter),
        tag(R.string.tag_matter);
        @StringRes
        private int displayName;

        ItemType(@StringRes int displayName) {
            this.displayName = displayName;
        }

        public String getName() {
            return name();
        }

        @StringRes
        public int getDisplayName() {
            return displayName;
        }
    }
}

/*
 * Callbacks for clicking a related tenant item or deleting it, by position.
 */
package com.zalmevel.teams.customer.contactinterface;

public interface RecyclerViewRelateTenantClick {
    void onViewItemClick(int postion);

    void onDeleteItemClick(int postion);
}

/*
 * Callbacks for list clicks on a whole item, its title or value text views, or delete.
 */
package com.zalmevel.teams.customer.contactinterface;

import android.widget.TextView;

public interface RecyclerViewItemClick {
    void onItemClick(int position);

    void onTitleItemClick(TextView title, int position);

    void onValueItemClick(TextView title, TextView value, int position);

    void onDeleteItemClick(int position);


}

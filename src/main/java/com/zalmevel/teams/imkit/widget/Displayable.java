package com.zalmevel.teams.imkit.widget;

import android.content.Context;

/**
 * A view that shows a person's network picture, with the initial of his name until it loads.
 */
public interface Displayable {

    void displayNetworkImage(Context ctx, String username, String url);
}

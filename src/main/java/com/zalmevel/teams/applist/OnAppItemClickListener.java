/*
 * Callbacks through which an app list reports a tap on a module, a delete by position and a long
 * press on a row.
 */
package com.zalmevel.teams.applist;

import android.support.v7.widget.RecyclerView;

import com.zalmevel.teams.applist.modle.AppModule;

public interface OnAppItemClickListener {
	public void onClick(AppModule module);
	public void onDelete(int position);
    public void onLongClick(RecyclerView.ViewHolder holder);
}

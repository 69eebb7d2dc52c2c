package com.zalmevel.teams.listener;

import android.view.View;

/**
 * Click listener attached once to a view of a recycled list row. On each click it reads the
 * values stored as tags under the given ids on the row's convert view (the row position, set on
 * every bind) and hands them to {@link #onClickCallBack(View, int...)}.
 */
public abstract class OnConvertViewClickListener implements View.OnClickListener {

    private final View convertView;
    private final int[] positionIds;

    public OnConvertViewClickListener(View convertView, int... positionIds) {
        this.convertView = convertView;
        this.positionIds = positionIds;
    }

    @Override
    public void onClick(View v) {
        if (positionIds == null) {
            onClickCallBack(v);
            return;
        }
        int[] positions = new int[positionIds.length];
        for (int i = 0; i < positionIds.length; i++) {
            Object tag = convertView.getTag(positionIds[i]);
            positions[i] = tag instanceof Integer ? (Integer) tag : -1;
        }
        onClickCallBack(v, positions);
    }

    public abstract void onClickCallBack(View registedView, int... positionIds);
}

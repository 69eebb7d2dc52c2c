package com.zalmevel.app.util.autoservice;

import android.content.Context;

/**
 * Provided by the schedule module: starts it, opens its arrangement and memo lists, and turns a
 * chat message (JSON) into an arrangement or a memo.
 */
public interface ICooperateDynamicDeployService {
    void initCooperate();

    void startArrangeListFragment(Context context);

    void startMemoListFragment(Context context);

    void transformArrange(Context context, String jsonString);

    void transformMemo(Context context, String jsonString);
}

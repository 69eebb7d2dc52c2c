package com.zalmevel.app.util.rx;

import android.os.SystemClock;
import android.view.View;

import io.reactivex.functions.Consumer;

/**
 * Click handling that takes the first click and drops the repeats of a quick double tap.
 */
public class RxBindingUtils {

    /** Clicks within this time of the last accepted one are dropped. */
    public static final long CLICK_INTERVAL_MS = 1000;

    public static void setViewClicks(View view, Consumer<Object> onClick) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClick = -CLICK_INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick < CLICK_INTERVAL_MS) {
                    return;
                }
                lastClick = now;
                try {
                    onClick.accept(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

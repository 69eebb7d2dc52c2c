/*
 * Builds the default scan dialog content in code: a white rounded panel holding a title bar with
 * an optional cancel label, a one-pixel divider and a device list of fixed height. Cancel clicks
 * and row clicks go to the listener set by setViewEventListener, and are ignored while no listener
 * is set.
 */
package com.mividex.esbtscanner.ui;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ScanListView extends LinearLayout implements IEsUIScannerView {
    private ListView listView;
    private ViewEventListener listener = null;

    public ScanListView(Context context, String title, String cancelText) {
        super(context);
        ShapeDrawable bgDraw = new ShapeDrawable();
        // Gives eight radii, an x and y pair for each corner, all 15 px and not scaled by density.
        bgDraw.setShape(new RoundRectShape(new float[]{15, 15, 15, 15, 15, 15, 15, 15}, null, null));
        bgDraw.getPaint().setColor(android.graphics.Color.WHITE);
        this.setBackgroundDrawable(bgDraw);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The minimum width is 80% of the screen width: 1080 px gives 864.
        int mWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        this.setMinimumWidth(mWidth);

        RelativeLayout topBar = new RelativeLayout(context);
        topBar.setBackgroundColor(0x00000000);
        topBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        TextView textTitle = new TextView(context);
        // The tag lets the title be found with findViewWithTag.
        textTitle.setTag("titleTextView");
        textTitle.setText(title);
        textTitle.setTextColor(0xff000000);
        textTitle.setTextSize(17f);
        textTitle.setBackgroundColor(0x00000000);
        textTitle.setPadding(0, dpToPx(context, 8), 0, dpToPx(context, 8));
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBar.addView(textTitle, titleParam);

        // A null cancelText leaves the bar with only the centered title.
        if (cancelText != null) {
            TextView close = new TextView(context);
            close.setText(cancelText);
            close.setTextColor(0xffff0000);
            close.setTextSize(15f);
            close.setBackgroundColor(0x00000000);
            close.setPadding(dpToPx(context, 8), 0, dpToPx(context, 8), 0);
            RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            closeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
            topBar.addView(close, closeParam);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The listener field is read at click time, so a listener set after
                    // construction still receives clicks.
                    if (listener != null) listener.onClickCancel();
                }
            });
        }
        this.addView(topBar);

        View divider = new View(context);
        divider.setBackgroundColor(0xffc9c9c9);
        // The height of 1 is in raw pixels, not dp.
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        this.addView(divider);

        // The list is fixed at 400 dp high whatever the number of rows.
        ViewGroup.LayoutParams listParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 400));
        listView = new ListView(context);
        listView.setBackgroundColor(0x00000000);
        listView.setPadding(dpToPx(context, 10), 0, dpToPx(context, 10), 0);
        listView.setLayoutParams(listParam);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter position, which startUIScan2 uses to look up the device in
                // its adapter.
                if (listener != null) listener.onItemClick(position);
            }
        });
        this.addView(listView);
    }

    /**
     * Converts dp to whole pixels, rounding to nearest: 8 dp at density 2.75 is 22 + 0.5, cast to
     * 22, and 10 dp at density 1.5 is 15 + 0.5, cast to 15.
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public View getContentView() {
        // The panel is its own content view, so the dialog adds it directly.
        return this;
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows data usage. The wave view displays the byte count stored under "socketSize" in
 * SharedPreferencesUtil, and tv_total first shows the bytes received by this app's uid as reported
 * by TrafficStats. SocketTrafficstatsReceiver is registered in initialize and unregistered in
 * onDestroy. It redraws both views from "socketSize" whenever an "ACTION_SOCKETTRAFFICSTATS"
 * broadcast arrives, and from then on the total line shows the stored figure under the total_flow
 * label instead of the uid figure.
 */
package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.WaterWaveView;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.DecimalFormat;

public class TrafficStatsActivity extends SwipeBaseActivity {

    private SocketTrafficstatsReceiver socketTrafficstatsReceiver;
    private WaterWaveView mWaterWaveView;
    private TextView tv_pre = null;
    private TextView tv_total = null;

    /**
     * Both thresholds are strict, so exactly 1024 stays "1024 B", and zero or a negative size
     * gives "0 KB". Values above 1024 GB are still shown in GB, for example "2048 GB".
     */
    public static String getReadableFileSize(long size) {
        // The pattern prints at most one decimal and no grouping, so 2048 bytes gives "2 KB".
        final DecimalFormat formater = new DecimalFormat("###.#");

        float fileSizeLong = 0f;
        String unit = " KB";
        if (size > 1024) {
            // This divides as float, so 1536 becomes 1.5 and gives "1.5 KB". The later steps
            // divide floats too, so 1,572,864 gives 1536 / 1024 = 1.5
            // and "1.5 MB".
            fileSizeLong = size / 1024f;
            if (fileSizeLong > 1024) {
                fileSizeLong = fileSizeLong / 1024;
                if (fileSizeLong > 1024) {
                    fileSizeLong = fileSizeLong / 1024;
                    unit = " GB";
                } else {
                    unit = " MB";
                }
            } else {
                unit = " KB";
            }
        } else if (size > 0) {
            fileSizeLong = size;
            unit = " B";
        }

        return String
                .valueOf(formater.format(fileSizeLong) + unit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficstats);
        initialize();
        bindEvents();
    }

    private void initialize() {
        setCustomTitle(getString(R.string.eteams_flow_statistics));
        setHomeAsBackImage();
        socketTrafficstatsReceiver = new SocketTrafficstatsReceiver();
        mWaterWaveView = (WaterWaveView) findViewById(R.id.wave_view);
        mWaterWaveView
                .setFlowNum(getReadableFileSize(SharedPreferencesUtil
                        .getLong(this, "socketSize")));
        mWaterWaveView.startWave();
        register();

        tv_pre = (TextView) findViewById(R.id.tv_pre);
        tv_total = (TextView) findViewById(R.id.tv_total);

        tv_pre.setText("");

        PackageManager pManager = getPackageManager();
        try {
            PackageInfo pInfo = pManager
                    .getPackageInfo(getPackageName(), 0);
            // getUidRxBytes counts bytes received by the uid since boot; if the device reports
            // TrafficStats.UNSUPPORTED (-1), the formatter shows "0 KB".
            long rx = TrafficStats.getUidRxBytes(pInfo.applicationInfo.uid);
            tv_total.setText(getString(R.string.app_total_flow) + "：" + getReadableFileSize(rx));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void bindEvents() {

    }

    class SocketTrafficstatsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = context;
            // The null check comes first so a broadcast without an action is ignored rather than
            // throwing.
            if (intent.getAction() != null && intent.getAction().equals("ACTION_SOCKETTRAFFICSTATS")) {
                mWaterWaveView
                        .setFlowNum(getReadableFileSize(SharedPreferencesUtil.getLong(TrafficStatsActivity.this, "socketSize")));
                // This replaces the uid-based figure set in initialize with the stored socket
                // figure.
                tv_total.setText(getString(R.string.total_flow) + "："
                        + getReadableFileSize(SharedPreferencesUtil
                        .getLong(TrafficStatsActivity.this, "socketSize")));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The wave is stopped before its reference is cleared.
        mWaterWaveView.stopWave();
        mWaterWaveView = null;
        super.onDestroy();
        unRegister();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SOCKETTRAFFICSTATS");
        mContext.registerReceiver(socketTrafficstatsReceiver, filter);
    }

    private void unRegister() {
        if (socketTrafficstatsReceiver != null) {
            // unregisterReceiver is reached only when the receiver field is set, which initialize
            // does before calling register.
            mContext.unregisterReceiver(socketTrafficstatsReceiver);
        }
    }
}

package com.zalmevel.teams.chat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.floatwindow.IFloatWindow;
import com.zalmevel.teams.floatwindow.PermissionListener;

/**
 * 通话最小化后悬浮在其他界面之上的小窗，显示等待状态或通话时长，点击回到通话界面
 */
public class AvCallMiniWindow implements IFloatWindow {

    private static AvCallMiniWindow sInstance;

    private final Context mContext;
    private final WindowManager mWindowManager;
    private final TextView mView;
    private final PermissionListener mPermissionListener;
    private boolean isAdded;

    private AvCallMiniWindow(Context context, View.OnClickListener clickListener, PermissionListener permissionListener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mPermissionListener = permissionListener;
        mView = new TextView(mContext);
        mView.setId(R.id.text);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding, padding, padding);
        mView.setBackgroundColor(0xCC000000);
        mView.setTextColor(0xFFFFFFFF);
        mView.setOnClickListener(clickListener);
    }

    /**
     * 同一时间只有一个小窗；再次调用返回同一个
     */
    public static IFloatWindow show(Context context, View.OnClickListener clickListener, PermissionListener permissionListener) {
        if (sInstance == null) {
            sInstance = new AvCallMiniWindow(context, clickListener, permissionListener);
        }
        return sInstance;
    }

    public static void destroy() {
        if (sInstance != null) {
            sInstance.hide();
            sInstance = null;
        }
    }

    @Override
    public void show() {
        if (isAdded) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext)) {
            if (mPermissionListener != null) {
                mPermissionListener.onFail();
            }
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP | Gravity.END;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.y = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        mWindowManager.addView(mView, params);
        isAdded = true;
        if (mPermissionListener != null) {
            mPermissionListener.onSuccess();
        }
    }

    @Override
    public void hide() {
        if (isAdded) {
            mWindowManager.removeView(mView);
            isAdded = false;
        }
    }

    @Override
    public View getView() {
        return mView;
    }
}

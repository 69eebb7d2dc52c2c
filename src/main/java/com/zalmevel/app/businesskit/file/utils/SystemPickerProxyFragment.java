/*
 * Hosts a system picker with no UI and hands its result, exactly once, to a ResultTarget before
 * the fragment removes itself. A caller uses add to attach a new instance, then setTarget, then
 * launch. The Activity Result callback registered in onCreate, or the fallback in launch, calls
 * deliver, which clears the target and removes the fragment. The target must be set before the
 * result arrives, because deliver reads mTarget only at that moment.
 */
package com.zalmevel.app.businesskit.file.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.util.log.AppLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 无界面的代理 Fragment：代为启动系统选取界面，并把结果一次性回传给 [ResultTarget]，
 * 回传后自行从 FragmentManager 中移除。
 */
public class SystemPickerProxyFragment extends Fragment {
    private static final String TAG = "SystemPickerProxy";
    private static final String TAG_PREFIX = "SystemPickerProxy#";

    /**
     * Shared by all instances, so each added fragment gets a distinct tag within the process: the
     * first add uses "SystemPickerProxy#1", the next "SystemPickerProxy#2".
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    /**
     * Stays null until onCreate runs; launch checks for this.
     */
    private ActivityResultLauncher<Intent> mLauncher;
    /**
     * Read and cleared by deliver, so a target receives at most one result.
     */
    private ResultTarget mTarget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens during creation because the Activity Result API does not allow
        // registering later. A null result is turned into RESULT_CANCELED with null data.
        super.onCreate(savedInstanceState);
        // registerForActivityResult 的 callback 生命周期跟随本 Fragment。
        mLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> deliver(result == null ? Activity.RESULT_CANCELED : result.getResultCode(),
                        result == null ? null : result.getData())
        );
    }

    /**
     * 创建并加入属主 Activity 的 Fragment Manager，作为无 UI 宿主。
     */
    @NonNull
    static SystemPickerProxyFragment add(@NonNull FragmentManager fm) {
        // commitNow runs the transaction synchronously, so the fragment is attached when add
        // returns and the caller can go on to setTarget and launch.
        SystemPickerProxyFragment f = new SystemPickerProxyFragment();
        // 每个实例使用递增序号生成唯一 tag。
        fm.beginTransaction()
                .add(f, TAG_PREFIX + SEQ.incrementAndGet())
                .commitNow();
        return f;
    }

    /**
     * 注册一次性结果回调目标；[deliver] 消费后清空。
     */
    void setTarget(@Nullable ResultTarget target) {
        // Passing null is allowed: the result is then dropped, but deliver still removes the
        // fragment.
        mTarget = target;
    }

    /**
     * 发起系统选取。launcher 未注册时直接回传取消结果并移除自身。
     */
    void launch(@NonNull Intent intent) {
        // Without a launcher there is nothing to start, so the caller still gets a cancel and the
        // fragment does not stay attached.
        if (mLauncher == null) {
            AppLog.d(TAG, "launch failed: launcher not registered");
            deliver(Activity.RESULT_CANCELED, null);
            return;
        }
        mLauncher.launch(intent);
    }

    private void deliver(int resultCode, @Nullable Intent data) {
        // The target is taken and cleared before the callback runs, so a second deliver call or a
        // re-entrant one finds null and calls nothing.
        ResultTarget target = mTarget;
        mTarget = null;
        if (target != null) {
            try {
                target.onPickerResult(resultCode, data);
            } catch (Throwable e) {
                AppLog.d(TAG, "deliver error: " + e);
            }
        }
        // Removal runs whether or not a target existed or threw, because the exception is caught
        // above.
        removeSelf();
    }

    private void removeSelf() {
        try {
            // getParentFragmentManager throws IllegalStateException if the fragment is no longer
            // attached; the catch below absorbs that.
            FragmentManager fm = getParentFragmentManager();
            // commitAllowingStateLoss is used because the result can arrive after the host has
            // saved its state; a destroyed manager is skipped.
            if (!fm.isDestroyed()) {
                fm.beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
            }
        } catch (Throwable e) {
            AppLog.d(TAG, "remove self error: " + e);
        }
    }

    /**
     * 一次性接收选取结果的目标。
     */
    interface ResultTarget {
        /**
         * resultCode is what the picker returned, or Activity.RESULT_CANCELED from the fallbacks;
         * data is null in those fallbacks.
         */
        void onPickerResult(int resultCode, @Nullable Intent data);
    }
}

package com.zalmevel.app.util.permission;

import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions of a FragmentActivity through a headless fragment and hands the
 * answer on as an Observable (true when all were granted).
 */
public class RxPermissions {

    private static final String TAG = "AppRxPermissionsFragment";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        this.activity = fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The permissions of the list that are not granted yet. */
    public List<String> getDenied(String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public Observable<Boolean> request(final String... permissions) {
        return requestDenied(permissions).map(List::isEmpty);
    }

    /** Emits the permissions that stay denied after asking (empty when all were granted). */
    public Observable<List<String>> requestDenied(final String... permissions) {
        List<String> denied = getDenied(permissions);
        if (denied.isEmpty()) {
            return Observable.just(denied);
        }
        PermissionFragment fragment = getFragment();
        return fragment.ask(denied.toArray(new String[0]));
    }

    private PermissionFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof PermissionFragment) {
            return (PermissionFragment) fragment;
        }
        PermissionFragment permissionFragment = new PermissionFragment();
        manager.beginTransaction().add(permissionFragment, TAG).commitNowAllowingStateLoss();
        return permissionFragment;
    }

    /** The headless fragment that receives the system's answer. */
    public static class PermissionFragment extends Fragment {

        private PublishSubject<List<String>> subject;

        Observable<List<String>> ask(String[] permissions) {
            subject = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            PublishSubject<List<String>> current = subject;
            subject = null;
            current.onNext(denied);
            current.onComplete();
        }
    }
}

/*
 * Shows one attachment in a single fragment placed in the content_fragment container. onCreate
 * reads the path, the Attachment and the local flag from the intent. It uses the image viewer for
 * "image/" types and the file info fragment for everything else. The type always comes from the
 * Attachment, not from the FILE_TYPE extra. When the activity is recreated, it takes back the
 * fragment stored in the saved bundle under "mContent" instead of adding a second one. On destroy
 * it unregisters its download callback, but only if a FileManage instance was set.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.FileInfoFragment;
import com.zalmevel.teams.fragment.ImageViewerFragment;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;

public class FileViewerActivity extends BaseActivity {
    private Fragment fragment; // 当前占位显示fragment
    private FragmentManager mFragmentManager;
    /**
     * Label stored in mFragmentName when the fragment is first added.
     */
    private static final String ROOT_NAME = "FIELINFO";

    private String mFilePath;
    private String mFileType;
    private Attachment mFileInfo;
    private String mFragmentName;

    private boolean isLocal;

    private FileManage fileManage;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment);

        mFragmentManager = getSupportFragmentManager();
        mFilePath = getIntent().getStringExtra("FILE_PATH");
        mFileType = getIntent().getStringExtra("FILE_TYPE");
        mFileInfo = (Attachment) getIntent().getSerializableExtra("FILE_INFO");
        // The Attachment's type replaces the FILE_TYPE extra, so the FILE_INFO extra must be
        // present or this call fails.
        mFileType = mFileInfo.getType();
        isLocal = getIntent().getBooleanExtra("FILE_IS_LOCAL", false);

        // 恢复
        if (bundle != null) {
            // The fragment manager has already restored the fragment, so only the reference is
            // fetched here; adding it again would stack a duplicate.
            fragment = getSupportFragmentManager().getFragment(
                    bundle,
                    "mContent");

        } else {
            mFragmentName = ROOT_NAME;
            // For example "image/png" opens the image viewer, while "application/pdf" or a null
            // type opens the info fragment.
            if (mFileType != null && mFileType.startsWith("image/")) {
                addImageViewerFragment();
            } else {
                addFileInfoFragment();
            }

        }

    }

    private void addImageViewerFragment() {
        // The image viewer gets the FILE_PATH extra and whether that path is local.
        fragment = ImageViewerFragment.newInstance(mFilePath, isLocal);
        mFragmentManager.beginTransaction().add(R.id.content_fragment, fragment).commit();
    }

    private void addFileInfoFragment() {
        fragment = FileInfoFragment.newInstance(mFileInfo);
        mFragmentManager.beginTransaction().add(R.id.content_fragment, fragment).commit();
    }

    /**
     * Download listener whose success callback compares the finished path with the path this
     * screen shows.
     */
    BaseFileManegeCallback fileManegeCallback = new BaseFileManegeCallback() {
        @Override
        public void onDownloadSuccess(String path,
                                      String filename) {
            super.onDownloadSuccess(path, filename);
            if (mFilePath.equals(path)) {

            }
        }

        @Override
        public void onDownloadError(String path) {
            super.onDownloadError(path);

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fileManage != null) {
            fileManage.unRegFileManageListener(fileManegeCallback);
        }
    }

}

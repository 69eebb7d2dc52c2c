package com.zalmevel.teams.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.net.APIConst;

import java.io.File;

/**
 * 图片附件的查看页：网址或本地文件直接显示，否则按文件id从服务器加载
 */
public class ImageViewerFragment extends BaseFragment {

	private static final String EXTRA_FILE_PATH = "FILE_PATH";
	private static final String EXTRA_IS_LOCAL = "FILE_IS_LOCAL";

	public static ImageViewerFragment newInstance(String filePath, boolean isLocal) {
		ImageViewerFragment fragment = new ImageViewerFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_FILE_PATH, filePath);
		args.putBoolean(EXTRA_IS_LOCAL, isLocal);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrescoView imageView = new FrescoView(getActivity());
		imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
		String filePath = getArguments() == null ? null : getArguments().getString(EXTRA_FILE_PATH);
		boolean isLocal = getArguments() != null && getArguments().getBoolean(EXTRA_IS_LOCAL);
		if (filePath != null) {
			if (filePath.startsWith("http")) {
				imageView.setImageURI(Uri.parse(filePath));
			} else if (isLocal) {
				imageView.setImageURI(Uri.fromFile(new File(filePath)));
			} else {
				imageView.setImageURI(Uri.parse(APIConst.getPhotoUrl(getActivity(), filePath)));
			}
		}
		return imageView;
	}
}

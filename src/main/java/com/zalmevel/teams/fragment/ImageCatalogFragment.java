package com.zalmevel.teams.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectMultiPicActivity;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.multipimage.AlbumHelper;
import com.zalmevel.teams.multipimage.ImageBucket;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择图片的相册列表：每个相册显示最新一张图片、名称与张数，点击进入该相册的图片表格（ImageGridFragment）
 */
public class ImageCatalogFragment extends BaseFragment {

	private final List<Album> mAlbums = new ArrayList<>();

	private static class Album {
		String bucketId;
		String name;
		String coverPath;
		int count;
	}

	public static ImageCatalogFragment newInstance() {
		return new ImageCatalogFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		loadAlbums();
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Album album = mAlbums.get(position);
				AlbumHelper helper = AlbumHelper.getHelper();
				helper.init(getActivity().getApplicationContext());
				ImageBucket bucket = helper.getBucketImgList(album.bucketId);
				if (bucket == null || !(getActivity() instanceof SelectMultiPicActivity)) {
					return;
				}
				((SelectMultiPicActivity) getActivity()).replaceFragment(
						ImageGridFragment.newInstance((Serializable) bucket.imageList, album.bucketId));
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		setCustomTitle(getString(R.string.album));
	}

	/**
	 * 按相册汇总媒体库中的图片，最新的图片作封面
	 */
	private void loadAlbums() {
		mAlbums.clear();
		LinkedHashMap<String, Album> albums = new LinkedHashMap<>();
		String[] columns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA};
		Cursor cursor = null;
		try {
			cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String bucketId = cursor.getString(0);
				Album album = albums.get(bucketId);
				if (album == null) {
					album = new Album();
					album.bucketId = bucketId;
					album.name = cursor.getString(1);
					album.coverPath = cursor.getString(2);
					albums.put(bucketId, album);
				}
				album.count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		mAlbums.addAll(albums.values());
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAlbums.size();
		}

		@Override
		public Album getItem(int position) {
			return mAlbums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			float density = getResources().getDisplayMetrics().density;
			LinearLayout row;
			if (convertView instanceof LinearLayout) {
				row = (LinearLayout) convertView;
			} else {
				row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int padding = (int) (10 * density);
				row.setPadding(padding, padding, padding, padding);
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				int size = (int) (64 * density);
				row.addView(new FrescoView(getActivity()), new LinearLayout.LayoutParams(size, size));
				TextView textView = new TextView(getActivity());
				textView.setPadding(padding, 0, 0, 0);
				row.addView(textView);
			}
			Album album = mAlbums.get(position);
			((FrescoView) row.getChildAt(0)).setImageURI(Uri.fromFile(new File(album.coverPath)));
			((TextView) row.getChildAt(1)).setText(album.name + " (" + album.count + ")");
			return row;
		}
	}
}

package com.zalmevel.teams.multipimage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The album grid: each picture with a check mark; checking adds it to the pick (at most nine,
 * otherwise message 0 goes to the handler) and tells the callback.
 */
public class ImageGridAdapter extends BaseAdapter {

	public static final int MAX_SELECT = 9;

	public interface selectImgCallback {
		void onAddListen(ImageItem item);

		void onremoveListen(ImageItem item);
	}

	private final Activity mActivity;
	private final List<ImageItem> mDataList;
	private final Handler mHandler;
	private selectImgCallback mCallback;

	public ImageGridAdapter(Activity activity, List<ImageItem> list, Handler handler) {
		mActivity = activity;
		mDataList = list;
		mHandler = handler;
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				// A picked picture shows as the pick's own entry, so unchecking takes that out.
				ImageItem picked = picked(mDataList.get(i));
				if (picked != null) {
					mDataList.set(i, picked);
				}
				mDataList.get(i).isSelected = picked != null;
			}
		}
	}

	private static ImageItem picked(ImageItem item) {
		for (ImageItem o : Bimp.drr) {
			if (o == item || (item.imagePath != null && item.imagePath.equals(o.imagePath))) {
				return o;
			}
		}
		return null;
	}

	public void setselectImgCallback(selectImgCallback callback) {
		mCallback = callback;
	}

	/** Unchecks the picture (it was taken out of the pick elsewhere). */
	public void removeSelect(ImageItem item) {
		if (mDataList == null) {
			return;
		}
		for (ImageItem i : mDataList) {
			if (i == item || (i.imagePath != null && i.imagePath.equals(item.imagePath))) {
				i.isSelected = false;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		ImageView image;
		CheckBox check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			FrameLayout frame = new FrameLayout(mActivity);
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 300;
			frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
			holder = new Holder();
			holder.image = new ImageView(mActivity);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			frame.addView(holder.image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			holder.check = new CheckBox(mActivity);
			holder.check.setClickable(false);
			frame.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
			frame.setTag(holder);
			convertView = frame;
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = mDataList.get(position);
		Glide.with(mActivity).load(item.thumbnailPath != null ? item.thumbnailPath : item.imagePath).into(holder.image);
		holder.check.setChecked(item.isSelected);
		holder.image.setColorFilter(item.isSelected ? Color.parseColor("#55000000") : Color.TRANSPARENT);
		final Holder h = holder;
		h.check.setClickable(true);
		h.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.isSelected && Bimp.drr.size() >= MAX_SELECT) {
					h.check.setChecked(false);
					if (mHandler != null) {
						mHandler.sendEmptyMessage(0);
					}
					return;
				}
				item.isSelected = !item.isSelected;
				notifyDataSetChanged();
				if (mCallback != null) {
					if (item.isSelected) {
						mCallback.onAddListen(item);
					} else {
						mCallback.onremoveListen(item);
					}
				}
			}
		});
		return convertView;
	}
}

/*
 * Lays out up to six shared images in a grid and loads each one through Fresco with animations
 * auto-playing. Cell size depends on the total image count: a lone image takes the full width with
 * wrapped height, while several images get fixed cells. When there are more than six images, the
 * sixth cell shows a "more" overlay. Image URLs are built by APIConst from each image's small URL,
 * with needSmallType choosing the small-photo builder.
 */
package com.zalmevel.teams.teamshare.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;
import java.util.List;

public class TeamShareImageGridAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<ChatImage> mUI = new ArrayList<ChatImage>();
	private int mWidth;
	private Context mContext;
	private boolean needSmallType = false;
	/**
	 * Set only by the third constructor; it selects the rounded-item layout in getView.
	 */
	private  boolean mIsTeamShare = false;
	public TeamShareImageGridAdapter(List<ChatImage> img, Context context,
			int width) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mUI = img;
		this.mContext = context;
		this.mWidth = width;
	}

	public TeamShareImageGridAdapter(List<ChatImage> img, Context context,
			int width, boolean needSmallType) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mUI = img;
		this.mContext = context;
		this.mWidth = width;
		this.needSmallType = needSmallType;
	}

	public TeamShareImageGridAdapter(boolean isTeamShare, List<ChatImage> img, Context context,
									 int width) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mIsTeamShare = isTeamShare;
		this.mUI = img;
		this.mContext = context;
		this.mWidth = width;
	}

	@Override
	public int getCount() {
		// At most six cells are shown; e.g. 9 images give a count of 6.
		return (mUI.size() <= 6) ? mUI.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return mUI.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyGridViewHolder holder;
		if (convertView == null) {
			holder = new MyGridViewHolder();

			if(mIsTeamShare){
				convertView = mLayoutInflater.inflate(R.layout.gv_item_teamshare_radius_img, parent,false);
			}else {
				convertView = mLayoutInflater.inflate(R.layout.gv_item_teamshare_img, parent,false);
			}

			holder.imageView = (FrescoView) convertView.findViewById(R.id.iv_user_img);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
		// Recycled views may still have the overlay visible, so it is hidden before the position
		// check.
		holder.tv_more.setVisibility(View.GONE);
		// A single image is shown at mWidth with wrapped height, and its height is
		// capped at twice mWidth.
		if (mUI.size() == 1) {
			params.width = this.mWidth;
			params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setMaxWidth(this.mWidth);
			holder.imageView.setMaxHeight(this.mWidth * 2);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			params.width = this.mWidth;
			// With several images each cell is mWidth wide and 20 pixels shorter, e.g. 200 by 180.
			params.height = this.mWidth - 20;
			holder.imageView.setAdjustViewBounds(true);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// The overlay shares the same params object as the image, so it covers exactly the image
		// cell.
		holder.tv_more.setLayoutParams(params);
		// Position 5 is the sixth and last shown cell; e.g. with 8 images the overlay appears
		// there.
		if (mUI.size() > 6 && position == 5) {
			holder.tv_more.setVisibility(View.VISIBLE);
		} else
			holder.tv_more.setVisibility(View.GONE);

		holder.imageView.setLayoutParams(params);

		String url=  "";
		if (needSmallType) {
			// Both branches pass getSmallUrl; the flag only picks which APIConst builder turns it
			// into a URL.
			url = APIConst.getSmallPhotoUrl(mContext, ((ChatImage)getItem(position)).getSmallUrl());
		} else
			url = APIConst.getPhotoUrl(mContext, ((ChatImage)getItem(position)).getSmallUrl());

		AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
				.setUri(Uri.parse(url))
				.setAutoPlayAnimations(true).build();
		holder.imageView.setController(controller);
		return convertView;
	}

	private class MyGridViewHolder {
		TextView tv_more;
		FrescoView imageView;
	}
}

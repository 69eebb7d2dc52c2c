/*
 * Builds a horizontal row of image tiles for form options, adding one tile per setView call. Each
 * tile is chosen from the option's id and local path: an add placeholder, an empty slot, a server
 * thumbnail requested with the session id, or a local file, all loaded through Fresco with a
 * default icon. Image and delete taps go to the registered listener. canedit is read only while a
 * tile is built, so it must be set before setView.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerIconListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class FormImageitem extends LinearLayout {

	public interface OnclickformImageItemListener {
		void onClickItemLitener(FormDataOption fd);

		void onClickdeleteListener(FormDataOption fd);

		void onclickAddItemListener();
	}

	class ViewHolder {
		View coverView;
		ImageView deleteVIew;
		FrescoView imageView;
		ProgressBar progressBar;

	}

	private Context mContext;
	OnclickformImageItemListener listener;
	/**
	 * Defaults to true, so tiles show delete badges unless setcanEdit(false) runs first; tiles
	 * already added are not changed.
	 */
	private boolean canedit = true;

	public FormImageitem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public FormImageitem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public FormImageitem(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void setItemListener(OnclickformImageItemListener listener) {
		this.listener = listener;
	}

	/** 初始化ui */
	private void init() {
		this.setOrientation(HORIZONTAL);
	}

	public void setcanEdit(boolean b) {
		canedit = b;
	}

	/**
	 * Appends instead of replacing, so the caller must remove old tiles before rebuilding the row.
	 */
	public void setView(FormDataOption item) {
		View view = setitemView(item);
		this.addView(view);
	}

	/** 初始化ui */
	private View setitemView(final FormDataOption option) {
		// An option without an id is keyed by its local path, which becomes both its tag and the
		// value used in the id checks below.
		if (option.getOptionId() == null) {
			option.setOptionId(option.getLocalpath());
		}
		String url = "";
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.formimage_item, null);
		holder.coverView = view.findViewById(R.id.cover);
		holder.deleteVIew = (ImageView) view.findViewById(R.id.delete_img);
		holder.imageView = (FrescoView) view.findViewById(R.id.imageview);
		holder.progressBar = (ProgressBar) view
				.findViewById(R.id.progressBar1);
		view.setTag(option.getOptionId());
		// An empty id keeps the cover and leaves the progress bar as inflated, a waiting option
		// shows the cover without the bar, and anything else hides both.
		if (TextUtils.isEmpty(option.getOptionId())) {
			holder.coverView.setVisibility(View.VISIBLE);
		} else if (option.isIswaititng()) {
			holder.coverView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.coverView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		}
		// Delete is offered only in edit mode and never on the add or empty placeholders.
		if (canedit) {
			if ("addimageview".equals(option.getOptionId())
					|| "empty".equals(option.getOptionId())) {
				// 是添加imageview
				holder.deleteVIew.setVisibility(View.GONE);
			} else {
				holder.deleteVIew.setVisibility(View.VISIBLE);
			}
		} else {
			holder.deleteVIew.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(option.getOptionId())
				&& TextUtils.isEmpty(option.getLocalpath())) {
			/** 下载的url */
			if (option.getOptionId().equals("addimageview")) {
				url = "drawable://2130837936";
				holder.deleteVIew.setVisibility(View.GONE);
			} else if (option.getOptionId().equals("empty")) {
				url = "";
			} else {
				// For id abc this requests host/base/download/img/abc/small with the session id
				// appended as jsessionid.
				url = APIConst.getHost(mContext) + "/base/download/img/"
						+ option.getOptionId() + "/small"
						+ "?jsessionid="
						+ SharedPreferencesUtil.getSessionId(mContext);
			}
		} else {
			url = "file:///" + option.getLocalpath();
		}
		if ("addimageview".equals(option.getOptionId())) {
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The empty slot has an empty url, so it gets no controller and nothing is loaded.
		if (!TextUtils.isEmpty(url)) {
			Uri photoUri = Uri.parse(url);
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(photoUri)
					.setControllerListener(
							new EControllerIconListener(mContext,
									holder.imageView, mContext.getResources()
											.getDrawable(
													R.drawable.icon_pic_defut),
									false).getListener()).build();
			holder.imageView.setController(controller);
		}
		holder.deleteVIew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickdeleteListener(option);
				}
			}

		});
		holder.imageView.setClickable(true);
		// The add placeholder asks for a new image, the empty slot does nothing, and any other
		// tile reports its option, but only when a listener is set.
		holder.imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					if ("addimageview".equals(option.getOptionId())) {
						listener.onclickAddItemListener();
					} else {
						if ("empty".equals(option.getOptionId())
								|| "addimageview".equals(option.getOptionId())) {

						} else {
							listener.onClickItemLitener(option);
						}
					}
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// With weight 1, every tile in the horizontal row takes an equal share of the width, with
		// a 5dp margin on each side.
		lp.weight = 1;
		lp.bottomMargin = Utility.dip2px(mContext, 5);
		lp.topMargin = Utility.dip2px(mContext, 5);
		lp.leftMargin = Utility.dip2px(mContext, 5);
		lp.rightMargin = Utility.dip2px(mContext, 5);
		view.setLayoutParams(lp);
		return view;
	}
}

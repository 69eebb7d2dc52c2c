/*
 * Shows the images attached to a form field as a grid of square thumbnails. Each thumbnail can
 * carry a delete icon, a progress bar and a watermark mark. The list passed to the constructor is
 * held by reference, so refreshList changes the caller's list in place, while setList swaps in
 * another one. Rows show progress when their option id matches an entry given to
 * setShowProgressDataOption, and watermark marks follow the component set by
 * setFormImageComponent. Clicks, long clicks and delete taps are forwarded to
 * OnOperateFormImageImpl; the adapter never alters its list on its own.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerIconListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class FormImageGridViewAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<FormDataOption> mList;
	private int mScreenWidth;
	private FormImageComponent mFormImageComponent;
	/**
	 * When true, cells are narrowed by a 100 dp margin instead of 40.
	 */
	private boolean isDisable;
	private boolean isShowDeleteIcon;
	/**
	 * Options whose ids are matched against each row to decide whether its progress bar shows.
	 */
	private ArrayList<FormDataOption> mShowProgressDataOptionList;
	
	public void setIsDisable(boolean isDisable){
		this.isDisable = isDisable;
	}
	
	public void setShowDeleteIcon(boolean isShowDeleteIcon){
		this.isShowDeleteIcon = isShowDeleteIcon;
	}
	
	
	/**
	 * Replaces the in-progress options and redraws so the bars follow them. Entries are matched by
	 * id, so they need not be the same objects as those in mList.
	 */
	public void setShowProgressDataOption(ArrayList<FormDataOption> list){
		this.mShowProgressDataOptionList = list;
		notifyDataSetChanged();
	}
	
	public FormImageGridViewAdapter(Context context, ArrayList<FormDataOption> list) {
		mContext = context;
		mList = list;
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
	}

	public List<FormDataOption> getList() {
		return mList;
	}

	public void setList(ArrayList<FormDataOption> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	/**
	 * A null or empty list is ignored, so this cannot empty the grid; otherwise the new contents
	 * are copied into the existing list object.
	 */
	public void refreshList(ArrayList<FormDataOption> newList){
		if(newList!=null && newList.size()>0){
			mList.clear();
			mList.addAll(newList);
			notifyDataSetChanged();
		}
	}
	
	public void setFormImageComponent(FormImageComponent formImageComponent){
		this.mFormImageComponent = formImageComponent;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.form_image_new_grid_item, null);
		FrescoView mIamgeView = (FrescoView) convertView
				.findViewById(R.id.form_item_iamgeview);
		ImageView deleteImageView = (ImageView) convertView.findViewById(R.id.form_iamge_item_delete);
		final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.form_image_item_progressbar);
		RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.mark_flag);
		
		final FormDataOption option = mList.get(position);
		
		if(isShowDeleteIcon){
			deleteImageView.setVisibility(View.VISIBLE);
		}else{
			deleteImageView.setVisibility(View.GONE);
		}
		
		// The bar shows as soon as any in-progress entry has a non-empty id equal to this option's
		// id; entries with null or empty ids never match.
		if(mShowProgressDataOptionList!=null && mShowProgressDataOptionList.size()>0){
			for(int j = 0;j < mShowProgressDataOptionList.size();j++){
				FormDataOption showProgressOption = mShowProgressDataOptionList.get(j);
				if(showProgressOption!=null && !TextUtils.isEmpty(showProgressOption.getOptionId())
						&& showProgressOption.getOptionId().equals(option.getOptionId())){
					progressBar.setVisibility(View.VISIBLE);
					break;
				}else{
					progressBar.setVisibility(View.GONE);
				}
			}
		}else{
			progressBar.setVisibility(View.GONE);
		}
		
		// Returning false leaves the long press unconsumed, so a normal click may also follow when
		// the finger lifts.
		mIamgeView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(mOperateFormImageImpl!=null){
					mOperateFormImageImpl.onLongClickImage();
				}
				return false;
			}
		});
		mIamgeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOperateFormImageImpl!=null){
					mOperateFormImageImpl.onClickItem(option);
				}
			}
		});
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOperateFormImageImpl!=null){
					mOperateFormImageImpl.onDeleteImage(option);
				}
			}
		});
		
		// Rows without an option id get no thumbnail, size or watermark mark, and keep the layout
		// defaults.
		if(!TextUtils.isEmpty(option.getOptionId())){
			
			//添加水印后的标记
			if(mFormImageComponent!=null){
				// The mark shows when any one of the place, time or name watermarks is present and
				// selected.
				if((mFormImageComponent.getPlaceWaterMark()!=null && mFormImageComponent.getPlaceWaterMark().isSelected()) 
						|| (mFormImageComponent.getTimeWaterMark()!=null && mFormImageComponent.getTimeWaterMark().isSelected())
						 || (mFormImageComponent.getNameWaterMark()!=null && mFormImageComponent.getNameWaterMark().isSelected())){
					relativeLayout.setVisibility(View.VISIBLE);
				}else{
					relativeLayout.setVisibility(View.GONE);
				}
			}else{
				relativeLayout.setVisibility(View.GONE);
			}
			
			
			
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIamgeView.getLayoutParams();
			int itemWidth = 0;
			// Example: if dip2px gives 300 for 100 dp on a 1080-pixel screen, a disabled cell is
			// (1080 - 300) / 3 = 260 pixels square. If it gives 120 for 40 dp, an enabled cell is
			// (1080 - 120) / 3 = 320 pixels.
			if(isDisable){
				itemWidth = mScreenWidth - Utility.dip2px(mContext, 100);
				itemWidth = itemWidth / 3;
				lp.height = itemWidth;
				lp.width = itemWidth;
			}else{
				itemWidth = mScreenWidth - Utility.dip2px(mContext, 40);
				itemWidth = itemWidth / 3;
				lp.height = itemWidth;
				lp.width = itemWidth;
			}
			
			mIamgeView.setLayoutParams(lp);
			String imageId = option.getOptionId();
			// The small rendition is fetched by option id, with the stored session id added as a
			// jsessionid query parameter so the request carries the session.
			String url = APIConst.getHost(mContext)+ "/base/download/img/" + imageId +"/small?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				DraweeController controller = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(new EControllerIconListener(
										mContext,
										mIamgeView,
										mContext.getResources().getDrawable(R.drawable.default_image),
										false).getListener()).build();
				mIamgeView.setController(controller);
			}
		}
		return convertView;
	}

	/**
	 * Callbacks for the three row gestures; only the long click passes no option.
	 */
	public interface OnOperateFormImageImpl{
		public void onLongClickImage();
		public void onDeleteImage(FormDataOption formDataOption);
		public void onClickItem(FormDataOption formDataOption);
	}
	
	private OnOperateFormImageImpl mOperateFormImageImpl;
	/**
	 * The listener is read at event time, so events that occur before it is set are dropped.
	 */
	public void setOnOperateFormImageImpl(OnOperateFormImageImpl operateFormImageImpl){
		this.mOperateFormImageImpl = operateFormImageImpl;
	}

}

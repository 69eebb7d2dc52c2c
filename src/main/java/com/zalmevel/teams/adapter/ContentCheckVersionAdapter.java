/*
 * Adapter for a swipeable list of document version entries, built on BaseSwipeAdapter.
 * generateView inflates a row and forwards its swipe events to the registered
 * ContentCheckVersionImp. fillValues binds one entry's file-type icon, modifier, description and
 * modify time, and sends taps on the row's menu text to the same listener. Swiping is allowed only
 * if setPermisson(true) was called before the row was generated, because the flag is read only in
 * generateView.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.DocumentContentCheckVersonVo;

import java.util.List;

public class ContentCheckVersionAdapter  extends BaseSwipeAdapter{
	private Context mContext;
	private  List<DocumentContentCheckVersonVo> mList;
	private  LayoutInflater mInflater;
	private ContentCheckVersionImp mContentCheckVersionImp;
	private boolean mCanEdit;
 	private String mType;
	
	/**
	 * The list is kept as given, not copied. labelValue is not stored, and workflowType is kept in
	 * mType.
	 */
	public ContentCheckVersionAdapter(Context context, List<DocumentContentCheckVersonVo> list,
			String labelValue, String workflowType) {
		this.mContext = context;
		this.mList = list;
		mInflater = LayoutInflater.from(mContext);
		this.mType = workflowType;
	}
	
	/**
	 * Rows generated before this call keep their old swipe setting; only rows generated afterwards
	 * see the new value.
	 */
	public void setPermisson(boolean canEdit){
		this.mCanEdit = canEdit;
	}
	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.document_content_check_version_item, null);
		// getSwipeLayoutResourceId returns R.id.swipe for every position, so each row must contain
		// a SwipeLayout with that id.
		final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		// The listener field is read when each event fires, so a listener set after the row was
		// created still receives callbacks. onClose and onOpen are not forwarded.
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			@Override
			public void onStartOpen(SwipeLayout layout) {
				if(mContentCheckVersionImp != null){
					mContentCheckVersionImp.onSwipeStartOpen();
				}
			}

			@Override
			public void onStartClose(SwipeLayout layout) {
				if(mContentCheckVersionImp != null){
					mContentCheckVersionImp.onSwipeStartClose();
				}
			}

			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
				if(mContentCheckVersionImp != null){
					mContentCheckVersionImp.onSwipeUpdate();
				}
			}

			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
				if(mContentCheckVersionImp != null){
					mContentCheckVersionImp.onHandlerRelease();
				}
			}

			@Override
			public void onClose(SwipeLayout layout) {
			}

			@Override
			public void onOpen(SwipeLayout layout) {
			}

		});
		if(mCanEdit){
			swipeLayout.setSwipeEnabled(true);
		}else{
			swipeLayout.setSwipeEnabled(false);
		}
		return v;
		
	}

	@Override
	public void fillValues(int position, final View convertView) {
		ImageView imageView = (ImageView) convertView.findViewById(R.id.document_content_check_version_imageview) ;
	    TextView textDesc = (TextView) convertView.findViewById(R.id.document_content_check_version_desc);
		TextView textModify = (TextView) convertView.findViewById(R.id.document_content_check_version_modify);
		TextView textModifyTime = (TextView) convertView.findViewById(R.id.document_content_check_version_time);
		TextView textMenu = (TextView) convertView.findViewById(R.id.check_version_swip_menu_reback);
		// When the entry is null, none of the views are touched, so a reused row keeps the texts,
		// icon and click listener of whatever it showed before.
		final DocumentContentCheckVersonVo vo = mList.get(position);

		if(vo != null){
			if(!TextUtils.isEmpty(vo.getDocumentType())){
				// Utility.fileType turns the document type string into the drawable resource id
				// loaded here.
				imageView.setImageDrawable(mContext.getResources().getDrawable(Utility.fileType(vo.getDocumentType())));
			}else{
				// With an empty document type the icon is cleared.
				imageView.setImageDrawable(null);
			}
			if(!TextUtils.isEmpty(vo.getModify_user())){
				textModify.setText(vo.getModify_user());
			}else{
				textModify.setText("");
			}

			if(!TextUtils.isEmpty(vo.getDocument_des())){
				textDesc.setText(vo.getDocument_des());
			}else{
				textDesc.setText("");
			}

			if(!TextUtils.isEmpty(vo.getModify_time())){
				// A modify time that is not a numeric string is logged, and the time text
				// is cleared.
				try {
					// The stored time is a numeric string. It is parsed to a long before
					// Utility.getDateTimeDisplay formats it for display.
					long modifyTimeLong = Long.parseLong(vo.getModify_time());
					textModifyTime.setText(Utility.getDateTimeDisplay(modifyTimeLong));
				} catch (Exception e) {
					e.printStackTrace();
					textModifyTime.setText("");
				}


			}else{
				textModifyTime.setText("");
			}

			// The click listener captures this binding's entry and row view. Rebinding the row
			// replaces the listener, so a tap always reports the entry shown at that moment.
			textMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mContentCheckVersionImp != null){
						mContentCheckVersionImp.onFollowMenuClick(vo, convertView);
					}
				}
			});
		}
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return  R.id.swipe;
	}

	public void setContentCheckVersionImp(ContentCheckVersionImp contentCheckVersionImp){
		this.mContentCheckVersionImp = contentCheckVersionImp;
	}

	/**
	 * Callbacks go to the single listener set through setContentCheckVersionImp. Each call is
	 * skipped while no listener is set.
	 */
	public interface ContentCheckVersionImp{
		void onSwipeStartOpen();
		void onSwipeStartClose();
		void onSwipeUpdate();
		void onHandlerRelease();
		void onFollowMenuClick( DocumentContentCheckVersonVo versonVo,View convertView);
	}
}

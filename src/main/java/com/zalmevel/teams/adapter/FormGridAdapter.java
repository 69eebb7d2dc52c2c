/*
 * Binds a list of image options, taken from a single-image or multi-image form value, into grid
 * cells. Each cell shows a thumbnail, a selection flag and a reminder of how many choices remain.
 * The caller passes in maps keyed by selection id: counts for the reminder text, and counts
 * checked against each option's limit. getView fills a third map with whether each option is
 * within its limit, and the caller can read it back through getCorrentMap. A flag tap only
 * forwards the option to CheckImageCallBack; the adapter changes no selection state itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerIconListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormSingleImageOptionVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.net.APIConst;

import java.util.List;
import java.util.Map;

public class FormGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<FormSingleImageOptionVo> mList;
	/**
	 * Counts keyed by selection id, used only to work out how many more choices the reminder text
	 * reports.
	 */
	private Map<String, Integer> map;
	/**
	 * Filled by getView: true when an option is unlimited or within its limit, false when its
	 * count has reached optionNum. Only rows that have been bound get an entry.
	 */
	private Map<String, Boolean> mIsCrorrectMap;
	/**
	 * Counts keyed by selection id, compared against optionNum for default options; a negative
	 * count is recorded as correct.
	 */
	private Map<String, Integer> mSelectedMap;
	private boolean mCanEdit = true;
	private int mScreenWidth;
	private String mFormId;
	

	private boolean isInWorkflowDetail = false;
	
	public void setIsInWorkflowDetail(boolean isInWorkflowDetail){
		this.isInWorkflowDetail = isInWorkflowDetail;
	}
	
	public void setIsCorrectMap(Map<String, Boolean> map){
		this.mIsCrorrectMap = map;
	}
	
	public Map<String, Boolean> getCorrentMap(){
		return mIsCrorrectMap;
	}
	
	public void setSelectedMap(Map<String, Integer> map){
		this.mSelectedMap = map;
	}
	
	public Map<String, Integer> getSelectedMap(){
		return mSelectedMap;
	}
	
	public void setMap(Map<String, Integer> map){
		this.map = map;
	}
	public void setCanEdit(boolean isEdit){
		mCanEdit = isEdit;
	}
	
	/**
	 * Only FormSingleImageVo and FormMultiImageVo supply options and a form id. Any other object,
	 * or null, leaves mList null, so getCount reports 0, and leaves mFormId null, so no thumbnail
	 * is loaded. Screen width is read once here and used for cell sizing.
	 */
	public FormGridAdapter(Context context, Object obj) {
		mContext = context;
		if (obj != null) {
			if(obj instanceof FormSingleImageVo){
				FormSingleImageVo vo = (FormSingleImageVo) obj;
				mList = vo.getOptions();
				mFormId = vo.getFormId();
			}
			if(obj instanceof FormMultiImageVo){
				FormMultiImageVo vo = (FormMultiImageVo) obj;
				mList = vo.getOptions();
				mFormId = vo.getFormId();
			}
			
		}
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
	}

	public List<FormSingleImageOptionVo> getList() {
		return mList;
	}

	public void setList(List<FormSingleImageOptionVo> mList) {
		this.mList = mList;
		notifyDataSetChanged();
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
		// A new row is inflated on every call, so each view below starts from the layout's own
		// defaults and no state from another position carries over.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.form_single_image_select_item, null);
		FrescoView mIamgeView = (FrescoView) convertView
				.findViewById(R.id.single_fresco_iamgeview);
		LinearLayout remindLinearLayout = (LinearLayout) convertView
				.findViewById(R.id.remind_linearlayout);
		TextView remindText = (TextView) convertView
				.findViewById(R.id.remind_text);
		TextView errorText = (TextView) convertView
				.findViewById(R.id.error_test);
		final ImageView flagIma = (ImageView) convertView
				.findViewById(R.id.flag_imageview);

		final FormSingleImageOptionVo formSingleImageOptionVo = mList
				.get(position);
		
		
		// The flag shows the selected drawable for options marked as default and the normal one
		// otherwise; it does not read mSelectedMap.
		if(formSingleImageOptionVo!=null){
			if( formSingleImageOptionVo.isDefOption()){//如果默认需要选择
				flagIma.setImageResource(R.drawable.image_select_selected);
			}else{
				flagIma.setImageResource(R.drawable.image_select_normal);
			}
		}
		
		if (!formSingleImageOptionVo.isLimit()) {// 如果没有限制的话，则需要隐藏提醒部分
			remindLinearLayout.setVisibility(View.GONE);
			// An unlimited option is always recorded as correct in the shared map.
			if(mIsCrorrectMap!=null){
				mIsCrorrectMap.put(formSingleImageOptionVo.getSelectionId(), true);
			}
		} else {
			remindLinearLayout.setVisibility(View.VISIBLE);

			// The limit check runs only for default options that have a non-empty selection id and
			// an entry in mSelectedMap. A default option with no count entry leaves both the error
			// text and the correct map untouched.
			if (formSingleImageOptionVo.isDefOption() && mSelectedMap != null && formSingleImageOptionVo!=null && !TextUtils.isEmpty(formSingleImageOptionVo.getSelectionId())) {// 如果默认需要选择
				if (mSelectedMap.get(formSingleImageOptionVo.getSelectionId())!=null) {
					int number = mSelectedMap.get(formSingleImageOptionVo.getSelectionId());

					if (number < 0) {
						if(mIsCrorrectMap!=null){
							mIsCrorrectMap.put(formSingleImageOptionVo.getSelectionId(), true);
						}
						errorText.setVisibility(View.GONE);
					} else {
						// getOptionNum must hold a decimal integer, since Integer.parseInt throws
						// on anything else. Example: optionNum "3" with a count of 3 shows the
						// error and records false, while a count of 2 hides it and records true.
						if (Integer.parseInt(formSingleImageOptionVo.getOptionNum()) <= number) {
							errorText.setVisibility(View.VISIBLE);
							if(mIsCrorrectMap!=null){
								mIsCrorrectMap.put(formSingleImageOptionVo.getSelectionId(), false);
							}
							errorText.setText(String.format(mContext
									.getResources().getString(
											R.string.radio_select_item_remind),
									""));
						} else {
							if(mIsCrorrectMap!=null){
								mIsCrorrectMap.put(formSingleImageOptionVo.getSelectionId(), true);
							}
							errorText.setVisibility(View.GONE);
						}
					}
				}
			}else{
				// Non-default options, and those missing a selection id or the count map, pass
				// without an error.
				errorText.setVisibility(View.GONE);
				if(mIsCrorrectMap!=null){
					mIsCrorrectMap.put(formSingleImageOptionVo.getSelectionId(), true);
				}
			}

			// Reminder text is set only when the count map is present; otherwise it keeps the
			// layout's text.
			if(map!=null && formSingleImageOptionVo!=null){
				if(map.get(formSingleImageOptionVo.getSelectionId())!=null){
					int selectCount = map.get(formSingleImageOptionVo.getSelectionId());
					// Remaining is optionNum minus the count. For example, "5" with 2 used gives
					// 3, shown through radio_select_item_has. At 0 or below, the option's own
					// remind text is shown instead, or radio_select_item_empty when that text is
					// empty.
					int num = Integer.parseInt(formSingleImageOptionVo
							.getOptionNum()) - selectCount;
					if (num <= 0) {
						if (TextUtils.isEmpty(formSingleImageOptionVo.getRemind())) {
							remindText.setText("(" + mContext.getResources().getString(R.string.radio_select_item_empty) + ")");
						} else {
							remindText.setText("("
									+ formSingleImageOptionVo.getRemind() + ")");
						}
					} else {
						remindText.setText("("
								+ String.format(
										mContext.getResources().getString(
												R.string.radio_select_item_has),
												String.valueOf(num))
										+ ")");
					}
				}else{
					// With no count recorded yet, the full optionNum is shown as remaining.
					remindText.setText("("
							+ String.format(
									mContext.getResources().getString(
											R.string.radio_select_item_has),
									formSingleImageOptionVo.getOptionNum())
									+ ")");
				}
			}
			
		}

		// Editing only enables or disables the flag. Its visibility changes only in workflow
		// detail mode; elsewhere it keeps the layout's default.
		if (mCanEdit) {
			if(isInWorkflowDetail){
				flagIma.setVisibility(View.VISIBLE);
			}
			flagIma.setEnabled(true);
		} else {
			if(isInWorkflowDetail){
				flagIma.setVisibility(View.GONE);
			}
			flagIma.setEnabled(false);
		}
		flagIma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored when no callback is set.
				if(mCheckImageCallBack!=null){
					mCheckImageCallBack.onCheckImage(formSingleImageOptionVo);
				}
			}
		});

		// Thumbnails are sized and loaded only when a form id is known, because the preview URL
		// carries it as refId.
		if(!TextUtils.isEmpty(mFormId)){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIamgeView.getLayoutParams();
			int itemWidth = 0;
			// Three square cells share the screen width less a 40 dp margin. If dip2px returns 120
			// on a 1080-pixel screen, each side is (1080 - 120) / 3 = 320 pixels.
			itemWidth = mScreenWidth - Utility.dip2px(mContext, 40);
			itemWidth = itemWidth / 3;
			lp.height = itemWidth;
			lp.width = itemWidth;
			mIamgeView.setLayoutParams(lp);
			String imageId = mList.get(position).getObjId();
			String url = APIConst.getHost(mContext)
					+ "/remote/previewremote/img?id=" + imageId + "&imgFormat=small&refId="
					+ mFormId + "&module=form";
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);

				// Fresco loads the small preview, and EControllerIconListener is given the view
				// and default_image.
				DraweeController controller = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(
								new EControllerIconListener(
										mContext,
										mIamgeView,
										mContext.getResources().getDrawable(
												R.drawable.default_image),
										false).getListener()).build();
				mIamgeView.setController(controller);
			}
		}
		return convertView;
	}

	/**
	 * 检查选中项的回调
	 */
	private CheckImageCallBack mCheckImageCallBack;
	/**
	 * The callback is read when a tap happens, so it can be set after rows are drawn.
	 */
	public void setCheckImageCallBack(CheckImageCallBack checkImageCallBack){
		this.mCheckImageCallBack = checkImageCallBack;
	}
	/**
	 * 照片的选中项回调
	 *
	 */
	public interface CheckImageCallBack{
		/**
		 * Receives the option whose flag was tapped.
		 */
		public void onCheckImage(FormSingleImageOptionVo selectedOption);
	}
}

/*
 * Renders one advanced-search condition as a swipeable row. setData stores a
 * CusAdvancedSearchEntity, and initData turns it into a label and a content line made of the
 * operator text, two spaces and the formatted value. The inflated SwipeLayout reveals a delete
 * view, whose click is passed to the ISearchItemDelListener along with this row. A touch listener
 * on the same layout treats a short press-and-release as a tap and hands the stored entity to the
 * ISearchItemListener. Both listeners are read when the event arrives, so they can be set before
 * or after setData.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.BaseEntity;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.form.ComponentKeyEnum;

import java.util.ArrayList;

public class CusAdvancedSearchItemView extends LinearLayout {
	private TextView mTextView_Label;
	private TextView mTextView_Content;
	private SwipeLayout mSwipeLayout;

	private CusAdvancedSearchEntity mEntity;

	private int lastX = 0;
	private int lastY = 0;
	/**
	 * Raw screen coordinates of the last press (x1, y1) and release (x2, y2); onTouch compares
	 * them to tell a tap from a swipe.
	 */
	private float x1 = 0;
	private float y1 = 0;
	private float x2 = 0;
	private float y2 = 0;

	/**
	 * Receives this whole row rather than the delete view that was clicked.
	 */
	private ISearchItemDelListener deleteListener;
	private ISearchItemListener listener;

	public interface ISearchItemDelListener {
		public void onItemSearchDelClick(View view);
	}

	public void setOnSearchItemDelListener(ISearchItemDelListener listener) {
		deleteListener = listener;
	}
	
	public void setOnSearchItemListener(ISearchItemListener l){
		listener = l;
	}

	public interface ISearchItemListener {
		public void onItemSearchClick(View view, CusAdvancedSearchEntity entity);
	}

	public CusAdvancedSearchItemView(Context context) {
		super(context);
		init(null);
	}

	public CusAdvancedSearchItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CusAdvancedSearchItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Runs in every constructor, so the text views and swipe layout it looks up exist before
	 * setData or any listener uses them; attrs is not read.
	 */
	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_advanced_search_customer, this, true);
		mTextView_Label = (TextView) findViewById(R.id.tv_label);
		mTextView_Content = (TextView) findViewById(R.id.tv_content);
		mSwipeLayout = (SwipeLayout) findViewById(R.id.swipe);
		mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

		mSwipeLayout.findViewById(R.id.tv_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (deleteListener != null) {
							deleteListener
									.onItemSearchDelClick(CusAdvancedSearchItemView.this);
						}
					}
				});

		// Every branch returns false, so the SwipeLayout still gets each event and handles the
		// swipe itself; this listener only watches the press and release points.
		mSwipeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int windowWidth = getResources().getDisplayMetrics().widthPixels;
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					x1 = event.getRawX();
					y1 = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// Take a press at (100, 200) and a release at (108, 206): the distance is
					// sqrt(64 + 36) = 10, so the tap is reported. A release at (130, 200) gives 30
					// and reports nothing.
					x2 = event.getRawX();
					y2 = event.getRawY();
					// a release within 15px of the press counts as a click
					if (Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2)) < 15.0) {
						if(listener!=null){
							listener.onItemSearchClick(CusAdvancedSearchItemView.this, mEntity);
						}
					} else {
						return false;
					}
				}

				return false;
			}
		});
	}

	/**
	 * Replaces the entity and redraws at once; with a null entity both texts become empty.
	 */
	public void setData(CusAdvancedSearchEntity entity) {
		mEntity = entity;
		initData();
	}
	
	public CusAdvancedSearchEntity getEntityData(){
		return mEntity;
	}

	/**
	 * Only the first non-null id is used, in the order defineId, defineContactId, formFiledId. Any
	 * exception is printed and both views are cleared, so no text from an earlier entity remains.
	 */
	private void initData() {
		try {
			String label = "";
			String content = "";
			// Holds the formatted value until the end, where it is replaced by the operator text
			// followed by that value.
			StringBuffer data = new StringBuffer("");

			if (mEntity != null) {
				label = mEntity.getDefineName() == null ? "" : mEntity
						.getDefineName();
				// getDescribe supplies a string resource id, so operate is localized text; with no
				// operator the content starts with just the two spaces.
				String operate = mEntity.getOperateValue() == null ? "" : getResources().getString(
						 mEntity.getOperateValue().getDescribe());
				
				if (mEntity.getDefineId() != null) {
					switch (mEntity.getDefineId()) {
					// Date fields show a start~end range, with "all" for a side that is zero or
					// less; a set start with an end of 0 gives "<start date>~all". When both are
					// zero the value stays empty.
					case deleteTime:
					case last_update_time:
					case create_time:
						StringBuffer sb1 = new StringBuffer();
						if (mEntity.getStart() > 0 || mEntity.getEnd() > 0) {
							if (mEntity.getStart() > 0) {
								sb1.append(Utility.getDateDisplay(mEntity
										.getStart()));
							} else {
								sb1.append("all");
							}
							sb1.append("~");
							if (mEntity.getEnd() > 0) {
								sb1.append(Utility.getDateDisplay(mEntity
										.getEnd()));
							} else {
								sb1.append("all");
							}
						}
						data = sb1;
						break;
					case creator:
					case deletor:
					case manager:
					case status:
					case type:
					case region:
					case industry:
						// Choice fields show the names of the selected values joined by commas,
						// such as "A,B"; a null or empty list leaves the value empty.
						if (mEntity.getValues() != null
								&& mEntity.getValues().size() > 0) {
							ArrayList<String> list = new ArrayList<String>();
							for (BaseEntity rbEntity : mEntity.getValues()) {
								list.add(rbEntity.getName());
							}
							String softContent = TextUtils.join(",", list);
							data = new StringBuffer(softContent);
						}
						break;
					default:
						data = mEntity.getValue() == null ? new StringBuffer("")
								: new StringBuffer(mEntity.getValue());
						break;
					}
				} else if (mEntity.getDefineContactId() != null) {
					// Contact ids are consulted only when the define id is null.
					switch (mEntity.getDefineContactId()) {
					case sex:
					case close_level:
					case customerRegion:
					case customerType:
					case customerStatus:
					case role_relation:
					case customerIndustry:
						if (mEntity.getValues() != null
								&& mEntity.getValues().size() > 0) {
							ArrayList<String> list = new ArrayList<String>();
							for (BaseEntity rbEntity : mEntity.getValues()) {
								list.add(rbEntity.getName());
							}
							String softContent = TextUtils.join(",", list);
							data = new StringBuffer(softContent);
						}
						break;
					case customer:
					case title:
					case call:
					case telephone:
					case mobile:
					case email:
					case contactNumber_officeTelephone:
					case contactNumber_homeTelephone:
					case contactNumber_mobile:
					case contactNumber_fax:
					case contactNumber_qq:
					case contactNumber_wechat:
					case contactNumber_sinaBlog:
					case contactNumber_tencentBlog:
					case contactNumber_im:
					case contactAddress_officeAddress:
					case contactAddress_homeAddress:
					case interest:
					case content:
					case update_time:
					case create_time:
						data = mEntity.getValue() == null ? new StringBuffer("")
								: new StringBuffer(mEntity.getValue());
						break;
					// Contact fields not listed above show only the operator text.
					default:
						break;
					}
				} else if(mEntity.getFormFiledId() != null){
					// Form fields take their label from the form name, replacing the define name
					// read above.
					label = mEntity.getFormName();
					// valueOf throws for a null or unknown type; the catch below then clears the
					// row.
					ComponentKeyEnum key = ComponentKeyEnum.valueOf(mEntity.getFormType());
					switch (key) {
					case Money:
					case NumberComponent:{
						// Both bounds are concatenated around a tilde, e.g. 10 and 20 give
						// "10~20"; unlike the date range, no bound is shown as "all".
						data = new StringBuffer(mEntity.getStartNumber()+"~"+mEntity.getEndNumber());
						break;
					}
					case Select:
					case RadioBox:
					case CheckBox:{
						if (mEntity.getValues() != null
								&& mEntity.getValues().size() > 0) {
							ArrayList<String> list = new ArrayList<String>();
							for (BaseEntity rbEntity : mEntity.getValues()) {
								list.add(rbEntity.getName());
							}
							String softContent = TextUtils.join(",", list);
							data = new StringBuffer(softContent);
						}
						break;
					}
					case Mobile:
					case DateComponent:
					case Phone:
					case Email:
					case TextArea:
					case Text:{
						data = mEntity.getValue() == null ? new StringBuffer("")
								: new StringBuffer(mEntity.getValue());
						break;
					}
					}
				}
				
				// With operator text X and value "abc" the content becomes "X  abc".
				String value = data.toString();
				data = new StringBuffer(operate);
				data.append("  ");
				data.append(value);
			}

			// When mEntity is null, data is still the empty buffer, so both views are set to empty
			// text.
			content = data.toString();

			mTextView_Content.setText(content);
			mTextView_Label.setText(label);
		} catch (Exception e) {
			e.printStackTrace();
			mTextView_Content.setText("");
			mTextView_Label.setText("");
		}
	}
}

/*
 * Shows a searchable, multi-select list of SelectableItem rows, with the current picks shown as
 * chips in a RadioGroup above it, and reports results to the host activity through
 * ISelectableListListener. Items and selected ids arrive in the arguments, are indexed by id in
 * onCreate, and are handed to a SelectableItemAdapter built in onViewCreated. A row click toggles
 * the selection in the adapter and adds or removes the matching chip. Typing filters the adapter,
 * and an empty filter result can reveal an add-new row when adding is allowed. addData merges
 * later data and must run only after the view, and so the adapter, exists.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SelectableItemAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.SelectableItem;
import com.zalmevel.teams.util.AnimationController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectableListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	private static final String EXTRA_ALL_IDS = "EXTRA_ALL_IDS";
	private static final String EXTRA_CAN_NEW_ITEM = "CAN_NEW_ITEM";

	private ListView mListView;
	private RadioGroup mRadiogroup;
	private ImageView mSwitchView;
	private EditText mSearchBox;
	private ImageView mIconImageView;
	private TextView mTagNameView;
	/**
	 * Ids the chips are built from; it is replaced by the arguments list in onCreate and by the
	 * adapter's selection in addData, so it may be null.
	 */
	private ArrayList<String> mSelectedIdList = new ArrayList<>();
	private ArrayList<SelectableItem> mAllData= new ArrayList<>();
	/**
	 * Id index over mAllData, used to skip or replace items whose id has already been seen.
	 */
	private Map<String, SelectableItem> itemMap = new HashMap<>();
	private SelectableItemAdapter mAdapter;
	private LinearLayout addTagLayout;
	private AnimationController animationController;
	private boolean mCanAddItem;
	/**
	 * Counter for chip view ids; see addSelectView.
	 */
	private int mNextChipId = 1000;
	/**
	 * Set in onAttach from the host activity, which must implement ISelectableListListener.
	 */
	private ISelectableListListener mCallback;

	public interface ISelectableListListener {
        void onPullToRefresh();

		void onNewItemButtonClick(View view, String content);

		void onDoneButtonClick(MenuItem item, ArrayList<String> selectedIds);
    }
	
	public static SelectableListFragment newInstance(ArrayList<SelectableItem> allItems,ArrayList<String> selectedItems, boolean canAddItem) {
		SelectableListFragment fragment = new SelectableListFragment();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("TAG_NAMES", selectedItems);
        bundle.putSerializable(EXTRA_ALL_IDS, allItems);
        bundle.putBoolean(EXTRA_CAN_NEW_ITEM, canAddItem);
        fragment.setArguments(bundle);
		return fragment;
	}

	public static SelectableListFragment newInstance(ArrayList<SelectableItem> allItems, ArrayList<String> selectedItems) {
        return newInstance(allItems, selectedItems, false);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each argument read falls back to null or false when no arguments were set, so a fragment
		// built without newInstance starts empty.
		mSelectedIdList = getArguments() != null ? getArguments().getStringArrayList("TAG_NAMES") : null;
        mAllData = getArguments() != null ? (ArrayList<SelectableItem>) getArguments().getSerializable(EXTRA_ALL_IDS) : null;
        if (mAllData != null && mAllData.size() > 0) {
            SelectableItem item;
            for (int i = 0; i < mAllData.size(); i++) {
                item = mAllData.get(i);
                // itemMap keeps the first item for each id, while mAllData itself is left as
                // passed.
                if (itemMap.get(item.getId()) == null) {
                    itemMap.put(item.getId(), item);
                }
            }
        }
		mCanAddItem = getArguments() != null ? getArguments().getBoolean(EXTRA_CAN_NEW_ITEM, false) : false;
		animationController = new AnimationController();

		setHomeAsBackImage();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for a host that does not implement the listener; the exception is
			// rethrown with the host's name so the crash shows which activity is at fault.
			mCallback = (ISelectableListListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement IFilterListener");
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// contentView is kept across view recreation. The cached view is detached from its old
		// parent first, because a view can have only one parent, and setupViews is skipped since
		// its listeners are already attached.
		if(contentView != null)
		{
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_select_flowtype, null);
		setupViews();
		return contentView;
	}
	
	/**
	 * 添加新的数据和选择数据
	 * @param allItems
	 * @param selectedItems
	 */
	public void addData(ArrayList<SelectableItem> allItems,ArrayList<String> selectedItems) {
		SelectableItem item;
		// Merges by id. New ids are appended and marked selected in the adapter if they are listed
		// in selectedItems. For known ids the old object is removed and the new one appended, so
		// that item moves to the end. Example: mAllData [A,B] with addData([B2 carrying B's id,
		// C], [C]) gives [A,B2,C] with C selected; selectedItems is not applied to replaced items
		// like B2.
		for (int i=0;i < allItems.size();i++) {
			item = allItems.get(i);
			if(itemMap.get(item.getId()) == null) {
				if(mAllData == null) {
					mAllData = new ArrayList<>();
				}
				itemMap.put(item.getId(),item);
				mAllData.add(item);
				if(selectedItems != null && selectedItems.contains(item.getId())) {
					mAdapter.setSelected(item.getId(), true);
				}
			}else{//如果新请求的值旧值相同 则用新的值
				SelectableItem itemOld = itemMap.get(item.getId());
				mAllData.remove(itemOld);
				mAllData.add(item);
				itemMap.put(item.getId(), item);
			}
		}
		// The adapter holds the live selection, so the chip list is rebuilt from it before the
		// list is redrawn.
		mSelectedIdList = mAdapter.getSelectedIds();
		initSelectedViews();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化数据源
	 * @param allItems
	 * @param selectedItems
	 */
	private void initData(ArrayList<SelectableItem> allItems,ArrayList<String> selectedItems) {
		// Called from onViewCreated with mAllData itself, so only items whose id is not yet in
		// itemMap are appended; a fresh adapter is created each time the view is created.
		mSelectedIdList = selectedItems;
		SelectableItem item;
		for(int i = 0 ; i < allItems.size(); i++){
			item = allItems.get(i);
			if(itemMap.get(item.getId()) == null) {
				if(mAllData == null) {
					mAllData = new ArrayList<>();
				}
				itemMap.put(item.getId(),item);
				mAllData.add(item);
			}
		}
		mAdapter = new SelectableItemAdapter(mContext,mAllData, mSelectedIdList);
		// After each filter pass, the add-new row is shown only when nothing matched and adding is
		// allowed; otherwise it is hidden.
		mAdapter.setFilterListener(new SelectableItemAdapter.IFilterListener() {

			@Override
			public void onFilterDone(boolean isEmpty) {
				if (isEmpty && mCanAddItem) {
					addTagLayout.setVisibility(View.VISIBLE);
				} else {
					addTagLayout.setVisibility(View.GONE);
				}
			}
		});

		//Default added item
		initSelectedViews();
	}

	private void setupViews() {
		View layout = contentView.findViewById(R.id.rl_selectedLayout);
		layout.setVisibility(View.GONE);
		mListView = (ListView) contentView.findViewById(R.id.lv_tags);
		mRadiogroup = (RadioGroup) contentView.findViewById(R.id.rg_selected);
		mSwitchView = (ImageView) contentView.findViewById(R.id.iv_search);
		mIconImageView = (ImageView) contentView.findViewById(R.id.iv_icon);
		mIconImageView.setImageResource(R.drawable.ic_menu_tag);
		mSearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);
		mTagNameView = (TextView) contentView.findViewById(R.id.tv_tagName);
		addTagLayout = (LinearLayout) contentView.findViewById(R.id.ll_addtag);
		// When adding is allowed, the ListView also switches the empty view's visibility itself when the adapter is empty.
		// The lines below only set the starting state from mCanAddItem.
		if(mCanAddItem) {
			mListView.setEmptyView(addTagLayout);
			addTagLayout.setVisibility(View.VISIBLE);
		} else {
			addTagLayout.setVisibility(View.GONE);
		}
		
		
		mSearchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke filters the list and copies the text into mTagNameView.
				performSearch(s);
				mTagNameView.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSwitchView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animationController.slideIn(mSearchBox,500,0);
				mSearchBox.requestFocus();
				// The keyboard is requested after 500 ms, the same length as the slide-in, so it
				// opens once the search box is in place.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showKeyboard(mSearchBox);
					}
				},500);
			}
		});

		addTagLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCallback != null)
                {
                    // Passes the current search text so the host can create an item from it.
                    mCallback.onNewItemButtonClick(v, mSearchBox.getText().toString());
                }
			}
		});
		
	}

	private void performSearch(CharSequence s) {
		// Android's Filter.filter works off the calling thread and publishes on the UI thread, so
		// the list updates after this call returns.
		mAdapter.getFilter().filter(s);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// initData must run before setAdapter because it is what creates mAdapter.
		initData(mAllData, mSelectedIdList);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(true);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list hides a visible search box and its keyboard; returning false
				// leaves the touch to the list, so scrolling and item clicks still work.
				if(mSearchBox.getVisibility() == View.VISIBLE){
					animationController.slideOut(mSearchBox, 500, 0);
					if(mSearchBox.isFocused())
					{
						hideKeyboard(mSearchBox);
					}
				}
				return false;
			}
		});
		// onItemClick toggles rows only while edit mode is on, and it is switched on here.
		mAdapter.setEditMode(true);


	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The single action-bar item is relabelled with the confirm string each time the menu is
		// prepared.
		menu.findItem(R.id.menu_right).setTitle(getString(R.string.confirm));
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.menu_right:
			if (mCallback != null) {
				// Sends the adapter's current selection rather than mSelectedIdList, which row
				// clicks do not update.
				mCallback.onDoneButtonClick(item, this.getSelectedIds());
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initSelectedViews() {
		if(mRadiogroup != null)
		{
			// Existing chips are cleared first; with a null id list, none are added back.
			mRadiogroup.removeAllViews();
		}
		if(mSelectedIdList == null){
			return;
		}
		SelectableItem item;
		// Chips follow mAllData order, not the order of the selected ids, and ids with no matching
		// item get no chip.
		for(int i = 0 ; i < mAllData.size() ; i++)
		{
			item = mAllData.get(i);
			if(mSelectedIdList.contains(item.getId()))
			{
				addSelectView(item);
			}
		}

	}

	public ArrayList<String> getSelectedIds() {
		// Needs mAdapter, so it works only after onViewCreated.
		return mAdapter.getSelectedIds();
	}

	private void addSelectView(SelectableItem item) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RadioButton radioBtn = (RadioButton) inflater.inflate(
				R.layout.view_radiobutton, null);

		radioBtn.setText(item.getTitle());
		// The id comes from a counter starting at 1001, so ids stay unique after chips are removed.
		radioBtn.setId(++mNextChipId);
		// Text is 14 sp; the height of 24, the margins and side padding of 5 and the minimum width
		// of 60 are passed through Utility.dip2px before use.
		radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		radioBtn.setBackgroundResource(R.drawable.radiobutton_selector);
		// The item is stored as the tag so removeSelectTag can find this chip by id.
		radioBtn.setTag(item);

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT);
		params.height = Utility.dip2px(mContext, 24);
		int margin = Utility.dip2px(mContext, 5);
		params.setMargins(margin, margin, margin, margin);
		radioBtn.setMinimumWidth(Utility.dip2px(mContext, 60));
		radioBtn.setPadding(margin, 0, margin, 0);
		mRadiogroup.addView(radioBtn, params);
	}
	
	private void removeSelectTag(SelectableItem item) {
		for(int i = 0;i < mRadiogroup.getChildCount() ; i ++) {
			RadioButton rb = (RadioButton) mRadiogroup.getChildAt(i);
			SelectableItem selectItem = (SelectableItem) rb.getTag();
			// Only the first chip with the item's id is removed.
			if(item.getId().equals(selectItem.getId())) {
				mRadiogroup.removeView(rb);
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelectableItem item = (SelectableItem) parent
                .getItemAtPosition(position);
        // view is the tapped row, whose tag is the adapter's ViewHolder. Its checkbox is flipped
        // first, and the new state is then written to the adapter and mirrored as a chip.
        if(mAdapter.isEditMode() && view != null) {
            SelectableItemAdapter.ViewHolder tag = (SelectableItemAdapter.ViewHolder) view.getTag();
            tag.getCheckBox().toggle();
            mAdapter.setSelected(item.getId(), tag.getCheckBox().isChecked());
            if (tag.getCheckBox().isChecked()) {
			 addSelectView(item);
            }else{
            	removeSelectTag(item);
            }
        }
    }
	
}

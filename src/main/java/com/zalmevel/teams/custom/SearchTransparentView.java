/*
 * A search overlay built from a text box, clear and cancel buttons, and a list that shows stored
 * search history while the box is empty and is handed to a caller's watcher for results once text
 * is typed. Submitting with the keyboard's search action adds the key to the history adapter and
 * to SearchHistoryManage before calling the search listener; tapping a history row fills the box
 * and calls the history listener. A "clear history" footer sits on the list only while history
 * rows exist. The keyboard follows the box's focus, touches outside the box, and large height
 * changes.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SearchHistoryAdapter;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class SearchTransparentView extends LinearLayout implements
		View.OnClickListener {

	public interface OnCancelClickListener {
		public void onClick(View v);
	}

	public interface OnSearchEditorActionListener {
		/**
		 * @param v
		 * @param actionId
		 * @param event
		 * @param key
		 * @param mListView 
		 * @return
		 */
		boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event,
				String key, ListView mListView);
	}

	public interface SearchTextWatcher {
		/**
		 * @param s
		 * @param mListView
		 * @see android.text.TextWatcher#afterTextChanged(Editable)
		 */
		public void afterTextChanged(Editable s,ListView mListView);

		/**
		 * @param s
		 * @param start
		 * @param count
		 * @param after
		 * @param mListView
		 * @see android.text.TextWatcher#beforeTextChanged(CharSequence, int,
		 *      int, int)
		 */
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after,ListView mListView);

		/**
		 * @param s
		 * @param start
		 * @param before
		 * @param count
		 * @param mListView
		 * @see android.text.TextWatcher#onTextChanged(CharSequence, int, int,
		 *      int)
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count,ListView mListView);
	}

	private static final String TAG = SearchTransparentView.class
			.getSimpleName();
	private EditText searchEditText;
	private ImageButton clearBtn;
	private Button cancelBtn;
	private ListView listView;
	private EmptyView mEmptyView;
	private LayoutInflater inflater;
	private boolean isNeedClearData = true;
	private SearchTextWatcher searchTextWatcher;
	private InputMethodManager imm;
	private OnCancelClickListener cancelClickListener;
	private OnSearchEditorActionListener onSearchEditorActionListener;
	private View footView;
	private SearchHistoryAdapter historyAdapter;
	private SearchHistoryManage searchHistoryManage;
	/**
	 * Tags every new history entry and chooses whose history the footer deletes; setSearchType
	 * maps null to an empty string, so it is never null.
	 */
	private String historyType = "";
	private onHistoryItemClickListener onHistoryItemClickListener;
	
	/**
	 * Reset to 0 each time the view is made visible; onSizeChanged ignores the first three size
	 * changes after that.
	 */
	private int onSizeChangeCount = 0;
	
	/**
	 * 构造
	 * @param context 添加上下文
	 */
	public SearchTransparentView(Context context) {
		super(context);
		init(null);
	}
	
	public SearchTransparentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SearchTransparentView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public SearchTransparentView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs);
	}
	/**
	 * 设置查询类型
	 * @param type 例如模块类型
	 */
	public void setSearchType(String type){
		if(type==null){
			historyType = "";
		}else{
			historyType = type;
		}
		// Fills the history adapter for the type; searchHistoryManage is set in init, which every
		// constructor runs first.
		ArrayList<SearchHistory> datas = searchHistoryManage.loadAllSearchHistory(type);
		historyAdapter.addItems(datas);
	}

	/**
	 * 初始化
	 * @param attrs
	 */
	private void init(AttributeSet attrs) {
		imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		searchHistoryManage =  SearchHistoryManage.getInstance(getContext());
		// 获取界面控件
		inflater = LayoutInflater.from(getContext());
		// Attaching to this layout is what lets the findViewById calls below find the child views.
		inflater.inflate(R.layout.common_view_search_trans, this, true);
		setBackgroundResource(android.R.color.transparent);
		searchEditText = (EditText) findViewById(R.id.et_search);
		clearBtn = (ImageButton) findViewById(R.id.ib_clear);
		cancelBtn = (Button) findViewById(R.id.ib_search_cancel);
		listView = (ListView) findViewById(R.id.lv_list);
		mEmptyView = new EmptyView(getContext());
		mEmptyView.setVisibility(View.GONE);
		//设置清楚历史按钮
		LayoutInflater inflater2 = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater2.inflate(R.layout.common_footview, null);
		((TextView)footView.findViewById(R.id.tv_footview_text)).setTextColor(getResources().getColor(R.color.search_history_text_color));
		historyAdapter = new SearchHistoryAdapter(getContext());
		// Adding the footer before setAdapter makes the ListView wrap the adapter, so footers can
		// be added and removed later. It is removed right after setAdapter so the list starts
		// without it.
		listView.addFooterView(footView);
		listView.addHeaderView(mEmptyView);
		listView.setAdapter(historyAdapter);
		listView.removeFooterView(footView);
		events();
		listView.setClickable(true);
	}

	/**
	 * 事件绑定
	 */
	private void events() {
		clearBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Deletes the stored history for the current type and empties the adapter, then hides the
		// list and puts focus and the keyboard back on the box.
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchHistoryManage.deleteSearchHistoryByModule(historyType);
				historyAdapter.clear();
				listView.removeFooterView(footView);
				historyAdapter.notifyDataSetInvalidated();
				searchEditText.setFocusable(true);
				searchEditText.setFocusableInTouchMode(true);
				requestFocus(searchEditText);
				showKeyboard(searchEditText);
				listView.setVisibility(GONE);
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(searchTextWatcher!=null){
					searchTextWatcher.beforeTextChanged(s, start, count, after,listView);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With no SearchTextWatcher set, typing changes nothing in the list, not even the
				// switch between history and results.
				if(searchTextWatcher!=null){
					// Non-empty text: the list is shown and handed to the watcher to fill with
					// results, and the history footer is dropped.
					if(s!=null&&s.toString().length()>0){
						if(listView.getVisibility()!=View.VISIBLE){
							listView.setVisibility(View.VISIBLE);
						}
						searchTextWatcher.onTextChanged(s, start, before, count,listView);
						clearBtn.setVisibility(View.VISIBLE);
						listView.removeFooterView(footView);
					}else{
							// Empty text: the history adapter is restored. The footer is removed
							// before it is added so it is never attached twice, and the list is
							// hidden when there is no history.
							if(historyAdapter.getCount()>0){
								listView.removeFooterView(footView);
								listView.addFooterView(footView);
								if(listView.getVisibility()!=View.VISIBLE){
									listView.setVisibility(View.VISIBLE);
								}
							}else{
								listView.setVisibility(View.GONE);
							}
							clearBtn.setVisibility(View.GONE);
							listView.setAdapter(historyAdapter);
					}
					
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(searchTextWatcher!=null){
					searchTextWatcher.afterTextChanged(s,listView);
				}
			}
		});


		searchEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							showKeyboard(v);
						} else {
							hideKeyboard(v);
						}

					}
				});

		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action is handled; returning false leaves any other
						// action to default handling.
						if (actionId != EditorInfo.IME_ACTION_SEARCH) {
							return false;
						}
						// With no search listener set, the key is not recorded and nothing else
						// happens.
						if(onSearchEditorActionListener!=null){
							String key =searchEditText.getText().toString();
							// An empty key shows a prompt and is not saved.
							if(TextUtils.isEmpty(key)){
								Toast.makeText(getContext(), R.string.please_input_search_key, Toast.LENGTH_SHORT).show();
								return false;
							}
							SearchHistory history = SearchHistory.newInstance();
							history.setText(key);
							history.setType(historyType);
							history.setCreateTime(System.currentTimeMillis());
							historyAdapter.addItem(history);
							historyAdapter.notifyDataSetChanged();
							// Adds the footer when this entry is the first one. For example, with
							// empty history the count becomes 1 and no footer is attached yet.
							if(historyAdapter.getCount()==1&&listView.getFooterViewsCount()==0){
								listView.addFooterView(footView);
							}
							searchHistoryManage.insertSearchHistory(history);
							hideKeyboard(searchEditText);
							onSearchEditorActionListener.onSearchEditorAction(v, actionId, event, searchEditText.getText().toString(),listView);
							return true;
						}
						return false;
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows do not return a SearchHistory, so only history rows
				// react.
				if(parent.getItemAtPosition(position)instanceof SearchHistory){
					SearchHistory history =(SearchHistory)parent.getItemAtPosition(position);
					String key ="";
					if(history.getText()!=null){
						key = history.getText();
					}
					// Setting the text fires the text watcher, which switches the list to results
					// when a SearchTextWatcher is set; the cursor is then moved to the end.
					searchEditText.setText(key);
					searchEditText.setSelection(key.length());
					if(onHistoryItemClickListener!=null){
						onHistoryItemClickListener.onHistoryItemClick(key, listView);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search_cancel:
			// Clearing the text afterwards runs the watcher's empty-text branch, which puts the
			// history adapter back when a SearchTextWatcher is set.
			listView.setAdapter(null);
			searchEditText.setText("");
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			}
			break;
		case R.id.ib_clear:
			// Emptying the box returns the list to history through the text watcher, then focus
			// and the keyboard go back to the box.
			searchEditText.setText("");
			searchEditText.setFocusable(true);
			searchEditText.setFocusableInTouchMode(true);
			requestFocus(searchEditText);
			showKeyboard(searchEditText);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置是否需要清除数据
	 * @param isNeedClearData the isNeedClearData to set
	 */
	public void setNeedClearData(boolean isNeedClearData) {
		this.isNeedClearData = isNeedClearData;
	}

	/**
	 * 自定义无数据界面
	 * @param visibility
	 */
	public void showEmptyView(int visibility) {
		mEmptyView.setVisibility(visibility);
	}

	/**
	 * 添加搜索watcher
	 * @param atc
	 */
	public void addSearchTextChangedListener(SearchTextWatcher atc) {
		this.searchTextWatcher = atc;
	}

	/**
	 * 设置取消按钮事件
	 * @param cancelClickListener
	 */
	public void setOnCancelClickListener(
			OnCancelClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
	}

	/**
	 * 设置点击搜索事件
	 * @param onSearchEditorActionListener
	 */
	public void setOnSearchEditorActionListener(
			OnSearchEditorActionListener onSearchEditorActionListener) {
		this.onSearchEditorActionListener = onSearchEditorActionListener;
	}

	
	public void setOnHistoryItemClickListener(SearchTransparentView.onHistoryItemClickListener onHistoryItemClickListener) {
		this.onHistoryItemClickListener = onHistoryItemClickListener;
	}
	/**
	 * When shown, it resets the size-change counter, focuses the box and, if the box is empty,
	 * shows history with its footer or hides an empty list. When hidden, it clears the box's
	 * focus, and the focus listener then hides the keyboard.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if(visibility==VISIBLE){
			onSizeChangeCount=0;
			requestFocus(searchEditText);
			String key = searchEditText.getText().toString();
			if(TextUtils.isEmpty(key)){
				listView.setAdapter(historyAdapter);
				if(historyAdapter.getCount()>0){
					listView.setVisibility(VISIBLE);
					listView.removeFooterView(footView);
					listView.addFooterView(footView);
				}else{
					listView.setVisibility(GONE);
					listView.removeFooterView(footView);
				}
			}
		}else{
			searchEditText.clearFocus();
		}
	}
	/**
	 * Making the view focusable in both modes first ensures requestFocus is not refused.
	 */
	private void requestFocus(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void showKeyboard(View v) {
		imm.showSoftInput(v, 0);
	}

	protected void hideKeyboard(View v) {
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// 点击任意地方，关闭软键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On a press outside the text box the keyboard is hidden; the event is still dispatched as
		// normal in both cases.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = searchEditText;
			if (isShouldHideInput(v, ev)) {
				hideKeyboard(v);
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Compares the touch's raw screen position with the box's screen rectangle, using strict
	 * bounds so touches on the edge count as outside. Example: a box at left 0, top 100, 300 wide
	 * and 50 high; a touch at y 160 is below 150, so this returns true.
	 */
	private boolean isShouldHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top
					&& ev.getRawY() < bottom) {
				// 在EditText内
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtil.w(TAG,"onSizeChanged w:"+String.valueOf(w)+" h:"+String.valueOf(h)+" oldw:"+String.valueOf(oldw)+" oldh:"+String.valueOf(oldh));
		onSizeChangeCount+=1;
		// A height change above 100 px is taken as the keyboard opening or closing, and only after
		// more than three size changes. Example: oldh 1800 and h 1000 differ by 800 and h shrank,
		// so focus goes to the box. A growth moves focus from the box to this view.
		if(Math.abs(h-oldh)>100&&onSizeChangeCount>3){
			if(h<oldh){
				// 软键盘弹出，搜索框获取焦点
				clearFocus();
				requestFocus(searchEditText);
			}else if(h>oldh){
				// 软键盘收起，搜索框失去焦点
				searchEditText.clearFocus();
				requestFocus(SearchTransparentView.this);
			}
		}
		LogUtil.w(TAG,"onSizeChangeCount: "+String.valueOf(onSizeChangeCount));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press, not a repeat, hides a visible overlay, notifies the cancel
		// listener with this view, and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(getVisibility()==View.VISIBLE){
				setVisibility(View.GONE);
				if(cancelClickListener!=null){
					cancelClickListener.onClick(SearchTransparentView.this);
				}
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 历史记录项点击事件回调
	 */
	public interface onHistoryItemClickListener{
		void onHistoryItemClick(String text,ListView mListView);
	}
}

/*
 * Lets the user search tags: typing filters the tags loaded at start-up by name, and an empty box
 * shows the saved search history instead. Matches go into resultTags, which setgroup sorts by the
 * first pinyin letter of each name and splits into groups in itemTags; ResultdAdapter shows one
 * group per row. Pressing the keyboard search action sends the keyword to SearchHistoryManage and
 * records it in history, and searchManageCallback later replaces resultTags with the returned tags
 * and regroups them. The filter, the callback and setgroup all share the allTags, resultTags and
 * itemTags fields, and onViewCreated must run init before bandEvents because the listeners use the
 * views init looks up.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TagItemsActivity;
import com.zalmevel.teams.adapter.SearchHistoryAdapter;
import com.zalmevel.teams.custom.TagEditItemView;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.PinyinUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;

/**
 * Serves as the item click listener for both list adapters and as the click listener for the
 * cancel button.
 */
public class SearchTagFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Stays null until the first non-empty text, and a new instance replaces it on every non-empty
	 * text change.
	 */
	private ResultdAdapter resultAdapter;
	/**
	 * Caches each row's two child views in the row's tag so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TagEditItemView tagEditItemView;
		TextView catalogView;
	}

	public static SearchTagFragment newInstance() {
		SearchTagFragment newFragment = new SearchTagFragment();
		Bundle args = new Bundle();
		newFragment.setArguments(args);
		return newFragment;
	}

	/**
	 * Each row is a whole group from itemTags, meaning tags whose names start with the same pinyin
	 * letter, not a single tag. The adapter reads the fragment's fields directly.
	 */
	class ResultdAdapter extends BaseAdapter implements Filterable,
			TagEditItemView.onClickTagListener {

		private Context mContext;

		public ResultdAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// itemTags is null until setgroup first runs, so the list is empty before any result
			// arrives.
			if (itemTags != null) {
				return itemTags.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (itemTags != null) {
				return itemTags.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_tagedit, null);
				holder.tagEditItemView = (TagEditItemView) v
						.findViewById(R.id.item_tagedit);
				holder.catalogView = (TextView) v
						.findViewById(R.id.tv_catalog);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The listener, hidden catalog label and colours are set on every bind, so a recycled
			// row gets the same look as a new one.
			holder.tagEditItemView.setClickTagListener(this);
			holder.catalogView.setVisibility(View.GONE);
			holder.tagEditItemView
					.setTagViewBackgroud(R.drawable.tagedit_list_bg);
			holder.tagEditItemView.setTagTextColor(Color
					.parseColor("#0c70bb"));
			holder.tagEditItemView.show(itemTags.get(position));
			holder.tagEditItemView.setEditModule(false, false);

			return v;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Runs on the UI thread after performFiltering. resultTags must be replaced
					// and regrouped before notifyDataSetChanged, because getCount reads itemTags.
					resultTags = (ArrayList<Tag>) results.values;
					setgroup();
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Runs on a worker thread and does a case-insensitive substring match. For
					// example, "ab" matches "TabBar" because "tabbar".indexOf("ab") is 1.
					FilterResults fr = new FilterResults();
					ArrayList<Tag> filterList = new ArrayList<Tag>();
					if (constraint != null && constraint.length() != 0) {
						if (allTags != null && allTags.size() > 0) {
							for (Tag tag : allTags) {
								if (tag.getName().toLowerCase()
										.indexOf(constraint.toString().toLowerCase()) > -1) {
									filterList.add(tag);
								}
							}
						}
						fr.count = filterList.size();
						fr.values = filterList;
					} else {
						// An empty query returns a copy of allTags, so sorting resultTags in place
						// does not reorder allTags.
						filterList = new ArrayList<Tag>(allTags);
						fr.values = filterList;
						fr.count = filterList.size();
					}
					return fr;
				}

			};
		}

		@Override
		public void onClickTag(Tag tag) {
			if(null == tag){
				return;
			}
			// Opens the tag's item screen, passing the single tag id under "SELECTED_IDS".
			Intent i = new Intent(mContext, TagItemsActivity.class);
			i.putExtra("SELECTED_IDS", tag.getId());
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
		
		/**
		 * Sorts resultTags in place by the lowercase first letter of the pinyin of each name's
		 * first character. Collections.sort is stable, so tags with the same letter keep their
		 * order. An empty name makes substring(0, 1) throw.
		 */
		@SuppressLint("DefaultLocale") public void sort() {
			// 排序（实现了比较器接口）
			Collections.sort(resultTags, new Comparator<Tag>() {
				@SuppressLint("DefaultLocale") 
				public int compare(Tag o1, Tag o2) {
					// 根据拼音进行排序
					String _1 = PinyinUtils.getPingYin(o1.getName()
							.substring(0, 1));
					_1 = _1.substring(0, 1);
					String _2 = PinyinUtils.getPingYin(o2.getName()
							.substring(0, 1));
					_2 = _2.substring(0, 1);
					// If the two pinyin strings start with "a" and "B", this compares "a" with "b"
					// and returns a negative value, so o1 comes first.
					return _1.toLowerCase().compareTo(_2.toLowerCase());
				}
			});
		}
	}

	private SearchHistoryAdapter searchHistoryAdapter;

	/**
	 * Footer row under the history list. When it is tapped, onItemClick receives an id below zero
	 * and clears the history.
	 */
	private View footView;
	private TagManage mTagManage;
	private EditText searchTag_ed;
	private Button searchCancle_bt;
	private ImageButton mClearButton;
	private ListView tagListview;
	/**
	 * The full tag list from TagManage, used as the source for local filtering.
	 */
	private ArrayList<Tag> allTags = new ArrayList<Tag>();
	private ArrayList<Tag> resultTags = new ArrayList<Tag>();
	/**
	 * Groups built by setgroup, read by ResultdAdapter.
	 */
	ArrayList<ArrayList<Tag>> itemTags;
	private SearchHistoryManage searchHistoryManage;
	String userId;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onCreateView can return a cached contentView, so this flag stops init and the listeners
		// from running a second time on the same views.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			bandEvents();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Hides the action bar and opens the keyboard on the search box. onDestroy shows the
		// action bar again.
		this.getSupportActionBar().hide();
		searchTag_ed.setFocusable(true);
		searchTag_ed.setFocusableInTouchMode(true);
		searchTag_ed.requestFocus();
		InputMethodManager inputMgr = (InputMethodManager) searchTag_ed
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.showSoftInput(searchTag_ed, 0);
		super.onResume();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (null != contentView) {
			// 缓存的contentView需要判断是否已经被加过parent，
			// 如果有parent需要从parent删除，要不然会发生这个contentView已经有parent的错误。
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.searchtag_fragment, null);
		return contentView;
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in init.
		searchHistoryManage
				.unRegSearchManageListener(this.searchManageCallback);
		this.getSupportActionBar().show();
		super.onDestroy();
	}

	private void init() {
		userId = SharedPreferencesUtil.getLoginUserId(mContext);
		footView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_footview, null);
		mTagManage = TagManage.getInstance(mContext);
		searchTag_ed = (EditText) contentView.findViewById(R.id.et_search);
		searchCancle_bt = (Button) contentView
				.findViewById(R.id.ib_search_cancel);
		mClearButton = (ImageButton) contentView.findViewById(R.id.ib_clear);
		tagListview = (ListView) contentView.findViewById(R.id.content_list);
		// The footer is added before setAdapter so the list wraps the adapter in a
		// HeaderViewListAdapter, then it is removed. This lets later addFooterView calls work once
		// history exists.
		tagListview.addFooterView(footView);
		searchHistoryAdapter = new SearchHistoryAdapter(mContext);
		tagListview.setAdapter(searchHistoryAdapter);
		tagListview.removeFooterView(footView);
		tagListview.setOnItemClickListener(this);
		allTags = mTagManage.loadAllTag();
		searchHistoryManage = SearchHistoryManage.getInstance(mContext);
		searchHistoryManage.regSearchManageListener(this.searchManageCallback);
		// History comes from an rx Observable held in compositeSubscription, and each emitted list
		// is appended to the history adapter.
		compositeSubscription.add(searchHistoryManage.loadSearchHistory(Module.tag)
				.subscribe(new Subscriber<ArrayList<SearchHistory>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(
							ArrayList<SearchHistory> searchHistories) {
						for (SearchHistory searchHistory : searchHistories) {
							searchHistoryAdapter.addItem(searchHistory);
						}
					}
				}));

	}

	private void bandEvents() {
		tagListview.setOnItemClickListener(this);

		searchTag_ed.setOnEditorActionListener(editorActionListener);

		searchTag_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A non-empty text builds a new ResultdAdapter on each change and filters the
				// local tags. An empty text goes back to the history adapter, and the footer is
				// removed first and then re-added only when history exists, so it is never
				// attached twice.
				if (s.length() > 0) {// 从无到有
					mClearButton.setVisibility(View.VISIBLE);
					tagListview.removeFooterView(footView);
					resultAdapter = new ResultdAdapter(mContext);
					tagListview.setAdapter(resultAdapter);
					resultAdapter.getFilter().filter(s);
				} else {
					if (null != searchHistoryAdapter
							&& searchHistoryAdapter.getCount() > 0) {
						tagListview.removeFooterView(footView);
						tagListview.addFooterView(footView);
					}
					tagListview.setAdapter(searchHistoryAdapter);
					mClearButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		searchCancle_bt.setOnClickListener(this);

		mClearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text also fires the watcher's empty-text branch.
				searchTag_ed.setText("");

				tagListview.setAdapter(searchHistoryAdapter);
				mClearButton.setVisibility(View.GONE);
			}
		});
	}

	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The callback id sends the results to searchManageCallback. Returning true consumes
			// the search action, and other actions return false so the default handling still
			// runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				searchHistoryManage.searchKeyword(
						searchManageCallback.getCallbackId(), v.getText()
								.toString(), userId, Module.tag);
				addSearchHistory(v.getText().toString());
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	};
	BaseSearchManagerCallback searchManageCallback = new BaseSearchManagerCallback() {
		@Override
		public void onSearchTagSuccess(long requestId, String keyword,
				ArrayList<Tag> results) {
			super.onSearchTagSuccess(requestId, keyword, results);
			// The server results replace resultTags and are regrouped for the list.
			resultTags = results;
			setgroup();
			resultAdapter.notifyDataSetChanged();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list reports the plain SearchHistoryAdapter when no footer is attached, and the
		// HeaderViewListAdapter wrapper otherwise. Setting the text also runs the local filter,
		// alongside the keyword search.
		if (parent.getAdapter() instanceof SearchHistoryAdapter) {
			SearchHistory searchHistory = (SearchHistory) parent
					.getItemAtPosition(position);
			String keyword = searchHistory.getText();
			searchTag_ed.setText(keyword);
			searchHistoryManage.searchKeyword(
					searchManageCallback.getCallbackId(), keyword, userId,
					Module.tag);
		} else if (parent.getAdapter() instanceof HeaderViewListAdapter) {
			// A HeaderViewListAdapter gives footer rows the id -1, so only the footer reaches this
			// branch, and it deletes all tag history.
			if (id < 0) {
				searchHistoryManage.deleteSearchHistoryByModule(Module.tag
						.name());
				searchHistoryAdapter.clear();
				tagListview.removeFooterView(footView);
				searchHistoryAdapter.notifyDataSetInvalidated();
			} else {
				SearchHistory searchHistory = (SearchHistory) parent
						.getItemAtPosition(position);
				String keyword = searchHistory.getText();
				searchTag_ed.setText(keyword);
				searchHistoryManage.searchKeyword(
						searchManageCallback.getCallbackId(), keyword, userId,
						Module.tag);
			}
		}
	}

	/**
	 * Sorts resultTags, then starts a new group each time the first pinyin letter differs from the
	 * previous tag's. If the letters are a, a, b, itemTags becomes [[t0, t1], [t2]]. With no
	 * results, itemTags still holds one empty group, so getCount returns 1.
	 */
	public void setgroup() {
		if(null!=resultAdapter){
			resultAdapter.sort();
        }
        if(null!=itemTags){
            itemTags.clear();
        }else{
            itemTags = new ArrayList<ArrayList<Tag>>();
        }
        ArrayList<Tag> _catalog = new ArrayList<Tag>();
        // The first group is added before the loop, and later tags whose letter matches the
        // previous one are appended to it by reference.
        itemTags.add(_catalog);
        for(int i=0;i<resultTags.size();i++){
            Tag o2 = resultTags.get(i);
            String _2 = com.zalmevel.teams.util.PinyinUtils.getPingYin(o2.getName().substring(0, 1));
            _2 = _2.substring(0, 1).toLowerCase();
            if(i==0){
                _catalog.add(resultTags.get(i));
            }else{
                Tag o1 = resultTags.get(i-1);
                String _1 = com.zalmevel.teams.util.PinyinUtils.getPingYin(o1.getName().substring(0, 1));
                _1 = _1.substring(0, 1).toLowerCase();
                if(_2.equals(_1)){
                	_catalog.add(o2);
                }else{
                	_catalog = new ArrayList<Tag>();
                	_catalog.add(o2);
                    itemTags.add(_catalog);
                }
            }
        }  
	}

	/**
	 * Updates the visible history at once and then saves the entry. It does not check for an
	 * existing entry with the same text.
	 */
	private void addSearchHistory(String text) {
		SearchHistory searchHistory = new SearchHistory();
		searchHistory.setText(text);
		searchHistory.setType(Module.tag.name());
		searchHistoryAdapter.addItem(searchHistory);
		searchHistoryAdapter.notifyDataSetChanged();
		searchHistoryManage.insertSearchHistory(searchHistory);
	}

	@Override
	public void onClick(View v) {
		// Hides the keyboard before going back so it does not stay open over the previous screen.
		if (v.getId() == R.id.ib_search_cancel) {
			if (searchTag_ed != null) {
				this.hideKeyboard(searchTag_ed);
			}
			this.getActivity().onBackPressed();
		}
	}

}

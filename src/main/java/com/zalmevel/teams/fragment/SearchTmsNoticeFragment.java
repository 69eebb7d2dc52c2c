/*
 * Searches locally stored notice records by target name and shows either the saved search history
 * or the matching results in one list. When the view is first created, init loads every local
 * record into memory and fills the history adapter from an asynchronous load, then bandEvents
 * wires the text box, clear button, cancel button and list clicks. Typing swaps the list to a
 * fresh result adapter whose filter scans the in-memory records, and clearing the text swaps back
 * to history with a footer that clears it. Pressing the search key saves the query to history, and
 * tapping a result opens a detail screen chosen by the record's module.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SearchHistoryAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;

public class SearchTmsNoticeFragment extends BaseFragment implements
		OnItemClickListener, OnClickListener {
	private SearchHistoryAdapter searchHistoryAdapter;
	private EditText searchTag_ed;
	private ListView tagListview;
	private Button searchCancle_bt;
	private ImageButton mClearButton;
	private View footView;
	/**
	 * Every local record, loaded once in init; the filter reads it on its worker thread, and an
	 * empty query returns a copy of it.
	 */
	private ArrayList<TmsData> allTags = new ArrayList<TmsData>();
	/**
	 * Current filter output read by ResultdAdapter; publishResults replaces the whole list rather
	 * than editing it.
	 */
	private ArrayList<TmsData> resultTags = new ArrayList<TmsData>();
	/**
	 * Null until the first non-empty text; each text change replaces it, and publishResults
	 * compares against this field so only the newest adapter accepts results.
	 */
	private ResultdAdapter resultAdapter;
	private TmsNoticeDao tmsNoticeDao;

	private SearchHistoryManage searchHistoryManage;
	String userId;

	public static SearchTmsNoticeFragment newInstance() {
		SearchTmsNoticeFragment fragment = new SearchTmsNoticeFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onCreateView can hand back the cached contentView, so this flag stops init and
		// bandEvents from running again and adding a second set of listeners or reloading data.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			bandEvents();
		}
	}

	@Override
	public void onResume() {
		this.getSupportActionBar().hide();
		// Focus is requested and the keyboard shown on every resume so the user can type at once;
		// the action bar hidden here is shown again in onDestroy.
		searchTag_ed.setFocusable(true);
		searchTag_ed.setFocusableInTouchMode(true);
		searchTag_ed.requestFocus();

		InputMethodManager manager = (InputMethodManager) (searchTag_ed
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.showSoftInput(searchTag_ed, 0);
		super.onResume();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A cached view is first detached from its old parent, because a view can have only one
		// parent and adding it again would throw.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.searchtag_fragment, null);
		return contentView;
	}

	@Override
	public void onDestroy() {
		this.getSupportActionBar().show();
		super.onDestroy();
	}

	private void init() {
		userId = SharedPreferencesUtil.getLoginUserId(mContext);
		footView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.common_footview, null);
		tmsNoticeDao = TmsNoticeDao.getInstance(mContext);
		searchTag_ed = (EditText) contentView.findViewById(R.id.et_search);
		searchTag_ed.setHint(R.string.hint_search_tmsnotice);
		searchCancle_bt = (Button) contentView
				.findViewById(R.id.ib_search_cancel);
		mClearButton = (ImageButton) contentView.findViewById(R.id.ib_clear);
		tagListview = (ListView) contentView.findViewById(R.id.content_list);

		// Adding the footer before setAdapter makes the list wrap the adapter in a
		// HeaderViewListAdapter, so the footer can be added and removed later; it is removed at
		// once until history is known to be non-empty.
		tagListview.addFooterView(footView);
		searchHistoryAdapter = new SearchHistoryAdapter(mContext);
		tagListview.setAdapter(searchHistoryAdapter);
		tagListview.removeFooterView(footView);
		tagListview.setOnItemClickListener(this);

		// Loaded synchronously here, so results are available from the first keystroke.
		allTags = tmsNoticeDao.getAllLocalTmsData();
		searchHistoryManage = SearchHistoryManage.getInstance(mContext);
		compositeSubscription.add(searchHistoryManage
				.loadSearchHistory(Module.tmsnotice).subscribe(
						new Subscriber<ArrayList<SearchHistory>>() {

							@Override
							public void onCompleted() {
							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
							}

							@Override
							public void onNext(ArrayList<SearchHistory> array) {
								for (SearchHistory s : array) {
									searchHistoryAdapter.addItem(s);
								}
								// History arrives asynchronously, so the footer is shown only if
								// there is history and the user has not started typing; removing
								// first keeps a single footer.
								if (searchHistoryAdapter.getCount() > 0
										&& searchTag_ed.length() == 0) {
									tagListview.removeFooterView(footView);
									tagListview.addFooterView(footView);
								}
							}

						}));

	}

	private OnEditorActionListener editorActionListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the search key is handled; returning false leaves other actions to default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// the result adapter only exists once some text was typed
				if (resultAdapter != null) {
					resultAdapter.getFilter().filter(v.getText().toString());
				}
				// The query is saved as typed, both to the visible history list and to the store.
				addSearchHistory(v.getText().toString());
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return true;
			}
			return false;
		}
	};

	private void bandEvents() {
		tagListview.setOnItemClickListener(this);
		searchTag_ed.setOnEditorActionListener(editorActionListener);
		searchTag_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each non-empty change builds a new ResultdAdapter and filters on a worker
				// thread; older filters that finish later are ignored by the identity check in
				// publishResults.
				if (s.length() > 0) {
					mClearButton.setVisibility(View.VISIBLE);
					tagListview.removeFooterView(footView);
					resultAdapter = new ResultdAdapter(mContext);
					tagListview.setAdapter(resultAdapter);
					resultAdapter.getFilter().filter(s);
				} else {
					// Empty text returns to history, re-adding the footer only when there is
					// history to clear.
					if (searchHistoryAdapter != null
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
		mClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				searchTag_ed.setText("");
				tagListview.setAdapter(searchHistoryAdapter);
				mClearButton.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The history adapter may reach this listener bare or wrapped in a HeaderViewListAdapter
		// when the footer is attached, so both cases are handled.
		if (parent.getAdapter() instanceof SearchHistoryAdapter) {
			String text = ((SearchHistory) parent.getItemAtPosition(position))
					.getText();
			searchTag_ed.setText(text);
			resultAdapter.getFilter().filter(text);
		} else if (parent.getAdapter() instanceof HeaderViewListAdapter) {
			// a negative id means the footer ("clear history") was clicked
			if (id < 0) {
				// Clears the stored history for this module, then the in-memory list, then hides
				// the footer since nothing is left to clear.
				searchHistoryManage.deleteSearchHistoryByModule(Module.tmsnotice
						.name());
				searchHistoryAdapter.clear();
				tagListview.removeFooterView(footView);
				searchHistoryAdapter.notifyDataSetInvalidated();
			} else {
				String text = ((SearchHistory) parent.getItemAtPosition(position))
						.getText();
				// setText with non-empty text also fires the text watcher, which creates a result
				// adapter and starts filtering.
				searchTag_ed.setText(text);
				if (resultAdapter != null) {
					resultAdapter.getFilter().filter(text);
				}
			}
		} else if (parent.getAdapter() instanceof ResultdAdapter) {
			Intent intent = null;
			TmsData tmsData = (TmsData) parent.getItemAtPosition(position);
			if (tmsData != null) {
				// The record's module decides which detail screen opens; each branch passes the
				// record's target id.
				switch (tmsData.getModule()) {
				case calendar:
					intent = OpenIntentUtilty.getOpenSucheduleActivityIntent(
							mContext, tmsData.getTargetId());
					break;
				case task:
					intent = OpenIntentUtilty.getOpenTaskInfoIntent(mContext,
							tmsData.getTargetId());
					break;
				case mainline:
					intent = OpenIntentUtilty.getWorkTargetDetailIntent(
							mContext, tmsData.getTargetId());
					break;
				default:
					break;
				}
				// A right-in, left-out slide animation runs after the detail screen starts.
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.animation_right_in, R.anim.animation_left_out);
			}
		}
	}

	/**
	 * Builds a history entry tagged with this module's name, shows it immediately and persists it.
	 */
	private void addSearchHistory(String searchhistory) {
		SearchHistory searchhistorys = new SearchHistory();
		searchhistorys.setText(searchhistory);
		searchhistorys.setType(Module.tmsnotice.name());
		searchHistoryAdapter.addItem(searchhistorys);
		searchHistoryAdapter.notifyDataSetChanged();
		searchHistoryManage.insertSearchHistory(searchhistorys);
	}

	class ResultdAdapter extends BaseAdapter implements Filterable {
		private Context mContext;

		public ResultdAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// resultTags is reassigned from filter results, so counts and items are guarded
			// against null.
			return resultTags != null ? resultTags.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return resultTags != null ? resultTags.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as its id.
			return position;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = null;
			// Rows are recycled: a new row inflates the layout and caches its views in a
			// ViewHolder on the tag, and a reused row reads them back.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.tmsnoticeitem, null);
				holder.moduleView = (TextView) view.findViewById(R.id.module);
				holder.noticeimgView = (ImageView) view
						.findViewById(R.id.notice_icon);
				holder.noticeTimeView = (TextView) view
						.findViewById(R.id.tv_time);
				holder.tragetNameView = (TextView) view
						.findViewById(R.id.tv_title);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			TmsData tmsData = resultTags.get(position);
			// The module's display name is a string resource id, resolved and shown in square
			// brackets.
			holder.moduleView.setText("["
					+ getResources().getString(tmsData.getModule().getDisplayName())
					+ "]");
			holder.tragetNameView.setText(tmsData.getTragetName());

			// The notice time is passed to the shared date-time formatter for display.
			holder.noticeTimeView.setText(Utility
					.getDateTimeYYYYMMDDHHMMDisplay(tmsData.getNoticeTime()));
			return view;
		}

		class ViewHolder {
			TextView moduleView, noticeTimeView, tragetNameView;
			ImageView noticeimgView;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Results from an adapter that has since been replaced are dropped, so a slow
					// older filter cannot overwrite newer results.
					if (ResultdAdapter.this != resultAdapter) {
						return;
					}
					resultTags = (ArrayList<TmsData>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<TmsData> FilterList = new ArrayList<TmsData>();
					// Case-insensitive substring match on target name: the query "Rep" becomes
					// "rep", which is found at index 7 of "weekly report", so that record is kept.
					if (constraint != null && constraint.length() != 0) {
						if (allTags != null && allTags.size() > 0) {
							for (TmsData tag : allTags) {
								if (tag.getTragetName().toLowerCase().indexOf(
										constraint.toString().toLowerCase()) > -1) {
									FilterList.add(tag);
								}
							}

						}
						results.count = FilterList.size();
						results.values = FilterList;
					} else {
						// An empty or null query copies every record, so later changes to the
						// result list do not touch allTags.
						ArrayList<TmsData> list = new ArrayList<TmsData>(
								allTags);
						results.values = list;
						results.count = list.size();
					}
					return results;
				}
			};
			return filter;
		}

		@SuppressLint("DefaultLocale")
		public void sort() {
			// Orders results by notice time, earlier times first.
			Collections.sort(resultTags, new Comparator<TmsData>() {
				@SuppressLint("DefaultLocale")
				@Override
				public int compare(TmsData tmsData1, TmsData tmsData2) {
					long l1 = tmsData1.getNoticeTime();
					long l2 = tmsData2.getNoticeTime();
					if (l1 > l2) {
						return 1;
					}
					return -1;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel hides the keyboard first so it does not stay open over the previous screen, then
		// goes back.
		switch (v.getId()) {
		case R.id.ib_search_cancel:
			if (this.searchTag_ed != null) {
				this.hideKeyboard(searchTag_ed);
			}
			getActivity().onBackPressed();
			break;
		default:
			break;
		}
	}

}

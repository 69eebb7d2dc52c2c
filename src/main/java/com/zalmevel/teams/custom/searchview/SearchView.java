package com.zalmevel.teams.custom.searchview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A search panel that opens over a screen: a bar with a back button, the search box, a filter
 * button and a confirm button, and under it the search history (tap an entry to search it again,
 * remove entries one by one or all at once). The search key of the keyboard starts the search.
 */
public class SearchView extends LinearLayout {

	public interface OnClickBackListener {
		void onClick();
	}

	public interface OnSearchActionListener {
		void onSearchAction(String text);
	}

	public interface OnHistoryItemClickListener {
		void onClick(String text, int position);

		void onClearHistoryClick();
	}

	public interface OnInputTextChangeListener {
		void onTextChanged(CharSequence text);

		void beforeTextChanged(CharSequence text);

		void afterTextChanged(Editable text);
	}

	public interface OnFilterClickListener {
		void onClickFilter();
	}

	public interface OnConfirmHistoryListener {
		void onClickConfirm();
	}

	public interface OnClearHistoryListener {
		void onClickClear();
	}

	private final ImageView mBackView;
	private final EditText mEditText;
	private final ImageView mFilterView;
	private final TextView mConfirmView;
	private final TextView mClearView;
	private final SearchRecyclerViewAdapter mAdapter = new SearchRecyclerViewAdapter();
	private boolean mOpen;
	private OnClickBackListener mBackListener;
	private OnSearchActionListener mSearchListener;
	private OnHistoryItemClickListener mHistoryListener;
	private OnInputTextChangeListener mInputListener;
	private OnFilterClickListener mFilterListener;
	private OnConfirmHistoryListener mConfirmListener;
	private OnClearHistoryListener mClearListener;

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		float density = getResources().getDisplayMetrics().density;
		int icon = (int) (40 * density);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		mBackView = new ImageView(context);
		mBackView.setScaleType(ImageView.ScaleType.CENTER);
		bar.addView(mBackView, new LayoutParams(icon, icon));
		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		bar.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mFilterView = new ImageView(context);
		mFilterView.setScaleType(ImageView.ScaleType.CENTER);
		bar.addView(mFilterView, new LayoutParams(icon, icon));
		mConfirmView = new TextView(context);
		mConfirmView.setText(android.R.string.ok);
		mConfirmView.setVisibility(GONE);
		bar.addView(mConfirmView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		RecyclerView history = new RecyclerView(context);
		history.setLayoutManager(new LinearLayoutManager(context));
		history.setAdapter(mAdapter);
		addView(history, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mClearView = new TextView(context);
		mClearView.setGravity(Gravity.CENTER);
		mClearView.setText("Clear history");
		int pad = (int) (12 * density);
		mClearView.setPadding(pad, pad, pad, pad);
		addView(mClearView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mBackView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBackListener != null) {
					mBackListener.onClick();
				} else {
					close(true);
				}
			}
		});
		mFilterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFilterListener != null) {
					mFilterListener.onClickFilter();
				}
			}
		});
		mConfirmView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mConfirmListener != null) {
					mConfirmListener.onClickConfirm();
				}
			}
		});
		mClearView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.setItems(null);
				switchCleanHistoryDisplay();
				if (mClearListener != null) {
					mClearListener.onClickClear();
				}
				if (mHistoryListener != null) {
					mHistoryListener.onClearHistoryClick();
				}
			}
		});
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (mSearchListener != null) {
						mSearchListener.onSearchAction(mEditText.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mInputListener != null) {
					mInputListener.beforeTextChanged(s);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mInputListener != null) {
					mInputListener.onTextChanged(s);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mInputListener != null) {
					mInputListener.afterTextChanged(s);
				}
			}
		});
		mAdapter.setOnItemClickListener(new SearchRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onClick(String item, int position) {
				if (mHistoryListener != null) {
					mHistoryListener.onClick(item, position);
				}
			}
		});
		setVisibility(GONE);
	}

	public void setOnClickBackListener(OnClickBackListener listener) {
		mBackListener = listener;
	}

	public void setOnSearchActionListener(OnSearchActionListener listener) {
		mSearchListener = listener;
	}

	public void setHistoryItemClickListener(OnHistoryItemClickListener listener) {
		mHistoryListener = listener;
	}

	public void setOnInputTextChangeListener(OnInputTextChangeListener listener) {
		mInputListener = listener;
	}

	public void setOnFilterClickListener(OnFilterClickListener listener) {
		mFilterListener = listener;
	}

	public void setOnConfirmHistoryListener(OnConfirmHistoryListener listener) {
		mConfirmListener = listener;
	}

	public void setOnClearHistoryListener(OnClearHistoryListener listener) {
		mClearListener = listener;
	}

	public void setOnRemoveItemListener(final SearchRecyclerViewAdapter.OnRemoveItemListener listener) {
		mAdapter.setOnRemoveItemListener(listener);
	}

	public void setBackIcon(int resId) {
		mBackView.setImageResource(resId);
	}

	public void setFilterDrawable(int resId) {
		mFilterView.setImageResource(resId);
	}

	public void setFilterViewVisible(int visibility) {
		mFilterView.setVisibility(visibility);
	}

	public void setConfirmViewVisible(int visibility) {
		mConfirmView.setVisibility(visibility);
	}

	public void setHintText(String hint) {
		mEditText.setHint(hint);
	}

	public void setEtText(CharSequence text) {
		mEditText.setText(text);
		mEditText.setSelection(mEditText.length());
	}

	public void setNewHistoryList(List<String> history) {
		mAdapter.setItems(history);
		switchCleanHistoryDisplay();
	}

	/** Puts a search at the top of the history (moving it there if it was already in it). */
	public void addOneHistory(String text) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		List<String> items = new ArrayList<>(mAdapter.getItems());
		items.remove(text);
		items.add(0, text);
		mAdapter.setItems(items);
		switchCleanHistoryDisplay();
	}

	/** Shows the clear-history button only when there is history. */
	public void switchCleanHistoryDisplay() {
		mClearView.setVisibility(mAdapter.getItemCount() > 0 ? VISIBLE : GONE);
	}

	/** Shows the panel without opening the keyboard. */
	public void setSearchVisible() {
		setVisibility(VISIBLE);
		mOpen = true;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		setVisibility(VISIBLE);
		mOpen = true;
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void close(boolean animate) {
		mOpen = false;
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
		if (animate) {
			animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (!mOpen) {
						setVisibility(GONE);
					}
					setAlpha(1f);
				}
			}).start();
		} else {
			setVisibility(GONE);
		}
	}

	public void autoOpenOrClose() {
		if (mOpen) {
			close(true);
		} else {
			open();
		}
	}
}

package com.zalmevel.teams.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchResultComment;
import com.zalmevel.teams.model.SearchResultType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one category of the global search: show puts the results in a list (id
 * elv_document_list, the first child) whose row taps the owner handles; showComment lists
 * comments, a tap on one opens its menu, a long press forwards it and a tap on its address shows
 * it on the map (through the comment callback).
 */
public class SearchResultDetailView extends LinearLayout {

	public interface CommentAdapterCallback {
		void onForwardMenuClick(SearchResultComment feedback, Module type);

		void onCommentMenuClick(SearchResultComment feedback, Module type);

		void onCommentMapAddress(SearchResultComment feedback, Module type);
	}

	private CommentAdapterCallback mCommentCallback;
	private SearchResultView.OnDataChange mOnDataChange;

	public SearchResultDetailView(Context context) {
		this(context, null);
	}

	public SearchResultDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCommentAdapterCallback(CommentAdapterCallback callback) {
		mCommentCallback = callback;
	}

	public void setOnDataChangeListenter(SearchResultView.OnDataChange onDataChange) {
		mOnDataChange = onDataChange;
	}

	private ListViewForScrollView newList() {
		removeAllViews();
		ListViewForScrollView list = new ListViewForScrollView(getContext());
		list.setId(R.id.elv_document_list);
		LinearLayout holder = new LinearLayout(getContext());
		holder.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return list;
	}

	/** Lists the results of a category; nothing is shown for an empty list. */
	public void show(final List<?> results, SearchResultType type) {
		removeAllViews();
		if (results == null || results.isEmpty()) {
			return;
		}
		newList().setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return results.size();
			}

			@Override
			public Object getItem(int position) {
				return results.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView instanceof TextView ? (TextView) convertView : row();
				view.setText(displayText(results.get(position)));
				return view;
			}
		});
	}

	/** Lists comments (commentor, text, time, address) and wires their actions to the callback. */
	public void showComment(final List<SearchResultComment> comments, final Module module) {
		removeAllViews();
		if (comments == null || comments.isEmpty()) {
			return;
		}
		newList().setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return comments.size();
			}

			@Override
			public Object getItem(int position) {
				return comments.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final SearchResultComment comment = comments.get(position);
				LinearLayout view = new LinearLayout(getContext());
				view.setOrientation(VERTICAL);
				TextView text = row();
				StringBuilder sb = new StringBuilder();
				if (comment.getCommentor() != null && !TextUtils.isEmpty(comment.getCommentor().getName())) {
					sb.append(comment.getCommentor().getName()).append(": ");
				}
				sb.append(comment.getContent() == null ? "" : comment.getContent());
				if (!TextUtils.isEmpty(comment.getAddTime())) {
					sb.append("  ").append(comment.getAddTime());
				}
				text.setText(sb.toString());
				view.addView(text);
				if (!TextUtils.isEmpty(comment.getAddress())) {
					TextView address = row();
					address.setText(comment.getAddress());
					address.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mCommentCallback != null) {
								mCommentCallback.onCommentMapAddress(comment, module);
							}
						}
					});
					view.addView(address);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCommentCallback != null) {
							mCommentCallback.onCommentMenuClick(comment, module);
						}
					}
				});
				view.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (mCommentCallback != null) {
							mCommentCallback.onForwardMenuClick(comment, module);
						}
						return true;
					}
				});
				return view;
			}
		});
	}

	private TextView row() {
		TextView view = new TextView(getContext());
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad / 2, pad, pad / 2);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return view;
	}

	/** The name (or title, or content) of a result, read from the first of those getters it has. */
	private static String displayText(Object item) {
		if (item == null) {
			return "";
		}
		for (String getter : new String[] { "getName", "getTitle", "getContent", "getUsername" }) {
			try {
				Method method = item.getClass().getMethod(getter);
				Object value = method.invoke(item);
				if (value != null && !TextUtils.isEmpty(value.toString())) {
					return value.toString();
				}
			} catch (Exception ignored) {
			}
		}
		return item.toString();
	}
}

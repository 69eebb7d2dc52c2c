/*
 * Builds a centered list dialog. The caller passes strings, optional per-row scores, a text color
 * and an OnItemClickImpl, and create shows the strings in a ListView with a filter box. Typing
 * narrows the visible rows, but when a listener is set a tap reports the row's index in the full,
 * unfiltered list and then dismisses the dialog. mTempList keeps the full list, while mList is
 * handed to the adapter and rewritten by each filter, so the two lists must stay separate.
 */
package com.zalmevel.teams.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.ArrayList;

/**
 * <p>
 * Description : 自定义ListView样式的Dialog
 * </p>
 */
public class CustomSelectDialog extends Dialog {

	public CustomSelectDialog(Context context) {
		super(context);
	}

	public CustomSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private ArrayList<String> mList = new ArrayList<String>();
		private ArrayList<String> mTempList = new ArrayList<String>();
		private OnItemClickImpl listener;
		private Context context;
		private String mInfoColor;
		private ArrayList<String> mScoreList;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Copies the given list into both lists, so later changes to the caller's list do not
		 * reach the dialog; a null list throws here.
		 */
		public Builder setData(ArrayList<String> list) {
			mList.clear();
			mList.addAll(list);
			
			mTempList.clear();
			mTempList.addAll(list);
			return this;
		}
		
		/**
		 * Scores are offset by one against the full list: row 1 takes score 0, and row 0 never
		 * gets a score.
		 */
		public Builder setScoreList(ArrayList<String> list){
			mScoreList = list;
			return this;
		}
		
		public Builder setOnItemClickImp(OnItemClickImpl imp) {
			listener = imp;
			return this;
		}

		public Builder setInfoColor(String color) {
			mInfoColor = color;
			return this;
		}

		@SuppressWarnings({ "deprecation", "static-access" })
		public CustomSelectDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			final CustomSelectDialog dialog = new CustomSelectDialog(context, R.style.dialog);
			View layout = inflater.inflate(R.layout.custom_select_dialog_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ListView listView = (ListView) layout.findViewById(R.id.listview);
			final MyAdapter adapter = new MyAdapter(mList);
			adapter.setScoreList(mScoreList);
			adapter.setInfoColor(mInfoColor);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(listener!=null){
						String string = adapter.getList().get(position);
						// The tapped text is mapped back to its position in the full list, so with
						// duplicate strings the index of the first match is reported.
						int index = mTempList.indexOf(string);
						listener.onListViewItem(index);
						dialog.dismiss();
					}
				}
			});
			listView.setAdapter(adapter);
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			
			final EditText editText = (EditText) layout.findViewById(R.id.workflow_edittext_search);
			
			// The search box appears only for more than five items.
			if(mList!=null&&mList.size()>5){
				editText.setVisibility(View.VISIBLE);
			}else{
				editText.setVisibility(View.GONE);
			}
			
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					String mSearchString = editText.getText().toString();
					// Matching is a case-sensitive substring test that skips empty entries: typing
					// "an" over ["Anna", "Dan", ""] keeps only "Dan".
					if(!TextUtils.isEmpty(mSearchString)){
						ArrayList<String> list = new ArrayList<String>();
						for(int index = 0; index< mTempList.size(); index++){
							String string = mTempList.get(index);
							if(!TextUtils.isEmpty(string)){
								if(string.contains(mSearchString)){
									list.add(string);
								}
							}
						}
						adapter.refreshList(list);
						adapter.notifyDataSetChanged();
					}else{
						// Clearing the text restores the full list from mTempList.
						adapter.refreshList(mTempList);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			
			// Lists longer than twelve items get a fixed window height of 900 pixels; shorter ones
			// keep the default height.
			if(mList!=null&&mList.size()>12){
				lp.height = 900;
				dialogWindow.setAttributes(lp);
			}
			
			return dialog;
		}

		private class MyAdapter extends BaseAdapter {
			private ArrayList<String> mDataList;
			private String mInfoColor;
			private ArrayList<String> mScoreList;
			
			/**
			 * Keeps the builder's mList itself rather than a copy, so refreshList changes that
			 * list in place.
			 */
			public MyAdapter(ArrayList<String> list) {
				mDataList = list;
			}

			public void setInfoColor(String color) {
				mInfoColor = color;
			}
			
			public void setScoreList(ArrayList<String> list){
				mScoreList = list;
			}
			
			public ArrayList<String> getList(){
				return mDataList;
			}
			
			/**
			 * Clears and refills the shown list; the caller must call notifyDataSetChanged
			 * afterwards for the rows to update.
			 */
			public void refreshList(ArrayList<String> list){
				mDataList.clear();
				mDataList.addAll(list);
			}
			
			@Override
			public int getCount() {
				return mDataList == null ? 0 : mDataList.size();
			}

			@Override
			public Object getItem(int position) {
				return mDataList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				// A fresh row is inflated on every call; convertView is not reused.
				convertView = mInflater.inflate(R.layout.custom_select_dialog_layout_item, null);
				TextView textView = (TextView) convertView.findViewById(R.id.item_textview);
				// the score list is offset by one: row 0 has no score
				int fullPosition = mDataList.size()==mTempList.size() ? position : mTempList.indexOf(mDataList.get(position));
				if(fullPosition>0&&mScoreList!=null&&mScoreList.size()>0){
					int index = fullPosition -1;
					if(index<mScoreList.size()){
						String text = mDataList.get(position) + "("+mScoreList.get(index)+context.getResources().getString(R.string.one_text_minute)+")";
						textView.setText(text);
					}else{
						textView.setText(mDataList.get(position));
					}
				}else{
					textView.setText(mDataList.get(position));
				}
				// The color string goes to Color.parseColor, which throws for a value it cannot
				// parse.
				if(!TextUtils.isEmpty(mInfoColor)){
					textView.setTextColor(Color.parseColor(mInfoColor));
				}
				return convertView;
			}
			
		}
	}

	/**
	 * Receives the index in the list given to setData, not the row's position on screen.
	 */
	public interface OnItemClickImpl {
		public void onListViewItem(int position);
	}
}

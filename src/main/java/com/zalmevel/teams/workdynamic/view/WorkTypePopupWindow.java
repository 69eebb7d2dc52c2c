/*
 * Lists the module filters that are not in Utility.getDisabledModuleList in a popup 40% of the
 * screen high. One loop builds two parallel lists: display labels from each module's short-name
 * resource and keys from its name, with the market-activity key lowercased. A tap always records
 * the label as showText. Only when the key at the label's position is non-empty are the key and
 * label passed to the OnSelectListener.
 */
package com.zalmevel.teams.workdynamic.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.teamshare.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WorkTypePopupWindow extends PopupWindow {
	private TextAdapter adapter;
	private ListView mListView;
	private OnSelectListener mOnSelectListener;
	private String showText="";
	public WorkTypePopupWindow(Context context) {
		// Label reported by getShowText before any selection is made.
		showText = context.getResources().getString(R.string.text_all);
		LayoutInflater lif = LayoutInflater.from(context);
		View view = lif.inflate(R.layout.view_teamshare_filter_worktype, null);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		setContentView(view);
		setWidth(dm.widthPixels);
		setHeight(dm.heightPixels * 4 / 10);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent_black_background));
		setOutsideTouchable(true);
		setTouchable(true);// 设定同时可以点击
		setFocusable(true);
		view.setFocusableInTouchMode(true);
		mListView = (ListView) view.findViewById(R.id.listView);

        // 加载需要显示的项目
		List<Module> items = Arrays.asList(new Module[] { Module.all,
                Module.blog, Module.task, Module.calendar,
                Module.mainline, Module.clue, Module.customer,
                Module.saleChance, Module.production, Module.competitor,
                Module.marketActivity, Module.contract, Module.workflow,
                Module.document ,Module.workreport});

        // 获取禁用的项目
        List<Module> disabledModules = Utility.getDisabledModuleList();

        List<String> itemShowTexts = new ArrayList<>();
        List<String> itemValueTexts = new ArrayList<>();

        // Disabled modules are skipped in both lists, so index i of the labels lines up with index
        // i of the keys.
        for (Module item : items) {
            if(!disabledModules.contains(item)){
                itemShowTexts.add(context.getResources().getString(item.getShortNameRes()));
		        // The market-activity key is sent in lowercase, and only when its name is
		        // non-empty.
		        if(item == Module.marketActivity){
			        if(!TextUtils.isEmpty(item.getName())){
				        itemValueTexts.add(item.getName().toLowerCase());
			        }
		        }else{
			        itemValueTexts.add(item.getName());
		        }
            }
        }

		// Array copies captured by the click handler, since the lists are local to the
		// constructor.
		final String[] items2 = itemShowTexts.toArray(new String[itemShowTexts.size()]);
		final String[] itemsVaule2 = itemValueTexts.toArray(new String[itemValueTexts.size()]);

		adapter = new TextAdapter(context, itemShowTexts, R.drawable.white, R.drawable.white);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onWorkTypeItemClick(View view,int index, String item) {
				if (mOnSelectListener != null) {
					showText = item;
					// An empty key sends nothing to the listener, though showText already holds
					// the label.
					if (!TextUtils.isEmpty(getKeyByValue(
							item, items2, itemsVaule2))) {
						mOnSelectListener.getWorkTypeValue(
								getKeyByValue(item, items2,
										itemsVaule2), item);
					}
				}
			}
		});
	}

	/**
	 * Matches by label text, taking the first equal label. Positions at or past the key array's
	 * length yield an empty string.
	 */
	private String getKeyByValue(String value, String[] items, String[] itemsVaule2) {
		int indexof = Arrays.asList(items).indexOf(value);
		if (indexof < itemsVaule2.length) {
			return itemsVaule2[indexof];
		} else {
			return "";
		}
	}

	public void setmOnSelectListener(OnSelectListener mOnSelectListener) {
		this.mOnSelectListener = mOnSelectListener;
	}

	public String getShowText() {
		return this.showText;
	}
	public interface OnSelectListener {
		/**
		 * The first parameter receives the module key and the second the tapped label.
		 */
		public void getWorkTypeValue(String showText, String value);
	}
}

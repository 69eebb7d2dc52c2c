/*
 * Builds a single-choice list of modules for a given type and wraps it in this layout, remembering
 * the item the user last tapped. Modules come from McModuleManage. If none are stored, a list is
 * built from an "all" entry plus a bundled JSON asset and saved back, so later calls read the
 * stored copy. The list's height is capped so that a long list shows four and a half rows.
 * initModuleData must run before anything is shown, and it can be called again to rebuild the
 * list.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.PopupAdapter;
import com.zalmevel.teams.logic.McModuleManage;
import com.zalmevel.teams.model.mc.McModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FilterModuleMenu extends LinearLayout{
	/**
	 * Backs the adapter and the click handler, so it must stay the same list the adapter was built
	 * with.
	 */
	ArrayList<McModule> arr = new ArrayList<McModule>();
	PopupAdapter adapter;
	private static final String FILE_PATH = "moduleListData.json";
	/**
	 * Stays null until an item is tapped, and it survives rebuilds so the same module can be
	 * highlighted again.
	 */
	private McModule selectModule;
	private Context context;
	public FilterModuleMenu(Context context) {
		super(context);
		this.context = context;
	}

	public FilterModuleMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FilterModuleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}
	
	public McModule getSelectModule() {
		return selectModule;
	}

	public void initModuleData(int type){
		// Clearing the list and the child views lets the menu be rebuilt without duplicate rows or
		// a second stacked list.
		arr.clear();
		this.removeAllViews();
		McModuleManage mcModuleManage = McModuleManage.getInstance(context);
		ArrayList<McModule> modules = mcModuleManage.loadModuleLists(type);
		if(modules != null && modules.size() > 0){
			for(McModule module:modules){
				arr.add(module);
			}
		}else{
			// The synthetic first entry uses module "all", with id and order both 0.
			McModule allModule = new McModule();
			allModule.setModuleName("全部事项");
			allModule.setModule("all");
			allModule.setId(0);
			allModule.setOrder(0);
			arr.add(allModule);
			arr.addAll(getModulesFormJson());
			// The whole seeded list, including the "all" entry, is stored under this type.
			mcModuleManage.insertModules(arr,type);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.popup_module, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_module);
	
		adapter = new PopupAdapter(context, R.layout.popup_item, arr);
		lv.setAdapter(adapter);
		// 当listView的高度大于5个item隐藏剩余item只显示出5个item的高度
		if (adapter.getCount() > 5) {
			int totalHeight = 0;
			for (int i = 0, len = 5; i < len; i++) {
				// Each row is measured at its unconstrained natural size, using a fresh view that
				// isn't attached to the list.
				View listItem = adapter.getView(i, null, lv);
				listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				if(i == 4){  //第五个滑出高度一半；
					totalHeight += listItem.getMeasuredHeight()/2;
				}else{
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = lv.getLayoutParams();
			params.height = totalHeight + lv.getDividerHeight() * 5;
			lv.setLayoutParams(params);
		}
		
		if(arr.size() > 0){
			// The first row is highlighted by default, and a remembered selection below replaces
			// that highlight.
			adapter.setPressPostion(0);
		}
		
		if(selectModule != null){
			for(int i=0; i<arr.size(); i++){
				// Matching is by module key, not by object, because the rebuilt list holds new
				// McModule instances.
				if(arr.get(i).getModule().equals(selectModule.getModule())){
					adapter.setPressPostion(i);
					break;
				}
			}
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setPressPostion(position);
				// Only a tap sets the selection; the row highlighted by default is not returned by
				// getSelectModule until tapped.
				selectModule = arr.get(position);
				adapter.notifyDataSetChanged();

			}
		});
		addView(view);
	}
	
	/**
	 * Returns an empty list if the asset can't be opened or read, so the seeded list then holds
	 * only the "all" entry.
	 */
	private ArrayList<McModule> getModulesFormJson() {
		AssetManager mAssetManager = context.getAssets();//得到AssetManager
		ArrayList<McModule> modules = new ArrayList<McModule>();
		try {
			InputStream is = mAssetManager.open(FILE_PATH);
			
			byte[] buffer = new byte[is.available()]; 
			is.read(buffer); 

			String json = new String(buffer, "utf-8"); 
			is.close();
			 
			Gson gson = new Gson();
			modules = gson.fromJson(json,new TypeToken<List<McModule>>(){}.getType());  
		} catch (IOException e) {
			e.printStackTrace();
		}
		return modules;
	}
	
		
}

/*
 * Lists the range filter labels from a string array resource in a popup 40% of the screen high. A
 * tap maps the label to its query key by its position in itemsVaule. The label is kept as
 * showText, and both key and label go to the OnSelectListener. removeSubordinate and
 * removeSuperior delegate to the TextAdapter to drop those options.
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
import com.zalmevel.teams.teamshare.adapter.TextAdapter;

import java.util.Arrays;

public class RangePopupWindow extends PopupWindow {

    private TextAdapter adapter;
    private ListView mListView;
    private OnSelectListener mOnSelectListener;
    private String[] items ;
    /**
     * Keys by position: the label at index i of the resource array maps to entry i, and the first
     * label maps to an empty key.
     */
    private final String[] itemsVaule = { "", "watched", "superiors",
            "directSubordinates", "subordinates", "department", "own",
            "people" };
    private String showText = "";

    public RangePopupWindow(Context context) {
        LayoutInflater lif = LayoutInflater.from(context);
        View view = lif.inflate(R.layout.view_teamshare_filter_worktype, null);
        items = context.getResources().getStringArray(R.array.range_popwindow_data2);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        setContentView(view);
        setWidth(dm.widthPixels);
        // For example, 1920 px high gives 768.
        setHeight(dm.heightPixels * 4 / 10);
        setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.transparent_black_background));
        setOutsideTouchable(true);
        setTouchable(true);  // 设定同时可以点击
        setFocusable(true);
        view.setFocusableInTouchMode(true);
        mListView = (ListView) view.findViewById(R.id.listView);
        adapter = new TextAdapter(context, Arrays.asList(items), R.drawable.white, R.drawable.white);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onWorkTypeItemClick(View view,int index, String item) {
                // Without a listener, a tap does not update showText either.
                if (mOnSelectListener != null) {
                    showText = item;
                    // Both branches send the label. The first argument carries the key, or an
                    // empty string when there is none.
                    if(!TextUtils.isEmpty(getKeyByValue(item))){
                        mOnSelectListener.getRangeValue(getKeyByValue(item),item);
                    }else{
                        mOnSelectListener.getRangeValue("",item);
                    }
                }
            }
        });
    }

    /**
     * Finds the label's position in the full resource array and returns the key at that position.
     * Positions at or past the eight keys yield an empty string.
     */
    private String getKeyByValue(String value){
        int indexof = Arrays.asList(items).indexOf(value);
        if(indexof<itemsVaule.length){
            return itemsVaule[indexof];
        }else{
            return "";
        }
    }
    /**
     * 移除下级选项
     */
    public void removeSubordinate(){
        adapter.removeSubordinate();
    }

    /**
     * 移除上级选项
     */
    public void removeSuperior(){
        adapter.removeSuperior();
    }

    public void setmOnSelectListener(OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    public String getShowText() {
        return this.showText;
    }
    public interface OnSelectListener {
        /**
         * The first parameter receives the query key and the second the tapped label.
         */
        public void getRangeValue(String showText, String value);
    }
}

/*
 * Popup that lists FilterItem rows, each a name and an icon, in a vertical RecyclerView. Tapping a
 * row reports its position to the optional listener and then closes the popup.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;

import java.util.List;

public class FilterSelectPopWindow extends PopupWindow {

    private Context mContext;

    private View mView;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The popup wraps its content and is focusable and outside-touchable. The view is inflated
     * before initView, which looks the list up in it.
     */
    public FilterSelectPopWindow(Context mContext,List<FilterItem> dataList) {
        this.mContext = mContext;
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mView = LayoutInflater.from(mContext).inflate(R.layout.remind_status_pop_window,null);
        this.setContentView(this.mView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        initView(dataList);
    }

    public void initView(List<FilterItem> dataList){
        RecyclerView rvFilterSelect = mView.findViewById(R.id.rv_filter_select);
        // Rows are bound in list order, so a reported position is an index into the same dataList
        // the caller passed in.
        BaseQuickAdapter<FilterItem, BaseViewHolder> adapter = new BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.layout_filter_select, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, FilterItem item) {
                helper.setText(R.id.tv_filter_item, item.name);
                ((ImageView)helper.getView(R.id.img_filter_item)).setImageResource(item.icon);

            }
        };
        rvFilterSelect.setLayoutManager(new LinearLayoutManager(mContext));
        rvFilterSelect.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener is optional; the popup dismisses after a tap either way.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onClick(position);
                }
                dismiss();
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }


    public static class FilterItem {

        public String name;

        /**
         * Drawable resource id; 0 means no icon.
         */
        public int icon;

        public FilterItem(String name, int icon) {
            this.name = name;
            this.icon = icon;
        }
    }
}

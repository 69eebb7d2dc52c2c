/*
 * Filter button that shows a default item's name and icon and drops a FilterSelectPopWindow below
 * itself. selectIndex drives its look: -1 shows the unselected style with a dropdown arrow, while
 * any list position shows the primary-colour style with a clear icon. Picking a row stores its
 * position. Tapping the clear icon resets to -1 and restores the default item. Both paths pass the
 * new index to the listener. setDataList supplies the default item and the list that the click
 * handlers read.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterSelectView extends FrameLayout {

    private View view;

    private LinearLayout layoutFilter;

    private ImageView imgReminderFilter;

    private TextView tvFilter;

    private ImageView imgArrow;

    private ImageView imgRight;

    private FilterSelectPopWindow.OnItemClickListener mOnItemClickListener;

    /**
     * -1 means the default item is shown; any other value is an index into dataList.
     */
    private int selectIndex = -1;

    private Context context;

    private FilterSelectPopWindow.FilterItem defaultFilterItem;

    private List<FilterSelectPopWindow.FilterItem> dataList = null;

    public FilterSelectView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public FilterSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.FilterSelectView).recycle();

        // Inflating with this view as root attaches the layout, so view is this FrameLayout
        // itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_select, this);
        layoutFilter = view.findViewById(R.id.layout_filter);
        imgReminderFilter = view.findViewById(R.id.img_reminder_filter);
        tvFilter = view.findViewById(R.id.tv_filter);
        imgArrow = view.findViewById(R.id.img_arrow);
        imgRight = view.findViewById(R.id.img_right);
        // The clear icon is tinted with the theme's primary colour once here; setSelectUi only
        // toggles its visibility.
        imgRight.setColorFilter(ImThemeUtils.getPrimaryColor(context));

        // selectIndex is still -1 here, so the view starts in the unselected style.
        setSelectUi();
        imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset order: the index goes to -1 first, then the style and default text and
                // icon are restored, and the listener receives -1.
                selectIndex = -1;
                setSelectUi();
                tvFilter.setText(defaultFilterItem.name);
                setImgReminderFilterResource(defaultFilterItem.icon);
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onClick(selectIndex);
                }
            }
        });
        layoutFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on every tap from the dataList current at that moment.
                FilterSelectPopWindow popWindow = new FilterSelectPopWindow(context, dataList);
                popWindow.setOnItemClickListener(new FilterSelectPopWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        tvFilter.setText(dataList.get(position).name);
                        setImgReminderFilterResource(dataList.get(position).icon);
                        selectIndex = position;
                        setSelectUi();
                        if(mOnItemClickListener != null){
                            mOnItemClickListener.onClick(selectIndex);
                        }
                    }
                });

                // In right-to-left layouts, Gravity.END aligns the popup to the anchor's end edge.
                // In both directions it sits 4dp below the anchor.
                if(CommonUtils.isRtlLayout()){
                    popWindow.showAsDropDown(layoutFilter,0, SizeUtils.dp2px(4), Gravity.END);
                }else{
                    popWindow.showAsDropDown(layoutFilter,0, SizeUtils.dp2px(4));
                }
            }
        });
    }

    private void setSelectUi(){
        //是否选中
        boolean isSelected = selectIndex != -1 ;
        // Selected style: 1dp primary-colour stroke, primary fill at alpha 15 of 255, primary
        // text, and the clear icon in place of the arrow. Unselected style: grey stroke, white
        // fill, dark text, and the arrow shown.
        int primaryColor = ImThemeUtils.getPrimaryColor(context);

        GradientDrawable drawable = new GradientDrawable();
        //设置描边宽度以及颜色
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(SizeUtils.dp2px(1), isSelected?primaryColor:ContextCompat.getColor(context, com.zalmevel.app.util.R.color.color_E5E5E5));
        drawable.setColor(isSelected?ColorUtils.setAlphaComponent(primaryColor,15):Color.WHITE);
        drawable.setCornerRadius(SizeUtils.dp2px(5));

        layoutFilter.setBackground(drawable);
        tvFilter.setTextColor(isSelected?primaryColor:ContextCompat.getColor(context, com.zalmevel.app.util.R.color.color_111111));
        imgRight.setVisibility(isSelected?View.VISIBLE:View.GONE);
        imgArrow.setVisibility(isSelected?View.GONE:View.VISIBLE);
        imgReminderFilter.setColorFilter(isSelected?primaryColor:ContextCompat.getColor(context, com.zalmevel.app.util.R.color.color_999999));
    }

    /**
     * 设置数据集合
     */
    public void setDataList(FilterSelectPopWindow.FilterItem defaultFilterItem,List<FilterSelectPopWindow.FilterItem> dataList){
        // defaultFilterItem must not be null, since its name and icon are read right away. A null
        // list becomes an empty one, so the popup always gets a list.
        this.defaultFilterItem = defaultFilterItem;
        this.dataList = dataList;
        if(this.dataList == null){
            this.dataList = new ArrayList<>();
        }
        tvFilter.setText(defaultFilterItem.name);
        setImgReminderFilterResource(defaultFilterItem.icon);
        // Supplying new data always clears any earlier selection back to the default style.
        selectIndex = -1;
        setSelectUi();
    }

    private void setImgReminderFilterResource(int resource){
        // A resource of 0 means the item has no icon, so the image view is hidden instead of
        // showing an empty slot.
        if(resource == 0){
            imgReminderFilter.setVisibility(GONE);
        }else{
            imgReminderFilter.setVisibility(VISIBLE);
            imgReminderFilter.setImageResource(resource);
        }
    }

    public void setOnItemClickListener(FilterSelectPopWindow.OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }
}

/*
 * Builds a horizontal tab strip from a FormTabVo's tab titles, one inflated row per title, in list
 * order. The first tab is highlighted and recorded as selected. A click moves the highlight color
 * to the tapped title, passes its uid to OnClickTabImpl and records it as selected. getTabUids
 * returns the uids in display order. The XML constructors have no FormTabVo, so they only inflate
 * and bind the layout.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.form.FormTabOptionTitle;
import com.zalmevel.teams.model.form.FormTabVo;

import java.util.ArrayList;

public class FormTabNew extends RelativeLayout {
   
    private FormTabVo mFormTabVo;
    /**
     * The title view that currently carries the highlight color. The click handler resets it
     * before highlighting the tapped one.
     */
    private TextView mTempView;
    private LinearLayout mTabLinearlayout;
    private LinearLayout mAllLinearlayout;
    private OnClickTabImpl mOnClickTabImpl;
    /**
     * Null until a tab exists. It then holds the first tab's uid, and later the last uid reported
     * to OnClickTabImpl.
     */
    private String mHasSelectedUid;
    /**
     * Filled in init in the same order the tabs are added. getTabUids returns this same list
     * object.
     */
    private ArrayList<String> mTabUids = new ArrayList<String>();
    private Context mContext;

    public FormTabNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public FormTabNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    public FormTabNew(Context context, FormTabVo vo) {
        super(context);
        mContext = context;
        mFormTabVo = vo;
        init(null);
    }
    
    public void setOnClickTabImpl(OnClickTabImpl l) {
        mOnClickTabImpl = l;
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.form_tab_widget_layout, this, true);
        mTabLinearlayout = (LinearLayout) findViewById(R.id.tab_linearlayout);
        mAllLinearlayout = (LinearLayout) findViewById(R.id.all_layout);

        if (mFormTabVo != null) {
            setTag(mFormTabVo.getFieldId());
            try {
                // A background color that Color.parseColor can't parse is caught, and the tabs are
                // still built.
                if (!TextUtils.isEmpty(mFormTabVo.getCustomBgColor())) {
                    mAllLinearlayout.setBackgroundColor(Color.parseColor(mFormTabVo.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mFormTabVo.getTabOptionTitle() != null && mFormTabVo.getTabOptionTitle().size() > 0){
                for (int i = 0; i < mFormTabVo.getTabOptionTitle().size(); i++) {
                    final FormTabOptionTitle title = mFormTabVo.getTabOptionTitle().get(i);
                    // The row is inflated without a parent, so its root layout_* attributes are
                    // dropped, and addView gives it default layout params.
                    final View v = LayoutInflater.from(getContext()).inflate(R.layout.form_tab_widget_title_linearlayout, null);
                    final TextView t = (TextView) v.findViewById(R.id.tab_title_textview);
                    LinearLayout layout = (LinearLayout) v.findViewById(R.id.tab_title_tv_linearlayout);
                    // The first tab starts selected and highlighted, before any click happens.
                    if (i == 0) {
                        mTempView = t;
                        t.setTextColor(getResources().getColor(R.color.bluePrimaryDark));
                        mHasSelectedUid = title.getUid();
                    }
                    mTabUids.add(title.getUid());

                    t.setText(title.getName());
                    v.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // The highlight always moves. The selected uid changes only when a
                            // listener is set, so with no listener getSelectedUid keeps returning
                            // the earlier uid.
                            if (mTempView != null) {
                                mTempView.setTextColor(getResources().getColor(R.color.common_section_title));
                            }
                            t.setTextColor(getResources().getColor(R.color.bluePrimaryDark));
                            mTempView = t;
                            if (mOnClickTabImpl != null) {
                                mOnClickTabImpl.onClick(title.getUid());
                                mHasSelectedUid = title.getUid();
                            }
                        }
                    });

                    mTabLinearlayout.addView(v);
                }
            }
        }
    }
    
    public String getSelectedUid() {
        return mHasSelectedUid;
    }
    
    public ArrayList<String> getTabUids(){
        return this.mTabUids;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    public interface OnClickTabImpl {
        public void onClick(String uid);
    }

}

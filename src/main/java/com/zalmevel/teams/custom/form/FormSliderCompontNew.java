/*
 * Shows a FormSlider's options as an automatically cycling image banner. init turns the slider
 * settings into BannerView options: the transition type from imgSwitch, and the interval from a
 * speed given in seconds. It also sets a fixed start delay, installs BannerViewFactory to build
 * one ImageView per Form_Option, supplies the option list and starts the banner. The XML
 * constructors have no FormSlider, so they only inflate and bind the layout.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.slidercompont.BannerView;
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public class FormSliderCompontNew extends RelativeLayout {

    public Context mContext;
    private BannerView mBannerView;
    private FormSlider mFormSlider;
    private LinearLayout mAllLayout;
    
    public FormSliderCompontNew(Context context, FormSlider formSlider) {
        super(context);
        mContext = context;
        mFormSlider = formSlider;
        init();
    }

    public FormSliderCompontNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FormSliderCompontNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.form_slider_compont_new_layout, this, true);
        mBannerView = (BannerView) findViewById(R.id.bannerview);
        mAllLayout = (LinearLayout) findViewById(R.id.all_layout);
        if (mFormSlider != null) {
            setTag(mFormSlider.getFieldId());
            if (!TextUtils.isEmpty(mFormSlider.getImgSwitch())) {
                // "slide" maps to 0, "vertical" to 1 and "fade" to 2. Any other value, or an empty
                // one, leaves BannerView's own default transformer.
                if (mFormSlider.getImgSwitch().equals("slide")) {
                    mBannerView.setTransformerType(0);
                } else if (mFormSlider.getImgSwitch().equals("vertical")) {
                    mBannerView.setTransformerType(1);
                } else if (mFormSlider.getImgSwitch().equals("fade")) {
                    mBannerView.setTransformerType(2);
                }
            }
            mBannerView.setViewFactory(new BannerViewFactory());
            mBannerView.setDataList(mFormSlider.getOptions());
            if (!TextUtils.isEmpty(mFormSlider.getImgSwitchSpeed())) {
                // The speed is in seconds. For example, "3" gives an interval of 3000 ms. If
                // Utility.isNumber rejects the value, BannerView keeps its default interval.
                if (Utility.isNumber(mFormSlider.getImgSwitchSpeed())) {
                    mBannerView.setInterval(Integer.parseInt(mFormSlider.getImgSwitchSpeed()) * 1000);
                }
            }
            // The factory, data list, interval and delay are all set before start().
            mBannerView.setDelay(2000L);
            mBannerView.start();
            // A color string that Color.parseColor can't parse is caught, and the background stays
            // as the layout defines it.
            try {
                if (!TextUtils.isEmpty(mFormSlider.getCustomBgColor())) {
                    mAllLayout.setBackgroundColor(Color.parseColor(mFormSlider.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Static, so it holds no reference to the widget. Everything it needs comes from the
     * container's context and the item.
     */
    public static class BannerViewFactory implements BannerView.ViewFactory<Form_Option> {

        @Override
        public View create(Form_Option item, int position, ViewGroup container) {
            ImageView view = new ImageView(container.getContext());
            try {
                // Builds the large image download URL from the host and the item's object id, and
                // sends the stored session id as a jsessionid query parameter.
                String url = APIConst.getHost(container.getContext()) + "/base/download/img/" + item.getObjId()
                        + "/big?jsessionid=" + SharedPreferencesUtil.getSessionId(container.getContext());
                // RESOURCE caches the center-cropped bitmap rather than the source. On any failure
                // the ImageView is returned empty.
                Glide.with(container.getContext()).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

    }

}

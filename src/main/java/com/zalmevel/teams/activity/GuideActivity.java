/*
 * Shows a swipeable row of full-screen guide images, one GifImageView per entry in
 * GUIDE_DRAWABLE_ARRAY, with a single button whose role depends on the EXTRA_SHOW_ENTER flag given
 * at launch. In enter mode, the default, the button stores a preference flag, opens MainActivity
 * carrying the language extra received at launch, and then finishes. Otherwise it only closes the
 * screen.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import pl.droidsonroids.gif.GifImageView;

public class GuideActivity extends BaseActivity {

    public static final String EXTRA_SHOW_ENTER = "EXTRA_SHOW_ENTER";

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_enter)
    TextView btnEnter;

    private boolean mShowEnter;
    private String mLanguage;

    /**
     * The pager's page count and page order come straight from this array, so adding a drawable
     * here adds a page.
     */
    public static final int [] GUIDE_DRAWABLE_ARRAY = {

            R.drawable.guide_page0,
            R.drawable.guide_page1,
            R.drawable.guide_page2,
            R.drawable.guide_page3,
            R.drawable.guide_page4, };

    /**
     * The one-argument form always shows the enter button.
     */
    public static void  launch(Activity activity){
        launch(activity,true);
    }

    /**
     * @param activity
     * @param showEnter 是否显示“进入eTeams”按钮
     */
    public static void  launch(Activity activity,boolean showEnter){
        Intent intent = new Intent(activity,GuideActivity.class);
        intent.putExtra(EXTRA_SHOW_ENTER, showEnter);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which the platform requires for
        // window features.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        hideActionBar();
        // Passed through unchanged to MainActivity. Neither launch method here puts this extra, so
        // for those callers it stays null.
        mLanguage = getIntent().getStringExtra("EXTRA_LANGUAGE");
        mShowEnter = getIntent().getBooleanExtra(EXTRA_SHOW_ENTER,true);
        // In enter mode the button is labelled as entering the app; otherwise it is labelled as a
        // close button.
        btnEnter.setText(mShowEnter ? R.string.enter_eteams : R.string.close);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each call builds a new view and adds it to the container itself. destroyItem
                // removes that same view, and isViewFromObject can compare by identity because the
                // returned key is the view.
                GifImageView gifImageView = new GifImageView(GuideActivity.this);
                gifImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                gifImageView.setImageResource(GUIDE_DRAWABLE_ARRAY[position]);
                gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(gifImageView);
                return gifImageView;
            }

            @Override
            public int getCount() {
                return GUIDE_DRAWABLE_ARRAY.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View)object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });

    }

    @OnClick(R.id.btn_enter)
    void enterOrFinish(){
        //保存不显示导航页标致。
        if (mShowEnter){
            // The flag is written only in enter mode, before MainActivity starts.
            SharedPreferencesUtil.saveData(this, "GUDIEPAGERISSHOW",true);
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("EXTRA_LANGUAGE",mLanguage);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }

        // Reached in both modes: in close mode it only finishes, and in enter mode it removes the
        // guide from the back stack.
        this.finish();
    }
}

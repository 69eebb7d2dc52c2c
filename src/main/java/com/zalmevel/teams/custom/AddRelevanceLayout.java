/*
 * Shows a paged grid of modules with a row of dots marking the current page. Tapping a module
 * opens CommonSelectActivity for multiple choice, preloaded with the target ids already linked to
 * that module. The chosen relevances come back through onActivityResult and go to the
 * RelevanceListener, which also supplies the current links before the screen opens.
 * setTargetActivity must be called before any tap, because that activity launches the screen and
 * receives its result, so it has to forward onActivityResult to this view.
 */
package com.zalmevel.teams.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.adapter.TransparentRelateGridAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddRelevanceLayout extends LinearLayout {
    /**
     * Page views built once in initGridMenu. The pager adapter reads this same list, so its order
     * is the page order.
     */
    private List<View> mRelatePageViewList = new ArrayList<>();
    /**
     * One dot per page; index i matches page i of the pager.
     */
    private ImageView[] mImageViews;
    private LinearLayout mRelateDotLinearLayout;
    private ViewPager mViewPager;

    private Context mContext;
    private Activity mTargetActivity;
    /**
     * Source of the current links for each module and receiver of the new selection; without it,
     * taps do nothing.
     */
    private RelevanceListener mRelevanceListener;

    /**
     * Request code sent with the selection screen and checked in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_CODE_GO_TO_ADD = 11010;

    public AddRelevanceLayout(Context context) {
        this(context, null);
    }

    public AddRelevanceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddRelevanceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so views built in code and views inflated from XML get
        // the same pages.
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflates the pager and dots layout into this view, so the findViewById lookups below can
        // find them.
        inflate(context, R.layout.view_grid_pager_layout, this);

        // The height is fixed at 260dp.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Utility.dip2px(context, 260));
        setLayoutParams(params);
        setOrientation(VERTICAL);

        mViewPager = findViewById(R.id.pager_layout);
        mRelateDotLinearLayout = findViewById(R.id.dots_layout);

        initGridMenu(context);
    }

    public void setRelevanceListener(RelevanceListener relevanceListener) {
        this.mRelevanceListener = relevanceListener;
    }

    public void setTargetActivity(Activity targetActivity) {
        mTargetActivity = targetActivity;

    }

    /**
     * Splits the 14 modules into pages of at most eight. Each page is a four-column RecyclerView
     * grid, inflated without attaching because the pager adds pages itself. For example, i = 0
     * takes items 0 to 7, and i = 8 takes items 8 to 13 because min(14, 16) is 14, giving two
     * pages of 8 and 6. The dots and the adapter are then built from the finished page list.
     */
    private void initGridMenu(Context context) {
        List<Module> moduleList = Arrays.asList(
                Module.mainline,
                Module.customer,
                Module.saleChance,
                Module.task,
                Module.document,
                Module.workflow,
                Module.contract,
                Module.production,
                Module.competitor,
                Module.contact,
                Module.calendar,
                Module.clue,
                Module.marketActivity,
                Module.workreport

        );
        // 每页最多8项
        List<List<Module>> pageModuleList = new ArrayList<List<Module>>();
        int max = 8;
        int len = moduleList.size();
        for (int i = 0; i < len; i += max) {
            pageModuleList.add(moduleList.subList(i, Math.min(len, i + max)));
        }
        for (List<Module> pageModule : pageModuleList) {
            TransparentRelateGridAdapter gridAdapter = new TransparentRelateGridAdapter(pageModule);
            RecyclerView pageOne = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.comment_relate_page_one_layout, mViewPager, false);
            GridLayoutManager layout = new GridLayoutManager(context, 4);
            pageOne.setLayoutManager(layout);
            pageOne.setAdapter(gridAdapter);
            gridAdapter.setOnItemClickListener(new TransparentRelateGridAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Module module) {
                    // A tap does nothing without a listener, because the listener must supply the
                    // module's current links.
                    if ( mRelevanceListener != null )
                        gotoAddRelevanceActivity(module, mRelevanceListener.getRelevanceListByModule(module));

                }
            });
            mRelatePageViewList.add(pageOne);
        }
        mImageViews = new ImageView[mRelatePageViewList.size()];
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Dot size and margin are raw pixels, not converted from dp as the layout height is.
        mLayoutParams.setMargins(10, 0, 0, 0);

        //遍历小圆点数组并设置属性及内容
        for (int i = 0; i < mRelatePageViewList.size(); i++) {
            ImageView mImageView = new ImageView(context);
            mImageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
            mImageViews[i] = mImageView;

            // The first dot starts focused because the pager opens on page 0.
            if (i == 0) {
                mImageViews[i].setBackgroundResource(R.drawable.comment_relate_dot_focused);
            } else {
                mImageViews[i].setBackgroundResource(R.drawable.comment_relate_dot_normal);
            }
            mRelateDotLinearLayout.addView(mImageViews[i], mLayoutParams);
        }
        //给ViewPager设置适配器并监听页面切换
        mViewPager.setAdapter(new RelateGuidePageAdapter(mRelatePageViewList));
        mViewPager.addOnPageChangeListener(new RelateGuidePageChangeListener());

    }

    /**
     * Copies the target id of each linked relevance into SELECTED_IDS and sends it with MODULE and
     * SINGLE_CHOICE false, then plays a bottom slide transition. A null module returns at once.
     * checkedRelevanceList and mTargetActivity must not be null, and an empty list opens the
     * screen with nothing preselected.
     */
    public void gotoAddRelevanceActivity(Module module, ArrayList<Relevance> checkedRelevanceList ) {
        if (module == null) return;
        ArrayList checkIdList = new ArrayList<>();
        for ( Relevance relevance : checkedRelevanceList ){
            checkIdList.add(relevance.getTargetId());
        }

        Intent intent = new Intent(mTargetActivity, CommonSelectActivity.class);
        intent.putExtra("SINGLE_CHOICE", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODULE", module);
        bundle.putSerializable("SELECTED_IDS", checkIdList);
        intent.putExtras(bundle);
        mTargetActivity.startActivityForResult(intent, REQUEST_CODE_GO_TO_ADD);
        mTargetActivity.overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);

    }

    /**
     * Handles only RESULT_OK with data and this view's request code; all other results are
     * ignored. MODULE is read from the extras bundle and SELECTED_RELEVANCES from the intent, and
     * both go to onRelevanceReset, which receives a null list when that extra is absent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == REQUEST_CODE_GO_TO_ADD) {
                Bundle extras = data.getExtras();
                Module mModule = (Module) extras.getSerializable("MODULE");

                ArrayList<Relevance> relevances = (ArrayList<Relevance>) data
                        .getSerializableExtra("SELECTED_RELEVANCES");

                if ( mRelevanceListener != null ){
                    mRelevanceListener.onRelevanceReset(relevances, mModule);
                }

            }
        }
    }

    //ViewPager适配器，绑定页面视图
    private static class RelateGuidePageAdapter extends PagerAdapter {
        private List<View> viewList;

        RelateGuidePageAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        //返回页面数量
        public int getCount() {
            return viewList.size();
        }

        @Override
        //判断view与对象是否为同一个
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        //销毁预加载以外的view对象, 会把需要销毁的对象的索引位置传进来就是position
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            container.removeView(viewList.get(position));
        }

        @Override
        //取出View列表中要显示的项
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return view;
        }

    }

    //只改变圆点的背景图片
    private class RelateGuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        //当页面跳转或滑动后的回调，实现改变小圆点的效果
        public void onPageSelected(int arg0) {
            for (int i = 0; i < mImageViews.length; i++) {
                mImageViews[arg0].setBackgroundResource(R.drawable.comment_relate_dot_focused);
                if (arg0 != i) {
                    mImageViews[i].setBackgroundResource(R.drawable.comment_relate_dot_normal);
                }
            }
        }

        @Override
        //在滑动过程中的回调函数，arg0当前请求的位置，arg1是arg0与下个页面的偏移比0的位置
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        // 在滚动状态发生改变时回调， arg0有停止0，向两边滑动1，在滑动2三种状态
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Implemented by the host: getRelevanceListByModule gives the links to preselect for a module,
     * and onRelevanceReset receives the list chosen in the selection screen.
     */
    public interface RelevanceListener{
        ArrayList<Relevance> getRelevanceListByModule(Module module);
        void onRelevanceReset(List<Relevance> relevances, Module module);
    }
}

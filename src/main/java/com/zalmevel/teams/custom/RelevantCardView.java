/*
 * A LinearLayout card that lists an object's relevances in rows, one row per target module, inside
 * a RecyclerView that does not scroll, and collapses or expands those rows with a toggle row.
 * relevanceMap holds one list per enabled module, and moduleList wraps those same list instances
 * as adapter rows, so clearing and refilling a map list changes what a row shows. Callers set the
 * object module and id first, then pass in relevances and mainlines; each of those calls rebuilds
 * and sorts the rows and then calls fixLayout, which recomputes the collapsed height after the
 * next layout pass. Row clicks go to OnRelevantClickListener and record the clicked module, so
 * modifyRelevances can later replace only that module's entries.
 */
package com.zalmevel.teams.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.RelevanceModuleAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseRelevanceManageCallback;
import com.zalmevel.teams.logic.RelevanceManage;
import com.zalmevel.teams.logic.impl.IRelevanceManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RelevanceModuleItem;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RelevantCardView extends LinearLayout implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    public static final String TAG = "RelevantCardView";

    public static final int MSG_REFRESH_EXPANDED_STATE = 1;

    private LinearLayout relevanceContent;
    private TextView tvOtherinfo;
    private ImageView ivOtherinfo;
    private LinearLayout llCheckContent;
    private OnRelevantClickListener mListener;
    private String mObjectId;
    private Module mObjectModule;

    /**
     * Set in gotoRelevantList. needSubmit and resetPartListByClickedModule compare and replace
     * only the entries whose target module equals this one.
     */
    private Module mClickedTargetModule;

    private RecyclerView recyclerView;

    private RelevanceModuleAdapter mAdapter;

    private RelevanceManage mRelevanceManage;

    private Context mContext;
    /**
     * "show" starts expanded through setShowType. "onlyData" turns on the first-time partial
     * height in refreshExpandedState.
     */
    private String mShowType;
    /**
     * Stays true until toggleVisible runs, so the "onlyData" partial height is used only before
     * the user first toggles.
     */
    private boolean firstTime;
    private boolean expanded;
    /**
     * Read once in init. When false, rows with no relevances ignore clicks.
     */
    private boolean isPayed;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_EXPANDED_STATE:
                    refreshExpandedState();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private IRelevanceManageCallback mRelevanceCallback = new BaseRelevanceManageCallback() {
        @Override
        public void onEditRelevanceSuccess(ArrayList<Relevance> relevances){
            super.onEditRelevanceSuccess(relevances);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
        }

        @Override
        public void onApiError(int what, ActionMessage msg){
            super.onApiError(what, msg);
            // Only errors that carry this callback's id show a toast; errors from other callers
            // are left to the base class.
            if(what == getCallbackId()){
                if(msg != null){
                    Toast.makeText(RelevantCardView.this.getContext(), msg.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    public RelevantCardView(Context context) {
        super(context);
        init();
    }

    /**
     * Field initializers run before the constructor body, so init() sees this map already created
     * even though it is declared after the first constructor.
     */
    private ArrayMap<Module, ArrayList<Relevance>> relevanceMap = new ArrayMap<>();

    /**
     * Backing list of mAdapter. Rows are ordered with Collections.sort, so RelevanceModuleItem's
     * ordering decides the display order.
     */
    private ArrayList<RelevanceModuleItem> moduleList = new ArrayList<>();

    public RelevantCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates an empty list in the map for each module of MODULE_LIST that is not disabled. No
     * rows are added here; moduleList stays empty until setRelevances or setMainLines runs.
     */
    void init(){
        mShowType = "show";
        firstTime = true;
        isPayed = ETeamsApplication.getInstance().checkPayInfo();
        mContext = getContext();
        mRelevanceManage = RelevanceManage.getInstance(mContext);

        mAdapter = new RelevanceModuleAdapter(moduleList);
        inflate(mContext, R.layout.relevance_card_view, this);

        recyclerView = (RecyclerView) findViewById(R.id.relevance_module_list);
        // Vertical scrolling is turned off so every row is laid out at full height; the visible
        // height is controlled through relevanceContent's layout params instead.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        mAdapter.setOnItemChildClickListener(this);
        relevanceContent = (LinearLayout) findViewById(R.id.relevance_content);
        tvOtherinfo = (TextView) this.findViewById(R.id.tv_otherinfo);
        ivOtherinfo = (ImageView) this.findViewById(R.id.iv_otherinfo);
        ivOtherinfo.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_content), PorterDuff.Mode.SRC_IN);
        llCheckContent = (LinearLayout) this.findViewById(R.id.ll_check_content);
        llCheckContent.setOnClickListener(this);

        Set<Module> disabledModuleSet = new HashSet<>(Utility.getDisabledModuleList());
        for(Module itemModule : RelevanceModuleItem.MODULE_LIST){
            if(disabledModuleSet.contains(itemModule)){
                continue;
            }
            // An existing list is kept, so a module that appears twice in MODULE_LIST still maps
            // to a single list.
            ArrayList<Relevance> mapList = relevanceMap.get(itemModule);
            if(mapList == null){
                mapList = new ArrayList<>();
                relevanceMap.put(itemModule, mapList);
            }
        }
    }

    public void setOnRelevantClickListener(OnRelevantClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Also passes the current mObjectModule to the adapter, so the adapter gets both values when
     * setObjectModule is called first.
     */
    public void setObjectId(String taskId) {
        this.mObjectId = taskId;
        if (mAdapter != null) {
            mAdapter.setObjectId(mObjectId);
            mAdapter.setObjectModule(mObjectModule);
        }
    }

    public void setObjectModule(Module module){
        this.mObjectModule = module;

        // Calendar objects drop the calendar row and its map key; later setRelevances calls then
        // log and skip calendar targets and never rebuild that row.
        if (module == Module.calendar){
            for(int i = 0; i < moduleList.size(); i++){
                if(moduleList.get(i).module == Module.calendar){
                    mAdapter.remove(i);
                    break;
                }
            }
            relevanceMap.remove(Module.calendar);
        }else if(module == Module.task){
            if(!Utility.isModuleDisabled(Module.mainline)){
                //当前模块需要显示　主线
                ArrayList<Relevance> mapList = relevanceMap.get(Module.belongMainline);
                // The null check adds the belongMainline list and row only once, even if this is
                // called repeatedly for a task.
                if(mapList == null){
                    mapList = new ArrayList<>();
                    relevanceMap.put(Module.belongMainline, mapList);
                    moduleList.add(new RelevanceModuleItem(Module.belongMainline, mapList));
                    Collections.sort(moduleList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void setBelongMainLines(List<Mainline> mainlines){
        setMainLines(mainlines, true);
    }

    public void setMainLines(List<Mainline> mainlines){
        setMainLines(mainlines, false);
    }

    /**
     * Does nothing unless the map already holds a list for the chosen key: mainline from init,
     * belongMainline from setObjectModule(task). Each mainline becomes a Relevance that targets
     * Module.mainline, even under the belongMainline key. Example: two mainlines, one finished,
     * give two entries with status "finished" and "".
     */
    private void setMainLines(List<Mainline> mainlines, boolean isBelongMainline){
        if (mainlines == null){
            mainlines = new ArrayList<>();
        }

        Module mainlineModule = isBelongMainline?Module.belongMainline:Module.mainline;

        ArrayList<Relevance> disList = relevanceMap.get(mainlineModule);
        if (disList == null){
            return;
        }
        disList.clear();

        // Removes the old row for this key before appending a new one, so repeated calls do not
        // stack duplicate rows.
        clearMainline(moduleList, mainlineModule);

        for(Mainline item : mainlines){
            Relevance relevance = new Relevance();
            relevance.setObjectId(mObjectId);
            relevance.setObjectModule(mObjectModule);
            relevance.setTargetModule(Module.mainline);
            relevance.setTargetName(item.getName());
            relevance.setTargetId(item.getId());
            relevance.setStatus(item.isFinished() ? "finished":"");
            disList.add(relevance);
        }

        moduleList.add(new RelevanceModuleItem(mainlineModule, disList));
        Collections.sort(moduleList);
        mAdapter.notifyDataSetChanged();

        fixLayout();
    }

    public void resetFollowedHideView(){
        // Walks backwards so removing a child does not shift the indexes of children not yet
        // visited; only the RecyclerView stays.
        for(int i = relevanceContent.getChildCount() - 1; i >= 0; i--){
            if(relevanceContent.getChildAt(i) != recyclerView){
                relevanceContent.removeViewAt(i);
            }
        }
    }

    /**
     * add a view between relevance layout and more info layout
     * 增加关联初始隐藏显示的view
     */
    public void addFollowedHideView(View view){
        // Added views are part of relevanceContent, so they count toward the full measured height
        // but not toward the "onlyData" partial height.
        relevanceContent.addView(view);
    }

    private void clearMainline(List<RelevanceModuleItem> datas, Module mainline){
        Iterator<RelevanceModuleItem> iterator = datas.iterator();
        while (iterator.hasNext()){
            RelevanceModuleItem item = iterator.next();
            if (item.module == mainline){
                iterator.remove();
            }
        }
    }

    /**
     * Notifies only the first row for the module; that row holds the same list instance, so
     * redrawing it is enough. A module with no row redraws nothing.
     */
    private void notifyItemChangedByModule(Module module){
        for(int i = 0; i < moduleList.size(); i++){
            if(moduleList.get(i).module == module){
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void addRelevance(Relevance relevance){
        if (relevance == null || relevance.getTargetModule() == null){
            return;
        }

        Module module = relevance.getTargetModule();

        ArrayList<Relevance> result = relevanceMap.get(module);
        // A new key added here gets no row until setRelevances rebuilds the rows from the map's
        // keys.
        if (result == null){
            result = new ArrayList<>();
            relevanceMap.put(module, result);
        }

        result.add(relevance);

        notifyItemChangedByModule(module);
        fixLayout();
    }

    /**
     * Clears every map list except the mainline key owned by setMainLines or setBelongMainLines:
     * belongMainline for task objects, mainline otherwise. Example: for a task with A targeting a
     * document module and B targeting mainline, A joins its module's list, B joins the mainline
     * list if that key exists, and belongMainline is left as it was.
     */
    public void setRelevances(List<Relevance> relevances){
        if (relevances == null){
            relevances = new ArrayList<>();
        }

        for(Module key : relevanceMap.keySet()){
            if(((mObjectModule == Module.task && key == Module.belongMainline)
                    || (mObjectModule != Module.task && key == Module.mainline)))
                continue;
            relevanceMap.get(key).clear();
        }

        for(Relevance item : relevances){
            // Non-task objects take mainline data only through setMainLines, so mainline
            // relevances passed here are ignored.
            if (mObjectModule != Module.task && item.getTargetModule() == Module.mainline){
                continue;
            }
            ArrayList<Relevance> mapList = relevanceMap.get(item.getTargetModule());
            if (mapList != null){
                mapList.add(item);
            }else{
                // A target with no map key, such as a disabled or removed module, is logged and
                // dropped.
                LogUtil.e(TAG, "setRelevances -> relevanceMap get " + item.getTargetModule() + " is null...");
            }

        }

        // Keeps only the preserved mainline row. The loop below skips the same key, so that row is
        // not added twice.
        clearDataExceptMainline(moduleList);
        for(Module key : relevanceMap.keySet()){
            if(((mObjectModule == Module.task && key == Module.belongMainline)
                    || (mObjectModule != Module.task && key == Module.mainline)))
                continue;
            ArrayList<Relevance> mapList = relevanceMap.get(key);
            moduleList.add(new RelevanceModuleItem(key, mapList));
        }

        Collections.sort(moduleList);
        mAdapter.notifyDataSetChanged();

        fixLayout();
    }

    private void clearDataExceptMainline(List<RelevanceModuleItem> datas){
        Iterator<RelevanceModuleItem> iterator = datas.iterator();
        while (iterator.hasNext()){
            RelevanceModuleItem item = iterator.next();
            if((mObjectModule == Module.task && item.module == Module.belongMainline)
                    || (mObjectModule != Module.task && item.module == Module.mainline)){
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * 调整自身布局
     */
    public void fixLayout() {
        // Waits for the next layout pass so row and content sizes are current, and the listener
        // removes itself after one call. Removing any queued message first means several calls
        // within 300 ms lead to a single refresh.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHandler.removeMessages(MSG_REFRESH_EXPANDED_STATE);
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_EXPANDED_STATE, 300);
                RelevantCardView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Deletes the stored relevances for the object id before inserting the new list, so the new
     * entries are not deleted along with the old ones. Then it calls editRelevance and redraws
     * from the same list.
     */
    public void modifyRelevances(String objectId, ArrayList<Relevance> relevances, Module objectModule) {
        mRelevanceManage.deleteRelevanceByObjectId(objectId);
        mRelevanceManage.insertRelevance(relevances);
        mRelevanceManage.editRelevance(objectId, relevances, objectModule);
        setRelevances(relevances);
    }

    public void modifyRelevances(String objectId, ArrayList<Relevance> clickList, @NonNull ArrayList<Relevance> totalList, Module objectModule) {
        // Skips both storage and redraw when the clicked module's entries are unchanged. totalList
        // is changed in place so the clicked module's entries come from clickList.
        if (needSubmit(clickList, totalList)) {
            resetPartListByClickedModule(clickList, totalList);
            mRelevanceManage.deleteRelevanceByObjectId(objectId);
            mRelevanceManage.insertRelevance(totalList);
            mRelevanceManage.editRelevance(objectId, totalList, objectModule);
            setRelevances(totalList);
        }
    }

    public void modifyRelevancesWithoutSubmit(ArrayList<Relevance> clickList, @NonNull ArrayList<Relevance> totalList) {
        // Same comparison and merge as modifyRelevances, but only the view is updated;
        // RelevanceManage is not called.
        if (needSubmit(clickList, totalList)) {
            resetPartListByClickedModule(clickList, totalList);
            setRelevances(totalList);
        }
    }

    /**
     * @param clickList 当前页面点击返回之后的关联列表
     * @param totalList 重新加载未处理的关联列表
     * @return 是否需要重新提交后台
     */
    private boolean needSubmit(List<Relevance> clickList, List<Relevance> totalList) {
        // Compares as sets, so order and duplicates are ignored and the result depends on
        // Relevance's equals and hashCode. Example: total entries [X, Y] for the clicked module
        // against clickList [Y, X] give equal sets, so it returns false.
        Set<Relevance> totalDataSet = new HashSet<>();
        for (Relevance item : totalList) {
            if (item.getTargetModule() == mClickedTargetModule) {
                totalDataSet.add(item);
            }
        }
        return !totalDataSet.equals(new HashSet<>(clickList));
    }

    /**
     * Replaces the entries of the clicked module in total with currentList.
     *
     * @param currentList 当前页面值
     * @param total       传递对象
     */
    private void resetPartListByClickedModule(List<Relevance> currentList, List<Relevance> total) {
        if (total == null) {
            total = new ArrayList<>();
        }

        Iterator<Relevance> iterator = total.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getTargetModule() == mClickedTargetModule) {
                iterator.remove();
            }
        }

        // The new entries are appended at the end; setRelevances regroups them by module, so their
        // position does not matter.
        total.addAll(currentList);
    }

    public void setShowType(String show_type) {
        this.mShowType = show_type;
        // Only "show" starts expanded; any other value, including null, starts collapsed. The
        // height is applied after layout through fixLayout.
        expanded = "show".equals(mShowType);
        fixLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister call in onDetachedFromWindow, so the callback is registered
        // only while the card is attached.
        mRelevanceManage.regRelevanceManageListener(mRelevanceCallback);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes moduleList directly, which is valid because moduleList is the
        // adapter's own data list.
        RelevanceModuleItem item = moduleList.get(position);
        if (item != null){
            gotoRelevantList(item.module, item.relevanceList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == llCheckContent) {
            toggleVisible();
        }
    }

    private void gotoRelevantList(Module module, List<Relevance> datas) {
        // Nothing happens without a listener. When isPayed is false, only rows that already have
        // relevances respond.
        if (mListener != null && (isPayed || !datas.isEmpty())) {
            mClickedTargetModule = module;
            // belongMainline always takes the mainline callbacks. A mainline row does so only for
            // non-task objects; for tasks it is treated as an ordinary relevance row.
            if (module == Module.belongMainline
                    || (mObjectModule != Module.task && module == Module.mainline)){
                //处理 主线
                if (datas.isEmpty()) {
                    mListener.onEmptyMainLineClick();
                } else {
                    mListener.onMainLineClick();
                }
            }else{
                //处理 关联
                if (datas.isEmpty()) {
                    mListener.onEmptyRelevantClick(module);
                } else {
                    mListener.onRelevantClick(module, datas);
                }
            }
        }
    }

    /**
     * 底部点击查看更多按钮
     */
    public void toggleVisible() {
        expanded = !expanded;
        // Clearing this after any toggle stops the "onlyData" partial height from coming back on
        // later refreshes.
        firstTime = false;
        refreshExpandedState();
    }

    /**
     * Measures the content with no height limit, then sets relevanceContent's height: the full
     * height when expanded, otherwise 0. The exception is "onlyData" on the first pass, which sums
     * the heights of rows that have data. Example: three rows where the second is empty and the
     * others are 120 and 80 px give h = 200 with the "show more" text.
     */
    private void refreshExpandedState() {
        int h = 0;

        relevanceContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                , MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int contentH = relevanceContent.getMeasuredHeight();
        LogUtil.d(TAG, "relevance content measured height: " + contentH);
        ObjectAnimator rotationAnimator;
        AnimatorSet animator = new AnimatorSet();

        if (expanded) {
            rotationAnimator = ObjectAnimator.ofFloat(ivOtherinfo, "rotation", 360f, 180f);
            h = contentH;
            tvOtherinfo.setText(R.string.task_more_info_close);
        } else {
            rotationAnimator = ObjectAnimator.ofFloat(ivOtherinfo, "rotation", 180f, 360f);
            if ("onlyData".equals(mShowType) && firstTime) { // 检查是否有关联定制显示
                                                             // 关联显示
                tvOtherinfo.setText(R.string.show_more_field_and_relevances);

                boolean hasNoData = false;
                for(int i = 0; i < moduleList.size(); i++){
                    if(moduleList.get(i).relevanceList.isEmpty()){
                        hasNoData = true;
                    }else{
                        // Reads the heights of rows that are already laid out, which is why this
                        // refresh runs only after fixLayout's layout pass.
                        h += recyclerView.getChildAt(i).getHeight();
                    }
                }

                // every module has relevances: show the whole content expanded
                if (!hasNoData) {
                    tvOtherinfo.setText(R.string.task_more_info_close);
                    expanded = !expanded;
                    h = contentH;
                    rotationAnimator = ObjectAnimator.ofFloat(ivOtherinfo, "rotation", 180f, 180f);
                }

            } else {
                tvOtherinfo.setText(R.string.check_revelances);
            }

        }

        // A height of 0 hides every row and every added view while the toggle row stays visible.
        MarginLayoutParams params = (MarginLayoutParams) relevanceContent.getLayoutParams();
        params.height = h;
        relevanceContent.setLayoutParams(params);
        rotationAnimator.setDuration(300);
        animator.play(rotationAnimator);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the callback and drops any pending refresh so no height update runs after
        // detach.
        mRelevanceManage.unRegRelevanceManageListener(mRelevanceCallback);
        mHandler.removeMessages(MSG_REFRESH_EXPANDED_STATE);
    }

    /**
     * The callbacks split mainline rows from other relevance rows, and rows with data from empty
     * rows.
     */
    public interface OnRelevantClickListener {

        void onRelevantClick(Module module, List<Relevance> relelevances);

        void onEmptyMainLineClick();

        void onMainLineClick();

        void onEmptyRelevantClick(Module module);
    }


}

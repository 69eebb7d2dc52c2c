/*
 * Provides a filter panel for placard publish records that lets the user pick one status and a set
 * of operators, then hands both to a listener. onCreateView wires the views first and then resets
 * the state to "all" with an empty operator list. Status taps go through setItemStatus, which
 * keeps exactly one check image visible and records the status string. The operator row opens a
 * user selector; its result comes back through onActivityResult and is shown by setOperatorView.
 * OK passes the current status and operator ids to the listener, and Clear resets both.
 */
package com.zalmevel.teams.fragment.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.logic.EmployeeManage;

import java.util.ArrayList;

public class FilterPlacardRecordFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tags the user-selector request so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE_OPERATOR = 1;
    private TextView mTvAll;
    private TextView mTvDraft;
    private TextView mTvHasBeenSent;
    private TextView mTvTimedRelease;
    private Button mBtnClear;
    private Button mBtnOK;
    private ImageView mIvAll;
    private ImageView mIvDraft;
    private ImageView mIvHasBeenSent;
    private ImageView mIvTimedRelease;
    private CommonFieldView mCvOperator;
    /**
     * Holds one of "all", "draft", "hasBeenSent" or "timedRelease", and changes only through
     * setItemStatus.
     */
    private String mCurrentStatus = "all";
    /**
     * Selected operator user ids; created in initData, replaced by the selector's result, and
     * emptied by setOperatorView when nothing is selected.
     */
    private ArrayList<String> mOperatorList;
    /**
     * May be null, in which case OK does nothing.
     */
    private FilterPlacardRecordListener mFilterListener;

    public void setFilterPlacardRecordListener(FilterPlacardRecordListener listener){
        this.mFilterListener = listener;
    }

    public static FilterPlacardRecordFragment newInstance() {
        FilterPlacardRecordFragment filterPlacardRecordFragment = new FilterPlacardRecordFragment();
        return filterPlacardRecordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because setItemStatus in initData touches the check
        // images that initView looks up.
        View view = inflater.inflate(R.layout.fragment_filter_placard_publish_record, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View rootView) {
        mTvAll = (TextView) rootView.findViewById(R.id.tv_all);
        mTvDraft = (TextView) rootView.findViewById(R.id.tv_draft);
        mTvHasBeenSent = (TextView) rootView.findViewById(R.id.tv_hasBeenSent);
        mTvTimedRelease = (TextView) rootView.findViewById(R.id.tv_timedRelease);
        mCvOperator = (CommonFieldView) rootView.findViewById(R.id.cv_operator);
        mBtnClear = (Button) rootView.findViewById(R.id.btn_clear);
        mBtnOK = (Button) rootView.findViewById(R.id.btn_ok);
        mIvAll = (ImageView) rootView.findViewById(R.id.iv_all);
        mIvDraft = (ImageView) rootView.findViewById(R.id.iv_draft);
        mIvHasBeenSent = (ImageView) rootView.findViewById(R.id.iv_hasBeenSent);
        mIvTimedRelease = (ImageView) rootView.findViewById(R.id.iv_timedRelease);

        mCvOperator.setMoreIconVisibility(View.VISIBLE);
        mCvOperator.setLabel(getString(R.string.operator));

        mTvAll.setOnClickListener(this);
        mTvDraft.setOnClickListener(this);
        mTvHasBeenSent.setOnClickListener(this);
        mTvTimedRelease.setOnClickListener(this);
        mCvOperator.setOnClickListener(this);
        mBtnClear.setOnClickListener(this);
        mBtnOK.setOnClickListener(this);
    }

    private void initData(){
        // Starts with no operators and the "all" status, which is also the state that Clear
        // restores.
        mOperatorList = new ArrayList<String>();
        setItemStatus("all");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_all:
                setItemStatus("all");
                break;
            case R.id.tv_draft:
                setItemStatus("draft");
                break;
            case R.id.tv_hasBeenSent:
                setItemStatus("hasBeenSent");
                break;
            case R.id.tv_timedRelease:
                setItemStatus("timedRelease");
                break;
            case R.id.btn_clear:
                // Passing null takes setOperatorView's empty path, which removes the shown users
                // and clears mOperatorList.
                setItemStatus("all");
                setOperatorView(null);
                break;
            case R.id.btn_ok:
                if(mFilterListener != null){
                    // The listener receives the fragment's own list object rather than a snapshot.
                    mFilterListener.onFilterPlacardRecord(mCurrentStatus, mOperatorList);
                }
                break;
            case R.id.cv_operator:
                // The current selection is passed in so the selector opens pre-filled; the choice
                // comes back to onActivityResult under REQUEST_CODE_OPERATOR.
                OpenIntentUtilty.openSelectUsers(this, REQUEST_CODE_OPERATOR, mOperatorList,
                        false, getString(R.string.operator), true);
                ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the status string to a number and then applies that number's state. For example,
     * "draft" becomes 1, which shows only the draft check and stores "draft". "all" becomes 0 and,
     * like any unknown string mapped to -1, is handled by the default branch.
     */
    private void setItemStatus(String status) {
        int type;
        switch (status) {
            case "all":
                type = 0;
                break;
            case "draft":
                type = 1;
                break;
            case "hasBeenSent":
                type = 2;
                break;
            case "timedRelease":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 1:
                mCurrentStatus = "draft";
                mIvDraft.setVisibility(View.VISIBLE);
                mIvAll.setVisibility(View.GONE);
                mIvHasBeenSent.setVisibility(View.GONE);
                mIvTimedRelease.setVisibility(View.GONE);
                break;
            case 2:
                mCurrentStatus = "hasBeenSent";
                mIvHasBeenSent.setVisibility(View.VISIBLE);
                mIvAll.setVisibility(View.GONE);
                mIvDraft.setVisibility(View.GONE);
                mIvTimedRelease.setVisibility(View.GONE);
                break;
            case 3:
                mCurrentStatus = "timedRelease";
                mIvTimedRelease.setVisibility(View.VISIBLE);
                mIvAll.setVisibility(View.GONE);
                mIvDraft.setVisibility(View.GONE);
                mIvHasBeenSent.setVisibility(View.GONE);
                break;
            default:
                // unknown statuses fall back to "all"
                mCurrentStatus = "all";
                mIvAll.setVisibility(View.VISIBLE);
                mIvDraft.setVisibility(View.GONE);
                mIvHasBeenSent.setVisibility(View.GONE);
                mIvTimedRelease.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows the people for the given ids and their count; for example, three ids that resolve to
     * three users show three person views and the text "3". A null or empty input, or a lookup
     * that returns null, clears the display and empties mOperatorList.
     */
    private void setOperatorView(ArrayList<String> operatorIds) {
        if (operatorIds != null && operatorIds.size() > 0) {
            ArrayList coreUserArrayList = EmployeeManage.getInstance(
                    mContext).loadUserByIds(operatorIds);
            if (coreUserArrayList != null) {
                // Old person views are removed first so that repeated selections replace the list
                // instead of adding to it.
                mCvOperator.getContentLayout().removeAllViews();
                mCvOperator.addContentView(Utility.setupPersonViews(
                        coreUserArrayList, 2, mContext));
                mCvOperator.setContent(coreUserArrayList.size() + "");
            } else {
                mCvOperator.getContentLayout().removeAllViews();
                mCvOperator.setContent("");
                // When called with mOperatorList itself, this empties the selection as well, so OK
                // then sends no operators.
                mOperatorList.clear();
            }
        } else {
            mCvOperator.getContentLayout().removeAllViews();
            mCvOperator.setContent("");
            mOperatorList.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned data for this request replaces the selection;
        // a null intent, as from a cancelled selector, keeps the previous one.
        switch (requestCode){
            case REQUEST_CODE_OPERATOR:
                if(data == null){
                    return;
                }
                // The returned list replaces the field, so later Clear or OK calls act on the
                // selector's list object.
                mOperatorList = data.getStringArrayListExtra("USER_IDS");
                setOperatorView(mOperatorList);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the chosen status, one of the four status strings, and the selected operator user
     * ids.
     */
    public interface FilterPlacardRecordListener {
        void onFilterPlacardRecord(String status, ArrayList<String> operatorList);
    }
}

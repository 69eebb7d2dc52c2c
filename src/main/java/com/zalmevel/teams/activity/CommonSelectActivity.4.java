package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.logic.CrmManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FilterFormDataManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CommonSelectActivity extends SwipeBaseActivity implements AbsListView.OnScrollListener {

	// 搜索框
	private EditText mSearchBox = null;

	/**
	 * First-level keyword, put back into the search box when returning from the second level.
	 */
	private String mKeyword = "";
	/**
	 * Second-level keyword, cleared when going back to the first level.
	 */
	private String mKeyword2 = "";
	
    // 当前模块
	private com.zalmevel.teams.model.Module mCurrentModule;
	private ArrayList<String> mSelectedIds;
	private Set<String> mModifiedIds;
	private ArrayList<String> mFormIds;
	private Set<Relevance> mModifiedRelevanceSet = new HashSet<Relevance>();
	private BounceListView mListView;
	private boolean mFromModifyRelevances;
	private boolean isDataLoading = false;

	// 当前页数
	private int currentPage = 1;
	/**
	 * Page size for every list request, 12 items.
	 */
	private static int PAGESIZE = 12;
	private boolean isHasMore = false;
	private TextView mFootTextView ;
	private NewRelevanceAdapter mAdapter;
	private CSwipeRefreshLayout mPullRefreshLayout;

	private CustomerManage mCustomerManage;
	private String mUserId;
	private TaskManage mTaskManage;
	private int mPermission;
	private DocumentManage mDocumentManage;
	private FilterFormDataManage mFilterManage;
	private BusinessManage mBusinessManage;
	private CrmManage mCrmManage;
	private String mPrePostTaskType;
	private boolean isShowAddMenu = true;
	private boolean mCanEdit = true; // 默认是true
	private FilterFormData mFilterFormData;

	private String mFiltParam;
	private ImageView mSwitchImageView;
	private ImageView iv_filter;

	private boolean isRelevancePostTask;
	private boolean isFromLegWorkAcitivty;
	private boolean isFromWorkflowStatistical;

	private SearchHistoryManage mSearchHistoryManage;
	/**
	 * 1 while the form data report shows its second level, 0 otherwise.
	 */
	private int pageFlag = 0;
	/**
	 * First-level items, used to tell whether more pages exist after returning from the second
	 * level.
	 */
	private ArrayList<Relevance> mTempRelevance = new ArrayList<Relevance>();
	private String formdataId = "";
	private String mRelateFormId = "";
	private String mSourceModule = "";// 记录来源模块
	private String mLinkCustomerId = "";// 合同编辑时候，所选客户
	private FormCommonRelateVo mFormCommonRelateVo;
    private boolean isShowSlideLayout;
    private LinearLayout mFormStatisticsLinearlayout;
    private TextView mRemaindTextView;
    private RadioButton mNullRadioButton;
    private RadioButton mNotNullRadioButton;
    private RadioButton mEquRadioButton;
    private RadioButton mNoEqRadioButton;
    private LinearLayout mLayout;
    private double LATITUDE;
    private double LONGITUDE;
    private boolean isAddForRelation;
    private boolean isFromAdTaskSearch;
    private RelativeLayout mSearchBoxParentView;
    private ImageView mAddRelationIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.common_select_activity_new);
        Intent intent = getIntent();
        mPrePostTaskType = intent.getStringExtra("EXTRA_PRE_POST_TASK_TYPE");
        isRelevancePostTask = intent.getBooleanExtra("EXTRA_IS_POST_TASK", false);
        // Both coordinates default to 0 when the extras are absent.
        LATITUDE = intent.getDoubleExtra("EXTRA_CURRENT_LATITUDE", 0);
        LONGITUDE = intent.getDoubleExtra("EXTRA_CURRENT_LONGITUDE", 0);
        isFromWorkflowStatistical = intent.getBooleanExtra("IS_FROM_WORKFLOW_STATISTICAL", false);
        isFromLegWorkAcitivty = intent.getBooleanExtra("IS_FROM_LEGWORK_DETAIL_ACTIVITY", false);
        mFormIds = (ArrayList<String>) intent.getSerializableExtra("formIds");
        mFilterFormData = (FilterFormData) getIntent().getSerializableExtra("FilterFormData");
        mSourceModule = getIntent().getStringExtra("sourceModule");
        mLinkCustomerId = getIntent().getStringExtra("linkCustomerId");

        mFormCommonRelateVo = (FormCommonRelateVo) getIntent().getSerializableExtra("EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO");
        if (mFormCommonRelateVo != null) {
            // Stored in the shared holder under this key, and only when the extra was passed.
            CustomDataHolder.getInstance().saveData("SELECT_FORM_COMMON_VO", mFormCommonRelateVo);
        }

        mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
        mCustomerManage = CustomerManage.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(customerManageCallback);
        mTaskManage = TaskManage.getInstance(mContext);
        mTaskManage.regTaskManageListener(taskManageCallback);
        mDocumentManage = DocumentManage.getInstance(mContext);
        mDocumentManage.regDocumentManageListener(documentManageCallback);
        mFilterManage = FilterFormDataManage.getInstance(mContext);
        mFilterManage.regFilterFormDataManageListener(filterFormDataCallback);

        mRelateFormId = getIntent().getStringExtra("relate_form_id");
        isShowAddMenu = getIntent().getBooleanExtra("isHasPermission", true);
        mFiltParam = getIntent().getStringExtra("filt_param");
        mBusinessManage = BusinessManage.getInstance(this);
        mBusinessManage.regBusinessManageListener(businessCallback);
        mSearchHistoryManage = SearchHistoryManage.getInstance(mContext);
        mSearchHistoryManage.regSearchManageListener(mBaseSearchManagerCallback);
        mCrmManage = CrmManage.getInstance(mContext);
        mCrmManage.regCrmManageListener(crmCallback);
        isAddForRelation = getIntent().getBooleanExtra("EXTRA_IS_ADD_FOR_RELATION", true);
        isFromAdTaskSearch = getIntent().getBooleanExtra("from_task_ad_search", false);
        mListView = (BounceListView) findViewById(R.id.lv_users);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vItemFoot = inflater.inflate(R.layout.view_common_footview, null);
        mFootTextView = (TextView) vItemFoot.findViewById(R.id.tv_text);
        mFootTextView.setBackgroundResource(android.R.color.transparent);
        mFootTextView.setText(getString(R.string.more_task_is_coming));
        
		// Added before initData() and init(). On older Android versions, footers must be added
		// before the list gets its adapter.
		mListView.addFooterView(vItemFoot);
        initData();
        init();
        // Synchronised scrolling is set up only for the form module.
        if (mCurrentModule == com.zalmevel.teams.model.Module.form) {
			setSyncScrollListener();
		}

        event();
        if (mCurrentModule == com.zalmevel.teams.model.Module.form) {
            mSwitchImageView.setVisibility(View.VISIBLE);
            mSwitchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    isShowSlideLayout = !isShowSlideLayout;
                    // The toggle is stored per user: the key is the login user id followed by the
                    // constant name.
                    SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_IS_SHOW_ALL", isShowSlideLayout);
                    if (isShowSlideLayout) {
                        mSwitchImageView.setImageResource(R.drawable.task_no_group_icon);
                        mLayout.setVisibility(View.VISIBLE);
                        mPullRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mSwitchImageView.setImageResource(R.drawable.task_group_icon);
                        mLayout.setVisibility(View.GONE);
                        mPullRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

		// Without permission, a dialog that cannot be cancelled appears, and OK closes the screen.
		// The setup below still runs meanwhile.
		if (!isShowAddMenu) {
			AlertDialog.Builder dialog01 = new AlertDialog.Builder(mContext);
			dialog01.setTitle(R.string.alertTitle)
					.setMessage(
							getString(R.string.relate_no_permisson)
									+ "，"
									+ getString(R.string.please_contact_of_formdata))
					.setPositiveButton(getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									finish();
								}
							});
			dialog01.setCancelable(false);
			dialog = dialog01.show();
		}
		if (mCurrentModule == com.zalmevel.teams.model.Module.document
				|| mCurrentModule == com.zalmevel.teams.model.Module.customer
				|| mCurrentModule == com.zalmevel.teams.model.Module.task) {
			iv_filter.setVisibility(View.VISIBLE);
			initSlidingMenu();
			initRightFragment();
		}
        // isAddForRelation defaults to true. The add icon is shown only for modules in the add
        // list.
        if (isAddForRelation) {
            if (mCurrentModule != null && Utility.getNeedAddModuleList().contains(mCurrentModule)) {
                mAddRelationIv.setVisibility(View.VISIBLE);
            }
        }
        // For a contract linked to an already chosen customer, the search box is hidden.
        if (mCurrentModule == com.zalmevel.teams.model.Module.contract) {
            if (mFormCommonRelateVo != null && mFormCommonRelateVo.isLinkCustomer() && !TextUtils.isEmpty(mLinkCustomerId)) {
                mSearchBoxParentView.setVisibility(View.GONE);
            }
        }
        // This block must stay after the ones above: it hides the add and filter icons those
        // blocks may have just shown.
        if (isFromWorkflowStatistical) {
            mFormStatisticsLinearlayout.setVisibility(View.VISIBLE);
            mAddRelationIv.setVisibility(View.GONE);
            iv_filter.setVisibility(View.GONE);
            if (mFilterFormData != null) {
                // The hint is only changed when filter data was passed. An empty field name hides
                // it.
                if (!TextUtils.isEmpty(mFilterFormData.getFieldName())) {
                    mRemaindTextView.setVisibility(View.VISIBLE);
                    mRemaindTextView.setText(getString(R.string.please_select) + mFilterFormData.getFieldName());
                } else {
                    mRemaindTextView.setVisibility(View.GONE);
                }
            }
        }
    }

	@Override
    protected void onToolbarDoubleClick() {
        this.mListView.smoothScrollToPosition(0);
    }

	private void onApiFinishedDealWith() {
		showProgressDialog(false);
		isDataLoading = false;
		if (mPullRefreshLayout != null)
			mPullRefreshLayout.setRefreshing(false);
		// Only the "more coming" placeholder is swapped for the no-data text. Any other footer
		// text is left as it is.
		if (mFootTextView != null && !TextUtils.isEmpty(mFootTextView.getText())) {
			if (mFootTextView.getText().toString().equals(getString(R.string.more_task_is_coming))) {
				updateFootView(getString(R.string.no_data));
			}
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With no edit right and permission -1, no menu is inflated. Returning true still shows
		// the (empty) menu.
		if (mCanEdit == false && mPermission == -1)
			return true;
		getMenuInflater().inflate(R.menu.common_actionbar_two, menu);
		MenuItem menuCheck = menu.findItem(R.id.menu_check);
		MenuItem menuRight = menu.findItem(R.id.menu_right);

		menuCheck.setVisible(false);
		menuRight.setTitle(R.string.finish).setIcon(ThemeUtils.getConfirmIcon());
		if (mCurrentModule == com.zalmevel.teams.model.Module.formdatareport) {
			// In the form data report, the finish button is hidden when currentPage is 0.
			if (currentPage == 0) {
				menuRight.setVisible(false);
			} else {
				menuRight.setVisible(true);
			}
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means holding Back runs this only once. Returning true consumes the
		// key, so the default finish is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mCurrentModule == com.zalmevel.teams.model.Module.formdatareport
					&& pageFlag == 1) {
				backClickFromFormDataReport();
			} else {
				doCancel();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Leaves the second level (pageFlag 1) for the first. It restores the first-level keyword into
	 * the search box and restarts paging at page 1.
	 */
	private void backClickFromFormDataReport() {
		this.pageFlag = 0;
		mSearchBox.setText(mKeyword);
		mKeyword2 = "";
		// A full first-level page (12 or more cached items) means more pages may exist. Fewer than
		// 12 means the end was reached.
		isHasMore = mTempRelevance != null
				&& mTempRelevance.size() >= PAGESIZE ? true : false;
		formdataId = "";
		currentPage = 1;
		setCustomTitle(getString(R.string.app_formdatareport_title));
		if (null != mAdapter) {
			mAdapter.setIsShowCheckBox(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mCurrentModule == com.zalmevel.teams.model.Module.formdatareport
					&& pageFlag == 1) {
				backClickFromFormDataReport();
			} else {
				onBackClick();
			}
			break;
		case R.id.menu_check:
			createMatter("");
			break;
		case R.id.menu_right:
			doOK();
			break;
		}
		// The base class still gets the item after the cases above have handled it.
		return super.onOptionsItemSelected(item);
	}

	private void onBackClick() {
		// Copying into a set ignores order and duplicates. Equal sets mean the selection is
		// unchanged, so the screen closes without asking. mSelectedIds must not be null here.
		HashSet<String> set=new HashSet<String>(mSelectedIds);
	    boolean isModified = set.equals(this.mModifiedIds);
        if (isModified) {
            doCancel();
        } else {
            // A confirm dialog appears only when editing existing relevances. Otherwise changed
            // selections are dropped silently through doCancel().
            if (mFromModifyRelevances) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.alertTitle).setMessage(getString(R.string.message_selected_data_changed))
                        .setPositiveButton(getString(R.string.save),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        doOK();
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            } else {
                doCancel();
            }
        }
    }

	private void createMatter(String matterCode) {
		Intent i = OpenIntentUtilty.createMatterIntent(this, mCurrentModule,
				matterCode);
		if (null != i) {
			i.putExtra("EXTRA_NEED_RETURN", true);
			i.putExtra("FROM_NEW_BUILT", true);
			// The created item comes back through the activity result with request code 273.
			startActivityForResult(i, 273);
			overridePendingTransition(R.anim.animation_bottom_in,
					R.anim.animation_bottom_out);
		}
	}

	/**
	 * 设置返回结果
	 */
	public static void setResultOK(Activity activity, Serializable t) {
		// Puts the result under "OBJECT" but does not finish the activity. The caller must do
		// that.
		Intent i = new Intent();
		i.putExtra("OBJECT", t);
		activity.setResult(RESULT_OK, i);
	}

	private void doOK() {
	    if(isFromWorkflowStatistical){
	        FilterFormData filterFormData = new FilterFormData();
	        // mModifiedIds must not be null. It is copied so the extra is a serializable
	        // ArrayList.
	        filterFormData.setIds(new ArrayList<String>(mModifiedIds));
            // If no button is checked, the term stays unset. If several were checked, the last
            // check in this order would win.
            if (mEquRadioButton.isChecked()) {
                filterFormData.setTerm("eq");
            }
            if (mNoEqRadioButton.isChecked()) {
                filterFormData.setTerm("neq");
            }
            if (mNullRadioButton.isChecked()) {
                filterFormData.setTerm("null");
            }
            if (mNotNullRadioButton.isChecked()) {
                filterFormData.setTerm("notnull");
            }
            if (mFilterFormData != null) {
                filterFormData.setFieldId(mFilterFormData.getFieldId());
                filterFormData.setComponentKey(mFilterFormData.getComponentKey());
                filterFormData.setFormId(mFilterFormData.getFormId());
                filterFormData.setFieldName(mFilterFormData.getFieldName());
            }
            ArrayList<Form_Option> formOptions = new ArrayList<>();
            String name = "";
            // Names are joined in HashSet iteration order, not selection order. For example,
            // "A,B," becomes "A,B" once the trailing comma is cut. Content stays unset when
            // nothing is selected, but form options are always set, possibly to an empty list.
            if (mModifiedRelevanceSet != null) {
                for (Relevance relevance : mModifiedRelevanceSet) {
                    name += relevance.getTargetName() + ",";
                    Form_Option option = new Form_Option();
                    option.setName(relevance.getTargetName());
                    option.setSelectionId(relevance.getTargetId());
                    formOptions.add(option);
                }
                filterFormData.setForm_options(formOptions);
                if (!TextUtils.isEmpty(name)) {
                    name = name.substring(0, name.length() - 1);
                    filterFormData.setContent(name);
                }
            }
            if (mFilterFormData != null) {
                filterFormData.setLayoutDetail(mFilterFormData.getLayoutDetail());
            }
            Intent in = new Intent();
            in.putExtra("EXTRA_ITEM_DATA_ENTITY",filterFormData);
            setResult(RESULT_OK,in);
            finish();
        }else {
            Intent i = new Intent();
            // Ids and relevances are copied into ArrayLists so they travel as serializable extras.
            // The module goes in a separate bundle.
            i.putExtra("SELECTED_IDS",
                    new ArrayList<String>(mModifiedIds));
            i.putExtra("SELECTED_RELEVANCES",
                    new ArrayList<Relevance>(mModifiedRelevanceSet));
            Bundle bundle = new Bundle();
            bundle.putSerializable("MODULE", mCurrentModule);
            i.putExtras(bundle);
            setResult(RESULT_OK, i);
            finish();
            // Called after finish() so the exit uses the slide animation.
            overridePendingTransition(R.anim.animation_left_in,
                    R.anim.animation_right_out);
        }
	}
	

	private void doCancel()

	{
		// A cancelled result carries no data.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	private void getStatisticsFormData(String keyword) {
		// Nothing is requested without filter data. Paging uses currentPage and PAGESIZE.
		if (mFilterFormData != null) {
			mSearchHistoryManage
					.getStatisticsFormDataReport(
							mBaseSearchManagerCallback.getCallbackId(),
							currentPage, PAGESIZE, keyword,
							com.zalmevel.teams.model.Module.workflow,
                            mFilterFormData.getFieldId(),
							com.zalmevel.teams.model.Module.formdatareport);
        }
	}

}

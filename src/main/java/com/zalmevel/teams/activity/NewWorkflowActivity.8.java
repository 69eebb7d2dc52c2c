package com.zalmevel.teams.activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for one workflow, also used to create a new workflow when isNewTaskMode is set; it
 * handles its own bottom menu, click and form-data callbacks.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener,
		IAPiPermissionListener,IFormViewsDataResultListener {

	private String mWorkflowId;
	private String mRelateObjectId;
	private String mSelectStepId = "";
	private Module mRelateObjectModule;
	private WorkflowManage flowManage;

	private BottomMenu bottomMenu;
	private View detailView;
	private FragmentManager mFragmentManager;

	private CommentFragment commentStreamFragment;

	private TextView titleView;
	private ImageView titleEditableImageView;
	private LinearLayout filedLayout;

	private CommonFieldView attachmentFieldView;
	private CommonFieldView myTagFieldView;
	private CommonFieldView publicTagFieldView;
	private CommonFieldView sharedFieldView;
	private LinearLayout otherInfoLayout;
	private ImageView hideOtherInfoImageView;
	private LinearLayout hideOtherInfoLayout;
	private TextView hideOtherInfoTextView;
	private RelevantCardView mRelevantCardView;

	/** 发起人的LayoutView **/
	private LinearLayout mApplyForLinearlayout;
	/** 发起人的RelativeLayet **/
	private RelativeLayout mApplyForRelativelayout;
	/** 流程状态 **/
	private TextView mWorkFlowStateTextVeiw;
	/** 流程步骤 **/
	private TextView mWorkFlowIntervalNumberTextView;

	/** 判断是否为新任务模式 **/
	private boolean isNewTaskMode;

	private FlowRequest mFlowRequest;

	private LinearLayout subFormLayout;
	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();
	private Fragment fragment;

	/**
	 * Passes detailView as it stands when called, so this must run after setupViews or the
	 * fragment receives null; bindEvents also only hooks the refresh callback if this ran first.
	 */
	private void addFeedbackFragment() {
		commentStreamFragment=CommentFragment.newInstance(mWorkflowId,
				Module.workflow,detailView);
		fragment=commentStreamFragment;
		mFragmentManager.beginTransaction()
				.replace(R.id.content_fragment,fragment )
				.commit();
	}

	/**
	 * Builds detailView by hand with no parent; the bottom menu is instead looked up in the
	 * activity's own layout, so the content view must already be set.
	 */
	private void setupViews() {
		detailView = LayoutInflater.from(this).inflate(
				R.layout.view_new_flow_detail, null);
		// 发起人子view
		mApplyForLinearlayout = (LinearLayout) detailView
				.findViewById(R.id.workflow_apply_for_linearlayout);
		// 发起人子view中的子view
		mApplyForRelativelayout = (RelativeLayout) detailView
				.findViewById(R.id.workflow_apply_for_relativelayout);
		mApplyForRelativelayout.setOnClickListener(this);

		// 设置流程状态
		mWorkFlowStateTextVeiw = (TextView) detailView
				.findViewById(R.id.new_work_flow_state_textview);
		mWorkFlowStateTextVeiw.setVisibility(View.GONE);

		// 设置流程步骤
		mWorkFlowIntervalNumberTextView = (TextView) detailView
				.findViewById(R.id.new_work_flow_interval_number);

		filedLayout = (LinearLayout) detailView.findViewById(R.id.ll_baseinfo);
		titleView = (TextView) detailView.findViewById(R.id.tv_title);
		titleEditableImageView = (ImageView) detailView
				.findViewById(R.id.iv_title_edit);
		subFormLayout = (LinearLayout) detailView.findViewById(R.id.ll_subform);
		otherInfoLayout = (LinearLayout) detailView
				.findViewById(R.id.ll_other_info);
		hideOtherInfoImageView = (ImageView) detailView
				.findViewById(R.id.iv_show_hide_other_info);
		// Tints the show/hide arrow with the content text colour.
		hideOtherInfoImageView.setColorFilter(
				ContextCompat.getColor(mContext, R.color.common_text_content),
				PorterDuff.Mode.SRC_IN);
		hideOtherInfoLayout = (LinearLayout) detailView
				.findViewById(R.id.ll_show_hide_other_info);
		hideOtherInfoTextView = (TextView) detailView
				.findViewById(R.id.tv_show_hide_other_info);

		// Must follow the otherInfoLayout lookup above: initOtherLayout returns early on a null
		// container, leaving attachmentFieldView null for the visibility calls below.
		initOtherLayout();

		bottomMenu = (BottomMenu) findViewById(R.id.bm_menus);
		bottomMenu.setOperatorTitle(getString(R.string.workflow_operate));

		/***
		 * 新建流程时隐藏底部菜单和附件
		 */
		if (isNewTaskMode == false) {
			// Attachments and the bottom menu are shown only for an existing workflow;
			// new-workflow mode hides both.
			attachmentFieldView.setVisibility(View.VISIBLE);
			bottomMenu.setVisibility(View.VISIBLE);
			initBottomMenu();
			setCustomTitle(getResources().getString(R.string.workflow));
		} else {
			bottomMenu.setVisibility(View.GONE);
			attachmentFieldView.setVisibility(View.GONE);
			setCustomTitle(getResources().getString(R.string.new_workflow));
		}
		hideOtherInfoTextView
				.setText(getString(R.string.workflow_check_Auxiliary_information));
		// Auxiliary info starts collapsed; the arrow turns from 180 to 360 degrees over 100 ms to
		// match.
		otherInfoLayout.setVisibility(View.GONE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(hideOtherInfoImageView, "rotation", new float[]{180,360});
		animator.setDuration(100);
		animator.start();
	}

	/**
	 * Adds the tag, public tag, sharer and attachment rows in that order, which is their on-screen
	 * order.
	 */
	private void initOtherLayout() {
		if (otherInfoLayout == null) {
			return;
		}
		myTagFieldView = (CommonFieldView) getLayoutInflater().inflate(
				R.layout.common_field_view, null);
		myTagFieldView.setId(R.id.fv_my_tag);
		myTagFieldView.setLabel(getString(R.string.tag));
		myTagFieldView.setLineMarginLeft(Utility.dip2px(this, 10));
		otherInfoLayout.addView(myTagFieldView);
		publicTagFieldView = (CommonFieldView) getLayoutInflater().inflate(
				R.layout.common_field_view, null);
		publicTagFieldView.setId(R.id.fv_publictag);
		publicTagFieldView.setLabel(getString(R.string.publictag));
		publicTagFieldView.setLineMarginLeft(Utility.dip2px(this, 10));
		otherInfoLayout.addView(publicTagFieldView);
		sharedFieldView = (CommonFieldView) getLayoutInflater().inflate(
				R.layout.common_field_view, null);
		sharedFieldView.setId(R.id.fv_shared);
		sharedFieldView.setLineMarginLeft(Utility.dip2px(this, 10));
		sharedFieldView.setLabel(getString(R.string.share_people));
		otherInfoLayout.addView(sharedFieldView);
		attachmentFieldView = (CommonFieldView) getLayoutInflater().inflate(
				R.layout.common_field_view, null);
		attachmentFieldView.setId(R.id.fv_attachment);
		attachmentFieldView.setLineMarginLeft(Utility.dip2px(this, 10));
		attachmentFieldView.setLabel(getString(R.string.attachments));
		otherInfoLayout.addView(attachmentFieldView);
		mRelevantCardView = (RelevantCardView) detailView
				.findViewById(R.id.relev_card_view);
		mRelevantCardView.setObjectModule(Module.workflow);
		mRelevantCardView.setShowType("onlyData");

		// Both tag rows are hidden when the tag module is disabled; the sharer and attachment rows
		// stay.
		if (Utility.getDisabledModuleList().contains(Module.tag)) {
			myTagFieldView.setVisibility(View.GONE);
			publicTagFieldView.setVisibility(View.GONE);
		}
	}

	private void bindEvents() {
		setApiPermissionListener(this);
		bottomMenu.setItemClickListener(this);
		// Title clicks reach onClick only when caneidt() returns true; the edit icon is hidden in
		// that case and shown otherwise.
		if (caneidt()) {
			titleView.setOnClickListener(this);
			titleEditableImageView.setVisibility(View.GONE);
		} else {
			titleEditableImageView.setVisibility(View.VISIBLE);
		}
		myTagFieldView.setOnClickListener(this);
		publicTagFieldView.setOnClickListener(this);
		sharedFieldView.setOnClickListener(this);
		attachmentFieldView.setOnClickListener(this);
		hideOtherInfoLayout.setOnClickListener(this);

		/** 反馈刷新接口 **/
		if (commentStreamFragment != null) {
			// A refresh inside the comment stream reloads the whole workflow.
			commentStreamFragment.setOnRefreshCallback(new CommentFragment.IRefreshCallback() {

				@Override
				public void onRefresh() {
					refreshWorkflowInfo();
				}

			});
		}

		bottomMenu
				.setShareItemClickListerner(new BottomMenu.onShareToActionItemClickListener() {
					@Override
					public void onEteamsShareClick(View rView, int aPosition) {
						// Sharer IDs are de-duplicated; a null list gives an empty selection.
						ArrayList<String> mUserProjectToList = new ArrayList<String>();
						if (mFlowRequest.getShareUserIDs() != null) {
							for (String mId : mFlowRequest.getShareUserIDs()) {
								if (!mUserProjectToList.contains(mId))
									mUserProjectToList.add(mId);
							}
						}
						// The same list is passed twice and the result comes back with request
						// code 9.
						SelectUserActivity.launchWechatForwardActivity(
								NewWorkflowActivity.this,
								getString(R.string.title_activity_select_user_contact),
								mUserProjectToList, mUserProjectToList, null,
								9);
					}

					@Override
					public void onWechatShareClick(View rView, int aPosition) {
						AlertUtility
								.shareToWeixin(
										NewWorkflowActivity.this.mContext,
										false,
										mFlowRequest.getName(),
										SharedPreferencesUtil
												.getUserNameStr(NewWorkflowActivity.this.mContext)
												+ NewWorkflowActivity.this
														.getString(R.string.had_send_one_workflow_to_you));

					}

					@Override
					public void onQQShareClick(View rView, int aPosition) {
						AlertUtility
								.shareToQQ(
										NewWorkflowActivity.this.mContext,
										mFlowRequest.getName(),
										SharedPreferencesUtil
												.getUserNameStr(NewWorkflowActivity.this.mContext)
												+ NewWorkflowActivity.this
														.getString(R.string.had_send_one_workflow_to_you));
					}

					@Override
					public void onSmsShareClick(View rView, int aPosition) {
						AlertUtility
								.shareToSMS(
										NewWorkflowActivity.this.mContext,
										mFlowRequest.getName(),
										SharedPreferencesUtil
												.getUserNameStr(NewWorkflowActivity.this.mContext)
												+ NewWorkflowActivity.this
														.getString(R.string.had_send_one_workflow_to_you));
					}
				});
		mRelevantCardView
				.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {

					@Override
					public void onEmptyRelevantClick(Module module) {
						// Nothing opens when checkPayInfo() returns false; on true the selection
						// result returns with request code 10088.
						if (ETeamsApplication.getInstance().checkPayInfo()) {
							CommonSelectActivity.startCommonSelectActivity(
									NewWorkflowActivity.this,
									10088,
									Module.workflow, module, mFlowRequest
											.getId(), null, false, true, false);
						}

					}

					@Override
					public void onRelevantClick(Module module,
							List<Relevance> relevances) {
						// Changes to relevances come back with request code 20.
						ModifyRelevanceActivity.startModifyRelevanceActivity(
								NewWorkflowActivity.this,
								mFlowRequest.getPermission(),
								mFlowRequest.getId(), relevances,
								Module.workflow, module,
								20);
					}

					@Override
					public void onEmptyMainLineClick() {
						if (ETeamsApplication.getInstance().checkPayInfo()) {
							CommonSelectActivity
									.startCommonSelectActivity(
											NewWorkflowActivity.this,
											10088,
											Module.workflow,
											Module.mainline,
											mFlowRequest
													.getId(), null,
											false, true, false);
						}

					}

					@Override
					public void onMainLineClick() {
						Intent relateProject = new Intent(
								NewWorkflowActivity.this,
								CommonRelateProjectActivity.class);
						relateProject.putExtra("EXTRA_TARGET_ID",
								mFlowRequest.getId());
						// The cast fits because setupMainlinesView takes the same getMainlines()
						// value as an ArrayList, which putExtra can store as Serializable.
						relateProject.putExtra(
								"EXTRA_CUSTOMERDETAILINFO_NEW",
								(ArrayList<Mainline>) mFlowRequest
										.getMainlines());
						relateProject.putExtra("EXTRA_PERMISSION",
								mFlowRequest.getPermission());
						relateProject.putExtra(
								"EXTRA_MODULE",
								Module.workflow);
						// Mainline edits return with request code 15.
						NewWorkflowActivity.this.startActivityForResult(
								relateProject,
								15);
						NewWorkflowActivity.this.overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
					}
				});

	}

	/** 刷新流程信息 **/
	private void refreshWorkflowInfo() {
		// A null workflow ID makes this do nothing, so no dialog is left open.
		if (mWorkflowId != null) {
			showProgressDialog(true);
			getServerData();
		}
	}

	/** 获取流程信息 **/
	private void getServerData() {
		// The result arrives asynchronously through flowManageCallback, matched by its callback
		// ID.
		flowManage.getWorkflow(mWorkflowId, false,
				flowManageCallback.getCallbackId(), mRelateObjectId,
				mRelateObjectModule, mSelectStepId);

	}

	/** 更新附件信息 **/
	void setupAttachmentView(ArrayList<Attachment> attachments) {

		// Null and empty lists both show the placeholder; the more icon then appears only when the
		// row is editable.
		if (attachments == null || attachments.size() < 1) {
			attachmentFieldView.setContent(getString(R.string.empty_unadded));
			if (!attachmentFieldView.isCanEdit()) {
				attachmentFieldView
						.setMoreIconVisibility(View.INVISIBLE);
			} else {
				attachmentFieldView.setMoreIconVisibility(View.VISIBLE);
			}
		} else {
			attachmentFieldView.setMoreIconVisibility(View.VISIBLE);
			// Non-empty shows the count, so three attachments display "3", with the icon always
			// visible.
			attachmentFieldView.setContent(String
					.valueOf(attachments.size()));
		}

	}

	private void setupRelevanceView(ArrayList<Relevance> relevances) {
		mRelevantCardView.setRelevances(relevances);
	}

	/** 设置标签信息 **/
	void setupTagsView(ArrayList<Tag> tags) {
		// Splits tags by privacy: two private tags and one public tag display "2" on the tag row
		// and "1" on the public tag row. A null list leaves both rows on the placeholder.
		List<String> myTags = new ArrayList<String>();
		List<String> tags_ = new ArrayList<String>();
		if (tags != null) {
			for (Tag tag : tags) {
				if (tag.isPrivacy()) {
					myTags.add(tag.getName());
				} else {
					tags_.add(tag.getName());
				}
			}
		}
		if (myTags.size() > 0) {
			myTagFieldView.setContent(String.valueOf(myTags.size()));
			myTagFieldView
					.setMoreIconVisibility(View.VISIBLE);
		} else {
			myTagFieldView.setContent(getString(R.string.empty_undefined));
			if (!myTagFieldView.isCanEdit()) {
				myTagFieldView
						.setMoreIconVisibility(View.INVISIBLE);
			} else {
				myTagFieldView
						.setMoreIconVisibility(View.VISIBLE);
			}
		}
		if (tags_.size() > 0) {
			publicTagFieldView
					.setContent(String.valueOf(tags_.size()));
			publicTagFieldView
					.setMoreIconVisibility(View.VISIBLE);
		} else {
			publicTagFieldView
					.setContent(getString(R.string.empty_undefined));
			if (!publicTagFieldView.isCanEdit()) {
				publicTagFieldView
						.setMoreIconVisibility(View.INVISIBLE);
			} else {
				publicTagFieldView
						.setMoreIconVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Only entries of type sharer count; other share types are dropped before display.
	 */
	void setupShareView(List<ShareEntry> shareEntries) {
		List<ShareEntry> shareEntriesTemp = new ArrayList<ShareEntry>();
		if (shareEntries != null) {
			for (ShareEntry entry : shareEntries) {
				if (entry.getShareType() == ShareEntry.ShareType.sharer) {
					shareEntriesTemp.add(entry);
				}
			}
		}
		if (!shareEntriesTemp.isEmpty()) {
			// Clears earlier views so a refresh does not stack duplicate sharer views.
			sharedFieldView.getContentLayout().removeAllViews();
			View friendsForwarderView = Utility.setupShareEntriesViews(
					shareEntriesTemp, ShareEntry.ShareType.sharer, 2, this);
			sharedFieldView.getContentLayout().addView(
					friendsForwarderView);
			sharedFieldView.setContent(String.valueOf(shareEntriesTemp
					.size()));
			sharedFieldView
					.setMoreIconVisibility(View.VISIBLE);
		} else {
			sharedFieldView.getContentLayout().removeAllViews();
			if (!sharedFieldView.isCanEdit()) {
				sharedFieldView
						.setMoreIconVisibility(View.INVISIBLE);
			} else {
				sharedFieldView
						.setMoreIconVisibility(View.VISIBLE);
			}
			sharedFieldView
					.setContent(getString(R.string.empty_undefined));
		}
	}

	void setupMainlinesView(ArrayList<Mainline> mainlines) {
		mRelevantCardView.setMainLines(mainlines);
	}

	/**
	 * Permissions are set before the setup calls because those choose the more-icon visibility
	 * from isCanEdit().
	 */
	private void setOtherinfo() {
		myTagFieldView.setPermission(true, true);
		publicTagFieldView.setPermission(mFlowRequest.canShare(), true);
		sharedFieldView.setPermission(mFlowRequest.canRead(), true);
		attachmentFieldView.setPermission(mFlowRequest.canShare(), true);
		setupAttachmentView(mFlowRequest.getAttachments());
		setupMainlinesView(mFlowRequest.getMainlines());
		setupTagsView(mFlowRequest.getTags());
		mRelevantCardView.setMainLines(mFlowRequest.getMainlines());
	}

}

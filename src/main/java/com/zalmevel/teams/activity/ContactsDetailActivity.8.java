package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 
 * 联系人详情
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements
		View.OnClickListener, BottomMenu.OnActionItemClickListener,
		CustomView.CustomViewListenter {

	private LinearLayout mHideLayout;
	private ImageView iv_otherinfo;
	private TextView tv_show_more;
	/**
	 * Starts false, which matches the extra info block starting out hidden.
	 */
	private boolean otherInfoShow;
	private BottomMenu mBottomMenu;

	private EmployeeManage mEmployeeManage;
	private CustomerManage mCustomerManage;
	private String mContactId;
	private Contact mContact;
	private CommonFieldView mFieldView_Share, mFieldView_Join, mFieldView_PublicTag,
			mFieldView_PersonalTag, mFieldView_Attachment;
	private CustomView customView;
	private CommentFragment feedbackFragment;
	private String willDeleteID;//将要被删除的联系人id

	private void setupShareView(ArrayList<ShareEntry> datas) {
		ArrayList<ShareEntry> shareDatas = new ArrayList<ShareEntry>();
		if (datas != null && !datas.isEmpty()) {
			for (ShareEntry entry : datas) {
				if (entry.getShareType() == ShareEntry.ShareType.sharer) {
					shareDatas.add(entry);
				}
			}
		}
		// With no sharer entries, old views and the count are cleared instead of being left in
		// place.
		if (!shareDatas.isEmpty()) {
			// Entries are keyed by sid, so duplicates collapse to the last entry with that sid.
			// The list order then follows the map's iteration order, not the input order.
			HashMap<String, ShareEntry> maps = new HashMap<String, ShareEntry>();
			for (ShareEntry entry : shareDatas) {
				maps.put(entry.getSid(), entry);
			}
			Collection<ShareEntry> values = maps.values();
			shareDatas.clear();
			shareDatas.addAll(values);
			mFieldView_Share.getContentLayout().removeAllViews();
			mFieldView_Share.addContentView(Utility.setupShareEntriesViews(
					shareDatas, ShareEntry.ShareType.sharer, 2, this));
			mFieldView_Share.setContent(shareDatas.size() + "");
		} else {
			mFieldView_Share.getContentLayout().removeAllViews();
			mFieldView_Share.setContent("");
		}
	}

	private void setupJoinView(ArrayList<String> datas) {
		if (datas != null && datas.size() > 0) {
			ArrayList<EmployeeInfo> infos = mEmployeeManage
					.loadUserByIds(datas);
			// When loadUserByIds returns null, the rows and count already shown are left as they
			// were.
			if (infos != null) {
				mFieldView_Join.getContentLayout().removeAllViews();
				mFieldView_Join.addContentView(Utility.setupPersonViews(infos,
						2, this));
				mFieldView_Join.setContent("" + infos.size());
			}
		} else {
			mFieldView_Join.getContentLayout().removeAllViews();
			mFieldView_Join.setContent("");
		}
	}

	private void setTagText(ArrayList<Tag> tags){
		ArrayList<String> PersonalTag = new ArrayList<>();
		ArrayList<String> PublicTag = new ArrayList<>();
		// A null list leaves both tag counts unchanged. An empty list clears both.
		if (tags != null) {
			for (Tag tag : tags) {
				if (tag.isPrivacy()) {
					PersonalTag.add(tag.getName());
				} else {
					PublicTag.add(tag.getName());
				}
			}

			if (PersonalTag.size() > 0) {
				mFieldView_PersonalTag.setContent(PersonalTag.size() + "");
			} else {
				mFieldView_PersonalTag.setContent("");
			}

			if (PublicTag.size() > 0) {
				mFieldView_PublicTag.setContent(PublicTag.size() + "");
			} else {
				mFieldView_PublicTag.setContent("");
			}
		}
	}

	private void setupAttachmentsView(
			ArrayList<Attachment> attachments) {
		if (attachments != null && attachments.size() > 0) {
			mFieldView_Attachment
					.setContent(String.valueOf(mContact
							.getAttachments().size()));
			mFieldView_Attachment.setVisibility(View.VISIBLE);
		} else {
			mFieldView_Attachment.setContent("");
		}
	}

	/**
	 * Wraps one employee in a list so the shared list-based view builder can be reused.
	 */
	private View setupPersonView(EmployeeInfo employeeInfo) {
		ArrayList<EmployeeInfo> infos = new ArrayList<EmployeeInfo>();
		infos.add(employeeInfo);
		return Utility.setupPersonViews(infos, 1, this);
	}

	/**
	 *  选择是否要导入系统联系人
	 */
	private void saveToSysContacts() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.import_address_list)
				.setMessage(R.string.yes_or_no_take_the_contact_to_address_list)
				.setPositiveButton(getResourcesString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Utility.SysContactInsert(ContactsDetailActivity.this, mContact);
								showMessage(R.string.saved_address_list);
							}
						})
				.setNegativeButton(getResourcesString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * 删除联系人
	 */
	private void deleteContactInfo(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(getString(R.string.message_delete_contact))
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(true);

						AsyncTask.execute(new Runnable() {
							@Override
							public void run() {
								try {
									// The id is kept so the delete broadcast can carry it after
									// mContact is gone. deleteContact runs on a worker thread.
									willDeleteID = mContact.getId();
									mCustomerManage.deleteContact(mContact.getId());
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									Thread.currentThread().interrupt();
								}

							}
						});
						// This runs on the UI thread right after the task is queued. It does not
						// wait for deleteContact to finish.
						mCustomerManage.destroyContact(mContact);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * The rights form a chain: edit-all implies edit-modify, edit-modify implies edit, and edit
	 * implies read. With no contact loaded, every check returns false.
	 */
	private boolean canRead() {
		if (canEdit()) {
			return true;
		}
		if (mContact != null) {
			return mContact.canRead();
		}
		return false;
	}

	public boolean canEdit() {
		if (canEditModify()) {
			return true;
		}
		if (mContact != null) {
			return mContact.canEdit();
		}
		return false;
	}

	private boolean canEditModify() {
		if (canEditAll()) {
			return true;
		}
		if (mContact != null) {
			return mContact.canReadEditModify();
		}
		return false;
	}

	private boolean canEditAll() {
		if (mContact != null) {
			return mContact.canEditAll();
		}
		return false;
	}

	//发送联系人 删除/更新广播
	private void sendContactsUpdateBroadcast(String action) {
		Intent intent = new Intent(action);
		// A delete broadcast goes out only when willDeleteID was set by a delete. Every other
		// action always broadcasts, with "" as the id when mContact is null.
		if ("ACTION_CONTACT_CUSTOMER_DELETE".equals(action)) {
			if(!TextUtils.isEmpty(willDeleteID)) {
				intent.putExtra("EXTRA_CONTACT_DELETED_ID", willDeleteID);
				intent.putExtra("EXTRA_CONTACT_OBJECT", mContact);
				sendBroadcast(intent);
			}
		}else {
			intent.putExtra("EXTRA_CONTACT_ID", mContact != null ? mContact.getId() : "");
			intent.putExtra("EXTRA_CONTACT_OBJECT", mContact);
			sendBroadcast(intent);
		}

	}

	@Override
	public void onItemClick(BottomMenu bottomMenu, View view, int menuItemId) {
		Intent intent = null;
		switch (menuItemId) {
		case R.id.nav_menu_savecontact:
			// Both contact permissions are asked for together. The single Boolean is true only
			// when all of them are granted.
			mRxPermissions
					.request("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS")
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean granted) {
							if (granted) {
								saveToSysContacts();
							} else {
								showMessage(R.string.permission_contacts);
							}
						}
					});

			break;

		case R.id.nav_menu_delete:
			deleteContactInfo();
			break;

		case R.id.nav_bottom_process_history:
			intent = new Intent();
			intent.setClass(this, CommentStreamListActivity.class);
			intent.putExtra("EXTRA_ITEM_MODULE", Module.contact.name());
			if (mContact != null) {
				intent.putExtra("EXTRA_ITEM_TARGET_ID",
						mContact.getId());
			}
			intent.putExtra("EXTRA_TARGET_TITLE",
					getResources().getString(R.string.log));
			intent.putExtra("EXTRA_TYPE_CURRENT", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;

		case R.id.nav_menu_message_not_disturb:
			OpenIntentUtilty.setMessageNotDisturb(this, mContactId, Module.contact);
				break;

		case R.id.nav_menu_comment:
			if (feedbackFragment != null) {
				feedbackFragment.goAddCommentActivity(mContactId);
			}

			break;

		case R.id.nav_menu_watch:
			if (WatchingManage.getInstance(mContext).isFollowedByUser(
					SharedPreferencesUtil.getLoginUserId(mContext), mContactId, Module.contact)) {
				WatchingManage.getInstance(mContext).deleteWatch(
						SharedPreferencesUtil.getLoginUserId(mContext),
						mContactId, Module.contact);
				
				WatchingManage.getInstance(mContext).deleteFollow(mContactId, Module.contact);
				
				showMessage(getString(R.string.message_cancel_follow));
			} else {
				WatchingManage.getInstance(mContext).insertWatch(
						SharedPreferencesUtil.getLoginUserId(mContext),
						mContactId, Module.contact);
				
				WatchingManage.getInstance(mContext).putFollow(mContactId, Module.contact);
				
				showMessage(getString(R.string.message_add_follow));
			}
			// The menu label and icon are set by querying the watch store again after the change,
			// not from the branch taken above.
			if (WatchingManage.getInstance(mContext).isFollowedByUser(
					SharedPreferencesUtil.getLoginUserId(mContext), mContactId, Module.contact)) {
				mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow_cancel);
				mBottomMenu.setMenuIcon(R.id.nav_menu_watch, R.drawable.nav_follow_no_selector,
						R.drawable.nav_follow_no_large_selector);
			} else {
				mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow);
				mBottomMenu.setMenuIcon(R.id.nav_menu_watch, R.drawable.nav_follow_selector,
						R.drawable.nav_follow_large_selector);
			}
			break;
		case R.id.nav_menu_entity_group_chat:
			// The subscription is held in compositeSubscription. An empty group id is shown as a
			// load failure and no conversation is opened.
			compositeSubscription.add(SocketMessageManage.getInstance(mContext)
					.launchEntityGroupChat(mContact.getId(),
							Module.contact, mContact.getName(),
							mContact.getShareEntrys())
					.subscribe(new Subscriber<String>() {

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
						}

						@Override
						public void onNext(String groupId) {
							if (TextUtils.isEmpty(groupId)) {
								showMessage(R.string.load_faild);
							} else {
								WeaverIM.startConversation(mContext,
										ChatTarget.getGroupMsgTarget(groupId));
								Utility.animateActivityInOut(mContext);
							}
						}
					}));
			break;
		default:
			break;
		}
	}

	//客户附加信息显示隐藏
	private void toggleOtherInfoViewVisible() {
		// The flag is flipped first, so each branch below sets up the state being entered rather
		// than the one being left.
		otherInfoShow = !otherInfoShow;
		final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mHideLayout
				.getLayoutParams();
		// The margins are read once here. The update listener rewrites only the top margin and
		// reapplies the other three unchanged.
		final int left = marginLayoutParams.leftMargin;
		final int top = marginLayoutParams.topMargin;
		final int right = marginLayoutParams.rightMargin;
		final int bottom = marginLayoutParams.bottomMargin;
		ValueAnimator va = null;
		ObjectAnimator oa = null;
		AnimatorSet animatorSet = new AnimatorSet();
		if (!otherInfoShow) {

			// The arrow turns 180 to 360 degrees on hide and back from 360 to 180 on show.
			oa = ObjectAnimator.ofFloat(iv_otherinfo, "rotation", 180f, 360f);
			tv_show_more.setText(R.string.task_more_info_open);
			// Hiding slides the block up by its own height before removing it. For a 200 px tall
			// block the top margin runs from 0 to -200, and GONE is set only in onAnimationEnd so
			// the block stays visible while it slides.
			va = ValueAnimator.ofFloat(0, -mHideLayout.getHeight());

			va.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mHideLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		} else {
			// VISIBLE is set before animating so the block has a height again. The top margin then
			// runs from its current value to 0, for example from -200 after an earlier hide.
			mHideLayout.setVisibility(View.VISIBLE);
			va = ValueAnimator.ofFloat(top, 0);
			oa = ObjectAnimator.ofFloat(iv_otherinfo, "rotation", 360f, 180f);
			tv_show_more.setText(R.string.task_more_info_close);
		}
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float topMargin = (Float) animation.getAnimatedValue();
				marginLayoutParams.setMargins(left, topMargin.intValue(),
						right, bottom);
				mHideLayout.setLayoutParams(marginLayoutParams);
			}
		});
		animatorSet.playTogether(va, oa);
		// The slide and the arrow rotation run together over 300 ms.
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	private void showCompanySelectWindow(){
		String[] sms_info = getResources().getStringArray(R.array.contact_company);
		final String title = getResources().getString(R.string.contact_company_dialog_title);
		 AlertDialog dialog = new AlertDialog.Builder(mContext)
		            .setTitle(title)  
		            .setItems(sms_info, companySelect)
		            .create();
	        dialog.show();
	        // Tapping outside the list closes it without a choice. companySelect handles a picked
	        // item.
	        dialog.setCanceledOnTouchOutside(true);
	}
	
	private void showPopwindow(){
		String[] sms_info = getResources().getStringArray(R.array.card_info_image);
		final String title = getString(R.string.change_head_image);
		 AlertDialog dialog = new AlertDialog.Builder(mContext)
		            .setTitle(title)  
		            .setItems(sms_info,onselect)
		            .create();
	        dialog.show();
	        dialog.setCanceledOnTouchOutside(true);
	}
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		if (Build.VERSION.SDK_INT >= 24) {
			if (uri != null && uri.getPath() != null) {
				intent.setDataAndType(
						FileProvider.getUriForFile(this, mContext.getString(R.string.file_provider), new File(uri.getPath())),
						"image/*");
			}
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		// This lets the crop app read the content URI it is given.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		Utility.getDisplayInfo(this).getWidthPixel();
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// The crop app returns the cropped bitmap in the result extras. The result comes back
		// under request code 15.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 15);
	}
	private void saveImage(String path, ByteArrayOutputStream bos) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(bos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nothing is saved when datas is null or empty. mContact must be non-null here, because
	 * getFormDataId is read before the customView check. If customView is null the method returns
	 * before any save.
	 */
	private void saveFormDataDetail(ArrayList<FormDataDetail> datas, ArrayList<FormDataDetail> allDatas) {
		if(datas != null && datas.size()>0){
			FormData formData = FormData.newInstance();

			if (!TextUtils.isEmpty(mContact.getFormDataId())) {
				formData.setId(mContact.getFormDataId());
			}
			if (customView == null) {
				return;
			}
			formData.setForm(customView.getmFlowform().getFrom());
			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(customView.getmFlowform().getFormlayoutId());
			formData.setFormLayout(formLayout);
			formData.setDataDetails(new ArrayList<FormDataDetail>(datas));
			// An existing form record is updated with only the passed details. Otherwise a new
			// record is created, and allDatas replaces the details set just above.
			if (!TextUtils.isEmpty(mContact.getFormDataId())) {
				FormManage.getInstance(this).saveFormField(
						formManageCallback.getCallbackId(), formData, Module.contact,
						null);
			}else{
				formData.setDataDetails(allDatas);
				FormManage.getInstance(this).CustomFormDataCreate(formManageCallback.getCallbackId(),
						formData, Module.contact, null);
			}
		}
	}
	
	/**
	 * Wraps one detail in a list for saveFormDataDetail. A null detail saves nothing.
	 */
	private void saveFormata(FormDataDetail FormDataDetail,ArrayList<FormDataDetail> allDatas) {
		if(FormDataDetail != null){
			ArrayList<FormDataDetail> datas = new ArrayList<FormDataDetail>();
			datas.add(FormDataDetail);
			saveFormDataDetail(datas, allDatas);
		}	
	}

}

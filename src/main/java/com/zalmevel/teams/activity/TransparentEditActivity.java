/*
 * Hosts one text editor with optional extras such as location, photos, files, voice clips,
 * @-mentions, relevance links, a signature and up to two embedded custom forms, and returns what
 * the user entered to the caller through setResult. onCreate reads every behaviour flag from
 * intent extras first, then initialize builds the views and the tool bar, and bindEvents wires the
 * text, editor-action and focus listeners. Saving runs through onOptionsItemSelected, then
 * validation, then saveAllData or saveData, which either finish at once with a result intent or
 * start server requests whose callbacks (the two form callbacks, blogCallBack and
 * blogFileCallBack) finish the activity later. While the soft keyboard is open, save and back set
 * isClose/isCancel instead, and the keyboard listener completes the action once the keyboard is
 * gone. The manager listeners registered during creation are removed again in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.lordedor.view.CloudEditText;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.KeyboardChangeListener;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.AddRelevanceLayout;
import com.zalmevel.teams.custom.CommonEditRelevanceListView;
import com.zalmevel.teams.custom.CommonEditToolView;
import com.zalmevel.teams.custom.EmojiConversionUtil;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.location.GeoSearchMapper;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.location.LocationSearchClient;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.CacheContentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.impl.IBlogManageCallback;
import com.zalmevel.teams.logic.impl.IFileManageCallback;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.BlogDraftParam;
import com.zalmevel.teams.model.BlogType;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.CacheContentEntity.CacheType;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CustomerCrmRelFormVo;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.PublicRelateDealVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.teamshare.Module.TeamSharePropery;
import com.zalmevel.teams.teamshare.TeamShareTypeActivity;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.EmojiParse;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A single onClick switch handles the contact type, contact person, share type, location row,
 * location delete, customer/target picker and signature views wired in initialize and bindEvents.
 */
public class TransparentEditActivity extends SwipeBaseActivity implements
		View.OnClickListener {

	/**
	 * The key text stored here is spelled differently from the constant name, so code reading this
	 * extra must use the constant rather than retyping the name.
	 */
	public static final String EXTRA_CACHE_TARGET_ID = "EXTRA_CHCHE_TARGET_ID";
	public static final String EXTRA_BLOG_DATE_PAGE_OBJECT = "EXTRA_BLOG_DATE_PAGE_OBJECT";
	public static final String EXTRA_CACHE_TIME = "EXTRA_CACHE_TIME";
	public static final String EXTRA_CACHE_ENTITY_OBJECT = "EXTRA_CACHE_ENTITY_OBJECT";
	public static final String EXTRA_IS_REPORT_EDIT = "EXTRA_IS_REPORT_EDIT";
	public static final String EXTRA_NEED_AT_DEPARTMENT = "EXTRA_NEED_AT_DEPARTMENT";
	public static final String EXTRA_NEED_RELEVANCE = "EXTRA_NEED_RELEVANCE";
	/**
	 * Like the cache target key, the stored text is spelled differently from the constant name;
	 * use the constant on both sides.
	 */
	public static final String EXTRA_CACHE_TYPE = "EXTRA_CHCHE_TYPE";
	public static final String EXTRA_IS_BLOG_EDIT = "EXTRA_IS_BLOG_EDIT";
	public static final String EXTRA_IS_CACHE_CANCEL = "EXTRA_IS_CACHE_CANCEL";

	public static final String EXTRA_AT_USER_DATA = "EXTRA_AT_USER_DATA";
	public static final String EXTRA_IS_NEED_RECORD = "EXTRA_IS_NEED_RECORD";
	public static final String EXTRA_IS_CAN_EMPTY = "EXTRA_IS_CAN_EMPTY";
	public static final String EXTRA_DATA_CONTACTOR_ID = "EXTRA_DATA_CONTACTOR_ID";
	public static final String EXTRA_DATA_CONTACTOR_NAME = "EXTRA_DATA_CONTACTOR_NAME";
	public static final String EXTRA_DATA_CONTACT_TYPE = "EXTRA_DATA_CONTACT_TYPE";
	public static final String EXTRA_IS_NEED_CONTACT_TYPE = "EXTRA_IS_NEED_CONTACT_TYPE";

	public static final String EXTRA_DATA_TEAMSHARE_TYPE = "EXTRA_DATA_TEAMSHARE_TYPE";
	public static final String EXTRA_IS_NEED_TEAMSHARE_TYPE = "EXTRA_IS_NEED_TEAMSHARE_TYPE";
	public static final String EXTRA_IS_NEED_LOCATION = "EXTRA_IS_NEED_LOCATION";

	public static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";

	public static final String EXTRA_IS_NEED_CREATE_BLOG = "EXTRA_IS_NEED_CREATE_BLOG";

	public static final String EXTRA_WORKFLOW_VERIFY_AGREE_TYPE = "EXTRA_WORKFLOW_VERIFY_AGREE_TYPE";

	public static final String EXTRA_IS_FEEDBACK = "EXTRA_IS_FEEDBACK";
	/**
	 * Private key read into isFromNewBuilt; it only decides which transition finish() plays.
	 */
	private static final String mFromNewBuilt = "FROM_NEW_BUILT";
	public static final String EXTRA_IS_EMOJI = "EXTRA_IS_EMOJI";

	/**
	 * Codes for mHandler: MSG_INPUT_KEYBOARD_HIDE hides the keyboard, and
	 * MSG_MODE_SOFT_INPUT_ADJUST_RESIZE reapplies the always-visible, resize soft-input mode.
	 */
	private static final int MSG_INPUT_KEYBOARD_HIDE = 1;
	private static final int MSG_MODE_SOFT_INPUT_ADJUST_RESIZE = 3;

	public static final String EXTRA_IS_CAN_ENTER_KEY = "EXTRA_IS_CAN_ENTER_KEY";

	public static final String EXTRA_CREATE_NEW_FORM_DATA_ID = "EXTRA_CREATE_NEW_FORM_DATA_ID";

	public static final String EXTRA_CREATE_NEW_FORM_DATA_ID_SECOND = "EXTRA_CREATE_NEW_FORM_DATA_ID_SECOND";

	public static final String EXTRA_SIGNATURE_IS_NOT_EMPTY = "EXTRA_SIGNATURE_IS_NOT_EMPTY";

	public static final String EXTRA_FEEDBACKID = "EXTRA_FEEDBACKID";

	/**
	 * Request codes handled in onActivityResult. They must stay distinct from the codes forwarded
	 * to the form views there (80, 81, 83, 84, 92, 95, 99, 132, 1000, 1001, 1002, 4215). For
	 * example, 1101 and 11010 are close to 1001 but do not collide with it.
	 */
	private static final int REQUEST_CODE_CONTACTOR = 13;

	private static final int REQUEST_CODE_CONTACT_TYPE = 12;

	private static final int REQUEST_CODE_TEAMSHARE_TYPE = 16;

	private static final int REQUEST_CODE_LOCATION = 1101;

	private static final int REQUEST_CODE_GO_TO_ADD_SIGNATURE = 101;

	/**
	 * Used for PublicRelateActivity; its result is replayed into mRelevanceListView one request
	 * code at a time.
	 */
	private static final int REQUEST_CODE_GO_TO_ADD = 11010;

	/**
	 * Context menu entries for the photo grid; only ITEM1 removes a file, and ITEM2 just closes
	 * the menu.
	 */
	private static final int ITEM1 = Menu.FIRST;
	private static final int ITEM2 = Menu.FIRST + 1;
	private static final int REQUEST_CODE_CUSTOMOR = 14;
	/**
	 * When true, the CRM form data linked to mReleateComment is loaded into the form containers
	 * and saved again before the activity finishes.
	 */
	private boolean isEditCustomerFeedBack;

	/**
	 * Result intent kept while form-data create requests are running; onFormDataCreateSuccess in
	 * either form callback adds the created ids and finishes with it.
	 */
	private Intent mIntent;

	private InputMethodManager mInputMethodManager;

	private BlogManage mBlogManage;

	/**
	 * Set when save is tapped for a new blog or one whose type is not BlogType.blog. Just before
	 * saveDraftBlog it is turned into isNeedAutoPublish, which the draft-success broadcast then
	 * carries.
	 */
	private boolean isClickSave;

	private boolean isNeedAutoPublish;

	/**
	 * True once onGetCustomerCrmRelData found linked form data. It decides whether a progress
	 * dialog is shown during saveData and dismissed after form creation, and it is also stored in
	 * shared preferences under the login user's id.
	 */
	private boolean isNeedRefreshComment;

	/**
	 * Chooses the save item's label in onPrepareOptionsMenu: 0 or any unknown value shows the save
	 * icon, 1 the OK title and 2 the agree title.
	 */
	private int mAgreeType;
	/**
	 * Holds customView, the form loaded from contact_form_id or from the first linked CRM entry.
	 */
	private LinearLayout mFormDataLinearlayout;

	/**
	 * Holds customView1, the form belonging to the chosen contact type or to the second linked CRM
	 * entry.
	 */
	private LinearLayout mFormDataLinearlayout2;

	/**
	 * Active location request; stopLocation unsubscribes it after the first fix and again in
	 * onDestroy.
	 */
	private Subscription locateSubscription;
	private LocationSearchClient searchClient;
	/**
	 * Built once on the first mock-location detection and shown again on later detections instead
	 * of stacking new dialogs.
	 */
	private AlertDialog mockAlertDialog;
	private LocationClient.Builder locationClientBuilder;
	private EmployeeManage mEmployeeManage;

	private TextView mFeedBackTextView;

	private RelativeLayout mFeedBackRelateLayout;


	/**
	 * When set together with IS_FROM_OPERATE_DETAIL_CLICK, its detail text is fetched and shown
	 * read-only.
	 */
	private String mOperateDetailDataId;

	private boolean isModifyPersonalInfo = false;

	private String mModifyPersionalInfoType = "";

	private TextView tv_chose_customer;

	private RelativeLayout rl_chose_customer;

	private boolean isFromSignature = false;

	private boolean signatureSwitch;

	private CommonEditRelevanceListView mRelevanceListView;
	/**
	 * Location in the form the activity keeps internally. Values from the tool view or the
	 * location picker are passed through Utility.bd_decrypt before being stored here, and every
	 * outgoing copy is passed through Utility.bd_encrypt. The address field is named loncation and
	 * every reader uses that name.
	 */
	public class TempLocation {
		public double latitude = 0f;
		public double longitude = 0f;
		public String loncation = "";
	}

	/**
	 * customView pairs with mFlowForm, mFormDataId, mSaveFormId, mSaveFormData, mSaveFds and
	 * mObjects; customView1 pairs with the same fields ending in 2.
	 */
	private CustomView customView;
	private CustomView customView1;

	private Flowform mFlowForm;
	private Flowform mFlowForm2;

	/**
	 * Id of existing form data being edited. When set, FormData built by the save helpers carries
	 * it, so the create call targets that record.
	 */
	private String mFormDataId;
	private String mFormDataId2;

	private String mSaveFormId;
	private String mSaveFormId2;

	/**
	 * Built by the saveFormata helpers from customView's callbacks. If it is still null at save
	 * time but customView exists, saveData sends an empty FormData built from mFlowForm instead.
	 */
	private FormData mSaveFormData;
	private FormData mSaveFormData2;

	/**
	 * The saveList handed over by the form view. It replaces mSaveFormData's details just before
	 * CustomFormDataCreate, so it, not the list copied at callback time, is what gets sent.
	 */
	private ArrayList<FormDataDetail> mSaveFds;

	private ArrayList<FormDataDetail> mSaveFds2;

	/**
	 * Field list of the first form, which checkMandatory validates against mFormDataLinearlayout.
	 */
	private ArrayList<Object> mObjects;

	private ArrayList<Object> mObjects2;

	private String mFormId;

	/**
	 * Id returned by creating the first form's data; saveData and onFormDataCreateSuccess put it
	 * in the result as EXTRA_CREATE_NEW_FORM_DATA_ID.
	 */
	private String mCreateFormDataId;

	private String mCreateFormDataId2;
	private FormManage mFormManage;

	private FormManage mFormManage2;

	/**
	 * Stored signature returned by queryElectronicSignature; the electronic signature button
	 * copies it into mSignatureImageVo.
	 */
	private SignatureImageVo mElectronicSignatureVo;

	private FileManage mFileManage;

	/**
	 * Module of the record being edited, taken from the MODULE extra; server-side file deletes run
	 * only when it is non-null.
	 */
	private Module mEditModule;

	private String mSystemModel;
	/**
	 * Defaults to the public share type with key "all" in onCreate, and falls back to it again
	 * when the picker returns nothing.
	 */
	private TeamSharePropery mTeamShareType;

	/**
	 * Grid adapter over two lists: server images in mEditImageList come first, then local files in
	 * mImageFiles. With 2 server images and 3 local files, getCount is 5 and position 3 maps to
	 * mImageFiles index 1.
	 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mEditImageList != null && mEditImageList.size() > 0)
				return mEditImageList.size() + mImageFiles.size();
			else
				return mImageFiles.size();

		}

		@Override
		public File getItem(int position) {
			// Positions past the server images are shifted back by their count, so the local list
			// is indexed from 0.
			if (mEditImageList != null && mEditImageList.size() > 0
					&& position >= mEditImageList.size()) {
				return mImageFiles.get(position - mEditImageList.size());
			}
			return mImageFiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Views are recycled through the holder tag, so every bind sets all listeners again for
		 * the item now at this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup path) {
			UserViewHolder holder = null;
			View view;
			if (convertView == null) {
				holder = new UserViewHolder();
				view = LayoutInflater.from(path.getContext()).inflate(
						R.layout.grid_item_pic, null);
				holder.userNameView = (TextView) view
						.findViewById(R.id.tv_member_name);
				holder.mDeleteIcon = (ImageView) view
						.findViewById(R.id.delete_icon);
				holder.userIconView = (FrescoView) view
						.findViewById(R.id.iv_member_icon);
				holder.mDurationTextView = (ImageView) view
						.findViewById(R.id.tv_duration);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (UserViewHolder) view.getTag();
			}

			// The delete badge shows on every item, because everything in this grid can be
			// removed.
			holder.mDeleteIcon.setVisibility(View.VISIBLE);

			if (mEditImageList != null && mEditImageList.size() > 0
					&& position < mEditImageList.size()) {
				final ChatImage image = mEditImageList.get(position);
				if (image != null) {
					// Uses the full image URL when the image has one, otherwise the small photo
					// URL.
					String uri = APIConst.getSmallPhotoUrl(mContext, image.getSmallUrl());
					if (!TextUtils.isEmpty(image.getImageUrl())) {
						uri = APIConst.getPhotoUrl(mContext, image.getImageUrl());
					}
					holder.userIconView.setImageURI(Uri.parse(uri));

					// A final copy lets the anonymous listeners below reach this item's holder.
					final UserViewHolder viewHolder = holder;
					holder.userIconView
							.setOnLongClickListener(new View.OnLongClickListener() {
								// A long press opens the same confirm dialog as tapping the delete
								// badge.
								@Override
								public boolean onLongClick(View view) {
									viewHolder.mDeleteIcon.performClick();
									return false;
								}
							});

					holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Builder builder = new Builder(mContext);
							builder.setTitle(R.string.alertTitle)
									.setMessage(R.string.confirm_to_delete)
									.setPositiveButton(getString(R.string.ok),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// The server file is deleted only when the image has
													// an id and the edit module is known. The image is
													// removed from the local list in every case.
													if (null != image) {
														String id = image.getId();
														if (!TextUtils.isEmpty(id)
																&& null != mEditModule) {
															mFileManage.deleteFile(fileManageCallback.getCallbackId(), id,
																	mEditModule);
														}

													}

													// Removing the image here also drops it from the
													// attachment list that saveData builds from
													// mEditImageList.
													mEditImageList.remove(image);

													photoAdapter.notifyDataSetChanged();
												}
											})
									.setNegativeButton(getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}
											});
							builder.show();
						}
					});


					holder.userIconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideKeyboard(mEditText_Edit);
							// The zoom popup takes attachments, so the tapped image is wrapped as
							// a one-item list with an empty id and its big URL.
							ArrayList<Attachment> attachmentList = new ArrayList<>();
							Attachment attachment = new Attachment();
							attachment.setId("");
							attachment.setName(image.getName());
							attachment.setBigUrl(image.getBigUrl());
							attachmentList.add(attachment);
							new PhotoviewPopupWindow(TransparentEditActivity.this).zoomImageFromThumb(findViewById(android.R.id.content),
									viewHolder.userIconView, viewHolder.userIconView, 1, attachmentList);

						}
					});
				}
			} else {
				final File attach = getItem(position);
				if (attach != null) {
					String uri = "file:///" + attach.getAbsolutePath();
					String mimeType = FileUtils.getMimeType(mContext, attach);
					if (mimeType.startsWith("image/")) {
						uri = "file:///" + attach.getAbsolutePath();
					}
					holder.userIconView.setImageURI(Uri.parse(uri));
					// Voice recordings end in .amr and get the voice icon instead of a preview.
					if ((FileUtils.getFileName(attach.getPath())).endsWith(".amr")) {
						holder.userIconView.setImageResource(R.drawable.editor_attachment_voice);
					}
					if (attach != null && !TextUtils.isEmpty(attach.getAbsolutePath())) {
						String absolutePath = attach.getAbsolutePath();
						// The extension is the text after the last dot in the full path. For
						// "/sdcard/clip.mp4" that is "mp4", and if Utility.isVedioBySuffix accepts
						// it the video badge is shown. A path with no dot leaves the badge as it
						// was.
						if (absolutePath.contains(".")) {
							String[] split = absolutePath.split("\\.");
							if (Utility.isVedioBySuffix(split[split.length - 1])) {
								holder.mDurationTextView.setVisibility(View.VISIBLE);
							} else {
								holder.mDurationTextView.setVisibility(View.GONE);
							}
						}
					}

					final UserViewHolder viewHolder = holder;
					holder.userIconView
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View view) {
									viewHolder.mDeleteIcon.performClick();
									return false;
								}
							});

					holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Builder builder = new Builder(
									mContext);
							builder.setTitle(R.string.alertTitle)
									.setMessage(R.string.confirm_to_delete)
									.setPositiveButton(
											getString(R.string.ok),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													// The file is removed from both lists, because
													// pictures and voice clips were added to both mFiles
													// and mImageFiles.
													mImageFiles.remove(attach);
													mFiles.remove(attach);
													photoAdapter.notifyDataSetChanged();
												}
											})
									.setNegativeButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							builder.show();
						}
					});

					holder.userIconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideKeyboard(mEditText_Edit);
							if (attach != null && !TextUtils.isEmpty(attach.getAbsolutePath())) {
								String absolutePath = attach.getAbsolutePath();
								if (absolutePath.contains(".")) {
									String[] split = absolutePath.split("\\.");
									// Video files open the player with a "video_path" extra and
									// return, so openMedia is skipped for them.
									if (Utility.isVedioBySuffix(split[split.length - 1])) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putString("video_path", absolutePath);
										intent.putExtras(bundle);
										intent.setClass(mContext, PictureVideoPlayActivity.class);
										startActivity(intent);
										return;
									}
								}
							}

							// The keyboard is hidden through the handler before the media viewer
							// opens.
							mHandler.sendEmptyMessage(MSG_INPUT_KEYBOARD_HIDE);
							Utility.openMedia(TransparentEditActivity.this, attach,
									viewHolder.userIconView);
						}
					});
				}
			}
			return view;
		}

		/**
		 * mDurationTextView is the video badge image toggled in getView.
		 */
		class UserViewHolder {
			TextView userNameView;
			FrescoView userIconView;
			ImageView mDeleteIcon;
			ImageView mDurationTextView;
		}

	}

	/**
	 * Bridges customView to the activity. Setting tag to 0 makes onActivityResult forward
	 * form-related request codes to customView; nothing in this class sets tag back to -1.
	 */
	CustomView.CustomViewListenter customViewListenter = new CustomView.CustomViewListenter() {
		@Override
		public void onDoActivityResult() {
			tag = 0;
		}

		@Override
		public void onCapturePhotoFromCamera() {
			tag = 0;
			doCapturePhotoFromCamera();

		}

		// The three save overloads all end in fields read by saveData: a list or a single detail
		// goes through saveFormDataDetail, and a list with a form id goes through saveFormata.
		@Override
		public void onSaveFormata(ArrayList<FormDataDetail> list, ArrayList<FormDataDetail> saveList) {
			saveFormDataDetail(list, saveList);

		}

		@Override
		public void onSaveFormata(FormDataDetail fd, ArrayList<FormDataDetail> saveList) {
			saveFormata(fd, saveList);

		}

		@Override
		public void onSaveFormata(String saveFormId, ArrayList<FormDataDetail> list,
				ArrayList<FormDataDetail> saveList) {
			saveFormata(saveFormId, list, saveList);

		}
	};

	/**
	 * Same bridge for customView1, using tag2 and the methods ending in 2, so the second form's
	 * edits land in mSaveFormData2 and mSaveFds2.
	 */
	CustomView.CustomViewListenter customViewListenter1 = new CustomView.CustomViewListenter() {
		@Override
		public void onDoActivityResult() {
			tag2 = 0;
		}

		@Override
		public void onCapturePhotoFromCamera() {
			tag2 = 0;
			doCapturePhotoFromCamera();

		}

		@Override
		public void onSaveFormata(ArrayList<FormDataDetail> list, ArrayList<FormDataDetail> saveList) {
			saveFormDataDetail2(list, saveList);

		}

		@Override
		public void onSaveFormata(FormDataDetail fd, ArrayList<FormDataDetail> saveList) {
			saveFormata2(fd, saveList);

		}

		@Override
		public void onSaveFormata(String saveFormId, ArrayList<FormDataDetail> list,
				ArrayList<FormDataDetail> saveList) {
			saveFormata2(saveFormId, list, saveList);

		}
	};

	/**
	 * Each handler compares callbackObjectId with this callback's id and ignores responses that
	 * were requested by other listeners.
	 */
	BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {

		@Override
		public void onOperateClickDetail(long callbackObjectId, String content) {
			super.onOperateClickDetail(callbackObjectId, content);
			if (callbackObjectId != getCallbackId())
				return;

			if (!TextUtils.isEmpty(content)) {
				// The detail content comes back as HTML and is rendered into the editor, which
				// onCreate has already disabled.
				mEditText_Edit.setText(Html.fromHtml(content));
			}

		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		// Only the address text of the current location is replaced. The location row is shown
		// only when isNeedLocation is set, and it is hidden otherwise.
		@Override
		public void regGeoCodeSuccess(String data, long callbackObjectId) {
			super.regGeoCodeSuccess(data, callbackObjectId);
			if (callbackObjectId != getCallbackId())
				return;

			if (!TextUtils.isEmpty(data)) {
				locationData.loncation = data;
				if(isNeedLocation) {
					mLinearLayoutLocationList.setVisibility(View.VISIBLE);
				} else {
					mLinearLayoutLocationList.setVisibility(View.GONE);
				}
				mTextView_LocationAddress.setText(locationData.loncation);
				// Whenever a location, file or image row is shown, the editor shrinks to
				// WRAP_CONTENT. When hasSomeThings finds nothing left, it goes back to
				// MATCH_PARENT.
				mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}

		}
	};

	public TempLocation getLocationData() {
		return locationData;
	}

	private PhotoAdapter photoAdapter;

	private BlogDatePage blogDatePage;
	private boolean isNeedSaveBlogRemind = false;
	/**
	 * Receives results from CommonEditToolView (and from the location picker through
	 * onActivityResult) and keeps mFiles, mImageFiles and locationData in step with the rows
	 * shown.
	 */
	private CommonEditToolView.CommonEditCallback mEditCallback = new CommonEditToolView.CommonEditCallback() {
		@Override
		public void onLocationReturn(double latitude, double longitude, String loncation) {

			// A blank address or a latitude or longitude of exactly 0 clears the location. For
			// example, (0, 120.5, "Park") is treated as no location.
			if (TextUtils.isEmpty(loncation) || 0 == latitude
					|| 0 == longitude) {
				locationData = null;
				mLinearLayoutLocationList.setVisibility(View.GONE);
				mTextView_LocationAddress.setText("");
				if (!hasSomeThings()) {
					mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
			} else {
				locationData = new TempLocation();
				// Incoming coordinates are converted with bd_decrypt. saveData and the location
				// row apply bd_encrypt before handing them on.
				LatLng latLng = Utility.bd_decrypt(latitude, longitude);
				locationData.latitude =latLng.latitude;
				locationData.loncation = loncation;
				locationData.longitude = latLng.longitude;
				mLinearLayoutLocationList.setVisibility(View.VISIBLE);
				mTextView_LocationAddress.setText(locationData.loncation);
				mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			}
		}

		@Override
		public void onVoiceRecord(File file) {
			// Voice clips go into both lists so they show in the grid, where the .amr check gives
			// them the voice icon.
			mFiles.add(file);
			mImageFiles.add(file);
			photoAdapter.notifyDataSetChanged();
			mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void onPictureAdd(File file) {
			mFiles.add(file);
			mImageFiles.add(file);
			photoAdapter.notifyDataSetChanged();
			mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		@Override
		public void onFileAdd(File file) {
			// Every file goes into mFiles, which feeds FILE_LIST and the blog uploads. Only image
			// MIME types also enter the grid; other files become attachment rows.
			mFiles.add(file);
			String mimeType = FileUtils.getMimeType(mContext, file);
			if (mimeType.startsWith("image/")) {
				photoAdapter.notifyDataSetChanged();
				mImageFiles.add(file);
			} else {
				addAttachment(file);
			}
			mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	};

	/**
	 * Maintained by the keyboard listener; save and back actions are deferred while it is true.
	 */
	private boolean isSoftInputShowing = false;
	private LinearLayout mMenulayout;
	private LinearLayout mLayout_ContactType;
	private LinearLayout mLayout_ContactPersonal;
	private RelativeLayout mLayout_Contact;
	private TextView mTextView_ContactType;
	private TextView mTextView_TeamShareType;
	private boolean isNeedContactType = false;

	private boolean isNeedTeamShareType = false;

	private boolean isNeedLocation = true;

	private TextView mTextView_Contactor;
	private KeyboardChangeListener mKeyboardChangeListener;
	/**
	 * -1 until the matching form view asks for an activity result; 0 enables forwarding in
	 * onActivityResult.
	 */
	private int tag = -1;
	private int tag2 = -1;

	private LinearLayout mSignatureLinearlayout;

	private String mSignatureImageId;

	private SignatureImageVo mSignatureImageVo;
	private FrescoView mSignatureImageView;
	private TextView mRemoveSignatureTextView;
	private TextView mAddSignatureTextView;
	private TextView mElectronicSignatureTextView;
	private TextView mSignatureTextView;

	/**
	 * Intent extras are read before initialize because initialize reads mTitle, mText,
	 * isNeedMenus, the location and @ flags and mReleateComment. mFormManage2 is set up after
	 * initialize, and the form containers are used only after initialize has found them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_text);

		// The module extra is only used to scope server-side file deletes.
		Serializable obj = getIntent().getSerializableExtra("MODULE");
		mEditModule = (Module) obj;
		mBlogManage = BlogManage.getInstance(mContext);
		mBlogManage.regBlogManageListener(blogCallBack);
		mBlogFileManage = FileManage.getInstance(mContext);

		setSwipeBackEnable(false);

		mAgreeType = getIntent().getIntExtra(
				TransparentEditActivity.EXTRA_WORKFLOW_VERIFY_AGREE_TYPE, 0);
		isEditCustomerFeedBack = getIntent().getBooleanExtra(
				"EXTRA_IS_EDIT_CUSTOMER_FEEDBACK", false);
		signatureSwitch = getIntent().getBooleanExtra(
				TransparentEditActivity.EXTRA_SIGNATURE_IS_NOT_EMPTY, false);
		mSystemModel = Utility.getSystemModel();
		mTeamShareType = new TeamSharePropery(getString(R.string.public_text),
				"all");
		isFromOperateDetail = getIntent().getBooleanExtra(
				"IS_FROM_OPERATE_DETAIL_CLICK", false);
		// Unless opened read-only from an operate detail, the keyboard is forced visible and the
		// window resizes around it.
		if (!isFromOperateDetail) {
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		mFileManage = FileManage.getInstance(this);
		mFileManage.regFileManageListener(fileManageCallback);
		mCacheContentManage = CacheContentManage.getInstance(this);
		locationClientBuilder = LocationClient.newBuilder(this);
		searchClient = new LocationSearchClient(this);
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		isFromTaskPeriod = getIntent().getBooleanExtra("EXTRA_IS_FROM_TASK_PERIODIC_NUMBER", false);
		mOperateDetailDataId = getIntent().getStringExtra(
				"OPERATE_DETAIL_DATA_ID");
		isModifyPersonalInfo = getIntent().getBooleanExtra("card_info_edit",
				false);
		mModifyPersionalInfoType = getIntent().getStringExtra(
				"card_info_edit_type");
		mText = getIntent().getStringExtra("TASK_TEXT");
		mTitle = getIntent().getStringExtra("TITLE");
		mHint = getIntent().getStringExtra("HINT");
		// Defaults to 100 characters; used both for the hint suffix and by validateInputLength.
		maxLength = getIntent().getIntExtra("STRING_MAX_LENGTH", 100);
		isFromSource = getIntent()
				.getStringExtra("EXTRA_IS_TO_EDIT_TYPE");
		isFromBlogComment = getIntent().getBooleanExtra(
				"EXTRA_IS_FROM_BLOG_COMMENT", false);
		noteInput = getIntent().getStringExtra(
				"EXTRA_NOTE_INPUT");
		mInputType = getIntent().getIntExtra(
				"INPUT_TYPE", InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// A text variation alone (e.g. the email address one) needs the text class to take effect.
		if (mInputType != InputType.TYPE_NULL && (mInputType & InputType.TYPE_MASK_CLASS) == 0) {
			mInputType |= InputType.TYPE_CLASS_TEXT;
		}
		mCacheTargetId = getIntent().getStringExtra(
				TransparentEditActivity.EXTRA_CACHE_TARGET_ID);
		mCacheTime = getIntent().getStringExtra(
				TransparentEditActivity.EXTRA_CACHE_TIME);
		mCacheType = getIntent().getStringExtra(
				TransparentEditActivity.EXTRA_CACHE_TYPE);

		isNeedMenus = getIntent().getBooleanExtra("NEED_ATTACHMENT",
				false);
		isNeedMediaFiles = getIntent().getBooleanExtra("NEED_MEIDAFILE", true);
		isBlog = getIntent().getBooleanExtra(
				TransparentEditActivity.EXTRA_IS_BLOG_EDIT, false);
		isReport = getIntent().getBooleanExtra(
				TransparentEditActivity.EXTRA_IS_REPORT_EDIT, false);
		isFromBlogList = getIntent().getBooleanExtra(
				"EXTRA_IS_FROM_BLOG_LIST", false);
		// @-mentions need the feedback extra and are turned off for blog comments, even when that
		// extra is set.
		isNeedAt = getIntent()
				.getBooleanExtra(
						TransparentEditActivity.EXTRA_IS_FEEDBACK, false) && !isFromBlogComment;
		isNeedAtDepartment = getIntent().getBooleanExtra(EXTRA_NEED_AT_DEPARTMENT, true);
		isNeedRelevance = getIntent().getBooleanExtra(EXTRA_NEED_RELEVANCE, true);
		isNeedEmoji = getIntent().getBooleanExtra(
				TransparentEditActivity.EXTRA_IS_EMOJI, false);
		isNeedRecord = getIntent().getBooleanExtra(
				TransparentEditActivity.EXTRA_IS_NEED_RECORD, false);

		isCanEnterKey = getIntent().getBooleanExtra(EXTRA_IS_CAN_ENTER_KEY,
				true);
		isNeedContactType = getIntent().getBooleanExtra(
				EXTRA_IS_NEED_CONTACT_TYPE, false);

		mFormId = getIntent().getStringExtra("contact_form_id");

		// Form-editing screens use resize mode without forcing the keyboard visible; onResume
		// checks the same condition before forcing it.
		if (isEditCustomerFeedBack) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			if (isNeedContactType && !TextUtils.isEmpty(mFormId))
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		isNeedTeamShareType = getIntent().getBooleanExtra(
				EXTRA_IS_NEED_TEAMSHARE_TYPE, false);

		isNeedLocation = getIntent().getBooleanExtra(EXTRA_IS_NEED_LOCATION, true);
		if (getIntent().getSerializableExtra(EXTRA_BLOG_DATE_PAGE_OBJECT) != null) {
			blogDatePage = (BlogDatePage) getIntent().getSerializableExtra(
					EXTRA_BLOG_DATE_PAGE_OBJECT);
		}

		canEmpty = getIntent().getBooleanExtra(
				EXTRA_IS_CAN_EMPTY, false);

		mCustomerId = getIntent().getStringExtra(EXTRA_CUSTOMER_ID);
		mContactId = getIntent().getStringExtra(EXTRA_DATA_CONTACTOR_ID);

		isNeedCreateBlog = getIntent().getBooleanExtra(
				EXTRA_IS_NEED_CREATE_BLOG, false);

		canEdit = getIntent().getBooleanExtra("TASK_CANEDIT", true);
		show_choose = getIntent().getBooleanExtra("EXTRA_CHOSE_CUSTOMER", false);
		show_chooseTarget = getIntent().getBooleanExtra("EXTRA_CHOSE_TARGET",
				false);
		isFromNewBuilt = getIntent().getBooleanExtra(mFromNewBuilt, false);
		feedbackId = getIntent().getStringExtra(EXTRA_FEEDBACKID);
		mReleateComment = (Comment) getIntent().getSerializableExtra(
				"EXTRA_COMMENT_OBJECT");
		isEditComment = getIntent().getBooleanExtra("EXTRA_COMMENT_IS_EDIT",
				false);
		// bindEvents attaches listeners to views that initialize looks up, so the order matters.
		initialize();
		bindEvents();
		mFormManage2 = FormManage.getInstance(this);
		mFormManage2.regFlowManageListener(mFormManageCallback2);

		// Contact-form mode clears the global Constants.isDisable flag and requests the customer
		// form layout. The layout arrives in mFormManageCallback.getFormlayoutSuccessed, which
		// builds customView.
		if (isNeedContactType && !TextUtils.isEmpty(mFormId)) {
			Constants.isDisable = false;
			mFormDataLinearlayout.setVerticalGravity(Gravity.NO_GRAVITY);
			mFormManage = FormManage.getInstance(this);
			mFormManage.regFlowManageListener(mFormManageCallback);
			Form form = new Form();
			form.setId(mFormId);
			mFormManage.getCustomerFormLayout(form, mFormManageCallback.getCallbackId(), Module.customer);
		} else {
			mFormDataLinearlayout.setVisibility(View.GONE);
		}

		// Read-only mode: the detail text is fetched asynchronously and the editor is made
		// unfocusable and disabled.
		if (isFromOperateDetail && !TextUtils.isEmpty(mOperateDetailDataId)) {
			mEmployeeManage
					.operateClickDetail(
							mBaseEmployeeManageCallback.getCallbackId(),
							mOperateDetailDataId);
			mEditText_Edit.setHint("");
			mEditText_Edit.setFocusable(false);
			mEditText_Edit.setEnabled(false);
		}

		// Only non-report blog edits upload through mBlogFileManage, so its chained-upload
		// callback is registered only then.
		if (isBlog && !isReport) {
			mBlogFileManage.regFileManageListener(blogFileCallBack);
		}

		if (isEditCustomerFeedBack) {
			// Editing a customer feedback comment fetches its linked CRM forms;
			// onGetCustomerCrmRelData then loads the first one.
			if (null != mReleateComment && !TextUtils.isEmpty(mReleateComment.getId())) {
				mFormDataLinearlayout.setVisibility(View.VISIBLE);

				mFormManage = FormManage.getInstance(this);
				mFormManage.regFlowManageListener(mFormManageCallback);
				mFormManage.getCustomerCrmRelData(mReleateComment.getId(),
						Module.customer, mFormManageCallback.getCallbackId());


			}
		}

		// Content saved after a failed blog attempt is restored. This runs after initialize, so it
		// replaces any TASK_TEXT already set.
		String blogFaileContent = SharedPreferencesUtil.getBlogFaileContent();
		if (isBlog && !TextUtils.isEmpty(blogFaileContent)) {
			mEditText_Edit.setText(blogFaileContent);
		}

		// When editing an existing comment, its attachments become removable rows, and its images
		// become the server part of the photo grid.
		if (mReleateComment != null) {
			if (mReleateComment.getAttachments() != null
					&& mReleateComment.getAttachments().size() > 0) {
				mLinearLayoutAttachmentList.removeAllViews();
				for (int i = 0; i < mReleateComment.getAttachments().size(); i++) {
					addAttachment(mReleateComment.getAttachments().get(i));
				}
			}

			if (mReleateComment.getImageFiles() != null
					&& mReleateComment.getImageFiles().size() > 0) {
				mEditImageList = mReleateComment.getImageFiles();
				if (photoAdapter != null) {
					photoAdapter.notifyDataSetChanged();
				}
			}
		}
		if(isFromTaskPeriod){
			mEditText_Edit.setHint(getResources().getString(R.string.task_periodic_task_input_remind));
		}
	}


	/**
	 * Location is requested only when the attachment menus are shown and permission is granted;
	 * startLocation can still refuse for blogs whose location preference is off.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (isNeedMenus) {
			mRxPermissions.request(
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION
			).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean granted) {
					if (granted) {
						if (isNeedLocation) {
							startLocation();
						}
					} else {
						showMessage(R.string.permission_location);
					}
				}
			});
		}
	}

	/**
	 * Audio and camera permissions for the base activity to check; location permission is
	 * requested separately in onPostCreate.
	 */
	@Override
	protected String[] needCheckPermission() {
		return new String[]{
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.CAMERA,
		};
	}

	/**
	 * Clears any location state when location is disabled; it runs at the end of initialize.
	 */
	private void initLocationSet() {
		if(!isNeedLocation) {
			locationData = null;
			mLinearLayoutLocationList.setVisibility(View.GONE);
			mTextView_LocationAddress.setText("");
		}
	}

	/**
	 * Builds customView1 and replaces any previous one in the second container. mObjects2 is
	 * refreshed so checkMandatory2 validates the new fields. isInit is true for a fresh layout and
	 * false when saved data is loaded afterwards.
	 */
	private void setEmptyFormfield1(Flowform flowform, boolean isInit) {
		boolean hasReomoveView = (null != customView1);
		if (hasReomoveView) {
			mFormDataLinearlayout2.removeView(customView1);
		}
		mObjects2 = flowform.getFormfeildList();
		customView1 = new CustomView(this, flowform, isInit, true,
				flowform.getFrom().getId(),
				Module.customer);
		customView1.setCustomViewListenter(customViewListenter1);
		customView1.setUserDefaultValue(true);
		customView1.initData();
		mFormDataLinearlayout2.addView(customView1);
	}

	/**
	 * Same as setEmptyFormfield1, for customView in the first container and mObjects.
	 */
	private void setEmptyFormfield(Flowform flowform, boolean isInit) {

		boolean hasReomoveView = (null != customView);
		if (hasReomoveView) {
			mFormDataLinearlayout.removeView(customView);
		}
		mObjects = flowform.getFormfeildList();
		customView = new CustomView(this, flowform, isInit, true,
				flowform.getFrom().getId(),
				Module.customer);
		customView.setCustomViewListenter(customViewListenter);
		customView.setUserDefaultValue(true);
		customView.initData();
		mFormDataLinearlayout.addView(customView);
	}

	private void softKeyBoardModeOpened() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Runs keyboard work from the main looper queue, so it happens after the current event has
	 * finished.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INPUT_KEYBOARD_HIDE:
				hideKeyboard(mEditText_Edit);
				break;

			case MSG_MODE_SOFT_INPUT_ADJUST_RESIZE:
				softKeyBoardModeOpened();
				break;
			}
		}
	};

	private boolean isUploadingImage = false;

	/**
	 * Looks up and configures every view, sets up the tool bar, relevance and keyboard listeners
	 * and the photo grid, then applies the initial text, hint, input type and focus.
	 */
	private void initialize() {
		mFeedBackRelateLayout = (RelativeLayout) findViewById(R.id.comment_relate_relativelayout);
		mFeedBackTextView = (TextView) findViewById(R.id.comment_relate_textview);
		// The related-forms counter starts at "0" and is updated when PublicRelateActivity
		// returns.
		mFeedBackTextView.setText(String.format(
				getString(R.string.public_relate_form_number), "0"));
		mFeedBackRelateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TransparentEditActivity.this,
						PublicRelateActivity.class);
				intent.putExtra("EXTRA_PERMISSION",
						3);
				intent.putExtra("EXTRA_RELEVANCE_OBJECTS", mRelevanceListView.getRelevanceList());
				startActivityForResult(intent, REQUEST_CODE_GO_TO_ADD);
				overridePendingTransition(R.anim.animation_bottom_in,
						R.anim.animation_bottom_out);
			}
		});

		mFormDataLinearlayout = (LinearLayout) findViewById(R.id.transparent_ll_form_data);
		mFormDataLinearlayout2 = (LinearLayout) findViewById(R.id.ll_form_data1);

		if (!TextUtils.isEmpty(mTitle)) {
			setCustomTitle(mTitle);
		} else {
			setCustomTitle(getString(R.string.input_text));
		}

		mEditText_Edit = (CloudEditText) findViewById(R.id.et_sendmessage);
		mSignatureLinearlayout = (LinearLayout) findViewById(R.id.signature_linearlayout);
		mSignatureImageView = (FrescoView) findViewById(R.id.signature_imageview);
		mRemoveSignatureTextView = (TextView) findViewById(R.id.remove_signature);
		mAddSignatureTextView = (TextView) findViewById(R.id.add_signature);
		mElectronicSignatureTextView = (TextView) findViewById(R.id.electronic_signature);
		mSignatureTextView = (TextView) findViewById(R.id.signature_textview);

		mAddSignatureTextView.setOnClickListener(this);
		mElectronicSignatureTextView.setOnClickListener(this);
		mRemoveSignatureTextView.setOnClickListener(this);
		mSignatureTextView.setOnClickListener(this);

		isFromSignature = getIntent().getBooleanExtra("isFromSignature", false);

		// Signature mode hides both form containers and asks for the stored electronic signature.
		// mFormManage is normally created later in onCreate, so it is created and registered here
		// when still null.
		if (isFromSignature) {
			mSignatureLinearlayout.setVisibility(View.VISIBLE);
			mFormDataLinearlayout2.setVisibility(View.GONE);
			mFormDataLinearlayout.setVisibility(View.GONE);

			if (mFormManage == null) {
				mFormManage = FormManage.getInstance(mContext);
				mFormManage.regFlowManageListener(mFormManageCallback);
			}
			mFormManage.queryElectronicSignature(mFormManageCallback
					.getCallbackId());
		}

		// A feedback draft saved under feedbackId is loaded once and then cleared in preferences.
		if (!TextUtils.isEmpty(feedbackId)) {
			String feedback = SharedPreferencesUtil.getFeedback(feedbackId);
			mEditText_Edit.setText(feedback);
			SharedPreferencesUtil.saveFeedback(feedbackId, "");
		}

		GridView gridView = (GridView) findViewById(R.id.gv_photos);
		mLinearLayoutAttachmentList = (LinearLayout) findViewById(R.id.ll_attachments_list);
		mLinearLayoutLocationList = (LinearLayout) findViewById(R.id.ll_location_list);
		ImageView iv_location = (ImageView) findViewById(R.id.iv_location);
		iv_location.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
		mMenulayout = (LinearLayout) findViewById(R.id.ll_menus);
		mLayout_Contact = (RelativeLayout) findViewById(R.id.ll_contact);
		mTextView_Contactor = (TextView) findViewById(R.id.tv_contact_personal);
		mTextView_ContactType = (TextView) findViewById(R.id.tv_contact_type);
		mTextView_TeamShareType = (TextView) findViewById(R.id.tv_teamshare_type);
		mLayout_ContactPersonal = (LinearLayout) findViewById(R.id.ll_contact_personal);
		mLayout_ContactType = (LinearLayout) findViewById(R.id.ll_contact_type);

		mTextView_LocationAddress = (TextView) findViewById(R.id.tv_location_address);
		mImageButton_AddressDelete = (ImageView) findViewById(R.id.ib_delete);

		mToolView = (CommonEditToolView) findViewById(R.id.tool_layout);
		mToolView.setCommonEditCallback(mEditCallback);
		mToolView.setNeedAtDepartment(isNeedAtDepartment);
		mToolView.setTargetEditText(mEditText_Edit);
		mToolView.setTargetActivity(this);

		// File attaching is also allowed for feedback input whose title equals
		// title_feedback_input2. Relevance is turned off in the tool bar, and
		// mFeedBackRelateLayout handles it instead.
		mToolView.enableEmoji(isNeedEmoji || isBlog)
				.enableLocation(isNeedLocation)
				.enableVoiceInput(isNeedMediaFiles)
				.enableFile(isNeedMediaFiles || (isNeedAt
						&& !TextUtils.isEmpty(mTitle)
						&& mTitle
								.equals(getResources().getString(R.string.title_feedback_input2))))
				.enablePicture(isNeedMediaFiles)
				.enableDoodle(isNeedMediaFiles).enableAt(isNeedAt && !isFromBlogComment)
				.enableRecorder(isNeedRecord || isBlog)
				.enableRelevance(false);

		// When the menus are off, the relate row keeps its layout visibility.
		if (isNeedMenus) {
			if (isNeedAt && !isFromBlogComment && isNeedRelevance) {
				mFeedBackRelateLayout.setVisibility(View.VISIBLE);
			} else {
				mFeedBackRelateLayout.setVisibility(View.GONE);
			}
		}
		mRelevanceListView = (CommonEditRelevanceListView) findViewById(R.id.relevance_list_view);
		mRelevanceListView.setTargetActivity(this);
		mRelevanceListView.setRelateComment(mReleateComment);

		// The tool view's relevance layout may be absent; when present, it reads and resets the
		// list in mRelevanceListView.
		AddRelevanceLayout addRelevanceLayout = mToolView
				.getRelevanceLayout();
		if (addRelevanceLayout != null) {
			addRelevanceLayout.setTargetActivity(this);
			addRelevanceLayout
					.setRelevanceListener(new AddRelevanceLayout.RelevanceListener() {
						@Override
						public void onRelevanceReset(List<Relevance> data, Module module) {
							mRelevanceListView.resetRelevanceList(data, module);
						}

						@Override
						public ArrayList<Relevance> getRelevanceListByModule(
								Module module) {
							return mRelevanceListView.getRelevanceListByModule(module);
						}
					});
		}


		mKeyboardChangeListener = new KeyboardChangeListener(this);
		mKeyboardChangeListener.addKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
			@Override
			public void onKeyboardChange(boolean isShow, int keyboardHeight) {
				isSoftInputShowing = isShow;
				// A pending save or cancel runs once the keyboard has closed
				if (!isSoftInputShowing && isClose) {
					// The flag is cleared before saving, so a later keyboard change does not start
					// the same save again.
					if (!isCancel) {
						isClose = false;
						if (isModifyPersonalInfo) {
							savePersonalInfo();
						} else {
							saveAllData();
						}

					} else {
						setResult(RESULT_CANCELED);
						finish();
					}

				}
			}
		});

		mScrollView = (ScrollView) findViewById(R.id.scrollView1);
		photoAdapter = new PhotoAdapter();
		gridView.setAdapter(photoAdapter);
		mEditText_Edit.setEnabled(canEdit);
		rl_chose_customer = (RelativeLayout) findViewById(R.id.rl_chose_customer);
		tv_chose_customer = (TextView) findViewById(R.id.tv_chose_customer);
		// If both picker flags are set, the target prompt set second is what shows.
		if (show_choose) {
			rl_chose_customer.setVisibility(View.VISIBLE);
			tv_chose_customer
					.setText(getString(R.string.please_select_customer));
		}
		if (show_chooseTarget) {
			rl_chose_customer.setVisibility(View.VISIBLE);
			tv_chose_customer.setText(R.string.select_matter);
		}
		// The menu bar is hidden only when neither attachment menus nor emoji are wanted.
		if (!isNeedMenus && !isNeedEmoji) {
			mMenulayout.setVisibility(View.GONE);
		} else {
			mMenulayout.setVisibility(View.VISIBLE);
			if (isNeedContactType) {
				mLayout_Contact.setVisibility(View.VISIBLE);
				// The contact-person picker needs a customer to list contacts from, and it is also
				// hidden when a contact was passed in.
				if(TextUtils.isEmpty(mCustomerId)) {
					mLayout_ContactPersonal.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(mContactId)) {
					mLayout_ContactPersonal.setVisibility(View.GONE);
				}
			} else {
				mLayout_Contact.setVisibility(View.GONE);
			}
			if (isNeedTeamShareType) {
				mTextView_TeamShareType.setVisibility(View.VISIBLE);
			} else {
				mTextView_TeamShareType.setVisibility(View.GONE);
			}

		}

		if (!TextUtils.isEmpty(mText)) {
			// The starting text is filtered for app emoji codes and converted to emoji spans, then
			// the cursor is placed at the end.
			mEditText_Edit
					.setText(EmojiConversionUtil
							.getInstace(TransparentEditActivity.this)
							.getExpressionString(
									TransparentEditActivity.this,
									EmojiParse.filterEmojiFromApp(
											mText)));

			mEditText_Edit.setSelection(mEditText_Edit.getText().toString()
					.length());

			// Existing @ users come from the comment being edited, or else from
			// EXTRA_AT_USER_DATA. They are added in a post so the editor has been laid out first.
			ArrayList users;
			if (mReleateComment != null)
				users = mReleateComment.getUserDatas();
			else
				users = (ArrayList) getIntent()
						.getSerializableExtra(EXTRA_AT_USER_DATA);
			if (users != null && !users.isEmpty()) {
				final ArrayList finalUsers = users;
				mEditText_Edit.post(new Runnable() {
					@Override
					public void run() {
						mEditText_Edit.addCommentAtUserList(finalUsers);
					}
				});
			}
		}


		if (!TextUtils.isEmpty(mHint)) {
			// The hint always ends with the limit: with maxLength 100 it reads the hint, then
			// most_length_is, then "100".
			mHint = mHint + getString(R.string.most_length_is)
					+ String.valueOf(maxLength);
		} else {
			mHint = getString(R.string.hint_input_content)
					+ getString(R.string.most_length_is)
					+ String.valueOf(maxLength);
		}
		mEditText_Edit.setHint(mHint);
		mEditText_Edit.setInputType(mInputType);
		// The grid's long-press delete menu is not registered when editing an existing comment.
		if (!isEditComment) {
			registerForContextMenu(gridView);
		}
		// Focus and cursor placement wait 300 ms so they happen after the window setup.
		mEditText_Edit.postDelayed(new Runnable() {
			@Override
			public void run() {
				mEditText_Edit.requestFocus();
				mEditText_Edit.setSelection(mEditText_Edit.getText().length());

			}
		}, 300);
		initLocationSet();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with no key repeat, goes to the custom back handling; held
		// repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("ServiceCast")
	private void bindEvents() {
		mLayout_ContactType.setOnClickListener(this);
		mTextView_TeamShareType.setOnClickListener(this);
		mLayout_ContactPersonal.setOnClickListener(this);
		mImageButton_AddressDelete.setOnClickListener(this);
		mLinearLayoutLocationList.setOnClickListener(this);
		rl_chose_customer.setOnClickListener(this);

		mEditText_Edit.addTextChangedListener(new TextWatcher() {
			// Caret position captured before each change, so afterTextChanged can pick out exactly
			// what was inserted.
			private int editSelectionStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
				editSelectionStart = mEditText_Edit.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The limit is checked on every change, so the over-length error appears while
				// typing, not only on save.
				validateInputLength(s);
				int editSelectionEnd = mEditText_Edit.getSelectionStart();
				// Typing "@" opens the people picker
				if (editSelectionStart < editSelectionEnd) {
					if(!TextUtils.isEmpty(s)) {
						// With the caret at 5, typing "@" moves it to 6 and substring(5, 6) is
						// "@", which opens the people picker. Pasting "a@" inserts two characters
						// and does not trigger it.
						String substring = s.toString().substring(editSelectionStart, editSelectionEnd);
						if(isNeedAt && substring.equals("@")) {
							mToolView.gotoAddAtPeople();
						}
					}
				}
			}
		});

		mEditText_Edit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// When the enter key is disabled, an editor action carrying an enter key
						// event is consumed, so no line break is inserted.
						if (!isCanEnterKey
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							return true;
						}
						return false;
					}
				});
		mEditText_Edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Voice input is offered only while the editor has focus.
				if (mToolView != null) {
					mToolView.enableVoiceInput(hasFocus);
				}
			}
		});
	}

	private void saveAllData() {
		final Intent intent = new Intent();
		// In signature mode, if a signature image upload is still marked as in progress, the user
		// must confirm before the result is saved without it.
		if (isFromSignature) {
			if (isUploadingImage) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.alertTitle)
						.setMessage(
								R.string.uploading_autograpg_picture_confirm_operate)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										saveSignature(intent);
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				builder.show();
			} else {
				saveSignature(intent);
			}
		} else {
			saveData(intent);
		}
	}

	/**
	 * Builds the result intent in this order: text, location, contact data with mandatory-form
	 * checks, share type, required relevance, related ids, files, an optional blog publish, and
	 * form creation, which may return early and finish later. The attachment list is added last.
	 */
	private void saveData(Intent intent) {
		if(isNeedAt) {
			// With @-mentions, CloudEditText supplies the text plus the mentioned user ids, their
			// positions, the original content and the link data.
			intent.putExtra("TASK_TITLE", mEditText_Edit.getAllTexts());
			intent.putStringArrayListExtra("EXTRA_FEEDBACK_ATUSERID", mEditText_Edit.getAllReturnStringList());
			intent.putExtra("EXTRA_FEEDBACK_ORGIN_CONTENT", mEditText_Edit.getOrginContent());
			intent.putIntegerArrayListExtra("EXTRA_FEEDBACK_ATUSERIDINDEX", mEditText_Edit.getAllAtIndex());
			intent.putExtra("EXTRA_FEEDBACK_AT", mEditText_Edit.getAllAtLink());
		} else {
			intent.putExtra("TASK_TITLE", mEditText_Edit.getText().toString());
		}
		if (isNeedLocation && locationData != null) {
			// Coordinates are re-encoded with bd_encrypt before they are returned.
			LatLng latLng = Utility.bd_encrypt(locationData.latitude,
					locationData.longitude);
			intent.putExtra("LATITUDE", latLng.latitude);
			intent.putExtra("LONGITUDE", latLng.longitude);
			intent.putExtra("LOCATION", locationData.loncation);
		}

		if (isNeedContactType) {
			if (mContactType != null) {
				Bundle b = new Bundle();
				b.putSerializable(EXTRA_DATA_CONTACT_TYPE, mContactType);
				intent.putExtras(b);
			}

			if (!TextUtils.isEmpty(mContactId)) {
				intent.putExtra(EXTRA_DATA_CONTACTOR_ID, mContactId);
			}
			if (!TextUtils.isEmpty(mCreateFormDataId)) {
				intent.putExtra(EXTRA_CREATE_NEW_FORM_DATA_ID, mCreateFormDataId);
			}

			// Mandatory form checks run after the contact extras have been added but before
			// anything is sent. A failure returns and leaves the screen open.
			if (!checkMandatory()) {
				return;
			}
			if (!checkMandatory2()) {
				return;
			}
		}

		if (isNeedTeamShareType && mTeamShareType != null) {
			Bundle b = new Bundle();
			b.putSerializable(EXTRA_DATA_TEAMSHARE_TYPE, mTeamShareType);
			intent.putExtras(b);
		}

		// Shake cue for a missing customer or target: a 5 px leftward move for 100 ms, repeated 3
		// times in reverse, so 4 passes take about 400 ms.
		TranslateAnimation shakeAnim = new TranslateAnimation(0, -5, 0, 0);
		shakeAnim.setInterpolator(new OvershootInterpolator());
		shakeAnim.setDuration(100);
		shakeAnim.setRepeatCount(3);
		shakeAnim.setRepeatMode(Animation.REVERSE);
		if (show_choose) {
			if (mRelevance == null) {
				showMessage(R.string.customer_can_not_empty);
				rl_chose_customer.startAnimation(shakeAnim);
				return;
			}
		}
		if (show_chooseTarget) {
			if (mRelevance == null) {
				showMessage(R.string.matter_can_not_empty);
				rl_chose_customer.startAnimation(shakeAnim);
				return;
			}
		}

		if (isEditCustomerFeedBack) {
			// The progress dialog shown here is dismissed by the form create callbacks before they
			// finish.
			if (isNeedRefreshComment) {
				Utility.showProgressDialog(mContext,
						getString(R.string.alertTitle),
						getString(R.string.saveing_data));
			}
		}

		if (mRelevance != null) {
			intent.putExtra("EXTRA_ITEM_MODULE", mRelevance.getTargetModule());
			intent.putExtra("EXTRA_ITEM_TARGET_ID", mRelevance.getTargetId());
		}

		if (!mFiles.isEmpty()) {
			intent.putExtra("FILE_LIST", mFiles);
		}

		try {
			// isHasPublish stops a repeated save from publishing the blog twice. With no location,
			// a zeroed TempLocation supplies the coordinates.
			if (isBlog && isNeedCreateBlog && !isHasPublish) {
				isHasPublish = true;
				if (locationData == null) {
					locationData = new TempLocation();
				}
				LatLng latLng = Utility.bd_encrypt(locationData.latitude,
						locationData.longitude);
				BlogManage mBlogManage = BlogManage.getInstance(mContext);
				mBlogManage
						.publishBlog(System.currentTimeMillis(),
								String.valueOf(BlogManage.generateID()),
								mEditText_Edit.getText().toString(), -1L,
								latLng.latitude, latLng.longitude,
								locationData.loncation, true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (blogDatePage != null) {
			intent.putExtra("OBJECT", blogDatePage);
		}
		intent.putExtra("EXTRA_COMMENT_RELATE_LIST", mRelevanceListView.getRelevanceList());
        // The first form is created from the edits the form view reported, or, if there were none,
        // from an empty FormData for mFlowForm. The second form is created here only when
        // customView is absent. In each of these branches the intent is parked in mIntent and the
        // create callbacks finish the activity; if none applies, execution falls through and
        // finishes below.
        if (isNeedContactType || isEditCustomerFeedBack) {
            try {
                if (null != mSaveFormData) {
                    mSaveFormData.setDataDetails(mSaveFds);
                    mFormManage.CustomFormDataCreate(
                            mFormManageCallback.getCallbackId(), mSaveFormData,
                            Module.customer,
                            mSaveFormId);
                    mIntent = intent;
                    return;
                } else if (null != customView) {
                    mSaveFormData = new FormData();
                    mSaveFormData.setForm(mFlowForm.getFrom());
                    mSaveFormData.setDataDetails(new ArrayList<FormDataDetail>());
                    FormLayout formLayout = new FormLayout();
                    if (!TextUtils.isEmpty(mFlowForm.getFormlayoutId())) {
                        formLayout.setId(mFlowForm.getFormlayoutId());
                    }
                    mSaveFormData.setFormLayout(formLayout);
                    mFormManage.CustomFormDataCreate(
                            mFormManageCallback.getCallbackId(), mSaveFormData,
                            Module.customer,
                            mSaveFormId);
                    mIntent = intent;
                    return;
                }
                if (null != mSaveFormData2) {
                    mSaveFormData2.setDataDetails(mSaveFds2);
                    mFormManage2.CustomFormDataCreate(
                            mFormManageCallback2.getCallbackId(), mSaveFormData2,
                            Module.customer,
                            mSaveFormId2);
                    mIntent = intent;
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		ArrayList<Attachment> attachments;
		Attachment attachment;
		attachments = new ArrayList<Attachment>();
		// Server images are returned as attachments holding only their id and name.
		if (mEditImageList != null && mEditImageList.size() > 0) {
			for (int i = 0; i < mEditImageList.size(); i++) {
				ChatImage image = mEditImageList.get(i);
				if (image != null) {
					attachment = new Attachment();
					attachment.setName(image.getName());
					attachment.setId(image.getId());
					attachments.add(attachment);
				}
			}
		}

		// The edited comment's remaining attachments are appended; rows the user deleted were
		// already removed from that list by addAttachment(Attachment).
		if (mReleateComment != null
				&& mReleateComment.getAttachments() != null
				&& mReleateComment.getAttachments().size() > 0) {
			if (mReleateComment.getAttachments() != null
					&& mReleateComment.getAttachments().size() > 0) {
				for (int i = 0; i < mReleateComment.getAttachments().size(); i++) {
					attachment = mReleateComment.getAttachments().get(i);
					if (attachment == null)
						continue;
					attachments.add(attachment);
				}
			}
		}

		intent.putExtra("EXTRA_EDIT_ATTACHMENT_LIST", attachments);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Adds the uploaded image id and the chosen signature, then continues through the normal save
	 * path.
	 */
	private void saveSignature(Intent intent) {
		if (!TextUtils.isEmpty(mSignatureImageId)) {
			intent.putExtra("signatureImageId", mSignatureImageId);
		}
		if (mSignatureImageVo != null) {
			intent.putExtra("signatureImageVo", mSignatureImageVo);
		}

		saveData(intent);
	}

	/**
	 * Outside a blog with stored content it simply cancels. Otherwise the existing cache entry for
	 * mCacheTime is replaced with the editor text and returned with EXTRA_IS_CACHE_CANCEL.
	 */
	private void saveCancelData() {
		if (!isBlog || !isStorgeExits) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			if (!TextUtils.isEmpty(mCacheType)) {
				// CacheType.valueOf throws for a type name that is not a CacheType constant.
				CacheType eType = CacheType.valueOf(mCacheType);
				CacheContentManage mCacheContentManage = CacheContentManage
						.getInstance(mContext);
				CacheContentEntity entity = CacheContentEntity.newInstance();
				// createBlog and editBlog entries are treated as one pair, so both are removed
				// before the new entry is inserted.
				if (mCacheType.equals(CacheType.createBlog.name())
						|| mCacheType.equals(CacheType.editBlog.name())) {
					mCacheContentManage.deleteCacheContent(mCacheTime,
							CacheType.createBlog);
					mCacheContentManage.deleteCacheContent(mCacheTime,
							CacheType.editBlog);
				} else {
					mCacheContentManage.deleteCacheContent(mCacheTime,
							CacheType.valueOf(mCacheType));
				}

				entity.setContent(mEditText_Edit.getText().toString());
				if (!TextUtils.isEmpty(mCacheTargetId)) {
					entity.setTargetId(mCacheTargetId);
				}
				entity.setType(eType);
				entity.setTime(mCacheTime);
				String content = entity.getContent();
				// Empty content is not cached, but the entity is still returned to the caller.
				if (!TextUtils.isEmpty(content))
					mCacheContentManage.insertCacheContent(entity);
				Intent intent = new Intent();
				intent.putExtra(TransparentEditActivity.EXTRA_CACHE_ENTITY_OBJECT,
						entity);
				intent.putExtra(TransparentEditActivity.EXTRA_IS_CACHE_CANCEL,
						true);

				if (blogDatePage != null) {
					intent.putExtra("OBJECT", blogDatePage);
				}

				setResult(RESULT_OK, intent);
				finish();
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}

		}
	}

	/**
	 * Delegates to WidgetUtils with both mandatory flags true and no toast, and returns whether
	 * all required fields of the first form are filled.
	 */
	private boolean checkMandatory() {
		boolean mandatory = true;
		Toast mToast = null;
		WidgetUtils widgetUtils = WidgetUtils.isNotNull(mObjects,
				mFormDataLinearlayout, mContext, mandatory, mandatory,
				mToast);
		return widgetUtils.isNotEmpty();
	}
	private boolean checkMandatory2() {
		boolean mandatory = true;
		Toast mToast = null;
		WidgetUtils widgetUtils = WidgetUtils.isNotNull(mObjects2,
				mFormDataLinearlayout2, mContext, mandatory, mandatory,
				mToast);
		return widgetUtils.isNotEmpty();
	}

	/**
	 * isShown also accounts for hidden parent views, so a location row inside a hidden container
	 * does not count.
	 */
	private boolean hasSomeThings() {
		return mLinearLayoutLocationList.isShown()
				|| mLinearLayoutAttachmentList.getChildCount() > 0
				|| photoAdapter.getCount() > 0;
	}

	/**
	 * Adds a removable row for a local non-image file, labelled "name (readable size)" and 40 dp
	 * tall. Delete removes the row and the file from mFiles without asking, and gives the editor
	 * its full height back once nothing is left.
	 */
	private void addAttachment(final File attachment) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View convertView = inflater.inflate(R.layout.view_attachment,
				null);
		String fileName = String.format("%s (%s)", attachment.getName(),
				FileUtils.getReadableFileSize((int) attachment.length()));
		TextView tv_fileName = (TextView) convertView
				.findViewById(R.id.tv_attachment_name);
		final ImageButton image_delete = (ImageButton) convertView
                .findViewById(R.id.ib_delete);
		image_delete.setVisibility(View.VISIBLE);
		tv_fileName.setText(fileName);
		tv_fileName.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Utility.dip2px(mContext, 40));
		lp.gravity = Gravity.CENTER_VERTICAL;

		tv_fileName.setTag(attachment);
		mLinearLayoutAttachmentList.addView(convertView, lp);

		image_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLinearLayoutAttachmentList.removeView(convertView);
				mFiles.remove(attachment);
				if(mFiles.size() <1 && !hasSomeThings()) {
					mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
			}
		});
	}

	private FileManage mBlogFileManage;
	/**
	 * Uploads blog files one at a time. Each success records the returned attachment, then either
	 * starts the next file or, once every file has an attachment, saves or publishes the draft.
	 */
	private IFileManageCallback blogFileCallBack = new BaseFileManegeCallback() {

		@Override
		public void onUploadSuccess(String targetId, String filePath,
				Attachment saveAttachment) {
			super.onUploadSuccess(targetId, filePath, saveAttachment);
			for (File file : mFiles) {
				if (file.getAbsolutePath().equals(filePath)) {
					mAttachments.add(saveAttachment);
					break;
				}
			}
			// With 3 files, the first success leaves 1 of 3 attachments, so file index 1 is
			// uploaded next. The third success brings the count to 3 and the draft is saved.
			if (mAttachments.size() == mFiles.size()) {
				mBlogDraftParam.setAttachments(mAttachments);
				// A regular blog is published from its own id, time and form data through
				// publicDraftbyDraft; any other case goes through saveDraftBlog with
				// mBlogDraftParam.
				if(blogDatePage!=null&&blogDatePage.getBlog()!=null&&blogDatePage.getBlog().getType()!=null&&blogDatePage.getBlog().getType()== BlogType.blog){
					BlogDraftParam blogDraftParam=new BlogDraftParam();
					Blog blog = blogDatePage.getBlog();
					blogDraftParam.setContent(mEditText_Edit.getText().toString());
					blogDraftParam.setId(blog.getId());
					blogDraftParam.setBlogTime(Utility.getDateDisplay(blog.getBlogTime()));
					blogDraftParam.setFormData(blog.getFormData());
					blogDraftParam.setAttachments(mAttachments);
					mBlogManage.publicDraftbyDraft(blogCallBack.getCallbackId(), blogDraftParam);
				}else {
					if (isClickSave) {
						isNeedAutoPublish = true;
						isClickSave = false;
					}
					mBlogManage.saveDraftBlog(blogCallBack.getCallbackId(), mBlogDraftParam);
				}
			} else {
				// Upload the files one after another
				File currentFile = new File(filePath);
				// File.equals compares paths, so the new File built from the uploaded path matches
				// its entry in mFiles.
				int pos = mFiles.indexOf(currentFile) + 1;
				if (pos < mFiles.size()) {
					mBlogFileManage.uploadFile(targetId,
							Module.blog.name(), mFiles.get(pos),
							null);
				}
			}
		}

		@Override
		public void onUploadError(String targetId, String filePath) {
			super.onUploadError(targetId, filePath);
			// On failure only a message is shown; the remaining files are not uploaded and no
			// draft is saved.
			showMessage(R.string.comment_attachment_upload_failed);
		}

	};

	/**
	 * Adds a row for an attachment that already exists on the server. Delete asks for
	 * confirmation, removes the row and the entry from mReleateComment's list, and deletes the
	 * server file when it has an id and the module is known.
	 */
	private void addAttachment(final Attachment attachment) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View convertView = inflater.inflate(R.layout.view_attachment,
				null);
		String fileName = String.format("%s (%s)", attachment.getName(),
				FileUtils.getReadableFileSize((int) attachment.getSize()));
		TextView tv_fileName = (TextView) convertView
				.findViewById(R.id.tv_attachment_name);
		final ImageButton image_delete = (ImageButton) convertView
				.findViewById(R.id.ib_delete);
		image_delete.setVisibility(View.VISIBLE);
		tv_fileName.setText(fileName);
		tv_fileName.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				Utility.dip2px(mContext, 40));
		lp.gravity = Gravity.CENTER_VERTICAL;
		tv_fileName.setTag(attachment);
		mLinearLayoutAttachmentList.addView(convertView, lp);

		image_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mContext);
				builder.setTitle(R.string.alertTitle)
						.setMessage(R.string.confirm_to_delete)
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
                                        mLinearLayoutAttachmentList
                                                .removeView(convertView);
                                        if (mReleateComment
                                                .getAttachments() != null
                                                && mReleateComment
                                                .getAttachments().size() > 0) {
                                            mReleateComment.getAttachments()
                                                    .remove(attachment);

                                            if (null != mFileManage) {
                                                if (!TextUtils.isEmpty(attachment.getId())) {
                                                    if (null != mEditModule) {
                                                        mFileManage.deleteFile(
                                                                fileManageCallback.getCallbackId(),
                                                                attachment.getId(),
                                                                mEditModule);
                                                    }

                                                }
                                            }
                                        }
                                    }
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
				builder.show();
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Offered on the photo grid only, because only the grid is registered for a context menu.
		menu.setHeaderTitle(getString(R.string.prompt_info));
		menu.add(Menu.NONE, ITEM1, Menu.NONE, getString(R.string.delete));
		menu.add(Menu.NONE, ITEM2, Menu.NONE, getString(R.string.cancel));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu info position is resolved through photoAdapter.getItem, so it is treated as a
		// local file.
		AdapterView.AdapterContextMenuInfo acm = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		File file = photoAdapter.getItem(acm.position);
		if (item.getItemId() == ITEM1) {
			mImageFiles.remove(file);
			mFiles.remove(file);
			photoAdapter.notifyDataSetChanged();
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hidden when editing is not allowed. Blog mode sets the publish title and icon last, so
		// it overrides the agree type.
		MenuItem mItem = menu.findItem(R.id.menu_right);
		mItem.setTitle(R.string.save);
		mItem.setVisible(canEdit);
		switch (mAgreeType) {
		case 0:
			mItem.setIcon(ThemeUtils.getSaveIcon());
			break;
		case 1:
			mItem.setTitle(R.string.ok);
			break;
		case 2:
			mItem.setTitle(R.string.flow_agree);
			break;

		default:
			mItem.setIcon(ThemeUtils.getSaveIcon());
			break;
		}
		if (isBlog) {
			mItem.setTitle(R.string.menu_publish).setIcon(ThemeUtils.getPublishIcon());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Save order: task-period check, read-only exit, required signature, blog paths, empty-source
	 * dialog, validation, cache cleanup, then save or deferred save
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (itemid == android.R.id.home) {
			onCustomerBackPressed();
		} else if(itemid == R.id.menu_right){
			// Task-period input must be a positive number. "0" or "-3" shows the reminder and
			// stops the save; non-numeric text throws, is caught, and continues to the later
			// checks.
			if(isFromTaskPeriod){
				try {
					if(!TextUtils.isEmpty(mEditText_Edit.getText().toString()) && Long.parseLong(mEditText_Edit.getText().toString()) <=0 ){
						Toast.makeText(mContext,getResources().getString(R.string.task_periodic_task_input_remind) , Toast.LENGTH_SHORT).show();
						return true;
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			// Read-only detail views never save.
			if (isFromOperateDetail) {
				return true;
			}
			// When the caller requires a signature, saving is blocked until one is chosen.
			if (isFromSignature && signatureSwitch && mSignatureImageVo == null) {
				Toast.makeText(mContext,
						getResources().getString(R.string.signature_switch_remind), Toast.LENGTH_SHORT).show();
				return true;
			}

			if (customView != null) {
				customView.clearFocus();
			}
			if (customView1 != null) {
				customView1.clearFocus();
			}

			// Non-report blogs: empty content is rejected. Saves not started from the blog list go
			// to the server, marking isClickSave for new or non-regular blogs. From the list, only
			// regular blogs go to the server; everything else falls through to the normal save.
			if (isBlog && !isReport) {
				String content = mEditText_Edit.getText().toString();
				if (TextUtils.isEmpty(content)) {
		            Toast.makeText(
		            		mContext,
		            		mContext.getResources().getString(
		            				R.string.blog_empty_message),
	                        Toast.LENGTH_SHORT).show();
		            return true;
				}
				if (!isFromBlogList) {
					if (blogDatePage == null || blogDatePage.getBlog() == null
							|| ((blogDatePage.getBlog() != null) && (blogDatePage.getBlog().getType() != BlogType.blog))) {
						isClickSave = true;
					}
					saveBlogDataToServer();
					return true;
				}
				if (blogDatePage != null&&blogDatePage.getBlog()!=null&&blogDatePage.getBlog().getType()!=null&&blogDatePage.getBlog().getType()== BlogType.blog) {
					saveBlogDataToServer();
					return true;
				}
			}

			String content = mEditText_Edit.getText().toString();
			// Empty content on a screen opened with a source type offers to discard instead of
			// saving.
			if (!TextUtils.isEmpty(isFromSource) && TextUtils.isEmpty(content)) {
				showRemainDialog();
				return true;
			}
			if (!validateInput()) {
				return true;
			}

			// The local blog cache is cleared before saving, so no stale draft remains.
			if (isBlog) {
				deleteBlogCache();
			}

			// With the keyboard open, it is hidden and the save is queued (isClose set, isCancel
			// cleared); the keyboard listener performs it once the keyboard closes.
			if (!isSoftInputShowing) {
			    if (isModifyPersonalInfo) {
                    savePersonalInfo();
                } else {
                    saveAllData();
                }
			} else {
				mHandler.sendEmptyMessage(MSG_INPUT_KEYBOARD_HIDE);
				isClose = true;
				isCancel = false;
			}
		}
		return true;
	}

	/**
	 * With a date page, this builds a draft from the editor, location and blog fields and sends
	 * it; without one it falls back to saveAllData.
	 */
	private void saveBlogDataToServer() {
		BlogDatePage blogDatePage = this.blogDatePage;
		if (blogDatePage != null) {
			Utility.showProgressDialog(mContext,
					getString(R.string.alertTitle),
					getString(R.string.saveing_data));
			Blog blog = blogDatePage.getBlog();

			// A missing blog or blog id gets a generated id first, so the draft and the file
			// uploads share a target id.
			if(blog==null){
				blog = new Blog();
				blog.setId(String.valueOf(BlogManage.generateID()));
				blogDatePage.setBlog(blog);
			} else if(TextUtils.isEmpty(blog.getId())){
				blog.setId(String.valueOf(BlogManage.generateID()));
			}

			Utility.setCancelable();
			mBlogDraftParam.setType("draft");
			String dateDisplay = Utility.getDateDisplay(this.blogDatePage.getDate());
			mBlogDraftParam.setBlogTime(dateDisplay);

			if (this.blogDatePage.getBlog()!=null&&!TextUtils.isEmpty(this.blogDatePage.getBlog().getId())) {
				mBlogDraftParam.setId(this.blogDatePage.getBlog().getId());
			}
			if (this.blogDatePage.getBlog()!=null&&!TextUtils.isEmpty(this.blogDatePage.getBlog().getFormData())) {
				mBlogDraftParam.setFormData(this.blogDatePage.getBlog().getFormData());
			}

			mBlogDraftParam.setContent(mEditText_Edit.getText().toString());
			if (locationData != null) {
				LatLng latLng = Utility.bd_encrypt(locationData.latitude,
						locationData.longitude);
				mBlogDraftParam.setAddress(locationData.loncation);
				mBlogDraftParam.setLongitude(latLng.longitude);
				mBlogDraftParam.setLatitude(latLng.latitude);
			}

			String blogID = "";

			if (this.mFiles != null && this.mFiles.size() > 0) {
				// The draft is saved once all files are uploaded
				File pictureFile = this.mFiles.get(0);
				// Only the first file is uploaded here; blogFileCallBack chains the rest and saves
				// the draft once all are done.
				if (null != blogDatePage.getBlog() && !TextUtils.isEmpty(blogDatePage.getBlog().getId())) {
					blogID = blogDatePage.getBlog().getId();
					mBlogFileManage.uploadFile(
							blogID, Module.blog.name(),
							pictureFile, null);
				}
			} else {
				// With no files, the draft goes out at once with an empty attachment list.
				mBlogDraftParam.setAttachments(new ArrayList<Attachment>());
				if(blogDatePage.getBlog()!=null&&blogDatePage.getBlog().getType()!=null&&blogDatePage.getBlog().getType()== BlogType.blog){
					BlogDraftParam blogDraftParam=new BlogDraftParam();
					Blog blog1 = blogDatePage.getBlog();
					blogDraftParam.setContent(mEditText_Edit.getText().toString());
					blogDraftParam.setId(blog1.getId());
					blogDraftParam.setBlogTime(Utility.getDateDisplay(blog1.getBlogTime()));
					blogDraftParam.setFormData(blog1.getFormData());
					blogDraftParam.setAttachments(new ArrayList<Attachment>());
					mBlogManage.publicDraftbyDraft(blogCallBack.getCallbackId(), blogDraftParam);
				}else {
					if (isClickSave) {
						isNeedAutoPublish = true;
						isClickSave = false;

					}
					mBlogManage.saveDraftBlog(blogCallBack.getCallbackId(),
							mBlogDraftParam);
				}
			}

		} else {
			saveAllData();
		}
	}

    /**
     * Maps the edited field type to its result extra, for example "email" to modify_email_value.
     * An unknown type returns RESULT_OK with no value, and an empty type leaves the screen open.
     */
    private void savePersonalInfo() {
        String contentText = mEditText_Edit.getText().toString();
        int infoType = -1;
        if(!TextUtils.isEmpty(mModifyPersionalInfoType)) {
            Intent intent = new Intent();
            switch (mModifyPersionalInfoType) {
                case "name" : infoType = 0; break;
                case "email" : infoType = 1; break;
                case "telphone" : infoType = 2; break;
                case "mobile" : infoType = 3; break;
                case "jobNum" : infoType = 4; break;
                default: infoType = -1; break;
            }
            switch(infoType) {
                case 0: intent.putExtra("modify_name_value", contentText);break;
                case 1: intent.putExtra("modify_email_value", contentText);break;
                case 2: intent.putExtra("modify_telphone_value", contentText);break;
                case 3: intent.putExtra("modify_mobile_value", contentText);break;
                case 4: intent.putExtra("modify_jobnum_value", contentText);break;
                default: break;
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

	private boolean validateInput() {
		// The checks run in order: empty text unless canEmpty, then length, then (with media
		// enabled) text and files both empty. The last check only matters when canEmpty allowed
		// the first to pass.
		if (TextUtils.isEmpty(mEditText_Edit.getText()) && !canEmpty) {
			showMessage(R.string.rich_editor_hint);
			return false;
		}
		if (!validateInputLength(mEditText_Edit.getText())) {
			return false;
		}

		if (isNeedMenus && isNeedMediaFiles) {
			if (mFiles.isEmpty() && TextUtils.isEmpty(mEditText_Edit.getText())) {
				showMessage(R.string.content_or_attachment_can_not_empty);
				return false;
			}
		}
		return true;
	}

	private boolean validateInputLength(CharSequence s) {
		// Read-only detail content is never length-checked.
		if (isFromOperateDetail) {
			return true;
		}
		// The error reports the overflow: with maxLength 100 and 112 characters it shows "over" +
		// "12" + "over_text_count".
		if (s.length() > maxLength) {
			mEditText_Edit.setError(getString(R.string.over)
					+ String.valueOf(mEditText_Edit.getText().length()
							- maxLength) + getString(R.string.over_text_count));
			return false;
		}
		return true;
	}

	/**
	 * Same cache cleanup as saveCancelData; an unknown type name throws in valueOf and the
	 * exception is only logged.
	 */
	private void deleteBlogCache() {
		try {
			if (!TextUtils.isEmpty(mCacheType)) {
				if (mCacheType.equals(CacheType.createBlog.name())
						|| mCacheType.equals(CacheType.editBlog.name())) {
					mCacheContentManage.deleteCacheContent(mCacheTime,
							CacheType.createBlog);
					mCacheContentManage.deleteCacheContent(mCacheTime,
							CacheType.editBlog);
				} else {
					mCacheContentManage.deleteCacheContent(mCacheTime,
							CacheType.valueOf(mCacheType));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a cache entry from the editor text; it is stored only when non-empty, but it is
	 * returned in either case.
	 */
	private CacheContentEntity updateBlogCache() {
		CacheContentEntity entity = CacheContentEntity.newInstance();
		entity.setContent(mEditText_Edit.getText().toString());
		if (!TextUtils.isEmpty(mCacheTargetId)) {
			entity.setTargetId(mCacheTargetId);
		}
		entity.setTime(mCacheTime);
		entity.setType(CacheType.valueOf(mCacheType));
		String content = entity.getContent();
		if (!TextUtils.isEmpty(content))
			mCacheContentManage.insertCacheContent(entity);
		return entity;
	}

	@Override
	public void finish() {
		super.finish();
		// Screens opened as new items slide out to the bottom; all others slide out to the right.
		if (isFromNewBuilt) {
			overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
		} else {
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
		}
	}


	/**
	 * mFiles holds every new local file for upload and FILE_LIST; mImageFiles holds the pictures
	 * and voice clips shown in the grid.
	 */
	private ArrayList<File> mFiles = new ArrayList<File>();
	private ArrayList<File> mImageFiles = new ArrayList<>();
	private LinearLayout mLinearLayoutAttachmentList;

	private String mText;
	private String mTitle;
	private String mHint;
	private int mInputType = InputType.TYPE_CLASS_TEXT
			| InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	private CloudEditText mEditText_Edit;
	private LinearLayout mLinearLayoutLocationList;
	private TextView mTextView_LocationAddress;
	private ImageView mImageButton_AddressDelete;
	/**
	 * Null means no location; saveData then adds no coordinates.
	 */
	private TempLocation locationData = null;
	private CustomerPropery mContactType = null;

	/**
	 * May become null after a customer change; the checks use TextUtils.isEmpty, which treats null
	 * and "" alike.
	 */
	private String mContactId = "";

	private String mContactName = "";

	private String mCustomerId = "";

	/**
	 * isClose marks an action waiting for the keyboard to close; isCancel chooses cancel over save
	 * when it runs.
	 */
	private boolean isClose = false;

	private boolean isCancel = false;


	private CommonEditToolView mToolView;

	private String noteInput;

	private boolean isNeedAt = false;
	private boolean isNeedAtDepartment = true;
	private boolean isNeedRelevance = true;

	private boolean isBlog = false;
	private boolean isReport = false;

	private boolean isFromBlogList;

	private boolean canEmpty = false;

	private boolean isNeedMenus = false;
	private boolean isFromOperateDetail;
	private boolean isFromTaskPeriod;

	private boolean isNeedMediaFiles = true;

	private boolean isFromBlogComment;

	private boolean isNeedEmoji;

	private boolean isNeedRecord;

	private boolean isCanEnterKey = true;

	private ArrayList<ChatImage> mEditImageList;
	private CacheContentManage mCacheContentManage;
	/**
	 * The cache strings default to "", so the isEmpty checks skip cache work when the extras are
	 * missing.
	 */
	private String mCacheType = "";
	private String mCacheTargetId = "";
	private String mCacheTime = "";
	/**
	 * Attachments returned by the blog uploads of the current save; the blog success callbacks
	 * clear it.
	 */
	private ArrayList<Attachment> mAttachments = new ArrayList<>();
	private BlogDraftParam mBlogDraftParam = new BlogDraftParam();

	private boolean show_choose = false;

	private boolean show_chooseTarget = false;

	private Relevance mRelevance;

	private boolean canEdit = true;

	private boolean isFromNewBuilt;
	private String feedbackId;

	private boolean isStorgeExits = false;

	private int maxLength = 100;
	private ScrollView mScrollView;

	private String isFromSource;
	private Comment mReleateComment;
	private boolean isEditComment;
	/**
	 * Set before the one-time blog publish in saveData.
	 */
	private boolean isHasPublish = false;
	private boolean isNeedCreateBlog = false;

    @Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_contact_type:
			Intent intent = new Intent(TransparentEditActivity.this,
					ContactTypeActivity.class);
			if (mContactType != null)
				intent.putExtra("EXTRA_SELECTED_TYPE",
						mContactType);
			startActivityForResult(intent, REQUEST_CODE_CONTACT_TYPE);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.ll_contact_personal:
				// The contact picker is scoped to the current customer (or "" when there is none)
				// and receives the currently chosen contact.
				CustomerContactsListActivity.launchForResult(
						TransparentEditActivity.this,
						(!TextUtils.isEmpty(mCustomerId)) ? mCustomerId : "",
						mContactId, null, true, true,
						REQUEST_CODE_CONTACTOR);
			break;

		case R.id.tv_teamshare_type:
			intent = new Intent(this, TeamShareTypeActivity.class);
			if (null != mTeamShareType)
				intent.putExtra("EXTRA_SELECTED_TYPE",
						mTeamShareType);
			startActivityForResult(intent, REQUEST_CODE_TEAMSHARE_TYPE);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		// R.id.ib_delete here is the location delete button registered in bindEvents; attachment
		// rows reuse the id but have their own click listeners.
		case R.id.ib_delete:
			locationData = null;
			mLinearLayoutLocationList.setVisibility(View.GONE);
			mTextView_LocationAddress.setText("");
			if (!hasSomeThings()) {
				mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
			}
			break;
		case R.id.ll_location_list:
			// An existing location is passed on encoded, with EXTRA_IS_NEED_LOCATION false.
			intent = new Intent(this, MyLocationActivity.class);
			if (locationData != null) {
				intent.putExtra(EXTRA_IS_NEED_LOCATION, false);
				LatLng latLng = Utility.bd_encrypt(locationData.latitude,
						locationData.longitude);
				intent.putExtra("LATITUDE", latLng.latitude);
				intent.putExtra("LONGITUDE", latLng.longitude);
				intent.putExtra("LOCATION", locationData.loncation);
			}
			startActivityForResult(intent, REQUEST_CODE_LOCATION);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		case R.id.rl_chose_customer:
			Intent intent3 = new Intent(this,
					SelectRelevanceActivity.class);
			intent3.putExtra(SelectRelevanceActivity.SELECTMODE, true);
			// The picker selects customers unless a target is being chosen.
			intent3.putExtra(SelectRelevanceActivity.SELECTMODULE,
					!show_chooseTarget);
			intent3.putExtra(SelectRelevanceActivity.SELECTLOADTYPE,
					Constants.LoadDataType.all);
			startActivityForResult(intent3, REQUEST_CODE_CUSTOMOR);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;

		case R.id.add_signature:
		case R.id.signature_textview:
			hideKeyboard(mEditText_Edit);
			Intent intent2 = new Intent(mContext, SignatureWebViewActivity.class);
			if (!TextUtils.isEmpty(mSystemModel))
				intent2.putExtra("SystemModel", mSystemModel);
			// The signature page URL is the API host plus the current session id.
			intent2.putExtra("EXTRA_URL", APIConst.getHost(mContext) + "app/signature?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext));
			intent2.putExtra("TITLE", getCustomTitle());
			startActivityForResult(intent2, REQUEST_CODE_GO_TO_ADD_SIGNATURE);
			break;
		case R.id.electronic_signature:
			// The first tap only starts the query, because its callback just stores the result; a
			// later tap shows it and selects it.
			if (mElectronicSignatureVo == null) {
				mFormManage.queryElectronicSignature(mFormManageCallback.getCallbackId());
			} else {
				showSignatureImage(mElectronicSignatureVo);
				mSignatureImageVo = mElectronicSignatureVo;
			}
			break;
		case R.id.remove_signature:
			mSignatureTextView.setVisibility(View.VISIBLE);
			mSignatureImageView.setVisibility(View.GONE);
			mRemoveSignatureTextView.setVisibility(View.GONE);
			// Removing clears both the uploaded id and the chosen signature, so a
			// required-signature save is blocked again.
			mSignatureImageId = "";
			mSignatureImageVo = null;
			break;

		default:
			break;

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read-only screens close the keyboard whenever the window regains focus.
		if (hasFocus) {
			if (!canEdit) {
				softKeyBoardModeClosedFromNote();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canEdit) {
			// Editable screens force the keyboard open, except in the form modes that onCreate set
			// to resize only.
			if (!(isNeedContactType && !TextUtils.isEmpty(mFormId)) && !isEditCustomerFeedBack) {
				softKeyBoardModeOpened();
			}
		} else {
			softKeyBoardModeClosedFromNote();
		}

		// Note-detail input keeps the keyboard closed and moves focus to the scroll view.
		if (noteInput != null && noteInput.equals("DETAIL_INPUT_NOTE")) {
			softKeyBoardModeClosedFromNote();
			mScrollView.setFocusable(true);
			mScrollView.setFocusableInTouchMode(true);
			mScrollView.requestFocus();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location and removes every manager listener registered during creation, so
		// responses no longer reach this finished activity.
		destroyLocation();
		if (null != mBlogManage)
			mBlogManage.unRegBlogManageListener(blogCallBack);
		if (null != mBlogFileManage)
			mBlogFileManage.unRegFileManageListener(blogFileCallBack);
		mKeyboardChangeListener.destroy();
		if(mEmployeeManage != null && mBaseEmployeeManageCallback != null) {
			mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
		}
		if(mFileManage != null) {
			mFileManage.unRegFileManageListener(fileManageCallback);
		}
		if(mFormManage != null) {
			mFormManage.unRegFlowManageListener(mFormManageCallback);
		}
		if(mFormManage2 != null) {
			mFormManage2.unRegFlowManageListener(mFormManageCallback2);
		}
	}

	/**
	 * Switches to resize mode without forcing the keyboard, then hides it for the editor's window.
	 */
	private void softKeyBoardModeClosedFromNote() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mInputMethodManager.hideSoftInputFromWindow(
				mEditText_Edit.getApplicationWindowToken(), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The tool view and the relevance list receive every result first, including cancelled
		// ones, before this activity's own handling.
		mToolView.onActivityResult(requestCode, resultCode, data);
		mRelevanceListView.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && data != null) {
			switch (requestCode) {

			// Results forwarded to the embedded form views
			case 80:
			case 81:
			case 83:
			case 84:
			case 92:
			case 95:
			case 99:
			case 132:
			case 1000:
			case 1001:
			case 4215:
				// The result goes only to form views whose tag was set when they started an
				// activity.
				if (tag == 0) {
					if (null != customView) {
						customView.onActivityResult(requestCode, resultCode, data);
					}
				}
				if (tag2 == 0) {
					if (null != customView1) {
						customView1.onActivityResult(requestCode, resultCode, data);
					}
				}
				break;

			case 1002:
				// Code 1002 is forwarded only in the customer-form modes; otherwise the method
				// returns.
				if (!isEditCustomerFeedBack
						&& !(isNeedContactType && !TextUtils.isEmpty(mFormId)))
					return;
				if (tag == 0) {
					if (null != customView) {
						customView.onActivityResult(requestCode, resultCode, data);
					}
				}
				if (tag2 == 0) {
					if (null != customView1) {
						customView1.onActivityResult(requestCode, resultCode, data);
					}
				}
				break;

			case REQUEST_CODE_TEAMSHARE_TYPE:
				TeamSharePropery sharePropery = (TeamSharePropery) data
						.getSerializableExtra("EXTRA_SELECTED_TYPE");
				// A null selection falls back to the same public "all" default set in onCreate.
				if (null != sharePropery) {
					mTeamShareType = sharePropery;
				} else {
					mTeamShareType = new TeamSharePropery(
							getString(R.string.public_text), "all");
				}
				mTextView_TeamShareType.setText(mTeamShareType.getName());
				break;

			case REQUEST_CODE_CONTACT_TYPE:
				CustomerPropery type = null;
				if (data.getSerializableExtra("EXTRA_SELECTED_TYPE") instanceof CustomerPropery) {
					type = (CustomerPropery) data
							.getSerializableExtra("EXTRA_SELECTED_TYPE");
				}
				if (type != null) {
					mContactType = type;
				} else {
					mContactType = null;
				}

				// Clearing or changing the contact type removes the second form; a type with an id
				// then loads its form by target id. Long.parseLong throws on a non-numeric id.
				if (mContactType == null) {
					mTextView_ContactType.setText(R.string.contact_type);
					mFormDataLinearlayout2.removeAllViews();
					customView1 = null;
				} else {
					mTextView_ContactType.setText(mContactType.getName());
					if (!TextUtils.isEmpty(mContactType.getId())) {
						mFormDataLinearlayout2.removeAllViews();
						customView1 = null;
						mFormManage2.getFormByTargetId(
								Long.parseLong(mContactType.getId()), Module.customer,
								mFormManageCallback2.getCallbackId());
					}
				}

				break;

			case REQUEST_CODE_CONTACTOR:
				Contact personal = (Contact) data.getSerializableExtra("OBJECT");
				// A null contact resets the label and clears mContactId, so saveData omits it.
				if (personal != null) {
					mContactId = personal.getId();
					mContactName = personal.getUsername();
					if (TextUtils.isEmpty(mContactName)) {
						mTextView_Contactor.setText(getString(R.string.app_contact_title));
					} else {
						mTextView_Contactor.setText(mContactName);
					}
				} else {
					mTextView_Contactor.setText(getString(R.string.app_contact_title));
					mContactId = "";
				}

				break;
			case REQUEST_CODE_LOCATION:
				double latitude = data.getDoubleExtra("LATITUDE", 0);
				double longitude = data.getDoubleExtra("LONGITUDE", 0);
				String location = data.getStringExtra("LOCATION");
				// The picked location goes through mEditCallback, so the same zero/blank rules and
				// bd_decrypt conversion apply.
				if (mEditCallback != null) {
					mEditCallback.onLocationReturn(latitude, longitude, location);
				}
				break;
			case REQUEST_CODE_CUSTOMOR:
				ArrayList<Relevance> list = (ArrayList<Relevance>) data
						.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
				// Only a single selection is accepted. A customer shows the contact row and, if it
				// differs from the previous customer, clears the chosen contact. Any other module
				// hides the contact row.
				if (list != null && list.size() == 1) {
					Relevance rev = list.get(0);
					if (rev != null) {
						isNeedContactType = rev.getTargetModule() == Module.customer;
						if (isNeedContactType) {
							if (mCustomerId != null && rev.getTargetId() != null) {
								if (!mCustomerId.equals(rev.getTargetId())) {
									mContactId = null;
									mTextView_Contactor.setText(getString(R.string.app_contact_title));
								}
							}
							mCustomerId = rev.getTargetId();
							mLayout_Contact.setVisibility(View.VISIBLE);
							if(!TextUtils.isEmpty(mCustomerId)) {
								mLayout_ContactPersonal.setVisibility(View.VISIBLE);
							}
						}else{
							mLayout_Contact.setVisibility(View.GONE);
						}
						mRelevance = rev;
						String module = getResources().getString(
								rev.getTargetModule().getDisplayName());
						// The label shows a grey "[module]" prefix followed by the target name.
						tv_chose_customer.setText(Html.fromHtml(
								"<font color=#AFAFAF>[" + module + "]  </font>"
										+ rev.getTargetName()));
					}
				}
				break;
			case REQUEST_CODE_GO_TO_ADD_SIGNATURE:
				SignatureImageVo signatureImageVo = (SignatureImageVo) data
						.getSerializableExtra("signatureImageVo");

				// A signature result is used only if it has an id.
				if (signatureImageVo != null
						&& !TextUtils.isEmpty(signatureImageVo.getId())) {
					mSignatureImageVo = signatureImageVo;
					showSignatureImage(signatureImageVo);
				}
				break;
			case REQUEST_CODE_GO_TO_ADD:
				if (data != null) {
					ArrayList<PublicRelateDealVo> publicRelateDealVos = (ArrayList<PublicRelateDealVo>) data
							.getSerializableExtra("EXTRA_RELEVANCE_DEALWITH_OBJECTS");
					ArrayList<Relevance> relevanceList = (ArrayList<Relevance>) data
							.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
					if (publicRelateDealVos != null && publicRelateDealVos.size() > 0
							&& relevanceList != null && relevanceList.size() > 0) {

						// Each grouped selection is replayed into the relevance list as an OK
						// result with its own request code. The list is then hidden, and the
						// counter shows relevanceList's size, for example "3".
						for (int i = 0; i < publicRelateDealVos.size(); i++) {
							PublicRelateDealVo dealVo = publicRelateDealVos.get(i);
							Intent mIntent = new Intent();
							mIntent.putExtra("relevance_list", dealVo.getRelevances());
							mRelevanceListView.onActivityResult(dealVo.getRequestCode(),
									RESULT_OK, mIntent);
						}
						mRelevanceListView.setVisibility(View.GONE);
						mFeedBackTextView.setText(String.format(
								getString(R.string.public_relate_form_number),
								String.valueOf(relevanceList.size())));
						}
				}
				break;

			default:

				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		onCustomerBackPressed();
	}

	private void onCustomerBackPressed() {
		// Read-only screens close without any prompt.
		if (isFromOperateDetail) {
			finish();
			return;
		}

		isStorgeExits = false;
		String contentText = mEditText_Edit.getText().toString();
		// The text counts as edited only if it differs and at least one side is non-empty. With
		// mText null and the editor empty, TextUtils.equals is false but both are empty, so it is
		// not edited.
		boolean isTextEdited = !TextUtils.equals(contentText, mText)
				&& (!TextUtils.isEmpty(contentText) || !TextUtils.isEmpty(mText));

		if (isBlog) {
			if (isTextEdited) {
				showCacheDialog();
			} else {
				if (!isSoftInputShowing) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					mHandler.sendEmptyMessage(MSG_INPUT_KEYBOARD_HIDE);
					isClose = true;
					isCancel = true;
				}
			}
		} else {
			if (isTextEdited) {
				showRemainDialog();
			} else {
				if (!isSoftInputShowing) {
					setResult(RESULT_CANCELED);
					finish();
				} else {
					mHandler.sendEmptyMessage(MSG_INPUT_KEYBOARD_HIDE);
					isClose = true;
					isCancel = true;
				}
			}
		}
	}

	/**
	 * Offers two choices for edited blogs: index 0 discards, and index 1 saves to the server when
	 * a date page exists, otherwise through saveAllData.
	 */
	private void showCacheDialog() {
		final String[] blogExitArray = getResources().getStringArray(R.array.blog_leave_select);
		Utility.showSelectDialog(this,
				getResourcesString(R.string.please_select_upload), blogExitArray,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which >= 0 && which < blogExitArray.length) {
							switch (which) {
							case 0:
								if (!isSoftInputShowing) {
									setResult(RESULT_CANCELED);
									finish();
								} else {
									mHandler.sendEmptyMessage(MSG_INPUT_KEYBOARD_HIDE);
									isClose = true;
									isCancel = true;
									finish();
								}
								break;
							case 1:
							// isNeedSaveBlogRemind makes the blog callbacks show the save outcome
							// as a toast.
							if (blogDatePage != null) {
									isNeedSaveBlogRemind = true;
									if (isBlog && !isReport) {
										saveBlogDataToServer();
									}
							} else {
								saveAllData();
							}

							break;

							}

						}
						dialog.dismiss();
					}
				}).show();
	}

	private void showRemainDialog() {
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle);
		// Without a feedback id, the dialog only confirms discarding. With one, OK saves, and the
		// other button stores the trimmed text under feedbackId, which initialize restores next
		// time.
		if(TextUtils.isEmpty(feedbackId)) {
			builder.setMessage(R.string.message_cancel_doing)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(RESULT_CANCELED);
									finish();
								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		} else {
			builder.setMessage(R.string.message_cancel_edit)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									saveAllData();
								}

							})
					.setNegativeButton(R.string.interim,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(!TextUtils.isEmpty(feedbackId)) {
										SharedPreferencesUtil.saveFeedback(feedbackId, mEditText_Edit.getText().toString().trim());
										finish();
									}
								}
							});
		}
		builder.show();

	}

	private void stopLocation() {
		// Also removes the request from compositeSubscription, so it is not held there after
		// stopping.
		if(locateSubscription != null && !locateSubscription.isUnsubscribed()) {
			locateSubscription.unsubscribe();
			compositeSubscription.remove(locateSubscription);
		}
	}

	private void destroyLocation(){
		stopLocation();
	}

	private void startLocation() {
		// Blogs with the location preference off hide the address text and never start locating.
		if(isBlog){
			boolean blogLocationOpen = SharedPreferencesUtil.isBlogLocationOpen();
			if (!blogLocationOpen) {
				if(mTextView_LocationAddress!=null) {
					mTextView_LocationAddress.setVisibility(View.GONE);
				}
				return;
			}
		}
		// The fix is resolved by GeoSearchMapper on an IO thread and delivered on the main thread,
		// because onLocationChanged updates views.
		compositeSubscription.add(
				locateSubscription = locationClientBuilder.build().rxLocate()
				.observeOn(Schedulers.io())
				.map(new GeoSearchMapper(searchClient))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<AMapLocation>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(AMapLocation aMapLocation) {
						onLocationChanged(aMapLocation);
					}
				}));
	}

	public void onLocationChanged(AMapLocation aMapLocation) {
		// Fixes that arrive after location was disabled are ignored.
		if (!isNeedLocation) {
			return;
		}

		// Only the first fix is used; the request is stopped before it is handled.
		stopLocation();
		// Real fixes are stored as received, without bd_decrypt. Mock fixes show a dialog that
		// leads to the developer settings instead.
		if (!Utility.isMockLocation(mContext, aMapLocation)) {
			double latitude = aMapLocation.getLatitude();
			double longitude = aMapLocation.getLongitude();
			String location = aMapLocation.getAddress();

				locationData = new TempLocation();
				locationData.latitude = latitude;
				locationData.loncation = location;
				locationData.longitude = longitude;
				mLinearLayoutLocationList.setVisibility(View.VISIBLE);
				mTextView_LocationAddress.setText(locationData.loncation);
				mEditText_Edit.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			
		} else {

			if (null == mockAlertDialog) {
				mockAlertDialog = new Builder(mContext).setTitle(R.string.alertTitle)
						.setCancelable(true).setMessage(R.string.location_failed_need_close_mock)
						.setPositiveButton(R.string.permission_alert_go_to_set, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Utility.gotoApplicationDevelopmentSetting(TransparentEditActivity.this.mContext);
							}
						}).show();
			} else {
				mockAlertDialog.show();
			}
		}
	}

	/**
	 * Loads the signature's file by id and swaps the placeholder for the image and the remove
	 * button.
	 */
	public void showSignatureImage(SignatureImageVo imageVo) {
		FrescoView.displayNetworkImage(mSignatureImageView, mContext,
				APIConst.getPhotoUrl(mContext, imageVo.getFileId()));
		mSignatureTextView.setVisibility(View.GONE);
		mSignatureImageView.setVisibility(View.VISIBLE);
		mRemoveSignatureTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the second form's pending FormData: the existing data id when editing, the form and
	 * layout from customView1, and a copy of list. saveFormId and saveList are kept for the create
	 * call. Nothing is stored if list is null or customView1 is missing.
	 */
	private void saveFormata2(String saveFormId, ArrayList<FormDataDetail> list,
			ArrayList<FormDataDetail> saveList) {
		if (null != list) {
			FormData mFormData = FormData.newInstance();
			if (!TextUtils.isEmpty(mFormDataId2)) {
				mFormData.setId(mFormDataId2);
			}
			if (null == customView1)
				return;
			mFormData.setForm(customView1.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(customView1.getmFlowform().getFormlayoutId());
			mFormData.setFormLayout(formLayout);
			ArrayList<FormDataDetail> newDetailList = new ArrayList<>();
			newDetailList.addAll(list);

			mFormData.setDataDetails(newDetailList);

			mSaveFormId2 = saveFormId;
			mSaveFds2 = saveList;
			mSaveFormData2 = mFormData;
		}

	}

	/**
	 * The same as saveFormata2, for customView and the first form's pending fields.
	 */
	private void saveFormata(String saveFormId, ArrayList<FormDataDetail> list,
			ArrayList<FormDataDetail> saveList) {
		if (null != list) {
			FormData mFormData = FormData.newInstance();
			if (!TextUtils.isEmpty(mFormDataId)) {
				mFormData.setId(mFormDataId);
			}
			if (null == customView)
				return;
			mFormData.setForm(customView.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(customView.getmFlowform().getFormlayoutId());
			mFormData.setFormLayout(formLayout);
			ArrayList<FormDataDetail> newDetailList = new ArrayList<>();
			newDetailList.addAll(list);

			mFormData.setDataDetails(newDetailList);

			mSaveFormId = saveFormId;
			mSaveFds = saveList;
			mSaveFormData = mFormData;
		}

	}

	/**
	 * Clears editor focus, then stores a FormData for customView. An empty or null list is
	 * ignored, and unlike saveFormata it leaves mSaveFormId unchanged.
	 */
	private void saveFormDataDetail(ArrayList<FormDataDetail> list,
			ArrayList<FormDataDetail> saveList) {
		if (mEditText_Edit != null) {
			mEditText_Edit.clearFocus();
		}
		if (null != list && list.size() > 0) {
			FormData mFormData = FormData.newInstance();
			if (!TextUtils.isEmpty(mFormDataId)) {
				mFormData.setId(mFormDataId);
			}
			if (null == customView)
				return;
			mFormData.setForm(customView.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(customView.getmFlowform().getFormlayoutId());
			mFormData.setFormLayout(formLayout);
			ArrayList<FormDataDetail> newDetailList = new ArrayList<>();
			newDetailList.addAll(list);

			mFormData.setDataDetails(newDetailList);

			mSaveFds = saveList;
			mSaveFormData = mFormData;
		}
	}

	/**
	 * The same as saveFormDataDetail, for customView1 and the second form's pending fields.
	 */
	private void saveFormDataDetail2(ArrayList<FormDataDetail> list,
			ArrayList<FormDataDetail> saveList) {
		if (mEditText_Edit != null) {
			mEditText_Edit.clearFocus();
		}
		if (null != list && list.size() > 0) {
			FormData mFormData = FormData.newInstance();
			if (!TextUtils.isEmpty(mFormDataId2)) {
				mFormData.setId(mFormDataId2);
			}
			if (null == customView1)
				return;
			mFormData.setForm(customView1.getmFlowform().getFrom());

			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(customView1.getmFlowform().getFormlayoutId());
			mFormData.setFormLayout(formLayout);
			ArrayList<FormDataDetail> newDetailList = new ArrayList<>();
			newDetailList.addAll(list);

			mFormData.setDataDetails(newDetailList);

			mSaveFds2 = saveList;
			mSaveFormData2 = mFormData;
		}
	}


	/**
	 * Wraps one changed detail in a list so it follows the list path.
	 */
	private void saveFormata(FormDataDetail fd, ArrayList<FormDataDetail> list) {
		if (null != fd) {
			ArrayList<FormDataDetail> newDetailList = new ArrayList<>();
			newDetailList.add(fd);
			saveFormDataDetail(newDetailList, list);
		}
	}

	private void saveFormata2(FormDataDetail fd, ArrayList<FormDataDetail> list) {
		if (null != fd) {
			ArrayList<FormDataDetail> newDetailList = new ArrayList<>();
			newDetailList.add(fd);
			saveFormDataDetail2(newDetailList, list);
		}
	}

	/**
	 * Handles blog server results for this screen. Both success paths update the date page,
	 * broadcast it, and close the editor.
	 */
	IBlogManageCallback blogCallBack = new BaseBlogManageCallback() {

		@Override
		public void onPublishBlogSuccess(long callbackObjectId, Blog blog) {
			super.onPublishBlogSuccess(callbackObjectId, blog);
			if (callbackObjectId != getCallbackId())
				return;
			mAttachments.clear();

			if (blog != null && blogDatePage != null) {
				// The previous attachments are appended to the returned blog, so the broadcast
				// page keeps them.
				if (blogDatePage.getBlog()!=null&&blog.getAttachments() != null && blogDatePage.getBlog().getAttachments() != null) {
					blog.getAttachments().addAll(
							blogDatePage.getBlog().getAttachments());
				}
				blogDatePage.setBlog(blog);
			}


			Intent mintent = new Intent("com.zalmevel.teams.action.blog.date.page.detail");
			mintent.putExtra("OBJECT", blogDatePage);
			sendBroadcast(mintent);

			Utility.dismissDialog();
			if (isNeedSaveBlogRemind) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT)
						.show();
				isNeedSaveBlogRemind = false;
			}

			hideKeyboard(mEditText_Edit);
			TransparentEditActivity.this.finish();
		}

		@Override
		public void onSaveBlogDraftFaile(long callbackObjectId,
				ActionMessage message) {
			super.onSaveBlogDraftFaile(callbackObjectId, message);
			if (callbackObjectId != getCallbackId())
				return;

			Utility.dismissDialog();
			// Failures are only reported to the user when the save came from the exit dialog.
			if (isNeedSaveBlogRemind && null != message
					&& !TextUtils.isEmpty(message.getMessage())) {
				Toast.makeText(mContext, message.getMessage(), Toast.LENGTH_SHORT).show();
				isNeedSaveBlogRemind = false;
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			Utility.dismissDialog();
		}

		@Override
		public void onSaveBlogDraftSuccess(long callbackObjectId, Blog blog) {
			super.onSaveBlogDraftSuccess(callbackObjectId, blog);
			if (callbackObjectId != getCallbackId())
				return;

			mAttachments.clear();

			if (blog != null && blogDatePage != null) {
				blogDatePage.setBlog(blog);
			}

			Intent mintent = new Intent("com.zalmevel.teams.action.blog.date.page.detail");
			// The broadcast tells the receiver whether a save tap asked for the draft to be
			// published automatically.
			mintent.putExtra("EXTRA_IS_NEED_AUTO_PUBLISH",isNeedAutoPublish);
			mintent.putExtra("OBJECT", blogDatePage);
			sendBroadcast(mintent);

			Utility.dismissDialog();
			if (isNeedSaveBlogRemind) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.save_success), Toast.LENGTH_SHORT)
						.show();
				isNeedSaveBlogRemind = false;
			}

			hideKeyboard(mEditText_Edit);
			TransparentEditActivity.this.finish();

		}

	};

	/**
	 * Tracks the signature image upload. isUploadingImage drives the confirmation in saveAllData
	 * and is cleared on success, on failure, and when any call finishes.
	 */
	IFileManageCallback fileManageCallback = new BaseFileManegeCallback() {

		@Override
		public void onUploadSignatureImageFaile(long callbackObjectId) {
			super.onUploadSignatureImageFaile(callbackObjectId);
			if (callbackObjectId != getCallbackId())
				return;
			isUploadingImage = false;
			Toast.makeText(TransparentEditActivity.this, R.string.photo_of_name_upload_fail,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			isUploadingImage = false;
		}

		@Override
		public void onUploadSignatureImageSuccess(String fileId,
				long callbackObjectId) {
			super.onUploadSignatureImageSuccess(fileId, callbackObjectId);
			if (callbackObjectId != getCallbackId())
				return;
			isUploadingImage = false;
			if (!TextUtils.isEmpty(fileId)) {
				mSignatureImageId = fileId;
			}
		}
	};

	/**
	 * Callbacks for the first form manager: the form layout, the stored signature, CRM link data,
	 * data creation, and upload progress forwarded to customView.
	 */
	private IFormManageCallback mFormManageCallback = new BaseFormManageCallback(){

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackObjectId) {
			if (callbackObjectId != getCallbackId())
				return;
			if (null == flowform)
				return;

			// Records the layout and builds customView. In feedback mode, index 0 of
			// mCustomerFormVoList is now the second linked form, because onGetCustomerCrmRelData
			// removed the first; it is loaded through the second manager, and the list is then
			// cleared.
			mFlowForm = flowform;
			setEmptyFormfield(flowform, true);

				if (isEditCustomerFeedBack) {
					if (mCustomerFormVoList.size() > 0) {
						CustomerCrmRelFormVo customerCrmRelFormVo = mCustomerFormVoList
								.get(0);
						mFormDataId2 = customerCrmRelFormVo.getFormDataId();
						mFormManage2.getFreeFormData(
								customerCrmRelFormVo.getFormDataId(),
								mFormManageCallback2.getCallbackId(),
								Module.customer,
								customerCrmRelFormVo.getForm().getLayoutId());
					}
					mCustomerFormVoList.clear();
				}

		}
		@Override
		public void queryElectronicSignature(long callbackObjectId, SignatureImageVo signatureImageVo) {
			super.queryElectronicSignature(callbackObjectId, signatureImageVo);
			if (callbackObjectId != getCallbackId())
				return;
			if (null != signatureImageVo) {
				mElectronicSignatureVo = signatureImageVo;
			} else {
				// With no stored signature, the electronic signature button is hidden.
				mElectronicSignatureTextView.setVisibility(View.GONE);
			}
		}

		@Override
		public void getFormLayoutOnlySuccessed(Flowform flowform, long callbackObjectId) {
			if (callbackObjectId != getCallbackId())
				return;
			if (null == flowform)
				return;

			// Layout without data: the data id is recorded and its data requested, and the view is
			// built with isInit false so that data can fill it.
			mFlowForm = flowform;

			mFormDataId = flowform.getFormdataId();
			if (null != mFormDataId) {
				mFormManage.getFreeFormData(mFormDataId,
						mFormManageCallback.getCallbackId(), Module.customer, "");
			}
			setEmptyFormfield(flowform, false);
		}

		@Override
		public void onFormDataCreateSuccess(long callbackObjectId,
				FormData formData) {
			super.onFormDataCreateSuccess(callbackObjectId, formData);
			if (callbackId != getCallbackId())
				return;

			// Only a create for the same form as mSaveFormData counts.
			if (null != mSaveFormData && null != mSaveFormData.getForm()&&!TextUtils.isEmpty(mSaveFormData.getForm().getId())&&null!=formData&&formData.getForm()!=null&&!TextUtils.isEmpty(formData.getForm().getId())
					&& formData.getForm().getId().equals(mSaveFormData.getForm().getId())) {
				mCreateFormDataId = formData.getId();
				if (null != mIntent) {

					if (!TextUtils.isEmpty(mCreateFormDataId)) {
						mIntent.putExtra(EXTRA_CREATE_NEW_FORM_DATA_ID, mCreateFormDataId);
					}
					// The contact type form is saved after the first form
					if (null != mFlowForm2) {
						// Sends either the second form's pending edits or an empty FormData for
						// mFlowForm2; mFormManageCallback2 finishes the activity when that
						// completes.
						if (null != mSaveFormData2) {
							mSaveFormData2.setDataDetails(mSaveFds2);
							mFormManage2.CustomFormDataCreate(
									mFormManageCallback2.getCallbackId(),
									mSaveFormData2,
									Module.customer,
									mSaveFormId2);
						} else {
							mSaveFormData2 = new FormData();
							mSaveFormData2.setForm(mFlowForm2.getFrom());
							mSaveFormData2.setDataDetails(new ArrayList<FormDataDetail>());
							FormLayout formLayout = new FormLayout();
							if (!TextUtils.isEmpty(mFlowForm2.getFormlayoutId())) {
								formLayout.setId(mFlowForm2.getFormlayoutId());
							}
							mSaveFormData2.setFormLayout(formLayout);
							mFormManage2.CustomFormDataCreate(
									mFormManageCallback2.getCallbackId(),
									mSaveFormData2,
									Module.customer,
									mSaveFormId2);
						}
					} else {
						// With no second form, the result is returned now with the first form's
						// new id.
						if (isEditCustomerFeedBack) {
							if (isNeedRefreshComment) {
								Utility.dismissDialog();
							}


						}
						setResult(Activity.RESULT_OK, mIntent);
						finish();
					}
				}
			}

		}

		@Override
		public void onUploadSuccessed(Formservice formservice, long callbackObjectId) {
			// Upload callbacks are passed on to customView's own callback, which tracks its files.
			if (null != customView) {
				customView.getFormManageCallback().onUploadSuccessed(formservice,
						callbackObjectId);
			}


		}

		@Override
		public void onUploadFailured(Formservice formservice,
				long callbackObjectId) {
			if (null != customView) {
				customView.getFormManageCallback().onUploadFailured(formservice,
						callbackObjectId);
			}

		}

		@Override
		public void onUploadImagefailured(Formservice formservice, long callbackObjectId) {
			if (null != customView) {
				customView.getFormManageCallback().onUploadImagefailured(formservice, callbackObjectId);
			}
		}

		@Override
		public void onUploadImageSuccessed(Formservice formservice, long callbackObjectId) {
			if (null != customView) {
				customView.getFormManageCallback().onUploadImageSuccessed(formservice, callbackObjectId);
			}
		}

		@Override
		public void onProgress(Formservice formservice, int progress, int max,
				long callbackObjectId) {
			if (null != customView) {
				customView.getFormManageCallback().onProgress(formservice,
						progress, max, callbackObjectId);
			}

		}

		@Override
		public void onGetCustomerCrmRelData(long callbackObjectId,
				ArrayList<CustomerCrmRelFormVo> dataList) {
			super.onGetCustomerCrmRelData(callbackObjectId, dataList);
			if (callbackObjectId != getCallbackId())
				return;
			// The list is kept for getFormlayoutSuccessed. The first entry with a form id is
			// removed and its data requested, and the refresh flag is stored per login user.
			mCustomerFormVoList = dataList;
			if (dataList != null && dataList.size()>0) {
				isNeedRefreshComment = true;
				CustomerCrmRelFormVo customerCrmRelFormVo = dataList.get(0);
				mFormDataId = customerCrmRelFormVo.getFormDataId();
				if (customerCrmRelFormVo!=null&&customerCrmRelFormVo.getForm()!=null&&!TextUtils.isEmpty(customerCrmRelFormVo.getForm().getId())) {
					mCustomerFormVoList.remove(0);
					mFormManage.getFreeFormData(
							customerCrmRelFormVo.getFormDataId(),
							mFormManageCallback.getCallbackId(), Module.customer,
							customerCrmRelFormVo.getForm().getLayoutId());
				}
			} else {
				isNeedRefreshComment = false;
			}
			SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_CUSTOMER_COMMENT_IS_NEED_REFRESH", isNeedRefreshComment);
		}

		@Override
		public void onGetFormPermisson(long callbackObjectId,
				FormCommonRelateVo formCommonRelateVo, boolean result,
				String obsjectMassage) {
			if (callbackObjectId != getCallbackId())
				return;
			if (null != customView) {
				customView.getFormManageCallback().onGetFormPermisson(callbackObjectId,
						formCommonRelateVo, result, obsjectMassage);
			}

		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};
	/**
	 * Linked CRM form entries, set in onGetCustomerCrmRelData and cleared after the second form is
	 * requested.
	 */
	private  ArrayList<CustomerCrmRelFormVo> mCustomerFormVoList;

	/**
	 * Callbacks for the second form manager. mFlowForm2 is set by getFormlayoutSuccessed only in
	 * feedback mode, but always by getFormLayoutOnlySuccessed, and it decides whether the first
	 * create chains into this one.
	 */
	private IFormManageCallback mFormManageCallback2 = new BaseFormManageCallback() {
		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackObjectId) {
			if (callbackObjectId != getCallbackId())
				return;
			if (null == flowform)
				return;

			setEmptyFormfield1(flowform, true);
			if (isEditCustomerFeedBack) {
				mFlowForm2 = flowform;
			}

		}

		@Override
		public void getFormLayoutOnlySuccessed(Flowform flowform, long callbackObjectId) {
			if (callbackObjectId != getCallbackId())
				return;

			if (null == flowform)
				return;

			mFlowForm2 = flowform;

			mFormDataId2 = flowform.getFormdataId();
			if (null != mFormDataId2) {
				mFormManage2.getFreeFormData(mFormDataId2,
						mFormManageCallback2.getCallbackId(), Module.customer, "");
			}

			setEmptyFormfield1(flowform, false);
		}

		@Override
		public void onFormDataCreateSuccess(long callbackObjectId,
				FormData formData) {
			super.onFormDataCreateSuccess(callbackObjectId, formData);
			if (callbackId != getCallbackId())
				return;
			// Only a create for the same form as mSaveFormData2 counts.
			if (null != mSaveFormData2 && null != mSaveFormData2.getForm()&&!TextUtils.isEmpty(mSaveFormData2.getForm().getId())&&null!=formData&&formData.getForm()!=null&&!TextUtils.isEmpty(formData.getForm().getId())
					&& formData.getForm().getId().equals(mSaveFormData2.getForm().getId())) {
				mCreateFormDataId2 = formData.getId();
				if (null != mContactType) {
					if (!TextUtils.isEmpty(mContactType.getId())) {
						// The contact type id is appended after a comma, so a created id 987 with
						// type 12 becomes "987,12".
						mCreateFormDataId2 += "," + mContactType.getId();
					}
		        }
				if (null != mIntent) {
					if (isEditCustomerFeedBack) {
						if (isNeedRefreshComment) {
							Utility.dismissDialog();
						}
					}
					if (!TextUtils.isEmpty(mCreateFormDataId2)) {
						mIntent.putExtra(EXTRA_CREATE_NEW_FORM_DATA_ID_SECOND, mCreateFormDataId2);
					}
					// This is the last create in the chain, so the activity finishes with the
					// parked result.
					setResult(Activity.RESULT_OK, mIntent);
					finish();
				}
			}
		}
		@Override
		public void onUploadSuccessed(Formservice formservice, long callbackObjectId) {
			// Upload callbacks are passed on to customView1's own callback.
			if (null != customView1) {
				customView1.getFormManageCallback().onUploadSuccessed(formservice, callbackObjectId);
			}

		}

		@Override
		public void onUploadFailured(Formservice formservice,
				long callbackObjectId) {
			if (null != customView1) {
				customView1.getFormManageCallback().onUploadFailured(formservice, callbackObjectId);
			}
		}

		@Override
		public void onUploadImagefailured(Formservice formservice, long callbackObjectId) {
			if (null != customView1) {
				customView1.getFormManageCallback().onUploadImagefailured(formservice, callbackObjectId);
			}

		}
		
		@Override
		public void onUploadImageSuccessed(Formservice formservice, long callbackObjectId) {
			if (null != customView1) {
				customView1.getFormManageCallback().onUploadImageSuccessed(formservice, callbackObjectId);
			}

		}

		@Override
		public void onProgress(Formservice formservice, int progress, int max,
				long callbackObjectId) {
			if (null != customView1) {
				customView1.getFormManageCallback().onProgress(formservice,
						progress, max, callbackObjectId);
			}

		}

		@Override
		public void onGetFormPermisson(long callbackObjectId,
				FormCommonRelateVo formCommonRelateVo, boolean result,
				String obsjectMassage) {
			if (callbackObjectId != getCallbackId())
				return;
			if (null != customView1) {
				customView1.getFormManageCallback().onGetFormPermisson(callbackObjectId,
						formCommonRelateVo, result, obsjectMassage);
			}

		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onGetCustomerContactFormIdSuccess(long callbackObjectId, String formId) {
			super.onGetCustomerContactFormIdSuccess(callbackObjectId, formId);
			if (callbackObjectId != getCallbackId()) {
				return;
			}
			// The contact form id that arrives is turned into a layout request whose result builds
			// customView1.
			Form form = new Form();
			form.setId(formId);
			mFormManage2.getCustomerFormLayout(form, mFormManageCallback2.getCallbackId(), Module.customer);
		}
	};

}

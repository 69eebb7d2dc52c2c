/*
 * Creates a document from a single title that is typed or dictated through the speech recognizer
 * dialog. After creation, the screen either closes, clears the field for another entry, or opens
 * the new document, depending on which control was used. Every title edit is validated: the title
 * must be non-empty and at most 100 characters, and that one check enables or disables both
 * buttons and the cached save menu item together. Non-empty titles are kept as a local draft and
 * restored on start. Each save sets createType first and then calls DocumentManage.createDocument
 * with the callback's id. The shared callback acts on createType once creation succeeds, and it is
 * registered in initialize and unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.JsonParser;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.BatchShareParam;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UsageRecord;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.theme.ThemeUtils;

import rx.functions.Action1;

public class CreateDocumentActivity extends BaseRecognizerActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	/**
	 * Obtained from DocumentManage.getInstance; it holds the registration of calllback until
	 * onDestroy.
	 */
	private DocumentManage mDocumentManage;

	private ImageView mImageView_Recoginzer;
	private EditText mEditText_Title;

	/**
	 * Collects partial recognizer results until the last one arrives. It is reset after the last
	 * result, on error and on cancel, so fragments from an abandoned session never reach the next
	 * one.
	 */
	private StringBuffer mResultStringBuffer = new StringBuffer();

	private RoundTextView mButton_Save;
	private RoundTextView mButton_Detail;

	/**
	 * Chooses the action taken after a successful create: save finishes, save_create clears the
	 * title for another entry, detail opens the document and finishes. With none, a success only
	 * logs and broadcasts.
	 */
	enum ToDoing {
		save, save_create, detail, none
	}

	private ToDoing createType = ToDoing.none;

	/**
	 * When true, the created document is returned to the caller through
	 * CommonSelectActivity.setResultOK.
	 */
	private boolean isFromCommonSelect = false;

	/**
	 * folder and mainLineId come from the intent and may be null; both are passed to
	 * createDocument, and folder also travels in the refresh broadcast.
	 */
	private Folder folder;
	private String mainLineId;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_detail_field);
		initialize();
		bindEvents();
	}

	private void initialize() {
		setCustomTitle(getResources().getString(R.string.create_directdocument));
		folder = (Folder) getIntent().getSerializableExtra(
				"EXTRA_FOLDER");
		mainLineId = getIntent().getStringExtra(
				"EXTRA_MAINLINE_ID");
		String titleString = getIntent().getStringExtra(
				"EXTRA_DOCUMENT_TITLE");
		// A missing extra becomes an empty string, so setText and checkTextInput always receive a
		// non-null value.
		if (null == titleString)
			titleString = "";

		isFromCommonSelect = getIntent().getBooleanExtra(
				"EXTRA_NEED_RETURN", false);

		// Only the new-document section and its header are shown; the other sections of this
		// layout are hidden.
		findViewById(R.id.ll_newdocument_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_newdocument_header).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_document_title).setVisibility(View.GONE);
		findViewById(R.id.tv_folderPathName).setVisibility(View.GONE);
		findViewById(R.id.tv_read_update_info).setVisibility(View.GONE);
		findViewById(R.id.ll_top).setVisibility(View.GONE);
		findViewById(R.id.ll_hide_layout).setVisibility(View.GONE);
		findViewById(R.id.ll_other).setVisibility(View.GONE);
		findViewById(R.id.relev_card_view).setVisibility(View.GONE);

		mButton_Save = (RoundTextView) findViewById(R.id.btn_newdocument_save);
		mButton_Detail = (RoundTextView) findViewById(R.id.btn_newdocument_detail);

		mEditText_Title = (EditText) findViewById(R.id.tv_new_document_title);
		mImageView_Recoginzer = (ImageView) findViewById(R.id.iv_document_audio);

		// open speech api
		initRecognizer();
		setRecognizerNormalParams();

		// The TextWatcher is attached only later in bindEvents, so this setText does not trigger
		// validation; that is why checkTextInput is called explicitly below.
		mEditText_Title.requestFocus();
		mEditText_Title.setText(titleString);
		mDocumentManage = DocumentManage.getInstance(this);
		// Paired with the unregister call in onDestroy.
		mDocumentManage.regDocumentManageListener(calllback);

		// isInit true disables the controls for an empty initial title without showing an error
		// message.
		checkTextInput(true, titleString);

		// restore the locally saved title
		Utility.setLocalTitle(mContext, Module.document, mEditText_Title);
		// Validates again because setLocalTitle may have replaced the text with the stored draft.
		checkTextInput(true, mEditText_Title.getText().toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDocumentManage.unRegDocumentManageListener(calllback);
	}

	private void bindEvents() {
		mImageView_Recoginzer.setOnClickListener(this);
		mButton_Detail.setOnClickListener(this);
		mButton_Save.setOnClickListener(this);

		mEditText_Title.setOnFocusChangeListener(this);

		mEditText_Title.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {

			}

			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

				// Runs with isInit false, so clearing the field shows the error. Empty text is
				// never saved, so the last non-empty draft stays stored.
				checkTextInput(false, s.toString());
				if ((s != null) && (!TextUtils.isEmpty(s.toString()))) {
					Utility.saveLocalTitle(mContext, Module.document,
							mEditText_Title.getText().toString());
				}

			}
		});

		recognizerDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(final DialogInterface dialog) {
						// Cancelling the dialog discards any partial dictation.
						mResultStringBuffer = new StringBuffer();
					}
				});

		recognizerDialog.setListener(new RecognizerDialogListener() {

			@Override
			public void onResult(final RecognizerResult results,
					final boolean isLast) {

				// Each chunk is parsed and buffered; the text is committed only on the last
				// result.
				mResultStringBuffer.append(JsonParser
						.parseGrammarResult(results.getResultString()));

				if (isLast) {
					// Dictation is appended to the existing title rather than replacing it: "Q3 "
					// plus a dictated "report" gives "Q3 report", with the cursor after the last
					// character. setText then triggers validation and the draft save.
					String tempString = mEditText_Title.getText().toString()
							+ mResultStringBuffer.toString();
					if (TextUtils.isEmpty(tempString)) {
						tempString = "";
					}

					mEditText_Title.setText(tempString);
					mEditText_Title.setSelection(tempString.length());
					mResultStringBuffer = new StringBuffer();

					mEditText_Title.setFocusable(true);
					mEditText_Title.setFocusableInTouchMode(true);
					mEditText_Title.requestFocus();
				}
			}

			@Override
			public void onError(final SpeechError error) {
				mResultStringBuffer = new StringBuffer();
			}
		});

		mEditText_Title.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Stops parent views from intercepting gestures that start on the title field;
				// returning false still lets the EditText handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}

		});
	}

	/**
	 * Enabling gives Save an outlined look (white fill, primary-colour border and text) and Detail
	 * a filled primary look with white text. Disabling paints both buttons in the divider colour
	 * with white text. The delegates are null-checked before use.
	 */
	private void setEnableColor(boolean enabled) {
		mButton_Save.setEnabled(enabled);
		mButton_Detail.setEnabled(enabled);
		if(enabled){

			RoundViewDelegate svbg = mButton_Save.getDelegate();
			if (svbg != null) {
				svbg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));//设置背景
				svbg.setStrokeColor(ThemeUtils.getColorPrimary(this));//设置边框颜色
			}

			RoundViewDelegate dvbg = mButton_Detail.getDelegate();
			if (dvbg != null) {
				dvbg.setBackgroundColor(ThemeUtils.getColorPrimary(this));//设置背景
				dvbg.setStrokeColor(ThemeUtils.getColorPrimary(this));//设置边框颜色
			}
			mButton_Save.setTextColor(ThemeUtils.getColorPrimary(this));//字体颜色
			mButton_Detail.setTextColor(ContextCompat.getColor(this, R.color.white)); //字体颜色

		}else {
			RoundViewDelegate svbg = mButton_Save.getDelegate();
			if (svbg != null) {
				svbg.setBackgroundColor(ContextCompat.getColor(this, R.color.divider_color));//设置背景
				svbg.setStrokeColor(ContextCompat.getColor(this, R.color.divider_color));//设置边框颜色
			}

			RoundViewDelegate dvbg = mButton_Detail.getDelegate();
			if (dvbg != null) {
				dvbg.setBackgroundColor(ContextCompat.getColor(this, R.color.divider_color));//设置背景
				dvbg.setStrokeColor(ContextCompat.getColor(this, R.color.divider_color));//设置边框颜色
			}
			mButton_Save.setTextColor(ContextCompat.getColor(this, R.color.white));//字体颜色
			mButton_Detail.setTextColor(ContextCompat.getColor(this, R.color.white)); //字体颜色
		}
	}

	/**
	 * Empty text shows an error unless isInit is true. A title over 100 characters shows how far
	 * it exceeds the limit; for example, 104 characters gives 4. menuItem stays null until
	 * onPrepareOptionsMenu has run, hence the null checks.
	 */
	private void checkTextInput(boolean isInit, String string) {
		if (TextUtils.isEmpty(string)) {
			if (!isInit) {
				mEditText_Title.setError(mResources
						.getString(R.string.hint_document_title_null));
			}

			setEnableColor(false);
			if (menuItem != null)
				menuItem.setEnabled(false);
		} else {

			if (string.length() > 100) {
				int cntExceed = string.length() - 100;
				mEditText_Title.setError(mResources.getString(
						R.string.hint_exceed_count, cntExceed));
				setEnableColor(false);
				if (menuItem != null)
					menuItem.setEnabled(false);
			} else {
				mEditText_Title.setError(null);
				setEnableColor(true);
				if (menuItem != null)
					menuItem.setEnabled(true);
			}
		}
	}

	private MenuItem menuItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item is cached here so checkTextInput can toggle it later. At this point an empty
		// title or one over 100 characters disables it.
		menuItem = menu.findItem(R.id.menu_right);
		menuItem.setIcon(ThemeUtils.getSaveIcon());
		if (mEditText_Title != null && (TextUtils.isEmpty(mEditText_Title.getText().toString())
				|| mEditText_Title.getText().length() > 100)) {
			menuItem.setEnabled(false);
		} else {
			menuItem.setEnabled(true);
		}
		return super.onPrepareOptionsMenu(menu);

	}
	private long mCurrentTime;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ignores any menu selection, including home, made within APIConst.CLICK_INTERVAL ms of
		// the last accepted one. mCurrentTime starts at 0, so the first selection passes.
		if (System.currentTimeMillis()-mCurrentTime < APIConst.CLICK_INTERVAL) {
			return true;
		}
		mCurrentTime = System.currentTimeMillis();

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_right:
				createType = ToDoing.save;
				createDocumentInfo();
				// The draft is cleared as soon as createDocumentInfo returns, whatever the
				// request's outcome.
				Utility.clearLocalSaveTitle(mContext,Module.document);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// A non-empty title asks for confirmation first; confirming discards the draft and closes,
		// while the negative button only dismisses the dialog. An empty title closes immediately.
		if (!TextUtils.isEmpty(mEditText_Title.getText().toString()))//判断标题输入
		{
			new AlertDialog.Builder(mContext)
					.setTitle(getString(R.string.alertTitle))
					.setMessage(getString(R.string.message_cancel_document_cteate))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							//确认清除本地保存的文档标题
							Utility.clearLocalSaveTitle(mContext,Module.document);
							finish();
							overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
						}
					})
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
						}
					}).show();
		} else {
			finish();
			overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();

			if (Utility.isShouldHideInput(v, ev)) {
				// 收起键盘
				if (mEditText_Title != null
						&& !TextUtils.isEmpty(mEditText_Title.getText()
						.toString())) {
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				// 失去焦点
				if (mEditText_Title != null
						&& !TextUtils.isEmpty(mEditText_Title.getText()
						.toString())) {
					mEditText_Title.clearFocus();
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Checks only for an empty title; the 100-character limit is enforced by checkTextInput
	 * disabling the controls. The progress dialog shown here is dismissed in the callback's
	 * onApiFinished. The callback id lets the callback recognise this request's result.
	 */
	private void createDocumentInfo() {

		if (TextUtils.isEmpty(mEditText_Title.getText().toString())) {
			mEditText_Title.setError(mResources
					.getString(R.string.hint_document_title_null));
			return;
		}

		Utility.showProgressDialog(mContext,
				mResources.getString(R.string.alertTitle),
				mResources.getString(R.string.document_saving_hint));

		mDocumentManage.createDocument(mEditText_Title.getText().toString(),
				folder, mainLineId, calllback.getCallbackId());
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.iv_document_audio:
				// The recognizer dialog opens only if RECORD_AUDIO is granted; otherwise a message
				// explains the permission.
				mRxPermissions
						.request(Manifest.permission.RECORD_AUDIO)
						.subscribe(new Action1<Boolean>() {
							@Override
							public void call(Boolean isAllow) {
								if (isAllow) {
									if (recognizerDialog != null) {
										recognizerDialog.show();
									}
								} else {
									showMessage(R.string.permission_recorder);
								}
							}
						});
				break;
			case R.id.btn_newdocument_save:
				// save_create keeps the screen open for another title, while the detail case below
				// opens the created document.
				createType = ToDoing.save_create;
				createDocumentInfo();
				Utility.clearLocalSaveTitle(mContext,Module.document);
				break;

			case R.id.btn_newdocument_detail:
				createType = ToDoing.detail;
				createDocumentInfo();

				Utility.clearLocalSaveTitle(mContext,Module.document);
				break;
			default:
				break;
		}
	}

	/**
	 * Results carrying another callback id are ignored. On a non-null document it runs these steps
	 * in order: a batch share when a param is given, a usage-log insert, the result for a
	 * selecting caller, a folder refresh broadcast, a main-line item broadcast when mainLineId is
	 * non-empty, and finally the createType action.
	 */
	BaseDocumentManageCalllback calllback = new BaseDocumentManageCalllback() {

		@Override
		public void onHtmlCreateDocumentSuccess(final EDocument document,
												final BatchShareParam param, final long callbackId) {
			super.onHtmlCreateDocumentSuccess(document, param, callbackId);

			if (callbackId != getCallbackId())
				return;

			if (null == document)
				return;
			if (null != param) {
				mDocumentManage.batchShare(param);
			}

			// saveUsageRecord
			UsageLogDao
					.getInstance(mContext)
					.asyncInsertUsageRecord(document.getId(), Module.document,
							UsageRecord.Type.create);

			if (isFromCommonSelect) {
				CommonSelectActivity.setResultOK(CreateDocumentActivity.this,
						document);
			}

			// send broadcast to refresh doc list
			Intent intent = new Intent();
			intent.setAction("com.zalmevel.teams.updatedocument");
			intent.putExtra("EXTRA_PARENT_FOLDER", folder);
			sendBroadcast(intent);

			if (!TextUtils.isEmpty(mainLineId)) {
				Intent mIntent = new Intent();
				mIntent.setAction("com.zalmevel.teams.target.create.items");
				mIntent.putExtra("TASK_ID", document.getId());
				mIntent.putExtra("MODULE",
						Module.document.getName());
				sendBroadcast(mIntent);
			}

			if (createType == ToDoing.save) {
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
			} else if (createType == ToDoing.save_create) {
				// Clearing the text triggers the TextWatcher with isInit false, so the empty-title
				// error appears and the controls are disabled until a new title is typed.
				mEditText_Title.setText("");
				showKeyboard(
						mEditText_Title);
			} else if (createType == ToDoing.detail) {
				OpenIntentUtilty.goDocumentInfo(
						CreateDocumentActivity.this, document.getId());
				finish();
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}
		}

		// Dismisses the progress dialog without checking the callback id.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			Utility.dismissDialog();
		}

	};

	/**
	 * Registered in bindEvents; focus changes currently trigger nothing.
	 */
	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
	}




}

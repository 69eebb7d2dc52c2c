package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;

/**
 * My electronic signature for approvals: the saved one is shown; a new one is written in
 * DoodleActivity, uploaded and saved (FormManage).
 */
public class SignatureSettingActivity extends SwipeBaseActivity {

	private static final int MENU_WRITE = 1;
	private static final int REQUEST_CODE_DOODLE = 1;

	private ImageView mSignatureView;
	private FormManage mFormManage;
	private SignatureImageVo mSignature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSignatureView = new ImageView(this);
		mSignatureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(mSignatureView);
		setCustomTitle(R.string.signature_set);
		mFormManage = FormManage.getInstance(this);
		mFormManage.regFlowManageListener(callback);
		mFormManage.queryElectronicSignature(callback.getCallbackId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_WRITE, 0, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_WRITE) {
			startActivityForResult(new Intent(this, DoodleActivity.class), REQUEST_CODE_DOODLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_DOODLE || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
		if (paths == null || paths.isEmpty()) {
			return;
		}
		Formservice formservice = new Formservice();
		formservice.setLocaPath(paths.get(0));
		formservice.setLocaId(String.valueOf(BaseManage.generateID()));
		showProgressDialog(true);
		mFormManage.uploadSignatureImage(formservice, mLoginUserId, callback.getCallbackId());
	}

	private void show(SignatureImageVo signature) {
		mSignature = signature;
		if (signature != null && !TextUtils.isEmpty(signature.getFileId())) {
			Glide.with(this).load(APIConst.getPhotoUrl(this, signature.getFileId())).into(mSignatureView);
		}
	}

	private final BaseFormManageCallback callback = new BaseFormManageCallback() {
		@Override
		public void queryElectronicSignature(long callbackId, SignatureImageVo vo) {
			if (callbackId == getCallbackId()) {
				show(vo);
			}
		}

		@Override
		public void onUploadImageSuccessed(Formservice formservice, long extra) {
			if (extra != getCallbackId() || formservice == null) {
				return;
			}
			SignatureImageVo vo = mSignature != null ? mSignature : new SignatureImageVo();
			vo.setFileId(formservice.getTragetId());
			mSignature = vo;
			mFormManage.saveElectronicSignature(getCallbackId(), vo);
		}

		@Override
		public void onUploadImagefailured(Formservice formservice, long extra) {
			showProgressDialog(false);
		}

		@Override
		public void onReturnSaveSignatureResult(long callbackId, boolean success) {
			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			if (success) {
				show(mSignature);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFormManage.unRegFlowManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}

package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardanex.ocrapi.CardLanguage;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.HWCardResult;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Creates a contact from a photo of a business card: the camera starts at once, the photo goes
 * to the Hanvon card recognition (its key is the hanvon_card_key setting), and the recognised
 * fields open CreateContactActivity ("OBJECT" HWCardResult), which comes back here to scan the
 * next card.
 */
public class VCardCaptureActivity extends BaseActivity {

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, VCardCaptureActivity.class));
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setCustomTitle(R.string.shortcuts_create_contact_net_card);
		if (savedInstanceState == null) {
			doCapturePhotoFromCamera();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_TAKE_PHOTO) {
			return;
		}
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		final String path = SharedPreferencesUtil.getString(this,
				"takephotopath_" + SharedPreferencesUtil.getLoginUserId(this));
		final String key = getString(R.string.hanvon_card_key);
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(key)) {
			showMessage(R.string.photograph_fail);
			finish();
			return;
		}
		showProgressDialog(true);
		compositeSubscription.add(Observable.create(new Observable.OnSubscribe<HWCardResult>() {
			@Override
			public void call(Subscriber<? super HWCardResult> subscriber) {
				String json = CardLanguage.cardDiscern("auto", path, key, "");
				subscriber.onNext(TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, HWCardResult.class));
				subscriber.onCompleted();
			}
		})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<HWCardResult>() {
					@Override
					public void call(HWCardResult result) {
						showProgressDialog(false);
						if (result == null || !"0".equals(result.code)) {
							showMessage(R.string.photograph_fail);
						} else {
							Intent intent = new Intent(mContext, CreateContactActivity.class);
							intent.putExtra("OBJECT", result);
							startActivity(intent);
						}
						finish();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						showProgressDialog(false);
						showMessage(R.string.photograph_fail);
						finish();
					}
				}));
	}
}

package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.VisitCard;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.QRCodeUtil;

import java.io.File;

/**
 * The QR code of my micro card: the login user's VisitCard encoded as a vCard, so a scan adds
 * the contact. The menu opens the card itself (WeiCardActivity).
 */
public class WeiCardQRCodeActivity extends SwipeBaseActivity {

	private static final int MENU_CARD = 1;

	private ImageView mQRCodeView;
	private TextView mCardView;
	private EmployeeManage mEmployeeManage;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, WeiCardQRCodeActivity.class));
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		mCardView = new TextView(this);
		mCardView.setGravity(Gravity.CENTER);
		mQRCodeView = new ImageView(this);
		root.addView(mCardView);
		root.addView(mQRCodeView);
		setContentView(root);
		setCustomTitle(R.string.title_my_card);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mEmployeeManage.regEmployeeManageListener(callback);
		mEmployeeManage.getWeiCard(callback.getCallbackId(), mLoginUserId);
	}

	/**
	 * vCard 3.0 text of the card.
	 */
	static String toVCard(VisitCard card) {
		StringBuilder vcard = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
		if (!TextUtils.isEmpty(card.getUsername())) {
			vcard.append("FN:").append(card.getUsername()).append('\n');
		}
		if (!TextUtils.isEmpty(card.getCompany())) {
			vcard.append("ORG:").append(card.getCompany());
			if (card.getDepartment() != null && !TextUtils.isEmpty(card.getDepartment().getName())) {
				vcard.append(';').append(card.getDepartment().getName());
			}
			vcard.append('\n');
		}
		if (!TextUtils.isEmpty(card.getMobile())) {
			vcard.append("TEL;TYPE=CELL:").append(card.getMobile()).append('\n');
		}
		if (!TextUtils.isEmpty(card.getEmail())) {
			vcard.append("EMAIL:").append(card.getEmail()).append('\n');
		}
		if (!TextUtils.isEmpty(card.getAddress())) {
			vcard.append("ADR:;;").append(card.getAddress()).append('\n');
		}
		return vcard.append("END:VCARD").toString();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_CARD, 0, R.string.title_my_card).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CARD) {
			startActivity(new Intent(this, WeiCardActivity.class));
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {
		@Override
		public void onGetWeiCardSuccess(long callbackId, VisitCard weiCard) {
			if (callbackId != getCallbackId() || weiCard == null) {
				return;
			}
			mCardView.setText(WeiCardActivity.describe(weiCard));
			String path = FileUtils.getImagesPath() + File.separator + "weicard_qr.jpg";
			if (QRCodeUtil.createQRImage(toVCard(weiCard), 400, 400, null, path)) {
				mQRCodeView.setImageBitmap(BitmapFactory.decodeFile(path));
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEmployeeManage.unRegEmployeeManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}

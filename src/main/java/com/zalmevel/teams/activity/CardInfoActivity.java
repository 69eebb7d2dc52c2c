/*
 * Shows one employee's profile card: avatar, name, sex, a fixed block of three fields and an
 * expandable list of further fields, plus actions to follow, chat, create a task, call, email,
 * save to contacts, edit or open attendance. The shown user id comes from the intent's data query
 * parameter "id" or its "USERID" extra, and each onResume calls getData, which reads the cached
 * employee through EmployeeManage and asks for a fresh remote card. The first load fills the views
 * from the cache via setAssignment; later fills come from employeeManageCallback, which accepts
 * only cards whose id matches the current UserId. When the card belongs to the logged-in user,
 * tapping the avatar opens an image picker and the chosen picture is uploaded as the new avatar.
 * The callback is registered in init and unregistered in onDestroy, so every manager reply between
 * those calls reaches this screen.
 */
package com.zalmevel.teams.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.Pair;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CardInfoAppAdapter;
import com.zalmevel.teams.attendance.AttendanceHomeActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.ParallaxScrollView;
import com.zalmevel.teams.custom.WeaveDrawable;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CommonFieldViewVo;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.util.TransitionHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 名片信息 .
 */
public class CardInfoActivity extends SwipeBaseActivity implements
		View.OnClickListener {

	/**
	 * Extra set only by launchWithAnim; onCreate copies it into needAnimation, which decides
	 * whether the circular reveal is attached after the first layout.
	 */
	public static final String EXTRA_NEED_ANIMATION = "EXTRA_NEED_ANIMATION";

	/**
	 * MIME type sent with the crop intent in startPhotoZoom, with either the FileProvider uri or
	 * the raw uri.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";
	// 上传头像//
	private static final int REQUEST_CODE_TAKEPHOTO = 1; // 拍照
	/**
	 * Request codes handled in onActivityResult; results for the picker code go through their own
	 * branch, which also needs non-null data, while the rest are dispatched by the switch.
	 */
	private static final int REQUEST_CODE_GETPHOTO = 0;
	private static final int REQUEST_CODE_PHOTORESOULT = 2;
	/**
	 * A result for this code carries a "USERID" extra that replaces the shown user, and
	 * isfromother is set so getData stops reading the launch extra.
	 */
	private static final int REQUEST_CODE_SUBORD = 3;
	/**
	 * Picker request; its result holds a List of LocalMedia under "extra_result_media", of which
	 * only the first entry is used.
	 */
	private static final int REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 1001;

	// 异步请求信息//
	private static final int REQUEST_DIALOG_ISOK = 1;
	private static final int USER_NAME_TEXT_SIZE = 60;
	/**
	 * Message codes for the handler below; they are matched against Message.what, not request
	 * codes, so REQUEST_DIALOG_ISOK sharing the value 1 with REQUEST_CODE_TAKEPHOTO does not
	 * clash, and REQUEST_LOADER_ISOK is matched without any action.
	 */
	private static final int REQUEST_LOADER_ISOK = 2;
	private static final int REQUEST_LOADER_ISDATA = 3;

	private ImageView sex_image, btn_edit;
	private GridView mGridView;
	private TextView follow_tv;
	private RelativeLayout relativeLayout;
	private TextView personname_tv, lastlylogin, login_num;
	/**
	 * Scroll container that also drives pull-to-refresh (see bandEvents) and the parallax of the
	 * header image assigned in init.
	 */
	private ParallaxScrollView myParallaxScollView = null;// 上拉后的滚动页面
	private ProgressBar progressBar;
	/**
	 * Contact values shown on the card; setAssignment fills them from the employee,
	 * setClickListenterForContent may overwrite them from the row values, and clickEmail,
	 * clickPhone and save-to-contacts read them.
	 */
	private String mEmail;
	private String mPhone;
	private String mTime;

	private LinearLayout mCommonContentLinearlayout,
			mInfoNameSexLinearlayout;
	private RelativeLayout mDepartRelativelayout, mHigherUpRelativelayout,
			mEmailRelativelayout;
	/**
	 * Header background drawn into cardinfo_topbg; getData picks one pair of wave colours for the
	 * user's own card and another for anyone else's.
	 */
	private WeaveDrawable mTopBackground;
	/**
	 * Shown only when UserId differs from loginId; getData toggles it on every load.
	 */
	private View mOhterUserLinearlayout;
	private TextView mDepartmentLabelTextView, mHigerUpLabelTextView,
			mEmailLabelTextView;
	private TextView mDepartmentValueTextView, mHigerUpVlueTextView,
			mEmailValueTextView;
	private TextView mTvSave;
	private Button attendance_bt;
	private TextView tv_more = null;
	private View ll_more_divider;
	private LinearLayout container = null;

	/**
	 * Starts empty rather than null so the equals calls in getData and onClick never see null
	 * before the intent has been read.
	 */
	private String UserId = "";
	private String UserName = "";
	private String mDepartment;
	private String mMobile;

	/**
	 * Logged-in user's id, read once in init; every own-card versus other-card decision compares
	 * it with UserId.
	 */
	private String loginId = "";

	/**
	 * Both managers are obtained with getInstance, and the employee manager reports back through
	 * employeeManageCallback.
	 */
	private WatchingManage watchingManage;
	private EmployeeManage mEmployeeManage;
	private FrescoView personLogo;
	private ImageView cardinfo_topbg; // 顶栏

	private Animation animationDown, animationUp;
	private LayoutTransition mTransitioner;
	

	private Animation mExpandAnimation, mCollapseAnimation;
	/**
	 * True when a picked or cropped image is meant as the avatar, false for the header background;
	 * startPhotoZoom, the camera file name and the crop result each branch on it.
	 */
	private boolean isChanglogo = true;
	/**
	 * Listener for the list dialog opened by showPopwindow: item 0 opens the album picker, item 1
	 * first asks for CAMERA permission and opens the camera only when granted, showing a message
	 * otherwise; both report back under REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO.
	 */
	DialogInterface.OnClickListener onselect = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int witchone) {
			switch (witchone) {
			case 0:
				if (isChanglogo)
					OpenIntentUtilty.openAlbumOrCarmer(false,
							CardInfoActivity.this,
							REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
				dialog.dismiss();
				break;
			case 1:
				if (isChanglogo) {
					mRxPermissions
							.request(Manifest.permission.CAMERA)
							.subscribe(
									new Action1<Boolean>() {
										@Override
										public void call(Boolean hasPermission) {
											if (hasPermission){
												OpenIntentUtilty.openAlbumOrCarmer(true,
														CardInfoActivity.this,
														REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
											} else {
												showMessage(R.string.permission_camera);
											}
										}
									});
				}
				// The dialog is dismissed at once; the permission reply arrives later and only
				// needs the activity, not the dialog.
				dialog.dismiss();
				break;
			case 3:
				dialog.dismiss();
				break;
			}

		}
	};
	/**
	 * Set when a crop result puts the new avatar on screen so the next getData does not overwrite
	 * it with the cached avatar; onResume clears it after that getData.
	 */
	private boolean hasChanglogo = false;
	/**
	 * Once a subordinate has been chosen, getData keeps the id set in onActivityResult instead of
	 * reverting to the "USERID" extra; a data uri with an "id" parameter still takes priority.
	 */
	private boolean isfromother = false;// 判断是否是在好友，群组，转发时候用到
	private boolean isfollow = false;
	/**
	 * Guards pull-to-refresh so a second pull while a load is running is ignored; onApiFinished
	 * clears it.
	 */
	private boolean isRefresh = false;
	/**
	 * True only during the getData of the first onResume, so the cached employee fills the card
	 * once; later loads rely on onGetCardinfoSuccess.
	 */
	private boolean isfirstload = true;
	/**
	 * Null until onPrepareOptionsMenu runs, which is why the scroll listener checks it before
	 * recolouring.
	 */
	private MenuItem rightItem;
	private EmployeeInfo loadUser;
	private ViewGroup.LayoutParams params;
	/**
	 * Follow state loaded by isfollow and then changed locally by watchAndUserDialog; the follow
	 * button chooses its confirmation message from it.
	 */
	private Watch.RelationStatus relationStatus;
	/**
	 * Stays false until a remote card arrives in onGetCardinfoSuccess, so the attendance button
	 * refuses access before that.
	 */
	private boolean checkAttend;

	/**
	 * Clears the card's background for the dialog and data messages; the loader message is
	 * received but changes nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_DIALOG_ISOK:
				relativeLayout.setBackgroundResource(R.color.transparent);
				break;
			case REQUEST_LOADER_ISOK:
				break;
			case REQUEST_LOADER_ISDATA:
				relativeLayout.setBackgroundResource(R.color.transparent);
				break;
			}
		}
	};

	/**
	 * On API 21 and above starts the card with the avatar as a shared element and
	 * EXTRA_NEED_ANIMATION set; below that it falls back to launch, so only that path applies
	 * launch's id check and slide transition.
	 */
	public static void launchWithAnim(Activity activity, View sharedImage,
			String userId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Intent intent = new Intent(activity, CardInfoActivity.class);
			intent.putExtra("USERID", userId);
			intent.putExtra(EXTRA_NEED_ANIMATION, true);

			String transitionName = activity
					.getString(R.string.transition_name_contact_head_img);

			Pair<View, String> pair0 = new Pair<>(sharedImage, transitionName);
			Pair<View, String> pair1 = new Pair<>(sharedImage, transitionName);
			ActivityOptionsCompat options = ActivityOptionsCompat
					.makeSceneTransitionAnimation(activity,
							TransitionHelper.createSafeTransitionParticipants(
									activity, false, pair0, pair1));
			activity.startActivity(intent, options.toBundle());

		} else {

			launch(activity, userId);
		}
	}

	/**
	 * Returns without starting anything when userId is empty or equals "10000"; when started from
	 * an Activity it also overrides the transition with the slide-in pair.
	 */
	public static void launch(Context context, String userId) {
		if (TextUtils.isEmpty(userId) || "10000".equals(userId))
			return;
		Intent intent = new Intent(context, CardInfoActivity.class);
		intent.putExtra("USERID", userId);
		context.startActivity(intent);
		if (context instanceof Activity)
			((Activity) context).overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
	}

	private boolean needAnimation;
	private List<com.zalmevel.teams.model.Module> mDisabledModuleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up views, and mDisabledModuleList must be read
		// before init because init hides the task button from it.
		setContentView(R.layout.activity_cardinfo);
		needAnimation = getIntent().getBooleanExtra(EXTRA_NEED_ANIMATION,
				false);
		setTransparentActionbarOverlay();
		mExpandAnimation = AnimationUtils.loadAnimation(this, R.anim.expan);
		mCollapseAnimation = AnimationUtils
				.loadAnimation(this, R.anim.collapse);
		mDisabledModuleList = Utility.getDisabledModuleList();
		init();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Both the shared-element transition and the window fade run for 800 ms.
				setupEnterSlideAnimations(800, 800);
		}
		bandEvents();
	}

	@Override
	protected String[] needCheckPermission() {
		return new String[] { Manifest.permission.CALL_PHONE,
				Manifest.permission.CAMERA };
	}

	/**
	 * The crop result sets this false so the onResume that follows skips getData while the
	 * background thread saves and uploads the image; onResume sets it back to true.
	 */
	private boolean needRefresh = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh)
			getData();
		needRefresh = true;
		isfirstload = false;
		hasChanglogo = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_common, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Kept so the scroll listener can swap the home icon between white and tinted variants.
		rightItem = menu.findItem(R.id.menu_right);
		rightItem.setIcon(R.drawable.ic_menu_home_white);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.menu_right:
			// RESULT_OK is set before leaving so the caller sees a success result when this screen
			// closes.
			setResult(RESULT_OK);
			goHomeActivity();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 初始化界面 方法描述
	 */
	@SuppressLint("NewApi")
	private void init() {
		// The action bar gets a transparent background so the header image shows through it until
		// the user scrolls.
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.transparent));

		relativeLayout = (RelativeLayout) findViewById(R.id.rl_cardinfo);
		personLogo = (FrescoView) findViewById(R.id.person_logo);
		cardinfo_topbg = (ImageView) findViewById(R.id.cardinfo_topbg);
		mTopBackground = new WeaveDrawable();
		cardinfo_topbg.setImageDrawable(mTopBackground);
		personname_tv = (TextView) findViewById(R.id.personname);

		follow_tv = (TextView) findViewById(R.id.follow_tv);
		follow_tv.setOnClickListener(this);
		sex_image = (ImageView) findViewById(R.id.user_sex);
		mCommonContentLinearlayout = (LinearLayout) findViewById(R.id.cradinfo_content_linearlayout);
		// 三个固定布局的标签及内容
		mDepartmentLabelTextView = (TextView) findViewById(R.id.card_info_department_label);
		mDepartmentValueTextView = (TextView) findViewById(R.id.card_info_department_value);
		mHigerUpLabelTextView = (TextView) findViewById(R.id.card_info_higer_up_label);
		mHigerUpVlueTextView = (TextView) findViewById(R.id.card_info_higer_up_value);
		mEmailLabelTextView = (TextView) findViewById(R.id.card_info_email_label);
		mEmailValueTextView = (TextView) findViewById(R.id.card_info_email_value);

		mDepartRelativelayout = (RelativeLayout) findViewById(R.id.card_info_depart_relativelayout);
		mDepartRelativelayout.setOnClickListener(this);
		mHigherUpRelativelayout = (RelativeLayout) findViewById(R.id.card_info_higer_up_relativelayout);
		mHigherUpRelativelayout.setOnClickListener(this);
		mEmailRelativelayout = (RelativeLayout) findViewById(R.id.card_info_email_relativelayout);
		mEmailRelativelayout.setOnClickListener(this);
		mOhterUserLinearlayout = findViewById(R.id.card_info_other_user_layout);
		mTvSave = (TextView) findViewById(R.id.tv_save);
		mTvSave.setOnClickListener(this);

		mInfoNameSexLinearlayout = (LinearLayout) findViewById(R.id.card_info_name_sex_linearlayout);
		mInfoNameSexLinearlayout.setOnClickListener(this);
		lastlylogin = (TextView) findViewById(R.id.lastlylogin);
		login_num = (TextView) findViewById(R.id.login_num);
		attendance_bt = (Button) findViewById(R.id.attendance_bt);
		tv_more = (TextView) findViewById(R.id.tv_more);
		container = (LinearLayout) findViewById(R.id.container);
		ll_more_divider = findViewById(R.id.ll_more_divider);
		tv_more.setOnClickListener(this);

		btn_edit = (ImageView) findViewById(R.id.btn_edit);
		sendtask_layout = (LinearLayout) findViewById(R.id.sendtask_bt);

		// The task button is hidden when the task module is disabled for this account.
		if (mDisabledModuleList.contains(com.zalmevel.teams.model.Module.task)) {
			sendtask_layout.setVisibility(View.GONE);
		}

		sendwatch_layout = (LinearLayout) findViewById(R.id.sendwatch_bt);
		changpassword_layout = (LinearLayout) findViewById(R.id.changpassword);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		myParallaxScollView = (ParallaxScrollView) findViewById(R.id.layout_listview);
		mEmployeeManage = EmployeeManage.getInstance(this);
		// Registration pairs with unRegEmployeeManageListener in onDestroy; manager results reach
		// this screen only between the two.
		mEmployeeManage.regEmployeeManageListener(employeeManageCallback);
		watchingManage = WatchingManage.getInstance(this);
		loginId = SharedPreferencesUtil.getLoginUserId(mContext);
		// The header image is handed to the scroll view so it moves as a parallax layer.
		myParallaxScollView.setParallaxImageView(cardinfo_topbg);

		mGridView = (GridView) findViewById(R.id.gv_app_cards);
		mGridView.setFocusable(false);

	}

	/**
	 * Sets an inflated change-bounds transition of slide ms for the shared avatar and a Fade of
	 * fade ms for the window; when needAnimation is set, a one-shot layout listener then starts a
	 * circular reveal of the scroll view centred on the avatar.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setupEnterSlideAnimations(int slide, int fade) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			TransitionInflater inflater = TransitionInflater.from(this);
			Transition transition = inflater
					.inflateTransition(R.transition.changebounds_with_arcmotion);
			transition.setDuration(slide);
			Fade fadeTransition = new Fade();
			fadeTransition.setDuration(fade);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

				getWindow().setSharedElementEnterTransition(transition);
				getWindow().setEnterTransition(fadeTransition);
			}
		}

		if (needAnimation)
			myParallaxScollView
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft,
								int oldTop, int oldRight, int oldBottom) {
							// The listener removes itself on its first call so the reveal runs
							// once even though later layout passes fire it again.
							myParallaxScollView.removeOnLayoutChangeListener(this);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

								Animator animator = null;
								int[] location = new int[2];
								// The centre is in screen coordinates: an avatar at x 100 with
								// width 80 gives a centre x of 100 + 40 = 140.
								personLogo.getLocationOnScreen(location);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

									animator = Utility.createRevealAnimator(myParallaxScollView,
											false, location[0] + personLogo.getWidth() / 2,
											location[1] + personLogo.getHeight() / 2,
											null);
								}

								if (animator != null)
									animator.start();
							}
						}
					});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			myParallaxScollView.setViewsBounds(1);
		}

	}

	private LinearLayout sendtask_layout;
	private LinearLayout sendwatch_layout;
	private LinearLayout changpassword_layout;

	private PhotoviewPopupWindow photoWindow;

	/**
	 * 初始化所有事件 方法描述
	 */
	private void bandEvents() {
		
		// Avatar and header clicks both go to onClick; only the avatar id has a case there.
		personLogo.setOnClickListener(this);
		cardinfo_topbg.setOnClickListener(this);
		
		sendwatch_layout.setClickable(true);
		sendwatch_layout.setOnClickListener(this);
		sendtask_layout.setClickable(true);
		sendtask_layout.setOnClickListener(this);

		changpassword_layout.setClickable(true);
		changpassword_layout.setOnClickListener(this);
		attendance_bt.setOnClickListener(this);

		myParallaxScollView
				.setOnRefreshListener(new ParallaxScrollView.onScrollRefreshLisenter() {

					@Override
					public void onRefresh() {
						// Ignores a new pull while a refresh is still running; onApiFinished
						// resets the flag.
						if (isRefresh)
							return;
						isRefresh = true;
						progressBar.setVisibility(View.VISIBLE);
						getData();

					}
				});

		myParallaxScollView.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {
						// Ratio of scroll offset to header height: with a 400 px header and
						// scrollY 240 the ratio is 0.6, so the tinted icons are used; below 0.5
						// the white ones return.
						float hr = (float) myParallaxScollView.getScrollY()
								/ cardinfo_topbg.getHeight();
						// A ratio below -1 is mapped to 1 and so takes the scrolled branch.
						if (hr < -1)
							hr = 1;
						final ActionBar ab = getSupportActionBar();
						if (ab == null)
							return;
						if (hr < 0.5) {
							ab.setHomeAsUpIndicator(R.drawable.ic_menu_back);
							if (rightItem != null)
								rightItem
										.setIcon(R.drawable.ic_menu_home_white);
						} else {
							Drawable d = ContextCompat.getDrawable(mContext, R.drawable.ic_actionbar_back);
							if (null != d) {
								// Icons are tinted with the primary colour only for non-default
								// themes; the default theme keeps the drawable's own colour.
								if (!ThemeUtils.isDefaultTheme())
									d.setColorFilter(ThemeUtils.getColorPrimary(mContext),
											PorterDuff.Mode.SRC_IN);
								ab.setHomeAsUpIndicator(d);
							}

							if (rightItem != null) {
								Drawable di = ContextCompat.getDrawable(mContext, R.drawable.ic_menu_home);
								if (null != di) {
									if (!ThemeUtils.isDefaultTheme())
										di.setColorFilter(ThemeUtils.getColorPrimary(mContext),
												PorterDuff.Mode.SRC_IN);
									rightItem.setIcon(di);
								}
							}
						}
					}
				});
	}

	/**
	 * 获取远程服务器上的信息 方法描述
	 */
	private void getData() {

		// Id resolution order: the data uri's "id" query parameter wins, otherwise the "USERID"
		// extra is used unless isfromother is set, otherwise UserId keeps its current value.
		Intent it = getIntent();
		Uri datas = it.getData();
		if (datas != null)
			this.UserId = datas.getQueryParameter("id");
		else {
			if (it.getStringExtra("USERID") != null && !isfromother)
				this.UserId = it.getStringExtra("USERID");
		}
		// Own card: own wave colours, no other-user block or chat button, and the change-password
		// row shown.
		if (UserId.equals(loginId)) {
			mTopBackground.setAboveWaveColor(mResources.getColor(R.color.personal_info_me_bg1));
			mTopBackground.setBelowWaveColor(mResources.getColor(R.color.personal_info_me_bg2));
			mOhterUserLinearlayout.setVisibility(View.GONE);
			sendwatch_layout.setVisibility(View.GONE);
			changpassword_layout.setVisibility(View.VISIBLE);
		} else {
			// 记录查看用户为最近唯书
			UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(UserId,
					com.zalmevel.teams.model.Module.user);
			mTopBackground.setAboveWaveColor(mResources.getColor(R.color.personal_info_other_bg1));
			mTopBackground.setBelowWaveColor(mResources.getColor(R.color.personal_info_other_bg2));
			sendwatch_layout.setVisibility(View.VISIBLE);
			changpassword_layout.setVisibility(View.GONE);
			// Follow data is requested for the logged-in user and isfollow then reads the relation
			// from watchingManage; the other-user view is also logged to the usage record before
			// this.
			watchingManage.getUserFollows(loginId);
			mOhterUserLinearlayout.setVisibility(View.VISIBLE);
			isfollow();
		}
		// Remote card request; its result arrives in onGetCardinfoSuccess and the progress bar
		// shown below is hidden in onApiFinished.
		mEmployeeManage.getCarInfo(UserId);
		mEmployeeManage.QueryAuthoritys(SharedPreferencesUtil
				.getLoginUserId(mContext));
		progressBar.setVisibility(View.VISIBLE);
		// Cached employee, which may be null; the name, avatar and first fill below all handle the
		// null case.
		loadUser = mEmployeeManage.loadUser(UserId);
		if(loadUser != null){
			// An invisible user or one without a department gets a dialog whose button finishes
			// this screen.
			if (loadUser.isInvisible() || loadUser.getDepartment() == null) {
				Utility.showResultDialog(this,
						getResourcesString(R.string.alertTitle),
						getResourcesString(R.string.message_limit_user_info_check),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
																		int which) {
								finish();
							}
						});
			}
		}
		// Skipped right after a crop so the freshly set avatar is not replaced by the cached one;
		// without a cached user the default icon is decoded.
		if (!hasChanglogo) {
			if (loadUser != null)
				FrescoView.displayUserAvatarP3(personLogo,loadUser);
			else {
				Bitmap map = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.ic_user_icon);
				personLogo.setImageBitmap(map);
			}
		}

		if (loadUser != null)
			UserName = loadUser.getName();
		// If the cache has no user, the previous UserName (empty at first) is shown.
		personname_tv.setText(UserName);

		// Only the first load fills the fields from the cache; later refreshes wait for the remote
		// card.
		if (isfirstload)
			setAssignment(loadUser);

	}

	/**
	 * 根据关注关系设置关注按钮的文字和状态
	 */
	private void isfollow() {
		// The relation string is mapped to one of three states: "unapproved", "approved", and
		// anything else as none; the label text is set to match.
		String s = watchingManage.getRelationById(loginId, UserId);
		if (s.equals("unapproved")) {
			follow_tv.setText(R.string.str_applyed);
			relationStatus = Watch.RelationStatus.unapproved;
		} else if (s.equals("approved")) {
			follow_tv.setText(R.string.str_followed);
			isfollow = true;
			relationStatus = Watch.RelationStatus.approved;
		} else {
			follow_tv.setText(R.string.str_unfollowed);
			relationStatus = Watch.RelationStatus.none;
		}
	}

	/**
	 * 背景更换选择的样式
	 */
	private void showPopwindow(boolean camrea) {
		// The list items come from a resource array and are handled by onselect; the flag only
		// chooses the avatar or background title.
		String[] mItems = getResources().getStringArray(R.array.card_info_image);
		String t = camrea ? getString(R.string.change_head_image)
				: getString(R.string.change_background);
		Utility.showListDialog(this, t, mItems, onselect);
	}

	// 裁剪
	public void startPhotoZoom(Uri uri) {
		// Builds a crop request: from Android N on, the file path of uri is converted to a content
		// uri through FileProvider with the authority from resources, and read permission is
		// granted for it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = mContext.getString(R.string.file_provider);
			File file = new File(uri.getPath());
			Uri fileUri = FileProvider.getUriForFile(this, authority, file);
			intent.setDataAndType(fileUri, IMAGE_UNSPECIFIED);
		} else {
			intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		}
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");

		Utility.getDisplayInfo(this).getWidthPixel();
		int outputX, outputY;
		if (isChanglogo) {
			outputX = 320;
			outputY = 320;

		} else {
			outputX = 320;
			outputY = 320;
		}
		// Both branches ask for a 320 by 320, 1:1 JPEG without face detection; only the background
		// branch adds "scale".
		if (isChanglogo) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
		} else {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
		}
		// The cropped result is returned through REQUEST_CODE_PHOTORESOULT, where onActivityResult
		// reads it from logoImageCropUri.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTORESOULT);
	}

	/**
	 * 保存图片的方法 方法描述
	 * 
	 * @param imgPath
	 *            //图片路径
	 * 
	 */
	private void saveImage(String imgPath, ByteArrayOutputStream baos) {
		// Writes the buffered bytes to imgPath; any exception is printed and not rethrown, so the
		// caller continues whether or not the file was written.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(imgPath);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 关注/申请关注 userId 被关注方Id msgId 消息RId
	 */
	private void watchAndUserDialog(final String userId,
			@StringRes int messageRId) {
		// The OK button acts only when the state is not unapproved: approved cancels the watch and
		// returns to none, none applies and moves to unapproved, and the label changes at once
		// without waiting for the server.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(messageRId)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (relationStatus != Watch.RelationStatus.unapproved) {
									if (relationStatus == Watch.RelationStatus.approved) {
										watchingManage.cancelWatchUser(userId,
												loginId);
										follow_tv
												.setText(R.string.str_apply_watch);
										relationStatus = Watch.RelationStatus.none;

									} else {
										watchingManage.applyWatchUser(userId,
												loginId);
										follow_tv
												.setText(R.string.str_applyed);
										relationStatus = Watch.RelationStatus.unapproved;

									}
								}
							}
						})
				.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		// Outside-touch cancel is set on the shown dialog and closes it without calling either
		// button listener.
		AlertDialog m = builder.show();
		m.setCanceledOnTouchOutside(true);
	}

	/**
	 * 响应点击事件 方法描述
	 */
	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		
		case R.id.person_logo:
		{
			// Own avatar opens the change dialog; another user's avatar opens the zoom viewer, but
			// only when a non-empty url can be derived from their avatar.
			if (loginId.equals(UserId)) {
				isChanglogo = true;
				showPopwindow(true);
			} else {
				if (loadUser != null && loadUser.getAvatar() != null) {
					String url = FrescoView.getPidByNumber(loadUser.getAvatar(),
							1);
					if (TextUtils.isEmpty(url))
						return;
					photoWindow = new PhotoviewPopupWindow(CardInfoActivity.this);
					ArrayList<Attachment> list = new ArrayList<Attachment>();
					Attachment attachment = new Attachment();
					// The same url serves as big, normal and small image and as the attachment id,
					// since a single size is available here.
					attachment.setBigUrl(url);
					attachment.setImageUrl(url);
					attachment.setSmallUrl(url);
					attachment.setId(url);
					attachment.setName(loadUser.getName());
					list.add(attachment);

					// The avatar's parent is passed as the container the zoom animation starts
					// from.
					View headView = (View) personLogo.getParent();

					photoWindow.zoomImageFromThumb(
							findViewById(R.id.root),
							headView,
							personLogo, 0, list,false,false,false);

				}
			}
		}
			break;

		case R.id.follow_tv:
			// Each relation state shows its own confirmation message; the action taken is decided
			// again in watchAndUserDialog.
			if (relationStatus == Watch.RelationStatus.approved)
				watchAndUserDialog(UserId, R.string.str_cancel_watch_confirm);
			else if (relationStatus == Watch.RelationStatus.unapproved)
				watchAndUserDialog(UserId, R.string.str_apply_watch_sended);
			else
				watchAndUserDialog(UserId, R.string.str_apply_watch_confirm);
			break;
		case R.id.sendwatch_bt:
			// Opens a one-to-one chat between the logged-in IM account and the shown user.
			WeaverIM.startConversation(mContext,
					ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getImCid(mContext), UserId));
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;
		case R.id.sendtask_bt:
			// The task form is prefilled with the cached employee for UserId.
			EmployeeInfo employeeInfo = mEmployeeManage.loadUser(UserId);
			OpenIntentUtilty.createTask(mContext, employeeInfo);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);

			break;
		case R.id.changpassword:
			// 更改密码
			i = new Intent(this, ChangePasswordActivity.class);
			startActivity(i);
			break;
		case R.id.attendance_bt:
			 // Refused until the remote card has said the viewer may check attendance.
			 if (!checkAttend) {
			 showMessage(R.string.message_no_power_read);
			 break;
			 }
			// The user's own attendance opens the home screen; anyone else's opens
			// AttendanceActivity with the id in "FLG".
			if (SharedPreferencesUtil.getLoginUserId(CardInfoActivity.this)
					.equals(UserId)) {
				Intent it = new Intent(CardInfoActivity.this,
						AttendanceHomeActivity.class);
				startActivity(it);
			} else {
				Intent it = new Intent(CardInfoActivity.this, AttendanceActivity.class);
				it.putExtra("FLG", UserId);
				startActivity(it);
			}
			 overridePendingTransition(R.anim.animation_right_in,
			 R.anim.animation_left_out);
			break;
		case R.id.tv_save:
			// Opens the contact insert screen; setType replaces the type on each call, so the
			// intent carries the last one, the raw_contact directory type.
			Intent intent = new Intent(
					ContactsContract.Intents.Insert.ACTION);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");

			String name = personname_tv.getText().toString();

			// The department name is written as both company and job title.
			if (!TextUtils.isEmpty(mDepartment)) {
				intent.putExtra(ContactsContract.Intents.Insert.COMPANY,
						mDepartment);
				intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE,
						mDepartment);
			}

			if (!TextUtils.isEmpty(mEmail)) {

				intent.putExtra(ContactsContract.Intents.Insert.EMAIL, mEmail);
			}

			if (!TextUtils.isEmpty(mMobile)) {
				// The mobile number fills both the primary and the tertiary phone slots, while the
				// fixed-line phone goes to the secondary slot.
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, mMobile);
				intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE,
						mMobile);
			}

			if (!TextUtils.isEmpty(mPhone)) {

				intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE,
						mPhone);
			}

			intent.putExtra(ContactsContract.Intents.Insert.NAME, name);

			startActivity(intent);

			break;

		case R.id.card_info_name_sex_linearlayout: {

			// Only the card's owner or an admin may open the editor; anyone else gets a message.
			if (!UserId.equals(loginId) && !Utility.isAdmin(this)) {
				showMessage(R.string.message_no_power_edit);
				return;
			}

			i = new Intent();
			i.setClass(CardInfoActivity.this, CardInfoEditActivity.class);
			i.putExtra("USERID", UserId);
			startActivity(i);
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
			break;
		case R.id.card_info_depart_relativelayout:
			// The three top rows dispatch on their label text, so the action follows whichever
			// field ended up in that slot.
			setClickListenterForTopThree(mDepartmentLabelTextView);
			break;

		case R.id.tv_more:

			String string = mResources.getString(R.string.str_showmore);
			// The toggle state is read from the label text: showing "show more" means the list is
			// collapsed.
			if (tv_more.getText().equals(string)) {
				tv_more.setText(R.string.str_collapse);
				expandOrCollapse(mCommonContentLinearlayout, "expand");
			} else {
				tv_more.setText(R.string.str_showmore);
				expandOrCollapse(mCommonContentLinearlayout, "collapse");
			}
			break;

		case R.id.card_info_higer_up_relativelayout:

			setClickListenterForTopThree(mHigerUpLabelTextView);
			break;

		case R.id.card_info_email_relativelayout:

			setClickListenterForTopThree(mEmailLabelTextView);
			break;
		default:
			break;
		}
	}

	/** 点击或收起 */
	public void expandOrCollapse(final View v, String exOrCo) {
		// Slides the view from -height to 0 after making it visible when expanding, or from 0 to
		// -height and hides it at the end otherwise, using the height measured in setAssignment
		// (600 px means a start at -600) or the current height when that is 0; any string but
		// "expand" collapses.
		TranslateAnimation animation = null;
		if (exOrCo.equals("expand")) {
			if (mCommonContentHeight != 0)
				animation = new TranslateAnimation(0.0f, 0.0f,
						-mCommonContentHeight, 0.0f);
			else
				animation = new TranslateAnimation(0.0f, 0.0f, -v.getHeight(),
						0.0f);
			v.setVisibility(View.VISIBLE);
		} else {
			if (mCommonContentHeight != 0)
				animation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
						-mCommonContentHeight);
			else
				animation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
						-v.getHeight());
			// 收起动画结束后隐藏
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setVisibility(View.GONE);
				}
			});
		}
		// 300 ms with an accelerate factor of 0.5 for both directions.
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator(0.5f));
		v.startAnimation(animation);
	}

	private void clickEmail() {
		// Does nothing without an address; otherwise sends an empty message through a chooser and
		// shows a message when no mail app can handle it.
		if (!TextUtils.isEmpty(mEmail)) {
			String subject = "";// 主题
			String body = "";// 内容
			String[] dests = new String[] { mEmail.toString().trim() };
			Intent it = new Intent(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_EMAIL, dests);
			it.putExtra(Intent.EXTRA_TEXT, body);
			it.putExtra(Intent.EXTRA_SUBJECT, subject);

			// 设置类型
			it.setType("message/rfc822");
			// Wrapping in a chooser lets the user pick among installed mail apps each time.
			it = Intent.createChooser(it, "Choose Email Client");
			// 调用系统的mail客户端进行发送
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				showMessage(R.string.no_find_app_of_send_email);
				e.printStackTrace();
				return;
			}

		}

	}

	private void clickPhone() {
		// Without a phone number nothing happens; otherwise the list dialog is handled by
		// onphoneselect.
		if (!TextUtils.isEmpty(mPhone)) {
			String[] mMessItems = getResources().getStringArray(
					R.array.dialog_call_phone);
			String title = getString(R.string.str_phone);
			Utility.showListDialog(this, title, mMessItems, onphoneselect);
		}
	}

	private void clickMobile() {
		// Without a mobile number nothing happens; otherwise the list dialog is handled by
		// onmobileeselect.
		if (!TextUtils.isEmpty(mMobile)) {
			String[] mPhoneItems = getResources().getStringArray(
					R.array.dialog_call_telephone);
			String title = getString(R.string.str_telephone);
			Utility.showListDialog(this, title, mPhoneItems, onmobileeselect);
		}
	}

	private void clickLeader() {
		// Opens the superior's card through launch, which ignores an empty id.
		if (loadUser != null && loadUser.getSuperior() != null) {
			launch(mContext, loadUser.getSuperior().getId());
		}
	}

	/**
	 * Holds the last assistant loaded in setAssignment, and isOneAssistant is set true when
	 * exactly one assistant is listed.
	 */
	private EmployeeInfo assEmployeeInfo;
	private boolean isOneAssistant;

	private void clickAssistant() {
		// Opens the assistant's card only in the single-assistant case, since with several the
		// field cannot pick one.
		if (assEmployeeInfo != null && isOneAssistant)
			launch(mContext, assEmployeeInfo.getId());
	}

	/**
	 * Item 0 places a call to mPhone once CALL_PHONE is granted, showing a message otherwise; item
	 * 1 dismisses.
	 */
	DialogInterface.OnClickListener onphoneselect = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int witchone) {
			switch (witchone) {
			case 0:
				mRxPermissions
						.request(Manifest.permission.CALL_PHONE)
						.subscribe(
								new Action1<Boolean>() {
									@Override
									public void call(Boolean hasPermission) {
										if (hasPermission)
											OpenIntentUtilty.makePhoneCall(
													mContext,
													mPhone.trim());
										else
											showMessage(R.string.permission_phone_call);
									}
								});
				break;
			// 取消
			case 1:
				dialog.dismiss();
				break;
			}

		}
	};

	/**
	 * Item 0 calls and item 1 texts the mobile number, both gated on CALL_PHONE; item 2 dismisses.
	 */
	DialogInterface.OnClickListener onmobileeselect = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int witchone) {
			switch (witchone) {
			case 0:
				mRxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(
						new Action1<Boolean>() {
							@Override
							public void call(Boolean hasPermission) {
								if (hasPermission)
								OpenIntentUtilty.makePhoneCall(mContext,
										mMobile.trim());
								else {
									showMessage(R.string.permission_phone_call);
								}
							}
						});

				break;
			case 1:
				mRxPermissions
						.request(Manifest.permission.CALL_PHONE)
						.subscribe(
								new Action1<Boolean>() {
									@Override
									public void call(Boolean hasPermission) {
										if (hasPermission){
											OpenIntentUtilty.sendShortMsg(
													mContext,
													mMobile.trim());

										} else{
											showMessage(R.string.permission_send_sms);
										}
									}
								});
				break;
			// 取消
			case 2:
				dialog.dismiss();
				break;
			}

		}
	};

	private void setClickListenterForContent(CommonFieldView cfv,
			CommonFieldViewVo cFVV) {
		// A view keeps only its last click listener, so for the chief row the listener set here is
		// replaced by the one from the chain below; both open the superior's card.
		if (getString(R.string.chief).equals(cFVV.getLabel())) {
			if (loadUser != null) {
				final EmployeeInfo superior = loadUser
						.getSuperior();
				if (superior != null) {
					cfv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							launch(mContext, superior.getId());
						}
					});
				}
			}
		}
		if (cFVV.getLabel().equals(
				getString(R.string.email_box))) {
			// Row values are cached into the contact fields as the rows are built, so later
			// actions use the values shown.
			mEmail = cFVV.getValue();
			cfv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickEmail();
				}
			});
		} else if (cFVV.getLabel().equals(
				getString(R.string.str_phone))) {
			mPhone = cFVV.getValue();
			cfv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickPhone();
				}
			});
		} else if (cFVV.getLabel().equals(
				getString(R.string.str_telephone))) {
			mMobile = cFVV.getValue();
			cfv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickMobile();
				}
			});
		} else if (cFVV.getLabel().equals(
				getString(R.string.chief))) {
			cfv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickLeader();
				}
			});
		} else if (cFVV.getLabel().equals(
				getString(R.string.assistant))) {
			cfv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickAssistant();
				}
			});
		} else {
			// Rows without an action get a listener that does nothing; the department value is
			// still cached for save-to-contacts.
			if (cFVV.getLabel().equals(getString(R.string.app_department_title))) {
				mDepartment = cFVV.getValue();
			}
			cfv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
	}

	private void setClickListenterForTopThree(TextView tv) {

		// Each label is compared with every action label; as long as the resource strings differ,
		// at most one action runs.
		if (tv.getText().equals(getString(R.string.email_box))) {
			clickEmail();
		}
		if (tv.getText().equals(getString(R.string.str_phone))) {
			clickPhone();
		}
		if (tv.getText().equals(getString(R.string.str_telephone))) {
			clickMobile();
		}
		if (tv.getText().equals(getString(R.string.chief))) {
			clickLeader();
		}
		if (tv.getText().equals(getString(R.string.assistant))) {
			clickAssistant();
		}

	}

	private void showAllContent() {
		// Rebuilds the expandable list from index 3 on, as indices 0 to 2 sit in the fixed block;
		// with 10 entries rows 3 to 9 are added and row 9 gets a flush divider, and with 3 or
		// fewer the container is left empty.
		if (mCommonFieldViewVoList.size() > 0) {
			mCommonContentLinearlayout.removeAllViews();
			for (int i = 3; i < mCommonFieldViewVoList.size(); i++) {
				CommonFieldViewVo commonFieldViewVo = mCommonFieldViewVoList
						.get(i);
				mCommonFieldView = (CommonFieldView) getLayoutInflater()
						.inflate(R.layout.common_field_view, null);
				mCommonFieldView.setLabel(commonFieldViewVo.getLabel());
				if (i == mCommonFieldViewVoList.size() - 1) {
					// The last row's divider starts at the edge, the others are indented 8 dp, and
					// every label is indented 15 dp.
					mCommonFieldView.setLineMarginLeft(Utility.dip2px(this, 0));
				} else {
					mCommonFieldView.setLineMarginLeft(Utility.dip2px(this, 8));
				}
				mCommonFieldView.setLableMarginLeft(Utility.dip2px(this, 15));
				mCommonFieldView.setContent(commonFieldViewVo.getValue());
				mCommonFieldView.setPermission(false, false);
				mCommonFieldView.setMoreIconVisibility(View.GONE);
				setClickListenterForContent(mCommonFieldView,
						commonFieldViewVo);
				mCommonContentLinearlayout.addView(mCommonFieldView);
			}
		}
	}

	private void showTopFixedlayout() {
		CommonFieldViewVo cFPV0;
		// Fills the fixed block from indices 0, 1 and 2 as far as the list reaches; setAssignment
		// always adds department, position and mobile first, so from there all three are filled.
		if (mCommonFieldViewVoList != null
				&& mCommonFieldViewVoList.size() >= 1) {
			cFPV0 = mCommonFieldViewVoList.get(0);
			mDepartmentLabelTextView.setText(cFPV0.getLabel());
			mDepartmentValueTextView.setText(cFPV0.getValue());
			if (mCommonFieldViewVoList.size() >= 2) {
				cFPV0 = mCommonFieldViewVoList.get(1);
				mHigerUpLabelTextView.setText(cFPV0.getLabel());
				mHigerUpVlueTextView.setText(cFPV0.getValue());
				if (mCommonFieldViewVoList.size() >= 3) {
					cFPV0 = mCommonFieldViewVoList.get(2);
					mEmailLabelTextView.setText(cFPV0.getLabel());
					mEmailValueTextView.setText(cFPV0.getValue());
				}
			}
		}

	}

	/**
	 * 这是拍照的回调 方法描述
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results are used only with non-null data, a non-empty selection and the avatar
		// flag set; the avatar is shown at once and uploaded with the callback id so
		// onChangeIconSuccess accepts this upload's reply.
		if (resultCode == Activity.RESULT_OK
				&& data != null
				&& requestCode == REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO) {
			List<LocalMedia> selectList = (List<LocalMedia>) data
					.getSerializableExtra("extra_result_media");
			if (selectList != null && selectList.size() > 0 && isChanglogo) {
				Uri uri = Uri.fromFile(new File(getFinalPath(selectList.get(0))));
				personLogo.setImageURI(uri);
				File file = new File(getFinalPath(selectList.get(0)));
				mEmployeeManage.changeUserPhoto(UserId, file,employeeManageCallback.getCallbackId());
			}

		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SUBORD:
				// Switches the card to the returned user and reloads, and isfromother keeps
				// getData from reverting to the launch extra.
				String userId = data.getStringExtra("USERID");
				UserId = userId;
				isfromother = true;
				getData();
				break;

			case REQUEST_CODE_TAKEPHOTO: // 当选择拍照时调用

				// The camera image is read from the images folder as UserId + ".png" for the
				// avatar or UserId + "topbg.png" for the background, then cropped.
				String prevLogoFileName = isChanglogo ? UserId + ".png"
						: UserId + "topbg.png";
				logoImageCropUri = Uri.fromFile(new File(FileUtils
						.getImagesPath(), prevLogoFileName));
				startPhotoZoom(logoImageCropUri);
				break;
			case REQUEST_CODE_GETPHOTO: // 直接从相册获取
				logoImageCropUri = data.getData();
				startPhotoZoom(logoImageCropUri); // 开始对图片进行裁剪处理
				break;
			case REQUEST_CODE_PHOTORESOULT: // 取得裁剪后的图片

				// Cropped image: the avatar is shown right away and the next onResume skips
				// reloading, while a background thread decodes the bitmap, writes it as PNG and,
				// for the avatar, uploads it.
				if (logoImageCropUri != null) {
					if (isChanglogo) {
						hasChanglogo = true;
						personLogo.setImageURI(logoImageCropUri);
					}
					needRefresh = false;
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Bitmap bitmap = MediaStore.Images.Media
										.getBitmap(getContentResolver(),
												logoImageCropUri);
								if (bitmap == null)
									return;
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// PNG is lossless, so the quality value of 100 does not change the
								// output.
								bitmap.compress(Bitmap.CompressFormat.PNG, 100,
										baos); // 压缩成.png格式，质量为
																// 100%保存
								String parentPath = FileUtils.getImagesPath()
										+ File.separator;
								if (isChanglogo) {
									String imgPath = parentPath + UserId
											+ ".png";
									saveImage(imgPath, baos);
									File file = new File(imgPath);
									mEmployeeManage.changeUserPhoto(UserId,
											file);

								} else {
									String imgPath = parentPath + UserId
											+ "topbg.png";
									saveImage(imgPath, baos);
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}

				break;

			default:
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops manager callbacks from reaching this destroyed activity.
		mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
	}

	@SuppressWarnings("deprecation")
	private void setAssignment(EmployeeInfo data) {
		if (data == null){
		return;
	}
		if (data.getSex() != null) {
			// Any non-null value other than "male" shows the female icon; null leaves the icon as
			// it was.
			if (data.getSex().equals("male"))
				sex_image.setImageDrawable(getResources().getDrawable(
						R.drawable.card_info_male));
			else {
				sex_image.setImageDrawable(getResources().getDrawable(
						R.drawable.card_info_female));
			}
		}
		if (!TextUtils.isEmpty(data.getName()))
			personname_tv.setText(data.getName());

		CommonFieldViewVo departmentVo = new CommonFieldViewVo();
		departmentVo.setLabel(getString(R.string.app_department_title));

		if (data.getDepartment() != null) {
			departmentVo.setValue(data.getDepartment().getName());
		}

		if (data.getDepartment() != null) {
			mDepartment = data.getDepartment().getName();
		}

		CommonFieldViewVo bindDepartmentVo = new CommonFieldViewVo();
		bindDepartmentVo.setLabel(getString(R.string.bind_department));

		// Up to three part-time departments are joined with commas and the last comma cut off;
		// with more, the first three keep their comma and the count follows, so 5 departments A to
		// E give "A,B,C,(5)".
		if (data.getPartTimeDeparmentList() != null
				&& data.getPartTimeDeparmentList().size() > 0) {
			String departments = "";
			List<Department> departmentList = data.getPartTimeDeparmentList();
			if (departmentList != null && departmentList.size() > 0) {
				if (departmentList.size() <= 3) {
					for (int i = 0; i < departmentList.size(); i++) {
						departments += departmentList.get(i)
								.getName() + ",";
					}
					bindDepartmentVo.setValue(departments.substring(0,
							departments.length() - 1));
				} else {
					for (int i = 0; i < 3; i++) {
						departments += departmentList.get(i)
								.getName() + ",";
					}
					bindDepartmentVo.setValue(departments + "("
							+ departmentList.size() + ")");
				}
			}

		} else {
			bindDepartmentVo
					.setValue(getString(R.string.no_set_bind_department));
		}
		CommonFieldViewVo superiorVo = new CommonFieldViewVo();
		superiorVo.setLabel(getString(R.string.chief));
		if (data.getSuperior() != null) {
			String superiorName = data.getSuperior().getName();
			if (TextUtils.isEmpty(superiorName)) {
				superiorVo.setValue(getString(R.string.empty_text));
			} else {
				superiorVo.setValue(superiorName);
			}

		} else {
			superiorVo.setValue(getString(R.string.no_set_chief));
		}
		
		// The edit icon is shown to admins and on the user's own card.
		btn_edit.setVisibility(!Utility.isAdmin(mContext) && !UserId.equals(loginId) ? View.GONE : View.VISIBLE);
		
		CommonFieldViewVo rankVo = new CommonFieldViewVo();
		rankVo.setLabel(getString(R.string.rank));
		// No grade gives an empty rank, which keeps the rank row out of the list.
		rankVo.setValue(data.getGrade() != null ? data.getGrade().getName()
				: "");
		CommonFieldViewVo statusVo = new CommonFieldViewVo();
		statusVo.setLabel(getString(R.string.str_status));
		if (data.getStatus() != null) {
			// The status must be the name of an EmployeeStatus constant, since valueOf throws
			// IllegalArgumentException for any other string.
			statusVo.setValue(getString(EmployeeInfo.EmployeeStatus.valueOf(data
					.getStatus()).getDisplayName()));
		}

		CommonFieldViewVo roleVo = new CommonFieldViewVo();
		roleVo.setLabel(getString(R.string.role));
		// Non-admins get an empty role value, so the role row is left out.
		if (data.isAdmin()) {
			roleVo.setValue(getString(R.string.admin));
		}

		CommonFieldViewVo JobNumVo = new CommonFieldViewVo();
		JobNumVo.setLabel(getString(R.string.str_job_num));
		if (!TextUtils.isEmpty(data.getJobNum())) {
			JobNumVo.setValue(data.getJobNum());
		} else {
			JobNumVo.setValue(getString(R.string.no_set_jobnum));
		}
		CommonFieldViewVo telephoneVo = new CommonFieldViewVo();
		telephoneVo.setLabel(getString(R.string.str_phone));
		telephoneVo.setValue(data.getTelephone());
		mPhone = data.getTelephone();

		// 绑定手机号
		CommonFieldViewVo mobileVo = new CommonFieldViewVo();
		mobileVo.setLabel(getString(R.string.str_telephone));
		if (!TextUtils.isEmpty(data.getMobile())) {
			mobileVo.setValue(data.getMobile());
		} else {
			mobileVo.setValue(getResources().getString(R.string.no_set_bind_telephone));
		}
		mMobile = data.getMobile();

		// 入职时间

		CommonFieldViewVo hiredateVo = new CommonFieldViewVo();
		hiredateVo.setLabel(getString(R.string.entry_time));
		String hiredate = data.getHiredate();
		// The hire date must be a numeric string, as Long.parseLong throws on anything else; an
		// empty one becomes 0 before formatting.
		long time = !TextUtils.isEmpty(hiredate) ? Long.parseLong(hiredate) : 0l;
		hiredateVo.setValue(Utility.getDateDisplay(time));

		mTime = data.getHiredate();

		CommonFieldViewVo emailVo = new CommonFieldViewVo();
		emailVo.setLabel(getString(R.string.email_box));
		emailVo.setValue(data.getEmail());
		mEmail = data.getEmail();

		// 助理
		CommonFieldViewVo assistantEntrysVo = new CommonFieldViewVo();
		assistantEntrysVo.setLabel(getString(R.string.assistant));
		if (data.getAssistantEntrys() != null
				&& data.getAssistantEntrys().size() > 0) {

			StringBuilder assistants = new StringBuilder();
			// All but the last id are appended with a comma and the last without, so cached names
			// X, Y and Z read "X,Y,Z"; ids without a cached name are skipped, and the last loaded
			// user remains in assEmployeeInfo.
			for (int j = 0; j < data.getAssistantEntrys().size() - 1; j++) {
				assEmployeeInfo = mEmployeeManage.loadUser(data
						.getAssistantEntrys().get(j).getId());
				if (assEmployeeInfo != null
						&& !TextUtils.isEmpty(assEmployeeInfo.getName())) {
					assistants.append(assEmployeeInfo.getName()).append(",");
				}
			}
			assEmployeeInfo = mEmployeeManage.loadUser(data
					.getAssistantEntrys()
					.get(data.getAssistantEntrys().size() - 1).getId());
			if (data.getAssistantEntrys().size() == 1)
				isOneAssistant = true;
			if (assEmployeeInfo != null
					&& !TextUtils.isEmpty(assEmployeeInfo.getName())) {
				assistants.append(assEmployeeInfo.getName());
			}
			assistantEntrysVo
					.setValue(assistants.toString().length() > 0 ? assistants
							.toString() : getString(R.string.no_set_assistant));
		} else {
			assistantEntrysVo.setValue(getString(R.string.no_set_assistant));
		}

		// 他上级
		CommonFieldViewVo powerOtherchiefVo = new CommonFieldViewVo();
		powerOtherchiefVo.setLabel(getString(R.string.other_chief));
		if (data.getShareEntrys() != null
				&& data.getShareEntrys().size() > 0) {
			EmployeeInfo info;
			StringBuilder others = new StringBuilder();
			// Other chiefs use the same join as assistants, falling back to the no-other-chief
			// text when no name is found.
			for (int j = 0; j < data.getShareEntrys().size() - 1; j++) {
				info = mEmployeeManage.loadUser(data.getShareEntrys()
						.get(j).getId());
				if (info != null && !TextUtils.isEmpty(info.getName())) {
					others.append(info.getName()).append(",");
				}
			}
			info = mEmployeeManage.loadUser(data.getShareEntrys()
					.get(data.getShareEntrys().size() - 1).getId());
			if (info != null && !TextUtils.isEmpty(info.getName())) {
				others.append(info.getName());
			}
			powerOtherchiefVo.setValue(others.toString().length() > 0 ? others
					.toString() : getString(R.string.no_set_other_chief));
		} else {
			powerOtherchiefVo.setValue(getString(R.string.no_set_other_chief));
		}

		CommonFieldViewVo positionVo = new CommonFieldViewVo();
		positionVo.setLabel(getString(R.string.station));
		// 岗位
		if (data.getPosition() != null
				&& !TextUtils.isEmpty(data.getPosition().getName())) {
			positionVo.setValue(data.getPosition().getName());
		} else {
			positionVo.setValue(getString(R.string.no_set_station));
		}
		// 兼职岗位
		CommonFieldViewVo partTimePosVo = new CommonFieldViewVo();
		partTimePosVo.setLabel(getString(R.string.part_time_station));
		List<Department> otherPostion = data.getOtherPostion();
		// Part-time positions use the same rule as part-time departments: up to three joined, or
		// three plus the total count.
		if (otherPostion != null && otherPostion.size() > 0) {
			if (otherPostion.size() <= 3) {
				String departments = "";
				for (int i = 0; i < otherPostion.size(); i++) {
					departments += otherPostion.get(i).getName()
							+ ",";
				}
				partTimePosVo.setValue(departments.substring(0,
						departments.length() - 1));
			} else {
				String departments = "";

				for (int i = 0; i < 3; i++) {
					departments += otherPostion.get(i).getName()
							+ ",";
				}
				partTimePosVo.setValue(departments + "("
						+ otherPostion.size() + ")");
			}
		} else {
			partTimePosVo.setValue(getString(R.string.no_set_part_time_station));
		}
		CommonFieldViewVo powerOpenVo = new CommonFieldViewVo();
		powerOpenVo.setLabel(getString(R.string.power_open));
		if (data.getOpenAccess() != null
				&& data.getOpenAccess().size() > 0) {
			StringBuilder powerOpens = new StringBuilder();
			// Open-access users use the same last-without-comma join, with the no-open-access text
			// when none has a cached name.
			for (int j = 0; j < data.getOpenAccess().size() - 1; j++) {
				EmployeeInfo info = mEmployeeManage.loadUser(data
						.getOpenAccess().get(j).getId());
				if (info != null && !TextUtils.isEmpty(info.getName())) {
					powerOpens.append(info.getName()).append(",");
				}
			}
			EmployeeInfo info = mEmployeeManage.loadUser(data
					.getOpenAccess()
					.get(data.getOpenAccess().size() - 1).getId());
			if (info != null && !TextUtils.isEmpty(info.getName())) {
				powerOpens.append(info.getName());
			}
			powerOpenVo
					.setValue(powerOpens.toString().length() > 0 ? powerOpens
							.toString() : getString(R.string.no_set_power_open));
		} else {
			powerOpenVo.setValue(getString(R.string.no_set_power_open));
		}

		// The list is rebuilt from scratch on each call, so the order below is the display order.
		mCommonFieldViewVoList.clear();

		// 前三项显示在顶部固定布局中
		mCommonFieldViewVoList.add(departmentVo);// 部门
		mCommonFieldViewVoList.add(positionVo);// 岗位
		mCommonFieldViewVoList.add(mobileVo);

		if (!TextUtils.isEmpty(bindDepartmentVo.getValue()))
			mCommonFieldViewVoList.add(bindDepartmentVo);

		if (!TextUtils.isEmpty(superiorVo.getValue()))
			mCommonFieldViewVoList.add(superiorVo);// 主管
		if (!TextUtils.isEmpty(emailVo.getValue()))
			mCommonFieldViewVoList.add(emailVo);// 邮箱

		if (!TextUtils.isEmpty(roleVo.getValue()))
			mCommonFieldViewVoList.add(roleVo);

		if (!TextUtils.isEmpty(telephoneVo.getValue()))
			mCommonFieldViewVoList.add(telephoneVo);// 电话

		if (!TextUtils.isEmpty(JobNumVo.getValue()))
			mCommonFieldViewVoList.add(JobNumVo);

		if (!TextUtils.isEmpty(rankVo.getValue()))
			mCommonFieldViewVoList.add(rankVo);
		if (!TextUtils.isEmpty(statusVo.getValue()))
			mCommonFieldViewVoList.add(statusVo);

		if (!TextUtils.isEmpty(powerOtherchiefVo.getValue()))
		mCommonFieldViewVoList.add(powerOtherchiefVo);

		if (!TextUtils.isEmpty(partTimePosVo.getValue()))
			mCommonFieldViewVoList.add(partTimePosVo);

		if (!TextUtils.isEmpty(assistantEntrysVo.getValue()))
		mCommonFieldViewVoList.add(assistantEntrysVo);

		if (!TextUtils.isEmpty(powerOpenVo.getValue()))
			mCommonFieldViewVoList.add(powerOpenVo);

		if (!TextUtils.isEmpty(hiredateVo.getValue()))
			mCommonFieldViewVoList.add(hiredateVo);// 入职时间

		showTopFixedlayout();
		showAllContent();
		// Measuring with UNSPECIFIED gives the list's full natural height before it is hidden;
		// expandOrCollapse slides by that distance.
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		mCommonContentLinearlayout.measure(w, h);
		mCommonContentHeight = mCommonContentLinearlayout.getMeasuredHeight();

		// Each fill ends with the list collapsed and the toggle reading "show more".
		mCommonContentLinearlayout.setVisibility(View.GONE);
		tv_more.setText(R.string.str_showmore);
		lastlylogin.setText(Utility.getDateTimeDisplay(data
				.getLastLoginTime()));

		login_num.setText(String.valueOf(data.getLoginCount()));// 登录次数
		// A new adapter is built from the employee on every fill, so the grid always reflects the
		// latest card.
		mGridView.setAdapter(new CardInfoAppAdapter(this, data));
	}

	private Uri logoImageCropUri;
	private int mCommonContentHeight;

	private CommonFieldView mCommonFieldView;

	private List<CommonFieldViewVo> mCommonFieldViewVoList = new ArrayList<CommonFieldViewVo>();

	private BaseEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onChangeIconSuccess(long callbackId, EmployeeInfo empInfo) {
			super.onChangeIconSuccess(callbackId, empInfo);
			// Replies for other callback ids are ignored, which includes uploads started without
			// an id such as the crop-path upload.
			if(callbackId != getCallbackId())
				return;
			FrescoView.displayUserAvatarP2(personLogo, empInfo);
		}
		
		@Override
		public void onGetCardinfoSuccess(com.zalmevel.teams.model.EmployeeInfo employeeInfo) {
			// Cards for any other id are ignored, such as a late reply for the user shown before a
			// switch.
			if (employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getId()) && !TextUtils.isEmpty(UserId)
					&& employeeInfo.getId().equals(UserId)) {
				setAssignment(employeeInfo);
				checkAttend = employeeInfo.isCheckAttend();
			}
		};
		
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Ends the progress bar and the pull-to-refresh after any finished call, without
			// checking which one.
			progressBar.setVisibility(View.GONE);
			isRefresh = false;
			myParallaxScollView.onCompleteRefresh();
		};
		
	};

	/**
	 * Stores params and sizes them to the full screen width and the screen height minus the top of
	 * the visible frame: a 1920 px screen with a frame top of 72 gives 1848.
	 */
	public void setParams(ViewGroup.LayoutParams params) {
		this.params = params;
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		Rect applicationRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(applicationRect);
		int applicationHeight = outMetrics.heightPixels - applicationRect.top;
		params.height = applicationHeight;
		params.width = outMetrics.widthPixels;
	}
	/**
	 * Returning true asks the base activity for the transparent action bar overlay that onCreate
	 * also sets up.
	 */
	@Override
	protected boolean useTransparentActionbarOverlay() {
		return true;
	}
}

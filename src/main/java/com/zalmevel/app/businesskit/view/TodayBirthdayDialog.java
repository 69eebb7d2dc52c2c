/*
 * Shows a dialog fragment that presents either a web page or a paged list of today's birthday
 * employees, depending on whether a URL was supplied. The static show and showUrl methods reuse
 * any fragment already registered under TAG, or create one and pack its settings into the argument
 * bundle. onCreate reads those arguments and may derive a default size; onCreateDialog and
 * onViewCreated then apply them. In web mode the window can stay invisible until the page's script
 * sends openModal. In list mode a ViewPager shows five employees per page, and an arrow that steps
 * forward is hidden on the last page.
 */
package com.zalmevel.app.businesskit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.businesskit.picture.tools.ScreenUtils;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.BaseDialogFragment;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.callback.JSClickCallBack;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.utils.AppLinkUtils;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Dialog show employees who have a birthday today.
 */
public class TodayBirthdayDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * Fragment tag used both to look up an existing instance and to add a new one, so only one
     * birthday dialog is attached to a given FragmentManager at a time.
     */
    public static final String TAG = TodayBirthdayDialog.class.getSimpleName();
    public static final String EXTRA_USER_LIST = "EXTRA_USER_LIST";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_CANCEL_ON_TOUCH_OUTSIDE = "EXTRA_CANCEL_ON_TOUCH_OUTSIDE";
    public static final String EXTRA_SHOW_CLOSE = "EXTRA_SHOW_CLOSE";
    public static final String EXTRA_WIDTH = "EXTRA_WIDTH";
    public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
    public static final String EXTRA_IS_DIRECT_VISIBLE = "EXTRA_IS_DIRECT_VISIBLE";
    public static final String EXTRA_FROM_BIRTHDAY = "EXTRA_FROM_BIRTHDAY";
    /**
     * Each page show 5 employees.
     */
    public static final int ITEM_COUNT = 5;

    /**
     * View references bound in onViewCreated; they are valid only after the view has been created.
     */
    private TextView tvTitle;
    private ViewPager viewPager;
    private ImageView ivMore;
    private LinearLayout mWebLayout;
    private RelativeLayout mBirthdayLayout;

    /**
     * Exactly one of employeeList or mUrl drives the content, and onCreate rejects the case where
     * both are missing.
     */
    private ArrayList<UserInfo> employeeList;
    private String mUrl;
    /**
     * Defaults to true when no argument is given; the URL path sets it from the cancel code passed
     * in.
     */
    private boolean cancelOnTouchOutSide = true;
    private boolean isShowClose = false;
    private boolean isDirectVisible = false;
    private ImageView mCloseIcon;
    private DialogInterface.OnDismissListener onDismissListener;
    private CustomWebView mWebView; //webview类型的生日弹框
    /**
     * Pixel size of the dialog window and web layout; zero in either one means the size is left
     * unset and is not applied.
     */
    private int mWidth, mHeight;

    public TodayBirthdayDialog() {
    }

    /**
     * return current birthday dialog.
     */
    public static TodayBirthdayDialog showUrl(@NonNull FragmentManager fragmentManager, String url, int isForce, int cancel, int width, int height) {
        // Delegates with isDirectVisible false, so the window stays hidden until the page's script
        // asks to show it.
        return showUrl(fragmentManager, url, isForce, cancel, width, height, false);
    }

    public static TodayBirthdayDialog showUrl(@NonNull FragmentManager fragmentManager, String url, int isForce, int cancel, int width, int height, boolean isDirectVisible) {
        try {
            // An empty URL yields no dialog and a null return.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            try {
                // App-link URLs open a module in the current top activity instead of a dialog, but
                // only when that activity is a FragmentActivity; otherwise the URL falls through
                // to the dialog.
                if (AppLinkUtils.getDefault().isApplinkScheme(url)) {
                    Activity topActivity = AppActivityManager.getInstance().getCurrentActivity();
                    if (topActivity != null && topActivity instanceof FragmentActivity) {
                        AppLinkUtils.getDefault().gotoModule(url, (FragmentActivity) topActivity);
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fragment found under TAG is shown again with the arguments it was created with, so
            // the url, size and flags passed in this call are not applied to it.
            TodayBirthdayDialog dialog = (TodayBirthdayDialog) fragmentManager.findFragmentByTag(TAG);
            //防止重复创建弹框
            if (dialog == null) {
                dialog = new TodayBirthdayDialog();

                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_URL, url);
                bundle.putInt(EXTRA_HEIGHT, height);
                bundle.putInt(EXTRA_WIDTH, width);
                bundle.putBoolean(EXTRA_IS_DIRECT_VISIBLE, isDirectVisible);
                // Integer codes become booleans: only 1 enables cancel-on-touch-outside, and only
                // isForce equal to 1 shows the close button.
                bundle.putBoolean(EXTRA_CANCEL_ON_TOUCH_OUTSIDE, cancel == 1);
                bundle.putBoolean(EXTRA_SHOW_CLOSE, isForce == 1);
                dialog.setArguments(bundle);
            }
            try {
                // A fragment that is already added is only un-hidden, because calling show on it a
                // second time would add it again.
                if (dialog.isAdded()) {
                    fragmentManager.beginTransaction().show(dialog).commitAllowingStateLoss();
                } else {
                    dialog.show(fragmentManager, TAG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure in the outer block is printed and reported to the caller as null.
        return null;
    }

    public static TodayBirthdayDialog show(@NonNull FragmentManager fragmentManager, ArrayList<UserInfo> userInfos) {
        // Same reuse rule as showUrl: an existing instance keeps its original employee list.
        TodayBirthdayDialog dialog = (TodayBirthdayDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new TodayBirthdayDialog();

            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_USER_LIST, userInfos);
            dialog.setArguments(bundle);
        }
        try {
            if (dialog.isAdded()) {
                fragmentManager.beginTransaction().show(dialog).commitAllowingStateLoss();
            } else {
                dialog.show(fragmentManager, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Unchecked cast; the list was stored as a Serializable ArrayList by show.
            employeeList = (ArrayList<UserInfo>) bundle.getSerializable(EXTRA_USER_LIST);
            mUrl = bundle.getString(EXTRA_URL);
            cancelOnTouchOutSide = bundle.getBoolean(EXTRA_CANCEL_ON_TOUCH_OUTSIDE, true);
            isShowClose = bundle.getBoolean(EXTRA_SHOW_CLOSE);
            mWidth = bundle.getInt(EXTRA_WIDTH);
            mHeight = bundle.getInt(EXTRA_HEIGHT);
            isDirectVisible = bundle.getBoolean(EXTRA_IS_DIRECT_VISIBLE);
            try {
                // Constants.isShowBirthday acts as a one-shot switch: it is cleared the first
                // time, so a default size is derived at most once while it stays false. The
                // default applies only when neither width nor height was given.
                if (Constants.isShowBirthday && mWidth == 0 && mHeight == 0) {
                    Constants.isShowBirthday = false;
                    int screenWidth = ScreenUtils.getScreenWidth(getActivity());
                    int screenHeight = ScreenUtils.getScreenHeight(getActivity());
                    if (screenWidth != 0 && screenHeight != 0) {
                        //平板上使用较小的宽度比例
                        screenWidth = (int) (screenWidth * (ScreenViewHelper.isBasePad(getActivity()) ? 0.6 : 0.8));
                        // Height follows a 1280x1920 aspect plus 60dp; for example, a 1080px phone
                        // screen gives width 864, and the height is 864*1920/1280 = 1296 plus 60dp
                        // in pixels. A tablet uses a 0.6 factor instead of 0.8.
                        screenHeight = (int) (screenWidth * 1920 * 1.0 / 1280 * 1.0) + Utils.dip2px(getActivity(), 60); //按1280x1920比例计算高度，再加60dp
                        mWidth = screenWidth;
                        mHeight = screenHeight;
                    }
                }
            } catch (Exception e) {

            }
        }

        // Fails creation early so later code can assume either a URL or a non-empty employee list.
        if (TextUtils.isEmpty(mUrl) && (employeeList == null || employeeList.isEmpty())) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog, which builds the dialog from it.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutSide);
        // The window is resized only when both dimensions are known; otherwise the theme's default
        // size is kept.
        if (mWidth != 0 && mHeight != 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);

        // The window background is replaced with the birthday drawable.
        getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.today_birthday_background));
        if (!isDirectVisible) {
            // Hides the whole window until the web page asks to show it through the openModal
            // script call.
            getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        }

        return inflater.inflate(com.zalmevel.app.businesskit.R.layout.dialog_today_birthday, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(com.zalmevel.app.businesskit.R.id.tvTitle);
        viewPager = view.findViewById(com.zalmevel.app.businesskit.R.id.viewPager);
        ivMore = view.findViewById(com.zalmevel.app.businesskit.R.id.ivMore);
        // The arrow only moves forward; onPageSelected decides when it is visible.
        ivMore.setOnClickListener(this::flipNextPage);
        mWebLayout = view.findViewById(com.zalmevel.app.businesskit.R.id.web_layout);
        mBirthdayLayout = view.findViewById(com.zalmevel.app.businesskit.R.id.birthday_layout);
        mCloseIcon = view.findViewById(com.zalmevel.app.businesskit.R.id.close_image);
        mCloseIcon.setColorFilter(ContextCompat.getColor(getContext(), com.zalmevel.app.businesskit.R.color.white), PorterDuff.Mode.SRC_IN);
        mCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TodayBirthdayDialog.this.dismiss();
            }
        });
        // The close button shows only when showUrl was called with isForce equal to 1; show never
        // sets this flag, so the list dialog hides it.
        if (!isShowClose) { //不需要关闭按钮时，隐藏右上角关闭按钮
            mCloseIcon.setVisibility(View.GONE);
        }
        mWebView = view.findViewById(com.zalmevel.app.businesskit.R.id.webview);
        // Every web callback is a no-op; the callback is still registered with the activity passed
        // in.
        mWebView.registerWebViewCallBack(new WebViewCallBack() {
            @Override
            public void updateTitle(String title) {

            }

            @Override
            public void pageStarted(String url) {

            }

            @Override
            public void pageFinished(String url) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onError(String url) {

            }

            @Override
            public void onPersonalAuthSuccess(String status) {

            }

            @Override
            public void onLoadNewUrl(String url) {

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {

            }
        }, getActivity());

        //js相关交互，点击回调
        mWebView.registerJSCallBack(new JSClickCallBack() {
            @Override
            public void onJsClick(String name, String msg, CallBackFunction function) {
                try {
                    // Only the openModal call whose JSON has showModal equal to the string "1" is
                    // answered. Other names, messages or values get no reply, and the window stays
                    // hidden.
                    if (!TextUtils.isEmpty(name) && function != null) {
                        if (name.equals("openModal") && !TextUtils.isEmpty(msg)) {
                            JSONObject jo = new JSONObject(msg);
                            if (jo.has("showModal")) {
                                String showModalValue = jo.optString("showModal");
                                if (!TextUtils.isEmpty(showModalValue) && "1".equals(showModalValue)) {
                                    AppLog.i("getBirthdayInfo", jo.toString());
                                    // Makes the window that onCreateView hid visible, then replies
                                    // to the script with the success payload.
                                    getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE); //js返回时，显示弹框背景
                                    function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (!isDirectVisible) {
            // Color 0 is fully transparent, so nothing of the web view shows before the page
            // decides to reveal the dialog.
            mWebView.setBackgroundColor(0);
        }

        // The URL is normalized before the empty check, so that check runs on the normalized
        // value.
        mUrl = Utils.handleUrlPrefix(mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebLayout.setVisibility(View.VISIBLE);
            if (mWidth != 0 && mHeight != 0) {
                // The cast requires the web layout's parent in the inflated layout to be a
                // FrameLayout.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebLayout.getLayoutParams();
                params.height = mHeight;
                params.width = mWidth;
                mWebLayout.setLayoutParams(params);
            }
            // Web mode hides the list layout entirely; list mode is set up only when no URL
            // remains.
            mBirthdayLayout.setVisibility(View.GONE);
            mWebView.loadUrl(mUrl);

        } else {
            setTitle();
            initPager();
        }
    }

    /**
     * 当前日期 + 还有这些寿星哦
     */
    private void setTitle() {
        // Always passes the current time, so the title shows month-day without a year.
        tvTitle.setText(getYearDateDisplay(System.currentTimeMillis()) + LanguageUtil.getTextFromId(getActivity(), "64964", "还有这些寿星哦"));
    }

    /**
     * Calendar months are zero-based, hence the +1. A time in the current year gives MM-dd, and
     * any other year gives yyyy-MM-dd, with each part zero-padded by pad.
     */
    public static String getYearDateDisplay(long time) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTimeInMillis(time);

        if (calendarNow.get(Calendar.YEAR) != calendarDate.get(Calendar.YEAR)) {
            return "" + calendarDate.get(Calendar.YEAR) + "-" +
                    pad(calendarDate.get(Calendar.MONTH) + 1) + "-" +
                    pad(calendarDate.get(Calendar.DATE));
        } else {
            return pad(calendarDate.get(Calendar.MONTH) + 1) + "-" +
                    pad(calendarDate.get(Calendar.DATE));
        }
    }

    public static String pad(int i) {
        // Left-pads single digits to two characters: 7 becomes "07" and 12 stays "12". Negative
        // values are not expected.
        return i >= 10 ? String.valueOf(i) : "0" + i;
    }

    private void initPager() {
        // Ceiling division by ITEM_COUNT: 12 employees give 2 + 1 = 3 pages, and 10 give exactly
        // 2.
        final int count = employeeList.size() / ITEM_COUNT +
                (employeeList.size() % ITEM_COUNT == 0 ? 0 : 1);
        // With one page there is nothing to flip to, so the arrow is hidden from the start.
        ivMore.setVisibility(count <= 1 ? View.GONE : View.VISIBLE);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Page n shows the slice from n*5 up to the smaller of the list size and (n+1)*5,
                // so the last page of 12 employees holds items 10 and 11.
                TodayBirthdayMemberPager memberPager = new TodayBirthdayMemberPager(getActivity(), employeeList.subList(position * ITEM_COUNT, Math.min(employeeList.size(), (position + 1) * ITEM_COUNT)));
                container.addView(memberPager);
                return memberPager;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Each page view is its own key object, which is why isViewFromObject compares by
                // identity.
                container.removeView((View) object);
            }
        });

        viewPager.addOnPageChangeListener(this);
    }

    private void flipNextPage(View view) {
        // ViewPager clamps indices past the last page, so a tap there does not move the pager.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The external listener runs after the fragment's own dismiss handling.
        super.onDismiss(dialog);
        if (this.onDismissListener != null) {
            this.onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPageScrolled(int i, float previousProgress, int currentProgress) {

    }

    @Override
    public void onPageSelected(int page) {
        // Hides the arrow on the last page and shows it on every other one; with 3 pages,
        // selecting page 2 hides it.
        ivMore.setVisibility(page == viewPager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

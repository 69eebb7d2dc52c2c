package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's Quick create and More panel, the menu settings, and the settings with help,
 * language, the app lock and log out, opened where the program opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainAndSettingsLayoutsTest extends BackendTestCase {

    @Before
    public void logIn() throws Exception {
        FreshManages.reset(SettingManage.class);
        loginDemo();
    }

    /** The view laid out as on a phone screen (lists make their rows on layout). */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static View laidOut(Activity activity) {
        return laidOut(activity.getWindow().getDecorView());
    }

    /** The shown text view with this text, or null. */
    private static TextView shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's touch on the middle of the text, scrolled into the screen, taken by whatever view lies there. */
    private static void tap(View text) {
        text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true);
        LaidOut.touch(text.getRootView(), text);
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private <T extends Activity> T open(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        await(() -> shown(laidOut(main), main.getString(R.string.quick_create)) != null);
        return main;
    }

    /** The bottom bar's Quick create opens its window, whose upload item opens the folder choice. */
    @Test
    public void quickCreateShowsItsActions() throws Exception {
        MainActivity main = main();
        tap(shown(laidOut(main), main.getString(R.string.quick_create)));
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        String upload = main.getString(R.string.shortcuts_upload);
        await(() -> shown(laidOut(window.getContentView().getRootView()), upload) != null);
        tap(shown(laidOut(window.getContentView().getRootView()), upload));
        assertEquals(SelectFolderActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bottom bar's More panel shows the modules' cells; its edit cell opens the home menu setting, listing the modules with switches under their header, a fixed item with no second line. */
    @Test
    public void morePanelAndHomeMenuSetting() throws Exception {
        MainActivity main = main();
        tap(shown(laidOut(main), main.getString(R.string.more)));
        String contacts = main.getString(R.string.contacts);
        await(() -> {
            View panel = laidOut(main);
            return shown(panel, contacts) != null && shown(panel, main.getString(R.string.edit)) != null;
        });
        tap(shown(laidOut(main), main.getString(R.string.edit)));
        // the panel slides out before the cell's screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppContainerActivity setting = open(AppContainerActivity.class, shadowOf(main).getNextStartedActivity());
        await(() -> shown(laidOut(setting), contacts) != null);
        assertFalse(find(laidOut(setting), SwitchButton.class).isEmpty());
        assertTrue(LaidOut.shows(laidOut(setting), "Shown on the home menu"));
        assertFalse(secondLine(laidOut(setting), contacts).isShown());
    }

    /** The second line (tv_content) of the menu setting's row that shows this title. */
    private static View secondLine(View screen, String title) {
        return ((View) shown(screen, title).getParent()).findViewById(R.id.tv_content);
    }

    /** "Me" opens the quick menu setting: the modules, each with its switch, a fixed item with no second line. */
    @Test
    public void quickMenuSettingListsTheModules() throws Exception {
        QuickMenuSetActivity activity = Robolectric.buildActivity(QuickMenuSetActivity.class,
                new Intent(app, QuickMenuSetActivity.class)).setup().get();
        await(() -> shown(laidOut(activity), activity.getString(R.string.contacts)) != null);
        assertFalse(find(laidOut(activity), SwitchButton.class).isEmpty());
        assertFalse(secondLine(laidOut(activity), activity.getString(R.string.contacts)).isShown());
    }

    private SettingActivity settings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        laidOut(settings);
        return settings;
    }

    /** The settings show their rows, switch account among them; log out, confirmed, ends the session and goes back to the login screen. */
    @Test
    public void settingsLogOut() throws Exception {
        SettingActivity settings = settings();
        assertTrue(shown(laidOut(settings), settings.getString(R.string.language_setting)) != null);
        assertTrue(LaidOut.shows(laidOut(settings), "Switch account"));
        // no font size row (nothing answers it), nor the others' module bar of the screen's layout
        assertTrue(shown(laidOut(settings), settings.getString(R.string.label_font_size)) == null
                && shown(laidOut(settings), settings.getString(R.string.label_home)) == null);
        tap(shown(laidOut(settings), settings.getString(R.string.logout)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        LaidOut.touch(LaidOut.screen(dialog.getWindow().getDecorView()), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(BootandLoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings → switch account → Clear: a touch on another account's delete mark takes it off the list. */
    @Test
    public void switchAccountIsTakenOffTheList() throws Exception {
        SharedPreferencesUtil.saveData(app, "KEY_ALL_LOGIN_SUCCESS_USER", "demo,demo123,noAvatar,"
                + SharedPreferencesUtil.getLoginUserId(app) + ",demo;north,pw,noAvatar,north-id,North;");
        AtomicBoolean cardInfo = new AtomicBoolean();
        EmployeeManage.getInstance(app).regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetCardinfoSuccess(EmployeeInfo info) {
                cardInfo.set(true);
            }
        });
        SettingActivity settings = settings();
        LaidOut.tap(LaidOut.screen(settings), "Switch account");
        SwitchAccountActivity accounts = open(SwitchAccountActivity.class, shadowOf(settings).getNextStartedActivity());
        await(cardInfo::get); // the list is made again when the card info comes
        LaidOut.tap(LaidOut.screen(accounts), accounts.getString(R.string.switch_account_clear));
        assertTrue(LaidOut.shows(LaidOut.screen(accounts), accounts.getString(R.string.switch_account_clear_tip)));
        View row = (View) LaidOut.row(LaidOut.screen(accounts), "north").getParent();
        LaidOut.touch(LaidOut.screen(accounts), row.findViewById(R.id.delete));
        assertFalse(LaidOut.shows(LaidOut.screen(accounts), "north"));
        assertTrue(LaidOut.shows(LaidOut.screen(accounts), "demo"));
    }

    /** Settings → switch account: an account whose kept password no longer holds is refused, said so, and the accounts show again. */
    @Test
    public void switchAccountRefusedShowsTheAccountsAgain() throws Exception {
        SharedPreferencesUtil.saveData(app, "KEY_ALL_LOGIN_SUCCESS_USER", "demo,demo123,noAvatar,"
                + SharedPreferencesUtil.getLoginUserId(app) + ",demo;north,pw,noAvatar,north-id,North;");
        AtomicBoolean cardInfo = new AtomicBoolean();
        EmployeeManage.getInstance(app).regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetCardinfoSuccess(EmployeeInfo info) {
                cardInfo.set(true);
            }
        });
        SettingActivity settings = settings();
        LaidOut.tap(LaidOut.screen(settings), "Switch account");
        SwitchAccountActivity accounts = open(SwitchAccountActivity.class, shadowOf(settings).getNextStartedActivity());
        await(cardInfo::get); // the list is made again when the card info comes, which would end the slide
        int toasts = ShadowToast.shownToastCount();
        LaidOut.tap(LaidOut.screen(accounts), "north");
        // the account slides to the middle for 3 s, then logs in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View list = accounts.findViewById(R.id.switch_account_recyclerview);
        await(() -> ShadowToast.shownToastCount() > toasts && list.isShown());
        assertTrue(LaidOut.shows(LaidOut.screen(accounts), "demo"));
    }

    /** Settings → debug mode: the screen offers its logs to send; with no attendance log kept, sending it says the file is missing. */
    @Test
    public void debugScreenOffersItsLogs() throws Exception {
        // the attendance log of an earlier test of this run stays in the directory the logger keeps
        new java.io.File(com.zalmevel.teams.util.AttendanceLogger.DIRECTORY, "attendance.log").delete();
        SettingActivity settings = settings();
        tap(shown(laidOut(settings), settings.getString(R.string.debug_mode)));
        AppContainerActivity debug = open(AppContainerActivity.class, shadowOf(settings).getNextStartedActivity());
        assertTrue(LaidOut.shows(LaidOut.screen(debug), debug.getString(R.string.label_send_im_log)));
        assertTrue(LaidOut.shows(LaidOut.screen(debug), debug.getString(R.string.label_send_crash_log)));
        LaidOut.tap(LaidOut.screen(debug), debug.getString(R.string.label_send_attendance_log));
        assertEquals(debug.getString(R.string.str_file_not_exists), ShadowToast.getTextOfLatestToast());
    }

    /** Settings → blog location, with the comment location switched off: the switch shows the blog location, on by default. */
    @Test
    public void blogLocationSwitchShowsItsOwnSetting() throws Exception {
        SharedPreferencesUtil.saveCommentLocationOpen(false);
        SettingActivity settings = settings();
        tap(shown(laidOut(settings), settings.getString(R.string.blog_location_setting_title)));
        ContactRemindSettingActivity blog = open(ContactRemindSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        assertTrue(((SwitchButton) blog.findViewById(R.id.sw_contact_remaind)).isChecked());
    }

    /** Settings → operating help lists the help topics; a topic opens its page. */
    @Test
    public void helpListsTopics() throws Exception {
        SettingActivity settings = settings();
        tap(shown(laidOut(settings), settings.getString(R.string.operate_help)));
        OperateHelpListActivity help = open(OperateHelpListActivity.class, shadowOf(settings).getNextStartedActivity());
        String first = "Tasks"; // the first topic opens the task guide
        tap(shown(laidOut(help), first));
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(first, page.getStringExtra("TITLE"));
    }

    /** Settings → language lists the languages under their headers; choosing traditional Chinese keeps it for the next login. */
    @Test
    public void languageIsChosen() throws Exception {
        SettingActivity settings = settings();
        tap(shown(laidOut(settings), settings.getString(R.string.language_setting)));
        MultiLanguageActivity languages = open(MultiLanguageActivity.class, shadowOf(settings).getNextStartedActivity());
        assertTrue(shown(laidOut(languages), languages.getString(R.string.formal_version)) != null);
        tap(shown(laidOut(languages), "繁體中文"));
        await(() -> "zh_TW".equals(store.findByAccount("demo").langType));
    }

    /** Settings → security: the pattern lock is switched on and drawn twice; coming back to the app then asks for it. */
    @Test
    public void patternLockIsSetAndAskedFor() throws Exception {
        SettingActivity settings = settings();
        tap(shown(laidOut(settings), settings.getString(R.string.title_security_strategy)));
        SecurityStrategyActivity security = open(SecurityStrategyActivity.class,
                shadowOf(settings).getNextStartedActivity());
        tap(shown(laidOut(security), security.getString(R.string.pattern_draw_unlock)));
        assertTrue(((SwitchButton) security.findViewById(R.id.pattern_lock_switch_button)).isChecked());
        assertEquals("VALUE_PATTERN_LOCK", SharedPreferencesUtil.getSecurityStrategyType(security));

        tap(shown(laidOut(security), security.getString(R.string.pattern_draw_again)));
        SetPatternActivity pad = open(SetPatternActivity.class, shadowOf(security).getNextStartedActivity());
        for (int round = 0; round < 2; round++) {
            List<Button> cells = find(laidOut(pad), Button.class);
            for (int cell : new int[] {0, 1, 2, 5, 8}) {
                LaidOut.touch(laidOut(pad), cells.get(cell));
            }
            LaidOut.touch(laidOut(pad), cells.get(cells.size() - 1));
        }
        assertTrue(pad.isFinishing());
        assertEquals("01258", SharedPreferencesUtil.getPatternPwdSetting(pad));

        security.onApplicationReturnFromBack();
        assertEquals(ConfirmPatternActivity.class.getName(),
                shadowOf(security).getNextStartedActivity().getComponent().getClassName());
    }
}

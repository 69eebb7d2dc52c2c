/*
 * Builds and starts Android intents for the app's screens, the photo and file pickers, web pages
 * and system actions such as dialing, SMS and the app settings page. Builder methods return an
 * intent for the caller to start. Launcher methods start one, often by calling a builder first.
 * They start it either directly on the context or through contextStartActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK for a non-Activity context and the slide transition for an Activity.
 * Web-only records open WebViewActivity on a URL made from APIConst's host, a mobile/ path, the
 * record id and usually the session id, which SharedPreferencesUtil supplies at call time. Every
 * photo pick goes through selectPictureNew into forResult, which relays the result to a fragment
 * when one is given; pickers and editors are started for a result, so the caller's
 * onActivityResult receives the chosen request code.
 */
package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.filechoose.LFilePicker;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zalmevel.app.businesskit.picture.GlideEngine;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AddBussinessActivity;
import com.zalmevel.teams.activity.AdvancedSearchFormstisticsValuesSetting;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BlogDetailActivity;
import com.zalmevel.teams.activity.CalendarViewActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.CheckUnFinishedThingsActivity;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.activity.ContactRemindSettingActivity;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.activity.CreateCustomerActivity;
import com.zalmevel.teams.activity.CreateDocumentActivity;
import com.zalmevel.teams.activity.CreateNoteActivity;
import com.zalmevel.teams.activity.CreateTargetActivity;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.FollowActivity;
import com.zalmevel.teams.activity.GuideActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.InviteActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.MainlineDetailActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.PlacardDetialActivity;
import com.zalmevel.teams.activity.ReportDetailActivity;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectTargetLogoActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.SelectedUserListActivity;
import com.zalmevel.teams.activity.ShowTextActivity;
import com.zalmevel.teams.activity.TagListActivity;
import com.zalmevel.teams.activity.TargetCardActivity;
import com.zalmevel.teams.activity.TaskActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.VideoPreviewActivity;
import com.zalmevel.teams.activity.WeChatImgsActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.activity.WorkflowRichEditTextActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.attendance.AttendanceHomeActivity;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.fragment.OtherCorpContactFragment;
import com.zalmevel.teams.fragment.PersonalFragment;
import com.zalmevel.teams.fragment.WebViewFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.AppNavigator;
import com.zalmevel.teams.util.EmojiParse;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * desc:intent 构造类
 * */
public class OpenIntentUtilty {

    /**
     * Extra key shared by the edit screen, the native task create screen and the target create
     * screen; every place here that puts it puts the value true.
     */
    private static String mFromNewBuilt = "FROM_NEW_BUILT";

    private boolean isFromNewBuilt = false;

    /**
     * Builds, without starting, the task detail intent keyed by TASK_ID; goTaskInfo starts it and
     * getModuleDetailIntent returns it.
     */
    public static Intent getOpenTaskInfoIntent(Context context, String taskId) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra("TASK_ID", taskId);
        return intent;
    }

    /**
     * Starts the video preview with no result expected; the Activity overload below puts the same
     * extra but waits for requestCode.
     */
    public static void previewVideo(Context context, String videoId) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("EXTRA_ATTACHMENT_VIDEO_ID",
                videoId);
        context.startActivity(intent);
    }

    /**
     * Same extra as the Context overload, but started for a result, so the activity's
     * onActivityResult receives requestCode when the preview closes.
     */
    public static void previewVideo(Activity activity, String videoId,
            int requestCode) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("EXTRA_ATTACHMENT_VIDEO_ID",
                videoId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads an int preference whose key is the login user id followed by
     * EXTRA_TASK_IS_CREATE_QUICKLY, so the setting is kept per user. A stored 1 means quick
     * creation: nothing opens and false is returned. Any other value opens the host's
     * mobile/task/add/today page with an empty title and returns true, which tells
     * createTask(Context, boolean) that the web page has taken over and the native screen must not
     * open.
     */
    public static boolean gotoCreateTaskH5Mode(Context context) {
        boolean isCreateQuickly = false;
        if (SharedPreferencesUtil.getInt(context, SharedPreferencesUtil
                .getLoginUserId(context) + "EXTRA_TASK_IS_CREATE_QUICKLY") == 1) {
            isCreateQuickly = true;
        }
        if (!isCreateQuickly) {
            String url = APIConst.getHost(context) + "mobile/task/add/today";
            switchToH5Mode(context, url, "");
        }
        return !isCreateQuickly;
    }

    /**
     * Opens WebViewActivity on url (EXTRA_URL) with title (TITLE), then plays the shared in/out
     * transition through Utility.animateActivityInOut; most web branches in this class end here.
     */
    public static void switchToH5Mode(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
        Utility.animateActivityInOut(context);
    }

    /**
     * A null context does nothing. The intent comes from switchToH5ModeIntent and additionally
     * carries the module string under EXTRA_FROM_MODULE.
     */
    public static void switchToH5FromModule(Context context, String url,
            String title, String module) {
        if (context != null) {
            Intent intent = switchToH5ModeIntent(context, url, title);
            intent.putExtra("EXTRA_FROM_MODULE", module);
            context.startActivity(intent);
            Utility.animateActivityInOut(context);
        }
    }

    /**
     * Builds the same web-view intent that switchToH5Mode starts, for callers that add extras or
     * start it themselves.
     */
    public static Intent switchToH5ModeIntent(Context context, String url,
            String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", url);
        intent.putExtra("TITLE", title);
        return intent;
    }

    /**
     * The web trace page opens only when checkPayInfo returns true; otherwise a short pay tip
     * toast is shown and nothing starts.
     */
    public static void openAttendanceTrack(Context context) {
        if (ETeamsApplication.getInstance().checkPayInfo()) {
            // The path is mobile/timecard/orbitmap/<login user id>/<date>, where the date is
            // Utility.getDateDisplay applied to the current time in milliseconds.
            String url = APIConst.getHost(context)
                    + String.format("mobile/timecard/orbitmap/%s/%s",
                            SharedPreferencesUtil.getLoginUserId(context),
                            Utility.getDateDisplay(System.currentTimeMillis()));

            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("EXTRA_URL", url);
            intent.putExtra("TITLE",
                    context.getString(R.string.attendance_track));
            context.startActivity(intent);
            Utility.animateActivityInOut(context);
        } else {
            Toast.makeText(context,
                    R.string.pay_tip_3,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the host's mobile/timecard page with the H5 attendance title, through switchToH5Mode
     * and its transition.
     */
    public static void openAttendanceH5(Context context) {
        String url = APIConst.getHost(context) + "mobile/timecard";
        switchToH5Mode(context, url,
                context.getString(R.string.app_attend_title_h5));
    }

    /**
     * Opens the rich text editor for one form field, passed as OBJECT. EXTRA_CONTENT is put only
     * for non-empty content, so for null or an empty string the editor gets no content extra at
     * all.
     */
    public static void gotoRichEdit(Activity activity, int requestCode,
            FormText formText, String content) {
        Intent intent = new Intent(activity, WorkflowRichEditTextActivity.class);
        intent.putExtra("OBJECT", formText);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("EXTRA_CONTENT", content);
        }
        // The result returns to this activity under requestCode; the slide is set right after
        // starting because overridePendingTransition applies to the transition just requested.
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Shows one fixed point on the map: the coordinates go in as strings, the zoom extra is 16,
     * the nearby-address lookup flag is false and EXTRA_IS_FROM_COMMENT is true.
     */
    public static void onClickAddress(Activity activity, String mloc,
            String mlat, String mlon, String title) {
        Intent intent = new Intent(activity, AttendanceLocationActivity.class);
        intent.putExtra("LATITUDE", mlat);
        intent.putExtra("LONGITUDE", mlon);
        intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
        intent.putExtra("LOCATION", mloc);
        intent.putExtra("EXTRA_IS_NEED_NEARLY_BY_ADDRESS",
                false);
        intent.putExtra("TITLE", title);
        intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Starts whatever getModuleDetailIntent returns and animates it; a module with no case there
     * yields null, and then nothing starts.
     */
    public static void openModuleDetail(Module module, String addId,
            Context context) {
        Intent intent = getModuleDetailIntent(module, addId, context);
        if (intent != null) {
            context.startActivity(intent);
            Utility.animateActivityInOut(context);
        }
    }

    /**
     * Maps a module to the detail screen of one record. Native screens get the id as an extra;
     * CRM-style modules get a WebViewActivity intent whose URL embeds the id and the current
     * session id. Modules without a case return null. module must not be null, because a switch on
     * a null enum throws NullPointerException.
     */
    public static Intent getModuleDetailIntent(Module module, String addId,
            Context context) {
        Intent intent = null;
        switch (module) {
            case placard:
                intent = getOpenPlacardActivityIntent(context, addId);
                break;
            case task:
                intent = OpenIntentUtilty.getOpenTaskInfoIntent(context, addId);
                break;
            case workflow:
                intent = OpenIntentUtilty.getOpenWorkflowInfoIntent(context,
                        addId);
                break;
            // Passing null as the Customer makes the page title the generic customer_card string.
            case customer:
                intent = OpenIntentUtilty.getOpenCustomerInfoIntent(context,
                        addId, null);
                break;
            case calendar:
                intent = OpenIntentUtilty.getOpenSucheduleActivityIntent(
                        context, addId);
                break;
            case document:
                intent = OpenIntentUtilty.getOpenDocumentInfoIntent(context,
                        addId);
                break;
            case mainline:
                intent = OpenIntentUtilty.getWorkTargetDetailIntent(context,
                        addId);
                break;
            // ContactsDetailActivity builds its own launch intent from the id; the remaining
            // arguments are passed as null or false.
            case contact:
                intent = ContactsDetailActivity.launchIntent(context, addId,
                        null, false, null);
                break;
            case workreport:
                intent = OpenIntentUtilty.openReportDetailById(context, addId);
                break;
            // These eight modules share getWebViewDetailIntent, with the title from
            // Module.getRelevanceTitle; getWebViewDetailIntent then replaces that title for
            // production, competitor and contract.
            case biaoge:
            case contract:
            case competitor:
            case production:
            case formdatareport:
            case email:
            case kpiFlow:
            case orderform:
                intent = OpenIntentUtilty.getWebViewDetailIntent(context,
                        addId, context.getResources().getString(
                                Module.getRelevanceTitle(module)), module);
                break;
            case marketActivity:
                // The id fills two placeholders, once as the path segment and once inside the info
                // value. For addId 9 the result is host +
                // mobile/crms/9?module=key_marketactivity&info=view_MarketactivityView|id_9&jsessionid=<session>.
                String url = String.format(APIConst.getHost(context)
                        + "mobile/crms/%s?module=key_marketactivity&info=view_MarketactivityView|id_%s&jsessionid=%s",
                        addId, addId, SharedPreferencesUtil.getSessionId(context));
                intent = switchToH5ModeIntent(context, url, context
                        .getResources().getString(
                                R.string.app_market_activity_title));
                break;
            case saleChance:
                // Built with a leading slash that substring(1) drops before the host is prepended.
                // For addId 42, "/mobile/crms/42?info=view_SaleChanceView|id_42" becomes host +
                // "mobile/crms/42?info=view_SaleChanceView|id_42&jsessionid=" + session id.
                String url1 = "/mobile/crms/" + addId
                        + "?info=view_SaleChanceView|id_" + addId;
                url1 = APIConst.getHost(context) + url1.substring(1, url1.length())
                        + "&jsessionid="
                        + SharedPreferencesUtil.getSessionId(context);
                intent = switchToH5ModeIntent(context, url1, context
                        .getResources().getString(R.string.app_salechance_title));
                break;
            case clue:
                // Same pattern as the market activity page, with key_clue and view_ClueView in
                // place of the market activity names.
                String url2 = String.format(APIConst.getHost(context)
                        + "mobile/crms/%s?module=key_clue&info=view_ClueView|id_%s&jsessionid=%s",
                        addId, addId, SharedPreferencesUtil.getSessionId(context));
                intent = switchToH5ModeIntent(context, url2, context
                        .getResources().getString(R.string.app_clue_title));
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Opens the camera when carmer is true, else the gallery. Circular crop is on unless the
     * caller is SelectTargetLogoActivity; crop, multi-select and the camera tile are on and
     * compression is off. requestCode goes into the maxSelectNum slot, which selectPictureNew
     * hands to forResult as the request code.
     */
    public static void openAlbumOrCarmer(boolean carmer, Activity activity,
            int requestCode) {
        selectPictureNew(activity, null, requestCode, carmer,
                !(activity instanceof SelectTargetLogoActivity), true, false, true, true);
    }

    /**
     * Fills in a selection count of 9 and choose mode 1 for the full overload.
     */
    public static void selectPictureNew(Activity activity, Fragment fragment,
            int maxSelectNum, boolean carmer, boolean isCircle, boolean isCrop,
            boolean isCompress, boolean isMultiSelect, boolean showCammer) {
        selectPictureNew(activity, fragment, maxSelectNum, carmer, isCircle,
                isCrop, isCompress, isMultiSelect, showCammer, 9, 1);
    }

    /**
     * Configures a PictureSelector and hands it to forResult. maxSelectNum is used only as the
     * request code; the number of items the gallery allows comes from selectConut. One of activity
     * or fragment must be given; when both are given, the fragment's activity is used. The camera
     * path always compresses, while the gallery path compresses only when isCompress is true.
     */
    public static void selectPictureNew(Activity activity, Fragment fragment,
            int maxSelectNum, boolean carmer, boolean isCircle, boolean isCrop,
            boolean isCompress, boolean isMultiSelect, boolean showCammer, int selectConut, int chooseMode) {

        // The crop ratio defaults to 1:1; only a PersonalFragment caller with a non-circular crop
        // gets 16:9.
        int ratioX = 1;
        int ratioY = 1;
        if (fragment != null && fragment instanceof PersonalFragment
                && !isCircle) {
           ratioX = 16;
           ratioY = 9;
        }

        PictureSelector selector = null;
        if(activity != null){
            selector = PictureSelector.create(activity );
        }
        // The fragment is checked second so that it overrides the activity. PictureSelector 2.7 takes
        // only androidx fragments, so a support fragment starts it from its activity, and the result
        // is handed to the fragment's onActivityResult (see forResult below).
        if(fragment!=null){
            selector = PictureSelector.create(fragment.getActivity());
        }
        // Camera branch: it sets no count, no selection mode and no camera-tile option; only the
        // gallery branch configures those.
        if(carmer) {
            forResult(selector
                    .openCamera(1)// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                    .imageEngine(GlideEngine.createGlideEngine())
                    .enableCrop(isCrop)// 是否裁剪
                    .circleDimmedLayer(isCircle)// 是否圆形裁剪
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .isDragFrame(true)
                    .showCropFrame(!isCircle)
                    .showCropGrid(!isCircle)
                    .compress(true)// 是否压缩
                    .compressSavePath(FileUtils.getPictureCompressPath())
                    .setOutputCameraPath(FileUtils.getPictureCarmerPath())// 拍照保存图片文件夹
                    // PictureSelector 2.7 has no glideOverride: list thumbnails are sized by its image engine.
                    .withAspectRatio(ratioX, ratioY)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .isGif(false)// 是否显示gif图片
                    .openClickSound(true), fragment, maxSelectNum);// 是否开启点击声音 true or false；结果回调onActivityResult code
        }else {
            // Gallery branch: chooseMode selects the media kind, showCammer adds the capture tile
            // to the grid and selectConut limits how many items can be picked.
            forResult(selector
                    .openGallery(chooseMode)// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isCamera(showCammer)// 是否显示拍照按钮 true or false
                    .maxSelectNum(selectConut)// 最大图片选择数量 int
                    .selectionMode(isMultiSelect ? 1 : 2)
                    .enableCrop(isCrop)// 是否裁剪
                    .circleDimmedLayer(isCircle)// 是否圆形裁剪
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .isDragFrame(true)
                    .showCropFrame(!isCircle)
                    .showCropGrid(!isCircle)
                    .compress(isCompress)// 是否压缩
                    .compressSavePath(FileUtils.getPictureCompressPath())
                    .setOutputCameraPath(FileUtils.getPictureCarmerPath())// 拍照保存图片文件夹
                    // PictureSelector 2.7 has no glideOverride: list thumbnails are sized by its image engine.
                    .withAspectRatio(ratioX, ratioY)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .isGif(false)// 是否显示gif图片
                    .openClickSound(true), fragment, maxSelectNum);// 是否开启点击声音 true or false；结果回调onActivityResult code
        }

    }

    /**
     * Opens the picker. Started from an activity, the result reaches the activity that a fragment
     * lives in, so a fragment's request gets the picked items as the library's callback and hands
     * them to its own onActivityResult, as the library's result intent.
     */
    private static void forResult(PictureSelectionModel model, final Fragment fragment, final int requestCode) {
        // Without a fragment the library returns the result to the activity's onActivityResult
        // under requestCode.
        if (fragment == null) {
            model.forResult(requestCode);
            return;
        }
        // With a fragment, putIntentResult turns the picked list into a result intent. That intent
        // goes straight to the fragment's onActivityResult with RESULT_OK, so fragment code reads
        // it the same way as an activity result.
        model.forResult(requestCode, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                fragment.onActivityResult(requestCode, Activity.RESULT_OK, PictureSelector.putIntentResult(result));
            }

            // A cancelled pick calls nothing, so the fragment receives no onActivityResult for
            // this request when the user backs out.
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Gallery pick for an activity with no circle and no crop and with compression on;
     * maxSelectNum again ends up as the request code.
     */
    public static void selectMultiPhoto(Activity context, int maxSelectNum,
            boolean isCrop) {
        selectPictureNew(context, null, maxSelectNum, false, false, false,
                true, false, true);
    }

    /**
     * Defaults the selection count to 9 before delegating.
     */
    public static void selectMultiPhoto(Activity context, int maxSelectNum,
            int chooseMode, boolean showCammer){
        selectMultiPhoto(context, maxSelectNum, chooseMode, 9, showCammer);
    }

    /**
     * Gallery pick with compression on and no crop or circle, using the caller's choose mode and
     * count; maxSelectNum becomes the request code.
     */
    public static void selectMultiPhoto(Activity context, int maxSelectNum,
            int chooseMode, int selectCount, boolean showCammer) {
        selectPictureNew(context, null, maxSelectNum, false, false, false,
                true, showCammer, true, selectCount, chooseMode);
    }

    /**
     * Fragment form of the plain multi-photo pick; forResult's callback relays the picked items to
     * the fragment.
     */
    public static void selectMultiPhoto(Fragment fragment, int maxSelectNum,
            boolean isCrop) {
        selectPictureNew(null, fragment, maxSelectNum, false, false, false,
                true, false, true);
    }

    /**
     * Defaults the selection count to 9 before delegating.
     */
    public static void selectPhotot(Fragment fragment, int maxSelectNum,
            boolean carmer, boolean isCircle, boolean isCompress, boolean showCammer) {
        selectPhotot(fragment, maxSelectNum, carmer, isCircle, isCompress,
                showCammer, 9);
    }

    /**
     * Fragment form with choose mode fixed at 1. The flags reach selectPictureNew in the argument
     * order written below, and maxSelectNum becomes the request code.
     */
    public static void selectPhotot(Fragment fragment, int maxSelectNum,
            boolean carmer, boolean isCircle, boolean isCompress,
            boolean showCammer, int selectCount) {
        selectPictureNew(null, fragment, maxSelectNum, carmer, false,
                isCompress, !carmer, isCircle, showCammer, selectCount, 1);
    }

    /**
     * Defaults the selection count to 9 before delegating.
     */
    public static void selectPhotot(Activity activity, int maxSelectNum,
            boolean carmer, boolean isCircle, boolean isCompress, boolean showCammer) {
        selectPhotot(activity, maxSelectNum, carmer, isCircle, isCompress,
                showCammer, 9);
    }

    /**
     * Activity counterpart of the fragment form above, with the same argument order and choose
     * mode 1.
     */
    public static void selectPhotot(Activity activity, int maxSelectNum,
            boolean carmer, boolean isCircle, boolean isCompress,
            boolean showCammer, int selectCount) {
        selectPictureNew(activity, null, maxSelectNum, carmer, false,
                isCompress, !carmer, isCircle, showCammer, selectCount, 1);
    }

    /**
     * Builds the document detail intent keyed by FILEID; goDocumentInfo and getModuleDetailIntent
     * use it.
     */
    public static Intent getOpenDocumentInfoIntent(Context context,
            String fileId) {
        Intent intent = new Intent(context, DocumentDetailActivity.class);
        intent.putExtra("FILEID", fileId);
        return intent;
    }

    /**
     * 选择一个文件
     */
    public static void selectSingleFile(Activity activity, int requestCode) {
        selectFile(activity, requestCode, true);
    }

    /**
     * 选择文件
     */
    public static void selectFile(Activity activity, int requestCode,
            boolean single) {
        // An empty field id is passed when the caller supplies none.
        selectFile(activity, requestCode, "", single);
    }

    /**
     * Starts LFilePicker from the activity with requestCode. single turns multi-select off, the
     * field id is handed to the picker unchanged, and the not-found text is the
     * file_choose_select_more_or_less_one string.
     */
    public static void selectFile(Activity activity, int requestCode,
            String fileId, boolean single) {
        new LFilePicker()
                .withActivity(activity)
                .withRequestCode(requestCode)
                .withTitle(
                        activity.getResources().getString(R.string.file_select))
                .withMutilyMode(!single)
                .withFieldId(fileId)
                .withIconStyle(1)
                .withBackIcon(0)
                .withNotFoundBooks(
                        activity.getResources().getString(R.string.file_choose_select_more_or_less_one))
                .start();
    }

    /**
     * Same picker started from a support fragment, so the strings come from the fragment's
     * context; the fragment must be attached, since getContext() returns null otherwise.
     */
    public static void selectFile(Fragment fragment, int requestCode,
            String fieldId, boolean single) {
        new LFilePicker()
                .withSupportFragment(fragment)
                .withRequestCode(requestCode)
                .withTitle(
                        fragment.getContext().getString(R.string.file_select))
                .withMutilyMode(!single)
                .withFieldId(fieldId)
                .withIconStyle(1)
                .withBackIcon(0)
                .withNotFoundBooks(
                        fragment.getContext().getString(R.string.file_choose_select_more_or_less_one))
                .start();
    }

    /**
     * Shows the given text in ShowTextActivity under EXTRA_SHOWTEXT, with no transition.
     */
    public static void gotoOpenShowTextActivity(Context context, String text) {
        Intent intent = new Intent(context, ShowTextActivity.class);
        intent.putExtra("EXTRA_SHOWTEXT", text);
        context.startActivity(intent);
    }

    /**
     * Builds the workflow detail intent, keyed by WORKFLOW_ID and opening NewWorkflowActivity.
     */
    public static Intent getOpenWorkflowInfoIntent(Context context,
            String workflowId) {
        Intent intent = new Intent(context, NewWorkflowActivity.class);
        intent.putExtra("WORKFLOW_ID", workflowId);
        return intent;
    }

    /** The customer detail page for a customer known only by id (the title comes from the page). */
    public static Intent getOpenCustomerInfoIntent(Context context, String customerId) {
        return getOpenCustomerInfoIntent(context, customerId, null);
    }

    /**
     * Returns null only for a null context. Customers are shown as a web page at host +
     * mobile/crms?info=view_CustomerView|id_<id>&jsessionid=<session>. The title is the customer's
     * name when a Customer is given, else the customer_card string.
     */
    public static Intent getOpenCustomerInfoIntent(Context context,
            String customerId, Customer customer) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("EXTRA_URL", APIConst.getHost(context)
                + "mobile/crms?info=view_CustomerView|id_" + customerId + "&jsessionid="
                + SharedPreferencesUtil.getSessionId(context));
        if (customer != null) {
            intent.putExtra("TITLE", customer.getName());
        } else {
            intent.putExtra("TITLE", context.getString(R.string.customer_card));
        }
        return intent;
    }

    /**
     * Builds the blog detail intent with the system-blog flag and the BlogDatePage object as
     * extras.
     */
    public static Intent getOpenBlogInfoIntent(Context context,
            boolean isSystemBlog, BlogDatePage blogDatePage) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        intent.putExtra("EXTRA_IS_SYSTEMBLOG", isSystemBlog);
        intent.putExtra("EXTRA_BLOGDATEPAGE", blogDatePage);
        return intent;
    }

    /**
     * Returns false and starts nothing for a null context; otherwise opens TargetCardActivity for
     * the mainline and returns true, exactly as goToMainLineCardActivity does.
     */
    public static boolean goToWorkTargetMenuOrDefaultTypeActivity(
            Context context, String mainlineId) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, TargetCardActivity.class);
        intent.putExtra("EXTRA_MAINLINE_ID", mainlineId);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same card screen and return value as goToWorkTargetMenuOrDefaultTypeActivity;
     * gotoEntityDetailActivity uses this one for mainlines.
     */
    public static boolean goToMainLineCardActivity(Context context,
            String mainlineId) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, TargetCardActivity.class);
        intent.putExtra("EXTRA_MAINLINE_ID", mainlineId);
        context.startActivity(intent);
        return true;
    }

    /**
     * Card intent for getModuleDetailIntent, with the same target and extra as
     * getOpenWorktragetInfoIntent.
     */
    public static Intent getWorkTargetDetailIntent(Context context,
            String mainlineId) {
        Intent intent = new Intent();
        intent.setClass(context, TargetCardActivity.class);
        intent.putExtra("EXTRA_MAINLINE_ID", mainlineId);
        return intent;
    }

    /**
     * Starts the task detail screen directly on the context, with no transition.
     */
    public static void goTaskInfo(Context context, String taskId) {
        Intent intent = getOpenTaskInfoIntent(context, taskId);
        context.startActivity(intent);
    }

    /**
     * Starts the document detail screen directly on the context, with no transition.
     */
    public static void goDocumentInfo(Context context, String fileId) {
        Intent intent = getOpenDocumentInfoIntent(context, fileId);
        context.startActivity(intent);
    }

    /**
     * Starts the workflow detail screen directly on the context, with no transition.
     */
    public static void goWorkflowInfo(Context context, String workflowId) {
        Intent intent = getOpenWorkflowInfoIntent(context, workflowId);
        context.startActivity(intent);
    }

    /**
     * Checks for a null context and a null intent before starting; with no Customer the title
     * falls back to customer_card.
     */
    public static void goCustomerInfo(Context context, String customerId) {
        if (context != null) {
            Intent intent = getOpenCustomerInfoIntent(context, customerId, null);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * As above, but a non-null Customer supplies its name as the page title.
     */
    public static void goCustomerInfo(Context context, String id, Customer customer) {
        if(context != null){
            Intent intent = getOpenCustomerInfoIntent(context, id, customer);
            if(intent != null){
                context.startActivity(intent);
            }
        }
    }

    /**
     * Opens the target card through getOpenWorktragetInfoIntent, with no null check on context.
     */
    public static void goWorktragetDetail(Context context, String mainlineId) {
        Intent intent = getOpenWorktragetInfoIntent(context, mainlineId);
        context.startActivity(intent);
    }

    /**
     * Opens MainlineDetailActivity with the id under SELECTED_IDS. Unlike
     * gotoMainlineDetailActivity, it has no empty check and no transition.
     */
    public static void goMainLineDetial(Context context, String mainlineId) {
        Intent intent = new Intent(context, MainlineDetailActivity.class);
        intent.putExtra("SELECTED_IDS", mainlineId);
        context.startActivity(intent);
    }

    /**
     * A null or empty id does nothing. The slide is applied only when context is an Activity,
     * because overridePendingTransition is an Activity method.
     */
    public static void gotoMainlineDetailActivity(Context context,
            String mainlineId) {
        if (!TextUtils.isEmpty(mainlineId)) {
            Intent intent = new Intent();
            intent.setClass(context, MainlineDetailActivity.class);
            intent.putExtra("SELECTED_IDS", mainlineId);
            context.startActivity(intent);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        }
    }

    /**
     * Builds the card intent that goWorktragetDetail starts.
     */
    public static Intent getOpenWorktragetInfoIntent(Context context,
            String mainlineId) {
        Intent intent = new Intent(context, TargetCardActivity.class);
        intent.putExtra("EXTRA_MAINLINE_ID", mainlineId);
        return intent;
    }

    /**
     * Starts the blog detail intent built by getOpenBlogInfoIntent.
     */
    public static void goBlogInfo(Context context, boolean isSystemBlog,
            BlogDatePage blogDatePage) {
        Intent intent = getOpenBlogInfoIntent(context, isSystemBlog,
                blogDatePage);
        context.startActivity(intent);
    }

    /**
     * Builds the entry screen for a module's own list. The form, sale chance, production,
     * contract, clue, competitor and market activity lists are web pages with the session id in
     * the URL; attendance and contacts are native screens. Any other module, null included, goes
     * to AppActivity. No branch returns null.
     */
    public static Intent checkMyMatterIntent(Context context, Module module) {
        Intent intent = new Intent();
        ETeamsApplication application = ETeamsApplication.getInstance();
        application.checkPayInfo();
        if (Module.form == module) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(
                    "EXTRA_URL",
                    APIConst.getHost(context)
                            + "mobile/formdatareports"
                            + "?oauthType=app"
                            + "&jsessionid="
                            + SharedPreferencesUtil.getSessionId(context));
            intent.putExtra("TITLE", context.getResources()
                    .getString(R.string.work_flow_form_title));
        } else if (Module.saleChance == module) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(
                    "EXTRA_URL",
                    APIConst.getHost(context)
                            + "mobile/crms?module=key_salechance&info=view_SaleChanceListView"
                            + "&jsessionid="
                            + SharedPreferencesUtil.getSessionId(context));
            intent.putExtra(
                    "TITLE",
                    context.getResources().getString(
                            R.string.app_salechance_shortname));
        } else if (Module.production == module) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(
                    "EXTRA_URL",
                    APIConst.getHost(context)
                            + "mobile/crms?info=view_ProductionListView&oauthType=type_app"
                            + "&jsessionid="
                            + SharedPreferencesUtil.getSessionId(context));
            intent.putExtra("TITLE", context.getResources()
                    .getString(R.string.app_product_title));
        } else if (Module.attend == module) {
            intent.setClass(context, AttendanceHomeActivity.class);
        } else if (Module.contract == module) {
            // The contract, clue and competitor lists get no TITLE extra, unlike the web branches
            // above them.
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(
                    "EXTRA_URL",
                    APIConst.getHost(context)
                            + "mobile/crms?info=view_ContractListView"
                            + "&jsessionid="
                            + SharedPreferencesUtil.getSessionId(context));
        } else if (Module.clue == module) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(
                    "EXTRA_URL",
                    APIConst.getHost(context)
                            + "mobile/crms?info=view_ClueListView&menu=key_mineManager"
                            + "&jsessionid="
                            + SharedPreferencesUtil.getSessionId(context));
        } else if (Module.competitor == module) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra(
                    "EXTRA_URL",
                    APIConst.getHost(context)
                            + "mobile/crms?info=view_CompetitorListView"
                            + "&jsessionid="
                            + SharedPreferencesUtil.getSessionId(context));
        } else if (Module.contact == module) {
            intent.setClass(context, CustomerContactsListActivity.class);
        } else if (Module.marketActivity == module) {
            intent.setClass(context, WebViewActivity.class);
            intent.putExtra("EXTRA_URL", APIConst.getHost(context)
                    + "mobile/crms?module=key_marketactivity&info=view_MarketactivityListView" + "&jsessionid="
                    + SharedPreferencesUtil.getSessionId(context));
            intent.putExtra("TITLE",
                    context.getString(R.string.app_market_activity_title));
        } else {
            // Fallback for every module not matched above; the module travels in a Bundle as a
            // Serializable under SELECTED_APP.
            intent.setClass(context, AppActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SELECTED_APP", module);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * Starts the module list through contextStartActivity, so a non-Activity context also works.
     */
    public static void openMyMatter(Context context, Module module) {
        Intent intent = checkMyMatterIntent(context, module);
        contextStartActivity(context, intent);
    }

    /**
     * Opens the calendar view with the shared flag and transition handling.
     */
    public static void openCalendarViewActivity(Context context) {
        Intent intent = new Intent(context, CalendarViewActivity.class);
        contextStartActivity(context, intent);
    }

    public static void checkUnreadFeedback(Context context) {
    }

    /**
     * Opens the followed-items list through contextStartActivity.
     */
    public static void checkFollowItems(Context context) {
        Intent intent = new Intent(context, FollowActivity.class);
        contextStartActivity(context, intent);

    }

    public static void checkUnreadItems(Context context) {
    }

    /**
     * Opens the unfinished-items list through contextStartActivity.
     */
    public static void checkDoingItems(Context context) {
        Intent intent = new Intent(context, CheckUnFinishedThingsActivity.class);
        contextStartActivity(context, intent);
    }

    /**
     * Central start helper. Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from
     * outside an Activity, so that flag is set for a non-Activity context; setFlags replaces any
     * flags already on the intent. Only an Activity gets the right-in/left-out slide, which must
     * come after startActivity to apply to it.
     */
    private static void contextStartActivity(Context context, Intent intent) {
        boolean isActivity = true;
        if (!(context instanceof Activity)) {
            isActivity = false;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    /**
     * Delegates to CreateNoteActivity, which builds its own intent from the text and title.
     */
    public static void createMemo(Context context, String text, String title) {
        CreateNoteActivity.launch(context, text, title);
    }

    /**
     * Opens the location screen with ISATTENDANCE false, through contextStartActivity.
     */
    public static void attendanceSignIn(Context context, boolean attendance) {
        Intent intent = new Intent(context, AttendanceLocationActivity.class);
        intent.putExtra("ISATTENDANCE", false);
        contextStartActivity(context, intent);
    }

    /**
     * Maps a module to its create screen by enum ordinal, with the title prefilled. Because the
     * cases are bare numbers, reordering or inserting Module constants changes which screen each
     * module opens. Ordinals 14 and 43 both give the schedule screen; every other unlisted ordinal
     * returns null, so callers must check the result.
     */
    public static Intent createMatterIntent(Context context, Module module,
            String title) {
        Intent intent = null;
        // cases are Module ordinals
        switch (module.ordinal()) {
            case 5:
                intent = createTaskIntent(context, title);
                break;
            case 6:
                intent = createFlowIntent(context, title);
                break;
            case 12:
                intent = createCustomerIntent(context, title);
                break;
            case 14:
                intent = createScheduleIntent(context, title);
                break;
            case 11:
                intent = createDocumentIntent(context, title);
                break;
            case 20:
                intent = createSaleChanceIntent(context, title);
                break;
            case 8:
                intent = createTargetIntent(context, title);
                break;
            case 43:
                intent = createScheduleIntent(context, title);
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Opens task creation with no prefilled title or task type.
     */
    public static void createTask(Context context) {
        createTask(context, null, null);
    }

    /**
     * Opens task creation with only the title prefilled.
     */
    public static void createTask(Context context, String text) {
        createTask(context, text, null);
    }

    /**
     * Opens task creation as a forward of a comment: the comment id, its target id and the task
     * module name go in as forward extras. comment must be non-null.
     */
    public static void forwardTask(Context context, Comment comment) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        intent.putExtra("EXTRA_TASK_FORWARD", true);
        intent.putExtra("EXTRA_TASK_FORWARD_TRANSMIT_ID",
                comment.getId());
        intent.putExtra(
                "EXTRA_TASK_FORWARD_TRANSMIT_TARGET_ID",
                comment.getTargetId());
        intent.putExtra(
                "EXTRA_TASK_FORWARD_TRANSMIT_TARGET_MODULE",
                Module.task.name());

        // The content extras are put only for non-empty content, and an empty TASK_TITLE is put
        // together with them.
        if (!TextUtils.isEmpty(comment.getContent())) {

            String content;
            // Emoji filtering is best effort: if filterEmojiFromApp throws, the stack trace is
            // printed and the raw comment text is forwarded instead.
            try {
                content = EmojiParse.getInstance().filterEmojiFromApp(
                        comment.getContent());
            } catch (Exception e) {
                e.printStackTrace();
                content = comment.getContent();
            }

            intent.putExtra("EXTRA_TASK_FORWARD_CONTENT",
                    content);
            intent.putExtra("TASK_TITLE", "");
        }

        // The new task belongs to the logged-in user, whose id is read from preferences at call
        // time.
        intent.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(context));
        contextStartActivity(context, intent);
    }

    /**
     * Opens task creation with only the task type preselected.
     */
    public static void createTask(Context context, Task.TaskType type) {
        createTask(context, null, type);
    }

    /**
     * The task type travels as its ordinal, so the create screen and Task.TaskType must agree on
     * enum order. A null type and empty text leave their extras out; EXTRA_TASK_BELONGTO is always
     * set to the login user id.
     */
    public static void createTask(Context context, String text, Task.TaskType type) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        if (type != null) {
            intent.putExtra("TASK_TYPE", type.ordinal());
        }
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("TASK_TITLE", text);
        }
        intent.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(context));
        contextStartActivity(context, intent);
    }

    /**
     * Intent-only form of createTask(Context, String), used by createMatterIntent; it has the same
     * extras and is not started.
     */
    public static Intent createTaskIntent(Context context, String text) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("TASK_TITLE", text);
        }
        intent.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(context));
        return intent;
    }

    /**
     * Prefills the manager with the employee's id under EXTRA_TASK_MANAGEID; info must be
     * non-null.
     */
    public static void createTask(Context context, EmployeeInfo info) {
        Intent intent = new Intent(context, CreateTaskActivity.class);
        intent.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(context));
        intent.putExtra("EXTRA_TASK_MANAGEID", info.getId());
        contextStartActivity(context, intent);
    }

    /**
     * Builds the schedule create intent; the title extra is put even when text is null.
     */
    public static Intent createScheduleIntent(Context context, String text) {
        Intent intent = new Intent(context, ScheduleCreatandDetailActivity.class);
        intent.putExtra("EXTRA_TITLE", text);
        return intent;

    }

    /**
     * Also prefills the start and end times, as long values, under the agenda-create keys.
     */
    public static Intent createScheduleIntent(Context context, String text,
            long stime, long etime) {
        Intent intent = new Intent(context, ScheduleCreatandDetailActivity.class);
        intent.putExtra("EXTRA_TITLE", text);
        intent.putExtra("EXTRA_AGENDA_CREATE_STARTDATE", stime);
        intent.putExtra("EXTRA_AGENDA_CREATE_ENDDATE", etime);
        return intent;
    }

    /**
     * Starts createScheduleIntent's result through contextStartActivity.
     */
    public static void createSchedule(Context context, String text) {
        Intent intent = createScheduleIntent(context, text);
        contextStartActivity(context, intent);
    }

    /**
     * Builds the document create intent; the title is put as given, null included.
     */
    public static Intent createDocumentIntent(Context context, String text) {
        Intent intent = new Intent(context, CreateDocumentActivity.class);
        intent.putExtra("EXTRA_DOCUMENT_TITLE", text);
        return intent;
    }

    /**
     * Starts createDocumentIntent's result through contextStartActivity.
     */
    public static void createDocument(Context context, String text) {
        Intent intent = createDocumentIntent(context, text);
        contextStartActivity(context, intent);
    }

    /**
     * Opens customer creation with no prefilled title.
     */
    public static void createCustomer(Context context) {
        createCustomer(context, null);
    }

    /**
     * The title extra is put only for non-empty text; started through contextStartActivity.
     */
    public static void createCustomer(Context context, String text) {
        Intent intent = new Intent(context, CreateCustomerActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("EXTRA_CUSTOMER_TITLE", text);
        }
        contextStartActivity(context, intent);
    }

    /**
     * Intent-only form of createCustomer for createMatterIntent, with the same empty-text rule.
     */
    public static Intent createCustomerIntent(Context context, String text) {
        Intent intent = new Intent(context, CreateCustomerActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("EXTRA_CUSTOMER_TITLE", text);
        }
        return intent;
    }

    /**
     * Opens target creation with no prefilled title.
     */
    public static void createTarget(Context context) {
        createTarget(context, null);
    }

    /**
     * The title extra is put only for non-empty text; started through contextStartActivity.
     */
    public static void createTarget(Context context, String text) {
        Intent intent = new Intent(context, CreateTargetActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("EXTRA_TARGET_TITLE", text);
        }
        contextStartActivity(context, intent);
    }

    /**
     * Intent-only form of createTarget for createMatterIntent, with the same empty-text rule.
     */
    public static Intent createTargetIntent(Context context, String text) {
        Intent intent = new Intent(context, CreateTargetActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("EXTRA_TARGET_TITLE", text);
        }
        return intent;
    }

    /**
     * Writing a blog goes through BlogDetailActivity's own write intent, started with the shared
     * helper.
     */
    public static void createBlog(Context context) {
        Intent intent = BlogDetailActivity.getWriteBlogIntent(context);
        contextStartActivity(context, intent);
    }

    /**
     * Opens workflow creation with EXTRA_ISFORMSTISTICS false.
     */
    public static void createFlow(Context context) {
        Intent intent = new Intent(context, CreateWorkflowActivity.class);
        intent.putExtra("EXTRA_ISFORMSTISTICS", false);
        contextStartActivity(context, intent);
    }

    /**
     * Opens the same workflow screen with EXTRA_ISFORMSTISTICS set to true.
     */
    public static void createFlow(Context context, boolean isNew) {
        Intent intent = new Intent(context, CreateWorkflowActivity.class);
        intent.putExtra("EXTRA_ISFORMSTISTICS", true);
        contextStartActivity(context, intent);
    }

    /**
     * Intent-only workflow creation with the title, for createMatterIntent.
     */
    public static Intent createFlowIntent(Context context, String text) {
        Intent intent = new Intent(context, CreateWorkflowActivity.class);
        intent.putExtra("EXTRA_WORKFLOW_TITLE", text);
        intent.putExtra("EXTRA_ISFORMSTISTICS", false);
        return intent;
    }

    /**
     * Sale chance creation opens AddBussinessActivity with the title and EXTRA_ISFORMSTISTICS
     * false.
     */
    public static Intent createSaleChanceIntent(Context context, String text) {
        Intent intent = new Intent(context, AddBussinessActivity.class);
        intent.putExtra("EXTRA_BUSNIESS_TITLE", text);
        intent.putExtra("EXTRA_ISFORMSTISTICS", false);
        return intent;
    }

    /**
     * Older tag picker screen; the overloads below open TagListActivity in select mode instead.
     */
    @Deprecated
    public static void openSelectTags(Activity activity, int requestCode,
            ArrayList<String> tagIds) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectTagsActivity.class);
        if (tagIds != null) {
            intent.putStringArrayListExtra("TAG_IDS", tagIds);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Tags stay editable by default.
     */
    public static void openSelectTags(Activity activity, int requestCode,
            ArrayList<String> tagIds, boolean tagType) {
        openSelectTags(activity, requestCode, tagIds, tagType, true);
    }

    /**
     * Opens the tag list in select mode; TAG_IDS is put only when a list is given, while tagType
     * and canEdit are always put.
     */
    public static void openSelectTags(Activity activity, int requestCode,
            ArrayList<String> tagIds, boolean tagType, boolean canEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, TagListActivity.class);
        intent.putExtra("isFromSelect", true);
        if (tagIds != null) {
            intent.putStringArrayListExtra("TAG_IDS", tagIds);
        }

        intent.putExtra("TAG_TYPE", tagType);
        intent.putExtra("CANEDIT", canEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Mainlines stay editable by default.
     */
    public static void openSelectMainlines(Activity activity, int requestCode,
            ArrayList<String> mainlineIds) {
        openSelectMainlines(activity, requestCode, mainlineIds, true);
    }

    /**
     * Passes a Bundle of Serializable values: the id list, Module.mainline and the boxed canEdit,
     * which may be null and is then stored as null.
     */
    public static void openSelectMainlines(Activity activity, int requestCode,
            ArrayList<String> mainlineIds, Boolean canEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, CommonSelectActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SELECTED_IDS", mainlineIds);
        mBundle.putSerializable("MODULE", Module.mainline);
        mBundle.putSerializable("CANEDIT", canEdit);
        intent.putExtras(mBundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens user selection for adding members to a group. Every current member's uid goes into
     * USER_IDS_HIDDEN, and mList must be non-null. Departments and groups can be picked, choice is
     * multiple and the permission mode is 3.
     */
    public static void openInviteUserToGroup(Activity activity,
            List<GroupMember> mList, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectUserActivity.class);
        ArrayList<String> hiddens = new ArrayList<>();
        for(GroupMember m : mList){
            hiddens.add(m.getUid());
        }
        intent.putStringArrayListExtra("USER_IDS_HIDDEN", hiddens);
        intent.putExtra("EXTRA_SELECT_DEPARTMENT", true);
        intent.putExtra("IS_SELECT_DEPARMENT_GROUP_KEY", true);
        intent.putExtra("SINGLE_CHOICE", false);
        intent.putExtra("EXTRA_PERMISSION_MODE",
                3);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Manager selection: the group/department flag is true and the permission mode is 3; started
     * for a result with the slide.
     */
    public static void openSelectManager(Activity activity, int requestCode,
            ArrayList<String> selectedIds, boolean singleChoice,
            CharSequence title) {
        Intent intent = getOpenSelectUsersIntent(activity, selectedIds, true,
                singleChoice, title, 3);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Partner selection with multiple choice and the caller's permission mode; started for a
     * result with the slide.
     */
    public static void openSelectPartner(Activity activity, int requestCode,
            ArrayList<String> selectedIds, CharSequence title, int mode) {
        Intent intent = getOpenSelectUsersIntent(activity, selectedIds, true,
                false, title, mode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Splits the participants into user, department and group id lists plus an all flag, then
     * opens the selected-user list. Entries that are null, not of share type participants, or
     * without an entry type are skipped. A null or empty list gives three empty lists and showAll
     * false. Example: a department d1 and a user u1 give deptIds [d1], userIds [u1] and groupIds
     * [].
     */
    public static void openSelectPartnerSupportDeptAndGroup(Activity activity,
            int requestCode, ArrayList<ShareEntry> participants,
            CharSequence title, int mode) {
        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> deptIds = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        boolean showAll = false;
        if (participants == null || participants.isEmpty()) {
            showAll = false;
        } else {

            for (ShareEntry entry : participants) {
                if (entry == null
                        || entry.getShareType() != ShareEntry.ShareType.participants
                        || entry.getEntryType() == null) {

                    continue;
                }

                // An entry type with no case here adds nothing, and an all entry only sets the
                // flag without adding an id.
                switch (entry.getEntryType()) {
                    case department:
                        deptIds.add(entry.getSid());
                        break;
                    case group:
                        groupIds.add(entry.getSid());
                        break;
                    case user:
                        userIds.add(entry.getSid());
                        break;
                    case all:
                        showAll = true;
                        break;
                }
            }
        }
        SelectedUserListActivity.launch(activity, requestCode, title, mode, showAll, deptIds, groupIds, userIds);
    }

    /**
     * Defaults permission to true, which maps to mode 3.
     */
    public static void openSelectUsers(Fragment fragment, int requestCode,
            ArrayList<String> selectedIds, boolean singleChoice,
            CharSequence title) {
        openSelectUsers(fragment, requestCode, selectedIds, singleChoice, title, true);
    }

    /**
     * The mode is 3 with permission and 1 without. The fragment starts the selector itself, so the
     * result arrives in the fragment's onActivityResult; the fragment must be attached for
     * getContext().
     */
    public static void openSelectUsers(Fragment fragment, int requestCode,
            ArrayList<String> selectedIds, boolean singleChoice,
            CharSequence title, boolean permission) {
        int mode = 3;
        if (!permission) {
            mode = 1;
        }
        Intent intent = getOpenSelectUsersIntent(fragment.getContext(),
                selectedIds, false, singleChoice, title, mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Common user-selector intent. selectedIds may be null; the title, choice flag, mode and
     * group/department flag are always put.
     */
    public static Intent getOpenSelectUsersIntent(Context context,
            ArrayList<String> selectedIds, boolean isFromGroupDeptartment,
            boolean singleChoice, CharSequence title, int mode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectUserActivity.class);
        intent.putExtra("TITLE", title);
        intent.putStringArrayListExtra("USER_IDS", selectedIds);
        intent.putExtra("SINGLE_CHOICE", singleChoice);
        intent.putExtra("EXTRA_PERMISSION_MODE", mode);
        intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
                isFromGroupDeptartment);
        return intent;
    }

    /**
     * Selector for mentioning users in a chat channel: multiple choice, editable, select-all
     * shown, with the channel id and type.
     */
    public static Intent getSelectChatAtUserIntent(Context context,
            CharSequence title, String id, int type) {
        Intent intent = new Intent(context, SelectUserActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("KEY_SHOW_SELECT_ALL", true);
        intent.putExtra("SINGLE_CHOICE", false);
        intent.putExtra("CANEDIT", true);
        intent.putExtra("CHAT_CHANNEL_ID", id);
        intent.putExtra("EXTRA_CHAT_CHANNEL_TYPE", type);
        intent.putExtra("EXTRA_IS_FROM_CHAT_AT", true);
        return intent;
    }

    /**
     * Same as getSelectChatAtUserIntent except that KEY_SHOW_SELECT_ALL is false.
     */
    public static Intent getSelectGroupMemberrIntent(Context context,
            CharSequence title, String id, int type) {
        Intent intent = new Intent(context, SelectUserActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("KEY_SHOW_SELECT_ALL", false);
        intent.putExtra("SINGLE_CHOICE", false);
        intent.putExtra("CANEDIT", true);
        intent.putExtra("CHAT_CHANNEL_ID", id);
        intent.putExtra("EXTRA_CHAT_CHANNEL_TYPE", type);
        intent.putExtra("EXTRA_IS_FROM_CHAT_AT", true);
        return intent;
    }

    /**
     * selectDepartment drives both department selection and the select-all option.
     */
    public static void openSelectAtUsers(Activity activity, int requestCode,
            boolean singleChoice, boolean selectDepartment, CharSequence title,
            boolean canEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectUserActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("EXTRA_SELECT_DEPARTMENT",
                selectDepartment);
        intent.putExtra("KEY_SHOW_SELECT_ALL", selectDepartment);
        intent.putExtra("SINGLE_CHOICE", singleChoice);
        intent.putExtra("CANEDIT", canEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same split as openSelectPartnerSupportDeptAndGroup, but only entries of share type sharer
     * count.
     */
    public static void openSelectSharer(Activity activity, int requestCode,
            ArrayList<ShareEntry> shares, CharSequence title, int mode) {
        ArrayList<String> userIds = new ArrayList<>();
        ArrayList<String> deptIds = new ArrayList<>();
        ArrayList<String> groupIds = new ArrayList<>();
        boolean showAll = false;
        if (shares == null || shares.isEmpty()) {
            showAll = false;
        } else {
            for (ShareEntry entry : shares) {
                if (entry == null || entry.getShareType() != ShareEntry.ShareType.sharer
                        || entry.getEntryType() == null) {
                    continue;
                }

                switch (entry.getEntryType()) {
                    case department:
                        deptIds.add(entry.getSid());
                        break;
                    case user:
                        userIds.add(entry.getSid());
                        break;
                    case group:
                        groupIds.add(entry.getSid());
                        break;
                    case all:
                        showAll = true;
                        break;
                }
            }
        }

        SelectedUserListActivity.launch(activity, requestCode, title, mode,
                showAll, deptIds, groupIds, userIds);
    }

    /**
     * Builds the selector intent for editing shares. For a non-empty list, the sharer entries are
     * split into user, department and group id lists plus the all flag; a null or empty list puts
     * none of those four extras. Every entry must be non-null and every sharer entry must have an
     * entry type, since both are dereferenced without checks. The module argument is put as the
     * permission mode.
     */
    public static Intent getSelectShareIntent(Activity activity,
            ArrayList<ShareEntry> shares, boolean singleChoice,
            CharSequence title, int module) {
        Intent intent = new Intent(activity, SelectUserActivity.class);
        if (shares != null && !shares.isEmpty()) {
            ArrayList<String> userIds = new ArrayList<String>();
            ArrayList<String> deptIds = new ArrayList<String>();
            ArrayList<String> groupIds = new ArrayList<String>();
            boolean showAll = false;
            for (ShareEntry entry : shares) {
                if (entry.getShareType() == ShareEntry.ShareType.sharer) {
                    switch (entry.getEntryType()) {
                        case department:
                            deptIds.add(entry.getSid());
                            break;
                        case group:
                            groupIds.add(entry.getSid());
                            break;
                        case user:
                            userIds.add(entry.getSid());
                            break;
                        case all:
                            showAll = true;
                            break;
                    }
                }
            }
            intent.putStringArrayListExtra("USER_IDS", userIds);
            intent.putStringArrayListExtra(
                    "EXTRA_DEPARTMENT_IDS", deptIds);
            intent.putStringArrayListExtra(
                    "EXTRA_CHATGROUP_IDS", groupIds);
            intent.putExtra("EXTRA_SELECT_USER_ALL", showAll);
        }

        // These extras are put whether or not shares were given.
        intent.putExtra("KEY_IS_MATTER_DETAIL", true);
        intent.putExtra("TITLE", title);
        intent.putExtra("EXTRA_SELECT_DEPARTMENT", true);
        intent.putExtra("EXTRA_PERMISSION_MODE", module);
        intent.putExtra("SINGLE_CHOICE", singleChoice);
        return intent;
    }

    /**
     * CardInfoActivity builds and starts the profile screen for the user id.
     */
    public static void goToUserProfile(Context context, String userid) {
        CardInfoActivity.launch(context, userid);
    }

    /**
     * Chooses a profile screen by the user's cid. An empty cid opens nothing. A cid equal to this
     * login's IM cid opens the card screen. Otherwise the cid is parsed as a long, and only values
     * above 20000 open the other-corp contact page: 20001 opens it, 20000 opens nothing. A
     * non-numeric cid makes Long.valueOf throw NumberFormatException.
     */
    public static void openUserProfile(Context context, User user) {
        if (!TextUtils.isEmpty(user.getCid())) {
            if (TextUtils.equals(user.getCid(), SharedPreferencesUtil.getImCid(context))) {
                CardInfoActivity.launch(context, user.getUid());
            } else {
                if (Long.valueOf(user.getCid()) > 20000) {
                    AppContainerActivity.launch(context, new OtherCorpContactFragment.OtherCorpContactFragmentProvider(user.getCid(), user.getUid()));
                }
            }
        }
    }

    /**
     * Preview without the delete option.
     */
    public static void goToMultipleAttachPreview(Context context,
            ArrayList<Attachment> attachments, int index) {
        goToMultipleAttachPreview(context, attachments, index, false);
    }

    /**
     * Opens the image pager on the attachment list at the given index; ISSHOWDELETE is put only
     * when showDelete is true.
     */
    public static void goToMultipleAttachPreview(Context context,
            ArrayList<Attachment> attachments, int index, boolean showDelete) {
        Intent detailsIntent = new Intent(context, ImagePagerActivity.class);
        detailsIntent
                .putExtra("EXTRA_ATTACHEMNTS", attachments);
        detailsIntent.putExtra("EXTRA_ATTACHMENT_INDEX",
                index);
        if (showDelete) {
            detailsIntent.putExtra("ISSHOWDELETE", true);
        }
        context.startActivity(detailsIntent);
    }

    /**
     * Plain text edit screen. A maxLength above 0 puts STRING_MAX_LENGTH; 0 or a negative value
     * leaves it out, and every edit launcher below follows the same rule.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, int maxLength) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Editable by default.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, int inputType, String title, String hint, int maxLength) {
        openEditActivity(activity, requestCode, text, inputType, title, hint,
                maxLength, true);
    }

    /**
     * Adds the title, hint, input type and TASK_CANEDIT to the plain edit launcher.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, int inputType, String title, String hint,
            int maxLength, boolean canEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        intent.putExtra("HINT", hint);
        intent.putExtra("INPUT_TYPE", inputType);
        intent.putExtra("TASK_CANEDIT", canEdit);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Also puts EXTRA_IS_CAN_EMPTY, which says whether an empty value is accepted.
     */
    public static void openEditActivityWithEditAndEmpty(Activity activity, int requestCode,
            String text, int inputType, String title, String hint,
            int maxLength, boolean canEdit, boolean isCanEmpty) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        intent.putExtra("HINT", hint);
        intent.putExtra("INPUT_TYPE", inputType);
        intent.putExtra("TASK_CANEDIT", canEdit);
        intent.putExtra("EXTRA_IS_CAN_EMPTY", isCanEmpty);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Like openEditActivityWithEditAndEmpty, but puts no TASK_CANEDIT extra.
     */
    public static void openEditActivityCanEmpty(Activity activity, int requestCode,
            String text, int inputType, String title, String hint,
            int maxLength, boolean isCanEmpty) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        intent.putExtra("HINT", hint);
        intent.putExtra("INPUT_TYPE", inputType);
        intent.putExtra("EXTRA_IS_CAN_EMPTY", isCanEmpty);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Title and input type only, with no hint and no edit flag.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, int inputType, String title, int maxLength) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        intent.putExtra("INPUT_TYPE", inputType);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * EXTRA_NOTE_INPUT is put only for a non-null type.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, String title, int maxLength, String type) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        if (type != null) {
            intent.putExtra("EXTRA_NOTE_INPUT", type);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Text and title only.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, String title, int maxLength) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the type under EXTRA_IS_TO_EDIT_TYPE, a different key from the EXTRA_NOTE_INPUT used by
     * the type overloads, together with TASK_CANEDIT.
     */
    public static void openEditActivityOfType(Activity activity, int requestCode,
            String text, String title, int maxLength, String type, boolean canEdit) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TASK_CANEDIT", canEdit);
        intent.putExtra("TITLE", title);
        intent.putExtra("EXTRA_IS_TO_EDIT_TYPE", type);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * When isFromConstruct is true, the FROM_NEW_BUILT key is put as true; otherwise that extra is
     * absent.
     */
    public static void openEditActivity(Activity activity, int requestCode,
                                        String text, String title, int maxLength, boolean isFromConstruct, int cutomerServiceTaskType) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        if(isFromConstruct){
            intent.putExtra(mFromNewBuilt, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a null type, so no EXTRA_NOTE_INPUT is put.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, String title, int maxLength, boolean canEdit) {
        openEditActivity(activity, requestCode, text, title, maxLength,
                canEdit, null);
    }

    /**
     * Text, title, edit flag and the optional note input type.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, String title, int maxLength, boolean canEdit,
            String type) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        intent.putExtra("TASK_CANEDIT", canEdit);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        if (type != null) {
            intent.putExtra("EXTRA_NOTE_INPUT", type);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * canEnterKey is always put as EXTRA_IS_CAN_ENTER_KEY; in this overload the flag comes before
     * requestCode in the parameter list.
     */
    public static void openEditActivity(Activity activity,
            boolean canEnterKey, int requestCode, String text, String title,
            int maxLength) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        intent.putExtra("EXTRA_IS_CAN_ENTER_KEY",
                canEnterKey);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Text, title and hint, with no input type.
     */
    public static void openEditActivity(Activity activity, int requestCode,
            String text, String title, String hint, int maxLength) {
        Intent intent = new Intent();
        intent.setClass(activity, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", text);
        intent.putExtra("TITLE", title);
        intent.putExtra("HINT", hint);
        if (maxLength > 0) {
            intent.putExtra("STRING_MAX_LENGTH",
                    maxLength);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the invitation screen with no extras.
     */
    public static void openInvitationActivity(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens a chat with no draft text.
     */
    public static void openWechatActivity(Context context, String uid,
            String name) {
        openWechatActivity(context, uid, name, null);
    }

    /**
     * Starts a one-to-one conversation: the target is built from this login's IM cid and the other
     * user's uid, and the draft, which may be null, is handed to WeaverIM.
     */
    public static void openWechatActivity(Context context, String uid,
            String name, String draft) {
        ChatTarget target = ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getImCid(context), uid);
        WeaverIM.startConversation(context, target, draft);
    }

    /**
     * Contact detail by id, with the pinyin passed through; gotoEntityDetailActivity passes an
     * empty pinyin.
     */
    public static void openContactActivity(Context context, String contactId,
            String pinyin) {
        ContactsDetailActivity.launch(context, contactId, null, false, pinyin);
    }

    /**
     * Schedule detail: the id goes under EXTRA_SCHEDULEID with EXTRA_MODULE false; the no-id
     * overload below puts true instead.
     */
    public static void openSucheduleActivity(Context context, String agendaId) {
        Intent intent = new Intent(context, ScheduleCreatandDetailActivity.class);
        intent.putExtra("EXTRA_SCHEDULEID",
                agendaId);
        intent.putExtra("EXTRA_MODULE", false);
        context.startActivity(intent);
    }

    /**
     * Intent-only form used by getModuleDetailIntent, with the same two extras.
     */
    public static Intent getOpenSucheduleActivityIntent(Context context,
            String agendaId) {
        Intent intent = new Intent(context, ScheduleCreatandDetailActivity.class);
        intent.putExtra("EXTRA_SCHEDULEID",
                agendaId);
        intent.putExtra("EXTRA_MODULE", false);
        return intent;
    }

    /**
     * Builds the placard detail intent keyed by EXTRA_PLACARD_ID.
     */
    public static Intent getOpenPlacardActivityIntent(Context context,
            String placardId) {
        Intent intent = new Intent(context, PlacardDetialActivity.class);
        intent.putExtra("EXTRA_PLACARD_ID", placardId);
        return intent;
    }

    /**
     * Opens the placard (announcement) detail screen; returns the intent used. The caller adds the
     * slide transition.
     */
    public static Intent getOpenPlacardDetailActivityIntent(Context context, String placardId) {
        Intent intent = getOpenPlacardActivityIntent(context, placardId);
        context.startActivity(intent);
        return intent;
    }

    /**
     * Opens the schedule screen with EXTRA_MODULE true and no schedule id.
     */
    public static void openSucheduleActivity(Context context) {
        Intent intent = new Intent(context, ScheduleCreatandDetailActivity.class);
        intent.putExtra("EXTRA_MODULE", true);
        context.startActivity(intent);
    }

    /**
     * Another user's reports: EXTRA_ISDETAIL is false and that user's id is put.
     */
    public static void openOtherReportActivity(Context context, String userid) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("EXTRA_USERID", userid);
        intent.putExtra("EXTRA_ISDETAIL", false);
        context.startActivity(intent);
    }

    /**
     * One report in detail: the whole Report and its creator's id are put, so the report and its
     * creator must be non-null.
     */
    public static void openReportDetailActivity(Context context, Report report) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("EXTRA_USERID", report.getCreator()
                .getId());
        intent.putExtra("EXTRA_REPORT", report);
        intent.putExtra("EXTRA_ISDETAIL", true);
        context.startActivity(intent);
    }

    /**
     * Report detail by id only, started here.
     */
    public static void openReportDetailByIdActivity(Context context,
            String reportId) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("EXTRA_REPORTID", reportId);
        intent.putExtra("EXTRA_ISDETAIL", true);
        context.startActivity(intent);
    }

    /**
     * Same intent as openReportDetailById, returned without starting.
     */
    public static Intent getWorkReportDetailIntent(Context context,
            String reportId) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("EXTRA_REPORTID", reportId);
        intent.putExtra("EXTRA_ISDETAIL", true);
        return intent;
    }

    /**
     * Only builds the intent; getModuleDetailIntent uses it for work reports.
     */
    public static Intent openReportDetailById(Context context, String reportId) {
        Intent intent = new Intent(context, ReportDetailActivity.class);
        intent.putExtra("EXTRA_REPORTID", reportId);
        intent.putExtra("EXTRA_ISDETAIL", true);
        return intent;
    }

    /**
     * Opens the detail of a linked entity by module. An empty id or a null module does nothing,
     * and so does a module with no case. Native modules go through the go and open helpers above;
     * CRM, form, KPI, mail and order modules open web pages, most of them with the session id in
     * the URL.
     */
    public static void gotoEntityDetailActivity(Context context, String id, Module module) {
        if (TextUtils.isEmpty(id) || module == null) {
            return;
        }
        switch (module) {
            case document:
                // 页面跳转
                goDocumentInfo(context, id);
                break;
            case task:
                // 页面跳转
                goTaskInfo(context, id);
                break;
            // A belongMainline id opens the same mainline card.
            case mainline:
            case belongMainline:
                // 页面跳转
                goToMainLineCardActivity(context, id);
                break;
            case workflow:
                goWorkflowInfo(context, id);
                break;
            case calendar:
                openSucheduleActivity(context, id);
                break;
            case customer:
                goCustomerInfo(context, id);
                break;
            case user:
                //打开个人信息
                goToUserProfile(context, id);
                break;
            // Sale chance here uses the mobile/crms path with module=key_salechance and the id
            // only inside the info value, not the id path segment that getWebViewDetailIntent
            // uses.
            case saleChance:
                String url1 = "mobile/crms?module=key_salechance&info=view_SaleChanceView|id_"
                        + id + "&jsessionid="
                        + SharedPreferencesUtil.getSessionId(context);
                switchToH5Mode(context, APIConst.getHost(context) + url1,
                        context.getResources().getString(
                                R.string.str_saleChance));
                break;
            case clue:
                String url2 = String.format(APIConst.getHost(context)
                        + "mobile/crms/%s?module=key_clue&info=view_ClueView|id_%s&jsessionid=%s", id, id,
                        SharedPreferencesUtil.getSessionId(context));
                switchToH5Mode(context, url2, context
                        .getResources()
                        .getString(R.string.app_clue_title));
                break;
            case marketActivity:
                String url = String.format(APIConst.getHost(context)
                        + "mobile/crms/%s?module=key_marketactivity&info=view_MarketactivityView|id_%s&jsessionid=%s",
                        id, id, SharedPreferencesUtil.getSessionId(context));
                switchToH5Mode(context, url, context
                        .getResources()
                        .getString(R.string.app_market_activity_title));
                break;
            // The title comes from the module's display name; getWebViewDetailIntent replaces it
            // for competitor, contract and production.
            case formdatareport:
            case biaoge:
            case competitor:
            case contract:
            case production:
                // 页面跳转
                gotoWebViewDetailWebView(context, id, context.getResources()
                        .getString(module.getDisplayName()), module);
                break;
            case contact:
                openContactActivity(context, id, "");
                break;
            case workreport:
                openReportDetailByIdActivity(context, id);
                break;
            // The KPI result URL carries only the id, with no session parameter.
            case kpiFlow:
                String url_kpi = APIConst.getHost(context)
                        + "mobile/hrs/kpi/mineResult/" + id;
                switchToH5Mode(context, url_kpi, context
                        .getResources().getString(Module.getRelevanceTitle(module)));
                break;
            // Opens the inbox mail view; the format takes two values, the id and then the session
            // id.
            case email:
                String url_email = String
                        .format(APIConst.getHost(context)
                                        + "mobile/bulksms?module=key_email&info=view_emailinfo&from=from_inbox&id=id_%s&jsessionid=%s",
                                id, SharedPreferencesUtil.getSessionId(context));
                switchToH5Mode(context, url_email, context.getResources().getString(R.string.app_mail));
                break;
            case orderform:
                String url_orderform = String.format(APIConst.getHost(context)
                        + "mobile/crms/%s?module=key_orderform&info=view_OrderformView|id_%s&jsessionid=%s", id, id, SharedPreferencesUtil.getSessionId(context));
                switchToH5Mode(context, url_orderform, context.getResources().getString(R.string.app_order_title));
                break;
            default:
                break;
        }
    }

    /**
     * Starts getWebViewDetailIntent's result without a transition.
     */
    public static void gotoWebViewDetailWebView(Context context, String id,
            String title, Module module) {
        Intent intent = getWebViewDetailIntent(context, id, title, module);
        context.startActivity(intent);
    }

    /**
     * Builds a WebViewActivity intent for one record of a web-only module. A module with no branch
     * leaves url as the empty string and keeps the title as passed. production, competitor,
     * contract and saleChance discard the given title and use their own string.
     */
    public static Intent getWebViewDetailIntent(Context context, String id,
            String title, Module module) {
        // Filled by the module's branch. form uses mobile/formdatadetail/formdatareport/<id>,
        // while formdatareport inserts the login user id as mobile/formdatareport/<user>/<id>;
        // biaoge follows the same user/id shape under mobile/formstatdata.
        String url = "";
        // Example: production with id 5 gives host +
        // mobile/crms/5?module=key_production&info=view_ProductionView|id_5&jsessionid=<session>.
        if (module == Module.production) {
            // 产品
            url = APIConst.getHost(context)
                    + "mobile/crms/"
                    + id
                    + "?module=key_production&info=view_ProductionView|id_"
                    + id
                    + "&jsessionid="
                    + SharedPreferencesUtil
                            .getSessionId(context);
            title = context.getResources().getString(
                    R.string.str_production);
        } else if (module == Module.competitor) {
            // 竞争对手
            url = APIConst.getHost(context)
                    + "mobile/crms/"
                    + id
                    + "?module=key_competitor&info=view_CompetitorView|id_"
                    + id
                    + "&jsessionid="
                    + SharedPreferencesUtil
                            .getSessionId(context);
            title = context.getResources().getString(
                    R.string.str_competitor);
        } else if (module == Module.contract) {
            // 合同
            url = APIConst.getHost(context)
                    + "mobile/crms/"
                    + id
                    + "?module=key_contract&info=view_ContractView|id_"
                    + id
                    + "&jsessionid="
                    + SharedPreferencesUtil
                            .getSessionId(context);
            title = context.getResources().getString(
                    R.string.str_contract);
        } else if (module == Module.saleChance) {
            // 商机
            url = APIConst.getHost(context)
                    + "mobile/crms/"
                    + id
                    + "?info=view_SaleChanceView|id_"
                    + id
                    + "&jsessionid="
                    + SharedPreferencesUtil
                            .getSessionId(context);
            title = context.getResources().getString(
                    R.string.str_saleChance);
        } else if (module == Module.form) {
            // 表单已提交
            url = APIConst.getHost(context)
                    + "mobile/formdatadetail/formdatareport/" + id + "?jsessionid="
                    + SharedPreferencesUtil.getSessionId(context);
        } else if (module == Module.formdatareport) {
            // 表单待提交
            url = APIConst.getHost(context) + "mobile/formdatareport/"
                    + SharedPreferencesUtil.getLoginUserId(context) + "/" + id
                    + "?jsessionid=" + SharedPreferencesUtil.getSessionId(context);
        } else if (module == Module.clue) {
            String clueUrl = "mobile/crms/%s?module=key_clue&info=view_ClueView|id_%s&jsessionid=%s";
            // The host is joined into the format string; the id then fills both %s before the
            // session id fills the last one.
            url = String.format(APIConst.getHost(context) + clueUrl, id, id,
                    SharedPreferencesUtil.getSessionId(context));
        } else if (module == Module.orderform) {
            String orderUrl = "mobile/crms/%s?module=key_orderform&info=view_OrderformView|id_%s&jsessionid=%s";
            url = String.format(APIConst.getHost(context) + orderUrl, id, id,
                    SharedPreferencesUtil.getSessionId(context));
        } else if (module == Module.biaoge) {
            //表格统计
            url = APIConst.getHost(context) + "mobile/formstatdata/"
                    + SharedPreferencesUtil.getLoginUserId(context) + "/" + id
                    + "?jsessionid=" + SharedPreferencesUtil.getSessionId(context);
        } else if (module == Module.kpiFlow) {
            //考核审定
            url = APIConst.getHost(context) + "mobile/hrs/kpi/mineResult/" + id;
        } else if (module == Module.email) {
            //邮件
            String emailUrl = "mobile/bulksms?module=key_email&info=view_emailinfo&from=from_inbox&id=id_%s&jsessionid=%s";
            // The mail format takes the id once, then the session id.
            url = String.format(APIConst.getHost(context) + emailUrl, id,
                    SharedPreferencesUtil.getSessionId(context));
        } else if (module == Module.marketActivity) {
            String marketUrl = "mobile/crms/%s?module=key_marketactivity&info=view_MarketactivityView|id_%s&jsessionid=%s";
            url = String.format(APIConst.getHost(context) + marketUrl, id, id,
                    SharedPreferencesUtil.getSessionId(context));
        }

        // The title is put even when it is null, and the url even when no branch set it.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("EXTRA_URL", url);
        return intent;
    }

    /**
     * Opens a URL template. An empty url shows the not_support_type toast and returns. Otherwise
     * :jsessionid: is replaced by the session id, then each :key: by its value from reqMap, one
     * leading slash is dropped and the host is prepended. Example:
     * "/mobile/task/:id:?s=:jsessionid:" with id=7 becomes host + "mobile/task/7?s=" + session id.
     */
    public static void openWebViewActivity(Context context,
            Map<String, String> reqMap, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.not_support_type),
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            if (reqMap == null) {
                reqMap = new HashMap<String, String>();
            }
            String sessionId = SharedPreferencesUtil.getSessionId(context);
            // The session placeholder is replaced before the map, so a reqMap entry keyed
            // jsessionid has nothing left to match. Map values and the session id must be
            // non-null, because String.replace throws NullPointerException on a null replacement.
            url = url.replace(":jsessionid:", sessionId);
            Set<Map.Entry<String, String>> entrys = reqMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                url = url.replace(":" + entry.getKey() + ":", entry.getValue());
            }
            // Only one leading slash is removed, since the paths in this class are joined to the
            // host without a leading slash.
            if (url.length() > 0 && url.substring(0, 1).equals("/")) {
                url = url.substring(1);
            }
            url = APIConst.getHost(context) + url;
        }
        intent.putExtra("EXTRA_URL", url);
        context.startActivity(intent);
    }

    /**
     * The mobile web page of a message-center item of a kind the app has no screen for:
     * host + "mobile/" + type + "/" + targetId, with the message type and session id as
     * parameters. An empty type or id shows the not-supported toast.
     */
    public static void openWebViewActivity(Context context, String targetId, String type, int messageType) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(targetId)) {
            Toast.makeText(context, R.string.no_support_this_type, Toast.LENGTH_LONG).show();
            return;
        }
        String url = APIConst.getHost(context) + "mobile/" + type + "/" + targetId + "?messageType=" + messageType
                + "&jsessionid=" + SharedPreferencesUtil.getSessionId(context);
        WebViewActivity.launch(context, url);
    }

    /**
     * Fills :targetId: and :jsessionid: in a URL that is then used as given, with no host
     * prepended, so the template must already be a full address.
     */
    public static void openWebViewActivity(Context context, String id,
            String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context,
                    R.string.no_support_this_type,
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            String sessionId = SharedPreferencesUtil.getSessionId(context);
            url = url.replace(":targetId:", id);
            url = url.replace(":jsessionid:", sessionId);
        }
        WebViewActivity.launch(context, url);
    }

    /**
     * Opens this app's details page in the system settings. resolveActivity first checks that some
     * app handles the intent; if none does, a toast is shown. If the first start throws, it is
     * retried once with FLAG_ACTIVITY_NEW_TASK, which covers a non-Activity context; an exception
     * from the retry is not caught.
     */
    public static void openAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if(intent.resolveActivity(context.getPackageManager())!=null){
            try{
                context.startActivity(intent);
            }catch (Exception e){
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }else{
            Toast.makeText(context,R.string.error_cannot_open_setting,Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Opens the dialer with the number prefilled; ACTION_DIAL does not place the call. A
     * SecurityException shows the phone permission toast, and any other exception leads to one
     * retry with NEW_TASK. When no app handles dialing, the cannot-call toast is shown.
     */
    public static void makePhoneCall(Context context,String phone){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        if(intent.resolveActivity(context.getPackageManager())!=null){
            try{
                context.startActivity(intent);
            }catch (Exception e){
                if(e instanceof SecurityException){
                    Toast.makeText(context,R.string.permission_phone_call,Toast.LENGTH_SHORT).show();
                }else {
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }else{
            Toast.makeText(context,R.string.error_cannot_make_call,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the SMS composer with no body.
     */
    public static void sendShortMsg(Context context,String phone) {
        sendShortMsg(context,phone,null);
    }
    /**
     * Opens the SMS composer for smsto:phone; sms_body is put only for a non-empty message. Errors
     * are handled as in makePhoneCall, with the SMS permission and cannot-send toasts.
     */
    public static void sendShortMsg(Context context,String phone,String shortMsg){
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
        if(!TextUtils.isEmpty(shortMsg)){
            intent.putExtra("sms_body",shortMsg);
        }
        if(intent.resolveActivity(context.getPackageManager())!=null){
            try{
                context.startActivity(intent);
            }catch (Exception e){
                if(e instanceof SecurityException){
                    Toast.makeText(context,R.string.permission_send_sms,Toast.LENGTH_SHORT).show();
                }else {
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }else{
            Toast.makeText(context,R.string.error_cannot_send_sms,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First calls gotoCreateTaskH5Mode and returns if it opened the web create page. Otherwise it
     * opens the native create screen with FROM_NEW_BUILT true and the login user as owner, started
     * directly on the context without contextStartActivity's flag or transition.
     */
    public static void createTask(Context context, boolean fromNewBuilt) {
        if (gotoCreateTaskH5Mode(context)) {

            return;
        }
        Intent intent = new Intent(context, CreateTaskActivity.class);
        intent.putExtra(mFromNewBuilt, true);
        intent.putExtra("EXTRA_TASK_BELONGTO",
                SharedPreferencesUtil.getLoginUserId(context));
        context.startActivity(intent);
    }

    /**
     * Target creation from a new-built flow: FROM_NEW_BUILT is put as true and the title only when
     * non-empty; started directly on the context.
     */
    public static void createTarget(Context context, String text,
            boolean fromNewBuilt) {
        Intent intent = new Intent(context, CreateTargetActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("EXTRA_TARGET_TITLE", text);
        }

        intent.putExtra(mFromNewBuilt, true);

        context.startActivity(intent);
    }

    /**
     * Opens the chat image gallery; CHAT_ID is put only for a non-empty id.
     */
    public static void getMoreChatImgs(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, WeChatImgsActivity.class);
        if (!TextUtils.isEmpty(id)) {
            intent.putExtra("CHAT_ID", id);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the activity with a clip reveal that grows from the view's centre, the initial clip
     * being the view's own width and height; for a 200x100 view it starts at (100, 50) with a
     * 200x100 clip.
     */
    public static void startActivityWithClipRevealAnimation(Activity activity, Intent intent, View view){
        ActivityCompat.startActivity(activity,intent,
                ActivityOptionsCompat.makeClipRevealAnimation(view, view.getWidth()/2, view.getHeight()/2,view.getWidth(),view.getHeight()).toBundle());
    }
    /**
     * Result-returning form with the same reveal animation.
     */
    public static void startActivityWithClipRevealAnimation(Activity activity, Intent intent, int requestCode, View view){
        ActivityCompat.startActivityForResult(activity ,intent,requestCode,
                ActivityOptionsCompat.makeClipRevealAnimation(view, view.getWidth()/2, view.getHeight()/2,view.getWidth(),view.getHeight()).toBundle());

    }

    /**
     * Opens the do-not-disturb setting for one entity; a null activity, a null module or an empty
     * id does nothing. The module goes in as a Serializable enum extra, along with the entity id
     * and IS_FROM_MESSAGE_NOT_DISTURB true.
     */
    public static void setMessageNotDisturb(Activity activity,String entityId,Module module) {
        if (activity==null || module == null || TextUtils.isEmpty(entityId)){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_NOT_DISTURB_MODULE",module);
        intent.putExtra("MESSAGE_NOT_DISTURB_MODULE_ENTITY_ID",entityId);
        intent.putExtra("IS_FROM_MESSAGE_NOT_DISTURB",true);
        intent.setClass(activity,ContactRemindSettingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /**
     * Leaves the current screen for the main flow. The GUDIEPAGERISSHOW preference decides: true
     * opens MainActivity with the language, false opens the guide screen. The attendance reminder
     * query is started before either. Afterwards the shared dialog is dismissed and this activity
     * finishes, so it does not stay in the back stack.
     */
    public static void startMainActivity(Activity activity,String language) {

        boolean isShow = SharedPreferencesUtil.getBoolean(activity,
                "GUDIEPAGERISSHOW");
        AttendanceManage.getInstance(activity).queryAttendRemind();
        if (isShow) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("EXTRA_LANGUAGE", language);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else {
            GuideActivity.launch(activity);
        }
        Utility.dismissDialog();
        activity.finish();
    }

    /**
     * Dispatches on the navigate type: 1 opens the module's list through openMyMatter, 2 shows the
     * common module's fragment provider in AppContainerActivity, 3 opens the URL in a web view;
     * any other type does nothing.
     */
    public static void openAppNavigator(Context context, AppNavigator appNavigator){
        switch (appNavigator.getNavigateType()){
            case 1:
                openMyMatter(context,appNavigator.appModule);
                break;
            case 2:
                AppContainerActivity.launch(context,appNavigator.commonModule.fragment);
                break;
            case 3:
                WebViewActivity.launch(context,appNavigator.url);
                break;
            default:
                break;
        }
    }

    /**
     * Fragment counterpart of openAppNavigator for the same three types. Returns null for an
     * unknown type or when no FragmentProvider exists; type 3 always yields a WebViewFragment.
     */
    public static Fragment getFragmentByAppNavigator(AppNavigator appNavigator){
        switch (appNavigator.getNavigateType()){
            case 1:
                FragmentProvider p = Module.getModuleListFragment(appNavigator.appModule);
                return p!=null?p.newFragment():null;
            case 2:
                FragmentProvider provider =  appNavigator.commonModule.fragment;
                return provider!=null?provider.newFragment():null;
            case 3:
                return WebViewFragment.newInstance(appNavigator.url);
        }
        return null;
    }

    /**
     * Opens the advanced-search value editor for a result with the slide; the module and the
     * filter data are each put only when non-null.
     */
    public static void startValueSettingActivity(Activity activity, FilterFormData data, int requestCode, Module module) {
        Intent intent = new Intent();
        if (module != null) {
            intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE", module);
        }
        intent.setClass(activity, AdvancedSearchFormstisticsValuesSetting.class);
        if (data != null) {
            intent.putExtra("EXTRA_ITEM_DATA_ENTITY", data);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    /**
     * User selector for sending to a chat: preselected, related and hidden id lists, the open type
     * and the choice flag, editable, with departments and groups selectable.
     */
    public static Intent getWechatSelectUserIntent(Context context, String title, ArrayList<String> userids, ArrayList<String> relatedUserids, ArrayList<String> hiddenIds,  int conversationSendWeChat, boolean singleChoice){
        Intent intent = new Intent();
        intent.setClass(context, SelectUserActivity.class);
        intent.putExtra("TITLE", title);
        intent.putStringArrayListExtra("USER_IDS", userids);
        intent.putStringArrayListExtra("USER_IDS_RELATED", relatedUserids);
        intent.putExtra("SINGLE_CHOICE", singleChoice);
        intent.putStringArrayListExtra("USER_IDS_HIDDEN", hiddenIds);
        intent.putExtra("EXTRA_OPEN_WECHAT_TYPE", conversationSendWeChat);
        intent.putExtra("CANEDIT", true);
        intent.putExtra("EXTRA_SELECT_DEPARTMENT", true);
        intent.putExtra("IS_SELECT_DEPARMENT_GROUP_KEY", true);
        return intent;
    }
}

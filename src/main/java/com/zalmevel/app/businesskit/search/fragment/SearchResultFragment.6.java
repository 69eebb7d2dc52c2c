package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Fragment for message search results. It fills the ding and asset views of a row and routes
 * clicks on a message by its type, tearing down notice, EventBus and audio hooks in onDestroyView.
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {

    private ChatTarget chatTarget;

    private IGetBusinessKitService mBusinessService;
    private MediaPlayer mediaPlayer;
    private Activity activity;
    private NoticeHandler mNoticeHandler;
    private MessageClickHandler messageClickHandler;

    private LinearLayout.LayoutParams txt_params;
    private int imageWidth;

    /**
     * Fills the ding block of a row. Text, tint and labels are set at once. Counts and the confirm
     * button only change after the detail request for the ding id returns, so until then they keep
     * whatever state the views already had.
     */
    private void dealDingLayoutData(boolean myMessage, ViewHolder helper, UIMessage message) {
        MessageTextView ding_tv_content = helper.ding_tv_content;
        TextView message_ding_bottom_text = helper.message_ding_bottom_text;
        TextView mBottomPeopleTextOne = helper.ding_receive_text;
        TextView mBottomPeopleTextTwo = helper.ding_not_receive_text;
        TextView mBottomPeopleValueOne = helper.ding_receive_people_value;
        TextView mBottomPeopleValueTwo = helper.ding_not_receive_people_value;
        ImageView mBottomPeopleReceiveIcon = helper.ding_receive_people_icon;
        ImageView mBottomPeopleNotReceiveIcon = helper.ding_not_receive_people_icon;

        ProgressWheel progressWheel = helper.progressWheel;
        LinearLayout mRightLayout = helper.ding_right_layout;
        TextView mLeftConfirmTv = helper.ding_confirm_tv;
        ImageView mArrowIv = helper.ding_right;
        ImageView ding_icon = helper.ding_icon;

        //设置顶部文字信息
        setColorKeyView(message, ding_tv_content, message.content);

        // Stays null when any link of message, getMsgO or getTk is missing; the request below is
        // then skipped.
        String mDingId = null;
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null) {
            mDingId = message.message.getMsgO().getTk().getId();
        }
        //获取必达人数及确认信息
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null) {
            if (!TextUtils.isEmpty(mDingId)) {
                // mDingId is assigned twice, so it is not effectively final; the anonymous
                // callbacks below need this final copy.
                String finalMDingId = mDingId;
                Observable<JSONObject> observable = AppRxTask
                        .doWork(new AppCommonCallback<JSONObject>() {

                            @Override
                            public JSONObject doWork() throws Exception {
                                JSONObject result = EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.loadDingDetailAPI)).addParams("id", finalMDingId).build().executeReturnJson();
                                return result;
                            }
                        }).compose(RxThreadUtils.observableToMain());
                observable
                        .subscribe(new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject response) throws Exception {
                                // Any parse or view error is only printed, leaving the views as
                                // they were.
                                try {
                                    // Only a code of 200 with a data object updates the views; any
                                    // other response changes nothing.
                                    if (response != null && response.optInt("code") == 200 && response.has("data")) {
                                        JSONObject jsonData = response.optJSONObject("data");
                                        int receiveCount = jsonData.optInt("receiveCount");
                                        // Read under the key spelled "comfirmCount"; a response
                                        // using another spelling yields 0 here and hides the
                                        // confirmed count.
                                        int confirmCount = jsonData.optInt("comfirmCount");
                                        String deleteType = jsonData.optString("deleteType");
                                        if (confirmCount > 0) { // 确认信息有数据才显示
                                            mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                            mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                            mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                            // Capped for display, e.g. 120 shows "99+", 99 shows
                                            // "99".
                                            mBottomPeopleValueOne.setText(confirmCount > 99 ? "99+" : String.valueOf(confirmCount));
                                        } else {
                                            mBottomPeopleTextOne.setVisibility(View.GONE);
                                            mBottomPeopleValueOne.setVisibility(View.GONE);
                                            mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                        }

                                        // For example, 12 received and 5 confirmed shows 7. A
                                        // result of 0 or less hides the second count.
                                        int unReceiveCount = receiveCount - confirmCount; // 必达消息有未读的才需要显示值
                                        if (unReceiveCount > 0) {
                                            mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                            mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                            mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                            mBottomPeopleValueTwo.setText(unReceiveCount > 99 ? "99+" : String.valueOf(unReceiveCount));
                                        } else {
                                            mBottomPeopleTextTwo.setVisibility(View.GONE);
                                            mBottomPeopleValueTwo.setVisibility(View.GONE);
                                            mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                        }
                                        final String mDingStatus = jsonData.optString("dingStatus");
                                        // The sender gets the right-side layout with the arrow. A
                                        // receiver instead gets the confirm button chosen by
                                        // dingStatus: "1" is the gray confirmed state, "0" is the
                                        // pending state, and any other value hides button and
                                        // arrow.
                                        if (myMessage) {
                                            mLeftConfirmTv.setVisibility(View.GONE);
                                            mRightLayout.setVisibility(View.VISIBLE);
                                            mArrowIv.setVisibility(View.VISIBLE);
                                        } else {
                                            mRightLayout.setVisibility(View.GONE);
                                            if ("1".equals(mDingStatus)) {
                                                mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                mArrowIv.setVisibility(View.VISIBLE);
                                                mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                            } else if ("0".equals(mDingStatus)) {
                                                mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                mArrowIv.setVisibility(View.VISIBLE);
                                                mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_sharp));
                                                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                                            } else {
                                                mLeftConfirmTv.setVisibility(View.GONE);
                                                mArrowIv.setVisibility(View.GONE);
                                            }
                                        }
                                        // Placed after the count and status blocks because it
                                        // overrides them, hiding both counts and the confirm
                                        // button when deleteType is "1".
                                        if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                            mBottomPeopleTextOne.setVisibility(View.GONE);
                                            mBottomPeopleValueOne.setVisibility(View.GONE);
                                            mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                            mBottomPeopleTextTwo.setVisibility(View.GONE);
                                            mBottomPeopleValueTwo.setVisibility(View.GONE);
                                            mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                            mLeftConfirmTv.setVisibility(View.GONE);
                                        }
                                        // The listener is bound again on every detail response.
                                        // The dingStatus it checks is the value from that
                                        // response, not the state after a later confirm.
                                        RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                // When filterSelectMsg returns true, the click is
                                                // ignored.
                                                if (filterSelectMsg(message)) return;
                                                if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus) && !TextUtils.isEmpty(finalMDingId)) {
                                                    // Text is cleared so the progress wheel shows in its
                                                    // place until the confirm response arrives.
                                                    mLeftConfirmTv.setText("");
                                                    progressWheel.setVisibility(View.VISIBLE);
                                                    AppRxTask
                                                            .doWork(new AppCommonCallback<JSONObject>() {

                                                                @Override
                                                                public JSONObject doWork() throws Exception {
                                                                    JSONObject result = EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.updateDingComfirmAPI)).addParams("id", finalMDingId).build().executeReturnJson();
                                                                    return result;
                                                                }
                                                            }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                                                        @Override
                                                        public void accept(JSONObject jsonObject) throws Exception {
                                                            // The wheel is hidden on every response, including
                                                            // failures.
                                                            progressWheel.setVisibility(View.GONE);
                                                            if (jsonObject != null) {
                                                                int code = jsonObject.optInt("code");
                                                                String msg = jsonObject.optString("msg");
                                                                if (code == 200) {
                                                                    // The refresh of the ding number is only sent when
                                                                    // the business service is set.
                                                                    if (mBusinessService != null) {
                                                                        mBusinessService.sendRefreshDingNumber();
                                                                    }
                                                                    mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                                    mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                                } else {
                                                                    // The server's msg is preferred; the localized
                                                                    // failure text is only used when msg is empty.
                                                                    if (!TextUtils.isEmpty(msg)) {
                                                                        AppToast.toastShort(msg);
                                                                    } else {
                                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception pE) {
                                    pE.printStackTrace();
                                }
                            }
                        });
            }
        }
        // These run whether or not the detail request was made, so tint and static labels are
        // always set.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ding_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        message_ding_bottom_text.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * Fills the asset block. A non-empty tfst looks up the asset. An empty tfst clears the text. A
     * null tfst leaves both views untouched.
     */
    private void dealShowDingViews(ViewHolder helper, UIMessage message) {
        RoundedImageView asset_icon = helper.asset_icon;
        TextView message_asset_bottom_text = helper.message_asset_bottom_text;

        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTfst() != null) {
            String tfst = message.message.getMsgO().getTfst();
            //根据id去查询对应的资产信息
            if (!TextUtils.isEmpty(tfst)) {
                requestSysInfoById(tfst, message_asset_bottom_text, asset_icon, message);
            } else {
                message_asset_bottom_text.setText("");
                // Placeholder and error are both the default entity drawable, so the icon shows
                // that drawable instead of an image left from earlier. RoundedCorners takes a
                // radius of 10 px.
                RequestOptions opts = new RequestOptions()
                        .placeholder(IMUtils.getEntityDefaultDrawable(mContext))
                        .error(IMUtils.getEntityDefaultDrawable(mContext))
                        .transform(new RoundedCorners(10));
                GlideApp.with(this).load("").apply(opts).into(asset_icon);
            }
        }
    }

    /**
     * Routes a click by message type. A des of "1" from another user is checked first and always
     * goes to the burn preview, whatever the type.
     */
    public void onMessageClick(View view, UIMessage data) {
        if ("1".equals(data.des) && !data.sender.isLoginUser()) {
            AppLandModeManager.getInstance().startBurnMessagePreView(AppActivityManager.getInstance().getCurrentActivity(), data, chatTarget, true);
            return;
        }

        if (IMUtils.isLinkMsg(data)) {
            // 链接消息处理
            LinkMsgUtil.linkClick(mContext, data.content);
        } else if (data.messageType == 2) {
            // Returns without preview when isItemNoPermissionImg reports no permission for the
            // file.
            if (isItemNoPermissionImg(data, data.fileId)) return;
            ImagePreview.getInstance().setShowTargetToChat(false);
            // Only this one image is passed, so the preview starts and stays at index 0.
            messageClickHandler.onImageClick(Collections.singletonList(data), 0, data.fileId);
        } else if (data.messageType == 7) {
            if (isItemNoPermissionImg(data, data.fileId)) return;
            VideoPlayActivity.startActivity(mContext, data, chatTarget);
        } else if (data.messageType == 8) {
            MessageMapper messageMapper = new MessageMapper();

            String url = messageMapper.transformEntityMessageUrl(data, ResourceCache.getSysType(data.entityImType), chatTarget);
            url = messageMapper.dealWithEntityUrl(data, url);
            // Nothing opens when no URL could be built or the message is not previewable.
            if(TextUtils.isEmpty(url) || !data.isCanPreview){
                return;
            }
            // The ":targetId:" placeholder must be replaced before the message params are
            // appended.
            url = NewAPIConst.addParams(url.replace(":targetId:", data.entityId), WeaverIMClient.getParamsFromMsg(data));

            // An entityOpenType of 2 opens the URL in an outside app through ACTION_VIEW; all
            // other types go through analyCrossEntityParams into the web view fragment.
            if (data.entityOpenType == 2) {
                //使用第三方打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.formatUrl(url)));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when mContext is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }

            messageMapper.analyCrossEntityParams(getActivity(), Utils.formatUrl(url), chatTarget, data, new com.zalmevel.app.util.task.Callback<String>() {
                @Override
                public void onCallback(String pCallbackValue) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pCallbackValue);
                    AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
                }
            });
        } else if (data.messageType == 4) {
            messageClickHandler.onMessageClick(view, data);
        } else if (data.messageType == 24) {
            // 外部联系人不能使用接龙
            if (data != null && data.sender != null) {
                if (!TextUtils.equals(SharedPreferencesUtil.getLoginCid(), data.sender.getCid())) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("152194", "该功能暂不支持外部联系人"));
                    return;
                }
            }
            if (data.msgGroupSolitaireData != null) {
                // mContext is cast to LifecycleOwner, so this branch requires a context that is
                // one. Members load on the io scheduler and are delivered on the main thread,
                // bound to that lifecycle.
                WeaverIMClient.getInstance().getGroupMemberData(NumberUtil.parseLong(data.msgGroupSolitaireData.getTargetId())) //获取成员列表信息
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
                        .subscribe(new Consumer<List<GroupMemberData>>() {
                            @Override
                            public void accept(List<GroupMemberData> list) throws Exception {
                                // An empty or null member list opens nothing.
                                if (list != null && list.size() > 0) {
                                    for (GroupMemberData memberData : list) { //获取当前登录用户判断是否是管理员
                                        if (memberData.isLoginUser()) {
                                            boolean isAdmin = GroupMemberRoleHelper.isGroupHostOrAdmin(memberData.getRole_type());
                                            // For example, noteId 55, an admin login user and 8
                                            // members give "?sid=55&adm=1&sum=8".
                                            String url = NewAPIConst.solitaireEditUrl + "?sid=" + data.msgGroupSolitaireData.getNoteId() + "&adm=" + (isAdmin ? 1 : 0) + "&sum=" + list.size();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", url);
                                            AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
                                            // Stops at the first login user; if the login user is
                                            // not in the list, nothing opens.
                                            break;
                                        }
                                    }
                                }
                            }
                        });
            }
        } else if (data.messageType == 17) {
            messageClickHandler.onMessageClick(view, data);
        }
    }

    /**
     * Each cleanup step is guarded or wrapped so a failure in one does not skip the rest.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only unregisters when a handler was set.
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Playback is stopped only while the player is playing; VoiceMessagePlayUtil.destroy
            // runs in every case.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                AudioPlayManager.getInstance().stopPlay();
            }
            VoiceMessagePlayUtil.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * txt_params is built once and reused afterwards. The image width and the height limit are
     * recomputed on every call.
     */
    private void initShowViewsParams(ExpandLinearLayout ll_content) {
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }
        // 130 dp, e.g. 390 px at a density of 3.
        imageWidth = com.zalmevel.app.imkit.utils.DensityUtils.dp2px(130);
        //内容区域的最大高度
        ll_content.setLimitHeight(ScreenUtils.getScreenHeight() - com.zalmevel.app.imkit.utils.DensityUtils.dp2px(250));
    }
}

package com.zalmevel.app.imkit.adapter;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.FlowLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * Adapter for chat record messages. It holds one shared timer handle, so only one voice row's
 * progress is polled at a time; starting a new poll cancels the previous one.
 */
public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private boolean isSingleMessage;

    private IGetBusinessKitService mBusinessService;

    Disposable disposable;

    MediaPlayer mediaPlayer;


    /**
     * The bottom spacer is hidden only when the image flag is VISIBLE and the content is not an
     * emoji; in every other case it is shown. The expand background is used for non-emoji content
     * only. A null view is simply skipped.
     */
    private void refreshTvLayoutPaddingByExpend(int rc_img_flag, final boolean emoji, final View bottom_space, final ExpandLinearLayout ll_Content) {
        if (null != bottom_space) {
            if (rc_img_flag == View.VISIBLE && !emoji) {
                bottom_space.setVisibility(View.GONE);
            } else {
                bottom_space.setVisibility(View.VISIBLE);
            }
        }
        if (null != ll_Content) {
            if (emoji) {
                ll_Content.setExpandBg(false);
            } else {
                ll_Content.setExpandBg(true);
            }
        }
    }

    /**
     * 播放语音
     *
     * @param viewHolder
     * @param message
     */
    private void playVoice(final BaseViewHolder viewHolder, final UIMessage message) {
        // Downloads and plays the voice message. The callbacks swap this row's play and suspend
        // icons, and the progress poll is tied to this view holder.
        VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_suspend);
            }

            @Override
            public void onStop(Uri uri) {
                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onComplete(Uri uri) {
                // The poll is stopped before the reset, so a pending tick cannot write a non-zero
                // position back after the bar is set to 0.
                stopTimer();

                MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                if (mediaPlayer != null) {
                    // Rewinds the player and the stored play time together, so the next play and
                    // any rebind of this row start at 0.
                    mediaPlayer.seekTo(0);
                    CustomSeekBar customSeekBar = viewHolder.getView(R.id.seek_bar);

                    message.playTime = 0;

                    customSeekBar.setProgress(0);
                }

                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void getProgress(MediaPlayer mediaPlayer, Uri uri) {
                // The latest player is kept in the field. The progress poll below receives the
                // same instance as a parameter.
                ChatRecordAdapter.this.mediaPlayer = mediaPlayer;

                CustomSeekBar seek_bar = viewHolder.getView(R.id.seek_bar);
                int progress = seek_bar.getProgress();

                // The seek bar shares the player's millisecond unit. A non-zero value, from a drag
                // or an earlier pause, resumes playback from there instead of from the start.
                if (progress != 0) {
                    ChatRecordAdapter.this.mediaPlayer.seekTo(progress);
                }

                stopTimer();

                setProgress(mediaPlayer, viewHolder, message);
            }

            @Override
            public void onPause(Uri uri) {
                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onError() {
                AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
            }
        });
    }


    /**
     * Polls the player every 300 ms on the main thread and replaces any running poll, because
     * stopTimer runs first and onSubscribe stores the new handle. The interval never completes,
     * and errors are ignored, so the poll ends only through stopTimer.
     */
    private void setProgress(final MediaPlayer mediaPlayer, final BaseViewHolder viewHolder, final UIMessage message) {
        stopTimer();
        Observable
                .interval(300, TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(
                        new Observer<Long>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                disposable = d;
                            }

                            @Override
                            public void onNext(Long aLong) {
                                // With no player, the poll cancels itself instead of ticking
                                // forever.
                                if (mediaPlayer != null) {
                                    try {
                                        // The row is looked up again on every tick by its current
                                        // adapter position, not by the bound message. An index
                                        // outside the list throws, the catch below swallows it,
                                        // and that tick is skipped.
                                        int adapterPosition = viewHolder.getAdapterPosition();

                                        //注意这个位置
                                        String file = getData().get(adapterPosition).file;
                                        Uri uri = Uri.parse("file://" + file);
                                        String playingUriId = AudioPlayManager.getInstance().getPlayingUriId();

                                        // Views are written only when this row's file is the one
                                        // playing and the message id matches the playing id. A
                                        // reused holder that now shows another message is
                                        // therefore left alone.
                                        if (file != null && AudioPlayManager.getInstance().getPlayingUri().equals(uri) && message.id.equals(playingUriId)) {
                                            int position = mediaPlayer.getCurrentPosition();
                                            String time = getFormatPlayTime(position);
                                            CustomSeekBar seek_bar = (CustomSeekBar) viewHolder.getView(R.id.seek_bar);
                                            // The position is kept on the message in milliseconds,
                                            // the same unit the seek bar uses. That lets the
                                            // player seek back to it when playback resumes.
                                            message.playTime = position;
                                            seek_bar.setProgress(position);
                                            TextView tv_progress = viewHolder.getView(R.id.rc_time);
                                            tv_progress.setText(time);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    stopTimer();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }


    /**
     * Safe to call repeatedly. It disposes at most once and clears the handle, so a later check
     * sees no running poll.
     */
    private void stopTimer() {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Shows whole seconds only, truncated, with no minutes. For example, 65400 ms gives 65,
     * displayed as 65".
     */
    private String getFormatPlayTime(long playTime) {
        int temp = (int) playTime;
        int i = temp / 1000;
        return i + "\"";
    }

    /**
     * Holders are reused, so the flow layout and container are cleared first; otherwise the
     * previous message's replies would stay visible. Replies are shown only in single-message
     * mode. Cached data on the item is used first, then the offline JSON, and loadEmojiReplyData
     * runs in either case.
     */
    private void renderEmojiReplyUi(BaseViewHolder helper, UIMessage item) {
        FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.emoji_reply_flowlayout);
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.et_item_layout);
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.GONE);
        linearLayout.setBackground(null);
        linearLayout.setPadding(0, 0, 0, 0);

        if (isSingleMessage) {
            if (item.emojiReplyData != null) {
                handleEmojiReplyData(item, helper, linearLayout);
            } else {
                String emojiReplyData = OfflineDataUtil.getEmojiReplyData(item.id);
                if (!TextUtils.isEmpty(emojiReplyData)) {
                    EmojiReplyData emojiData = GsonUtil.getObject(emojiReplyData, EmojiReplyData.class);
                    // The parsed result is stored even when it is null. A null result leaves the
                    // item uncached, so the next bind reads the offline data again.
                    item.emojiReplyData = emojiData;
                    if (emojiData != null) {
                        handleEmojiReplyData(item, helper, linearLayout);
                    }
                }
            }
            loadEmojiReplyData(item, helper.getAbsoluteAdapterPosition(), helper, linearLayout);
        }
    }

    private void dealDingLayoutData(boolean isRightLayout, BaseViewHolder helper, final UIMessage item) {
        MessageTextView mBottomTipText = helper.getView(R.id.ding_tv_content);
        TextView mBottomText = helper.getView(R.id.message_ding_bottom_text);

        TextView mBottomPeopleTextOne = helper.getView(R.id.ding_receive_text);
        TextView mBottomPeopleTextTwo = helper.getView(R.id.ding_not_receive_text);
        TextView mBottomPeopleValueOne = helper.getView(R.id.ding_receive_people_value);
        TextView mBottomPeopleValueTwo = helper.getView(R.id.ding_not_receive_people_value);
        ImageView mBottomPeopleReceiveIcon = helper.getView(R.id.ding_receive_people_icon);
        ImageView mBottomPeopleNotReceiveIcon = helper.getView(R.id.ding_not_receive_people_icon);


        final ProgressWheel progressWheel = helper.getView(R.id.progressWheel);
        final LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        final TextView mLeftConfirmTv = helper.getView(R.id.ding_confirm_tv);
        final ImageView mArrowIv = helper.getView(R.id.ding_right);
        final ImageView ivDingIcon = helper.getView(R.id.ding_icon);

        mBottomTipText.setText(item.content);
        // The detail request is sent only when the whole chain down to a non-empty id is present.
        // Without it, only the static texts and colours at the end of this method are applied.
        if (item.message != null && item.message.getMsgO() != null && item.message.getMsgO().getTk() != null && !TextUtils.isEmpty(item.message.getMsgO().getTk().getId())) {
            final String mDingId = item.message.getMsgO().getTk().getId();
            Observable observable = AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                @Override
                public JSONObject doWork() throws Exception {
                    JSONObject jsonResult = EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI).addParams("id", mDingId).build().executeReturnJson();
                    return jsonResult;
                }
            });
            observable.compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    try {
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            if (code == 200 && jsonObject.has("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // 数量最大显示为 99，超过即显示 99+
                                int receiveCount = data.optInt("receiveCount");
                                //已确认
                                int comfirmCount = data.optInt("comfirmCount");
                                //文件或消息刪除
                                String deleteType = data.optString("deleteType");
                                //确认
                                String mDingStatus = data.optString("dingStatus");


                                //已确认数量
                                if (comfirmCount > 0) {
                                    // Counts above 99 are capped for display. For example, 150 is
                                    // shown as 99+.
                                    mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueOne.setText(comfirmCount > 99 ? "99+" : String.valueOf(comfirmCount));
                                } else {
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                }

                                //未确认数量
                                int receiveMinusConfirmCount = receiveCount - comfirmCount;
                                // Unconfirmed is received minus confirmed. For example, 12
                                // received and 5 confirmed shows 7. Zero or less hides the whole
                                // group.
                                if (receiveMinusConfirmCount > 0) {
                                    mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setText(receiveMinusConfirmCount > 99 ? "99+" : String.valueOf(receiveMinusConfirmCount));
                                } else {
                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                }

                                //是否确认完成 1 已确认 0未确认
                                if (isRightLayout) {
                                    // The right layout never shows the confirm button. Otherwise
                                    // the button follows dingStatus: "1" shows the grey confirmed
                                    // state, "0" shows the pending state in the theme colour, and
                                    // any other value hides both the button and the arrow.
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
                                        mLeftConfirmTv.setBackground(Utils.getGradientDrawable(
                                                SizeUtils.dp2px(3),
                                                ImThemeUtils.getPrimaryColor(mContext)
                                        ));
                                    } else {
                                        mLeftConfirmTv.setVisibility(View.GONE);
                                        mArrowIv.setVisibility(View.GONE);
                                    }
                                }

                                //文件或消息刪除
                                if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                    // This runs after the count and button steps so that a deleted
                                    // file or message overrides them. The arrow and the right
                                    // layout keep the state set above.
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);

                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);

                                    mLeftConfirmTv.setVisibility(View.GONE);
                                }

                                // The click handler acts only when the status loaded with this
                                // response was "0" and the id is non-empty. The button text is
                                // cleared while the spinner shows.
                                RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                    @Override
                                    public void accept(Object obj) throws Exception {
                                        if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus)) {
                                            if (!TextUtils.isEmpty(mDingId)) {
                                                mLeftConfirmTv.setText("");
                                                progressWheel.setVisibility(View.VISIBLE);
                                                Observable observable = AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                                                    @Override
                                                    public JSONObject doWork() throws Exception {
                                                        JSONObject jsonResult = EmOkHttp.get().url(NewAPIConst.updateDingComfirmAPI).addParams("id", mDingId).build().executeReturnJson();
                                                        return jsonResult;
                                                    }
                                                });
                                                observable.compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                                                    @Override
                                                    public void accept(JSONObject jsonObject) throws Exception {
                                                        // The spinner is hidden before the result is
                                                        // checked, so it also goes away on failure.
                                                        progressWheel.setVisibility(View.GONE);
                                                        if (jsonObject != null) {
                                                            int code = jsonObject.optInt("code");
                                                            String msg = jsonObject.optString("msg");
                                                            if (code == 200) {
                                                                // On success the ding count elsewhere is refreshed
                                                                // through the business service when one is set. The
                                                                // button then switches to the grey confirmed look.
                                                                if (mBusinessService != null) {//刷新数字
                                                                    mBusinessService.sendRefreshDingNumber();
                                                                }
                                                                mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                                                AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                            } else {
                                                                // A message from the server is shown when one is
                                                                // present; the generic failure text is the fallback.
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
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //动态改变颜色
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        // Theme colours and static labels are applied on every bind, whether or not the detail
        // request runs or succeeds.
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ivDingIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        mBottomText.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * 加入用户信息显示
     *
     * @param cache
     * @param tv_user_name
     * @param tv_user_postion
     * @param et_image
     */
    private void initUserView(final UserInfo cache, final TextView tv_user_name, final TextView tv_user_postion, ImageView et_image) {
        // The position line reads "Department | Position" when both are set, for example "Sales |
        // Manager". When only one is set, only that one is shown. When neither is set, the view is
        // hidden.
        UserInfoRenderTask.with(mContext).render(cache, et_image);
        tv_user_name.setText(cache.getName());
        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.isEmpty(cache.getDepartment()) || TextUtils.isEmpty(cache.getPosition())) {
            if (!TextUtils.isEmpty(cache.getPosition())) {
                stringBuffer.append(cache.getPosition());
            }

            if (!TextUtils.isEmpty(cache.getDepartment())) {
                stringBuffer.append(cache.getDepartment());
            }
        } else {
            stringBuffer.append(cache.getDepartment() + " | " + cache.getPosition());
        }

        if (TextUtils.isEmpty(stringBuffer.toString())) {
            tv_user_postion.setVisibility(View.GONE);
        } else {
            tv_user_postion.setVisibility(View.VISIBLE);
            tv_user_postion.setText(stringBuffer.toString());
        }
    }

}

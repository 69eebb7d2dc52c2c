package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.SearchMessageType;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;
import org.json.JSONObject;

/**
 * Lists search results of one fixed SearchMessageType. The type decides image or video rendering.
 */
public class TypedMessageAdapter extends BaseAdapter<UIMessage, TypedMessageAdapter.ViewHolder> {
    private final SearchMessageType type;
    private ChatTarget chatTarget;
    /**
     * The service may be null, so it is checked before each use.
     */
    private IGetBusinessKitService mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    private GestureDetector gestureDetector;


    /**
     * Builds a detector whose double tap opens the text preview for this message. mContext must be
     * an Activity for the cast. Returning false reports the event as not consumed.
     */
    private void doubleClickPreview(UIMessage message) {
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (message != null) {
                    IAppLandModeService imglandService = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (imglandService != null) {
                        imglandService.startTextPreView((Activity) mContext, chatTarget, message);
                    }
                }
                return false;
            }

        });
    }

    /**
     * Forwards a click on the given view to the item child click listener,
     * with the position adjusted for the header count.
     */
    private void initItemClick(View view, final BaseViewHolder holder) {
        if (getOnItemChildClickListener() != null) {
            int position = holder.getAdapterPosition();
            // -1: no adapter position
            if (position == -1){
                return;
            }
            // Headers are subtracted so the listener receives a data index. For example, one
            // header and adapter position 3 give 2.
            position = position - getHeaderLayoutCount();
            getOnItemChildClickListener().onItemChildClick(this, view, position);
        }
    }
    private void initUserView(UserInfo cache, TextView tv_user_name, TextView tv_user_postion, ImageView et_image) {
        UserInfoRenderTask.with(mContext).render(cache, et_image);
        tv_user_name.setText(cache.getName());
        StringBuffer stringBuffer = new StringBuffer();
        // Both present gives "Department | Position". Only one present gives that one alone.
        // Neither hides the position view.
        if (!TextUtils.isEmpty(cache.getDepartment()) && !TextUtils.isEmpty(cache.getPosition())) {
            stringBuffer.append(cache.getDepartment() + " | " + cache.getPosition());
        } else {
            // At most one of the two is non-empty here, so the appends never join two values.
            if (!TextUtils.isEmpty(cache.getPosition())) {
                stringBuffer.append(cache.getPosition());
            }
            if (!TextUtils.isEmpty(cache.getDepartment())) {
                stringBuffer.append(cache.getDepartment());
            }
        }
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            tv_user_postion.setVisibility(View.GONE);
        } else {
            tv_user_postion.setVisibility(View.VISIBLE);
            tv_user_postion.setText(stringBuffer.toString());
        }
    }

    /**
     * deal the ding layout data
     */
    private void dealDingLayoutData(final boolean mine, final BaseViewHolder helper, final UIMessage item) {
        final MessageTextView tvContent = helper.getView(R.id.ding_tv_content);
        final TextView tvDingBottom = helper.getView(R.id.message_ding_bottom_text);
        final TextView mBottomPeopleTextOne = helper.getView(R.id.ding_receive_text);
        final TextView mBottomPeopleTextTwo = helper.getView(R.id.ding_not_receive_text);
        final TextView mBottomPeopleValueOne = helper.getView(R.id.ding_receive_people_value);
        final TextView mBottomPeopleValueTwo = helper.getView(R.id.ding_not_receive_people_value);
        final ImageView mBottomPeopleReceiveIcon = helper.getView(R.id.ding_receive_people_icon);
        final ImageView mBottomPeopleNotReceiveIcon = helper.getView(R.id.ding_not_receive_people_icon);
        final ProgressWheel progressWheel = helper.getView(R.id.progressWheel);

        final LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        final TextView mLeftConfirmTv = helper.getView(R.id.ding_confirm_tv);
        final ImageView mArrowIv = helper.getView(R.id.ding_right);
        final ImageView iconDing = helper.getView(R.id.ding_icon);
        // Content is set at once on each bind. The detail request runs on every bind, and its
        // result is applied later on the main thread.
        tvContent.setText(item.content);
        if (item.message != null && item.message.getMsgO() != null) {
            if (item.message.getMsgO().getTk() != null) {
                //查询钉的详情
                final String mDingId = item.message.getMsgO().getTk().getId();
                // Without a ding id no request is made, so the counts and button keep their
                // current visibility.
                if (!TextUtils.isEmpty(mDingId)) {
                    AppRxTask.doWork(new AppCommonCallback<JSONObject>() {

                        @Override
                        public JSONObject doWork() throws Exception {
                            return EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI).addParams("id", mDingId).build().executeReturnJson();
                        }
                    })
                            .compose(RxThreadUtils.<JSONObject>observableToMain())
                            .subscribe(new Consumer<JSONObject>() {
                                @Override
                                public void accept(JSONObject jsonObject) throws Exception {
                                    // Any exception while applying the response is printed and
                                    // swallowed, so a bad payload leaves the item partly updated
                                    // instead of crashing the list.
                                    try {
                                        if (jsonObject != null) {
                                            // Views change only for code 200 with a data field.
                                            // Otherwise the ding views are left as they were.
                                            if (jsonObject.optInt("code") == 200 && jsonObject.has("data")) {
                                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                                int receiveCount = dataJsonObject.optInt("receiveCount");
                                                // The key is read exactly as spelled here. optInt
                                                // returns 0 when the key is absent, which hides the
                                                // confirmed row.
                                                int confirmCount = dataJsonObject.optInt("comfirmCount");
                                                String deleteType = dataJsonObject.optString("deleteType");
                                                //已经确定了人数
                                                if (confirmCount > 0) {
                                                    mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                                    mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                                    mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                                    // Counts above 99 are capped: 150 shows "99+", 99
                                                    // shows "99".
                                                    String morNText = confirmCount > 99 ? "99+" : String.valueOf(confirmCount);
                                                    mBottomPeopleValueOne.setText(morNText);
                                                } else {
                                                    //未确定人数
                                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                                }
                                                //未确认人数
                                                int morNNumber = receiveCount - confirmCount;
                                                if (morNNumber > 0) {
                                                    mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                                    mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                                    mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                                    final String morNText = morNNumber <= 99 ? String.valueOf(morNNumber) : "99+";
                                                    mBottomPeopleValueTwo.setText(morNText);
                                                } else {
                                                    //当0的时候，就都不显示
                                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                                }

                                                final String mDingStatus = dataJsonObject.optString("dingStatus");
                                                // The sender sees the right-hand layout and arrow. A
                                                // receiver gets the confirm button by dingStatus:
                                                // "1" confirmed, "0" pending, anything else hidden.
                                                if (mine) {
                                                    mLeftConfirmTv.setVisibility(View.GONE);
                                                    mRightLayout.setVisibility(View.VISIBLE);
                                                    mArrowIv.setVisibility(View.VISIBLE);
                                                } else {
                                                    mRightLayout.setVisibility(View.GONE);
                                                    if ("1".equals(mDingStatus)) {
                                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                        mArrowIv.setVisibility(View.VISIBLE);
                                                        mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                                    } else if ("0".equals(mDingStatus)) {
                                                        mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                        mArrowIv.setVisibility(View.VISIBLE);
                                                        mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_sharp));
                                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92905", "确认收到"));
                                                        mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                                                        //确认收到
                                                    } else {
                                                        mLeftConfirmTv.setVisibility(View.GONE);
                                                        mArrowIv.setVisibility(View.GONE);
                                                    }
                                                }

                                                // This must run after the count and status blocks.
                                                // When deleteType is "1" it hides both counts and
                                                // the confirm button, whatever was shown above. The
                                                // arrow keeps the state set above.
                                                if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                                    mLeftConfirmTv.setVisibility(View.GONE);
                                                }
                                                // The tag marks a confirmation that this binding has
                                                // already sent successfully. It is cleared on every
                                                // successful detail load, so a recycled view does
                                                // not carry a confirmed state over to another ding.
                                                mLeftConfirmTv.setTag(null);
                                                RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                                    @Override
                                                    public void accept(Object o) throws Exception {
                                                        //点击确认收到的时候
                                                        if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus) && !TextUtils.isEmpty(mDingId) && mLeftConfirmTv.getTag() == null) {
                                                            // The label is emptied so the progress wheel shows
                                                            // alone while the request runs.
                                                            mLeftConfirmTv.setText("");
                                                            progressWheel.setVisibility(View.VISIBLE);
                                                            AppRxTask.doWork(new AppCommonCallback<JSONObject>() {

                                                                @Override
                                                                public JSONObject doWork() throws Exception {
                                                                    return EmOkHttp.get().url(NewAPIConst.updateDingComfirmAPI).addParams("id", mDingId).build().executeReturnJson();
                                                                }

                                                            })
                                                                    .compose(RxThreadUtils.<JSONObject>observableToMain())
                                                                    .subscribe(new Consumer<JSONObject>() {
                                                                        @Override
                                                                        public void accept(JSONObject jsonObject) throws Exception {
                                                                            // The wheel is hidden as soon as any response
                                                                            // arrives, whether it succeeded or failed.
                                                                            progressWheel.setVisibility(View.GONE);
                                                                            if (jsonObject != null) {
                                                                                int code = jsonObject.optInt("code");
                                                                                String msg = jsonObject.optString("msg");
                                                                                if (code == 200) {
                                                                                    //已确认
                                                                                    mLeftConfirmTv.setTag(true);
                                                                                    if (mBusinessService != null) {
                                                                                        //刷新未读的钉数量
                                                                                        mBusinessService.sendRefreshDingNumber();
                                                                                    }
                                                                                    mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                                                    mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext,"92904", "已确认"));
                                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                                                } else {
                                                                                    if (!TextUtils.isEmpty(msg)) {
                                                                                        AppToast.toastShort(msg);
                                                                                    } else {
                                                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                        } else {
                                                            helper.getView(R.id.et_content_layout).performClick();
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
            }
        }
        // Theme colours and labels are applied on every bind, independent of the detail request.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        iconDing.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        tvDingBottom.setText(LanguageUtil.getTextFromId(mContext,"57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext,"53462", "人"));
    }

    private void renderImage(BaseViewHolder holder, UIMessage item) {
        View rlImgErr = holder.getView(R.id.rl_img_error);
        View rlNoPermission = holder.getView(R.id.rl_no_premission_layout);
        //如果 没有权限  则显示占位图
        showNoPermissionImageView(item.isNoPermissionImg(item.fileId), rlNoPermission);

        // A message without an id shows neither the content nor the error view.
        if (TextUtils.isEmpty(item.id)) {
            holder.setVisible(R.id.et_content_layout, false);
            rlImgErr.setVisibility(View.GONE);
        } else {
            rlImgErr.setVisibility(View.GONE);
            ImageView imgContent = holder
                    .setVisible(R.id.et_content_layout, true)
                    .setGone(R.id.et_video_tag, type == SearchMessageType.video)
                    .setGone(R.id.et_tv_video_duration, type == SearchMessageType.video)
                    .setGone(R.id.et_bottom_overlay, type == SearchMessageType.video)
                    .getView(R.id.et_image);

            if (type == SearchMessageType.video) {
                setVideoCover(imgContent, item, rlNoPermission);
                holder.setText(R.id.et_tv_video_duration, DateTimeUtils.getDurationDisplay(item.duration));
            } else {
                setImageCover(holder, imgContent, item);
            }
            // Burn views are laid out using the image view's current layout params, so this call
            // comes after the cover is set.
            renderImageMediaBurnViews(item, holder, imgContent.getLayoutParams());
        }
    }

    /**
     * The error view is given a click listener only when shown. A click reloads the image cover
     * into the same holder and view.
     */
    private void showRetryImageView(boolean show, View rlImgErr, final BaseViewHolder holder, final ImageView imgContent, final UIMessage UIMessage) {

        if (rlImgErr != null) {
            if (show) {
                rlImgErr.setVisibility(View.VISIBLE);
                rlImgErr.setOnClickListener(new retryClickListener(holder, imgContent, UIMessage));
            } else {
                rlImgErr.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the holder, image view and message so a retry reloads into the same targets.
     */
    class retryClickListener implements View.OnClickListener {
        private UIMessage UIMessage;
        private BaseViewHolder holder;
        private ImageView imgContent;

        public retryClickListener(BaseViewHolder holder, ImageView imgContent, UIMessage UIMessage) {
            this.holder = holder;
            this.imgContent = imgContent;
            this.UIMessage = UIMessage;
        }

        @Override
        public void onClick(View v) {
            setImageCover(holder, imgContent, UIMessage);
        }
    }

    private void showNoPermissionImageView(boolean show, View noPermissionView) {

        if (noPermissionView != null) {
            noPermissionView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The loading spinner is always hidden. The loading layout follows the same show flag as the
     * no-permission view.
     */
    private void showNoPermissionImageView(boolean show, View loadingLayout, View loadingView, View noPermissionView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        showNoPermissionImageView(show, noPermissionView);
        if (loadingLayout != null) {
            loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

}

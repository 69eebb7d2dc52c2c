/*
 * Shows the expression image from one chat message in a zoomable PhotoView, with an overflow menu
 * of actions in the top bar. newInstance puts the message into the arguments. onViewCreated reads
 * it back, registers for revoke notices, builds the top bar and the no-permission placeholder,
 * then starts a Glide load sized by ImageUtils.getExpressionScaleSize. A picked menu row becomes a
 * RightMenuClickType and goes to the listener set through setShowExpressionRightMenuClickListener,
 * which must be set before any row is tapped. If this message is revoked, a dialog closes the
 * screen.
 */
package com.zalmevel.app.imkit.fragment;

import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.view.photoview.PhotoView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 表情牆展示Fragment
 */
public class ExpressionShowFragment extends BaseFragment implements OnMessagePreviewRevokeListener {
    public static String EXTRA_EXPRESSION_SHOW_MESSAGE = "extra_exp_show_message";

    /**
     * Stores the message in the arguments bundle so it survives fragment recreation; onViewCreated
     * reads it back under the same key.
     */
    public static ExpressionShowFragment newInstance(UIMessage uiMessage) {
        ExpressionShowFragment fragment = new ExpressionShowFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_EXPRESSION_SHOW_MESSAGE, uiMessage);
        fragment.setArguments(args);

        return fragment;
    }

    private PhotoView iv_image;
    private View rl_no_premission_layout;
    private UIMessage uiMessage;
    private EMobileDialog mobileDialog;
    private ShowExpressionRightMenuClickListener rightMenuClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_expression_show;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must exist, but the message inside may be null; initData returns early in
        // that case.
        uiMessage = getArguments().getParcelable(EXTRA_EXPRESSION_SHOW_MESSAGE);
        // The listener is registered while the view exists and removed again in onDestroyView.
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        initView(view);
        // Runs after initView because the Glide load and its listener use iv_image and the
        // placeholder view that initView looks up.
        initData();
    }

    private void initData() {
        // With no message or no expression image there is nothing to load, so the PhotoView stays
        // empty.
        if (uiMessage == null || uiMessage.expImg == null) {
            return;
        }
        String src = uiMessage.expImg.src;
        // The first array element is the width and the second the height; both are truncated to
        // int for Glide's override size.
        float[] scalSize = ImageUtils.getExpressionScaleSize(uiMessage.expImg.width, uiMessage.expImg.hight);
        int width = (int) (scalSize[0]);
        int height = (int) (scalSize[1]);

        GlideApp.with(this)
                .load(NewAPIConst.getPhotoUrl(src, WeaverIMClient.getParamsFromMsg(uiMessage)))
                .override(width, height)
                .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                .addListener(new RequestListener<Drawable>() {
                    @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning true tells Glide the failure is handled, so the error drawable
                        // is not set on the PhotoView and only the placeholder shows. Other
                        // failures return false, which hides the placeholder and lets the error
                        // drawable show.
                        boolean isPermissionError = e != null && ErrorResponseFilter.GlideErrorHandler(e);

                        if (rl_no_premission_layout != null) {
                            rl_no_premission_layout.setVisibility(isPermissionError ? View.VISIBLE : View.GONE);
                        }

                        return isPermissionError;
                    }

                    // Returning false lets Glide set the drawable as usual; the placeholder is
                    // hidden in case an earlier failure had shown it.
                    @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (rl_no_premission_layout != null) {
                            rl_no_premission_layout.setVisibility(View.GONE);
                        }

                        return false;
                    }
                })
                .into(iv_image);
    }

    private void initView(View view) {
        getTopBar().setTitle(LanguageUtil.getTextFromId("93675", "表情"));

        RightMenu menu = new RightMenu();
        menu.setRightViewVisible(true);
        menu.setRight1ImageResId(EmobileServiceLoader.load(IThemeUtilsService.class).getMenuOverflowIcon());
        getTopBar().setRightMenu(menu);

        iv_image = (PhotoView) view.findViewById(R.id.iv_image);
        rl_no_premission_layout = view.findViewById(R.id.rl_no_premission_layout);

        // The placeholder starts hidden and gets a light grey rounded background. The outline
        // provider and clipToOutline also clip its children to the same corner radius.
        if (rl_no_premission_layout != null) {
            rl_no_premission_layout.setVisibility(View.GONE);
            float radiusConner = getResources().getDimension(R.dimen.et_message_corner);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#f3f3f3"));
            drawable.setCornerRadius(radiusConner);
            rl_no_premission_layout.setBackground(drawable);
            rl_no_premission_layout.setClipToOutline(true);
            rl_no_premission_layout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusConner);
                }
            });
        }

        // Turning off the default back makes LEFT_TYPE clicks go to onBackClick through the
        // listener below.
        getTopBar().setDefaultBack(false);

        getTopBar().setToolBarClickListener((view1, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                showMoreMenu();
            }
        });
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        //避免快速弹出多个弹窗
        if (mobileDialog != null && mobileDialog.isShowing()) {
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        // Stays true when the business kit service cannot be loaded, so the add item shows by
        // default.
        boolean isAllowEmoji = true;
        IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (businessKitService != null) {
            isAllowEmoji = businessKitService.isChatInfoAllowEmoji();
        }

        if (isAllowEmoji) {
            items.add(LanguageUtil.getTextFromId(mContext, "95142", "添加到表情"));
        }
        items.add(LanguageUtil.getTextFromId(mContext, "63610", "发送给同事"));
        items.add(LanguageUtil.getTextFromId(getActivity(), "70179", "保存到手机"));
        // The jump-to-chat item is offered only when the listener is a ConversationFragment.
        if (rightMenuClickListener instanceof ConversationFragment) {
            items.add(LanguageUtil.getTextFromId(mContext, "62410", "定位到聊天位置"));
        }
        mobileDialog = new EMobileDialog(getContext(), 8);
        // When Config.and_screenshot is "1", FLAG_SECURE keeps the dialog window out of
        // screenshots and screen recordings.
        if ("1".equals(Config.and_screenshot)) {
            mobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // An effectively final copy, because the lambda below cannot capture the reassigned local.
        boolean finalIsAllowEmoji = isAllowEmoji;
        mobileDialog.setListData(items)
                .setListItemSize(16.0F)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((position, text) -> {
                    RightMenuClickType type = null;

                    // Positions depend on whether the add item was put first. With it, row 0 is
                    // add, 1 send, 2 save, and 3 or above jump. Without it, every row moves up
                    // one: 0 is send, 1 save, 2 jump.
                    if (finalIsAllowEmoji) {
                        type = position == 0 ? RightMenuClickType.ADD_TO_EXPRESSION :
                                position == 1 ? RightMenuClickType.SEND_TO_TARGET :

                                        position == 2 ? RightMenuClickType.SAVE_TO_LOCAL :
                                                RightMenuClickType.JUMP_TO_INDEX;
                    } else {
                        type = position == 0 ? RightMenuClickType.SEND_TO_TARGET :
                                position == 1 ? RightMenuClickType.SAVE_TO_LOCAL :
                                        position == 2 ? RightMenuClickType.JUMP_TO_INDEX : null;
                    }

                    // The listener gets the shown message together with the chosen type.
                    rightMenuClickListener.ShowExpressionRightMenuClick(uiMessage, type);
                });
        mobileDialog.show();
    }

    @Override
    public void onPreviewRevoke(String id) {
        // Ignores empty ids and revokes of other messages, so only a revoke of the message on
        // screen reacts.
        if (uiMessage == null || TextUtils.isEmpty(id) || !id.equals(uiMessage.id)) {
            return;
        }
        // Shows the revoke notice; its confirm action finishes this screen.
        DialogUtils.showQuitDialog(getActivity(), false, false, null,
                LanguageUtil.getTextFromId("84101", "原消息已被撤回"), false, new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        finish();
                    }
                }, null);
    }

    /**
     * Burn-after-reading events need no handling on this screen.
     */
    @Override
    public void onPreviewBurnMsgDestory(String id) {
        //do nothing
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    public void setShowExpressionRightMenuClickListener(ShowExpressionRightMenuClickListener listener) {
        rightMenuClickListener = listener;
    }

    /**
     * Implemented by the host that carries out the menu actions for the shown message.
     */
    public interface ShowExpressionRightMenuClickListener {
        void ShowExpressionRightMenuClick(UIMessage uiMessage, RightMenuClickType type);
    }

    /**
     * The menu order is mapped explicitly in showMoreMenu, so reordering these constants does not
     * change which row gives which type.
     */
    public enum RightMenuClickType {
        // 发送给目标
        SEND_TO_TARGET,
        // 跳转到聊天位置
        JUMP_TO_INDEX,
        // 保存到本地
        SAVE_TO_LOCAL,
        // 添加到表情
        ADD_TO_EXPRESSION
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
    }
}

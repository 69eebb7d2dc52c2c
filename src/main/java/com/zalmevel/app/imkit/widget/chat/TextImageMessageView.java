/*
 * Renders a chat card for a message that carries an optional cover image, a title and a list of
 * sub-items, as a row inside a message list. refreshUI sizes the card, places the title either on
 * the cover or above the list, starts the cover load and shows at most five sub-items, with a fold
 * row that expands to the full list when clicked. The cover load switches between three overlays:
 * a loading spinner, a no-permission panel and an error panel with retry. Rows are recycled, so
 * each asynchronous cover callback captures a token built from the message id and file id, and it
 * drops its result once the bound message has changed.
 */
package com.zalmevel.app.imkit.widget.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundLinearLayout;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.TxtImgAdapter;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.log.FileTransferLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own listener for sub-item child clicks from the adapter and for clicks on the fold
 * row. The gravity passed to the constructor picks the layout and whether sender info is shown.
 */
public class TextImageMessageView extends AbstractMessageView implements BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    protected ImageView txtImg;
    protected TextView txtImgTitle;
    protected TextView txtImgTitleOnCover;
    protected TextView txtImgSubtitle;
    protected TextView txtImgContent;
    protected View txtImgCheckDetail;
    protected View txtImgLayout;
    protected RecyclerView txtImgList;
    protected View checkFolded;
    private View checkFoldedDivider;
    private TextView tvLeftPages;
    /**
     * Gravity 2 marks the message as the user's own. Gravity 3 selects the centered layout and
     * hides sender info. Any other value keeps the superclass layout.
     */
    protected final int gravity;
    /**
     * Built during field initialization, which runs after the superclass constructor. refreshUI
     * hands it the currently bound message again through setUiMessage on every refresh.
     */
    protected TxtImgAdapter mAdapter = new TxtImgAdapter(message);
    private RoundLinearLayout mRootLayout;

    private RelativeLayout rl_img_loading;
    private ProgressBar img_loading;
    private RoundLinearLayout rl_img_error;
    private RelativeLayout rl_no_premission_layout;
    // 点击重试
    private final View.OnClickListener retryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadCover();
        }
    };

    public TextImageMessageView(Context context, int gravity) {
        super(context);
        this.gravity = gravity;
        // gravity is assigned before init(context) runs, because getInflateLayout and
        // displaySenderInfo read it.
        myMessage = (gravity == 2);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        //有需要初始化的参数就在这里操作
        txtImgLayout = findViewById(R.id.et_txt_img_layout);
        txtImgTitle = findViewById(R.id.et_txt_img_title);
        txtImgTitleOnCover = findViewById(R.id.et_txt_img_title_on_cover);
        txtImgSubtitle = findViewById(R.id.et_txt_img_subtitle);
        txtImgContent = findViewById(R.id.et_txt_img_content);
        txtImgCheckDetail = findViewById(R.id.et_txt_img_check_detail);
        txtImg = findViewById(R.id.et_txt_img);
        txtImgList = findViewById(R.id.et_txt_img_list);
        txtImgList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        checkFolded = findViewById(R.id.et_check_folded);
        checkFoldedDivider = findViewById(R.id.et_check_folded_divider);
        checkFolded.setOnClickListener(this);
        tvLeftPages = findViewById(R.id.et_tv_left_pages);
        rl_img_loading = findViewById(R.id.rl_img_loading);
        rl_img_error = findViewById(R.id.rl_img_error);
        rl_no_premission_layout = findViewById(R.id.rl_no_premission_layout);
        img_loading = findViewById(R.id.img_loading);

        txtImgLayout.setVisibility(VISIBLE);
        mRootLayout = findViewById(R.id.root_layout);
    }

    @Override
    protected int getInflateLayout() {
        if (gravity == 3) {
            return R.layout.et_view_center_message;
        }
        return super.getInflateLayout();
    }

    @Override
    protected View getContentView() {
        return mRootLayout;
    }

    @Override
    protected boolean displaySenderInfo() {
        return gravity != 3;
    }

    /**
     * The card width is the smaller of 360dp and the screen width minus 16dp, and the cover is
     * half that width, a 2:1 ratio. For example, on a 1080px screen at density 3, 360dp is 1080px
     * and 1080 - 48 = 1032, so the card is 1032px wide and the cover is 516px tall.
     */
    private void setWidthHeight() {
        RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) txtImgLayout.getLayoutParams();
        para1.width = Math.min(SizeUtils.dp2px(360), ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16));
        txtImgLayout.setLayoutParams(para1);

        ViewGroup.LayoutParams para = txtImg.getLayoutParams();
        para.width = ViewGroup.LayoutParams.MATCH_PARENT;
        para.height = para1.width / 2;
        txtImg.setLayoutParams(para);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        setWidthHeight();
        txtImgLayout.setVisibility(VISIBLE);
        mAdapter.setUiMessage(message);
        boolean hasTxtImg = message.txtImgMessageList != null && !message.txtImgMessageList.isEmpty();
        boolean noFileId = TextUtils.isEmpty(message.fileId);
        // The title goes on the cover only when there is a sub-item list, a cover file id and a
        // non-empty title. Otherwise it is shown in the separate title view.
        boolean showTitleOnCover = hasTxtImg && !noFileId && !TextUtils.isEmpty(message.txtImgTitle);
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) txtImgTitle.getLayoutParams();
        // Without a cover, every overlay is hidden as well. A recycled row could otherwise still
        // show the loading, error or no-permission state left over from the previous message.
        if (noFileId) {
            txtImg.setVisibility(View.GONE);
            showLoadingImg(false);
            showErrorReTryView(false);
            showLoadingNoPremissionImg(false);
        } else {
            txtImg.setVisibility(VISIBLE);
            loadCover();
        }
        if (TextUtils.isEmpty(message.txtImgTitle)) {
            txtImgTitle.setVisibility(GONE);
            if (txtImgTitleOnCover != null) {
                txtImgTitleOnCover.setVisibility(GONE);
            }
        } else if (showTitleOnCover) {
            txtImgTitle.setVisibility(GONE);
            if (txtImgTitleOnCover != null) {
                txtImgTitleOnCover.setVisibility(VISIBLE);
                txtImgTitleOnCover.setText(message.txtImgTitle);
            }
        } else {
            if (txtImgTitleOnCover != null) {
                txtImgTitleOnCover.setVisibility(GONE);
            }
            txtImgTitle.setVisibility(VISIBLE);
            txtImgTitle.setText(message.txtImgTitle);
            // The title gets 12dp top and bottom margins when a list follows it and 15dp when it
            // stands alone. The params are written back so the new margins take effect.
            if (hasTxtImg) {
                txtImgTitle.setMinHeight(0);
                titleLp.topMargin = DensityUtils.dp2px(12);
                titleLp.bottomMargin = DensityUtils.dp2px(12);
            } else {
                titleLp.topMargin = DensityUtils.dp2px(15);
                titleLp.bottomMargin = DensityUtils.dp2px(15);
            }
            txtImgTitle.setLayoutParams(titleLp);
        }
        // These views are null-checked because findViewById returns null when the inflated layout
        // lacks that id. The card never shows them.
        if (txtImgContent != null) {
            txtImgContent.setVisibility(GONE);
        }
        if (txtImgSubtitle != null) {
            txtImgSubtitle.setVisibility(GONE);
        }
        if (txtImgCheckDetail != null) {
            txtImgCheckDetail.setVisibility(GONE);
        }
        if (hasTxtImg) {
            // With more than five items, only the first five are shown through subList, and the
            // fold row shows the remaining count. For example, 8 items show 5, and the label gets
            // 8 - 5 = 3. The divider's end margin depends on whether the fifth item, at index 4,
            // has its own cover.
            if (5 < message.txtImgMessageList.size()) {
                mAdapter.setNewData(message.txtImgMessageList.subList(0, 5));
                checkFolded.setVisibility(VISIBLE);
                tvLeftPages.setText(mContext.getString(R.string.et_left_pages_with_count, message.txtImgMessageList.size() - 5));
                UITxtImgMessage fifthTxtImg = message.txtImgMessageList.get(4);
                updateCheckFoldedDividerEndMargin(fifthTxtImg != null && !TextUtils.isEmpty(fifthTxtImg.fileId));
            } else {
                mAdapter.setNewData(message.txtImgMessageList);
                checkFolded.setVisibility(GONE);
            }
        } else {
            // With no sub-items, the adapter data is cleared so a recycled row does not keep the
            // previous message's list.
            mAdapter.setNewData(null);
            checkFolded.setVisibility(GONE);
        }
    }

    /**
     * Returns early when there is no image view, no message or no file id. The error panel is
     * hidden before any other step so a retry starts clean.
     */
    private void loadCover() {
        if (txtImg == null || message == null || TextUtils.isEmpty(message.fileId)) {
            return;
        }
        showErrorReTryView(false);
        // When this file id was already marked as lacking permission, no request is made. Any
        // pending Glide request is cleared, and the no-permission panel is shown at once.
        if (message.isNoPermissionImg(message.fileId)) {
            try {
                // A failure while clearing is printed and ignored, so the no-permission state is
                // still applied.
                GlideApp.with(this).clear(txtImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtImg.setImageDrawable(null);
            txtImg.setScaleType(ImageView.ScaleType.FIT_XY);
            showLoadingNoPremissionImg(true);
            return;
        }

        // A file id that starts with "http", compared case-insensitively, is used as the URL
        // directly. Otherwise the URL comes from the client's file URL generator using parameters
        // from the message. Either result is then passed through parseRequestTargetUrl with the
        // message's weaOaId.
        final String originUrl = message.fileId.toLowerCase().startsWith("http") ? message.fileId :
                WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(message.fileId, WeaverIMClient.getParamsFromMsg(message));
        final String finalUrl = NewAPIConst.parseRequestTargetUrl(originUrl, message.weaOaId);
        // The token, the finished flag, the file id and the entity name are captured before the
        // request. The callbacks then log and mark the file this request was made for, even if the
        // row has been rebound by then.
        final String bindToken = currentCoverBindToken();
        final AtomicBoolean loadFinished = new AtomicBoolean(false);
        // This is called before the Glide request starts. A memory-cache hit that completes inside
        // into() can set loadFinished before the deferred spinner runnable runs, so the spinner
        // never flashes.
        prepareLoadingBeforeRequest(bindToken, loadFinished);
        final String bindFileId = message.fileId;
        final String logEntityName = message.entityName;

        txtImg.setScaleType(ImageView.ScaleType.FIT_XY);
        GlideApp.with(this)
                .load(finalUrl)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        loadFinished.set(true);
                        boolean isPermissionErr = ErrorResponseFilter.GlideErrorHandler(e);

                        FileTransferLog.logMessageImageLoadFail(finalUrl, logEntityName, bindFileId, e, isPermissionErr);
                        if (!isCoverBindTokenValid(bindToken)) {
                            return true;
                        }
                        // Marking is keyed by file id, so a later loadCover for the same file goes
                        // straight to the no-permission panel without a request. The Glide file
                        // cache for the URL is cleared only for errors other than permission
                        // errors.
                        message.markNoPermissionImg(bindFileId, isPermissionErr);
                        onCoverLoadFailedUi(isPermissionErr);
                        if (!isPermissionErr) {
                            ImageLoader.clearGlideFileCache(mContext, finalUrl);
                        }
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        loadFinished.set(true);
                        if (!isCoverBindTokenValid(bindToken)) {
                            return true;
                        }
                        message.markNoPermissionImg(bindFileId, false);
                        showLoadingNoPremissionImg(false);
                        showLoadingImg(false);
                        showErrorReTryView(false);
                        return false;
                    }
                })
                .into(txtImg);
    }

    /**
     * Builds the token as id + '#' + fileId, with either side left empty when that field is empty.
     * For example, id "m1" and fileId "f9" give "m1#f9". A null message yields an empty token,
     * which isCoverBindTokenValid never accepts.
     */
    private String currentCoverBindToken() {
        if (message == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(message.id)) {
            builder.append(message.id);
        }
        builder.append('#');
        if (!TextUtils.isEmpty(message.fileId)) {
            builder.append(message.fileId);
        }
        return builder.toString();
    }

    private boolean isCoverBindTokenValid(String bindToken) {
        return !TextUtils.isEmpty(bindToken) && TextUtils.equals(bindToken, currentCoverBindToken());
    }

    /**
     * If the view is empty, the spinner shows immediately. If it still holds a drawable, such as a
     * previous cover, showing the spinner is deferred by post. It is then skipped if the load
     * already finished or the row was rebound in the meantime.
     */
    private void prepareLoadingBeforeRequest(final String bindToken, final AtomicBoolean loadFinished) {
        if (txtImg == null || loadFinished == null) {
            return;
        }
        if (txtImg.getDrawable() == null) {
            showLoadingImg(true);
            return;
        }
        txtImg.post(new Runnable() {
            @Override
            public void run() {
                if (loadFinished.get()) {
                    return;
                }
                if (!isCoverBindTokenValid(bindToken)) {
                    return;
                }
                showLoadingImg(true);
            }
        });
    }

    /**
     * Clears the image. A permission error shows the no-permission panel. Any other error hides
     * loading and shows the retry panel.
     */
    private void onCoverLoadFailedUi(boolean isPermissionErr) {
        if (txtImg != null) {
            txtImg.setImageDrawable(null);
        }
        if (isPermissionErr) {
            showLoadingNoPremissionImg(true);
            showErrorReTryView(false);
        } else {
            showLoadingImg(false);
            showLoadingNoPremissionImg(false);
            showErrorReTryView(true);
        }
    }

    /**
     * rl_img_loading is the container shared with showLoadingNoPremissionImg, and this helper
     * shows only the spinner child inside it. Hiding always hides the container and both of its
     * children, so hiding one state also hides the other.
     */
    private void showLoadingImg(boolean isVisible) {
        if (rl_img_loading == null) {
            return;
        }
        if (isVisible) {
            if (rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.GONE);
            }
            if (img_loading != null) {
                img_loading.setVisibility(View.VISIBLE);
            }
            rl_img_loading.setVisibility(View.VISIBLE);
        } else {
            if (img_loading != null) {
                img_loading.setVisibility(View.GONE);
            }
            if (rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.GONE);
            }
            rl_img_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the container with only the permission child visible. Like showLoadingImg, hiding
     * clears the container and both of its children.
     */
    private void showLoadingNoPremissionImg(boolean isVisible) {
        if (rl_img_loading == null) {
            return;
        }
        if (isVisible) {
            if (img_loading != null) {
                img_loading.setVisibility(View.GONE);
            }
            if (rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.VISIBLE);
            }
            rl_img_loading.setVisibility(View.VISIBLE);
        } else {
            if (img_loading != null) {
                img_loading.setVisibility(View.GONE);
            }
            if (rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.GONE);
            }
            rl_img_loading.setVisibility(View.GONE);
        }
    }

    /**
     * The retry listener is set each time the panel is shown. The permission child is hidden here,
     * but the loading container is not, so onCoverLoadFailedUi hides loading first.
     */
    private void showErrorReTryView(boolean isVisible) {
        if (rl_img_error == null) {
            return;
        }
        if (isVisible) {
            rl_img_error.setVisibility(View.VISIBLE);
            rl_img_error.setOnClickListener(retryClick);
            if (rl_no_premission_layout != null) {
                rl_no_premission_layout.setVisibility(View.GONE);
            }
        } else {
            rl_img_error.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the pending Glide request and clears the drawable and all overlays. The next bind
     * therefore starts from an empty image, which makes prepareLoadingBeforeRequest show the
     * spinner immediately.
     */
    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        if (txtImg != null) {
            try {
                GlideApp.with(txtImg).clear(txtImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            txtImg.setImageDrawable(null);
        }
        showLoadingImg(false);
        showErrorReTryView(false);
        showLoadingNoPremissionImg(false);
    }

    /**
     * The end margin is 88dp when the fifth item has a cover and 12dp when it does not.
     */
    private void updateCheckFoldedDividerEndMargin(boolean hasCoverOnFifth) {
        if (checkFoldedDivider == null) {
            return;
        }
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) checkFoldedDivider.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.setMarginEnd(DensityUtils.dp2px(hasCoverOnFifth ? 88 : 12));
        checkFoldedDivider.setLayoutParams(lp);
    }

    /**
     * When the type is empty or "0", any of title, file id, subtitle or URL qualifies. When the
     * type is "1", any of title, content, subtitle or URL qualifies, and file id is not counted.
     * Every other type is unsupported. The message itself must not be null.
     */
    public static boolean supported(UIMessage message) {
        if (TextUtils.isEmpty(message.txtImgType) || "0".equals(message.txtImgType)) {
            return !TextUtils.isEmpty(message.txtImgTitle)
                    || !TextUtils.isEmpty(message.fileId)
                    || !TextUtils.isEmpty(message.txtImgSubtitle)
                    || !TextUtils.isEmpty(message.txtImgUrl);
        } else if ("1".equals(message.txtImgType)) {
            return !TextUtils.isEmpty(message.txtImgTitle)
                    || !TextUtils.isEmpty(message.txtImgContent)
                    || !TextUtils.isEmpty(message.txtImgSubtitle)
                    || !TextUtils.isEmpty(message.txtImgUrl);
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            UITxtImgMessage item = mAdapter.getItem(position);
            if (item != null) {
                mListener.onTxtImgItemClick(view, item);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == checkFolded) {
            mAdapter.setNewData(message.txtImgMessageList);
            checkFolded.setVisibility(GONE);
        }
    }
}

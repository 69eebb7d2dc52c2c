/*
 * Shows a popup anchored to a sticker view with the sticker's image and, optionally, a row of
 * delete and move-to-front actions. show() builds the window, sets it to prefer the top-centre of
 * the anchor, and opens it. The library then calls onViewCreated to bind the views and start the
 * Glide load, and onPopupLayout to place the arrow using getArrowX. A tap on either action first
 * dismisses the popup, then calls StickerManager. When the callback reports true, a
 * NotifyUserCollectEvent is posted; on error a toast is shown.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class ExpressionPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private Context context;
    private ExpressionDatas.ExpressionItem item;
    private View anchorView;
    private TextView tv_remove;
    private TextView tv_top;
    private ImageView arrow;
    /**
     * When false, the delete and move-to-front row is hidden in setSubView.
     */
    private boolean showBottomOperation;

    /**
     * All fields are assigned before setContentView, which is called last, so anything that
     * setContentView triggers already sees the item, context and flag.
     */
    public ExpressionPopupWindow(Context context,
            ExpressionDatas.ExpressionItem item, View anchorView,
            boolean showBottomOperation) {
        super(context);
        this.context = context;
        this.item = item;
        this.anchorView = anchorView;
        this.showBottomOperation = showBottomOperation;
        setContentView(R.layout.exp_pop_layout);
    }

    public static ExpressionPopupWindow show(Context context, View anchorView, ExpressionDatas.ExpressionItem item,
            boolean showBottomOperation) {
        ExpressionPopupWindow window = new ExpressionPopupWindow(context, item, anchorView, showBottomOperation);
        // When the config flag equals "1", the underlying PopupWindow goes to the no-record proxy
        // before it is shown, so the setting is in place from the first frame.
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(window.getPopupWindow());
        }
        // Top-centre is only the preferred placement; onPopupLayout reads the side actually used
        // from computeGravity.
        window.setPopupGravityMode(BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR,
                BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR);
        window.setPopupGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Keeps the popup from asking for the soft keyboard, so an open input method stays as it
        // is.
        window.getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        window.showPopupWindow(anchorView);
        return window;
    }

    @Override
    public void onViewCreated(View contentView) {
        setBackground(0);
        setSubView(contentView);
    }

    private void setSubView(View contentView) {
        ImageView expressionView = contentView.findViewById(R.id.iv_expression);
        tv_top = contentView.findViewById(R.id.tv_top);
        tv_remove = contentView.findViewById(R.id.tv_remove);
        tv_remove.setText(LanguageUtil.getTextFromId("56819", "删除"));
        tv_top.setText(LanguageUtil.getTextFromId("96423","移到前面"));
        arrow = contentView.findViewById(R.id.arrow);
        LinearLayout style_all_operation = contentView.findViewById(R.id.ll_operation);

        // This overlay may be absent from the layout, so every use below is null-checked.
        View rl_no_premission_layout = contentView.findViewById(R.id.rl_no_premission_layout);

        // The overlay starts hidden and gets a light grey fill with rounded corners. Setting the
        // outline provider together with clipToOutline also clips its children to the same radius.
        // The outline is rebuilt from the view's current width and height, so it follows later
        // size changes.
        if (rl_no_premission_layout != null) {
            rl_no_premission_layout.setVisibility(View.GONE);
            float playRadius = context.getResources().getDimension(R.dimen.et_message_corner);
            GradientDrawable outLine = new GradientDrawable();
            outLine.setColor(Color.parseColor("#f3f3f3"));
            outLine.setCornerRadius(playRadius);
            rl_no_premission_layout.setBackground(outLine);
            rl_no_premission_layout.setClipToOutline(true);
            rl_no_premission_layout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), playRadius);
                }
            });
        }
        // On failure the error drawable is used, unless the listener below returns true.
        GlideApp.with(context).load(NewAPIConst.getPhotoUrl(item.fileId, null))
                .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The overlay is shown only when there is an exception and
                        // ErrorResponseFilter accepts it. Returning true in that case tells Glide
                        // the failure is handled, so the error drawable is not applied. Otherwise
                        // the overlay is hidden and Glide shows the error drawable.
                        boolean showError = false;
                        if (e != null &&
                                ErrorResponseFilter.GlideErrorHandler(e)) {
                            showError = true;
                        }
                        if (rl_no_premission_layout != null) {
                            rl_no_premission_layout.setVisibility(showError ? View.VISIBLE : View.GONE);
                        }
                        return showError;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (rl_no_premission_layout != null) {
                            rl_no_premission_layout.setVisibility(View.GONE);
                        }
                        // Returning false lets Glide set the loaded drawable into expressionView
                        // as usual.
                        return false;
                    }
                }).into(expressionView);

        // Both actions go to onClick, which tells them apart by comparing the clicked view with
        // these two fields.
        tv_remove.setOnClickListener(this);
        tv_top.setOnClickListener(this);

        if(showBottomOperation){
            style_all_operation.setVisibility(View.VISIBLE);
        }else{
            style_all_operation.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View view) {
        // The popup closes before any action starts, so the confirm dialog and the callbacks run
        // with the popup already gone.
        dismiss();
        if (view == tv_remove) {
            // The top activity is cast to FragmentActivity, so this path requires the topmost
            // activity to be one.
            DialogUtils.showNomalDialog((FragmentActivity) ActivityUtils.getTopActivity(),
                    LanguageUtil.getTextFromId("56799", "温馨提示"),
                    LanguageUtil.getTextFromId("98981", "确定删除所选表情吗？"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // Only the single item is deleted. Its cached entry is removed and
                            // listeners are told only when the callback reports true.
                            StickerManager.getInstance()
                                    .deleteExpressionDatas(Collections.singletonList(item), new ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            if (aBoolean) {
                                                StickerManager.getInstance().deleteSomeExpressionsCache(Collections.singletonList(item));
                                                EventBus.getDefault().post(new NotifyUserCollectEvent());
                                            }
                                        }

                                        @Override
                                        public void onError(ErrorMsg errorMsg) {
                                            AppToast.toastShort(LanguageUtil.getTextFromId(context, "86131", "操作失败"));
                                        }
                                    });
                        }
                    }, null);

        } else if (view == tv_top) {
            // Move-to-front has no confirmation and does no cache cleanup; a true result only
            // posts the refresh event.
            StickerManager.getInstance().setOrderExpressionDatas(Collections.singletonList(item), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        EventBus.getDefault().post(new NotifyUserCollectEvent());
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "86131", "操作失败"));
                }
            });
        }
    }

    @Override
    public void onPopupLayout(Rect popupRect, Rect anchorRect) {
        // BOTTOM means the popup ended up below the anchor. The arrow is then shifted up by the
        // popup height minus its own height, moving it from the bottom edge to the top, and
        // flipped 180 degrees. For example, a 300 px popup with a 20 px arrow gives a shift of
        // -280. For TOP the arrow keeps its layout position, unrotated. Any other vertical gravity
        // leaves the arrow as it was.
        int computeGravity = computeGravity(popupRect, anchorRect);
        switch (computeGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                arrow.setVisibility(View.VISIBLE);
                arrow.setTranslationX(getArrowX(popupRect, anchorRect));
                arrow.setTranslationY(-(popupRect.height() - arrow.getHeight()));
                arrow.setRotation(180);
                break;
            case Gravity.TOP:
                arrow.setVisibility(View.VISIBLE);
                arrow.setTranslationX(getArrowX(popupRect, anchorRect));
                arrow.setTranslationY(0);
                arrow.setRotation(0);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the horizontal translation that moves the arrow toward the anchor's centre. It
     * returns 0 when the popup lies horizontally inside the anchor. A left edge of 0 is handled
     * separately from any other left edge.
     */
    public int getArrowX(Rect popupRect, Rect anchorRect) {
        if (popupRect.right <= anchorRect.right && popupRect.left >= anchorRect.left) {
            return 0;
        } else if (popupRect.left == 0) {
            if (popupRect.left >= anchorRect.left && popupRect.right <= anchorRect.right) {
                return 0;
            } else if (popupRect.left >= anchorRect.left && popupRect.left < anchorRect.right &&
                    popupRect.right <= anchorRect.right && popupRect.right > anchorRect.left) {
                return 0;
            } else if (popupRect.left < anchorRect.left && popupRect.right <= anchorRect.right) {
                return Math.abs((anchorRect.left + anchorRect.width() / 2) - (popupRect.left + popupRect.width() / 2) - SizeUtils.dp2px(10));
            } else if (popupRect.left <= anchorRect.left && popupRect.right >= anchorRect.right) {
                int arrow = (anchorRect.left + anchorRect.width() / 2);
                int arrowPop = (popupRect.left + popupRect.width() / 2);

                if (arrow == arrowPop) {
                    return 0;
                } else {
                    return arrow - arrowPop - SizeUtils.dp2px(10);
                }
            } else {
                // Remaining case: distance from the anchor's right edge to the popup's left edge,
                // minus half the popup width.
                return Math.abs(anchorRect.right - popupRect.left) - popupRect.width() / 2;
            }
        } else {
            if (popupRect.left >= anchorRect.left && popupRect.right <= anchorRect.right) {
                return 0;
            } else if (popupRect.left <= anchorRect.left && popupRect.right >= anchorRect.right) {
                // Here the names are swapped compared with the branch above: arrow holds the popup
                // centre and arrowPop the anchor centre. The result is still anchor centre minus
                // popup centre, minus an offset.
                int arrow = (popupRect.left + popupRect.width() / 2);
                int arrowPop = (anchorRect.left + anchorRect.width() / 2);

                if (arrow == arrowPop) {
                    return 0;
                } else {
                    //要展示的气泡大小小于arrowImageView宽度时的矫正
                    if (anchorRect.right - anchorRect.left < 40) {
                        return arrowPop - arrow - SizeUtils.dp2px(15);
                    } else {
                        return arrowPop - arrow - SizeUtils.dp2px(10);
                    }
                }
            } else {
                // Popup overlaps the anchor on one side only. Example: popup 400..700 (width 300),
                // anchor 600..900. The result is 150 - |700 - 600| = 50.
                return popupRect.width() / 2 - Math.abs(popupRect.right - anchorRect.left);
            }
        }
    }
}

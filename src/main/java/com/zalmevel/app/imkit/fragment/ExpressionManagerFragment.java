/*
 * Shows the user's collected stickers in a five-column grid and lets the user add, reorder and
 * delete them. The first cell is always a local "add" item. Tapping it opens a picture selector,
 * uploads the chosen files and passes the returned file ids to StickerManager. Tapping any other
 * cell toggles its selection, which is kept both in selectDatas and in each item's isSelected
 * flag. The bottom move and delete buttons send that selection to StickerManager. On success, the
 * adapter's list is rebuilt from StickerManager with the add item put back at index 0, and a
 * NotifyUserCollectEvent is posted. The fragment registers with EventBus in onViewCreated and
 * unregisters in onDestroyView, so it gets the same rebuild when other code posts that event with
 * inManagerView set.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.EmotionViewPagerAdapter;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Selection state lives in two places that must change together: the isSelected flag on each
 * ExpressionItem, which drives the check icon, and the selectDatas list, which the move and delete
 * calls receive.
 */
public class ExpressionManagerFragment extends BaseFragment {
    private RecyclerView ry_list;
    private ManagerItemAdapter itemAdapter;
    private TextView tv_move;
    private TextView tv_delete;
    private RelativeLayout rl_operation;
    /**
     * A copy-on-write list, so the for-each loops over it never throw even if it changes during
     * iteration. Items are appended in the order they are tapped.
     */
    private CopyOnWriteArrayList<ExpressionDatas.ExpressionItem> selectDatas = new CopyOnWriteArrayList<>();
    /**
     * Sentinel cell whose fileId equals ADD_MANAGER. It is created in onViewCreated, before
     * initData needs it, and is reinserted at position 0 after every rebuild of the adapter list.
     */
    private ExpressionDatas.ExpressionItem mAddItem;
    /**
     * Shared by both bottom buttons and told apart by view identity, so it depends on tv_move and
     * tv_delete being assigned in iniView before any click.
     */
    View.OnClickListener operationClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == tv_delete) {
                deleteExpressions();
            } else if (view == tv_move) {
                moveExpressions();
            }
        }
    };

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static ExpressionManagerFragment newInstance() {
        ExpressionManagerFragment fragment = new ExpressionManagerFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ex_manager_fragment_layout;
    }

    /**
     * The order matters here. mAddItem must exist before initData inserts it. EventBus delivery in
     * MAIN mode runs on the main thread, so the handler cannot run between these lines, and
     * itemAdapter is set by then.
     */
    @Override
    public void onViewCreated(View inflate, Bundle savedInstanceState) {
        super.onViewCreated(inflate, savedInstanceState);
        mAddItem = new ExpressionDatas.ExpressionItem();
        mAddItem.fileId = EmotionViewPagerAdapter.ADD_MANAGER;
        EventBus.getDefault().register(this);
        iniView(inflate);
        initData();
    }

    /**
     * Builds a fresh list rather than handing StickerManager's list to the adapter, then puts the
     * add item first. For example, three collected stickers give four cells: position 0 is the add
     * item and positions 1 to 3 are the stickers.
     */
    private void initData() {
        ry_list.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        List<ExpressionDatas.ExpressionItem> collectSet = new ArrayList<>();
        collectSet.addAll(StickerManager.getInstance().getUserCollectExpressions());
        collectSet.add(0, mAddItem);
        itemAdapter = new ManagerItemAdapter(R.layout.manager_ex_item_layout, collectSet);
        ry_list.setAdapter(itemAdapter);
    }

    /**
     * Hides the operation bar and shows a title with the current collected-sticker count, plus a
     * right-hand text button.
     */
    private void setNormalViews() {
        rl_operation.setVisibility(View.GONE);
        getTopBar().setTitle(
                LanguageUtil.getTextFromId("95143", "添加的单个表情") + "(" + StickerManager.getInstance().getUserCollectExpressionCount() + ")"
        );
        getTopBar().setRightText1(LanguageUtil.getTextFromId("95144", "整理"));
    }

    /**
     * Shows the operation bar and sets both buttons to the grey tones used for an empty selection.
     * resetSelectModeHeadAndBottomViews uses the same colours when the selection becomes empty
     * again.
     */
    private void setSelectModeViews() {
        rl_operation.setVisibility(View.VISIBLE);
        getTopBar().setTitle(
                LanguageUtil.getTextFromId("97587", "个人表情管理")
        );
        tv_delete.setTextColor(getActivity().getColor(com.zalmevel.app.network.R.color.gray_red));
        tv_move.setTextColor(getActivity().getColor(com.zalmevel.app.network.R.color.gray));
    }

    /**
     * Looks up the views and starts the screen directly in select mode. Default back handling is
     * turned off, so only the left top-bar button calls onBackClick.
     */
    private void iniView(View inflate) {
        ry_list = inflate.findViewById(R.id.ry_list);
        rl_operation = inflate.findViewById(R.id.rl_operation);
        tv_move = inflate.findViewById(R.id.tv_move);
        tv_delete = inflate.findViewById(R.id.tv_delete);
        tv_move.setText(LanguageUtil.getTextFromId("96423", "移到前面"));
        tv_delete.setText(LanguageUtil.getTextFromId("56819", "删除"));
        setSelectModeViews();
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }

            }
        });

        tv_move.setOnClickListener(operationClicklistener);
        tv_delete.setOnClickListener(operationClicklistener);
    }

    /**
     * Sets a light grey background and a clip outline with the same corner radius, so the overlay
     * and its content share one rounded shape. The outline reads the view's size each time it is
     * queried, so it follows later layout changes. A null view is ignored.
     */
    private void applyNoPermissionOverlayStyle(View noPermissionView) {
        if (noPermissionView == null) {
            return;
        }
        final float radius = getResources().getDimension(R.dimen.et_message_corner);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#f3f3f3"));
        background.setCornerRadius(radius);
        noPermissionView.setBackground(background);
        noPermissionView.setClipToOutline(true);
        noPermissionView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    /**
     * Does nothing for a null view. This lets the bind code call it even when a layout has no
     * overlay.
     */
    private void showNoPermissionImg(boolean visible, View noPermissionView) {
        if (noPermissionView != null) {
            noPermissionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uploads the picked local files and adds one sticker per returned file id. If the service
     * loader finds no business kit service, it returns before any dialog is shown.
     */
    private void uploadImageAndAddExpression(List<String> result) {
        IGetBusinessKitService kitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (kitService == null) {
            return;
        }
        showDelayProgressDialog(LanguageUtil.getTextFromId("97342", "操作中"));
        // setStaticRes is called on an enum constant, which is the single shared instance of that
        // value.
        FileDownLoadConfig.DownLoadPermissionType downLoadConfig = FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD;
        downLoadConfig.setStaticRes(true);
        Single<List<String>> exAddSingle = kitService.uploadFileMethod(result, downLoadConfig);

        // A null Single means no subscriber will ever dismiss the dialog, so it is dismissed here.
        if (exAddSingle == null) {
            dismissDelayProgressDialog();
            return;
        }
        // Results are delivered on the main thread and the subscription is bound to mActivity's
        // lifecycle, because the callbacks touch dialogs and toasts.
        exAddSingle.compose(RxThreadUtils.singleToMain()).as(RxLifecycleUtils.autoBindLifecycle(mActivity)).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> fileIds) throws Exception {
                // Empty ids are skipped. For example, ids ["a", "", "b"] produce two items. Only
                // StickerManager receives these items; this callback does not change the adapter
                // list.
                if (fileIds != null && !fileIds.isEmpty()) {
                    List<ExpressionDatas.ExpressionItem> collectSet = new ArrayList<>();
                    for (String s : fileIds) {
                        if (TextUtils.isEmpty(s)) {
                            continue;
                        }
                        ExpressionDatas.ExpressionItem item = new ExpressionDatas.ExpressionItem();
                        item.fileId = s;
                        collectSet.add(item);
                    }
                    StickerManager.getInstance().addExpressionDatas(collectSet, true);
                }
                // Runs for both empty and non-empty results, so the dialog closes in every success
                // case.
                dismissDelayProgressDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Uses the SDK's own message only when the error is an ImSdkException with a
                // non-empty errorMsg. Any other throwable, such as an IOException, shows the
                // generic localized failure text.
                dismissDelayProgressDialog();
                String errorMsg = null;
                if (throwable instanceof ImSdkException) {
                    errorMsg = ((ImSdkException) throwable).errorMsg;
                }
                AppToast.toastShort(
                        TextUtils.isEmpty(errorMsg) ?
                                LanguageUtil.getTextFromId(getActivity(), "86131", "操作失败") : errorMsg
                );
            }
        });
    }

    /**
     * Binds each sticker cell. Because holders are recycled, every bind resets the overlay, the
     * check icon and the checkbox visibility instead of relying on earlier state.
     */
    private class ManagerItemAdapter extends BaseQuickAdapter<ExpressionDatas.ExpressionItem, BaseViewHolder> {
        public ManagerItemAdapter(int layoutResId, List<ExpressionDatas.ExpressionItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder
                                       baseViewHolder,
                               ExpressionDatas.ExpressionItem item) {
            ImageView imageView = baseViewHolder.getView(R.id.iv_exp);
            View noPermissionView = baseViewHolder.getView(R.id.rl_no_premission_layout);
            View checkBoxlayout = baseViewHolder.getView(R.id.ll_check);
            TextView checkView = baseViewHolder.getView(R.id.check);
            // Hidden first, since a recycled holder may still show the overlay from an earlier
            // failed load.
            showNoPermissionImg(false, noPermissionView);

            // The check icon follows the item's flag, which changeCheckboxState flips before
            // asking for a rebind.
            if (item.isSelected) {
                checkView.setBackground(getSelectedIcon(getActivity()));
            } else {
                checkView.setBackground(getNormalSelectIcon(getActivity(), Color.parseColor("#000000")));

            }

            // Compared by fileId, so every item must have a non-null fileId. The add cell loads a
            // local drawable at a fixed 50x50 size and hides its checkbox.
            if (item.fileId.equals(EmotionViewPagerAdapter.ADD_MANAGER)) {
                Glide.with(getActivity()).load(R.drawable.expression_manager_add)
                        .placeholder(R.drawable.expression_manager_add)
                        .error(R.drawable.expression_manager_add)
                        .override(50, 50)
                        .into(imageView);
                checkBoxlayout.setVisibility(View.GONE);
            } else {
                // Made visible explicitly because this holder may have been used for the add cell
                // before.
                checkBoxlayout.setVisibility(View.VISIBLE);
                applyNoPermissionOverlayStyle(noPermissionView);

                // The thumbnail URL comes from the file id, then passes through
                // getImStaticResourceUrl to form the URL that is loaded.
                String url = NewAPIConst.getImStaticResourceUrl(
                        WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(
                                item.fileId, null
                        )
                );

                RequestOptions options = new RequestOptions();
                // The optional transform is skipped, rather than failing, for resource types
                // RoundedCorners cannot handle. The radius is 5 pixels.
                options.optionalTransform(new RoundedCorners(5));
                // Uses the image view's current measured size as the target size.
                options.override(imageView.getWidth(), imageView.getHeight());
                // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. RESOURCE disk
                // caching stores the decoded, transformed result.
                GlideApp.with(imageView).asDrawable().format(DecodeFormat.PREFER_RGB_565)
                        .dontAnimate()
                        .load(url)
                        .apply(options)
                        .placeholder(R.drawable.expression_default_icon)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .error(R.drawable.expression_default_icon)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The overlay appears only when an exception is present and
                                // ErrorResponseFilter classifies it. Returning true in that case
                                // stops Glide from showing the error drawable, so the overlay is
                                // shown instead. Any other failure returns false and the error
                                // drawable is used.
                                boolean permissionDenied = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                showNoPermissionImg(permissionDenied, noPermissionView);
                                return permissionDenied;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the drawable into the view as
                                // usual.
                                showNoPermissionImg(false, noPermissionView);
                                return false;
                            }
                        })
                        .into(imageView);
            }
            // Reattached on every bind, so each click uses the item and holder from the latest
            // bind.
            baseViewHolder.convertView.setOnClickListener(new
                                                                  View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View v) {
                                                                          // The add cell opens the picture selector. If no
                                                                          // selector service is found, the tap does nothing.
                                                                          if (item.fileId.equals(EmotionViewPagerAdapter.ADD_MANAGER)) {
                                                                              IPictureSelectorService selectorService = EmobileServiceLoader.load(IPictureSelectorService.class);
                                                                              if (selectorService == null) {
                                                                                  return;
                                                                              }
                                                                              selectorService.cretae(getActivity())
                                                                                      .openGallery(1)
                                                                                      .selectionMode(2)
                                                                                      .isCamera(true)
                                                                                      .isGif(true)
                                                                                      .forResult(new CommonCallback<List<String>, Throwable>() {
                                                                                          @Override
                                                                                          public void onSuccess(List<String> result) {
                                                                                              // Cancelling, or returning nothing, ends here
                                                                                              // without showing a progress dialog.
                                                                                              if (result == null || result.isEmpty()) {
                                                                                                  return;
                                                                                              }
                                                                                              uploadImageAndAddExpression(result);
                                                                                          }

                                                                                          @Override
                                                                                          public void onFail(Throwable throwable) {

                                                                                          }
                                                                                      });
                                                                          } else {
                                                                              // Every other cell toggles its selection.
                                                                              changeCheckboxState(baseViewHolder, item);
                                                                          }
                                                                      }
                                                                  });

        }
    }

    /**
     * Updates the list and the flag together, because the flag's old value decides whether to add
     * or remove. For example, tapping the same cell twice first adds it (size 1, so the buttons
     * turn red and black), then removes it (size 0, so they turn grey). Only this holder's
     * position is rebound.
     */
    private void changeCheckboxState(BaseViewHolder baseViewHolder, ExpressionDatas.ExpressionItem item) {
        if (item.isSelected) {
            selectDatas.remove(item);
        } else {
            selectDatas.add(item);
        }
        item.isSelected = !item.isSelected;

        resetSelectModeHeadAndBottomViews();

        itemAdapter.notifyItemChanged(baseViewHolder.getAdapterPosition());
    }

    /**
     * Any selected item turns delete red and move black. An empty selection restores the grey
     * tones.
     */
    private void resetSelectModeHeadAndBottomViews() {
        if (selectDatas.size() > 0) {
            tv_delete.setTextColor(Color.RED);
            tv_move.setTextColor(Color.BLACK);
        } else {
            tv_delete.setTextColor(getActivity().getColor(com.zalmevel.app.network.R.color.gray_red));
            tv_move.setTextColor(getActivity().getColor(com.zalmevel.app.network.R.color.gray));
        }
    }

    /**
     * The filter colour is the theme's primary colour, and defaultColor only decides whether a
     * filter is applied. The caller passes parseColor of "#000000", which is 0xFF000000 and so not
     * zero, so the filter is applied. The context must be a BaseUIActivity for the cast to
     * succeed.
     */
    public Drawable getNormalSelectIcon(Context context, int defaultColor) {
        Drawable drawableF = context.getResources().getDrawable(R.drawable.def_qq);
        if (defaultColor != 0) {
            drawableF.setColorFilter(((BaseUIActivity) context).themeUtils.getColorPrimary(), PorterDuff.Mode.SRC_IN);
        }
        return drawableF;
    }

    /**
     * Always tinted with the theme's primary colour. The context must be a BaseUIActivity.
     */
    public Drawable getSelectedIcon(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.sel);
        drawable.setColorFilter(((BaseUIActivity) context).themeUtils.getColorPrimary(), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Does nothing, and shows no dialog, when nothing is selected. Otherwise it sends the
     * selection to StickerManager, which handles the reordering.
     */
    private void moveExpressions() {
        if (selectDatas == null || selectDatas.isEmpty()) {
            return;
        }
        showDelayProgressDialog(LanguageUtil.getTextFromId("97342", "操作中"));
        StickerManager.getInstance().setOrderExpressionDatas(selectDatas, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean pSuccess) {
                dismissDelayProgressDialog();
                // A false result only dismisses the dialog: no toast is shown and the selection
                // stays.
                if (pSuccess) {
                    // getData returns the list the adapter shows, so clearing and refilling it in
                    // place changes the grid once notifyDataSetChanged runs.
                    List<ExpressionDatas.ExpressionItem> collectSet = itemAdapter.getData();
                    collectSet.clear();
                    collectSet.addAll(StickerManager.getInstance().getUserCollectExpressions());
                    collectSet.add(0, mAddItem);
                    // Flags are reset before selectDatas is cleared, because after the clear the
                    // selected items can no longer be reached through it.
                    for (ExpressionDatas.ExpressionItem item : selectDatas) {
                        item.isSelected = false;
                    }
                    selectDatas.clear();
                    itemAdapter.notifyDataSetChanged();
                    resetSelectModeHeadAndBottomViews();
                    // Tells other listeners, including this fragment's own subscriber, that the
                    // collected set changed.
                    EventBus.getDefault().post(new NotifyUserCollectEvent());
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                dismissDelayProgressDialog();
                AppToast.toastShort(
                        LanguageUtil.getTextFromId(getActivity(), "86131", "操作失败")
                );
            }
        });
    }

    /**
     * Asks for confirmation on the top activity, which must be a FragmentActivity. The null
     * listener means cancelling only closes the dialog.
     */
    private void deleteExpressions() {
        if (selectDatas != null && !selectDatas.isEmpty()) {
            DialogUtils.showNomalDialog(
                    (FragmentActivity) ActivityUtils.getTopActivity(),
                    LanguageUtil.getTextFromId("56799", "温馨提示"),
                    LanguageUtil.getTextFromId("98981", "确定删除所选表情吗？"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            showDelayProgressDialog(LanguageUtil.getTextFromId("97342", "操作中"));
                            StickerManager.getInstance().deleteExpressionDatas(selectDatas, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean success) {
                                    dismissDelayProgressDialog();
                                    if (success) {
                                        // The cache removal runs before getUserCollectExpressions
                                        // is read in the rebuild below.
                                        StickerManager.getInstance().deleteSomeExpressionsCache(selectDatas);
                                        List<ExpressionDatas.ExpressionItem> itemList = itemAdapter.getData();
                                        itemList.clear();
                                        itemList.addAll(StickerManager.getInstance().getUserCollectExpressions());
                                        itemList.add(0, mAddItem);
                                        // The selection is cleared after the rebuild, and then the
                                        // button colours fall back to the empty-selection grey.
                                        selectDatas.clear();
                                        itemAdapter.notifyDataSetChanged();
                                        resetSelectModeHeadAndBottomViews();
                                        EventBus.getDefault().post(new NotifyUserCollectEvent());
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    dismissDelayProgressDialog();
                                    AppToast.toastShort(
                                            LanguageUtil.getTextFromId(getActivity(), "86131", "操作失败")
                                    );
                                }
                            });
                        }
                    },
                    null
            );
        }
    }

    /**
     * Unregisters to match the registration in onViewCreated. It also clears each selected item's
     * flag along with the list, so no item stays marked as selected after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (selectDatas != null && !selectDatas.isEmpty()) {
            for (ExpressionDatas.ExpressionItem item : selectDatas) {
                item.isSelected = false;
            }
            selectDatas.clear();
        }
    }

    /**
     * Acts only on events with inManagerView set. It rebuilds the grid from StickerManager with
     * the add item first, then empties selectDatas and refreshes the button colours.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NotifyUserCollectEvent(NotifyUserCollectEvent notifyUserCollectEvent) {
        if (notifyUserCollectEvent != null && notifyUserCollectEvent.inManagerView) {
            List<ExpressionDatas.ExpressionItem> collectSet = itemAdapter.getData();
            collectSet.clear();
            collectSet.addAll(StickerManager.getInstance().getUserCollectExpressions());
            collectSet.add(0, mAddItem);
            itemAdapter.notifyDataSetChanged();
            selectDatas.clear();
            resetSelectModeHeadAndBottomViews();
        }
    }

    /**
     * Asks the base fragment to show its top bar, whose title and buttons this class sets through
     * getTopBar.
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}

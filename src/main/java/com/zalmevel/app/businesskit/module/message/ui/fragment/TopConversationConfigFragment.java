/*
 * Shows a settings list of conversations, each with a switch that pins it to the top.
 * onViewCreated sets up the list, divider, empty-state view and top bar, then loads the pin list
 * through MessageManager. Each switch toggle sends a request that either posts a change event or
 * flips the switch back. Both requests are bound to the fragment lifecycle through
 * autoBindLifecycle before subscribing, and the adapter reports toggles back to this fragment as
 * its listener.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.adapter.TopConversationConfigAdapter;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class TopConversationConfigFragment extends BaseFragment implements TopConversationConfigAdapter.AdapterListener {
    public static final String TAG = "TopConversationConfigFragment";

    private ListStatusView emptyView;
    /**
     * Created with the fragment, so it exists before onViewCreated attaches it. Its listener is
     * this fragment, except for the moment a failed toggle is being reverted.
     */
    private final TopConversationConfigAdapter mAdapter = new TopConversationConfigAdapter();

    public static TopConversationConfigFragment newInstance() {
        return new TopConversationConfigFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_setting;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.divider_color))
                .size(ResourcesUtils.getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.et_divider_width))
                .margin(Utils.dp2px(requireActivity(), 16f), Utils.dp2px(requireActivity(), 10f))
                .build());
        // Serves as the adapter's empty view; its text moves from loading to either no-data or
        // no-more-data once the load finishes.
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        mAdapter.setAdapterListener(this);
        recyclerView.setAdapter(mAdapter);
        // Loading text stays until getMessageSetting's success or error callback replaces it.
        emptyView.showLoadingText();
        String title = LanguageUtil.getTextFromId("79560", "显示设置");
        GetMsgInfo msgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
        boolean isMultiTeam = msgInfo == null || msgInfo.chatInfo == null || msgInfo.chatInfo.isMultiTeam();
        // Multi-team, or not yet known, keeps the default bar with its back button. Single-team hides the back button
        // and left-aligns the title with 16dp padding.
        if (isMultiTeam) {
            getTopBar().setTitle(title);
        } else {
            getTopBar().setTitle(title)
                    .setCenterViewAlignLeft()
                    .setBackImageVisibility(View.GONE)
                    .getCenterView().setPadding(SizeUtils.dp2px(16f), 0, 0, 0);
        }

        // Called last, so the adapter and empty view are already attached when the result arrives.
        getMessageSetting();
    }

    private void getMessageSetting() {
        LogUtils.d(TAG, "<----- getMessageSetting");
        MessageManager.getInstance().getTopConversationWithCache(true)
                .as(autoBindLifecycle())
                .subscribe(info -> {
                    LogUtils.d(TAG, "-----> getMessageSetting");
                    // An empty itemList only shows the no-data text and leaves the adapter
                    // untouched. A non-empty one passes the whole info object to the adapter and
                    // shows the end-of-list text.
                    if (info.itemList.isEmpty()) {
                        emptyView.showNoDataText();
                    } else {
                        emptyView.showNoMoreDataText();
                        mAdapter.setTopConversationInfo(info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.e(TAG, "-----> getMessageSetting error");
                        // A failed load looks the same as an empty list, plus a short error toast.
                        emptyView.showNoDataText();
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40317", "接口异常"));
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onItemCheckedChanged(
            ConversationItem item,
            CompoundButton buttonView,
            boolean checked
    ) {
        LogUtils.d(TAG,  item.title + " -----> onItemCheckedChanged, checked: " + checked);
        // The dialog is dismissed on the success path and on the error path, so neither leaves it
        // open.
        showDelayProgressDialog();
        MessageManager.getInstance().setTopConversation(item.id, checked)
                .as(autoBindLifecycle())
                .subscribe(isSuccess -> {
                    dismissDelayProgressDialog();
                    if (isSuccess) {
                        // Posted only after the request reports success, so listeners never see a
                        // change that failed.
                        EventBus.getDefault().post(new TopConversationChangedEvent(item, checked));
                    } else {
                        // revert the switch without re-triggering the listener
                        mAdapter.setAdapterListener(null);
                        // Restores the state before the tap, e.g. a switch the user turned on
                        // (checked true) goes back to off.
                        buttonView.setChecked(!checked);
                        mAdapter.setAdapterListener(this);
                        // Uses the same fallback text lookup as the error toasts but a different
                        // text id, so a rejected request and a failed call show different
                        // messages.
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40316", "设置失败"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Same revert as the failure branch; inside this anonymous Consumer,
                        // "this" is the Consumer, so the fragment must be named as
                        // TopConversationConfigFragment.this to re-register it.
                        mAdapter.setAdapterListener(null);
                        buttonView.setChecked(!checked);
                        mAdapter.setAdapterListener(TopConversationConfigFragment.this);
                        // Dismissed after the revert; unlike the success path, the dialog stays up
                        // while the switch is reset.
                        dismissDelayProgressDialog();
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40317", "接口异常"));
                        throwable.printStackTrace();
                    }
                });

    }
}

/*
 * Shows the calendar subscription setting and keeps its switch, label and stored flag in step
 * through the LiveData shared by DataSubscribeLiveData.getInstance(). The switch only pushes the
 * user's choice into that LiveData, and the observer does the work. Turning the setting on asks
 * for calendar read and write permission and saves true only when both are granted. Otherwise the
 * switch is forced off and false is saved. init sets the texts, asks the view model to load
 * subscription data, then attaches the observer and finally the switch listener.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDataSubscribeSettingLayoutBinding;
import com.zalmevel.app.schedulekit.livedata.DataSubscribeLiveData;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;

public class DataSubscribeSettingFragment
        extends BaseMVVMFragment<CoopFragmentDataSubscribeSettingLayoutBinding, SettingViewModel> {

    @Override
    public void initTopBar(@NonNull TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setTitle(LanguageUtil.getTextFromId("96752", "数据订阅"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_data_subscribe_setting_layout;
    }

    @Override
    public void init(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView();
        initData();
        initObserver();
        initListener();
    }

    private void initView() {
        binding.tvSubscription.setText(LanguageUtil.getTextFromId("96787", "订阅"));
        binding.tvSubscriptionHint.setText(LanguageUtil.getTextFromId("66291", "显示本地手机日历中的日历事件"));
    }

    private void initData() {
        viewModel.initDataSubscribe();
    }

    private void initObserver() {
        // Observed with the view lifecycle owner, so the callbacks stop once the view is destroyed
        // and never reach an old binding. Because the LiveData comes from getInstance, a value set
        // elsewhere also drives this screen.
        DataSubscribeLiveData.getInstance().observe(
                getViewLifecycleOwner(), isSubscribeData -> {
                    // Turning on takes effect only after the permission request; the stored flag
                    // becomes true only in onAllGrant.
                    if (isSubscribeData) {
                        new EMobilePermission()
                                .setContext(this)
                                .setRemindMsg(LanguageUtil.getTextFromId("96783", "需要您授权手机日历的读写权限才能正常订阅日历"))
                                .setPermission(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                                .setCallBack(new PermissionCallBack() {
                                    @Override
                                    public void onAllGrant() {
                                        binding.switchSubscription.setChecked(true);
                                        binding.tvSubscription.setText(LanguageUtil.getTextFromId("96767", "开启"));
                                        CooperateSPUtil.getInstance().saveSubscribeSchedule(true);
                                    }

                                    @Override
                                    public void onAtLeastOneDeny(@NonNull String... permissionsDeny) {
                                        // One denied permission is enough to turn the switch back
                                        // off and store false.
                                        binding.switchSubscription.setChecked(false);
                                        binding.tvSubscription.setText(LanguageUtil.getTextFromId("52810", "关闭"));
                                        CooperateSPUtil.getInstance().saveSubscribeSchedule(false);
                                    }
                                })
                                .request();
                    } else {
                        // Turning off needs no permission, so it is shown and saved at once.
                        binding.switchSubscription.setChecked(false);
                        binding.tvSubscription.setText(LanguageUtil.getTextFromId("52810", "关闭"));
                        CooperateSPUtil.getInstance().saveSubscribeSchedule(false);
                    }
                });
    }

    private void initListener() {
        // setChecked calls from the observer re-enter this listener only when the checked state
        // actually changes.
        binding.switchSubscription.setOnCheckedChangeListener((buttonView, isChecked) -> DataSubscribeLiveData.getInstance().setValue(isChecked));
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @NonNull
    @Override
    public SettingViewModel initViewModel() {
        // The provider is scoped to the setting navigation graph's back stack entry. Every
        // fragment in that graph gets the same SettingViewModel, and it lives as long as the graph
        // does.
        ViewModelStoreOwner viewModelStoreOwner = NavHostFragment.findNavController(
                this).getViewModelStoreOwner(R.id.coop_navigation_setting);
        return new ViewModelProvider(viewModelStoreOwner).get(SettingViewModel.class);
    }

    @NonNull
    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }
}

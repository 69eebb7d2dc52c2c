/*
 * Hosts a two-page pager, with the arrange list on page 0 and memos on page 1, under a top bar
 * whose center switch chooses the page. The switch's listener is what moves the pager: checked
 * selects page 1 and unchecked selects page 0. The shared MainSwitchLiveData and fragment results
 * set the switch rather than the pager. The floating create button opens a voice popup when a
 * speech service can be loaded, and a long press opens the create screen for the current page. On
 * init the fragment syncs data and handles an open request taken from the parent fragment's
 * arguments.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.view.switchButton.SwitchTopButton;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentMainLayoutBinding;
import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulekit.interaction.util.CooperateOpenUtils;
import com.zalmevel.app.schedulekit.listener.ISpeechParsingResult;
import com.zalmevel.app.schedulekit.livedata.MainSwitchLiveData;
import com.zalmevel.app.schedulekit.livedata.VoiceCreateLiveData;
import com.zalmevel.app.schedulekit.module.create.popupWindow.VoiceCreatePopupWindow;
import com.zalmevel.app.schedulekit.module.main.adapter.MainPagerAdapter;
import com.zalmevel.app.schedulekit.module.main.viewModel.MainViewModel;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiCoopService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;

/**
 * @desc:主页
 */
public class MainFragment extends BaseMVVMFragment<CoopFragmentMainLayoutBinding, MainViewModel> implements ISpeechParsingResult {

    /**
     * 适配器
     */
    private MainPagerAdapter adapter;
    /**
     * 切换按钮
     */
    private SwitchTopButton switchButton;

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public MainViewModel initViewModel() {
        return new ViewModelProvider(this).get(MainViewModel.class);
    }

    /**
     * The switch is looked up inside the inflated center layout. If it is missing, no labels or
     * page listener are set and every later switch update is skipped by its null check.
     */
    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setCenterView(R.layout.coop_main_top_switch_button_layout);
        //切换的按钮
        this.switchButton = getTopBar().getCenterView().findViewById(R.id.switch_button);
        if (switchButton != null) {
            switchButton.setText(LanguageUtil.getTextFromId("66387", "安排"), LanguageUtil.getTextFromId("66388", "备忘"));
            switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    binding.viewPager.setCurrentItem(1, true);
                } else {
                    binding.viewPager.setCurrentItem(0, true);
                }
            });
        }

        if (themeUtils != null) {
            getTopBar().setRight1Drawable(themeUtils.getSettingIcon());
        }
        // The first right icon opens settings and the left icon goes back. Other click types are
        // ignored.
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.RIGHT_TYPE_1) {
                startFragment(MainFragmentDirections.actionMainFragmentToCoopNavigationSetting());
            } else if (type == TopBar.Type.LEFT_TYPE) {
                back();
            }
        });
    }

    /**
     * handleCooperateOpenDomain runs last, so the pager, adapter and observers already exist when
     * an open request is acted on.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        initView();
        initData();
        initAdapter();
        initObserver();
        initListener();
        handleCooperateOpenDomain();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_main_layout;
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }

    private void initView() {
        binding.fabLayout.bindFab(binding.fabCreate);
        if (themeUtils != null) {
            binding.fabCreate.setBackgroundTintList(ColorStateList.valueOf(themeUtils.getColorPrimary()));
        }
    }

    private void initData() {
        viewModel.syncAllData();
    }

    private void initAdapter() {
        adapter = new MainPagerAdapter(getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
    }

    private void initObserver() {
        // Only the two known strings change the switch, and any other value is ignored. Because
        // the instance is shared, a value posted from elsewhere moves this screen's switch.
        MainSwitchLiveData.getInstance().observe(getViewLifecycleOwner(), mainFragmentType -> {
            if (switchButton != null) {
                if ("MAIN_SWITCH_2_MEMO_FRAGMENT".equals(mainFragmentType)) {
                    switchButton.setChecked(true);
                } else if ("MAIN_SWITCH_2_ARRANGE_FRAGMENT".equals(mainFragmentType)) {
                    switchButton.setChecked(false);
                }
            }
        });

        // Every voice-create parameter emitted on the shared LiveData is forwarded to the view
        // model.
        VoiceCreateLiveData.getInstance().observe(getViewLifecycleOwner(), voiceCreateParam -> {
            viewModel.voiceCreate(voiceCreateParam);
        });
    }

    private void initListener() {
        // The speech service is looked up on each click. Page 0 opens the schedule popup with this
        // fragment as its parse-result listener. Any other page opens the memo popup without one,
        // so onResult only follows schedule voice input.
        RxBindingUtils.setViewClicks(binding.fabCreate, v -> {
            Object impl = EmobileServiceLoader.load(IXunFeiCoopService.class);
            if (impl != null) {
                if (binding.viewPager.getCurrentItem() == 0) {
                    VoiceCreatePopupWindow voiceCreatePopupWindow = new VoiceCreatePopupWindow(requireActivity(), "CREATE_SCHEDULE");
                    voiceCreatePopupWindow.setISpeechParsingResult(MainFragment.this);
                    voiceCreatePopupWindow.showAtLocation(binding.fabLayout, Gravity.BOTTOM, 0, 0);
                } else {
                    VoiceCreatePopupWindow voiceCreatePopupWindow = new VoiceCreatePopupWindow(requireActivity(), "CREATE_MEMO");
                    voiceCreatePopupWindow.showAtLocation(binding.fabLayout, Gravity.BOTTOM, 0, 0);
                }
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("129705", "不支持语音识别"));
            }
        });
        binding.fabCreate.setOnLongClickListener(v -> {
            // Maps page 0 to create type 0 and every other page to type 1.
            int type = binding.viewPager.getCurrentItem() == 0 ? 0 : 1;
            startCreateFragment(new EnterCreateParam(type));
            return true;
        });
    }

    @Override
    protected void onFragmentResult() {
        super.onFragmentResult();
        // A schedule returned from the time picker opens the create screen as type 0, prefilled
        // with that schedule.
        setReturnDataListener("KEY_RETURN_TIME_DATA_2_CREATE_DIALOG", (Schedule data) -> {
            if (data != null) {
                startCreateFragment(new EnterCreateParam(0, data));
            }
        });
        setReturnDataListener("EXTRA_MAIN_SWITCH_FRAGMENT_TYPE", type -> {
            if (switchButton != null) {
                if ("EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_ARRANGE".equals(type)) {
                    switchButton.setChecked(false);
                } else if ("EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_MEMO".equals(type)) {
                    switchButton.setChecked(true);
                }
            }
        });
    }

    private void startCreateFragment(EnterCreateParam param) {
        if (param != null) {
            startFragment(MainFragmentDirections.actionMainFragmentToCreateFragment(param));
        }
    }

    private void handleCooperateOpenDomain() {
        // Reads the open request from the parent fragment's arguments. With no parent or no
        // arguments nothing happens, and a missing parcelable is passed on as null.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            Bundle arguments = parentFragment.getArguments();
            if (arguments != null) {
                CooperateOpen cooperateOpen = arguments.getParcelable("EXTRA_OPEN_PARAM");
                CooperateOpenUtils.handleCooperateOpen(MainFragment.this, cooperateOpen);
            }
        }
    }

    @Override
    public void onResult(String paragraph, boolean isResult) {
        switchButton.setChecked(true);
        binding.viewPager.setCurrentItem(1, true);
    }
}

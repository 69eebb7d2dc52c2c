/*
 * Builds the main settings screen. It localizes its labels, asks the view model to load the
 * settings, and prepares a finish sound, then wires clicks and switches before observing values.
 * Each switch writes into a LiveData, and the matching observer saves the value through
 * CooperateSPUtil and sets the switch back. That loop ends because setChecked with an unchanged
 * state does not call the change listener. Week start and lunar display go through app-wide
 * singleton LiveData; the other three toggles go through the shared SettingViewModel. The
 * remaining rows navigate to sub-screens through SettingMainFragmentDirections.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentSettingMainLayoutBinding;
import com.zalmevel.app.schedulekit.livedata.ShowLunarLiveData;
import com.zalmevel.app.schedulekit.livedata.WeekStartLiveData;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * @describe 设置主界面
 */
public class SettingMainFragment extends BaseMVVMFragment<CoopFragmentSettingMainLayoutBinding,
        SettingViewModel> {

    private SoundPool soundPool;
    private int soundResource;

    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setTitle(LanguageUtil.getTextFromId("1771", "设置"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_setting_main_layout;
    }

    @Override
    public void init(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView();
        initData();
        // initSoundPool must run before initObserver, because the finish-voice observer plays
        // soundResource from soundPool.
        initSoundPool();
        initListener();
        initObserver();
    }

    private void initView() {
        binding.tvCommonSetting.setText(LanguageUtil.getTextFromId("66324", "通用设置"));
        binding.tvDataSubscribe.setText(LanguageUtil.getTextFromId("96752", "数据订阅"));
        binding.tvVoiceRemind.setText(LanguageUtil.getTextFromId("96779", "智能语音提示语"));
        binding.tvFinishGroup.setText(LanguageUtil.getTextFromId("96780", "归档/完成提示音"));
        binding.tvArrangeSetting.setText(LanguageUtil.getTextFromId("66323", "安排设置"));
        binding.tvWeekStart.setText(LanguageUtil.getTextFromId("66320", "一周始于"));
        binding.tvWeekStartContent.setText(LanguageUtil.getTextFromId("66319", "自定义一周的开始，便于查看前后安排"));
        binding.tvLunar.setText(LanguageUtil.getTextFromId("66318", "农历"));
        binding.tvRemindTime.setText(LanguageUtil.getTextFromId("96781", "默认提醒时间设置"));
        binding.tvInputSetting.setText(LanguageUtil.getTextFromId("96782", "文本输入智能识别日期"));
        binding.tvMemoSetting.setText(LanguageUtil.getTextFromId("66322", "备忘设置"));
        binding.tvGroupSetting.setText(LanguageUtil.getTextFromId("66306", "分组设置"));
    }

    private void initData() {
        viewModel.initSettingMainData();
    }

    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        // Up to two sounds from this pool can play at once, routed as the music stream.
        builder.setMaxStreams(2);
        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        audioAttributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(audioAttributesBuilder.build());
        soundPool = builder.build();
        // load is asynchronous and returns a sound ID at once; a play call made before loading
        // finishes fails and returns 0.
        soundResource = soundPool.load(requireActivity(), R.raw.coop_task_finish_recover_sound, 1);
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(binding.layerDataSubscribe, view -> {
            startFragment(SettingMainFragmentDirections.actionSettingMainFragmentToDataSubscribeSettingFragment());
        });

        RxBindingUtils.setViewClicks(binding.layerWeekStart, view -> {
            // The dialog lists viewModel.getWeekStartList(), and the chosen item's title text, not
            // its position, becomes the week start value.
            new EMobileDialog(requireContext(), 6)
                    .setTitleText(LanguageUtil.getTextFromId("66320", "一周始于"))
                    .setListData(viewModel.getWeekStartList()).setOnClickItemListener((position, title) -> {
                        // The value goes to the singleton, so every observer of WeekStartLiveData
                        // sees it, including the one below that saves and displays it.
                        WeekStartLiveData.getInstance().setValue(title);
                    })
                    .show();
        });

        RxBindingUtils.setViewClicks(binding.layerRemindTime, view -> {
            startFragment(SettingMainFragmentDirections.actionSettingMainFragmentToDefaultRemindTimeSettingFragment());
        });

        RxBindingUtils.setViewClicks(binding.layerGroupSetting, view -> {
            startFragment(SettingMainFragmentDirections.actionSettingMainFragmentToGroupSettingFragment());
        });

        // Switch listeners only set LiveData; saving happens in initObserver, so a value set from
        // anywhere else is saved the same way.
        binding.switchLunar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ShowLunarLiveData.getInstance().setValue(isChecked);
        });

        binding.switchFinishGroup.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewModel.hasFinishVoiceLiveData.setValue(isChecked);
        });

        binding.switchVoiceRemind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewModel.hasCreateRemindLiveData.setValue(isChecked);
        });

        binding.switchInputSetting.setOnCheckedChangeListener((buttonView, isChecked) -> {
            viewModel.inputRecognizeLiveData.setValue(isChecked);
        });
    }

    private void initObserver() {
        WeekStartLiveData.getInstance().observe(getViewLifecycleOwner(), it -> {
            // The stored week start is the displayed title string, saved as it is and shown in
            // tvWeekStartState.
            CooperateSPUtil.getInstance().saveWeekStart(it);
            binding.tvWeekStartState.setText(it);
        });

        ShowLunarLiveData.getInstance().observe(getViewLifecycleOwner(), it -> {
            binding.switchLunar.setChecked(it);
            CooperateSPUtil.getInstance().saveShowLunar(it);
        });

        viewModel.hasFinishVoiceLiveData.observe(getViewLifecycleOwner(), it -> {
            binding.switchFinishGroup.setChecked(it);
            CooperateSPUtil.getInstance().saveFinishVoice(it);
            // The sound plays only when the value is true, at full volume on both channels, with
            // priority 0, no loop and normal rate.
            if (it) {
                soundPool.play(soundResource, 1, 1, 0, 0, 1);
            }
        });

        viewModel.hasCreateRemindLiveData.observe(getViewLifecycleOwner(), it -> {
            binding.switchVoiceRemind.setChecked(it);
            CooperateSPUtil.getInstance().saveCreateVoiceRemind(it);
        });

        viewModel.inputRecognizeLiveData.observe(getViewLifecycleOwner(), it -> {
            binding.switchInputSetting.setChecked(it);
            CooperateSPUtil.getInstance().saveDateTimeAutoRecognizeEnabled(it);
            // The switch label follows its state, taking the on or off text from LanguageUtil.
            if (it) {
                binding.switchInputSetting.setText(LanguageUtil.getTextFromId("96767", "开启"));
            } else {
                binding.switchInputSetting.setText(LanguageUtil.getTextFromId("52810", "关闭"));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release frees the pool's native resources, and nulling the field keeps a second
        // onDestroyView from releasing it again.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public SettingViewModel initViewModel() {
        NavController navController = NavHostFragment.findNavController(this);
        // The view model is scoped to the coop_navigation_setting graph, the same owner
        // GroupSettingFragment uses, so both screens work on one SettingViewModel.
        ViewModelStoreOwner navBackStateEntry = navController.getViewModelStoreOwner(R.id.coop_navigation_setting);
        return new ViewModelProvider(navBackStateEntry).get(SettingViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }
}

/*
 * Shows and edits one schedule's details. An observer on the view model's schedule fills the time,
 * repeat, title, location, urgency and source views, while menu items, clicks and returned results
 * push changes back through the view model's update, delete and convert calls. It also records
 * voice notes from the top bar: doRecord asks for permission, then starts a rotating icon and a
 * one-second Timer whose thread posts a running second count to RecordCountLiveData, and that
 * LiveData's observer rolls seconds into minutes. Tapping the top bar centre stops the recording
 * and uploads the file, while onStop stops it without uploading. Location picks end in the
 * inherited updateScheduleAddress, and photo, camera and file picks end in uploadAttachments.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import android.Manifest;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CustomRecordPlayView;
import com.zalmevel.app.schedulekit.custom.view.UrgencyDialog;
import com.zalmevel.app.schedulekit.domain.ScheduleAndMask;
import com.zalmevel.app.schedulekit.livedata.RecordCountLiveData;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulekit.utils.CooperateMediaUtils;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.CooperateModule;
import com.zalmevel.app.schedulelib.domain.ScheduleImportantLevel;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ArrangeDetailFragment extends DetailBaseFragment {
    private ImageView ivRecordSquare;
    private TextView tvRecordTitle;
    private TextView tvRecordMinute;
    private TextView tvRecordColon;
    private TextView tvRecordSecond;

    /**
     * Top bar centre view inflated in initTopBar; the record icon and text fields above are looked
     * up inside it, so they are null until initTopBar has run.
     */
    private View recordLayout;

    /**
     * Created by initRecord in onCreate, so it is set before any menu item or top bar tap can use
     * it; its isRecording state guards both starting and stopping.
     */
    private CooperateMediaUtils mediaUtils;

    /**
     * A new Timer is made for every recording, because a java.util.Timer cannot schedule tasks
     * again once stopRecordAnimation has cancelled it.
     */
    private Timer timer;
    /**
     * Incremented on the Timer thread by RecordCountTask and reset to 0 on the main thread by the
     * count observer and stopRecordAnimation; recordMinute is changed only on the main thread.
     */
    private int recordSecond;
    private int recordMinute;
    /**
     * Index of the current urgency level: 0 very important, 1 important, 2 normal. The schedule
     * observer sets it, UrgencyDialog gets it to preselect a row, and doUrgency maps a chosen row
     * back to a level name.
     */
    private int urgencyPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service loader can return null, and in that case no location launcher is registered
        // for this fragment.
        ICooperateService service = EmobileServiceLoader.load(ICooperateService.class);
        if (service != null) {
            service.initLocationLauncher(this, new CommonCallback<String, Throwable>() {
                @Override
                public void onSuccess(String s) {
                    updateScheduleAddress(parseLocationInfo(s));
                }

                @Override
                public void onFail(Throwable throwable) {

                }
            });
        }
        // Runs here so mediaUtils exists before any menu item or top bar tap can start or stop a
        // recording.
        initRecord();
    }

    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        // Inflated with no parent and then handed to the top bar as its centre view.
        recordLayout = LayoutInflater.from(getContext()).inflate(R.layout.coop_layout_topbar_record, null);
        getTopBar().setCenterView(recordLayout);

        ivRecordSquare = recordLayout.findViewById(R.id.iv_record_square);
        tvRecordTitle = recordLayout.findViewById(R.id.tv_record_title);
        tvRecordMinute = recordLayout.findViewById(R.id.tv_record_minute);
        tvRecordColon = recordLayout.findViewById(R.id.tv_record_colon);
        tvRecordSecond = recordLayout.findViewById(R.id.tv_record_second);
        compatCenterViewTheme();
        // Starts in the idle state, with the icon and counter hidden and the title text showing.
        hideRecordView();
        // A tap does something only while a recording is running; it then stops the recording,
        // saves it and uploads it.
        getTopBar().getCenterView().setOnClickListener(v -> {
            if (mediaUtils != null && mediaUtils.isRecording()) {
                stopRecordAndSave();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        binding.fabLayout.setVisibility(View.GONE);
    }

    @Override
    public void initObserver() {
        super.initObserver();
        // A null schedule is skipped, so the views keep whatever the previous emission set.
        viewModel.scheduleLiveData.observe(getViewLifecycleOwner(), schedule -> {
            if (schedule == null) {
                return;
            }

            // 时间
            if (schedule.isAllDay()) {
                // For all-day schedules the last argument is true only when start equals end, and
                // the same flag is passed for both dates.
                String stringFrom = CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getStartTime(), schedule.getStartTime() == schedule.getEndTime());
                String stringEnd = CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getEndTime(), schedule.getStartTime() == schedule.getEndTime());
                // Example: when start equals end, tvTime is hidden and tvDate shows the single
                // date. Otherwise tvDate shows the start date and tvTime shows " - " followed by
                // the end date.
                binding.tvTime.setVisibility(schedule.getStartTime() == schedule.getEndTime() ? View.GONE : View.VISIBLE);
                binding.tvTime.setText(String.format(" - %s", stringEnd));
                binding.tvDate.setText(stringFrom);
                binding.tvDate.setVisibility(View.VISIBLE);
            } else {
                binding.tvTime.setVisibility(View.VISIBLE);
                binding.tvDate.setVisibility(View.VISIBLE);

                // An end time of 0 is treated like having no end, so only the start time and start
                // date are shown.
                if (schedule.getEndTime() == 0 || schedule.getEndTime() == schedule.getStartTime()) {
                    binding.tvTime.setText(CooperateLibUtil.getTime(schedule.getStartTime()));
                    binding.tvDate.setText(CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getStartTime()));
                } else {
                    String stringFrom = CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getStartTime());
                    String stringEnd = CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getEndTime());
                    // The two display strings are compared, not the raw times. When both fall on
                    // the same displayed day, the date is shown once and tvTime shows "start -
                    // end" times.
                    if (stringFrom.equals(stringEnd)) {
                        binding.tvDate.setText(stringFrom);
                        binding.tvTime.setText(String.format("%s - %s", CooperateLibUtil.getTime(schedule.getStartTime()), CooperateLibUtil.getTime(schedule.getEndTime())));
                    } else {
                        // Different days: both dates are re-rendered with the flag false, and
                        // tvTime gets "startTime - endDate endTime".
                        stringFrom = CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getStartTime(), false);
                        stringEnd = CooperateKitUtil.getDateSpecialDisplay(requireActivity(), schedule.getEndTime(), false);
                        binding.tvDate.setText(stringFrom);
                        binding.tvTime.setText(String.format("%s - %s %s", CooperateLibUtil.getTime(schedule.getStartTime()), stringEnd, CooperateLibUtil.getTime(schedule.getEndTime())));
                    }
                }
            }

            // 重复
            if (schedule.getRepeatParam() != null && !TextUtils.isEmpty(CooperateKitUtil.getEveryRepeat(schedule.getRepeatParam()))) {
                binding.tvRepeatContent.setVisibility(View.VISIBLE);
                binding.tvRepeatContent.setText(CooperateKitUtil.getEveryRepeat(schedule.getRepeatParam()));
            } else {
                binding.tvRepeatContent.setVisibility(View.GONE);
            }

            // 标题
            if (schedule.getOfficeSourceDomain() != null && CooperateModule.isChat(schedule.getOfficeSourceDomain().getModule())) {
                binding.etDetail.setHint(LanguageUtil.getTextFromId("96778", "快来添加详情吧！"));

                if (CooperateKitUtil.judgeScheduleDetailIsEmpty(requireActivity(), schedule)) {
                    binding.etDetail.setText(schedule.getName().trim());
                } else {
                    binding.etDetail.setText(schedule.getName().trim());
                }
            } else {
                binding.etDetail.setHint(LanguageUtil.getTextFromId("96772", "准备做什么?"));
                binding.etDetail.setText(schedule.getName().trim());
            }

            if (binding.etDetail.getText() != null) {
                // The cursor goes to the end of the text; since the name was trimmed when set, the
                // trimmed length equals the full length.
                binding.etDetail.setSelection(binding.etDetail.getText().toString().trim().length());
            }

            // 位置
            binding.includeLocation.locationView.setVisibility(schedule.getScheduleAddress() != null ? View.VISIBLE : View.GONE);
            if (schedule.getScheduleAddress() != null) {
                binding.includeLocation.tvLocationTitle.setText(schedule.getScheduleAddress().getAddressTitle());
                binding.includeLocation.tvLocationDetail.setText(schedule.getScheduleAddress().getAddressSnippet());
            }

            // 紧急重要度
            if (ScheduleImportantLevel.veryImportant.name().equals(schedule.getUrgencyLevel())) {
                binding.viewUrgency.setBackgroundResource(R.drawable.coop_shape_very_important_point);
                binding.tvUrgency.setText(LanguageUtil.getTextFromId("66349", "非常重要"));
                urgencyPosition = 0;
            } else if (ScheduleImportantLevel.important.name().equals(schedule.getUrgencyLevel())) {
                binding.viewUrgency.setBackgroundResource(R.drawable.coop_shape_important_point);
                binding.tvUrgency.setText(LanguageUtil.getTextFromId("66348", "重要"));
                urgencyPosition = 1;
            } else {
                binding.viewUrgency.setBackgroundResource(R.drawable.coop_shape_normal_point);
                binding.tvUrgency.setText(LanguageUtil.getTextFromId("96757", "普通"));
                urgencyPosition = 2;
            }

            //来源场景icon
            if (schedule.getOfficeSourceDomain() != null) {
                binding.sourceLocateView.setOfficeSourceDomain(schedule.getOfficeSourceDomain());
            }
        });

        // Receives the second count that RecordCountTask posts. Example: the 60th tick posts 60,
        // so recordSecond is reset to 0 and the minute becomes 1. The next tick then posts 1, and
        // the counter reads 01:01.
        RecordCountLiveData.getInstance().observe(getViewLifecycleOwner(), integer -> {
            if (integer < 60) {
                tvRecordSecond.setText(CooperateKitUtil.formatData(integer));
            } else {
                // Resetting here lets the Timer thread count up from 0 again for the next minute.
                recordSecond = 0;
                recordMinute += 1;
                tvRecordSecond.setText(CooperateKitUtil.formatData(0));
                tvRecordMinute.setText(CooperateKitUtil.formatData(recordMinute));
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each menu id dispatches to one action. The handler returns true for every click,
        // including unmatched ids and a null entry.
        sweetSheet.setOnMenuItemClickListener((position, menuEntity) -> {
            if (menuEntity != null) {
                if (menuEntity.menuId == R.id.coop_menu_delete) {
                    doDelete();
                } else if (menuEntity.menuId == R.id.coop_menu_mark_complete) {
                    doStatus();
                } else if (menuEntity.menuId == R.id.coop_menu_to_memo) {
                    doConvertMemo();
                } else if (menuEntity.menuId == R.id.coop_menu_picture) {
                    doPicture();
                } else if (menuEntity.menuId == R.id.coop_menu_camera) {
                    doCamera();
                } else if (menuEntity.menuId == R.id.coop_menu_attachment) {
                    doAttachment();
                } else if (menuEntity.menuId == R.id.coop_menu_location) {
                    doLocation();
                } else if (menuEntity.menuId == R.id.coop_menu_voice) {
                    doRecord();
                } else if (menuEntity.menuId == R.id.coop_menu_source) {
                    doCheckSourceBase(viewModel.getSchedule().getOfficeSourceDomain());
                } else if (menuEntity.menuId == R.id.coop_menu_share) {
                    doShareBase();
                }
            }
            return true;
        });

        // Opens the date and time editor for the current schedule; nothing happens while no
        // schedule is loaded.
        RxBindingUtils.setViewClicks(binding.layerDateTime, o -> {
            if (viewModel.getSchedule() != null) {
                EnterDateTimeParam timeParam = new EnterDateTimeParam();
                timeParam.setSchedule(viewModel.getSchedule());
                // This source tag goes to the date/time screen along with the schedule.
                timeParam.setSource("SOURCE_EDIT_SCHEDULE");
                NavHostFragment.findNavController(this).navigate(CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(timeParam));
            }
        });

        RxBindingUtils.setViewClicks(binding.layerUrgency, o -> {
            UrgencyDialog.Builder builder = new UrgencyDialog.Builder(requireActivity());
            // The dialog is built with the current urgencyPosition so that row starts selected.
            // Picking a row applies that level and closes the dialog.
            Dialog remindDialog = builder.createRemindDialog(urgencyPosition);
            builder.setOnItemChangeListener(position -> {
                        doUrgency(position);
                        remindDialog.dismiss();
                    }
            );
            remindDialog.show();
        });

        // A tap picks a new location through the permission flow in doLocation, and a long press
        // offers to remove the address.
        RxBindingUtils.setViewClicks(binding.includeLocation.locationView, o -> doLocation());

        binding.includeLocation.locationView.setOnLongClickListener(view -> {
            DialogUtils.showNomalDialogNew(
                    requireActivity(),
                    LanguageUtil.getTextFromId("40291", "提示"),
                    LanguageUtil.getTextFromId("96437", "确定要删除吗？"),
                    dialogInterface -> updateScheduleAddress(null),
                    null
            );
            return true;
        });
    }

    private void initRecord() {
        mediaUtils = new CooperateMediaUtils();
        // Recordings use the default audio source and are written into the attachment record
        // directory.
        mediaUtils.setRecorderType(MediaRecorder.AudioSource.DEFAULT);
        mediaUtils.setTargetDir(new File(AppFileUtils.getCooperateAttachmentRecordOrigin()));
    }

    @Override
    protected void onFragmentResult() {
        super.onFragmentResult();
        // Data returned under this key carries a mask together with a schedule, and both go
        // straight to updateSchedule; a null result is ignored.
        setReturnDataListener("KEY_SCHEDULE_AND_KEY_DOMAIN", (ScheduleAndMask data) -> {
            if (data != null) {
                viewModel.updateSchedule(data.getMask(), data.getSchedule());
            }
        });
    }

    private void startRecordAnimation() {
        showRecordView();
        // Turns the square icon 0 to 90 degrees about its own centre over one second, restarting
        // forever with an accelerating curve.
        Animation mRoateAnim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRoateAnim.setFillAfter(true);
        mRoateAnim.setDuration(1000);
        mRoateAnim.setInterpolator(new AccelerateInterpolator());
        mRoateAnim.setFillAfter(true);
        mRoateAnim.setFillBefore(true);
        mRoateAnim.setRepeatMode(Animation.RESTART);
        mRoateAnim.setRepeatCount(Animation.INFINITE);
        ivRecordSquare.setAnimation(mRoateAnim);
        // The timer starts after the counter has been shown and zeroed by showRecordView.
        startTimer();
    }

    private void stopRecordAnimation() {
        // Clears both counters so the next recording starts from 00:00.
        recordSecond = 0;
        recordMinute = 0;
        tvRecordSecond.setText(CooperateKitUtil.formatData(0));
        tvRecordMinute.setText(CooperateKitUtil.formatData(0));
        ivRecordSquare.clearAnimation();
        // The timer is null if no recording has started yet.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void showRecordView() {
        ivRecordSquare.setVisibility(View.VISIBLE);
        tvRecordTitle.setText(LanguageUtil.getTextFromId("96806", "正在录音"));
        tvRecordMinute.setVisibility(View.VISIBLE);
        tvRecordColon.setVisibility(View.VISIBLE);
        tvRecordSecond.setVisibility(View.VISIBLE);
        tvRecordMinute.setText(CooperateKitUtil.formatData(0));
        tvRecordSecond.setText(CooperateKitUtil.formatData(0));
    }

    private void hideRecordView() {
        ivRecordSquare.setVisibility(View.GONE);
        // Puts the normal detail title back in place of the recording label.
        tvRecordTitle.setText(LanguageUtil.getTextFromId("67318", "安排详情"));
        tvRecordMinute.setVisibility(View.GONE);
        tvRecordColon.setVisibility(View.GONE);
        tvRecordSecond.setVisibility(View.GONE);
    }

    private void startTimer() {
        timer = new Timer();
        // The first tick comes after 1000 ms and then one every 1000 ms, so the display reads
        // 00:01 one second after the recording starts.
        timer.schedule(new RecordCountTask(), 1000, 1000);
    }

    private void doDelete() {
        DialogUtils.showNomalDialogNew(
                requireActivity(),
                LanguageUtil.getTextFromId("40291", "提示"),
                LanguageUtil.getTextFromId("96437", "确定要删除吗？"),
                dialogInterface -> {
                    if (viewModel.getSchedule() != null) {
                        viewModel.deleteSchedule(Collections.singletonList(viewModel.getSchedule()));
                    }
                    // The fragment goes back after confirmation even when there was no schedule to
                    // delete.
                    back();
                },
                null
        );
    }

    private void doStatus() {
        if (viewModel.getSchedule() != null) {
            // Flips the finish flag on the loaded schedule object and then sends it through
            // updateSchedule.
            viewModel.getSchedule().setFinish(!viewModel.getSchedule().isFinish());
            viewModel.updateSchedule(8L, viewModel.getSchedule());
        }
    }

    private void doConvertMemo() {
        // 转闪念
        if (viewModel.getSchedule() != null) {
            viewModel.convertNote(viewModel.getSchedule());
        }
        // Goes back whether or not a schedule was converted.
        back();
    }

    private void doUrgency(int position) {
        if (viewModel.getSchedule() == null) return;

        // Positions follow the order that urgencyPosition uses. Any other value leaves the level
        // unchanged, but the update below is still sent.
        switch (position) {
            case 0:
                viewModel.getSchedule().setUrgencyLevel(ScheduleImportantLevel.veryImportant.name());
                break;
            case 1:
                viewModel.getSchedule().setUrgencyLevel(ScheduleImportantLevel.important.name());
                break;
            case 2:
                viewModel.getSchedule().setUrgencyLevel(ScheduleImportantLevel.normal.name());
                break;
            default:
                break;
        }

        viewModel.updateSchedule(128L, viewModel.getSchedule());
    }

    /**
     * 添加照片
     */
    private void doPicture() {
        // Picked paths go to uploadAttachments; failures are ignored.
        doPictureBase(new CommonCallback<List<String>, Throwable>() {
            @Override
            public void onSuccess(List<String> strings) {
                uploadAttachments(strings);
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    /**
     * 拍照
     */
    private void doCamera() {
        doCameraBase((requestCode, resultCode, intent) -> {
            // A null result intent or a missing or empty EXTRA_MEDIA_PATH means no upload.
            if (intent == null) return;

            String path = intent.getStringExtra("EXTRA_MEDIA_PATH");
            if (TextUtils.isEmpty(path)) return;
            uploadAttachments(Collections.singletonList(path));
        });
    }

    /**
     * 添加附件
     */
    private void doAttachment() {
        doAttachmentBase(new CommonCallback<List<String>, Throwable>() {
            @Override
            public void onSuccess(List<String> strings) {
                uploadAttachments(strings);
            }

            @Override
            public void onFail(Throwable throwable) {

            }
        });
    }

    /**
     * 插入位置
     */
    private void doLocation() {
        // Both coarse and fine location are requested. Only when all are granted is the location
        // picker opened, and its result goes through parseLocationInfo into updateScheduleAddress,
        // the same path the launcher in onCreate uses.
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId(requireActivity(), "82016", "需要您授权定位权限"))
                .setContext(this)
                .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        ICooperateService service = EmobileServiceLoader.load(ICooperateService.class);
                        if (service != null) {
                            service.startSelectLocation(ArrangeDetailFragment.this, new CommonCallback<String, Throwable>() {
                                @Override
                                public void onSuccess(String s) {
                                    updateScheduleAddress(parseLocationInfo(s));
                                }

                                @Override
                                public void onFail(Throwable throwable) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onAtLeastOneDeny(String... permission) {
                        // If even one location permission is denied, the user only sees a toast.
                        AppToast.toastShort(LanguageUtil.getTextFromId("96801", "请开启定位权限"));
                    }
                }).request();
    }

    /**
     * 插入录音
     */
    private void doRecord() {
        // Both the microphone and the storage permission groups must be granted before recording
        // can start.
        PermissionUtils.permission("MICROPHONE", "STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        // The isRecording check stops a second grant from starting a recording on
                        // top of one already running.
                        if (mediaUtils != null && !mediaUtils.isRecording()) {
                            // Each recording gets a new file name built from
                            // CooperateKitUtil.getTime() with an .m4a extension, inside the
                            // directory set by initRecord.
                            mediaUtils.setTargetName(CooperateKitUtil.getTime() + ".m4a");
                            // The animation and timer start before record(), so the counter runs
                            // from the moment recording begins.
                            startRecordAnimation();
                            mediaUtils.record();
                        }
                    }

                    @Override
                    public void onDenied() {
                        AppToast.toastShort(LanguageUtil.getTextFromId("96803", "应用权限被拒绝"));
                    }
                })
                .request();
    }

    private void stopRecordAndSave() {
        if (mediaUtils != null) {
            // The UI is reset and the timer cancelled before the recorder is stopped and saved.
            hideRecordView();
            stopRecordAnimation();
            mediaUtils.stopRecordSave();

            // The path is read after stopRecordSave. An empty path means nothing is uploaded.
            final String path = mediaUtils.getTargetFilePath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Attachment attachment = wrapAttachment(file);
                try {
                    MediaPlayer mp = new MediaPlayer();
                    int duration;
                    try {
                        mp.setDataSource(requireActivity(), Uri.fromFile(file));
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.prepare();
                        duration = mp.getDuration();
                    } finally {
                        // Releasing in finally frees the MediaPlayer even when setDataSource or
                        // prepare throws.
                        mp.release();
                    }
                    if (duration != 0) {
                        attachment.setDuration(String.valueOf(duration));// now attachment have duration
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                uploadAttachments(Collections.singletonList(path));
            }
        }
    }

    private void compatCenterViewTheme() {
        // If the theme service cannot be loaded, the record views keep their layout colours. A
        // light theme uses the dark colour, and any other theme uses white.
        final IThemeUtilsService service = EmobileServiceLoader.load(IThemeUtilsService.class);
        if (service != null) {
            if (service.isLightTheme()) {
                ivRecordSquare.setColorFilter(ContextCompat.getColor(mContext, R.color.coop_color_333333));
                tvRecordTitle.setTextColor(ContextCompat.getColor(mContext, R.color.coop_color_333333));
                tvRecordMinute.setTextColor(ContextCompat.getColor(mContext, R.color.coop_color_333333));
                tvRecordColon.setTextColor(ContextCompat.getColor(mContext, R.color.coop_color_333333));
                tvRecordSecond.setTextColor(ContextCompat.getColor(mContext, R.color.coop_color_333333));
            } else {
                ivRecordSquare.setColorFilter(ContextCompat.getColor(mContext, R.color.coop_white));
                tvRecordTitle.setTextColor(ContextCompat.getColor(mContext, R.color.coop_white));
                tvRecordMinute.setTextColor(ContextCompat.getColor(mContext, R.color.coop_white));
                tvRecordColon.setTextColor(ContextCompat.getColor(mContext, R.color.coop_white));
                tvRecordSecond.setTextColor(ContextCompat.getColor(mContext, R.color.coop_white));
            }
        }
    }

    /**
     * Runs on the Timer's own thread, not the main thread.
     */
    class RecordCountTask extends TimerTask {

        @Override
        public void run() {
            recordSecond += 1;
            // postValue is used rather than setValue because this runs off the main thread;
            // LiveData delivers the value to the observer on the main thread.
            RecordCountLiveData.getInstance().postValue(recordSecond);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A recording running when the fragment stops is saved but not uploaded, unlike a stop by
        // tapping the top bar.
        if (mediaUtils != null && mediaUtils.isRecording()) {
            hideRecordView();
            stopRecordAnimation();
            mediaUtils.stopRecordSave();
        }

        if (adapter != null) {
            // Every playback view that the base class adapter lists as playing and still reports
            // isPlaying gets a playOnAudio call.
            for (CustomRecordPlayView playView : adapter.getPlayingViewList()) {
                if (playView != null && playView.isPlaying()) {
                    playView.playOnAudio();
                }
            }
        }
    }
}

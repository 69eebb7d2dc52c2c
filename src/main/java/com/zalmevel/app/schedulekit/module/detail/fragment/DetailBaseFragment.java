/*
 * Shared base for the schedule and memo detail screens. It reads the entry parameter, hands it to
 * DetailViewModel, and shows the view model's attachment list through a sorted adapter. User
 * actions (editing the text, deleting or previewing attachments, picking pictures, files or camera
 * shots, sharing, setting a location, checking the source) change the schedule or note held by the
 * view model, then call its update or delete method with a fixed code. Most branches pick schedule
 * or memo through isArrangeDetail or isMemoDetail; initParam and wrapAttachment test the subclass
 * type instead. init runs its setup steps in a fixed order because later steps use fields that
 * earlier ones fill.
 */
package com.zalmevel.app.schedulekit.module.detail.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.decoration.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick.DimEffect;
import com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick.SweetSheet;
import com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick.ViewPagerDelegate;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDetailLayoutBinding;
import com.zalmevel.app.schedulekit.domain.AttachmentItem;
import com.zalmevel.app.schedulekit.module.detail.adapter.AttachmentAdapter;
import com.zalmevel.app.schedulekit.module.detail.viewModel.DetailViewModel;
import com.zalmevel.app.schedulekit.utils.CooperateShareUtils;
import com.zalmevel.app.schedulekit.utils.CooperateWidgetShot;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.schedulelib.domain.ConversationDomain;
import com.zalmevel.app.schedulelib.domain.CooperateModule;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.ScheduleAddress;
import com.zalmevel.app.schedulelib.manager.CooperateDownloadManager;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.autoservice.ILocationService;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程/备忘录详情页的通用抽取的主要功能
 */
public class DetailBaseFragment extends BaseMVVMFragment<CoopFragmentDetailLayoutBinding, DetailViewModel> {

    /**
     * 拍照图片路径
     */
    protected static final String EXTRA_MEDIA_PATH = "EXTRA_MEDIA_PATH";

    /**
     * 底部菜单弹窗
     */
    protected SweetSheet sweetSheet;

    /**
     * 进入详情的参数
     */
    private EnterDetailParam enterDetailParam;

    /**
     * 生成长整型id
     */
    private LongIdGenerator longIdGenerator;

    /**
     * 播放恢复音效
     */
    private SoundPool soundPool;

    /**
     * Sound id returned by soundPool.load in initSoundPool; it belongs to that pool and goes stale
     * once onDestroyView releases the pool.
     */
    private int soundResource;

    /**
     * 附件适配器
     */
    protected AttachmentAdapter adapter;

    /**
     * 备忘录详情时设置标题，并处理顶栏右侧菜单与返回
     */
    @Override
    public void initTopBar(TopBar topBar) {
        // The memo title is set after the base setup, so it replaces whatever title
        // super.initTopBar set; the schedule screen keeps the base title.
        super.initTopBar(topBar);
        if (viewModel.isMemoDetail()) {
            getTopBar().setTitle(LanguageUtil.getTextFromId("67319", "备忘详情"));
        }
        getTopBar().setRight1Drawable(R.drawable.ic_icon_more);
        // One listener serves both sides of the bar: the right icon toggles the bottom menu, and
        // the left icon goes through back(), which also posts a result before leaving.
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.RIGHT_TYPE_1) {
                // sweetSheet is built in initBottomMenu during init, so a tap that comes before it
                // exists is ignored.
                if (sweetSheet != null) {
                    if (sweetSheet.isShow()) {
                        sweetSheet.dismiss();
                    } else {
                        sweetSheet.show();
                    }
                }
            } else if (type == TopBar.Type.LEFT_TYPE) {
                back();
            }
        });
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // Order matters: initParam fills enterDetailParam, which initData passes to the view
        // model. initAdapter creates the adapter that initListener uses without a null check.
        // initBottomMenu creates sweetSheet before the menu observer writes into it. Moving
        // initListener above initAdapter would hit a null adapter.
        initParam();
        initView();
        initSoundPool();
        initData();
        initAdapter();
        initBottomMenu();
        initObserver();
        initListener();
    }

    private void initParam() {
        // The argument class is chosen by subclass; any other subclass leaves enterDetailParam
        // null, and initData then hands that null to the view model.
        if (this instanceof ArrangeDetailFragment) {
            enterDetailParam = ArrangeDetailFragmentArgs.fromBundle(getArguments()).getEnterDetailParam();
        } else if (this instanceof MemoDetailFragment) {
            enterDetailParam = MemoDetailFragmentArgs.fromBundle(getArguments()).getEnterDetailParam();
        }
    }

    /**
     * view初始化，设置输入框提示文案
     */
    protected void initView() {
        binding.etDetail.setHint(LanguageUtil.getTextFromId("96772", "准备做什么?"));
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // The view model gets the entry parameter before initAttachment runs.
        viewModel.setEnterParam(enterDetailParam);
        viewModel.initAttachment();
        // longIdGenerator is created here and used only by wrapAttachment, so attachments can be
        // wrapped only after init has run.
        longIdGenerator = new LongIdGenerator();
    }

    /**
     * 初始化recyclerview，适配器的初始化
     */
    private void initAdapter() {
        binding.rvAttachment.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Adds a divider of size 1 in the shared divider color between rows, with margins of 15dp
        // converted to pixels and 0.
        binding.rvAttachment.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.coop_common_divider))
                .size(1).margin(Utils.dip2px(requireActivity(), 15),
                        0)
                .build());
        adapter = new AttachmentAdapter(getContext());
        binding.rvAttachment.setAdapter(adapter);
    }

    /**
     * 初始化底部弹窗菜单
     */
    private void initBottomMenu() {
        // The sheet is anchored to binding.flRoot. Its menu entries are not set here; the
        // menuListLiveData observer in initObserver sets them.
        sweetSheet = new SweetSheet(binding.flRoot);
        ViewPagerDelegate delegate = new ViewPagerDelegate(5);
        sweetSheet.setDelegate(delegate);
        DimEffect dimEffect = new DimEffect(2.0f);
        sweetSheet.setBackgroundEffect(dimEffect);
        viewModel.initBottomMenuList();
    }

    /**
     * 初始化观察者
     */
    protected void initObserver() {
        viewModel.menuListLiveData.observe(getViewLifecycleOwner(), menuEntities -> sweetSheet.setMenuList(menuEntities));

        // Each new list is converted to items with null entries dropped, sorted by itemComparator,
        // then submitted. While the adapter is still null, the list is not shown.
        viewModel.attachmentList.observe(getViewLifecycleOwner(), attachments -> {
            List<AttachmentItem> itemList = transformAttachmentList(attachments);
            if (adapter != null) {
                Collections.sort(itemList, itemComparator);
                adapter.submitList(itemList);
            }
        });
    }

    /**
     * Orders by item type ascending, then by attachment id compared as text, not as a number.
     * Example: types 2 and 1 give 2 - 1 = 1, so the type-1 audio item comes first. Two images with
     * ids 9 and 10 compare "9" with "10"; since '1' sorts before '9', id 10 comes first. Null
     * items, or items without an attachment, return -1.
     */
    private static final Comparator<AttachmentItem> itemComparator = (t1, t2) -> {
        if (t1 == null || t2 == null) {
            return -1;
        }
        if (t1.getAttachment() == null || t2.getAttachment() == null) {
            return -1;
        }
        if (t1.getItemType() == t2.getItemType()) {
            return String.valueOf(t1.getAttachment().getId()).compareTo(String.valueOf(t2.getAttachment().getId()));
        }
        return t1.getItemType() - t2.getItemType();
    };

    /**
     * 初始化音效播放
     */
    private void initSoundPool() {
        // 音频流数量
        int maxAudioStream = 2;
        // Allows up to two sounds at once, routed through the legacy music stream type.
        SoundPool.Builder spb = new SoundPool.Builder();
        spb.setMaxStreams(maxAudioStream);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        spb.setAudioAttributes(attrBuilder.build());
        soundPool = spb.build();
        // load returns an id at once with priority 1, while the sample decodes in the background.
        soundResource = soundPool.load(requireActivity(), R.raw.coop_task_finish_recover_sound, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and nulling the pool frees its audio resources when the view goes away; if
        // init runs again for a new view, initSoundPool builds a fresh pool.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * 注册事件监听
     * 主要是详情页内容的变更监听
     * 附件的预览与删除
     */
    protected void initListener() {
        binding.etDetail.addTextChangedListener(new TextWatcher() {

            // The text as it was just before the current edit, captured in beforeTextChanged and
            // compared in afterTextChanged.
            String tempText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit made while the field was empty beforehand is not saved by this watcher,
                // and an edit that leaves the text unchanged is skipped as well.
                if (TextUtils.isEmpty(tempText)) {
                    return;
                }
                if (!TextUtils.isEmpty(tempText) && tempText.equals(s.toString())) {
                    return;
                }
                String content;
                // Clearing the field never saves an empty name; the text from before the edit is
                // written instead. Example: deleting the only character of "a" leaves "", so "a"
                // is stored.
                if (TextUtils.isEmpty(s)) {
                    content = tempText;
                } else {
                    content = s.toString();
                }
                // Name and content both get the full text. The first argument to updateSchedule or
                // updateNote is a fixed code that differs between the two kinds of detail.
                if (viewModel.isArrangeDetail()) {
                    viewModel.getSchedule().setName(content);
                    viewModel.getSchedule().setContent(content);
                    viewModel.updateSchedule(18L, viewModel.getSchedule());
                } else if (viewModel.isMemoDetail()) {
                    viewModel.getNote().setName(content);
                    viewModel.getNote().setContent(content);
                    viewModel.updateNote(10L, viewModel.getNote());
                }
            }
        });
        // Needs the adapter from initAdapter. The download callback is left empty.
        adapter.setAttachmentListener(new AttachmentAdapter.AttachmentListener() {
            @Override
            public void onDeleteAttachment(AttachmentItem item) {
                deleteAttachment(item);
            }

            @Override
            public void onDownloadAttachment(AttachmentItem item) {

            }

            @Override
            public void onPreview(AttachmentItem item) {
                if (item != null) {
                    // Item types come from getAttachmentType. Type 2 (image) goes to the image
                    // viewer, type 1 (audio) gets no preview, and every other type goes to the
                    // file preview.
                    if (item.getItemType() == 2) {
                        previewImage(item);
                    }
                    if (item.getItemType() != 1 && item.getItemType() != 2) {
                        previewFile(item);
                    }
                }
            }
        });
    }

    private void previewImage(AttachmentItem item) {
        if (item == null || item.getAttachment() == null) {
            return;
        }
        // The service is looked up at each call; without it the tap does nothing. It gets an
        // address formed by putting the id into COOPERATE_DOWNLOAD_URL, plus the local file that
        // CooperateLibUtil maps to that id.
        ICooperateService cooperateService = EmobileServiceLoader.load(ICooperateService.class);
        if (cooperateService != null) {
            cooperateService.previewImage(
                    mContext,
                    String.format(CooperateDownloadManager.COOPERATE_DOWNLOAD_URL, item.getAttachment().getId()),
                    CooperateLibUtil.getAttachmentFileById(item.getAttachment().getId()));
        }
    }


    private void previewFile(AttachmentItem item) {
        if (item == null || item.getAttachment() == null) {
            return;
        }
        // Hands the download manager singleton the id as text, together with the attachment name.
        CooperateDownloadManager.getInstance().previewFile(String.valueOf(item.getAttachment().getId()), item.getAttachment().getName());
    }

    private void deleteAttachment(AttachmentItem item) {
        if (item == null || item.getAttachment() == null) {
            return;
        }
        // The local list is trimmed first, then the view model is asked to delete that single id
        // with the code for its kind. Anything that is not a schedule detail is handled as a note
        // here.
        if (viewModel.isArrangeDetail()) {
            removeAttachment(viewModel.getSchedule().getAttachments(), item.getAttachment());
            viewModel.deleteScheduleAttachment(4096L, viewModel.getSchedule(),
                    Collections.singletonList(item.getAttachment().getId()));
        } else {
            removeAttachment(viewModel.getNote().getAttachmentList(), item.getAttachment());
            viewModel.deleteNoteAttachment(128L, viewModel.getNote(),
                    Collections.singletonList(item.getAttachment().getId()));
        }
    }

    private void removeAttachment(List<Attachment> attachments, Attachment attachment) {
        if (attachments == null || attachment == null) {
            return;
        }
        // Removing through the iterator keeps the loop valid while the list shrinks. Every entry
        // with a matching id is dropped, not only the first.
        Iterator<Attachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            Attachment at = iterator.next();
            if (at != null && at.getId() == attachment.getId()) {
                iterator.remove();
            }
        }
    }

    /**
     * 图片选择的基础方法
     */
    protected void doPictureBase(CommonCallback<List<String>, Throwable> callback) {
        // Nothing opens if no picture selector service is registered. The builder gets
        // openGallery(1), no camera entry, maxSelectNum(9) and selectionMode(2), and the chosen
        // paths reach callback.
        IPictureSelectorService service = EmobileServiceLoader.load(IPictureSelectorService.class);
        if (service != null) {
            service.cretae(requireActivity())
                    .openGallery(1)
                    .isCamera(false)
                    .maxSelectNum(9)
                    .selectionMode(2)
                    .forResult(callback);
        }
    }

    /**
     * 图片拍照的基础方法
     */
    protected void doCameraBase(AvoidOnResult.Callback callback) {
        // The camera permission is requested first. Only when it is granted is the camera intent
        // fetched and started through AvoidOnResult, which passes the result to callback.
        // getCameraActivityIntent is called twice: once to test for null and once to start.
        PermissionUtils.permission("CAMERA")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        ICooperateService cooperateService = EmobileServiceLoader.load(ICooperateService.class);
                        if (cooperateService != null && cooperateService.getCameraActivityIntent(requireActivity()) != null) {
                            new AvoidOnResult(requireActivity())
                                    .startForResult(cooperateService.getCameraActivityIntent(requireActivity()), callback);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // On denial only a toast is shown; callback is never invoked.
                        AppToast.toastShort(LanguageUtil.getTextFromId("96799", "权限被禁止，无法打开相机"));
                    }
                })
                .request();
    }

    /**
     * 文件选择的基础方法
     */
    protected void doAttachmentBase(CommonCallback<List<String>, Throwable> callback) {
        ICooperateService cooperateService = EmobileServiceLoader.load(ICooperateService.class);
        if (cooperateService != null) {
            // The selector receives 10 and the callback that gets the chosen file paths.
            cooperateService.selectFile(requireActivity(), 10, callback);
        }
    }

    /**
     * 查看来源，来源为聊天时带上会话信息
     */
    protected void doCheckSourceBase(OfficeSourceDomain officeSourceDomain) {
        // For single and group chat sources, the JSON carries chat_type and the ids read from the
        // stored conversation JSON. Other sources, an empty conversation, or a null parse result
        // send "{}". Example: a group chat with type "3" and id "1024" gives
        // {"chat_type":"groupChat","group_type":3,"group_id":1024}.
        if (officeSourceDomain == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            //来源为聊天时
            if (CooperateModule.isChat(officeSourceDomain.getModule())) {
                String conversation = officeSourceDomain.getConversation();
                if (!TextUtils.isEmpty(conversation)) {
                    ConversationDomain conversationDomain = GsonUtil.getObject(conversation, ConversationDomain.class);
                    if (conversationDomain != null) {
                        if (CooperateModule.isSingleChat(officeSourceDomain.getModule())) {
                            jsonObject.put("chat_type", "singleChat");
                            String cid = conversationDomain.getSingleChatTeamId();
                            String uid = conversationDomain.getSingleChatUserId();
                            // cid and uid are added only when non-empty, so a single chat may send
                            // chat_type alone.
                            if (!TextUtils.isEmpty(cid)) {
                                jsonObject.put("cid", cid);
                            }
                            if (!TextUtils.isEmpty(uid)) {
                                jsonObject.put("uid", uid);
                            }
                        } else if (CooperateModule.isGroupChat(officeSourceDomain.getModule())) {
                            jsonObject.put("chat_type", "groupChat");
                            String groupType = conversationDomain.getGroupChatType();
                            String groupId = conversationDomain.getGroupChatId();
                            // Values are parsed only when they contain digits alone; an id such as
                            // "g1" is left out rather than throwing.
                            if (!TextUtils.isEmpty(groupType) && TextUtils.isDigitsOnly(groupType)) {
                                jsonObject.put("group_type", Integer.parseInt(groupType));
                            }
                            if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId)) {
                                jsonObject.put("group_id", Long.parseLong(groupId));
                            }
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // The check still runs after a JSONException, using whatever fields were put before it.
        ICooperateService cooperateService = EmobileServiceLoader.load(ICooperateService.class);
        if (cooperateService != null) {
            cooperateService.checkSource(mContext, jsonObject.toString());
        }
    }

    /**
     * 分享，可选文本或图片形式
     */
    protected void doShareBase() {
        // Index 0 is text sharing and index 1 is image sharing; the click handler relies on this
        // order.
        String[] items = new String[]{
                LanguageUtil.getTextFromId("96808", "以文本形式分享"),
                LanguageUtil.getTextFromId("96809", "以图片形式分享")
        };
        new AlertDialog.Builder(mContext)
                .setTitle(LanguageUtil.getTextFromId("96807", "分享方式"))
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        String text;
                        if (viewModel.isArrangeDetail()) {
                            // Schedule text joins the detail, date, time and repeat labels with
                            // newlines, in that order; a memo shares only the detail text.
                            text = binding.etDetail.getText().toString() +
                                    "\n" +
                                    binding.tvDate.getText().toString() +
                                    "\n" +
                                    binding.tvTime.getText().toString() +
                                    "\n" +
                                    binding.tvRepeatContent.getText().toString();
                        } else {
                            text = binding.etDetail.getText().toString();
                        }
                        CooperateShareUtils.shareText(
                                getContext(),
                                viewModel.isArrangeDetail() ? "SHARE_TYPE_ARRANGE" : "SHARE_TYPE_MEMO",
                                text);
                    } else if (which == 1) {
                        File shareFile = null;
                        // The image is a bitmap of the whole scroll view, saved under the schedule
                        // or note id. If no bitmap or no file results, nothing is shared.
                        Bitmap bitmap = CooperateWidgetShot.getBitmapByView(binding.scrollview);
                        if (bitmap != null) {
                            if (viewModel.isArrangeDetail()) {
                                shareFile = CooperateWidgetShot.savePic(bitmap, viewModel.getSchedule().getId());
                            } else if (viewModel.isMemoDetail()) {
                                shareFile = CooperateWidgetShot.savePic(bitmap, viewModel.getNote().getId());
                            }
                        }
                        if (shareFile != null) {
                            // The file is shared as a content URI from AppFileUtils with read and
                            // write grants, so the receiving app can open it, and the intent is
                            // wrapped in a chooser.
                            Uri fileUri = AppFileUtils.getFileProvideUri(mContext, shareFile);
                            if (fileUri != null) {
                                Intent imageIntent = new Intent();
                                imageIntent.setAction(Intent.ACTION_SEND);
                                imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                // 设置分享的图片
                                imageIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                imageIntent.setType("image/*");
                                //创建分享的Dialog
                                imageIntent = Intent.createChooser(imageIntent,
                                        LanguageUtil.getTextFromId("96812", "分享图片"));
                                startActivity(imageIntent);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * 附件的包装方法
     */
    protected Attachment wrapAttachment(File file) {
        // Gets a new local id from longIdGenerator, is marked unsynced, and is added to the
        // schedule's or note's own list (created if missing), so callers receive it already
        // linked. The branch is chosen by subclass type; if the schedule or note is null, it is
        // returned without refId and unlinked.
        Attachment attachment = Attachment.transformFile(file);
        attachment.setType(AppFileUtils.getMimeType(file));
        attachment.setId(longIdGenerator.generate());
        attachment.setSynced(false);
        if (this instanceof ArrangeDetailFragment) {
            if (viewModel.getSchedule() != null){
                attachment.setRefId(viewModel.getSchedule().getId());
                if (viewModel.getSchedule().getAttachments() == null) {
                    viewModel.getSchedule().setAttachments(new ArrayList<>());
                }
                viewModel.getSchedule().getAttachments().add(attachment);
            }
        } else {
            if (viewModel.getNote() != null){
                attachment.setRefId(viewModel.getNote().getId());
                if (viewModel.getNote().getAttachmentList() == null) {
                    viewModel.getNote().setAttachmentList(new ArrayList<>());
                }
                viewModel.getNote().getAttachmentList().add(attachment);
            }
        }
        return attachment;
    }

    /**
     * 位置信息的转化
     */
    protected ScheduleAddress parseLocationInfo(String info) {
        // Expects JSON with name, address and a latLng object holding latitude and longitude. An
        // empty string, invalid JSON or a missing latLng returns the new ScheduleAddress with no
        // fields set.
        ScheduleAddress address = new ScheduleAddress();
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject infoJson = new JSONObject(info);
                JSONObject latLngJson = infoJson.optJSONObject("latLng");
                if (latLngJson != null) {
                    // With cached map type "bdmap", the coordinates are used as given. Any other
                    // value, including the default "amap", is converted with gcj02ToBd09. If no
                    // location service is found, latitude and longitude stay 0.0.
                    String mapType = AppCacheUtils.get("KEY_MAP_TYPE", "amap");
                    double[] bdLatLng = new double[2];
                    if ("bdmap".equals(mapType)) {
                        bdLatLng[0] = latLngJson.optDouble("latitude");
                        bdLatLng[1] = latLngJson.optDouble("longitude");
                    } else {
                        ILocationService locationService = EmobileServiceLoader.load(ILocationService.class);
                        if (locationService != null) {
                            bdLatLng = locationService.gcj02ToBd09(latLngJson.optDouble("latitude"), latLngJson.optDouble("longitude"));
                        }
                    }
                    address.setAddressTitle(infoJson.optString("name"));
                    address.setAddressSnippet(infoJson.optString("address"));
                    address.setLat(bdLatLng[0]);
                    address.setLon(bdLatLng[1]);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        return address;
    }

    /**
     * Checks run in order on the lowercased type, and the first match wins. Examples: "image/png"
     * gives 2, "audio/mpeg" 1, "video/mp4" 3, "application/vnd.ms-powerpoint" 5,
     * "application/vnd.ms-excel" 6, "text/plain" 7, "application/pdf" 8, "application/msword" 4.
     * Empty or unmatched types, such as "text/html", give 9.
     */
    public int getAttachmentType(String mineType) {
        if (TextUtils.isEmpty(mineType)) {
            return 9;
        }
        if (mineType.toLowerCase().contains("image")) {
            return 2;
        } else if (mineType.toLowerCase().contains("audio")) {
            return 1;
        } else if (mineType.toLowerCase().contains("video")) {
            return 3;
        } else if (mineType.toLowerCase().contains("ppt") || mineType.toLowerCase().contains("powerpoint")
                || mineType.toLowerCase().contains("presentation")) {
            return 5;
        } else if (mineType.toLowerCase().contains("xls") || mineType.toLowerCase().contains("excel")
                || mineType.toLowerCase().contains("spreadsheet")) {
            return 6;
        } else if (mineType.toLowerCase().contains("txt") || mineType.toLowerCase().contains("text/plain")) {
            return 7;
        } else if (mineType.toLowerCase().contains("pdf")) {
            return 8;
        } else if (mineType.toLowerCase().contains("word")) {
            return 4;
        } else {
            return 9;
        }
    }

    /**
     * A null attachment yields an item with no attachment and the item's default type;
     * transformAttachmentList skips nulls, so this never happens on that path.
     */
    protected AttachmentItem transformAttachment(Attachment attachment) {
        AttachmentItem item = new AttachmentItem();
        if (attachment != null) {
            item.setItemType(getAttachmentType(attachment.getType()));
            item.setAttachment(attachment);
        }
        return item;
    }

    protected List<AttachmentItem> transformAttachmentList(List<Attachment> attachments) {
        // Keeps the input order; sorting happens in the attachmentList observer.
        List<AttachmentItem> itemList = new ArrayList<>();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (attachment != null) {
                    itemList.add(transformAttachment(attachment));
                }
            }
        }
        return itemList;
    }

    protected void updateScheduleAddress(ScheduleAddress scheduleAddress) {
        // Expects a loaded schedule. The new address replaces the old one, and the whole schedule
        // is saved with the address code.
        viewModel.getSchedule().setScheduleAddress(scheduleAddress);
        viewModel.updateSchedule(8192L, viewModel.getSchedule());
    }

    protected void uploadAttachments(List<String> attachments) {
        // Null or empty paths are skipped, but an empty result is still passed on, so the view
        // model receives an empty list.
        List<File> files = new ArrayList<>();
        if (attachments != null) {
            for (String path : attachments) {
                if (!TextUtils.isEmpty(path)) {
                    files.add(new File(path));
                }
            }
        }
        uploadAttachmentsWithFile(files);
    }

    protected void uploadAttachmentsWithFile(List<File> attachments) {
        if (attachments == null) {
            return;
        }
        // Routed by detail kind, each with its own fixed code; if neither flag is set, the files
        // are not sent anywhere.
        if (viewModel.isArrangeDetail()) {
            viewModel.updateScheduleByAddAttachments(4096L,
                    viewModel.getSchedule(), attachments);
        } else if (viewModel.isMemoDetail()) {
            viewModel.updateNoteByAddAttachments(128L,
                    viewModel.getNote(), attachments);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_detail_layout;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public DetailViewModel initViewModel() {
        // Scoped to this fragment, so each detail fragment instance has its own DetailViewModel.
        return new ViewModelProvider(this).get(DetailViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }

    @Override
    protected void back() {
        // Posts EXTRA_MAIN_SWITCH_FRAGMENT_TYPE with a value naming the detail kind before
        // super.back, so the result is set before leaving. If neither kind is set, no result is
        // posted.
        if (viewModel.isArrangeDetail()) {
            setResult("EXTRA_MAIN_SWITCH_FRAGMENT_TYPE",
                    "EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_ARRANGE");
        } else if (viewModel.isMemoDetail()) {
            setResult("EXTRA_MAIN_SWITCH_FRAGMENT_TYPE",
                    "EXTRA_MAIN_SWITCH_FRAGMENT_TYPE_MEMO");
        }
        super.back();
    }
}

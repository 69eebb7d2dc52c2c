package com.zalmevel.teams.voice.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechError;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.EmployeeDao;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.voice.common.SpeechUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新联系人(机器人语音识别)
 */
public class PushLocalContactsService extends IntentService {

    public static final String TAG = PushLocalContactsService.class.getSimpleName();

    /**
     * Last name list sent to the recogniser. It is loaded in onCreate and compared on each run, so
     * an unchanged list is not uploaded again.
     */
    String localContactinfos = "";

    /**
     * Name list of the upload in progress. It is saved once the recogniser reports success.
     */
    volatile String uploadingContactinfos = "";

    public PushLocalContactsService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localContactinfos = SharedPreferencesUtil.getContactInfos(this);

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        System.out.println("热词的查找");
        List<EmployeeInfo> employeeInfoList = new ArrayList<>();
        String contactinfos = "";
        List<EmployeeInfo> employeeInfos = EmployeeDao.getInstance(PushLocalContactsService.this).loadAllUsers();
        // contains() matches whole lines, so only a name equal to an earlier name is skipped.
        // For example, 张三 is still added when 张三丰 is in the list.
        for (EmployeeInfo gcontacts : employeeInfos) {
            //需要判断下有可能人名字一样
            if (!("\n" + contactinfos).contains("\n" + gcontacts.getName() + "\n")) {
                // One name per line, with a trailing newline. Two names give "甲\n乙\n".
                contactinfos += gcontacts.getName() + "\n";
            }
        }
        // 设置参数
        //设置引擎类型
        SpeechUtils.getInstance(PushLocalContactsService.this).getSpeechRecognizer().setParameter("engine_type", "cloud");
        //设置文本编码格式
        SpeechUtils.getInstance(PushLocalContactsService.this).getSpeechRecognizer().setParameter("text_encoding", "utf-8");

        // The new list is saved only after the upload succeeds, so a later run with the same
        // contacts uploads again if this upload fails.
        if (!localContactinfos.equals(contactinfos)) {
            uploadingContactinfos = contactinfos;

            // 上传热词进行更新
            int ret = SpeechUtils.getInstance(PushLocalContactsService.this).getSpeechRecognizer()
                    .updateLexicon("contact", contactinfos, mELexiconListener);
            // A non-zero code means the update call failed at once. The outcome of a started
            // update comes through mELexiconListener.
            if (ret != 0) {
                System.out.println("上传团队通讯录失败：" + ret);
            }
        }
    }

    /**
     * 上传热词的监听器
     */
    private LexiconListener mELexiconListener = new LexiconListener() {

        @Override
        public void onLexiconUpdated(String lexiconId, SpeechError error) {
            if (error != null) {
                System.out.println(error.toString());
            } else {
                System.out.println("上传团队通讯录成功");
                String uploaded = uploadingContactinfos;
                localContactinfos = uploaded;
                SharedPreferencesUtil.saveContactInfos(PushLocalContactsService.this, uploaded);
            }
        }
    };

    /**
     * 启动热词更新服务（仅eteams租户）
     */
    public static void start(Context context) {
        // For any other tenant the service is never started and the recogniser's contact lexicon
        // is left as it is.
        if (Utility.isEteamsTenant(context)) {
            context.startService(new Intent(context, PushLocalContactsService.class));
        }
    }
}

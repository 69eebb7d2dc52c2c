/*
 * Connects the shared service interface to the cooperate module: it starts the cooperate client,
 * opens the arrange or memo list, forwards JSON open requests, and turns a JSON payload into a new
 * memo. Each open request is a CooperateOpen with an open type and, for JSON requests, a parsed
 * OpenParam, and CooperateOpenUtils.open acts on it. transformMemo parses the payload, fills a
 * fresh Note from whichever operate types it lists, and stores it through NoteRepository, showing
 * a toast once the save completes.
 */
package com.zalmevel.app.schedulekit.autoservice;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalmevel.app.schedulekit.interaction.domain.CooperateOpen;
import com.zalmevel.app.schedulekit.interaction.util.CooperateOpenUtils;
import com.zalmevel.app.schedulekit.interaction.util.WrapCooperateOpenParser;
import com.zalmevel.app.schedulelib.WeaverCooperateClient;
import com.zalmevel.app.schedulelib.domain.CooperateUIMessage;
import com.zalmevel.app.schedulelib.domain.Note;
import com.zalmevel.app.schedulelib.domain.OfficeSourceDomain;
import com.zalmevel.app.schedulelib.domain.OpenParam;
import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.utils.LongIdGenerator;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class ICooperateDynamicDeployServiceImp implements ICooperateDynamicDeployService {

    @Override
    public void initCooperate() {
        WeaverCooperateClient.getInstance().init();
    }

    @Override
    public void startArrangeListFragment(Context context) {
        CooperateOpen cooperateOpen = new CooperateOpen();
        // Only the open type is set here; no OpenParam is attached.
        cooperateOpen.setOpenType("OPEN_TYPE_ARRANGE_LIST");
        CooperateOpenUtils.open(context, cooperateOpen);
    }

    @Override
    public void startMemoListFragment(Context context) {
        CooperateOpen cooperateOpen = new CooperateOpen();
        cooperateOpen.setOpenType("OPEN_TYPE_MEMO_LIST");
        CooperateOpenUtils.open(context, cooperateOpen);
    }

    @Override
    public void transformArrange(Context context, String jsonString) {
        CooperateOpen cooperateOpen = new CooperateOpen();
        // The open type and the param are both parsed from the same JSON string, once each.
        cooperateOpen.setOpenType(WrapCooperateOpenParser.parseOpenType(jsonString));
        cooperateOpen.setOpenParam(WrapCooperateOpenParser.parseOpenParam(jsonString));
        CooperateOpenUtils.open(context, cooperateOpen);
    }

    @Override
    public void transformMemo(Context context, String jsonString) {
        // A null context or an empty payload returns before any note is built or saved.
        if (context == null || TextUtils.isEmpty(jsonString)) {
            return;
        }
        OpenParam openParam = WrapCooperateOpenParser.parseOpenParam(jsonString);
        Note note = new Note();
        // Each call makes a new id, so repeating the same payload creates separate notes.
        note.setId(new LongIdGenerator().generate());
        note.setCreateTime(System.currentTimeMillis());
        // A new note starts with its update time equal to its create time.
        note.setUpdateTime(note.getCreateTime());
        // The name, source and extend fields are filled only when the payload has an operate type
        // list; without one the note carries only its id and times.
        if (openParam.getOperateTypeList() != null) {
            if (openParam.getOperateTypeList().contains("OPERATE_TYPE_CHAT_CONVERT_COOPERATE_TEXT")) {
                CooperateUIMessage uiMessage = openParam.getCooperateUIMessage();
                if (uiMessage != null && !TextUtils.isEmpty(uiMessage.getContent())) {
                    note.setName(uiMessage.getContent());
                }
            }
            // This branch reads the same message content as the text branch, so a payload listing
            // both types sets the same name twice.
            if (openParam.getOperateTypeList().contains("OPERATE_TYPE_CHAT_CONVERT_COOPERATE_FILE")) {
                CooperateUIMessage uiMessage = openParam.getCooperateUIMessage();
                if (uiMessage != null && !TextUtils.isEmpty(uiMessage.getContent())) {
                    note.setName(uiMessage.getContent());

                }
            }
            // The source domain is copied only when the parsed param has one.
            if (openParam.getOperateTypeList().contains("OPERATE_TYPE_SOURCE_AND_LOCATE")) {
                OfficeSourceDomain sourceDomain = openParam.getOfficeSourceDomain();
                if (sourceDomain != null) {
                    note.setOfficeSourceDomain(sourceDomain);
                }
            }
            // Extend is copied only when non-empty, and only inside the operate-list check, so a
            // payload with extend but no list does not carry it.
            if (!TextUtils.isEmpty(openParam.getExtend())) {
                note.setExtend(openParam.getExtend());
            }
        }
        NoteRepository.getInstance(context).combineCreateNote(3L, note)
                .compose(RxThreadUtils.completableToMain())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        // The toast text is looked up by LanguageUtil from the given id, with the
                        // second argument as its fallback string.
                        AppToast.toastShort(LanguageUtil.getTextFromId("96796", "转备忘成功"));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }
}

/*
 * Builds a dialog for choosing the scan option. The dialog shows three labelled choices and
 * preselects the index saved earlier. A new choice is saved, the scan screen is started again
 * through IScanService, and the current activity is finished.
 */
package com.zalmevel.app.util.utils;

import android.app.Activity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.dialog.SelectOneDialog;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanUseSelectDialog {

    public static SelectOneDialog getScanUseSelectDialog(Activity activity, int scanType) {
        // The saved value is an index into the list below, defaulting to 0, and also marks the
        // dialog's initial selection.
        final int scanUseType = AppCacheUtils.get(CacheType.DEFAULT, "KEY_SCAN_USE_TYPE_NEW", 0);

        List<String> strings = new ArrayList<>();

        PushUtils.isSamsungPhone();
        // The order of these three adds fixes what each saved index means. Changing it would remap
        // the choices already stored by users.
        strings.add(LanguageUtil.getTextFromId("153125", "华为"));
        strings.add("WeChatOpenCV");
        strings.add(LanguageUtil.getTextFromId("231601", "谷歌"));

        SelectOneDialog selectOneDialog = new SelectOneDialog(activity, LanguageUtil.getTextFromId("231602", "扫码选择"), strings, scanUseType);
        selectOneDialog.setOnSureSelectItemListener(new SelectOneDialog.OnSureSelectItemListener() {
            @Override
            public void onSelect(int index) {
                // Choosing the already-saved option does nothing, so the scan screen is not
                // restarted.
                if (scanUseType == index) {
                    return;
                }

                if (activity == null || activity.isDestroyed()) {

                    return;
                }

                // The new index is saved before the relaunch, so the new scan screen can read it.
                AppCacheUtils.putInt(CacheType.DEFAULT, "KEY_SCAN_USE_TYPE_NEW", index);
                IScanService service = EmobileServiceLoader.load(IScanService.class);
                if (service != null) {
                    activity.startActivity(service.getIntent(activity).putExtra("scan_type", scanType).putExtra("show_more_scan_use_type", true));
                }
                // The current activity finishes even when no IScanService is found, in which case
                // no scan screen is started.
                activity.finish();
            }
        });

        return selectOneDialog;
    }
}

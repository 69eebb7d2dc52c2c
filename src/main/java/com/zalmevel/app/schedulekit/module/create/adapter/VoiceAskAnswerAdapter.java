/*
 * Binds each VoiceRequestAnswer to one list row: the answer goes straight into one text view, and
 * the request goes into another with parts recolored. The offset string picks those parts as
 * comma-separated "start-end" pairs, and each pair becomes a foreground color span in the item's
 * offset color.
 */
package com.zalmevel.app.schedulekit.module.create.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulelib.domain.VoiceRequestAnswer;

import java.util.List;

/**
 * 语音识别用户回答记录展示工具
 */

public class VoiceAskAnswerAdapter extends BaseQuickAdapter<VoiceRequestAnswer, BaseViewHolder> {


    public VoiceAskAnswerAdapter(List<VoiceRequestAnswer> data) {
        super(R.layout.coop_item_voice_request_and_answer_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, VoiceRequestAnswer voiceAskAnswer) {
        // A null item returns before any view is set, so the row keeps whatever it was bound with
        // before.
        if (voiceAskAnswer == null) return;
        // A null or empty request becomes an empty builder, so setText below always gets a
        // non-null value.
        SpannableStringBuilder builder = new SpannableStringBuilder(TextUtils.isEmpty(voiceAskAnswer.getRequest()) ? "" : voiceAskAnswer.getRequest());
        viewHolder.setText(R.id.tv_answer, voiceAskAnswer.getAnswer());
        // 用户追问和修改的问题地方进行高亮标识
        if (!TextUtils.isEmpty(voiceAskAnswer.getOffset())) {
            String[] spans = voiceAskAnswer.getOffset().split(",");
            for (String span : spans) {
                if (span != null) {
                    // For an offset of "2-5,8-10" this yields the ranges 2 to 5 and 8 to 10. A
                    // piece such as "7" or "1-2-3" does not split into exactly two parts and is
                    // skipped.
                    String[] items = span.split("-");
                    if (items.length == 2) {
                        // The end index is exclusive, so "2-5" colors characters 2, 3 and 4. Each
                        // part must parse as an int, or parseInt throws.
                        builder.setSpan(new ForegroundColorSpan(voiceAskAnswer.getOffsetColor()), Integer.parseInt(items[0]), Integer.parseInt(items[1]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        viewHolder.setText(R.id.tv_track, builder);
    }
}

package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.imkit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The message input of a chat. Typing "@" asks the host whom to mention; a mention stands in the
 * text as "@name " and goes out as ":@id;" with its target (the form the IM library parses back).
 * A mention is deleted as a whole.
 */
public class MessageEditText extends DetectDelEventEditText {

    public interface OnAtSomeoneListener {
        void onAtSomeone();
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    /**
     * Marks the text of one mention.
     */
    private static class AtSpan {
        final AtTarget target;
        final int length;

        AtSpan(AtTarget target, int length) {
            this.target = target;
            this.length = length;
        }
    }

    private OnAtSomeoneListener onAtSomeoneListener;
    private OnSizeChangedListener onSizeChangedListener;
    private OnBackKeyClickListener onBackKeyClickListener;
    private boolean inserting;

    public MessageEditText(Context context) {
        super(context);
        init();
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!inserting && count == 1 && before == 0 && s.charAt(start) == '@' && onAtSomeoneListener != null) {
                    onAtSomeoneListener.onAtSomeone();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inserting) {
                    return;
                }
                // A mention that lost part of its text is deleted as a whole.
                for (AtSpan span : s.getSpans(0, s.length(), AtSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    if (end - start != span.length) {
                        s.removeSpan(span);
                        if (start >= 0 && end > start) {
                            inserting = true;
                            s.delete(start, end);
                            inserting = false;
                        }
                    }
                }
            }
        });
    }

    public void setOnAtSomeoneListener(OnAtSomeoneListener listener) {
        this.onAtSomeoneListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.onBackKeyClickListener = listener;
    }

    /**
     * Inserts the mentions at the cursor. withAtSign is false when the user typed the "@" that
     * asked for them: it is then replaced by the first mention.
     */
    public void insertAtTarget(List<AtTarget> targets, boolean withAtSign) {
        if (targets == null || targets.isEmpty()) {
            return;
        }
        Editable text = getText();
        int cursor = Math.max(getSelectionStart(), 0);
        inserting = true;
        if (!withAtSign && cursor > 0 && text.charAt(cursor - 1) == '@') {
            text.delete(cursor - 1, cursor);
            cursor--;
        }
        for (AtTarget target : targets) {
            String name = target.type == AtTarget.TYPE_ALL ? getContext().getString(R.string.et_all_member) : target.name;
            String mention = "@" + (name == null ? "" : name) + " ";
            text.insert(cursor, mention);
            text.setSpan(new AtSpan(target, mention.length()), cursor, cursor + mention.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cursor += mention.length();
        }
        inserting = false;
        setSelection(Math.min(cursor, text.length()));
    }

    /**
     * The targets of the mentions in the text, in their order.
     */
    public List<AtTarget> getAtTargetList() {
        List<AtTarget> targets = new ArrayList<>();
        for (AtSpan span : sortedSpans(getText())) {
            if (!targets.contains(span.target)) {
                targets.add(span.target);
            }
        }
        return targets;
    }

    /**
     * The text with each mention written as ":@id;".
     */
    public String getReformatAtText() {
        Editable text = getText();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        AtSpan[] spans = sortedSpans(text);
        for (int i = spans.length - 1; i >= 0; i--) {
            int start = text.getSpanStart(spans[i]);
            int end = text.getSpanEnd(spans[i]);
            builder.replace(start, end, ":@" + spans[i].target.uid + ";");
        }
        return builder.toString();
    }

    private static AtSpan[] sortedSpans(final Editable text) {
        if (TextUtils.isEmpty(text)) {
            return new AtSpan[0];
        }
        AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan a, AtSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}

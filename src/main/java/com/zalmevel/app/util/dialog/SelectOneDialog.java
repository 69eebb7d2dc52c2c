package com.zalmevel.app.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A dialog that offers a list of options, one of them checked, and reports the one that the user
 * picks.
 */
public class SelectOneDialog extends Dialog {

    public interface OnSureSelectItemListener {
        void onSelect(int index);
    }

    private final String title;
    private final List<String> items;
    private final int selectedIndex;
    private OnSureSelectItemListener listener;

    public SelectOneDialog(Activity activity, String title, List<String> items, int selectedIndex) {
        super(activity);
        this.title = title;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setOnSureSelectItemListener(OnSureSelectItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        RadioGroup group = new RadioGroup(getContext());
        for (int i = 0; i < items.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(items.get(i));
            group.addView(button, new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            group.check(selectedIndex + 1);
        }
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            dismiss();
            if (listener != null) {
                listener.onSelect(checkedId - 1);
            }
        });
        root.addView(group);
        setContentView(root);
        super.show();
    }
}

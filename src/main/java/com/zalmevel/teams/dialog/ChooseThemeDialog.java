/*
 * Shows the app's themes as a grid of colored circles and applies the one the user picks. onCreate
 * builds a fixed list of themes and marks the current one. The adapter draws one circle per theme
 * and tags each circle with its position. onClick handles both the circles and the two buttons.
 * Tapping a circle only moves selectedIndex and redraws the grid; a theme is applied only when OK
 * is pressed with a choice different from the current one.
 */
package com.zalmevel.teams.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CircleView;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChooseThemeDialog extends AppCompatDialog implements View.OnClickListener {
    private List<ThemeEnum> themeEnumList;
    private ColorAdapter mAdapter;
    /**
     * Position in themeEnumList of the highlighted circle, or -1 when no circle is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * Position of the theme that was active when the dialog opened; OK compares against it so the
     * same theme is not applied again.
     */
    private int currentThemeIndex;
    /**
     * Kept as the activity type because ThemeUtils.themeActivity is given this activity, not just
     * a context.
     */
    private AppCompatActivity mActivity;

    public ChooseThemeDialog(@NonNull AppCompatActivity context) {
        super(context);
        mActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_theme);
        RecyclerView colorList = findViewById(R.id.color_list);

        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        themeEnumList = new ArrayList<>();

        themeEnumList.addAll(Arrays.asList(
                ThemeEnum.white, ThemeEnum.blue,
                ThemeEnum.red, ThemeEnum.orange,
                ThemeEnum.green, ThemeEnum.purple, ThemeEnum.black));

        // indexOf returns -1 when the current theme is not one of the seven, so no circle starts
        // selected and OK changes nothing until a circle is tapped.
        currentThemeIndex = themeEnumList.indexOf(ThemeUtils.getCurrentTheme());
        selectedIndex = currentThemeIndex;

        // Five columns for seven themes gives a full first row (white through green) and a second
        // row holding purple and black.
        colorList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        colorList.setAdapter(mAdapter = new ColorAdapter());
    }

    private class ColorAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_color, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int colorRes = themeEnumList.get(position).getColorPrimary();
            holder.circleView.setBackgroundColor(getContext().getResources().getColor(colorRes));
            // Only the circle at selectedIndex is drawn selected; after a tap the whole list is
            // rebound, which clears the previous highlight.
            holder.circleView.setSelected(position == selectedIndex);
            // onClick reads back only the position before the colon; for example, the orange
            // circle's tag starts with "3:".
            holder.circleView.setTag(String.format(Locale.getDefault(), "%d:%d", position, colorRes));
            holder.circleView.setOnClickListener(ChooseThemeDialog.this);
        }

        @Override
        public int getItemCount() {
            return themeEnumList.size();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CircleView circleView;

        ViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.circle_view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                dismiss();
                // Example: the current theme is blue (index 1) and the user taps red, so
                // selectedIndex is 2 and red is applied. If the user taps blue again instead,
                // selectedIndex stays 1 and OK only closes the dialog.
                if (selectedIndex != -1 && selectedIndex != currentThemeIndex) {
                    ThemeEnum theme = themeEnumList.get(selectedIndex);
                    ThemeUtils.themeActivity(mActivity, theme);
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                // color item tag is "index:colorRes"
                if (v.getTag() != null) {
                    String tag = (String) v.getTag();
                    // Views without a tag are ignored, so only the color circles change the
                    // selection.
                    selectedIndex = Integer.parseInt(tag.split(":")[0]);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}

/*
 * Lets the user choose an app theme from a grid of colour swatches or, when a festival theme
 * exists, from a separate festival row. A choice applies the theme through ThemeUtils and restarts
 * this activity so it redraws in the new theme. selectedIndex marks which swatch shows a check,
 * and -1 means none is checked, as with the festival theme or a current theme missing from the
 * list. themeChanged is set once a choice is made; onBackPressed then also restarts the main
 * activity.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemeSettingActivity extends SwipeBaseActivity implements
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts this screen and applies Utility's transition animation.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ThemeSettingActivity.class));
        Utility.animateActivityInOut(context);
    }

    /**
     * Grid position of the checked swatch. indexOf returns -1 when the current theme is not among
     * the listed ones, so no swatch is checked.
     */
    private int selectedIndex = -1;
    private boolean themeChanged;
    private List<ThemeEnum> themeEnumList;

    private CustomCheckBox festivalCheckBox;
    private ThemeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_setting);

        setCustomTitle(R.string.theme_dialog_title);

        themeEnumList = new ArrayList<ThemeEnum>();
        // This order is both the grid order and the index space of selectedIndex. With 4 columns,
        // the seven entries fill two rows of 4 and 3.
        themeEnumList.addAll(Arrays.asList(ThemeEnum.white,
                ThemeEnum.blue,
                ThemeEnum.red,
                ThemeEnum.orange,
                ThemeEnum.green,
                ThemeEnum.purple,
                ThemeEnum.black));

        mAdapter = new ThemeAdapter(themeEnumList);
        ThemeEnum currentTheme = ThemeUtils.getCurrentTheme();
        selectedIndex = themeEnumList.indexOf(currentTheme);

        RecyclerView pureThemeListView = (RecyclerView) findViewById(R.id.pure_theme_list_view);
        pureThemeListView.setLayoutManager(new GridLayoutManager(mContext, 4));
        pureThemeListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        festivalCheckBox = (CustomCheckBox) findViewById(R.id.festival_theme_check_box);
        festivalCheckBox.setChecked(currentTheme == ThemeUtils.getFestivalTheme());
        // The check box ignores direct taps; the surrounding layout handles the tap, so every
        // state change goes through its listener.
        festivalCheckBox.setClickable(false);
        View festivalThemeCheckLayout = findViewById(R.id.festival_theme_check_layout);
        // The festival row is hidden when getFestivalTheme returns null.
        festivalThemeCheckLayout.setVisibility(ThemeUtils.getFestivalTheme() == null ? View.GONE : View.VISIBLE);
        festivalThemeCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the box is unchecked, so repeated taps do nothing. Setting
                // selectedIndex to -1 and refreshing the grid clears the swatch check.
                if (!festivalCheckBox.isChecked()) {
                    festivalCheckBox.setChecked(true);
                    selectedIndex = -1;
                    mAdapter.notifyDataSetChanged();
                    themeChanged = true;
                    ThemeUtils.themeActivity(ThemeSettingActivity.this, ThemeUtils.getFestivalTheme(), false);
                    ThemeUtils.restartActivity(ThemeSettingActivity.this, ThemeSettingActivity.class);
                }
            }
        });

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the swatch that is already selected does nothing. For example, with blue current
        // (index 1), tapping position 1 is ignored, while tapping position 2 applies red.
        if (position != selectedIndex) {
            festivalCheckBox.setChecked(false);
            selectedIndex = position;
            ThemeUtils.themeActivity(this, themeEnumList.get(selectedIndex), false);
            ThemeUtils.restartActivity(this, ThemeSettingActivity.class);
            if (!themeChanged) {
                themeChanged = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When a theme was chosen, the main activity is restarted as well, so it shows the new
        // theme after this screen closes.
        super.onBackPressed();
        if (themeChanged) {
            ThemeUtils.restartMainActivity(this);
        }
    }

    private class ThemeAdapter extends BaseQuickAdapter<ThemeEnum, BaseViewHolder> {

        ThemeAdapter(@Nullable List<ThemeEnum> data) {
            super(R.layout.list_item_theme, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ThemeEnum item) {
            // The swatch is filled with the theme's primary colour, read through the deprecated
            // Resources.getColor(int), which is why the warning is suppressed.
            @SuppressWarnings("deprecation")
            ColorDrawable colorDrawable = new ColorDrawable(mContext.getResources().getColor(item.getColorPrimary()));
            ((ImageView) helper.getView(R.id.fv_theme_color)).setImageDrawable(colorDrawable);
            // The check is visible only at selectedIndex, so a value of -1 matches no position.
            helper.setVisible(R.id.theme_check_box, helper.getAdapterPosition() == selectedIndex);
        }
    }
}

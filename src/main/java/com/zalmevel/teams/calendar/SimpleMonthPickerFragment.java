package com.zalmevel.teams.calendar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 按年份列出12个月的月份选择：选中某月后通知日程月视图跳到该月（月份从1起）并关闭页面
 */
public class SimpleMonthPickerFragment extends Fragment implements YearMonthSelectListener {

    public interface onMonthSelectedByYearListener {
        void onMonthSelectedByYear(int year, int month);
    }

    private static onMonthSelectedByYearListener sMonthSelectedByYearListener;

    public static void setMonthSelectedByYear(onMonthSelectedByYearListener listener) {
        sMonthSelectedByYearListener = listener;
    }

    public static SimpleMonthPickerFragment newInstance() {
        return new SimpleMonthPickerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        SimpleYearsAdapter adapter = new SimpleYearsAdapter(getActivity());
        adapter.setListView(listView);
        adapter.setYearMonthSelectListener(this);
        listView.setAdapter(adapter);
        Time now = new Time();
        now.setToNow();
        // 第一行为1970年
        listView.setSelection(Math.max(0, now.year - 1970));
        return listView;
    }

    @Override
    public void monthSelected(int year, int month) {
        if (sMonthSelectedByYearListener != null) {
            sMonthSelectedByYearListener.onMonthSelectedByYear(year, month + 1);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

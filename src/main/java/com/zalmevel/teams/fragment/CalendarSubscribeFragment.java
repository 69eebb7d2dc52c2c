/*
 * Fragment with one URL field for subscribing to a calendar. newInstance can store a URL in the
 * arguments, onCreate reads it back and onViewCreated fills the field with it. While resumed or
 * shown, the fragment registers itself as the selected fragment with a CalendarSubscribeActivity
 * host. The confirm menu item hands the typed URL to that host's obtainCalendar.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CalendarSubscribeActivity;
import com.zalmevel.teams.theme.ThemeUtils;

public class CalendarSubscribeFragment extends BaseFragment {

    /**
     * Starting URL from the arguments; null when the no-argument factory was used.
     */
    private String mCalendarUrl;

    private EditText mEtUrl;

    /**
     * The URL goes into the arguments so it survives when the fragment is recreated.
     */
    public static CalendarSubscribeFragment newInstance(String calendarUrl) {
        CalendarSubscribeFragment fragment = new CalendarSubscribeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("CALENDAR_URL", calendarUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CalendarSubscribeFragment newInstance() {
        return new CalendarSubscribeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on mContext and the toolbar set in BaseFragment.onAttach, which runs before
        // onCreate.
        setCustomTitle(R.string.schedule_subscribe);
        if (getArguments() != null) {
            mCalendarUrl = getArguments().getString("CALENDAR_URL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calendar_subscribe_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        if (getSupportActionBar() != null) {
            // Replaces the up arrow with the theme's back icon.
            getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
        }
        mEtUrl = (EditText) view.findViewById(R.id.et_url);
    }

    /**
     * Runs after initView has found mEtUrl; a missing or empty URL leaves the field as inflated.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mCalendarUrl)) {
            mEtUrl.setText(mCalendarUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext != null && mContext instanceof CalendarSubscribeActivity) {
            ((CalendarSubscribeActivity) mContext).setSelectedFragment(this);
        }
    }

    /**
     * Show and hide transactions don't call onResume, so the fragment registers itself with the
     * host again when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mContext != null && mContext instanceof CalendarSubscribeActivity) {
            ((CalendarSubscribeActivity) mContext).setSelectedFragment(this);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null && getActivity() != null) {
            // Clears the existing items and inflates only the subscribe item with the theme's
            // confirm icon, so this fragment's menu replaces any others.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.menu_subscribe, menu);
            menu.findItem(R.id.menu_subscribe).setIcon(ThemeUtils.getConfirmIcon());
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes to the host's back handling, and subscribe hands this fragment and the URL to
        // the host; both then return the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.menu_subscribe:
                // The text is passed exactly as typed, so an empty string still reaches
                // obtainCalendar.
                if (mContext instanceof CalendarSubscribeActivity && mEtUrl.getText() != null) {
                    ((CalendarSubscribeActivity) mContext).obtainCalendar(this, mEtUrl.getText().toString());
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

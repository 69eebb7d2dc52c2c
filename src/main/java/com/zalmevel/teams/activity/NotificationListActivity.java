/*
 * Shows one notification list screen, chosen by the integer "EVENT_TYPE" intent extra, and lets
 * callers swap other fragments into the same container with back-stack navigation. onCreate reads
 * the type, registers the activity as a back-stack listener and calls addFragment. addFragment
 * adds the first fragment without a back-stack entry and records its class simple name in
 * mFragmentName. replaceFragment pushes a new fragment under that name, and onBackStackChanged
 * resets mFragmentName to the name of whatever is on top. Later replaceFragment calls use that
 * name to skip the fragment class already showing.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.ApplicationMessageListFragment;
import com.zalmevel.teams.fragment.EventListFragment;
import com.zalmevel.teams.fragment.FeedbackListFragment;
import com.zalmevel.teams.fragment.RemaindFragment;
import com.zalmevel.teams.fragment.UnreadItemFragment;
import com.zalmevel.teams.fragment.WatchRequestFragment;
import com.zalmevel.teams.util.LogUtil;

/**
 * The NOTIFICATION_TYPE_* codes below are the values addFragment switches on. Any other code
 * reaches the default branch, which leaves the container empty and the fragment field null.
 */
public class NotificationListActivity extends BaseActivity implements
        FragmentManager.OnBackStackChangedListener {

    /**
     * 未读事项
     */
    public final static int NOTIFICATION_TYPE_EVENT = 0x00;
    /**
     * 未读反馈
     */
    public final static int NOTIFICATION_TYPE_FEEDBACK = 0x01;
    /**
     * 我关注的人的事项
     */
    public final static int NOTIFICATION_TYPE_WATCH = 0x02;
    /**
     * 事项情况/未读评论
     */
    public final static int NOTIFICATION_TYPE_UNREAD = 0x03;

    /**
     * 未读feedback
     */

    public final static int NOTIFICATION_TYPE_UNREADFEEDBACK = 0x04;

    /**
     * 未完成提醒
     */

    public final static int NOTIFICATION_TYPE_REMAIND = 0x05;

    /**
     * 最新数据，新组建
     */

    public final static int NOTIFICATION_TYPE_NEWCOMPELET = 0x06;

    /**
     * 最新数据，关注申请
     */

    public final static int NOTIFICATION_TYPE_WATCHAPPLICATION = 0x07;

    /**
     * 最新数据，入群申请
     */

    public final static int NOTIFICATION_TYPE_JOINPPLICATION = 0x08;

    /**
     * 最新数据，入群分享申请
     */

    public final static int NOTIFICATION_TYPE_SHAREJOIN = 0x09;

    /**
     * 添加新成员
     */
    public final static int NOTIFICATION_TYPE_NEWUSER = 0x0a;

    /**
     * @我的事项
     */

    public final static int NOTIFICATION_TYPE_ATMEITEM = 0x0b;

    /**
     * Set once in onCreate from the intent. A missing extra gives NOTIFICATION_TYPE_EVENT, so
     * EventListFragment is the default screen.
     */
    private int type;

    /**
     * The fragment addFragment added, or null when the type matched no case. onBackStackChanged
     * reads its class name once the back stack is empty again.
     */
    private Fragment fragment;

    /**
     * Cached in onCreate before addFragment runs, because addFragment, replaceFragment and
     * onBackStackChanged all dereference it.
     */
    private FragmentManager mFragmentManager;
    /**
     * Same value onBackStackChanged uses when the back stack is empty and addFragment added nothing.
     */
    private String mFragmentName = UnreadItemFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sender must use the same "EVENT_TYPE" key, or the default code is used.
        type = getIntent().getIntExtra("EVENT_TYPE",
                NOTIFICATION_TYPE_EVENT);
        // The layout must be set before addFragment, since every transaction targets
        // R.id.content_fragment inside it.
        setContentView(R.layout.activity_fragment);
        mFragmentManager = getSupportFragmentManager();
        // Registered before any push or pop, so every back-stack change made through
        // replaceFragment updates mFragmentName.
        mFragmentManager.addOnBackStackChangedListener(this);
        addFragment();
    }

    @Override
    public void onBackPressed() {
        // Only entries pushed by replaceFragment are popped here, one per press. The fragment from
        // addFragment has no entry, so it stays until the default handling closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private void addFragment() {
        // The UNREAD, UNREADFEEDBACK, NEWCOMPELET and ATMEITEM cases never assign mFragmentName.
        // All four show an UnreadItemFragment, so the field's initial value already names the
        // visible class.
        switch (type) {
            case NOTIFICATION_TYPE_EVENT:
                EventListFragment eventListFragment = EventListFragment
                        .newInstance();
                fragment = eventListFragment;
                mFragmentName = EventListFragment.class.getSimpleName();
                // Added without addToBackStack, so a back press cannot remove it and leave the
                // container empty.
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, eventListFragment).commit();
                break;
            case NOTIFICATION_TYPE_FEEDBACK:
                FeedbackListFragment feedbackListFragment = FeedbackListFragment
                        .newInstance();
                fragment = feedbackListFragment;
                mFragmentName = FeedbackListFragment.class.getSimpleName();
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, feedbackListFragment)
                        .commit();
                break;
            case NOTIFICATION_TYPE_WATCH:
                // This local variable shadows the field of the same name, which is why the next
                // line needs this.fragment.
                WatchRequestFragment fragment = WatchRequestFragment
                        .newInstance();
                this.fragment = fragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, fragment).commit();
                mFragmentName = WatchRequestFragment.class.getSimpleName();
                break;
            case NOTIFICATION_TYPE_UNREAD:
                // The string argument is the only thing that tells these UnreadItemFragment cases
                // apart; the recorded name is the same for each.
                UnreadItemFragment unreadItemFragment = UnreadItemFragment
                        .newInstance("UNREADITEM");
                this.fragment = unreadItemFragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, unreadItemFragment)
                        .commit();
                break;

            case NOTIFICATION_TYPE_UNREADFEEDBACK:
                UnreadItemFragment newFeedBackItemFragment = UnreadItemFragment
                        .newInstance("NEWCOMMENTITEM");
                this.fragment = newFeedBackItemFragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, newFeedBackItemFragment)
                        .commit();
                break;

            case NOTIFICATION_TYPE_REMAIND:

                // RemaindFragment serves both REMAIND and NEWUSER, with different arguments but
                // the same recorded name.
                RemaindFragment remaindfragment = RemaindFragment
                        .newInstance("REMAIND");
                this.fragment = remaindfragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, remaindfragment).commit();
                mFragmentName = RemaindFragment.class.getSimpleName();
                break;
            case NOTIFICATION_TYPE_NEWCOMPELET:
                // 新组建
                UnreadItemFragment unreadItemFragment3 = UnreadItemFragment
                        .newInstance("NEWCOMPELET");
                this.fragment = unreadItemFragment3;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, unreadItemFragment3)
                        .commit();
                break;
            case NOTIFICATION_TYPE_WATCHAPPLICATION:

                // 关注申请

                ApplicationMessageListFragment applicationFragment = ApplicationMessageListFragment
                        .newInstance("FOLLOW");
                this.fragment = applicationFragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, applicationFragment)
                        .commit();
                mFragmentName = ApplicationMessageListFragment.class
                        .getSimpleName();
                break;
            case NOTIFICATION_TYPE_JOINPPLICATION:

                ApplicationMessageListFragment JoinapplyFragment = ApplicationMessageListFragment
                        .newInstance("JOINAPPLY");
                this.fragment = JoinapplyFragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, JoinapplyFragment).commit();
                mFragmentName = ApplicationMessageListFragment.class
                        .getSimpleName();
                break;

            case NOTIFICATION_TYPE_SHAREJOIN:

                ApplicationMessageListFragment JoinshareFragment = ApplicationMessageListFragment
                        .newInstance("JIONSHARE");
                this.fragment = JoinshareFragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, JoinshareFragment).commit();
                mFragmentName = ApplicationMessageListFragment.class
                        .getSimpleName();
                break;
            case NOTIFICATION_TYPE_NEWUSER:

                RemaindFragment newuserfragment = RemaindFragment
                        .newInstance("NEWUSER");
                this.fragment = newuserfragment;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, newuserfragment).commit();
                mFragmentName = RemaindFragment.class.getSimpleName();
                break;

            case NOTIFICATION_TYPE_ATMEITEM:
                // @我的
                UnreadItemFragment unreadItemFragment4 = UnreadItemFragment
                        .newInstance("EXTRA_ATMEITEM");
                this.fragment = unreadItemFragment4;
                mFragmentManager.beginTransaction()
                        .add(R.id.content_fragment, unreadItemFragment4)
                        .commit();
                break;

            // Nothing is added, fragment stays null, and mFragmentName keeps its initial
            // UnreadItemFragment value.
            default:
                break;
        }
    }

    public void replaceFragment(Fragment fragment) {
        // The match is on class simple name only. With an UnreadItemFragment showing, passing any
        // UnreadItemFragment returns here whatever its arguments, so a different list of the same
        // class cannot be pushed.
        if (fragment.getClass().getSimpleName().equals(mFragmentName)) {
            return;
        }
        String pop = mFragmentName;
        // The same name becomes the transaction tag and the back-stack entry name. That lets
        // onBackStackChanged recover it through getName after a pop.
        mFragmentName = fragment.getClass().getSimpleName();
        mFragmentManager
                .beginTransaction()
                .replace(R.id.content_fragment, fragment, mFragmentName)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(mFragmentName).commit();
    }

    @Override
    public void onBackStackChanged() {
        LogUtil.d(TAG, "onBackStackChanged");
        int count = mFragmentManager.getBackStackEntryCount();
        // Example: the type is REMAIND, so the name starts as "RemaindFragment". replaceFragment
        // with an EventListFragment makes count 1, and the top entry gives "EventListFragment". A
        // back press pops it, count becomes 0, and the else branch restores "RemaindFragment" from
        // the field.
        if (count > 0) {
            FragmentManager.BackStackEntry fragment = mFragmentManager
                    .getBackStackEntryAt(count - 1);
            mFragmentName = fragment.getName();
        } else {
            // With an empty back stack the name falls back to the class addFragment showed first,
            // or to UnreadItemFragment's when it added nothing.
            mFragmentName = this.fragment != null ? this.fragment.getClass().getSimpleName()
                    : UnreadItemFragment.class.getSimpleName();
        }
    }

}

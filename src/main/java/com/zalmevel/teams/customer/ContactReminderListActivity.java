/*
 * Screen that shows contact reminders for one target in a tabbed pager and offers a button to
 * create a new reminder. It reads the title, target ids, module, edit flag and an optional
 * customer from the launching Intent. It passes them to a ContactReminderPagerAdapter whose pages
 * are shown through the tab strip. The floating button then opens ContactRemindActivity for the
 * same target. Fragments can relabel the tabs later through setSlidingTabStripTitles.
 */
package com.zalmevel.teams.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.PagerSlidingTabStrip;
import com.zalmevel.teams.custom.TouchSetViewpager;
import com.zalmevel.teams.customer.adapter.ContactReminderPagerAdapter;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;

import java.io.Serializable;

public class ContactReminderListActivity extends SwipeBaseActivity
	implements ViewPager.OnPageChangeListener
{

	private PagerSlidingTabStrip mPagerSlidingTabStrip;

	private ContactReminderPagerAdapter mPagerAdapter;

	private TouchSetViewpager mViewPager;

	private String mTargetId = "";
	private String mTargetSubId = "";

	public final static String EXTRA_CUSTOMER = "EXTRA_CUSTOMER";
	private Customer conCustomer;

	private Module mModule;
	private boolean canEdit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactreminderlist);

		String title = getIntent().getStringExtra("EXTRA_TARGET_TITLE");
		setCustomTitle(title);

		// getStringExtra returns null when the extra is absent, so both ids replace their
		// empty-string defaults with null rather than keeping "".
		mTargetId = getIntent().getStringExtra("EXTRA_ITEM_TARGET_ID");
		mTargetSubId = getIntent().getStringExtra(
			"EXTRA_CUSTOMER_SUB_TARGET_ID");

		mModule = (Module) getIntent().getSerializableExtra("MODULE");
		Bundle extras = getIntent().getExtras();

		if (extras != null)
		{
			Serializable bundleCustomer = extras.getSerializable(EXTRA_CUSTOMER);
			if (bundleCustomer != null)
			{
				conCustomer = (Customer) bundleCustomer;
			}
		}

		// Editing stays allowed unless the caller explicitly passes CANEDIT as false.
		canEdit = getIntent().getBooleanExtra("CANEDIT", true);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mPagerSlidingTabStrip.setAllCaps(false);
		mViewPager = (TouchSetViewpager) findViewById(R.id.pager);
		// With a limit of 3, the pager keeps up to three pages on each side of the current one
		// alive instead of recreating their fragments on every swipe.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setNoScroll(true);

		// The customer-taking constructor is used only when a Customer came in the extras;
		// otherwise the pages get just the ids and module.
		if (conCustomer == null)
		{
			mPagerAdapter = new ContactReminderPagerAdapter(mContext,
				getSupportFragmentManager(), mTargetId, mTargetSubId, mModule);
		}
		else
		{
			mPagerAdapter = new ContactReminderPagerAdapter(mContext,
				getSupportFragmentManager(), mTargetId, mTargetSubId, mModule,
				conCustomer);
		}
		mViewPager.setAdapter(mPagerAdapter);

		mPagerSlidingTabStrip.setViewPager(mViewPager);
		mPagerSlidingTabStrip.setOnPageChangeListener(this);

		final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// A read-only caller hides the create button entirely; the click listener is still
		// attached but cannot be reached while the button is GONE.
		if (!canEdit)
		{
			fab.setVisibility(View.GONE);
		}
		else
		{
			fab.setVisibility(View.VISIBLE);
		}
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, ContactRemindActivity.class);
				intent.putExtra(
					"TITLE",
					ContactReminderListActivity.this
						.getResources()
						.getString(R.string.report_create_contact_remind));
				// The list's main target id is sent as the new reminder's sub-target id.
				intent.putExtra("EXTRA_SUB_TARGET_ID", mTargetId);
				// Only sale-chance screens forward the module and send the sub-target id as
				// TASK_ID.
				if (mModule == Module.saleChance)
				{
					intent.putExtra("MODULE", mModule);
					intent.putExtra("TASK_ID", mTargetSubId);
				}
				OpenIntentUtilty.startActivityWithClipRevealAnimation(ContactReminderListActivity.this,
					intent, fab);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		// Every menu item is reported as consumed, including ones other than home that this method
		// does nothing with.
		return true;
	}

	@Override
	public void onPageScrolled(int i, float v, int i2)
	{
	}

	@Override
	public void onPageSelected(int i)
	{
	}

	@Override
	public void onPageScrollStateChanged(int i)
	{
	}

	/**
	 * Requires onCreate to have run, since mPagerAdapter and the strip are only assigned there.
	 * notifyDataSetChanged makes the strip re-read the titles now held by the adapter.
	 */
	public void setSlidingTabStripTitles(String[] titles)
	{
		mPagerAdapter.setSlidingTabStripTitles(titles);
		mPagerSlidingTabStrip.notifyDataSetChanged();
	}

}

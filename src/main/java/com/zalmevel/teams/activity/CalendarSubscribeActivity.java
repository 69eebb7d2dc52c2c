/*
 * Hosts the calendar-subscription screens, swapping fragments in one container and keeping the
 * in-memory subscription list (mCalendarList) in step with the local file through
 * CalendarReminderUtils. onCreate reads which page to open from the intent, adds the first
 * fragment, then loads the saved list. Fragments call obtainCalendar to fetch a feed, which shows
 * a detail fragment. From there subscribe, unSubscribe or updateSingleCalendar change the system
 * calendar and the file, and each ends by resetting the stack to a fresh list fragment.
 * rxLoadCalendarInfo does the download on an IO thread, following up to five redirects by hand,
 * and delivers the parsed ResourceInfo on the main thread.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.fragment.CalendarSubscribeFragment;
import com.zalmevel.teams.fragment.SubscribeDetailFragment;
import com.zalmevel.teams.fragment.SubscribeListFragment;
import com.zalmevel.teams.ics.MTMLoader;
import com.zalmevel.teams.ics.ResourceInfo;
import com.zalmevel.teams.listener.BackHandledInterface;
import com.zalmevel.teams.util.CalendarReminderUtils;
import com.zalmevel.teams.util.LongIdGenerator;

import ical4android.Event;
import ical4android.InvalidCalendarException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * a center of manage calendar subscribe,It admit user to register calendar
 * subscribe task.
 * 
 */
public class CalendarSubscribeActivity extends BaseActivity implements
		BackHandledInterface {

	/**
	 * Intent extra key holding which fragment to open first; its value is one of the two constants
	 * below.
	 */
	private static final String FRAGMENT_PAGE = "FRAGMENT_PAGE";
	private static final String TO_CALENDAR_SUBSCRIBE = "TO_CALENDAR_SUBSCRIBE";
	private static final String TO_SUBSCRIBE_LIST = "TO_SUBSCRIBE_LIST";

	private String mFragmentPage;
	private String mCalendarUrl;

	private FragmentManager mFragmentManager;
	private Fragment mFragment;

	// data
	private ArrayList<ResourceInfo> mCalendarList;

	/**
	 * to view CalendarSubscribeActivity.
	 * 
	 * @param context
	 *            context of caller
	 * @param url
	 *            calendar url to subscribe
	 */
	public static void launchToCalendarSubscribe(Activity context, String url) {
		// The extra keys here must match those read in initIntent, or the activity falls back to
		// the subscription list.
		Intent intent = new Intent(context, CalendarSubscribeActivity.class);
		intent.putExtra(FRAGMENT_PAGE, TO_CALENDAR_SUBSCRIBE);
		intent.putExtra("CALENDAR_URL", url);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * to view CalendarSubscribeActivity.
	 * 
	 * @param context
	 *            context of caller
	 * 
	 */
	public static void launchToSubscribeList(Activity context) {
		Intent intent = new Intent(context, CalendarSubscribeActivity.class);
		intent.putExtra(FRAGMENT_PAGE, TO_SUBSCRIBE_LIST);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_subscribe_layout);
		initIntent();
		initialize();
		initData();
	}

	/**
	 * Must run before initialize, since initFragment picks the first fragment from mFragmentPage.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mFragmentPage = intent.getStringExtra(FRAGMENT_PAGE);
			mCalendarUrl = intent.getStringExtra("CALENDAR_URL");
		}
	}

	private void initialize() {
		mFragmentManager = getSupportFragmentManager();
		initFragment();
	}

	private void initFragment() {
		BaseFragment fragment = null;
		// Any missing or unknown page value opens the subscription list.
		if (mFragmentPage != null) {
			switch (mFragmentPage) {
			case TO_CALENDAR_SUBSCRIBE:
				fragment = CalendarSubscribeFragment.newInstance(mCalendarUrl);
				break;

			case TO_SUBSCRIBE_LIST:
				fragment = SubscribeListFragment.newInstance();
				break;

			default:
				fragment = SubscribeListFragment.newInstance();
				break;
			}
		} else {
			fragment = SubscribeListFragment.newInstance();
		}

		if (fragment == null)
			return;

		// The first fragment is put on the back stack too, so onBackPressed's count of 1 means
		// only this root is showing.
		mFragmentManager
				.beginTransaction()
				.add(R.id.content_fragment, fragment,
						fragment.getClass().getSimpleName())
				.addToBackStack(fragment.getClass().getSimpleName()).commit();
	}

	/**
	 * Fragments report themselves here; the stored fragment is not read anywhere else in this
	 * class.
	 */
	@Override
	public void setSelectedFragment(Fragment selectedFragment) {
		this.mFragment = selectedFragment;
	}

	/**
	 * read subscribe list from local file.
	 */
	private void initData() {
		// Runs after the first fragment transaction is committed, which is asynchronous, so the
		// list is usually set before that fragment is attached.
		ArrayList<ResourceInfo> calendarList = CalendarReminderUtils
				.readCalendarFromLocal(this);
		mCalendarList = calendarList;
	}

	/**
	 * load calendar information from remote url, and load to
	 * CalendarSubscribeFragment.
	 * 
	 * @param fragment
	 *            a fragment of caller
	 * 
	 * @param url
	 *            calendar url from the caller
	 */
	public void obtainCalendar(final Fragment fragment, String url) {
		if (TextUtils.isEmpty(url) || fragment == null) {
			return;
		}

		url = url.replace("webcal:", "http:");
		compositeSubscription.add(rxLoadCalendarInfo(url).subscribe(
				new Subscriber<ResourceInfo>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						showMessage(R.string.internal_error_please_repeat);
					}

					@Override
					public void onNext(ResourceInfo resourceInfo) {
						if (resourceInfo != null) {
							LongIdGenerator g = new LongIdGenerator();
							resourceInfo
									.setCalendarIdentify(String.valueOf(g.generate()));
							SubscribeDetailFragment f = SubscribeDetailFragment
									.newInstance(resourceInfo, false);
							switchFragment(fragment, f);
						}
					}
				}));
	}

	/**
	 * register remote calendar subscribe to local system calendar, and write
	 * subscribe information to local file.
	 * 
	 * @param resource
	 *            calendar information from remote url.
	 */
	public void subscribe(ResourceInfo resource) {
		if (resource != null) {
			// The list and file are only changed when the system calendar accepted the events;
			// either way the screen returns to the list.
			boolean isSuccess = CalendarReminderUtils.subscribeCalendar(this,
					resource.getEvents(), resource.getCalendarIdentify(),
					resource.getCalendarName(), resource.getColor());
			if (isSuccess) {
				if (mCalendarList == null)
					mCalendarList = new ArrayList<ResourceInfo>();
				mCalendarList.add(resource);
				CalendarReminderUtils
						.writeCalendarToLocal(this, mCalendarList);
				Toast.makeText(this, R.string.subscribe_success,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.subscribe_failure,
						Toast.LENGTH_SHORT).show();
			}
		}
		clearStackAndLoadList();
	}

	/**
	 * unsubscribe remote calendar subscribe from local system calendar, and
	 * remove the subscribe information from local file.
	 * 
	 * @param resource
	 *            calendar information from remote url.
	 */
	public void unSubscribe(ResourceInfo resource) {
		if (resource != null) {
			CalendarReminderUtils.unSubscribeCalendar(this,
					resource.getCalendarIdentify());
			if (mCalendarList != null) {
				// Removal relies on ResourceInfo equality, so the caller should pass the entry
				// taken from this list.
				mCalendarList.remove(resource);
				CalendarReminderUtils
						.writeCalendarToLocal(this, mCalendarList);
			}
			Toast.makeText(this, R.string.unsubscribe_successful,
					Toast.LENGTH_SHORT).show();
		}
		clearStackAndLoadList();
	}

	/**
	 * update single calendar subscribe information, and update to local file.
	 * 
	 * @param resource
	 *            calendar information from remote url.
	 */
	public void updateSingleCalendar(ResourceInfo resource) {
		if (mCalendarList != null) {
			// Every entry with the same identifier gets the new name and color. The whole list is
			// then rewritten and the calendar events updated, and the success toast shows even
			// when nothing matched.
			for (ResourceInfo c : mCalendarList) {
				if (resource != null && c != null
						&& c.getCalendarIdentify() != null
						&& c.getCalendarIdentify().equals(
								resource.getCalendarIdentify())) {
					c.setCalendarName(resource.getCalendarName());
					c.setColor(resource.getColor());
				}
			}
			CalendarReminderUtils.writeCalendarToLocal(this, mCalendarList);
			CalendarReminderUtils.updateCalendarEvent(this, mCalendarList);
		}
		Toast.makeText(this, R.string.modify_success, Toast.LENGTH_SHORT)
				.show();
		clearStackAndLoadList();
	}

	/**
	 * load calendar information from remote url.
	 * 
	 * @param url
	 *            calendar url from the caller
	 * 
	 * @return a Observable of calendar information with ResourceInfo type
	 */
	private Observable<ResourceInfo> rxLoadCalendarInfo(final String url) {

		// Runs once per subscriber, so each subscribe call makes a fresh network request.
		Observable<ResourceInfo> observable = Observable
				.create(new Observable.OnSubscribe<ResourceInfo>() {

					@Override
					public void call(Subscriber<? super ResourceInfo> subscriber) {

						InputStream is = null;
						URLConnection connection = null;

						ResourceInfo info = new ResourceInfo();
						try {
							URL u = new URL(url);
							info.setUrl(u);

							// more than 5 attempts makes no sense
							boolean redirect = true;
							// At most five requests are made. If the fifth still answers with a
							// redirect, the loop ends with a 3xx status and a null connection,
							// which becomes an "HTTP 3xx" error below.
							for (int attempt = 0; redirect && attempt < 5; attempt++) {
								try {
									// don't follow redirects automatically
									// (otherwise, we wouldn't know about
									// Permanent Redirects etc.)
									redirect = false;

									connection = u.openConnection();
									// Timeouts are in milliseconds: 7 s to connect, 20 s to read.
									connection.setConnectTimeout(7000);
									connection.setReadTimeout(20000);

									if (connection instanceof HttpsURLConnection) {
										MTMLoader
												.prepareHttpsURLConnection(
														CalendarSubscribeActivity.this,
														(HttpsURLConnection) connection);
									}
									if (connection instanceof HttpURLConnection) {
										HttpURLConnection httpConnection = (HttpURLConnection) connection;

										// we'll manually follow redirects
										// (otherwise, we wouldn't know about
										// Permanent Redirects etc.)
										connection
												.setRequestProperty(
														"User-Agent",
														Constants.USER_AGENT);
										httpConnection
												.setInstanceFollowRedirects(false);

										// When required, credentials go as HTTP Basic, the Base64
										// text of "username:password".
										if (info.isAuthRequired()) {
											connection.setRequestProperty(
													"Authorization",
													"Basic "
															+ Base64.encodeToString(
																	(info.getUsername()
																			+ ":" + info
																				.getPassword())
																			.getBytes(),
																	Base64.DEFAULT));
										}

										info.setStatusCode(httpConnection
												.getResponseCode());
										info.setStatusMessage(httpConnection
												.getResponseMessage());

										// if redirected, get new location,
										// otherwise fetch calendar (status code
										// 200)
										String newLocation = httpConnection
												.getHeaderField("Location");
										// Location is resolved against the current URL, so a 302
										// to "/b.ics" keeps the host. Only a 301 replaces the URL
										// stored in info, while a 302 or 307 is followed without
										// changing it.
										if (info.getStatusCode() / 100 == 3
												&& newLocation != null) {
											u = new URL(u, newLocation);
											redirect = true;
											if (info.getStatusCode() == 301)
												// Moved Permanently
												info.setUrl(u);
										}

										// usually: 200 or 301 (again)
										if (info.getStatusCode() != 200) {
											httpConnection.disconnect();
											connection = null;
										}
									} else {
										// not an instance of
										// HttpURLConnection, can't handle HTTP
										// redirects
										info.setStatusCode(200);
									}
								} catch (IOException e) {
									info.setException(e);
									if (connection instanceof HttpURLConnection)
										((HttpURLConnection) connection).disconnect();
									subscriber.onError(e);
									return;
								}
							}

							if (connection == null) {
								IOException e = new IOException("HTTP "
										+ info.getStatusCode());
								info.setException(e);
								subscriber.onError(e);
								return;
							}

							// download calendar
							if (connection != null) {
								try {
									is = connection.getInputStream();

									Map<String, String> properties = new HashMap<String, String>();
									// Event.fromStream fills the properties map with
									// calendar-level properties; X-WR-CALNAME supplies the display
									// name, which stays null if the feed lacks it.
									Event[] events = Event.fromStream(is, null,
											properties);
									info.setEvents(events);

									info.setCalendarName(properties
											.get("X-WR-CALNAME"));
									info.setEventsFound(events.length);
								} catch (IOException e) {
									info.setException(e);
									subscriber.onError(e);
								} catch (InvalidCalendarException e) {
									info.setException(e);
									subscriber.onError(e);
								} finally {
									if (is != null) {
										try {
											is.close();
										} catch (IOException e) {
											info.setException(e);
											subscriber.onError(e);
										}
									}
									if (connection instanceof HttpURLConnection)
										((HttpURLConnection) connection).disconnect();
								}
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							subscriber.onError(e);
						}
						subscriber.onNext(info);
						subscriber.onCompleted();
					}
				});
		// The blocking network work runs on an IO thread, and callbacks come back on the main
		// thread so they can touch fragments and show toasts.
		return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * switched the caller Fragment to target Fragment.
	 * 
	 * @param caller
	 *            a fragment of caller
	 * @param target
	 *            fragment of switched
	 * 
	 */
	public void switchFragment(Fragment caller, Fragment target) {
		if (caller == null || target == null) {
			return;
		}

		// A new target is added over the hidden caller on the back stack, so popping it shows the
		// caller again. An already added target is only shown, with no back stack entry.
		if (!target.isAdded()) {
			mFragmentManager
					.beginTransaction()
					.hide(caller)
					.add(R.id.content_fragment, target,
							target.getClass().getSimpleName())
					.addToBackStack(target.getClass().getSimpleName()).commit();
		} else {
			mFragmentManager.beginTransaction().hide(caller).show(target)
					.commit();
		}
	}

	/**
	 * Returns the live list, not a copy, so changes by callers affect what is later written to the
	 * file.
	 */
	public ArrayList<ResourceInfo> getCalendarList() {
		return mCalendarList;
	}

	public void setCalendarList(ArrayList<ResourceInfo> calendarList) {
		// Keeps the same list object and replaces its contents, so references obtained from
		// getCalendarList stay valid.
		if (mCalendarList == null) {
			mCalendarList = new ArrayList<ResourceInfo>();
		}

		mCalendarList.clear();
		mCalendarList.addAll(calendarList);
	}

	@Override
	public void onBackPressed() {
		if (mFragmentManager != null) {
			// Leaves the root fragment in place and closes the activity instead of popping to an
			// empty container.
			if (mFragmentManager.getBackStackEntryCount() > 1) {
				mFragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * update to the latest information
	 * 
	 */
	public void updateBatchCalendar() {
		// Starts one independent request per entry; results arrive in any order and each success
		// rewrites the whole list.
		if (mCalendarList != null) {
			for (ResourceInfo c : mCalendarList) {
				obtainNewCalendar(c);
			}
		}
	}

	/**
	 * load new calendar events into local calendar of the already subscribe.
	 * 
	 * @param resourceInfo
	 *            calendar information
	 * 
	 */
	private void obtainNewCalendar(final ResourceInfo resourceInfo) {
		if (resourceInfo == null || resourceInfo.getUrl() == null) {
			return;
		}
		String url = null;
		// Only entries whose URL text contains "http:" or "https:" are refreshed. Any other entry
		// returns without loading.
		if (resourceInfo.getUrl().toString() != null
				&& (resourceInfo.getUrl().toString().contains("http:")
						|| resourceInfo.getUrl().toString().contains("https:"))) {
			url = resourceInfo.getUrl().toString();
		}
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// Failures are ignored in onError, so an entry whose refresh fails keeps its previous
		// events without notice.
		compositeSubscription.add(rxLoadCalendarInfo(url).subscribe(
				new Subscriber<ResourceInfo>() {

					@Override
					public void onNext(ResourceInfo info) {
						if (info != null && info.getEvents() != null) {
							resourceInfo.setEvents(info.getEvents());
							resourceInfo.setEventsFound(info
									.getEventsFound());
							if (mCalendarList != null) {
								CalendarReminderUtils.writeCalendarToLocal(
										CalendarSubscribeActivity.this,
										mCalendarList);
								CalendarReminderUtils.updateCalendarEvent(
										CalendarSubscribeActivity.this,
										mCalendarList);
							}
						}
					}

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}
				}));
	}

	private void clearStackAndLoadList() {
		if (mFragmentManager != null) {
			// popBackStack is asynchronous, so the count stays the same during the loop and one
			// pop is queued per entry before the new list fragment is added.
			for (int i = 0; i < mFragmentManager.getBackStackEntryCount(); i++) {
				mFragmentManager.popBackStack();
			}
			BaseFragment baseFragment = SubscribeListFragment.newInstance();
			mFragmentManager
					.beginTransaction()
					.add(R.id.content_fragment, baseFragment,
							baseFragment.getClass().getSimpleName())
					.addToBackStack(baseFragment.getClass().getSimpleName())
					.commit();
		}
	}

}

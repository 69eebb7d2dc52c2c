package com.zalmevel.teams.ics;

import android.text.TextUtils;

import ical4android.Event;

import java.io.Serializable;
import java.net.URL;

/**
 * A subscribed (or to be subscribed) remote iCalendar: where it is, how its last download went,
 * its events, and the identifier, name and colour of the system calendar it is written to. The
 * subscriptions are kept in a file by serialisation; the events and the last error are not.
 */
public class ResourceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private URL url;
	private boolean authRequired;
	private String username;
	private String password;

	private int statusCode;
	private String statusMessage;
	private transient Exception exception;

	private transient Event[] events;
	private int eventsFound;

	private String calendarIdentify;
	private String calendarName;
	private int color;
	private long operateTime = System.currentTimeMillis();

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public boolean isAuthRequired() {
		return authRequired;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Event[] getEvents() {
		return events;
	}

	public void setEvents(Event[] events) {
		this.events = events;
	}

	public int getEventsFound() {
		return eventsFound;
	}

	public void setEventsFound(int eventsFound) {
		this.eventsFound = eventsFound;
	}

	public String getCalendarIdentify() {
		return calendarIdentify;
	}

	public void setCalendarIdentify(String calendarIdentify) {
		this.calendarIdentify = calendarIdentify;
	}

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * When this calendar information was made (loaded or subscribed).
	 */
	public long getOperateTime() {
		return operateTime;
	}

	/**
	 * Two entries are the same calendar when their identifiers match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ResourceInfo)) {
			return false;
		}
		ResourceInfo other = (ResourceInfo) o;
		return !TextUtils.isEmpty(calendarIdentify) && calendarIdentify.equals(other.calendarIdentify);
	}

	@Override
	public int hashCode() {
		return calendarIdentify == null ? 0 : calendarIdentify.hashCode();
	}
}

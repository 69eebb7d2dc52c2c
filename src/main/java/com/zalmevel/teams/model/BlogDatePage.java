package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;

public class BlogDatePage implements Serializable {
	private static final long serialVersionUID = -4953011781710669247L;

	private long date;

	private int week;

	private Blog blog;

	private EmployeeInfo user;

	private SystemLogCount counts;

	private CacheContentEntity cacheContentEntity;

	// 是否是禁用的日期 已提交 未提交
	private boolean disable;

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public EmployeeInfo getUser() {
		return user;
	}

	public void setUser(EmployeeInfo user) {
		this.user = user;
	}

	public Blog getBlog() {
		return blog;
	}

	public void setBlog(Blog blog) {
		this.blog = blog;
	}

	public SystemLogCount getSearchCount() {
		return counts;
	}

	public void setSearchCount(SystemLogCount counts) {
		this.counts = counts;
	}

	public CacheContentEntity getCacheContentEntity() {
		return cacheContentEntity;
	}

	public void setCacheContentEntity(CacheContentEntity cacheContentEntity) {
		this.cacheContentEntity = cacheContentEntity;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	/**
	 * Equal only when both pages have a user, the dates match, and this user's non-empty id equals
	 * the other's. A page with no user or an empty user id equals only itself. o must
	 * be a non-null BlogDatePage.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (user != null) {
			BlogDatePage datePage = (BlogDatePage) o;
			if (datePage.getUser() != null) {
				if (this.date == datePage.getDate()) {
					if (!TextUtils.isEmpty(this.user.getId())) {
						if (this.user.getId().equals(datePage.getUser().getId())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		Object id = user == null ? null : user.getId();
		return 31 * (int) (date ^ (date >>> 32)) + (id == null ? 0 : id.hashCode());
	}
}

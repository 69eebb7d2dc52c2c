/*
 * Holds one chart point as a text label x and a value y, and orders points by their labels using
 * the parse rule picked by flag. compareTo reads the flag of the object it is called on, so every
 * point in one sorted collection should carry the same flag. Any parse failure is printed and
 * reported as equal.
 */
package com.zalmevel.teams.model;

import android.content.res.Resources;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;

public class StatisticalXY implements Comparable {
	/**
	 * 比较模式
	 * 0-date模式（资源中的日期格式）
	 * 1-month模式（按"-"分隔的两段数字）
	 * 2-day模式（按"-"分隔的两段数字）
	 * 3-sum模式(一组数字)
	 * 4-full模式（yyyy-MM-dd format）
	 * 5-month模式(按"-"分隔的两段数字)
	 */
	private int flag;
	
	private String x;
	private String y;
	
	
	public StatisticalXY(String x, String y, int flag) {
		this.flag = flag;
		this.x = x;
		this.y = y;
	}
	
	public String getX() {
		return x;
	}
	public void setX(String x) {
		this.x = x;
	}
	public String getY() {
		return y;
	}
	public void setY(String y) {
		this.y = y;
	}
	
	@Override
	public int compareTo(Object o) {
		// The cast sits outside the try, so comparing with anything that is not a StatisticalXY
		// throws ClassCastException.
		StatisticalXY another = (StatisticalXY) o;
		int ret = 0;
		
		Resources r = ETeamsApplication.getInstance().getResources();
		try {
			if (flag == 0) {
				ret = Utility.compare_date(this.x,another.x, r.getString(R.string.format_date));
			}
			// Compares "a-b" labels by the first number, then by the second: "3-12" against "4-1"
			// gives -1, and "4-2" against "4-10" gives -8.
			if (flag == 1) {
				String field = "-";
				if(Integer.parseInt(x.split(field)[0])==Integer.parseInt(another.x.split(field)[0])){
					ret = Integer.parseInt(x.split(field)[1]) - Integer.parseInt(another.x.split(field)[1]);
				}else{
					ret = Integer.parseInt(x.split(field)[0]) - Integer.parseInt(another.x.split(field)[0]);
				}
			}
			if (flag == 2) {
				String field = "-";
				if(Integer.parseInt(x.split(field)[0])==Integer.parseInt(another.x.split(field)[0])){
					ret = Integer.parseInt(x.split(field)[1]) - Integer.parseInt(another.x.split(field)[1]);
				}else{
					ret = Integer.parseInt(x.split(field)[0]) - Integer.parseInt(another.x.split(field)[0]);
				}
			}
			if (flag == 3) {//sum:1、2、3
				ret = Integer.parseInt(x)-Integer.parseInt(another.x);
			}
			if (flag == 4) {
				ret = Utility.compare_date(this.x,another.x, "yyyy-MM-dd");
			}
			if (flag == 5) {
				String field = "-";
				if(Integer.parseInt(x.split(field)[0])==Integer.parseInt(another.x.split(field)[0])){
					ret = Integer.parseInt(x.split(field)[1]) - Integer.parseInt(another.x.split(field)[1]);
				}else{
					ret = Integer.parseInt(x.split(field)[0]) - Integer.parseInt(another.x.split(field)[0]);
				}
			}
		} catch (Exception e) {
			// A label that cannot be parsed leaves ret at 0, so the two points count as equal; a
			// flag outside 0 to 5 also gives 0.
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	public String toString() {
		return "("+this.x+", "+this.y +")";
	}
}

/*
 * Parses statistics JSON for project and task charts into one holder whose filled fields depend on
 * which constructor runs and with which mode codes. The count fields (created, delayed, doing,
 * manageOrIn, finished) carry single totals. xList and yList carry parallel category labels and
 * values for plain bar charts. statisticalXYVoList carries labelled points, each tagged with the
 * series it came from. Each constructor reads only the JSON keys its mode needs and leaves every
 * other field null, so callers must read the fields that match the mode they asked for; values
 * stay as the strings the JSON holds.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticalProjectVo implements Serializable {

	/**
	 * The five count fields are shared slots: the urgency parse stores the normal, urgency and
	 * high counts in finished, delayed and doing, and the pie chart parse stores all, normal,
	 * makeup and none in manageOrIn, finished, doing and delayed.
	 */
	private String created;// 准备中
	private String delayed;// 延期中
	private String doing;// 进行中
	private String manageOrIn;// 参与的
	private String finished;// 已完成
	/**
	 * Paired with yList by index, so the label at position i belongs to the value at position i;
	 * mode 4 and task statistics fill only xList, as the axis, and put the values in
	 * statisticalXYVoList.
	 */
	private List<String> xList;
	private List<String> yList;
	/**
	 * Points whose type names the JSON series they were read from (doing, delayed, finished or
	 * all, normal, makeup, none), so several series can share one x axis.
	 */
	private List<StatisticalXYVo> statisticalXYVoList;
	/**
	 * Copied from filter.userIds; stays null when the JSON has no filter or no userIds in it.
	 */
	private ArrayList<String> userIds;

	private StatisticalProjectVo() {
	}

	/**
	 * 项目分析vo
	 * 
	 * @param object
	 *            json
	 */
	public StatisticalProjectVo(JSONObject object) {
		// Both the has() test and the null check are needed, because optJSONObject returns null
		// when the value exists but is not an object; any count missing from the JSON stays null
		// rather than becoming an empty string.
		if (object != null && object.has("statisticsByFinished")) {
			JSONObject jo = object.optJSONObject("statisticsByFinished");
			if (null != jo) {
				if (jo.has("created"))
					this.created = jo.optString("created");
				if (jo.has("delayed"))
					this.delayed = jo.optString("delayed");
				if (jo.has("doing"))
					this.doing = jo.optString("doing");
				if (jo.has("manageOrIn"))
					this.manageOrIn = jo.optString("manageOrIn");
				if (jo.has("finished"))
					this.finished = jo.optString("finished");
			}
		}
	}

	/**
	 * 项目分析vo
	 * 
	 * @param object
	 *            json
	 * @param projectStatus
	 *            0-项目状态、1-集合排序、2-集合分组、3-单一排序、4-单一分组
	 */
	public StatisticalProjectVo(JSONObject object, int projectStatus) {
		if (object != null) {
			// Mode 0 reads urgency counts into the count fields; a projectStatus outside 0 to 4
			// matches no branch and leaves every field null.
			if (projectStatus == 0 && object.has("statisticsByUrgency")) {
				JSONObject jo = object.optJSONObject("statisticsByUrgency");
				if (jo != null) {
					if (jo.has("normal"))
						this.finished = jo.optString("normal");
					if (jo.has("urgency"))
						this.delayed = jo.optString("urgency");
					if (jo.has("high"))
						this.doing = jo.optString("high");
					if (jo.has("manageOrIn"))
						this.manageOrIn = jo.optString("manageOrIn");
				}
			}
			if (projectStatus == 1) {// 集合排序
				List<String> x = new ArrayList<String>();
				List<String> y = new ArrayList<String>();
				// sortKeys decides both which categories appear and the order they appear in.
				if (object.has("sortKeys")) {
					JSONArray sortKeys = object.optJSONArray("sortKeys");
					if (sortKeys != null && sortKeys.length() > 0) {
						for (int i = 0; i < sortKeys.length(); i++) {
							// Blank or missing entries are dropped, so xList never holds an empty
							// label.
							if (!TextUtils.isEmpty(sortKeys.optString(i))) {
								x.add(sortKeys.optString(i));
							}
						}
					}
				}
				if (object.has("statisticsByDimension")) {
					JSONObject jo = object.optJSONObject("statisticsByDimension");
					if (x.size() > 0) {
						for (int i = 0; i < x.size(); i++) {
							if (jo != null) {
								// Values are looked up by label, and a label with no entry gets an
								// empty string from optString; when statisticsByDimension is
								// absent, yList stays empty while xList still holds the labels.
								y.add(jo.optString(x.get(i)));
							}
						}
					}
				}
				this.xList = x;
				this.yList = y;
			}
			// Mode 2 takes every key of statisticsByDimensions as a label, in the order the key
			// iterator yields them; a value that is not an object gives two empty lists.
			if (projectStatus == 2 && object.has("statisticsByDimensions")) {// 集合分组
				JSONObject jo = object.optJSONObject("statisticsByDimensions");
				if (jo == null)
					jo = new JSONObject();
				Iterator<String> it = jo.keys();
				List<String> x = new ArrayList<String>();
				List<String> y = new ArrayList<String>();
				while (it.hasNext()) {
					String item = it.next();
					x.add(item);
					y.add(jo.optString(item));
				}
				this.xList = x;
				this.yList = y;
			}
			if (projectStatus == 3 && object.has("statisticsByDimensions")) {// 单一排序
				JSONObject jo = object.optJSONObject("statisticsByDimensions");
				// Mode 3 joins the finished, doing and delayed series, in that order, into one
				// pair of lists, then merges labels that appear in more than one series.
				JSONObject xJo1 = jo.optJSONObject("finished");
				JSONObject xJo2 = jo.optJSONObject("doing");
				JSONObject xJo3 = jo.optJSONObject("delayed");
				List<String> x = new ArrayList<String>();
				List<String> y = new ArrayList<String>();
				if (xJo1 != null) {
					Iterator<String> iterList1 = xJo1.keys();
					while (iterList1.hasNext()) {
						String key = iterList1.next();
						String value = xJo1.optString(key);
						x.add(key);
						y.add(value);
					}
				}
				if (xJo2 != null) {
					Iterator<String> iterList2 = xJo2.keys();
					while (iterList2.hasNext()) {
						String key = iterList2.next();
						String value = xJo2.optString(key);
						x.add(key);
						y.add(value);
					}
				}
				if (xJo3 != null) {
					Iterator<String> iterList3 = xJo3.keys();
					while (iterList3.hasNext()) {
						String key = iterList3.next();
						String value = xJo3.optString(key);
						x.add(key);
						y.add(value);
					}
				}

				// 合并相同的x，对应的y值相加
				List<String> xValue = new ArrayList<String>();
				List<String> yValue = new ArrayList<String>();
				// Keeps the first position of each label and adds later values into it: for x =
				// [a, b, a] and y = [2, 3, 5], xValue becomes [a, b] and yValue becomes [7, 3].
				for (int i = 0; i < x.size(); i++) {
					if (!xValue.contains(x.get(i))) {
						xValue.add(x.get(i));
						yValue.add(y.get(i));
					} else {
						for (int j = 0; j < yValue.size(); j++) {
							if (xValue.get(j).equals(x.get(i))) {
								// Only repeated labels are parsed, as integers, so a repeated
								// label with a non-integer value throws NumberFormatException out
								// of the constructor; the values of labels seen once are kept as
								// text.
								yValue.set(j, String.valueOf(Integer.valueOf(yValue.get(j)) + Integer.parseInt(y.get(i))));
							}
						}
					}
				}

				this.xList = xValue;
				this.yList = yValue;
			}
			if (projectStatus == 4) {
				// Mode 4 takes the axis labels straight from xAxisList, keeping blank entries,
				// while the points come from the three series below.
				if (object.has("xAxisList")) {
					JSONArray sortKeys = object.optJSONArray("xAxisList");
					List<String> x = new ArrayList<String>();
					for (int i = 0; i < sortKeys.length(); i++) {
						x.add(sortKeys.optString(i));
					}
					this.xList = x;
				}
				JSONObject xJsonObject = object
						.optJSONObject("statisticsByDimensions");
				// Replacing a missing statisticsByDimensions with an empty object makes the series
				// lookups below return null instead of failing, so the point list ends up empty.
				if (xJsonObject == null)
					xJsonObject = new JSONObject();

				JSONObject xJo1 = xJsonObject.optJSONObject("doing");
				JSONObject xJo2 = xJsonObject.optJSONObject("delayed");
				JSONObject xJo3 = xJsonObject.optJSONObject("finished");

				// Points are appended series by series, in the order doing, delayed, finished,
				// each tagged with its series name so the chart can tell them apart.
				List<StatisticalXYVo> list = new ArrayList<StatisticalXYVo>();
				if (xJo1 != null) {
					Iterator<String> iterList1 = xJo1.keys();
					while (iterList1.hasNext()) {
						String key = iterList1.next();
						String value = xJo1.optString(key);

						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("doing");
						list.add(svo);
					}
				}
				if (xJo2 != null) {
					Iterator<String> iterList2 = xJo2.keys();
					while (iterList2.hasNext()) {
						String key = iterList2.next();
						String value = xJo2.optString(key);

						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("delayed");
						list.add(svo);
					}
				}
				if (xJo3 != null) {
					Iterator<String> iterList3 = xJo3.keys();
					while (iterList3.hasNext()) {
						String key = iterList3.next();
						String value = xJo3.optString(key);

						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("finished");
						list.add(svo);
					}
				}
				this.statisticalXYVoList = list;
			}
		}
	}

	/**
	 *  任务统计vo
	 * @param object json
	 * @param type 0-饼状图/集合柱状图、1-任务统计
	 * @param linType 0-普通、1-集合
	 */
	public StatisticalProjectVo(JSONObject object, int type, int linType) {
		// Pie chart mode reads without has() checks, so a missing count becomes an empty string
		// here, not null.
		if (type == 0 && linType == 0) { // 饼状图
			
			JSONObject xj = object.optJSONObject("statisticsByPieChart");
			if (null != xj) {
				this.manageOrIn = xj.optString("all");
				this.finished = xj.optString("normal");
				this.doing = xj.optString("makeup");
				this.delayed = xj.optString("none");
			}
		}
		// Collection bar mode concatenates the all, normal, makeup and none series into xList and
		// yList.
		if (type == 0 && linType == 1 && object.has("statisticsByDimensions")) {// 集合柱状
			JSONObject jo = object.optJSONObject("statisticsByDimensions");
			JSONObject xJo1 = jo.optJSONObject("all");
			JSONObject xJo2 = jo.optJSONObject("normal");
			JSONObject xJo3 = jo.optJSONObject("makeup");
			JSONObject xJo4 = jo.optJSONObject("none");

			List<String> x = new ArrayList<String>();
			List<String> y = new ArrayList<String>();
			if (xJo1 != null) {
				Iterator<String> iterList1 = xJo1.keys();
				while (iterList1.hasNext()) {
					String key = iterList1.next();
					String value = xJo1.optString(key);
					x.add(key);
					y.add(value);
				}
				this.xList = x;
				this.yList = y;
				// When an all series exists, it alone fills the lists, and this return ends the
				// constructor, so the other three series and the user filter are not read.
				return;
			}
			if (xJo2 != null) {
				Iterator<String> iterList2 = xJo2.keys();
				while (iterList2.hasNext()) {
					String key = iterList2.next();
					String value = xJo2.optString(key);
					x.add(key);
					y.add(value);
				}
			}
			if (xJo3 != null) {
				Iterator<String> iterList3 = xJo3.keys();
				while (iterList3.hasNext()) {
					String key = iterList3.next();
					String value = xJo3.optString(key);
					x.add(key);
					y.add(value);
				}
			}
			if (xJo4 != null) {
				Iterator<String> iterList4 = xJo4.keys();
				while (iterList4.hasNext()) {
					String key = iterList4.next();
					String value = xJo4.optString(key);
					x.add(key);
					y.add(value);
				}
			}

			this.xList = x;
			this.yList = y;

			// This filter is reached only when there is no all series.
			if (object.has("filter")) {// 人员筛选
				JSONObject filterO = object.optJSONObject("filter");
				if (filterO != null && filterO.has("userIds")) {
					JSONArray array = filterO.optJSONArray("userIds");
					ArrayList<String> ids = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						ids.add(array.optString(i));
					}
					this.userIds = ids;
				}
			}
		}
		// Task statistics mode keeps each series separate as tagged points, in the order all,
		// normal, makeup, none, and reads the user filter and the x axis whether or not the
		// dimensions are present.
		if (type == 1 && linType == 1) {// 任务统计
			if (object.has("statisticsByDimensions")) {
				JSONObject jsonObject = object.optJSONObject("statisticsByDimensions");
				JSONObject xJo1 = jsonObject.optJSONObject("all");
				JSONObject xJo2 = jsonObject.optJSONObject("normal");
				JSONObject xJo3 = jsonObject.optJSONObject("makeup");
				JSONObject xJo4 = jsonObject.optJSONObject("none");

				List<StatisticalXYVo> list = new ArrayList<StatisticalXYVo>();
				if (xJo1 != null) {
					Iterator<String> iterList1 = xJo1.keys();
					while (iterList1.hasNext()) {
						String key = iterList1.next();
						String value = xJo1.optString(key);

						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("all");
						list.add(svo);
					}
				}
				if (xJo2 != null) {
					Iterator<String> iterList2 = xJo2.keys();
					while (iterList2.hasNext()) {
						String key = iterList2.next();
						String value = xJo2.optString(key);
						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("normal");
						list.add(svo);
					}

				}
				if (xJo3 != null) {
					Iterator<String> iterList3 = xJo3.keys();
					while (iterList3.hasNext()) {
						String key = iterList3.next();
						String value = xJo3.optString(key);
						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("makeup");
						list.add(svo);
					}
				}
				if (xJo4 != null) {
					Iterator<String> iterList4 = xJo4.keys();
					while (iterList4.hasNext()) {
						String key = iterList4.next();
						String value = xJo4.optString(key);

						StatisticalXYVo svo = new StatisticalXYVo();
						svo.setX(key);
						svo.setY(value);
						svo.setType("none");
						list.add(svo);
					}
				}
				this.statisticalXYVoList = list;
			}
			
			if (object.has("filter")) {// 人员筛选
				JSONObject filterO = object.optJSONObject("filter");
				if (filterO != null && filterO.has("userIds")) {
					JSONArray array = filterO.optJSONArray("userIds");
					ArrayList<String> ids = new ArrayList<String>();
					for (int i = 0; i < array.length(); i++) {
						ids.add(array.optString(i));
					}
					this.userIds = ids;
				}
			}

			if (object.has("xAxisList")) {
				JSONArray xJsonArray = object.optJSONArray("xAxisList");
				List<String> x = new ArrayList<String>();
				for (int i = 0; i < xJsonArray.length(); i++) {
					x.add(xJsonArray.optString(i));
				}
				this.xList = x;
			}
		}
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getDelayed() {
		return delayed;
	}

	public void setDelayed(String delayed) {
		this.delayed = delayed;
	}

	public String getDoing() {
		return doing;
	}

	public void setDoing(String doing) {
		this.doing = doing;
	}

	public String getManageOrIn() {
		return manageOrIn;
	}

	public void setManageOrIn(String manageOrIn) {
		this.manageOrIn = manageOrIn;
	}

	public String getFinished() {
		return finished;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<String> getxList() {
		return xList;
	}

	public void setxList(List<String> xList) {
		this.xList = xList;
	}

	public List<String> getyList() {
		return yList;
	}

	public void setyList(List<String> yList) {
		this.yList = yList;
	}

	public List<StatisticalXYVo> getStatisticalXYVoList() {
		return statisticalXYVoList;
	}

	public void setStatisticalXYVoList(List<StatisticalXYVo> statisticalXYVoList) {
		this.statisticalXYVoList = statisticalXYVoList;
	}

	public ArrayList<String> getUserIds() {
		return userIds;
	}

	public void setUserIds(ArrayList<String> userIds) {
		this.userIds = userIds;
	}
}

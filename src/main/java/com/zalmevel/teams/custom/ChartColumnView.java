/*
 * Shows floating column charts: setXY turns x labels and, per label, a list of min/max ranges into
 * columns whose subcolumns span each range, plus a bottom label axis and an integer left axis, all
 * kept in one shared ColumnChartData. setWorkHours first rescales ranges and reference points
 * given in seconds so that start maps to 0 and end to the tick count, then calls setXY and swaps
 * in time labels. The data reaches the view only in chartInvalidate, which also fixes the vertical
 * range from the stored top; chartClear shows a placeholder and resets that state. A nested
 * renderer draws the reference lines over the columns.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.ColumnData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ColumnValue;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SimpleValueFormatter;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.AxesRenderer;
import lecho.lib.hellocharts.renderer.ColumnChartRenderer;
import lecho.lib.hellocharts.util.Utils;
import lecho.lib.hellocharts.view.ColumnChartView;

public class ChartColumnView extends ColumnChartView {
	/*
	 * 初始化对象
	 */
	private ColumnChartData data;
	/**
	 * Told on every touch event which edges the current viewport can still move toward; when null,
	 * no one is told.
	 */
	private onBorderDragListenter mOnBorderDragListenter;
	// 比例柱状图
	List<Column> columns = new ArrayList<Column>();
	/*
	 * 选中时是否显示数据的值
	 */
	private boolean hasLabelForSelected = false;
	/*
	 * 底部坐标轴
	 */
	private Axis bottomAxis = null;
	/*
	 * 顶部轴
	 */
	private Axis topAxis = null;
	/*
	 * 左侧轴
	 */
	private Axis leftAxis = null;
	/*
	 * 右侧轴
	 */
	private Axis rightAxis = null;
	/*
	 * 最大值
	 */
	private int top = -1;
	/**
	 * Kept so chartInvalidate and chartClear can build fresh renderers.
	 */
	private Context mContext = null;
	/*
	 * 时间刻度间隔
	 */
	private int interval = 1800;
	/**
	 * Grid flags read when setXY or generateDummyData builds the axes: hasYline draws lines at the
	 * bottom axis values, hasXline at the left axis values, and the AxisLine flags switch each
	 * axis's separation line.
	 */
	private boolean hasXline = true;
	private boolean hasYline = true;
	private boolean hasXAxisLine = true;
	private boolean hasYAxisLine = true;
	private int xAxisLineColor = Color.BLACK;
	private int yAxisLineColor = Color.BLACK;

	/**
	 * 默认显示的柱状数量
	 */
	private final int defaultnum = 6;

	public boolean isHasArrow() {
		return hasArrow;
	}

	public void setHasArrow(boolean hasArrow) {
		this.hasArrow = hasArrow;
	}

	private boolean hasArrow = false;

	public boolean isHasXAxisLine() {
		return hasXAxisLine;
	}

	public void setHasXAxisLine(boolean hasXAxisLine) {
		this.hasXAxisLine = hasXAxisLine;
	}

	public boolean isHasYAxisLine() {
		return hasYAxisLine;
	}

	public void setHasYAxisLine(boolean hasYAxisLine) {
		this.hasYAxisLine = hasYAxisLine;
	}

	public int getxAxisLineColor() {
		return xAxisLineColor;
	}

	public void setxAxisLineColor(int xAxisLineColor) {
		this.xAxisLineColor = xAxisLineColor;
	}

	public int getyAxisLineColor() {
		return yAxisLineColor;
	}

	public void setyAxisLineColor(int yAxisLineColor) {
		this.yAxisLineColor = yAxisLineColor;
	}

	// 显示的个数
	private int columnShowNum = 6;

	public boolean isHasLabelForSelected() {
		return hasLabelForSelected;
	}

	public void setHasLabelForSelected(boolean hasLabelForSelected) {
		this.hasLabelForSelected = hasLabelForSelected;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public ChartColumnView(Context context) {
		this(context, null, 0);
		init(context);
	}

	public ChartColumnView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context);
	}

	/**
	 * init runs after super so the renderers the base view set up are replaced by ones that also
	 * draw the reference lines.
	 */
	public ChartColumnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public boolean isHasXline() {
		return hasXline;
	}

	public void setHasXline(boolean hasXline) {
		this.hasXline = hasXline;
	}

	public boolean isHasYline() {
		return hasYline;
	}

	public void setHasYline(boolean hasYline) {
		this.hasYline = hasYline;
	}

	/**
	 * Assigns the base view's renderer fields directly; the context is stored so the same pair can
	 * be rebuilt later.
	 */
	private void init(Context context) {
		mContext = context;
		chartRenderer = new SubLineColumnChartRenderer(context);
		axesRenderer = new AxesRenderer(context, this);
	}

	/**
	 * 设置柱状图柱的宽度
	 * 
	 * @param columnWidth
	 */
	public void setColumnWidth(float columnWidth) {
		// Creates the data early so the ratio can be set before setXY, which then reuses this
		// object; chartClear drops the data and the ratio with it. Example: 1.4 is stored as 1 and
		// -0.2 as 0.
		if (data == null) {
			data = new ColumnChartData();
		}
		// hellocharts 1.5.8 sizes columns by the share of their slot they fill (0..1).
		data.setFillRatio(Math.max(0f, Math.min(1f, columnWidth)));
	}

	/**
	 * 对应X轴完整数据
	 * 
	 * @param xAxies
	 *            X轴坐标数据
	 * @param yAxies
	 *            Y轴坐标数据
	 * @param yColors
	 *            设置Y轴总颜色
	 */
	public void setXY(List<String> xAxies, List<List<ColumnData>> yAxies,
			List<Integer> yColors, List<PointValue> pos) {
		// 1 检查数据格式
		if (xAxies == null || yAxies == null || xAxies.size() == 0
				|| yAxies.size() == 0) {
			// Null or empty lists are rejected before any state is changed.
			throw new IllegalArgumentException(getResources().getString(
					R.string.paramerror)
					+ "!");
		}

		int xlen = xAxies.size();
		int ylen = yAxies.size();

		// Each x label needs exactly one list of ranges.
		if (xlen != ylen) {
			throw new IllegalArgumentException(getResources().getString(
					R.string.numerical_value_no_adapt));
		}

		// 2 处理x轴数据,对应的y轴数据
		List<Column> columns = new ArrayList<Column>();
		// Collects the max of every range across all columns, read later for the axis height and
		// label width.
		List<Float> tempList = new LinkedList<Float>();
		// x坐标
		List<AxisValue> nAxisXValues = new ArrayList<AxisValue>();
		for (int i = 0; i < xlen; i++) {
			// 该柱子的y值（可包含多个）
			List<ColumnValue> yValues = new ArrayList<ColumnValue>();
			// One subcolumn per range of column i; an empty range list gives a column with no
			// subcolumns.
			for (int j = 0; j < yAxies.get(i).size(); j++) {
				// By default the palette colour is picked by range index j, so ranges at the same
				// position share a colour across columns.
				int color_id = Utils.COLORS[j];
				// A colour list replaces that only when it has one entry per column, and then
				// every range of column i gets colour i; for example three columns with a yColors
				// of size 3 colour all of column 1 with yColors.get(1).
				if (yColors != null && yColors.size() > 0
						&& yColors.size() == yAxies.size()) {
					color_id = yColors.get(i);
				}

				ColumnValue usageColumn = new ColumnValue();
				usageColumn.setColor(color_id);
				// The range's min becomes the base value and its max the value, so the subcolumn
				// covers min to max; when the two are equal, both end up at min.
				usageColumn.setBaseValue(yAxies.get(i).get(j).getMinNum());
				if (yAxies.get(i).get(j).getMaxNum() == usageColumn
						.getBaseValue()) {
					usageColumn.setValue(usageColumn.getBaseValue());
				} else {
					usageColumn.setValue(yAxies.get(i).get(j).getMaxNum());
				}

				// A null or empty label leaves the value's own label untouched.
				if (!TextUtils.isEmpty(yAxies.get(i).get(j).getLable())) {
					usageColumn.setLabel(yAxies.get(i).get(j).getLable()
							.toCharArray());
				}
				yValues.add(usageColumn);
				tempList.add(yAxies.get(i).get(j).getMaxNum());
			}
			nAxisXValues.add(new AxisValue(i, xAxies.get(i).toCharArray()));
			// Copied into a list of SubcolumnValue, the element type Column takes.
			Column columnTemp = new Column(new ArrayList<SubcolumnValue>(yValues));
			columnTemp.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(columnTemp);
		}

		// The first call creates the data; later calls keep it, with its fill ratio and axes, and
		// only swap the columns.
		if (data == null) {
			data = new ColumnChartData(columns);
		} else {
			data.setColumns(columns);
		}

		// 获取最大值
		int max = getMax(tempList);

		// 补充空数据
		if (max <= 0) {
			// With no positive value, top falls back to 6 unless it is already set.
			top = top == -1 ? defaultnum : top;
		}
		// A top set earlier is never changed here and lasts until chartClear. With top still -1, a
		// max below 6 sets it to 6 (max 3 gives 6), while a max of 6 or more keeps -1 so
		// chartInvalidate takes the height from the data. setWorkHours sets top before calling
		// here, so it is left alone then.
		if (top == -1) {
			top = max < defaultnum ? defaultnum : -1;
		}

		// The bottom axis is built once and then reused, so its text colour, formatter and name
		// persist; later calls only replace its labels and line flags.
		if (bottomAxis == null) {
			bottomAxis = new Axis(nAxisXValues).setHasLines(hasYline).setTextColor(Color.BLACK)
					.setHasSeparationLine(hasXAxisLine);
			data.setAxisXBottom(bottomAxis);
		} else {
			bottomAxis.setValues(nAxisXValues).setHasLines(hasYline)
					.setHasSeparationLine(hasXAxisLine);
			data.setAxisXBottom(bottomAxis);
		}
		List<AxisValue> otherAxisXValues = new LinkedList<AxisValue>();
		// Left labels are the integers 0 to n-1, where n is 6 when max is below 6 and max+1
		// otherwise: max 2 gives 0..5, max 9 gives 0..9.
		for (int i = 0; i < (max == 0 || max < 6 ? 6 : max + 1); i++) {
			otherAxisXValues.add(new AxisValue(i, (i + "").toCharArray()));
		}
		// Label width comes from the longest range max written as text.
		if (leftAxis == null) {
			leftAxis = new Axis(otherAxisXValues).setHasLines(hasXline).setTextColor(Color.BLACK)
					.setMaxLabelChars(getMaxLabelChars(tempList))
					.setHasSeparationLine(hasYAxisLine);
			data.setAxisYLeft(leftAxis);
		} else {
			leftAxis.setValues(otherAxisXValues)
					.setMaxLabelChars(getMaxLabelChars(tempList)).setHasLines(hasXline)
					.setHasSeparationLine(hasYAxisLine);
			data.setAxisYLeft(leftAxis);
		}
	}

	/**
	 * 设置工作时间
	 * 
	 * @param start
	 *            开始时间（秒）
	 * @param end
	 *            结束时间
	 * @param pos
	 *            固定时间
	 */
	public void setWorkHours(int start, int end, List<String> xAxies,
			List<List<ColumnData>> yAxies, List<Integer> yColors,
			List<PointValue> pos) {

		// 1 求差,差为0，返回
		int difTime = end - start;
		// end must be greater than start.
		if (difTime == 0 || difTime < 0) {
			throw new IllegalArgumentException(getResources().getString(
					R.string.start_end_time_error));
		}

		// 设置坐标轴上的时间点(根据时间刻度);
		List<AxisValue> otherAxisXValues = new LinkedList<AxisValue>();
		List<Integer> l = new LinkedList<Integer>();
		// Ticks run from start in steps of interval seconds with end excluded, so interval must be
		// above 0 for the loop to end; start 28800, end 36000 and interval 1800 give 4 ticks.
		for (int i = start; i < end; i += interval) {
			l.add(i);
		}
		for (int i = 0; i < l.size(); i++) {
			// Each tick goes at position i with Utility.formatTime of its seconds value as label.
			otherAxisXValues.add(new AxisValue(i, Utility.formatTime(l.get(i))
					.toCharArray()));
		}

		// top is the tick count, and a time t maps to (t - start) * top / (end - start), so start
		// lands on 0 and end on top; in the example, 32400 maps to 3600 * 4 / 7200 = 2.
		top = l.size();
		// 处理固定线;
		List<PointValue> subLines = new LinkedList<PointValue>();
		// pos must not be null. Both coordinates are rescaled, but the label shows the unscaled y
		// time.
		for (int i = 0; i < pos.size(); i++) {
			float y = pos.get(i).getY();
			float x = pos.get(i).getX();

			// 计算时间点对应的位置
			PointValue p = new PointValue((x - start) * top
					/ (float) difTime, (y - start) * top
					/ (float) difTime);
			p.setLabel(Utility.formatTime((int) pos.get(i).getY())
					.toCharArray());
			subLines.add(p);
		}

		// Only a non-empty list replaces the reference lines, so an empty one keeps those of an
		// earlier call.
		if (subLines.size() > 0) {
			if (data == null) {
				data = new ColumnChartData();
			}
			// Drawn by SubLineColumnChartRenderer over the columns.
			mSubLines = subLines;

		}

		// 当时间有0的时候，补全数据
		List<List<ColumnData>> list = new LinkedList<List<ColumnData>>();
		// The caller's ColumnData objects are changed in place, and the scaled copies go into
		// list.
		for (int j = 0; j < yAxies.size(); j++) {
			List<ColumnData> _data = new LinkedList<ColumnData>();

			for (int i = 0; i < yAxies.get(j).size(); i++) {
				ColumnData d = new ColumnData();
				// The three checks run in order on values already changed by the ones before. Both
				// zero: the range collapses to start with no height, and drawRec is set false on
				// the copy.
				if (yAxies.get(j).get(i).getMaxNum() == 0
						&& yAxies.get(j).get(i).getMinNum() == 0) {
					yAxies.get(j).get(i).setMinNum(start);
					yAxies.get(j).get(i).setMaxNum(start);
					d.setDrawRec(false);
				}
				// Only max set: min is raised to max, again with no height.
				if (yAxies.get(j).get(i).getMinNum() == 0
						&& yAxies.get(j).get(i).getMaxNum() != 0) {
					yAxies.get(j).get(i)
							.setMinNum(yAxies.get(j).get(i).getMaxNum());
					d.setDrawRec(false);
				}
				// Only min set: max becomes min plus 600 seconds.
				if (yAxies.get(j).get(i).getMinNum() != 0
						&& yAxies.get(j).get(i).getMaxNum() == 0) {
					yAxies.get(j)
							.get(i)
							.setMaxNum(
									yAxies.get(j).get(i).getMinNum() + 600.0f);
					d.setDrawRec(false);
				}

				// Example with start 28800, end 36000 and top 4: a range from 30600 to 32400
				// becomes 1 to 2.
				d.setMinNum((yAxies.get(j).get(i).getMinNum() - start) * top
						/ (float) difTime);

				d.setMaxNum((yAxies.get(j).get(i).getMaxNum() - start) * top
						/ (float) difTime);

				if (!TextUtils.isEmpty(yAxies.get(j).get(i).getLable())) {
					d.setLable(yAxies.get(j).get(i).getLable());
				}
				_data.add(d);
			}
			list.add(_data);
		}
		// 3 数据处理完成，调设置x,y轴坐标值
		// 4 重新设置y轴坐标
		this
				.setXY(xAxies, list, yColors, pos);
		// Must follow setXY, which has just filled the left axis with integer labels; they are
		// swapped for the time ticks, whose positions match the scaled values.
		data.getAxisYLeft().setValues(otherAxisXValues).setMaxLabelChars(getAxisValueMaxLabelChars(otherAxisXValues));

	}

	public void setAxisYLeftUnit(String unit) {
		// A plain axis is created when none exists, so a unit can be named before setXY.
		if (data == null) {
			data = new ColumnChartData();
		}

		if (data.getAxisYLeft() == null) {
			setAxisYLeft(new Axis().setTextColor(Color.BLACK));
		}
		data.getAxisYLeft().setName(unit);
	}

	public void setAxisYRightUnit(String unit) {
		if (data == null) {
			data = new ColumnChartData();
		}
		if (data.getAxisYRight() == null) {
			setAxisYRight(new Axis().setTextColor(Color.BLACK));
		}
		data.getAxisYRight().setName(unit);
	}

	public void setAxisXTopUnit(String unit) {
		if (data == null) {
			data = new ColumnChartData();
		}
		if (data.getAxisXTop() == null) {
			setAxisXTop(new Axis().setTextColor(Color.BLACK));
		}
		data.getAxisXTop().setName(unit);
	}

	public void setAxisXBottomUnit(String unit) {
		if (data == null) {
			data = new ColumnChartData();
		}
		// There is no fallback here, so a bottom axis must already exist from setXY or
		// setAxisXBottom.
		data.getAxisXBottom().setName(unit);
	}

	public void setAxisXBottom(Axis bottomAxis) {
		if (data == null) {
			data = new ColumnChartData();
		}
		data.setAxisXBottom(bottomAxis);
		// Kept so setXY reuses this axis, replacing its values and line flags but keeping its
		// other settings.
		this.bottomAxis = bottomAxis;
	}

	private void setAxisYRight(Axis rightAxis) {
		if (data == null) {
			data = new ColumnChartData();
		}
		data.setAxisYRight(rightAxis);
		this.rightAxis = rightAxis;
	}

	private void setAxisXTop(Axis topAxis) {
		if (data == null) {
			data = new ColumnChartData();
		}
		data.setAxisXTop(topAxis);
		this.topAxis = topAxis;
	}

	public void setAxisYLeft(Axis leftAxis) {
		if (data == null) {
			data = new ColumnChartData();
		}
		data.setAxisYLeft(leftAxis);
		this.leftAxis = leftAxis;
	}

	public void setAxisXBottomFormatter(SimpleValueFormatter formatter) {
		if (formatter != null) {
			// A null formatter is ignored; otherwise the axis must already exist in data.
			data.getAxisXBottom().setFormatter(formatter);
		}
	}

	public void setAxisYLeftFormatter(SimpleValueFormatter formatter) {
		if (formatter != null) {
			data.getAxisYLeft().setFormatter(formatter);
		}
	}

	public void chartInvalidate() {
		// 重新创建渲染器
		chartRenderer = new SubLineColumnChartRenderer(mContext);
		axesRenderer = new AxesRenderer(mContext, this);

		// The viewport read next is the one the view now has for this data.
		setColumnChartData(data);

		Viewport v = this.getMaximumViewport();
		float x = v.left;
		float x1 = v.right;
		float y = v.top;

		// 设置获取的极值范围太小处理
		if (top == -1) {
			// Height left to the data: the top is raised by 1/80 of itself, so 40 becomes 40.5.
			y = y + (y / 80.0f);
		} else {
			// Fixed height: the top stops half a unit below top, so 4 gives 3.5.
			y = top - 0.5f;
		}

		// Left and right are kept and bottom is pinned to 0; current and maximum viewport are the
		// same, so the whole chart is shown.
		v.set(x, y, x1, 0.0f);
		setMaximumViewport(v);
		setCurrentViewport(v);

		// 关闭点击效果
		setValueSelectionEnabled(false);
	}

	/**
	 * Builds a placeholder without touching the field data: five columns, each with one zero
	 * value, labelled 1 to 5 (i + 0 + 1 is summed before the empty string is joined), and a left
	 * axis without values.
	 */
	public ColumnChartData generateDummyData() {
		int columnData = 4; // 列表初始容量
		ColumnChartData data = new ColumnChartData();
		List<Column> columns = new ArrayList<Column>(columnData);
		List<AxisValue> xValues = new ArrayList<AxisValue>();
		for (int i = 0; i <= 4; i++) {
			List<ColumnValue> values = new ArrayList<ColumnValue>(columnData);
			values.add(new ColumnValue(0));
			columns.add(new Column(new ArrayList<SubcolumnValue>(values)));
			xValues.add(new AxisValue(i, (i + 0 + 1 + "").toCharArray()));
		}
		data.setAxisYLeft(new Axis().setHasLines(hasXline).setTextColor(Color.BLACK)
				.setHasSeparationLine(hasYAxisLine));

		data.setAxisXBottom(new Axis(xValues).setHasLines(hasYline).setTextColor(Color.BLACK)
				.setHasSeparationLine(hasXAxisLine));
		data.setColumns(columns);
		return data;
	}

	public void setColumnShowNum(int columnShowNum) {
		this.columnShowNum = columnShowNum;
		// The zoom factor is the full width over the count, so width 12 and 6 columns give 2 and
		// show 6 units; zoom is then disabled so gestures cannot change it. The maximum viewport
		// matches the data only after chartInvalidate.
		Viewport maximumViewport = this.getMaximumViewport();
		setZoomType(ZoomType.HORIZONTAL);
		setZoomLevelWithAnimation(0, 0, maximumViewport.width() / (float) columnShowNum);
		setZoomEnabled(false);
	}

	public void chartClear() {
		// The placeholder is shown, then data is dropped so the next setXY builds a fresh object
		// instead of changing the one on screen. Every field setXY reads is reset, including top
		// and the reference lines; the fill ratio from setColumnWidth is lost with the data.
		data = null;
		data = generateDummyData();
		// 重新创建渲染器
		chartRenderer = new SubLineColumnChartRenderer(mContext);
		axesRenderer = new AxesRenderer(mContext, this);
		setColumnChartData(data);
		data = null;
		top = -1;
		mSubLines = null;
		leftAxis = null;
		rightAxis = null;
		topAxis = null;
		bottomAxis = null;
		columnShowNum = 6;
	}

	/**
	 * 获取最大纵轴数
	 * 
	 * @param tempList
	 * @return 纵轴最大数
	 */
	private Integer getMax(List<Float> tempList) {
		// The first element seeds the max; an empty list gives 0, and the result is cut toward
		// zero, so 5.9 gives 5.
		float max = 0;
		for (int j = 0; j < tempList.size(); j++) {
			if (j == 0) {
				max = tempList.get(j);
			} else if (tempList.get(j) > max) {
				max = tempList.get(j);
			}
		}
		return (int) max;
	}

	/**
	 * 获取数值标签的最大字符数
	 * 
	 * @param tempList
	 * @return 最大字符数
	 */
	private Integer getMaxLabelChars(List<Float> tempList) {
		// Takes the length of String.valueOf for each value and keeps the longest; the empty
		// string adds nothing. 12.5 gives 4 and 100 gives 5 ("100.0"); an empty list gives 1.
		int max = 1;
		for (int j = 0; j < tempList.size(); j++) {

			if (j == 0) {
				max = String.valueOf(tempList.get(j)).toCharArray().length + "".toCharArray().length;
			} else if ((String.valueOf(tempList.get(j)).toCharArray().length + "".toCharArray().length) > max) {
				max = String.valueOf(tempList.get(j)).toCharArray().length + "".toCharArray().length;
			}
		}
		return max;
	}

	/**
	 * 获取坐标值标签的最大字符数（加2）
	 * 
	 * @param tempList
	 * @return 最大字符数
	 */
	private Integer getAxisValueMaxLabelChars(List<AxisValue> tempList) {
		// Measures the numeric positions, not the label text: positions 0 to 3 give "3.0", 3
		// chars, so the result is 5; an empty list gives 3.
		int max = 1;
		for (int j = 0; j < tempList.size(); j++) {

			if (j == 0) {
				max = (tempList.get(j).getValue() + "").toCharArray().length;
			} else if (((tempList.get(j).getValue() + "").toCharArray().length) > max) {
				max = (tempList.get(j).getValue() + "").toCharArray().length;
			}
		}
		max = max + 2;
		return max;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Compares the current viewport with the maximum one before the base view handles this
		// event, so the flags describe the view as it was before it. In chart units top is above
		// bottom, so room upward means the current top is below the maximum top.
		Viewport dpViewport = getChartComputator().getMaximumViewport();
		Viewport cpViewport = getChartComputator().getCurrentViewport();

		boolean canScrollLeft = cpViewport.left > dpViewport.left;
		boolean canScrollRight = cpViewport.right < dpViewport.right;
		boolean canScrollTop = cpViewport.top < dpViewport.top;
		boolean canScrollBottom = cpViewport.bottom > dpViewport.bottom;

		if (mOnBorderDragListenter != null) {
			mOnBorderDragListenter.canScroll(canScrollLeft, canScrollTop,
					canScrollRight, canScrollBottom);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 设置边界拖动监听.
	 * 
	 * @param mOnBorderDragListenter
	 */
	public void setOnBorderDragListener(
			onBorderDragListenter mOnBorderDragListenter) {
		this.mOnBorderDragListenter = mOnBorderDragListenter;
	}

	/**
	 * Each flag is true when the current viewport stops short of that edge of the maximum one.
	 */
	public interface onBorderDragListenter {
		/**
		 * 是否可以滑动.
		 * 
		 * @param canLeft
		 * @param canTop
		 * @param canRight
		 * @param canBottom
		 */
		void canScroll(boolean canLeft, boolean canTop, boolean canRight,
				boolean canBottom);

	}


	/** Fixed reference lines (e.g. working hours) drawn across the columns; set by the time form of setXY. */
	private List<PointValue> mSubLines;

	/**
	 * The column renderer plus the fixed reference lines: each sub line is a dashed horizontal
	 * line at its y value with its label at the left edge of the chart area.
	 */
	private class SubLineColumnChartRenderer extends ColumnChartRenderer {
		/**
		 * Built once per renderer; the view builds a new renderer in init, chartInvalidate and
		 * chartClear.
		 */
		private final android.graphics.Paint linePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		private final android.graphics.Paint textPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

		SubLineColumnChartRenderer(Context context) {
			// The view serves as both the chart and the data provider.
			super(context, ChartColumnView.this, ChartColumnView.this);
			// Lines are a 1 dp dashed stroke, 4 dp on and 3 dp off, with 10 sp text.
			float density = context.getResources().getDisplayMetrics().density;
			linePaint.setStyle(android.graphics.Paint.Style.STROKE);
			linePaint.setStrokeWidth(density);
			linePaint.setColor(Color.parseColor("#FF9900"));
			linePaint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 4 * density, 3 * density }, 0));
			textPaint.setColor(Color.parseColor("#FF9900"));
			textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		public void drawUnclipped(android.graphics.Canvas canvas) {
			// The base drawing runs first so the reference lines go on top of it.
			super.drawUnclipped(canvas);
			if (mSubLines == null || mSubLines.isEmpty()) {
				return;
			}
			android.graphics.Rect rect = computator.getContentRectMinusAllMargins();
			for (PointValue point : mSubLines) {
				// Only y is used: it is turned into a pixel row spanning the content area, and
				// rows outside that area are skipped.
				float y = computator.computeRawY(point.getY());
				if (y < rect.top || y > rect.bottom) {
					continue;
				}
				android.graphics.Path path = new android.graphics.Path();
				path.moveTo(rect.left, y);
				path.lineTo(rect.right, y);
				canvas.drawPath(path, linePaint);
				char[] label = point.getLabelAsChars();
				if (label != null && label.length > 0) {
					// The label sits 2 px right of the left edge and 2 px above the line.
					canvas.drawText(label, 0, label.length, rect.left + 2, y - 2, textPaint);
				}
			}
		}
	}
}

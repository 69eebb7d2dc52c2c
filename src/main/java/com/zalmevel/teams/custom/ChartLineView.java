/*
 * Shows line charts: setXY puts the j-th integer of each series at x index j under the j-th x
 * label, colours each series, sets default axes and fixes the viewport from 0 up to the largest
 * value. The four-argument setXY first stores reference points in mSubLines, which the nested
 * renderer draws as dashed labelled horizontal lines. Finding the largest value sorts each
 * caller's series list into descending order in place, after the points were built from it. The
 * data reaches the view only in chartInvalidate.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.zalmevel.teams.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.util.Utils;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartLineView extends LineChartView {
	/*
	 * 初始化对象
	 */
	private LineChartData data;
	// 比例线
	private List<Line> lines = new LinkedList<Line>();
	/*
	 * 选中时是否显示数据的值
	 */
	private boolean hasLabelForSelected = true;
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

	public ChartLineView(Context context) {
		this(context, null, 0);
	}

	public ChartLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/**
	 * Replaces the base renderer with one that also draws the reference lines.
	 */
	public ChartLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setChartRenderer(new SubLineLineChartRenderer(context));
	}

	/**
	 * 初始化比例线数据
	 */
	public void setXY(List<String> xAxies, List<List<Integer>> yAxies,
			List<Integer> yColors) {

		// 1 检查数据格式
		if (xAxies == null || yAxies == null || xAxies.size() == 0
				|| yAxies.size() == 0) {
			// Null or empty lists are rejected; the label and series lists may differ in length.
			String error = getResources().getString(R.string.paramerror) + "!";
			throw new IllegalArgumentException(error);
		}

		// 2 处理x轴数据
		// x坐标值
		List<AxisValue> nAxisXValues = new ArrayList<AxisValue>();
		// Label i sits at x = i, the same index each series uses for its j-th point.
		for (int i = 0; i < xAxies.size(); i++) {
			nAxisXValues.add(new AxisValue(i, xAxies.get(i).toCharArray()));
		}

		// 3 处理y轴数据
		// The series of an earlier call are dropped first.
		lines.clear();
		// 循环每组点
		for (int i = 0; i < yAxies.size(); i++) {
			List<PointValue> nlines = new ArrayList<PointValue>();
			// 循环每组点中的元素
			for (int j = 0; j < yAxies.get(i).size(); j++) {
				// A null entry fails when it is unboxed.
				float y = (float) (yAxies.get(i).get(j));
				PointValue userLineV = new PointValue(j, y);
				nlines.add(userLineV);
			}

			// 判断是否有颜色集合,如果没有则使用默认的颜色
			int color_id = Utils.COLORS[i % Utils.COLORS.length];
			// A colour list is used only when it has exactly one entry per series. Otherwise the
			// default palette is indexed by series, starting over after its last colour.
			if (yColors != null && yColors.size() == yAxies.size()) {
				color_id = yColors.get(i);
			}
			final Line usageLine = new Line(nlines);
			usageLine.setColor(color_id);
			// With the default of true, value labels show only for a selected point.
			usageLine.setHasLabelsOnlyForSelected(hasLabelForSelected);
			lines.add(usageLine);
		}

		// A later call keeps the data object and replaces its lines.
		if (data == null) {
			// 4 构建数据结构
			data = new LineChartData(lines);
		} else {
			// 如果数据已经存在，则取出对象，重新设置数据
			data.setLines(lines);
		}

		// 5 重新设置x,y轴坐标
		if (bottomAxis == null) {
			// Without a caller's axis, a new one with grid lines is made on each call; a caller's
			// axis keeps its settings and gets new labels.
			data.setAxisXBottom(new Axis(nAxisXValues).setHasLines(true)
					.setTextColor(Color.BLACK));
		} else {
			bottomAxis.setValues(nAxisXValues);
			data.setAxisXBottom(bottomAxis);
		}

		// This axis gets no values here.
		if (leftAxis == null) {
			data.setAxisYLeft(new Axis().setHasLines(true).setTextColor(
					Color.BLACK));
		} else {
			data.setAxisYLeft(leftAxis);
		}

		// This sorts the caller's lists; see getMax.
		int max = getListMax(yAxies);
		// 补充空数据
		if (max == 0) {
			// All values zero gives a height of 100; a negative max is kept as it is.
			max = 100;
		}
		// 关闭视口自动计算
		setViewportCalculationEnabled(false);
		// Automatic viewport calculation is off, so this box stays: Viewport(left, top, right,
		// bottom), for example 7 labels and max 40 give (0, 40, 6.5, 0), and the largest point
		// sits on the top edge.
		Viewport v = new Viewport(0, max, (float) (xAxies.size() - 0.5), 0);
		// 设置取值极值
		setMaximumViewport(v);
		// 设置视图最终值
		setCurrentViewportWithAnimation(v);
		// 选中时
		setValueSelectionEnabled(hasLabelForSelected);
		// Zoom gestures act on the x axis only.
		setZoomType(ZoomType.HORIZONTAL);// X坐标轴放大
	}

	public void setAxisXBottom(Axis bottomAxis) {
		if (data == null) {
			data = new LineChartData();
		}
		data.setAxisXBottom(bottomAxis);
		// Kept so later setXY calls reuse it and only replace its values.
		this.bottomAxis = bottomAxis;
	}

	private void setAxisYRight(Axis rightAxis) {
		if (data == null) {
			data = new LineChartData();
		}
		data.setAxisYRight(rightAxis);
		this.rightAxis = rightAxis;
	}

	private void setAxisXTop(Axis topAxis) {
		if (data == null) {
			data = new LineChartData();
		}
		data.setAxisXTop(topAxis);
		this.topAxis = topAxis;
	}

	public void setAxisYLeft(Axis leftAxis) {
		if (data == null) {
			data = new LineChartData();
		}
		data.setAxisYLeft(leftAxis);
		// Later setXY calls use this axis as given, values included.
		this.leftAxis = leftAxis;
	}

	/**
	 * 设置比例线数据
	 * 
	 * @param xAxies
	 *            x轴数据
	 * @param yAxies
	 *            多维折线数据对象
	 * @param yColors
	 *            多维折线颜色，数量与折线数不一致时使用默认颜色
	 * @param pointValues
	 *            固定线数据
	 */
	public void setXY(List<String> xAxies, List<List<Integer>> yAxies,
			List<Integer> yColors, List<PointValue> pointValues) {
		// A null or empty list leaves earlier reference lines in place; y values are in the same
		// units as the series.
		if (pointValues != null && pointValues.size() > 0) {
			if (data == null) {
				data = new LineChartData();
			}
			// Drawn by SubLineLineChartRenderer over the lines.
			mSubLines = pointValues;
		}
		setXY(xAxies, yAxies, yColors);

	}

	/**
	 * 获取列表的最大值（会将列表按降序排序）
	 * 
	 * @return
	 */
	private int getMax(List<Integer> yAxies) {

		// Sorts the list itself in descending order, so the caller sees it reordered; the first
		// element is then the largest, and an empty list gives 0.
		Collections.sort(yAxies, new Comparator<Integer>() {
			public int compare(Integer o1, Integer o2) {
				if (o1 < o2)
					return 1;
				if (o1 > o2)
					return -1;
				return 0;
			}
		});
		if (yAxies != null && yAxies.size() > 0) {
			return yAxies.get(0);
		}
		return 0;
	}

	/**
	 * 获取多维数组的最大值
	 * 
	 * @return
	 */
	private int getListMax(List<List<Integer>> yAxies) {
		// Takes the largest of each series, then the largest of those: [[3, 9], [7]] gives 9 and
		// leaves the first series as [9, 3].
		List<Integer> temp = new LinkedList<Integer>();
		for (int i = 0; i < yAxies.size(); i++) {
			temp.add(getMax(yAxies.get(i)));
		}

		return getMax(temp);
	}

	public void chartInvalidate() {
		// Only hands the data to the view; the axes and viewport were already set in setXY.
		setLineChartData(data);
	}

	/** Fixed reference lines drawn across the chart (set by setXY with point values). */
	private List<PointValue> mSubLines;

	/**
	 * The line renderer plus the fixed reference lines: each one a dashed horizontal line at its
	 * y value with its label at the left edge of the chart area.
	 */
	private class SubLineLineChartRenderer extends LineChartRenderer {
		private final android.graphics.Paint linePaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
		private final android.graphics.Paint textPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

		SubLineLineChartRenderer(Context context) {
			super(context, ChartLineView.this, ChartLineView.this);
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
				// Only y is used; rows outside the content area are skipped.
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

package com.zalmevel.teams.custom;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.model.Line;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The line chart refreshed with new data. */
@RunWith(RobolectricTestRunner.class)
public class ChartLineViewTest {

    /** A second setXY on the same chart shows only the new series, not the old ones beside them. */
    @Test
    public void refreshedChartShowsOnlyTheNewSeries() {
        Application app = RuntimeEnvironment.getApplication();
        ChartLineView chart = new ChartLineView(app);
        List<String> days = Arrays.asList("Mon", "Tue", "Wed");
        chart.setXY(days, Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6)), null);
        chart.chartInvalidate();
        chart.setXY(days, Arrays.asList(Arrays.asList(7, 8, 9)), null);
        chart.chartInvalidate();

        List<Line> lines = chart.getLineChartData().getLines();
        assertEquals(1, lines.size());
        assertEquals(9f, lines.get(0).getValues().get(2).getY(), 0f);
    }

    /** Six series given with their six colours are drawn in those colours. */
    @Test
    public void sixSeriesTakeTheirColours() {
        ChartLineView chart = new ChartLineView(RuntimeEnvironment.getApplication());
        List<List<Integer>> series = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            series.add(Arrays.asList(i, i + 1));
            colours.add(Color.rgb(10 * i, 0, 0));
        }
        chart.setXY(Arrays.asList("Mon", "Tue"), series, colours);
        chart.chartInvalidate();

        List<Line> lines = chart.getLineChartData().getLines();
        assertEquals(6, lines.size());
        assertEquals(Color.rgb(50, 0, 0), lines.get(5).getColor());
    }
}

/*
 * Draws a LineChart with titles and flagged data onto a 300×200 bitmap under Robolectric. The
 * shadow canvas then shows how many texts, lines and circles were drawn and where the circles'
 * centres fall.
 */
package com.aldemex.framework.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;

import com.aldemex.framework.model.LineData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LineChartTest {

	static ShadowCanvas draw(ArrayList<LineData> items, String... titles) {
		LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
		chart.setData(new ArrayList<String>(Arrays.asList(titles)), items, 10, 30);
		chart.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		// Lays the chart out at its measured size before drawing, so drawing uses the 300×200
		// bounds.
		chart.layout(0, 0, 300, 200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	@Test
	public void drawsFlaggedPointsAcrossTheColumns() {
		ArrayList<LineData> items = new ArrayList<LineData>(Arrays.asList(new LineData(10, LineChart.MIN_VALUE),
				new LineData(30, LineChart.MAX_VALUE), new LineData(20, LineChart.CUR_VALUE)));
		ShadowCanvas shadow = draw(items, "一", "二", "三");
		// One text is drawn per title, so three titles give three texts.
		assertEquals(3, shadow.getTextHistoryCount());
		assertEquals(2, shadow.getLinePaintHistoryCount());
		// a ring (two discs) on each flagged point; columns 10, 150, 290 (padding 10, 280 / 2)
		assertEquals(6, shadow.getCirclePaintHistoryCount());
		// Each ring is two circles, so indices 0, 2 and 4 are the first circle of the first,
		// second and third point.
		assertEquals(10f, shadow.getDrawnCircle(0).centerX, 0);
		assertEquals(150f, shadow.getDrawnCircle(2).centerX, 0);
		assertEquals(290f, shadow.getDrawnCircle(4).centerX, 0);
		// the largest value sits at the top padding, the smallest lowest, the current between
		float max = shadow.getDrawnCircle(2).centerY;
		float min = shadow.getDrawnCircle(0).centerY;
		float cur = shadow.getDrawnCircle(4).centerY;
		// Value 30 is the largest, so its centre sits at y 10.
		assertEquals(10f, max, 0);
		// Value 20 lies halfway between 10 and 30, so its centre lies halfway between theirs,
		// within 1 px.
		assertEquals((min + max) / 2, cur, 1);
	}

	@Test
	public void drawsASingleTitleAtTheLeft() {
		ShadowCanvas shadow = draw(new ArrayList<LineData>(Arrays.asList(new LineData(20, LineChart.CUR_VALUE))), "一");
		assertEquals(1, shadow.getTextHistoryCount());
		// With a single title, the one point sits at the left edge of the plot, x 10.
		assertEquals(10f, shadow.getDrawnCircle(0).centerX, 0);
	}
}

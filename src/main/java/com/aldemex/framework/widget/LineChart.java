/*
 * Custom view that draws a line chart: titles along the bottom, a polyline of values with a
 * gradient fill under each segment, and ringed dots at flagged points. setData stores the titles,
 * the values and the Y range, then asks for a redraw. onMeasure and onSizeChanged record the width
 * and height that every coordinate calculation reads. Each onDraw runs calcX to space the title
 * positions, drawAxis to write the titles, calcXY to map values to pixels, optionally
 * calcLeftAndRightPoint to extend both ends to the view edges, and finally drawLineChart. The
 * number of titles sets the number of points, so values beyond that count are ignored.
 */
package com.aldemex.framework.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fenglin.lib.R;
import com.aldemex.framework.model.LineData;

import java.util.ArrayList;

public class LineChart extends View {
    /**
     * Flag strings matched against LineData.flag in drawLineChart; a point carrying any of them
     * gets a ring drawn on it.
     */
    public static final String MAX_VALUE = "max_value";
    public static final String CUR_VALUE = "current_value";
    public static final String MIN_VALUE = "min_value";

    private ArrayList<String> titles;               //折线图底部X轴标题
    private ArrayList<LineData> items;              //折线图各点要显示的数据：值和flag
    private Paint xTextPaint;                       //X轴标题字体画笔
    private Paint yTextPaint;                       //Y轴标题字体画笔

    private Paint linePaint;                        //折线图颜色画笔
    private Paint shaderPaint;                      //阴影画笔
    private Paint circlePaint;                      //最大值，最小值，最近一次的值
    private Paint bitmapPaint;                      //阴影图片

    /**
     * Computed once in initView from the X text paint's font metrics, and used to lift the fill
     * baseline above the titles.
     */
    private int xTextHeight;                        //X轴标题要写出来，需要一个高度

    private int paddingTop;                         //折线图上下左右边框设置
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    private int xAxisToXTitleHeight;                //X轴距离底部X轴标题需要一定的距离。
    /**
     * Gap kept between the minimum value's point and the bottom padding; calcXY subtracts it from
     * the usable chart height.
     */
    private int minHeightToAxis;                    //制定最小值的高度，高于X轴边框这些。不然拿折线图下面的看不清楚

    private int xTextSize;                          //定制画笔大小
    private int yTextSize;
    private int xTextColor;                         //定制画笔颜色
    private int yTextColor;
    private int minYTextColor;                      //最小值颜色
    private int thisDayTextColor;                   //今日颜色
    private int lineWidth;                          //线宽
    private int lineColor;                          //定制线颜色
    private int radius;                               //圆点半径

    private Shader mShader;                         //阴影的渐变色
    private Path mPath;                             //阴影路径
    private int[] shaderColors;                     //阴影渐变色数组

    private int width;                              //LineChart的宽度
    private int height;

    private float maxYNumber;                       //Y轴最大值、最小值
    private float minYNumber;

    private int textPadding;

    /**
     * Starts at DEFAULT_X_NUMBER, but onDraw overwrites it with the title count before any
     * calculation runs.
     */
    private int xNumber;                             //要显示底部X轴标题个数

    private static final int DEFAULT_X_NUMBER = 7;

    private boolean drawLeftRight;                   //折线两边是否向左向右延伸

    /**
     * Reused across draws; calcLeftAndRightPoint writes them and drawLineChart swaps them into the
     * point list in place of the end points.
     */
    private Point pointLeft;                         //延伸点左
    private Point pointRight;                        //延伸点右

    public LineChart(Context context) {
        super(context);
        initView(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Every size and color comes from resources, so the look is fixed at construction; there are
     * no setters for them.
     */
    private void initView(Context context) {
        final Resources res = context.getResources();
        paddingTop = res.getDimensionPixelOffset(R.dimen.margin_dp_10);
        paddingBottom = res.getDimensionPixelOffset(R.dimen.margin_dp_5);
        paddingLeft = res.getDimensionPixelOffset(R.dimen.margin_dp_10);
        paddingRight = res.getDimensionPixelOffset(R.dimen.margin_dp_10);

        xAxisToXTitleHeight = 0;

        xTextSize = res.getDimensionPixelOffset(R.dimen.text_sp_10);
        yTextSize = res.getDimensionPixelOffset(R.dimen.text_sp_12);

        xTextColor = res.getColor(R.color.color_666666);
        yTextColor = res.getColor(R.color.color_999999);
        minYTextColor = res.getColor(R.color.color_dddddd);
        thisDayTextColor = res.getColor(R.color.color_333333);

        lineWidth = res.getDimensionPixelOffset(R.dimen.margin_px_3);
        lineColor = res.getColor(R.color.color_dd5555);

        minHeightToAxis = res.getDimensionPixelOffset(R.dimen.margin_dp_40);

        textPadding = res.getDimensionPixelSize(R.dimen.margin_dp_8);

        radius = res.getDimensionPixelOffset(R.dimen.margin_dp_3);

        xNumber = DEFAULT_X_NUMBER;

        xTextPaint = new Paint();
        xTextPaint.setAntiAlias(true);
        xTextPaint.setTextSize(xTextSize);

        yTextPaint = new Paint();
        yTextPaint.setAntiAlias(true);
        yTextPaint.setTextSize(yTextSize);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        // The fill fades from the line color at the top of the view to white at the fill baseline.
        shaderColors = new int[]{lineColor, Color.WHITE};

        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setStrokeWidth(lineWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);


        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = xTextPaint.getFontMetrics();
        // Text height is descent minus ascent, rounded up to a whole pixel.
        xTextHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        pointLeft = new Point();
        pointRight = new Point();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (titles != null) {
            xNumber = titles.size();
            ArrayList<Point> x = new ArrayList<Point>(xNumber);
            calcX(x);//折线图X轴
            drawAxis(canvas, x);//画X轴标题

            if (items != null) {
                ArrayList<Point> points = new ArrayList<Point>();//折线各点坐标
                calcXY(points, x);
                if (drawLeftRight)
                    calcLeftAndRightPoint(points);
                drawLineChart(canvas, points);//画折线图
            }
        }
    }


    //按首尾两段直线的延长线，计算左右边界上的延伸点
    private void calcLeftAndRightPoint(ArrayList<Point> points) {
        // At least two points are needed to define the first segment's direction.
        if (items == null || points.size() == 0 || points.size() < 2)
            return;
        Point p1 = points.get(0);
        Point p2 = points.get(1);
        float leftXValue = p2.x - p1.x;
        float leftYValue = p2.y - p1.y;

        // The left point lies on the first segment's line at x = 0, where y = (p2.x*p1.y -
        // p1.x*p2.y) / (p2.x - p1.x); e.g. p1 (30,100) and p2 (200,50) give 18500 / 170 = 108.8,
        // truncated to 108.
        pointLeft.x = 0;
        if (leftYValue == 0) {
            pointLeft.y = p1.y;
        } else {
            pointLeft.y = (int) ((p2.x * p1.y - p1.x * p2.y) / leftXValue);
        }

        int count = points.size();
        // The right extension is computed only when every title has a value, so the last point
        // sits at the right padding.
        if (count == xNumber) {
            Point p3 = points.get(xNumber - 2);
            Point p4 = points.get(xNumber - 1);
            float rightXValue = p3.x - p4.x;
            float rightYValue = p3.y - p4.y;
            float x3w = p3.x - width;
            float x4w = p4.x - width;

            pointRight.x = width;
            if (rightYValue == 0) {
                pointRight.y = p4.y;
            } else {
                // Evaluates the last segment's line at x = width; e.g. p3 (880,60), p4 (1050,120)
                // and width 1080 give (120*-200 - 60*-30) / -170 = 130.6, truncated to 130.
                pointRight.y = (int) ((p4.y * x3w - p3.y * x4w) / rightXValue);
            }
        }
    }

    //画折线和阴影
    private void drawLineChart(Canvas canvas, ArrayList<Point> points) {
        if (points.size() == 0)
            return;

        // The gradient runs from y = 0 down to the fill baseline and is clamped, so every
        // segment's fill shares one vertical fade.
        mShader = new LinearGradient(0, 0, 0, height - paddingBottom - xTextHeight - xAxisToXTitleHeight, shaderColors, null, Shader.TileMode.CLAMP);
        shaderPaint.setShader(mShader);

        int count = items.size();
        // Only as many values as there are titles are drawn, matching the point list built by
        // calcXY.
        count = Math.min(xNumber, count);

        mPath = new Path();

        //保存首尾点，画完延伸后恢复
        Point firstPoint = points.get(0);
        // Saved because the loop temporarily replaces the first and last slots with the extension
        // points and must put the real points back.
        Point lastPoint = points.get(count - 1);

        for (int i = 0; i < count; i++) {
            String flag = items.get(i).flag;
            if (i < count - 1) {
                // Swapping in pointLeft at i == 0 makes the first segment start at the left edge,
                // and swapping in pointRight at the second-to-last index makes the last segment
                // end at the right edge.
                if (drawLeftRight) {
                    if (i == 0)
                        points.set(0, pointLeft);
                    if (count == xNumber && i == xNumber - 2) {
                        points.set(xNumber - 1, pointRight);
                    }
                }
                //画阴影象限
                mPath.moveTo(points.get(i).x, height - paddingBottom - xTextHeight - xAxisToXTitleHeight);
                mPath.lineTo(points.get(i).x, points.get(i).y);

                mPath.lineTo(points.get(i + 1).x, points.get(i + 1).y);

                mPath.lineTo(points.get(i + 1).x, height - paddingBottom - xTextHeight - xAxisToXTitleHeight);

                //闭合并绘制阴影，再画线
                mPath.close();
                canvas.drawPath(mPath, shaderPaint);
                // The path is reset after each fill so segments are not filled again; the line is
                // drawn after the fill so the fill does not cover it.
                mPath.reset();
                canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x, points.get(i + 1).y, linePaint);
            }
            // Restored on every iteration, so the flag rings below and the next segment use the
            // real data points.
            if (drawLeftRight) {
                points.set(0, firstPoint);
                if (count == xNumber) {
                    points.set(xNumber - 1, lastPoint);
                }
            }

            //画最大值
            if (MAX_VALUE.equals(flag)) {
                // A filled disc in the line color with a white disc of radius minus line width on
                // top forms a ring; all three flags look the same.
                circlePaint.setColor(lineColor);
                canvas.drawCircle(points.get(i).x, points.get(i).y, radius, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(points.get(i).x, points.get(i).y, radius - lineWidth, circlePaint);
            }
            //画最小值
            if (MIN_VALUE.equals(flag)) {
                circlePaint.setColor(lineColor);
                canvas.drawCircle(points.get(i).x, points.get(i).y, radius, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(points.get(i).x, points.get(i).y, radius - lineWidth, circlePaint);
            }
            //当前值
            if (CUR_VALUE.equals(flag)) {
                circlePaint.setColor(lineColor);
                canvas.drawCircle(points.get(i).x, points.get(i).y, radius, circlePaint);
                circlePaint.setColor(Color.WHITE);
                canvas.drawCircle(points.get(i).x, points.get(i).y, radius - lineWidth, circlePaint);
            }
        }
    }

    private void calcXY(ArrayList<Point> points, ArrayList<Point> x) {
        if (items == null || x.size() == 0)
            return;
        // Values map linearly so that minYNumber lands on the lowest plot line and maxYNumber on
        // paddingTop.
        float lineChartRelativeValue = maxYNumber - minYNumber;//总共的范围
        points.clear();
        int count = items.size();

        count = Math.min(count, xNumber);

        for (int i = 0; i < count; i++) {
            Point p = new Point();
            p.x = x.get(i).x;//X坐标直接从X列表中取
            float value = items.get(i).value;
            if (lineChartRelativeValue > 0) {
                float percent = (value - minYNumber) / lineChartRelativeValue;
                int chartHeight = height - paddingTop - paddingBottom - minHeightToAxis - xAxisToXTitleHeight;
                // E.g. height 600, paddings 30 top and 15 bottom, minHeightToAxis 120: chartHeight
                // 435; a value of 40 in range 0 to 100 gives (int)(435 * 0.6) + 30 = 291. Values
                // outside the range plot outside these bounds.
                p.y = (int) (chartHeight * (1 - percent)) + paddingTop;
            } else {
                // With an empty or inverted range every point goes to the bottom when the maximum
                // is zero, otherwise to the top.
                if (maxYNumber == 0) {
                    p.y = height - paddingBottom - minHeightToAxis - xAxisToXTitleHeight;
                } else {
                    p.y = paddingTop;
                }
            }
            points.add(p);
        }
    }


    //画X轴按照名字列出来
    private void drawAxis(Canvas canvas, ArrayList<Point> x) {
        if (titles == null || x.size() == 0)
            return;
        // The first title is left-aligned and the last right-aligned, so both stay inside the
        // paddings instead of being clipped at the edges.
        for (int i = 0; i < xNumber; i++) {
            if (i == 0) {
                xTextPaint.setTextAlign(Paint.Align.LEFT);//第一个用左对齐
            } else if (i == xNumber - 1) {
                xTextPaint.setTextAlign(Paint.Align.RIGHT);//最后一个用右对齐
            } else {
                xTextPaint.setTextAlign(Paint.Align.CENTER);//中间用居中对齐
            }
            xTextPaint.setColor(xTextColor);//文字颜色
            canvas.drawText(titles.get(i), x.get(i).x, x.get(i).y, xTextPaint);
        }
    }

    //计算X轴各标题的坐标
    private void calcX(ArrayList<Point> x) {
        x.clear();//先把X轴坐标清空
        // A single title sits at the left padding, while zero titles yield an empty list. Spacing
        // uses integer division, e.g. width 1080, paddings 30: 1020 / 6 = 170, giving x = 30, 200,
        // ... 1050.
        int pointToPointWidth = (width - paddingLeft - paddingRight) / Math.max(xNumber - 1, 1);//点到点之间的距离
        for (int i = 0; i < xNumber; i++) {
            Point p = new Point();
            p.x = pointToPointWidth * i + paddingLeft;
            // Every title shares the baseline height - paddingBottom, which drawAxis passes as the
            // text baseline.
            p.y = height - paddingBottom;
            x.add(p);//把X轴数据放进去
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //宽高取父容器给定的尺寸，未指定时为0
        int measuredWidth = measure(widthMeasureSpec);
        int measuredHeight = measure(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Storing the size here makes it usable even before onSizeChanged is called.
        updateDimensions(measuredWidth, measuredHeight);
    }

    private int measure(int measureSpec) {
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                // As you want to fill the available space
                // always return the full available bounds.
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private void updateDimensions(int w, int h) {
        width = w;
        height = h;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps width and height in step with the size the parent finally assigns, which can
        // differ from the measured one.
        updateDimensions(w, h);
    }


    /**
     * Keeps references to the caller's lists, so later changes to them show up on the next draw;
     * the min and max bound the Y mapping.
     */
    public void setData(ArrayList<String> titles, ArrayList<LineData> items, float minYNumber, float maxYNumber) {
        this.titles = titles;
        this.items = items;
        this.minYNumber = minYNumber;
        this.maxYNumber = maxYNumber;
        invalidate();
    }


    /**
     * This does not invalidate the view, so it takes effect on the next draw.
     */
    public void setDrawLeftRight(boolean drawLeftRight) {
        this.drawLeftRight = drawLeftRight;
    }
}

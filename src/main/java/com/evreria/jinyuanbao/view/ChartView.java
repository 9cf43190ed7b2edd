package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.evreria.jinyuanbao.model.DataTJLine;
import com.evreria.jinyuanbao.model.TJLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量统计 view of the detail screens: the line chart of ChartView2 ("two_line": uvList and
 * repList, each scaled to its own maximum; else one line of the numbers in shouruList), with
 * every day GAP apart, placed in a HorizontalScrollView. The view is one viewport wider than the
 * line, and the first point sits at the middle of the viewport, so scroll x = i * GAP puts day i
 * at the middle of the scroll view: getY(scrollX) returns that day.
 */
public class ChartView extends View {

	public static int GAP;// 点间隔距离

	private final float radius;// 点半径
	private final float lastRadius;// 最后一点半径
	private final float lineWidth;
	private final float topy;
	private final int viewh;
	private final int screenWidth;
	private int startX;// 第一点的横坐标

	private String type = "";
	private int line1_color;
	private int line2_color;
	private ArrayList<Integer> uvList = new ArrayList<Integer>();
	private ArrayList<Integer> repList = new ArrayList<Integer>();
	private ArrayList<String> repListDou = new ArrayList<String>();
	private ArrayList<String> dayList = new ArrayList<String>();
	private ArrayList<String> shouruList = new ArrayList<String>();
	private ArrayList<Float> shouruF = new ArrayList<Float>();

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Seven days per screen width, less 10dp on each side, as in ChartView2.
		GAP = (int) ((dm.widthPixels - 2 * 10 * dm.density) / 7);
		radius = 3.5f * dm.density;
		lastRadius = 4.5f * dm.density;
		lineWidth = 1.6f * dm.density;
		topy = 12 * dm.density;
		viewh = (int) (155 * dm.density);
		screenWidth = dm.widthPixels;
	}

	// 填入要画的数据
	public void setData(DataTJLine data) {
		type = data.type;
		line1_color = data.lineColor1;
		line2_color = data.lineColor2;
		uvList = DataTJLine.uvList;
		repList = DataTJLine.repList;
		repListDou = DataTJLine.repListDou;
		dayList = DataTJLine.dayList;
		shouruList = DataTJLine.shouruList;
		shouruF = new ArrayList<Float>();
		if (!"two_line".equals(type)) {
			for (String shouru : shouruList) {
				shouruF.add(Float.valueOf(shouru.trim()));
			}
		}
		requestLayout();
		invalidate();
	}

	private int pointCount() {
		return "two_line".equals(type) ? uvList.size() : shouruF.size();
	}

	/**
	 * The day under the middle of the scroll view at this scroll x (rounded to the nearest point
	 * as the screens snap: a remainder of exactly GAP/2 goes down). lineWidth is the scroll x of
	 * the latest day.
	 */
	public TJLine getY(int scrollX) {
		TJLine tjLine = new TJLine();
		int n = pointCount();
		tjLine.lineWidth = GAP * Math.max(n - 1, 0);
		if (n == 0 || GAP <= 0) {
			return tjLine;
		}
		int i = scrollX / GAP + (scrollX % GAP > GAP / 2 ? 1 : 0);
		i = Math.max(0, Math.min(i, n - 1));
		if (i < uvList.size()) {
			tjLine.uv = uvList.get(i);
		}
		if (i < repList.size()) {
			tjLine.rep = repList.get(i);
		}
		if (i < repListDou.size()) {
			tjLine.repDou = repListDou.get(i);
		}
		if (i < shouruList.size()) {
			tjLine.shouru = shouruList.get(i);
		}
		if (i < dayList.size()) {
			tjLine.day = dayList.get(i);
		}
		return tjLine;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A HorizontalScrollView passes its own width (UNSPECIFIED mode) as the size.
		int viewport = MeasureSpec.getSize(widthMeasureSpec);
		if (viewport <= 0) {
			viewport = screenWidth;
		}
		startX = viewport / 2;
		setMeasuredDimension(viewport + GAP * Math.max(pointCount() - 1, 0), viewh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float starty = viewh - 20 * getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(lineWidth);
		canvas.drawLine(startX, starty, startX + GAP * Math.max(pointCount() - 1, 0), starty,
				paint); // x轴
		if ("two_line".equals(type)) {
			drawLine(canvas, uvList, line1_color, starty);
			drawLine(canvas, repList, line2_color, starty);
		} else {
			drawLine(canvas, shouruF, line1_color, starty);
		}
	}

	private void drawLine(Canvas canvas, List<? extends Number> values, int color, float starty) {
		float max = 0;
		for (Number v : values) {
			max = Math.max(max, v.floatValue());
		}
		if (max <= 0) {
			max = 1;
		}
		// Pixels per unit, so the maximum lands on topy.
		float scale = (starty - topy) / max;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(lineWidth);
		float lastX = 0, lastY = 0;
		for (int i = 0; i < values.size(); i++) {
			float x = startX + i * GAP;
			float y = starty - values.get(i).floatValue() * scale;
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			canvas.drawCircle(x, y, i == values.size() - 1 ? lastRadius : radius, paint);
			lastX = x;
			lastY = y;
		}
	}
}

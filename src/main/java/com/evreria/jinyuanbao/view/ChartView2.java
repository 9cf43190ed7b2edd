/*
 * Draws a line chart of daily values: one line when the type is anything but "two_line", and two
 * lines sharing one x axis when it is. setData hands a DataTJLine to initTestPoints, which turns
 * the lists into Points (x from the index, y still the raw value), works out the baseline starty
 * and a vertical scale for each line, and sets the width that onMeasure reports. onDraw then draws
 * the axis, the first line and, in two_line mode, the second line. Each line ends in a bubble
 * bitmap labelled with its last value. drawVisiterLine must run before drawRepLine, because it
 * stores its bubble's top in top_img and drawRepLine reads that to keep the two bubbles apart.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.DataTJLine;
import com.evreria.jinyuanbao.util.AppUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 流量统计 view
 */
public class ChartView2 extends View {
	private static final IJYBLog logger = JYBLogFactory.getLogger("ChartView2");

	ArrayList<Point> points = new ArrayList<Point>();
	ArrayList<Point> points2 = new ArrayList<Point>();
	public static final int BOTTOMGAP = 20;
	/**
	 * Horizontal spacing between points in px; it is static, so every constructor call rewrites it
	 * for all instances.
	 */
	public static int GAP;// 点间隔距离
	public static int RADIAUS = 0;// 点半径
	public static int LASTRADIAUS = 0;// 最后一点半径
	public static final float linewidth = 5;
	public static final float pointwidth = 18;
	Context mContext;
	float lineWidth;
	public DataTJLine dataTJ_Line = new DataTJLine();

	private int line1_color = 0;
	private int line2_color = 0;
	private String type = "";

	private int screenWidth;
	private int mRealViewWidth;
	private int viewh;

	private int JIANJU = 0;

	/**
	 * Pixels per data unit for the first and second line, set in initTestPoints as plot height
	 * divided by that line's maximum.
	 */
	private float bilichi1;
	private float bilichi2;
	private int image1 = R.drawable.bubble_1;
	private int image2 = 0;

	ArrayList<Integer> uvList = new ArrayList<Integer>();
	ArrayList<Integer> repList = new ArrayList<Integer>();
	ArrayList<String> shouruList = new ArrayList<String>();
	ArrayList<String> repListDou = new ArrayList<String>();

	float starty;
	float topy;

	private boolean isRep = false;
	
	/**
	 * Top of the first line's bubble, written by drawVisiterLine and read by drawRepLine to avoid
	 * overlap.
	 */
	private float top_img;

	public ChartView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Screen width minus 10dp on each side, split into seven spaces; e.g. on a 1080 px screen
		// where 10dp is 30 px, GAP is (1080 - 60) / 7 = 145 px.
		GAP = (AppUtil.getScreenWidth() - 2 * AppUtil.DensityUtil.dip2px(
				mContext, 10)) / 7;
		RADIAUS = AppUtil.DensityUtil.dip2px(mContext, 3.5f);
		LASTRADIAUS = AppUtil.DensityUtil.dip2px(mContext, 4.5f);
		lineWidth = AppUtil.DensityUtil.dip2px(mContext, 1.6f);
		// Left inset: the first point sits at JIANJU, and each later point is GAP further right.
		JIANJU = AppUtil.DensityUtil.dip2px(mContext, pointwidth);
		top_img = 0;
		topy = AppUtil.DensityUtil.dip2px(mContext, 12);
		screenWidth = AppUtil.getScreenWidth();

	}

	// 填入要画的数据
	public void setData(DataTJLine data) {
		// Must be called before the view is laid out, since the measured width, the baseline and
		// the scales all come from initTestPoints.
		dataTJ_Line = data;
		initTestPoints(data);
	}

	/***
	 * 初始化测试点
	 */
	public void initTestPoints(DataTJLine data) {
		if (points != null && points.size() > 0) {
			points.clear();
		}
		if (points2 != null && points2.size() > 0) {
			points2.clear();
		}

		if (uvList != null && uvList.size() > 0) {
			uvList.clear();
		}
		if (repList != null && repList.size() > 0) {
			repList.clear();
		}
		if (shouruList != null && shouruList.size() > 0) {
			shouruList.clear();
		}
		if (repListDou != null && repListDou.size() > 0) {
			repListDou.clear();
		}
		viewh = AppUtil.DensityUtil.dip2px(mContext, 155);

		// The lists are taken by reference from data and replace the ones just cleared.
		uvList = data.uvList;
		repList = data.repList;
		shouruList = data.shouruList;
		repListDou = data.repListDou;
		isRep = data.isRep;
		line1_color = data.lineColor1;
		line2_color = data.lineColor2;
		image1 = data.bitmap1;
		image2 = data.bitmap2;
		type = data.type;

		if (type.equals("two_line")) {
			// 获取uv的点集合
			for (int i = 0; i < uvList.size(); i++) {
				if (0 == i) {
					// x grows by GAP per index; y holds the raw value and is scaled to pixels only
					// when drawn.
					int x = i * GAP + JIANJU;
					int y = uvList.get(i);
					Point p = new Point(x, y);
					points.add(p);
				} else {
					int x = i * GAP + JIANJU;
					int y = uvList.get(i);
					Point p = new Point(x, y);
					points.add(p);
				}
			}
			// 获取结账数的点集合
			for (int i = 0; i < repList.size(); i++) {
				if (0 == i) {
					int x = i * GAP + JIANJU;
					int y = repList.get(i);
					Point point = new Point(x, y);
					points2.add(point);
				} else {
					int x = i * GAP + JIANJU;
					int y = repList.get(i);
					Point point = new Point(x, y);
					points2.add(point);
				}
			}

			// 获取集合中最大值
			int max1 = Collections.max(uvList);
			int max2 = Collections.max(repList);

			if (max1 <= 0) {
				max1 = 1;
			}
			if (max2 <= 0) {
				max2 = 1;
			}
			// The baseline sits BOTTOMGAP dp above the bottom of the 155dp view, and values map
			// between it and topy.
			starty = viewh - AppUtil.DensityUtil.dip2px(mContext, BOTTOMGAP);

			// Example: if starty - topy is 300 px and max1 is 60, bilichi1 is 5, so a value of 60
			// reaches topy and a value of 30 sits halfway up.
			bilichi1 = (starty - topy) / max1;
			bilichi2 = (starty - topy) / max2;

			// Content width is one GAP per point; onMeasure subtracts JIANJU from it.
			mRealViewWidth = GAP * points.size();
		} else {

			ArrayList<Integer> shouruInt = new ArrayList<Integer>();

			ArrayList<Float> shoruF = new ArrayList<Float>();
			// 把收入字符串转为浮点数
			for (int i = 0; i < shouruList.size(); i++) {
				String shouru = shouruList.get(i).trim();
				// Float.valueOf throws NumberFormatException on text that is not a number.
				shoruF.add(Float.valueOf(shouru));
			}

			float maxy = Collections.max(shoruF);

			// 含小数时按小数位数放大为整数
			if (String.valueOf(maxy).contains("0.") || maxy != (int) maxy) {
				String max = String.valueOf(maxy);
				String[] maxArr = max.split("\\.");
				String chyi = "1";
				for (int p = 0; p < maxArr[1].length(); p++) {
					chyi = chyi + 0;
				}

				for (int i = 0; i < shoruF.size(); i++) {
					if (0 == i) {
						int x = i * GAP + JIANJU;
						float s = shoruF.get(i);
						// The cast truncates toward zero, so digits beyond the maximum's precision
						// are dropped.
						int y = (int) (Integer.valueOf(chyi) * s);
						shouruInt.add(y);
						Point p = new Point(x, y);
						points.add(p);
					} else {
						int x = i * GAP + JIANJU;
						float s = shoruF.get(i);
						int y = (int) (Integer.valueOf(chyi) * s);
						shouruInt.add(y);
						Point p = new Point(x, y);
						points.add(p);
					}
				}
			} else {

				for (int i = 0; i < shoruF.size(); i++) {
					if (0 == i) {
						int x = i * GAP + JIANJU;
						float s = shoruF.get(i);
						// Whole-number branch: values are truncated to int without scaling.
						int y = (int) s;
						shouruInt.add(y);
						Point p = new Point(x, y);
						points.add(p);
					} else {
						int x = i * GAP + JIANJU;
						float s = shoruF.get(i);
						int y = (int) s;
						shouruInt.add(y);
						Point p = new Point(x, y);
						points.add(p);
					}
				}
			}

			// 获取集合中最大值
			maxy = Collections.max(shouruInt);

			if (maxy <= 0) {
				maxy = 1;
			}

			starty = viewh - AppUtil.DensityUtil.dip2px(mContext, BOTTOMGAP);

			bilichi1 = (starty - topy) / maxy;
			mRealViewWidth = GAP * points.size();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's constraints: width is the point span minus the left inset, and
		// height is the fixed 155dp.
		setMeasuredDimension(mRealViewWidth - JIANJU, viewh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawX(canvas);
		if (type.equals("two_line")) {
			drawVisiterLine(canvas);
			drawRepLine(canvas);
		} else {
			drawVisiterLine(canvas);
		}

	}

	/**
	 * 画X轴
	 */
	private void drawX(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(5);
		// The axis runs along the baseline from the first point's x to the end of the content.
		canvas.drawLine(0 + JIANJU, starty, mRealViewWidth, starty, mPaint); // x轴
	}

	/***
	 * 画访问数的线
	 * 
	 * @param canvas
	 */
	private void drawVisiterLine(Canvas canvas) {

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true); // 抗锯齿
		mPaint.setColor(line1_color); // 线的颜色
		mPaint.setStrokeWidth(lineWidth); // 线的宽度
		int i;
		for (i = 0; i < points.size() - 1; i++) {
			Point start = points.get(i);
			Point end = points.get(i + 1);
			// Flips y so larger values draw higher, measured up from the baseline.
			int sy = (int) (starty - start.y * bilichi1);
			int ey = (int) (starty - end.y * bilichi1);
			canvas.drawLine(start.x, sy, end.x, ey, mPaint);
		}
		for (i = 0; i < points.size(); i++) {
			int y = (int) (starty - points.get(i).y * bilichi1); // 点的纵坐标
			// The last point gets the larger radius to mark the current value.
			if (i == points.size() - 1) {
				canvas.drawCircle(points.get(i).x, y, LASTRADIAUS, mPaint);
			} else {
				canvas.drawCircle(points.get(i).x, y, RADIAUS, mPaint);
			}
		}

		// 画气泡
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), image1);
		Matrix matrix = new Matrix();
		float top, start_x;

		// 判断以流量为背景的Bitmap大小
		if (type.equals("two_line")) {
			// The bubble shrinks to 80%, except for income labels longer than five characters,
			// which widen it to 130% horizontally; with an empty income list the matrix stays
			// identity.
			matrix.postScale(0.8f, 0.8f);
		} else {
			if (shouruList != null && shouruList.size() > 0) {
				String endValue = shouruList.get(shouruList.size() - 1);
				if (endValue.length() > 5) {
					matrix.postScale(1.3f, 1.0f);
				} else {
					matrix.postScale(0.8f, 0.8f);
				}

			}
		}
		Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		int imgW = dstbmp.getWidth();
		int imgH = dstbmp.getHeight();
		if (points.size() <= 0) {
			// The bubble is centred vertically on the last point, offset by half the point radius,
			// and placed to its left by its own width plus topy.
			top = starty - 0 * bilichi1 - imgH / 2 + RADIAUS / 2;
			start_x = 0 - imgW - topy;
		} else {

			top = starty - (points.get(points.size() - 1).y) * bilichi1 - imgH
					/ 2 + RADIAUS / 2;
			start_x = points.get(points.size() - 1).x - imgW - topy;
		}
		top_img = top;
		canvas.drawBitmap(dstbmp, start_x, top, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);// 设置画笔线的宽度
		float textSize = setTextSize();
		mPaint.setTextSize(textSize);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStyle(Paint.Style.FILL);

		// 获取集合中的最后一个值
		if (type.equals("two_line")) {
			int endValue = 0;
			if (points != null && points.size() > 0) {
				endValue = points.get(points.size() - 1).y;
			}
			// The label is centred horizontally in the bubble, with its baseline three quarters of
			// the way down.
			canvas.drawText("" + endValue, start_x + imgW / 2, top + imgH / 2
					+ imgH / 4, mPaint);
		} else {
			if (shouruList != null && shouruList.size() > 0) {
				String endValue = shouruList.get(shouruList.size() - 1);
				String shouru = endValue;
				if (!TextUtils.isEmpty(shouru)) {
					if (shouru.contains(".")) {
						// Income label: "0.0" shows as "0"; values of a million or more show in
						// millions with two decimals, e.g. "2500000.5" becomes "2.50M"; all others
						// print as given.
						if (shouru.equals("0.0")) {
							String value = "0";
							canvas.drawText("" + value, start_x + imgW / 2, top
									+ imgH / 2 + imgH / 4, mPaint);
						} else {
							DecimalFormat df = new DecimalFormat("0.00");
							float shouru_f = Float.valueOf(shouru);
							if (shouru_f >= 1000000) {
								float show_shouru = shouru_f / 1000000;
								String finalPrice = df.format(show_shouru);
								String final_shouru = finalPrice + "M";
								canvas.drawText("" + final_shouru, start_x
										+ imgW / 2, top + imgH / 2 + imgH / 4,
										mPaint);

							} else {
								canvas.drawText("" + shouru, start_x + imgW / 2,
										top + imgH / 2 + imgH / 4, mPaint);

							}

						}

					} else {
						canvas.drawText("" + shouru, start_x + imgW / 2, top
								+ imgH / 2 + imgH / 4, mPaint);
					}
				}
			}
		}
		
	}

	/***
	 * 画结账数
	 * 
	 * @param canvas
	 */
	private void drawRepLine(Canvas canvas) {
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true); // 抗锯齿
		mPaint.setColor(line2_color); // 线的颜色
		mPaint.setStrokeWidth(lineWidth); // 线的宽度
		int i;

		// Same line and point drawing as the first line, but using points2 and bilichi2.
		for (i = 0; i < points2.size() - 1; i++) {
			Point start = points2.get(i);
			Point end = points2.get(i + 1);

			int sy = (int) (starty - start.y * bilichi2);
			int ey = (int) (starty - end.y * bilichi2);
			canvas.drawLine(start.x, sy, end.x, ey, mPaint);
		}

		for (i = 0; i < points2.size(); i++) {

			int y = (int) (starty - points2.get(i).y * bilichi2); // 点的纵坐标
			if (i == points2.size() - 1) {
				canvas.drawCircle(points2.get(i).x, y, LASTRADIAUS, mPaint);
			} else {
				canvas.drawCircle(points2.get(i).x, y, RADIAUS, mPaint);
			}
		}

		// 画气泡
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), image2);
		Matrix matrix = new Matrix();
		matrix.postScale(0.8f, 0.8f);
		Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		int imgW = dstbmp.getWidth();
		int imgH = dstbmp.getHeight();
		// Reads the last element of points2, so the second line needs at least one value.
		float top = starty - (points2.get(points2.size() - 1).y) * bilichi2
				- imgH / 2 + RADIAUS / 2;
		float start_x = points2.get(points2.size() - 1).x - imgW - topy;

		// 避免与访问数气泡重叠
		if (top < top_img && top > top_img - imgH) {
			top = top - imgH + (top_img - top);
		} else if (top > top_img && top < top_img + imgH) {
			top = top + imgH - (top - top_img);
		} else if (top == top_img) {

			if (points2.get(points2.size() - 1).y == 0) {
				top = top - imgH;
			} else {
				top = top + imgH;
			}

		}
		canvas.drawBitmap(dstbmp, start_x, top, mPaint);

		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);// 设置画笔线的宽度
		float textSize = setTextSize();
		mPaint.setTextSize(textSize);

		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setStyle(Paint.Style.FILL);
		// 填充
		// 获取集合中的最后一个值
		if (isRep) {
			if (repListDou.size() > 0) {
				String endValue = repListDou.get(repListDou.size() - 1);
				if (endValue.equals("0.0")) {
					endValue = "0";
				} else if (endValue.contains(".")) {
					String[] endArr = endValue.split("\\.");
					endValue = endArr[0];
				}
				canvas.drawText("" + endValue, start_x + imgW / 2, top + imgH
						/ 2 + imgH / 4, mPaint);
			}

		} else {
			int endValue = 0;
			if (points2 != null && points2.size() > 0) {
				endValue = points2.get(points2.size() - 1).y;
			}
			canvas.drawText("" + endValue, start_x + imgW / 2, top + imgH / 2
					+ imgH / 4, mPaint);
		}

	}

	/***
	 * 设置px的字体大小
	 */
	public static float setTextSize() {

		float textSize = 0;
		int screenWidth = AppUtil.getScreenWidth();
		// Returns a px size chosen by screen width: 20 up to 480, 25 up to 540, 24 up to 800 and
		// 36 beyond; widths of 320 or less get 0.
		if (screenWidth > 240 && screenWidth > 320) {
			if (screenWidth <= 480) {
				textSize = 20;
			} else if (screenWidth <= 540) {
				textSize = 25;
			} else if (screenWidth <= 800) {
				textSize = 24;
			} else {
				textSize = 36;
			}

		}
		return textSize;
	}



}

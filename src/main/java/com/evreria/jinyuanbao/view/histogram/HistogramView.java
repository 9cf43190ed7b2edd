package com.evreria.jinyuanbao.view.histogram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Bar chart of a ChartEntity, sizes in dp: the y labels (hList) sit on horizontal lines row_height
 * apart (row_weight px thick); one bar per x key of wList ("n,true" or "n,false"), padding_weight wide
 * and padding_height apart from startX on, scale dp per unit of its value in map. Bars of "true"
 * keys are emphasised: darker, with their number under them.
 */
public class HistogramView extends View {

	private final ChartEntity entity;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HistogramView(Context context, ChartEntity entity) {
		super(context);
		this.entity = entity;
		density = getResources().getDisplayMetrics().density;
		paint.setTextSize(10 * density);
	}

	private float chartHeight() {
		float h = entity.row_height * Math.max(entity.hList.size() - 1, 0);
		for (String key : entity.wList) {
			Integer value = entity.map.get(key);
			if (value != null) {
				h = Math.max(h, value * entity.scale);
			}
		}
		return (h + 10) * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) ((entity.startX + entity.wList.size()
				* (entity.padding_weight + entity.padding_height) + 10) * density);
		setMeasuredDimension(width, (int) (chartHeight() + 16 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float baseY = chartHeight();
		float left = entity.startX * density;
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(Math.max(entity.row_weight, 1));
		for (int i = 0; i < entity.hList.size(); i++) {
			float y = baseY - i * entity.row_height * density;
			canvas.drawLine(left, y, getWidth(), y, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText(entity.hList.get(i), 0, y, paint);
			paint.setColor(Color.LTGRAY);
		}
		for (int i = 0; i < entity.wList.size(); i++) {
			String key = entity.wList.get(i);
			String[] parts = key.split(",");
			boolean emphasised = parts.length > 1 && Boolean.parseBoolean(parts[1]);
			Integer value = entity.map.get(key);
			float x = left + (entity.padding_height + i
					* (entity.padding_weight + entity.padding_height)) * density;
			float top = baseY - (value == null ? 0 : value) * entity.scale * density;
			paint.setColor(emphasised ? 0xFF2C7BB6 : 0xFF9ECAE1);
			canvas.drawRect(x, top, x + entity.padding_weight * density, baseY, paint);
			if (emphasised) {
				canvas.drawText(parts[0], x, baseY + 12 * density, paint);
			}
		}
	}
}

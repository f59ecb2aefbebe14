/*
 * Keeps the latest waveform capture it is handed and redraws it as a chain of line segments, each
 * joining two neighbouring samples, spread evenly across the width.
 */
package com.evnonix.music.equalizerplay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the newest waveform capture, unsigned 8-bit samples centred on 128, as a line across the
 * view's width, centred on its height.
 */
public class VisualizerView extends View {

	private byte[] bytes;
	private float[] points;
	private final Paint paint = new Paint();

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(2f);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0, 188, 212));
	}

	public void updateVisualizer(byte[] bytes) {
		this.bytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Fewer than two samples make no segment, so nothing is drawn.
		if (bytes == null || bytes.length < 2) {
			return;
		}
		// Four floats per segment; the buffer is reused while the capture length stays the same.
		if (points == null || points.length != (bytes.length - 1) * 4) {
			points = new float[(bytes.length - 1) * 4];
		}
		float halfHeight = getHeight() / 2f;
		for (int i = 0; i < bytes.length - 1; i++) {
			points[i * 4] = getWidth() * i / (float) (bytes.length - 1);
			// Example: sample 192 lies 64 above 128, so y is halfHeight minus half of halfHeight,
			// a quarter of the height from the top.
			points[i * 4 + 1] = halfHeight - ((bytes[i] & 0xFF) - 128) * halfHeight / 128f;
			points[i * 4 + 2] = getWidth() * (i + 1) / (float) (bytes.length - 1);
			points[i * 4 + 3] = halfHeight - ((bytes[i + 1] & 0xFF) - 128) * halfHeight / 128f;
		}
		canvas.drawLines(points, paint);
	}
}

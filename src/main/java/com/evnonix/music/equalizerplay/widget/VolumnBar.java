package com.evnonix.music.equalizerplay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial. Progress 0..1 lies on an arc that begins at the start angle and sweeps clockwise
 * over the maximum sweep angle (0 degrees at three o'clock). The track is drawn whole, the filled
 * part over the swept share of the arc, the knob in the middle and the pointer at the progress
 * angle. A drag turns the dial and reports each change.
 */
public class VolumnBar extends View {

	public interface OnVolumnBarRotatedListener {
		public void onVolumnUpdate(float volumnProgress);
	}

	private Bitmap invalidateProgress;
	private Bitmap validateProgress;
	private Bitmap normalButton;
	private Bitmap pressedButton;
	private Bitmap indicator;
	private Bitmap invalidateIndicator;
	private float startAngle;
	private float maxSweepAngle = 360f;
	private float progress;
	private boolean enable = true;
	private boolean pressed;
	private OnVolumnBarRotatedListener listener;
	private final RectF rect = new RectF();
	private final Path path = new Path();

	public VolumnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInvalidateProgressRes(int resId) {
		invalidateProgress = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setValidateProgressRes(int resId) {
		validateProgress = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setNormalButtonRes(int resId) {
		normalButton = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setPressedButtonRes(int resId) {
		pressedButton = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setIndicatorRes(int resId) {
		indicator = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setInvalidateIndicatorRes(int resId) {
		invalidateIndicator = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}

	public void setMaxSweepAngle(float maxSweepAngle) {
		this.maxSweepAngle = maxSweepAngle;
		invalidate();
	}

	/** Places the dial without reporting to the listener. */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	/** A disabled dial shows the disabled pointer, where it has one, and takes no touch. */
	public void setEnable(boolean enable) {
		this.enable = enable;
		pressed = false;
		invalidate();
	}

	public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				float newProgress = progressAt(event.getX(), event.getY());
				if (newProgress != progress) {
					setProgress(newProgress);
					if (listener != null) {
						listener.onVolumnUpdate(newProgress);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				break;
		}
		return true;
	}

	/**
	 * The touch point's angle about the centre, as a share of the sweep. In the gap between the
	 * arc's ends the nearer end holds.
	 */
	private float progressAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
		float swept = (float) (((angle - startAngle) % 360 + 360) % 360);
		if (swept > maxSweepAngle) {
			return swept - maxSweepAngle < (360 - maxSweepAngle) / 2 ? 1f : 0f;
		}
		return swept / maxSweepAngle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		drawImage(canvas, invalidateProgress, rect);
		if (validateProgress != null) {
			path.reset();
			path.moveTo(cx, cy);
			path.arcTo(rect, startAngle, maxSweepAngle * progress);
			path.close();
			canvas.save();
			canvas.clipPath(path);
			drawImage(canvas, validateProgress, rect);
			canvas.restore();
		}
		float buttonRadius = radius * 0.7f;
		rect.set(cx - buttonRadius, cy - buttonRadius, cx + buttonRadius, cy + buttonRadius);
		drawImage(canvas, pressed && pressedButton != null ? pressedButton : normalButton, rect);
		Bitmap pointer = !enable && invalidateIndicator != null ? invalidateIndicator : indicator;
		if (pointer != null) {
			double angle = Math.toRadians(startAngle + maxSweepAngle * progress);
			float px = cx + (float) Math.cos(angle) * buttonRadius * 0.7f;
			float py = cy + (float) Math.sin(angle) * buttonRadius * 0.7f;
			float half = radius * 0.1f;
			rect.set(px - half, py - half, px + half, py + half);
			drawImage(canvas, pointer, rect);
		}
	}

	private void drawImage(Canvas canvas, Bitmap bitmap, RectF dst) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, dst, null);
		}
	}
}

package com.evnonix.music.equalizerplay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An upright slider. Progress runs 0..1 from the top of the track to its bottom. A touch or a drag
 * moves the thumb to the touch point and reports each change.
 */
public class VerticalSeekBar extends View {

	public interface OnVSeekBarChangeListener {
		public void onProgressChange(float progress);
	}

	private Bitmap seekBarBg;
	private Bitmap thumb;
	private Bitmap thumbPressed;
	private Bitmap thumbDisabled;
	private float progress;
	private boolean enable = true;
	private boolean pressed;
	private OnVSeekBarChangeListener listener;
	private final RectF rect = new RectF();

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarBgRes(int resId) {
		seekBarBg = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setThumbRes(int resId) {
		thumb = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setThumbPressedRes(int resId) {
		thumbPressed = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public void setThumbDisabledRes(int resId) {
		thumbDisabled = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	public float getProgress() {
		return progress;
	}

	/** Moves the thumb without reporting to the listener. */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	/** A disabled slider shows the disabled thumb and takes no touch. */
	public void setEnable(boolean enable) {
		this.enable = enable;
		pressed = false;
		invalidate();
	}

	public void setOnVSeekBarChangeListener(OnVSeekBarChangeListener listener) {
		this.listener = listener;
	}

	/** The thumb is a square as wide as the view; its centre travels between half a thumb from each end. */
	private float thumbSize() {
		return Math.min(getWidth(), getHeight() / 2f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				pressed = true;
				float size = thumbSize();
				float newProgress = Math.max(0f, Math.min(1f, (event.getY() - size / 2) / (getHeight() - size)));
				if (newProgress != progress) {
					setProgress(newProgress);
					if (listener != null) {
						listener.onProgressChange(newProgress);
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pressed = false;
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = thumbSize();
		float cx = getWidth() / 2f;
		if (seekBarBg != null) {
			rect.set(cx - size / 6, size / 2, cx + size / 6, getHeight() - size / 2);
			canvas.drawBitmap(seekBarBg, null, rect, null);
		}
		Bitmap current = !enable ? thumbDisabled : pressed ? thumbPressed : thumb;
		if (current != null) {
			float top = progress * (getHeight() - size);
			rect.set(cx - size / 2, top, cx + size / 2, top + size);
			canvas.drawBitmap(current, null, rect, null);
		}
	}
}

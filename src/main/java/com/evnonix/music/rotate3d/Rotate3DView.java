/*
 * Holds two child views and flips between them with a camera-based 3D rotation, either as a timed
 * two-half animation or by following a finger drag. A timed flip first rotates the whole container
 * from flat to edge-on at 90 degrees. When that ends, it posts a task that swaps which child is
 * visible and runs the second half from 270 to 360 degrees, or the negated angles, so the new
 * child turns in from edge-on. Drag mode sends touches on each child to a listener that turns drag
 * distance into an angle and starts a short rotation for each move. State changes go to an
 * optional listener and per-frame progress to another, so the pivot, children and durations should
 * be set before a flip starts or touch mode is turned on.
 */
package com.evnonix.music.rotate3d;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class Rotate3DView extends FrameLayout {
	/**
	 * Axis a flip turns around; drag mode reads drag distance only for the y and x axes.
	 */
	public enum RotatePivot {xPivot, yPivot, zPivot};
	public interface RotateViewStateListener {
		public void onRotateAnimStartState();
		public void onRotateAnimEndState();
		public void onTouchAnimProcessingState();
		public void onSwapViewState();
	}
	public interface AnimProcessingListener {
		public void onAnimProcessing(float interpolatedTime);
	}
	private View frontView;
	private View backView;
	private RotatePivot pivot;
	/**
	 * Camera z travel over each half of a timed flip; drag mode passes zero instead.
	 */
	private float depthZ = 0f;
	private RotateViewStateListener animationListener = null;
	private AnimProcessingListener animProcessingListener = null;
	private AnimationSet frontViewPatchAnimSet = null;
	private Animation frontViewPatchAnim = null;
	private AnimationSet backViewPatchAnimSet = null;
	private Animation backViewPatchAnim = null;
	/**
	 * Total length of a timed flip; each half runs for half of it, so 600 ms gives two 300 ms
	 * halves.
	 */
	private long duration = 0l;
	/**
	 * Length of each short rotation started per move or release event in drag mode.
	 */
	private long touchModeDuration = 0l;
	private boolean onTouchMode = false;
	private RotateViewOnTouchListener frontViewTouchListener = null;
	private RotateViewOnTouchListener backViewTouchListener = null;

	public Rotate3DView(Context context) {
		super(context);
		
		// Placeholder children keep the fields non-null until the setters replace them; they are
		// never added to the layout.
		frontView = new View(context);
		backView = new View(context);
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
	}
	
	public Rotate3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontView = new View(context);
		backView = new View(context);
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
	}
	
	public Rotate3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		frontView = new View(context);
		backView = new View(context);
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds one rotation from start to end degrees about the container center and starts it on
	 * the whole container, so every visible child turns together. Outside drag mode it attaches
	 * the first-half listener, and position tells the swap task which child to show next. In drag
	 * mode no listeners are attached, so no swap task follows.
	 */
	private void applyRotation(int position, float start, float end, boolean appendPatch) {
        // Find the center of the container
        final float centerX = getWidth() / 2.0f;
        final float centerY = getHeight() / 2.0f;
        
        final AnimationSet animSet = new AnimationSet(true);
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation;
        if (!onTouchMode) {
        	rotation = new Rotate3dAnimation(pivot, start, end, centerX, centerY, depthZ, true);
        	rotation.setAnimationListener(new AnimationStateListener(position, 1));
        	rotation.setAnimationProcessingListener(new AnimProcessing());
        	// Half, because the swap task runs the second half for the other half of the duration.
        	rotation.setDuration(duration / 2);
        	if (frontViewPatchAnim != null) {
        		animSet.addAnimation(frontViewPatchAnim);
        	}
        	if (frontViewPatchAnimSet != null) {
        		animSet.addAnimation(frontViewPatchAnimSet);
        	}
        }
        else {
        	rotation = new Rotate3dAnimation(pivot, start, end, centerX, centerY, 0f, true);
        	rotation.setDuration(touchModeDuration);
        }
        // Fill-after holds the end angle. The view stays edge-on until the swap, or stays at the
        // drag angle between move events. A view keeps only a set that fills after itself.
        rotation.setFillAfter(true);
        animSet.setFillAfter(true);
        // Speeds up toward edge-on, while the second half decelerates into rest.
        rotation.setInterpolator(new AccelerateInterpolator());
        
        animSet.addAnimation(rotation);
        // Start the animation
        startAnimation(animSet);
	}
	
	public long getAnimationDuration() {
		return duration;
	}
	
	/**
	 * Returns a new two-element array, front child first.
	 */
	public View[] getRotate3DView() {
		View[] view = {frontView, backView};
		return view;
	}
	
	public long getTouchModeDuration() {
		return touchModeDuration;
	}
	
	public void removeBackView() {
		removeView(backView);
	}
	
	public void removeFrontView() {
		removeView(frontView);
	}

	/**
	 * Turns 0 to -90 with position 1, so the swap shows the front child; it is ignored while drag
	 * mode is on, and any running animation is cleared first.
	 */
	public void rotateBackViewToFrontView() {
		if (!onTouchMode) {
			clearAnimation();
			applyRotation(1, 0f, -90f, true);
		}
	}
	
	/**
	 * Turns 0 to 90 with position 0, so the swap shows the back child.
	 */
	public void rotateFrontViewToBackView() {
		if (!onTouchMode) {
			clearAnimation();
			applyRotation(0, 0f, 90f, true);
		}
	}
	
	public void setAnimProcessingListener(AnimProcessingListener animProcessingListener) {
		this.animProcessingListener = animProcessingListener;
	}
	
	public void setAnimationDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * Adds the view as a child and hides it until a flip; null only logs and keeps the previous
	 * view, and calling twice adds both views.
	 */
	public void setBackView(View backView) {
		if (backView != null) {
			this.backView = backView;
			addView(this.backView);
			this.backView.setVisibility(View.INVISIBLE);
		} else {
			Log.e("Rotate3DView", "设置翻转3D视图背面视图View为Null");
		}
	}
	
	public void setDepthZ(float depthZ) {
		this.depthZ = depthZ;
	}
	
	public void setFrontView(View frontView) {
		if (frontView != null) {
			this.frontView = frontView;
			addView(this.frontView);
			this.frontView.setVisibility(View.VISIBLE);
		} else {
			Log.e("Rotate3DView", "设置翻转3D视图正面视图View为Null");
		}
	}
	
	/**
	 * Front animations join the first half of a timed flip, and back ones join the second half.
	 */
	public void setPatchAnim(Animation frontViewPatchAnim, Animation backViewPatchAnim) {
		this.frontViewPatchAnim = frontViewPatchAnim;
		this.backViewPatchAnim = backViewPatchAnim;
	}
	
	public void setPatchAnimSet(AnimationSet frontViewPatchAnimSet, AnimationSet backViewPatchAnimSet) {
		this.frontViewPatchAnimSet = frontViewPatchAnimSet;
		this.backViewPatchAnimSet = backViewPatchAnimSet;
	}
	
	public void setPivot(RotatePivot pivot) {
		this.pivot = pivot;
	}
	
	public void setRotateViewStateListener(RotateViewStateListener listener) {
		animationListener = listener;
	}
	
	/**
	 * Enabling creates the two listeners once, each with the children in opposite roles, so
	 * whichever child is touched turns away; they capture the pivot and children at creation, so
	 * later changes need touch mode turned off and on. Disabling drops them so the next enable
	 * rebuilds them.
	 */
	public void setTouchMode(boolean on) {
		if (on) {
			if (frontViewTouchListener == null) {
				frontViewTouchListener = new RotateViewOnTouchListener(pivot, frontView, backView);
				backViewTouchListener = new RotateViewOnTouchListener(pivot, backView, frontView);
			}
			onTouchMode = true;
			frontView.setOnTouchListener(frontViewTouchListener);
			backView.setOnTouchListener(backViewTouchListener);
			setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		}
		else {
			onTouchMode = false;
			frontView.setOnTouchListener(null);
			backView.setOnTouchListener(null);
			frontViewTouchListener = null;
			backViewTouchListener = null;
		}
	}
	
	public void setTouchModeDuration(long duration) {
		this.touchModeDuration = duration;
	}
	
	/**
	 * Forwards each frame's interpolated time to the public progress listener, if one is set.
	 */
	private class AnimProcessing implements Rotate3dAnimation.AnimationProcessingListener {
		@Override
		public void onAnimationProcessing(float interpolatedTime) {
			if (animProcessingListener != null) {
				animProcessingListener.onAnimProcessing(interpolatedTime);
			}
		}
	}
	
	/**
	 * Mode 1 is the first half, reporting the start and then posting the swap. Mode 2 is the
	 * second half, reporting the swap and then the end. Mode 0 reports nothing.
	 */
	private final class AnimationStateListener implements Animation.AnimationListener {
		private int position = 0;
		private int mode = 0;  // 0-默认；1-前半部分翻转；2-后半部分翻转
		private AnimationStateListener(int mode) {
			this.mode = mode;
		}
		private AnimationStateListener(int position, int mode) {
			this.position = position;
			this.mode = mode;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			// Posted so the swap and its new animation run after this callback returns.
			if (mode == 1)
				post(new SwapViews(position));
			else if (mode == 2) {
				if (animationListener != null)
					animationListener.onRotateAnimEndState();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (mode == 1) {
				if (animationListener != null)
					animationListener.onRotateAnimStartState();
			}
			else if (mode == 2) {
				if (animationListener != null)
					animationListener.onSwapViewState();
			}
		}
	}
	
	/**
	 * Position 0 shows the back child and 1 the front, moving focus to it. The second half starts
	 * at 270, the same edge-on pose as -90, so the turn continues in the first half's direction
	 * and ends flat at 360.
	 */
	private final class SwapViews implements Runnable {
		private final int position;

		public SwapViews(int position) {
			this.position = position;
		}

		public void run() {
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;
			
			switch (position) {
			case 0:
				frontView.setVisibility(View.GONE);
				backView.setVisibility(View.VISIBLE);
				backView.requestFocus();
				rotation = new Rotate3dAnimation(pivot, 270, 360, centerX, centerY, depthZ, false);
				break;
			case 1:  
				frontView.setVisibility(View.VISIBLE);
				backView.setVisibility(View.GONE);
				frontView.requestFocus();
				rotation = new Rotate3dAnimation(pivot, -270, -360, centerX, centerY, depthZ, false);
				break;
			}
			// Without reverse the camera depth eases from depthZ back to zero, mirroring the first
			// half.
			rotation.setDuration(duration / 2);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new AnimationStateListener(2));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			
			// Without a shared interpolator, the rotation keeps its own decelerate curve.
			final AnimationSet animSet = new AnimationSet(false);
	        animSet.addAnimation(rotation);
	        if (backViewPatchAnimSet != null)
	        	animSet.addAnimation(backViewPatchAnimSet);
	        if (backViewPatchAnim != null)
	        	animSet.addAnimation(backViewPatchAnim);
			startAnimation(animSet);
		}
	}

	/**
	 * Maps a drag to an angle, where a full child width (y pivot) or height (x pivot) equals 180
	 * degrees. On a 400 px wide child, moving 100 px right adds 45 degrees, and preAngle sums
	 * these across moves.
	 */
	class RotateViewOnTouchListener implements OnTouchListener {
  	  float preX = 0.0F;
  	  float preY  = 0.0F;//记录按下时的坐标
  	  float preAngle = 0.0F;
  	  float nextAngle = 0.0F;
  	  float deltaX = 0.0F;
  	  float deltaY = 0.0F;
  	  float deltaAngle = 0.0F;
  	  RotatePivot rotatePivot = null;
  	  
  	  View preView = null;
  	  View nextView = null;
  	  public RotateViewOnTouchListener(RotatePivot pivot, View preView, View nextView) {
  		  this.rotatePivot = pivot;
  		  this.preView = preView;
  		  this.nextView = nextView;
  	  }
  	  public boolean onTouch(View v, MotionEvent event) {
  		  switch (event.getAction()) {
  		  case MotionEvent.ACTION_DOWN:  
  			  //按下时记录坐标值
  			  if (rotatePivot == RotatePivot.yPivot)
  				  preX = event.getX();
  			  else if (rotatePivot == RotatePivot.xPivot)
  				  preY = event.getY();
  			  if (animationListener != null)
  				  animationListener.onRotateAnimStartState();
  			  break;
  		  case MotionEvent.ACTION_MOVE: //滑动事件
  			  if (rotatePivot == RotatePivot.yPivot) {
  				  deltaX = event.getX() - preX;  
  				  deltaAngle = (deltaX / v.getWidth()) * 180.0f;
  			  }
  			  else if (rotatePivot == RotatePivot.xPivot) {
  				  // Reversed because screen y grows downward, so an upward drag gives a positive
  				  // angle.
  				  deltaY = preY - event.getY();
  				  deltaAngle = (deltaY / v.getHeight()) * 180.0f;
  			  }
  			  nextAngle = preAngle + deltaAngle;
  			  // Past 90 the touched child would face away, so the other child is shown 180 degrees
  			  // further on. Going from 80 to 100 rotates 260 to 280, which is the other child 80
  			  // degrees from flat.
  			  if (Math.abs(nextAngle) > 90.0f) {
  				  preView.setVisibility(View.INVISIBLE);
  				  nextView.setVisibility(View.VISIBLE);
  				  if (preAngle > 0) {
  					applyRotation(0, preAngle + 180.0f, nextAngle + 180.0f, false);
  				  }
  				  else {
  					applyRotation(0, preAngle - 180.0f, nextAngle - 180.0f, false);
  				  }
  			  }
  			  else {
  				  preView.setVisibility(View.VISIBLE);
  				  nextView.setVisibility(View.INVISIBLE);
  				  applyRotation(0, preAngle, nextAngle, true);
  			  }
  			  // Becomes the base for the next move, so each move adds only its own distance.
  			  if (rotatePivot == RotatePivot.yPivot)
  				  preX = event.getX();
  			  else if (rotatePivot == RotatePivot.xPivot)
  				  preY = event.getY();
  			  preAngle = nextAngle;
  			  if (animationListener != null)
  				  animationListener.onTouchAnimProcessingState();
  			  break;
  		  case MotionEvent.ACTION_UP: //抬起事件
  		  case MotionEvent.ACTION_CANCEL:
  			  //离开屏幕时判断在一半之前则还原，在一半之后则继续完成翻转
  			  if (Math.abs(preAngle) < 90.0f) {
  				  applyRotation(0, preAngle, 0.0f, false);
  			  }
  			  else {
  				  if (preAngle > 0.0f) {
  					applyRotation(1, preAngle + 180.0f, 360.0f, false);
  				  }
  				  else {
  					applyRotation(1, preAngle - 180.0f, -360.0f, false);
  				  }
  			  }
  			  if (animationListener != null)
  				  animationListener.onRotateAnimEndState();
  			  // Clears the gesture state so the next press starts from flat.
  			  preX = 0.0f;
  			  preAngle = 0.0f;
  			  nextAngle = 0.0f;
  			  deltaX = 0.0f;
  			  deltaAngle = 0.0f;
  			  break;
  		  }
  		  return true;
  	  }
    };
}

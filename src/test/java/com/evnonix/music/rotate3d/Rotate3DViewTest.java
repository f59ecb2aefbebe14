/*
 * Drives a Rotate3DView with a front and a back face under Robolectric, checking both the called
 * flips and flips made by touch drags. setUp attaches the card to an activity. Its listeners
 * record each state callback's name in states and each interpolated time in frames. Every step
 * that starts an animation is followed by idle(), so the animation has run to its end before the
 * asserts read visibility and callbacks. A drag's outcome is read from the private toDegrees field
 * of the last animation in the card's AnimationSet.
 */
package com.evnonix.music.rotate3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Rotate3DViewTest {

	private Rotate3DView card;
	private View front;
	private View back;
	/**
	 * Callback names in call order. The listeners keep appending for the whole test, so a test
	 * clears the list before each flip whose sequence it checks.
	 */
	private final List<String> states = new ArrayList<>();
	/**
	 * Only the last entry is asserted, and it must be 1 once a flip has completed.
	 */
	private final List<Float> frames = new ArrayList<>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		card = new Rotate3DView(activity);
		front = new View(activity);
		back = new View(activity);
		card.setFrontView(front);
		card.setBackView(back);
		// 300 ms fits well inside the one second that idle() advances, so one idle finishes a
		// flip.
		card.setAnimationDuration(300);
		card.setRotateViewStateListener(new Rotate3DView.RotateViewStateListener() {
			public void onRotateAnimStartState() {
				states.add("start");
			}

			public void onRotateAnimEndState() {
				states.add("end");
			}

			public void onTouchAnimProcessingState() {
				states.add("turn");
			}

			public void onSwapViewState() {
				states.add("swap");
			}
		});
		card.setAnimProcessingListener(new Rotate3DView.AnimProcessingListener() {
			public void onAnimProcessing(float interpolatedTime) {
				frames.add(interpolatedTime);
			}
		});
		activity.setContentView(card);
		// Runs the work that setContentView posted before any test measures or touches the faces.
		idle();
	}

	private static void idle() {
		// Advances the main looper's clock by a second and runs everything that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * hiddenVisibility is GONE after a called flip and INVISIBLE after a drag, as the tests
	 * assert.
	 */
	private void assertShown(View shown, View hidden, int hiddenVisibility) {
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(hiddenVisibility, hidden.getVisibility());
	}

	@Test
	public void flipsBothWaysReportingEachStepWithThePatchAnimations() {
		Animation frontPatch = new AlphaAnimation(1f, 0.5f);
		Animation backPatch = new AlphaAnimation(0.5f, 1f);
		card.setPivot(Rotate3DView.RotatePivot.yPivot);
		card.setPatchAnim(frontPatch, backPatch);

		card.rotateFrontViewToBackView();
		idle();
		assertEquals(Arrays.asList("start", "swap", "end"), states);
		assertShown(back, front, View.GONE);
		assertEquals(1f, frames.get(frames.size() - 1), 0);
		// The patch animations are only checked to have started, not how far they ran.
		assertTrue(frontPatch.hasStarted() && backPatch.hasStarted());

		// Cleared so that the reverse flip's assert sees only its own three callbacks.
		states.clear();
		card.rotateBackViewToFrontView();
		idle();
		assertEquals(Arrays.asList("start", "swap", "end"), states);
		assertShown(front, back, View.GONE);
	}

	/**
	 * Drags a face by a share of its width to the right (y pivot) or of its height upwards (x
	 * pivot), and gives the angle that the release turns the card to: 0 when it turns back, a full
	 * turn when it completes the flip.
	 */
	private float drag(Rotate3DView.RotatePivot pivot, View face, float share) {
		// Starting a quarter across and three quarters down keeps a 0.55 drag inside the face: it
		// ends at 0.80 of the width, or at 0.20 of the height for the x pivot.
		float x = face.getWidth() / 4f;
		float y = face.getHeight() * 3 / 4f;
		float toX = pivot == Rotate3DView.RotatePivot.yPivot ? x + share * face.getWidth() : x;
		float toY = pivot == Rotate3DView.RotatePivot.xPivot ? y - share * face.getHeight() : y;
		face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		face.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		face.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
		// Read right after ACTION_UP, before idle() runs the set.
		List<Animation> release = ((AnimationSet) card.getAnimation()).getAnimations();
		idle();
		// getField's result is typed by the return, so it unboxes here to float.
		return ReflectionHelpers.getField(release.get(release.size() - 1), "toDegrees");
	}

	@Test
	public void aDragFlipsPastNinetyDegreesAndTurnsBackShortOfThemOnBothPivots() {
		for (Rotate3DView.RotatePivot pivot : new Rotate3DView.RotatePivot[] {Rotate3DView.RotatePivot.yPivot, Rotate3DView.RotatePivot.xPivot}) {
			card.setPivot(pivot);
			card.setTouchMode(false);
			// Touch mode is switched off and back on after each setPivot, so that both passes
			// enable it with their pivot already chosen.
			card.setTouchMode(true);
			states.clear();
			// 0.45 of the size is 81 degrees, 0.55 is 99.
			assertEquals(0f, drag(pivot, front, 0.45f), 0);
			assertEquals(Arrays.asList("start", "turn", "end"), states);
			assertShown(front, back, View.INVISIBLE);
			// A completed flip releases to 360 in either direction, as the next line's drag back
			// from the back face shows.
			assertEquals(360f, drag(pivot, front, 0.55f), 0);
			assertShown(back, front, View.INVISIBLE);
			assertEquals(360f, drag(pivot, back, 0.55f), 0);
			assertShown(front, back, View.INVISIBLE);
		}
	}

	@Test
	public void aDragHoldsItsAngleWhileTheFingerRests() {
		card.setPivot(Rotate3DView.RotatePivot.yPivot);
		// 100 ms lets the touch turn end within one idle().
		card.setTouchModeDuration(100);
		card.setTouchMode(true);
		// No ACTION_UP follows, so the finger still rests. The move goes from x 0 to a quarter of
		// the width along the y pivot.
		front.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		front.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, front.getWidth() / 4f, 0, 0));
		idle();
		// A quarter of the width is 45 degrees, and the card stays there once the turn has ended.
		List<Animation> held = ((AnimationSet) card.getAnimation()).getAnimations();
		assertEquals(45f, (float) ReflectionHelpers.getField(held.get(held.size() - 1), "toDegrees"), 0);
	}
}

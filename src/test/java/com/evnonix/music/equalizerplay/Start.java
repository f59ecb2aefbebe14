package com.evnonix.music.equalizerplay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnonix.music.equalizerplay.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The app's start under Robolectric, its host here: MainActivity through its whole start with the
 * sample server data of stubs/data, then what the screen shows. It asserts nothing; `mvn test`
 * leaves it out, and `mvn test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		System.setProperty("firebase.database.file", new File("stubs/data/database.json").getAbsolutePath());
		System.setProperty("firebase.storage.dir", new File("stubs/data/storage").getAbsolutePath());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("The screen shows:");
		print(activity.getWindow().getDecorView());
		System.out.println("Promo banner: " + (activity.findViewById(R.id.lay_serverad).isShown() ? "shown" : "hidden"));
	}

	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

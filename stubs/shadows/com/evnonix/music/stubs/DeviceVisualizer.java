// Stand-in for the device's Visualizer under Robolectric, which gives no capture size range and
// a capture rate of 0: a device's 128..1024 samples and 20000 mHz. Robolectric's data source and
// capture stay as they are.
package com.evnonix.music.stubs;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {

	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] {128, 1024};
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}

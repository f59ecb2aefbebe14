/*
 * Drives MainActivity under Robolectric and checks what each control does to the screen, the audio
 * effects, the stream volume, the saved settings, notifications, started intents and ad log lines.
 * Each test builds its own activity through start(), acts on it by clicks and by touch events sent
 * to the custom dials and sliders, and reads the activity's private state by reflection. Server
 * data comes from a JSON file named in system properties; tearDown clears those and restores the
 * static privacy link, so no test leaves them for the next.
 */
package com.evnonix.music.equalizerplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnonix.music.equalizerplay.R;
import com.evnonix.music.equalizerplay.TypefaceHelper;
import com.evnonix.music.equalizerplay.beans.CommonClass;
import com.evnonix.music.equalizerplay.widget.VerticalSeekBar;
import com.evnonix.music.equalizerplay.widget.VisualizerView;
import com.evnonix.music.equalizerplay.widget.VolumnBar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Robolectric supplies the framework and a main looper that advances only when a test idles it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Slider and label ids in band order, 60 Hz to 14 kHz, so index i here matches equalizer band
	 * i.
	 */
	private static final int[] SLIDERS = {R.id.eqSeekbar60, R.id.eqSeekbar230, R.id.eqSeekbar910, R.id.eqSeekbar36k, R.id.eqSeekbar14k};
	private static final int[] LABELS = {R.id.eq60Text, R.id.eq230Text, R.id.eq910Text, R.id.eq36kText, R.id.eq14kText};
	/**
	 * Read when the class loads, before any test can change it; tests that load server data
	 * overwrite this static, and tearDown writes it back.
	 */
	private static final String DEFAULT_PRIVACY_LINK = CommonClass.privacyLinkURL;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@After
	public void tearDown() {
		// Clearing both properties makes the next test run without the server data this one
		// pointed at.
		System.clearProperty("firebase.database.file");
		System.clearProperty("firebase.storage.dir");
		CommonClass.privacyLinkURL = DEFAULT_PRIVACY_LINK;
	}

	/** Android's start: create, start, resume and the first window focus. */
	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		activity = controller.get();
		// Runs what the start posted to the main looper before the test looks at the screen.
		idle();
		return activity;
	}

	private static void idle() {
		// Runs the main-looper tasks due within the next second, delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private <T> T field(String name) {
		// Reads a private field by name, so renaming it in MainActivity breaks these tests at run
		// time, not at compile time.
		return ReflectionHelpers.getField(activity, name);
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so this also checks that the
		// view is wired.
		assertTrue(view(id).performClick());
		idle();
	}

	private static void touch(View view, float x, float y) {
		// Down and move land on the same point: a slider moves on the down and reports nothing on
		// the unchanged move, while a dial only marks itself pressed on the down and turns on the
		// move.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Straight up from a dial's centre is the middle of its 130..410 degree arc. */
	private void turnDialToMiddle(int id) {
		View dial = view(id);
		// Example: at the top centre atan2 gives -90 degrees, which is 140 past the start at 130,
		// and 140 of a 280-degree sweep is progress 0.5.
		touch(dial, dial.getWidth() / 2f, 0f);
	}

	/** A slider's thumb is as wide as the slider, so its track runs from half a thumb to the height less that. */
	private void slide(int index, float progress) {
		View slider = view(SLIDERS[index]);
		float thumb = slider.getWidth();
		// The slider maps y back as (y - thumb/2) / (height - thumb), which returns this progress
		// exactly while the width is at most half the height.
		touch(slider, thumb / 2, thumb / 2 + progress * (slider.getHeight() - thumb));
	}

	private void pickPreset(int position) {
		click(R.id.prestSoundEffect);
		((ListView) view(R.id.prsetEQList)).performItemClick(null, position, position);
	}

	private short bandLevel(int band) {
		// Levels are in millibels, so a slider level of 15 reads back as 1500.
		return this.<Equalizer>field("equalizer").getBandLevel((short) band);
	}

	private int savedPreset() {
		// -1 means no preset was ever saved.
		return activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("preset", -1);
	}

	private NotificationManager notifications() {
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private boolean adShown(int unitId) {
		String unit = activity.getString(unitId);
		// An interstitial counts as shown when a log line under this tag names its unit id string.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
			if (item.msg.contains(unit)) {
				return true;
			}
		}
		return false;
	}

	private File serverData(String json) throws IOException {
		// The file's path, and the temporary root as the storage directory, go into the system
		// properties that tearDown clears.
		File document = folder.newFile("database.json");
		Files.write(document.toPath(), json.getBytes(StandardCharsets.UTF_8));
		System.setProperty("firebase.database.file", document.getPath());
		System.setProperty("firebase.storage.dir", folder.getRoot().getPath());
		// Returns where the test writes the promo image so that the image name in the data is
		// found; the caller creates the file.
		return new File(folder.newFolder("equalizer-app.example"), "promo.png");
	}

	@Test
	public void startShowsTheFrontWithTheDialsInTheLabelFont() {
		start();
		for (int id : new int[] {R.id.volumnBar, R.id.vbBass, R.id.vbStereo, R.id.visualizerView, R.id.play, R.id.ivQuit, R.id.ivMin, R.id.ivEqualizer, R.id.ivpolicy}) {
			assertTrue(view(id).isShown());
		}
		assertFalse(view(R.id.eqSeekbar60).isShown());
		assertEquals("Volume", text(R.id.textVolumn));
		// The helper hands back its cached instance, so assertSame proves the labels use the asset
		// font, and assertNotSame that it is not the default.
		Typeface font = TypefaceHelper.getTypeface(activity, "FRABK");
		assertNotSame(Typeface.DEFAULT, font);
		for (int id : new int[] {R.id.textVolumn, R.id.bass, R.id.virtual, R.id.eq60Hz, R.id.num15, R.id.eq14kText, R.id.presetSoundEffectName}) {
			assertSame(font, ((TextView) view(id)).getTypeface());
		}
	}

	@Test
	public void volumeDialStartsAtTheStreamVolumeAndSetsIt() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		start();
		assertEquals(6f / max, (float) ReflectionHelpers.getField(view(R.id.volumnBar), "progress"), 1e-6);
		turnDialToMiddle(R.id.volumnBar);
		// Half the dial sets half the maximum volume, rounded.
		assertEquals(Math.round(max * 0.5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void bassDialSetsTheBassBoostStrength() {
		start();
		turnDialToMiddle(R.id.vbBass);
		// Half a turn gives 500, half of the 0..1000 strength range.
		assertEquals(500, this.<BassBoost>field("bassBoost").getRoundedStrength());
	}

	@Test
	public void virtualizerDialSetsTheVirtualizerStrength() {
		start();
		turnDialToMiddle(R.id.vbStereo);
		assertEquals(500, this.<Virtualizer>field("stereo").getRoundedStrength());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void waveformCaptureIsDrawnByTheVisualizerView() {
		start();
		Visualizer first = field("visualizer");
		// Pause and resume must release the first visualizer, so it throws on use, and create
		// another; the capture below goes to that newer one.
		controller.pause().resume();
		assertThrows(IllegalStateException.class, first::getEnabled);
		ShadowVisualizer visualizer = Shadow.extract(this.<Visualizer>field("visualizer"));
		visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				Arrays.fill(waveform, (byte) 192);
				return Visualizer.SUCCESS;
			}
		});
		visualizer.triggerDataCapture();
		VisualizerView view = view(R.id.visualizerView);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		// Sample 192 lies a quarter of the height above the centre line.
		assertNotEquals(Color.TRANSPARENT, bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 4));
		// Every sample is 192, so nothing is drawn on the centre line.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2));
	}

	@Test
	public void equalizerButtonFlipsToTheBackAndEverySecondFlipShowsTheFacebookAd() {
		start();
		click(R.id.ivEqualizer);
		assertTrue(view(R.id.eqSeekbar60).isShown());
		assertFalse(view(R.id.volumnBar).isShown());
		// The first flip shows no interstitial; the second, after a flip back, does.
		assertFalse(adShown(R.string.fbintertitial));
		click(R.id.ivBack);
		click(R.id.ivEqualizer);
		assertTrue(adShown(R.string.fbintertitial));
	}

	@Test
	public void backButtonFlipsToTheFrontAndShowsTheAdMobAd() {
		start();
		click(R.id.ivEqualizer);
		click(R.id.ivBack);
		assertTrue(view(R.id.volumnBar).isShown());
		assertFalse(view(R.id.eqSeekbar60).isShown());
		assertTrue(adShown(R.string.Ad_unit_id));
	}

	@Test
	public void eachBandSliderSetsItsLabelItsBandAndTheCustomName() {
		start();
		click(R.id.ivEqualizer);
		for (int band = 0; band < 5; band++) {
			// The top of the track is +15 and the bottom -15; the band gets each level times 100.
			slide(band, 0f);
			assertEquals("15", text(LABELS[band]));
			assertEquals(1500, bandLevel(band));
			slide(band, 1f);
			assertEquals("-15", text(LABELS[band]));
			assertEquals(-1500, bandLevel(band));
		}
		assertEquals("Custom", text(R.id.presetSoundEffectName));
	}

	@Test
	public void pickingAPresetMovesSlidersLabelsAndBandsAndSavesIt() {
		start();
		click(R.id.ivEqualizer);
		click(R.id.prestSoundEffect);
		ListView list = view(R.id.prsetEQList);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(9, list.getAdapter().getCount());
		// Position 2 is Rock, by the order of EQValues.
		list.performItemClick(null, 2, 2);
		assertEquals("Rock", text(R.id.presetSoundEffectName));
		assertEquals(View.GONE, list.getVisibility());
		// Rock is 5, 3, -1, 3, 5.
		assertEquals("-1", text(R.id.eq910Text));
		assertEquals(-100, bandLevel(2));
		// The preset level -1 becomes progress (15 - (-1)) / 30 = 16/30, the inverse of level = 15
		// - 30 * progress.
		assertEquals(16f / 30, ((VerticalSeekBar) view(R.id.eqSeekbar910)).getProgress(), 1e-6);
		assertEquals(500, bandLevel(4));
		assertEquals(2, savedPreset());
		click(R.id.prestSoundEffect);
		// Clicking the mask behind the list closes it without picking a preset.
		click(R.id.mask);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void toggleOffWritesTheDefaultPresetAndBlocksTheControlsAndOnRestoresTheSliders() {
		start();
		click(R.id.ivEqualizer);
		slide(0, 0f);
		click(R.id.ivToggle);
		assertEquals(View.VISIBLE, view(R.id.shadow).getVisibility());
		assertEquals(R.mipmap.ic_toggle_off, shadowOf(((ImageView) view(R.id.ivToggle)).getDrawable()).getCreatedFromResId());
		// Off writes the normal preset, whose 60 Hz level is 3, although the slider stays at the
		// top.
		assertEquals(300, bandLevel(0));
		assertFalse(this.<Equalizer>field("equalizer").getEnabled());
		assertFalse(this.<BassBoost>field("bassBoost").getEnabled());
		assertFalse(this.<Virtualizer>field("stereo").getEnabled());
		// The slider is disabled while off, so this touch changes neither its label nor its
		// progress.
		slide(0, 1f);
		assertEquals("15", text(R.id.eq60Text));
		assertEquals(0f, ((VerticalSeekBar) view(R.id.eqSeekbar60)).getProgress(), 0);
		click(R.id.ivBack);
		turnDialToMiddle(R.id.vbBass);
		turnDialToMiddle(R.id.vbStereo);
		// While off, turning the dials leaves both strengths at 0.
		assertEquals(0, this.<BassBoost>field("bassBoost").getRoundedStrength());
		assertEquals(0, this.<Virtualizer>field("stereo").getRoundedStrength());

		click(R.id.ivEqualizer);
		click(R.id.ivToggle);
		assertEquals(View.GONE, view(R.id.shadow).getVisibility());
		// Turning back on reapplies the slider's level of 15 from before the toggle.
		assertEquals(1500, bandLevel(0));
		assertTrue(this.<Equalizer>field("equalizer").getEnabled());
	}

	@Test
	public void theSavedPresetIsAppliedOnTheFirstWindowFocus() {
		// commit writes at once, so the preset is stored before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("preset", 4).commit();
		start();
		assertEquals("Pop", text(R.id.presetSoundEffectName));
		// Pop is -1, 2, 5, 1, -2.
		assertEquals(-100, bandLevel(0));
		assertEquals("5", text(R.id.eq910Text));
	}

	@Test
	public void resumePostsTheNotificationThatReopensTheAppUnlessTheSettingIsOff() {
		start();
		// Notification id 11 is the one the activity posts on resume.
		Notification notification = shadowOf(notifications()).getNotification(11);
		assertNotNull(notification);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
		activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("showNotification", false).commit();
		// With the setting off, the next resume takes the notification away.
		controller.pause().resume();
		assertNull(shadowOf(notifications()).getNotification(11));
	}

	@Test
	public void quitResetsThePresetAndRemovesTheNotificationMinimiseAndBackLeave() {
		start();
		click(R.id.ivEqualizer);
		pickPreset(3);
		click(R.id.ivBack);
		click(R.id.ivQuit);
		// Quit writes preset 0 back while leaving the activity open and its task in front.
		assertEquals(0, savedPreset());
		assertEquals("Normal", text(R.id.presetSoundEffectName));
		assertNull(shadowOf(notifications()).getNotification(11));
		assertFalse(activity.isFinishing());
		assertFalse(shadowOf(activity).isTaskMovedToBack());
		click(R.id.ivMin);
		assertTrue(shadowOf(activity).isTaskMovedToBack());

		// A fresh activity for the back press, whose visualizer and effects are checked as
		// released once it is destroyed.
		start();
		activity.onBackPressed();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertTrue(activity.isFinishing());
		Visualizer visualizer = field("visualizer");
		AudioEffect[] effects = {this.<AudioEffect>field("equalizer"), this.<AudioEffect>field("bassBoost"), this.<AudioEffect>field("stereo")};
		controller.pause().stop().destroy();
		// A released visualizer or effect throws IllegalStateException on use, which is how
		// release is detected here.
		assertThrows(IllegalStateException.class, visualizer::getEnabled);
		for (AudioEffect effect : effects) {
			assertThrows(IllegalStateException.class, effect::getEnabled);
		}
	}

	@Test
	public void playShowsOnlyWhileNoMusicPlaysAndOpensThePlayer() {
		start();
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
		click(R.id.play);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, player.getAction());
		assertTrue((player.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		// The play button's visibility is decided again on resume, from whether music is active.
		controller.pause().resume();
		assertEquals(View.GONE, view(R.id.play).getVisibility());
	}

	@Test
	public void policyButtonOpensThePolicyPage() {
		start();
		click(R.id.ivpolicy);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
		PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
		WebView page = (WebView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(DEFAULT_PRIVACY_LINK, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void serverDataSetsThePrivacyLinkAndShowsThePromoBanner() throws IOException {
		File image = serverData("{\"Common\": [{\"privacyLink\": \"https://policy.test/p\"}],"
				+ " \"Equalizer\": [{\"appName\": \"Promo\", \"imageUrl\": \"promo.png\", \"appStoreLink\": \"market://details?id=promo\"}]}");
		// A 7 by 5 PNG, so the loaded image can be recognised by its width.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
		start();
		assertEquals("https://policy.test/p", CommonClass.privacyLinkURL);
		assertTrue(view(R.id.lay_serverad).isShown());
		assertEquals("Promo", text(R.id.ad_text));
		assertEquals(7, ((BitmapDrawable) ((ImageView) view(R.id.ad_image)).getDrawable()).getBitmap().getWidth());
		click(R.id.lay_serverad);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=promo"), store.getData());
	}

	@Test
	public void adsLoadWhileANetworkIsConnected() {
		start();
		assertTrue(activity.mInterstitialAd.isLoaded());
		assertTrue(activity.admobAdIsLoaded);
		assertTrue(activity.fbAdIsLoaded);
	}

	@Test
	public void withoutANetworkNeitherAdsNorServerDataLoad() throws IOException {
		serverData("{\"Common\": [{\"privacyLink\": \"https://policy.test/p\"}], \"Equalizer\": [{\"appName\": \"Promo\"}]}");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes CommonClass.isNetworkConnected return false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		start();
		assertNull(activity.mInterstitialAd);
		assertNull(activity.fb_interstitial);
		assertEquals(DEFAULT_PRIVACY_LINK, CommonClass.privacyLinkURL);
		assertFalse(view(R.id.lay_serverad).isShown());
	}

	@Test
	public void serverDataThatIsKeyedOrAbsentChangesNothing() throws IOException {
		// Common as an object of keyed children, not an array, is not read, and with no Equalizer
		// node the banner stays hidden.
		serverData("{\"Common\": {\"first\": {\"privacyLink\": \"https://policy.test/p\"}}}");
		start();
		assertEquals(DEFAULT_PRIVACY_LINK, CommonClass.privacyLinkURL);
		assertFalse(view(R.id.lay_serverad).isShown());
	}

	@Test
	public void slidersAndPresetsMapLevelsTheSameWayBothWays() {
		start();
		click(R.id.ivEqualizer);
		// Progress 0.2 shows 9 and sends 900 mB; Heavy Metal's 910 Hz level 9 moves the slider back to 0.2.
		slide(2, 0.2f);
		assertEquals("9", text(R.id.eq910Text));
		assertEquals(900, bandLevel(2));
		// Moving the slider away first shows that the preset, not the earlier slide, puts it back
		// at 0.2.
		slide(2, 0.5f);
		pickPreset(6);
		assertEquals(0.2f, ((VerticalSeekBar) view(R.id.eqSeekbar910)).getProgress(), 1e-6);
		assertEquals("9", text(R.id.eq910Text));
		assertEquals(900, bandLevel(2));
	}

	@Test
	public void dialsAndSlidersHoldAtTheirEnds() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		start();
		VolumnBar dial = view(R.id.volumnBar);
		float c = dial.getWidth() / 2f;
		// Below the centre, in the gap between the arc's end at 50 degrees and its start at 130.
		touch(dial, c + 40, c + 60);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// About 124 degrees, 354 past the start and 74 beyond the sweep, so nearer the start:
		// volume 0.
		touch(dial, c - 40, c + 60);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.ivEqualizer);
		VerticalSeekBar slider = view(R.id.eqSeekbar60);
		// Above the track the progress clamps to 0, level 15; below it, it clamps to 1, level -15.
		touch(slider, 5, -50);
		assertEquals("15", text(R.id.eq60Text));
		touch(slider, 5, slider.getHeight() + 50);
		assertEquals("-15", text(R.id.eq60Text));
	}

	@Test
	public void thePresetListStaysClosedWhileTheEqualizerIsOff() {
		start();
		click(R.id.ivEqualizer);
		click(R.id.ivToggle);
		click(R.id.prestSoundEffect);
		// While the equalizer is off, the preset button opens neither the list nor its mask.
		assertEquals(View.GONE, view(R.id.prsetEQList).getVisibility());
		assertEquals(View.GONE, view(R.id.mask).getVisibility());
	}
}

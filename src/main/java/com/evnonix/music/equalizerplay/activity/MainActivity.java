/*
 * Runs the main equalizer screen: a flipping two-sided view whose front holds the volume,
 * bass-boost and virtualizer dials plus a waveform display, and whose back holds five equalizer
 * sliders and a preset list. onCreate calls init to reset fields, then initViews, which creates
 * Equalizer, BassBoost and Virtualizer effects on audio session 0 (the output mix) before wiring
 * the controls whose listeners write into those effects. The chosen preset index is kept in the
 * "settings" preferences and reapplied the first time the window gains focus. onResume recreates
 * the visualizer and shows or cancels an ongoing notification. Interstitial ads and a Firebase-fed
 * promotion panel load only when CommonClass reports a network, and onDestroy releases the audio
 * effects.
 */
package com.evnonix.music.equalizerplay.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.evnonix.music.equalizerplay.R;
import com.evnonix.music.equalizerplay.TypefaceHelper;
import com.evnonix.music.equalizerplay.beans.CommonClass;
import com.evnonix.music.equalizerplay.beans.EQValues;
import com.evnonix.music.equalizerplay.beans.PresetEQAdapter;
import com.evnonix.music.equalizerplay.widget.VerticalSeekBar;
import com.evnonix.music.equalizerplay.widget.VisualizerView;
import com.evnonix.music.equalizerplay.widget.VolumnBar;
import com.evnonix.music.rotate3d.Rotate3DView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private Rotate3DView rotate3dView;
	private VolumnBar volumnBar;
	private VolumnBar vbBass;
	private VolumnBar vbStereo;
	private VerticalSeekBar eq60Hz;
	private VerticalSeekBar eq230Hz;
	private VerticalSeekBar eq910Hz;
	private VerticalSeekBar eq3600Hz;
	private VerticalSeekBar eq14000Hz;
	private TextView eq60HzText;
	private TextView eq230HzText;
	private TextView eq910HzText;
	private TextView eq3600HzText;
	private TextView eq14000HzText;
	private TextView presetSoundEffectName;
	private ListView presetEQList;

	private ImageView playBtn;
	private VisualizerView visualizerView;
	private Visualizer visualizer;
	private int maxVolumn;
	private int curVolumn;
	private AudioManager audioMananger;
	private short minEQLevel;
	private short maxEQLevel;
	private Equalizer equalizer;
	private LinearLayout virtualizerContainer;
	private RelativeLayout equalizerContainer;
	private boolean isFirstStart;
	private boolean flipAnimationEnable;
	private boolean isPresetListShow;
	private ImageView mask;
	private ImageView shadow;
	private boolean isEqualizerEnable;
	private ImageView ivToggle;
	private BassBoost bassBoost;
	private Virtualizer stereo;
	private ImageView ivQuit;
	private FrameLayout giftLayout;
	private TextView giftNum;
	/**
	 * Flips between false and true on each front-to-back flip, so the Facebook interstitial is
	 * shown on every second flip only.
	 */
	private boolean countPage = false;
	public com.google.android.gms.ads.InterstitialAd mInterstitialAd;
	/**
	 * Set by the AdMob listener once an ad is loaded and cleared when it closes; showAds(3) shows
	 * the ad only while this is true.
	 */
	public boolean admobAdIsLoaded = false;

	/**
	 * Set when a Facebook interstitial finishes loading; showFbInterstitial checks it before
	 * calling show.
	 */
	public boolean fbAdIsLoaded = false;
	public InterstitialAd fb_interstitial;
	private SharedPreferences settings;
	ImageView ivEqualizer;
	private ImageView policy_setting;//privacyLink
	private Animation animation;
	private TextView txt_volume, txt_bass, txt_virtualizer, txt_num1, txt_num2, txt_num3, txt_num4, txt_num5, txt_num6, txt_num7, txt_num8, txt_num9, txt_sek1, txt_sek2, txt_sek3, txt_sek4, txt_sek5;
	private ImageView adImage;
	private TextView adText;
	private RelativeLayout relative_adserver;
	private DatabaseReference reference;
	private StorageReference storageRef;

	/**
	 * Handles clicks from views registered with this activity as listener; in the shown code that
	 * is only the policy icon, which opens PolicyActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivpolicy:
				startActivity(new Intent(MainActivity.this, PolicyActivity.class));
				break;
		}
	}

	private class OnVolumnChangeListener implements VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float volumnProgress) {
			// Maps the dial's 0..1 progress onto the stream's volume steps, for example with 15
			// steps a progress of 0.5 gives round(7.5) = 8. The clamp keeps the result from going
			// above the maximum if progress exceeds 1.
			int volumn = Math.round(maxVolumn * volumnProgress);
			if (volumn > maxVolumn) {
				volumn = maxVolumn;
			}

			// The flags argument is 0, so the system shows no volume UI and plays no sound for
			// this change.
			audioMananger.setStreamVolume(AudioManager.STREAM_MUSIC, volumn, 0);
		}

	}

	private class OnBassBootChangeListener implements VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float volumnProgress) {
			// Devices that cannot set bass strength leave the dial's movement unapplied, and its
			// start position was set to 0 in initSoundEffectViews.
			if (bassBoost.getStrengthSupported()) {

				// BassBoost strength runs 0..1000, so a progress of 0.42 becomes a strength of
				// 420.
				bassBoost.setStrength((short) (1000 * volumnProgress));
			}
		}

	}

	private class OnStereoChangeListener implements VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float volumnProgress) {
			// Same 0..1000 scaling as bass boost: a progress of 0.25 sets a virtualizer strength
			// of 250.
			if (stereo.getStrengthSupported()) {
				stereo.setStrength((short) (1000 * volumnProgress));
			}
		}

	}

	private class OnQuitLongClickListener implements View.OnLongClickListener {

		public boolean onLongClick(View v) {

			// Resets the sliders and effects to preset 0 and saves that index, removes the app's
			// notifications, then ends the whole process rather than just the activity.
			setPreset(0);
			hideNotification();
			System.exit(0);
			return true;
		}
	}

	/**
	 * One instance per slider; band is the Equalizer band index it drives (0..4 as attached in
	 * initEqualizerViews) and also picks which level label to update.
	 */
	private class OnEQLevelChangeListener implements VerticalSeekBar.OnVSeekBarChangeListener {

		private int band;

		public OnEQLevelChangeListener(int band) {
			this.band = band;
		}

		/**
		 * Called as the user drags a slider; progress runs 0..1 and is turned into a displayed
		 * level of 15 down to -15 and into a band level in millibels.
		 */
		public void onProgressChange(float progress) {
			// Set TextView progress level
			Log.i("lbo", "progress:" + progress);
			switch (band) {
				case 0:
					eq60HzText.setText(caculateLevelByProgress(progress) + "");
					break;

				case 1:
					eq230HzText.setText(caculateLevelByProgress(progress) + "");
					break;

				case 2:
					eq910HzText.setText(caculateLevelByProgress(progress) + "");
					break;

				case 3:
					eq3600HzText.setText(caculateLevelByProgress(progress) + "");
					break;

				case 4:
					eq14000HzText.setText(caculateLevelByProgress(progress) + "");
					break;
				case 5:
					eq60HzText.setText(caculateLevelByProgress(progress) + "");
					break;
			}

			// Change preset EQ to custom
			if (presetSoundEffectName.getText() != getString(R.string.eqvalue_custom)) {
				// Any manual slider change means the settings no longer match a named preset, so
				// the label switches to the custom name.
				presetSoundEffectName.setText(getString(R.string.eqvalue_custom));
			}

			// Set equalizer level

			float range = maxEQLevel - minEQLevel;
			// Progress is scaled across the band level range and then negated, so progress 0
			// writes the top of the range. For a range of -1500..1500, progress 0.25 gives 3000 *
			// 0.25 - 1500 = -750, and 750 is written.
			float level = range * progress + minEQLevel;
			equalizer.setBandLevel((short) band, (short) -level);
		}
	}

	private class OnPresetListItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			presetSoundEffectName.setText(EQValues.soundEffect[position]);
			showPresetList(false);
			setPreset(position);
		}

	}

	/**
	 * Takes a preset level from -15 to 15 and maps it linearly onto the Equalizer's band level
	 * range: -15 gives the minimum, 15 the maximum. With a range of -1500..1500, level 6 gives (21
	 * / 30) * 3000 - 1500 = 600.
	 */
	private short caculateEQLevel(int progress) {
		int range = maxEQLevel - minEQLevel;
		return (short) ((progress + 15) / 30f * range + minEQLevel);
	}

	/**
	 * Turns slider progress 0..1 into the displayed level: 0 gives 15, 0.5 gives 0, 1 gives -15.
	 */
	private int caculateLevelByProgress(float progress) {
		return Math.round(-30f * progress) + 15;
	}

	/**
	 * Inverse of caculateLevelByProgress, used to place a slider for a preset level: 15 gives 0, 0
	 * gives 0.5, -15 gives 1.
	 */
	private float caculateVSeekProgress(int level) {
		return (level - 15) / -30f;
	}

	/**
	 * Cancels every notification this app has posted, including the ongoing one with id 11 from
	 * showNotification.
	 */
	private void hideNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Wires the back side of the flip view: the preset list and its overlay, the five band sliders
	 * each bound to its own band index, their value labels, and a pulsing animation on the
	 * equalizer icon.
	 */
	private void initEqualizerViews(Context context) {
		// Set Preset EQ list
		presetEQList = (ListView) findViewById(R.id.prsetEQList);
		PresetEQAdapter presetEQAdapter = new PresetEQAdapter(context);
		presetEQList.setAdapter(presetEQAdapter);
		presetEQList.setOnItemClickListener(new OnPresetListItemClickListener());
		mask = (ImageView) findViewById(R.id.mask);
		shadow = (ImageView) findViewById(R.id.shadow);
		ivToggle = (ImageView) findViewById(R.id.ivToggle);

		// Set text of presetSoundEffectName
		presetSoundEffectName = (TextView) findViewById(R.id.presetSoundEffectName);

		// Hide presetEQList
		showPresetList(false);
		// Hides the list and mask at start so the sliders are reachable until the preset button is
		// pressed.
		isPresetListShow = false;

		eq60Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar60);
		eq60Hz.setSeekBarBgRes(R.mipmap.vertical_seekbar_bg);
		eq60Hz.setThumbDisabledRes(R.mipmap.ic_seekbar_disabled);
		eq60Hz.setThumbPressedRes(R.mipmap.ic_seekbar_pressed);
		eq60Hz.setThumbRes(R.mipmap.ic_seekbar);
		eq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));

		eq230Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar230);
		eq230Hz.setSeekBarBgRes(R.mipmap.vertical_seekbar_bg);
		eq230Hz.setThumbDisabledRes(R.mipmap.ic_seekbar_disabled);
		eq230Hz.setThumbPressedRes(R.mipmap.ic_seekbar_pressed);
		eq230Hz.setThumbRes(R.mipmap.ic_seekbar);
		eq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));

		eq910Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar910);
		eq910Hz.setSeekBarBgRes(R.mipmap.vertical_seekbar_bg);
		eq910Hz.setThumbDisabledRes(R.mipmap.ic_seekbar_disabled);
		eq910Hz.setThumbPressedRes(R.mipmap.ic_seekbar_pressed);
		eq910Hz.setThumbRes(R.mipmap.ic_seekbar);
		eq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));

		eq3600Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar36k);
		eq3600Hz.setSeekBarBgRes(R.mipmap.vertical_seekbar_bg);
		eq3600Hz.setThumbDisabledRes(R.mipmap.ic_seekbar_disabled);
		eq3600Hz.setThumbPressedRes(R.mipmap.ic_seekbar_pressed);
		eq3600Hz.setThumbRes(R.mipmap.ic_seekbar);
		eq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));

		eq14000Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar14k);
		eq14000Hz.setSeekBarBgRes(R.mipmap.vertical_seekbar_bg);
		eq14000Hz.setThumbDisabledRes(R.mipmap.ic_seekbar_disabled);
		eq14000Hz.setThumbPressedRes(R.mipmap.ic_seekbar_pressed);
		eq14000Hz.setThumbRes(R.mipmap.ic_seekbar);
		eq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));

		eq60HzText = (TextView) findViewById(R.id.eq60Text);
		eq230HzText = (TextView) findViewById(R.id.eq230Text);
		eq910HzText = (TextView) findViewById(R.id.eq910Text);
		eq3600HzText = (TextView) findViewById(R.id.eq36kText);
		eq14000HzText = (TextView) findViewById(R.id.eq14kText);
		ivEqualizer = (ImageView) findViewById(R.id.ivEqualizer);
		// Scales the icon between 100% and 90% about its centre, 250 ms each way, reversing
		// forever so it pulses continuously.
		animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		ivEqualizer.startAnimation(animation);

	}

	/**
	 * Sets up the three rotary dials on the front side. It reads curVolumn, maxVolumn, bassBoost
	 * and stereo, so initViews must fill those before calling it.
	 */
	private void initSoundEffectViews(Context context) {
		volumnBar = (VolumnBar) findViewById(R.id.volumnBar);
		vbBass = (VolumnBar) findViewById(R.id.vbBass);
		vbStereo = (VolumnBar) findViewById(R.id.vbStereo);

		// Initialize component of volumn bar
		volumnBar.setInvalidateProgressRes(R.mipmap.eq_vl_seekbar_volume_bg);
		volumnBar.setValidateProgressRes(R.mipmap.eq_vl_seekbar_volume_progress);
		volumnBar.setNormalButtonRes(R.mipmap.eq_vl_seekbar_volume);
		volumnBar.setPressedButtonRes(R.mipmap.eq_vl_seekbar_volume_pressed);
		volumnBar.setIndicatorRes(R.mipmap.eq_vl_seekbar_volume_indicator);
		volumnBar.setStartAngle(130);
		volumnBar.setMaxSweepAngle(280);
		// Starting position is the current music volume as a fraction, for example 7 of 15 steps
		// gives about 0.47.
		volumnBar.setProgress((float) curVolumn / (float) maxVolumn);
		volumnBar.setEnable(true);
		volumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());

		// Initialize component of bass boost
		vbBass.setInvalidateProgressRes(R.mipmap.vbequalizer_bg);
		vbBass.setValidateProgressRes(R.mipmap.vbequalizer_progress);
		vbBass.setNormalButtonRes(R.mipmap.vbequalizer_button);
		vbBass.setPressedButtonRes(R.mipmap.vbequalizer_button_pressed);
		vbBass.setIndicatorRes(R.mipmap.vbequalizer_indicator);
		vbBass.setInvalidateIndicatorRes(R.mipmap.vbequalizer_indicator_disable);
		vbBass.setStartAngle(130);
		vbBass.setMaxSweepAngle(280);
		// Starting position is the current bass strength divided by 1000, or 0 when strength
		// control is unsupported.
		vbBass.setProgress(bassBoost.getStrengthSupported() ? (float) bassBoost.getRoundedStrength() / 1000f : 0f);
		vbBass.setEnable(true);
		vbBass.setOnVolumnBarRotatedListener(new OnBassBootChangeListener());

		// Initialize component of stereo
		vbStereo.setInvalidateProgressRes(R.mipmap.vbequalizer_bg);
		vbStereo.setValidateProgressRes(R.mipmap.vbequalizer_progress);
		vbStereo.setNormalButtonRes(R.mipmap.vbequalizer_button);
		vbStereo.setPressedButtonRes(R.mipmap.vbequalizer_button_pressed);
		vbStereo.setIndicatorRes(R.mipmap.vbequalizer_indicator);
		vbStereo.setInvalidateIndicatorRes(R.mipmap.vbequalizer_indicator_disable);
		vbStereo.setStartAngle(130);
		vbStereo.setMaxSweepAngle(280);
		vbStereo.setProgress(stereo.getStrengthSupported() ? (float) stereo.getRoundedStrength() / 1000f : 0f);
		vbStereo.setEnable(true);
		vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}

	/**
	 * Resets every view and effect reference to null and the flags to their starting values.
	 * isFirstStart set to true is what lets onWindowFocusChanged apply the saved preset once.
	 */
	private void init() {
		isFirstStart = true;
		virtualizerContainer = null;
		equalizerContainer = null;
		volumnBar = null;
		vbBass = null;
		vbStereo = null;
		eq60Hz = null;
		eq230Hz = null;
		eq910Hz = null;
		eq3600Hz = null;
		eq14000Hz = null;
		eq60HzText = null;
		eq230HzText = null;
		eq910HzText = null;
		eq3600HzText = null;
		eq14000HzText = null;
		playBtn = null;
		visualizerView = null;
		visualizer = null;
		audioMananger = null;
		equalizer = null;
		flipAnimationEnable = true;
		presetSoundEffectName = null;
		presetEQList = null;
		mask = null;
		isPresetListShow = false;
		shadow = null;
		isEqualizerEnable = true;
		ivToggle = null;
		bassBoost = null;
		stereo = null;
		ivQuit = null;
		rotate3dView = null;
		giftLayout = null;
		giftNum = null;

	}

	/**
	 * Builds the flip view from two inflated layouts, creates the audio effects and reads volume
	 * limits, then hands off to the three init methods. Its steps must run in this order because
	 * the dial setup reads the effects and volume values.
	 */
	private void initViews(Context context) {
		rotate3dView = (Rotate3DView) findViewById(R.id.rotate3dView);

		// The virtualizer layout becomes the front and the equalizer layout the back; the gift
		// area views are taken from the front layout directly.
		View frontView = getLayoutInflater().inflate(R.layout.layout_virtualizer, null);
		View backView = getLayoutInflater().inflate(R.layout.layout_equalizer, null);
		giftLayout = (FrameLayout) frontView.findViewById(R.id.gift_area);
		giftNum = (TextView) frontView.findViewById(R.id.gift_count);
		rotate3dView.setFrontView(frontView);
		rotate3dView.setBackView(backView);
		rotate3dView.setPivot(Rotate3DView.RotatePivot.yPivot);
		rotate3dView.setDepthZ(500);
		rotate3dView.setAnimationDuration(300);

		audioMananger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Priority 0 on session 0 attaches the equalizer to the global output mix rather than to
		// one player.
		equalizer = new Equalizer(0, 0);
		equalizer.setEnabled(true);
		// The band level range, in millibels, is read once here; every slider and preset
		// conversion scales into it.
		minEQLevel = equalizer.getBandLevelRange()[0];
		maxEQLevel = equalizer.getBandLevelRange()[1];
		maxVolumn = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolumn = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);
		bassBoost = new BassBoost(0, 0);

		// Reapplies the effect's current rounded strength, when supported, so the dial's start
		// position in initSoundEffectViews matches what is applied.
		if (bassBoost.getStrengthSupported()) {
			short strength = bassBoost.getRoundedStrength();
			bassBoost.setStrength(strength);
		}

		stereo = new Virtualizer(0, 0);
		if (stereo.getStrengthSupported()) {
			short strength = stereo.getRoundedStrength();
			stereo.setStrength(strength);
		}

		initSoundEffectViews(context);
		initVirtualizerView(context);
		initEqualizerViews(context);

		ivQuit = (ImageView) findViewById(R.id.ivQuit);
		ivQuit.setOnLongClickListener(new OnQuitLongClickListener());
	}

	private void initVirtualizerView(Context context) {
		// Runs from initViews and again on every onResume, so the release step below keeps only
		// one Visualizer alive at a time.
		playBtn = (ImageView) findViewById(R.id.play);

		visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
		// The capture size can only be changed while the visualizer is disabled, hence the
		// disable, configure, enable order. Waveform data arrives at half the maximum capture
		// rate; FFT capture is off. The one made by an earlier call is released first.
		if (visualizer != null) {
			visualizer.release();
		}
		visualizer = new Visualizer(0);
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		visualizer.setDataCaptureListener(
				new Visualizer.OnDataCaptureListener() {

					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,
													  byte[] bytes, int samplingRate) {
						// Each captured waveform buffer is passed straight to the on-screen view
						// for drawing.
						visualizerView.updateVisualizer(bytes);

					}

					@Override
					public void onFftDataCapture(Visualizer visualizer,
												 byte[] bytes, int samplingRate) {

					}
				}, Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);
	}

	/**
	 * Writes preset 0's levels into the five Equalizer bands without moving the sliders, so the
	 * sliders keep the user's positions while the equalizer is off.
	 */
	private void restoreDefaultPrest() {
		equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[0]));
	}

	/**
	 * Recomputes each band level from its slider's current position with the same scale-and-negate
	 * formula as OnEQLevelChangeListener. It is used when the equalizer is switched back on after
	 * restoreDefaultPrest overwrote the bands.
	 */
	private void restorePreset() {
		// Set equalizer level

		float seekbarPos = eq60Hz.getProgress();

		float range = maxEQLevel - minEQLevel;

		float level = range * seekbarPos + minEQLevel;

		equalizer.setBandLevel((short) 0, (short) -level);

		seekbarPos = eq230Hz.getProgress();

		range = maxEQLevel - minEQLevel;

		level = range * seekbarPos + minEQLevel;

		equalizer.setBandLevel((short) 1, (short) -level);

		seekbarPos = eq910Hz.getProgress();

		range = maxEQLevel - minEQLevel;

		level = range * seekbarPos + minEQLevel;

		equalizer.setBandLevel((short) 2, (short) -level);

		seekbarPos = eq3600Hz.getProgress();

		range = maxEQLevel - minEQLevel;

		level = range * seekbarPos + minEQLevel;

		equalizer.setBandLevel((short) 3, (short) -level);

		seekbarPos = eq14000Hz.getProgress();

		range = maxEQLevel - minEQLevel;

		level = range * seekbarPos + minEQLevel;

		equalizer.setBandLevel((short) 4, (short) -level);
	}

	/**
	 * Switches the equalizer feature on or off as one unit: overlay and toggle icon, band levels,
	 * slider and dial enabled state, the three effects, and the flag that gates the preset list.
	 */
	private void setEqualizerEnable(boolean enable) {
		if (enable) {
			shadow.setVisibility(View.GONE);
			ivToggle.setImageResource(R.mipmap.ic_toggle_on);
			restorePreset();
		} else {
			shadow.setVisibility(View.VISIBLE);
			ivToggle.setImageResource(R.mipmap.ic_toggle_off);
			restoreDefaultPrest();
		}

		eq60Hz.setEnable(enable);
		eq230Hz.setEnable(enable);
		eq910Hz.setEnable(enable);
		eq3600Hz.setEnable(enable);
		eq14000Hz.setEnable(enable);
		vbBass.setEnable(enable);
		vbStereo.setEnable(enable);

		// Band levels have already been written above before the effects change state, so the
		// stored values match the toggle in both directions.
		equalizer.setEnabled(enable);
		bassBoost.setEnabled(enable);
		stereo.setEnabled(enable);
		isEqualizerEnable = enable;
	}

	/**
	 * Applies preset index preset from the EQValues tables: for each band it moves the slider,
	 * sets the label and writes the Equalizer level, then shows the preset name and saves the
	 * index. Any exception, such as settings still null or an index past the tables, ends the
	 * method silently with the bands before it already changed.
	 */
	private void setPreset(int preset) {
		try {
			eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[preset]));
			eq60HzText.setText(EQValues.se60Hz[preset] + "");
			equalizer.setBandLevel((short) 0, caculateEQLevel(EQValues.se60Hz[preset]));
			eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[preset]));
			eq230HzText.setText(EQValues.se230Hz[preset] + "");
			equalizer.setBandLevel((short) 1, caculateEQLevel(EQValues.se230Hz[preset]));
			eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[preset]));
			eq910HzText.setText(EQValues.se910Hz[preset] + "");
			equalizer.setBandLevel((short) 2, caculateEQLevel(EQValues.se910Hz[preset]));
			eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[preset]));
			eq3600HzText.setText(EQValues.se3600Hz[preset] + "");
			equalizer.setBandLevel((short) 3, caculateEQLevel(EQValues.se3600Hz[preset]));
			eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[preset]));
			eq14000HzText.setText(EQValues.se14000Hz[preset] + "");
			equalizer.setBandLevel((short) 4, caculateEQLevel(EQValues.se14000Hz[preset]));
			presetSoundEffectName.setText(EQValues.soundEffect[preset]);

			// commit writes synchronously, so the saved index is on disk before the method
			// returns.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("preset", preset);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts an ongoing, non-auto-cancelling notification with id 11 whose tap reopens this
	 * activity; on API level 16 and below nothing is posted.
	 */
	private void showNotification(Context context) {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The request code is the app name resource id; FLAG_UPDATE_CURRENT reuses any existing
		// matching PendingIntent, replacing its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				R.string.app_name, new Intent(context, MainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setAutoCancel(false);
			builder.setContentTitle(getString(R.string.notifi_name));
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setContentIntent(pendingIntent);
			builder.setOngoing(true);
			Notification notification = builder.build();
			nm.notify(11, notification);
		}
	}

	/**
	 * The mask is shown and hidden with the list so that a tap outside the list reaches the mask
	 * handler in onEqualizerClick, which closes it.
	 */
	private void showPresetList(boolean show) {
		if (show) {
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		}

		isPresetListShow = show;
	}

	/**
	 * Sends the task to the background, then lets the default back handling and finish end this
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
		super.onBackPressed();
		finish();
	}

	/**
	 * Fills EQValues.soundEffect before initViews because the preset list and setPreset index into
	 * it; its order must match the order of the per-band preset tables, with index 0 the default
	 * preset.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		init();

		String[] array = new String[9];
		array[0] = getString(R.string.eqvalue_normal);
		array[1] = getString(R.string.eqvalue_hiphop);
		array[2] = getString(R.string.eqvalue_rock);
		array[3] = getString(R.string.eqvalue_dance);
		array[4] = getString(R.string.eqvalue_popular);
		array[5] = getString(R.string.eqvalue_latin);
		array[6] = getString(R.string.eqvalue_metal);
		array[7] = getString(R.string.eqvalue_classical);
		array[8] = getString(R.string.eqvalue_flat);
		EQValues.soundEffect = array;

		// The label fields below only receive the custom typeface; several point at views that
		// initEqualizerViews also holds.
		initViews(this);
		txt_volume = (TextView) findViewById(R.id.textVolumn);
		txt_bass = (TextView) findViewById(R.id.bass);
		txt_virtualizer = (TextView) findViewById(R.id.virtual);
		txt_sek1 = (TextView) findViewById(R.id.eq60Hz);
		txt_sek2 = (TextView) findViewById(R.id.eq230Hz);
		txt_sek3 = (TextView) findViewById(R.id.eq910Hz);
		txt_sek4 = (TextView) findViewById(R.id.eq36kHz);
		txt_sek5 = (TextView) findViewById(R.id.eq14kHz);
		txt_num1 = (TextView) findViewById(R.id.num15);
		txt_num2 = (TextView) findViewById(R.id.num0);
		txt_num3 = (TextView) findViewById(R.id.num51);
		txt_num4 = (TextView) findViewById(R.id.eq60Text);
		txt_num5 = (TextView) findViewById(R.id.eq230Text);
		txt_num6 = (TextView) findViewById(R.id.eq910Text);
		txt_num7 = (TextView) findViewById(R.id.eq36kText);
		txt_num8 = (TextView) findViewById(R.id.eq14kText);
		txt_num9 = (TextView) findViewById(R.id.presetSoundEffectName);

		txt_volume.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_bass.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_virtualizer.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_sek1.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_sek2.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_sek3.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_sek4.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_sek5.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num1.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num2.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num3.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num4.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num5.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num6.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num7.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num8.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));
		txt_num9.setTypeface(TypefaceHelper.getTypeface(this, "FRABK"));

		// Starts loading both interstitial ads so they are ready for the flip handlers.
		if (CommonClass.isNetworkConnected(this) == true) {
			showAds(8);
		}
		policy_setting = (ImageView) findViewById(R.id.ivpolicy);
		policy_setting.setOnClickListener(this);
		adImage = (ImageView) findViewById(R.id.ad_image);
		adText = (TextView) findViewById(R.id.ad_text);
		relative_adserver = (RelativeLayout) findViewById(R.id.lay_serverad);
		// The promotion panel stays hidden until getServerData finds an entry to show.
		relative_adserver.setVisibility(View.GONE);

		// Firebase is touched only when a network is present; otherwise reference and storageRef
		// stay null and no server data is requested.
		if (CommonClass.isNetworkConnected(this) == true) {
			reference = FirebaseDatabase.getInstance().getReference();
			storageRef = FirebaseStorage.getInstance().getReferenceFromUrl("gs://equalizer-app.example");
			getServerData();
		}
	}

	/**
	 * Handles taps on the back side: toggle flips the feature on or off, the preset button and
	 * mask open and close the list only while the equalizer is enabled, and back flips to the
	 * front.
	 */
	public void onEqualizerClick(View source) {
		switch (source.getId()) {
			case R.id.ivToggle:
				setEqualizerEnable(!isEqualizerEnable);
				break;

			case R.id.prestSoundEffect:
				if (isEqualizerEnable)
					showPresetList(true);
				break;

			case R.id.mask:
				if (isEqualizerEnable)
					showPresetList(false);
				break;

			case R.id.ivBack:
				if (flipAnimationEnable) {
					rotate3dView.rotateBackViewToFrontView();
					// Returning to the front shows the AdMob interstitial if one has loaded.
					showAds(3);
				} else {
					virtualizerContainer.setVisibility(View.VISIBLE);
					equalizerContainer.setVisibility(View.GONE);
				}
				break;
		}
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Each resume replaces the visualizer, rereads the flip-animation and notification settings,
	 * and shows the play button only when no music is playing.
	 */
	public void onResume() {
		super.onResume();

		initVirtualizerView(this);

		settings = getSharedPreferences("settings", MODE_PRIVATE);
		flipAnimationEnable = settings.getBoolean("flipAnimation", true);
		boolean isShowNotification = settings.getBoolean("showNotification", true);
		if (isShowNotification) {
			showNotification(getApplicationContext());
		} else {
			hideNotification();
		}

		if (audioMananger.isMusicActive()) {
			playBtn.setVisibility(View.GONE);
		} else {
			playBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles taps on the front side: the equalizer icon flips to the back, play opens the system
	 * music player, quit resets to preset 0 and clears notifications without exiting, and the
	 * minimize icon backgrounds the task.
	 */
	public void onVirtualizerClick(View source) {
		switch (source.getId()) {
			case R.id.ivEqualizer:
				if (flipAnimationEnable) {
					// Show an interstitial on every second flip
					if (countPage == true) {
						countPage = false;
						showAds(1);
					} else {
						countPage = true;
					}
					rotate3dView.rotateFrontViewToBackView();
				} else {
					virtualizerContainer.setVisibility(View.GONE);
					equalizerContainer.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.play:
				Intent i = new Intent();
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_ACTIVITY_NEW_TASK starts the player in its own task rather than on top of
				// this one.
				i.setAction(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
				startActivity(i);
				break;

			case R.id.ivQuit:
				setPreset(0);
				hideNotification();
				break;

			case R.id.ivMin:
				moveTaskToBack(true);
				break;
		}
	}

	/**
	 * Only the first gain of focus after init applies the saved preset (default 0); later focus
	 * changes leave the sliders alone.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			try {
				if (isFirstStart) {
					settings = getSharedPreferences("settings", MODE_PRIVATE);
					int preset = settings.getInt("preset", 0);
					setPreset(preset);

					isFirstStart = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dispatches ad actions by code: 1 shows the Facebook interstitial if loaded, 8 starts loading
	 * both ad types, 3 shows the AdMob interstitial if loaded, 2 requests a new AdMob ad, and any
	 * other code does nothing.
	 */
	public void showAds(int num) {
		switch (num) {
			case 1:
				showFbInterstitial();
			default:
				break;
			case 8:
				loadFbInterstitial();
				loadAdmob_Interstitial();
				break;
			case 3:
				if (admobAdIsLoaded == true) {
					mInterstitialAd.show();
				}
				break;
			case 2:
				// Needs mInterstitialAd, which exists only after showAds(8) has run.
				requestNewInterstitial();
		}
	}

	/**
	 * Creates the AdMob interstitial for the unit id in resources and requests its first ad.
	 */
	private void loadAdmob_Interstitial() {
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.Ad_unit_id));
		// admobAdIsLoaded records whether an AdMob ad is ready. It is cleared on close and a new ad
		// is requested; a failed load leaves admobAdIsLoaded false with no retry.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (mInterstitialAd.isLoaded()) {
					admobAdIsLoaded = true;
				}
			}

			@Override
			public void onAdClosed() {
				admobAdIsLoaded = false;
				requestNewInterstitial();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});
		requestNewInterstitial();
	}

	/**
	 * Creates the Facebook interstitial for the placement id in resources; after each dismissal
	 * another ad is loaded.
	 */
	public void loadFbInterstitial() {
		fb_interstitial = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fbintertitial));
		fb_interstitial.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				fbAdIsLoaded = true;
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				fb_interstitial.loadAd();
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}
		});
		fb_interstitial.loadAd();
	}

	public void showFbInterstitial() {
		if (fbAdIsLoaded) {
			fb_interstitial.show();
		}
	}

	/**
	 * Sends a plain request with no targeting; completion is reported to the listener set in
	 * loadAdmob_Interstitial.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	/**
	 * Releases the Facebook ad if one was created and the native audio effects; the visualizer
	 * released is the one made by the latest onResume.
	 */
	@Override
	protected void onDestroy() {
		if (fb_interstitial != null) {
			fb_interstitial.destroy();
		}
		visualizer.release();
		equalizer.release();
		bassBoost.release();
		stereo.release();
		super.onDestroy();

	}

	/**
	 * Reads two database nodes once each. The first entry of "Common" supplies the privacy link
	 * stored in CommonClass. The first entry of "Equalizer" fills the promotion panel with a name,
	 * a Storage image and a store link opened on tap.
	 */
	private void getServerData() {
		final List<HashMap> commonApps = new ArrayList<>();
		reference.child("Common").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				try {
					// The node is expected to arrive as a list of maps; any other shape makes the
					// cast or addAll throw, and the catch leaves the privacy link unchanged.
					commonApps.addAll((Collection<? extends HashMap>) dataSnapshot.getValue());
					if (commonApps != null && commonApps.size() > 0) {
						CommonClass.privacyLinkURL = String.valueOf(commonApps.get(0).get("privacyLink"));
						Log.e("CheckArray : ", commonApps.toString());

					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {

			}
		});
		final List<HashMap> equalizerApps = new ArrayList<>();
		// The listeners run after this method returns, which is why each result list is a final
		// local the callback can fill.
		reference.child("Equalizer").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				try {
					equalizerApps.addAll((Collection<? extends HashMap>) dataSnapshot.getValue());
					if (equalizerApps != null && equalizerApps.size() > 0) {
						if (equalizerApps.get(0) != null) {
							final String imagePath = String.valueOf(equalizerApps.get(0).get("imageUrl"));
							final String appStoreLink = String.valueOf(equalizerApps.get(0).get("appStoreLink"));
							final String appName = String.valueOf(equalizerApps.get(0).get("appName"));

							Log.e("CheckArray : ", equalizerApps.toString());

							// The panel is made visible before the image download finishes, so the
							// image view shows its layout default until displayRefImage's callback
							// sets the bitmap.
							relative_adserver.setVisibility(View.VISIBLE);
							displayRefImage(imagePath);
							adText.setText(appName);
							relative_adserver.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (appStoreLink != null) {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreLink)));
									}
								}
							});
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {

			}
		});

	}

	/**
	 * Downloads the file at refImage under the Storage root and shows it in the promotion image.
	 * getBytes fails for files over the 1 MB limit, and failures leave the image unchanged.
	 */
	private void displayRefImage(String refImage) {
		StorageReference imageRef = storageRef.child(refImage);

		final long ONE_MEGABYTE = 1024 * 1024;
		imageRef.getBytes(ONE_MEGABYTE).addOnSuccessListener(new OnSuccessListener<byte[]>() {
			@Override
			public void onSuccess(byte[] bytes) {
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				adImage.setImageBitmap(bmp);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(@NonNull Exception e) {

			}
		});
	}

}

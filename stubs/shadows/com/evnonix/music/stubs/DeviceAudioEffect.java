// Stand-in for the device's BassBoost and Virtualizer under Robolectric, which support no
// strength: strength supported, at 0 until set. Set values are kept as Robolectric keeps them.
package com.evnonix.music.stubs;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.util.Optional;

@Implements(AudioEffect.class)
public class DeviceAudioEffect extends ShadowAudioEffect {

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		// BassBoost and Virtualizer share these two parameter numbers.
		if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(BassBoost.PARAM_STRENGTH_SUPPORTED)))) {
			return Optional.of(ByteBuffer.wrap(AudioEffect.intToByteArray(1)));
		}
		if (parameter.equals(ByteBuffer.wrap(AudioEffect.intToByteArray(BassBoost.PARAM_STRENGTH)))) {
			return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
		}
		return super.getDefaultParameter(parameter);
	}
}

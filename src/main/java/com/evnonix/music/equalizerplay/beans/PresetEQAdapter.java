package com.evnonix.music.equalizerplay.beans;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One row per preset name, in the order of EQValues.soundEffect, so a row's position is the
 * preset index.
 */
public class PresetEQAdapter extends ArrayAdapter<String> {

	public PresetEQAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1, EQValues.soundEffect);
	}
}

package com.evnonix.music.equalizerplay;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font of the assets' fonts folder by name, once, and hands the same typeface out again.
 */
public class TypefaceHelper {

	private static final HashMap<String, Typeface> typefaces = new HashMap<>();

	public static synchronized Typeface getTypeface(Context context, String name) {
		Typeface typeface = typefaces.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
			typefaces.put(name, typeface);
		}
		return typeface;
	}
}

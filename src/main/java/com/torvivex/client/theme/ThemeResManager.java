package com.torvivex.client.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Gives the theme's drawables by name, from the app's resources.
 */
public class ThemeResManager {

	private static ThemeResManager instance = null;

	private ThemeResManager() {
	}

	/**
	 * The context is not used. The single instance is created lazily under the class lock.
	 */
	public static synchronized ThemeResManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeResManager();
		}
		return instance;
	}

	/**
	 * A new drawable each call, so that bounds and states set on one stay its own.
	 */
	public Drawable getDrawable(Context context, String name) {
		// An unknown name gives id 0, and getDrawable then throws Resources.NotFoundException.
		int id = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		return context.getResources().getDrawable(id, context.getTheme()).mutate();
	}
}

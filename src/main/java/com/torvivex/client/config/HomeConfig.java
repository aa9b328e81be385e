/*
 * Stores home-screen settings and the display state of three community frames (read, life and res)
 * in one private SharedPreferences file, with each getter supplying a default when its key is
 * absent. saveCommunityConfig first commits closeAllCommFrame and then writes only the frames the
 * server data lists. openAllCommFrame deletes the frame keys, so the getters fall back to showing
 * every frame under its default name.
 */
package com.torvivex.client.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvivex.client.bean.CommunityConfigBean;

public class HomeConfig {

	static String FILE_NAME = "home_config_file";

	static String HOME_INDEX = "home_index";
	static String PLAZA_NAME = "plaza_name";
	static String CONTEXT_INDEX = "context_index";

	static String FRAME_READ_SHOW = "frame_read_should_show";
	static String FRAME_LIFE_SHOW = "frame_life_should_show";
	static String FRAME_RES_SHOW = "frame_res_should_show";

	static String FRAME_READ_NAME = "frame_read_name";
	static String FRAME_LIFE_NAME = "frame_life_name";
	static String FRAME_RES_NAME = "frame_res_name";

	private static SharedPreferences getFile(Context ctx) {

		return ctx.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);

	}

	public static String getPlazaName(Context ctx) {

		return getFile(ctx).getString(PLAZA_NAME, "社区中心");

	}

	public static int getHomeIndex(Context ctx) {

		// With no saved value the home index is 2 and the context index is 0.
		return getFile(ctx).getInt(HOME_INDEX, 2);

	}

	public static int getContextIndex(Context ctx) {

		return getFile(ctx).getInt(CONTEXT_INDEX, 0);

	}

	public static boolean showReadFrame(Context ctx) {

		return getFile(ctx).getBoolean(FRAME_READ_SHOW, true);
	}

	public static String getReadFrameName(Context ctx) {

		return getFile(ctx).getString(FRAME_READ_NAME, "阅读");
	}

	public static boolean showLifeFrame(Context ctx) {

		return getFile(ctx).getBoolean(FRAME_LIFE_SHOW, true);
	}

	public static String getLifeFrameName(Context ctx) {

		return getFile(ctx).getString(FRAME_LIFE_NAME, "生活");
	}

	public static boolean showResFrame(Context ctx) {

		return getFile(ctx).getBoolean(FRAME_RES_SHOW, true);
	}

	public static String getResFrameName(Context ctx) {

		return getFile(ctx).getString(FRAME_RES_NAME, "资源");
	}

	public static void saveHomeConfig(Context ctx, String plaza_name,

	int homeIndex, int contextIndex) {

		// commit() writes synchronously; its boolean result is ignored here.
		getFile(ctx).edit().putString(PLAZA_NAME, plaza_name)

		.putInt(HOME_INDEX, homeIndex)

		.putInt(CONTEXT_INDEX, contextIndex)

		.commit();

	}

	public static void saveCommunityConfig(Context ctx, CommunityConfigBean bean) {

		// Hiding everything first means a frame missing from the data stays hidden: data holding
		// only id 1 with status 1 leaves read shown and life and res false.
		closeAllCommFrame(ctx);
		SharedPreferences.Editor edit = getFile(ctx).edit();

		int size = bean.getData().size();

		for (int i = 0; i < size; i++) {

			CommunityConfigBean.ItemBean itemBean = bean.getData().get(i);

			// Ids other than 1, 2 and 3 are skipped; a repeated id overwrites the earlier entry,
			// because each put goes into the same editor.
			switch (itemBean.getId()) {

			case 1:

				// Any status other than 1 hides the frame.
				edit.putBoolean(FRAME_READ_SHOW, itemBean.getStatus() == 1);
				edit.putString(FRAME_READ_NAME, itemBean.getName());

				break;

			case 2:

				edit.putBoolean(FRAME_LIFE_SHOW, itemBean.getStatus() == 1);
				edit.putString(FRAME_LIFE_NAME, itemBean.getName());

				break;

			case 3:

				edit.putBoolean(FRAME_RES_SHOW, itemBean.getStatus() == 1);
				edit.putString(FRAME_RES_NAME, itemBean.getName());

				break;

			}

		}

		edit.commit();

	}

	/**
	 * Removing the keys, rather than writing true, lets the getters return their defaults of shown
	 * and the built-in names.
	 */
	public static void openAllCommFrame(Context ctx) {

		getFile(ctx).edit()

		.remove(FRAME_READ_SHOW)
		.remove(FRAME_READ_NAME)
		.remove(FRAME_LIFE_SHOW)
		.remove(FRAME_LIFE_NAME)
		.remove(FRAME_RES_SHOW)
		.remove(FRAME_RES_NAME)
		.commit();

	}

	/**
	 * Names are removed rather than blanked, so the name getters return their defaults even while
	 * the frame is hidden.
	 */
	public static void closeAllCommFrame(Context ctx) {

		getFile(ctx).edit()

		.putBoolean(FRAME_READ_SHOW, false)
		.remove(FRAME_READ_NAME)
		.putBoolean(FRAME_LIFE_SHOW, false)
		.remove(FRAME_LIFE_NAME)
		.putBoolean(FRAME_RES_SHOW, false)
		.remove(FRAME_RES_NAME)
		.commit();

	}

}

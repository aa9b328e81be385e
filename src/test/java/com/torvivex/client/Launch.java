/*
 * Starts HomeActivity under Robolectric and waits for its forum list adapter. It then lays out the
 * window at the display size and prints each visible list row as text. Finally it draws the whole
 * window into a PNG. ServerTestBase supplies the server and waitFor. texts walks a row's view tree
 * to collect the text of every TextView in it.
 */
package com.torvivex.client;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvivex.client.activity3329.HomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would (TorvivexApplication, then HomeActivity) against the
 * stand-in server, prints the forum list it shows and writes a screenshot to target/home.png.
 * Run it with: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class Launch extends ServerTestBase {

	@Test
	public void start() throws Exception {
		// setup takes the activity through create, start and resume, so its views exist.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ExpandableListView list = (ExpandableListView) content.getChildAt(0);
		// The adapter is only set once loading finishes; waitFor keeps idling the main looper
		// until then.
		waitFor(() -> list.getExpandableListAdapter() != null);
		View screen = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// The window is measured and laid out at the exact display size by hand, so the list
		// creates its child rows before they are read and drawn.
		screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, w, h);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// A row that is itself a TextView is printed alone. Other rows are indented four
			// spaces and show each child's collected text.
			StringBuilder line = new StringBuilder(row instanceof TextView ? "" : "    ");
			for (int c = 0; row instanceof ViewGroup && c < ((ViewGroup) row).getChildCount(); c++) {
				line.append(texts(((ViewGroup) row).getChildAt(c)).trim()).append("    ");
			}
			System.out.println(row instanceof TextView ? ((TextView) row).getText() : line);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// try-with-resources closes the file even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return sb.toString();
	}
}

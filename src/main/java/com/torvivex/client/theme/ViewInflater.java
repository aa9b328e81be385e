/*
 * Builds a live view tree from an XML pull parser, keeping a stack of open elements. Each new
 * element is added to the element enclosing it, and the outermost one becomes the root. Every
 * attribute goes to setAttribute with its namespace prefix stripped. dimension and size convert
 * values to pixels, and gravity maps flag names. Generated ids gather in mIds, which getViewIdList
 * returns so callers can find views by their layout names. One inflater keeps adding ids across
 * calls.
 */
package com.torvivex.client.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds views from a layout file that is not an app resource: LinearLayout and TextView tags,
 * with id, sizes, orientation, gravity, padding, text size and colour and a colour background.
 * Each "@+id/name" gets a fresh view id, recorded by name.
 */
public class ViewInflater {

	private Context mContext;
	/**
	 * Keyed by the name after the slash in an id value; a repeated name keeps only the latest
	 * generated id.
	 */
	private Hashtable<String, Integer> mIds = new Hashtable<String, Integer>();

	public ViewInflater(Context context) {
		mContext = context;
	}

	public Hashtable<String, Integer> getViewIdList() {
		return mIds;
	}

	public View inflate(XmlPullParser parser) throws XmlPullParserException, IOException {
		View root = null;
		ArrayDeque<View> parents = new ArrayDeque<View>();
		for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				// Any tag other than TextView becomes a LinearLayout, so other tags still act as
				// containers.
				View view = "TextView".equals(parser.getName()) ? new TextView(mContext)
						: new LinearLayout(mContext);
				// The root has no parent here, so it gets plain params. A nested view gets
				// LinearLayout params because it is added to a LinearLayout.
				ViewGroup.LayoutParams lp = parents.isEmpty()
						? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT)
						: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					String name = parser.getAttributeName(i);
					// "android:layout_width" becomes "layout_width". A name with no colon stays
					// whole, because indexOf gives -1 and the substring then starts at 0.
					setAttribute(view, lp, name.substring(name.indexOf(':') + 1),
							parser.getAttributeValue(i));
				}
				// Params are set after the attribute loop because width and height are written
				// into lp during it.
				view.setLayoutParams(lp);
				if (parents.isEmpty()) {
					root = view;
				} else {
					((ViewGroup) parents.peek()).addView(view);
				}
				// Every start tag is pushed and every end tag pops, so peek is always the
				// innermost open element.
				parents.push(view);
			} else if (type == XmlPullParser.END_TAG) {
				parents.pop();
			}
		}
		// Stays null if the parser met no start tag.
		return root;
	}

	private void setAttribute(View view, ViewGroup.LayoutParams lp, String name, String value) {
		if ("id".equals(name)) {
			int id = View.generateViewId();
			view.setId(id);
			// "@+id/title" is recorded as "title".
			mIds.put(value.substring(value.indexOf('/') + 1), id);
		} else if ("layout_width".equals(name)) {
			lp.width = size(value);
		} else if ("layout_height".equals(name)) {
			lp.height = size(value);
		} else if ("orientation".equals(name)) {
			((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL
					: LinearLayout.HORIZONTAL);
		} else if ("gravity".equals(name)) {
			int gravity = 0;
			// "center_vertical|right" ORs CENTER_VERTICAL and RIGHT. Unknown names add 0.
			for (String g : value.split("\\|")) {
				gravity |= gravity(g);
			}
			if (view instanceof TextView) {
				((TextView) view).setGravity(gravity);
			} else {
				((LinearLayout) view).setGravity(gravity);
			}
		} else if (name.startsWith("padding")) {
			int p = (int) dimension(value);
			int l = view.getPaddingLeft(), t = view.getPaddingTop();
			int r = view.getPaddingRight(), b = view.getPaddingBottom();
			// An empty suffix (plain "padding") sets all four sides. "paddingLeft" sets only the
			// left side and keeps the others, so a later plain padding overwrites an earlier
			// single side.
			String side = name.substring("padding".length());
			view.setPadding(side.isEmpty() || "Left".equals(side) ? p : l,
					side.isEmpty() || "Top".equals(side) ? p : t,
					side.isEmpty() || "Right".equals(side) ? p : r,
					side.isEmpty() || "Bottom".equals(side) ? p : b);
		} else if ("textSize".equals(name)) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension(value));
		} else if ("textColor".equals(name)) {
			((TextView) view).setTextColor(Color.parseColor(value));
		} else if ("background".equals(name)) {
			view.setBackgroundColor(Color.parseColor(value));
		}
	}

	private int size(String value) {
		if ("match_parent".equals(value) || "fill_parent".equals(value)) {
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if ("wrap_content".equals(value)) {
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Any other value is read as a dimension; for example, "12dp" at density 2 gives 24.
		return (int) dimension(value);
	}

	/**
	 * A dimension such as "12dp", "15sp" or "3px" in pixels.
	 */
	private float dimension(String value) {
		// A "dip" or "dp" suffix means density pixels and "sp" means scaled pixels. Any other
		// suffix, or none, is taken as plain pixels.
		int unit = value.endsWith("dp") || value.endsWith("dip") ? TypedValue.COMPLEX_UNIT_DIP
				: value.endsWith("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX;
		// Strips trailing lowercase letters, so "15sp" parses as 15.0.
		float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
		return TypedValue.applyDimension(unit, number, mContext.getResources()
				.getDisplayMetrics());
	}

	private int gravity(String name) {
		if ("center".equals(name)) {
			return Gravity.CENTER;
		} else if ("center_vertical".equals(name)) {
			return Gravity.CENTER_VERTICAL;
		} else if ("center_horizontal".equals(name)) {
			return Gravity.CENTER_HORIZONTAL;
		} else if ("left".equals(name)) {
			return Gravity.LEFT;
		} else if ("right".equals(name)) {
			return Gravity.RIGHT;
		} else if ("top".equals(name)) {
			return Gravity.TOP;
		} else if ("bottom".equals(name)) {
			return Gravity.BOTTOM;
		}
		return 0;
	}
}

/*
 * Builds an expandable section list in which each group's children are shown two to a row, in
 * cells inflated at run time from an XML layout. addData takes the group and child lists from a
 * CatAndForumList, builds a new adapter and expands a starting set of groups, recording their
 * positions in mExpItem. Group taps toggle expansion through mExpItem, handled either by a
 * list-level listener or by a per-row listener depending on API level. Child cells are found
 * through mIds, a name-to-id table that loadLayoutFromSDcard refills on each inflation. Taps on a
 * cell pass its url and title to itemClickListener.
 */
package com.torvivex.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.listener.SimpleImageLoadingListener;
import com.torvivex.client.theme.ThemeResManager;
import com.torvivex.client.theme.ViewInflater;
import com.torvivex.client.view.factory.SectionFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BlueSectionFrame extends SectionFrame {

	/**
	 * Both click paths choose between collapse and expand by whether a position is in this list,
	 * so it must stay in step with the list's real group state.
	 */
	protected List<Integer> mExpItem = new ArrayList<Integer>(); // 展开的选项序号集合

	private ExpandableListView exList = null;
	private MyExpListAdapter adapter = null;
	private List<Map<String, String>> groups = null;
	private List<List<Map<String, String>>> childs = null;
	/**
	 * Null until the first child row is inflated; getResIdByName reads it, so lookups need a
	 * layout to have been loaded first.
	 */
	Hashtable<String, Integer> mIds = null;
	/**
	 * Set to an empty string once loading from it fails, after which only the asset layout is
	 * used.
	 */
	String mLayoutPath = null;
	ThemeResManager mThemeResMgr = null;

	float mDensity = 1;

	public BlueSectionFrame(Context context, String layoutPath) {
		super(context);
		this.mLayoutPath = layoutPath;
		mThemeResMgr = ThemeResManager.getInstance(mContext);
		initView();
		mDensity = mContext.getResources().getDisplayMetrics().density;
	}

	@Override
	public View getInstance() {
		return exList;
	}

	private void initView() {
		exList = new ExpandableListView(mContext);
		// A transparent cache colour hint keeps the list background transparent while scrolling.
		exList.setCacheColorHint(Color.TRANSPARENT); // 设置拖动ListView背景为黑色变成透明色，解决拖动时背景是黑色
		exList.setDividerHeight(0);
		exList.setGroupIndicator(null);
		exList.setFocusable(false);
		// Below API 14 no listener is set here, so the list's built-in group toggling handles
		// taps.
		if (!low14OS()) {
			exList.setOnGroupClickListener(mOnGroupClickListener);
		}

	}

	/**
	 * Needs groups and childs set, as addData does. The zero layouts and null mappings passed to
	 * the superclass are never used for binding, since getGroupView and getChildView build every
	 * view themselves.
	 */
	private void initData() {
		adapter = new MyExpListAdapter(mContext, groups,
				0, null, null, childs,
				0, null, null, exList);

		exList.setAdapter(adapter);

		int groupCount = groups.size();
		// With fewer than three groups, or below API 14, every group starts open; otherwise only
		// the first three do. For example, five groups on API 14 give 0, 1 and 2 expanded and 3
		// and 4 collapsed.
		if (groupCount < 3 || low14OS()) {
			for (int i = 0; i < groupCount; i++) {
				mExpItem.add(i);
				exList.expandGroup(i);
			}
		} else {
			mExpItem.add(0);
			mExpItem.add(1);
			mExpItem.add(2);
			exList.expandGroup(0);
			exList.expandGroup(1);
			exList.expandGroup(2);
		}

	}

	@Override
	public void addData(CatAndForumList data) {
		// Cleared first because initData adds the expanded positions again; without this,
		// positions from earlier data would linger and be duplicated.
		mExpItem.clear();
		mData = data;
		groups = mData.getGroups();
		childs = mData.getChilds();
		initData();

	}

	@Override
	public void setItemClickListener(HomeView.ItemListener listener) {
		mListener = listener;

	}

	/**
	 * Keeps its own references to the group and child data, because the rows are bound from them
	 * directly rather than through the superclass mappings.
	 */
	public class MyExpListAdapter extends SimpleExpandableListAdapter {

		private Context context;

		List<? extends List<? extends Map<String, ?>>> mChildData;
		List<? extends Map<String, ?>> mGroupData;

		ExpandableListView mListView = null;

		public MyExpListAdapter(Context context,
				List<? extends Map<String, ?>> groupData,
				int expandedGroupLayout, String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo,
				ExpandableListView listView) {
			super(context, groupData, expandedGroupLayout, groupFrom, groupTo,
					childData, childLayout, childFrom, childTo);

			this.context = context;
			mChildData = childData;
			mGroupData = groupData;
			mListView = listView;

			float density = context.getResources().getDisplayMetrics().density;
			// At density 2 the left icon is 60×60 px and the arrow icons are 40×40 px.
			int iconWidth = (int) (30 * density);
			int iconEx = (int) (20 * density);
			int iconHeight = (int) (20 * density);
			icon = mThemeResMgr.getDrawable(mContext, flyicon);
			// Bounds must be set because setCompoundDrawables draws each drawable at its existing
			// bounds.
			icon.setBounds(0, 0, iconWidth, iconWidth);
			exp_icon = mThemeResMgr.getDrawable(mContext, section_exlist_exp);
			exp_icon.setBounds(0, 0, iconEx, iconHeight);
			col_icon = mThemeResMgr.getDrawable(mContext, section_exlist_col);
			col_icon.setBounds(0, 0, iconEx, iconHeight);

		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is styled once with a fixed height of 60 dp; a recycled row keeps that
			// styling and has only its text, icons and click handling replaced.
			if (convertView == null) {
				convertView = new TextView(this.context);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, (int) (60 * this.context
								.getResources().getDisplayMetrics().density)));
				((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
				((TextView) convertView).setPadding((int) ((10) * mDensity), 0,
						(int) (20 * mDensity), 0);
				((TextView) convertView).setCompoundDrawablePadding(10);
				((TextView) convertView).setTextSize(16);
				((TextView) convertView).setTextColor(Color.parseColor("#898989"));
			}

			((TextView) convertView).setText((CharSequence) mGroupData.get(groupPosition).get(
					"g"));

			// The left icon is always flyicon; the right one shows the expanded or collapsed arrow
			// to match isExpanded.
			if (isExpanded) {
				((TextView) convertView).setCompoundDrawables(icon, null,
						exp_icon, null);
			} else {
				((TextView) convertView).setCompoundDrawables(icon, null,
						col_icon, null);
			}

			// Below API 14 the row is left unclickable, so that taps reach the list's default
			// expand and collapse. From API 14 on, the row gets its own listener that toggles
			// mExpItem together with the group state.
			if (low14OS()) {
				convertView.setClickable(false);
			} else {
				convertView.setOnClickListener(
						new GroupClickListener(groupPosition));
			}

			return convertView;
		}

		/**
		 * Holds the two cells of one child row: item1 shows the child at an even index and item2
		 * the one after it.
		 */
		private final class ViewHolder {
			public LinearLayout item1; // 上面的项
			public TextView item1_title; // 上面的标题
			public TextView item1_count; // 上面的内容

			public LinearLayout item2; // 下面的项

			public TextView item2_title; // 下面的标题

			public TextView item2_count; // 下面的内容
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			if (groupPosition < mChildData.size()) {
				int count = mChildData.get(groupPosition).size();
				// Two children share one row, so the count is halved and rounded up: 5 children
				// give 2 + 1 = 3 rows. A group position past the end of the child data gets no
				// rows.
				childCount = ((count / 2) + (count % 2));
			}
			return childCount; // 只取出两个元素作为一整个成员
		}

		private int selects[] = { -1, 0 };
		Drawable icon = null;
		Drawable exp_icon = null;
		Drawable col_icon = null;

		@Override
		public int getGroupCount() {
			// Defers to the superclass, which counts the entries in the group data.
			return super.getGroupCount();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			if (convertView == null) {
				viewholder = new ViewHolder();
				// The child layout is inflated from the XML file at mLayoutPath on every new row.
				// This call also replaces mIds, and the getResIdByName lookups below depend on
				// that. A missing, unreadable or broken file gives way to the layout shipped in the
				// assets, so the cells below are found.
				convertView = loadLayoutFromSDcard(mContext);
				viewholder.item1 = (LinearLayout) convertView
						.findViewById(getResIdByName(
								child_item_1));
				viewholder.item1_title = (TextView) convertView
						.findViewById(getResIdByName(
								child_item_1_title));
				viewholder.item1_count = (TextView) convertView
						.findViewById(getResIdByName(
								child_item_1_count));

				viewholder.item2 = (LinearLayout) convertView
						.findViewById(getResIdByName(
								child_item_2));
				viewholder.item2_title = (TextView) convertView
						.findViewById(getResIdByName(
								child_item_2_title));
				viewholder.item2_count = (TextView) convertView
						.findViewById(getResIdByName(
								child_item_2_count));

				// Both cells get the theme's selector background when the row is created; item2
				// may later have it replaced by a flat colour, and gets it back below.
				viewholder.item1.setBackgroundDrawable(mThemeResMgr
						.getDrawable(mContext, child_list_item_selector));
				viewholder.item2.setBackgroundDrawable(mThemeResMgr
						.getDrawable(mContext, child_list_item_selector));

				// Each cell is half the screen width and 60 dp high; on a 1080 px wide screen at
				// density 3 that is 540 × 180 px. Both cells share one LayoutParams object.
				int w = mContext.getResources().getDisplayMetrics().widthPixels / 2;
				int h = (int) (60 * mContext.getResources().getDisplayMetrics().density);
				LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
						w, h);
				viewholder.item1.setLayoutParams(lllp);
				viewholder.item2.setLayoutParams(lllp);

				viewholder.item1_title.setSingleLine(true);
				viewholder.item2_title.setSingleLine(true);

				viewholder.item1_title.setEllipsize(TextUtils.TruncateAt.END);
				viewholder.item2_title.setEllipsize(TextUtils.TruncateAt.END);

				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Row r shows children 2r and 2r + 1; row 1 shows children 2 and 3. Values are read
			// from the keys "urls", "title" and "todayposts" and cast to String.
			String url1 = (String) mChildData.get(groupPosition)
					.get(childPosition * 2).get("urls");
			String title1 = (String) mChildData.get(groupPosition)
					.get(childPosition * 2).get("title");
			String count1 = (String) mChildData.get(groupPosition)
					.get(childPosition * 2).get("todayposts");

			viewholder.item1_title.setText(title1);
			viewholder.item1_count.setText(count1);
			viewholder.item1
					.setOnClickListener(new ChildItemClickListener(url1, title1));

			// 不需要再添加时，移除listener
			if (isLastChild && childPosition * 2 + 1 == mChildData
					.get(groupPosition).size()) {
				viewholder.item2_title.setText("");
				viewholder.item2_count.setText("");
				viewholder.item2.setOnClickListener(null);
				viewholder.item2.setBackgroundColor(Color.parseColor("#99ffffff"));
			} else {
				String url2 = (String) mChildData.get(groupPosition)
						.get(childPosition * 2 + 1).get("urls");
				String title2 = (String) mChildData.get(groupPosition).get(
						childPosition * 2 + 1).get("title");
				String count2 = (String) mChildData.get(groupPosition).get(
						childPosition * 2 + 1).get("todayposts");

				viewholder.item2_title.setText(title2);
				viewholder.item2_count.setText(count2);
				// Since rows are recycled, a cell blanked for an odd last row gets its listener
				// and selector background restored here when it is reused for a full row.
				viewholder.item2
						.setOnClickListener(new ChildItemClickListener(url2,
								title2));
				viewholder.item2.setBackgroundDrawable(mThemeResMgr
						.getDrawable(mContext, child_list_item_selector));
			}
			return convertView;

		}

		/**
		 * Attached to group rows only from API 14. It toggles the position in mExpItem and
		 * collapses the group, or expands it with animation.
		 */
		class GroupClickListener implements View.OnClickListener {
			int position = 0;

			public GroupClickListener(int position) {
				super();
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if (mExpItem.contains(position)) {
					mExpItem.remove(Integer.valueOf(position));
					mListView.collapseGroup(position);
				} else {
					mExpItem.add(position);
					mListView.expandGroup(position, true);
				}
			}

		}

		// 设置点击的条目颜色
		public void setChildColor(int gp, int cp) {
			// Records the group and child positions; selects starts as -1 and 0.
			selects[0] = gp;
			selects[1] = cp;
		}

		/**
		 * The url and title are captured when the cell is bound, which is why a new listener is
		 * attached on every bind.
		 */
		class ChildItemClickListener implements View.OnClickListener {

			String mUrl;
			String mTitle;

			public ChildItemClickListener(String url, String title) {
				mUrl = url;
				mTitle = title;
			}

			@Override
			public void onClick(View v) {
				itemClickListener(mUrl, mTitle);

			}

		}

		SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
				// The loaded bitmap goes to whichever ImageView in the list carries the image URI
				// as its tag; if none does, the bitmap is not shown.
				ImageView icon = (ImageView) mListView.findViewWithTag(imageUri);
				if (icon != null) {
					icon.setImageBitmap(loadedImage);
				}
			}
		};

	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Forwards to the inner list, which is the view getInstance hands out.
		exList.setOnScrollListener(onScrollListener);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchLister) {
		exList.setOnTouchListener(onTouchLister);
	}

	// 分组展开状态监听器
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Membership in mExpItem decides the action. Returning true marks the tap as handled,
			// so the list's own toggling does not run as well.
			if (mExpItem.contains(groupPosition)) {
				mExpItem.remove(Integer.valueOf(groupPosition));
				parent.collapseGroup(groupPosition);
			} else {
				parent.expandGroup(groupPosition, true);
				mExpItem.add(groupPosition);
			}
			return true;
		}
	};

	/**
	 * On success it returns the inflated row and replaces mIds with the ids from that inflation.
	 * On failure it clears mLayoutPath and retries once; if the retry also fails, an empty
	 * TextView is returned.
	 */
	private View loadLayoutFromSDcard(Context context) {
		InputStream in = null;
		XmlPullParser parser = null;
		try {
			// Reads the shipped layout in the assets when the layout file does not exist. An I/O
			// or XML error falls through to the retry at the end of the method. The stream is
			// closed in finally on every path.
			System.out.println("mLayoutPath xmlPath = " + mLayoutPath);
			File layout_file = new File(mLayoutPath);
			if (!layout_file.exists())
				in = context.getAssets().open(section_child_layout + ".xml");
			else
				in = new FileInputStream(layout_file);
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();

			parser = xmlPullParserFactory.newPullParser();
			// The layout XML is read as UTF-8.
			parser.setInput(in, "utf-8");

			ViewInflater mViewInflater = new ViewInflater(context);
			View view = mViewInflater.inflate(parser);
			// Each inflation replaces the table, so the ids always refer to the row just built.
			mIds = mViewInflater.getViewIdList();
			return view;

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A file that cannot be read or parsed is passed over for the shipped layout from now on.
		if (!"".equals(mLayoutPath)) {
			mLayoutPath = "";
			return loadLayoutFromSDcard(context);
		}
		return new TextView(context);
	}

	/**
	 * Returns 0 for a name not in the table.
	 */
	protected int getResIdByName(String name) {
		if (mIds.containsKey(name)) {
			return mIds.get(name);
		} else {
			return 0;
		}
	}

	/**
	 * 判断系统版本是否低于 API 14
	 */
	private boolean low14OS() {
		// ICE_CREAM_SANDWICH is API level 14, so this is true for API 13 and below.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Names looked up at run time. The child_item_* names must match ids defined in the layout
	 * XML, and section_child_layout followed by ".xml" names the asset file.
	 */
	String flyicon = "flyicon";
	String section_exlist_exp = "section_exlist_exp";
	String section_exlist_col = "section_exlist_col";
	String child_list_item_selector = "child_list_item_selector";
	String section_child_layout = "section_child_layout";
	String child_item_1_count = "child_item_1_count";
	String child_item_1_title = "child_item_1_title";
	String child_item_1 = "child_item_1";
	String child_item_2_count = "child_item_2_count";
	String child_item_2_title = "child_item_2_title";
	String child_item_2 = "child_item_2";

}

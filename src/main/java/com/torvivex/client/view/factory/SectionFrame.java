package com.torvivex.client.view.factory;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.view.HomeView;

/**
 * A home screen section that shows the forum groups; the style's frame fills in the view.
 */
public abstract class SectionFrame {

	protected Context mContext;
	protected CatAndForumList mData;
	protected HomeView.ItemListener mListener;

	public SectionFrame(Context context) {
		mContext = context;
	}

	public abstract View getInstance();

	public abstract void addData(CatAndForumList data);

	public abstract void setItemClickListener(HomeView.ItemListener listener);

	public abstract void setOnScrollListener(AbsListView.OnScrollListener onScrollListener);

	public abstract void setOnTouchListener(View.OnTouchListener onTouchLister);

	/**
	 * Hands a tapped forum's url and title to the listener.
	 */
	protected void itemClickListener(String url, String title) {
		if (mListener != null) {
			mListener.onItemClick(url, title);
		}
	}
}

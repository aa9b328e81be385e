package com.torvivex.client.listener;

import com.torvivex.client.bean.AddPicItemBean;

/**
 * Told of each picture that UploadPicService has tried: its status is then 1 (up) or 2 (failed).
 */
public interface UploadPicListener {

	/**
	 * Called once for each picture tried, after its status has been set.
	 */
	void onPicUploaded(int index, AddPicItemBean picItem);
}

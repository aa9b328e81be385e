/*
 * Stand-in for the Baidu map SDK's listener type (the SDK is not served): only what this
 * project's code calls.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	/**
	 * Told the outcome of the key check: 0 for accepted, else an error code.
	 */
	void onGetPermissionState(int iError);
}

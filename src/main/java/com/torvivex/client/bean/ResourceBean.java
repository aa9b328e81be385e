/*
 * Resource entries as ResourceDataBean items, plus a list of installed AppInfo records that can be
 * set but is not read here.
 */
package com.torvivex.client.bean;

import java.util.ArrayList;
import java.util.List;

public class ResourceBean {

	private List<ResourceDataBean> resource;
	private ArrayList<AppInfo> appInfos;

	public List<ResourceDataBean> getResource() {
		return resource;
	}

	public void setResource(List<ResourceDataBean> resource) {
		this.resource = resource;
	}

	public void setAppInfos(ArrayList<AppInfo> appInfos) {
		this.appInfos = appInfos;
	}
}

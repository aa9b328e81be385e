/*
 * Wraps the list of image entries of a post, each one a PostDetailTypeBean.
 */
package com.torvivex.client.bean;

import java.util.List;

public class ImgListBean {

	private List<PostDetailTypeBean> imgList;

	public List<PostDetailTypeBean> getImgList() {
		return imgList;
	}

	public void setImgList(List<PostDetailTypeBean> imgList) {
		this.imgList = imgList;
	}
}

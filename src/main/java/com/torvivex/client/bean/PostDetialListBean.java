/*
 * A thread's detail page: title, favourite URL, path entries of text and link, the posts as
 * ThreadDetailBean items, the thread's images and the page numbers. Title, favourite URL and path
 * can be set but have no getters here, while posts, images and paging can be read back.
 */
package com.torvivex.client.bean;

import java.util.List;

public class PostDetialListBean {

	private String title;
	private String favoriteUrl;
	private List<ThreadPathDetailBean> threadpaths;
	private List<ThreadDetailBean> forummsginfo;
	private ImgListBean imgList;
	private PageInfo pageinfo;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFavoriteUrl(String favoriteUrl) {
		this.favoriteUrl = favoriteUrl;
	}

	public void setThreadpaths(List<ThreadPathDetailBean> threadpaths) {
		this.threadpaths = threadpaths;
	}

	public List<ThreadDetailBean> getForummsginfo() {
		return forummsginfo;
	}

	public void setForummsginfo(List<ThreadDetailBean> forummsginfo) {
		this.forummsginfo = forummsginfo;
	}

	public ImgListBean getImgList() {
		return imgList;
	}

	public void setImgList(ImgListBean imgList) {
		this.imgList = imgList;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public void setPageinfo(PageInfo pageinfo) {
		this.pageinfo = pageinfo;
	}
}

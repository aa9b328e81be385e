/*
 * State of one entry in an image-upload list: upload status, whether it is the add-picture slot,
 * remote URL, local path and a description, which has a getter but no setter.
 */
package com.torvivex.client.bean;

public class AddPicItemBean {

	private int uploadStatus;
	private boolean isAddPic;
	private String imgUrl;
	private String imgDesc;
	private String localPath;

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public boolean isAddPic() {
		return isAddPic;
	}

	public void setAddPic(boolean isAddPic) {
		this.isAddPic = isAddPic;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgDesc() {
		return imgDesc;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}

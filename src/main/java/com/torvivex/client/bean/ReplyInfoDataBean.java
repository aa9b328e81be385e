/*
 * Everything the server sends for a reply, all as read-only strings: login sign and message, page
 * charset, form hash, post time, usesig, security hash, the URL to post to, wysiwyg, the notice
 * fields noticeauthor, noticetrimstr and noticeauthormsg, and reppid and reppost.
 */
package com.torvivex.client.bean;

public class ReplyInfoDataBean {

	private String loginsign;
	private String message;
	private String webcharset;
	private String formhash;
	private String posttime;
	private String usesig;
	private String sechash;
	private String postUrl;
	private String wysiwyg;
	private String noticeauthor;
	private String noticetrimstr;
	private String noticeauthormsg;
	private String reppid;
	private String reppost;

	public String getLoginsign() {
		return loginsign;
	}

	public String getMessage() {
		return message;
	}

	public String getWebcharset() {
		return webcharset;
	}

	public String getFormhash() {
		return formhash;
	}

	public String getPosttime() {
		return posttime;
	}

	public String getUsesig() {
		return usesig;
	}

	public String getSechash() {
		return sechash;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public String getWysiwyg() {
		return wysiwyg;
	}

	public String getNoticeauthor() {
		return noticeauthor;
	}

	public String getNoticetrimstr() {
		return noticetrimstr;
	}

	public String getNoticeauthormsg() {
		return noticeauthormsg;
	}

	public String getReppid() {
		return reppid;
	}

	public String getReppost() {
		return reppost;
	}
}

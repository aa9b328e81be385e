/*
 * One joke: its id, text content and image URL.
 */
package com.torvivex.client.bean;

public class JokeDetailBean {

	private String id;
	private String content;
	private String imgurl;

}

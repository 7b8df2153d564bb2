/*
 * Title, content, transaction, url and image url for a share plugin. There are only setters, so
 * this class gives no way to read the values back.
 */
package com.dorvafen.unisdk;

/**
 * 分享参数
 */
public class ShareParams {

	private String title;
	private String content;
	private String transaction;
	private String url;
	private String imgUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}

package com.zendarex.entry;

import java.io.Serializable;

/**
 * An image of an article (NewsDetail.imgall): the shown image and its source.
 */
public class DetailImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String img_url;
	private String source_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSource_url() {
		return source_url;
	}

	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}
}

package com.zendarex.entry;

import java.io.Serializable;

/**
 * The splash cover of POST /v2/views/coverpages. start_time and end_time are Unix
 * seconds as text, showtimes the seconds it shows.
 */
public class Cover implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String news_link;
	private String start_time;
	private String end_time;
	private String showtimes;
	private String view_type;
	private Image image;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNews_link() {
		return news_link;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getShowtimes() {
		return showtimes;
	}

	public String getView_type() {
		return view_type;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * The cover image; width and height are numbers as text.
	 */
	public static class Image implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;
		private String width;
		private String height;

		public String getUrl() {
			return url;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}
	}
}

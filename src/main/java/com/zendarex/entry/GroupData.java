/*
 * Holds one item of a news list group as the server sends it; most fields are text, and
 * status_live and status_help are ints. The string arrays sort an item's type into the screen that
 * shows it. The setters let a list change the title, help status, like count, category and link in
 * place.
 */
package com.zendarex.entry;

import java.io.Serializable;
import java.util.List;

/**
 * An item of a news list group (NewsGroup.group_data). image holds the picture URLs; start_date is
 * epoch milliseconds as text; status_live is 1 preview, 2 live, 3 ended; status_help is 0 or 1
 * (running), 2 (done), 3 (feedback). news_link is "code|rest" (see DetailsDispatcher).
 */
public class GroupData implements Serializable {

	private static final long serialVersionUID = 1L;

	// Article types (the "type" of an item, the articletype of a detail) grouped by the screen
	// that shows them; DetailsDispatcher tests a type with StringUtils.contains(group, type).
	public static final String[] ACTIVITY_NORMAL = { "news", "normal", "audio", "video", "government" };
	/**
	 * A new article type has to be added to one of these arrays; a type found in none of them
	 * matches no screen group.
	 */
	public static final String[] ACTIVITY_ASK = { "ask" };
	public static final String[] ACTIVITY_IMG = { "img", "picture" };
	public static final String[] ACTIVITY_LIVING = { "live", "interview" };
	public static final String[] ACTIVITY_COLLECTION = { "collection" };
	public static final String[] ACTIVITY_ASK_TOPIC = { "asktopic" };
	public static final String[] ACTIVITY_RANK = { "rank" };
	public static final String[] ACTIVITY_VRVIDEO = { "vrvideo" };

	private String id;
	private String short_title;
	private List<String> image;
	private String img_count;
	private String comment_count;
	private String tags;
	private String type;
	private String view_type;
	private String authors;
	/**
	 * Being ints, both statuses read as 0 when absent: for status_help 0 falls in the running
	 * group, while for status_live it matches none of 1 to 3.
	 */
	private int status_live;
	/**
	 * Epoch milliseconds as text, unlike Cover's Unix seconds; treating one as the other puts a
	 * time off by a factor of 1000.
	 */
	private String start_date;
	private String start_time;
	private String end_time;
	private String medias_times;
	private int status_help;
	private String help_state;
	private String likes_count;
	private String video_link_1;
	private String audio_link;
	private String category_id;
	/**
	 * The "code|rest" value has to be split with an escaped bar ("\\|") when using String.split,
	 * because split takes a regular expression.
	 */
	private String news_link;

	public String getId() {
		return id;
	}

	public String getShort_title() {
		return short_title;
	}

	public void setShort_title(String short_title) {
		this.short_title = short_title;
	}

	public List<String> getImage() {
		return image;
	}

	public String getImg_count() {
		return img_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public String getTags() {
		return tags;
	}

	public String getType() {
		return type;
	}

	public String getView_type() {
		return view_type;
	}

	public String getAuthors() {
		return authors;
	}

	public int getStatus_live() {
		return status_live;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getMedias_times() {
		return medias_times;
	}

	public int getStatus_help() {
		return status_help;
	}

	public void setStatus_help(int status_help) {
		this.status_help = status_help;
	}

	public String getHelp_state() {
		return help_state;
	}

	public String getLikes_count() {
		return likes_count;
	}

	public void setLikes_count(String likes_count) {
		this.likes_count = likes_count;
	}

	public String getVideo_link_1() {
		return video_link_1;
	}

	public String getAudio_link() {
		return audio_link;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getNews_link() {
		return news_link;
	}

	public void setNews_link(String news_link) {
		this.news_link = news_link;
	}
}

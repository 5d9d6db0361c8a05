package com.zendarex.utils;

import com.zendarex.entry.DetailImage;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.ShareEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between entities: share data from an article, the article pictures that the big
 * picture viewer can show, and id lists for requests.
 */
public class EnityUtils {

	/** The share data of an article: its title, slogan, link, cover and logo. */
	public static ShareEntry NewsDetailToShareEntry(NewsDetail detail) {
		ShareEntry entry = new ShareEntry();
		if (detail != null) {
			entry.setId(detail.getId());
			entry.setTitle(detail.getTitle());
			entry.setDesc(detail.getShare_slogan());
			entry.setShare_url(detail.getShare_url());
			entry.setImg_url(detail.getCover());
			entry.setShare_logo(detail.getShare_logo());
		}
		return entry;
	}

	/** A picture can be shown large when it has an address. */
	private static boolean canView(DetailImage image) {
		return image != null && CheckUtils.isNoEmptyStr(image.getImg_url());
	}

	/** Whether the picture at position (0-based) exists and can be shown large. */
	public static boolean canViewImage(List<DetailImage> images, int position) {
		return images != null && position >= 0 && position < images.size() && canView(images.get(position));
	}

	/** The pictures that can be shown large, in order. */
	public static ArrayList<DetailImage> getBigDetailImage(List<DetailImage> images) {
		ArrayList<DetailImage> list = new ArrayList<DetailImage>();
		if (images != null) {
			for (DetailImage image : images) {
				if (canView(image))
					list.add(image);
			}
		}
		return list;
	}

	/**
	 * The index of the picture at position among getBigDetailImage's list, or -1 when it cannot
	 * be shown large.
	 */
	public static int getBigDetailImagePosition(List<DetailImage> images, int position) {
		if (!canViewImage(images, position))
			return -1;
		int index = 0;
		for (int i = 0; i < position; i++) {
			if (canView(images.get(i)))
				index++;
		}
		return index;
	}

	/** The ids joined by commas. */
	public static String getArticleIds(List<String> ids) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				if (i > 0)
					sb.append(",");
				sb.append(ids.get(i));
			}
		}
		return sb.toString();
	}
}

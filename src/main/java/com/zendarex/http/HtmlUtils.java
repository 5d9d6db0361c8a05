/*
 * Builds article HTML from the index.html asset template by replacing placeholders, and also
 * strips img tags and builds a video preview block.
 */
package com.zendarex.http;

import android.content.Context;

import com.zendarex.utils.StringUtils;

import java.util.regex.Pattern;

public class HtmlUtils {
	
	//字体编号
	//小号字体
	public static final int FONT_SIZE_SMALL = 1;
	//中号字体
	public static final int FONT_SIZE_MIDDLE = 2;
	//大号文字
	public static final int FONT_SIZE_BIG = 3;
	//超大文字
	public static final int FONT_SIZE_LARGE = 4;
	//特大文字
	public static final int FONT_SIZE_HUGE = 5;
	
	/**
	   * 修改部分字符串
	   * @param context
	   * @param videoContent 视频内容
	   * @param content 文章内容
	   * @param size 字体编号
	   * @param isImages 是否无图模式
	   * @return html 
	   * */
	public static String getReplaceContent(Context context,
			String videoContent, String content, int size, boolean isImages) {
		// Each replace swaps every occurrence of its placeholder, and a null video or article body
		// becomes an empty string.
		String basicTemplate = StringUtils.readFromAssets(context, "index.html");
		//替换部分字符串
		if (null != videoContent) {
			basicTemplate = basicTemplate.replace("{!*VIDEO*!}", videoContent);
		} else {
			basicTemplate = basicTemplate.replace("{!*VIDEO*!}", "");
		}
		if (null != content) {
			basicTemplate = basicTemplate.replace("{!*CONTENT*!}", content);
		} else {
			basicTemplate = basicTemplate.replace("{!*CONTENT*!}", "");
		}
		// size is written as its number, one of the FONT_SIZE values 1 to 5.
		basicTemplate = basicTemplate.replace("{!*FontSize*!}", size + "");
		// The flag is inverted: isImages true writes false into the template.
		basicTemplate = basicTemplate.replace("{!*IMAGEMODE*!}",
				(!isImages) + "");
		
		return basicTemplate;
	}


	/**
	 * 去除内容中的img标签
	 * @param context
	 * @param content
     * @return
     */
	public static String getPartternConten(Context context, String content) {
		// Matches an img tag with a quoted src up to the next >, so tags without a quoted src are
		// kept. content must not be null, since matcher rejects it.
		String parten = "(<img\\s*[^>]*?src\\s*=\\s*['\"])([^\"']+)[\"']\\s*.*?>";
        Pattern p = Pattern.compile(parten);
        return p.matcher(content).replaceAll("");
	}

	/**
	 * 根据图url构建videoHtml
	 * @param imgUrl videoContentImg
	 * @return
     */
	public static String getVideoHtml(String imgUrl) {
		// imgUrl is placed into a single-quoted src as given, and clicking the link calls
		// window.video.playVideo() in the page.
		return "<div id='videobox'><a href='#' onclick='window.video.playVideo()'>" +
				"<img class='ivideo' src='" + imgUrl +"'><span></span></a></div>";
	}
}

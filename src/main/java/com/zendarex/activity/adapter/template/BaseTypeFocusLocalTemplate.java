package com.zendarex.activity.adapter.template;

import java.util.HashMap;
import java.util.Map;

/**
 * The local-news focus gallery. It keeps the page each gallery shows, keyed by the id of the
 * gallery's first item (LocalNewsTopGalleryPageListener stores it when the page changes).
 */
public class BaseTypeFocusLocalTemplate {

	public static Map<String, Integer> currentPos = new HashMap<String, Integer>();
}

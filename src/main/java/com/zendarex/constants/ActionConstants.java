/*
 * Holds the string keys and integer codes shared across the app: extra and share field names,
 * activity request and result codes, status codes, web-service parameter names, cache file names,
 * and timer intervals in milliseconds with matching labels. Every member is a compile-time
 * constant, so Java inlines its value into the classes that use it, and changing a value here
 * means rebuilding those classes too.
 */
package com.zendarex.constants;

/**
 * @ClassName: ActionConstants
 * @Description: 常量
 * 
 */
public class ActionConstants {

	public static final String INTENT_NAME = "intent_name";
	public static final String INTENT_HOME = "home";
	/**
	 * SHARE_ID, ID and OPEN_ID all hold the same text "id", so they work as the same key.
	 */
	public static final String SHARE_ID = "id";
	public static final String SHARE_URL = "shareUrl";
	// shareType
	public static final String SHARE_TYPE_IMG = "share_type_img";
	public static final String SHARE_TYPE_MEDIA = "share_type_media";
	public static final String SHARE_FLEXIBLE_IMG = "share_flexible_img";
	public static final String SHARE_LOGO = "share_logo";
	public static final String SHARE_IMG_URL = "share_img_url";
	public static final String SHARE_MUSIC_URL = "share_music_url";
	public static final String SHARE_EXTENSON_URL = "share_extenson_url";
	public static final String SHARE_TITLE = "share_title";
	/**
	 * Unlike the other share keys, this value is upper case, so code reading it must use this
	 * constant rather than a lower-case literal.
	 */
	public static final String SHARE_DESC = "SHARE_DESC";

	public static final String GUIDE_CODE = "guide_code";
	public static final String INTENT_GUIDE = "guide";// 跳转到引导页
	public static final String INTENT_PUSH = "push"; // 跳转到推送
	public static final String INTENT_REGISTER = "register";// 跳转到注册
	public static final String INTENT_MY_COMMENT = "my_comment";// 跳转到我的评论




	public static final String GOV_TYPE = "gov_type";
	public static final String INSTITUTION = "institution";
	public static final String INSTITUTION_ID = "institution_id";
	public static final String INSTITUTION_NAME = "institution_name";
	public static final String INSTITUTION_URL = "institution_url";
	public static final int INSTITUTION_CODE = 3004;

	public static final String CODE = "code";
	public static final int GOV_TYPE_1 = 1;
	public static final int GOV_TYPE_2 = 2;
	public static final String ID = "id";
	public static final String COLUMN_ID = "column_id";
	public static final String DATE = "date";
	public static final String LISTEN = "listen";
	public static final String PARTINCOUNT = "partin";
	// open
	public static final String OPEN_NAME = "name";
	public static final String OPEN_URL = "url";
	public static final String OPEN_ID = "id";
	// login
	public static final String SESSIONID = "sessionId";
	public static final String TITLE = "title";
	public static final String LAST_INDEX = "last_index";
	public static final String TAG_SORT = "sort";
	public static final String TAG_ID = "tag_id";
	public static final String TAG_GET_DOMAINS = "domains";
	public static final String TAG_GET_TYPES = "types";
	/** 是否首次 **/
	public static final String FIRST_PUBLISH = "first_publish";
	/**
	 * These status codes sit at 2000, 3000 and 4000, with 5000 and 6000 below. None of them
	 * repeats another value in this class.
	 */
	public static final int SHOW_NETWORK_ERROR = 2000;
	public static final int SHOW_DATA_EMPTY = 3000;
	public static final int SHOW_POST_FAIL = 4000;
	public static final String NEWS_LINK = "newsLink";
	public static final int NONUPDATE_RESULT_CODE = 5000;
	public static final int OFFLINE_RESULT_CODE = 6000;
	public static final int LOGIN_FAILS_EMAIL_NOT_ACTIVATION = 1204;
	public static final String LOGINTYPE = "loginType";
	public static final String THIRDPARTYID = "thirdpartyId";
	public static final String TYPE = "type";
	public static final String MY_QUESTION_FRAGMENTTYPE = "my_question_fragmenttype";
	public static final String KEY_WORD = "key_word";
	public static final String ASK_QUESTION = "ask_question";

	// request code
	public static final int LOGIN_REQUEST_CODE = 0;
	public static final int REGISTER_REQUEST_CODE = 4;
	// 拍照
	public static final int PHOTOHRAPH_REQUEST_CODE = 1;
	public static final int PHOTOZOOM_REQUEST_CODE = 2;
	public static final int PHOTO_RESULT_CODE = 3;
	public static final int CHANGE_USERINFO_REQUEST_CODE = 10;

	/** 专题选择用户图像 请求 code */
	public static final int LEADING_SELECTED_REQUEST_CODE = 2002;
	/** 专题预览时填写个人资料返回时的请求 code */
	public static final int REG_FINISH_CODE = 2004;

	// 校验错误
	public static final int LOGIN_PASSWORD_ERROR = 1202;
	// return
	public static final int USER_CENTER_RESULT_CODE_BACK = 10000;
	public static final int USER_CENTER_EXIT_RESULT_CODE = 27;

	/** 独立项目用户图像选择 请求 code */
	public static final int LOCAL_SELECTED_REQUEST_CODE = 2003;
	/**
	 * The user-detail request codes take the consecutive values 20 to 26, and
	 * USER_CENTER_EXIT_RESULT_CODE above is 27, the next in the run.
	 */
	public static final int USER_GENDER_REQUEST_CODE = 20;
	public static final int USER_LOCAL_REQUEST_CODE = 21;
	public static final int USER_EMAIL_REQUEST_CODE = 22;
	public static final int USER_PHONE_REQUEST_CODE = 23;
	public static final int USER_PASSWORD_REQUEST_CODE = 24;
	public static final int USER_NICKNAME_REQUEST_CODE = 25;
	public static final int USER_FINDPWD_REQUEST_CODE = 26;

	public static final String PAGENUM = "page_num";
	// 临时文件
	public static final String NEWS_DETAIL_FILE_PATH = "news_detail";
	public static final String NEWS_DETAIL_PRAISE_FILE_PATH = "praise_record";
	public static final String NEWS_DETAIL_SUVERY_FILE_PATH = "suvery_record";

	/**
	 * MIME wildcard that matches any image subtype, such as image/png or image/jpeg.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String SCREEN_METRICS = "metrics";

	// usercenter
	public static final String STATUS = "status";
	public static final String USERCENTER_RESULT = "usercenter_result";
	public static final String USER_CENTER_RESULT_SUCCEED = "success";
	public static final String USER_CENTER_RESULT_TO_CHECK = "to_check";
	public static final String USER_CENTER_RESULT_FAILED = "fail";
	public static final String USER_CENTER_RESULT_VALID = "valid";
	/**
	 * Each paper fetch has a file variant and a web variant, and the four values are distinct.
	 */
	public static final String GET_PAPER_BY_FILE = "paper_by_file";
	public static final String GET_PAPER_BY_WEB = "paper_by_web";
	public static final String GET_PAPER_HISTORY_BY_FILE = "paper_history_file";
	public static final String GET_PAPER_HISTORY_BY_WEB = "paper_history_web";


	public static final String AUDIO_LINK = "audio_link";

	public static final String FEEDBACK_CONTACTS = "contact";
	// contents
	public static final String FEEDBACK_CONTENT = "content";
	public static final String CUSTOM_CHANNEL_CHANGE = "channel_change";
	public static final int TO_RELEASE_RULES_FOR_QUESTION_ACT = 4;

	// 点击"确定"按钮
	public static final int AGREE = 1;
	public static final int DISAGREE = 2;

	// 获取最新
	public static final String GET_NEWS_LIST_BY_WEB = "news_list_by_web";
	/**
	 * The news list, detail and recommendation keys each have file and web variants, all with
	 * distinct values.
	 */
	public static final String GET_NEWS_LIST_BY_FILE = "news_list_by_file";
	public static final String GET_NEWS_DETAIL_BY_WEB = "detail_by_web";
	public static final String GET_NEWS_DETAIL_BY_FILE = "detail_by_file";
	public static final String GET_RECOMMEND_BY_WEB = "get_recommend_by_web";
	public static final String GET_RECOMMEND_BY_FILE = "get_recommend_by_file";
	public static final String SAVE_RECOMMEND_BY_FILE = "save_recommend_by_file";
	public static final String PRAISE_MORE = "praise_more";
	// ===========================媒体播放==============================
	public static final String VIDEO_URL1 = "video_url";
	public static final String VIDEO_POS = "video_pos";
	public static final String VIDEO_STATE = "video_state";
	public static final String VIDEO_TITLE = "video_title";


	public static final int  USER_NOT_EXIST=1005;

	/**
	 * webservice parameter
	 * **/
	public static final String PARAMS_DATA = "data";

	public static final String PARAMS_RESULT = "result";

	/**
	 * Request and response timestamps use separate keys, so both can sit in the same map.
	 */
	public static final String PARAMS_TIMESTAMP_RESPONSE = "time_response";

	public static final String PARAMS_TIMESTAMP_REQUEST = "time_request";

	public static final String PARAMS_PATH_DIR = "path_dir";

	public static final String PARAMS_DATA2 = "data2";

	public static final String PARAMS_KEY = "key";

	public static final String PARAMS_IS_MORE = "isMore";
	
	public static final String PARAMS_NEWSGROUP_SINCEID = "sinceid";
	
	public static final String PARAMS_NEWSGROUP_MAXID = "maxid";
	
	public static final String PARAMS_NEWSGROUP_CATEGORYID = "categoryid";
	
	public static final String PARAMS_NEWSGROUP_CATEGORYTYPE = "categorytype";
	
	public static final String PARAMS_NEWSGROUP_SYSTYPE = "systype";

	// ======================================= 计时器的常量 ============================================//
	public static final long INTERVAL_FIVE_DAY = 24 * 60 * 60 * 1000 * 5;
	/**
	 * Each interval divides the 86,400,000 ms in a day: /2 gives 43,200,000 ms for twelve hours,
	 * /24 gives 3,600,000, /288 gives 300,000 for five minutes, and /8640 gives 10,000 for ten
	 * seconds. The product is computed in int before being widened to long. Five days comes to
	 * 432,000,000, which fits, but a 25-day product (2,160,000,000) would overflow int.
	 */
	public static final long INTERVAL_TWELVE_HOUR = 24 * 60 * 60 * 1000 / 2;
	public static final long INTERVAL_SIX_HOUR = 24 * 60 * 60 * 1000 / 4;
	public static final long INTERVAL_TWO_HOUR = 24 * 60 * 60 * 1000 / 12;
	public static final long INTERVAL_ONE_HOUR = 24 * 60 * 60 * 1000 / 24;
	public static final long INTERVAL_HALF_HOUR = 24 * 60 * 60 * 1000 / 48;
	/**
	 * 144 ten-minute slots in a day give 600,000 ms, and /48 above gives 1,800,000 ms for half an
	 * hour.
	 */
	public static final long INTERVAL_TEN_MINUTE = 24 * 60 * 60 * 1000 / 144;
	public static final long INTERVAL_FIVE_MINUTE = 24 * 60 * 60 * 1000 / 288;
	public static final long INTERVAL_TEN_SECOND = 24 * 60 * 60 * 1000 / 8640;

	/**
	 * Labels named after the intervals above. Nothing in this class ties a label to its interval,
	 * so the two must be kept in step by hand.
	 */
	public static final String FIVE_DAY = "five_day";

	public static final String TWELVE_HOUR = "twelve_hour";

	public static final String SIX_HOUR = "six_hour";

	public static final String TWO_HOUR = "two_hour";

	public static final String ONE_HOUR = "one_hour";

	public static final String HALF_HOUR = "half_hour";
	/** 延迟10分钟发送判断时间戳 **/
	public static final String TEN_MINUTE = "ten_minute";
	/** 延迟5分钟发送判断时间戳 **/
	public static final String FIVE_MINUTE = "five_minute";
	/** 延迟10秒发送判断时间戳 **/
	public static final String TEN_SECOND = "ten_second";

	// ============================ news detail content =================================//

	/** 报纸详情页两边留白 */
	public static final int PAPER_PADDING = 0;
	/** 报纸详情页的比例 */
	public static final float PAPER_HW_SCALE = 1.43f;

}

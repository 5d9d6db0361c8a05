/*
 * Builds and launches a one-key share of an article or other entry through ShareSDK's OnekeyShare,
 * or copies a title-and-link text when COPY_URL is chosen. The public doShare overloads flatten a
 * NewsDetail or ShareEntry into strings. The private doShare then picks the platform, text, image
 * and music, records a statistics row once per instance, and shows the share editor. The listener
 * set on oks calls onFinishShare to write the outcome into the Share rows keyed by the static
 * SHARE_TIME, calls completeShare on success, and posts a message to the static handler, which
 * shows a toast. SHARE_TIME and SHARE_STATE are static, so every instance reads and writes the
 * same values.
 */
package com.zendarex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

import com.zendarex.activity.R;
import com.zendarex.base.App;
import com.zendarex.base.FileCache;
import com.zendarex.entry.NewsDetail;
import com.zendarex.entry.ShareEntry;
import com.zendarex.manager.controlstatistics.dbbeen.Share;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.EnityUtils;
import com.zendarex.utils.MLog;
import com.zendarex.utils.StatisticUtils;
import com.zendarex.utils.StringUtils;
import com.zendarex.utils.Utils;

import java.io.File;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

public class ShareManager {
	/**
	 * Message codes the share listener posts to handler; they only choose which toast text is
	 * shown.
	 */
	private static final int SHARE_SUCCESS = 0, SHARE_FAIL = 1, SHARE_CANCELL = 2;
	/**
	 * Values for the position argument of doShare; COPY_URL copies text to the clipboard instead
	 * of opening a platform share.
	 */
	public static final int PLATFORM_WECHAT = 0, PLATFORM_WECHAT_MOMENTS = 1, PLATFORM_SINA_WEIBO = 2, PLATFORM_QQ = 3, PLATFORM_QZONE = 4, COPY_URL = 5, PLATFORM_YIXIN = 6, PLATFORM_YIXIN_MOMENTS = 7;

	/**
	 * SHARE_TIME holds the millisecond timestamp written by the first share of an instance and is
	 * the key onFinishShare updates; SHARE_STATE starts at "1", becomes "4" when a share sheet
	 * opens, and then holds the last action code passed to onFinishShare.
	 */
	public static String SHARE_TIME,
			SHARE_STATE = "1";
	/**
	 * 监听分享返回是否成功
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHARE_SUCCESS:
				Toast.makeText(App.getContext(), R.string.share_success, Toast.LENGTH_SHORT).show();
				break;
			case SHARE_FAIL:
				Toast.makeText(App.getContext(), R.string.share_fail, Toast.LENGTH_SHORT).show();
				break;
			case SHARE_CANCELL:
				Toast.makeText(App.getContext(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}

	};
/**
 * Only the three-argument doShare changes isNews; completeShare records a click only while it is
 * true.
 */
private boolean isNews = true;
	private Context context;
	/**
	 * Both are set by the platform switch and kept until the next platform share. identifier tags
	 * the statistics rows, and an empty clickType makes completeShare record nothing, as for
	 * PLATFORM_QQ, PLATFORM_QZONE, PLATFORM_YIXIN and PLATFORM_YIXIN_MOMENTS.
	 */
	private String identifier = "", clickType = "";
	/**
	 * Counts platform shares made through this instance; only the first one writes quit and share
	 * statistics.
	 */
	private int shareCount = 0;

	public ShareManager(Context context) {
		this.context = context;
	}

	public void doShare(int position, NewsDetail newsDetail) {
		// News details always count as news, so a successful share may record a click statistic.
		doShare(position, EnityUtils.NewsDetailToShareEntry(newsDetail),true);
	}

	public void doShare(int position, ShareEntry shareEntry, boolean isNews) {
		this.isNews=isNews;
		doShare(position, shareEntry.getId(), shareEntry.getTitle(), shareEntry.getDesc(),
				shareEntry.getShare_url(), shareEntry.getImg_url(), shareEntry.getExtenson_url(),
				shareEntry.getMusic_url(), shareEntry.getShare_type_img(), shareEntry.getShare_type_media(),
				shareEntry.getShare_logo());

	}

	private void doShare(int position, String id, String title, String description, String share_url,
			String img_url, String extenson_url, String music_url, String share_type_img,String share_type_media, String share_logo) {
		MLog.s("======doShare_position" + position);
		MLog.s("======doShare_id" + id);
		MLog.s("======doShare_title" + title);
		MLog.s("======doShare_description" + description);
		MLog.s("======doShare_shareUrl" + share_url);
		MLog.s("======doShare_imgUrl" + img_url);
		MLog.s("======doShare_extenson_url" + extenson_url);
		MLog.s("======doShareshare_type_img" + share_type_img);
		MLog.s("======doShareshare_type_media" + share_type_media);
		MLog.s("======doSharemusic_url" + music_url);

		String shareImgUrl = img_url;
		// A missing link becomes an empty string, so the link part of concatenated text never
		// reads "null".
		if (CheckUtils.isEmptyStr(share_url))share_url = "";//分享出去的链接
		// A non-empty share_logo takes precedence over img_url as the picture sent.
		if (CheckUtils.isNoEmptyStr(share_logo))shareImgUrl = share_logo;//上送的log
		// Line-break tags are stripped from the title, e.g. "A<br>B" becomes "AB".
		if (title!=null)title = title.replaceAll("<br>", "");
		
		if (position == COPY_URL) {
			// For title T and link U the clipboard gets 「T」 U; no SDK init, statistics or listener
			// is involved on this path.
			String copyText = "「" + title + "」 " + share_url;
			StringUtils.copyText(context, copyText);
		} else {
			// The SDK is initialised before getPlatform is asked for a platform object.
			ShareSDK.initSDK(context);
			Platform plat = null;
			// Each case sets the statistics identifier, the click type recorded on success, and
			// the platform whose name is later fixed on oks. An unknown position leaves plat null
			// and keeps the previous identifier and clickType.
			switch (position) {
			case PLATFORM_WECHAT:
				identifier = "TENCENT.WX";
				clickType = "CNT_WXSHARE_SUCCESS";
				plat = ShareSDK.getPlatform(context, Wechat.NAME);
				break;
			case PLATFORM_WECHAT_MOMENTS:
				identifier = "TENCENT.WX.FRIEND";
				clickType = "CNT_WXPYQSHARE_SUCCESS";
				plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
				break;
			case PLATFORM_SINA_WEIBO:
				identifier = "SINA.WEIBO";
				clickType = "CNT_WBSHARE_SUCCESS";
				plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);

				break;
			case PLATFORM_QQ:
				identifier = "TENCENT.QQ.FRIEND";
				clickType = "";
				plat = ShareSDK.getPlatform(context, QQ.NAME);

				break;
			case PLATFORM_QZONE:
				clickType = "";
				identifier = "TENCENT.QQ.ZONE";
				plat = ShareSDK.getPlatform(context, QZone.NAME);

				break;
			case PLATFORM_YIXIN:
				identifier = "NETEASE.YX.FRIEND";
				clickType = "";
				plat = ShareSDK.getPlatform(context, Yixin.NAME);

				break;
			case PLATFORM_YIXIN_MOMENTS:
				identifier = "NETEASE.YX";
				clickType = "";
				plat = ShareSDK.getPlatform(context, YixinMoments.NAME);

				break;
			default:
				break;
		}
			OnekeyShare oks = new OnekeyShare();
			oks.setAddress("");
			oks.setTitle(title);
			oks.setTitleUrl(share_url);
			String shareContent = "";
			// An empty description is replaced by a default text, using the government one when
			// share_type_img is one of the two government types.
			if (CheckUtils.isEmptyStr(description)){
				if ("share_gov_news".equals(share_type_img)||"share_gov_institution".equals(share_type_img)){
					description = context.getString(R.string.news_default_description_gov);
				}else {
					description = context.getString(R.string.news_default_description);
				}
			}
			// For PLATFORM_SINA_WEIBO with a non-empty title, the text is the from_share prefix,
			// the bracketed title and the link, e.g. prefix+「T」 U. Other positions send
			// shareContent, which is still empty, plus the description, or the title and a space
			// if the description is still empty.
			if(position == PLATFORM_SINA_WEIBO && !CheckUtils.isEmptyStr(title)){
				shareContent = context.getString(R.string.from_share)+"「"+title+"」 "+share_url;
				oks.setText(shareContent);
			}
			
			else if (TextUtils.isEmpty(description))
				oks.setText(title+" ");
			else
				oks.setText(shareContent+description);
			// Image choice order: first an explicit logo or img_url, converted by
			// Utils.convertImageUrl. Otherwise a per-type default file from the FileCache logo
			// directory is used, except that government types try extenson_url first.
			if (CheckUtils.isNoEmptyStr(shareImgUrl)) {// 如果已经有图片
				shareImgUrl = Utils.convertImageUrl(shareImgUrl);
				oks.setImageUrl(shareImgUrl);
			} else if ("share_normal_news".equals(share_type_img)) {
				setDefaultLogo(oks, "tjic_launcher.png");
			} else if ("share_gov_news".equals(share_type_img)||"share_gov_institution".equals(share_type_img)) {
				if (CheckUtils.isNoEmptyStr(extenson_url)){
					// Only extension URLs ending in "__.webp" are passed through convertImageUrl;
					// others are used unchanged.
					if (extenson_url.endsWith("__.webp")) {
						extenson_url=Utils.convertImageUrl(extenson_url);//以"__.webp"结尾的图片地址需特殊处理
					}
					oks.setImageUrl(extenson_url);
				}
				else
				setDefaultLogo(oks, "tjgov_logo.png");
			} else if ("share_comment".equals(share_type_img)) {
				setDefaultLogo(oks, "tjcomment_logo.png");
			} else {
				setDefaultLogo(oks, "tjic_launcher.png");
			}

			// A music URL is attached only for the two friend and two moments positions listed,
			// and only when share_type_media is the audio type.
			if ((position == PLATFORM_WECHAT || position == PLATFORM_WECHAT_MOMENTS||position == PLATFORM_YIXIN||position == PLATFORM_YIXIN_MOMENTS)) {
				if ("share_type_media_audio".equals(share_type_media)) {// music分享
					oks.setMusicUrl(music_url);
				} else if ("share_type_media_video".equals(share_type_media)) {// video分享
				}
			}
			oks.setUrl(share_url);
			oks.setSite(context.getString(com.dd.music.R.string.app_name));
			oks.setSiteUrl(share_url);
			// 启动编辑页面
			oks.setSilent(false);
			// With plat null, as for an unknown position, no platform name is set on oks.
			if (plat != null)
				oks.setPlatform(plat.getName());
			// 关闭SSO授权
			oks.disableSSOWhenAuthorize();

			// 设置平台之间的差异性

			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
					Log.d("wdp", "platform" + platform.getName());
				}
			});

			// Marks a share sheet as open; the listener later overwrites SHARE_STATE with the
			// action code.
			SHARE_STATE = "4";
			// Statistics are written once per instance. A later share through the same
			// ShareManager reuses the earlier SHARE_TIME, unless another instance has set it
			// since, so its outcome updates that same row.
			if (shareCount < 1) {// 只在第一次分享时记录统计
				StatisticUtils.setQuitDb(identifier);
				// SHARE_TIME is passed to setShareDb and later matched against the endtime column
				// by onFinishShare, so the two must stay the same string.
				SHARE_TIME = "" + System.currentTimeMillis();
				StatisticUtils.setShareDb(id, title, identifier, "1", SHARE_TIME);
			}
			// 在这里做分成功或失败统计
			oks.setCallback(new PlatformActionListener() {

				@Override
				public void onError(Platform plat, int action, Throwable t) {
					onFinishShare(action);
					// 操作失败
					handler.sendMessage(handler.obtainMessage(SHARE_FAIL));

				}

				@Override
				public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
					// 分享完成
					completeShare();
					onFinishShare(action);
					handler.sendMessage(handler.obtainMessage(SHARE_SUCCESS));

				}

				@Override
				public void onCancel(Platform plat, int action) {
					onFinishShare(action);
					handler.sendMessage(handler.obtainMessage(SHARE_CANCELL));
				}
			});

			oks.show(context);
			// Only platform shares are counted; a copied link writes no statistics row.
			shareCount++;
		}
	}

	/**
	 * @Description 设置程序默认启动图标
	 * */
	public void setDefaultLogo(OnekeyShare oks, String name) {
		// Does nothing when oks is null or the default logo directory is empty; otherwise it
		// points oks at directory + separator + name.
		if (oks != null) {
			String sdCard = FileCache.getDefaultLogoPath();
			if (!CheckUtils.isEmptyStr(sdCard))
				oks.setImagePath(sdCard + File.separator + name);
		}

	}

	/**
	 * 取消还是成功还是失败
	 */
	public void onFinishShare(int action) {

		// Stores the SDK action code as a string, both in the static SHARE_STATE and in the state
		// column of every Share row whose endtime equals SHARE_TIME.
		SHARE_STATE = action + "";
		// 将之更新
		ContentValues values = new ContentValues();
		values.put("state", action + "");
		DataSupport.updateAll(Share.class, values, "endtime=?", SHARE_TIME);

	}

	/**
	 * 如果分享成功做一些后续操作
	 */
	public void completeShare() {
		// Both conditions must hold, so shares started with isNews false, and positions whose
		// clickType is empty, record no click.
		if (isNews)
		if (CheckUtils.isNoEmptyStr(clickType))
			StatisticUtils.setClickDb(clickType);
	}
}

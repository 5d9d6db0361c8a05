/*
 * Lets native code call functions of a page shown in a WebView by building javascript: URLs and
 * loading them. Values are joined into the script by string concatenation with no escaping, so
 * JSON text lands as object literals. getAddData normalizes the extra data before most render
 * calls: it parses it into JSData with Gson, sets the fromInstitutionDetail flag and serializes it
 * again. Every method that loads a script ignores a null WebView.
 */
package com.zendarex.manager;

import android.webkit.WebView;

import com.zendarex.entry.JSData;
import com.zendarex.http.HttpParseUtils;
import com.zendarex.utils.MLog;

public class JSManager {

    /**
     * The data picked out of json by HttpParseUtils.getData and the normalized addData become the
     * two arguments, as in indexRender.init({...},{...}). If getData returns null, the first
     * argument is the literal null.
     */
    public static void init(WebView webView, String json, String addData, boolean isFromInstitutionDetail) {
        if (webView != null) {
            String data = HttpParseUtils.getData(json);
            addData = getAddData(addData, isFromInstitutionDetail);
            MLog.i("javascript init json=" + json);
            MLog.i("javascript init data=" + data);
            MLog.i("javascript init addData=" + addData);
            webView.loadUrl("javascript:indexRender.init(" + data + ","
                    + addData + ")");
        }
    }

    /**
     * Sends just the normalized extra data to the page's updateNum.
     */
    public static void updateNum(WebView webView, String addData, boolean isFromInstitutionDetail) {
        if (webView != null) {
            addData = getAddData(addData, isFromInstitutionDetail);
            webView.loadUrl("javascript:indexRender.updateNum(" + addData + ")");
        }
    }

    /**
     * Loads nothing when the extracted data is null, and any exception from loadUrl is ignored.
     */
    public static void renderComment(WebView webView, String json, String addData, boolean isFromInstitutionDetail) {
        if (webView != null) {
            String data = HttpParseUtils.getData(json);
            addData = getAddData(addData, isFromInstitutionDetail);
            MLog.i("javascript renderComment json=" + json);
            MLog.i("javascript renderComment addData=" + addData);
            if (data != null && webView != null) {
                try {
                    webView.loadUrl("javascript:indexRender.renderComment("
                            + data + "," + addData + ")");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Passes false as the institution-detail flag. A null result from getData is written as the
     * literal null.
     */
    public static void renderNewComment(WebView webView, String json,
                                        String addData) {
        if (webView != null) {
            String data = HttpParseUtils.getData(json);
            addData = getAddData(addData, false);
            MLog.i("javascript renderNewComment json=" + json);
            MLog.i("javascript renderNewComment addData=" + addData);
            webView.loadUrl("javascript:indexRender.renderNewComment(" + data
                    + "," + addData + ")");
        }
    }

    /**
     * Same pattern as renderNewComment, aimed at renderHotComment.
     */
    public static void renderHotComment(WebView webView, String json, String addData) {
        if (webView != null) {
            String data = HttpParseUtils.getData(json);
            addData = getAddData(addData, false);
            MLog.i("javascript renderHotComment json=" + json);
            MLog.i("javascript renderHotComment addData=" + addData);
            webView.loadUrl("javascript:indexRender.renderHotComment("
                    + data + "," + addData + ")");
        }
    }


    /**
     * json is unwrapped with getData before it is appended; the flag is fixed to false.
     */
    public static void renderNewCommentAppend(WebView webView, String json,
                                              String addData) {
        if (webView != null) {
            String data = HttpParseUtils.getData(json);
            addData = getAddData(addData, false);
            MLog.i("javascript renderNewCommentAppend json=" + json);
            MLog.i("javascript renderNewCommentAppend addData=" + addData);

            webView.loadUrl("javascript:indexRender.renderNewCommentAppend("
                    + data + "," + addData + ")");
        }
    }

    /**
     * The caller supplies the comment JSON directly; it is not passed through getData.
     */
    public static void renderNewCommentPrepend(WebView webView, String data,
                                               String addData) {
        if (webView != null) {
            addData = getAddData(addData, false);
            MLog.i("javascript renderNewCommentPrepend json=" + data);
            MLog.i("javascript renderNewCommentPrepend addData=" + addData);
            webView.loadUrl("javascript:indexRender.renderNewCommentPrepend("
                    + data + "," + addData + ")");
        }
    }

    /**
     * Reply variant of the prepend call; the normalized addData is not logged.
     */
    public static void renderNewCommentPrependReply(WebView webView, String data, String addData) {
        if (webView != null) {
            addData = getAddData(addData, false);
            MLog.i("javascript renderNewCommentPrependReply json=" + data);
            webView.loadUrl("javascript:indexRender.renderNewCommentPrependReply("
                    + data + "," + addData + ")");
        }
    }

    /**
     * The integer is written directly, so 16 yields setFontSize(16).
     */
    public static void setTextSize(WebView webView, int size) {
        if (webView != null) {
            webView.loadUrl("javascript:indexRender.appActions.setFontSize("
                    + size + ")");
        }
    }


    /**
     * The boolean becomes the JavaScript literal true or false.
     */
    public static void orgStatus(WebView webView, boolean isSubscribe) {
        if (webView != null) {
            webView.loadUrl("javascript:indexRender.appActions.orgStatus("
                    + isSubscribe + ")");
        }
    }

    /**
     * Triggers the page function and returns at once; no value is read back here.
     */
    public static void getNewCommentId(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:indexRender.appActions.getNewConmentId()");
        }
    }

    public static void rendImg(WebView webView) {
    }

    /**
     * Targets a global page function rather than one under indexRender.
     */
    public static void wakeupVideo(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:wakeupVideo()");
        }
    }

    /**
     * Global page function, called with the name spelled exactly as written here.
     */
    public static void exitFullSrceen(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:exitFullSrceen()");
        }
    }

    /**
     * Round-trips addData through JSData so the page always gets an object that carries
     * fromInstitutionDetail. Gson yields null for null or empty input, and a default JSData is
     * used instead. Invalid JSON throws from fromJson, and nothing here catches it.
     */
    private static String getAddData(String addData, boolean isFromInstitutionDetail) {
        MLog.i("GGG addData=" + addData);
        String tempAddData = "";
        JSData jsData = HttpParseUtils.getGsonInstance().fromJson(addData, JSData.class);
        if (jsData != null) {
            jsData.setFromInstitutionDetail(isFromInstitutionDetail);
            tempAddData = HttpParseUtils.getGsonInstance().toJson(jsData);
        } else {
            jsData = new JSData();
            jsData.setFromInstitutionDetail(isFromInstitutionDetail);
            tempAddData = HttpParseUtils.getGsonInstance().toJson(jsData);
        }
        return tempAddData;
    }

    /**
     * Asks the page to run its pull-down refresh; exceptions are ignored.
     */
    public static void refreshGovCenter(WebView webview) {
        if (webview != null) {
            MLog.s("gov::refreshGovCenter");
            try {
                webview.loadUrl("javascript:zhwRender.pullDownAction()");
            } catch (Exception e) {

            }
        }
    }

    /**
     * data is inserted unchanged and must be a valid JavaScript literal.
     */
    public static void renderDetail(final WebView webview, final String data) {
        if (webview != null) {
            MLog.i("renderDetail imgTag=" + data);
            try {
                webview.loadUrl("javascript:indexRender.renderDetail(" + data + ")");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The count is inserted as a number; exceptions from loadUrl are ignored.
     */
    public static void commentTip(final WebView webView, final int count) {
        if (webView != null) {
            MLog.i("commentTip showMoreTip=" + count);
            try {
                webView.loadUrl("javascript:indexRender.appActions.commentTip(" + count + ")");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing when data is null, and data is used as given, without getData.
     */
    public static void renderAskRelatedData(WebView webView, String data, String addData, boolean isFromInstitutionDetail) {
        if (webView != null) {
            addData = getAddData(addData, isFromInstitutionDetail);
            MLog.i("javascript renderAskRelated json=" + data);
            MLog.i("javascript renderAskRelated addData=" + addData);
            if (data != null && webView != null) {
                try {
                    webView.loadUrl("javascript:indexRender.renderAskDetailRelated("
                            + data + "," + addData + ")");
                } catch (Exception e) {
                }
            }
        }
    }

}

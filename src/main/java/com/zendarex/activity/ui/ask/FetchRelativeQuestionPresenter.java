/*
 * Sends the title of the question being edited to the related-question endpoint and passes the
 * returned AskListQuestion list to the listener given at construction. The title is the only field
 * read from the AskEditForm, and it is read before any request is made, so the form must be
 * non-null. Caching is off, and an empty string is passed as getData's first argument. The
 * listener is called only when both it and the parsed list are non-null, and onStart and onLoading
 * do nothing.
 */
package com.zendarex.activity.ui.ask;

import com.zendarex.DDWebCache.DDRequestConfig;
import com.zendarex.DDWebCache.DDWebCache;
import com.zendarex.DDWebCache.DDWebCacheCallback;
import com.zendarex.entry.AskEditForm;
import com.zendarex.entry.AskListQuestion;
import com.zendarex.entry.Result;
import com.zendarex.entry.result.AskRelativeQuestionResult;
import com.zendarex.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拉取相关问题
 */
public class FetchRelativeQuestionPresenter {
  private FetchRelativeQuestionImpl fetchRelativeQuestionImpl;

  public FetchRelativeQuestionPresenter(FetchRelativeQuestionImpl fetchRelativeQuestionImpl) {
    this.fetchRelativeQuestionImpl = fetchRelativeQuestionImpl;
  }

  public void fetchRelativeQuestion(AskEditForm askEditForm) {
    DDWebCache<ArrayList<AskListQuestion>> webCache = new DDWebCache<>();
    DDRequestConfig config = new DDRequestConfig();
    config.setUrl("http://api.example/v2/ask/related");
    config.setNeedCache(false);
    HashMap<String, String> params = new HashMap<>();
    params.put("title",askEditForm.getTitle());
    config.setParams(params);
    // This is the only request in these files that sets the HTTP type explicitly, here to POST.
    config.setHttpType("POST");
    MLog.i("AAA fetchAllProvinces() url=" + config.getUrl());
    webCache.getData("", config, AskRelativeQuestionResult.class, new DDWebCacheCallback<ArrayList<AskListQuestion>>() {
      @Override
      public void onStart(ArrayList<AskListQuestion> data, Source source) {

      }

      @Override
      public void onLoading(ArrayList<AskListQuestion> data, Source source) {

      }

      @Override
      public void onFinish(String json, ArrayList<AskListQuestion> data, Result result, Source source) {
        MLog.i("AAA source=" + source + ",, data= " + data);
        // A null list gives no callback, so the listener is never handed null.
        if (fetchRelativeQuestionImpl != null && data != null) {
          fetchRelativeQuestionImpl.onFetchRelativeQuestion(data);
        }
      }
    });
  }
}

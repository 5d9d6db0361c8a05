/*
 * Requests the ask domains and ask types in one call and hands both to the listener given at
 * construction. The response is parsed through AskFieldResult into one AskAllField. Its getDomain
 * list goes to onFetchField and then its getType list goes to onFetchType, always in that order.
 * Caching is off, and only onFinish does any work.
 */
package com.zendarex.activity.ui.ask;

import com.zendarex.DDWebCache.DDRequestConfig;
import com.zendarex.DDWebCache.DDWebCache;
import com.zendarex.DDWebCache.DDWebCacheCallback;
import com.zendarex.entry.AskAllField;
import com.zendarex.entry.Result;
import com.zendarex.entry.result.AskFieldResult;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.MLog;

public class FetchFieldAndTypePresenter {
  private FetchFieldAndTypeImpl fetchFieldImpl;

  public FetchFieldAndTypePresenter(FetchFieldAndTypeImpl fetchFieldImpl) {
    this.fetchFieldImpl = fetchFieldImpl;
  }

  /**
   * 获取领域及类型
   */
  public void fetchFieldAndType() {
    DDWebCache<AskAllField> webCache = new DDWebCache<>();
    DDRequestConfig config = new DDRequestConfig();
    config.setUrl("http://api.example/v2/ask/getasktypeanddomain");
    config.setNeedCache(false);
    MLog.i("AAA fetchAllProvinces() url=" + config.getUrl());
    // The first argument is the path from FileUtils.getAskFieldFilePath().
    webCache.getData(FileUtils.getAskFieldFilePath(), config, AskFieldResult.class, new DDWebCacheCallback<AskAllField>() {
      @Override
      public void onStart(AskAllField data, Source source) {

      }

      @Override
      public void onLoading(AskAllField data, Source source) {

      }

      @Override
      public void onFinish(String json, AskAllField data, Result result, Source source) {
        MLog.i("AAA source=" + source + ",, data= " + data);
        // When the listener or the data is null, neither callback runs, so the two lists always
        // arrive together or not at all.
        if (fetchFieldImpl != null && data != null) {
          fetchFieldImpl.onFetchField(data.getDomain());
          fetchFieldImpl.onFetchType(data.getType());
        }
      }
    });
  }
}

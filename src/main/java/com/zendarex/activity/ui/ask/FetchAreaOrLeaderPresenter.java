/*
 * Locates the device, saves the result to preferences and asks the server for the leader of the
 * located area. It also loads provinces, the child areas of a province and the leaders of a city
 * by id, and hands each result to one of the two listeners given at construction. Each request
 * builds a fresh DDWebCache and DDRequestConfig, and only the onFinish callback does any work.
 * Responses are split on has_child: entries marked "1" go to area callbacks, and entries marked
 * "0" or null go to leader callbacks. The only state held here is the two listener references.
 */
package com.zendarex.activity.ui.ask;

import com.zendarex.DDWebCache.DDRequestConfig;
import com.zendarex.DDWebCache.DDWebCache;
import com.zendarex.DDWebCache.DDWebCacheCallback;
import com.zendarex.base.App;
import com.zendarex.entry.AskAreaOrLeader;
import com.zendarex.entry.Result;
import com.zendarex.entry.result.AskAreaOrLeaderResult;
import com.zendarex.entry.result.AskLeaderResult;
import com.zendarex.manager.SystemManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.Locate;
import com.zendarex.utils.MLog;
import com.zendarex.utils.PreferenceNoClearUtils;
import com.zendarex.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FetchAreaOrLeaderPresenter {
  /**
   * Receives the filtered province and city lists; set once in the constructor and never replaced.
   */
  private FetchAreaImpl fetchAreaImpl;
  /**
   * Receives the leader lists from city and leader requests, and the single entry from the
   * location request.
   */
  private FetchLeaderIImpl fetchLeaderImpl;

  public FetchAreaOrLeaderPresenter(FetchAreaImpl fetchAreaImpl, FetchLeaderIImpl fetchLeaderImpl) {
    this.fetchAreaImpl = fetchAreaImpl;
    this.fetchLeaderImpl = fetchLeaderImpl;
  }

  /**
   * 定位
   */
  public void fetchLeaderByLocate() {
    // Runs when Locate reports a position; nothing after getLocate continues except through this
    // callback.
    Locate.LoadMsgAction action = new Locate.LoadMsgAction() {
      @Override
      public void loadLBSView(String provinceName, String cityName,
          String district, String citycode, String adcode, String latitude,
          String longitude) {
        MLog.i("provinceName=" + provinceName + "lat=" + latitude + ",lon=" + longitude);
        // An empty province name counts as a failed locate: the city falls back to "北京", the
        // locate flag is cleared and no leader request is made.
        if (CheckUtils.isEmptyStr(provinceName)) {
          Locate.saveCity("北京");
          SystemManager.getInstance().setGetLocate(false);
        } else {
          // Even with a province, an empty city name still stores the "北京" fallback, but the rest
          // of the location is saved and leaders are fetched.
          if (CheckUtils.isEmptyStr(cityName)) {
            Locate.saveCity("北京");
          } else {
            Locate.saveCity(cityName);
          }
          // These values go through PreferenceNoClearUtils, while the timestamp below goes through
          // PreferenceUtils, so they are kept in different stores.
          PreferenceNoClearUtils.saveStringPreference("province", provinceName, App.getInstance());
          PreferenceNoClearUtils.saveStringPreference("latitude", latitude + "", App.getInstance());
          PreferenceNoClearUtils.saveStringPreference("lontitude", longitude + "", App.getInstance());
          PreferenceNoClearUtils.saveStringPreference("district", district, App.getInstance());
          PreferenceNoClearUtils.saveStringPreference("citycode", citycode, App.getInstance());
          PreferenceNoClearUtils.saveStringPreference("adcode", adcode, App.getInstance());
          // Records the time of this successful locate in milliseconds under "local".
          PreferenceUtils.saveLongPreference("local", System.currentTimeMillis(), App.getInstance());
          SystemManager.getInstance().setGetLocate(true);

          // The district name is passed in the city position, so the listener's city argument
          // receives the district.
          fetchLeaderByLBS(provinceName, district, adcode);
        }
      }
    };
    Locate.getLocate(App.getInstance(), action);
  }

  /**
   * 根据定位拉取领导
   *province和city原样传给回调
   * @param province
   * @param city
   * @param adcode
   */
  private void fetchLeaderByLBS(final String province, final String city, String adcode) {
    DDWebCache<AskAreaOrLeader> webCache = new DDWebCache<>();
    DDRequestConfig config = new DDRequestConfig();
    config.setUrl("http://api.example/v2/ask/getleaderbylocation");
    HashMap<String, String> params = new HashMap<>();
    // The request value is read back from Locate.getAdcode().
    params.put("adcode", Locate.getAdcode());
    config.setParams(params);
    // Caching is off, and AskLeaderResult parses the response into one AskAreaOrLeader rather than
    // a list.
    config.setNeedCache(false);
    MLog.i("AAA fetchLeaderByLocate() url=" + config.getUrl() + "?adcode="+Locate.getAdcode());
    webCache.getData("", config, AskLeaderResult.class, new DDWebCacheCallback<AskAreaOrLeader>() {
      @Override
      public void onStart(AskAreaOrLeader data, Source source) {

      }

      @Override
      public void onLoading(AskAreaOrLeader data, Source source) {

      }

      @Override
      public void onFinish(String json, AskAreaOrLeader data, Result result, Source source) {
        // When data is null the listener gets no call at all, so the view hears nothing for this
        // request.
        if (data != null) {
          fetchLeaderImpl.onFetchLeadersByLocation(province, city, data);
        }
      }
    });
  }

  /**
   * 拉取所有省
   */
  public void fetchAllProvinces() {
    DDWebCache<ArrayList<AskAreaOrLeader>> webCache = new DDWebCache<>();
    DDRequestConfig config = new DDRequestConfig();
    config.setUrl("http://api.example/v2/ask/areasearch");
    HashMap<String, String> params = new HashMap<>();
    // gid is a parent area id: fetchAllCitys sends a province's id, and "0" here asks for the top
    // level.
    params.put("gid", "0");
    config.setParams(params);
    // This is the only request in these files with caching turned on, paired with the country file
    // path passed to getData below.
    config.setNeedCache(true);
    MLog.i("AAA fetchAllProvinces() url=" + config.getUrl());
    webCache.getData(FileUtils.getCountryFilePath(), config, AskAreaOrLeaderResult.class, new DDWebCacheCallback<ArrayList<AskAreaOrLeader>>() {
      @Override
      public void onStart(ArrayList<AskAreaOrLeader> data, Source source) {

      }

      @Override
      public void onLoading(ArrayList<AskAreaOrLeader> data, Source source) {

      }

      @Override
      public void onFinish(String json, ArrayList<AskAreaOrLeader> data, Result result, Source source) {
        MLog.i("AAA source=" + source + ",, data= " + data);
        if (data != null) {
          // Provinces whose has_child is not "1" are dropped before the listener sees the list.
          fetchAreaImpl.onFetchAllProvinces(convertArea(data));
        }
      }
    });
  }

  /**
   * 拉取对应id的市区
   * @param provinceArea
   */
  public void fetchAllCitys(AskAreaOrLeader provinceArea) {
    DDWebCache<ArrayList<AskAreaOrLeader>> webCache = new DDWebCache<>();
    DDRequestConfig config = new DDRequestConfig();
    config.setUrl("http://api.example/v2/ask/areasearch");
    HashMap<String, String> params = new HashMap<>();
    // provinceArea must be non-null, since its id is read here and again in the log line.
    params.put("gid", provinceArea.getId());
    config.setParams(params);
    config.setNeedCache(false);
    MLog.i("AAA fetchAllCitys() url=" + config.getUrl() + "gid=" + provinceArea.getId());
    webCache.getData("", config, AskAreaOrLeaderResult.class, new DDWebCacheCallback<ArrayList<AskAreaOrLeader>>() {
      @Override
      public void onStart(ArrayList<AskAreaOrLeader> data, Source source) {

      }

      @Override
      public void onLoading(ArrayList<AskAreaOrLeader> data, Source source) {

      }

      @Override
      public void onFinish(String json, ArrayList<AskAreaOrLeader> data, Result result, Source source) {
        // One response feeds both listeners. For example, [A has_child "1", B "0", C null] sends
        // cities [A] and leaders [B, C]. A null response sends null to both.
        fetchAreaImpl.onFetchAllCitys(convertArea(data));
        fetchLeaderImpl.onFetchLeaders(convertLeaders(data));
      }
    });
  }

  /**
   * 拉取对应id的领导
   * @param cityArea
   */
  public void fetchAllLeaders(AskAreaOrLeader cityArea) {
    DDWebCache<ArrayList<AskAreaOrLeader>> webCache = new DDWebCache<>();
    DDRequestConfig config = new DDRequestConfig();
    config.setUrl("http://api.example/v2/ask/getleaderbygid");
    HashMap<String, String> params = new HashMap<>();
    // The parameter is named cityid here, while the log line below labels the same value gid.
    params.put("cityid", cityArea.getId());
    config.setParams(params);
    config.setNeedCache(false);
    MLog.i("AAA fetchAllLeaders() url=" + config.getUrl() + ",gid=" + cityArea.getId());
    // The city id goes into getData's first argument, where the other requests pass a file path or
    // "".
    webCache.getData(cityArea.getId(), config, AskAreaOrLeaderResult.class, new DDWebCacheCallback<ArrayList<AskAreaOrLeader>>() {
      @Override
      public void onStart(ArrayList<AskAreaOrLeader> data, Source source) {

      }

      @Override
      public void onLoading(ArrayList<AskAreaOrLeader> data, Source source) {

      }

      @Override
      public void onFinish(String json, ArrayList<AskAreaOrLeader> data, Result result, Source source) {
        MLog.i("AAA source=" + source + ",, data= " + data);
        // There is no null check here, so a null response reaches the listener as a null list.
        fetchLeaderImpl.onFetchLeaders(convertLeaders(data));
      }
    });
  }

  /**
   * 转换返回的区，只要has_child == 1的
   * @param datas
   * @return
   */
  private ArrayList<AskAreaOrLeader> convertArea(ArrayList<AskAreaOrLeader> datas) {
    // Keeps only entries whose has_child equals "1" exactly, and keeps their order. A null input
    // gives null, an empty input gives an empty list, and "0", null or any other value is dropped.
    ArrayList<AskAreaOrLeader> temp;
    if (datas == null) {
      temp = null;
    } else {
      temp = new ArrayList<>();
      for (AskAreaOrLeader data : datas) {
        if ("1".equals(data.getHas_child())) {
          temp.add(data);
        }
      }
    }
    return temp;
  }

  /**
   * Keeps entries whose has_child is null or exactly "0". Entries with "1" or any other string,
   * such as "2", are dropped. A null input gives null.
   */
  private ArrayList<AskAreaOrLeader> convertLeaders(ArrayList<AskAreaOrLeader> datas) {
    ArrayList<AskAreaOrLeader> temp;
    if (datas == null) {
      temp = null;
    } else {
      temp = new ArrayList<>();
      for (AskAreaOrLeader data : datas) {
        if (data.getHas_child() == null) {
          temp.add(data);
        } else if ("0".equals(data.getHas_child())) {
          temp.add(data);
        }
      }
    }
    return temp;
  }

}

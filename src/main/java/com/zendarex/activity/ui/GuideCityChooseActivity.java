/*
 * Shows the located city and a list of recommended cities, lets the user check any of them, and
 * turns the checked set into the channel list for the home screen. The list data comes from the
 * static AppConstants.DATA, which GuidePageActivity fills, so it must be set before this screen is
 * created. When a recommended city has the same id as the located city, the two rows act as one:
 * checking either updates both. "Next step" sends the ordered, de-duplicated checked cities to
 * ChannelDataUtils and opens HomeActivity, while "skip" opens HomeActivity and closes this screen.
 */
package com.zendarex.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.music.audio.DDAudioManager;
import com.zendarex.activity.R;
import com.zendarex.activity.adapter.base.IBaseAdapter;
import com.zendarex.base.App;
import com.zendarex.constants.AppConstants;
import com.zendarex.entry.GuideCityData;
import com.zendarex.entry.LocationCityBean;
import com.zendarex.entry.RecommendCityBean;
import com.zendarex.entry.Result;
import com.zendarex.entry.TopChannel;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.ADManager;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.channel.ChannelDataUtils;
import com.zendarex.service.StatisticsService;
import com.zendarex.utils.Locate;
import com.zendarex.utils.PollingUtils;
import com.zendarex.utils.PreferenceNoClearUtils;
import com.zendarex.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 引导页中增加的城市选择页面
 */
public class GuideCityChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private TextView locationCity,nextStep,skip;
    private ListView recommendCityList;
    private ImageView locationCityChecked;
    private static GuideCityData guideCityData;
    private List resultList;
    /**
     * Index of the recommended row whose id matches the located city, or -1; onClick uses it to
     * find the row to update when the located city is toggled.
     */
    private int sameCityPosition = -1;
    RecommendCityAdapter recommendCityAdapter;
    private long exitTime = 0L;
    private final long APP_EXIT_TIMER = 2000L;
    private List<TopChannel> channels;
    private ChannelDataUtils channelDataUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_city_choose);
        guideCityData = AppConstants.DATA;
        // Must run before initView and initData, because it also sets the data's theSame flag,
        // which the click handlers read.
        sameCityPosition = haveTheSameCity(guideCityData);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        locationCity         = (TextView) findViewById(R.id.tv_location_city);
        locationCityChecked  = (ImageView) findViewById(R.id.iv_location_city_checked);
        recommendCityList    = (ListView) findViewById(R.id.lv_recommend_city);
        nextStep             = (TextView) findViewById(R.id.tv_next_step);
        skip                 = (TextView) findViewById(R.id.tv_skip);
        ImageView locationPlaceholder = (ImageView) findViewById(R.id.iv_location_placeholder);
        LinearLayout locationCityLayout   = (LinearLayout) findViewById(R.id.ll_location_city);
        // Reads the location id, so the location object must be non-null whenever the data is
        // non-null.
        if(guideCityData != null && guideCityData.getLocation().getId() != null){//如果数据缓存里有数据进入引导页
            locationPlaceholder.setVisibility(View.GONE);
            locationCityLayout.setVisibility(View.VISIBLE);
            locationCity.setText(guideCityData.getLocation().getName());
        }else {
            locationPlaceholder.setVisibility(View.VISIBLE);
            locationCityLayout.setVisibility(View.GONE);
        }
    }

    public void initData() {
        recommendCityAdapter = new RecommendCityAdapter(this);
        recommendCityList.setAdapter(recommendCityAdapter);
        // Dereferences guideCityData without a null check, so AppConstants.DATA must already hold
        // data when onCreate runs.
        recommendCityAdapter.setData(guideCityData.getRecommends());
    }

    public void initListener() {
        recommendCityList.setOnItemClickListener(this);
        skip.setOnClickListener(this);
        locationCity.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    /**
     * 点击两次退出App
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false for a back key-down, so the event is consumed here and never reaches the
        // default back handling; every other event is passed to super.
        boolean ret = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // First press: exitTime starts at 0, so the gap is always over 2000 ms and the toast
            // shows; a second press within 2000 ms runs the shutdown branch instead.
            if ((System.currentTimeMillis() - exitTime) > APP_EXIT_TIMER) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.app_exit_notify_text), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                // Records the advert view count "3" only when the flag is already set; otherwise
                // this run only sets the flag.
                if (ADManager.IsStatisticFirstChannel) {
                    StatisticUtils.setAdvertViewCount("3");
                } else {
                    ADManager.IsStatisticFirstChannel = true;
                }
                App.getInstance().setAdvertsMapEmpty();
                StatisticUtils.setQuitDb("QUIT");

                PollingUtils.stopPollingService(GuideCityChooseActivity.this,
                        StatisticsService.class,
                        "com.zendarex.service.StatisticsService");
                Locate.stopListener();
                SystemManager.getInstance().setAppRunning(false);

                // Finishes this screen, then exits the app, then pauses the audio player and
                // clears its playlist.
                finish();
                App.getInstance().exit();
                DDAudioManager.getInstance(App.getInstance()).pause();
                DDAudioManager.getInstance(App.getInstance()).cleanList();
            }
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }
    /**
     * 推荐城市选项的监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendCityBean recommendCitybean = recommendCityAdapter.getItem(position);
        LocationCityBean locationCityBean = guideCityData.getLocation();
        // Flips the row's checked state in the bean itself, so sortAndRemoveRepeat later reads it
        // from the adapter list.
        boolean checkState = !recommendCitybean.isChecked();
        recommendCitybean.setChecked(checkState);
        recommendCityAdapter.notifyDataSetChanged();
        // theSame alone is not enough, because it is true for the whole data set; the id check
        // limits the mirroring to the one matching row.
        if(guideCityData.isTheSame() && recommendCitybean.getId().equals(locationCityBean.getId())) {//如果推荐城市与定位城市相同
            locationCityBean.setChecked(checkState);
            locationCityCheckState(checkState);
        }
    }

    /**
     * 定位城市、“下一步”和“跳过”的点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_location_city:             //定位城市点击事件
                if (guideCityData != null) {
                    LocationCityBean locationCityBean = guideCityData.getLocation();
                    boolean checkState = !locationCityBean.isChecked();
                    locationCityBean.setChecked(checkState);
                    locationCityCheckState(checkState);
                    if (guideCityData.isTheSame()) {
                        // Relies on sameCityPosition being a valid index whenever theSame is true;
                        // haveTheSameCity sets both together.
                        RecommendCityBean recommendCitybean = recommendCityAdapter.getItem(sameCityPosition);
                        recommendCitybean.setChecked(checkState);
                        recommendCityAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.tv_next_step:                           //“下一步”点击事件

                // Builds resultList from the current check states before deciding whether there is
                // anything to send.
                sortAndRemoveRepeat();
                Intent nextStepIntent = new Intent(getApplicationContext(), HomeActivity.class);
                if(resultList != null && resultList.size()>0){
                    // The channel request runs asynchronously, and HomeActivity starts right away
                    // without waiting for it; unlike skip, this screen is not finished.
                    getData();
                }

                startActivity(nextStepIntent);
                break;
            case R.id.tv_skip:                              //“跳过”点击事件
                Intent skipIntent = new Intent(getApplicationContext(),HomeActivity.class);
                startActivity(skipIntent);
                finish();
                break;
        }
    }

    /**
     *传递过来城市列表后获取数据
     */
    public void getData() {
        // Hands the chosen cities to the shared ChannelDataUtils instance before the request, so
        // getTopChannels works from this list.
        ChannelDataUtils.getInstance().setList(resultList);
        ChannelDataUtils.getInstance().getTopChannels(this,new NetCallBack() {

            @Override
            public void onNetworkUnavailable(int tag) {

            }

            @Override
            public void onFailure(int tag,Throwable t, Result result) {

            }

            @Override
            public void onSuccess(int tag, Object data, Result result,Object extra) {
                // Keeps the returned channels, sets the "channel_change" preference to true, and
                // saves the custom channels on a separate thread so the UI thread is not blocked;
                // failure and no-network do nothing.
                channels = (List<TopChannel>) data;
                PreferenceNoClearUtils.saveBoolPreference("channel_change", true, GuideCityChooseActivity.this);
                new Thread() {
                    @Override
                    public void run() {
                        ChannelDataUtils
                                .getInstance()
                                .saveCustomChannels();
                    }
                }.start();


            }
        });
    }
    /**
     * 排列城市列表和去重
     */
    public void sortAndRemoveRepeat() {
        // Copies the located city into a recommend bean so it can sit in the same list, keeping
        // its own checked state.
        RecommendCityBean firstCity = new RecommendCityBean();
        if(guideCityData != null && guideCityData.getLocation().getId() != null){
            firstCity.setId(guideCityData.getLocation().getId());
            firstCity.setName(guideCityData.getLocation().getName());
            firstCity.setLogo(guideCityData.getLocation().getLogo());
            firstCity.setStyle(guideCityData.getLocation().getStyle());
            firstCity.setWap_url(guideCityData.getLocation().getWap_url());
            firstCity.setChecked(guideCityData.getLocation().isChecked());
            // Copies the adapter list, so removing items here does not change the rows on screen.
            resultList = new ArrayList<RecommendCityBean>(recommendCityAdapter.getList());
            // Example: location A (checked), recommends [A checked, B unchecked, C checked]. This
            // removes A, giving [B, C]; adding firstCity gives [A, B, C]; the final pass leaves
            // [A, C].
            if(guideCityData.isTheSame()){           //去重的过程

                Iterator<RecommendCityBean> it = resultList.iterator();
                while (it.hasNext()) {
                    RecommendCityBean city = it.next();
                    if (guideCityData.getLocation().getId().equals(city.getId())){
                        it.remove();
                    }
                }
            }
            // The located city is always put first in the result.
            resultList.add(0, firstCity);
        }else {
            resultList = new ArrayList<RecommendCityBean>(recommendCityAdapter.getList());
        }
        // Only checked cities remain, so the list can be empty; onClick then skips getData.
        Iterator result = resultList.iterator();
            while (result.hasNext()) {
                RecommendCityBean city = (RecommendCityBean) result.next();
                if (!city.isChecked()){
                    result.remove();
                }
            }
    }

    /**
     * 获取是否有相同的城市
     */
    public int haveTheSameCity(GuideCityData guideCityData){
        // Returns -1 when the data is null, has no location id, or no recommend id matches. On a
        // match it sets theSame to true and returns the first matching index.
        int position = -1;
        // theSame is reset to false on each non-matching row before the match, so after the loop
        // it shows whether any row matched; with an empty recommends list it is left unchanged.
        if(guideCityData != null && guideCityData.getLocation().getId() != null){
            String locationCityId = guideCityData.getLocation().getId();
            for(int i=0;i<guideCityData.getRecommends().size();i++){
                if(locationCityId.equals(guideCityData.getRecommends().get(i).getId())){
                    guideCityData.setTheSame(true);
                    position = i;
                    break;
                }else {
                    guideCityData.setTheSame(false);
                }
            }
        }
        return position;
    }

    /**
     * 更改定位城市选中的状态
     */
    public void locationCityCheckState(boolean checkState) {
        // Keeps the located city's checkmark and selected state in step with its bean; the
        // selected state drives any state-based styling on the text.
        if (checkState) {
            locationCityChecked.setVisibility(View.VISIBLE);
            locationCity.setSelected(true);
        } else {
            locationCityChecked.setVisibility(View.GONE);
            locationCity.setSelected(false);
        }
    }

    /**
     * 推荐城市的Adapter
     */
    private class RecommendCityAdapter extends IBaseAdapter<RecommendCityBean> {
        private LayoutInflater inflater;
        private RecommendCityAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Recycles row views through the ViewHolder tag, so each row inflates its views only once.
         */
        @Override
        protected View getExView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.recommend_city_item, null);
                holder = new ViewHolder();
                holder.recommendCity          = (TextView)contentView.findViewById(R.id.tv_recommend_city);
                holder.recommendCityChecked   = (ImageView) contentView.findViewById(R.id.iv_recommend_city_checked);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            RecommendCityBean recommendCityBean = mList.get(position);
            holder.recommendCity.setText(recommendCityBean.getName());
            if(recommendCityBean.isChecked()){
                holder.recommendCityChecked.setVisibility(View.VISIBLE);
                holder.recommendCity.setSelected(true);
            }else{
                // INVISIBLE rather than GONE keeps the checkmark's space, so row layout does not
                // shift when it is toggled.
                holder.recommendCityChecked.setVisibility(View.INVISIBLE);
                holder.recommendCity.setSelected(false);
            }
            return contentView;
        }

        class ViewHolder {
            TextView  recommendCity;
            ImageView recommendCityChecked;
        }
    }
}

/*
 * Shows the life-service tab: a focus image half the screen width high above a grid of service
 * tiles. getCenterView first binds data read from a serialized cache file, and each onResume asks
 * LifeServiceUtils for fresh data, rebinding both the focus image and the grid on success. Each
 * tile, and the focus image, opens its news link through NewsListItemClickListener with an empty
 * category id.
 */
package com.zendarex.activity.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zendarex.activity.R;
import com.zendarex.activity.listener.NewsListItemClickListener;
import com.zendarex.activity.widget.MyImageView;
import com.zendarex.base.App;
import com.zendarex.entry.GroupData;
import com.zendarex.entry.LifeService;
import com.zendarex.entry.LifeServiceData2;
import com.zendarex.entry.Result;
import com.zendarex.http.NetCallBack;
import com.zendarex.manager.LifeServiceUtils;
import com.zendarex.utils.DeviceParameter;
import com.zendarex.utils.FileUtils;
import com.zendarex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexServiceActivity extends BaseTabActivity implements
		View.OnClickListener {

	private MyImageView focusImg = null;
	/**
	 * Created with the activity, so getCenterView and the network callback feed the same adapter.
	 */
	private ServiceGridItemAdpater adpater = new ServiceGridItemAdpater();

	@Override
	protected View getCenterView() {

		View view = getLayoutInflater().inflate(R.layout.activity_index_service, null);
		focusImg = (MyImageView) view.findViewById(R.id.img);
		// Half the screen width, so a 1080 px wide screen gives a 540 px high image.
		focusImg.getLayoutParams().height = (int)DeviceParameter.getScreenWidth() / 2;
		GridView grid = (GridView) view.findViewById(R.id.grid);
		grid.setAdapter(adpater);

		String key = FileUtils.getLifeServiceFilePath();
		// When nothing is cached, the views stay empty until the request made in onResume returns.
		LifeServiceData2 cache = (LifeServiceData2) FileUtils.unserializeObject(key);
		if(cache != null) {
			bindFocusImgData(cache);
			adpater.setDatas(cache.getList());
		}
		return view;
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected int getTabIndex() {
		return 3;
	}

	private class ServiceGridItemAdpater extends BaseAdapter {

		private List<LifeService> datas = new ArrayList<LifeService>();

		/**
		 * A null list is ignored and the old items stay; otherwise the items are copied into the
		 * adapter's own list.
		 */
		public void setDatas(List<LifeService> datas) {
			if(datas!=null) {
				this.datas.clear();
				this.datas.addAll(datas);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LifeServiceViewHolder vh = null;
			if(convertView == null) {
				convertView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.life_service_item, parent, false);
				// Each tile is a quarter of the screen width left after subtracting 16 dp. With 16
				// dp at 48 px on a 1080 px screen, that is (1080 - 48) / 4 = 258 px.
				convertView.getLayoutParams().width = 
						(int)((DeviceParameter.getScreenWidth() - DeviceParameter.dip2px(parent.getContext(), 16.0F)) / 4.0F);
				vh = new LifeServiceViewHolder();
				vh.imageView = (MyImageView) convertView.findViewById(R.id.img);
				vh.title = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(vh);
			}else {
				vh = (LifeServiceViewHolder) convertView.getTag();
			}
			LifeService service = (LifeService) getItem(position);
			vh.title.setText(service.getTitle());
			ImageUtils.loadBitmapOnlyWifi(service.getIcon(), vh.imageView, App.isOnlyWifiForList, 0);
			GroupData data = new GroupData();
			data.setNews_link(service.getNews_link());
			data.setCategory_id("");
			data.setShort_title(service.getTitle());
			// A new listener is set on each bind, so a recycled view opens the item now at this
			// position.
			convertView.setOnClickListener(new NewsListItemClickListener(IndexServiceActivity.this, data, null));
			return convertView;
		}
	}

	static class LifeServiceViewHolder {
		MyImageView imageView;
		TextView title;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LifeServiceUtils.getData2FromWeb(this, new NetCallBack() {

			@Override
			public void onSuccess(int what, Object o, Result r, Object arg) {
				// Skips binding once the activity is finishing. On failure or with no network, the
				// cached content stays on screen.
				if(isFinishing()) return;
				LifeServiceData2 data2 = (LifeServiceData2) o;
				bindFocusImgData(data2);
				adpater.setDatas(data2.getList());
			}

			@Override
			public void onFailure(int what, Throwable error, Result r) {
				
			}

			@Override
			public void onNetworkUnavailable(int what) {
			}
		});
	}

	private void bindFocusImgData(LifeServiceData2 data2) {
		// Only the first focus item is shown; without one, the image keeps its earlier picture and
		// click listener.
		LifeService focusService = data2.getFirstFocus();
		if(focusService != null) {
			ImageUtils.loadBitmapOnlyWifi(focusService.getIcon(), focusImg, App.isOnlyWifiForList, R.drawable.pic_default_new);
			GroupData data = new GroupData();
			data.setNews_link(focusService.getNews_link());
			data.setCategory_id("");
			data.setShort_title(focusService.getTitle());
			focusImg.setOnClickListener(new NewsListItemClickListener(IndexServiceActivity.this, data, null));
		}
	}

}

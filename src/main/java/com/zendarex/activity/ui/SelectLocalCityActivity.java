package com.zendarex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zendarex.activity.R;
import com.zendarex.activity.act.LocalCityAct;
import com.zendarex.entry.CityEntry;
import com.zendarex.entry.LocalCity;
import com.zendarex.http.HttpRequestUtils;
import com.zendarex.http.asynctask.AsyncTask;
import com.zendarex.manager.StyleManager;
import com.zendarex.utils.CheckUtils;
import com.zendarex.utils.Locate;
import com.zendarex.utils.PreferenceNoClearUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The local city picker of the city service: the cities of /v2/menu/getcitylist in the order of
 * their initials, with an alphabet index, and on top the city now in use. A tap stores the city
 * as the app's city (Locate.saveCity, with its area code) and closes the screen with the result
 * code RESULT.
 */
public class SelectLocalCityActivity extends MActivity implements AdapterView.OnItemClickListener {

	/** The result code of a chosen city (not RESULT_OK, which the login answers with). */
	public static int RESULT = 101;

	private LocalCityAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.gov_select_city);
		hideNextBtn();
		act = new LocalCityAct(this);
		final String current = Locate.getCity();
		act.getTvCity().setText(current);
		act.getLocation().setVisibility(CheckUtils.isEmptyStr(current) ? View.GONE : View.VISIBLE);
		act.getLocation().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choose(Locate.getCityentry(current));
			}
		});
		act.getListView().setOnItemClickListener(this);
		getData();
	}

	private void getData() {
		showProgress();
		new AsyncTask<Void, Void, LocalCity>() {
			@Override
			protected LocalCity doInBackground(Void... params) {
				return new HttpRequestUtils().requestLocalCity(new HashMap<String, String>());
			}

			@Override
			protected void onPostExecute(LocalCity localCity) {
				if (isFinishing()) {
					return;
				}
				hideProgress();
				if (localCity == null) {
					toast(getString(R.string.error_web_notify_text));
				} else if (!CheckUtils.isEmptyList(localCity.getList())) {
					showCities(localCity.getList());
				}
			}
		}.execute();
	}

	/** Sorts the cities by initial and points each initial at its first city. */
	private void showCities(ArrayList<CityEntry> cities) {
		Collections.sort(cities, new Comparator<CityEntry>() {
			@Override
			public int compare(CityEntry a, CityEntry b) {
				return initial(a).compareTo(initial(b));
			}
		});
		HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		for (int i = 0; i < cities.size(); i++) {
			String alpha = initial(cities.get(i));
			if (!alphaIndexer.containsKey(alpha)) {
				alphaIndexer.put(alpha, i);
			}
		}
		act.getListView().setAlphabetIndex(alphaIndexer);
		act.getAdapter().setData(cities);
		act.getAdapter().notifyDataSetChanged();
	}

	/** The upper-case initial of a city, "#" when it has none. */
	public static String initial(CityEntry city) {
		String first = city.getFirstChar();
		return CheckUtils.isEmptyStr(first) ? "#" : first.substring(0, 1).toUpperCase();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CityEntry) {
			choose((CityEntry) item);
		}
	}

	private void choose(CityEntry city) {
		Locate.saveCity(city.getName());
		PreferenceNoClearUtils.saveStringPreference("adcode", city.getCode(), this);
		setResult(RESULT);
		finish();
	}

	@Override
	protected void next() {
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.select_local_city_layout, null);
		StyleManager.getInstance().setBackgound(view);
		return view;
	}

	@Override
	protected View getBottomView() {
		return null;
	}
}

package com.zendarex.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.zendarex.base.App;
import com.zendarex.entry.CityEntry;

import java.util.List;
import java.util.Locale;

/**
 * The user's city. There is no location SDK here: the last known position from Android's
 * LocationManager is turned into province, city and district by the Geocoder. When there is no
 * position (or no permission) the callback gets empty values, and the callers fall back to their
 * default city. The chosen city is kept in the no-clear preferences.
 */
public class Locate {

	/** Receives the result on the main thread. Missing values are "". */
	public interface LoadMsgAction {
		void loadLBSView(String province, String city, String district, String citycode,
				String adcode, String lat, String lon);
	}

	private static final String KEY_CITY = "locate_city";
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Raised by stopListener; a lookup started before that delivers nothing. */
	private static volatile int generation;

	public static void getLocate(Context context, final LoadMsgAction action) {
		final Context appContext = context.getApplicationContext();
		final int myGeneration = generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String province = "", city = "", district = "", lat = "", lon = "";
				Location location = lastKnownLocation(appContext);
				if (location != null) {
					lat = String.valueOf(location.getLatitude());
					lon = String.valueOf(location.getLongitude());
					Address address = reverseGeocode(appContext, location);
					if (address != null) {
						province = nonNull(address.getAdminArea());
						city = nonNull(address.getLocality() != null ? address.getLocality()
								: address.getSubAdminArea());
						district = nonNull(address.getSubLocality());
					}
				}
				final String[] values = { province, city, district, lat, lon };
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (myGeneration == generation && action != null) {
							action.loadLBSView(values[0], values[1], values[2], "", "", values[3], values[4]);
						}
					}
				});
			}
		}).start();
	}

	private static Location lastKnownLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return null;
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			MLog.e("no location permission");
		}
		return best;
	}

	private static Address reverseGeocode(Context context, Location location) {
		if (!Geocoder.isPresent())
			return null;
		try {
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			return list != null && !list.isEmpty() ? list.get(0) : null;
		} catch (Exception e) {
			MLog.printStackTrace(e);
			return null;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/** Drops the results of lookups still running. */
	public static void stopListener() {
		generation++;
	}

	public static void saveCity(String city) {
		PreferenceNoClearUtils.saveStringPreference(KEY_CITY, city, App.getInstance());
	}

	/** The saved city, or "" before any was saved. */
	public static String getCity() {
		return PreferenceNoClearUtils.getStringPreference(KEY_CITY, "", App.getInstance());
	}

	/** The area code stored with the last successful lookup, or "". */
	public static String getAdcode() {
		return PreferenceNoClearUtils.getStringPreference("adcode", "", App.getInstance());
	}

	/**
	 * The city with its area code. Only the located city has a known code (the stored adcode);
	 * any other city gets "".
	 */
	public static CityEntry getCityentry(String cityName) {
		return new CityEntry(cityName, cityName != null && cityName.equals(getCity()) ? getAdcode() : "");
	}
}

/*
 * Wraps a single InstitutionFragment2 as a child fragment. showFragment(0) gives it MTAG 13 and
 * the caller's gov_type (default 1), then places it in fragment_lay. refreshNum passes on to the
 * child's refreshLikeData once the child exists.
 */
package com.zendarex.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendarex.activity.R;

/**
 * 更多机构子列表
 * 
 */
@SuppressLint("ValidFragment")
public class MoreInstitutionFragment extends Fragment{
	private View view;
	private InstitutionFragment2 fragment_sys = null;
	
	public static final String MTAG = "mtag";// 机构tag
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root's layout params from the XML are not applied.
		view = inflater.inflate(R.layout.more_institution, null);
		initView(view);
		return view;
	}
	
	public void initView(View view){
		showFragment(0);
	}
	
	public void showFragment(int pos) {
		// Any pos other than 0 does nothing.
		if (pos == 0) {
			// The child instance is created once and reused on later calls.
			if (fragment_sys == null) {
				fragment_sys = new InstitutionFragment2();
			}
			int govType = getArguments().getInt("gov_type",1);
			Bundle args = new Bundle();
			args.putInt(MTAG,13);
			args.putInt("gov_type",govType);
			fragment_sys.setArguments(args);
			getChildFragmentManager().beginTransaction().replace(R.id.fragment_lay, fragment_sys).commit();
		}
	}
	
	public void refreshNum() {
		if (fragment_sys != null) {
			fragment_sys.refreshLikeData();
		}
	}
}

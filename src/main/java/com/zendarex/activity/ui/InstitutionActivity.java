/*
 * Shows one institution's news and lets the user subscribe or unsubscribe through the title bar's
 * next button. The id and name come from intent extras; a NewsFragment is added for that id and
 * refreshed 100 ms later. next() sends a Subscription through NetTask3 with tag 9, and bindData
 * and onResume update the button icon from SubscribeManager's local state.
 */
package com.zendarex.activity.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zendarex.activity.R;
import com.zendarex.activity.fragment.NewsFragment;
import com.zendarex.entry.Result;
import com.zendarex.entry.Subscription;
import com.zendarex.http.IBindData3;
import com.zendarex.http.NetTask3;
import com.zendarex.manager.SubscribeManager;
import com.zendarex.manager.channel.ChannelDataUtils;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class InstitutionActivity extends MActivity  implements IBindData3{
	
	String id;
	String name;
	boolean isSubscribed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is printed, and the screen stays open without the fragment.
		try {
			id = getIntent().getStringExtra("institution_id");
			name = getIntent().getStringExtra("institution_name");
			setTitle(name);
			setNextBtnSize(48, 30);
			isSubscribed = SubscribeManager.getInstance().query(id);

			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		checkSubscribed();
	}

	NewsFragment gf;
	public void initView() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment lists this institution's news using categoryid = id and type "2". The current
		// tag id is set before the commit.
		gf = new NewsFragment();
		Bundle b = new Bundle();
		b.putString("categoryid", id);
		b.putString("pDir", null);
		b.putString("type", "2");
		gf.setArguments(b);
		ChannelDataUtils.getInstance().setCurrentTagId(id);
		ft.add(R.id.my_l, gf);
		ft.commit();
		// commit() runs asynchronously, so the refresh is posted 100 ms later to give the
		// transaction time to run before refreshData is called.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				gf.refreshData(false);
				
			}
		}, 100);
	}
	
	@Override
	protected void next() {
		showProgress();
		Subscription temp = new Subscription(id, name, "", "", "");
		// Reads the subscription state again instead of using the field: is_del is "1" when
		// already subscribed and "0" otherwise.
		boolean isSubscribed = SubscribeManager.getInstance().query(id);
		if(isSubscribed){
			temp.setIs_del("1");
		}else{
			temp.setIs_del("0");
		}
		new NetTask3(InstitutionActivity.this,9).execute(temp);
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.institution_layout, null);
		return centerView;
	}
	
	@Override
	protected View getBottomView() {
		return null;
	}

	@Override
	public void bindData(int tag, Object o) {
		hideProgress();
		if (o != null) {
			switch (tag) {
			case 9:
				Result r = (Result) o;
				checkSubscribed();
				break;
			default:
				break;
			}
		}
	}

	// Shows the del icon while subscribed and the add icon otherwise.
	public void checkSubscribed() {
		isSubscribed = SubscribeManager.getInstance().query(id);
		if (isSubscribed) {
			changeNextImage(R.drawable.del);
		} else {
			changeNextImage(R.drawable.add);
		}
	}
}

/*
 * Exercises the city services page and its payment path against the server. The first test hosts
 * GovSerFragment and checks the city title and the unsigned gateway URL its WebView loads. It then
 * picks a new city, sees the page reload, and walks the payment picture from guest login to a
 * binding that is refused. The second test loads PayActivity and feeds links to its WebView
 * client. The third signs text with SignUtils and verifies the signature with the JDK.
 */
package com.zendarex.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarex.ServerTest;
import com.zendarex.activity.R;
import com.zendarex.activity.fragment.GovSerFragment;
import com.zendarex.activity.ui.AlipayInfoActivity;
import com.zendarex.activity.ui.GovCenterMainActivity;
import com.zendarex.activity.ui.LifeServiceActivity;
import com.zendarex.activity.ui.PayActivity;
import com.zendarex.activity.ui.SelectLocalCityActivity;
import com.zendarex.base.App;
import com.zendarex.manager.Alipay.GSHttpRequestUtils;
import com.zendarex.manager.Alipay.SignUtils;
import com.zendarex.manager.SystemManager;
import com.zendarex.manager.usercenter.UserCenterManager;
import com.zendarex.manager.usercenter.http.UserCenterHttpRequest;
import com.zendarex.utils.Locate;
import com.zendarex.utils.MLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * City services. Nothing in the app creates GovSerFragment; its onAttach takes a
 * GovCenterMainActivity as host, so the test hosts it there. The Alipay gateways are a billing
 * and sign-in service: no account is ever authorised and PayTask answers unpaid.
 */
public class CityServiceTest extends ServerTest {

	@Test
	public void cityPageCityPickAndAlipayRefusals() throws Exception {
		// Locating is switched on and a city is saved, so the title starts from that saved city.
		SystemManager.getInstance().setGetLocate(true);
		Locate.saveCity("天津");
		GovCenterMainActivity host = Robolectric.buildActivity(GovCenterMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GovCenterMainActivity.class)).setup().get();
		GovSerFragment city = new GovSerFragment();
		// commitNow adds the fragment at once, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, city).commitNow();
		View page = city.getView();
		assertEquals("天津", ((TextView) page.findViewById(R.id.title_city)).getText().toString());
		WebView web = find(page.findViewById(R.id.web_lay), WebView.class);
		// The last URL the WebView loaded is the gateway request, and its query carries the
		// service name and the signature.
		Uri gateway = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("alipay.commerce.cityfacilitator.access", gateway.getQueryParameter("service"));
		// no private key ships with the app, so the request goes unsigned and the gateway refuses it
		assertEquals("", gateway.getQueryParameter("sign"));
		// a link of the page opens as a life service
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mapi.alipay.com/bill.htm");
		// shouldOverrideUrlLoading started LifeServiceActivity on the host, which
		// getNextStartedActivity reads off.
		assertEquals(LifeServiceActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		// pick a city: the page reloads for it
		page.findViewById(R.id.title_city).performClick();
		Intent pick = shadowOf(host).getNextStartedActivity();
		SelectLocalCityActivity picker = Robolectric.buildActivity(SelectLocalCityActivity.class, pick).setup().get();
		final ListView cities = find(picker.findViewById(R.id.tsc_aListView), ListView.class);
		runUntil("the cities", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cities.getAdapter() != null && cities.getAdapter().getCount() > 0;
			}
		});
		// The first row of the city list is the city that the title and zone code below are
		// expected to show.
		cities.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals(SelectLocalCityActivity.RESULT, shadowOf(picker).getResultCode());
		// The result goes back with no data, so the host cannot read the new city from the result
		// intent.
		shadowOf(host).receiveResult(pick, SelectLocalCityActivity.RESULT, null);
		assertEquals("北京", ((TextView) page.findViewById(R.id.title_city)).getText().toString());
		assertEquals("110000", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("zone_code"));

		// the payment picture asks a guest to log in; a user without a binding is sent to bind
		page.findViewById(R.id.img).performClick();
		assertEquals("com.zendarex.activity.ui.LoginActivity",
				shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// Logs in on the server and saves the user, so the next tap gets past the login page.
		UserCenterManager.saveUser(App.getInstance(),
				new UserCenterHttpRequest().login("reader@mail.example", "reader123", "1").getResponseObj(), "1");
		try {
			page.findViewById(R.id.img).performClick();
			// A one-slot array lets the anonymous Callable hand the started intent out, since
			// captured locals must be final.
			final Intent[] bind = new Intent[1];
			runUntil("the binding state", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					bind[0] = shadowOf(host).getNextStartedActivity();
					return bind[0] != null;
				}
			});
			assertEquals(AlipayInfoActivity.class.getName(), bind[0].getComponent().getClassName());
			// The default of -1 would mean the state extra is missing; 2 is the value this unbound
			// user is expected to get.
			assertEquals(2, bind[0].getIntExtra("state", -1));
			AlipayInfoActivity info = Robolectric.buildActivity(AlipayInfoActivity.class, bind[0]).setup().get();
			info.findViewById(R.id.bind_btn).performClick();
			// Gives the refused authorisation time to come back before the views are checked.
			run(300);
			// authorisation is refused: still unbound, no payment page
			assertEquals(View.VISIBLE, info.findViewById(R.id.bind_btn).getVisibility());
			assertEquals(View.GONE, info.findViewById(R.id.enter).getVisibility());
			assertEquals(null, shadowOf(info).getNextStartedActivity());
		} finally {
			// Clearing the user in finally lets later tests start as a guest.
			UserCenterManager.clearUser(App.getInstance());
		}
	}

	/** A pay link of the payment page goes to PayTask, which answers unpaid; the page stays. */
	@Test
	public void paymentPageHandsPayLinksToPayTaskWhichAnswersUnpaid() throws Exception {
		String url = new GSHttpRequestUtils().getPassUrl("token", "2088");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("url", url)).setup().get();
		WebView web = pay.getWebView();
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("alipay.samsung.puc.charge", Uri.parse(url).getQueryParameter("method"));

		// PayManager only logs PayTask's answer
		MLog.DEBUG = true;
		ShadowLog.clear();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://lifeexprod.alipay.com/h5/partnerpay.htm?out_trade_no=%22T1%22&total_fee=%2210.00%22");
		runUntil("PayTask's answer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowLog.getLogsForTag("zendarex").toString().contains("pay::resutlt");
			}
		});
		MLog.DEBUG = false;
		assertTrue(ShadowLog.getLogsForTag("zendarex").toString().contains("resultStatus={unpaid}"));
		// The unpaid answer must leave the page open; only the finish link below closes it.
		assertFalse(pay.isFinishing());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action://finish");
		assertTrue(pay.isFinishing());
	}

	/** SignUtils makes SHA1withRSA signatures a public key verifies; a placeholder key signs nothing. */
	@Test
	public void signing() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit key is used. Its private half goes to SignUtils as Base64 of the encoded key,
		// with no line breaks.
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String text = "_input_charset=utf-8&partner=p&service=alipay.commerce.cityfacilitator.access";
		String sign = SignUtils.sign(text, Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(keys.getPublic());
		verify.update(text.getBytes("UTF-8"));
		// The signature comes back as Base64, so it is decoded and verified over the same UTF-8
		// bytes that were signed.
		assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
		assertEquals("", SignUtils.sign(text, "YOUR_RSA_PRIVATE_KEY"));
	}
}

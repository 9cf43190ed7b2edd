package com.evreria.jinyuanbao;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.server.ReplacementServer;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the tests that talk to the replacement server: it runs in-process on a free port (one
 * per Robolectric sandbox, started on first use), starts each test with an empty store, and the
 * setting data_server points the app at it before the test's code runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	private static ReplacementServer server;

	protected Context context;
	/** What the server keeps: check what a job stored, or give a test its data. */
	protected Store store;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = ReplacementServer.start(0);
		}
		server.reset();
		store = server.store();
		context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("data_server", server.url())
				.putString("weiquan_server", server.url() + "weiquan/").commit();
		// HostUtil reads the setting on first use, once per class loader; should a test have used it
		// before the setting was written, point it here as DebugActivity does from the setting.
		if (!server.url().equals(HostUtil.HOST)) {
			HostUtil.HOST = server.url();
		}
	}

	/**
	 * As in a fresh process: the local broadcast manager, kept in statics, belongs to this test's
	 * application (one an earlier test made would hand receivers that test's settings).
	 */
	@Before
	public void freshLocalBroadcasts() throws Exception {
		for (Field field : new Field[] {LocalBroadcastManager.class.getDeclaredField("mInstance"),
				BoxApplication.class.getDeclaredField("mLocalBroadcatManager")}) {
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/**
	 * Lets the answers of this test's requests arrive in this test: one arriving in the next test
	 * would reach an activity whose looper Robolectric has reset.
	 */
	@After
	public void awaitAnswers() throws Exception {
		Field field = HttpManager.class.getDeclaredField("sWaiting");
		field.setAccessible(true);
		Set<?> waiting = (Set<?>) field.get(null);
		waitFor(waiting::isEmpty);
	}

	/**
	 * An account with one shop on the server, and the app logged in to it as LoginActivity leaves
	 * it (what a job after the login starts from).
	 */
	protected Store.Shop logIn() {
		Store.Account account = store.newAccount("13800000000", "123456");
		Store.Shop shop = store.newShop(account.company);
		FileUtil.saveString(context, "account", account.mobile);
		FileUtil.saveString(context, "pass_wd", account.password);
		FileUtil.saveBoolean(context, "auto_login", true);
		FileUtil.saveString(context, "mobile", account.mobile);
		FileUtil.saveString(context, "company_id", account.company.id);
		FileUtil.saveString(context, "shopweb_id", shop.id);
		FileUtil.saveString(context, "micro_id", "");
		return shop;
	}

	/** Idles the main looper, where loopj delivers its callbacks, until done (30 s at most). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("no answer within 30 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Posts the request (made with the given listener) through HttpManager and waits for its answer. */
	protected static Answer post(Function<IRequestResultListener, AbsBusinessRequest> request)
			throws InterruptedException {
		Answer answer = new Answer();
		HttpManager.getInstance().post(request.apply(answer));
		return answer.await();
	}

	/** The actions of the goods-list refreshes (AppUtil.sendRefreshGoodsList) broadcast from now on. */
	protected static List<String> goodsListRefreshes() {
		List<String> heard = new ArrayList<>();
		BoxApplication.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				heard.add(intent.getAction());
			}
		}, new IntentFilter("action.refresh.goodslist"));
		return heard;
	}

	/** The page at url as the server serves it to the app's WebView. */
	protected static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The message of the latest TopPopMsgWindow. */
	protected static String topPop() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		return ((TextView) popup.getContentView().findViewById(R.id.msg)).getText().toString();
	}

	protected static JsonObject record(String... keysAndValues) {
		JsonObject json = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			json.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		return json;
	}

	/** A record of the shop's kind in the store, with an id of its own. */
	protected static JsonObject record(Store store, Store.Shop shop, String kind, String... keysAndValues) {
		JsonObject r = record(keysAndValues);
		r.addProperty("id", store.newId());
		store.records(shop.id, kind).add(r);
		return r;
	}

	protected static RequestParams params(String... keysAndValues) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/** The listener of one request: what it answered. */
	protected static class Answer implements IRequestResultListener {
		public boolean answered;
		public Object success;
		public AbsBusinessRequest.BaseResult failure;

		@Override
		public void onSuccess(int msg, Object object) {
			answered = true;
			success = object;
		}

		@Override
		public void onFailure(int msg, AbsBusinessRequest.BaseResult result) {
			answered = true;
			failure = result;
		}

		/** Waits for the answer. */
		public Answer await() throws InterruptedException {
			waitFor(() -> answered);
			return this;
		}
	}
}

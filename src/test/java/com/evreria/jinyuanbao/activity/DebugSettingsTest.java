package com.evreria.jinyuanbao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;

import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.buisnessrequest.User.LoginRequest;
import com.evreria.jinyuanbao.server.ReplacementServer;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The debug settings: the secret code opens them, and their data server is where the requests go. */
public class DebugSettingsTest extends ServerTestBase {

	@Test
	public void secretCodeOpensTheDebugSettingsWhoseDataServerTheRequestsThenUse() throws Exception {
		// the dialer's secret code *#*#5211314#*#*, handed to the receivers the manifest names for it
		Intent secret = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://5211314"));
		List<BroadcastReceiver> receivers = shadowOf((Application) context).getReceiversForIntent(secret);
		assertEquals(1, receivers.size());
		receivers.get(0).onReceive(context, secret);
		Intent started = shadowOf((Application) context).getNextStartedActivity();
		assertEquals(DebugActivity.class.getName(), started.getComponent().getClassName());
		DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, started).setup().get();

		ReplacementServer other = ReplacementServer.start(0);
		try {
			other.store().newShop(other.store().newAccount("13900000000", "654321").company);
			// what the preference's dialog does with the address typed in
			EditTextPreference dataServer = (EditTextPreference) debug.findPreference("data_server");
			assertTrue(dataServer.getOnPreferenceChangeListener().onPreferenceChange(dataServer, other.url()));
			dataServer.setText(other.url());
			assertNull(post(l -> new LoginRequest(context, params("name", "13900000000", "password", "654321"), l, 0)).failure);
		} finally {
			other.stop();
		}
	}
}

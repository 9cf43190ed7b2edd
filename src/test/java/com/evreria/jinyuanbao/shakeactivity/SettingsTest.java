/*
 * Covers feedback and version updates against the test store. The feedback test types text, picks
 * a gallery picture through galleryAnswers, submits, and checks the stored record and the uploaded
 * file. release adds a version one above the installed code to the versions records, with isNotice
 * and tab switches and the APK in Base64. The update tests then check two cases: a release with
 * isNotice 0 shows only the new-version dots, and one with isNotice 1 opens a dialog, downloads
 * the APK into the files directory and starts the installer. The installer is also started again
 * from the install broadcast.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewAppAlertDialog;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.AppUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** The app's own settings: feedback and the update. */
public class SettingsTest extends ScreenTestBase {

	@Test
	public void feedbackWithAPicture() throws Exception {
		Store.Shop shop = logIn();
		QAActivity qa = open(QAActivity.class, new Intent(context, QAActivity.class));
		View submit = qa.findViewById(R.id.submit);
		// Submit stays disabled while the content is empty or only whitespace.
		assertFalse(submit.isEnabled());
		type(qa, R.id.content, "   ");
		assertFalse(submit.isEnabled());
		type(qa, R.id.content, "订单页打不开");
		assertTrue(submit.isEnabled());

		click(qa, R.id.add_fankui_img);
		// A drawable from the source tree serves as the picked picture. It appears in
		// qa_showimg_iv asynchronously, hence the wait.
		galleryAnswers(qa, "shot.png", "src/main/res/drawable/def_head_logo.png");
		View shown = qa.findViewById(R.id.qa_showimg_iv);
		waitFor(() -> shown.getVisibility() == View.VISIBLE);
		type(qa, R.id.connect, "QQ 12345");
		click(qa, R.id.submit);
		waitFor(qa::isFinishing);
		assertEquals("感谢您的反馈", toast());
		// Feedback is stored under the empty shop key, and the shop is recorded in its shopweb_id
		// field.
		JsonObject feedback = store.records("", "feedback").get(0);
		assertEquals("订单页打不开", feedback.get("content").getAsString());
		assertEquals("QQ 12345", feedback.get("contact").getAsString());
		assertEquals(shop.id, feedback.get("shopweb_id").getAsString());
		String upload = feedback.get("picture").getAsString().replaceAll(".*/upload/(\\d+).*", "$1");
		assertTrue(store.uploads.get(upload).data.length > 0);
	}

	/** A release above the app's version on the server, with its APK. */
	private void release(String isNotice, String tab, byte[] apk) {
		JsonObject release = new JsonObject();
		// One above the installed version code, so the release counts as newer.
		release.addProperty("version", AppUtil.getAppVersionCode(context) + 1);
		release.addProperty("isNotice", isNotice);
		release.addProperty("tab", tab);
		release.addProperty("title", "新版本2.0");
		release.addProperty("desc", "修复了已知问题");
		// The APK travels as Base64 in the record so the downloaded file can be compared byte for
		// byte.
		release.addProperty("apk", Base64.getEncoder().encodeToString(apk));
		store.records("", "versions").add(release);
	}

	@Test
	public void aNewVersionOnlyNotedShowsItsDotsWithoutADialog() throws Exception {
		logIn();
		// isNotice 0 and tab 0, with a one-byte APK that this test never downloads.
		release("0", "0", new byte[] {1});
		MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
		// The main looper is advanced one second after the main screen opens, before the test
		// waits for the dot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View dot = main.findViewById(R.id.slidemenu_contactus_newversion_iv);
		waitFor(() -> dot.getVisibility() == View.VISIBLE);
		// A release with isNotice 0 must not bring up the update dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof NewAppAlertDialog);
		AboutUsActivity about = open(AboutUsActivity.class, new Intent(context, AboutUsActivity.class));
		assertEquals(View.VISIBLE, about.findViewById(R.id.aboutsus_has_newversion_iv).getVisibility());
	}

	@Test
	public void updateDownloadsTheNewVersionFromTheServerAndInstallsIt() throws Exception {
		logIn();
		AboutUsActivity about = open(AboutUsActivity.class, new Intent(context, AboutUsActivity.class));
		click(about, R.id.new_version_jiance_layout);
		// With no release stored yet, the check answers 已经是最新版本了.
		waitFor(() -> "已经是最新版本了".equals(toast()));

		byte[] apk = "新版本的安装包".getBytes(UTF_8);
		release("1", "0", apk);
		// Free space is registered for the files directory, where the download is written.
		ShadowStatFs.registerStats(context.getFilesDir(), 1000, 1000, 1000);
		click(about, R.id.new_version_jiance_layout);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewAppAlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("新版本2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// Accepting must download the APK as LightInTheBox.apk in the files directory and start
		// the installer with that file's Uri and the package-archive MIME type.
		dialog.findViewById(R.id.okbut).performClick();

		waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
		Intent install = shadowOf(about).getNextStartedActivity();
		File file = new File(context.getFilesDir(), "LightInTheBox.apk");
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// the tap on the download's notification
		context.sendBroadcast(new Intent("com.bixude.todayonsale.downloadpak.intall").putExtra("filename", "LightInTheBox.apk"));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast's handler starts the installer from the application, so the intent is read
		// from the application's shadow.
		assertEquals(Uri.fromFile(file), shadowOf(about.getApplication()).getNextStartedActivity().getData());
	}
}

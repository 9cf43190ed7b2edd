package com.evreria.jinyuanbao.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.ReplacementServer;
import com.evreria.jinyuanbao.shakeactivity.LoginActivity;
import com.evreria.jinyuanbao.shakeactivity.NewGuidActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the replacement server on 127.0.0.1, points the setting data_server at it,
 * launches the manifest's MAIN/LAUNCHER activity under Robolectric, follows the activities that it
 * starts and saves a screenshot of each screen reached under target/screens/. With -Daccount and
 * -Dpassword it opens that account, with one shop, on the fresh server and logs in with it on the login screen.
 * Run: mvn -B test -Dtest=Launch [-Daccount=13800000000 -Dpassword=123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
	private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
	private int shots;

	@Test
	public void start() throws Exception {
		ReplacementServer server = ReplacementServer.start(0);
		String account = System.getProperty("account", "");
		String password = System.getProperty("password", "");
		if (!account.isEmpty()) {
			server.store().newShop(server.store().newAccount(account, password).company);
		}
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("data_server", server.url()).putString("weiquan_server", server.url() + "weiquan/").commit();
		System.out.println("Replacement server at " + server.url());

		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		boolean loggedIn = false;
		for (int step = 0; intent != null && step < 6; step++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			settle(2000);
			screenshot(activity);
			if (activity instanceof NewGuidActivity) {
				((ViewPager) activity.findViewById(R.id.colum_contains)).setCurrentItem(2, false);
				settle(500);
				activity.findViewById(R.id.iv_enter).performClick();
			} else if (activity instanceof LoginActivity && !account.isEmpty() && !loggedIn) {
				((EditText) activity.findViewById(R.id.login_username_edit)).setText(account);
				((EditText) activity.findViewById(R.id.login_password_edit)).setText(password);
				activity.findViewById(R.id.login_btn).performClick();
				loggedIn = true;
			}
			intent = next(activity);
		}
		server.stop();
	}

	/** Lets the looper run for the given time of its clock and the server's answers arrive. */
	private static void settle(long millis) throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 10));
			Thread.sleep(10);
		}
	}

	/** The next activity started by this one, waiting for a server's answer (15 s at most). */
	private static Intent next(Activity activity) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				return started;
			}
			settle(100);
		}
		return null;
	}

	private void screenshot(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		decor.draw(new Canvas(bitmap));
		dir.mkdirs();
		File png = new File(dir, (++shots) + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + activity.getClass().getName() + ": " + png.getAbsolutePath());
	}
}

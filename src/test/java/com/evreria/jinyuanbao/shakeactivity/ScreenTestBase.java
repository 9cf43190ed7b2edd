package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.evreria.jinyuanbao.ServerTestBase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the screen tests: following the screens the app opens, typing, clicking, reading its messages. */
public abstract class ScreenTestBase extends ServerTestBase {

	/** Opens the screen with the intent the program built for it. */
	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The intent of the next screen the activity starts (waiting for the server's answer), which must be cls. */
	protected static Intent started(Activity activity, Class<? extends Activity> cls) throws InterruptedException {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = started(activity);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the activity started (for result or not) and forgets it. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Follows the activity to the next screen it starts, which must be cls. */
	protected static <T extends Activity> T next(Activity activity, Class<T> cls) throws InterruptedException {
		return open(cls, started(activity, cls));
	}

	/**
	 * The gallery the activity opened (ACTION_PICK) answers with a picture of the media store named
	 * name, whose file holds a copy of the picture file given (null: the file is gone). Returns the file.
	 */
	protected File galleryAnswers(Activity activity, String name, String picture) throws Exception {
		Intent picking = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picking.getAction());
		ContentValues media = new ContentValues();
		media.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		media.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
		Uri uri = context.getContentResolver().insert(picking.getData(), media);
		File file;
		try (Cursor row = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			row.moveToFirst();
			file = new File(row.getString(0));
		}
		if (picture != null) {
			file.getParentFile().mkdirs();
			Files.copy(Paths.get(picture), file.toPath());
		}
		shadowOf(activity).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(uri));
		return file;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}

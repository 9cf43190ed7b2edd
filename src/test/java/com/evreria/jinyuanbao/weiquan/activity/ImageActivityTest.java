/*
 * Tests the community posting screen; pickPhoto adds a picture through the add tile, the photo
 * dialog and the album result, as a user does. A post with a photo uploads it first, stores the
 * server's upload url and opens the post screen. Without a typeid extra the screen asks for a
 * circle, loads the list on tap and lets one be chosen. A post refused for a missing circle keeps
 * its uploaded photo, so sending again adds no second upload.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.weiquan.CommunityTestBase;
import com.google.gson.JsonObject;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImageActivityTest extends CommunityTestBase {

	/** Adds one new picture through the add tile and the album, as a user does. */
	private void pickPhoto(ImageActivity activity) throws Exception {
		// A real 40x30 PNG in the cache dir, so the path returned by the album points to a
		// readable file.
		File picture = new File(context.getCacheDir(), "tea.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		GridView grid = activity.findViewById(R.id.product_pic_gridview);
		// Position 0 is the add tile while no picture has been added.
		grid.performItemClick(null, 0, 0); // the add tile
		ShadowDialog.getLatestDialog().findViewById(R.id.selectphoto_new).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<Item> chosen = new ArrayList<>();
		chosen.add(new Item(picture.getPath()));
		// The album's result is fed back as an Item list under fileNames, with RESULT_OK, just as
		// the activity receives it.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
		// The grid reaches two cells once the picked picture has been added.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
	}

	@Test
	public void postWithAPhotoUploadsItFirstThenOpensThePost() throws Exception {
		circle("7", "茶友圈");
		// typeid and typename extras preselect the circle, so no circle dialog is needed.
		Intent intent = new Intent().putExtra("typeid", "7").putExtra("typename", "茶友圈"); // as QuanActivity's menu
		ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		((TextView) activity.findViewById(R.id.ia_content)).setText("新茶上架");
		pickPhoto(activity);

		activity.findViewById(R.id.ia_send).performClick();
		waitFor(activity::isFinishing);
		JsonObject post = records("posts").get(0);
		assertEquals("新茶上架", value(post, "content"));
		assertEquals(me.id, value(post, "userid"));
		String photo = post.getAsJsonArray("photo").get(0).getAsString();
		// The stored photo is the server's upload address rather than the local path, which shows
		// the upload finished before the post was sent.
		assertTrue(photo.matches("http://127\\.0\\.0\\.1:\\d+/upload/\\d+.*"));
		assertEquals(1, store.uploads.size());
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(value(post, "topicid"), open.getStringExtra("topicid"));
	}

	@Test
	public void needsACircleAndSomethingToPost() throws Exception {
		circle("7", "茶友圈");
		circle("8", "花友圈");
		// With no typeid extra, the first send is refused with 请选择圈子 before any request.
		ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, new Intent()).setup().get(); // as WQFragment's menu
		activity.findViewById(R.id.ia_send).performClick();
		assertEquals("请选择圈子", ShadowToast.getTextOfLatestToast());

		// The tap is repeated until the circle list has arrived and the picker dialog is shown.
		waitFor(() -> {
			activity.findViewById(R.id.ia_ll).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		shadowOf(Looper.getMainLooper()).idle(); // the list's arrival, which also sets the label
		// Item 1 is the second circle added, 花友圈 with typeid 8, which the post then carries.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("花友圈", ((TextView) activity.findViewById(R.id.ia_quanziname)).getText().toString());
		activity.findViewById(R.id.ia_send).performClick();
		// A circle alone is not enough: an empty text with no picture is refused.
		assertEquals("请填写内容或添加图片", ShadowToast.getTextOfLatestToast());

		((TextView) activity.findViewById(R.id.ia_content)).setText("花开了");
		activity.findViewById(R.id.ia_send).performClick();
		waitFor(activity::isFinishing);
		assertEquals("8", value(records("posts").get(0), "typeid"));
	}

	@Test
	public void aRefusedPostCanBeSentAgainWithItsUploadedPhoto() throws Exception {
		// Circle 7 does not exist yet, so the server refuses the post after the photo has already
		// been uploaded.
		Intent intent = new Intent().putExtra("typeid", "7").putExtra("typename", "茶友圈"); // the circle is not there yet
		ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
		((TextView) activity.findViewById(R.id.ia_content)).setText("买一送一&包邮+到家");
		pickPhoto(activity);

		activity.findViewById(R.id.ia_send).performClick();
		Dialog uploading = ShadowDialog.getLatestDialog();
		// The upload progress dialog closes once the refusal arrives.
		waitFor(() -> !uploading.isShowing());
		assertEquals("请选择圈子", ShadowToast.getTextOfLatestToast());
		assertTrue(records("posts").isEmpty());

		circle("7", "茶友圈");
		activity.findViewById(R.id.ia_send).performClick();
		waitFor(activity::isFinishing);
		JsonObject post = records("posts").get(0);
		assertEquals("买一送一&包邮+到家", value(post, "content"));
		assertEquals(1, post.getAsJsonArray("photo").size());
		// Still one upload: the second send reuses the url from the first rather than uploading
		// the picture again.
		assertEquals(1, store.uploads.size());
	}
}

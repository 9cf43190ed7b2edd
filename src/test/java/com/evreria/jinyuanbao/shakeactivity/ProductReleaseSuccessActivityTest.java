/*
 * Drives the screen shown after a product is published, using the test server. Each test first
 * publishes a product with the same request the publish screen uses. It then builds the screen
 * from intent extras that carry the returned id and preview link. The first test clicks the
 * preview, copy-link, share and done buttons in turn. The second checks three things: going back
 * opens the product for editing, saving that edit closes with no result, and publishing another
 * product goes through the photo picker to a new publish screen. successIntent must run before the
 * screen is built, because it sets published.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.photo.choosephotos.photo.Item;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The screen after publishing, opened as the publish screen opens it. */
public class ProductReleaseSuccessActivityTest extends ServerTestBase {
	/**
	 * The server's answer to the publish done in successIntent; the tests compare the screen's
	 * links and ids against it, so it is null until successIntent has run.
	 */
	private EditProductInfoRequest.PublishSuccess published;

	/**
	 * Logs in and publishes one product for sale with a single picture and an empty description,
	 * specs and category. It returns the intent the success screen reads, with extras keyed
	 * success_product_*. The title and image extras repeat what was posted, so the share text can
	 * be checked against them.
	 */
	private Intent successIntent() throws Exception {
		logIn();
		// The listener that post supplies is handed to the request, and MSG_ADD_PRODUCT selects
		// adding. The answer's success field is cast to PublishSuccess.
		published = (EditProductInfoRequest.PublishSuccess) post(l -> new EditProductInfoRequest(context, params("goods_name",
				"茶杯", "price", "12", "amount", "3", "status", "0", "isSale", "1", "img", "[\"http://127.0.0.1/upload/9.png\"]",
				"desc", "", "skus", "", "mgc", ""), l, EditProductInfoRequest.MSG_ADD_PRODUCT)).success;
		return new Intent(context, ProductReleaseSuccessActivity.class).putExtra("success_product_id", published.id)
				.putExtra("success_product_preview", published.preview).putExtra("success_product_title", "茶杯")
				.putExtra("success_product_content", "").putExtra("success_product_imgurl", "http://127.0.0.1/upload/9.png");
	}

	@Test
	public void previewCopyShareAndDone() throws Exception {
		Intent intent = successIntent();
		// setup takes the screen through create, start and resume, so its click handlers are in
		// place before the buttons are clicked.
		ProductReleaseSuccessActivity done = Robolectric.buildActivity(ProductReleaseSuccessActivity.class, intent).setup().get();

		done.findViewById(R.id.release_success_preview).performClick();
		// getNextStartedActivity also removes the intent from the shadow's queue, so later checks
		// are not confused by this one.
		Intent preview = shadowOf(done).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(published.preview, preview.getStringExtra("url"));

		done.findViewById(R.id.release_success_copylink).performClick();
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is read from the first item of the primary clip and must be exactly the
		// preview link.
		assertEquals(published.preview, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		done.findViewById(R.id.release_success_share_wchat).performClick();
		// Sharing shows an alert dialog. Its message must hold the preview link with /f/1 appended
		// and the image URL with the @120w_120h_1e_1c suffix.
		String shared = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shared, shared.contains(published.preview + "/f/1"));
		assertTrue(shared, shared.contains("http://127.0.0.1/upload/9.png@120w_120h_1e_1c"));

		// The list is taken before done is clicked and must be non-empty once the main looper has
		// run what the click posted.
		List<String> refreshes = goodsListRefreshes();
		done.findViewById(R.id.productrelease_success_finishbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(refreshes.isEmpty());
		assertTrue(done.isFinishing());
	}

	@Test
	public void backEditsTheProductOnceAndPublishStartsAnother() throws Exception {
		Intent intent = successIntent();
		ProductReleaseSuccessActivity done = Robolectric.buildActivity(ProductReleaseSuccessActivity.class, intent).setup().get();
		// Back must start the editor with this product's id as product_id and finish the success
		// screen.
		done.findViewById(R.id.back).performClick();
		Intent edit = shadowOf(done).getNextStartedActivity();
		assertEquals(published.id, edit.getStringExtra("product_id"));
		assertTrue(done.isFinishing());

		// saving that edit refreshes the list and closes, with no result, once
		ProductPublishActivity p = Robolectric.buildActivity(ProductPublishActivity.class, edit).setup().get();
		// The editor loads the product from the server, so the test waits until its title field
		// shows the published title before saving.
		waitFor(() -> ((TextView) p.findViewById(R.id.product_title_edit)).getText().toString().equals("茶杯"));
		p.findViewById(R.id.publish_btn).performClick();
		waitFor(p::isFinishing);
		// RESULT_CANCELED is the code when none was set, so this checks that saving an edit sets
		// no result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		// The publish screen's static flag must be false after an edit is saved.
		assertFalse(ProductPublishActivity.isSuccessRelease_toFinish);

		// A second success screen is built from the same intent, since the first one is already
		// finishing.
		ProductReleaseSuccessActivity again = Robolectric.buildActivity(ProductReleaseSuccessActivity.class, intent).setup().get();
		again.findViewById(R.id.release_success_publish).performClick();
		// The photo dialog's selectphoto_new starts an album screen. Its result is faked here with
		// one Item under fileNames.
		ShadowDialog.getLatestDialog().findViewById(R.id.selectphoto_new).performClick();
		Intent album = shadowOf(again).getNextStartedActivity();
		ArrayList<Item> chosen = new ArrayList<Item>();
		chosen.add(new Item("/sdcard/DCIM/a.jpg"));
		shadowOf(again).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
		Intent publish = shadowOf(again).getNextStartedActivity();
		assertEquals(ProductPublishActivity.class.getName(), publish.getComponent().getClassName());
		// The one chosen picture must reach the new publish screen as the pic_list extra.
		assertEquals(1, ((ArrayList<?>) publish.getSerializableExtra("pic_list")).size());
		assertTrue(again.isFinishing());
	}
}

/*
 * Checks the older add and edit screen, built directly from the intents its list would send. The
 * add test fills the form in steps. Saving is refused without a picture, and refused again while a
 * model row has no name. The test also feeds a picture back as the album's result and holds the
 * voice button to record. It then checks the stored product, its picture record and the two
 * uploads. The edit test creates a product through a request, loads it, renames and saves it, and
 * then deletes it from a fresh screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.OperationProductRequest;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;
import com.photo.choosephotos.photo.Item;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older add/edit screen (opened only from the older list: run from the intents it builds). */
public class ProductDetailActivityTest extends ScreenTestBase {

	/**
	 * Sends one touch event at (1, 1), with both the down time and the event time set to now.
	 */
	private static void touch(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void addNeedsAPictureAndNamedModelsAndTakesAVoice() throws Exception {
		Store.Shop shop = logIn();
		// There is no product_id extra, so the screen opens for adding.
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(context, ProductDetailActivity.class).putExtra("product_category", "-1").putExtra("frist_add", false))
				.setup().get();
		((EditText) detail.findViewById(R.id.name)).setText("茶杯");
		((EditText) detail.findViewById(R.id.price)).setText("12");
		((EditText) detail.findViewById(R.id.kucun)).setText("3");
		detail.findViewById(R.id.save).performClick();
		// Saving with a name, price and stock but no picture is refused before any request is
		// sent, so the store stays empty.
		assertEquals("请上传商品图片", topPop());
		assertTrue(store.records(shop.id, "products").isEmpty());

		// Writes a real 30 by 30 PNG in the external cache directory; its path is what the album
		// result hands back.
		File photo = new File(context.getExternalCacheDir(), "cup.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		detail.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectphoto).performClick();
		Intent album = shadowOf(detail).getNextStartedActivity();
		ArrayList<Item> chosen = new ArrayList<Item>();
		chosen.add(new Item(photo.getPath()));
		// Answers the album with the chosen file as an Item under fileNames, which makes the
		// screen upload the picture.
		shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
		waitFor(() -> "1张图片已上传".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.addpiclist)).getChildCount());

		// hold to record for more than two seconds: the recording is uploaded
		View voice = detail.findViewById(R.id.voice);
		// DOWN, then MOVE after 300 ms, then UP after another 2.6 s, so the button is held 2.9 s
		// in total.
		touch(voice, MotionEvent.ACTION_DOWN);
		Thread.sleep(300);
		touch(voice, MotionEvent.ACTION_MOVE);
		Thread.sleep(2600);
		touch(voice, MotionEvent.ACTION_UP);
		waitFor(() -> "录音已上传".equals(ShadowToast.getTextOfLatestToast()));

		// Adds one empty model row, so the next save is refused until the row has a name.
		detail.findViewById(R.id.addnature).performClick();
		View model = ((LinearLayout) detail.findViewById(R.id.nature_list)).getChildAt(0);
		detail.findViewById(R.id.save).performClick();
		assertEquals("请输入型号名称", topPop());
		((EditText) model.findViewById(R.id.nature_name)).setText("大");
		((EditText) model.findViewById(R.id.nature_price)).setText("30");
		((EditText) model.findViewById(R.id.nature_amount)).setText("2");
		detail.findViewById(R.id.save).performClick();
		// Waiting on isFinishing covers the requests that run before the screen closes with
		// RESULT_OK.
		waitFor(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		JsonObject product = store.records(shop.id, "products").get(0);
		assertEquals("茶杯", product.get("name").getAsString());
		assertEquals("大", product.getAsJsonArray("sku").get(0).getAsJsonObject().get("attribute").getAsString());
		assertEquals(1, store.records(shop.id, "pictures").size());
		String audio = product.get("audio").getAsString();
		assertTrue(audio, audio.startsWith("http://"));
		// Two uploads in total: the picture and the recording.
		assertEquals(2, store.uploads.size());
	}

	@Test
	public void editLoadsSavesAndDeletes() throws Exception {
		Store.Shop shop = logIn();
		// Creates the product with the request this screen uses. It has category_id 0 and one
		// picture url, giving the edit screen something to load.
		post(l -> new OperationProductRequest(context, params("category_id", "0", "status", "1", "is_sale", "1", "price", "12",
				"amount", "3", "goods_name", "茶杯", "name", "茶杯", "weight", "0.5", "goods_description", "白瓷",
				"natures", "", "picture_address", "[\"http://127.0.0.1/upload/1.png\"]", "audio", "", "auto_time", ""), l,
				OperationProductRequest.MSG_ADD_PRODUCT));
		String id = store.records(shop.id, "products").get(0).get("id").getAsString();
		Intent edit = new Intent(context, ProductDetailActivity.class).putExtra("product_category", "-1")
				.putExtra("product_id", id);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, edit).setup().get();
		EditText name = (EditText) detail.findViewById(R.id.name);
		waitFor(() -> name.getText().toString().equals("茶杯"));
		assertEquals("12", ((EditText) detail.findViewById(R.id.price)).getText().toString());
		// Category 0 is shown as 默认分类.
		assertEquals("默认分类", ((TextView) detail.findViewById(R.id.category)).getText().toString());
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.addpiclist)).getChildCount());

		name.setText("白瓷茶杯");
		detail.findViewById(R.id.save).performClick();
		waitFor(detail::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("白瓷茶杯", store.records(shop.id, "products").get(0).get("name").getAsString());

		// The same intent opens a fresh screen, which loads the renamed product.
		ProductDetailActivity again = Robolectric.buildActivity(ProductDetailActivity.class, edit).setup().get();
		again.findViewById(R.id.delete).performClick();
		// Delete asks first; pressing ok in the dialog sends the delete request.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(again::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(store.records(shop.id, "products").isEmpty());
	}
}

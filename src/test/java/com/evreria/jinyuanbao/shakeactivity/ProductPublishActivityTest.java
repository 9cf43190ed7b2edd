/*
 * Drives the product publish screen and the editors it opens. Each child screen is built from the
 * intent the publish screen started, filled in, and its result fed back, before the publish
 * screen's text and the server's records are checked. A second test loads an existing product for
 * editing, adds a picture through the album, and checks the result extras and the stored pictures
 * and models. A third test covers the drag guide, swapping two pictures by dragging, deleting a
 * picture in the full-screen view, and the confirm dialogs on leaving.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.EditProductCategotyRequest;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.drag.DragGridView;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Publishing and editing a product (ProductPublishActivity and the screens it opens), with real
 * picture decoding (the start's graphics mode).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductPublishActivityTest extends ScreenTestBase {
	/**
	 * Set by logIn at the start of each test; addCategory and the store reads use it.
	 */
	private Store.Shop shop;

	/**
	 * Writes a real 40 by 30 PNG that native graphics mode can decode for the picture grid.
	 */
	private File picture(String name) throws Exception {
		File file = new File(context.getExternalCacheDir(), name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private String addCategory(String name) throws Exception {
		post(l -> new EditProductCategotyRequest(context, params("name", name), l, EditProductCategotyRequest.MSG_ADD_CATEGORY));
		List<JsonObject> categories = store.records(shop.id, "categories");
		return categories.get(categories.size() - 1).get("id").getAsString();
	}

	/** The publish screen as the products tab opens it with pictures from the album. */
	private ProductPublishActivity publishWith(File... files) throws Exception {
		ArrayList<Item> items = new ArrayList<Item>();
		for (File file : files) {
			items.add(new Item(file.getPath()));
		}
		Bundle bundle = new Bundle();
		// The pictures go in as a Serializable list under pic_list.
		bundle.putSerializable("pic_list", items);
		ProductPublishActivity p = Robolectric.buildActivity(ProductPublishActivity.class,
				new Intent(context, ProductPublishActivity.class).putExtras(bundle)).setup().get();
		// The bitmaps load asynchronously, so the screen is returned only once each file has a
		// bitmap in the adapter.
		waitFor(() -> p.mDragAdapter.getBitmapCount() == files.length);
		return p;
	}

	@Test
	public void publishNeedsAPriceThenUploadsThePicturesAndPosts() throws Exception {
		shop = logIn();
		String cups = addCategory("杯子");
		ProductPublishActivity p = publishWith(picture("a.png"), picture("b.png"));
		((EditText) p.findViewById(R.id.product_title_edit)).setText("茶杯");

		p.findViewById(R.id.publish_btn).performClick();
		// With no price or model yet, publish stops at a toast and nothing is posted.
		assertEquals("请输入商品价格与型号", ShadowToast.getTextOfLatestToast());
		assertTrue(store.records(shop.id, "products").isEmpty());

		p.findViewById(R.id.product_price_or_model_layout).performClick();
		// started finds the editor that the click launched, and open builds that editor from the
		// same intent.
		Intent natureIntent = started(p, ProductNatureEditActivity.class);
		ProductNatureEditActivity nature = open(ProductNatureEditActivity.class, natureIntent);
		((EditText) nature.findViewById(R.id.nature_edit_price)).setText("12.5");
		((EditText) nature.findViewById(R.id.nature_edit_kucun)).setText("5");
		nature.findViewById(R.id.nature_edit_finish).performClick();
		// The editor's own result code and intent are handed back to the publish screen. Idling
		// the main looper afterwards lets that result be handled before the text is read.
		shadowOf(p).receiveResult(natureIntent, shadowOf(nature).getResultCode(), shadowOf(nature).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("价格：12.5       库存：5", text(p, R.id.price_kucun_text));

		p.findViewById(R.id.product_categroy_layout).performClick();
		Intent pickIntent = started(p, ProductCategoryActivity_New.class);
		ProductCategoryActivity_New pick = open(ProductCategoryActivity_New.class, pickIntent);
		ListView rows = (ListView) pick.findViewById(R.id.list);
		// Two rows: the 全部 head row and 杯子.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		pick.findViewById(R.id.select_category_ok_btn).performClick();
		shadowOf(p).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("杯子", text(p, R.id.category_info_show_text));

		p.findViewById(R.id.publish_btn).performClick();
		waitFor(p::isFinishing);
		JsonObject product = store.records(shop.id, "products").get(0);
		assertEquals("茶杯", product.get("name").getAsString());
		assertEquals("12.5", product.get("price").getAsString());
		assertEquals("5", product.get("amount").getAsString());
		assertEquals("[\"" + cups + "\"]", product.get("mgc").toString());
		// Two picture records and two uploads, one for each picture in the grid.
		assertEquals(2, store.records(shop.id, "pictures").size());
		assertEquals(2, store.uploads.size());
		Intent success = shadowOf(p).getNextStartedActivity();
		assertEquals(ProductReleaseSuccessActivity.class.getName(), success.getComponent().getClassName());
		// The success screen receives the new product id and the first stored picture url.
		assertEquals(product.get("id").getAsString(), success.getStringExtra("success_product_id"));
		assertEquals(store.records(shop.id, "pictures").get(0).get("goods_pic").getAsString(),
				success.getStringExtra("success_product_imgurl"));
	}

	@Test
	public void editLoadsTheProductAndSavesAnAddedPicture() throws Exception {
		shop = logIn();
		String cups = addCategory("杯子");
		RequestParams up = params("product", "mall");
		up.put("upload_file", picture("old.png"));
		// Uploads one picture first so the product has an image url to load.
		String url = ((UploadPictureSequenceRequest.SequencePhoto) post(l -> new UploadPictureSequenceRequest(context, up,
				l, 0, 0)).success).url;
		// Three models; the first name, 大号的杯子, is five characters long.
		String skus = "[{\"attribute\":\"大号的杯子\",\"price\":\"30\",\"amount\":\"2\"},"
				+ "{\"attribute\":\"中\",\"price\":\"20\",\"amount\":\"3\"},{\"attribute\":\"小\",\"price\":\"10\",\"amount\":\"4\"}]";
		String id = ((EditProductInfoRequest.PublishSuccess) post(l -> new EditProductInfoRequest(context, params("goods_name", "茶壶",
				"price", "", "amount", "", "status", "1", "isSale", "1", "img", "[\"" + url + "\"]", "desc", "", "skus", skus,
				"mgc", "[\"" + cups + "\"]"), l, EditProductInfoRequest.MSG_ADD_PRODUCT)).success).id;
		// The sku JSON as it is stored, compared at the end to show that saving left the models
		// unchanged.
		String skuIds = store.records(shop.id, "products").get(0).get("sku").toString();

		// The price range and total stock are passed in by the caller, and the result echoes them
		// back.
		Intent edit = new Intent(context, ProductPublishActivity.class).putExtra("product_id", id)
				.putExtra("goods_price_qujian", "10-30").putExtra("goods_total_kucun", "9");
		ProductPublishActivity p = Robolectric.buildActivity(ProductPublishActivity.class, edit).setup().get();
		waitFor(() -> text(p, R.id.product_title_edit).equals("茶壶"));
		assertEquals("保存", text(p, R.id.publish_btn));
		// The first line shows four characters of 大号的杯子, then ..., two spaces and the price 30.
		assertEquals("大号的杯...  30", text(p, R.id.nature_info_show_text1));
		assertEquals("中  20", text(p, R.id.nature_info_show_text2));
		// Only two model lines are shown; the 'all' text is visible because there are three
		// models.
		assertEquals(View.VISIBLE, p.findViewById(R.id.nature_info_all_text).getVisibility());
		assertEquals("杯子", text(p, R.id.category_info_show_text));
		assertEquals(1, p.mDragAdapter.getBitmapCount());

		// the "+" tile: a picture from the album joins the grid
		GridView grid = (GridView) p.findViewById(R.id.product_pic_gridview);
		// Position 1 is the add tile after the single picture.
		grid.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.selectphoto_new).performClick();
		Intent album = shadowOf(p).getNextStartedActivity();
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<Item> chosen = new ArrayList<Item>();
		chosen.add(new Item(picture("new.png").getPath()));
		shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
		waitFor(() -> p.mDragAdapter.getBitmapCount() == 2);

		p.findViewById(R.id.publish_btn).performClick();
		waitFor(p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent result = shadowOf(p).getResultIntent();
		assertEquals("茶壶", result.getStringExtra("editOK_goodsname"));
		assertEquals("10-30", result.getStringExtra("editOK_price"));
		assertEquals("9", result.getStringExtra("editOK_kucun"));
		assertEquals("[\"" + cups + "\"]", result.getStringExtra("editOK_cat"));
		// The old picture stays first, so its url is the first image url.
		assertEquals(url, result.getStringExtra("editOK_frist_imgurl"));
		List<JsonObject> pictures = store.records(shop.id, "pictures");
		// Two picture records, with the old one still first.
		assertEquals(2, pictures.size());
		assertEquals(url, pictures.get(0).get("goods_pic").getAsString());
		assertEquals(skuIds, store.records(shop.id, "products").get(0).get("sku").toString());
	}

	@Test
	public void picturesOpenFullScreenAndDeleteAndCancelAsks() throws Exception {
		shop = logIn();
		ProductPublishActivity p = publishWith(picture("a.png"), picture("b.png"));
		waitFor(() -> p.findViewById(R.id.product_dragimg_guide_layout).getVisibility() == View.VISIBLE);
		p.findViewById(R.id.data_guide_finish_iv).performClick();
		assertEquals(View.GONE, p.findViewById(R.id.product_dragimg_guide_layout).getVisibility());
		assertTrue(FileUtil.loadBoolean(context, "product_imgdrag_guide", false));

		// a long press picks the first picture up; moved over the second and let go, they swap
		DragGridView grid = (DragGridView) p.findViewById(R.id.product_pic_gridview);
		// Runs pending main-thread work so that the grid has child views to press and measure.
		shadowOf(Looper.getMainLooper()).idle();
		String first = p.mDragAdapter.getItems().get(0).localPath;
		// Calls the long-click listener directly to start a drag of the picture at position 0.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		View second = grid.getChildAt(1);
		// The centre of the second tile; for example, left 100 and width 80 give x = 140.
		float x = second.getLeft() + second.getWidth() / 2f;
		float y = second.getTop() + second.getHeight() / 2f;
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The first path now sits at index 1, so the two pictures swapped and the drag has ended.
		assertEquals(first, p.mDragAdapter.getItems().get(1).localPath);
		assertTrue(!grid.isDrag());

		grid.performItemClick(null, 0, 0);
		// The full-screen view is added through the window manager, so it is the last view listed
		// there.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(p.getWindowManager())).getViews();
		View detail = windows.get(windows.size() - 1);
		assertEquals("1/2", text(detail, R.id.imgdetail_title_imgnum_text));
		detail.findViewById(R.id.deleteimg).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除图片", text(confirm.getWindow().getDecorView(), R.id.title));
		confirm.findViewById(R.id.okbut).performClick();
		// Deleting in the full-screen view removes the picture from the adapter, and the counter
		// drops from 1/2 to 1/1.
		assertEquals(1, p.mDragAdapter.getBitmapCount());
		assertEquals("1/1", text(detail, R.id.imgdetail_title_imgnum_text));
		// the title bar keeps to the top, leaving the picture uncovered
		shadowOf(Looper.getMainLooper()).idle();
		int bar = detail.findViewById(R.id.img_detail_title).getHeight();
		// The bar must have some height and stay under a quarter of the full view's height.
		assertTrue(bar + " of " + detail.getHeight(), bar > 0 && bar < detail.getHeight() / 4);

		// Back on this new product first asks 是否取消发布.
		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否取消发布", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
		// The cancel text asks again with 是否取消编辑, and pressing ok in that dialog finishes the
		// screen.
		p.findViewById(R.id.publish_cancel_text).performClick();
		confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否取消编辑", text(confirm.getWindow().getDecorView(), R.id.title));
		confirm.findViewById(R.id.okbut).performClick();
		assertTrue(p.isFinishing());
	}
}

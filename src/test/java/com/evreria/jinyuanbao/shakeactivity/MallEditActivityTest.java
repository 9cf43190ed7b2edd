/*
 * Tests the shop profile editor and the screens it opens, all against the test server. named seeds
 * name, notice and category straight into the server's shop, and loadedEditor waits until the
 * editor shows that name. takePhoto plays the camera: it taps "take photo" in the latest dialog,
 * writes a 90x45 blue PNG to the file the camera intent names and delivers RESULT_OK. Each
 * sub-screen is started from the intent the editor built, so extras pass as in the app. Tests
 * cover logo crop and upload, name checks with a network failure, a blank notice, banner picking
 * and upload, and the two-level category choice.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 资料编辑 and the screens it opens: logo, name and notice, banner, category. */
public class MallEditActivityTest extends MallScreenTestBase {

	/**
	 * The name field fills only after the server answers, so matching it against the stored name
	 * means the form holds the loaded values.
	 */
	private MallEditActivity loadedEditor(Store.Shop shop) throws InterruptedException {
		MallEditActivity edit = open(MallEditActivity.class, new Intent());
		waitFor(() -> text(edit, R.id.mall_name_edit_text).equals(shop.info.get("name").getAsString()));
		return edit;
	}

	/**
	 * The values go into the server's copy before the editor opens, so the editor loads them.
	 */
	private static Store.Shop named(Store.Shop shop) {
		shop.info.addProperty("name", "阿福小铺");
		shop.info.addProperty("notice", "新品上架");
		shop.info.addProperty("category", "女装");
		return shop;
	}

	/** A camera that saves a photo where it is asked to, then a crop. */
	private static Uri takePhoto(Activity screen) throws Exception {
		// The latest dialog is the picture-source dialog the caller opened by tapping a logo or
		// banner.
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_new).performClick();
		Intent camera = started(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT; the PNG is written there before
		// the result is delivered, so the screen's next step finds a picture.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(90, 45, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries no intent, because the photo is already in the output file.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		return photo;
	}

	@Test
	public void newLogoIsCroppedUploadedAndSaved() throws Exception {
		Store.Shop shop = named(logIn());
		MallEditActivity edit = loadedEditor(shop);
		assertEquals("新品上架", text(edit, R.id.mall_notice_edit_text));
		assertEquals("女装", text(edit, R.id.mall_category_edit_text));

		edit.findViewById(R.id.mall_edit_logoimg).performClick();
		takePhoto(edit);
		Intent crop = started(edit);
		// The camera result starts a crop asking for 300-pixel output.
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		// The crop returns a 300x300 bitmap in the "data" extra; the editor uploads it and stores
		// the address as logo_pic.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// The static flag is cleared so the check after the upload shows that saving the logo set
		// it.
		ShopFragment.back_isRefresh = false;
		waitFor(() -> "图片成功上传".equals(ShadowToast.getTextOfLatestToast()));

		String logo = shop.info.get("logo_pic").getAsString();
		assertTrue(logo, logo.startsWith("http://"));
		// The upload number taken from the logo address must be a key of the store's uploads.
		assertTrue(store.uploads.containsKey(logo.replaceAll(".*/upload/(\\d+).*", "$1")));
		assertTrue(ShopFragment.back_isRefresh);
	}

	@Test
	public void nameIsCheckedThenSavedOnBack() throws Exception {
		Store.Shop shop = named(logIn());
		MallEditActivity edit = loadedEditor(shop);
		edit.findViewById(R.id.mall_name_edit_layout).performClick();
		// The intent the editor started is replayed into the input screen.
		MallEditInputActivity input = open(MallEditInputActivity.class, started(edit));
		EditText name = (EditText) input.findViewById(R.id.mall_edit_name_input_et);
		assertEquals("阿福小铺", name.getText().toString());

		name.setText("");
		input.findViewById(R.id.back).performClick();
		assertEquals("店铺名称不能为空", ShadowToast.getTextOfLatestToast());
		// This name has ten characters, one over the nine-character limit.
		name.setText("阿福的第二家小铺子啊");
		input.findViewById(R.id.back).performClick();
		assertEquals("店铺名称不能超过9个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(input.isFinishing());

		name.setText("阿福杂货");
		// HOST is pointed at a closed port so the save fails with the busy message and the screen
		// stays; restoring HOST and pressing back again then saves the same text.
		String server = HostUtil.HOST;
		HostUtil.HOST = "http://127.0.0.1:1/"; // nothing listens there
		input.findViewById(R.id.back).performClick();
		waitFor(() -> "服务器或网络有点忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(input.isFinishing());
		HostUtil.HOST = server;
		input.findViewById(R.id.back).performClick();
		waitFor(input::isFinishing);
		assertEquals("阿福杂货", shop.info.get("name").getAsString());
	}

	@Test
	public void emptyNoticeIsSavedAsABlank() throws Exception {
		Store.Shop shop = named(logIn());
		MallEditActivity edit = loadedEditor(shop);
		edit.findViewById(R.id.mall_notice_edit_layout).performClick();
		MallEditInputActivity input = open(MallEditInputActivity.class, started(edit));
		((EditText) input.findViewById(R.id.mall_edit_notice_input_et)).setText("");
		// An empty notice is sent as a single space, which the server stores.
		input.findViewById(R.id.back).performClick();
		waitFor(input::isFinishing);
		assertEquals(" ", shop.info.get("notice").getAsString());
	}

	@Test
	public void bannerIsPickedFromTheListOrTakenAndUploaded() throws Exception {
		Store.Shop shop = named(logIn());
		// One used banner is seeded; the editor passes the list on to the banner screen as
		// mall_banner_list.
		JsonArray used = new JsonArray();
		used.add("http://127.0.0.1/upload/old.jpg");
		shop.info.add("headImgList", used);
		MallEditActivity edit = loadedEditor(shop);
		edit.findViewById(R.id.mall_edit_banner_img).performClick();
		ArrayList<String> list = started(edit).getStringArrayListExtra("mall_banner_list");
		assertEquals(used.size(), list.size());

		MallBannerActivity banner = open(MallBannerActivity.class,
				new Intent().putStringArrayListExtra("mall_banner_list", new ArrayList<>(list)));
		GridView grid = (GridView) banner.findViewById(R.id.mall_banner_edit_gridview);
		// The grid has one cell more than the list: one used banner plus a cell past it.
		assertEquals(2, grid.getAdapter().getCount());
		// Tapping the used banner saves it as head_img; a null view is enough for the click.
		grid.performItemClick(null, 0, 0);
		waitFor(banner::isFinishing);
		assertEquals("http://127.0.0.1/upload/old.jpg", shop.info.get("head_img").getAsString());

		MallBannerActivity again = open(MallBannerActivity.class,
				new Intent().putStringArrayListExtra("mall_banner_list", new ArrayList<>(list)));
		((GridView) again.findViewById(R.id.mall_banner_edit_gridview)).performItemClick(null, 1, 0);
		// Position 1, the cell past the last banner, leads to the picture-source dialog.
		takePhoto(again);
		Intent crop = started(again);
		// Banner crops ask for 900-pixel output.
		assertEquals(900, crop.getIntExtra("outputX", 0));
		// The crop result carries no bitmap, yet a new banner is uploaded and saved as head_img.
		shadowOf(again).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(again::isFinishing);
		String uploaded = shop.info.get("head_img").getAsString();
		assertTrue(uploaded, uploaded.contains("/upload/"));
		// The uploaded banner joins headImgList, which grows from one to two.
		assertEquals(2, shop.info.getAsJsonArray("headImgList").size());
	}

	@Test
	public void categoryIsAChildOfATappedParent() throws Exception {
		Store.Shop shop = named(logIn());
		MallEditActivity edit = loadedEditor(shop);
		edit.findViewById(R.id.mall_category_edit_layout).performClick();
		MallCategoryActivity category = open(MallCategoryActivity.class, started(edit));
		ListView parents = (ListView) category.findViewById(R.id.mall_category_listview);
		// The parent list comes from the server; more than one row means more than its header row.
		waitFor(() -> parents.getAdapter() != null && parents.getAdapter().getCount() > 1);

		// Back with no category chosen shows a message asking for one.
		category.findViewById(R.id.back).performClick();
		assertEquals("请选择经营品类", topPop());

		// row 0 is the list's own header
		parents.performItemClick(parents.getAdapter().getView(2, null, parents), 2, 0);
		// Running main-thread tasks queued for the next 200 ms fills the child list after the
		// parent tap.
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		ListView children = (ListView) category.findViewById(R.id.mall_category_listview_child);
		// Row 1 gives 食品/酒水/特产, the first child of that parent, so this list too starts with a
		// header row.
		children.performItemClick(children.getAdapter().getView(1, null, children), 1, 0);
		waitFor(category::isFinishing);
		assertEquals("食品/酒水/特产", shop.info.get("category").getAsString());
	}
}

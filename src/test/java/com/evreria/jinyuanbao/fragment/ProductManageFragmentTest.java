/*
 * Tests the products tab of MainActivity against the test server. Products, categories and
 * pictures are created through the app's own request classes (addProduct, addCategory, upload).
 * openTab then opens the tab and waits for the list. Tests drive rows, header buttons, popups and
 * dialogs, and check the list, the started intents and the store. rows and row correct for the
 * list's fixed three headers and one footer. The @Before resets a static sort column so one test's
 * sort cannot leak into the next.
 */
package com.evreria.jinyuanbao.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.ServerTestBase;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity_TaobaoMove;
import com.evreria.jinyuanbao.buisnessrequest.EditProductCategotyRequest;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.MallScreenTestBase;
import com.evreria.jinyuanbao.shakeactivity.ProductBatchManageActivity;
import com.evreria.jinyuanbao.shakeactivity.ProductLinkActivity;
import com.evreria.jinyuanbao.shakeactivity.ProductPublishActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The products tab of MainActivity (tab 2) against the replacement server. */
public class ProductManageFragmentTest extends ServerTestBase {
	/**
	 * Set by each test through logIn; addCategory reads its id.
	 */
	private Store.Shop shop;
	/**
	 * main and list are replaced on every openTab call, and the row helpers read them.
	 */
	private MainActivity main;
	private ListView list;
	/** The fragment's view (the other tabs use some of the same ids). */
	private View tab;

	/** The sort column the tab keeps in a static for later tabs: an earlier test's choice would sort this one's list. */
	@Before
	public void noSortChosenYet() throws Exception {
		// LIST_TYPE is a private static, so it must be made accessible and is set with a null
		// target.
		Field listType = ProductManageFragment.class.getDeclaredField("LIST_TYPE");
		listType.setAccessible(true);
		listType.set(null, "");
	}

	private String addProduct(String name, String price, String amount, String skus, String mgc) throws Exception {
		return addProduct(name, price, amount, skus, mgc, "");
	}

	private String addProduct(String name, String price, String amount, String skus, String mgc, String img)
			throws Exception {
		// status "0" and isSale "1" are fixed for every product. The answer's success is cast to
		// PublishSuccess, so any other kind of answer throws ClassCastException here.
		return ((EditProductInfoRequest.PublishSuccess) post(l -> new EditProductInfoRequest(context, params("goods_name", name,
				"price", price, "amount", amount, "status", "0", "isSale", "1", "img", img, "desc", "", "skus", skus, "mgc", mgc),
				l, EditProductInfoRequest.MSG_ADD_PRODUCT)).success).id;
	}

	private static File picture(File file) throws Exception {
		// Parent directories are created first, then a 20x20 PNG is written and closed.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A picture uploaded as the publish screen does it: its URL. */
	private String upload() throws Exception {
		RequestParams params = params("product", "mall");
		// Sent like the publish screen's upload, with "product"="mall" and the file as
		// "upload_file"; the success cast works the same way as in addProduct.
		params.put("upload_file", picture(new File(context.getExternalCacheDir(), "up.png")));
		return ((UploadPictureSequenceRequest.SequencePhoto) post(l -> new UploadPictureSequenceRequest(context, params,
				l, 0, 0)).success).url;
	}

	private String addCategory(String name) throws Exception {
		post(l -> new EditProductCategotyRequest(context, params("name", name), l, EditProductCategotyRequest.MSG_ADD_CATEGORY));
		// The new category is taken to be the last record of the shop's "categories" list, so this
		// relies on the store appending new records.
		List<JsonObject> categories = store.records(shop.id, "categories");
		return categories.get(categories.size() - 1).get("id").getAsString();
	}

	/** MainActivity, the tab "商品" tapped, the first list shown. */
	private void openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearLayout1);
		// Every child whose text is "商品" is clicked; each child is cast to TextView.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("商品".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
				tabs.getChildAt(i).performClick();
			}
		}
		assertEquals(2, MainActivity.mCurrentTab);
		list = (ListView) main.findViewById(R.id.product_list);
		tab = (View) list.getParent();
		// Polls until the empty-state view is gone, meaning the first product list has arrived.
		waitFor(() -> tab.findViewById(R.id.nowallitem).getVisibility() == View.GONE);
		// the categories' answer reloads the list: a tap before it would be undone
		awaitAnswers();
	}

	private int rows() {
		// Subtracts three headers and one footer; for example, an adapter count of 24 means 20
		// products.
		return list.getAdapter().getCount() - 4;
	}

	/** Product row i (the list's own header and the fragment's two come first). */
	private View row(int i) {
		// Product i sits at adapter position i + 3, after the three headers.
		return list.getAdapter().getView(i + 3, null, list);
	}

	private void clickRow(int i) {
		// The click uses the same i + 3 adapter position as row.
		list.performItemClick(row(i), i + 3, 0);
	}

	private String names() {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < rows(); i++) {
			names.append(text(row(i), R.id.name)).append(' ');
		}
		return names.toString().trim();
	}

	/** The content of the window shown last (a PopupWindow). */
	private View lastWindow() {
		// The window manager's most recently added view is taken as the popup content.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	private Intent nextStarted() {
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listShowsTheServersProductsAndLoadsMore() throws Exception {
		shop = logIn();
		// 23 plain products plus 茶杯 and 茶壶 make 25, one more page than the first one shows.
		for (int i = 1; i <= 23; i++) {
			addProduct("杯" + i, "5", "1", "", "");
		}
		addProduct("茶杯", "12.5", "0", "", "");
		addProduct("茶壶", "", "", "[{\"attribute\":\"大\",\"price\":\"30\",\"amount\":\"0\"},"
				+ "{\"attribute\":\"小\",\"price\":\"20\",\"amount\":\"4\"}]", "");
		openTab();

		// The first page shows 20 rows, newest first, so 茶壶 (added last) is row 0.
		assertEquals(20, rows());
		assertEquals("茶壶", text(row(0), R.id.name));
		// The price is shown as the sku minimum and maximum (20 and 30), and the stock is their
		// sum: 0 + 4 = 4.
		assertEquals("¥ 20-30", text(row(0), R.id.price));
		assertEquals("库存：4", text(row(0), R.id.kucun));
		// One sku at 0 gives "部分型号售完". 茶杯 with amount 0 gives "全部售完". 杯23 with amount 1 hides the
		// label.
		assertEquals("部分型号售完", text(row(0), R.id.product_category_payover_text));
		assertEquals("全部售完", text(row(1), R.id.product_category_payover_text));
		assertEquals(View.GONE, row(2).findViewById(R.id.product_category_payover_text).getVisibility());

		// the footer "查看更多" asks for the page the server gave; the last page turns it off
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		TextView more = (TextView) footer.getChildAt(0);
		more.performClick();
		// The second page adds the remaining 5 products: 20 + 5 = 25 rows.
		waitFor(() -> rows() == 25);
		// The oldest product, 杯1, ends up last at index 24.
		assertEquals("杯1", text(row(24), R.id.name));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void categoryPopupFiltersAndFollowsRefreshes() throws Exception {
		shop = logIn();
		// 茶杯 is placed in 杯子, 茶叶 in no category, and 空的 is left empty.
		String cups = addCategory("杯子");
		addCategory("空的");
		addProduct("茶杯", "12", "3", "", "[\"" + cups + "\"]");
		addProduct("茶叶", "30", "9", "", "");
		openTab();
		assertEquals(2, rows());

		tab.findViewById(R.id.menu_category).performClick();
		View popup = lastWindow();
		LinearLayout defaults = (LinearLayout) popup.findViewById(R.id.product_category_def_list);
		assertEquals("全部", ((TextView) defaults.getChildAt(0)).getText().toString());
		ListView custom = (ListView) popup.findViewById(R.id.lv_popup_list);
		// The list has one entry ahead of the two categories, so positions 1 and 2 pick 杯子 and 空的.
		assertEquals(1 + 2, custom.getAdapter().getCount());
		custom.performItemClick(null, 1, 0);
		waitFor(() -> rows() == 1);
		assertEquals("茶杯", text(row(0), R.id.name));
		// menushowtext shows the name of the chosen category.
		assertEquals("杯子", text(tab, R.id.menushowtext));

		// the category renamed on its edit screen: the title follows
		AppUtil.sendEditCatList(cups, "茶杯子");
		waitFor(() -> text(tab, R.id.menushowtext).equals("茶杯子"));

		// a product added elsewhere shows after the refresh broadcast
		addProduct("马克杯", "20", "2", "", "[\"" + cups + "\"]");
		AppUtil.sendRefreshGoodsList();
		// Advances the main looper by 300 ms so work posted with a delay of up to that length runs
		// before the polling starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The 杯子 filter stays on, so only 茶杯 and 马克杯 are listed.
		waitFor(() -> rows() == 2);

		// an empty category says so
		tab.findViewById(R.id.menu_category).performClick();
		((ListView) lastWindow().findViewById(R.id.lv_popup_list)).performItemClick(null, 2, 0);
		// Choosing 空的 shows the empty picture and a message instead of rows.
		waitFor(() -> tab.findViewById(R.id.iv_product_null).getVisibility() == View.VISIBLE);
		assertEquals("此分类下没有商品", text(tab, R.id.tv_product_wran_1));
	}

	@Test
	public void sortColumnsFlipTheirOrder() throws Exception {
		shop = logIn();
		// All prices are equal and the stocks are 5, 1 and 9; the default order is newest first,
		// giving 丙 乙 甲.
		addProduct("甲", "1", "5", "", "");
		addProduct("乙", "1", "1", "", "");
		addProduct("丙", "1", "9", "", "");
		openTab();
		assertEquals("丙 乙 甲", names());

		tab.findViewById(R.id.stock_head).performClick();
		// The first stock tap sorts from high to low (9, 5, 1) and the second tap flips it to 1,
		// 5, 9. The listing-time tap then puts the oldest first.
		waitFor(() -> names().equals("丙 甲 乙"));
		tab.findViewById(R.id.stock_head).performClick();
		waitFor(() -> names().equals("乙 甲 丙"));
		tab.findViewById(R.id.putaway_time_head).performClick();
		waitFor(() -> names().equals("甲 乙 丙"));
	}

	@Test
	public void rowMenuPreviewsLinksSharesAndDeletes() throws Exception {
		shop = logIn();
		String cupId = addProduct("茶杯", "12", "3", "", "");
		addProduct("茶壶", "50", "1", "", "");
		openTab();

		// Tapping a row opens its bottom menu; tapping another row closes the first one, so only
		// one menu is open at a time. Row 0 is 茶壶 and row 1 is 茶杯.
		clickRow(0);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.productlist_item_bottom_layout).getVisibility());
		clickRow(1);
		assertEquals(View.GONE, row(0).findViewById(R.id.productlist_item_bottom_layout).getVisibility());
		View cup = row(1);
		assertEquals(View.VISIBLE, cup.findViewById(R.id.productlist_item_bottom_layout).getVisibility());

		// Preview, link and delete all work on 茶杯's id, built into this URL.
		String preview = HostUtil.HOST + "Shopwebpreview/goods/" + shop.id + "/" + cupId;
		cup.findViewById(R.id.product_item_read_layout).performClick();
		Intent started = nextStarted();
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(preview, started.getStringExtra("url"));
		cup.findViewById(R.id.product_item_link_layout).performClick();
		started = nextStarted();
		assertEquals(ProductLinkActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(preview, started.getStringExtra("product_link"));
		cup.findViewById(R.id.product_item_share_layout).performClick();
		// Share starts no activity; it only shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		cup.findViewById(R.id.product_item_del_layout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除商品", text(confirm.getWindow().getDecorView(), R.id.title));
		// Confirming deletes the product from both the list and the store, leaving 茶壶 as the only
		// product.
		confirm.findViewById(R.id.okbut).performClick();
		waitFor(() -> rows() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("茶壶", text(row(0), R.id.name));
		assertEquals(1, store.records(shop.id, "products").size());
	}

	@Test
	public void editOpensThePublishScreenAndPatchesTheRow() throws Exception {
		shop = logIn();
		// The uploaded picture's URL is sent in "img" as a one-element JSON array.
		addProduct("茶杯", "12", "3", "", "", "[\"" + upload() + "\"]");
		addProduct("代销壶", "80", "2", "", "");
		// Record 1 is 代销壶, which is marked as an agency product directly in the store. Because the
		// list is newest first, it is row 0 on screen.
		store.records(shop.id, "products").get(1).addProperty("isDistribution", "1");
		openTab();

		clickRow(0);
		row(0).findViewById(R.id.product_item_edit_layout).performClick();
		// Editing an agency product only shows a toast and starts nothing.
		assertEquals("代销商品不可编辑哦~", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		clickRow(1);
		row(1).findViewById(R.id.product_item_edit_layout).performClick();
		Intent edit = nextStarted();
		assertEquals(ProductPublishActivity.class.getName(), edit.getComponent().getClassName());
		// The edit intent carries the row's total stock, "3".
		assertEquals("3", edit.getStringExtra("goods_total_kucun"));
		// The publish screen is built from the same intent the tab started, then renamed and
		// published.
		ProductPublishActivity publish = Robolectric.buildActivity(ProductPublishActivity.class, edit).setup().get();
		TextView name = (TextView) publish.findViewById(R.id.product_title_edit);
		waitFor(() -> name.getText().toString().equals("茶杯"));
		name.setText("白瓷茶杯");
		publish.findViewById(R.id.publish_btn).performClick();
		waitFor(publish::isFinishing);

		// The publish result is handed back to main. The row takes the new name in place, and
		// store record 0 (茶杯) has the new name as well.
		shadowOf(main).receiveResult(edit, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		assertEquals("白瓷茶杯", text(row(1), R.id.name));
		assertEquals("白瓷茶杯", store.records(shop.id, "products").get(0).get("name").getAsString());
	}

	@Test
	public void addFromGalleryOrCameraAndTheHeaderEntries() throws Exception {
		shop = logIn();
		addProduct("茶杯", "12", "3", "", "");
		openTab();
		File photo = picture(new File(context.getExternalCacheDir(), "photo.png"));

		tab.findViewById(R.id.add_goods_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.selectphoto_new).performClick();
		Intent album = nextStarted();
		assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
		ArrayList<Item> chosen = new ArrayList<Item>();
		chosen.add(new Item(photo.getPath()));
		// The album returns the chosen Items under "fileNames", and the tab forwards them to the
		// publish screen as "pic_list".
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("fileNames", chosen));
		Intent publish = nextStarted();
		assertEquals(ProductPublishActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(photo.getPath(), ((ArrayList<Item>) publish.getSerializableExtra("pic_list")).get(0).getPhotoPath());

		// the device's media scanner, which takes the camera's file before the camera starts
		Robolectric.setupContentProvider(MallScreenTestBase.MediaScanner.class, MediaStore.AUTHORITY);
		tab.findViewById(R.id.add_goods_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto_new).performClick();
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes an image at the EXTRA_OUTPUT path and then answers RESULT_OK with no data, as a
		// camera app would.
		File shot = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		publish = nextStarted();
		// The camera file's path reaches the publish screen as "pic_paizhao".
		assertEquals(shot.getPath(), publish.getStringExtra("pic_paizhao"));

		// back from publishing with RESULT_OK: the list reloads
		addProduct("新杯", "9", "9", "", "");
		shadowOf(main).receiveResult(publish, Activity.RESULT_OK, null);
		// After the reload the list holds 茶杯 and 新杯.
		waitFor(() -> rows() == 2);

		tab.findViewById(R.id.product_manage_layout).performClick();
		assertEquals(ProductBatchManageActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Opening batch management stores "batch_manage_hint" as true.
		assertTrue(FileUtil.loadBoolean(context, "batch_manage_hint", false));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.taobao_move_hint_pop).getVisibility());
		tab.findViewById(R.id.taobao_move_layout).performClick();
		assertEquals(WebViewActivity_TaobaoMove.class.getName(), nextStarted().getComponent().getClassName());
		// The Taobao move hint stays visible until its entry is tapped, and is no longer visible
		// afterwards.
		assertFalse(tab.findViewById(R.id.taobao_move_hint_pop).getVisibility() == View.VISIBLE);
	}
}

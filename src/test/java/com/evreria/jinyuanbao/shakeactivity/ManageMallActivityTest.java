/*
 * Drives the older 店铺管理 form for an existing shop and for a new one, checking validation, the data
 * saved to the test server's Store and the screens it starts. The first test edits a seeded shop:
 * the address dialog and clipboard, the guarantee screen whose result is fed back, a phone check
 * and the save. The second clears the saved shop id so the form creates a shop, and walks it
 * through a logo upload, a category choice sent by local broadcast and a payment option before
 * saving and following the publish prompt. Screens started from the form are run by hand: the
 * started intent is taken and its result delivered with receiveResult.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 店铺管理, the old all-in-one form (only the unused Tag2/Tag4 fragments start it): run from its intent. */
public class ManageMallActivityTest extends MallScreenTestBase {

	@Test
	public void existingShopIsEditedWithItsGuaranteeAndAddress() throws Exception {
		Store.Shop shop = logIn();
		shop.info.addProperty("name", "阿福小铺");
		shop.info.addProperty("logo_pic", HostUtil.HOST + "upload/1.png");
		shop.info.addProperty("phone", "13900001111");
		shop.info.addProperty("category", "女装");
		ManageMallActivity manage = open(ManageMallActivity.class, new Intent());
		EditText name = (EditText) manage.findViewById(R.id.name);
		// Field values arrive after loading, so the name is polled before anything is clicked.
		waitFor(() -> name.getText().toString().equals("阿福小铺"));

		manage.findViewById(R.id.mall_address).performClick();
		// The shop's address is the host plus mall/ and the shop id; the copy button puts that
		// same text on the clipboard.
		String home = HostUtil.HOST + "mall/" + shop.id;
		assertEquals(home, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mall_address_text)).getText().toString());
		clickInDialog(R.id.mall_address_copy_btn);
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(home, clip.getText().toString());

		// the guarantee screen opened from here hands its choice back
		manage.findViewById(R.id.guarantee_info_layout).performClick();
		// The guarantee screen is built from the peeked intent so that started(manage) can take
		// the same intent afterwards for receiveResult.
		GuaranteeInfoActivity guarantee = open(GuaranteeInfoActivity.class, new Intent(shadowOf(manage).peekNextStartedActivity()));
		guarantee.findViewById(R.id.guarantee_kaitong_layout).performClick();
		clickInDialog(R.id.okbut);
		// Turning the guarantee on writes to the store as soon as the dialog is confirmed, before
		// the screen is left.
		waitFor(() -> shop.info.getAsJsonObject("paywaylist").get("guarantee").getAsString().equals("1"));
		guarantee.findViewById(R.id.guarantee_tuihui_set_noselect_tuihuo).performClick();
		guarantee.findViewById(R.id.back).performClick();
		waitFor(guarantee::isFinishing);
		shadowOf(manage).receiveResult(started(manage), shadowOf(guarantee).getResultCode(), shadowOf(guarantee).getResultIntent());

		((EditText) manage.findViewById(R.id.phone)).setText("1390000");
		manage.findViewById(R.id.save).performClick();
		assertEquals("订单接收手机号不合法", topPop());
		((EditText) manage.findViewById(R.id.phone)).setText("13900002222");
		name.setText("阿福杂货");
		// condition is set to 1 in the store just before saving and reads 2 afterwards, so the
		// save itself writes condition over what was stored.
		shop.info.addProperty("condition", "1");
		manage.findViewById(R.id.save).performClick();
		waitFor(manage::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals("阿福杂货", shop.info.get("name").getAsString());
		assertEquals("13900002222", shop.info.get("phone").getAsString());
		assertEquals("2", shop.info.get("condition").getAsString());
	}

	@Test
	public void newShopNeedsALogoAndACategoryThenIsCreated() throws Exception {
		Store.Shop first = logIn();
		// An empty shopweb_id makes the form create a new shop; its checks then fire in turn: the
		// logo first, then the category.
		FileUtil.saveString(context, "shopweb_id", "");
		ManageMallActivity manage = open(ManageMallActivity.class, new Intent());
		((EditText) manage.findViewById(R.id.name)).setText("阿福二店");
		((EditText) manage.findViewById(R.id.phone)).setText("13900001111");
		((EditText) manage.findViewById(R.id.yunfeitongyivalue)).setText("6");
		manage.findViewById(R.id.save).performClick();
		assertEquals("您还未上传店铺头像", topPop());

		manage.findViewById(R.id.img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takephoto).performClick();
		// The camera is only started here; its OK result leads the form to start another activity,
		// and that one's result carries the 300 by 300 bitmap under data, which is then uploaded.
		Intent camera = started(manage);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(manage).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(manage).receiveResult(started(manage), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor(() -> "图片已上传".equals(ShadowToast.getTextOfLatestToast()));

		manage.findViewById(R.id.save).performClick();
		assertEquals("请选择经营品类", topPop());
		manage.findViewById(R.id.category).performClick();
		Intent pick = started(manage);
		assertEquals(FristPageClassifyActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("from_mall", false));
		// what the category screen sends once the owner has chosen
		BoxApplication.getLocalBroadcastManager().sendBroadcast(new Intent("action.mall.setcategory")
				.addCategory(Intent.CATEGORY_DEFAULT).putExtra("mall_category", "女装"));
		// The broadcast is handled on the main looper, so it is idled before the category text is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("女装", text(manage, R.id.category));
		// cash on delivery
		((android.widget.LinearLayout) manage.findViewById(R.id.paylist)).getChildAt(0).performClick();

		manage.findViewById(R.id.save).performClick();
		// The save adds a second shop to the same company, with the unified fare 6 and the first
		// payment option in use.
		waitFor(() -> first.company.shops.size() == 2);
		Store.Shop shop = first.company.shops.get(1);
		assertEquals("阿福二店", shop.info.get("name").getAsString());
		assertEquals("6", shop.info.get("fare").getAsString());
		assertEquals("1", shop.info.getAsJsonObject("paywaylist").getAsJsonObject("ishere").get("is_inuse_ishere").getAsString());
		assertTrue(shop.info.get("logo_pic").getAsString().contains("/upload/"));
		// After creation the new shop's id is saved as shopweb_id; confirming the dialog that
		// follows starts ProductDetailActivity.
		waitFor(() -> shop.id.equals(FileUtil.loadString(context, "shopweb_id")));
		clickInDialog(R.id.okbut);
		Intent publish = started(manage);
		assertEquals(ProductDetailActivity.class.getName(), publish.getComponent().getClassName());
	}
}

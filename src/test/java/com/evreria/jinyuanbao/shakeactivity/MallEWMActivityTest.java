/*
 * Tests the QR-code screen. It shows the shop name and link from its extras and asks the server
 * for a QR image of that link. It can share the image or save it to the phone. The test reads the
 * stored image back, decodes it with ZXing to prove it encodes the home link, then checks the
 * share dialog, the single saved file and the media-scan broadcast.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;
import com.evreria.jinyuanbao.util.HostUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 二维码: the shop's QR code from the server, shared or saved to the phone. */
public class MallEWMActivityTest extends MallScreenTestBase {

	@Test
	public void qrCodeOfTheShopHomeIsShownSharedAndSaved() throws Exception {
		Store.Shop shop = logIn();
		String home = HostUtil.HOST + "mall/" + shop.id;
		// The logo extra is empty, so the code is made without a logo picture.
		MallEWMActivity qr = open(MallEWMActivity.class, new Intent().putExtra(MallEWMActivity.MALL_URL, home)
				.putExtra(MallEWMActivity.MALL_NAME, "阿福小铺").putExtra(MallEWMActivity.MALL_LOGO_IMG, ""));
		assertEquals("阿福小铺", text(qr, R.id.mall_ewm_usermallname));
		assertEquals(home, text(qr, R.id.mall_ewm_usermalladdress));
		// The loading dialog is taken right after opening, so waiting for it to close means the QR
		// request has answered.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		String image = shop.info.get("qrcode_url").getAsString();
		// The regex keeps only the digits after /upload/, the key of the store's uploads; for
		// example ".../upload/17.png" gives "17".
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(
				store.uploads.get(image.replaceAll(".*/upload/(\\d+).*", "$1")).data));
		// getRGB fills one ARGB int per pixel, row by row, the layout RGBLuminanceSource takes.
		int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
		// HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
		// the decoded text must equal the home link.
		assertEquals(home, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText());

		qr.findViewById(R.id.mall_ewm_share_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		qr.findViewById(R.id.mall_ewm_save_phone_btn).performClick();
		// Saving runs in the background; String.valueOf keeps the wait from failing while no toast
		// has been shown yet.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片成功保存至"));
		// Exactly one non-empty file appears under JinYuanBao/Image on external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "JinYuanBao/Image").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		// The first broadcast asks the media scanner to index the saved file.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(qr.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}

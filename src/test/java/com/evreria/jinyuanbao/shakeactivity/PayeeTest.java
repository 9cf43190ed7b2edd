/*
 * Tests the payee card, safety protection and real-name verification on top of ScreenTestBase. The
 * account-check screen first needs the code the test server keeps in store.codes for the phone;
 * only then does it reveal the payee form or the protection form. opensProtection finishes the
 * protection form and checks what the server kept. Verification covers the overview's status
 * reload, driven by the static VerifyActivity.isRefresh, and the two-step real-name form, whose
 * uploaded photo is compared byte for byte with the server's copy.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The payee card, safety protection and real-name verification. */
public class PayeeTest extends ScreenTestBase {

	private static JsonObject bank(Store.Shop shop) {
		// Reads paywaylist.bank from the shop info as the payee form saved it.
		return shop.info.getAsJsonObject("paywaylist").getAsJsonObject("bank");
	}

	/** A shop whose payee card is in the name given, as the payee form leaves it. */
	private static void payee(Store.Shop shop, String name) {
		// Only card_name and guarantee "0" are set; there is no card number or bank name.
		JsonObject bank = new JsonObject();
		bank.addProperty("card_name", name);
		JsonObject payways = new JsonObject();
		payways.add("bank", bank);
		payways.addProperty("guarantee", "0");
		shop.info.add("paywaylist", payways);
	}

	@Test
	public void payeeCardAfterTheCodeSentToTheAccountPhone() throws Exception {
		Store.Shop shop = logIn();
		CheckAccountSafeActivity safe = open(CheckAccountSafeActivity.class,
				new Intent(context, CheckAccountSafeActivity.class).putExtra("phone", "13800000000")
						.putExtra("jump_type", "collections"));
		click(safe, R.id.getvercode);
		// The code request is asynchronous; mVercode is set once the answer arrives.
		waitFor(() -> safe.mVercode != null);
		type(safe, R.id.verifycode, "12345");
		click(safe, R.id.regist);
		// A wrong code shows a pop message and keeps the form hidden; the code the server recorded
		// for the phone then opens the payee form.
		assertEquals("您输入的验证码不正确", topPop());
		type(safe, R.id.verifycode, store.codes.get("13800000000"));
		click(safe, R.id.regist);
		assertEquals(View.VISIBLE, safe.findViewById(R.id.make_collections_layout).getVisibility());

		type(safe, R.id.kaihuren_name_edit, "张三");
		click(safe, R.id.bank_name_edit);
		Dialog banks = ShadowDialog.getLatestDialog();
		// The bank picker's ListView is the first child of the first child of the dialog's content
		// view; item 1 is the bank that is later stored.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) banks.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		type(safe, R.id.card_num_edit, "6222020000000000001");
		// The card number must be typed a second time, matching the first.
		type(safe, R.id.again_card_name_edit, "6222020000000000001");
		click(safe, R.id.make_collection_save);
		waitFor(safe::isFinishing);
		assertEquals("收款信息保存成功", toast());
		assertEquals("张三", bank(shop).get("card_name").getAsString());
		assertEquals("招商银行", bank(shop).get("bank_name").getAsString());
		assertEquals("6222020000000000001", bank(shop).get("card_num").getAsString());
	}

	/** A valid ID number confirmed: the server keeps the payee's name and the number. */
	private static void opensProtection(Activity safe, Store.Shop shop) throws Exception {
		// An 18-character ID number; the 17-digit one in the test below is refused.
		type(safe, R.id.safe_protect_identity_card_edit, "110105194912310021");
		click(safe, R.id.open_safe_btn);
		// The confirm dialog's ok button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbut).performClick();
		waitFor(safe::isFinishing);
		assertEquals("安全保护已开启", toast());
		assertEquals("张三", shop.info.get("p_name").getAsString());
		assertEquals("110105194912310021", shop.info.get("PID").getAsString());
	}

	@Test
	public void safetyProtectionInThePayeesName() throws Exception {
		Store.Shop shop = logIn();
		BoxApplication app = (BoxApplication) context;
		// getway "0" and the name set on the application fill the real-name field before anything
		// is typed.
		app.setGetWay("0");
		app.setBankCardUserName("张三");
		SafeProtectActivity safe = open(SafeProtectActivity.class, new Intent(context, SafeProtectActivity.class));
		assertEquals("张三", ((TextView) safe.findViewById(R.id.safe_protect_real_name_edit)).getText().toString());
		// 17 digits, one short of a full ID number.
		type(safe, R.id.safe_protect_identity_card_edit, "11010519491231002");
		click(safe, R.id.open_safe_btn);
		assertEquals("您输入的身份证号有误", topPop());

		opensProtection(safe, shop);
	}

	@Test
	public void safetyProtectionFromTheIncomeScreenAfterTheCode() throws Exception {
		Store.Shop shop = logIn();
		ManageShouRuActivityTest.bankCard(shop, "1");
		ManageShouRuActivity income = open(ManageShouRuActivity.class, new Intent(context, ManageShouRuActivity.class));
		// the row is there from the start; the payee it hands on comes with the answer
		waitFor(() -> "未保护".equals(((TextView) income.findViewById(R.id.shouru_account_safe_status)).getText().toString()));
		// The safety row starts CheckAccountSafeActivity; after the code, the protection layout
		// shows the payee name filled in and not focusable.
		click(income, R.id.shouru_account_safe_layout);
		CheckAccountSafeActivity safe = next(income, CheckAccountSafeActivity.class);
		click(safe, R.id.getvercode);
		waitFor(() -> safe.mVercode != null);
		type(safe, R.id.verifycode, store.codes.get("13800000000"));
		click(safe, R.id.regist);
		assertEquals(View.VISIBLE, safe.findViewById(R.id.safe_protect_layout).getVisibility());
		TextView name = (TextView) safe.findViewById(R.id.safe_protect_real_name_edit);
		assertEquals("张三", name.getText().toString());
		assertFalse(name.isFocusable());

		opensProtection(safe, shop);
	}

	@Test
	public void verificationOverviewShowsTheStatusAndReloadsIt() throws Exception {
		VerifyActivity.isRefresh = false; // as in a fresh process: a test before may have left it set
		Store.Shop shop = logIn();
		ActivityController<VerifyActivity> controller = Robolectric.buildActivity(VerifyActivity.class,
				new Intent(context, VerifyActivity.class).putExtra("view_show", 0).putExtra("seven_flag", 1)
						.putExtra("verify_status", 0).putExtra("cardName", "张三")).setup();
		VerifyActivity verify = controller.get();
		TextView status = (TextView) verify.findViewById(R.id.tv_verify);
		assertEquals("未认证", status.getText().toString());
		assertEquals("已加入", ((TextView) verify.findViewById(R.id.tv_seven)).getText().toString());
		click(verify, R.id.rl_verify);
		assertEquals("张三", started(verify, VerifyRealnameActivity.class).getStringExtra("cardName"));

		// Setting verifyStatus on the server plus isRefresh, then pause and resume, makes the
		// overview fetch again and show under review; a click after that only toasts.
		shop.info.addProperty("verifyStatus", 1);
		VerifyActivity.isRefresh = true;
		controller.pause().resume();
		waitFor(() -> status.getText().toString().equals("认证中"));
		click(verify, R.id.rl_verify);
		assertEquals("将于1-2个工作日完成审核", toast());
	}

	private File pick(VerifyRealnameActivity verify, String name, String picture) throws Exception {
		// Opens the photo chooser, takes its gallery option and returns the file galleryAnswers
		// supplies; with a null picture the test expects the not-found toast.
		click(verify, R.id.btn_choose);
		ShadowDialog.getLatestDialog().findViewById(R.id.selectphoto_new).performClick();
		return galleryAnswers(verify, name, picture);
	}

	@Test
	public void realNameVerificationWithTheIdAndItsPhoto() throws Exception {
		Store.Shop shop = logIn();
		payee(shop, "张三");
		VerifyRealnameActivity verify = open(VerifyRealnameActivity.class, new Intent(context, VerifyRealnameActivity.class));
		TextView payee = (TextView) verify.findViewById(R.id.tv_card_name);
		waitFor(() -> payee.getText().toString().equals("张三"));

		View next = verify.findViewById(R.id.btn_ok);
		// 17 characters leave the button unclickable while 18 make it clickable, even with a
		// trailing A; that number is then refused with a toast on click.
		type(verify, R.id.et_card_num, "11010519491231002");
		assertFalse(next.isClickable());
		type(verify, R.id.et_card_num, "11010519491231002A");
		assertTrue(next.isClickable());
		click(verify, R.id.btn_ok);
		waitFor(() -> "身份证号码有误".equals(toast()));
		// A valid number moves the form to step 2, shown asynchronously.
		type(verify, R.id.et_card_num, "110105194912310021");
		click(verify, R.id.btn_ok);
		View step2 = verify.findViewById(R.id.rl_step2);
		waitFor(() -> step2.getVisibility() == View.VISIBLE);

		pick(verify, "gone.png", null);
		assertEquals("检测到有图片不存在,未选取", toast());
		// An existing drawable file serves as the ID photo, and choosing it makes the button
		// clickable again.
		File photo = pick(verify, "id.png", "src/main/res/drawable/def_head_logo.png");
		assertTrue(next.isClickable());
		click(verify, R.id.btn_ok);
		waitFor(verify::isFinishing);
		// A finished verification sets VerifyActivity.isRefresh, so the overview will reload on
		// its next resume.
		assertTrue(VerifyActivity.isRefresh);
		assertEquals(1, shop.info.get("verifyStatus").getAsInt());
		JsonObject identity = shop.info.getAsJsonObject("identity");
		assertEquals("110105194912310021", identity.get("identity_card").getAsString());
		// The number after /upload/ in identity_pic keys the server's stored upload, whose bytes
		// must equal the chosen file's.
		String id = identity.get("identity_pic").getAsString().replaceAll(".*/upload/(\\d+).*", "$1");
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), store.uploads.get(id).data));
	}
}

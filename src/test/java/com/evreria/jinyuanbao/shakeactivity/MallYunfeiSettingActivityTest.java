/*
 * Exercises the 运费设置 screen and the two screens its custom rows open, checking both what the
 * screen refuses and what it writes to the test server's Store. Each test logs in, opens the
 * screen through loaded(), edits fields and presses back, which is what saves; the assertions then
 * read shop.info or the shop's fares records. A row's region or per-piece screen is reached in a
 * fixed order: click the row, let openFromRow build the started screen from the peeked intent,
 * finish that screen, then let backTo take the same intent and deliver the result to the fares
 * screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.server.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 运费设置 with its region and per-piece screens. */
public class MallYunfeiSettingActivityTest extends MallScreenTestBase {

	/**
	 * Returns the fares screen only after the view with id nowallitem has gone, so callers read
	 * and edit fields only once loading has ended.
	 */
	private MallYunfeiSettingActivity loaded() throws InterruptedException {
		MallYunfeiSettingActivity fares = open(MallYunfeiSettingActivity.class, new Intent());
		waitFor(() -> fares.findViewById(R.id.nowallitem).getVisibility() == View.GONE);
		return fares;
	}

	private static LinearLayout rows(Activity fares) {
		return (LinearLayout) fares.findViewById(R.id.yunfei_info_show_layout);
	}

	private static EditText fare(View row) {
		return (EditText) row.findViewById(R.id.custom_setting_edittext);
	}

	/** Clicks a province's box on the region screen. */
	private static void clickProvince(View root, String name) {
		// Walks the view tree depth first and acts on every TextView whose text equals name
		// exactly; from a match it climbs parents to the nearest ancestor whose subtree holds a
		// checkView, so the label must sit inside a block that has one.
		if (root instanceof TextView && name.equals(((TextView) root).getText().toString())) {
			View province = root;
			while (province.findViewById(R.id.checkView) == null) {
				province = (View) province.getParent();
			}
			province.findViewById(R.id.checkView).performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickProvince(((ViewGroup) root).getChildAt(i), name);
			}
		}
	}

	/** Runs the screen the row opened for a result and hands the result back. */
	private static <T extends Activity> T openFromRow(Activity fares, Class<T> screen) {
		// peekNextStartedActivity leaves the started intent queued, so backTo can later take that
		// same intent, which receiveResult needs to match the result to the request that opened
		// the screen.
		return open(screen, new Intent(shadowOf(fares).peekNextStartedActivity()));
	}

	/**
	 * Delivers the finished screen's result code and intent to the fares screen, consuming the
	 * intent that openFromRow left queued; call it once per opened screen, after that screen has
	 * finished.
	 */
	private static void backTo(Activity fares, Activity screen) {
		shadowOf(fares).receiveResult(shadowOf(fares).getNextStartedActivity(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@Test
	public void unifiedFareIsRequiredThenSavedWithItsFreeOverAmount() throws Exception {
		Store.Shop shop = logIn();
		MallYunfeiSettingActivity fares = loaded();
		// A fresh shop shows a unified fare of 0; clearing it and pressing back is refused with a
		// toast, since back is what saves.
		assertEquals("0", ((EditText) fares.findViewById(R.id.yunfei_setting_edittext)).getText().toString());
		((EditText) fares.findViewById(R.id.yunfei_setting_edittext)).setText("");
		fares.findViewById(R.id.back).performClick();
		assertEquals("请填写运费，包邮可填0元", ShadowToast.getTextOfLatestToast());

		((EditText) fares.findViewById(R.id.yunfei_setting_edittext)).setText("8");
		((EditText) fares.findViewById(R.id.full_relief_setting_edittext)).setText("99");
		// With fare 8 and a free-over amount of 99, back saves and finishes; the saved isfree
		// becomes 1 and is_fare_custom stays 0, as no custom row was added.
		fares.findViewById(R.id.back).performClick();
		waitFor(fares::isFinishing);
		assertEquals("8", shop.info.get("fare").getAsString());
		assertEquals("1", shop.info.get("isfree").getAsString());
		assertEquals("99", shop.info.get("start_price").getAsString());
		assertEquals("0", shop.info.get("is_fare_custom").getAsString());
	}

	@Test
	public void customFaresGetRegionsAndAPerPieceRule() throws Exception {
		Store.Shop shop = logIn();
		MallYunfeiSettingActivity fares = loaded();
		((EditText) fares.findViewById(R.id.yunfei_setting_edittext)).setText("10");
		// Adding the first custom row copies the unified fare 10 into it; the second row starts
		// without a region, so back is refused.
		fares.findViewById(R.id.mallinfo_setting_addyunfei).performClick();
		waitFor(() -> rows(fares).getChildCount() == 1);
		assertEquals("10", fare(rows(fares).getChildAt(0)).getText().toString());
		fares.findViewById(R.id.mallinfo_setting_addyunfei).performClick();
		View district = rows(fares).getChildAt(1);
		fares.findViewById(R.id.back).performClick();
		assertEquals("有地区还未选择哦", ShadowToast.getTextOfLatestToast());

		// a region for the new row
		district.findViewById(R.id.custom_yunfei_show_tv).performClick();
		// A row not yet saved passes yunfeiid 0 to the region screen.
		assertEquals("0", shadowOf(fares).peekNextStartedActivity().getStringExtra("yunfeiid"));
		SetYunfei_RegionSelectActivity regions = openFromRow(fares, SetYunfei_RegionSelectActivity.class);
		waitFor(() -> ((LinearLayout) regions.findViewById(R.id.arealist)).getChildCount() > 0);
		// Two provinces are checked; after backTo the row lists them joined by 、.
		clickProvince(regions.findViewById(R.id.arealist), "北京");
		clickProvince(regions.findViewById(R.id.arealist), "天津");
		regions.findViewById(R.id.back).performClick();
		waitFor(regions::isFinishing);
		backTo(fares, regions);
		assertEquals("北京、天津", ((TextView) district.findViewById(R.id.custom_yunfei_show_tv)).getText().toString());

		// its per-piece rule: all three numbers or none
		district.findViewById(R.id.custom_calculated_layout).performClick();
		SetYunfei_NumCalculateActivity count = openFromRow(fares, SetYunfei_NumCalculateActivity.class);
		((EditText) count.findViewById(R.id.unmcalulate_setcount_edittext)).setText("2");
		// Only the base count is filled, so back raises a dialog titled 还有未填写的内容 instead of
		// returning; okbut closes it and the count screen stays open for the other two numbers.
		count.findViewById(R.id.back).performClick();
		assertEquals("还有未填写的内容", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.title)).getText().toString());
		clickInDialog(R.id.okbut);
		((EditText) count.findViewById(R.id.unmcalulate_addcount_edittext)).setText("1");
		((EditText) count.findViewById(R.id.unmcalulate_addyunfei_edittext)).setText("5");
		count.findViewById(R.id.back).performClick();
		backTo(fares, count);
		// The added fare 5 comes back with two decimals, 5.00, both in the row text and in the
		// saved record.
		assertEquals("2件内运费不变,每再加1件,需加5.00元运费",
				((TextView) district.findViewById(R.id.custom_calculated_show_tv)).getText().toString());

		fares.findViewById(R.id.back).performClick();
		// Region and rule are set but the row's own fare is empty, so saving is refused again.
		assertEquals("有运费忘填了哦", ShadowToast.getTextOfLatestToast());
		fare(district).setText("12");
		fares.findViewById(R.id.back).performClick();
		waitFor(fares::isFinishing);
		// Two records are saved: the first custom row with fare 10, then the district row with the
		// codes the region screen returned for 北京 and 天津.
		List<JsonObject> items = store.records(shop.id, "fares");
		assertEquals(2, items.size());
		assertEquals("10", items.get(0).get("fare").getAsString());
		// Comparing entrySet strings checks key order as well as values as written, so subset must
		// list the keys in the same order as the expected JSON.
		assertEquals(JsonParser.parseString("{district:['11','12'],fare:'12',num:'2',inc_num:'1',inc_fare:'5.00'}")
				.getAsJsonObject().entrySet().toString(), subset(items.get(1)).entrySet().toString());
		assertEquals("1", shop.info.get("is_fare_custom").getAsString());
	}

	/**
	 * Copies only the five compared keys, in a fixed order, leaving out every other field of the
	 * record.
	 */
	private static JsonObject subset(JsonObject item) {
		JsonObject part = new JsonObject();
		for (String key : new String[] {"district", "fare", "num", "inc_num", "inc_fare"}) {
			part.add(key, item.get(key));
		}
		return part;
	}

	@Test
	public void savedRowsComeBackAndAreDeletedOnTheServer() throws Exception {
		Store.Shop shop = logIn();
		// Seeds a custom setup straight into the store: one record with is_all 1 and an empty
		// district list, and one for district 44 with a per-piece rule.
		shop.info.addProperty("is_fare_custom", "1");
		store.records(shop.id, "fares").add(JsonParser.parseString(
				"{id:'91',is_all:'1',district:[],fare:'10',num:'-1',inc_num:'-1',inc_fare:'-1'}").getAsJsonObject());
		store.records(shop.id, "fares").add(JsonParser.parseString(
				"{id:'92',is_all:'0',district:['44'],fare:'15',num:'3',inc_num:'2',inc_fare:'4'}").getAsJsonObject());
		MallYunfeiSettingActivity fares = loaded();
		assertEquals(2, rows(fares).getChildCount());
		View district = rows(fares).getChildAt(1);
		// Saved values are shown as stored: inc_fare 4 stays 4 here, unlike the 5.00 that a rule
		// set on the count screen produces.
		assertEquals("广东", ((TextView) district.findViewById(R.id.custom_yunfei_show_tv)).getText().toString());
		assertEquals("3件内运费不变,每再加2件,需加4元运费",
				((TextView) district.findViewById(R.id.custom_calculated_show_tv)).getText().toString());

		// its own province is checked; unchecking all of it is refused
		district.findViewById(R.id.custom_yunfei_show_tv).performClick();
		SetYunfei_RegionSelectActivity regions = openFromRow(fares, SetYunfei_RegionSelectActivity.class);
		waitFor(() -> ((LinearLayout) regions.findViewById(R.id.arealist)).getChildCount() > 0);
		// Unchecking the row's only province leaves no region, so back shows a toast and the
		// region screen keeps running.
		clickProvince(regions.findViewById(R.id.arealist), "广东");
		regions.findViewById(R.id.back).performClick();
		assertEquals("请至少选择一个地区", ShadowToast.getTextOfLatestToast());
		assertFalse(regions.isFinishing());

		// Each delete asks for confirmation and removes the record from the store; once no rows
		// remain the unified fare block is visible again.
		district.findViewById(R.id.custom_yunfei_del_iv).performClick();
		clickInDialog(R.id.okbut);
		waitFor(() -> rows(fares).getChildCount() == 1);
		rows(fares).getChildAt(0).findViewById(R.id.custom_yunfei_del_iv).performClick();
		clickInDialog(R.id.okbut);
		waitFor(() -> rows(fares).getChildCount() == 0);
		assertEquals(View.VISIBLE, fares.findViewById(R.id.yunfei_yunfei_layout).getVisibility());
		assertEquals(0, store.records(shop.id, "fares").size());
	}
}

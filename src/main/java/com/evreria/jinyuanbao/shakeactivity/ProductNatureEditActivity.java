/*
 * Price and stock editor with optional variants. onCreate fills the single price and stock fields
 * and adds one editable row for each variant in the goods_nature JSON. Adding any row hides the
 * single fields, and deleting the last row shows them again. On finish, finishEdit validates
 * either the single fields or every row. It then computes the lowest price, the price range and
 * the stock total, and returns them with RESULT_OK. Any validation message leaves the page open
 * and returns nothing.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格库存/型号编辑。
 * 传入：goods_price、goods_kucun、goods_nature（型号JSON数组 [{id, attribute, price, amount}]）。
 * 返回：Goods_price、Goods_kucun、Goods_nature_json、Goods_jiagequjian（价格区间）、Goods_totalkucun（总库存）。
 * 有型号时价格取最低价、库存取各型号之和。
 */
public class ProductNatureEditActivity extends TranslateAnimationActivity implements View.OnClickListener {

	private final static IJYBLog logger = JYBLogFactory.getLogger("ProductNatureEditActivity");

	private View mSingleLayout;
	private EditText mPriceEt;
	private EditText mKucunEt;
	private LinearLayout mNatureList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_nature_edit_activity);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		findViewById(R.id.nature_edit_finish).setOnClickListener(this);
		findViewById(R.id.nature_edit_add).setOnClickListener(this);
		mSingleLayout = findViewById(R.id.nature_edit_single_layout);
		mPriceEt = (EditText) findViewById(R.id.nature_edit_price);
		mKucunEt = (EditText) findViewById(R.id.nature_edit_kucun);
		mNatureList = (LinearLayout) findViewById(R.id.nature_edit_list);

		mPriceEt.setText(getIntent().getStringExtra("goods_price"));
		mKucunEt.setText(getIntent().getStringExtra("goods_kucun"));
		String natureJson = getIntent().getStringExtra("goods_nature");
		if (!TextUtils.isEmpty(natureJson)) {
			try {
				JSONArray natures = new JSONArray(natureJson);
				// Array elements become rows in order. A parse error stops at that element, and
				// rows already added stay.
				for (int i = 0; i < natures.length(); i++) {
					addNature(natures.getJSONObject(i));
				}
			} catch (JSONException e) {
				logger.e("goods_nature unreadable: " + natureJson, e);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nature_edit_add:
			addNature(null);
			break;
		case R.id.nature_edit_finish:
			finishEdit();
			break;
		default:
			break;
		}
	}

	/**
	 * 有型号时隐藏单一价格库存，删光型号后再显示出来。
	 */
	private void addNature(JSONObject nature) {
		// The list is passed as parent only for layout params; addView below attaches the row.
		final View view = mInflater.inflate(R.layout.product_nature_edit_item, mNatureList, false);
		mNatureList.addView(view);
		mSingleLayout.setVisibility(View.GONE);
		view.findViewById(R.id.nature_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNatureList.removeView(view);
				// When the last row goes, the single fields come back, and finishEdit switches to
				// the single-value branch.
				if (mNatureList.getChildCount() == 0) {
					mSingleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		// A null nature means a blank new row with no tag.
		if (nature != null) {
			// 已有型号带着id，保存时原样带回
			view.setTag(nature.optString("id"));
			((EditText) view.findViewById(R.id.nature_item_name)).setText(nature.optString("attribute"));
			((EditText) view.findViewById(R.id.nature_item_price)).setText(nature.optString("price"));
			((EditText) view.findViewById(R.id.nature_item_amount)).setText(nature.optString("amount"));
		}
	}

	private void finishEdit() {
		Intent data = new Intent();
		// With no rows the page is in single mode: the range and the total equal the single price
		// and stock, and the variant JSON is empty.
		if (mNatureList.getChildCount() == 0) {
			String price = mPriceEt.getText().toString().trim();
			String kucun = mKucunEt.getText().toString().trim();
			if (TextUtils.isEmpty(price)) {
				showMsg("请输入价格");
				return;
			}
			if (TextUtils.isEmpty(kucun)) {
				showMsg("请输入库存");
				return;
			}
			data.putExtra("Goods_price", price);
			data.putExtra("Goods_kucun", kucun);
			data.putExtra("Goods_nature_json", "");
			data.putExtra("Goods_jiagequjian", price);
			data.putExtra("Goods_totalkucun", kucun);
		} else {
			JSONArray natures = new JSONArray();
			String minPrice = null;
			String maxPrice = null;
			long total = 0;
			try {
				// Rows are checked in on-screen order, and the first empty or bad field stops the
				// save with its message.
				for (int i = 0; i < mNatureList.getChildCount(); i++) {
					View view = mNatureList.getChildAt(i);
					String name = ((EditText) view.findViewById(R.id.nature_item_name)).getText().toString().trim();
					String price = ((EditText) view.findViewById(R.id.nature_item_price)).getText().toString().trim();
					String amount = ((EditText) view.findViewById(R.id.nature_item_amount)).getText().toString().trim();
					if (TextUtils.isEmpty(name)) {
						showMsg("请输入型号名称");
						return;
					}
					// The price must parse as a BigDecimal, which the min and max comparisons
					// below rely on.
					if (TextUtils.isEmpty(price) || !isNumber(price)) {
						showMsg("请输入型号价格");
						return;
					}
					if (TextUtils.isEmpty(amount)) {
						showMsg("请输入型号库存");
						return;
					}
					JSONObject nature = new JSONObject();
					// Only rows loaded with an id send it back. New rows have no tag and go
					// without an id.
					if (!TextUtils.isEmpty((String) view.getTag())) {
						nature.put("id", view.getTag());
					}
					nature.put("attribute", name);
					nature.put("price", price);
					nature.put("amount", amount);
					natures.put(nature);

					// Prices are compared as BigDecimal values, not strings, so 9.9 is lower than
					// 12.5. The text of the winning row is kept as typed.
					if (minPrice == null || new BigDecimal(price).compareTo(new BigDecimal(minPrice)) < 0) {
						minPrice = price;
					}
					if (maxPrice == null || new BigDecimal(price).compareTo(new BigDecimal(maxPrice)) > 0) {
						maxPrice = price;
					}
					// For example, rows priced 12.5, 9.9 and 12.5 with amounts 3, 5 and 2 give
					// minPrice 9.9, maxPrice 12.5 and total 10.
					total += Long.parseLong(amount);
				}
			} catch (JSONException e) {
				logger.e("build natures failed", e);
				return;
			}
			// Extremes equal by value give a single price: 10 and 10.00 yield "10", the first
			// row's text. Otherwise the result is min-max, for example 9.9-12.5.
			String qujian = new BigDecimal(minPrice).compareTo(new BigDecimal(maxPrice)) == 0 ? minPrice
					: minPrice + "-" + maxPrice;
			data.putExtra("Goods_price", minPrice);
			// Goods_kucun and Goods_totalkucun both carry the summed stock.
			data.putExtra("Goods_kucun", String.valueOf(total));
			data.putExtra("Goods_nature_json", natures.toString());
			data.putExtra("Goods_jiagequjian", qujian);
			data.putExtra("Goods_totalkucun", String.valueOf(total));
		}
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private boolean isNumber(String price) {
		try {
			new BigDecimal(price);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void showMsg(String msg) {
		// Validation messages appear anchored to the title bar.
		new TopPopMsgWindow(this).showPopMsg(msg, findViewById(R.id.nature_edit_titlebar));
	}
}

/*
 * Lets a shop owner view and edit shipping fees: either one fee for the whole shop, or custom rows
 * made of one region-independent default row plus any number of named-region rows. onCreate
 * fetches the current settings, and onSuccess dispatches each server reply by its request constant
 * to the method that rebuilds or changes the rows in mYunfeiListLayout. Each row is told apart by
 * its view id, and clickItem_id remembers which row opened the count or region screen so
 * onActivityResult updates that row. On leaving, clickBack checks the fields and turns every row
 * into a JSON list for one save request; the screen closes only when that save succeeds.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.buisnessrequest.DelCustomFareRequest;
import com.evreria.jinyuanbao.buisnessrequest.GetShopFareRequest;
import com.evreria.jinyuanbao.buisnessrequest.SaveCustomFareRequest;
import com.evreria.jinyuanbao.buisnessrequest.SaveShopFareRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.YunfeiInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallYunfeiSettingActivity extends TranslateAnimationActivity implements OnClickListener,
		IRequestResultListener, LoadingInfoView.RefreshListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("MallYunfeiSettingActivity");
	/**
	 * Request codes are passed to each business request and come back as the msg argument of
	 * onSuccess and onFailure, which is how replies are routed.
	 */
	private static final int SAVE_SHOP_FARE = 1;
	private static final int GET_SHOP_FARE_INFO = 2;// 获取商店运费信息
	private static final int SAVE_CUSTTOM_ITEM_FARE = 3;// 增加运费地区元素（商家不限地区或指定地区)
	private static final int DEL_CUSTTOM_ITEM_FARE = 4;// 删除运费item
	private static final String ITEM_TYPE = "item_type";// 运费item类型
	// 商家设置的默认运费
	public static String YUNFEI_CONTENT_FARE = "yunfei_content_fare";
	// 商店商品满免的额度
	public static String YUNFEI_CONTENT_STARTFARE = "yunfei_content_startfare";
	// 商店所有商品是否满免
	public static String YUNFEI_ISFREE = "yunfei_isfree";

	/**
	 * Row types passed to delFareItemListener; each type has its own rule for when a row counts as
	 * empty.
	 */
	private static final String TYPE_DEF = "item_def";// 默认地区运费item
	private static final String TYPE_DISTRICT = "item_district";// 指定地区运费item

	private InputMethodManager manager;

	private TextView titleView;
	private ScrollView mScrollLayout;
	private View unifySettingView;
	private EditText yunfeiFareET, yunfeiStartFareET;
	private LinearLayout mYunfeiListLayout;// 中间动态添加布局
	private TextView addCustomYunfei;
	/**
	 * The next three fields hold the values from the last fetch, as strings straight from the
	 * server.
	 */
	private String yunfeiFare = "";// 商店运费
	private String yunfeiStartFare = "";// 商店包邮
	private String yunfei_isfree = "";// 商品是否可以满额免邮
	/**
	 * True while no custom rows exist. The add button then creates the default row on the server
	 * instead of adding a region row locally; jianceLayoutCount sets it back when the list
	 * empties.
	 */
	private boolean isFristAdd = true;
	/**
	 * Counter for row view ids. addYunfei increments it before use, while addYunfeiInit reuses its
	 * current value, so a default row loaded first gets id 0 and region rows get 1, 2, and so on.
	 */
	private int addViewID = 0;// 增加运费的布局id

	/**
	 * Id of the row whose count or region screen is open. It is set in the row click listeners and
	 * matched against child view ids when the result comes back.
	 */
	private int clickItem_id = 0;
	private String item_containGoodsCount = "", item_addGoodsCount = "", item_addPrice = "";
	private static final int REQUEST_CODE_SETCOUNT = 12;// 商品件数计算运费
	private static final int REQUEST_CODE_SELECT_REGION = 13;// 选择指定地区
	LoadingInfoView mLoadingInfoView;

	/**
	 * Row waiting for a delete request to finish; afterDelFareItem removes it on success. Only one
	 * row is held at a time.
	 */
	private View delView = null;
	/**
	 * defYunfeiID is the server id of the default row created by the add button. setFare is the
	 * shop-wide fee copied into that new row. defItem_fare is the default row's fee, kept when it
	 * is deleted so the shop-wide field can show it again.
	 */
	private String defYunfeiID = "", setFare = "", defItem_fare = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_yunfei_setting_activity);

		findViewById(R.id.back).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("运费设置");
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		mScrollLayout = (ScrollView) findViewById(R.id.mall_info_setting_scrollview);
		unifySettingView = findViewById(R.id.yunfei_yunfei_layout);

		addCustomYunfei = (TextView) findViewById(R.id.mallinfo_setting_addyunfei);
		addCustomYunfei.setOnClickListener(this);

		mYunfeiListLayout = (LinearLayout) findViewById(R.id.yunfei_info_show_layout);
		yunfeiFareET = (EditText) findViewById(R.id.yunfei_setting_edittext);
		yunfeiStartFareET = (EditText) findViewById(R.id.full_relief_setting_edittext);

		// 获取该商店的运费信息
		getShopYunfeiReq();
		showProgressBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;
		case R.id.mallinfo_setting_addyunfei:
			// First press: copy the shop-wide fee, hide the button so it cannot be pressed twice,
			// and ask the server to create the default row. The button comes back in onSuccess or
			// onFailure. Later presses only add an empty region row locally.
			if (isFristAdd) {
				setFare = yunfeiFareET.getText().toString().trim();
				showProgressBar();
				addCustomYunfei.setVisibility(View.GONE);
				saveCustomFareReq();
			} else {
				unifySettingView.setVisibility(View.GONE);
				addCustomYunfei.setText("添加指定地区");
				addYunfei(null);
				// The scroll is posted so it runs after the new row has been laid out; scrolling
				// straight away would stop short of it.
				mScrollLayout.post(new Runnable() {
					public void run() {
						mScrollLayout.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检测外层布局子view的数目，判断是否隐藏下拉模块
	 */
	private void jianceLayoutCount() {
		// With no rows left, the shop-wide fee section comes back, filled with the deleted default
		// row's fee if one was kept, and the add button returns to its first-press role.
		if (mYunfeiListLayout.getChildCount() == 0) {
			unifySettingView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(defItem_fare)) {
				yunfeiFareET.setText(defItem_fare);
			}
			addCustomYunfei.setText("添加自定义运费");
			isFristAdd = true;
		} else {
			unifySettingView.setVisibility(View.GONE);
			addCustomYunfei.setText("添加指定地区");
		}
	}

	/**
	 * 所有商品计算运费
	 */
	private void addYunfeiInit(final YunfeiInfo.YunfeiItem yItem) {
		// Builds the region-independent default row. Its view id is the current addViewID without
		// incrementing, and its hidden id field starts as defYunfeiID. That value is replaced by
		// yItem.id when the row is loaded from the server.
		View view = LayoutInflater.from(this).inflate(R.layout.yunfei_setting_custom_layout, null);
		// view id目前和其他不重复就可以
		view.setId(addViewID);
		mYunfeiListLayout.addView(view);
		EditText yunfeiET = (EditText) view.findViewById(R.id.custom_setting_edittext);
		View numCalView = view.findViewById(R.id.custom_calculated_layout);
		numCalView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row id is read at click time from the view, so the handler always refers to
				// this row.
				clickItem_id = view.getId();
				logger.v("init clickItem_id===" + clickItem_id);
				clickItemToSetCount(clickItem_id, yItem);
			}
		});
		// 设置所有商品的运费
		if (!TextUtils.isEmpty(setFare)) {
			yunfeiET.setText(setFare);
		}
		// Called right after the row is added, so the child count is at least one and the
		// shop-wide section is hidden.
		jianceLayoutCount();

		View numView = view.findViewById(R.id.custom_calculated);
		final TextView item_numCalculat = (TextView) view.findViewById(R.id.custom_calculated_show_tv);
		final TextView yunfeiItem_id = (TextView) view.findViewById(R.id.yunfeiitem_id_text);
		yunfeiItem_id.setText(defYunfeiID);

		if (yItem != null) {
			// 根据yunfeiitem信息，设置区域地址及运费
			setShowFareInfo(yItem, yunfeiET, yunfeiItem_id, numView, item_numCalculat);
		}
		ImageView delYunfei = (ImageView) view.findViewById(R.id.custom_yunfei_del_iv);
		delYunfei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputFare = yunfeiET.getText().toString().trim();
				String setNum = item_numCalculat.getText().toString().trim();
				// The fee is kept before deleting. If this is the last row, jianceLayoutCount puts
				// it back into the shop-wide field.
				defItem_fare = yunfeiET.getText().toString().trim();
				logger.v("def-fare===" + defItem_fare);
				delFareItemListener(yItem, view, inputFare, null, setNum, TYPE_DEF);
			}
		});
	}

	/**
	 * 根据yunfeiitem信息，设置运费及按件计算信息
	 * 
	 * @param yItem
	 * @param yunfeiET
	 * @param yunfeiItem_id
	 * @param numView
	 * @param item_numCalculat
	 */
	private void setShowFareInfo(YunfeiInfo.YunfeiItem yItem, EditText yunfeiET, TextView yunfeiItem_id, View numView,
			TextView item_numCalculat) {
		// The hidden id field receives the server id, which later saves and deletes send back.
		yunfeiET.setText(yItem.fare + "");
		yunfeiItem_id.setText(yItem.id);
		// The count rule is shown only when all three values are present and none is "-1";
		// getYunfei2Json sends "-1" for a row without a rule. Example: num 3, inc_num 2, inc_fare
		// 5 shows a summary built from 3, 2 and 5, and the entry view is hidden.
		if (!TextUtils.isEmpty(yItem.num) && !TextUtils.isEmpty(yItem.inc_num) && !TextUtils.isEmpty(yItem.inc_fare)
				&& !(yItem.num).equals("-1") && !(yItem.inc_num).equals("-1") && !(yItem.inc_fare).equals("-1")) {
			numView.setVisibility(View.GONE);
			item_numCalculat.setVisibility(View.VISIBLE);
			item_numCalculat.setText(yItem.num + "件内运费不变,每再加" + yItem.inc_num + "件,需加" + yItem.inc_fare + "元运费");
		}
	}

	/**
	 * yunfeiitem删除的监听，可能存在不同类型
	 * 
	 * @param yItem
	 * @param view
	 *            该yunfeitem布局
	 * @param inputFare
	 *            该item的运费
	 * @param address
	 *            该item的区域地址字符
	 * @param setNum
	 *            该item的计算数量字符
	 * @param type
	 *            该item的类型
	 */
	private void delFareItemListener(final YunfeiInfo.YunfeiItem yItem, View view, String inputFare, String address,
			String setNum, String type) {
		// Decides between deleting at once and asking first. A row with no entered data is removed
		// without a prompt: through the server when it has an id, locally when it has none. A row
		// with data always goes through delFareItemDialog.
		logger.v("yitem===" + yItem + inputFare + address + setNum);
		// 删除的默认地区item
		if (type.equals(TYPE_DEF)) {
			// 该item没有填写过信息/其余信息可能填写了，但是运费没填的情况
			if (TextUtils.isEmpty(inputFare) && TextUtils.isEmpty(setNum)) {
				String id = null;
				if (yItem != null) {
					id = yItem.id;
					showProgressBar();
					delCustomFareReq(id, view);
				} else {
					TextView idText = (TextView) view.findViewById(R.id.yunfeiitem_id_text);
					id = idText.getText().toString().trim();
					logger.v("新增的item删除 item 的id===" + id);
					if (!TextUtils.isEmpty(id)) {
						showProgressBar();
						delCustomFareReq(id, view);
					} else {
						mYunfeiListLayout.removeView(view);
						// 判断删除后，只剩下一个默认地区，则显示删除按钮
						is_OnlyDefaultRel();
						// 判断下拉选择属否隐藏
						jianceLayoutCount();
					}
				}
			} else {
				// 其余信息填写了，提示用户是否确认要删除
				if (yItem != null) {
					String id = yItem.id;
					delFareItemDialog(id, view);
				} else {
					// Without a loaded item, the id comes from the add-button reply stored in
					// defYunfeiID.
					delFareItemDialog(defYunfeiID, view);
				}
			}
		} else if (type.equals(TYPE_DISTRICT)) {// 删除的是指定地区item
			if (TextUtils.isEmpty(inputFare) && TextUtils.isEmpty(setNum)
					&& (TextUtils.isEmpty(address) || address.equals("点此选择地区"))) {
				String id = null;
				if (yItem != null) {
					id = yItem.id;
					showProgressBar();
					delCustomFareReq(id, view);
				} else {
					// 新增的item,但是都没有值.直接删除
					TextView idText = (TextView) view.findViewById(R.id.yunfeiitem_id_text);
					id = idText.getText().toString().trim();
					logger.v("地区新增的item 都没有值删除 item 的id===" + id);
					if (!TextUtils.isEmpty(id)) {
						showProgressBar();
						delCustomFareReq(id, view);
					} else {
						mYunfeiListLayout.removeView(view);
						// 判断删除后，只剩下一个默认地区，则显示删除按钮
						is_OnlyDefaultRel();
						// 判断下拉选择属否隐藏
						jianceLayoutCount();
					}
				}
			} else {
				// 其余信息填写了，提示用户是否确认要删除
				if (yItem != null) {
					String id = yItem.id;
					delFareItemDialog(id, view);
				} else {
					TextView idText = (TextView) view.findViewById(R.id.yunfeiitem_id_text);
					String id = idText.getText().toString().trim();
					logger.v("地区新增的item删除 item 的id===" + id);
					if (!TextUtils.isEmpty(id)) {
						delFareItemDialog(id, view);
					} else {
						// A null id makes the dialog's confirm button remove the row locally
						// rather than calling the server.
						delFareItemDialog(null, view);
					}
				}
			}
		}
	}

	/**
	 * 按件计算运费的布局点击，跳转到设置的页面
	 * 
	 * @param itemId
	 * @param item
	 */
	private void clickItemToSetCount(int itemId, YunfeiInfo.YunfeiItem item) {

		logger.v("按件计算点击itemId===" + itemId);
		// Scans the rows for the one whose view id matches, then opens the count screen. If the
		// row already shows a summary, its three numbers are parsed back out and passed along so
		// the screen starts with them.
		for (int i = 0; i < mYunfeiListLayout.getChildCount(); i++) {
			View itemView = mYunfeiListLayout.getChildAt(i);
			if (itemView.getId() == itemId) {
				TextView showCount = (TextView) itemView.findViewById(R.id.custom_calculated_show_tv);
				String countInfo = showCount.getText().toString().trim();
				Intent intent = new Intent(this, SetYunfei_NumCalculateActivity.class);
				// 已经设置过计算运费情况，对其回显
				if (!TextUtils.isEmpty(countInfo)) {
					// The summary is the string written by setShowFareInfo or setCountResultInfo.
					// Splitting on commas gives three parts, and each split below keeps the number
					// between the fixed phrases. For example, a summary written from 3, 2 and 5
					// yields 3, 2 and 5 again.
					String[] info = countInfo.split("\\,");
					String containStr = info[0];
					String addGoodsStr = info[1];
					String addYunfeiStr = info[2];
					// 含商品件数 的解析
					String item_contain = containStr.split("\\\u4ef6内运费不变")[0];
					// 增加商品件数的解析
					String item_addCount = addGoodsStr.split("\\\u6bcf再加")[1].split("\\\u4ef6")[0];
					String item_addYunfei = addYunfeiStr.split("\\\u9700加")[1].split("\\\u5143运费")[0];
					logger.v("item_contain===" + item_contain + "item_addCount===" + item_addCount + "item_addYunfei==="
							+ item_addYunfei);

					intent.putExtra("item_contain_count", item_contain);
					intent.putExtra("item_add_goodscount", item_addCount);
					intent.putExtra("item_add_yunfei", item_addYunfei);
				}
				startActivityForResult(intent, REQUEST_CODE_SETCOUNT);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * 判断mYunfeiListLayout的第一子view(默认地区），如果只包含一个子view则显示删除按钮
	 */
	private void is_OnlyDefaultRel() {
		// 都没选项，那就只有默认一个地区
		logger.v("===" + mYunfeiListLayout.getChildCount());
		// The first row is the default row whenever the list came from the add button or from a
		// server list that starts with it. Its delete icon is hidden while other rows exist and
		// shown when it is alone.
		if (mYunfeiListLayout != null && mYunfeiListLayout.getChildCount() > 0) {
			View defView = mYunfeiListLayout.getChildAt(0);
			ImageView delView = (ImageView) defView.findViewById(R.id.custom_yunfei_del_iv);
			EditText text = (EditText) defView.findViewById(R.id.custom_setting_edittext);
			if (mYunfeiListLayout.getChildCount() > 1) {
				// 当地区选择>1的时候、隐藏默认地区的删除按钮
				delView.setVisibility(View.GONE);
			} else if (mYunfeiListLayout.getChildCount() == 1) {
				delView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 自定义运费选择
	 * 
	 * @param yfItem
	 */
	private void addYunfei(final YunfeiInfo.YunfeiItem yfItem) {
		// The increment comes before setId, so each region row gets an id above any used so far,
		// and the result handlers can match it.
		addViewID++;
		logger.v("addViewID===" + addViewID);
		View view = LayoutInflater.from(this).inflate(R.layout.yunfei_setting_custom_layout, null);
		// 不限地区的id是0，其他也是ID递增
		view.setId(addViewID);
		mYunfeiListLayout.addView(view);
		// 判断删除后，只剩下一个默认地区，则显示删除按钮
		is_OnlyDefaultRel();
		// Region rows hide the default-row part of the layout and show the region selector
		// instead.
		view.findViewById(R.id.default_rel).setVisibility(View.GONE);
		final TextView addressTV = (TextView) view.findViewById(R.id.custom_yunfei_show_tv);
		addressTV.setVisibility(View.VISIBLE);
		EditText yunfeiET = (EditText) view.findViewById(R.id.custom_setting_edittext);
		View numCalView = view.findViewById(R.id.custom_calculated_layout);
		TextView view1 = (TextView) view.findViewById(R.id.custom_calculated_title);
		ImageView delYunfei = (ImageView) view.findViewById(R.id.custom_yunfei_del_iv);
		// 计算方式显示layout,显示出来
		View numView = view.findViewById(R.id.custom_calculated);
		final TextView item_numCalculat = (TextView) view.findViewById(R.id.custom_calculated_show_tv);
		// 指定区域字段id,用来区分每一个item
		final TextView yunfeiItem_id = (TextView) view.findViewById(R.id.yunfeiitem_id_text);
		addressTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItem_id = view.getId();
				logger.v("address view id===" + clickItem_id);

				Intent intent = new Intent(MallYunfeiSettingActivity.this, SetYunfei_RegionSelectActivity.class);
				// The region screen receives this row's server id, taken from the loaded item or
				// from the id written back by an earlier region choice; "0" is sent when the row
				// has none yet.
				String id = "0";
				if (yfItem != null) {
					id = yfItem.id;
				} else {
					String itemId = yunfeiItem_id.getText().toString().trim();
					id = !TextUtils.isEmpty(itemId) ? itemId : "0";
				}
				logger.v("地区选择传递====" + id);
				intent.putExtra("yunfeiid", id);
				startActivityForResult(intent, REQUEST_CODE_SELECT_REGION);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		numCalView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickItem_id = view.getId();
				logger.v("setbun view id===" + clickItem_id);
				clickItemToSetCount(clickItem_id, yfItem);
			}
		});
		// 根据yunfeiitem信息，设置区域地址及运费
		if (yfItem != null) {
			addressTV.setText(yfItem.district);
			addressTV.setTextColor(getResources().getColor(R.color.contents_text));
			setShowFareInfo(yfItem, yunfeiET, yunfeiItem_id, numView, item_numCalculat);
		}
		delYunfei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String inputFare = yunfeiET.getText().toString().trim();
				String address = addressTV.getText().toString().trim();
				String setNum = item_numCalculat.getText().toString().trim();
				delFareItemListener(yfItem, view, inputFare, address, setNum, TYPE_DISTRICT);
			}
		});
	}

	/**
	 * 返回时校验填写的运费信息，并保存
	 */
	private void clickBack() {

		// No rows means shop-wide mode, where one non-empty fee is required and sent as fare.
		// Otherwise the first row needs a fee and every later row needs both a chosen region and a
		// fee; the first failing check shows a message and stops the save.
		if (mYunfeiListLayout.getChildCount() == 0) {
			logger.v("view num===" + mYunfeiListLayout.getChildCount());
			String fare = yunfeiFareET.getText().toString().trim();
			if (TextUtils.isEmpty(fare)) {
				Toast.makeText(this, "请填写运费，包邮可填0元", Toast.LENGTH_LONG).show();
				return;
			} else {
				// Set before the request so the shop screen reloads when this screen closes after
				// a successful save.
				ShopFragment.back_isRefresh = true;
				showProgressBar();
				saveShopFareReq(fare);
			}
		} else {
			logger.v("view num===" + mYunfeiListLayout.getChildCount());
			for (int i = 0; i < mYunfeiListLayout.getChildCount(); i++) {
				View view = mYunfeiListLayout.getChildAt(i);
				TextView addressTV = (TextView) view.findViewById(R.id.custom_yunfei_show_tv);
				EditText yunfeiET = (EditText) view.findViewById(R.id.custom_setting_edittext);
				String yunfei = yunfeiET.getText().toString().trim();
				String address = addressTV.getText().toString().trim();
				if (i == 0) {
					if (TextUtils.isEmpty(yunfei)) {
						Toast.makeText(this, "有运费忘填了哦", Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					if (TextUtils.isEmpty(address) || address.equals("点此选择地区")) {
						Toast.makeText(this, "有地区还未选择哦", Toast.LENGTH_LONG).show();
						return;
					} else if (TextUtils.isEmpty(yunfei)) {
						Toast.makeText(this, "有运费忘填了哦", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			ShopFragment.back_isRefresh = true;
			showProgressBar();
			// In custom mode no shop-wide fee is sent; the fees travel in the row list.
			saveShopFareReq(null);
		}
	}

	/**
	 * 请求商店运费信息 HTTP POST
	 */
	private void getShopYunfeiReq() {
		RequestParams params = new RequestParams();
		GetShopFareRequest request = new GetShopFareRequest(this, params, this, GET_SHOP_FARE_INFO);
		HttpManager.getInstance().post(request);
	}

	/**
	 * 增加自定义(指定区域）运费 HTTP POST
	 */
	private void saveCustomFareReq() {
		RequestParams params = new RequestParams();
		SaveCustomFareRequest request = new SaveCustomFareRequest(this, params, this, SAVE_CUSTTOM_ITEM_FARE);
		HttpManager.getInstance().post(request);

	}

	/**
	 * 删除自定义(指定区域）运费 HTTP POST<br>
	 * parameters: id 该自定义运费的id
	 */
	private void delCustomFareReq(String fareItem_id, View view) {
		logger.v("删除的运费item  id===" + fareItem_id);
		delView = view;
		RequestParams params = new RequestParams();
		DelCustomFareRequest request = new DelCustomFareRequest(this, params, this, DEL_CUSTTOM_ITEM_FARE);
		// The id is added to params after the request is built, so the request must read params
		// when it is posted, not when it is constructed.
		params.put("id", fareItem_id);
		HttpManager.getInstance().post(request);
	}

	/**
	 * 保存 商店设置的运费信息 fare 运费
	 */
	private void saveShopFareReq(String fare) {
		String startFare = yunfeiStartFareET.getText().toString().trim();
		// An empty free-shipping threshold is sent as "-1".
		startFare = TextUtils.isEmpty(startFare) ? "-1" : startFare;
		RequestParams params = new RequestParams();
		SaveShopFareRequest request = new SaveShopFareRequest(this, params, this, SAVE_SHOP_FARE);
		if (!TextUtils.isEmpty(fare)) {
			params.put("fare", fare);
		}
		params.put("start_price", startFare);
		// 保存自定义的运费list
		params.put("list", getYunfei2Json());
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case SAVE_SHOP_FARE:
			hideProgressBar();
			// The screen closes only after the save is confirmed; a failed save leaves it open
			// with a message.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case GET_SHOP_FARE_INFO:
			mLoadingInfoView.setVisibility(View.GONE);
			hideProgressBar();
			YunfeiInfo yunfeiInfo = (YunfeiInfo) result;
			setShopYunfei(yunfeiInfo);
			break;
		case SAVE_CUSTTOM_ITEM_FARE:
			hideProgressBar();
			addCustomYunfei.setVisibility(View.VISIBLE);
			YunfeiInfo.YunfeiItem item = (YunfeiInfo.YunfeiItem) result;
			// The reply item holds the id of the default row just created on the server.
			yunfeiItemInfo(item);
			break;
		case DEL_CUSTTOM_ITEM_FARE:
			hideProgressBar();
			afterDelFareItem();
			break;
		}

	}

	/**
	 * 删除自定义运费item，清除布局，并且判断该刷新界面
	 */
	private void afterDelFareItem() {
		// 包括清除掉默认item或者指定地区item的时候，需要重新判断
		mYunfeiListLayout.removeView(delView);
		jianceLayoutCount();
		is_OnlyDefaultRel();
	}

	/**
	 * 增加自定义运费之后，返回item的信息
	 * 
	 * @param item
	 */
	private void yunfeiItemInfo(YunfeiInfo.YunfeiItem item) {
		// A null reply adds nothing, and the add button stays in its first-press role because
		// isFristAdd is unchanged.
		if (item != null) {
			defYunfeiID = item.id;
			String addr = item.district;
			logger.v("id===" + defYunfeiID + "=addr===" + addr);
			unifySettingView.setVisibility(View.GONE);
			addCustomYunfei.setText("添加指定地区");
			// Cleared before addYunfeiInit so the next press of the add button creates region
			// rows.
			isFristAdd = false;
			addYunfeiInit(null);
		}
	}

	/**
	 * 解析、设置该店铺运费信息 1、设置默认运费、以及满免额度、 2、动态设置自定义运费item
	 * 
	 * @param yunfeiInfo
	 */
	private void setShopYunfei(YunfeiInfo yunfeiInfo) {
		if (yunfeiInfo != null) {
			yunfeiFare = yunfeiInfo.fare;
			yunfei_isfree = yunfeiInfo.is_free;
			yunfeiStartFare = yunfeiInfo.start_price;
			if (!TextUtils.isEmpty(yunfeiFare)) {
				yunfeiFareET.setText(yunfeiFare);
			}
			// The threshold is shown only when is_free is "1"; otherwise the field is cleared, and
			// an empty field is saved as "-1".
			if (!TextUtils.isEmpty(yunfei_isfree) && yunfei_isfree.equals("1")) {
				if (!TextUtils.isEmpty(yunfeiStartFare)) {
					yunfeiStartFareET.setText(yunfeiStartFare);
				}
			} else {
				yunfeiStartFareET.setText("");
			}
			// Rows are built only when custom fees are switched on. An empty or null list still
			// hides the shop-wide section and leaves isFristAdd true, so the first press creates
			// the default row.
			if (!TextUtils.isEmpty(yunfeiInfo.is_fare_custom) && yunfeiInfo.is_fare_custom.equals("1")) {
				// 显示自定义运费模块
				unifySettingView.setVisibility(View.GONE);
				addCustomYunfei.setText("添加指定地区");
				ArrayList<YunfeiInfo.YunfeiItem> yunfeiList = yunfeiInfo.list;
				if (yunfeiList != null && yunfeiList.size() > 0) {
					isFristAdd = false;
					for (int i = 0; i < yunfeiList.size(); i++) {
						YunfeiInfo.YunfeiItem item = yunfeiList.get(i);
						// is_all为1：不限地区的默认运费，否则为指定地区运费
						if (item.is_all.equals("1")) {
							addYunfeiInit(item);
						} else {
							addYunfei(item);
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens leave the rows unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SETCOUNT:
				setCountResultInfo(data);
				break;
			case REQUEST_CODE_SELECT_REGION:
				setSelectDistrict(data);
				break;
			}

		}
	}

	/**
	 * 处理选择指定地区之后，返回的选择地区信息
	 * 
	 * @param data
	 */
	private void setSelectDistrict(Intent data) {
		if (data != null) {
			// Both extras must be non-empty. The returned region_id becomes the row's id, so later
			// saves and deletes refer to the region record the child screen returned.
			String fareId = data.getExtras().getString("region_id");
			String selectDis = data.getExtras().getString("region_district");
			if (!TextUtils.isEmpty(fareId) && !TextUtils.isEmpty(selectDis)) {

				logger.v("fareid===" + fareId + "===" + selectDis);
				for (int i = 0; i < mYunfeiListLayout.getChildCount(); i++) {
					View yunfeiView = mYunfeiListLayout.getChildAt(i);
					if (yunfeiView.getId() == clickItem_id) {

						TextView disTextView = (TextView) yunfeiView.findViewById(R.id.custom_yunfei_show_tv);
						TextView yunfeiItem_id = (TextView) yunfeiView.findViewById(R.id.yunfeiitem_id_text);
						yunfeiItem_id.setText(fareId);

						disTextView.setVisibility(View.VISIBLE);
						disTextView.setText(selectDis);
						disTextView.setTextColor(getResources().getColor(R.color.contents_text));
					}
				}
			}
		}
	}

	/**
	 * 处理计数运费的返回信息，并显示
	 * 
	 * @param data
	 */
	private void setCountResultInfo(Intent data) {
		if (data != null) {
			// When all three values come back, the matching row shows the summary string that
			// getYunfei2Json and clickItemToSetCount parse later. If any value is empty, the row's
			// rule is cleared and its entry view is shown again.
			item_containGoodsCount = data.getExtras().getString("Goods_containCount");
			item_addGoodsCount = data.getExtras().getString("Goods_addCount");
			item_addPrice = data.getExtras().getString("Goods_addYunfei");
			logger.v("contain===" + item_containGoodsCount + "=addGoodsCount===" + item_addGoodsCount + "=addPrice==="
					+ item_addPrice);
			if (!TextUtils.isEmpty(item_containGoodsCount) && !TextUtils.isEmpty(item_addGoodsCount)
					&& !TextUtils.isEmpty(item_addPrice)) {
				for (int i = 0; i < mYunfeiListLayout.getChildCount(); i++) {
					View yunfeiView = mYunfeiListLayout.getChildAt(i);
					if (yunfeiView.getId() == clickItem_id) {

						View numView = yunfeiView.findViewById(R.id.custom_calculated);
						numView.setVisibility(View.GONE);
						TextView item_numCalculat = (TextView) yunfeiView.findViewById(R.id.custom_calculated_show_tv);
						item_numCalculat.setVisibility(View.VISIBLE);
						item_numCalculat.setText(item_containGoodsCount + "件内运费不变," + "每再加" + item_addGoodsCount + "件,需加"
								+ item_addPrice + "元运费");
					}
				}
			} else {
				for (int i = 0; i < mYunfeiListLayout.getChildCount(); i++) {
					View yunfeiView = mYunfeiListLayout.getChildAt(i);
					if (yunfeiView.getId() == clickItem_id) {

						View numView = yunfeiView.findViewById(R.id.custom_calculated);
						numView.setVisibility(View.VISIBLE);
						TextView item_numCalculat = (TextView) yunfeiView.findViewById(R.id.custom_calculated_show_tv);
						item_numCalculat.setVisibility(View.GONE);
						item_numCalculat.setText("");
					}
				}
			}

		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		mLoadingInfoView.setVisibility(View.GONE);
		// The server's message is shown when it gives one; otherwise a generic busy message is
		// shown.
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
		switch (msg) {
		// Without the initial data the screen cannot be edited, so it closes.
		case GET_SHOP_FARE_INFO:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case SAVE_CUSTTOM_ITEM_FARE:
			// Brings back the add button that was hidden when it was pressed.
			addCustomYunfei.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * Shown on the back key. Save runs the same checks and request as the back button, and the
	 * screen closes only if that save succeeds; cancel closes without saving.
	 */
	public void isBackSaveDialog() {
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
		builder.setDialogTitle("是否保存此页内容");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("保存", new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		builder.setNegativeBut("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		mDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is intercepted; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			isBackSaveDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// A touch outside the input fields hides the soft keyboard for whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null)
			if (getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		return super.onTouchEvent(event);
	}

	/**
	 * 将中间动态添加的模块的信息，解析成json
	 * 
	 * @return
	 */
	private String getYunfei2Json() {
		// Reads each row in display order into an object with id, fare, num, inc_num and inc_fare,
		// all as strings. The three count fields stay "-1" when the row has no summary.
		JSONArray yunfeiArray = new JSONArray();
		if (mYunfeiListLayout != null && mYunfeiListLayout.getChildCount() > 0) {
			for (int i = 0; i < mYunfeiListLayout.getChildCount(); i++) {
				JSONObject yunfeiObj = new JSONObject();
				View view = mYunfeiListLayout.getChildAt(i);
				logger.v("mYunfeiListLayout=====" + mYunfeiListLayout.getChildCount());
				TextView numCalculat = (TextView) view.findViewById(R.id.custom_calculated_show_tv);
				EditText yunfeiET = (EditText) view.findViewById(R.id.custom_setting_edittext);
				TextView yunfeiItem_id = (TextView) view.findViewById(R.id.yunfeiitem_id_text);
				String calculat = numCalculat.getText().toString().trim();
				String fare = yunfeiET.getText().toString().trim();
				String yunfeiId = yunfeiItem_id.getText().toString().trim();
				String num, inc_num, inc_fare;
				// 件内件数
				num = "-1";
				// 增加件数
				inc_num = "-1";
				// 每加几件增加的运费金额
				inc_fare = "-1";
				if (!TextUtils.isEmpty(calculat)) {
					String[] info = calculat.split("\\,");
					String containStr = info[0];
					String addGoodsStr = info[1];
					String addYunfeiStr = info[2];
					// 含商品件数 的解析
					num = containStr.split("\\\u4ef6内运费不变")[0];
					// 增加商品件数的解析
					inc_num = addGoodsStr.split("\\\u6bcf再加")[1].split("\\\u4ef6")[0];
					inc_fare = addYunfeiStr.split("\\\u9700加")[1].split("\\\u5143运费")[0];
					logger.v("num===" + num + "inc_num===" + inc_num + "inc_fare===" + inc_fare);
				}
				try {
					yunfeiObj.put("id", yunfeiId);
					yunfeiObj.put("fare", fare);
					yunfeiObj.put("num", num);
					yunfeiObj.put("inc_num", inc_num);
					yunfeiObj.put("inc_fare", inc_fare);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				yunfeiArray.put(yunfeiObj);
			}
		}

		String yunfei = yunfeiArray.toString();
		logger.v("final yunfei  json===" + yunfei);
		return yunfei;
	}

	/**
	 * 删除指定地区运费 item、弹窗提醒是否确认删除
	 */
	private void delFareItemDialog(final String itemId, final View view) {
		logger.v("itemid===" + itemId);
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
		builder.setDialogTitle("确认删除？");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("是", new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a server id the row is removed only after the delete request succeeds.
				// Without one it is removed straight away.
				if (!TextUtils.isEmpty(itemId)) {
					showProgressBar();
					delCustomFareReq(itemId, view);
				} else {
					mYunfeiListLayout.removeView(view);
					// 判断删除后，只剩下一个默认地区，则显示删除按钮
					is_OnlyDefaultRel();
					// 判断下拉选择属否隐藏
					jianceLayoutCount();
				}
			}
		});
		builder.setNegativeBut("否", new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();

			}
		});
		mDialog.show();
	}

	@Override
	public void onRefresh() {
		// Called from the loading view's refresh action and repeats the initial fetch; its reply
		// goes through the same GET_SHOP_FARE_INFO path.
		mLoadingInfoView.showLoading();
		getShopYunfeiReq();
	}
}

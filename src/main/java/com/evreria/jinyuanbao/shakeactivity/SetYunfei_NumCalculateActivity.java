/*
 * Edits three values for per-piece freight: the item count the base freight covers, the extra item
 * count, and the extra freight. Initial values come from intent extras under the ITEM_ keys. Each
 * edit goes through mTextWeather, which posts a message to mHandler, and the handler copies the
 * field into its matching TextView. Leaving through the back button or back key runs clickBack.
 * clickBack returns all three values empty, or all three filled with the freight reformatted, as
 * RESULT_OK under the GOODS_ keys; with a mix of filled and empty fields it asks whether to keep
 * editing or discard.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewCartAddAlertDialog;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;

/**
 * 按件计数input Activity
 */

public class SetYunfei_NumCalculateActivity extends TranslateAnimationActivity implements View.OnClickListener{

	private TextView titleView;
	private ImageView backImageView;
	
	/** 运费.不变.商品数量 */
	private EditText yunfeiContainGoodsCount_ET;
	private TextView yunfeiContainGoodsCount_TV;
	
	/** 运费.新增.商品数量 */
	private EditText addGoodsCount_ET;
	private TextView addGoodsCount_TV;
	
	/** 运费.新增 */
	private EditText addYnfei_ET;
	private TextView addYnfei_TV;
	
	private String containCount = "";
	private String addGoodsCount = "";
	private String addyunfei = "";
	
	/**
	 * The ITEM_ keys name the extras read at start; the GOODS_ keys below name the extras in the
	 * returned result.
	 */
	public static final String ITEM_CONTAIN_COUNT = "item_contain_count";
	public static final String ITEM_ADD_GOODSCOUNT = "item_add_goodscount";
	public static final String ITEM_ADD_YUNFEI = "item_add_yunfei";
	
	public static final String GOODS_CONTAINCOUNT = "Goods_containCount";
	public static final String GOODS_ADDCOUNT = "Goods_addCount";
	public static final String GOODS_ADDYUNFEI = "Goods_addYunfei";
	
    
	/**
	 * Message codes for mHandler; each one selects which input is copied to which TextView.
	 */
	private static final int HANDLER_CONTAIN_COUNT = 0;
	private static final int HANDLER_ADD_GOODS_COUNT = 1;
	private static final int HANDLER_ADD_YUNFEI = 2;

	private static final IJYBLog logger=JYBLogFactory.getLogger("SetYunfei_NumCalculateActivity");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setyunfei_numcalculate_activity);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("按件计算");
		
		backImageView = (ImageView) findViewById(R.id.back);//返回
		backImageView.setOnClickListener(this);
		
		// Missing extras give null, which TextUtils.isEmpty treats as empty, so those fields start
		// blank.
		containCount = getIntent().getStringExtra(ITEM_CONTAIN_COUNT);//原始件数
		addGoodsCount = getIntent().getStringExtra(ITEM_ADD_GOODSCOUNT);//新增件数
		addyunfei = getIntent().getStringExtra(ITEM_ADD_YUNFEI);//新增运费
		
		yunfeiContainGoodsCount_ET = (EditText) findViewById(R.id.unmcalulate_setcount_edittext);//运费不变
		addGoodsCount_ET = (EditText) findViewById(R.id.unmcalulate_addcount_edittext);//新增件数
		addYnfei_ET = (EditText) findViewById(R.id.unmcalulate_addyunfei_edittext);//运费
		
		// Watchers are attached before the pre-fill below, so initial values are also mirrored
		// into the TextViews.
		yunfeiContainGoodsCount_ET.addTextChangedListener(new mTextWeather(yunfeiContainGoodsCount_ET));//监听运费不变
		addGoodsCount_ET.addTextChangedListener(new mTextWeather(addGoodsCount_ET));//监听新增数量
		addYnfei_ET.addTextChangedListener(new mTextWeather(addYnfei_ET));//监听新增运费
		
		yunfeiContainGoodsCount_TV = (TextView) findViewById(R.id.yunfei_nochange_productnum_tv);//运费不变显示商品个数
		addGoodsCount_TV = (TextView) findViewById(R.id.yunfei_add_product_num_tv);//新增显示商品个数
		addYnfei_TV = (TextView) findViewById(R.id.yunfei_addprice_tv);//新增运费
		
		if (!TextUtils.isEmpty(containCount)) {
			yunfeiContainGoodsCount_ET.setText(containCount);
		}
		
		if (!TextUtils.isEmpty(addGoodsCount)) {
			addGoodsCount_ET.setText(addGoodsCount);
		}
		
		if (!TextUtils.isEmpty(addyunfei)) {
			addYnfei_ET.setText(addyunfei);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 同步输入框内容到显示文本
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_CONTAIN_COUNT://不变
				containCount = yunfeiContainGoodsCount_ET.getText().toString().trim();
				yunfeiContainGoodsCount_TV.setText(containCount);
				break;
			case HANDLER_ADD_GOODS_COUNT://新增件数
				addGoodsCount = addGoodsCount_ET.getText().toString().trim();
				addGoodsCount_TV.setText(addGoodsCount);
				break;
			case HANDLER_ADD_YUNFEI://新增运费
				addyunfei = addYnfei_ET.getText().toString().trim();
				addYnfei_TV.setText(addyunfei);
			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * 返回事件处理
	 */
	private void clickBack() { 
		// Hides the soft keyboard before any finish or dialog.
		checkInput();
		containCount = yunfeiContainGoodsCount_ET.getText().toString().trim();
		addGoodsCount = addGoodsCount_ET.getText().toString().trim();
		addyunfei = addYnfei_ET.getText().toString().trim();
		// Three outcomes: all empty returns empty strings, all filled returns the values, and any
		// mix opens the keep-or-discard dialog.
		if (TextUtils.isEmpty(containCount) && TextUtils.isEmpty(addGoodsCount) && TextUtils.isEmpty(addyunfei)) {
			// 三个都为空
			Intent intent = new Intent();
			intent.putExtra(GOODS_CONTAINCOUNT, "");
			intent.putExtra(GOODS_ADDCOUNT, "");
			intent.putExtra(GOODS_ADDYUNFEI, "");
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}else if(!TextUtils.isEmpty(containCount) && !TextUtils.isEmpty(addGoodsCount) && !TextUtils.isEmpty(addyunfei)){
			if (!TextUtils.isEmpty(containCount) && !TextUtils.isEmpty(addGoodsCount)
					&& !TextUtils.isEmpty(addyunfei)) {
				// A freight value starting with "." is rejected with a toast and the screen stays
				// open; otherwise it is parsed as a float and passed through
				// AppUtil.getTwoDecimalPlaces before returning.
				if (!addyunfei.startsWith(".")) {
					float yunfei = Float.valueOf(addyunfei);
					//新增运费
					addyunfei = AppUtil.getTwoDecimalPlaces(yunfei);
					Intent intent = new Intent();
					intent.putExtra(GOODS_CONTAINCOUNT, containCount);
					intent.putExtra(GOODS_ADDCOUNT, addGoodsCount);
					intent.putExtra(GOODS_ADDYUNFEI, addyunfei);
					setResult(RESULT_OK, intent);

					Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();

					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else {
					Toast.makeText(this, "运费不能以小数点开头", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			//部分为空，跳转至是否继续编辑或者放弃Dialog
			isGoonOrAbandonDialog();
		}
	}
	
	
	/**
	 * 按件计算.继续编辑或放弃
	 */
	private void isGoonOrAbandonDialog() {
		NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(this);
		builder.setDialogTitle("还有未填写的内容");
		builder.setDialogMessage("是否放弃填写？");
		final NewCartAddAlertDialog mDialog = builder.create(false);
		// "继续填写" only closes the dialog and keeps the edits. "放弃" finishes without calling
		// setResult, so the caller gets Android's default cancelled result.
		builder.setPositiveBut("继续填写", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		builder.setNegativeBut("放弃", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

		mDialog.show();
	}
	
	
	
	
	
	
	/**
	 * 点击返回键的监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the first back-key event goes to clickBack and is consumed; repeats and other keys
		// go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			clickBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	

	/**
	 * 隐藏键盘
	 */
	private void checkInput() {
		// peekDecorView can return null before the window has a decor view, and the keyboard call
		// is skipped in that case.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(SetYunfei_NumCalculateActivity.this.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	
	/**
	 * One instance watches each field, and the identity of edText decides which message code is
	 * sent.
	 */
	public class mTextWeather implements TextWatcher{

		
		private EditText edText = null;
		public mTextWeather(EditText ed){
			edText = ed;
		}
		

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (edText == yunfeiContainGoodsCount_ET) {//不变
				mHandler.sendEmptyMessage(HANDLER_CONTAIN_COUNT);
			}else if(edText == addGoodsCount_ET){//新增
				mHandler.sendEmptyMessage(HANDLER_ADD_GOODS_COUNT);
			}else if(edText == addYnfei_ET){//新增运费
				// AppUtil.jiequTwoDecimalPlaces is called only when the freight text contains a
				// dot, before the mirror message is sent.
				if(s.toString().contains(".")){
					AppUtil.jiequTwoDecimalPlaces(s, edText);
				}
				mHandler.sendEmptyMessage(HANDLER_ADD_YUNFEI);
			}
		}
		
	}
	
	
}

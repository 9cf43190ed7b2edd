/*
 * Shows a product link passed in through the PRODUCT_LINK intent extra, and lets the user copy it
 * with AppUtil.copyContent or leave with the back button. onCreate reads the link once into
 * product_link, and the copy button reads it from there.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;

public class ProductLinkActivity extends TranslateAnimationActivity implements View.OnClickListener {
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("ProductLinkActivity");
	
	private TextView titleView;
	private InputMethodManager manager;
	
	private TextView showProductLinkTextView;
	
	private Button copyLinkBtn;
	
	/**
	 * Starts as the empty string, but onCreate may set it to null when the extra is missing; the
	 * copy button passes it on either way.
	 */
	private String product_link = "";
	
	/**
	 * Key under which the launching intent must carry the link.
	 */
	public static final String PRODUCT_LINK = "product_link";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.product_link_activity);
		
		titleView = (TextView) findViewById(R.id.title);
        titleView.setText("商品链接");
        findViewById(R.id.back).setOnClickListener(this);
        
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        
        showProductLinkTextView = (TextView) findViewById(R.id.product_link_show_text);
        
        product_link = this.getIntent().getStringExtra(PRODUCT_LINK);
        // When the link is null or empty, the text view keeps the text from its layout.
        if(!TextUtils.isEmpty(product_link)){
        	showProductLinkTextView.setText(product_link);
        }
        
        copyLinkBtn = (Button) findViewById(R.id.product_link_copy_address_btn);
        copyLinkBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			// Called right after finish() so the exit uses the push-right animations instead of
			// the default ones.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.product_link_copy_address_btn:
			AppUtil.copyContent(ProductLinkActivity.this, product_link);
			break;
		default:
			break;
		}
	}

}

/*
 * Shows a guide screen whose finish image, when tapped, replaces the guide with the screen picked
 * by the from_activity extra: the visitors screen, or the orders-and-income screen told which item
 * to show. Callers pass one of the FROM_ constants under FROM_ACTIVITY, and a value matching none
 * of them leaves the guide open on tap.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;

public class DataShowGuideActivity extends TranslateAnimationActivity implements View.OnClickListener{
	
	/**
	 * Extra key; its value picks the next screen in onClick.
	 */
	public static String FROM_ACTIVITY = "from_activity";
	
	public static String FROM_VISITOR = "from_visitor";
	
	public static String FROM_ORDERS = "from_orders";//来自在线订单
	
	public static String FROM_SHOURU = "from_shouru";//来自收入信息
	
	private String from_activity = "";
	
	private ImageView KnowImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.data_show_guide_activity);
		from_activity = getIntent().getStringExtra(FROM_ACTIVITY);
		KnowImageView = (ImageView) findViewById(R.id.data_guide_finish_iv);
		KnowImageView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.data_guide_finish_iv:
		{
			// finish follows startActivity so the guide leaves the back stack, and the transition
			// override then animates the switch.
			if (from_activity.equals(FROM_VISITOR)) {
				Intent intent = new Intent(DataShowGuideActivity.this,TJVisitorsDetailActivity.class);
	    		startActivity(intent);
	    		finish();
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}else if (from_activity.equals(FROM_ORDERS)) {
				Intent intent = new Intent(DataShowGuideActivity.this,TJOrderAndShouruDetailActivity.class);
				// One target activity serves both orders and income, told apart by the from_item
				// extra.
				intent.putExtra("from_item", FROM_ORDERS);
	    		startActivity(intent);
	    		finish();
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			else if (from_activity.equals(FROM_SHOURU)) {
				Intent intent = new Intent(DataShowGuideActivity.this,TJOrderAndShouruDetailActivity.class);
				intent.putExtra("from_item", FROM_SHOURU);
	    		startActivity(intent);
	    		finish();
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
			break;

		default:
			break;
		}
	}
	

}

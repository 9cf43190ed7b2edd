/*
 * Shows the top-level shop categories from the server in two columns, and opens the sub-category
 * screen for whichever category's check icon is tapped. onCreate reads the from-mall flag and
 * finds both column layouts, then loadShopCategroy posts the request. The result returns through
 * onSuccess or onFailure, matched by MSG_LOAD_SHOP_CATEGROY. onSuccess casts it to ShopCategory
 * and getShopCategroy builds the rows. The column layouts must be found before the request is
 * sent, because the success callback adds views to them.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.ShopCategoryRequest;
import com.evreria.jinyuanbao.model.ShopCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class FristPageClassifyActivity extends TranslateAnimationActivity
		implements View.OnClickListener, IRequestResultListener {

	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private static final int MSG_LOAD_SHOP_CATEGROY = 1;

	private LinearLayout addLayout;
	private boolean frommall = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fristpage_classify_layout);
		
		// Defaults to false when the extra is absent. The flag is only passed on to each child
		// screen so it can choose where to go after saving.
		frommall = getIntent().getBooleanExtra(FristPageClassifyChildActivity.FROM_MALL, false);
		leftLayout = (LinearLayout) this.findViewById(R.id.classlayout_left);
		rightLayout = (LinearLayout) this.findViewById(R.id.classlayout_right);
		loadShopCategroy();
	}
	@Override
	protected void onSetMallCategoty(Intent intent) {
		// Closes this screen first, then passes the intent to the inherited handler.
		finish();
		super.onSetMallCategoty(intent);
	}

	private void loadShopCategroy() {
		RequestParams params = new RequestParams();
		ShopCategoryRequest request = new ShopCategoryRequest(this, params,
				this, MSG_LOAD_SHOP_CATEGROY);
		HttpManager.getInstance().post(request);

	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_LOAD_SHOP_CATEGROY:
			// The cast assumes the request for this id always delivers a ShopCategory.
			ShopCategory sc = (ShopCategory) result;
			getShopCategroy(sc);
			break;

		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		if (msg == MSG_LOAD_SHOP_CATEGROY) {
			// Only a toast is shown, and the columns stay empty.
			Toast.makeText(this, "加载分类失败", Toast.LENGTH_SHORT).show();
		}
	}

	// Categories alternate between the left column (even index) and the right column (odd index)
	private void getShopCategroy(ShopCategory sc) {
		// With a null list nothing is added. An empty list simply skips the loop.
		if (sc.shopcategorys == null) {
			logger.v("sc.shopcategorys=df====null");
		} else {
			logger.v("sc.shopcategorys.size()=====" + sc.shopcategorys.size());
			for (int i = 0; i < sc.shopcategorys.size(); i++) {
				// The i==0 test is already covered by i%2==0. With five categories, indices 0, 2
				// and 4 go left and 1 and 3 go right, so the left column gets one more row.
				if (i==0||i%2==0) { 
					// These are final locals so that each row's click listener captures its own
					// category rather than the last one built.
					final String categoryNamestr = sc.shopcategorys.get(i).name;
					final ArrayList<String> categoryList = sc.shopcategorys
							.get(i).category;

					logger.v("分类名 =====" + categoryNamestr);
					logger.v("子类集合=====" + categoryList);
					View childView = mInflater.inflate(
							R.layout.fristpage_add_layout, null);

					TextView name = (TextView) childView
							.findViewById(R.id.categroy_name);
					ImageView checkIV = (ImageView) childView
							.findViewById(R.id.categroy_check);
					checkIV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									FristPageClassifyActivity.this,
									FristPageClassifyChildActivity.class);
							intent.putExtra(
									FristPageClassifyChildActivity.CATEGROY_NAME,
									categoryNamestr);
							intent.putStringArrayListExtra(
									FristPageClassifyChildActivity.CHILD_CATAGROY_LIST,
									categoryList);
							intent.putExtra(FristPageClassifyChildActivity.FROM_MALL, frommall);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
							
						}
					});

					name.setText(categoryNamestr);
					// Rows are appended in list order, so each column keeps the server's relative
					// order.
					leftLayout.addView(childView);

				} else {
					final String categoryNamestr2 = sc.shopcategorys.get(i).name;
					final ArrayList<String> categoryList2 = sc.shopcategorys
							.get(i).category;

					logger.v("分类名 =====" + categoryNamestr2);
					logger.v("子类集合=====" + categoryList2);
					View childView = mInflater.inflate(
							R.layout.fristpage_add_layout, null);

					TextView name = (TextView) childView
							.findViewById(R.id.categroy_name);
					ImageView checkIV = (ImageView) childView
							.findViewById(R.id.categroy_check);
					checkIV.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									FristPageClassifyActivity.this,
									FristPageClassifyChildActivity.class);
							intent.putExtra(
									FristPageClassifyChildActivity.CATEGROY_NAME,
									categoryNamestr2);
							intent.putStringArrayListExtra(
									FristPageClassifyChildActivity.CHILD_CATAGROY_LIST,
									categoryList2);
							intent.putExtra(FristPageClassifyChildActivity.FROM_MALL, frommall);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						
							
						}
					});

					name.setText(categoryNamestr2);
					rightLayout.addView(childView);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// No view id is matched, so clicks routed here do nothing.
		switch (view.getId()) {

		}
	}
}

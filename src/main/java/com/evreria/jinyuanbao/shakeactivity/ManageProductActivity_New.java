/*
 * Sets up a product list with an inflated header holding add, move and three sort views, plus an
 * icon for each sort view. onCreate only looks these views up; no listeners are attached and
 * onClick does nothing, so taps have no effect yet.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.view.IOSListView;

public class ManageProductActivity_New extends TranslateAnimationActivity
		implements View.OnClickListener {

	private static final ILogger logger = LoggerFactory
			.getLogger("ManageProductActivity_New");

	private IOSListView productListView;

	private View mHeadView;

	private View addProductView, taobaoMoveView, payWayTimeView, payoutNumView,
			kucunView;

	/**
	 * Icons beside the putaway time, work off and stock sort views.
	 */
	private ImageView payWayTimeSortIcon, payOutSortIcon, kucunSortIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_product_activity_new);
		productListView = (IOSListView) findViewById(R.id.product_list);
		// The header must be inflated and added first because every view looked up below lives in
		// its layout.
		mHeadView = mInflater.inflate(
				R.layout.manage_product_activity_headview, null);
		productListView.addHeaderView(mHeadView);

		addProductView = mHeadView.findViewById(R.id.add_goods_layout);
		taobaoMoveView = mHeadView.findViewById(R.id.taobao_move_layout);

		payWayTimeView = mHeadView.findViewById(R.id.putaway_time);
		payoutNumView = mHeadView.findViewById(R.id.work_off);
		kucunView = mHeadView.findViewById(R.id.stock);

		payWayTimeSortIcon = (ImageView) mHeadView
				.findViewById(R.id.putaway_time_sorticon);
		payOutSortIcon = (ImageView) mHeadView
				.findViewById(R.id.work_off_sorticon);
		kucunSortIcon = (ImageView) mHeadView.findViewById(R.id.stock_sorticon);

	}

	@Override
	public void onClick(View v) {
	}

}

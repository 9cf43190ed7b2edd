/*
 * Lets the user tick provinces, grouped by area, for the fare template whose id arrives in the
 * YUNFEI_ID extra, and saves the choice on the way out. onCreate asks the server for the
 * selectable areas, and onSuccess stores the reply in mSelectAreaInfo and builds one block per
 * area with three provinces per row. Area and province check boxes flip the status fields on those
 * shared SelectAreaInfo objects and keep each other in step. Back, by button or key, posts the ids
 * of the ticked provinces, and the save reply's district and id are returned to the caller as the
 * result. The request codes GET_SELECTED_INFO and SAVE_CUSTTOM_ITEM_FARE tell the two replies
 * apart in onSuccess and onFailure.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.SaveCustomFareRequest;
import com.evreria.jinyuanbao.buisnessrequest.SelectAreaDownRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SelectAreaInfo;
import com.evreria.jinyuanbao.model.YunfeiInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;

public class SetYunfei_RegionSelectActivity extends TranslateAnimationActivity
implements View.OnClickListener,IRequestResultListener,LoadingInfoView.RefreshListener{

	private static final IJYBLog logger = JYBLogFactory
			.getLogger("SetYunfei_RegionSelectActivity");
	/**
	 * Request code for the save call; it must differ from GET_SELECTED_INFO because both replies
	 * come back through the same onSuccess and onFailure switch.
	 */
	private static final int SAVE_CUSTTOM_ITEM_FARE = 3;
	/**
	 * YUNFEI_ID is read in onCreate, while REGION_ID and REGION_DISTRICT are keys of the result
	 * intent sent back after a successful save.
	 */
	public static final String YUNFEI_ID = "yunfeiid";
	public static final String REGION_ID = "region_id";
	public static final String REGION_DISTRICT = "region_district";
	private static final int GET_SELECTED_INFO = 99;

	LoadingInfoView mLoadingInfoView;
	private LinearLayout mAreaList;
	/**
	 * Stays null until the area request succeeds; clickBack takes null to mean nothing was loaded,
	 * so it leaves without saving.
	 */
	ArrayList<SelectAreaInfo> mSelectAreaInfo;
	/**
	 * Sent as "id" in both requests and compared with "0" in clickBack to decide whether leaving
	 * with nothing ticked is allowed.
	 */
	private String mYunFeiID;
	private TextView titleView;
	private ImageView backImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);
		mAreaList = (LinearLayout) findViewById(R.id.arealist);
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("选择地区");

		mYunFeiID = getIntent().getStringExtra(YUNFEI_ID);
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView.setOnClickListener(this);

		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		// The reply arrives later in onSuccess, which hides the loading view shown just below.
		getSelectRegionFromService();
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
	}

	/**
	 * Posts the template id with the JSON array from getFinalUpdateString as "district"; the reply
	 * is tagged SAVE_CUSTTOM_ITEM_FARE.
	 */
	private void saveCustomFareReq(String finalString){
		RequestParams params = new RequestParams();
		SaveCustomFareRequest request = new SaveCustomFareRequest(this,
				params, this, SAVE_CUSTTOM_ITEM_FARE);
		params.put("id", mYunFeiID);
		params.put("district", finalString);
		HttpManager.getInstance().post(request);
	}

	private void getSelectRegionFromService(){
		RequestParams params = new RequestParams();
		SelectAreaDownRequest r = new SelectAreaDownRequest(this,
				params, this, GET_SELECTED_INFO);
		params.put("id", mYunFeiID);
		HttpManager.getInstance().post(r);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			clickBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Three outcomes: nothing loaded, so close; at least one province ticked, so save and close on
	 * success; none ticked, so close only when the id is "0", otherwise show a toast and stay. For
	 * example, list loaded, no ticks and id "5" keeps the screen open.
	 */
	private void clickBack() {
		if(mSelectAreaInfo!=null){
			String finalString = getFinalUpdateString();
			if(finalString != null){
				// The progress bar is hidden again in the save branch of onSuccess or in
				// onFailure.
				showProgressBar();
				saveCustomFareReq(finalString);
			}else{
				// 未选择任何地区：ID 为 "0" 时直接退出，否则提示至少选择一个地区
				if(mYunFeiID.equals("0")){
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}else
					Toast.makeText(this, "请至少选择一个地区", Toast.LENGTH_LONG).show();
			}
		}else{
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch(msg){
		case GET_SELECTED_INFO:
			mLoadingInfoView.setVisibility(View.GONE);
			// Unchecked cast; this request code's reply is taken to be the area list.
			mSelectAreaInfo = (ArrayList<SelectAreaInfo>)result;
			setSelectedResult();
			break;
		case SAVE_CUSTTOM_ITEM_FARE:
			hideProgressBar();
			// The save reply's district and id go back to the caller with RESULT_OK before the
			// screen closes.
			YunfeiInfo.YunfeiItem yi = (YunfeiInfo.YunfeiItem) result;
			Intent i = new Intent();
			i.putExtra(REGION_DISTRICT, yi.district);
			i.putExtra(REGION_ID, yi.id);
			setResult(RESULT_OK, i);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * A null or empty list means there is nothing left to choose, so the user is told and the
	 * screen closes at once.
	 */
	private void setSelectedResult() {
		if(mSelectAreaInfo!=null && mSelectAreaInfo.size() >0){
			for(int i =0; i< mSelectAreaInfo.size(); i++){
				SelectAreaInfo s = mSelectAreaInfo.get(i);
				getAreaView(s);
			}
		}else{
			Toast.makeText(this, "所有地区都已设置完", Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
	}

	/**
	 * Walks every area and every province and collects the ids whose status is 1; an area's own
	 * status is not added. With two provinces ticked the result is a JSON array holding those two
	 * ids; with none ticked it returns null, so the caller can tell "nothing chosen" from an empty
	 * array.
	 */
	private String getFinalUpdateString() {
		boolean hasSelect = false;
		JSONArray jsonArray = new JSONArray();
		for(int i =0; i< mSelectAreaInfo.size(); i++){
			SelectAreaInfo sa = mSelectAreaInfo.get(i);
			for(int j=0; j<sa.proList.size(); j++){
				SelectAreaInfo.Province province = sa.proList.get(j);
				if(province.status == 1){
					jsonArray.put(province.id);
					hasSelect = true;
				}
			}
		}
		if(!hasSelect){
			return null;
		}else{
			return jsonArray.toString();
		}
	}

	/**
	 * Builds the view for one area: its province rows, then its name and area check box, then the
	 * block plus a 2-pixel divider appended to mAreaList. The check box image views are stored on
	 * the model objects so the listeners can repaint them later.
	 */
	private void getAreaView(SelectAreaInfo s){
		LinearLayout areaView = (LinearLayout) mInflater.inflate(R.layout.area_item, null);
		if(s.proList != null && s.proList.size()>0){
			int length = s.proList.size();
			int total = 0;
			// 每行显示三个省份
			if(length <=3){
				total = 1;
			}else{
				if(length %3 ==0){
					total = length /3;
				}else{
					total = (length /3)+1;
				}
			}
			for(int j =0; j< total ; j++){
				View proView = mInflater.inflate(R.layout.province_item, null);
				areaView.addView(proView);
				// A 1-pixel divider goes between rows but not after the last one.
				if(j!=total-1){
					ImageView line = new ImageView(this);
					line.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					line.setBackgroundColor(0xffd4ccc4);
					areaView.addView(line);
				}
				for(int jj =0; jj<3; jj++){
					// Slot jj of row j shows province j*3+jj; with 7 provinces, row 2 fills slot 0
					// with index 6 and stops at index 7, so the remaining slots of that row are
					// left untouched.
					int index = j*3 +jj;
					if(index >= length){
						break;
					}else{
						SelectAreaInfo.Province p = s.proList.get(index);
						View provinceview;
						if(jj ==0){
							provinceview = proView.findViewById(R.id.province1);
						}else if(jj==1){
							provinceview = proView.findViewById(R.id.province2);
						}else{
							provinceview = proView.findViewById(R.id.province3);
						}
						provinceview.setVisibility(View.VISIBLE);
						TextView pName = (TextView) provinceview.findViewById(R.id.provincename);
						pName.setText(p.name);
						ImageView pCheckBox = (ImageView)provinceview.findViewById(R.id.checkView);
						if(p.status == 1){
							pCheckBox.setImageResource(R.drawable.province_h);
						}else{
							pCheckBox.setImageResource(R.drawable.province);
						}
						// Kept on the model so the area listener can repaint this province when
						// the whole area is toggled.
						p.checkBox = pCheckBox;
						setProvinceCheckListener(pCheckBox, s, p);
					}
				}
			}
		}
		TextView name = (TextView)areaView.findViewById(R.id.area_name);
		name.setText(s.areaName);
		ImageView areaCheckBox =(ImageView) (areaView.findViewById(R.id.checkViewHuaDong));
		s.checkBox = areaCheckBox;
		if(s.status == 1){
			areaCheckBox.setImageResource(R.drawable.province_h);
		}else{
			areaCheckBox.setImageResource(R.drawable.province);
		}
		setAreaCheckListener(areaCheckBox,s);
		mAreaList.addView(areaView);
		ImageView line = new ImageView(this);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		line.setBackgroundColor(0xffd4ccc4);
		mAreaList.addView(line);
	}

	/**
	 * Toggles the area between 0 and 1, then copies that status and the matching image to each
	 * province in the area.
	 */
	private void setAreaCheckListener(ImageView pcheck,
			final SelectAreaInfo s) {
		pcheck.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int resource;
				if(s.status == 0){
					s.status = 1;
					s.checkBox.setImageResource(R.drawable.province_h);
					resource = R.drawable.province_h;
				}else{
					s.status = 0;
					s.checkBox.setImageResource(R.drawable.province);
					resource = R.drawable.province;
				}
				for(int i =0; i< s.proList.size(); i++){
					SelectAreaInfo.Province p = s.proList.get(i);
					p.checkBox.setImageResource(resource);
					p.status = s.status;
				}
			}
		});
	}

	/**
	 * Toggles one province, then recomputes the area box from all provinces in that area.
	 */
	private void setProvinceCheckListener(ImageView pcheck,
			final SelectAreaInfo s,final SelectAreaInfo.Province p) {
		pcheck.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(p.status == 1){
					p.checkBox.setImageResource(R.drawable.province);
					p.status = 0;
				}else{
					p.checkBox.setImageResource(R.drawable.province_h);
					p.status = 1;
				}
				updateAllCheckBoxStatus(s);
			}

		});
	}

	/**
	 * The area counts as selected only when no province has status 0; for example, unticking one
	 * of three provinces sets the area to 0. When all are ticked the area image changes only if it
	 * was not already 1; otherwise it is repainted to unticked every time.
	 */
	private void updateAllCheckBoxStatus(SelectAreaInfo s) {
		boolean allselect = true;
		for(int i =0; i<s.proList.size(); i++){
			SelectAreaInfo.Province p = s.proList.get(i);
			if(p.status == 0){
				allselect = false;
				break;
			}
		}
		if(allselect){
			if(s.status != 1){
				s.checkBox.setImageResource(R.drawable.province_h);
				s.status = 1;
			}
		}else{
			s.checkBox.setImageResource(R.drawable.province);
			s.status = 0;
		}
	}

	/**
	 * A failure that carries a non-empty message shows it and closes the screen, whichever request
	 * failed; the switch below still runs afterwards.
	 */
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		if(error != null){
			if(!TextUtils.isEmpty(error.msg)){
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}

		switch(msg){
		case GET_SELECTED_INFO:
			// A failed area load shows the error view, whose refresh calls onRefresh to retry.
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showError(true);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean doneAndROff = false;
		// Only the first back event, with repeat count 0, is handled and routed through the same
		// save logic as the back button; any other key returns false, meaning not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			clickBack();
			doneAndROff = true;

		}
		return doneAndROff;
	}

	@Override
	public void onRefresh() {
		mLoadingInfoView.showLoading();
		getSelectRegionFromService();
	}

}

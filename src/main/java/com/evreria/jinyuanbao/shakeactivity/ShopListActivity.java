/*
 * Shows the shops passed in as a JSON string and lets the user pick the one to work with. onCreate
 * reads the SHOPLIST extra, takes the "shopweb_lists" string from its "result" object and parses
 * it with LoginRequest.parseLoginShopList. It then shows the parsed shops through the inner
 * ListAdapter, which renders each row and also handles taps. A tap stores the shop's ids and logo
 * with FileUtil, opens MainActivity and closes this screen. The back key instead stores the first
 * shop's id and exits the app.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.User.LoginRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.BaseObject;
import com.evreria.jinyuanbao.model.LoginShopInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.IOSListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShopListActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener,IOSListView.IOSListViewListener{
    ListView mList;
    ListAdapter mAdapter;
    TextView mTitle;
    private static final IJYBLog logger = JYBLogFactory.getLogger("ShopListActivity");
    private long mExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shoplist_activity);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText("所有店铺");
		mList = (ListView)findViewById(R.id.list);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		// The extra must be a JSON object string; when it is missing or empty no adapter is set
		// and the list stays blank.
		String list = getIntent().getStringExtra(SHOPLIST);
        if(!TextUtils.isEmpty(list)){
            try {
                JSONObject obj = new JSONObject(list);
                // If "result" is absent, result is null and the next line throws; the catch below
                // absorbs it and the list stays empty.
                JSONObject result  = obj.optJSONObject("result");
                String shoplistData = result.optString("shopweb_lists");
                ArrayList<LoginShopInfo> shoplist = LoginRequest.parseLoginShopList(shoplistData);
                
                mAdapter = new ListAdapter(shoplist, ShopListActivity.this);
                mList.setAdapter(mAdapter);
                // The same adapter instance is registered for item clicks, so row taps are handled
                // by its onListItemClick.
                mList.setOnItemClickListener(mAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	@Override
	public void onClick(View view) {
		view.getId();
		
	}
	
	@Override
	public void onSuccess(int requestId, Object result) {
		
		
	}
	
	@Override
	public void onFailure(int requestId, AbsBusinessRequest.BaseResult error) {

		
	}

	
	public class ListAdapter extends BaseListAdapter<LoginShopInfo> {

		public ListAdapter(ArrayList<LoginShopInfo> list, Context c) {
			super(list, c);

		}

		@Override
		public void onListItemClick(AdapterView<?> list, View v, int position,
				long id) {
			LoginShopInfo n = (LoginShopInfo) getItem(position);
			new Intent(ShopListActivity.this,MainActivity.class);
			// The chosen shop's ids and logo are written under fixed keys before MainActivity is
			// started, so they are already saved when it opens.
			FileUtil.saveString(ShopListActivity.this, "shopweb_id", n.shopweb_id);
			FileUtil.saveString(ShopListActivity.this, "micro_id", n.micro_id);
			
			logger.v(" onListItemClick "+position +" save shopid = "+n.shopweb_id +" micro id =  "+n.micro_id);
			FileUtil.saveString(ShopListActivity.this, "usermalllogo", n.logo_pic);
            Intent mainIntent = new Intent(ShopListActivity.this, MainActivity.class);
            ShopListActivity.this.startActivity(mainIntent);
            ShopListActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Finishing removes the shop list from the back stack, so going back from MainActivity
            // does not return here.
            ShopListActivity.this.finish();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when Android hands back a recycled view; only a fresh row is
			// inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shoplist_item, null);
			}
			LoginShopInfo n = (LoginShopInfo) getItem(position);
			ImageView pic = (ImageView) convertView.findViewById(R.id.img);
			// imageLoader and options come from the enclosing activity's superclass, so every row
			// shares one loader and one set of display options.
			ShopListActivity.this.imageLoader.displayImage(n.logo_pic, pic,
					ShopListActivity.this.options);
			
            TextView name = (TextView)convertView.findViewById(R.id.name);
			name.setText(n.name);
			return convertView;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the first listed shop's id as the current one, then exits the app. Any other
		// key returns false and gets normal handling.
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			if (mList.getCount() > 0) {
				// The item comes from the adapter, so this cast holds because the adapter holds
				// only LoginShopInfo objects.
				LoginShopInfo info =(LoginShopInfo) mList.getItemAtPosition(0);
				FileUtil.saveString(ShopListActivity.this, "shopweb_id", info.shopweb_id);
			}
			BoxApplication.exitApp();
			ShopListActivity.this.finish();
			return true;
		}
		return false;
	}
	/**
	 * Customer keeps the shop id in the inherited id field, next to a name and a microid.
	 */
	public static class  Customer extends BaseObject{
        
        public String name;
        public String microid;
        
        public Customer(String shopid, String name ,String microid){
            super();
            this.id = shopid;
            this.name = name;
            this.microid = microid;
        }
        
        public Customer(){
            super();
        }
    }

    /**
     * Intent extra key under which callers pass the shop-list JSON string.
     */
    public static final String SHOPLIST = "shop_list";
}

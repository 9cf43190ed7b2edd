/*
 * Shows one withdrawal record, found by the id passed in the TIXIANID extra. onCreate binds the
 * views, shows the loading view and posts a TiXianRequest. onSuccess stores the returned
 * MyShouRu.TiXian and fills the status line. It then fills either the bank card block or the
 * zhifubao block, and hides the loading view. On failure only a toast with the error message is
 * shown.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.TiXianRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyShouRu;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class TiXianDetailActivity extends TranslateAnimationActivity implements View.OnClickListener,
        IRequestResultListener, LoadingInfoView.RefreshListener {

    private static final int MSG_TIXIAN_SHOURU = 1;
    private static final ILogger logger = LoggerFactory.getLogger("TiXianDetailActivity");
    TextView mTitle;
    /**
     * Intent extra key that callers use to pass the record id. It is read once into mID in
     * onCreate.
     */
    public final static String TIXIANID = "tixianid";
    private String mID;
    MyShouRu.TiXian mTiXianDetail;
    TextView name;
    LoadingInfoView mLoadingInfoView;
    private TextView zhifubaoAccountName;
    private TextView zhifubaoUserName;
    private View bankvView;
    private View zhifubaoView;
    TextView bank_name;
    
    TextView card_num;
    

	TextView card_name;
	EditText mName;
	EditText mBindWeChat;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tixian_detail_activity);

        // The id is read before loadTiXianInfo runs, because that request sends mID as
        // "tixian_id".
        mID = getIntent().getStringExtra(TIXIANID);
        bank_name = (TextView)findViewById(R.id.bank_name);
        card_name = (TextView)findViewById(R.id.card_name);
        card_num = (TextView)findViewById(R.id.card_num);
        
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("提现详情");
        name = (TextView)findViewById(R.id.name);
        findViewById(R.id.back).setOnClickListener(mBackListener1);

        mLoadingInfoView = (LoadingInfoView)findViewById(R.id.nowallitem);
        bankvView = findViewById(R.id.tixian_detail_bank_layout);
        zhifubaoView = findViewById(R.id.tixian_detail_zhifubao_layout);
        zhifubaoAccountName = (TextView)findViewById(R.id.zhifubao_accountname);
        zhifubaoUserName = (TextView)findViewById(R.id.zhifubao_username);
        // The loading view covers the content until onSuccess hides it. onFailure does not hide
        // it.
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading();
        loadTiXianInfo();

    }

    private void loadTiXianInfo() {
        RequestParams params = new RequestParams();
        // This activity acts as both context and result listener. MSG_TIXIAN_SHOURU comes back as
        // the msg that onSuccess switches on.
        TiXianRequest request = new TiXianRequest(this, params, this, MSG_TIXIAN_SHOURU);
        params.put("tixian_id", mID);
        HttpManager.getInstance().post(request);

    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
        case MSG_TIXIAN_SHOURU:
            // The result is cast to MyShouRu.TiXian for this code. The loading view is hidden even
            // when the result is null and setCustomerInfo fills nothing.
            mTiXianDetail = (MyShouRu.TiXian)result;
            setCustomerInfo();
            mLoadingInfoView.setVisibility(View.GONE);
            break;
        }
    }

    private void setCustomerInfo() {
        if (mTiXianDetail != null) {
        	logger.v("mTiXianDetail.remark========"+mTiXianDetail.remark);
        	// A non-empty remark is added in full-width parentheses after the status name. For
        	// example, status "A" with remark "B" shows "A（B）".
        	if (!TextUtils.isEmpty(mTiXianDetail.remark)) {
        		name.setText(mTiXianDetail.status_name+"（"+mTiXianDetail.remark+"）");
			}else {
				name.setText(mTiXianDetail.status_name);
			}
			// The bank block is shown only when both bank_name and card_name are non-empty.
			// Otherwise the zhifubao block shows alipaygetway and alipay_name.
			if(!TextUtils.isEmpty(mTiXianDetail.bank_name)  && !TextUtils.isEmpty(mTiXianDetail.card_name)) {
						bankvView.setVisibility(View.VISIBLE);
						zhifubaoView.setVisibility(View.GONE);
						String bank = mTiXianDetail.card_num;
						 // Masking keeps the first four and last three characters around five
						 // stars. For example, the 16-char "6222021234567890" becomes
						 // "6222*****890". Under 7 chars only the first and last are kept, so
						 // "12345" becomes "1*****5". A single char "9" gives "9*****9". An empty
						 // number leaves card_num as it was.
						 if (!TextUtils.isEmpty(bank)) {
					            if (bank.length() < 7) {
					                String bank_start = bank.substring(0, 1);
					                String bank_end = bank.substring(bank.length() - 1, bank.length());
					                card_num.setText(bank_start + "*****" + bank_end);
					            } else {
					                String bank_start = bank.substring(0, 4);
					                String bank_end = bank.substring(bank.length() - 3, bank.length());
					                card_num.setText(bank_start + "*****" + bank_end);
					            }
					        }
						
						bank_name.setText(mTiXianDetail.bank_name);
						
						card_name.setText(mTiXianDetail.card_name);
			} else {
				bankvView.setVisibility(View.GONE);
				zhifubaoView.setVisibility(View.VISIBLE);
				String zhifubao = mTiXianDetail.alipaygetway;
		        // Same masking rule as the card number. For example, the 6-char "abcdef" gives
		        // "a*****f" and a 10-char value keeps 4 plus 3 characters.
		        if (!TextUtils.isEmpty(zhifubao)) {
		            if (zhifubao.length() < 7) {
		                String zhifubao_start = zhifubao.substring(0, 1);
		                String zhifubao_end = zhifubao.substring(zhifubao.length() - 1, zhifubao.length());
		                zhifubaoAccountName.setText(zhifubao_start + "*****" + zhifubao_end);
		            } else {
		                String zhifubao_start = zhifubao.substring(0, 4);
		                String zhifubao_end = zhifubao.substring(zhifubao.length() - 3, zhifubao.length());
		                zhifubaoAccountName.setText(zhifubao_start + "*****" + zhifubao_end);
		            }
		        }
		        // alipay_name is shown without masking, even when it is empty.
		        zhifubaoUserName.setText(mTiXianDetail.alipay_name);
			}
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // With a null error no message appears at all.
        if (error != null) {
            Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Updates a promotion or coupon entry. The type code given at construction selects one of several
 * server endpoints that share the ajaxUpdate naming. The raw response text is returned unparsed.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class UpdateSellInfoRequest extends BaseSellRequest {
    
    private static final ILogger logger = LoggerFactory.getLogger(DelSellInfoRequest.class
			.getSimpleName());
    /**
     * Set once in the constructor and read on each createRequestMethod call; it must not be null,
     * because equals is called on it.
     */
    private String mType;

	public UpdateSellInfoRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg,String type) {
		super(context, params, iResultListener, msg);
		mType = type;
	}

	@Override
	public String createRequestMethod() {
	    // Any code not listed below leaves the path empty.
	    String url = "";
	    // The comparison is on strings, so "01" and "02" are separate codes from "1" and "2" and
	    // select the voucher and discount endpoints.
	    if(mType.equals("1")){
	        url = "FullSent/ajaxUpdateActivity/";
	    }else if(mType.equals("2")){
	        url = "FirstOrder/ajaxUpdateActivity/";
	    }else if(mType.equals("3")){
	        url = "Exchange/ajaxUpdateActivity/";
	    }else if(mType.equals("4")){
	        url = "Forward/ajaxUpdateActivity/";
	    }else if(mType.equals("5")){
	        url = "CustomActivity/ajaxUpdateActivity/";
	    }else if(mType.equals("6")){
	        url = "Lottery/ajaxUpdateActivity/";
	    }else if(mType.equals("7")){
	        url = "BigSent/ajaxUpdateActivity/";
	    }else if(mType.equals("01")){
            url = "Voucher/ajaxUpdateVoucher/";
        }else if(mType.equals("02")){
            url = "Discount/ajaxUpdateDiscount/";
        }
		return url;
	}

	@Override
	public Object parseSuccessResult(String content) {
		// Callers receive the response body unchanged and must interpret it themselves.
		return content;
	}
    
}

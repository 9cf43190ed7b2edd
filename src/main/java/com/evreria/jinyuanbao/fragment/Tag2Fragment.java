/*
 * A tab fragment that offers entry points to fan management, data statistics and mall creation,
 * plus a form for binding a WeChat official account. refreshUI reads the stored "shopweb_id" and
 * "micro_id" through FileUtil and uses them to show or hide the create-mall prompt and the bind
 * form. bindWeChat validates the two fields, then posts a BindWeChat request with this fragment as
 * its listener. onSuccess and onFailure receive the result by message code, hide the progress bar,
 * show a toast and record a MobclickAgent event.
 */
package com.evreria.jinyuanbao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.BindWeChat;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.DataTongjiActivity;
import com.evreria.jinyuanbao.shakeactivity.FansMessageActivity;
import com.evreria.jinyuanbao.shakeactivity.ManageMallActivity;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

public class Tag2Fragment extends BaseFragment implements View.OnClickListener,IRequestResultListener {
    private static final ILogger logger = LoggerFactory.getLogger(Tag2Fragment.class.getSimpleName());
    
    /**
     * The code passed with the bind request and echoed back to onSuccess and onFailure to identify
     * which request finished.
     */
    private static final int MSG_BIND_WECHAT = 300;
    
    /**
     * popView is the anchor under which TopPopMsgWindow shows validation messages.
     */
    View popView;
    View createMall;
    private Button mBindWeChat;
    EditText mAccount;
    EditText mPassword;
    private View mNoMicroIdView;
    
	public Tag2Fragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_fragment1, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fansmanage).setOnClickListener(this);
        view.findViewById(R.id.datatongji).setOnClickListener(this);
        popView = view.findViewById(R.id.popv);
        createMall = view.findViewById(R.id.createmallview);
        mAccount = (EditText) view.findViewById(R.id.account);
        mPassword = (EditText) view.findViewById(R.id.passwd);
        view.findViewById(R.id.gocreatemall).setOnClickListener(this);
        mBindWeChat = (Button) view.findViewById(R.id.bindwechat);
        mBindWeChat.setOnClickListener(this);
        mNoMicroIdView =  view.findViewById(R.id.nomicroidview);
        // Must run after the lookups above, because refreshUI changes the visibility of createMall
        // and mNoMicroIdView.
        refreshUI();
    }

    /**
     * There are three states. With no shopweb_id, the create prompt is shown and the bind form
     * hidden. With a shopweb_id but an empty micro_id, the prompt is hidden and the bind form
     * shown. With both stored, both are hidden.
     */
    private void refreshUI() {
        String shopid = FileUtil.loadString(getActivity(), "shopweb_id");
        try{
        if(TextUtils.isEmpty(shopid)){
            createMall.setVisibility(View.VISIBLE);
            mNoMicroIdView.setVisibility(View.GONE);
        }else{
            createMall.setVisibility(View.GONE);
            String microid = FileUtil.loadString(getActivity(), "micro_id");
            if(TextUtils.isEmpty(microid)){
                mNoMicroIdView.setVisibility(View.VISIBLE);
            }else{
                mNoMicroIdView.setVisibility(View.GONE);
            }
        }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the stored ids before the base handling, so the prompt and the form reflect
     * whatever was saved meanwhile.
     */
    @Override
    protected void onCreateMall() {
    	refreshUI();
    	super.onCreateMall();
    }
    
    @Override
    public void onSuccess(int msg, Object result) {
        hideProgressBar();
        switch (msg) {
        case MSG_BIND_WECHAT:
            // Hides the bind form directly instead of calling refreshUI, so the change does not
            // depend on micro_id having been stored.
            mNoMicroIdView.setVisibility(View.GONE);
            hideProgressBar();
            Toast.makeText(getActivity(), "绑定成功", Toast.LENGTH_LONG).show();
            MobclickAgent.onEvent(getActivity(), "绑定公众号成功");
            break;
        }
        // The base handler runs for every message code, not only for the bind request.
        super.onSuccess(msg, result);
    }
    
    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
    	hideProgressBar();
    	// A null error or an empty message shows no toast, but the analytics event and the base
    	// handler still run.
    	if (error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(getActivity(), error.msg, Toast.LENGTH_LONG).show();
        }
    	switch (msg) {
    	case MSG_BIND_WECHAT:
            MobclickAgent.onEvent(getActivity(), "绑定公众号失败");
            break;
        }
        super.onFailure(msg, error);
    }
    
    /**
     * Checks the account first, then the password, and reports only the first empty field. Nothing
     * is sent unless both are filled.
     */
    private void bindWeChat() {
        String account = mAccount.getText().toString();
        if(TextUtils.isEmpty(account)){
            TopPopMsgWindow popwin = new TopPopMsgWindow(getActivity());
            popwin.showPopMsg("帐号不能为空", popView);
            return;
        }
        String pass = mPassword.getText().toString();
        if(TextUtils.isEmpty(pass)){
            new TopPopMsgWindow(getActivity()).showPopMsg(mResources.getString(R.string.Passwordcannotempty), popView);
            return;
        }
        MobclickAgent.onEvent(getActivity(), "绑定公众号");
        // The params object is passed to the request before it is filled. The puts below go into
        // that same object, which is then posted.
        RequestParams params = new RequestParams();
        BindWeChat request = new BindWeChat(getActivity(), params, this, MSG_BIND_WECHAT);
        params.put("password", pass);
        params.put("username", account);
        HttpManager.getInstance().post(request);
        // The progress bar stays visible until onSuccess or onFailure hides it.
        showProgressBar();
    }
    @Override
    public void onClick(View v) {
        // The three navigation cases each open an activity with the same push-left transition. The
        // bind button only runs the validation and request path.
        switch (v.getId()) {
        case R.id.gocreatemall:
            Intent i = new Intent(getActivity(), ManageMallActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.bindwechat:
            bindWeChat();
            break;
        case R.id.fansmanage:
            Intent i2 = new Intent(getActivity(), FansMessageActivity.class);
            startActivity(i2);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        case R.id.datatongji:
            Intent i3 = new Intent(getActivity(), DataTongjiActivity.class);
            startActivity(i3);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            break;
        }
    }
}

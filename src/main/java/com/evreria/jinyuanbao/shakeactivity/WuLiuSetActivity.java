/*
 * Builds a settings screen with an edit/finish button for the contact fields and a list of four
 * payment methods. onCreate inflates one row per PayMethod into the paylist container. Each row's
 * star toggles that method's selected flag, which enables or disables the row's set button. The
 * set button opens a dialog whose fields depend on the method id. The edit button switches edit
 * mode, and leaving it needs the wechat and phone fields to be non-empty.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.User.LoginRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class WuLiuSetActivity extends TranslateAnimationActivity implements
        View.OnClickListener, IRequestResultListener {

    private static final int MSG_CREATE_MAll = 0;
    private static final ILogger logger = LoggerFactory
            .getLogger("WuLiuSetActivity");
    TextView mTitle;
    Button mEdit;
    /**
     * Starts false, so the first tap on edit enters edit mode. Only onClick changes it.
     */
    boolean isEdit = false;
    EditText mBindWeChat;
    LinearLayout mPayList;

    EditText mCallCenter;

    EditText mBindPhone;

    /**
     * Rows are built from this list once in onCreate. Each row's listeners hold their own
     * PayMethod and change its selected flag in place.
     */
    private ArrayList<PayMethod> mPayMethods = new ArrayList<PayMethod>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuliuactivity);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("物流设置");
        // mPayList must be bound before initPayList, which adds rows to it.
        mPayList = (LinearLayout) findViewById(R.id.paylist);

        initPayList();

        findViewById(R.id.back).setOnClickListener(mBackListener1);
        mEdit = (Button) findViewById(R.id.edit);
        mBindWeChat = (EditText) findViewById(R.id.bindwexin);
        mCallCenter = (EditText) findViewById(R.id.callcenter);
        mBindPhone = (EditText) findViewById(R.id.phone);
        mEdit.setOnClickListener(this);
       
    }

    private Dialog mPopDialog = null;

    /**
     * Builds a bottom pop with cancel, take-photo and select-photo entries, all sent to this
     * activity's onClick. That switch only matches R.id.edit, so these taps reach its default
     * branch. The returned dialog is kept in mPopDialog.
     */
    private void showClearAll() {
        View view = LayoutInflater.from(this).inflate(R.layout.clearall_layout,
                null);

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText(mResources.getString(R.string.Cancel));
        cancel.setOnClickListener(this);
        TextView takephoto = (TextView) view.findViewById(R.id.takephoto);
        takephoto.setOnClickListener(this);
        TextView selectimg = (TextView) view.findViewById(R.id.selectphoto);
        selectimg.setOnClickListener(this);

        mPopDialog = IOSBottomPopDialog.showAlert(view);

    }

    private void initPayList() {

        // setPayWay reads ids "1" to "4" to decide which dialog fields to show. Only the first
        // method starts selected.
        mPayMethods.add(new PayMethod("微信支付(AA支付)", "1", true));
        mPayMethods.add(new PayMethod("货到付款", "2", false));
        mPayMethods.add(new PayMethod("支付宝支付", "3", false));
        mPayMethods.add(new PayMethod("银行卡支付", "4", false));
        for (int i = 0; i < mPayMethods.size(); i++) {
            LinearLayout l = (LinearLayout) mInflater.inflate(
                    R.layout.payway_layout, null);

            // Each row is configured before it is added to the container, so its first draw
            // already shows the right state.
            setPayMethod(l, mPayMethods.get(i));
            mPayList.addView(l);
        }

    }

    private void setPayMethod(View v, PayMethod pay) {

        ImageView iv = (ImageView) v.findViewById(R.id.select);
        Button set = (Button) v.findViewById(R.id.set);
        set.setText(pay.name);
        // The row's starting look comes from pay.selected before any listener is attached.
        setPayView(pay.selected, iv, set);
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored flag is flipped first and the row is then redrawn from it, so the
                // list entry and the row stay in step. A deselected row's set button is disabled,
                // so its dialog cannot be opened.
                pay.selected = !pay.selected;
                setPayView(pay.selected, iv, set);

            }
        });

        set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPayWay(pay);

            }
        });

    }

    /**
     * When selected, the star is highlighted and the button is black and enabled. Otherwise the
     * star is dim and the button is gray and disabled.
     */
    private void setPayView(boolean b, ImageView status, Button set) {
        if (b) {
            status.setImageResource(R.drawable.star_highlight);
            set.setTextColor(Color.BLACK);
            set.setEnabled(true);

        } else {
            status.setImageResource(R.drawable.star_dim);
            set.setTextColor(Color.GRAY);
            set.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edit:
            // A finish tap runs the required-field checks and leaves edit mode only when both
            // required fields are filled.
            if (isEdit) {
                // finish
                onClickFinish();
                // Trace: in edit mode with wechat "abc" and an empty phone, onClickFinish shows
                // the phone message and isEdit stays true. setEditMode(true) then keeps the finish
                // label.
                if (!TextUtils.isEmpty(mBindWeChat.getText().toString())
                        && !TextUtils.isEmpty(mBindPhone.getText().toString())) {
                    isEdit = false;
                }
            } else {
                isEdit = !isEdit;
            }
            // Runs on every edit tap so the field state and button label match isEdit.
            setEditMode(isEdit);
            break;

        default:
            break;
        }

    }

    /**
     * Posts a LoginRequest with empty params, tagged MSG_CREATE_MAll. onSuccess and onFailure take
     * no action on any msg.
     */
    private void createMall() {
        RequestParams params = new RequestParams();

        LoginRequest request = new LoginRequest(this, params, this,
                MSG_CREATE_MAll);
        HttpManager.getInstance().post(request);
    }

    /**
     * The wechat field is checked first, and the phone field only when wechat is non-empty, so
     * each tap shows at most one message. Messages are anchored at the titleroot view.
     */
    private void onClickFinish() {
        String bindchart = mBindWeChat.getText().toString();
        if (TextUtils.isEmpty(bindchart)) {
            TopPopMsgWindow window = new TopPopMsgWindow(WuLiuSetActivity.this);
            window.showPopMsg("客服微信号不能为空", findViewById(R.id.titleroot));
        } else {
            String phone = mBindPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                TopPopMsgWindow window = new TopPopMsgWindow(
                        WuLiuSetActivity.this);
                window.showPopMsg("接收手机号不能为空", findViewById(R.id.titleroot));
            }
        }
        
    }

    private void setEditMode(boolean b) {
        // Only the wechat field is enabled or disabled here. The phone and call-center fields are
        // not touched.
        mBindWeChat.setEnabled(b);
        
        
        if (!b) {
            mEdit.setText("编辑");
        } else {
            mEdit.setText("完成");
        }

    }

    @Override
    public void onSuccess(int msg, Object result) {
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * WuLiuSetActivity. The three-argument constructor sets name, id and the starting selected
     * flag. The other fields keep their defaults.
     */
    public class PayMethod {
        public String name;
        public String id;
        public boolean selected;
        public String pid;
        public String bankNo;
        public String alipay;
        public String bankname;
        public String customname;
        public String key;
        public boolean isDaishou;

        public PayMethod(String name, String id, boolean status) {
            this.name = name;
            this.id = id;
            this.selected = status;
        }

        public PayMethod() {

        }
    }

    private AlertDialog mPaySetDialog;

    /**
     * Each call builds a new dialog and stores it in mPaySetDialog. The button listeners read that
     * field when tapped, so they dismiss the most recently created dialog.
     */
    private void setPayWay(PayMethod pm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WuLiuSetActivity.this);

        View v = mInflater.inflate(R.layout.dialog_pay, null);

        builder.setView(v);
        builder.setTitle(pm.name);
        v.findViewById(R.id.des);
       
        EditText pid = (EditText) v.findViewById(R.id.pid);
        EditText alipay = (EditText) v.findViewById(R.id.alipay);
        EditText key = (EditText) v.findViewById(R.id.key);
        // Ids "1" and "2" hide all three fields. Any other id shows them, and id "4" also replaces
        // the three hints with bank-oriented labels.
        if (pm.id.equals("1")||pm.id.equals("2")) {
        	pid.setVisibility(View.GONE);
			alipay.setVisibility(View.GONE);
			key.setVisibility(View.GONE);
		}
        else {
        	pid.setVisibility(View.VISIBLE);
			alipay.setVisibility(View.VISIBLE);
			key.setVisibility(View.VISIBLE);
			
			if (pm.id.equals("4")) {
				alipay.setHint("开户行名称");
				pid.setHint("户名");
				key.setHint("银行卡号");
			}
			
		}

        v.findViewById(R.id.cancelbut).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mPaySetDialog != null) {
                            mPaySetDialog.dismiss();
                        }

                    }
                });

        v.findViewById(R.id.okbut).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The OK button closes the dialog the same way cancel does.
                if (mPaySetDialog != null) {
                    mPaySetDialog.dismiss();
                }

            }
        });
        mPaySetDialog = builder.create();
        mPaySetDialog.show();
    }
}

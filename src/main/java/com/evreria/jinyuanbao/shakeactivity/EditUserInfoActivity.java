/*
 * Screen for creating a shop by entering its name. The text watcher and focus listener keep the
 * floating label and the placeholder hint in step with whether the field is empty. setLeftCount
 * recolours the button and field after each edit. Tapping the button validates the trimmed name
 * (non-empty, at most nine characters), clears the stored shopweb_id, and posts the name through
 * MallUpdateRequest. On success the returned string is stored as shopweb_id and the app moves to
 * MainActivity.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

public class EditUserInfoActivity extends TranslateAnimationActivity implements OnClickListener,
        IRequestResultListener, OnFocusChangeListener {

    private static final ILogger logger = LoggerFactory.getLogger("EditUserInfoActivity");

    /**
     * Request code echoed back to onSuccess to route the update result.
     */
    private static final int UPDATE_MALL_UPDATE = 1;

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            mallNameEditText.removeTextChangedListener(mTextWatcher);
            mallNameEditText.addTextChangedListener(mTextWatcher);
            // Runs after every edit so the button and field backgrounds track the current content.
            setLeftCount();
            // Padding is reapplied after the background change, since setting a background can
            // replace the view's padding with the drawable's own.
            mallNameEditText.setPadding(48, 0, 0, 0);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text shows the placeholder and hides the label, and any text swaps them, so
            // exactly one of the two is visible.
            if (s.length() == 0) {
                mallNameEditText.setHint("店铺名称");
                mallEditHint.setVisibility(View.GONE);
            } else {
                mallNameEditText.setHint("");
                mallEditHint.setVisibility(View.VISIBLE);
            }
        }
    };
    private Button overBtn;
    private EditText mallNameEditText;
    private TextView mallEditHint;
    private TextView titleTextView;

    private static final int MAX_COUNT = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_userinfo_activity);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText("创建店铺");
        overBtn = (Button) findViewById(R.id.edit_userinfo_over_btn);
        overBtn.setOnClickListener(this);

        mallNameEditText = (EditText) findViewById(R.id.edit_userinfo_mallname_input_et);

        mallEditHint = (TextView) findViewById(R.id.mallname_input_hint_text);
        // The watcher only acts after the first edit, so button and field backgrounds are not
        // recomputed at startup.
        mallNameEditText.addTextChangedListener(mTextWatcher);
        mallNameEditText.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.edit_userinfo_over_btn:
            clickNext();
            break;

        default:
            break;
        }
    }

    private void updateMallDate(String upParams, String date) {
        RequestParams params = new RequestParams();
        MallUpdateRequest request = new MallUpdateRequest(this, params, this,
                UPDATE_MALL_UPDATE);
        params.put(upParams, date);
        HttpManager.getInstance().post(request);

    }

    private void clickNext() {
        String mallName = mallNameEditText.getText().toString().trim();
        // Checks run on the trimmed text, so "   " counts as empty, and a 10-character name is
        // rejected while a 9-character one passes.
        if (TextUtils.isEmpty(mallName)) {
            new TopPopMsgWindow(this).showPopMsg("店铺名称不能为空", findViewById(R.id.titleroot));
        } else if (mallName.length() > 9) {
            new TopPopMsgWindow(this).showPopMsg("店铺名称不能超过9个字符", findViewById(R.id.titleroot));
        } else {
            // Clears the stored id before the request, so a failed request leaves it empty rather
            // than holding an older value.
            FileUtil.saveString(this, "shopweb_id", "");
            // The progress bar is hidden again by both onSuccess and onFailure.
            showProgressBar();
            updateMallDate("name", mallName);
        }
    }

    @Override
    public void onSuccess(int msg, Object obj) {
        switch (msg) {
        case UPDATE_MALL_UPDATE:
            hideProgressBar();
            String str = (String) obj;
            // Stores the string returned for this request code as shopweb_id, and the cast expects
            // the request to deliver a String.
            FileUtil.saveString(this, "shopweb_id", str);
            Intent intent = new Intent(this,MainActivity.class);
            startActivity(intent);
            // Finishes this screen so back navigation does not return to shop creation, then
            // applies the slide transition.
            finish();
            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            break;

        default:
            break;
        }

    }

    @Override
    public void onFailure(int msg, BaseResult errorResult) {
        hideProgressBar();
        // Shows the server message only when one is present, and otherwise the failure only hides
        // the progress bar.
        if (errorResult != null && !TextUtils.isEmpty(errorResult.msg)) {
            Toast.makeText(this, errorResult.msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the same 9-character limit as clickNext. For example, 5 characters gives the focus
     * background, while 10 characters or empty text gives the normal one, which signals whether
     * the name would pass validation.
     */
    private void setLeftCount() {
        String mallName;

        mallName = mallNameEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(mallName)) {
            if (mallName.length() > 9) {
                overBtn.setBackgroundResource(R.drawable.round_btn_background_normal);
            } else {
                overBtn.setBackgroundResource(R.drawable.round_btn_background_focus);
            }

        } else {
            overBtn.setBackgroundResource(R.drawable.round_btn_background_normal);
        }

        // The field background reflects only emptiness and ignores the length limit.
        if (!TextUtils.isEmpty(mallName)) {
            mallNameEditText.setPadding(48, 0, 0, 0);
            mallNameEditText.setBackgroundResource(R.drawable.round_input_background_focus);
        } else {
            mallNameEditText.setPadding(48, 0, 0, 0);
            mallNameEditText.setBackgroundResource(R.drawable.round_input_background_normal);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.edit_userinfo_mallname_input_et:
            // On focus an empty field shows the label instead of the placeholder, and on blur the
            // state follows whether text remains, mirroring onTextChanged.
            if (hasFocus) {
                logger.v("=手机号=获取焦点=========");
                if (mallNameEditText.getText().toString().trim().length() == 0) {
                    mallNameEditText.setHint("");
                    mallEditHint.setVisibility(View.VISIBLE);
                }
            } else {
                if (mallNameEditText.getText().toString().trim().length() == 0) {
                    mallNameEditText.setHint("店铺名称");
                    mallEditHint.setVisibility(View.GONE);
                } else {
                    mallNameEditText.setHint("");
                    mallEditHint.setVisibility(View.VISIBLE);
                }
            }
            break;

        default:
            break;
        }

    }

}

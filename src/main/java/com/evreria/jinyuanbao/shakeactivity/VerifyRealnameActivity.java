/*
 * Runs a two-step real-name check. First the user enters an ID number, which is posted with the
 * payee name; a success with no message moves the screen to a second step. There the user takes or
 * picks a photo of the ID, which is decoded, uploaded and then submitted with that number. Every
 * network request reports back through onSuccess or onFailure with an integer code, so the chain
 * runs as code 1, then a picture pick, then 2, then 5, which closes the screen. The payee name and
 * owner id come from the info load sent with code 6 from onCreate, and again from onResume when
 * the static isRefresh flag is set.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity2;
import com.evreria.jinyuanbao.buisnessrequest.SubmitUserCardInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.SubmitUserCardTextRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.buisnessrequest.VerifyRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ProductImageInfo;
import com.evreria.jinyuanbao.model.VerifyInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppTextWatcher;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.ShowImagePopupWIndow;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

public class VerifyRealnameActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener {
    private final static IJYBLog logger = JYBLogFactory.getLogger("VerifyRealnameActivity");
    /**
     * Set before opening the payee web page so that onResume reloads the info on return; onResume
     * clears it after checking.
     */
    public static boolean isRefresh;
    /**
     * Camera output file, kept in a field because onActivityResult reads its path after the camera
     * returns.
     */
    private File tempFile;
    private ImageView mUserCardNameIV;
    private TextView mBankCardName;
    private View mUserCardNum;
    private EditText mCardNum;
    private Button mNextBtn;
    /**
     * Codes 1, 2 and 5 tag HTTP requests and come back as msg in onSuccess, while 3 and 4 tag
     * activity results; code 6 for the info load is written inline in loadData and onSuccess.
     */
    private static final int SUBMIT_CARD_TEXT_INFO = 1;
    private static final int SUBMIT_CARD_IMAGE_INFO = 5;
    private static final int UPLOAD_USER_IMAGE = 2;
    private static final int REQUEST_CAMERA = 3; // 拍摄照片
    private static final int REQUEST_LOCAL = 4; // 本地选取照片
    /**
     * Used for the small preview in imageVisible; an empty or failed load shows the tip drawable.
     */
    protected DisplayImageOptions options_bg = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.miaopin_img_tip).showImageOnFail
            (R.drawable.miaopin_img_tip).cacheInMemory().cacheOnDisc().build();
    /**
     * Set by handlePicture after each pick; the btn_ok branch checks it for null to choose between
     * the text submit and the image upload.
     */
    private ProductImageInfo productImageInfo;
    private View mStep1;
    private View mSetp2;
    private TextView mTip1;
    private TextView mTip2;
    private View mLL1;
    private ImageView mExampleIV;
    private Button mChoose;
    private TextView mTip3;
    private View mLL2;
    private TextView mTip4;
    private TextView mTip5;
    private ImageView mUserCardIV;
    /**
     * Trimmed ID number saved at the text submit and sent again with the picture URL in
     * submitUserCardImageInfo.
     */
    private String userCardNum;
    private String mCardName;
    private Dialog mPopDialog;
    /**
     * Free internal storage in megabytes, computed in onCreate and handed to the picture decoder;
     * -1 until then.
     */
    private long mVisibleMemSize = -1l;
    /**
     * Latest result of the code 6 load; its owner_id is required by the final submit.
     */
    private VerifyInfo mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_verify_realname);
        // The cardName extra only picks the first layout; the code 6 load can replace the name
        // later.
        mCardName = getIntent().getStringExtra("cardName");
        initView();
        if (TextUtils.isEmpty(mCardName)) {
            unBindViewVisible();
        } else {
            bindViewVisible();
        }
        // Hidden again by onSuccess or onFailure when the load answers.
        showProgressBar();
        loadData();

        // Bytes are divided twice by 1024, for example 2147483648 bytes becomes 2048.
        mVisibleMemSize = AppUtil.getAvailableInternalMemorySize() / 1024 / 1024;
        logger.v(" mVisibleMemSize = " + mVisibleMemSize);
    }

    public void initView() {
        mNextBtn = (Button) findViewById(R.id.btn_ok);
        mStep1 = findViewById(R.id.rl_step1);
        mSetp2 = findViewById(R.id.rl_step2);
        mUserCardNameIV = (ImageView) findViewById(R.id.iv_card_name);
        mBankCardName = (TextView) findViewById(R.id.tv_card_name);
        mUserCardNum = findViewById(R.id.rl_card_num);
        mCardNum = (EditText) findViewById(R.id.et_card_num);

        mTip1 = (TextView) findViewById(R.id.tv_tip1);
        mTip2 = (TextView) findViewById(R.id.tv_tip2);

        mLL1 = findViewById(R.id.ll_1);
        mLL2 = findViewById(R.id.ll_2);
        mExampleIV = (ImageView) findViewById(R.id.iv_example);
        mChoose = (Button) findViewById(R.id.btn_choose);
        mTip3 = (TextView) findViewById(R.id.tv_tip3);
        mTip4 = (TextView) findViewById(R.id.tv_tip4);
        mTip5 = (TextView) findViewById(R.id.tv_tip5);
        mUserCardIV = (ImageView) findViewById(R.id.iv_show);

        mTip2.setOnClickListener(this);
        mUserCardIV.setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_choose).setOnClickListener(this);
        findViewById(R.id.ll_reget).setOnClickListener(this);
        findViewById(R.id.ll_big_show).setOnClickListener(this);

        // Both ID images get a height equal to the usable width divided by the ratio below; for a
        // 1080 px screen where 32 dp is 96 px, that is (1080 - 96) / 1.3779905 ≈ 714 px.
        float screenWidth = AppUtil.getScreenWidth();
        float size = 1.3779905F;
        float imageHeight = (screenWidth - AppUtil.DensityUtil.dip2px(this, 32f)) / size;
        logger.v("iamgeHeight:" + imageHeight);
        logger.v("iamgeWidth:" + (screenWidth - AppUtil.DensityUtil.dip2px(this, 32f)) + "----" + screenWidth);
        LinearLayout.LayoutParams lP1 = (LinearLayout.LayoutParams) mExampleIV.getLayoutParams();
        lP1.height = (int) imageHeight;
        LinearLayout.LayoutParams lP2 = (LinearLayout.LayoutParams) mUserCardIV.getLayoutParams();
        lP2.height = (int) imageHeight;
        mExampleIV.setLayoutParams(lP1);
        mUserCardIV.setLayoutParams(lP2);

        // Next starts inactive and dim-coloured until the watcher sees at least 18 characters.
        mNextBtn.setClickable(false);
        mNextBtn.setTextColor(Color.parseColor("#b06d1e"));

        mCardNum.addTextChangedListener(new AppTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                logger.v(s.toString() + "::::" + s.length());
                // Only the length is checked here, so 18 characters of any kind enable Next and
                // deleting below 18 disables it again.
                if (s.length() >= 18) {
                    mNextBtn.setClickable(true);
                    mNextBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mNextBtn.setClickable(false);
                    mNextBtn.setTextColor(Color.parseColor("#b06d1e"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                AppUtil.hideKeyboard(this);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.btn_ok:
                // A decoded picture with a visible preview means step 2 is active, so Next uploads
                // the picture; otherwise it is the step 1 text submit.
                if (productImageInfo != null && mUserCardIV.getVisibility() == View.VISIBLE) {
                    uploadUserImage();
                } else {
                    AppUtil.hideKeyboard(this);
                    submitUserCardTextInfo();
                }
                break;
            case R.id.tv_tip2:
                enterBankCardActivity();
                break;
            case R.id.iv_show:
                displayImage();
                break;
            case R.id.ll_reget:
            case R.id.btn_choose:
                // The popup uses this activity as its listener, so its buttons come back to the
                // takephoto_new, selectphoto_new and cancel_new cases below.
                View reView = AnimationUtil.popupSelectPicMode(this, "选择图片", this);
                mPopDialog = IOSBottomPopDialog.showAlert(reView);
                break;
            case R.id.takephoto_new:
                takePhotoFromCamera();
                dismissPopDialog();
                break;
            case R.id.selectphoto_new:
                takePhotoFromLocal();
                dismissPopDialog();
                break;
            case R.id.cancel_new:
                dismissPopDialog();
                break;
            case R.id.ll_big_show:
                displayImage();
                break;
        }
    }

    /**
     * 进入银行卡资料修改页面
     */
    private void enterBankCardActivity() {
        // Makes onResume reload the verify info when the user returns from the web page.
        isRefresh = true;
        Intent intent = new Intent(VerifyRealnameActivity.this, WebViewActivity2.class);
        String url = "";
        // Both URLs carry the value from AppUtil.getEDate as a path segment, and which page is
        // opened depends only on whether a payee name is known.
        String edata = AppUtil.getEDate(this);
        if (TextUtils.isEmpty(mCardName)) {
            // 上传银行卡
            url = HostUtil.HOST + "AppIncomeview/htmlUpdateCard/eData/" + edata + "/slideleft/";
        } else {
            // 修改银行卡
            url = HostUtil.HOST + "AppIncomeview/htmlCardInfo/eData/" + edata + "/slideleft/";
        }
        intent.putExtra(WebViewActivity
                .WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
        intent.putExtra("url", url);
        intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 提交用户身份信息
     */
    private void submitUserCardTextInfo() {
        // Kept in a field because the final image submit sends the same number.
        userCardNum = mCardNum.getText().toString().trim();
        showProgressBar();
        RequestParams params = new RequestParams();
        // mCardName is null here when neither the extra nor the load supplied a name.
        params.put("identity_name", mCardName);
        params.put("identity_card", userCardNum);
        SubmitUserCardTextRequest request = new SubmitUserCardTextRequest(this, params, this, SUBMIT_CARD_TEXT_INFO);
        HttpManager.getInstance().post(request);
    }

    /**
     * 显示大图
     */
    private void displayImage() {
        ShowImagePopupWIndow pw = new ShowImagePopupWIndow(this);
        // Reads productImageInfo set by handlePicture; with a local path the big picture path wins
        // when present, and with no local path the decoded bitmap is shown.
        if (!TextUtils.isEmpty(productImageInfo.getLocalPath())) {
            logger.v("本地查看图片");
            if (!TextUtils.isEmpty(productImageInfo.getBigPicPath())) {
                pw.showPopupWindow(this, imageLoader, options, productImageInfo.getBigPicPath());
            } else {
                pw.showPopupWindow(this, imageLoader, options, productImageInfo.getLocalPath());
            }
        } else {
            logger.v("Bitmap 查看图片");
            pw.showPopupWindow(this, imageLoader, options, productImageInfo.getBitmap());
        }
        pw.showAtLocation(mUserCardIV, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void bindViewVisible() {
        mUserCardNameIV.setVisibility(View.VISIBLE);
        mBankCardName.setVisibility(View.VISIBLE);
        mUserCardNum.setVisibility(View.VISIBLE);
        mBankCardName.setText(mCardName);
        mBankCardName.setTextColor(Color.parseColor("#403f3f"));
        mTip1.setText("如需修改, 请");
        mTip2.setText("点此修改收款信息");
    }

    public void unBindViewVisible() {
        mUserCardNameIV.setVisibility(View.GONE);
        mBankCardName.setVisibility(View.VISIBLE);
        mUserCardNum.setVisibility(View.GONE);
        mBankCardName.setText("未填写收款信息");
        mBankCardName.setTextColor(Color.parseColor("#adadad"));
        mTip1.setText("您还未填写收款信息，");
        mTip2.setText("点此填写收款信息");
    }

    /**
     * Switches to step 2 after the text submit passes; Next gets its finish label and stays
     * inactive until imageVisible runs for a decoded picture.
     */
    public void getImageVisible() {
        mStep1.setVisibility(View.GONE);
        mSetp2.setVisibility(View.VISIBLE);

        mChoose.setVisibility(View.VISIBLE);
        mTip3.setVisibility(View.VISIBLE);
        mLL1.setVisibility(View.VISIBLE);

        mLL2.setVisibility(View.GONE);
        mTip4.setVisibility(View.GONE);
        mTip5.setVisibility(View.GONE);

        mNextBtn.setText("完成");
        mNextBtn.setClickable(false);
        mNextBtn.setTextColor(Color.parseColor("#b06d1e"));

        // Step 1 slides out while step 2 slides in.
        mStep1.setAnimation(AnimationUtil.hideViewAnimation_right());
        mSetp2.setAnimation(AnimationUtil.showViewAnimation_left());
    }

    /**
     * Swaps the example image and choose button for the chosen picture and enables Next, so the
     * btn_ok branch now uploads.
     */
    public void imageVisible() {

        mLL1.setVisibility(View.GONE);
        mTip3.setVisibility(View.GONE);
        mChoose.setVisibility(View.GONE);

        mLL2.setVisibility(View.VISIBLE);
        mTip4.setVisibility(View.VISIBLE);
        mTip5.setVisibility(View.VISIBLE);

        // The preview prefers the local path, then the big picture path, both loaded as file URIs;
        // with neither, the in-memory bitmap is set directly.
        String imagePath = productImageInfo.getLocalPath();
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = productImageInfo.getBigPicPath();
        }
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imagePath), mUserCardIV, options_bg);
        } else {
            mUserCardIV.setImageBitmap(productImageInfo.getBitmap());
        }

        mNextBtn.setClickable(true);
        mNextBtn.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void checkUserCode() {

    }


    public void uploadUserImage() {
        showProgressBar();
        // The upload order differs from the preview: big picture path first, then local path, then
        // the bitmap, always with type 0.
        if (!TextUtils.isEmpty(productImageInfo.getBigPicPath())) {
            uploadPictureSequence(productImageInfo.getBigPicPath(), 0);
        } else if (!TextUtils.isEmpty(productImageInfo.getLocalPath())) {
            uploadPictureSequence(productImageInfo.getLocalPath(), 0);
        } else {
            uploadPictureSequence(productImageInfo.getBitmap(), 0);
        }
    }

    @Override
    public void onSuccess(int msg, Object result) {
        // Every reply hides the progress bar first, including the upload reply that goes straight
        // into another request.
        hideProgressBar();
        switch (msg) {
            // The case labels are the request codes. 6 is the code that loadData passes.
            case SUBMIT_CARD_TEXT_INFO:
                String message = (String) result;
                // An empty message counts as passed; any text is shown as the refusal and the
                // screen stays on step 1.
                if (TextUtils.isEmpty(message)) {
                    getImageVisible();
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                break;
            case UPLOAD_USER_IMAGE:
                UploadPictureSequenceRequest.SequencePhoto sequencePhoto = (UploadPictureSequenceRequest.SequencePhoto) result;
                logger.v("usercard:" + sequencePhoto.url);
                // The upload only returns a URL. The card record is then submitted with that URL,
                // so success arrives here as UPLOAD_USER_IMAGE and then again as SUBMIT_CARD_IMAGE_INFO.
                submitUserCardImageInfo(sequencePhoto.url);
                break;

            case SUBMIT_CARD_IMAGE_INFO:
                // Final success: the picture cache is cleared, the verify screen is told to
                // refresh, and this screen closes.
                AppUtil.clearPicCache(AppUtil.getAppContext());
                VerifyActivity.isRefresh = true;
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case 6:
                mInfo = (VerifyInfo) result;
                // A null result changes nothing; a blank card name clears mCardName so the unbound
                // layout and its add-card link are used.
                if (mInfo != null) {
                    if (!TextUtils.isEmpty(mInfo.payway.card_name)) {
                        mCardName = mInfo.payway.card_name;
                        bindViewVisible();
                    } else {
                        mCardName = null;
                        unBindViewVisible();
                    }
                }
                break;
        }
    }

    /**
     * 提交用户图片信息
     */
    private void submitUserCardImageInfo(String photo) {
        RequestParams params = new RequestParams();
        // Without owner_id from the code 6 load the submit cannot be built, so the uploaded URL is
        // dropped, the info is reloaded and the user must press Next again.
        if (mInfo == null) {
            Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
            showProgressBar();
            loadData();
            return;
        }
        logger.v(mInfo.owner_id + "::" + mCardName + "::" + userCardNum + "::" + photo);
        params.put("owner_id", mInfo.owner_id);
        params.put("identity_name", mCardName);
        params.put("identity_card", userCardNum);
        params.put("identity_pic", photo);
        SubmitUserCardInfoRequest request = new SubmitUserCardInfoRequest(this, params, this, SUBMIT_CARD_IMAGE_INFO);
        HttpManager.getInstance().post(request);
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // Any request code lands here; the server's msg is shown when present, otherwise a generic
        // busy message.
        hideProgressBar();
        if (error == null || TextUtils.isEmpty(error.msg)) {
            Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(VerifyRealnameActivity.this, error.msg, Toast.LENGTH_LONG).show();
        }
    }

    private void uploadPictureSequence(String path, int type) {
        RequestParams params = new RequestParams();
        UploadPictureSequenceRequest request = new UploadPictureSequenceRequest(this, params, this, UPLOAD_USER_IMAGE, type);
        // If building the file part throws, the trace is printed and the request is still posted
        // with only the product field.
        try {
            params.put("upload_file", new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("product", "mall");
        HttpManager.getInstance().post(request);
    }

    private void uploadPictureSequence(Bitmap bitmap, int type) {
        // A null bitmap posts nothing.
        if (bitmap != null) {
            String filename = AppUtil.getPhotoFileName();
            RequestParams params = new RequestParams();
            UploadPictureSequenceRequest request = new UploadPictureSequenceRequest(this, params, this, UPLOAD_USER_IMAGE, type);
            // The bitmap is sent as a stream under a generated photo file name.
            params.put("upload_file", AppUtil.Bitmap2InputStream(bitmap), filename);
            params.put("product", "mall");
            HttpManager.getInstance().post(request);
        }
    }

    private void takePhotoFromCamera() {
        // The camera writes the picture to tempFile through EXTRA_OUTPUT, so the result intent is
        // not read for this request.
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        tempFile = AppUtil.getPhotoFile();
        getImageByCamera.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(getImageByCamera, REQUEST_CAMERA);
    }

    private void takePhotoFromLocal() {
        Intent getImage = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getImage, REQUEST_LOCAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving any earlier picture in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // Camera pictures are decoded on a background thread, which is why
                    // handlePicture posts its UI work with runOnUiThread.
                    new AsyncTask<String, String, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            try {
                                // Asks the media scanner to index the new file before it is
                                // decoded.
                                sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(tempFile)));
                                handlePicture(tempFile.getPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }
                    }.execute("");
                    break;

                case REQUEST_LOCAL:
                    // Gallery picks are decoded on the UI thread, where the runOnUiThread calls
                    // inside handlePicture run their runnables at once.
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        // The chosen content URI is turned into a file path through the MediaStore
                        // DATA column. Any failure in this lookup is printed and a toast tells
                        // the user the pick was not used.
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = managedQuery(photoUri, proj, null,
                                null, null);
                        String img_path;
                        try {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            img_path = actualimagecursor
                                    .getString(actual_image_column_index);

                            handlePicture(img_path);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "检测到有图片不存在,未选取", Toast.LENGTH_LONG).show();
                        }

                    }
                    break;
            }

        }

    }

    /**
     * Decodes the picture with the free-memory figure and then, on the UI thread, either shows it
     * or toasts that the picture was not used.
     */
    private void handlePicture(String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressBar();
            }
        });
        // Overwritten on every pick, so a failed decode replaces an earlier good picture; a null
        // result or a null bitmap counts as failure.
        productImageInfo = Image_yasuoUtils.decodeBitmap3(this, path, mVisibleMemSize);
        if (productImageInfo != null && productImageInfo.getBitmap() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageVisible();
                    hideProgressBar();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                    Toast.makeText(getApplicationContext(), "检测到有图片不存在,未选取", Toast.LENGTH_LONG).show();
                }
            });
        }


    }

    /**
     * Nulling the field makes a second call do nothing.
     */
    private void dismissPopDialog() {
        if (mPopDialog != null) {
            mPopDialog.dismiss();
            mPopDialog = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        logger.v("认证界面刷新：" + isRefresh);
        // onCreate has already started a load, so with isRefresh false nothing more is requested;
        // with it true the info is reloaded and the verify screen is flagged to refresh too.
        if (isRefresh) {
            VerifyActivity.isRefresh = true;
            showProgressBar();
            loadData();
        }
        // Cleared on every resume, so one return from the web page triggers one reload.
        isRefresh = false;
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        // Code 6 routes the VerifyInfo reply to its case in onSuccess.
        VerifyRequest request = new VerifyRequest(this, params, this, 6);
        HttpManager.getInstance().post(request);
    }
}

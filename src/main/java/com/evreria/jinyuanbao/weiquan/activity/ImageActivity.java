/*
 * Composes a post for a chosen Quanzi from typed text plus pictures taken with the camera or
 * picked through PhotoAlbumActivity. A worker thread loads the Quanzi list for the chooser, and
 * each picture is decoded off the main thread and added to the DragAdapter grid through mHandler.
 * On send, every draggable item without an imgUrl is uploaded in parallel on the shared
 * AsyncHttpClient. onSuccess counts finished uploads against mTotalUploadCount and calls sendTieZi
 * once all have succeeded. sendTieZi posts the topic with a JSON array of the uploaded URLs, opens
 * PostActivity and finishes; isSend blocks a second send until a failure or rejection clears it.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewProcessDialog;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.model.ProductImageInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.ProductImageDetail;
import com.evreria.jinyuanbao.view.drag.DragAdapter;
import com.evreria.jinyuanbao.view.drag.DragGridView;
import com.evreria.jinyuanbao.view.drag.MyDragScrollView;
import com.evreria.jinyuanbao.weiquan.bean.JSONResult;
import com.evreria.jinyuanbao.weiquan.bean.Quanzi;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener three ways: grid drag callbacks, the camera/album/cancel buttons of
 * the picture-mode popup (onClick), and upload results from HttpManager (onSuccess and onFailure).
 */
public class ImageActivity extends TranslateAnimationActivity implements
        DragAdapter.onDragItemChangeListener, View.OnClickListener, IRequestResultListener {
    private TextView quanziName;
    /**
     * Comes from the "typeid" extra or from the chooser; sending is refused while it is null or
     * empty.
     */
    private String mTypeid;
    /**
     * Captured from mContent when send is pressed and read later by the sendTieZi worker thread.
     */
    private String content;
    private TextView mContent;
    private DragGridView mDragGridView;
    private MyDragScrollView mMyDragScrollView;
    private DragAdapter mDragAdapter;
    /**
     * Holds the bottom popup from showClearAll so dismissPopDialog can close it and drop the
     * reference.
     */
    private Dialog mPopDialog = null;
    /**
     * Free internal memory after dividing by 1024 twice, passed to decodeBitmap3 for each picture;
     * stays -1 until onCreate sets it.
     */
    private long mVisibleMemSize = -1;
    private BoxApplication boxApplication;
    /**
     * Request codes that onActivityResult uses to tell an album result from a camera result.
     */
    public static final int PHOTO_PICKED_WITH_DATA = 3021;
    public static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;
    /**
     * Set by the loader thread only after mQuanziNames is fully filled, so the chooser never reads
     * a half-built array.
     */
    private boolean mIsReady = false;
    private boolean mHavePhoto = false;

    public static final int HANDLER_SET_GRID = 6;
    private static final int HANDLER_SEND_FIVE = 99;
    private static final int MSG_UPLOAD_PICTURE_SEQUENCE = 18; // 多图并行上传
    private static final int DATA_FIN = 8;

    /**
     * mQuanziNames is filled in list order, so a chooser index picks the matching entry in both.
     */
    private List<Quanzi> mQuanziList;
    private String[] mQuanziNames;
    /**
     * Number of pictures queued in the current send; onSuccess compares its success count against
     * it.
     */
    private int mTotalUploadCount;

    /**
     * Successful uploads in the current send; reset to 0 before the uploads start.
     */
    private int upLoadPicCount;
    /**
     * Camera output file; saved in onSaveInstanceState so the result can still be read if the
     * activity is recreated while the camera is open.
     */
    private File tempFile;
    /**
     * One client shared by every picture upload, configured in onCreate.
     */
    private AsyncHttpClient client = null;
    /**
     * Guards the send button against a second press while uploads or the post are still running.
     */
    private boolean isSend = false;
    /**
     * Upload progress dialog; reused across sends and set to null whenever it is dismissed.
     */
    private NewProcessDialog mProcessDialog;

    /**
     * Created during construction on the main thread, so messages and posted runnables run on the
     * UI thread in the order they are queued.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_SET_GRID:
                    setGrid();
                    hideProgressBar();
                    break;
                case DATA_FIN:
                    String s = getIntent().getStringExtra("typename");
                    quanziName.setText(s);
                    break;
                case HANDLER_SEND_FIVE:

                    // Clamps the shown progress, so a count of 5 against a total of 4 is displayed
                    // as 4/4.
                    if (upLoadPicCount > mTotalUploadCount) {
                        upLoadPicCount = mTotalUploadCount;
                    }
                    // Skips the text update while the activity is closing, because the dialog may
                    // already be gone.
                    if (!isFinishing()) {
                        String message = "正在上传图片        " + upLoadPicCount + "/"
                                + mTotalUploadCount;
                        if (mProcessDialog != null) {
                            mProcessDialog.getTextView().setText(message);
                        }
                    }
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path so onCapturePicFromCamera can read it after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        setContentView(R.layout.activity_image);
        AppUtil.clearPicCache(this);

        client = new AsyncHttpClient();
        // 120 * 1000 milliseconds gives each upload request 120 seconds.
        client.setTimeout(120 * 1000);// 设置超时时间
        client.setUserAgent(HttpManager.getUAString(this));// 设置UA信息

        mTypeid = getIntent().getStringExtra("typeid");
        // When the caller passes a typeid, its name is shown right away and send works without
        // opening the chooser.
        if (mTypeid != null) {
            String qn = getIntent().getStringExtra("typename");

            ((TextView) findViewById(R.id.ia_quanziname)).setText(qn);

        }
        // initView sets another listener on this same view; setOnClickListener keeps only the last
        // one, and both finish with the same animation.
        TextView back = (TextView) findViewById(R.id.ia_cancel);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });

        // The result is divided by 1024 twice, so 2,147,483,648 becomes 2048.
        mVisibleMemSize = AppUtil.getAvailableInternalMemorySize() / 1024 / 1024;
        boxApplication = (BoxApplication) getApplication();
        // Must come after setContentView, because initView looks up views from that layout.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    /**
     * Shows a list dialog whose item clicks go to dlistener with the item index; the negative
     * button only closes the dialog.
     */
    protected void showChooserDialog(View view, String title, String[] edata,
                                     android.content.DialogInterface.OnClickListener dlistener) {
        Dialog alertDialog = new AlertDialog.Builder(ImageActivity.this)
                .setTitle(title).setItems(edata, dlistener)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        alertDialog.show();

    }

    /**
     * Starts the Quanzi list load in the background, then wires the chooser, send and cancel
     * buttons and the drag grid.
     */
    private void initView() {

        // 圈子类型获取
        new Thread() {
            // Runs the network call off the main thread; UI updates go back through mHandler with
            // DATA_FIN.
            public void run() {

                try {
                    mQuanziList = APIUtil.getQuanziList();
                    if (mQuanziList != null) {

                        APIUtil.getCleanPhoto(APIUtil.getUserId());
                        int quanziCount = mQuanziList.size();

                        // The array is sized from the list so that chooser indices line up with
                        // list indices.
                        mQuanziNames = new String[quanziCount];
                        for (int i = 0; i < quanziCount; i++) {

                            mQuanziNames[i] = mQuanziList.get(i).typename;
                        }

                        // Set only after the names are complete; the chooser click listener reads
                        // it on the UI thread.
                        mIsReady = true;
                        Message m = Message.obtain();
                        // DATA_FIN makes the handler write the intent's "typename" extra into the
                        // label on the UI thread.
                        m.what = DATA_FIN;
                        mHandler.sendMessage(m);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        LinearLayout ll = (LinearLayout) findViewById(R.id.ia_ll);
        quanziName = (TextView) findViewById(R.id.ia_quanziname);

        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chooser opens only after the loader thread has finished; until then the user
                // sees a wait message.
                if (mIsReady) {

                    android.content.DialogInterface.OnClickListener dlistener = new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quanziName.setText(mQuanziNames[which]);
                            // Stores the id of the chosen entry, which the send check and
                            // sendTieZi use.
                            mTypeid = mQuanziList.get(which).typeid;
                        }
                    };
                    showChooserDialog(quanziName, "请选择", mQuanziNames, dlistener);
                } else {
                    Toast.makeText(ImageActivity.this, "加载中，请稍候", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

        TextView tv = (TextView) findViewById(R.id.ia_send);
        mContent = (TextView) findViewById(R.id.ia_content);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isSend is set before any check, so each path that rejects the send has to clear
                // it again.
                if (!isSend) {
                    isSend = true;
                    content = mContent.getText().toString();
                    if (mTypeid != null && !mTypeid.equals("")) {
                        List<DragAdapter.DragItem> itemList = mDragAdapter.getItems();

                        // 判断是否没有发照片
                        if (!(itemList != null && itemList.size() == 1 && !itemList
                                .get(0).candrag)) {
                            // upLoadImage sets mTotalUploadCount; if every picture already has an
                            // imgUrl nothing is uploaded, so the post is sent here instead of from
                            // onSuccess.
                            upLoadImage(itemList);
                            if (mTotalUploadCount == 0) {
                                sendTieZi();
                            }
                        } else {
                            // 判断是否有内容
                            if (TextUtils.isEmpty(content)) {

                                Toast.makeText(ImageActivity.this,
                                        "请填写内容或添加图片", Toast.LENGTH_LONG).show();
                                isSend = false;
                            } else {
                                sendTieZi();
                            }
                        }
                    } else {
                        Toast.makeText(ImageActivity.this, "请选择圈子",
                                Toast.LENGTH_LONG).show();
                        isSend = false;
                    }
                }

            }


        });
        TextView tvcancel = (TextView) findViewById(R.id.ia_cancel);
        tvcancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        // Links the grid and its scroll view to each other so dragging can work with scrolling.
        mDragGridView = (DragGridView) findViewById(R.id.product_pic_gridview);
        mMyDragScrollView = (MyDragScrollView) findViewById(R.id.rootscrollview);
        mDragGridView.setHorizontalSpacing(AppUtil.DensityUtil.dip2px(this, 8));
        mDragGridView.setVerticalSpacing(AppUtil.DensityUtil.dip2px(this, 8));

        mDragAdapter = new DragAdapter(this, new ArrayList<DragAdapter.DragItem>());
        mDragAdapter.setOnDragItemChangeListener(ImageActivity.this);
        mDragGridView.setAdapter(mDragAdapter);

        mMyDragScrollView.setDragView(mDragGridView);
        mDragGridView.setScrollView(mMyDragScrollView);
        setGrid();

    }

    /**
     * Counts the pending items in a first pass so the dialog and onSuccess know the full total
     * before any upload callback can arrive. An item is pending when it is draggable and has no
     * imgUrl: with one uploaded picture, two new pictures and the add tile, the total is 2. Each
     * item's list index goes with its request so the returned URL can be written back to that
     * position.
     */
    protected void upLoadImage(List<DragAdapter.DragItem> itemList) {

        mTotalUploadCount = 0;
        for (int i = 0; i < itemList.size(); i++) {
            DragAdapter.DragItem di = itemList.get(i);
            if (TextUtils.isEmpty(di.imgUrl) && di.candrag) {
                mTotalUploadCount++;
            }
        }

        if (mTotalUploadCount > 0) {
            upLoadPicCount = 0;
            showUploadPicDialog();
            for (int i = 0; i < itemList.size(); i++) {
                DragAdapter.DragItem di = itemList.get(i);
                if (TextUtils.isEmpty(di.imgUrl) && di.candrag) {

                    // File-based items upload bigPicPath when present and localPath otherwise;
                    // other items upload the in-memory bitmap.
                    if (di.updateFromFile) {

                        if (!TextUtils.isEmpty(di.bigPicPath)) {
                            uploadPictureSequence(di.bigPicPath,
                                    i);
                        } else {
                            uploadPictureSequence(di.localPath,
                                    i);
                        }
                    } else {

                        uploadPictureSequence(itemList.get(i).imgBitmap, i);

                    }
                }
            }
        }
    }

    /**
     * Shows or reuses the progress dialog and sizes it to the screen width divided by 1.7,
     * rounded: a 1080-pixel screen gives 635.29 + 0.5, truncated to 635.
     */
    private void showUploadPicDialog() {
        String message = "正在上传图片        " + upLoadPicCount + "/"
                + mTotalUploadCount;
        logger.v(upLoadPicCount + "///" + mTotalUploadCount);
        if (mProcessDialog == null) {
            mProcessDialog = new NewProcessDialog(this);
        }

        mProcessDialog.show();
        mProcessDialog.setDes(message);
        mProcessDialog.getTextView().setText(message);
        Window dialogWindow = mProcessDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthPixels = (float) metrics.widthPixels;
        float heightPixels = (float) metrics.heightPixels;

        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        lp.width = (int) ((widthPixels / 1.7) + 0.5);

        dialogWindow.setAttributes(lp);
    }

    /**
     * Posts one file as the "upload_file" part with product=mall; the request carries the index so
     * the result can be matched to its grid item.
     */
    private void uploadPictureSequence(String s, int index) {

        RequestParams params = new RequestParams();
        UploadPictureSequenceRequest request = new UploadPictureSequenceRequest(
                this, params, this, MSG_UPLOAD_PICTURE_SEQUENCE, index);
        try {
            // Building the File part can throw; the exception is only printed and the request is
            // still posted.
            params.put("upload_file", new File(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("product", "mall");
        HttpManager.getInstance().post(request, client);

    }

    /**
     * Streams the bitmap under a generated file name; a null bitmap sends no request.
     */
    private void uploadPictureSequence(final Bitmap bitmap, int index) {

        if (bitmap != null) {

            String filename = AppUtil.getPhotoFileName();

            RequestParams params = new RequestParams();
            UploadPictureSequenceRequest request = new UploadPictureSequenceRequest(
                    this, params, this, MSG_UPLOAD_PICTURE_SEQUENCE, index);

            params.put("upload_file", AppUtil.Bitmap2InputStream(bitmap),
                    filename);

            params.put("product", "mall");

            HttpManager.getInstance().post(request, client);

        }
    }

    /**
     * Refreshes the grid and sets the tap behaviour: a picture opens its detail popup, the
     * non-draggable add tile opens the picture-mode popup.
     */
    private void setGrid() {

        mDragAdapter.jianceItemCount(this);
        mDragAdapter.notifyDataSetChanged();
        mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DragAdapter.DragItem item = (DragAdapter.DragItem) mDragAdapter.getItem(position);
                if (item.candrag) {
                    showPopupWindow(parent, position);
                } else {
                    // Stores the number of visible grid children minus one, leaving out the add
                    // tile.
                    boxApplication.setPicCount(mDragGridView.getChildCount() - 1);
                    showClearAll();
                }
            }
        });
    }

    /**
     * Shows the detail popup for the tapped position at the top centre of the grid's parent,
     * working directly on mDragAdapter.
     */
    protected void showPopupWindow(View parent, int position) {

        ProductImageDetail productImageDetail = new ProductImageDetail(this);
        productImageDetail.showPopupWindow(this, imageLoader, options,
                position, mDragAdapter);
        productImageDetail.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The popup buttons call this activity's onClick, which starts the camera or the album.
     */
    private void showClearAll() {

        View view = AnimationUtil.popupSelectPicMode(this, "请选择图片", this);

        mPopDialog = IOSBottomPopDialog.showAlert(view);

    }

    @Override
    public void onDragItemAdd(DragAdapter.DragItem item) {

    }

    @Override
    public void onDragItemDelete() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled camera, leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_PHOTO:
                    onCapturePicFromCamera();
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    onSelectPicFromGallery(data);
                    break;

            }
        }
    }

    /**
     * Reads the picked photos from the "fileNames" extra and decodes them on a worker thread, so
     * several large pictures do not block the UI.
     */
    private void onSelectPicFromGallery(Intent data) {

        if (data != null) {
            final ArrayList<Item> tempFiles = data
                    .getParcelableArrayListExtra("fileNames");
            if (tempFiles != null && tempFiles.size() > 0) {

                showProgressBar();
                new Thread() {
                    @Override
                    public void run() {
                        for (int i = 0; i < tempFiles.size(); i++) {

                            DragAdapter.DragItem dItem = handlePicture(tempFiles.get(i)
                                    .getPhotoPath());
                            addDragItemOnUIThred(dItem);
                            mHavePhoto = true;

                        }

                        // HANDLER_SET_GRID is queued after every addItem runnable
                        // on the same handler, so the grid refresh and the hiding of the progress
                        // bar run after all items are added.
                        mHandler.sendEmptyMessage(HANDLER_SET_GRID);
                    }
                }.start();

            }
        }
    }

    /**
     * Runs a media scan of the captured file so it also shows up in the gallery, then decodes it
     * in the background.
     */
    private void onCapturePicFromCamera() {

        showProgressBar();
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(tempFile)));

                    DragAdapter.DragItem dItem = handlePicture(tempFile.getPath());
                    addDragItemOnUIThred(dItem);
                    mHavePhoto = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(HANDLER_SET_GRID);
                return null;
            }
        }.execute("");

    }

    /**
     * Changes the adapter only on the UI thread; a null item from a failed decode is skipped.
     */
    private void addDragItemOnUIThred(final DragAdapter.DragItem dItem) {
        if (dItem != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mDragAdapter.addItem(dItem);
                }
            });
        }
    }

    /**
     * Decodes one picture with the memory budget and builds a grid item, returning null when
     * nothing was decoded. A missing bitmap also shows a toast through runOnUiThread, because this
     * runs on a worker thread. An empty localPath marks the item for a bitmap upload, otherwise it
     * is uploaded from the file.
     */
    private DragAdapter.DragItem handlePicture(String path) {
        DragAdapter.DragItem dItem = null;
        ProductImageInfo productImageInfo = Image_yasuoUtils.decodeBitmap3(this, path,
                mVisibleMemSize);
        if (productImageInfo != null) {

            Bitmap bitmap = productImageInfo.getBitmap();
            String localPath = productImageInfo.getLocalPath();
            String bigPicPath = productImageInfo.getBigPicPath();


            if (bitmap == null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "检测到有图片不存在,未选取", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (bitmap != null) {
                dItem = new DragAdapter.DragItem();
                if (!TextUtils.isEmpty(bigPicPath)) {

                    dItem.bigPicPath = bigPicPath;
                }
                if (TextUtils.isEmpty(localPath)) {
                    dItem.imgBitmap = bitmap;
                    dItem.updateFromFile = false;
                } else {
                    dItem.imgBitmap = bitmap;
                    dItem.localPath = localPath;
                    dItem.updateFromFile = true;
                }
            }
        }
        return dItem;

    }

    /**
     * Handles the three picture-mode popup buttons; each one closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takephoto_new:// 打开摄像头
                takePhotoFromCamera();
                dismissPopDialog();
                break;
            case R.id.selectphoto_new:// 相册选取
                doPickPhotoFromGallery();
                dismissPopDialog();
                break;
            case R.id.cancel_new:
                dismissPopDialog();
                break;
        }
    }

    private void dismissPopDialog() {
        if (mPopDialog != null) {
            mPopDialog.dismiss();
            mPopDialog = null;
        }
    }

    /**
     * Creates tempFile before launching the camera, because the camera writes its result there and
     * onActivityResult reads it back.
     */
    private void takePhotoFromCamera() {

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        tempFile = AppUtil.getPhotoFile();

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(tempFile));
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
    }

    /**
     * Shows a spinner that a main-thread Handler closes after 1000 ms whether the album has opened
     * or not, then starts the album for a result.
     */
    protected void doPickPhotoFromGallery() {

        try {
            final ProgressDialog dialog = new ProgressDialog(ImageActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("图片加载中...");
            dialog.setIndeterminate(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.getDecorView();

            // 1秒后自动关闭dialog
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 1000);
            Intent intent = new Intent(this, PhotoAlbumActivity.class);
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {

            case MSG_UPLOAD_PICTURE_SEQUENCE:
                // Counts this success before the check below, so the last callback sees the full
                // total.
                upLoadPicCount++;
                UploadPictureSequenceRequest.SequencePhoto s = (UploadPictureSequenceRequest.SequencePhoto) result;
                if (mDragAdapter != null) {
                    // Writes the returned URL into the item at the request's index;
                    // getPictureAddress later reads it and upLoadImage skips that item on a later
                    // send.
                    mDragAdapter.updataIndexUrl(s.url, s.index);
                }
                // Updates the progress text through the handler on the UI thread.
                mHandler.sendEmptyMessage(HANDLER_SEND_FIVE);
                // The post goes out only when the success count reaches the number of queued
                // uploads exactly, so every pending picture must succeed; a failed upload clears
                // isSend and closes the dialog, which lets the send button start again.
                if (upLoadPicCount == mTotalUploadCount) {
                    sendTieZi();
                }
                break;
        }

    }

    /**
     * Posts the topic on a worker thread. On success it clears isSend, opens PostActivity with the
     * returned topicid, closes the dialog and finishes; on any error it closes the dialog and
     * clears isSend.
     */
    private void sendTieZi() {

        new Thread() {

            @Override
            public void run() {
                String photos = getPictureAddress();
                String json = APIUtil.postAddTopic(mTypeid, APIUtil.getUserId(), content, photos);
                try {
                    JSONResult jsr = new JSONResult(json);
                    if (jsr.isSuccess() == true) {
                        isSend = false;
                        Intent i = new Intent(ImageActivity.this, PostActivity.class);

                        // Reads topicid from the result's data parsed as a JSON object; if it is
                        // missing, a JSONException sends control to the catch block.
                        i.putExtra("topicid", new JSONObject(jsr.getData()).getString("topicid"));
                        startActivity(i);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        if (mProcessDialog != null) {

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mProcessDialog.dismiss();
                                    mProcessDialog = null;
                                }
                            });
                        }
                        finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    } else {
                        // The Toast is shown on the UI thread because this code runs on a worker
                        // thread.
                        final String errMsg = jsr.getmMsg();
                        dismissUploadDialog();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(ImageActivity.this, errMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                        isSend = false;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure gets no toast; it only closes the dialog and allows another
                    // send.
                    dismissUploadDialog();
                    isSend = false;
                }
            }

        }.start();

    }

    /**
     * A single failed upload ends the send. Pictures already uploaded keep their imgUrl, so the
     * next send uploads only the remaining ones.
     */
    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        dismissUploadDialog();
        isSend = false;
    }

    /**
     * Posts the dismissal to the UI thread because sendTieZi calls it from a worker thread.
     */
    private void dismissUploadDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProcessDialog != null) {
                    mProcessDialog.dismiss();
                    mProcessDialog = null;
                }
            }
        });
    }

    private String getPictureAddress() {

        String s;
        List<DragAdapter.DragItem> imglist = mDragAdapter.getItems();
        if (imglist != null && imglist.size() == 1 && !imglist.get(0).candrag) {
            s = "";
        } else {

            JSONArray jsaonArray = new JSONArray();
            for (int i = 0; i < mDragAdapter.getBitmapCount(); i++) {
                String urlPicStr = imglist.get(i).imgUrl;
                if (!TextUtils.isEmpty(urlPicStr) && urlPicStr.contains("http://")) {

                    jsaonArray.put(urlPicStr);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(AppUtil.getAppContext(),
                                    "您有图片未成功上传", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            s = jsaonArray.toString();
            logger.v("上传图片数 =" + s);
        }

        return s;
    }
}

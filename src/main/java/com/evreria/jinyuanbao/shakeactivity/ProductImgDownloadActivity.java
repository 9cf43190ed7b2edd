/*
 * Lets the user pick images from a URL list passed in the Intent, shows them in a grid with a
 * per-image selection toggle, and downloads the selected ones to a folder on external storage.
 * onCreate reads the list. initData wraps each URL in a ProductImg with selection off and hands
 * that list to ListAdapter, which draws the cells and flips selection. Each flip recounts the
 * selections to enable or disable the download button. downloadImage collects the selected URLs,
 * shows a progress dialog and starts DownloadService. The service's callbacks only post message
 * codes, and mHandler turns those into dialog and toast updates.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewProcessDialog;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.BaseObject;
import com.evreria.jinyuanbao.util.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片下载
 * 
 */
public class ProductImgDownloadActivity extends TranslateAnimationActivity
		implements View.OnClickListener {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger(ProductImgDownloadActivity.class
					.getSimpleName());

	/**
	 * Intent extra key under which callers pass the ArrayList<String> of image URLs.
	 */
	public static final String IMG_URL_LIST = "img_url_list";

	private ListAdapter mAdapter;

	private Button mDownloadBtn;

	private GridView mSelectImgGridView;

	/**
	 * Replaced in onCreate by the Intent extra, which is null when the extra is absent; initData
	 * guards against that.
	 */
	private ArrayList<String> imgUrlList = new ArrayList<String>();

	/**
	 * One ProductImg per URL, in the same order, so grid position pos matches imgUrlList index
	 * pos; this list backs the adapter.
	 */
	private ArrayList<ProductImg> productImgList = new ArrayList<ProductImg>();
	
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_productimg);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("选择图片下载");
		mDownloadBtn = (Button) findViewById(R.id.download_btn);
		mDownloadBtn.setOnClickListener(this);
		// Starts disabled with the dimmed colour because nothing is selected yet;
		// checkAndSetDownloadButton changes it later.
		mDownloadBtn.setEnabled(false);
		mDownloadBtn.setTextColor(0xffbd731c);
		mSelectImgGridView = (GridView) findViewById(R.id.download_productimg_gridview);
		imgUrlList = getIntent().getStringArrayListExtra(IMG_URL_LIST);
		initData();
	}

	private void initData() {
		// With a null or empty list the grid stays empty, but the adapter is still attached.
		if (imgUrlList != null && imgUrlList.size() > 0) {
			for (int i = 0; i < imgUrlList.size(); i++) {
				String imgUrl = imgUrlList.get(i);
				ProductImg proImg = new ProductImg();
				proImg.imgUrl = imgUrl;
				proImg.isSelected = false;
				productImgList.add(proImg);
			}
		}

		mAdapter = new ListAdapter(productImgList, this);
		mSelectImgGridView.setAdapter(mAdapter);
		// The adapter is also the item-click listener, so taps on a cell reach
		// ListAdapter.onListItemClick.
		mSelectImgGridView.setOnItemClickListener(mAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_btn:
			downloadImage();
			break;
		}
	}

	/**
	 * Recounts the selected items over the whole adapter list on every call. With 3 items of which
	 * 1 is selected, the count is 1 and the button is enabled with white text. At 0 it goes back
	 * to disabled with the starting colour.
	 */
	private void checkAndSetDownloadButton() {
		int isSelectNum = 0;
		if (mAdapter.getAllList() != null) {
			for (int i = 0; i < mAdapter.getAllList().size(); i++) {
				ProductImg imgitem = mAdapter.getAllList().get(i);
				if (imgitem.isSelected) {
					isSelectNum += 1;
				}
			}
			if (isSelectNum > 0) {
				mDownloadBtn.setEnabled(true);
				mDownloadBtn
						.setTextColor(getResources().getColor(R.color.white));
			} else {
				mDownloadBtn.setEnabled(false);
				mDownloadBtn.setTextColor(0xffbd731c);
			}
		}

	}

	private NewProcessDialog mDialog;

	private void showDownloadPicDialog() {
		// The counter text starts at 0 of mTotalNum, so mTotalNum must be set before this is
		// called, as downloadImage does.
		String message = "正在下载图片 0/" + mTotalNum;
		// The dialog is reused across downloads; DOWN_FAILED drops it so that a new one is built
		// next time.
		if (mDialog == null) {
			mDialog = new NewProcessDialog(this);
		}
		mDialog.show();
		mDialog.setDes(message);
		mDialog.getTextView().setText(message);
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		float width = d.widthPixels;
		float height = d.heightPixels;
		// Dialog width is the screen width divided by 1.7 and rounded to nearest: 1080 px gives
		// 635.3, plus 0.5, truncated to 635.
		lp.width = (int) (width / 1.7 + 0.5);
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Kept in a field so the finish toast can name the folder.
	 */
	String downloadPath;

	private void downloadImage() {
		downloadPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ "miaodian"
				+ File.separator + "miaodian_img" + File.separator;
		ArrayList<String> loadListURL = new ArrayList<String>();
		int isSelectNum = 0;
		if (mAdapter.getAllList() != null) {
			for (int i = 0; i < mAdapter.getAllList().size(); i++) {
				ProductImg imgitem = mAdapter.getAllList().get(i);
				if (imgitem.isSelected) {
					isSelectNum += 1;
					loadListURL.add(imgitem.imgUrl);
				}
			}
		}
		// num is reset before the dialog opens so the DOWN_COUNT messages of this batch count from
		// zero.
		mTotalNum = isSelectNum;
		num = 0;
		showDownloadPicDialog();
		// The listener only posts codes to mHandler, so every dialog and toast change happens in
		// handleMessage.
		new DownloadService(ProductImgDownloadActivity.this, downloadPath,
				loadListURL, new DownloadService.DownloadStateListener() {

					@Override
					public void onFinish() {
						mHandler.sendEmptyMessage(DOWN_FINISH);
					}

					@Override
					public void onFailed() {
						mHandler.sendEmptyMessage(DOWN_FAILED);
					}

					@Override
					public void onCount() {
						mHandler.sendEmptyMessage(DOWN_COUNT);
					}
				}).startDownload();
	}

	int num = 0;

	int mTotalNum = 0;

	private static final int DOWN_FINISH = 0;
	private static final int DOWN_FAILED = 1;
	private static final int DOWN_COUNT = 2;

	/**
	 * Handles the three codes posted by the download listener. For DOWN_COUNT it adds one to num
	 * and rewrites the dialog text; the third count of 5 shows "正在下载图片 3/5".
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_FINISH:
				mDialog.dismiss();
				Toast.makeText(ProductImgDownloadActivity.this,
						"下载完成,成功保存至" + downloadPath, Toast.LENGTH_LONG).show();
				break;
			case DOWN_FAILED:
				// On failure the dialog is dismissed and dropped; on finish it is only dismissed
				// and kept for reuse.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
				}
				Toast.makeText(ProductImgDownloadActivity.this, "下载失败,请重试",
						Toast.LENGTH_LONG).show();
				break;
			case DOWN_COUNT:
				num++;
				String loadMsg = "正在下载图片 " + num + "/" + mTotalNum;
				if (mDialog != null) {
					mDialog.getTextView().setText(loadMsg);
				}
				logger.v("num=====>" + num + "/" + mTotalNum);

				break;
			}
		};
	};

	/**
	 * Cached in the cell view's tag so a recycled cell skips the findViewById lookups.
	 */
	public static class Holder {
		public ImageView productImg;
		public ImageView selectImg;
	}

	/**
	 * Selection lives in the model rather than the cell, so it survives cell recycling and is what
	 * downloadImage reads.
	 */
	public static class ProductImg extends BaseObject {
		public boolean isSelected = false;

		public String imgUrl;
	}

	public class ListAdapter extends BaseListAdapter<ProductImg> {

		public ListAdapter(List<ProductImg> list, Context context) {
			super(list, context);
		}

		@Override
		public List<ProductImg> getAllList() {
			return super.getAllList();
		}

		@Override
		public void onListItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			logger.v("onListItemClick =====" + pos);
			ProductImg img = mAdapter.getAllList().get(pos);
			// The preview gets the full URL list and the tapped position, whatever the selection.
			Intent i = new Intent(ProductImgDownloadActivity.this,
					DownloadImgPreviewActivity.class);
			i.putStringArrayListExtra("img_list",
					imgUrlList);
			i.putExtra("current_pos", pos);
			startActivity(i);
			overridePendingTransition(R.anim.zoon_in_out, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates and builds a holder only when there is no recycled view; otherwise it
			// reuses the holder from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_select_downloadimg, null);
				holder = new Holder();
				holder.productImg = (ImageView) convertView
						.findViewById(R.id.select_imgitem_iv);
				holder.selectImg = (ImageView) convertView
						.findViewById(R.id.select_imgitem_selectiv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Clears the old bitmap so a recycled cell does not show the previous image while the
			// new one loads.
			holder.productImg.setImageBitmap(null);

			final ProductImg imgItem = (ProductImg) getItem(position);

			imageLoader.displayImage(imgItem.imgUrl, holder.productImg, options);

			if (imgItem.isSelected) {
				holder.selectImg.setImageResource(R.drawable.download_select);
			} else {
				holder.selectImg.setImageResource(R.drawable.download_noselect);
			}

			// Only the check-mark image toggles selection; the rest of the cell opens the preview.
			// A new listener is set on every bind so it captures this position's item. It then
			// redraws the grid and re-evaluates the button.
			holder.selectImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imgItem.isSelected) {
						imgItem.isSelected = false;
					} else {
						imgItem.isSelected = true;
					}
					mAdapter.notifyDataSetChanged();
					checkAndSetDownloadButton();
				}
			});
			return convertView;
		}
	}
}

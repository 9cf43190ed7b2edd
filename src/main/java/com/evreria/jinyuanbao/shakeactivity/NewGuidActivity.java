/*
 * Runs a three-page swipe guide in which each page slides an image in when shown, then leaves for
 * the login or main screen from the last page. initSplashImageAdapter inflates the pages, scales
 * their margins to the screen and hides the animated views. guideAnimUtil then reveals those views
 * with slide animations: once after a short delay for page one, and from onPageSelected for the
 * other pages. The last page's enter button records that the guide was seen and the app version
 * code, may share, and picks the next screen from stored login settings.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.BaseActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导界面
 * 
 */
public class NewGuidActivity extends BaseActivity implements View.OnClickListener, IRequestResultListener,ViewPager.OnPageChangeListener{

	private ColumPagerAdapter mColumPagerAdapter; // 引导页的适配器

	private ViewPager mColumPaper;

	private final static IJYBLog logger = JYBLogFactory.getLogger("NewGuidActivity");
	/**
	 * Time of the last back press, compared in onKeyDown to detect a second press within 2000 ms.
	 */
	private long mExitTime;
	/**
	 * Runs the delayed navigation posted by enterMainActivity.
	 */
	private Handler mhandler=new Handler();
	/**
	 * Views set in initSplashImageAdapter and read by guideAnimUtil. Each instance of this
	 * activity keeps its own.
	 */
	ImageView mPage1IV,mPage2IV,mPage3IV;
	View mStartMDView;
	
	/**
	 * These indexes match the ViewPager positions set by the order in which pages are added, and
	 * the cases in guideAnimUtil and instantiateItem.
	 */
	private static final int PAGE_ONE=0;
	private static final int PAGE_TWO=1;
	private static final int PAGE_THREE=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// requestWindowFeature has to run before setContentView, so these window settings precede
		// the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newguid_activity);
		mColumPaper = (ViewPager) findViewById(R.id.colum_contains);
		// This must run before setAdapter. It also assigns the views that the delayed first
		// animation uses.
		initSplashImageAdapter();
		mColumPaper.setAdapter(mColumPagerAdapter);
		mColumPaper.setOnPageChangeListener(this);
		
		// Page one gets its entrance animation from this delayed post; the other pages get theirs
		// from onPageSelected.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				guideAnimUtil(PAGE_ONE);
			}

		}, 100);
		
	}

	/**
	 * Each case starts a 500 ms slide that begins one full screen height or width away and ends at
	 * the view's own position, then makes the view VISIBLE, since it starts GONE. With a screen
	 * height of 1280, page one's image starts 1280 px below and rises to 0.
	 */
	private void guideAnimUtil(int index){
		switch (index) {
		case PAGE_ONE:
			TranslateAnimation mShowAction1 = new TranslateAnimation(0, 0, AppUtil.getScreenHeight(), 0);
			mShowAction1.setDuration(500);
			// Clearing first lets a revisit to the page restart the slide instead of leaving an
			// old animation attached.
			mPage1IV.clearAnimation();
			mPage1IV.startAnimation(mShowAction1);
			mPage1IV.setVisibility(View.VISIBLE);
			break;
		case PAGE_TWO:
			TranslateAnimation mShowAction2 = new TranslateAnimation(0, 0, -AppUtil.getScreenHeight(), 0);
			mShowAction2.setDuration(500);
			mPage2IV.clearAnimation();
			mPage2IV.startAnimation(mShowAction2);
			mPage2IV.setVisibility(View.VISIBLE);
			break;
		case PAGE_THREE:
			TranslateAnimation mShowAction3 = new TranslateAnimation(AppUtil.getScreenWidth(), 0, 0, 0);
			mShowAction3.setDuration(500);
			mPage3IV.clearAnimation();
			mPage3IV.startAnimation(mShowAction3);
			mPage3IV.setVisibility(View.VISIBLE);
			
			// On the last page the start block slides up from below while the page image slides in
			// from the right.
			TranslateAnimation mShowAction4 = new TranslateAnimation(0, 0, AppUtil.getScreenHeight(), 0);
			mShowAction4.setDuration(500);
			mStartMDView.clearAnimation();
			mStartMDView.startAnimation(mShowAction4);
			mStartMDView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Optionally shares, then after delay milliseconds opens the login screen or the main screen
	 * and finishes this one.
	 */
	private void enterMainActivity(long delay,CheckBox sharebox) {
		
		if (sharebox.isChecked()) {
			logger.v(" share to wechatmoments");
			String shareImgUrl="http://img.appshop.example/logo.png";
			ShareUtil.shareWechatMoments(this, "妙店", "http://m.appshop.example/", "妙店，免费好用的开店应用，与这里的百万商家并肩作战吧。点此看看>>", shareImgUrl);
		}
		String companyid=FileUtil.loadString(this, "company_id");
		boolean auto=FileUtil.loadBoolean(this, "auto_login", false);
		// The login screen is chosen when company_id is empty or auto_login is false; the main
		// screen is opened only when both are set.
		if (TextUtils.isEmpty(companyid)||!auto) {
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent=new Intent(NewGuidActivity.this,LoginActivity.class);
					startActivity(intent);
					// Finishing here keeps the guide off the back stack after navigation.
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}, delay);
		}else {
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent=new Intent(NewGuidActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}, delay);
		}
	}
	
	/**
	 * Builds the three page views and the pager adapter, and fills the image fields that
	 * guideAnimUtil uses. Each margin is a dp value converted to pixels and then scaled by screen
	 * size.
	 */
	private void initSplashImageAdapter() {
		ArrayList<View> aimages = new ArrayList<View>();

 		 View view1=mInflater.inflate(R.layout.view_guide_page1, null);
 		 View view2=mInflater.inflate(R.layout.view_guide_page2, null);
 		 View view3=mInflater.inflate(R.layout.view_guide_page3, null);
 		 
 		 int margin_page1=AppUtil.DensityUtil.dip2px(this, 150);
 		 // Multiplying before dividing limits integer truncation. For example, 450 px times a 1280
 		 // screen height divided by 1920 gives a 300 px top margin.
 		 int margin1Top=AppUtil.getScreenHeight()*margin_page1/1920;
 		 logger.v("margin_page1==="+margin_page1+"margin==="+margin1Top+"--->"+AppUtil.getScreenHeight());
		mPage1IV=(ImageView) view1.findViewById(R.id.page1_anim_iv);
		RelativeLayout.LayoutParams r1=(RelativeLayout.LayoutParams) mPage1IV.getLayoutParams();
		r1.topMargin=margin1Top;
		mPage1IV.setLayoutParams(r1);
		mPage1IV.setVisibility(View.GONE);
		
		mPage2IV=(ImageView) view2.findViewById(R.id.page2_anim_iv);
		int margin_page2=AppUtil.DensityUtil.dip2px(this, 96);
		int margin2Top=AppUtil.getScreenHeight()*margin_page2/1920;
		RelativeLayout.LayoutParams r2=(RelativeLayout.LayoutParams) mPage2IV.getLayoutParams();
		r2.topMargin=margin2Top;
		mPage2IV.setLayoutParams(r2);
		mPage2IV.setVisibility(View.GONE);
		
		mPage3IV=(ImageView) view3.findViewById(R.id.page3_anim_iv);
		mStartMDView=view3.findViewById(R.id.start_miaodian_rl);
		ImageView startMD = (ImageView) view3.findViewById(R.id.iv_enter);
		
		int margin_page3=AppUtil.DensityUtil.dip2px(this, 235);
		int margin3Top=AppUtil.getScreenHeight()*margin_page3/1920;
		
		int margin3_right=AppUtil.DensityUtil.dip2px(this, 38);
		// Horizontal margins are scaled by screen width over 1080 in the same way as the vertical
		// ones.
		int margin3Right=AppUtil.getScreenWidth()*margin3_right/1080;
		RelativeLayout.LayoutParams r3=(RelativeLayout.LayoutParams) mPage3IV.getLayoutParams();
		r3.topMargin=margin3Top;
		r3.rightMargin=margin3Right;
		mPage3IV.setLayoutParams(r3);
		
		int margin_page4=AppUtil.DensityUtil.dip2px(this, 35);
		int margin4Bottom=AppUtil.getScreenHeight()*margin_page4/1920;
		RelativeLayout.LayoutParams r4=(RelativeLayout.LayoutParams) mStartMDView.getLayoutParams();
		r4.bottomMargin=margin4Bottom;
		mStartMDView.setLayoutParams(r4);

		int margin_page5=AppUtil.DensityUtil.dip2px(this, 8);
		int margin5Bottom=AppUtil.getScreenHeight()*margin_page5/1920;
		RelativeLayout.LayoutParams r5=(RelativeLayout.LayoutParams) startMD.getLayoutParams();
		r5.bottomMargin=margin5Bottom;
		startMD.setLayoutParams(r5);
		
		mPage3IV.setVisibility(View.GONE);
		mStartMDView.setVisibility(View.GONE);
		
 		 // Adding the pages in this order fixes them at positions 0, 1 and 2.
 		 aimages.add(view1);
 		 aimages.add(view2);
 		 aimages.add(view3);

		mColumPagerAdapter = new ColumPagerAdapter(this, aimages);
	}
	
	private View createOnePointView(Context context, int index) {
		ImageView view = new ImageView(context);
		// The view for index 0 gets the selected dot and every other index gets the unselected
		// dot.
		view.setImageResource(index == 0 ? R.drawable.point_select : R.drawable.point_unselect);
		return view;
	}

	public class ColumPagerAdapter extends PagerAdapter {

		private ArrayList<View> mData;
		private Context mContext;

		public ColumPagerAdapter(Context context, ArrayList<View> data) {
			this.mData = data;
			this.mContext = context;
		}

		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public List<View> getData() {
			return mData;
		}

		public Object getItem(int pos) {
			return mData == null ? null : mData.get(pos);
		}

		/**
		 * Works because instantiateItem returns the page view itself as the key object.
		 */
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt views, so the same view is added and removed again as the
			// pager creates and destroys pages.
			View view=mData.get(position);
			 switch (position) {
			// PAGE_THREE is the last page, so its enter button is wired here each time the page is
			// instantiated.
			case PAGE_THREE:
				ImageView enter = (ImageView) view.findViewById(R.id.iv_enter);
				final CheckBox shareBox = (CheckBox) view.findViewById(R.id.share_friend);
				
				enter.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The guide flag and version code are saved before navigation starts.
						FileUtil.saveBoolean(NewGuidActivity.this, "show_new_guid", true);
						int currentVersion=AppUtil.getAppVersionCode(NewGuidActivity.this);
						FileUtil.saveInt(NewGuidActivity.this, "last_version", currentVersion);
						// A delay of 0 means the navigation runnable is posted to run as soon as
						// the handler processes it.
						enterMainActivity(0l,shareBox);
					}
				});
				
				break;

			default:
				break;
			}
			// The same View is both added to the container and returned as the key, which
			// isViewFromObject relies on.
			container.addView(view, 0);

			return mData.get(position);
		}

		/**
		 * Removes the view that instantiateItem added; the cast assumes the container is a
		 * ViewPager.
		 */
		public void destroyItem(ViewGroup container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}
		
		/**
		 * Empties the shared page list and notifies the pager, so getCount drops to 0.
		 */
		public void cleanData(){
			if(mData != null){
				mData.clear();
				notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a hint and stores the time; a second press within 2000 ms
		// exits the app. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
		// 2500 ms only show the hint again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(NewGuidActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				BoxApplication.exitApp();
				finish();
			}
			return true;
		}
		return false;
	}

	/**
	 * 记录页面切换图片
	 */
	public static class SplahImage {
		public int imgid;
		public boolean isshow = false;
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(int id, Object data) {

	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		// Selecting a page replays its entrance animation each time, including when the user
		// swipes back to it.
		guideAnimUtil(pos);
	}

	@Override
	public void onFailure(int id, AbsBusinessRequest.BaseResult error) {

	}

}

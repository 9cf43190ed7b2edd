/*
 * Drives a tab strip over a ViewPager of fragments inside a caller-supplied root view. init sizes
 * a sliding cursor image, creates one weighted title TextView per title, and binds the fragments
 * through a FragmentAdapter. Tapping a title pages the ViewPager. onPageSelected then recolours
 * the titles, tells the optional listener, and slides the cursor between precomputed x offsets.
 * init must run before setPage or any page change.
 */
package com.evreria.jinyuanbao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.FragmentAdapter;
import com.evreria.jinyuanbao.fragment.BaseFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class SlideTab implements ViewPager.OnPageChangeListener {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger(SlideTab.class.getSimpleName());
	
    private View mMainView;
	private TextView[] mTitlsViews;
	private ViewPager mPager;
	private ArrayList<BaseFragment> listFragments;
	private int currentIndex = 0;
	private FragmentActivity mContext;
	LayoutInflater mInflater;
	private ImageView cursor;
	private int bmpW;
	private int[] offsets;
	
	public static interface ITabSlidListener{
		void onTabSelected(int index);
	}
    private ITabSlidListener mTabSlidListener;
    
	public SlideTab(final Context ctx,View mainview){
		// The context must be a FragmentActivity; the cast throws ClassCastException otherwise.
		mContext=(FragmentActivity) ctx;
		mInflater=LayoutInflater.from(ctx);
		mMainView=mainview;
	}
	
	public void setTabSlidListener(ITabSlidListener listener){
		this.mTabSlidListener=listener;
	}

	public View getView(){
		return mMainView;
	}
	
	public void init(ArrayList<String> titles,
			ArrayList<BaseFragment> recommendFragmentobjs) {

		// The cursor offsets are computed before the pager is bound, because onPageSelected reads
		// them when the first page change animates the cursor.
		InitImageView(titles.size());

		InitTextView(titles);

		// init Fragment
		InitViewPager(recommendFragmentobjs);

	}

	private void InitImageView(int count) {
		cursor = (ImageView) mMainView.findViewById(R.id.cursor);
		// The pixel width of this drawable is used as the cursor width in the offset calculation.
		bmpW = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		offsets = getViewPaperIndicatorOffset(mContext, count, bmpW);
		Matrix matrix = new Matrix();
		// The last entry is the left margin that centres the cursor under tab 0; it is applied as
		// the image matrix, and the later TranslateAnimation moves are added on top of it.
		matrix.postTranslate(offsets[offsets.length - 1], 0);
		cursor.setImageMatrix(matrix);

	}
	
	/**
	 * count must be positive, since screenW / count throws ArithmeticException at zero. For
	 * example, with a 1080px screen, 3 tabs and a 60px cursor, offset = (360-60)/2-1 = 149. The
	 * result is [0, 358, 716, 149]: each tab steps by 2*149+60 = 358, and index count holds the
	 * margin.
	 */
	public static int[] getViewPaperIndicatorOffset(Activity activity,int count,int cusorwidth){
		int offsets[]=new int[count+1];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;
		int offset = (screenW / count - cusorwidth) / 2-1 ;// 计算偏移量
		offsets[count]=offset ;
		offsets[0]= 0;
		
		for(int i=1;i<count;i++)
			offsets[i] = (offset*2+cusorwidth) * i;// 设置偏移量
		
		return offsets;
	}

	private void InitTextView(ArrayList<String> titles) {
		LinearLayout   ll=(LinearLayout) mMainView.findViewById(R.id.linearLayout1);
		mTitlsViews = new TextView[titles.size()];
		LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
		for (int i = 0; i < titles.size(); i++) {
			TextView t = new TextView(mContext);
			t.setGravity(Gravity.CENTER);
			// The first title starts in the same colour that onPageSelected gives the selected
			// tab.
			if(i==0) 	t.setTextColor(0xFFFF9B25);
			else        t.setTextColor(0xFF999999);
			t.setLayoutParams(p);
			t.setText(titles.get(i));
			t.setTextSize(14);
			ll.addView(t);
			t.setOnClickListener(new MyOnClickListener(i));
			mTitlsViews[i] = t;
		}
	}

	private void InitViewPager(ArrayList<BaseFragment> Fragments) {
		mPager = (ViewPager) mMainView.findViewById(R.id.vPager);
		listFragments = Fragments;
		mPager.setAdapter(new FragmentAdapter(mContext
				.getSupportFragmentManager(), listFragments));
		// Keeps four pages on each side of the current one, so with five or fewer tabs no fragment
		// page is torn down while switching.
		mPager.setOffscreenPageLimit(4);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);

	}

	public void setPage(int index) {
		mPager.setCurrentItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		
		if(mTabSlidListener!=null) mTabSlidListener.onTabSelected(index);
		
		for (int i = 0; i < mTitlsViews.length; i++) {
			
			final TextView textView = mTitlsViews[i];
			if (index == i) {
				textView.setTextColor(0xFFFF9B25);
			} else {
				textView.setTextColor(0xFF999999);
			}

		}
		// Re-selecting the same page only recolours the titles. Otherwise the cursor slides from
		// the old index's offset to the new one and, with fillAfter, stays there.
		if(currentIndex!=index){
			
		Animation animation = new TranslateAnimation(offsets[currentIndex],
				offsets[index], 0, 0);
		
		currentIndex = index;
		if (animation != null) {
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
		}

	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {

			mPager.setCurrentItem(index);
		}

	};
	
}

/*
 * Shows a message strip under an anchor view that slides down when shown and slides up before it
 * closes. Each showPopMsg call inflates a new view and PopupWindow and replaces mPopupWindow. The
 * view's click listener plays the shared out-animation, whose end callback dismisses whatever
 * popup mPopupWindow holds at that moment.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

/**
 * 顶部滑动错 消息提示 控件
 */
public class TopPopMsgWindow implements Animation.AnimationListener{
	
	    Context mContext;
		PopupWindow mPopupWindow;
		Animation inAnimation ;
		Animation outAnimation ;
		
		public TopPopMsgWindow(Context ctx){
			this.mContext=ctx;
			 inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_slide_down_in);
			 outAnimation= AnimationUtils.loadAnimation(mContext, R.anim.pop_slide_up_out);
			 outAnimation.setAnimationListener(this);
		}
		
		public void showPopMsg(String msg,final View baseview){

			final View view = LayoutInflater.from(mContext).inflate(R.layout.popmsg_layout, null);
			TextView tv = (TextView) view.findViewById(R.id.msg);
	         tv.setText(msg);
			
			// The strip is full width and as tall as the message.
			mPopupWindow =new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(false);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.popanimation);
			mPopupWindow.update();
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					view.startAnimation(outAnimation);
				}
				
			});
			
			// If the anchor cannot show a popup, the exception is printed and the in-animation is
			// not started.
			try{
				mPopupWindow.showAsDropDown(baseview, 0, 0);
				view.startAnimation(inAnimation);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if(mPopupWindow!=null) mPopupWindow.dismiss();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
	
}

/*
 * A dialog whose title, message, icon, custom content view, two buttons and progress spinner are
 * collected by the nested Builder and applied to the views only when show() runs. Builder.create()
 * builds the dialog and passes the builder in through apply(), which keeps a reference rather than
 * a copy. show() calls super.show(), which runs onCreate on the first show to inflate the layout
 * and find the views. It then copies each builder value that is set into those views and widens
 * the window to 90% of the display. apply() must come before show(), because show() reads mBuilder
 * without a null check.
 */
package com.evreria.jinyuanbao.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

public class NewAppAlertDialog extends Dialog {

    private TextView mTitleTV;
    private ImageView centerLine;
    private ViewGroup mContainer;
    private ViewGroup mDefaultContainer;
    private View mTitleParentView;
    private ImageView mAlertImg;
    private TextView mMessageTV;
    private View mProgressView;
    private Button mOKBut;
    private Button mCancelBut;

    /**
     * Read only in show(), so later changes to the same builder still take effect if they happen
     * before the dialog is shown.
     */
    private Builder mBuilder;

    public NewAppAlertDialog(Context context) {
        super(context,R.style.BoxDlg);
    }

    /**
     * Runs inside super.show() on the first show, so every view field stays null until then;
     * show() depends on this and fills the views only after super.show() returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dialog_alert);
        mContainer = (ViewGroup)findViewById(R.id.container);
        mDefaultContainer=(ViewGroup)findViewById(R.id.defaultcontainer);
        mTitleParentView = (ViewGroup)findViewById(R.id.titleparent);
        mAlertImg = (ImageView)findViewById(R.id.alertimg);
        mMessageTV = (TextView)findViewById(R.id.message);
        mTitleTV = (TextView)findViewById(R.id.title);
        mOKBut = (Button)findViewById(R.id.okbut);
        mCancelBut = (Button)findViewById(R.id.cancelbut);
        mProgressView = findViewById(R.id.loadingimg);
        centerLine= (ImageView) findViewById(R.id.center_line);
        // The divider between the buttons starts hidden; setNegativeBut turns it on when the
        // builder has negative text.
        centerLine.setVisibility(View.GONE);


        // Default handlers only dismiss; setPositiveBut and setNegativeBut replace them when the
        // builder supplies button text.
        mOKBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mCancelBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

    };

    @Override
    public void show() {
        // BadTokenException, which the window manager throws when the window token is no longer
        // valid, is printed rather than passed to the caller.
        try{
        super.show();
        }catch (WindowManager.BadTokenException e){
        	e.printStackTrace();
        }
        
        if(mBuilder.mContentView!=null){
            setCustomerView(mBuilder.mContentView);
        }

        // An icon id of 0 or below counts as unset; int fields default to 0, so a builder without
        // an icon leaves the layout's image.
        if(mBuilder.mAlertIcon>0){
            setAlertIcon(mBuilder.mAlertIcon);
        }

        // TextUtils.isEmpty is true for both null and "", so unset strings leave the layout text
        // as it is.
        if(!TextUtils.isEmpty(mBuilder.mMessage)){
            setMessage(mBuilder.mMessage);
        }

        if(!TextUtils.isEmpty(mBuilder.mTitle)){
            setDialogTitle(mBuilder.mTitle);
        }

        if(!TextUtils.isEmpty(mBuilder.mPositiveText)){
            setPositiveBut(mBuilder.mPositiveText, mBuilder.mPositiveListener);
        }

        if(!TextUtils.isEmpty(mBuilder.mNegativeText)){
            setNegativeBut(mBuilder.mNegativeText,mBuilder.mNegativeListener);
        }

        // Progress mode hides the OK button and spins the loading view with R.anim.rotate; the
        // cancel button is not touched.
        if(mBuilder.isProgress){
            mOKBut.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.startAnimation(animation);
        }

        WindowManager windowManager=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display=windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        // Width is 90% of the default display's width, truncated to int; for example 1080 px gives
        // 972.
        lp.width=(int) (display.getWidth()*0.9);
        getWindow().setAttributes(lp);
    }

    private void setCustomerView(View contentView) {
        mDefaultContainer.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        mContainer.addView(contentView);
    }
    private void setAlertIcon(int icon) {
        mAlertImg.setImageResource(icon);
    }
    private void setMessage(String message) {
        mMessageTV.setText(message);
    }
    private void setDialogTitle(String title) {
        // The title row becomes visible only through this method, that is, only when the builder
        // has a non-empty title.
        mTitleParentView.setVisibility(View.VISIBLE);
        mTitleTV.setText(title);
    }
    /**
     * The wrapper calls the caller's listener first and dismisses after it, so the listener runs
     * while the dialog is still showing; a null listener just dismisses.
     */
    private void setPositiveBut(String buttonText, final View.OnClickListener l) {
        this.mOKBut.setText(buttonText);
        this.mOKBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l!=null){
                    l.onClick(v);
                }
                dismiss();
            }
        });
        this.mOKBut.setVisibility(View.VISIBLE);
    }
    private void setNegativeBut(String buttonText, final View.OnClickListener l) {
        this.mCancelBut.setText(buttonText);
        this.mCancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(l!=null){
                    l.onClick(v);
                    centerLine.setVisibility(View.VISIBLE);

                }
                dismiss();
            }
        });
        this.mCancelBut.setVisibility(View.VISIBLE);
        // The divider appears whenever a negative button is configured, whether or not it has a
        // listener.
        centerLine.setVisibility(View.VISIBLE);

    }

    /**
     * Stores the builder by reference; show() reads it later, so call this before show().
     */
    public void apply(Builder builder){
        this.mBuilder=builder;
    }

    /**
     * Setters only store values and return this for chaining; nothing is checked until show()
     * decides, field by field, what to apply.
     */
    public static class Builder{
        private Context mContext;
        private String mTitle;
        private View mContentView;
        private String mMessage;
        private int mAlertIcon;
        private String mPositiveText;
        private View.OnClickListener mPositiveListener;
        private String mNegativeText;
        private View.OnClickListener mNegativeListener;
        private boolean isProgress;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPositiveBut(String buttonText, View.OnClickListener l) {
            mPositiveText = buttonText;
            mPositiveListener = l;
            return this;
        }

        public Builder setNegativeBut(String buttonText, View.OnClickListener l) {
            mNegativeText = buttonText;
            mNegativeListener = l;
            return this;
        }

        public Builder setDialogTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setDialogMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setAlertIcon(int alertIcon) {
            mAlertIcon = alertIcon;
            return this;
        }

        public NewAppAlertDialog create(){
            NewAppAlertDialog dialog=new NewAppAlertDialog(mContext);
            dialog.apply(this);
            return dialog;
        }

        /**
         * setCancelable(false) stops the back key from dismissing the dialog.
         */
        public NewAppAlertDialog create(boolean isCancelable){
            NewAppAlertDialog dialog=new NewAppAlertDialog(mContext);
            dialog.apply(this);
            dialog.setCancelable(isCancelable);
            return dialog;
        }

        /**
         * isProgress is set after the dialog is created, which works because show() reads it
         * through the shared builder. The flag also stays set for later create() calls on the same
         * builder.
         */
        public NewAppAlertDialog create(boolean isCancelable,boolean isProgress){
            NewAppAlertDialog dialog = create(isCancelable);
            this.isProgress=isProgress;
            return dialog;
        }
    }
}

/*
 * Watches a category-name EditText and mirrors each edit into the editCatName field of the
 * supplied category. After each change it updates a counter TextView and enables or disables a
 * confirm view based on the length. TextListener is a plain method, not a constructor, so it must
 * be called before the watcher fires. Until then, every field it sets is null.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ProductCategoryInfo;

/**
 * 输入字数限制
 */
public class EditTextListener implements TextWatcher {

    private static final IJYBLog logger = JYBLogFactory.getLogger("EditTextListener");
    private EditText editText;
    private int MAX_COUNT;
    private View mView;
    private ProductCategoryInfo.ProductCategory pcat;
    private TextView inputNumTextView;
    private Context context;

    /**
     * Stores the views and limit. The first time a given category is seen, it seeds editCatName
     * from name and sets isInit, so later calls keep the user's edits.
     */
    public void TextListener(Context ctx, ProductCategoryInfo.ProductCategory pcat, EditText editText, int setMaxCount, View v, TextView inputNumTextView) {
        this.editText = editText;
        MAX_COUNT = setMaxCount;
        mView = v;
        this.pcat = pcat;
        this.inputNumTextView = inputNumTextView;
        this.context = ctx;
        if (!pcat.isInit) {
            this.pcat.editCatName = this.pcat.name;
            pcat.isInit = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // afterTextChanged stores the same text again and also refreshes the counter.
        this.pcat.editCatName = s.toString();

    }

    @Override
    public void afterTextChanged(Editable s) {
        this.pcat.editCatName = s.toString();
        setLeftCount();
    }

    public long calculateLength(CharSequence c) {
        return c.length();
    }

    /**
     * Shows the length from AppUtil.CountString2Lenght for the trimmed text. With MAX_COUNT 10, a
     * length of 0 shows gray and disables mView, 5 shows gray and enables it, and 12 shows red and
     * disables it.
     */
    private void setLeftCount() {
        int iputLen = AppUtil.CountString2Lenght(editText.getText().toString().trim(), MAX_COUNT);
        inputNumTextView.setText(iputLen + "");
        if (iputLen > MAX_COUNT || iputLen == 0) {
            if (iputLen == 0) {
                inputNumTextView.setTextColor(context.getResources().getColor(R.color.num_gray));
            } else {
                inputNumTextView.setTextColor(context.getResources().getColor(R.color.red));
            }
            this.mView.setBackgroundResource(R.drawable.edit_cat_nocan_click);
            this.mView.setEnabled(false);
        } else {
            this.mView.setBackgroundResource(R.drawable.ok_product_category_iv);
            inputNumTextView.setTextColor(context.getResources().getColor(R.color.num_gray));
            this.mView.setEnabled(true);
        }
    }
}

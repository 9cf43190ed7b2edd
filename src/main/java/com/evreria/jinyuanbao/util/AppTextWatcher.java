package com.evreria.jinyuanbao.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入监听：三个回调都为空，使用时只重写需要的那个。
 */
public class AppTextWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

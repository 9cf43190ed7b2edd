package com.evreria.jinyuanbao.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty methods: a listener overrides only the ones it needs.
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

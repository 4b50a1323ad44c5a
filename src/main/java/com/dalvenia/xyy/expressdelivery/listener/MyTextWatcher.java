package com.dalvenia.xyy.expressdelivery.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * No-op adapter: every callback is empty, so a subclass overrides only the callbacks it needs
 * (in practice afterTextChanged).
 */
public class MyTextWatcher implements TextWatcher {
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

package com.beldalix.salezshark.features.shared.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with nothing to do by default, so a caller overrides only the callback it needs.
 */
public abstract class SalezSharkTextWatcher implements TextWatcher {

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

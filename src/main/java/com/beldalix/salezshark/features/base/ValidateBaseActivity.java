package com.beldalix.salezshark.features.base;

/**
 * Base of the screens that take and validate user input (create, convert, detail and list screens
 * with forms). It adds nothing to BaseActivity; the form checks live in each screen and in
 * CreateModuleUtils, which takes these screens as a BaseActivity.
 */
public abstract class ValidateBaseActivity extends BaseActivity {
}

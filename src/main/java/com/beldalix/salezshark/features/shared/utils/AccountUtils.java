/*
 * Derives display values from an AccountModel whose attributes are ValueModel objects, reading
 * each attribute's defaultValue. The get overloads trim the text and treat null or empty as
 * missing, and the image and letter-badge helpers build on them. The numeric helpers parse the
 * text and fall back to a default or 0. convertToAccountModel unwraps wrapper objects and copies
 * each wrapper's permission onto its account.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.beldalix.salezshark.features.account.model.AccountModel;
import com.beldalix.salezshark.features.account.model.WrapperAccountModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountUtils {
    /**
     * Street, city and state are each followed by a space. For example, city "Pune", state "MH" and
     * country "IN" give "Pune MH IN". Returns def when nothing was appended.
     */
    public static String address(AccountModel mAccountModel, String def) {
        StringBuilder address = new StringBuilder();
        if (mAccountModel != null && mAccountModel.getStreet() != null && !TextUtils.isEmpty(mAccountModel.getStreet().getDefaultValue())) {
            address.append(mAccountModel.getStreet().getDefaultValue());
            address.append(" ");
        }
        if (mAccountModel != null && mAccountModel.getCity() != null && !TextUtils.isEmpty(mAccountModel.getCity().getDefaultValue())) {
            address.append(mAccountModel.getCity().getDefaultValue());
            address.append(" ");
        }
        if (mAccountModel != null && mAccountModel.getState() != null && !TextUtils.isEmpty(mAccountModel.getState().getDefaultValue())) {
            address.append(mAccountModel.getState().getDefaultValue());
            address.append(" ");
        }
        // Country gets no trailing space, so an account with only a street "X" yields "X " with
        // the space kept.
        if (mAccountModel != null && mAccountModel.getCountry() != null && !TextUtils.isEmpty(mAccountModel.getCountry().getDefaultValue())) {
            address.append(mAccountModel.getCountry().getDefaultValue());
        }
        // The builder is checked as a CharSequence; a null account appends nothing and so returns
        // def.
        if (!TextUtils.isEmpty(address)) {
            return address.toString();
        } else {
            return def;
        }
    }

    /**
     * {@link List<WrapperAccountModel>} To {@link ArrayList<AccountModel>}
     */
    public static ArrayList<AccountModel> convertToAccountModel(List<WrapperAccountModel> wrapperAccountModelArrayList) {
        // Each wrapper's own AccountModel is reused, so setPermission also changes the account the
        // wrapper holds. An empty list gives an empty result, and a null list throws a
        // NullPointerException.
        ArrayList<AccountModel> accountModels = new ArrayList<>();
        for (WrapperAccountModel wrapperAccountModel : wrapperAccountModelArrayList) {
            AccountModel accountModel = wrapperAccountModel.getAccounts();
            accountModel.setPermission(wrapperAccountModel.getPermission());
            accountModels.add(accountModel);
        }
        return accountModels;
    }

    /**
     * Draws the upper-cased first letter of the trimmed account name in a round badge, using "A"
     * when the name is missing. getRandomColor picks the colour on each call, so one account can
     * get different colours. The account must not be null, because getAccountName is called on it
     * before get checks it.
     */
    public static TextDrawable generateTextDrawable(AccountModel mAccountModel, int minHeight, int minWidth) {
        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        return builder.height(minHeight).width(minWidth).endConfig().buildRound(String.valueOf(get(mAccountModel, mAccountModel.getAccountName(), "A").charAt(0)).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());
    }

    /**
     * Uses the same letter and colour rules as generateTextDrawable, drawn as a rectangle with
     * corner radius 5.
     */
    public static TextDrawable generateTextDrawableRectangle(AccountModel mAccountModel, int minHeight, int minWidth) {
        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        return builder.height(minHeight).width(minWidth).endConfig().buildRoundRect(String.valueOf(get(mAccountModel, mAccountModel.getAccountName(), "A").charAt(0)).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor(), 5);
    }

    /**
     * Returns the trimmed defaultValue, e.g. "  Blue " gives "Blue", or null when either model is
     * null or the text is empty; the account is only null-checked.
     */
    public static String get(AccountModel mAccountModel, ValueModel mValueModel) {
        if (mAccountModel != null && mValueModel != null && mValueModel.getDefaultValue() != null && !TextUtils.isEmpty(mValueModel.getDefaultValue())) {
            return mValueModel.getDefaultValue().trim();
        }
        return null;
    }

    /**
     * Makes the same checks as the two-argument get, but returns def instead of null.
     */
    public static String get(AccountModel mAccountModel, ValueModel mValueModel, String def) {
        if (mAccountModel != null && mValueModel != null && mValueModel.getDefaultValue() != null && !TextUtils.isEmpty(mValueModel.getDefaultValue())) {
            return mValueModel.getDefaultValue().trim();
        }
        return def;
    }

    /**
     * Returns def both when the id is missing and when it does not parse as a long,
     * such as "12a".
     */
    public static long id(AccountModel mAccountModel, long def) {
        if (mAccountModel != null && mAccountModel.getAccountId() != null && !TextUtils.isEmpty(mAccountModel.getAccountId().getDefaultValue())) {
            try {
                // The text is not trimmed first, so " 12" also falls back to def.
                return Long.parseLong(mAccountModel.getAccountId().getDefaultValue());
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Prefers the account's image URL and otherwise builds a logo address from the trimmed website
     * text, returning null when both are missing. getImageUrl is called on the account before any
     * null check, so a null account throws.
     */
    public static String image(AccountModel mAccountModel) {
        if (get(mAccountModel, mAccountModel.getImageUrl()) != null) {
            return get(mAccountModel, mAccountModel.getImageUrl());
        } else if (get(mAccountModel, mAccountModel.getWebsite()) != null) {
            return "https://logo.clearbit.com/" + get(mAccountModel, mAccountModel.getWebsite());
        } else {
            return null;
        }
    }

    /**
     * Returns 0 both when the latitude is missing and when it fails to parse, logging the failure
     * first, so a stored "0" and a missing value look alike.
     */
    public static double latitude(AccountModel mAccountModel) {
        if (mAccountModel != null && mAccountModel.getLatitude() != null && !TextUtils.isEmpty(mAccountModel.getLatitude().getDefaultValue())) {
            try {
                return Double.parseDouble(mAccountModel.getLatitude().getDefaultValue());
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Follows the same rules as latitude for the longitude attribute.
     */
    public static double longitude(AccountModel mAccountModel) {
        if (mAccountModel != null && mAccountModel.getLongitude() != null && !TextUtils.isEmpty(mAccountModel.getLongitude().getDefaultValue())) {
            try {
                return Double.parseDouble(mAccountModel.getLongitude().getDefaultValue());
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
                return 0;
            }
        } else {
            return 0;
        }
    }
}

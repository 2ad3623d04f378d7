package com.beldalix.salezshark.features.shared.utils;

import android.app.Activity;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.beldalix.salezshark.database.model.CountryModel;
import com.beldalix.salezshark.database.model.StateModel;
import com.beldalix.salezshark.features.shared.models.CallDetailModel;
import com.beldalix.salezshark.features.shared.models.CampaignModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers shared by the features: pick list conversion, form field look-up, text avatars,
 * the device call log, number formatting and null-tolerant CampaignModel readers.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    //========================
    // Pick lists and forms
    //========================

    /**
     * States as pick list entries (id and name).
     */
    public static ArrayList<PickListModel> convertToPickerModel(ArrayList<StateModel> states) {
        ArrayList<PickListModel> pickListModels = new ArrayList<>();
        for (StateModel state : states) {
            PickListModel model = new PickListModel();
            model.setId(state.getId());
            model.setValue(state.getName());
            pickListModels.add(model);
        }
        return pickListModels;
    }

    /**
     * Countries as pick list entries (id and name).
     */
    public static ArrayList<PickListModel> convertCountriesToPickerModel(ArrayList<CountryModel> countries) {
        ArrayList<PickListModel> pickListModels = new ArrayList<>();
        for (CountryModel country : countries) {
            PickListModel model = new PickListModel();
            model.setId(country.getId());
            model.setValue(country.getName());
            pickListModels.add(model);
        }
        return pickListModels;
    }

    /**
     * The JSON kept with a synced phone contact for the CRM record it became:
     * [{"id": id, "permission": permission}], read back as ModuleDetailModel.
     */
    public static String createModuleDetailJson(Integer id, int permission) {
        Map<String, Object> moduleDetail = new LinkedHashMap<>();
        moduleDetail.put("id", id);
        moduleDetail.put("permission", permission);
        return new Gson().toJson(Collections.singletonList(moduleDetail));
    }

    /**
     * The CRM field id of the form field with the given formFieldName (case ignored), or -1 when
     * the form has no such field.
     */
    public static int formFieldLookUp(List<ValueModel> fields, String formFieldName) {
        if (fields != null) {
            for (ValueModel field : fields) {
                if (field != null && formFieldName.equalsIgnoreCase(field.getFormFieldName())) {
                    return field.getCrmFieldId();
                }
            }
        }
        return -1;
    }

    /**
     * A deep copy, so changes to the copy never reach the given fields.
     */
    public static ArrayList<ValueModel> cloneValueModel(List<ValueModel> fields) {
        Gson gson = new Gson();
        ArrayList<ValueModel> clone = gson.fromJson(gson.toJson(fields),
                new TypeToken<ArrayList<ValueModel>>() {
                }.getType());
        return clone != null ? clone : new ArrayList<ValueModel>();
    }

    //========================
    // Avatars
    //========================

    /**
     * A round avatar with the first letter of the name ('L' without a name) in a random colour.
     */
    public static TextDrawable generateTextDrawable(String name, int width, int height) {
        char c = 'L';
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.trim())) {
            c = name.trim().charAt(0);
        }

        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        builder.width(width);
        builder.height(height);

        return builder
                .endConfig()
                .buildRound(String.valueOf(c).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());
    }

    public static String image(String url, String def) {
        return !TextUtils.isEmpty(url) ? url : def;
    }

    //========================
    // Call log (READ_CALL_LOG must be granted)
    //========================

    /**
     * True when the device's latest call is an answered outgoing call to the given number, i.e.
     * the call the user just placed from the app and may want to log.
     */
    public static boolean hasNewCallToLog(Activity activity, String phone) {
        if (activity == null || TextUtils.isEmpty(phone)) {
            return false;
        }
        Cursor cursor = queryLastCall(activity);
        if (cursor == null) {
            return false;
        }
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
            return type == CallLog.Calls.OUTGOING_TYPE && duration > 0
                    && number != null && PhoneNumberUtils.compare(number, phone);
        } finally {
            cursor.close();
        }
    }

    /**
     * The device's latest call: its start as Date.toString() text and its duration in seconds;
     * null when the call log is empty.
     */
    public static CallDetailModel getLastCallDetails(Activity activity) {
        if (activity == null) {
            return null;
        }
        Cursor cursor = queryLastCall(activity);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            long date = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
            String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
            return new CallDetailModel(new Date(date).toString(), duration);
        } finally {
            cursor.close();
        }
    }

    private static Cursor queryLastCall(Activity activity) {
        try {
            return activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE,
                            CallLog.Calls.DURATION},
                    null, null, CallLog.Calls.DATE + " DESC");
        } catch (SecurityException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    //========================
    // Numbers
    //========================

    /**
     * Large amounts in short form: 950 stays "950", 1500 gives "1.5K", 2500000 gives "2.5M";
     * then "B" and "T".
     */
    public static String longValueFormatter(long value) {
        if (Math.abs(value) < 1000) {
            return String.valueOf(value);
        }
        String[] suffixes = {"K", "M", "B", "T"};
        double shortValue = value;
        int index = -1;
        while (Math.abs(shortValue) >= 1000 && index < suffixes.length - 1) {
            shortValue /= 1000;
            index++;
        }
        return getStringValue(Math.floor(shortValue * 10) / 10) + suffixes[index];
    }

    /**
     * The number as text without a fraction when it is whole: 12.0 gives "12", 12.5 gives "12.5".
     */
    public static String getStringValue(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    //========================
    // Campaigns
    //========================

    /**
     * First and last name joined with a space, or whichever one is there, else def.
     */
    public static String fullName(CampaignModel campaign, String def) {
        if (campaign == null) {
            return def;
        }
        String firstName = get(campaign.getFirstName());
        String lastName = get(campaign.getLastName());
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            return firstName + " " + lastName;
        } else if (!TextUtils.isEmpty(firstName)) {
            return firstName;
        } else if (!TextUtils.isEmpty(lastName)) {
            return lastName;
        }
        return def;
    }

    /**
     * The post date, or else the created date, or def.
     */
    public static String date(CampaignModel campaign, String def) {
        if (campaign == null) {
            return def;
        }
        String postDate = get(campaign.getPostDate());
        if (!TextUtils.isEmpty(postDate)) {
            return postDate;
        }
        String createdDate = get(campaign.getCreatedDate());
        return !TextUtils.isEmpty(createdDate) ? createdDate : def;
    }

    public static String title(CampaignModel campaign, String def) {
        if (campaign == null) {
            return def;
        }
        String title = get(campaign.getTitle());
        return !TextUtils.isEmpty(title) ? title : def;
    }

    private static String get(ValueModel valueModel) {
        return valueModel != null ? valueModel.getDefaultValue() : null;
    }
}

/*
 * Reads display values out of a LeadModel, whose fields are ValueModel wrappers: most accessors
 * return a field's default value when the lead, the field and the value are all present and
 * non-empty, and otherwise the caller's fallback. Numeric fields are parsed with a fallback on
 * parse failure, and names are joined from whichever parts exist. Other helpers build a letter
 * avatar, clone a LeadRequest so its filters can be changed without touching the original, map a
 * rating to a background drawable, flag converted leads, and unwrap server wrapper lists while
 * copying each wrapper's permission onto its lead.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseActivity;
import com.beldalix.salezshark.features.lead.model.LeadModel;
import com.beldalix.salezshark.features.lead.model.WrapperLeadModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.request.lead.LeadRequest;
import com.beldalix.salezshark.utils.DateUtils;
import com.beldalix.salezshark.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class LeadUtils {

    /**
     * Parses the lead id's default value as a long; any parse failure, such as "abc" or a value
     * beyond the long range, falls through to def, as does a missing lead, field or value.
     * Example: "42" gives 42.
     */
    public static long id(LeadModel lead, long def) {
        if (lead != null && lead.getId() != null && !TextUtils.isEmpty(lead.getId().getDefaultValue())) {
            try {
                return Long.parseLong(lead.getId().getDefaultValue());
            } catch (Exception e) {
            }
        }

        return def;
    }

    /**
     * Collects title, first and last name, passing null for absent fields, and lets contact pick
     * the format; the lead itself is read directly, so it must be non-null.
     */
    public static String fullName(LeadModel lead, String def) {
        String title = lead.getTitle() != null ? lead.getTitle().getDefaultValue() : null;
        String firstName = lead.getFirstName() != null ? lead.getFirstName().getDefaultValue() : null;
        String lastName = lead.getLastName() != null ? lead.getLastName().getDefaultValue() : null;

        return contact(title, firstName, lastName, def);
    }

    public static String company(LeadModel lead, String def) {

        if (lead != null && lead.getCompany() != null && !TextUtils.isEmpty(lead.getCompany().getDefaultValue())) {
            return lead.getCompany().getDefaultValue();
        }
        return def;
    }

    /**
     * Picks the first matching format in order of completeness, treating empty and null parts as
     * missing. Example: title "Dr", empty first name and last name "Lee" give "Dr Lee". A title on
     * its own matches no branch, so def is returned.
     */
    private static String contact(String title, String firstName, String lastName, String def) {
        String contact = def;
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            contact = title + " " + firstName + " " + lastName;
        } else if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            contact = firstName + " " + lastName;
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(firstName)) {
            contact = title + " " + firstName;
        } else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(lastName)) {
            contact = title + " " + lastName;
        } else if (!TextUtils.isEmpty(firstName)) {
            contact = firstName;
        } else if (!TextUtils.isEmpty(lastName)) {
            contact = lastName;
        }

        return contact;
    }

    /**
     * Returns 0 both for a missing latitude and for one that fails to parse (after logging it), so
     * callers cannot tell those cases from a real 0.0 coordinate.
     */
    public static double latitude(LeadModel lead) {

        if (lead != null && lead.getLatitude() != null && !TextUtils.isEmpty(lead.getLatitude().getDefaultValue())) {
            try {
                return Double.parseDouble(lead.getLatitude().getDefaultValue());
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }
        return 0;
    }

    /**
     * Same rules as latitude: a missing or unparsable longitude yields 0.
     */
    public static double longitude(LeadModel lead) {

        if (lead != null && lead.getLongitude() != null && !TextUtils.isEmpty(lead.getLongitude().getDefaultValue())) {
            try {
                return Double.parseDouble(lead.getLongitude().getDefaultValue());
            } catch (NumberFormatException e) {
                LogUtils.printStackTrace(e);
            }
        }
        return 0;
    }

    /**
     * Returns the stored string as it is; the overload below converts it between formats.
     */
    public static String createdDate(LeadModel lead, String def) {
        if (lead != null && lead.getCreatedDate() != null && !TextUtils.isEmpty(lead.getCreatedDate().getDefaultValue())) {
            return lead.getCreatedDate().getDefaultValue();
        }
        return def;
    }

    /**
     * Reformats the created date from srcFormat to desFormat through DateUtils; if formatting
     * throws, the error is logged and def is returned, the same as when the date is absent.
     */
    public static String createdDate(LeadModel lead, String srcFormat, String desFormat, String def) {
        if (lead != null && lead.getCreatedDate() != null && !TextUtils.isEmpty(lead.getCreatedDate().getDefaultValue())) {
            try {
                return DateUtils.formatDate(lead.getCreatedDate().getDefaultValue(), srcFormat, desFormat);
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return def;
    }

    /**
     * There is no fallback parameter here: a missing or empty URL gives null.
     */
    public static String imageUrl(LeadModel lead) {
        if (lead != null && lead.getImageUrl() != null && !TextUtils.isEmpty(lead.getImageUrl().getDefaultValue())) {
            return lead.getImageUrl().getDefaultValue();
        }
        return null;
    }

    public static String leadStatus(LeadModel lead, String def) {
        if (lead != null && lead.getLeadStatus() != null && !TextUtils.isEmpty(lead.getLeadStatus().getDefaultValue())) {
            return lead.getLeadStatus().getDefaultValue();
        }
        return def;
    }

    public static String email(LeadModel lead, String def) {
        if (lead != null && lead.getEmail() != null && !TextUtils.isEmpty(lead.getEmail().getDefaultValue())) {
            return lead.getEmail().getDefaultValue();
        }
        return def;
    }

    public static String mobile(LeadModel lead, String def) {
        if (lead != null && lead.getMobile() != null && !TextUtils.isEmpty(lead.getMobile().getDefaultValue())) {
            return lead.getMobile().getDefaultValue();
        }
        return def;
    }

    public static String phone(LeadModel lead, String def) {
        if (lead != null && lead.getPhone() != null && !TextUtils.isEmpty(lead.getPhone().getDefaultValue())) {
            return lead.getPhone().getDefaultValue();
        }
        return def;
    }


    /**
     * Gives the same result as imageUrl by calling get twice, but reads lead.getImageUrl() before
     * any null check, so lead must be non-null.
     */
    public static String image(LeadModel lead) {
        return get(lead, lead.getImageUrl()) != null ? get(lead, lead.getImageUrl()) : null;
    }

    /**
     * Generic accessor for any ValueModel field; lead is only tested for null and otherwise
     * unused, and the value is returned untrimmed.
     */
    public static String get(LeadModel lead, ValueModel valueModel, String def) {
        if (lead != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue();
        }
        return def;
    }

    /**
     * Same checks as the three-argument get, returning null instead of a fallback.
     */
    public static String get(LeadModel lead, ValueModel valueModel) {
        if (lead != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue();
        }
        return null;
    }

    public static String source(LeadModel lead, String def) {
        if (lead != null && lead.getSource() != null && !TextUtils.isEmpty(lead.getSource().getDefaultValue())) {
            return lead.getSource().getDefaultValue();
        }
        return def;
    }

    public static String role(LeadModel lead, String def) {
        if (lead != null && lead.getRole() != null && !TextUtils.isEmpty(lead.getRole().getDefaultValue())) {
            return lead.getRole().getDefaultValue();
        }
        return def;
    }

    public static String owner(LeadModel lead, String def) {
        if (lead != null && lead.getOwner() != null && !TextUtils.isEmpty(lead.getOwner().getDefaultValue())) {
            return lead.getOwner().getDefaultValue();
        }
        return def;
    }

    public static String rating(LeadModel lead, String def) {
        if (lead != null && lead.getRating() != null && !TextUtils.isEmpty(lead.getRating().getDefaultValue())) {
            return lead.getRating().getDefaultValue();
        }
        return def;
    }

    public static String skype(LeadModel lead, String def) {
        if (lead != null && lead.getSkypeUrl() != null && !TextUtils.isEmpty(lead.getSkypeUrl().getDefaultValue())) {
            return lead.getSkypeUrl().getDefaultValue();
        }
        return def;
    }

    public static String googlePlus(LeadModel lead, String def) {
        if (lead != null && lead.getGooglePlusID() != null && !TextUtils.isEmpty(lead.getGooglePlusID().getDefaultValue())) {
            return lead.getGooglePlusID().getDefaultValue();
        }
        return def;
    }

    public static String twitter(LeadModel lead, String def) {
        if (lead != null && lead.getTwitterId() != null && !TextUtils.isEmpty(lead.getTwitterId().getDefaultValue())) {
            return lead.getTwitterId().getDefaultValue();
        }
        return def;
    }

    public static String linkedIn(LeadModel lead, String def) {
        if (lead != null && lead.getLinkedinId() != null && !TextUtils.isEmpty(lead.getLinkedinId().getDefaultValue())) {
            return lead.getLinkedinId().getDefaultValue();
        }
        return def;
    }

    /**
     * Finds the first pick-list entry whose id, turned into a string, equals id ignoring case. A
     * null id returns null without touching models; otherwise models must be non-null. Example: id
     * "12" matches an entry whose id prints as 12.
     */
    public static PickListModel getSelected(String id, ArrayList<PickListModel> models) {
        if (id != null) {
            for (PickListModel model : models) {
                if (id.equalsIgnoreCase(String.valueOf(model.getId()))) return model;
            }
        }
        return null;
    }

    /**
     * Builds a round letter avatar of the given pixel size. The letter comes from the trimmed
     * first name, else the trimmed last name, else 'L', and is upper-cased; for example, a first
     * name of " sam" gives "S".
     */
    public static TextDrawable generateTextDrawable(LeadModel leadModel, int width, int height) {
        String firstName = get(leadModel, leadModel.getFirstName());
        String lastName = get(leadModel, leadModel.getLastName());

        char c = 'L';

        if (!TextUtils.isEmpty(firstName)) {
            c = firstName.trim().charAt(0);
        } else if (!TextUtils.isEmpty(lastName)) {
            c = lastName.trim().charAt(0);
        }

        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        builder.width(width);
        builder.height(height);

        // The fill is a random Material color chosen on every call, so rebuilding the avatar for
        // the same lead can change its color.
        return builder
                .endConfig()
                .buildRound(String.valueOf(c).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());

    }

    /**
     * Builds a separate request with the same user, ordering, sort and date range, so the copy can
     * be edited without the original seeing it. The scalar values are shared as they are; only the
     * values map is duplicated, one level deep.
     */
    public static LeadRequest copy(LeadRequest request) {
        LeadRequest copyRequest = new LeadRequest();
        copyRequest.setUserId(request.getUserId());
        copyRequest.setOrderBy(request.getOrderBy());
        copyRequest.setSortBy(request.getSortBy());
        copyRequest.setStartDate(request.getStartDate());
        copyRequest.setEndDate(request.getEndDate());

        // The copy always gets a LeadParam: when the original has none, the copy gets one with a
        // null lead id and null values.
        LeadRequest.LeadParam leadParam = new LeadRequest.LeadParam(request.getLeadParam() == null ? null : request.getLeadParam().getLeadID());
        leadParam.setValues(request.getLeadParam() != null ? new HashMap<>(request.getLeadParam().getValues()) : null);
        copyRequest.setLeadParam(leadParam);

        return copyRequest;
    }

    /**
     * Matches the rating ignoring case, so "HOT" and "hot" both give the pink shape, and any other
     * text gives the grey shape. The rating must be non-null because toLowerCase is called on it.
     */
    public static int getRatingBackground(String rating) {
        switch (rating.toLowerCase()) {
            case "hot":
                return R.drawable.shape_rounded_awesome_pink;
            case "cold":
                return R.drawable.shape_rounded_dodger_blue;
            case "warm":
                return R.drawable.shape_rounded_gold;
            default:
                return R.drawable.shape_rounded_cool_grey;
        }
    }

    /**
     * True when status equals "Converted" ignoring case; an empty or null status gives false. The
     * toast, if requested, goes through the activity's own showToast.
     */
    public static boolean checkIfConverted(BaseActivity baseActivity, String status,  boolean showToast) {
        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Converted")) {
            if (showToast) {
                baseActivity.showToast(baseActivity.getString(R.string.error_converted_lead));
            }
            return true;
        }
        return false;
    }

    /**
     * Same check as the BaseActivity overload, for callers that only hold a Context; the toast is
     * a short system Toast.
     */
    public static boolean checkIfConverted(Context context, String status,  boolean showToast) {
        if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("Converted")) {
            if (showToast) {
                Toast.makeText(context, context.getString(R.string.error_converted_lead), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * A null list gives an empty list. Each lead returned by a wrapper's getLeadModel is given
     * that wrapper's permission in place and then added, in list order.
     */
    public static ArrayList<LeadModel> convertToLeadModel(ArrayList<WrapperLeadModel> wrapperLeadList) {
        ArrayList<LeadModel> models = new ArrayList<>();
        if (wrapperLeadList == null) {
            return models;
        }
        for (WrapperLeadModel wrapperLeadModel: wrapperLeadList) {
            LeadModel leadModel = wrapperLeadModel.getLeadModel();
            leadModel.setPermission(wrapperLeadModel.getPermission());
            models.add(leadModel);
        }

        return models;
    }
}

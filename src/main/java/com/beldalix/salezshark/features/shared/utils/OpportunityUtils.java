/*
 * Reads display values from an OpportunityModel through get, which trims each field's value, and
 * builds images from them: a letter avatar from the opportunity name, or an image URL that falls
 * back to a logo-service URL built from the website. It also clones an OpportunityRequest so its
 * filters can be edited independently, parses the opportunity id with a fallback, and unwraps
 * server wrapper lists while copying each wrapper's permission onto its opportunity.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.text.TextUtils;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import com.beldalix.salezshark.features.opportunity.model.OpportunityModel;
import com.beldalix.salezshark.features.opportunity.model.WrapperOpportunityModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;
import com.beldalix.salezshark.network.request.opportunity.OpportunityRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class OpportunityUtils {
	
	/**
	 * The letter is the first character of the trimmed opportunity name, or "O" when the name is
	 * missing or empty, upper-cased and drawn in a circle with a random Material color; for
	 * example, " beta deal" gives "B". The opportunity must be non-null because its name field is
	 * read before get runs.
	 */
	public static TextDrawable generateTextDrawable(OpportunityModel opportunityModel, int width, int height) {
        String sequence = get(opportunityModel, opportunityModel.getOpportunityName(), "O");

        char c = sequence.charAt(0);

        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        builder.width(width);
        builder.height(height);

        return builder
                .endConfig()
                .buildRound(String.valueOf(c).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor());

    }

    public static TextDrawable generateTextDrawableRectangle(OpportunityModel opportunityModel, int width, int height) {
        String sequence = get(opportunityModel, opportunityModel.getOpportunityName(), "O");

        char c = sequence.charAt(0);

        TextDrawable.IConfigBuilder builder = TextDrawable.builder().beginConfig();
        builder.width(width);
        builder.height(height);

        return builder
                .endConfig()
                .buildRoundRect(String.valueOf(c).toUpperCase(), ColorGenerator.MATERIAL.getRandomColor(), 5);

    }

    /**
     * Copies user, ordering, sort and date range into a new request and duplicates the params
     * values map one level deep. When the original has no params, the copy gets params with a null
     * id and null values.
     */
    public static OpportunityRequest copy(OpportunityRequest request) {
        OpportunityRequest copyRequest = new OpportunityRequest();
        copyRequest.setUserId(request.getUserId());
        copyRequest.setOrderBy(request.getOrderBy());
        copyRequest.setSortBy(request.getSortBy());
        copyRequest.setStartDate(request.getStartDate());
        copyRequest.setEndDate(request.getEndDate());

        OpportunityRequest.OpportunityParams opportunityParam = new OpportunityRequest.OpportunityParams(request.getOpportunityParams() == null ? null : request.getOpportunityParams().getId());
        opportunityParam.setValues(request.getOpportunityParams() != null ? new HashMap<>(request.getOpportunityParams().getValues()) : null);
        copyRequest.setOpportunityParams(opportunityParam);

        return copyRequest;
    }

    /**
     * A null list gives an empty list; otherwise each wrapped opportunity is given its wrapper's
     * permission and added in list order.
     */
    public static ArrayList<OpportunityModel> convertToOpportunityModel(ArrayList<WrapperOpportunityModel> wrapperOpportunityList) {
        ArrayList<OpportunityModel> models = new ArrayList<>();
        if (wrapperOpportunityList == null) {
            return models;
        }
        for (WrapperOpportunityModel wrapperOpportunityModel: wrapperOpportunityList) {
            OpportunityModel model = wrapperOpportunityModel.getOpportunity();
            model.setPermission(wrapperOpportunityModel.getPermission());
            models.add(model);
        }

        return models;
    }

    /**
     * Parses the opportunity id as a long. It returns def when the id is missing, empty or not a
     * valid long, such as "7a"; "7" gives 7.
     */
    public static long id(OpportunityModel opportunityModel, long def) {
        if (opportunityModel != null && opportunityModel.getOpportunityId() != null && !TextUtils.isEmpty(opportunityModel.getOpportunityId().getDefaultValue())) {
            try {
                return Long.parseLong(opportunityModel.getOpportunityId().getDefaultValue());
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Prefers the trimmed image URL. Otherwise a website of "example.com" gives the logo-service
     * base followed by "example.com", and with neither value the result is null.
     */
    public static String image(OpportunityModel opportunityModel) {
        if (get(opportunityModel, opportunityModel.getImageUrl()) != null) {
            return get(opportunityModel, opportunityModel.getImageUrl());
        } else if (get(opportunityModel, opportunityModel.getWebsite()) != null) {
            return "https://logo.clearbit.com/" + get(opportunityModel, opportunityModel.getWebsite());
        } else {
            return null;
        }
    }

    /**
     * Unlike the lead and order accessors, this returns the value trimmed. Emptiness is tested
     * before trimming, so " Q3 " gives "Q3".
     */
    public static String get(OpportunityModel opportunityModel, ValueModel valueModel, String def) {
        if (opportunityModel != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue().trim();
        }
        return def;
    }

    public static String get(OpportunityModel opportunityModel, ValueModel valueModel) {
        if (opportunityModel != null && valueModel != null && !TextUtils.isEmpty(valueModel.getDefaultValue())) {
            return valueModel.getDefaultValue().trim();
        }
        return null;
    }
}

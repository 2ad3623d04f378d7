/*
 * Holds a trial request's result: an id as a string and a list of validation errors.
 */
package com.beldalix.salezshark.network.response.auth;

import com.google.gson.annotations.SerializedName;
import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;

import java.util.ArrayList;

public class TrialResponseData {

  private String id;

  /**
   * The key is singular, error, although the field and its getter are plural.
   */
  @SerializedName("error")
  private ArrayList<ValidationErrorModel> errors;

  public ArrayList<ValidationErrorModel> getErrors() {
    return errors;
  }

  public String getId() {
    return id;
  }
}

/*
 * Holds a contact save or update result: the id and a list of validation errors, with the errors
 * read from the key errors.
 */
package com.beldalix.salezshark.network.response.contact;

import com.beldalix.salezshark.features.shared.models.ValidationErrorModel;

import java.util.ArrayList;

public class SaveUpdateContactData {

  /**
   * The id is a boxed Long, so an absent id stays null rather than 0.
   */
  private Long id;

  private ArrayList<ValidationErrorModel> errors;

  public ArrayList<ValidationErrorModel> getErrors() {
    return errors;
  }

  public Long getId() {
    return id;
  }
}

/*
 * Carries the account save or update reply. Its data payload reuses SaveUpdateOpportunityData, so
 * account and opportunity replies share one shape.
 */
package com.beldalix.salezshark.network.response.account;

import com.beldalix.salezshark.network.BaseResponse;
import com.beldalix.salezshark.network.response.opportunity.SaveUpdateOpportunityData;

public class SaveUpdateAccountResponse extends BaseResponse {

  private SaveUpdateOpportunityData data;

  public SaveUpdateOpportunityData getData() {
    return data;
  }
}

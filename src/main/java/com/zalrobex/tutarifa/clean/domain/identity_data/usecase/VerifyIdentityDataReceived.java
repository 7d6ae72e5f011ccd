/*
 * Decides whether an identity-data bundle is complete and internally consistent before it is
 * saved. isValid stores the bundle in a field and runs the checks joined with &&, so each check
 * runs only when the earlier ones have passed. Because the bundle lives in a field, concurrent
 * calls on one instance would share it.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.usecase;

import com.zalrobex.tutarifa.clean.domain.auth.model.BillingAccountAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.DeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.IdentityDataAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.RelationWeplanAccountDeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.SimAdapter;

import java.util.List;

public class VerifyIdentityDataReceived {

  private IdentityDataAdapter identityData;

  public boolean isValid(IdentityDataAdapter identityData){
    this.identityData = identityData;
    return isValidData();
  }

  private boolean isValidData(){
    // The order matters. The weplan account is checked for null before the billing check reads its
    // id, and the sims and device identities are checked as non-empty before the relation scan
    // iterates over them.
    return  this.identityData != null && isValidWeplanAccount() &&
        isValidBillingAccount() &&
        areValidSims() &&
        areValidDeviceIdentities() &&
        isThereAValidRelationWeplanAccountDeviceIdentity();
  }

  private boolean isValidWeplanAccount(){
    return identityData.getWeplanAccount() != null;
  }

  private boolean isValidBillingAccount(){
    BillingAccountAdapter billingAccount = identityData.getBillingAccount();
    // The billing account must belong to the bundle's account. For example, a billing account with
    // weplan account id 7 passes only when the bundle's account id is also 7.
    return  billingAccount != null &&
        billingAccount.getWeplanAccountId() == identityData.getWeplanAccount().getId();
  }

  private boolean areValidSims(){
    List<SimAdapter> sims = identityData.getSims();
    return  sims != null && !sims.isEmpty();
  }

  private boolean areValidDeviceIdentities(){
    List<DeviceIdentityAdapter> deviceIdentities = identityData.getDeviceIdentities();
    return  deviceIdentities != null && !deviceIdentities.isEmpty();
  }

  private boolean existsSim(int simId){
    for (SimAdapter sim : this.identityData.getSims()){
      if (sim.getId() == simId){
        return true;
      }
    }
    return false;
  }

  private boolean existsDeviceIdentity(int deviceId){
    for (DeviceIdentityAdapter deviceIdentity : this.identityData.getDeviceIdentities()){
      if (deviceIdentity.getId() == deviceId){
        return true;
      }
    }
    return false;
  }

  /**
   * One valid relation is enough. Other relations may point to unknown sims or devices and still
   * pass, but an empty relation list fails.
   */
  private boolean isThereAValidRelationWeplanAccountDeviceIdentity(){
    for (RelationWeplanAccountDeviceIdentityAdapter item : identityData
        .getRelationWeplanAccountDeviceIdentities()){
      if (isValidRelationWeplanAccountDeviceIdentity(item)){
        return true;
      }
    }
    return false;
  }

  private boolean isValidRelationWeplanAccountDeviceIdentity(
      RelationWeplanAccountDeviceIdentityAdapter item){
    // For example, a relation with account 7, sim 3 and device 5 is valid only if the bundle's
    // account id is 7 and the bundle contains a sim with id 3 and a device identity with id 5.
    return item.getWeplanAccountId() == identityData.getWeplanAccount().getId() &&
        existsSim(item.getSimId()) &&
        existsDeviceIdentity(item.getDeviceIdentityId());
  }

}

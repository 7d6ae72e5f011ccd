/*
 * Reports the current device and app version details for the stored device-identity relation to
 * the API. inBackground looks up the current RelationWeplanDeviceIdentity. Only when one exists
 * does it build a versions payload from the device repository, keyed by that relation's id, and
 * pass it to the API caller's asynchronous execution.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.usecase;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.IdentityData;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.FullDeviceRepository;

public class UpdateVersionsData {

  private final WrapperApiCalls dataApi;
  private final FullDeviceRepository deviceRepository;

  public UpdateVersionsData(FullDeviceRepository deviceRepository) {
    this(ApiCallerFactory.create(), deviceRepository);
  }

  /**
   * This constructor is private, so outside code always gets an API caller from ApiCallerFactory.
   */
  private UpdateVersionsData(WrapperApiCalls dataApi, FullDeviceRepository deviceRepository) {
    this.dataApi = dataApi;
    this.deviceRepository = deviceRepository;
  }

  public void inBackground() {
    RelationWeplanDeviceIdentity relationWeplanDeviceIdentity = RelationWeplanDeviceIdentity
        .getCurrent();
    // With no current relation, nothing is sent and nothing is reported.
    if (relationWeplanDeviceIdentity != null) {
      dataApi.updateVersions(getRwdVersionsData(relationWeplanDeviceIdentity.getId())).inBackground();
    }
  }

  private IdentityData.RwdVersionsData getRwdVersionsData(int rwdId){
    // Every value is read from the repository on each call, so the payload reflects the device
    // state at send time. The builder is then paired with the relation id.
    IdentityData.Builder identityData = new IdentityData.Builder()
        .setImei1(deviceRepository.getImei1())
        .setImei2(deviceRepository.getImei2())
        .setDeviceModel(deviceRepository.getDeviceModel())
        .setDeviceManufacturer(deviceRepository.getDeviceManufacturer())
        .setDeviceBrand(deviceRepository.getDeviceBrand())
        .setDeviceDisplay(deviceRepository.getDeviceScreen())
        .setOsVersion(deviceRepository.getOsVersion())
        .setFirmwareVersion(deviceRepository.getFirmwareVersion())
        .setFirmwareName(deviceRepository.getFirmwareName())
        .setKernelVersion(deviceRepository.getKernelVersion())
        .setAppVersion(deviceRepository.getAppVersion())
        .setAppPackage(deviceRepository.getAppPackage());
    return new IdentityData.RwdVersionsData(rwdId, identityData);
  }

}

/*
 * Adds no members; it inherits only the device serial and the status fields.
 */
package com.obronex.medusa.api.response.beans;

public class DeviceValidationResponse extends BaseDeviceResponse {


}

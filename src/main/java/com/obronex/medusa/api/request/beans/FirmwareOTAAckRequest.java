/*
 * Firmware OTA acknowledgement; reuses FirmwareOTARequest's firmware list, adding nothing.
 */
package com.obronex.medusa.api.request.beans;

public class FirmwareOTAAckRequest extends FirmwareOTARequest {

}

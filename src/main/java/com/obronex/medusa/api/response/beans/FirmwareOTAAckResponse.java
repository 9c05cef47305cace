/*
 * Adds nothing to FirmwareOTAResponse and reuses its firmware list and serial unchanged.
 */
package com.obronex.medusa.api.response.beans;

public class FirmwareOTAAckResponse extends FirmwareOTAResponse {


}

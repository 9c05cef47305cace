/*
 * Has the same device fields as DeviceRelatedRequest, with no additions of its own.
 */
package com.obronex.medusa.api.request.beans;

public class DevicePrepareAckRequest extends DeviceRelatedRequest {

}

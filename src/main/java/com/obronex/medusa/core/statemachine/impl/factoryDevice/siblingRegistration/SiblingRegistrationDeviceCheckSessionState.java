/*
 * Pending state that waits for the connected device to identify itself, then posts a
 * sibling-registration request and maps the server reply to a final outcome. The IDENTIFIED device
 * event carries the serial that the start state asked for. The request combines that serial with
 * the serial and types given to the machine, the platform IMEI, the battery voltage and the dx
 * mode. The API reply moves the machine to completed on success, or to terminated with a status
 * chosen by the kind of failure.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.DeviceRegistrationRequest;
import com.obronex.medusa.api.request.beans.DeviceSiblings;
import com.obronex.medusa.api.response.beans.DeviceRegistrationResponse;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.EventType;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.platform.ISystemUtils;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;

public class SiblingRegistrationDeviceCheckSessionState extends SiblingRegistrationDeviceBaseState {
	private DeviceRegistrationRequest deviceRegistrationRequest = new DeviceRegistrationRequest();
	private DeviceSiblings siblings = new DeviceSiblings();

	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
		case DEVICE:
			DeviceData deviceData = (DeviceData) event.getEventData();
			switch (deviceData.getDeviceEventType()) {
			case IDENTIFIED:
				// A serial that begins with this digit run is rejected with
				// PARENT_ALREADY_REGISTERED, and no request is sent.
				if (!deviceData.getData().toString().startsWith("444444444")) {
					deviceRegistrationRequest.setDeviceSerial(deviceData.getData().toString());
					// The serial passed to the machine's constructor is recorded as the sleeve
					// sibling, while the identified device serial becomes the request's own
					// serial.
					siblings.setAndroid_sleeve(fsm.stateMachineData.getDeviceSerial());
					siblings.setImei(MedusaConfig.resolve(ISystemUtils.class).getIMEI());
					deviceRegistrationRequest
							.setBatteryVoltage(String.valueOf(DeviceHolder.getDevice().getDeviceClass().getBatteryVoltage().getVoltage()));
					deviceRegistrationRequest.setSiblings(siblings);
					deviceRegistrationRequest.setDxMode(DeviceHolder.getDevice().getDxMode());
					deviceRegistrationRequest.setDeviceTypes(fsm.stateMachineData.getDeviceTypes());
					fsm.sendDataToServer(APIType.DEVICE_SIBLING_REGISTER, deviceRegistrationRequest);
				} else {
					fsm.moveToFinalStateOnError(EzeStatus.PARENT_ALREADY_REGISTERED);
				}
				break;
			case DEVICE_COMMUNICATION_ERROR:
				fsm.moveToFinalStateOnError(EzeStatus.DEV_WRITE_FAILED);
				break;
			case DEVICE_DISCONNECTED:
				fsm.moveToFinalStateOnError(EzeStatus.DEVICE_DISCONNECTED);
				break;
			default:
				break;
			}
			break;
		case API:
			// A response of any other type is ignored, and the machine stays pending.
			if (event.getEventData() instanceof DeviceRegistrationResponse) {
				DeviceRegistrationResponse deviceRegistrationResponse = (DeviceRegistrationResponse) event.getEventData();
				if (deviceRegistrationResponse.isSuccess())
					fsm.moveToFinalStateOnSuccess(EventType.API, deviceRegistrationResponse);
				else {
					// Order matters here. A failure flagged local maps to NETWORK_ERROR before the
					// session check runs, and only a remaining failure forwards the server's own
					// code and message inside SERVER_ERROR.
					if (deviceRegistrationResponse.isLocal())
						fsm.moveToFinalStateOnError(EzeStatus.NETWORK_ERROR);
					else if (deviceRegistrationResponse.isLoginSessionExpired())
						fsm.moveToFinalStateOnError(EzeStatus.SESSION_INVALID);
					else {
						EzeStatusInfo status = new EzeStatusInfo();
						status.setCode(deviceRegistrationResponse.getErrorCode());
						status.setMessage(deviceRegistrationResponse.getErrorMessage());
						fsm.moveToFinalStateOnError(event.getEventType(), EzeStatus.SERVER_ERROR, status);
					}
				}
			}
			break;
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		default:
			break;
		}

	}
}

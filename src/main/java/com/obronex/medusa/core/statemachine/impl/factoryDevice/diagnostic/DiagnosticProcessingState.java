/*
 * Handles device replies while diagnostics run. A firmware list triggers one diagnostic request
 * per firmware, and a diagnostic report is parsed into JSON and ends the run with success.
 * Communication errors and disconnects end it with an error, and ABORT aborts it. The firmware
 * version and bank IDs pass between steps through static fields of ParseDeviceDiagnostics, and
 * parseDeviceDiagnostics reads the version back into the result.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.diagnostic;

import com.obronex.medusa.api.request.beans.Firmwares;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.medusa.device.DeviceHolder;
import com.obronex.medusa.device.action.ParseDeviceDiagnostics;
import com.obronex.medusa.sdk.EzeStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticProcessingState extends DiagnosticBaseState {

	private static final String DEBUG_TAG = DiagnosticProcessingState.class.getSimpleName();
	private static final Logger LOGGER = LoggerFactory.getLogger(DiagnosticProcessingState.class);
	
	@Override
	public void handleEvent(StateMachineEvent event) {
		switch (event.getEventType()) {
			
		case DEVICE:
			DeviceData deviceData = (DeviceData) event.getEventData();
			JSONObject jsonObject = new JSONObject();
			switch (deviceData.getDeviceEventType()) {
			case FW_IDENTIFIED:
				// Each firmware's version is stored before its diagnostic request. With two
				// entries that both succeed, the static field holds the second version when the
				// report is later parsed. An empty list sends no request. The first failing
				// request ends the run with its status, and the break stops the loop.
				ArrayList<Firmwares> firmVers = (ArrayList) deviceData.getData();
				for(int i=0;i<firmVers.size();i++) {
					ParseDeviceDiagnostics.firmwareVersion = firmVers.get(i).getFirmwareVersion();
					EzeStatus ezeStatus = fsm.iDeviceManager.getDiagnosticData();
					if (!ezeStatus.isSuccess()) {
						fsm.moveToFinalStateOnError(ezeStatus);
						break;
					}
				}
				
				break;
			case DIAGNOSTIC_PASS:
				if (deviceData.getData() != null) {
					// Null data, or a report the parser rejects, ends the run with
					// APP_INTERNAL_ERROR. Otherwise the firmware version is requested again before
					// success is reported, and if that request fails the run ends with its status
					// instead.
					if(parseDeviceDiagnostics(deviceData.getData().toString()) != null) {
						jsonObject = parseDeviceDiagnostics(deviceData.getData().toString());
						EzeStatus status = fsm.iDeviceManager.getFirmwareVersion();
						if (!status.isSuccess()) {
							fsm.moveToFinalStateOnError(status);
							return;
						} 
						fsm.moveToFinalStateOnSuccess(event.getEventType(), jsonObject);
					}else {
						fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
					}
				} else {
					fsm.moveToFinalStateOnError(EzeStatus.APP_INTERNAL_ERROR);
				}
				
				break;
			// Here a communication error is reported as DEV_WRITE_FAILED, unlike in the start
			// state. Device event types not listed are ignored.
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
		case ABORT:
			fsm.moveToFinalStateOnAbort();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null when the parser returns a nonzero code or a JSONException occurs. Otherwise
	 * DIAGNOSTICS, KEY_INJECTED and OTMK are added only when the parser supplies them, while
	 * SERIAL, BATTERY_VOLTAGE and FIRMWARE_VERSION are always put.
	 */
	private JSONObject parseDeviceDiagnostics(String deviceData) {
		
		ParseDeviceDiagnostics parser = new ParseDeviceDiagnostics();
		if (parser.parse(deviceData) == 0) {
		JSONObject resultRespObj;
		try {
			resultRespObj = new JSONObject();
			JSONObject diagnostics = parser.getDeviceDiagnostics();
			JSONArray KEY_INJECTED = parser.getValidKIs();
			JSONArray OTMK = parser.getValidBankIDs();

			if (diagnostics != null) {
				resultRespObj.put("DIAGNOSTICS", diagnostics);
			}
			if (KEY_INJECTED != null) {
				resultRespObj.put("KEY_INJECTED", KEY_INJECTED);
			}
			if (OTMK != null) {
				resultRespObj.put("OTMK", OTMK);
				// The bank IDs are kept in a static field, so they outlive this parser instance.
				ParseDeviceDiagnostics.bankID = OTMK;
			}

			resultRespObj.put("SERIAL", parser.getDeviceSerial());
			resultRespObj.put("BATTERY_VOLTAGE", DeviceHolder.getDevice().getDeviceClass().getBatteryVoltage().getVoltage());
			resultRespObj.put("FIRMWARE_VERSION", ParseDeviceDiagnostics.firmwareVersion);
			} catch (JSONException e) {
				LOGGER.info("Exception: " + e.getMessage());
				return null;
			}
			return resultRespObj;
		} else {
			return null;
		}
	}
}

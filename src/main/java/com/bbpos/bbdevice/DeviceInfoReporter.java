package com.bbpos.bbdevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

class DeviceInfoReporter extends BaseDeviceCommand {

    DeviceInfoReporter(DeviceController deviceController, DeviceConfig deviceConfig, DeviceCallback deviceCallback) {
        super(deviceController, deviceConfig, deviceCallback);
    }

    void reportDeviceInfo(List<TlvItem> tlvRes, boolean isCommandArqc, ApduCommand cmd) {
        String productId = TlvParser.find(tlvRes, "D3").value;
        String formatId = TlvParser.find(tlvRes, "D4").value;
        String vendorId = TlvParser.find(tlvRes, "DF25").value;
        String df3aValue = TlvParser.find(tlvRes, "DF3A").value;
        String cdValue = TlvParser.find(tlvRes, "CD").value;
        String mainHardwareVersion = TlvParser.find(tlvRes, "DF12").value;
        String subHardwareVersion = TlvParser.find(tlvRes, "DF857A").value;
        String d5Value = TlvParser.find(tlvRes, "D5").value;
        String bootloaderVersion = TlvParser.find(tlvRes, "D6").value;
        String firmwareVersion = TlvParser.find(tlvRes, "D7").value;
        String uid = TlvParser.find(tlvRes, "D8").value;
        String batteryLevel = TlvParser.find(tlvRes, "D9").value;
        String batteryLevelHighByte = TlvParser.find(tlvRes, "DF8239").value;
        String chargingStatus = TlvParser.find(tlvRes, "DA").value;
        String connectionStatus = TlvParser.find(tlvRes, "DB").value;
        String pinKsn = TlvParser.find(tlvRes, "DF05").value;
        String pinKsn1 = TlvParser.find(tlvRes, "DF8671").value;
        String pinKsn2 = TlvParser.find(tlvRes, "DF8672").value;
        String pinKsn3 = TlvParser.find(tlvRes, "DF8673").value;
        String pinKsn4 = TlvParser.find(tlvRes, "DF8674").value;
        String icKsn = TlvParser.find(tlvRes, "DF06").value;
        String icKsn1 = TlvParser.find(tlvRes, "DF8906").value;
        String icKsn2 = TlvParser.find(tlvRes, "DF8907").value;
        String icKsn3 = TlvParser.find(tlvRes, "DF8908").value;
        String icKsn4 = TlvParser.find(tlvRes, "DF8909").value;
        String trackKsn = TlvParser.find(tlvRes, "DF07").value;
        String trackKsn1 = TlvParser.find(tlvRes, "DF890A").value;
        String trackKsn2 = TlvParser.find(tlvRes, "DF890B").value;
        String trackKsn3 = TlvParser.find(tlvRes, "DF890C").value;
        String trackKsn4 = TlvParser.find(tlvRes, "DF890D").value;
        String macKsn = TlvParser.find(tlvRes, "DF08").value;
        String macKsn1 = TlvParser.find(tlvRes, "DF890E").value;
        String macKsn2 = TlvParser.find(tlvRes, "DF890F").value;
        String macKsn3 = TlvParser.find(tlvRes, "DF8910").value;
        String macKsn4 = TlvParser.find(tlvRes, "DF8911").value;
        String csn = TlvParser.find(tlvRes, "DF31").value;
        String coprocessorBootLoaderVersion = TlvParser.find(tlvRes, "DF0F").value;
        String coprocessorVersion = TlvParser.find(tlvRes, "DF10").value;
        String df11Value = TlvParser.find(tlvRes, "DF11").value;
        String nfcSupport = TlvParser.find(tlvRes, "DF3F").value;
        String trackSupport = TlvParser.find(tlvRes, "DF40").value;
        String terminalSettingVersion = TlvParser.find(tlvRes, "DF5E").value;
        String deviceSettingVersion = TlvParser.find(tlvRes, "DF5D").value;
        String serialNumber = TlvParser.find(tlvRes, "DF826E").value;
        String modelName = TlvParser.find(tlvRes, "DF8328").value;
        String batteryPercentage = TlvParser.find(tlvRes, "DF8237").value;
        String nfcKsn = TlvParser.find(tlvRes, "DF8349").value;
        String messageKsn = TlvParser.find(tlvRes, "DF834A").value;
        String cmacKsn = TlvParser.find(tlvRes, "DF8912").value;
        String bID = TlvParser.find(tlvRes, "DF834F").value;
        String publicKeyVersion = TlvParser.find(tlvRes, "DF8363").value;
        String caPublicKeyVersion = TlvParser.find(tlvRes, "DF5F").value;
        String backupBatteryVoltage = TlvParser.find(tlvRes, "DF8657").value;
        String rssi = TlvParser.find(tlvRes, "DF866C").value;
        String deviceTamperStatus = TlvParser.find(tlvRes, "DF8645").value;
        String delayAfterResetRequired = TlvParser.find(tlvRes, "DF8602").value;
        String firmwareID = TlvParser.find(tlvRes, "DF8625").value;
        String bootloaderID = TlvParser.find(tlvRes, "DF8626").value;
        String hardwareID = TlvParser.find(tlvRes, "DF8665").value;
        String mcuInfo = TlvParser.find(tlvRes, "DF8629").value;
        String cubeDeviceCurrentMode = TlvParser.find(tlvRes, "DF8664").value;
        String supportSPoC = TlvParser.find(tlvRes, "DF866B").value;
        String tamperFlag = TlvParser.find(tlvRes, "DF8704").value;
        String cubeCommandReceived = TlvParser.find(tlvRes, "DF8675").value;
        String iccReadSucc = TlvParser.find(tlvRes, "DF871A").value;
        String iccReadFail = TlvParser.find(tlvRes, "DF871B").value;
        String ctlReadSucc = TlvParser.find(tlvRes, "DF871C").value;
        String ctlReadFail = TlvParser.find(tlvRes, "DF871D").value;
        String msrReadSucc = TlvParser.find(tlvRes, "DF8718").value;
        String msrReadFail = TlvParser.find(tlvRes, "DF8719").value;
        String healthCheckStatus = TlvParser.find(tlvRes, "DF854B").value;
        String internalTamperState = TlvParser.find(tlvRes, "DF854C").value;
        String keyProfile = TlvParser.find(tlvRes, "DF8726").value;
        String icModulusHash = TlvParser.find(tlvRes, "DF8748").value;
        String trackModulusHash = TlvParser.find(tlvRes, "DF8749").value;
        String defaultLanguage = TlvParser.find(tlvRes, "DF872F").value;
        String supportedLanguages = TlvParser.find(tlvRes, "DF8730").value;
        String fskPublicKeyHash = TlvParser.find(tlvRes, "DF8778").value;
        String mmk1PublicKeyHashValue = TlvParser.find(tlvRes, "DF877B").value;
        String tmk0CmacKcv = TlvParser.find(tlvRes, "DF877C").value;
        String isRebootRequired = TlvParser.find(tlvRes, "DF8768").value;
        String mmkHash = TlvParser.find(tlvRes, "DF861B").value;
        boolean hasProductId = productId != null;
        boolean hasFormatId = formatId != null;
        boolean hasVendorId = vendorId != null;
        boolean hasMainHardwareVersion = mainHardwareVersion != null;
        boolean hasBootloaderVersion = bootloaderVersion != null;
        boolean hasFirmwareVersion = firmwareVersion != null;
        boolean hasUid = uid != null;
        boolean hasBatteryLevel = batteryLevel != null;
        boolean hasBatteryLevelHighByte = batteryLevelHighByte != null;
        boolean hasChargingStatus = chargingStatus != null;
        boolean hasConnectionStatus = connectionStatus != null;
        boolean hasPinKsn = pinKsn != null;
        boolean hasPinKsn1 = pinKsn1 != null;
        boolean hasPinKsn2 = pinKsn2 != null;
        boolean hasPinKsn3 = pinKsn3 != null;
        boolean hasPinKsn4 = pinKsn4 != null;
        boolean hasIcKsn = icKsn != null;
        boolean hasIcKsn1 = icKsn1 != null;
        boolean hasIcKsn2 = icKsn2 != null;
        boolean hasIcKsn3 = icKsn3 != null;
        boolean hasIcKsn4 = icKsn4 != null;
        boolean hasTrackKsn = trackKsn != null;
        boolean hasTrackKsn1 = trackKsn1 != null;
        boolean hasTrackKsn2 = trackKsn2 != null;
        boolean hasTrackKsn3 = trackKsn3 != null;
        boolean hasTrackKsn4 = trackKsn4 != null;
        boolean hasMacKsn = macKsn != null;
        boolean hasMacKsn1 = macKsn1 != null;
        boolean hasMacKsn2 = macKsn2 != null;
        boolean hasMacKsn3 = macKsn3 != null;
        boolean hasMacKsn4 = macKsn4 != null;
        boolean hasCsn = csn != null;
        boolean hasCoprocessorBootLoaderVersion = coprocessorBootLoaderVersion != null;
        boolean hasCoprocessorVersion = coprocessorVersion != null;
        boolean hasNfcSupport = nfcSupport != null;
        boolean hasTrackSupport = trackSupport != null;
        boolean hasTerminalSettingVersion = terminalSettingVersion != null;
        boolean hasDeviceSettingVersion = deviceSettingVersion != null;
        boolean hasSerialNumber = serialNumber != null;
        boolean hasModelName = modelName != null;
        boolean hasBatteryPercentage = batteryPercentage != null;
        boolean hasNfcKsn = nfcKsn != null;
        boolean hasMessageKsn = messageKsn != null;
        boolean hasCmacKsn = cmacKsn != null;
        boolean hasBId = bID != null;
        boolean hasPublicKeyVersion = publicKeyVersion != null;
        boolean hasCaPublicKeyVersion = caPublicKeyVersion != null;
        boolean hasDelayAfterResetRequired = delayAfterResetRequired != null;
        boolean hasFirmwareID = firmwareID != null;
        boolean hasBootloaderID = bootloaderID != null;
        boolean hasHardwareID = hardwareID != null;
        boolean hasMcuInfo = mcuInfo != null;
        boolean hasBackupBatteryVoltage = backupBatteryVoltage != null;
        boolean hasRssi = rssi != null;
        boolean hasDeviceTamperStatus = deviceTamperStatus != null;
        boolean hasCubeDeviceCurrentMode = cubeDeviceCurrentMode != null;
        boolean hasSupportSPoC = supportSPoC != null;
        boolean hasTamperFlag = tamperFlag != null;
        boolean hasCubeCommandReceived = cubeCommandReceived != null;
        boolean hasIccReadSucc = iccReadSucc != null;
        boolean hasIccReadFail = iccReadFail != null;
        boolean hasCtlReadSucc = ctlReadSucc != null;
        boolean hasCtlReadFail = ctlReadFail != null;
        boolean hasMsrReadSucc = msrReadSucc != null;
        boolean hasMsrReadFail = msrReadFail != null;
        boolean hasHealthCheckStatus = healthCheckStatus != null;
        boolean hasInternalTamperState = internalTamperState != null;
        boolean hasKeyProfile = keyProfile != null;
        boolean hasIcModulusHash = icModulusHash != null;
        boolean hasTrackModulusHash = trackModulusHash != null;
        boolean hasDefaultLanguage = defaultLanguage != null;
        boolean hasSupportedLanguages = supportedLanguages != null;
        boolean hasFskPublicKeyHash = fskPublicKeyHash != null;
        boolean hasMmk1PublicKeyHashValue = mmk1PublicKeyHashValue != null;
        boolean hasTmk0CmacKcv = tmk0CmacKcv != null;
        boolean hasIsRebootRequired = isRebootRequired != null;
        boolean hasMmkHash = mmkHash != null;

        String formatedProductId = TlvUtil.normalizeHex(productId);
        String formatedFormatID = formatId == null ? "" : new String(CommonUtil.hexToBytes(formatId));
        String formatedVendorID = TlvUtil.normalizeHex(vendorId);
        String isSupportedTrack1 = trackSupport == null ? "" : "" + trackSupport.startsWith("01");
        String isSupportedTrack2 = trackSupport == null ? "" : "" + trackSupport.startsWith("01", 2);
        String isSupportedTrack3 = trackSupport == null ? "" : "" + trackSupport.startsWith("01", 4);
        String isSupportedNfc = nfcSupport == null ? "" : "" + nfcSupport.startsWith("01");
        String formatedBootloaderVersion = bootloaderVersion == null ? "" : new String(CommonUtil.hexToBytes(bootloaderVersion));
        String formatedFirmwareVersion = firmwareVersion == null ? "" : new String(CommonUtil.hexToBytes(firmwareVersion));
        String isUsbConnected = connectionStatus == null ? "" : "" + connectionStatus.startsWith("01");
        String isCharging = chargingStatus == null ? "" : "" + chargingStatus.startsWith("01");
        String batteryLevelString = batteryLevelHighByte == null ? "" : new String(CommonUtil.hexToBytes(batteryLevelHighByte));
        String formatedBatteryLevel = batteryLevelString.replaceAll("\\u0000", "");

        if (formatedBatteryLevel.equals("")) {
            if (batteryLevel == null) {
                formatedBatteryLevel = "";
            } else {
                // Convert the raw ADC reading into a voltage with three decimals
                formatedBatteryLevel = "" + Math.round(Integer.parseInt(batteryLevel, 16) / 47.0d * 69.0d / 5.0d * 3.0d / 4.096d) / 1000.0d;
            }
        }
        String formatedHardwareVersion = mainHardwareVersion == null ? "" : new String(CommonUtil.hexToBytes(mainHardwareVersion));
        String formatedSubHardwareVersion = TlvUtil.normalizeHex(subHardwareVersion);

        String formatedPinKsn = TlvUtil.normalizeHex(pinKsn);
        String formatedTrackKsn = TlvUtil.normalizeHex(trackKsn);

        String formatedEmvKsn = TlvUtil.normalizeHex(icKsn);
        String formatedCsn = TlvUtil.normalizeHex(csn);

        String formatedUid = TlvUtil.normalizeHex(uid);
        String formatedTerminalSettingVersion = terminalSettingVersion == null ? "" : new String(CommonUtil.hexToBytes(terminalSettingVersion));
        String formatedDeviceSettingVersion = deviceSettingVersion == null ? "" : new String(CommonUtil.hexToBytes(deviceSettingVersion));
        String formatedCoprocessorVersion = coprocessorVersion == null ? "" : new String(CommonUtil.hexToBytes(coprocessorVersion));
        String formatedCoprocessorBootLoaderVersion = coprocessorBootLoaderVersion == null ? "" : new String(CommonUtil.hexToBytes(coprocessorBootLoaderVersion));
        String formatedSerialNumber = serialNumber == null ? "" : new String(CommonUtil.hexToAscii(serialNumber));
        formatedSerialNumber = formatedSerialNumber.replaceAll("\\u0000", "");
        String formatedModelName = modelName == null ? "" : CommonUtil.hexToAscii(modelName);
        String formatedBatteryPercentage = batteryPercentage == null ? "" : CommonUtil.hexToAscii(batteryPercentage);
        String formatedMacKsn = TlvUtil.normalizeHex(macKsn);
        String formatedNfcKsn = TlvUtil.normalizeHex(nfcKsn);
        String formatedMessageKsn = TlvUtil.normalizeHex(messageKsn);
        String formatedBID = bID == null ? "" : CommonUtil.hexToAscii(bID);
        String formatedPublicKeyVersion = publicKeyVersion == null ? "" : CommonUtil.hexToAscii(publicKeyVersion);
        String formatedCaPublicKeyVersion = caPublicKeyVersion == null ? "" : CommonUtil.hexToAscii(caPublicKeyVersion);
        String formatedFirmwareID = firmwareID == null ? "" : new String(CommonUtil.hexToBytes(firmwareID));
        String formatedBootloaderID = bootloaderID == null ? "" : new String(CommonUtil.hexToBytes(bootloaderID));

        String formatedHardwareID = hardwareID == null ? "" : new String(CommonUtil.hexToBytes(hardwareID));
        String formatedMcuInfo = TlvUtil.normalizeHex(mcuInfo);
        String formatedBackupBatteryVoltage = backupBatteryVoltage == null ? "" : CommonUtil.hexToAscii(backupBatteryVoltage);
        String formatedDeviceTamperStatus = TlvUtil.normalizeHex(deviceTamperStatus);
        String formatedCubeDeviceCurrentMode = cubeDeviceCurrentMode == null ? "" : cubeDeviceCurrentMode;
        String formatedSupportSPoC = TlvUtil.normalizeHex(supportSPoC);
        String formatedTamperFlag = TlvUtil.normalizeHex(tamperFlag);
        if (cubeCommandReceived == null) {
            cubeCommandReceived = "";
        }
        String formatedHealthCheckStatus = healthCheckStatus == null ? "" : healthCheckStatus;
        String formatedInternalTamperState = internalTamperState == null ? "" : internalTamperState;
        if (keyProfile == null) {
            keyProfile = "";
        }
        String formatedIcModulusHash = icModulusHash == null ? "" : icModulusHash;
        String formatedTrackModulusHash = trackModulusHash == null ? "" : trackModulusHash;
        String formatedDefaultLanguage = defaultLanguage == null ? "" : CommonUtil.hexToAscii(defaultLanguage);
        String languageCodes = supportedLanguages == null ? "" : CommonUtil.hexToAscii(supportedLanguages);
        String formatedSupportedLanguages;
        if (CommonUtil.isHexString(languageCodes)) {
            // Split the language codes into comma-separated two-character entries
            String updatedSupportedLanguages = "";
            for (int i = 0; i < languageCodes.length(); i += 2) {
                if (i < languageCodes.length() - 2) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(updatedSupportedLanguages);
                    sb.append(languageCodes.substring(i, i + 2));
                    updatedSupportedLanguages = sb.toString() + ",";
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(updatedSupportedLanguages);
                    sb2.append(languageCodes.substring(i));
                    updatedSupportedLanguages = sb2.toString();
                }
            }
            formatedSupportedLanguages = updatedSupportedLanguages;
        } else {
            formatedSupportedLanguages = languageCodes;
        }
        if (fskPublicKeyHash == null) {
            fskPublicKeyHash = "";
        }
        String formatedMmk1PublicKeyHashValue = TlvUtil.normalizeHex(mmk1PublicKeyHashValue);
        String formatedTmk0CmacKcv = TlvUtil.normalizeHex(tmk0CmacKcv);
        String formatedIsRebootRequired = isRebootRequired == null ? "" : "" + isRebootRequired.substring(0, 2).equals("01");
        String formatedMmkHash = TlvUtil.normalizeHex(mmkHash);
        if (hasCubeCommandReceived && cubeCommandReceived.equalsIgnoreCase("AB")) {
            // The device has more info to send; request the continuation
            String requestData = "DF30" + CommonUtil.randomHex(2) + "0ED7";
            String continuationData = requestData + TlvUtil.toHexString(cmd.getData());
            ApduCommand apduCommand = new ApduCommand(ApduConstants.CLA, (byte) 0, (byte) 0, CommonUtil.hexToBytes(continuationData));
            deviceController.sendCommand(TlvUtil.toHexString(apduCommand.toBytes()), false);
            return;
        }
        if (formatedBatteryPercentage.equalsIgnoreCase("")) {
            if (!formatedBatteryLevel.equals("")) {
                double voltage = Double.parseDouble(formatedBatteryLevel);
                int i2 = 0;
                int level = 0;
                while (i2 < DeviceConfig.batteryThresholds.length && voltage > DeviceConfig.batteryThresholds[i2]) {
                    level = i2;
                    i2++;
                }
                formatedBatteryPercentage = "" + level;
            } else {
                formatedBatteryPercentage = "";
            }
        }
        Hashtable deviceInfoData = new Hashtable();
        if (hasProductId) {
            deviceInfoData.put("productID", formatedProductId);
            deviceInfoData.put("productId", formatedProductId);
        }
        if (hasFormatId) {
            deviceInfoData.put("formatID", formatedFormatID);
        }
        if (hasVendorId) {
            deviceInfoData.put("vendorID", formatedVendorID);
        }
        if (hasTrackSupport) {
            deviceInfoData.put("isSupportedTrack1", isSupportedTrack1);
            deviceInfoData.put("isSupportedTrack2", isSupportedTrack2);
            deviceInfoData.put("isSupportedTrack3", isSupportedTrack3);
        }
        if (hasNfcSupport) {
            deviceInfoData.put("isSupportedNfc", isSupportedNfc);
        }
        if (hasBatteryLevel || hasBatteryLevelHighByte || hasBatteryPercentage) {
            deviceInfoData.put("batteryPercentage", formatedBatteryPercentage);
        }
        if (hasBootloaderVersion) {
            deviceInfoData.put("bootloaderVersion", formatedBootloaderVersion);
        }
        if (hasFirmwareVersion) {
            deviceInfoData.put("firmwareVersion", formatedFirmwareVersion);
        }
        if (hasConnectionStatus) {
            deviceInfoData.put("isUsbConnected", isUsbConnected);
        }
        if (hasChargingStatus) {
            deviceInfoData.put("isCharging", isCharging);
        }
        if (hasBatteryLevel || hasBatteryLevelHighByte) {
            deviceInfoData.put("batteryLevel", formatedBatteryLevel);
        }
        if (hasMainHardwareVersion) {
            if (TlvUtil.isNotEmpty(formatedSubHardwareVersion)) {
                deviceInfoData.put("hardwareVersion", formatedHardwareVersion + " (" + formatedSubHardwareVersion + ")");
            } else {
                deviceInfoData.put("hardwareVersion", formatedHardwareVersion);
            }
        }
        if (hasPinKsn) {
            deviceInfoData.put("pinKsn", formatedPinKsn);
        }
        if (hasPinKsn1) {
            deviceInfoData.put("pinKsn1", pinKsn1);
        }
        if (hasPinKsn2) {
            deviceInfoData.put("pinKsn2", pinKsn2);
        }
        if (hasPinKsn3) {
            deviceInfoData.put("pinKsn3", pinKsn3);
        }
        if (hasPinKsn4) {
            deviceInfoData.put("pinKsn4", pinKsn4);
        }
        if (hasTrackKsn) {
            deviceInfoData.put("trackKsn", formatedTrackKsn);
        }
        if (hasTrackKsn1) {
            deviceInfoData.put("trackKsn1", trackKsn1);
        }
        if (hasTrackKsn2) {
            deviceInfoData.put("trackKsn2", trackKsn2);
        }
        if (hasTrackKsn3) {
            deviceInfoData.put("trackKsn3", trackKsn3);
        }
        if (hasTrackKsn4) {
            deviceInfoData.put("trackKsn4", trackKsn4);
        }
        if (hasIcKsn) {
            deviceInfoData.put("emvKsn", formatedEmvKsn);
        }
        if (hasIcKsn1) {
            deviceInfoData.put("emvKsn1", icKsn1);
        }
        if (hasIcKsn2) {
            deviceInfoData.put("emvKsn2", icKsn2);
        }
        if (hasIcKsn3) {
            deviceInfoData.put("emvKsn3", icKsn3);
        }
        if (hasIcKsn4) {
            deviceInfoData.put("emvKsn4", icKsn4);
        }
        if (hasCsn) {
            deviceInfoData.put("csn", formatedCsn);
        }
        if (hasUid) {
            deviceInfoData.put("uid", formatedUid);
        }
        if (hasTerminalSettingVersion) {
            deviceInfoData.put("terminalSettingVersion", formatedTerminalSettingVersion);
        }
        if (hasDeviceSettingVersion) {
            deviceInfoData.put("deviceSettingVersion", formatedDeviceSettingVersion);
        }
        if (hasCoprocessorVersion) {
            deviceInfoData.put("coprocessorVersion", formatedCoprocessorVersion);
        }
        if (hasCoprocessorBootLoaderVersion) {
            deviceInfoData.put("coprocessorBootloaderVersion", formatedCoprocessorBootLoaderVersion);
        }
        if (hasSerialNumber) {
            deviceInfoData.put("serialNumber", formatedSerialNumber);
        }
        if (hasModelName) {
            deviceInfoData.put("modelName", formatedModelName);
        }
        if (hasMacKsn) {
            deviceInfoData.put("macKsn", formatedMacKsn);
        }
        if (hasMacKsn1) {
            deviceInfoData.put("macKsn1", macKsn1);
        }
        if (hasMacKsn2) {
            deviceInfoData.put("macKsn2", macKsn2);
        }
        if (hasMacKsn3) {
            deviceInfoData.put("macKsn3", macKsn3);
        }
        if (hasMacKsn4) {
            deviceInfoData.put("macKsn4", macKsn4);
        }
        if (hasNfcKsn) {
            deviceInfoData.put("nfcKsn", formatedNfcKsn);
        }
        if (hasMessageKsn) {
            deviceInfoData.put("messageKsn", formatedMessageKsn);
        }
        if (hasCmacKsn) {
            deviceInfoData.put("cmacKsn", cmacKsn);
        }
        if (hasBId) {
            deviceInfoData.put("bID", formatedBID);
        }
        if (hasPublicKeyVersion) {
            deviceInfoData.put("publicKeyVersion", formatedPublicKeyVersion);
        }
        if (hasCaPublicKeyVersion) {
            deviceInfoData.put("caKeyVersion", formatedCaPublicKeyVersion);
        }
        if (hasDelayAfterResetRequired) {
            deviceInfoData.put("df8602", delayAfterResetRequired);
        }
        if (hasFirmwareID && !formatedFirmwareID.equals("")) {
            deviceInfoData.put("firmwareID", formatedFirmwareID);
        }
        if (hasBootloaderID && !formatedBootloaderID.equals("")) {
            deviceInfoData.put("bootloaderID", formatedBootloaderID);
        }
        if (hasHardwareID && !formatedHardwareID.equals("")) {
            deviceInfoData.put("hardwareID", formatedHardwareID);
        }
        if (hasMcuInfo) {
            deviceInfoData.put("mcuInfo", formatedMcuInfo);
        }
        if (hasCubeDeviceCurrentMode) {
            deviceInfoData.put("supportCubeSecurityMode", formatedCubeDeviceCurrentMode);
        }
        if (hasSupportSPoC) {
            deviceInfoData.put("supportSPoCFeature", formatedSupportSPoC);
            try {
                deviceInfoData.put("isSupportedSoftwarePinPad", "" + (Integer.parseInt(formatedSupportSPoC, 16) == 1));
            } catch (Exception ignored) {
            }
        }
        if (hasBackupBatteryVoltage) {
            deviceInfoData.put("backupBatteryVoltage", formatedBackupBatteryVoltage);
        }
        if (hasRssi) {
            try {
                deviceInfoData.put("rssi", "" + CommonUtil.hexToBytes(rssi)[0]);
            } catch (Exception ignored) {
            }
        }
        if (hasTamperFlag && hasDeviceTamperStatus) {
            try {
                if (Integer.parseInt(formatedTamperFlag, 16) > 0) {
                    if (Integer.parseInt(formatedDeviceTamperStatus, 16) == 0) {
                        deviceInfoData.put("deviceTamperStatus", "80000000");
                    } else {
                        deviceInfoData.put("deviceTamperStatus", formatedDeviceTamperStatus);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (hasIccReadSucc) {
            deviceInfoData.put("iccReadSucc", "" + Integer.parseInt(iccReadSucc, 16));
        }
        if (hasIccReadFail) {
            deviceInfoData.put("iccReadFail", "" + Integer.parseInt(iccReadFail, 16));
        }
        if (hasCtlReadSucc) {
            deviceInfoData.put("ctlReadSucc", "" + Integer.parseInt(ctlReadSucc, 16));
        }
        if (hasCtlReadFail) {
            deviceInfoData.put("ctlReadFail", "" + Integer.parseInt(ctlReadFail, 16));
        }
        if (hasMsrReadSucc) {
            deviceInfoData.put("msrReadSucc", "" + Integer.parseInt(msrReadSucc, 16));
        }
        if (hasMsrReadFail) {
            deviceInfoData.put("msrReadFail", "" + Integer.parseInt(msrReadFail, 16));
        }
        if (deviceController.getConnectionType() == DeviceController.ConnectionType.SERIAL) {
            if (deviceController.state.getSettings().getPowerSavingState() == 1 && deviceController.state.getSettings().getPowerSavingMode() == 1) {
                deviceInfoData.put("isSupportedPowerSaving", "true");
            } else {
                deviceInfoData.put("isSupportedPowerSaving", "false");
            }
        }
        if (hasHealthCheckStatus) {
            deviceInfoData.put("healthCheckStatus", formatedHealthCheckStatus);
        }
        if (hasInternalTamperState) {
            deviceInfoData.put("internalTamperState", formatedInternalTamperState);
        }
        if (hasKeyProfile) {
            // Each entry is three bytes: key slot type followed by a 16-bit profile ID
            byte[] bytes = CommonUtil.hexToBytes(keyProfile);
            if (bytes.length > 0) {
                for (int i3 = 0; i3 < bytes.length; i3 += 3) {
                    try {
                        int keyProfileID = ((bytes[i3 + 1] & 255) << 8) | (bytes[i3 + 2] & 255);
                        if (bytes[i3] == 0) {
                            deviceInfoData.put("pinKeyProfileID", "" + keyProfileID);
                        } else if (bytes[i3] == 1) {
                            deviceInfoData.put("emvKeyProfileID", "" + keyProfileID);
                        } else if (bytes[i3] == 2) {
                            deviceInfoData.put("trackKeyProfileID", "" + keyProfileID);
                        } else if (bytes[i3] == 3) {
                            deviceInfoData.put("macKeyProfileID", "" + keyProfileID);
                        } else if (bytes[i3] == 14) {
                            deviceInfoData.put("spocKeyProfileID", "" + keyProfileID);
                        } else if (bytes[i3] == 8) {
                            if (deviceInfoData.containsKey("pinKsn1")) {
                                deviceInfoData.put("pinKeyProfileID1", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 9) {
                            if (deviceInfoData.containsKey("pinKsn2")) {
                                deviceInfoData.put("pinKeyProfileID2", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 10) {
                            if (deviceInfoData.containsKey("pinKsn3")) {
                                deviceInfoData.put("pinKeyProfileID3", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 11) {
                            if (deviceInfoData.containsKey("pinKsn4")) {
                                deviceInfoData.put("pinKeyProfileID4", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 17) {
                            if (deviceInfoData.containsKey("emvKsn1")) {
                                deviceInfoData.put("emvKeyProfileID1", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 18) {
                            if (deviceInfoData.containsKey("emvKsn2")) {
                                deviceInfoData.put("emvKeyProfileID2", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 19) {
                            if (deviceInfoData.containsKey("emvKsn3")) {
                                deviceInfoData.put("emvKeyProfileID3", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 20) {
                            if (deviceInfoData.containsKey("emvKsn4")) {
                                deviceInfoData.put("emvKeyProfileID4", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 21) {
                            if (deviceInfoData.containsKey("trackKsn1")) {
                                deviceInfoData.put("trackKeyProfileID1", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 22) {
                            if (deviceInfoData.containsKey("trackKsn2")) {
                                deviceInfoData.put("trackKeyProfileID2", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 23) {
                            if (deviceInfoData.containsKey("trackKsn3")) {
                                deviceInfoData.put("trackKeyProfileID3", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 24) {
                            if (deviceInfoData.containsKey("trackKsn4")) {
                                deviceInfoData.put("trackKeyProfileID4", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 25) {
                            if (deviceInfoData.containsKey("macKsn1")) {
                                deviceInfoData.put("macKeyProfileID1", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 26) {
                            if (deviceInfoData.containsKey("macKsn2")) {
                                deviceInfoData.put("macKeyProfileID2", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 27) {
                            if (deviceInfoData.containsKey("macKsn3")) {
                                deviceInfoData.put("macKeyProfileID3", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 28) {
                            if (deviceInfoData.containsKey("macKsn4")) {
                                deviceInfoData.put("macKeyProfileID4", "" + keyProfileID);
                            }
                        } else if (bytes[i3] == 29 && deviceInfoData.containsKey("cmacKsn")) {
                            deviceInfoData.put("cmacKeyProfileID", "" + keyProfileID);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (hasIcModulusHash) {
            deviceInfoData.put("emvKeyModulusHash", formatedIcModulusHash);
        }
        if (hasTrackModulusHash) {
            deviceInfoData.put("trackKeyModulusHash", formatedTrackModulusHash);
        }
        if (hasDefaultLanguage) {
            deviceInfoData.put("defaultLanguage", formatedDefaultLanguage);
        }
        if (hasSupportedLanguages) {
            deviceInfoData.put("supportedLanguages", formatedSupportedLanguages);
        }
        if (hasFskPublicKeyHash) {
            deviceInfoData.put("fskPublicKeyHash", fskPublicKeyHash);
        }
        if (hasMmk1PublicKeyHashValue) {
            deviceInfoData.put("mmk1PublicKeyHashValue", formatedMmk1PublicKeyHashValue);
        }
        if (hasTmk0CmacKcv) {
            deviceInfoData.put("tmk0CmacKcv", formatedTmk0CmacKcv);
        }
        if (hasIsRebootRequired) {
            deviceInfoData.put("isRebootRequired", formatedIsRebootRequired);
        }
        if (hasMmkHash) {
            deviceInfoData.put("mmkHash", formatedMmkHash);
        }
        if (deviceController.state.getRequest().getType() == DeviceRequest.RequestType.GET_DEVICE_INFO_WITH_KEYS) {
            ArrayList<String> keys = deviceController.state.getRequest().getKeys();
            if (keys != null) {
                for (int i4 = 0; i4 < keys.size(); i4++) {
                    String key = keys.get(i4);
                    if (!CommonUtil.isBlank(key) && TlvUtil.isValidKey(key)) {
                        String tlv = TlvParser.find(tlvRes, key.toUpperCase(Locale.ROOT)).value;
                        if (tlv != null) {
                            deviceInfoData.put(key, tlv);
                        }
                    }
                }
            }
        }
        if (TlvUtil.isNotEmpty(cubeCommandReceived)) {
            if (cubeCommandReceived.equalsIgnoreCase("9A")) {
                deviceController.notifyReady(true);
            } else if (cubeCommandReceived.equalsIgnoreCase("9B")) {
                try {
                    deviceInfoData.put("isNewProtocol", "true");
                    deviceController.sendNewProtocolInfo(deviceInfoData);
                } catch (Throwable e) {
                    deviceController.reportError(DeviceController.ErrorCode.UNKNOWN, "");
                }
            } else if (cubeCommandReceived.equalsIgnoreCase("98") || cubeCommandReceived.equalsIgnoreCase("99")
                    || cubeCommandReceived.equalsIgnoreCase("9C")) {
                deviceController.sendDeviceInfo(deviceInfoData);
            }
        } else if (DeviceConfig.pendingReadyCheck) {
            deviceController.notifyReady(true);
        } else if (DeviceConfig.pendingNewProtocolCheck) {
            try {
                deviceInfoData.put("isNewProtocol", "true");
                deviceController.sendNewProtocolInfo(deviceInfoData);
            } catch (Throwable e2) {
                deviceController.reportError(DeviceController.ErrorCode.UNKNOWN, "");
            }
        } else if (DeviceConfig.pendingDeprecatedCommand) {
            DeviceConfig.pendingDeprecatedCommand = false;
            CommonUtil.resetFlags();
            CommonUtil.resetFlags();
            CommonUtil.resetFlags();
            deviceController.reportError(DeviceController.ErrorCode.CMD_NOT_AVAILABLE, "Command deprecated (error code - 9022)");
        } else {
            deviceController.sendDeviceInfo(deviceInfoData);
        }
    }
}

/*
 * Drives a card reader through the shared transport singleton. Request methods each send one
 * device command and return at once, and the replies arrive later through a transport listener
 * that decodes them and passes results to the IDeviceListener as DeviceData events. init must run
 * first, because it stores the listener and registers the reply decoder; getBankID and
 * getBatteryStatus also report through that listener. Key injection is a two-step chain in which
 * the OTLE key is sent only after the device acknowledges the OTMK key. Firmware update registers
 * a second listener that only sets the volatile readDone and inProgress flags, and the update
 * loops poll those flags while sending a block image piece by piece.
 */
package com.obronex.medusa.device.obronex.action.factoryDeviceManager;

import com.obronex.medusa.api.request.beans.Firmwares;
import com.obronex.medusa.core.statemachine.DeviceData;
import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.device.action.ParseDeviceDiagnostics;
import com.obronex.medusa.device.action.factoryDeviceManager.IDeviceManager;
import com.obronex.medusa.device.action.payment.CardType;
import com.obronex.medusa.device.action.payment.TxnStatus;
import com.obronex.medusa.device.obronex.action.payment.DeviceCommandProcessor;
import com.obronex.medusa.device.obronex.transport.ObronexTransportEvent;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.medusa.device.obronex.transport.data.ObronexBaseDeviceCommand;
import com.obronex.medusa.device.obronex.transport.data.GetDiagnosticCommand;
import com.obronex.medusa.device.obronex.transport.data.GetFirmwareCommand;
import com.obronex.medusa.device.obronex.transport.data.GetSerialCommand;
import com.obronex.medusa.device.obronex.transport.data.SetCPUIDCommand;
import com.obronex.medusa.device.obronex.transport.data.SetOTLECommand;
import com.obronex.medusa.device.obronex.transport.data.SetOTMKCommand;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.crypto.HexUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ObronexDeviceManager class is used to handle the communication
 * between the obronex sdk and the reader by sending device commands
 */

public class ObronexDeviceManager implements IDeviceManager {

    private static final String DEBUG_TAG = ObronexDeviceManager.class.getSimpleName();
    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(ObronexDeviceManager.class);

    /**
     * Holds the latest diagnostic reply as a hex string and is overwritten by each
     * TAG_GET_DIAG_PASS reply; deviceSerial, cpuId and fwVersion below are filled the same way
     * from their own reply tags.
     */
    private String diagData;
    private String deviceSerial;
    private String cpuId;
    private String fwVersion;
    private Transaction transaction;
    private ObronexTransportListener transportListener;
    /**
     * Key strings and bank id are stored by demoKeyInject and read later by setOTMKKeys and, after
     * the OTMK acknowledgement, by setOTLEKeys; OTLE is also sent back as the data of the
     * OTLE_SUCCESS event.
     */
    private String OTMK;
    private String OTLE;
    private String bankID;
    private CardType cardType;
    /**
     * Receives every event. init sets it and updateFirmware replaces it, and it is null until one
     * of them runs, so getBankID or getBatteryStatus called earlier throws NullPointerException
     * when it tries to report.
     */
    private IDeviceListener listener;
    /**
     * Set by the firmware listener and cleared by the polling loops before each wait; volatile so
     * that the waiting thread sees the write made on the callback thread.
     */
    private volatile boolean readDone;
    /**
     * Latest status or progress text; writeBlock sends it as the percentage string in
     * UPGRADING_FIRMWARE events.
     */
    String  statusString;
    /**
     * True while writeBlock is sending a block; the firmware listener clears it on a reply with a
     * nonzero status, which ends both the chunk loop and the reply waits.
     */
    volatile boolean inProgress = false;
    /**
     * Set once the boot-loader reset frame has been written, and never cleared, so later
     * updateFirmware calls on this instance skip the reset and its 6-second pause.
     */
    boolean isbootLoaderComplete = false;

    public ObronexDeviceManager() {
    }

    /*
     * It sets the listener and adds it to the transport layer
     */
     @Override
    public EzeStatus init(final IDeviceListener listener, Object data) {
        this.listener = listener;
        // Decodes each READ_DATA buffer into a command and maps its tag to an event; other
        // transport events are only logged. Any exception, including a failed decode or an empty
        // transaction payload, is reported as DEVICE_COMMUNICATION_ERROR.
        transportListener = new ObronexTransportListener() {
            @Override
            public void handleTransportEvent(ObronexTransportEvent transportEvent, byte[] eventData) {
                LOGGER.info("handleTransportEvent: transportEvent = " + transportEvent);
                if (transportEvent == ObronexTransportEvent.READ_DATA) {
                    try {
                        ObronexBaseDeviceCommand obronexDeviceCommand = DeviceCommandProcessor.getInstance().processCommand(eventData);
                        LOGGER.info("handleTransportEvent: obronexDeviceCommand = " + obronexDeviceCommand);

                        // Tags not listed here produce no event at all.
                        switch (obronexDeviceCommand.getTag()) {
                        case GET_SERIAL_NO_FAIL:
                        case GET_FW_VERSION_FAIL:
                        case SET_SERIAL_NO_FAIL:
                        case SET_OTMK_FAIL:
                        case SET_OTLEK_FAIL:
                            // All five failure tags map to the same generic event, so the listener
                            // cannot tell which request failed.
                            listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
                            break;

                        case GET_FW_VERSION_PASS:
                            // The payload is decoded with the platform default charset, and the
                            // single-entry list always carries the firmware type "V3".
                            fwVersion = new String(obronexDeviceCommand.getPayload());
                            LOGGER.info("fwVersion is  " + fwVersion);
                            ArrayList<Firmwares> fwDetailList = new ArrayList<Firmwares>();
                            Firmwares firmwares = new Firmwares();
                            firmwares.setFirmwareVersion(fwVersion);
                            firmwares.setFirmwareType("V3");
                            fwDetailList.add(firmwares);
                            listener.handleEvent(new DeviceData(DeviceEventType.FW_IDENTIFIED, fwDetailList));
                            break;

                        case GET_SERIAL_NO_PASS:
                            // The serial is the hex form of the raw payload bytes, so a 4-byte
                            // payload becomes an 8-character string.
                            deviceSerial = HexUtils.toHex(obronexDeviceCommand.getPayload());
                            listener.handleEvent(new DeviceData(DeviceEventType.IDENTIFIED, deviceSerial));
                            break;
                        case SET_SERIAL_NO_PASS:
                            // This is the reply to setSerial, which sends SetCPUIDCommand; the
                            // returned payload is reported in hex as the CPU id.
                            cpuId = HexUtils.toHex(obronexDeviceCommand.getPayload());
                            listener.handleEvent(new DeviceData(DeviceEventType.CPU_ID_IDENTIFIED,cpuId));
                            break;
                        case SET_OTMK_PASS:
                            // This is the second step of key injection: the OTMK acknowledgement
                            // triggers sending OTLE, so OTLE_SUCCESS is the only success event for
                            // the whole chain.
                            setOTLEKeys();
                            break;
                        case SET_OTLEK_PASS:
                            listener.handleEvent(new DeviceData(DeviceEventType.OTLE_SUCCESS, OTLE));
                            break;
                        case TAG_GET_DIAG_PASS:
                            diagData = HexUtils.toHex(obronexDeviceCommand.getPayload());
                            listener.handleEvent(new DeviceData(DeviceEventType.DIAGNOSTIC_PASS, diagData));
                            break;

                        case TXN_STATUS:
                        case TXN_STATUS_NEW:
                        	// The receive sequence number is reset before the status is decoded,
                        	// for both transaction status tags.
                        	ObronexTransportLayerImpl.getInstance().resetRecvSeqNumber();
							byte[] commandData = obronexDeviceCommand.getPayload();
							// The first byte is the status and the rest is the payload. A 5-byte
							// payload gives a status plus a 4-byte payload. A 1-byte payload
							// leaves payload null, so the events carry null. An empty payload
							// throws here and is reported as a communication error.
							byte status = commandData[0];
							byte[] payload = null;
							if (commandData.length > 1) {
                				payload = new byte[commandData.length - 1];
								System.arraycopy(commandData, 1, payload, 0, commandData.length - 1);
                			}
                            // Some statuses forward the payload and others send none; status codes
                            // not listed produce no event.
                            switch (status) {
                                case TxnStatus.TXN_STATUS_TXN_DECLINED: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.TXN_DECLINED, payload));
									break;
								case TxnStatus.TXN_STATUS_SUCCESS:
                                	listener.handleEvent(new DeviceData(DeviceEventType.TXN_STATUS, payload));
									break;
								case TxnStatus.TXN_STATUS_TXN_TERMINATED: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.TXN_TERMINATED));
									break;
								case TxnStatus.TXN_STATUS_TXN_NOT_ACCEPTED: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.TXN_NOT_ACCEPTED, payload));
									break;
								case TxnStatus.TXN_STATUS_REVERSAL: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.REVERSAL, payload));
                                	break;
								case TxnStatus.TXN_STATUS_UNSUPPORTED_CARD: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.UNSUPPORTED_CARD));
									break;
								case TxnStatus.TXN_STATUS_CARD_NOT_SUPPORTED: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.CARD_NOT_SUPPORTED));
									break;
								case TxnStatus.TXN_STATUS_CARD_BLOCKED: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.CARD_BLOCKED));
                                    break;
                                case TxnStatus.TXN_STATUS_CHIP_CANNOT_BE_READ: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.CHIP_CANNOT_BE_READ));
									break;
                                case TxnStatus.TXN_STATUS_TXN_DECLINED_OFFLINE: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.TXN_DECLINED_OFFLINE));
									break;
                                case TxnStatus.TXN_STATUS_INVALID_TID_MID: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.INVALID_MID_TID));
									break;
                                case TxnStatus.TXN_STATUS_APP_BLOCKED:
                                	listener.handleEvent(new DeviceData(DeviceEventType.APP_BLOCKED));
									break;
                                case TxnStatus.TXN_STATUS_CARD_REMOVED_PREMATURELY: 
                                	listener.handleEvent(new DeviceData(DeviceEventType.CARD_REMOVED_PREMATURELY));
									break;
                                case TxnStatus.TXN_STATUS_BAD_SWIPE:
                                	listener.handleEvent(new DeviceData(DeviceEventType.BAD_SWIPE));
                                    break;
                                default:
                                    break;
								
                                }
                    }

                    } catch (Exception e) {
                        LOGGER.info("handleTransportEvent: Exception occurred", e);
                        listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
                    }
                }
            }

        };
        ObronexTransportLayerImpl.getInstance().setObronexTransportListener(transportListener);
        // Always returns SUCCESS, because problems with replies only surface later as events.
        return EzeStatus.SUCCESS;
    }

    /*
     * To get the Device Serial number
     */
     @Override
    public EzeStatus getSerial() {
        try {
            // Returns as soon as the command is sent, and the serial arrives later as an
            // IDENTIFIED event. DEV_WRITE_FAILED means only that sending threw.
            new GetSerialCommand().execute(null);
        } catch (Exception e) {
            LOGGER.info("getSerial(): exception occurred", e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /*
     * To Set the serial number of the device
     */
     @Override
    public EzeStatus setSerial(String serialNo) {
        try {
            // The serial goes out through SetCPUIDCommand, and the device answers with
            // SET_SERIAL_NO_PASS, which is reported as CPU_ID_IDENTIFIED.
            new SetCPUIDCommand(serialNo).execute(null);
        } catch (Exception e) {
            LOGGER.info("setSerial(): exception occurred", e);
            return EzeStatus.DEV_WRITE_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /*
     * To get the firmware version of the device
     */
     @Override
    public EzeStatus getFirmwareVersion() {
        try {
            // A send failure here is reported as DEV_READ_FAILED, unlike getSerial's
            // DEV_WRITE_FAILED; the version arrives later as FW_IDENTIFIED.
            new GetFirmwareCommand().execute(null);
        } catch (Exception e) {
            LOGGER.info("getFirmwareVersion(): exception occurred", e);
            return EzeStatus.DEV_READ_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /*
     * keyInjection() is not supported by this device manager
     */
     @Override
    public EzeStatus keyInjection() {
        return EzeStatus.NOT_SUPPORTED;
    }

    // to demo key inject: OTMK is sent first, OTLE follows once OTMK succeeds
     @Override
    public EzeStatus demoKeyInject(Object bankId, Object otmk, Object otle) {

        // toString is called on each argument, so a null argument throws NullPointerException
        // before anything is sent.
        OTMK = otmk.toString();
        OTLE = otle.toString();
        bankID = bankId.toString();

        // Only OTMK is sent now, and SUCCESS is returned even if that send fails, because
        // setOTMKKeys only logs the failure.
        setOTMKKeys();

        return EzeStatus.SUCCESS;
    }

    /*
     * setOTMKKeys() to inject OTMK keys into the device
     */
    private void setOTMKKeys() {
        try {
            // A failure is only logged and raises no event, so OTLE is never sent and the listener
            // hears nothing.
            new SetOTMKCommand(OTMK, bankID).execute(null);
        } catch (Exception e) {
            LOGGER.info("setKeys() on OTMK: exception occurred", e);
        }
    }

    /*
     * setOTLEKeys() to inject OTLE keys into the device
     */
    private void setOTLEKeys() {
        try {
            // Runs on the listener callback thread; a send failure is reported as
            // DEVICE_COMMUNICATION_ERROR.
            new SetOTLECommand(OTLE, bankID).execute(null);
        } catch (Exception e) {
            LOGGER.info("setKeys() on OTLE: exception occurred", e);
            listener.handleEvent(new DeviceData(DeviceEventType.DEVICE_COMMUNICATION_ERROR));
        }
    }

    /*
     * getDiagnosticData() to get the diagnostic specifications of the device
     */
     @Override
    public EzeStatus getDiagnosticData() {
        try {
            // The result arrives later as DIAGNOSTIC_PASS, carrying the reply payload as hex.
            new GetDiagnosticCommand().execute(null);
        } catch (Exception e) {
            LOGGER.info("getDiagnosticData(): exception occurred", e);
            return EzeStatus.DEV_READ_FAILED;
        }
        return EzeStatus.SUCCESS;
    }

    /*
     * Firmware Download to the device
     */
    @Override
    public EzeStatus updateFirmware(final IDeviceListener listener, byte[] data, String app_id) {
        // The stored listener is replaced so that progress and all later events go to this caller.
        this.listener = listener;
       
        transportListener = new ObronexTransportListener() {

            @Override
            public void handleTransportEvent(ObronexTransportEvent transportEvent, byte[] eventData) {
                LOGGER.info("handleTransportEvent: transportEvent = " + transportEvent);
                if (transportEvent == ObronexTransportEvent.READ_DATA) {
                    try {
                        // Only replies whose first byte is 0x05 count as an acknowledgement and
                        // set readDone. A nonzero second byte also clears inProgress, which stops
                        // writeBlock from sending further chunks of the current block. Any other
                        // first byte clears readDone and is otherwise ignored.
                        switch ((int) eventData[0]) {
                        case 0x05: {
                            readDone = true;
                            switch (eventData[1]) {
                            case 0x00:
                                break;
                            default:
                                inProgress = false;
                                break;
                            }
                            break;
                        }
                        default:
                            readDone = false;
                            return;
                        }
                        LOGGER.info("handleTransportEvent: obronexDeviceCommand = ");
                    } catch (Exception e) {
                    }
                }
            }

        };
        ObronexTransportLayerImpl.getInstance().setObronexTransportListener(transportListener);
        // Only the first update on this instance resets the boot loader and then waits 6 seconds
        // before any data is sent.
        if(!isbootLoaderComplete){
            resetBootLoader();
            try {
                Thread.sleep(6000L);
            } catch(InterruptedException e){
                LOGGER.info("Exception: "+e.getMessage());
            }
        }
        // image layout (little endian): block count, then each block as its length followed by its bytes
        int len;
        ByteBuffer bbuf = ByteBuffer.wrap(data); 
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        // The image may hold several count-prefixed groups back to back, and the loop continues
        // until every byte has been consumed.
        while(bbuf.hasRemaining()){
            if(bbuf.remaining() < 4){
                return EzeStatus.FIRMWARE_UPGRADE_FAILED;
            }
            len = bbuf.getInt();
            // Each block needs at least its own 4-byte length, so 40 remaining bytes allow a count
            // of at most 10; a larger count fails before anything is sent.
            if(len > bbuf.remaining() / 4){
                return EzeStatus.FIRMWARE_UPGRADE_FAILED;
            }
            // A count of zero or less skips initialization and writes no blocks for this group.
            if(len>0){
                try{
                    Thread.sleep(1000L);
                } catch(InterruptedException e){
                    LOGGER.info("Exception: "+e.getMessage());
                }
                // A 0x05 reply to the initialization frame sets readDone. A nonzero status there
                // clears inProgress, but writeBlock sets inProgress back to true, so only the
                // arrival of the reply matters. The wait is at most 15000 ms, polled every 30 ms
                // (500 polls).
                initializeFirmware();

                readDone = false;
                int slept = 0;
                int wait = 15000;
                while(!readDone){
                    try{
                        Thread.sleep(30L);
                        slept +=30;
                        if(slept>=wait){
                            readDone = false;
                            return EzeStatus.FIRMWARE_UPGRADE_FAILED;
                        }
                    }catch(Exception e){
                        // An interrupted sleep is only logged, and polling continues with the same
                        // counter.
                        LOGGER.info("Exception: "+e.getMessage());
                    }
                }
            }
            LOGGER.info("total blocks: "+len+" "+ data.length);
            for(int i = 0; i < len; i++){
                if(bbuf.remaining() < 4){
                    return EzeStatus.FIRMWARE_UPGRADE_FAILED;
                }
                int lenBlock = bbuf.getInt();
                LOGGER.info(i+" . blocksize: "+lenBlock);
                // A negative length or one larger than the remaining bytes fails the whole update.
                // A zero-length block is allowed, and writeBlock returns true for it without
                // writing.
                if(lenBlock < 0 || lenBlock > bbuf.remaining()){
                    return EzeStatus.FIRMWARE_UPGRADE_FAILED;
                }
                byte[] block = new byte[lenBlock];
                bbuf.get(block);
                // Any block failure aborts the whole update without rebooting the device.
                if(!writeBlock(listener,block,i,len)){
                    return EzeStatus.FIRMWARE_UPGRADE_FAILED;
                }
            }
        }
            // The reboot frame is sent only after every group has been written; a failure there is
            // only logged and SUCCESS is still returned.
            rebootDevice();
             return EzeStatus.SUCCESS;

    }

    /*
     * To get the bank ID 
     */
    @Override
    public EzeStatus getBankID() {
        // Reads the static array held by ParseDeviceDiagnostics; while it is null, no event is
        // sent and DEV_READ_FAILED is returned.
        JSONArray bankID = ParseDeviceDiagnostics.bankID;
        if (bankID != null) {
            DeviceData data = new DeviceData(DeviceEventType.BANK_ID_PASS);
            data.setDeviceData(bankID);
            listener.handleEvent(data);
            return EzeStatus.SUCCESS;
        }
        return EzeStatus.DEV_READ_FAILED;
    }

    /*
     * To get the battery status
     */

    @Override
    public EzeStatus getBatteryStatus() {
        int batteryStatus = ObronexTransportLayerImpl.getInstance().getBatteryStatus();
        // A negative value from the transport counts as a failed read; zero or more is sent as
        // BATTERY_CHECK_PASS.
        if (batteryStatus < 0) {
            return EzeStatus.DEV_READ_FAILED;
        }
        DeviceData data = new DeviceData(DeviceEventType.BATTERY_CHECK_PASS);
        data.setDeviceData(batteryStatus);
        listener.handleEvent(data);
        return EzeStatus.SUCCESS;

    }
    /**
     * Writes a fixed frame straight to the transport without a command class. The boot loader is
     * marked complete only if that write does not throw.
     */
    private void resetBootLoader(){
        try{
            statusString = "Reseting Bootloader. Please wait !!!" ;
            byte[] data = {0x01,0x00,0x00,0x00,0x00,0x00,0x04,0x42,0x4F,0x4F,0x54,0x00,0x00};
            ObronexTransportLayerImpl.getInstance().writeBareData(data);
            isbootLoaderComplete = true;
            // The serial channel gets an extra 3-second pause on top of the caller's 6 seconds.
            if(ObronexTransportLayerImpl.getInstance().getCurrentChannel().equalsIgnoreCase("SERIAL"))
                Thread.sleep(3000);
        } catch (Exception e){
            LOGGER.info("Exception: "+e.getMessage());
        }
    }
    private void rebootDevice(){
        try{
            statusString = "Rebooting Device. Please wait !!!";
            // A fixed frame written directly; errors are only logged.
            byte[] data = {0x08,0x00,0x00,0x00,0x00,0x00,0x00,(byte)0xf,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
            ObronexTransportLayerImpl.getInstance().writeBareData(data);
        } catch(Exception e){
            LOGGER.info("Exception: "+e.getMessage());
        }
    }

    /**
     * Sends one block and waits for a 0x05 reply after each chunk. blockIndex and blockCount are
     * used only for progress. Returns false on a second timeout, on any exception, or
     * when a reply carries a nonzero status byte.
     */
    private boolean writeBlock(IDeviceListener listener, byte[] block, int blockIndex,int blockCount){
        int index = 0;
        int len = block.length;
        inProgress = true;
        DeviceData data = new DeviceData(DeviceEventType.UPGRADING_FIRMWARE);
        while(index < len && inProgress){
            try{
                // wired channels take the whole block at once, others get chunks of at most 250 bytes
                int toWrite = 0;
                // The channel is checked again for every chunk and compared ignoring case. On
                // these channels the first write takes the whole block, so the loop runs once.
                if(ObronexTransportLayerImpl.getInstance().getCurrentChannel().equalsIgnoreCase("USB") || ObronexTransportLayerImpl.getInstance().getCurrentChannel().equalsIgnoreCase("USBA") || ObronexTransportLayerImpl.getInstance().getCurrentChannel().equalsIgnoreCase("SERIAL"))
                    toWrite = len;
                else{
                    // On other channels a 600-byte block is sent as 250, 250 and 100 bytes, and
                    // each write waits for its own reply.
                    if(len - index <= 250)
                        toWrite = len - index;
                    else
                        toWrite = 250;
                }
                byte[] chunk = new byte[toWrite];
                System.arraycopy(block,index,chunk,0,toWrite);
                index = index + toWrite;
                // Progress is the block index over the block count, taken before the block is
                // sent, and is the same for every chunk. For block 3 of 8 it is 3*100/8 = 37, and
                // the last block reports 87, never 100. blockCount is at least 1 here because the
                // caller only calls this inside i < len.
                int percentage = (blockIndex*100/blockCount);
                statusString = ""+ percentage;
                data.setDeviceData(statusString);
                listener.handleEvent(data);
                boolean writeRetried = false;
                ObronexTransportLayerImpl.getInstance().writeBareData(chunk);
                readDone = false;
                int slept = 0;
                int wait = 15000;
                // The wait is 15000 ms (500 polls of 30 ms). On timeout the chunk is resent once
                // and the wait repeats, so a chunk takes at most about 30 seconds before false is
                // returned.
                while(!readDone && inProgress){
                    Thread.sleep(30L);
                    slept+=30;
                    if(slept>=wait){
                        if(!writeRetried){
                            ObronexTransportLayerImpl.getInstance().writeBareData(chunk);
                            writeRetried = true;
                            slept = 0;
                            while(!readDone && inProgress){
                                Thread.sleep(30L);
                                slept+=30;
                                if(slept>=wait){
                                    readDone = false;
                                    return false;
                                }
                            }
                        }else
                            return false;
                    }
                }
            } catch(Exception e){
                LOGGER.info("Exception: "+e.getMessage());
                return false;
            }
        }
        // True only when every chunk was acknowledged with status 0; false when a reply cleared
        // inProgress partway through the block.
        return inProgress;
    }

    /**
     * Sends a fixed frame whose reply updateFirmware waits for before the first block of each
     * group.
     */
    private void initializeFirmware(){
        statusString = "Initializing Firmware. Please wait !!!";
        try{
            byte[] data = {0x0c,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x04,0x00,0x00,0x00};
            ObronexTransportLayerImpl.getInstance().writeBareData(data);
        }catch (Exception e){
            LOGGER.info("Exception: "+e.getMessage());
        }
    }

    /*
     * To reset the device
     */
    @Override
    public void resetDevice() {
        // Delegates directly to the transport singleton; no event is sent to the listener.
        ObronexTransportLayerImpl.getInstance().resetDevice();
    }

    /*
     * To poweroff the device
     */
    @Override
    public void powerOffDevice() {
        ObronexTransportLayerImpl.getInstance().powerOffDevice();
    }

    @Override
    public boolean isOTASupported() {
        return true;
    }

    @Override
    public EzeStatus abort() {
        // Performs the same transport reset as resetDevice and always returns SUCCESS.
        ObronexTransportLayerImpl.getInstance().resetDevice();
        return EzeStatus.SUCCESS;
    }

    /**
     * Does nothing, so the registered transport listener and the stored key strings stay in place.
     */
    @Override
    public void complete() {

    }

}

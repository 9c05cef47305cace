/*
 * Maps each packet type to the 16-bit tag carried at the head of a device packet. Many groups use
 * a base value with low byte 01 for success and 02 for failure, such as SET_KEYS 0x8800,
 * SET_KEYS_PASS 0x8801 and SET_KEYS_FAIL 0x8802. getInstance is the reverse lookup used when
 * incoming packets are decoded.
 */
package com.obronex.medusa.device.obronex.transport.data;

public enum ObronexCommandTag {
    APP_LIST((short) 0x7000),
    SELECT_APP((short) 0x7001),
    SELECT_APP_CANCELED((short) 0x7002),
    /**
     * Casting values of 0x8000 and up to short makes them negative, so 0xB000 becomes -20480; they
     * still match because incoming tags are read as signed shorts.
     */
    EXPIRED_APP_LIST((short) 0xB000),

    ARQC((short) 0x7400),
    ARPC((short) 0x7401),
    GET_ARPC_FAILED((short) 0x7402),
    SWIPE_DATA((short) 0x7500),
    SWIPE_TXN_SUCCESS((short) 0x7501),
    SWIPE_TXN_FAILURE((short) 0x7502),

    TXN_STATUS((short) 0x7800),
    TXN_STATUS_NEW((short) 0x3800),
    GET_DTA((short) 0x7900),
    SEND_DTA((short) 0x7901),
    SEND_DTA_FAILED((short) 0x7902),
    GET_DTA2((short) 0x3900),
    SEND_DTA2((short) 0x3901),
    SEND_DTA2_FAILED((short) 0x3902),
    PIN_REQ((short) 0x7A00),
    PIN_ENTERED((short) 0x7B00),
    PIN_ENTRY((short) 0x8C00),
    USE_CHIP_CARD((short) 0x7C00),
    IS_PIN_REQUIRED((short) 0x7D00),
    IS_PIN_REQUIRED_RESP((short) 0x7D01),
    WRONG_PIN((short) 0x7E00),
    PIN_METHOD_BLOCKED((short) 0x7F00),

    GET_SERIAL_NO((short) 0x8100),
    GET_SERIAL_NO_PASS((short) 0x8101),
    GET_SERIAL_NO_FAIL((short) 0x8102),
    SET_SERIAL_NO((short) 0x8200),
    SET_SERIAL_NO_PASS((short) 0x8201),
    SET_SERIAL_NO_FAIL((short) 0x8202),
    SET_KEYS((short) 0x8800),
    SET_KEYS_PASS((short) 0x8801),
    SET_KEYS_FAIL((short) 0x8802),
    DCC_INIT((short) 0x2100),
    DCC_INIT_PASS((short) 0x2101),
    DCC_INIT_FAIL((short) 0x2102),
    SET_OTMK((short) 0x9300),
    SET_OTMK_PASS((short) 0x9301),
    SET_OTMK_FAIL((short) 0x9302),
    SET_OTLEK((short) 0x9200),
    SET_OTLEK_PASS((short) 0x9201),
    SET_OTLEK_FAIL((short) 0x9202),
    SESSION_INIT((short) 0x8F00),
    SESSION_INIT_PASS((short) 0x8F01),
    SESSION_INIT_FAIL((short) 0x8F02),
    SESSION_SAVE((short) 0x9100),
    SESSION_SAVE_PASS((short) 0x9101),
    SESSION_SAVE_FAIL((short) 0x9102),


    WRITE_PREPARED_DEVICE((short) 0x4300),
    WRITE_PREPARED_DEVICE_RES_SUCCESS((short) 0x4301),
    WRITE_PREPARE_DEVICE_RES_FAILURE((short) 0x4302),
    WRITE_TXN_MODE((short) 0x4100),
    WRITE_TXN_AMOUNT((short) 0x4200),
    WRITE_TXN_AMOUNT_RES_SUCCESS((short) 0x4201),
    WRITE_TXN_AMOUNT_RES_FAIL((short) 0x4202),
    /**
     * This shares 0x9300 with SET_OTMK, so decoding that value resolves to SET_OTMK, the constant
     * declared first.
     */
    PLEASE_INSERT_OR_SWIPE_AGAIN((short) 0x9300),


    //Diag Tags
    TAG_GET_DIAG((short) 0x9600),
    TAG_GET_DIAG_PASS((short) 0x9601),
    TAG_GET_DIAG_FAIL((short) 0x9602),

    //Firmware Tags
    GET_FW_VERSION((short) 0x9400),
    GET_FW_VERSION_PASS((short) 0x9401),
    GET_FW_VERSION_FAIL((short) 0x9402),
    
    /**
     * These three repeat the TAG_GET_DIAG values, so an incoming 0x9600, 0x9601 or 0x9602 decodes
     * to the TAG_GET_DIAG constants.
     */
    GET_DIAG((short) 0x9600),
    GET_DIAG_PASS((short) 0x9601),
    GET_DIAG_FAIL((short) 0x9602),
    FACTORY_MODE((short) 0x9700),
    FACTORY_MODE_PASS((short) 0x9701),
    FACTORY_MODE_FAIL((short) 0x9702),
    GET_EVENT_DATA((short) 0xAA00),
    GET_EVENT_DATA_PASS((short) 0xAA01),
    GET_EVENT_DATA_FAILED((short) 0xAA02),
    IGNORE((short) 0xFF01),
    ;

    short value;

    ObronexCommandTag(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * The value is stored on the shared enum constant, so changing it affects every later encode
     * and lookup in the process.
     */
    public void setValue(short value) {
        this.value = value;
    }

    // Returns the first tag declared with the given value
    public static ObronexCommandTag getInstance(short value) {

        // A linear scan in declaration order, in which the first match wins.
        for (ObronexCommandTag obronexCommandTag : ObronexCommandTag.values()) {
            if (obronexCommandTag.getValue() == value) {
                return obronexCommandTag;
            }
        }
        // No match throws, and getCommandFromData catches this and returns null.
        throw new IllegalArgumentException();
    }
}

/*
 * Holds a nested enum naming three message kinds: info, error and none.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.ResponseHelper;

public class CreditSaleMessageEnum {

    public enum WisePosStateInfoType {
        MessageType_Info,
        MessageType_Error,
        MessageType_None
    };
}

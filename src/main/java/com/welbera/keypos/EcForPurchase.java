package com.welbera.keypos;

import com.welbera.keypos.Util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EcForPurchase extends Command {
    public EcForPurchase(String payAmount) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String time = sdf.format(new Date());
        // Drops the century digits, so the 14-character time becomes 12; HH is the 24-hour clock.
        time = time.substring(2, time.length());
        byte[] data = Util.StringToBytes(payAmount + time);
        this.cla = (byte) 0x80;
        this.ins = (byte) 0x22;
        this.p1 = (byte) 0x00;
        this.p2 = (byte) 0x00;
        this.sendData = data;
        this.le = 0x00;
    }
}

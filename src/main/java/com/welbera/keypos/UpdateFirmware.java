/*
 * Builds the 70 88 firmware-transfer command: p1 is 0x01 for the first package, 0x03 for the last
 * and 0x02 otherwise, with the package as data and le 0.
 */
package com.welbera.keypos;

public class UpdateFirmware extends Command {
    public enum PackageState {
        FirstPackage,
        OtherPackage,
        LastPackage;
    }

    public UpdateFirmware(PackageState packageState, byte[] data) {
        this.cla = (byte) 0x70;
        this.ins = (byte) 0x88;
        if (packageState == PackageState.FirstPackage)
            this.p1 = 0x01;
        else if (packageState == PackageState.LastPackage)
            this.p1 = 0x03;
        else
            this.p1 = 0x02;
        this.p2 = (byte) 0x00;
        this.sendData = data;
        this.le = 0x00;
    }
}

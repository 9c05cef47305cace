package com.bbpos.bbdevice;

/**
 * Stand-in for the BBPOS device's certificate-authority public key record (part of the device
 * controller, a device, not rebuilt). The stand-in reports no keys, so the record holds nothing.
 */
public class CAPK {
}

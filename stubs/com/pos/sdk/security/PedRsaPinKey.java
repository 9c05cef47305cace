package com.pos.sdk.security;

/**
 * Stand-in for the terminal PED's RSA PIN key record (a device service type, not rebuilt).
 */
public class PedRsaPinKey {
}

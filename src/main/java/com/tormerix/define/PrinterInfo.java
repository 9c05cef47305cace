package com.tormerix.define;

/**
 * A printer of the terminal as PrinterBinder reports it: type, name, address and index.
 */
public class PrinterInfo {
    private int type;
    private String name;
    private String mac;
    private int id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

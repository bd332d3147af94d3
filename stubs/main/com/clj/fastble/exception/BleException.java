/*
 * Stand-in for the BLE helper library's exception (the library is not served by any registry): a
 * code (the GATT status where there is one) and a description of what failed.
 */
package com.clj.fastble.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}

/*
 * Parses a 16-byte buffer into a read flag and three ids, each taken from its own 4-byte slice.
 */
package com.ralvelix.hccjy.entity;

import com.ralvelix.hccjy.utils.MyUtils;

public class SensorIDValue {
    public int readFlag;
    public int []id;

    public SensorIDValue() {
        id = new int[3];
        // Defaults the flag to 0xFFFFFFFF, which is -1 as a Java int, and sets all ids to 0.
        this.readFlag = 0xFFFFFFFF;
        this.id[0] = 0;
        this.id[1] = 0;
        this.id[2] = 0;
    }

    /**
     * Returns null for any length other than 16. The shared temp buffer is refilled completely
     * before each conversion, so bytes from an earlier slice cannot carry over.
     */
    public static SensorIDValue loadFromContext(byte[] value) {
        if (value.length != 16)
            return null;

        SensorIDValue sensorIDValue = new SensorIDValue();
        byte[] bytesTemp = new byte[4];

        System.arraycopy(value, 0, bytesTemp, 0, 4);
        sensorIDValue.readFlag = MyUtils.bytesToInt(bytesTemp);

        System.arraycopy(value, 4, bytesTemp, 0, 4);
        sensorIDValue.id[0] = MyUtils.bytesToInt(bytesTemp);

        System.arraycopy(value, 8, bytesTemp, 0, 4);
        sensorIDValue.id[1] = MyUtils.bytesToInt(bytesTemp);

        System.arraycopy(value, 12, bytesTemp, 0, 4);
        sensorIDValue.id[2] = MyUtils.bytesToInt(bytesTemp);

        return sensorIDValue;
    }
}

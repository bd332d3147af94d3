/*
 * Parses a 16-byte buffer into a read flag and three float readings.
 */
package com.ralvelix.hccjy.entity;

import com.ralvelix.hccjy.utils.MyUtils;

public class SensorReadValue {
    public int readFlag;
    public float[] readValue;

    public SensorReadValue() {
        readValue = new float[3];
        // The default flag 0xFFFFFFFF is -1 as a Java int, and all readings start at 0.
        this.readFlag = 0xFFFFFFFF;
        this.readValue[0] = 0;
        this.readValue[1] = 0;
        this.readValue[2] = 0;
    }

    /**
     * Returns null unless exactly 16 bytes arrive. Bytes 0 to 3 become the flag through
     * MyUtils.bytesToInt, and each later 4-byte slice goes through MyUtils.bytesToFloat into
     * readValue 0, 1 and 2.
     */
    public static SensorReadValue loadFromContext(byte[] value) {
        if (value.length != 16)
            return null;

        SensorReadValue sensorReadValue = new SensorReadValue();
        byte[] bytesTemp = new byte[4];

        System.arraycopy(value, 0, bytesTemp, 0, 4);
        sensorReadValue.readFlag = MyUtils.bytesToInt(bytesTemp);

        System.arraycopy(value, 4, bytesTemp, 0, 4);
        sensorReadValue.readValue[0] = MyUtils.bytesToFloat(bytesTemp);

        System.arraycopy(value, 8, bytesTemp, 0, 4);
        sensorReadValue.readValue[1] = MyUtils.bytesToFloat(bytesTemp);

        System.arraycopy(value, 12, bytesTemp, 0, 4);
        sensorReadValue.readValue[2] = MyUtils.bytesToFloat(bytesTemp);

        return sensorReadValue;
    }
}

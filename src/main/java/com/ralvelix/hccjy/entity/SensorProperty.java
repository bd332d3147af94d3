/*
 * Describes a sensor and encodes it into a 12-byte buffer.
 */
package com.ralvelix.hccjy.entity;

import com.ralvelix.hccjy.utils.MyUtils;

public class SensorProperty {
    public int sensorTypeId;
    public int commPortIndex;
    public int channel;
    public int id;
    public int exId;

    public SensorProperty() {
        this.sensorTypeId = 0;
        this.commPortIndex = 0;
        this.channel = 0;
        this.id = 0;
        this.exId = 0;
    }

    public SensorProperty(int sensorTypeId, int comPort, int channel, int id, int exId) {
        this.sensorTypeId = sensorTypeId;
        this.commPortIndex = comPort;
        this.channel = channel;
        this.id = id;
        this.exId = exId;
    }

    /**
     * Bytes 0 and 1 hold the low 16 bits of sensorTypeId, high byte first, so 0x0102 gives 01 02
     * and 70000 keeps only 0x1170. Bytes 2 and 3 hold the low 8 bits of port and channel. Bytes 4
     * to 7 and 8 to 11 take the first four bytes of MyUtils.intToBytes for id and exId.
     */
    public byte[] toBytes() {
        byte[] bytes = new byte[12];

        bytes[0] = (byte)((sensorTypeId >> 8) & 0xff);
        bytes[1] = (byte)(sensorTypeId & 0xff);
        bytes[2] = (byte)(commPortIndex & 0xff);
        bytes[3] = (byte)(channel & 0xff);

        byte[] bytesTemp = MyUtils.intToBytes(this.id);
        System.arraycopy(bytesTemp, 0, bytes, 4, 4);

        bytesTemp = MyUtils.intToBytes(this.exId);
        System.arraycopy(bytesTemp, 0, bytes, 8, 4);

        return bytes;
    }
}

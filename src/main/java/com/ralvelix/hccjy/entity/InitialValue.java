/*
 * Parses a 6-byte buffer into a sample time, a count and a flag, all held in public fields.
 */
package com.ralvelix.hccjy.entity;

import com.ralvelix.hccjy.utils.MyUtils;

public class InitialValue {
    public long sampleTime;
    public int count;
    public int flag;

    public InitialValue(){
    }

    public InitialValue(long sampleTime, int count, int flag){
        this.sampleTime = sampleTime;
        this.count = count;
        this.flag = flag;
    }

    /**
     * Returns null unless exactly 6 bytes arrive. Bytes 0 to 3 go through MyUtils.bytesToInt, and
     * bytes 4 and 5 are sign-extended, so a byte of 0xFF gives -1.
     */
    public static InitialValue loadFromContext(byte[] value){
        if(value.length != 6)
            return null;

        InitialValue initialValue = new InitialValue();
        byte[] bytesTemp = new byte[4];

        System.arraycopy(value, 0, bytesTemp, 0, 4);
        initialValue.sampleTime = MyUtils.bytesToInt(bytesTemp);
        initialValue.count = value[4];
        initialValue.flag = value[5];

        return initialValue;
    }



}

/*
 * Builds and parses Modbus RTU frames for the function codes read (0x03) and write (0x06), along
 * with the register addresses used with the device. Each frame ends with a CRC-16 from getCRC16,
 * placed as its two final bytes. The parsers reject frames that are too short, carry another
 * function code or fail the CRC, and return null in those cases.
 */
package com.ralvelix.hccjy.utils;

public class ModbusFrame {
    /**
     * Modbus功能码
     */
    public static final byte CMD_READ =  (byte)0x03;//读
    public static final byte CMD_WRITE = (byte)0x06;//写
    /**
     * 传感器同步云端设置地址
     */
    public static final int ADDR_SYNC_WEB = 0x0010;
    /**
     * 传感器ID写入地址
     */
    public static final int ADDR_WRITE_SENSOR_ID = 0x0022;
    /**
     * 传感器读数地址
     */
    public static final int ADDR_READ_SENSOR = 0X0020;
    public static final int ADDR_READ_SENSOR_ID = 0X0021;
    /**
     * 设备信息地址
     */
    public static final int ADDR_DEVICE_INFO = 0X0000;
    /**
     * 初始遥信值相关地址
     */
    public static final int ADDR_FIRSTVALUE_PARAM = 0X0045 ;
    public static final int ADDR_GET_FIRSTVALUE = 0X0041 ;
    public static final int ADDR_SAVE_FIRSTVALUE = 0X0042 ;
    public static final int ADDR_SET_FIRSTVALUE = 0X0040 ;
    public static final int ADDR_SAMPLE_FIRSTVALUE = 0X0030 ;

    /**
     * 文件读写地址
     */

    public final static int ADDR_FILE_LEN = 0x0080;
    public final static int ADDR_FILE_CONTEXT = 0x0090;
    public final static int ADDR_FILE_FLAG = 0xffff;

    //获取16位的校验和
    public static int getCRC16(byte[] check, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {

            crc ^= check[i] & 0xff;
            for (int j = 0; j < 8; j++) {
                if ((crc & 01) == 1 ) {
                    crc = (crc >> 1) ^ 0xa001;
                } else {
                    crc = crc >> 1;
                }
            }
        }
        return ((crc & 0xff) << 8) |((crc & 0xff00) >> 8);
    }

    public static class Modbus_ReadRequest {
        public byte id;
        public byte cmd;
        public int addr;
        public int len;
        public int crc;

        public Modbus_ReadRequest() {

            this.id = 0;
            this.cmd = 0;
            this.addr = 0;
            this.len = 0;
            this.crc = 0;
        }

        public Modbus_ReadRequest(byte id, byte cmd, int addr, int len) {

            this.id = id;
            this.cmd = cmd;
            this.addr = addr;
            this.len = len;

        }

        /**
         * The frame is 8 bytes: id, cmd, the address and the count each as high then low byte,
         * then the CRC over the first 6. Example: address 0x0020 and count 1 give bytes 2 to 5 as
         * 00 20 00 01.
         */
        public byte[] getFrame() {

            byte[] buf = new byte[8];

            buf[0] = id;
            buf[1] = cmd;
            buf[2] = (byte) ((addr >> 8) & 0xff);
            buf[3] = (byte) ((addr) & 0xff);
            buf[4] = (byte) ((len >> 8) & 0xff);
            buf[5] = (byte) ((len) & 0xff);
            this.crc= getCRC16(buf, 6);
            buf[6] = (byte) ((crc >> 8) & 0xff);
            buf[7] = (byte) ((crc) & 0xff);
            return buf;
        }
    }

    public static class Modbus_writeRequest {
        public byte id;
        public byte cmd;
        public int addr;
        public byte[] context;
        public int crc;

        public Modbus_writeRequest() {

            this.id = 0;
            this.cmd = 0;
            this.addr = 0;
            this.context = null;
            this.crc = 0;
        }

        public Modbus_writeRequest(byte id, byte cmd, int addr, byte[] context) {

            this.id = id;
            this.cmd = cmd;
            this.addr = addr;
            this.context = context;
            this.crc = 0;
        }

        /**
         * The payload bytes follow the 2-byte address unchanged, so the frame length is the
         * payload length plus 6 (a 2-byte value gives 8 bytes). A null context throws here.
         */
        public byte[] getFrame() {

            byte[] buf = new byte[context.length + 6];

            buf[0] = id;
            buf[1] = cmd;
            buf[2] = (byte) ((addr >> 8) & 0xff);
            buf[3] = (byte) ((addr) & 0xff);
            System.arraycopy(context, 0, buf, 4, context.length);
            this.crc = getCRC16(buf, context.length + 4);
            buf[context.length + 4] = (byte) ((crc >> 8) & 0xff);
            buf[context.length + 5] = (byte) ((crc) & 0xff);
            return buf;
        }

        /**
         * Frames shorter than 6 bytes, with a function code other than 0x06, or with a CRC
         * mismatch are rejected. The payload is everything between the address and the CRC.
         */
        public static Modbus_writeRequest loadFromData(byte[] data)
        {
            if(data.length<6)
                return null;
            if(data[1]!=CMD_WRITE)
                return null;
            // The received CRC is read high byte first, which matches the swapped value that
            // getCRC16 returns.
            if(getCRC16(data,data.length-2)!=(((data[data.length-2]&0xff)<<8)|(data[data.length-1]&0xff)))
                return null;
            Modbus_writeRequest msg=new Modbus_writeRequest();
            msg.id=data[0];
            msg.cmd=data[1];
            msg.addr=((data[2]&0xff)<<8)|(data[3]&0xff);
            msg.context=new byte[data.length-6];
            System.arraycopy(data,4,msg.context,0,data.length-6);
            msg.crc=((data[data.length-2]&0xff)<<8)|(data[data.length-1]&0xff);
            return msg;
        }
    }

    public static class Modbus_ReadResponse {
        public byte id;
        public byte cmd;
        public byte len;
        public byte[] context;
        public int crc;

        public Modbus_ReadResponse() {

            this.id = 0;
            this.cmd = 0;
            this.len = 0;
            this.context = null;
            this.crc = 0;
        }

        /**
         * The byte count in data[2] must equal the total length minus 5 (id, cmd, count and 2 CRC
         * bytes). Example: 2 data bytes need a 7-byte frame with data[2] equal to 2.
         */
        public static Modbus_ReadResponse loadFromData(byte[] data)
        {
            if(data.length<5)
                return null;
            // Any other function code, including one with the high bit set, returns null.
            if(data[1]!=CMD_READ)
                return null;
            if((data[2]&0xff)!=data.length-5)
                return null;
            if(getCRC16(data,data.length-2)!=(((data[data.length-2]&0xff)<<8)|(data[data.length-1]&0xff)))
                return null;
            Modbus_ReadResponse msg=new Modbus_ReadResponse();
            msg.id=data[0];
            msg.cmd=data[1];
            // len keeps the raw signed byte, so a count above 127 reads as negative; the copy
            // length uses data[2] masked with 0xff.
            msg.len=data[2];
            msg.context=new byte[data[2]&0xff];
            System.arraycopy(data,3,msg.context,0,data[2]&0xff);
            return msg;
        }
    }

}

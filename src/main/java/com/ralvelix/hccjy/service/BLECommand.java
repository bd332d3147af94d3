/*
 * Builds and parses the byte frames exchanged with a BLE device. Each static factory writes the
 * same frame layout into a ByteArrayOutputStream: a 0xfa lead byte, a function code, a big-endian
 * two-byte command, then either a length field or a payload, and finally a two-byte CRC over
 * everything before it. On receive, getDataAllSize tells how many bytes a frame starting in a
 * buffer should span, and decodeBCommand checks that frame's CRC and returns just its payload. The
 * byte-order helpers and CRC routines at the end are shared by both directions.
 */
package com.ralvelix.hccjy.service;

import com.ralvelix.hccjy.utils.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class BLECommand {

	public static final byte FUNC_GET = 3;
	public static final byte FUNC_SET = 6;
	public static final byte FUNC_AUTH = 16;
	public static final byte FUNC_INPOUT = 4;
	
	public static final short CMD_NONE = 0;

	public static final short CMD_AUTH_PWD = 2;
	
	public static final short CMD_CHARDATA = 22;
	
	public static final short CMD_CHARDATA1 = 32;
	public static final short CMD_CHARDATA2 = 34;
	public static final short CMD_CHARDATA3 = 36;
	public static final short CMD_CHARDATA4 = 38;
	
	public static final short CMD_DEVICE_ID = 48;
	
	public static final short CMD_DEVICE_INFO = 4096;
	public static final short CMD_DEVICE_PARAM = 4112;
	public static final short CMD_PROGRESS = 4144;
	
	public static final short CMD_AD_BASE = 4128;
	public static final short CMD_AD_BASE_VALUE = 4130;
	public static final short CMD_CHIP_ID = 4132;
	
	public static final short CMD_SET_UPDATE_STATUS = 4352;
	public static final short CMD_UPDATE_DATA = 4354;
	public static final short CMD_UPDATE_DATA_CRC = 4356;
	
	/**
	 * For factory-built commands this is the whole frame ready to send, CRC included. For decoded
	 * commands it is only the payload cut out of the frame.
	 */
	private byte[] data;
	/**
	 * Decoded FUNC_GET and FUNC_INPOUT frames carry no command field, so their objects keep
	 * CMD_NONE here.
	 */
	private short cmd = CMD_NONE;
	private byte func = 0;

	/**
	 * Private, so instances come only from the static factories and decodeBCommand.
	 */
	private BLECommand(short cmd, byte func, byte[] data) {
		this.data = data;
		this.cmd = cmd;
		this.func = func;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public short getCmd() {
		return cmd;
	}

	public void setCmd(short cmd) {
		this.cmd = cmd;
	}

	public byte getFunc() {
		return func;
	}

	public void setFunc(byte func) {
		this.func = func;
	}

	/**
	 * Frame is fa 03 00 30 00 01 plus two CRC bytes, eight bytes in all, because shortToBytes(48)
	 * gives 00 30.
	 */
	public static BLECommand getDeviceId() throws IOException {
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_DEVICE_ID));
		bis.write(shortToBytes((short)0x01));
		// The CRC must be appended last, since it is computed over every byte already in the
		// stream.
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_DEVICE_ID, FUNC_GET, bis.toByteArray());
	}
	
	/**
	 * Returns null for a null or empty id. The id bytes follow the command directly, with no
	 * length field in between.
	 */
	public static BLECommand setDeviceId(byte[] deviceid) throws IOException {
		
		if (deviceid == null || deviceid.length == 0) {
			return null;
		}
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_SET);
		bis.write(shortToBytes(CMD_DEVICE_ID));
		bis.write(deviceid);
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_DEVICE_ID, FUNC_SET, bis.toByteArray());
	}
	
	/**
	 * The declared data length is fixed at 2, and a one-byte password length comes before the
	 * password.
	 */
	public static BLECommand authDevicePwd(byte[] pwd) throws IOException {
		
		if (pwd == null || pwd.length == 0) {
			return null;
		}
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_AUTH);
		bis.write(shortToBytes(CMD_AUTH_PWD));
		// data lens
		bis.write(shortToBytes((short)0x02));
		// pwd lens
		bis.write(pwd.length);
		bis.write(pwd);
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_AUTH_PWD, FUNC_AUTH, bis.toByteArray());
	}
	
	public static BLECommand readCharData() throws IOException {

		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_INPOUT);
		bis.write(shortToBytes(CMD_CHARDATA));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_CHARDATA, FUNC_INPOUT, bis.toByteArray());
	}

	/**
	 * The four readCharDataN variants differ only in the command code written into the frame. The
	 * returned object's cmd is CMD_CHARDATA in each.
	 */
	public static BLECommand readCharData1() throws IOException {

		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_INPOUT);
		bis.write(shortToBytes(CMD_CHARDATA1));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_CHARDATA, FUNC_INPOUT, bis.toByteArray());
	}

	public static BLECommand readCharData2() throws IOException {

		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_INPOUT);
		bis.write(shortToBytes(CMD_CHARDATA2));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_CHARDATA, FUNC_INPOUT, bis.toByteArray());
	}

	public static BLECommand readCharData3() throws IOException {

		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_INPOUT);
		bis.write(shortToBytes(CMD_CHARDATA3));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_CHARDATA, FUNC_INPOUT, bis.toByteArray());
	}

	public static BLECommand readCharData4() throws IOException {

		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_INPOUT);
		bis.write(shortToBytes(CMD_CHARDATA4));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_CHARDATA, FUNC_INPOUT, bis.toByteArray());
	}
	
	public static BLECommand getDrviceInfo() throws IOException {
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_DEVICE_INFO));
		// data lens
		bis.write(shortToBytes((short) 0x05));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_DEVICE_INFO, FUNC_GET, bis.toByteArray());
	}
	
	public static BLECommand startDrviceUpdate() throws IOException {
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_SET);
		bis.write(shortToBytes(CMD_SET_UPDATE_STATUS));
		// data lens
		bis.write(shortToBytes((short) 0x01));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_SET_UPDATE_STATUS, FUNC_SET, bis.toByteArray());
	}

	/**
	 * Frame is fa 06 11 02, a four-byte big-endian offset, a two-byte length, the data and the
	 * CRC. For example, position 256 is written as 00 00 01 00.
	 */
	public static BLECommand sendDrviceUpdataData(int position, byte[] value) throws IOException {

		if (value == null || value.length == 0) {
			return null;
		}
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_SET);
		bis.write(shortToBytes(CMD_UPDATE_DATA));
		// update data offset
		bis.write(intToByte(position));
		// data lens
		bis.write(shortToBytes((short) value.length));
		// data
		bis.write(value);
		// crc
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_UPDATE_DATA, FUNC_SET, bis.toByteArray());
	}

	/**
	 * The caller's bytes follow the command as is, with no length field, and are then covered by
	 * the CRC.
	 */
	public static BLECommand sendDrviceUpdataDataCRC(byte[] value) throws IOException {

		if (value == null || value.length == 0) {
			return null;
		}
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_SET);
		bis.write(shortToBytes(CMD_UPDATE_DATA_CRC));
		// data
		bis.write(value);
		// crc
		bis.write(getCRC16(bis.toByteArray()));

		return new BLECommand(CMD_UPDATE_DATA_CRC, FUNC_SET, bis.toByteArray());
	}

	/**
	 * Same frame as startDrviceUpdate except the function code is FUNC_GET, so it reads the update
	 * status instead of setting it.
	 */
	public static BLECommand getDrviceUpdataStatus() throws IOException {
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_SET_UPDATE_STATUS));
		// data lens
		bis.write(shortToBytes((short) 0x01));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_SET_UPDATE_STATUS, FUNC_GET, bis.toByteArray());
	}
	
	public static BLECommand getDrviceParam() throws IOException {
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_DEVICE_PARAM));
		// data lens
		bis.write(shortToBytes((short) 0x05));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_DEVICE_PARAM, FUNC_GET, bis.toByteArray());
	}

	public static BLECommand setDrviceParam(byte[] value) throws IOException {
		if (value == null || value.length == 0) {
			return null;
		}
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_SET);
		bis.write(shortToBytes(CMD_DEVICE_PARAM));
		bis.write(value);
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_DEVICE_PARAM, FUNC_SET, bis.toByteArray());
	}

	public static BLECommand getDrviceAdBase() throws IOException {
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_AD_BASE));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_AD_BASE, FUNC_GET, bis.toByteArray());
	}
	
	public static BLECommand setDrviceAdBase(byte[] value) throws IOException {
		if (value == null || value.length == 0) {
			return null;
		}
		
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_SET);
		bis.write(shortToBytes(CMD_AD_BASE));
		bis.write(value);
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_AD_BASE, FUNC_SET, bis.toByteArray());
	}
	
	public static BLECommand getDrviceAdBaseValue() throws IOException {
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_AD_BASE_VALUE));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_AD_BASE_VALUE, FUNC_GET, bis.toByteArray());
	}

	public static BLECommand getDrviceChipId() throws IOException {
		ByteArrayOutputStream bis = new ByteArrayOutputStream();// 定义byte数组
		bis.write(0xfa);
		bis.write(FUNC_GET);
		bis.write(shortToBytes(CMD_CHIP_ID));
		// data lens
		bis.write(shortToBytes((short) 0x02));
		bis.write(getCRC16(bis.toByteArray()));
		
		return new BLECommand(CMD_CHIP_ID, FUNC_GET, bis.toByteArray());
	}

	/**
	 * Works out the expected total frame length from the first four bytes alone, so the receiver
	 * knows how much to collect before decoding. Returns 0 when fewer than four bytes are
	 * available or the header is not recognised.
	 */
	public static int getDataAllSize(byte[] value) {
		int size = 0;
		if (value == null || value.length < 4) {
			return 0;
		}
		
		// The lead byte is read unsigned, so the 0xfa the factories write is accepted.
		if ((value[0] & 0xff) < 1) {
			DebugLog.i("BoottleCommand", "无效命令串，可能是剩余数据" + value[0]);
			return 0;
		}else if (value[1] != FUNC_GET && value[1] != FUNC_SET && value[1] != FUNC_AUTH && value[1] != FUNC_INPOUT) {
			DebugLog.i("BoottleCommand", "无效命令串，可能是剩余数据" + value[1]);
			return 0;
		}
		
		// A GET frame has a one-byte length at offset 2, so it spans 3 + length + 2. For example,
		// a length of 5 gives 10. Lengths of 0x80 and above read as negative and give 0.
		if (value[1] == FUNC_GET) {
			size += 3;
			if (value[2] < 1) {
				return 0;
			}
			
			size += value[2];
		}else if (value[1] == FUNC_INPOUT) {
			size += 4;
			int lens = bytesToShort(new byte[]{value[2], value[3]});
			if (lens < 1) {
				return 0;
			}
			
			size += lens;
		}else if (value[1] == FUNC_SET) {
			// fa 06 06 80 00 02 00 07 00 00 a1 b4
			size += 4;
			int cmd = bytesToShort(new byte[]{value[2], value[3]});
			size += 2;
			
			if (cmd == CMD_AD_BASE) {
				size += 2;
			}
			
			if (cmd == CMD_UPDATE_DATA) {
				size += 5;
			}
			
		}else if (value[1] == FUNC_AUTH) {
			return 8;
		}
		
		return size + 2;
	}
	
	/**
	 * Returns null whenever the header is unknown, the buffer is too short for the frame the
	 * header implies, or the CRC does not match. Otherwise it returns a copy of the payload with
	 * the frame's function code.
	 */
	public static BLECommand decodeBCommand(byte[] value) {
		
		if (value == null || value.length < 4) {
			return null;
		}

		if ((value[0] & 0xff) < 1) {
			DebugLog.i("BoottleCommand", "无效命令串，命令头错误" + value[0]);
			return null;
		}else if (value[1] != FUNC_GET && value[1] != FUNC_SET && value[1] != FUNC_AUTH && value[1] != FUNC_INPOUT) {
			DebugLog.i("BoottleCommand", "无效命令串，功能码错误" + value[1]);
			return null;
		}
		
		if (value[1] == FUNC_GET) {
			// A one-byte length of n needs 3 header bytes, n data bytes and 2 CRC bytes, so at
			// least 5 + n. This check keeps the CRC reads below inside the array.
			if (value[2] < 1 || value.length < 5 + value[2]) {
				return null;
			}
			// crc follows the data
			byte[] crc = new byte[2];
			crc[0] = value[3 + value[2]];
			crc[1] = value[4 + value[2]];
			int crcv = bytesToShort(crc);
			// The received CRC is the two bytes right after the data, read big-endian. It is
			// compared with the CRC of everything before it.
			int calcrc = getCRC16(value, (3 + value[2]));
			if (calcrc != crcv) {
				return null;
			}

			byte[] cmd = Arrays.copyOfRange(value, 3, (3 + value[2]));
			
			return new BLECommand(CMD_NONE, value[1], cmd);
		}else if (value[1] == FUNC_INPOUT) {
			int lens = bytesToShort(new byte[]{value[2], value[3]});
			// The same layout as GET, but with a two-byte length, so the data starts at offset 4
			// and the minimum size is 6 + lens.
			if (lens < 1 || value.length < 6 + lens) {
				return null;
			}
			byte[] crc = new byte[2];
			crc[0] = value[4 + lens];
			crc[1] = value[5 + lens];
			int crcv = bytesToShort(crc);
			int calcrc = getCRC16(value, (4 + lens));
			if (calcrc != crcv) {
				return null;
			}

			// 命令
			byte[] cmd = Arrays.copyOfRange(value, 4, (4 + lens));
			
			return new BLECommand(CMD_NONE, value[1], cmd);
		}else if (value[1] == FUNC_SET){
			// fa 06 06 80 00 02 00 07 00 00 a1 b4
			// fa 06 06 10 01 07 00 00 00 00 91 23
			short cmds = (short) bytesToShort(new byte[]{value[2], value[3]}); // cmd
			
			// cmdl is how many bytes follow the command before the CRC: 2 by default, 7 for
			// CMD_UPDATE_DATA and 4 for CMD_AD_BASE.
			int cmdl = 2;
			if (cmds == CMD_UPDATE_DATA) {
				cmdl = 7;
			}
			if (cmds == CMD_AD_BASE) {
				cmdl = 4;
			}
			if (value.length < 6 + cmdl) {
				return null;
			}
			
			byte[] crc = new byte[2];
			crc[0] = value[4 + cmdl];
			crc[1] = value[5 + cmdl];
			int crcv = bytesToShort(crc);
			int calcrc = getCRC16(value, (4 + cmdl));
			if (calcrc != crcv) {
				return null;
			}

			// 命令
			byte[] cmd = Arrays.copyOfRange(value, 4, (4 + cmdl));
			
			return new BLECommand(cmds, value[1], cmd);
		}else if (value[1] == FUNC_AUTH) {
			short cmds = (short) bytesToShort(new byte[]{value[2], value[3]}); // cmd
			
			if (value.length < 8) {
				return null;
			}
			// received crc
			int lens = bytesToShort(new byte[]{value[6], value[7]});
			int calcrc = getCRC16(value, 6);
			if (calcrc != lens) {
				return null;
			}

			// 命令
			byte[] cmd = Arrays.copyOfRange(value, 4, 6);
			
			return new BLECommand(cmds, value[1], cmd);
		}
		
		return null;
	}
	
	/**
	 * Renders each byte as lowercase hex without zero padding, each followed by a space. For
	 * example, fa 03 0a becomes "fa 3 a ".
	 */
	@Override
	public String toString() {
		if (data == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		try {
			for (int i = 0; i < data.length; i++) {
				result.append(Integer.toHexString(data[i] & 0x0ff) + " ");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}
	/**
	 * Reads arr[0] as the high byte and arr[1] as the low byte and returns an unsigned value from
	 * 0 to 65535. For example, {0x10, 0x20} gives 4128. Needs at least two elements.
	 */
	public static int bytesToShort(byte[] arr) {
		int mask = 0xff;
		int temp = 0;
		int res = 0;

		temp = arr[0] & mask;
		res = ((temp << 8) & 0xff00);

		// The shift left and back right with masks just isolates arr[1] as an unsigned low byte.
		temp = arr[1] << 8 & 0xff00;
		res |= ((temp >> 8) & 0x00ff);
		return res;
	}

	/**
	 * Big-endian unsigned read of the four bytes starting at pos, which need pos + 3 to be in
	 * range. The final mask keeps the result positive, so ff ff ff ff gives 4294967295 rather than
	 * -1.
	 */
	public static long unsigned4BytesToInt(byte[] buf,int pos) {
		int firstByte = 0;
		int secondByte = 0;
		int thirdByte = 0;
		int fourthByte = 0;
		int index = pos;
	 
		firstByte = (0x000000FF & ((int) buf[index]));
		secondByte = (0x000000FF & ((int) buf[index + 1]));
		thirdByte = (0x000000FF & ((int) buf[index + 2]));
		fourthByte = (0x000000FF & ((int) buf[index + 3]));
		return ((long) (firstByte << 24 | secondByte << 16 | thirdByte << 8 | fourthByte))& 0xFFFFFFFFL;
	}
	
	/**
	 * Packs the byte-swapped CRC high byte first, so the CRC's low byte is sent first.
	 */
	public static byte[] getCRC16(byte[] bytes) {
		return shortToBytes((short) getCRC16(bytes, bytes.length));
	}
	
	/**
	 * Reflected CRC-16 with polynomial 0xA001 and initial value 0xFFFF over the first len bytes.
	 * len may be shorter than the array, which lets decoders skip the trailing CRC bytes.
	 */
	public static int getCRC16(byte[] bytes, int len) {
		int crc = 0xFFFF;
		int polynomial = 0xA001;
		int i, j;
		for (i = 0; i < len; i++) {
			// Both branches give the unsigned value of the byte, because masking with 0xff already
			// makes -1 into 255.
			if (bytes[i] < 0) {
				crc ^=  (256 + bytes[i]) & 0xff;
			}else {
				crc ^= bytes[i] & 0xff;
			}
			
			// Each bit is shifted out low end first. When the dropped bit is 1, the polynomial is
			// XORed in.
			for (j = 0; j < 8; j++) {
				if ((crc & 0x01) == 1) {
					crc = (crc >> 1) ^ polynomial;
				} else {
					crc = crc >> 1;
				}
			}
		}

		// swap the two bytes
		int temp = 0;
		temp = crc & 0xffff;

		// Swaps the two bytes so that shortToBytes then emits the low CRC byte first. For example,
		// 0x1234 becomes 0x3412.
		crc = ((temp << 8) & 0xff00);
		crc |= ((temp >> 8) & 0x00ff);
		return crc;
	}
	
	/**
	 * The same loop as getCRC16, but it starts from the caller's crc and does no final swap, so
	 * data can be fed in pieces. Starting at 0xFFFF and chaining the result through each chunk,
	 * then passing the total to getDispersetAllCRC16, gives the same value as getCRC16 over the
	 * joined bytes.
	 */
	public static int dispersetCRC16(int crc, byte[] bytes, int len) {
		int polynomial = 0xA001;
		int i, j;
		for (i = 0; i < len; i++) {
			if (bytes[i] < 0) {
				crc ^=  (256 + bytes[i]) & 0xff;
			}else {
				crc ^= bytes[i] & 0xff;
			}
			
			for (j = 0; j < 8; j++) {
				if ((crc & 0x01) == 1) {
					crc = (crc >> 1) ^ polynomial;
				} else {
					crc = crc >> 1;
				}
			}
		}
		return crc;
	}
	
	/**
	 * The final byte swap for a CRC built up with dispersetCRC16.
	 */
	public static int getDispersetAllCRC16(int crc) {
		// swap the two bytes
		int temp = 0;
		temp = crc & 0xffff;
		
		crc = ((temp << 8) & 0xff00);
		crc |= ((temp >> 8) & 0x00ff);
		
		return crc;
	}
	
	/**
	 * Big-endian, so 0x01020304 becomes {01, 02, 03, 04}. Used for the four-byte update offset.
	 */
	public static byte[] intToByte(int res) {
		byte[] targets = new byte[4];

		targets[3] = (byte) (res & 0xff);
		targets[2] = (byte) (res >> 8 & 0xff);
		targets[1] = (byte) (res >> 16 & 0xff);
		targets[0] = (byte) (res >> 24 & 0xff);
		return targets;
	}

	/**
	 * Big-endian: high byte first. For example, 4354 becomes {11, 02}.
	 */
	public static byte[] shortToBytes(short number) {
		int temp = number;
		byte[] b = new byte[2];
		b[0] = (byte) ((temp >> 8) & 0xff);
		b[1] = (byte) (temp & 0xff);
		return b;
	}
	
	/**
	 * Little-endian counterpart of shortToBytes: low byte first, so 4354 becomes {02, 11}.
	 */
	public static byte[] shortToBytesL(short number) {
		int temp = number;
		byte[] b = new byte[2];
		b[1] = (byte) ((temp >> 8) & 0xff);
		b[0] = (byte) (temp & 0xff);
		return b;
	}
}

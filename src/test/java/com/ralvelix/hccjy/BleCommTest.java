/*
 * Robolectric tests of the Bluetooth LE path to a Sampler installed on the application. setUp logs
 * in, installs the Sampler and creates project Tunnel with line L1. Each screen test goes from a
 * list screen through ScanBleActivity to BleCommActivity and reads the outcome from that screen's
 * log. The last two tests check BLECommand and ModbusFrame frames directly: encoding, decoding and
 * CRC checks.
 */
package com.ralvelix.hccjy;

import static com.ralvelix.hccjy.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.clj.fastble.data.BleDevice;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.model.MonitorLineModel;
import com.ralvelix.hccjy.model.MonitorPointModel;
import com.ralvelix.hccjy.model.ProjectModel;
import com.ralvelix.hccjy.service.BLECommand;
import com.ralvelix.hccjy.utils.ModbusFrame;
import com.ralvelix.hccjy.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Sampler;

@RunWith(RobolectricTestRunner.class)
public class BleCommTest {
    private Sampler sampler;
    private long project;

    @Before
    public void setUp() {
        login("13800000010");
        sampler = Sampler.install(RuntimeEnvironment.getApplication());
        project = new ProjectModel().newprojectinfo("Tunnel", "South").getId();
        new MonitorLineModel().newMonitorLine(0, "L1", 80, project, 0, 0, 0, 0);
    }

    /** Picks the sampler on the scan screen the given screen opened, and opens what it starts then. */
    private static BleCommActivity pickSampler(Activity from) {
        // The scan screen was started for a result, so it is opened with that intent and its first
        // row is picked. Its result code 2 and its intent are then handed back to the starting
        // screen by hand, and next opens whatever that screen starts.
        ShadowActivity.IntentForResult scan = shadowOf(from).getNextStartedActivityForResult();
        ScanBleActivity scanner = open(ScanBleActivity.class, scan.intent);
        ListView list = scanner.findViewById(R.id.listview_ble_device);
        Ui.await(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertEquals(2, shadowOf(scanner).getResultCode());
        shadowOf(from).receiveResult(scan.intent, 2, shadowOf(scanner).getResultIntent());
        return next(from);
    }

    private static String awaitLog(BleCommActivity comm, String line) {
        // Returns the whole log once it contains the given line, so callers can check the earlier
        // lines too.
        Ui.await(() -> text(comm, R.id.editText_blecomm_log).contains(line));
        return text(comm, R.id.editText_blecomm_log);
    }

    @Test
    public void scanListsOnlyHcDevicesAndReturnsThePickedOne() {
        MainActivity main = open(MainActivity.class, new Intent());
        menu(main, R.id.menu_ble_comm);
        ScanBleActivity scanner = open(ScanBleActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // A device named "Phone" is reported to every registered LE scan callback. The list must
        // still end with exactly one row, the Sampler's, even after one more second of idle time.
        BluetoothDevice phone = adapter.getRemoteDevice("66:55:44:33:22:11");
        shadowOf(phone).setName("Phone");
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(phone, -40, new byte[0]);
        }
        ListView list = scanner.findViewById(R.id.listview_ble_device);
        Ui.await(() -> list.getCount() > 0);
        idleFor1s();
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // The picked device comes back in the result intent under BLEDEVICE, and the scan screen
        // finishes.
        BleDevice picked = shadowOf(scanner).getResultIntent().getParcelableExtra("BLEDEVICE");
        assertEquals(Sampler.NAME, picked.getName());
        assertTrue(scanner.isFinishing());
    }

    private static void idleFor1s() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void lineListSendsTheProjectFileToThePickedSampler() throws Exception {
        // The send-file job reads the file named after the project, Tunnel.txt, from the DAT
        // directory.
        byte[] file = "HC sampler configuration for Tunnel".getBytes("UTF-8");
        File local = new File(ProjectInfo.getDATFileDIRECTORY() + "Tunnel.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), file);
        MonitorLineListActivity lines = open(MonitorLineListActivity.class, new Intent().putExtra("PROJECT_ID", project));
        menu(lines, R.id.menu_ble_send_file);
        BleCommActivity comm = pickSampler(lines);
        String log = awaitLog(comm, "写入文件成功！");
        // The log must show the device number, a total byte count equal to the file length, and
        // 100% done, and the Sampler must end up with the same bytes.
        assertTrue(log, log.contains("设备号: " + Sampler.DEVICE_INFO));
        assertTrue(log, log.contains("总字节数: " + file.length));
        assertTrue(log, log.contains("完成: 100%"));
        assertArrayEquals(file, sampler.getFile());
    }

    @Test
    public void pointListReadsTheLinesSensors() {
        // P1 uses channel 1 and sensor id 1; P2 uses channel 2 and sensor id 55. The test expects
        // values for P1 under readFlag=0 and zeros for P2 under readFlag=1.
        new MonitorPointModel().newMonitorPoint(0, "P1", 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, project, 80);
        new MonitorPointModel().newMonitorPoint(1, "P2", 0, 0, 2, 55, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, project, 80);
        MonitorPointListActivity points = open(MonitorPointListActivity.class,
                new Intent().putExtra("PROJECT_ID", project).putExtra("MONITOR_LINE_ID", 0));
        menu(points, R.id.menu_ble_read_sensors);
        BleCommActivity comm = pickSampler(points);
        String log = awaitLog(comm, "读取传感器数值已完成！");
        assertTrue(log, log.contains("readFlag=0, value=0.100000,1.500000,20.000000"));
        assertTrue(log, log.contains("readFlag=1, value=0.000000,0.000000,0.000000"));
    }

    @Test
    public void statusStartAndStopSamplingFromTheMenu() {
        MainActivity main = open(MainActivity.class, new Intent());
        menu(main, R.id.menu_ble_comm);
        BleCommActivity comm = pickSampler(main);
        // Starting only logs that the request was sent and the state must be queried by hand. The
        // Sampler must be sampling, the state query then reports it, and stop ends the sampling.
        awaitLog(comm, "设备已就绪！");
        menu(comm, R.id.menu_start_caiyan);
        awaitLog(comm, "请求已发送，请手动查询当前状态！");
        assertTrue(sampler.isSampling());
        menu(comm, R.id.menu_get_state);
        awaitLog(comm, "设备正在采样！");
        menu(comm, R.id.menu_stop_caiyan);
        Ui.await(() -> !sampler.isSampling());
    }

    @Test
    public void screenOpenedWithoutItsFileOrLineReportsTheJobDone() {
        BleDevice device = new BleDevice(((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(Sampler.ADDRESS));
        // Opens BleCommActivity directly with a device and a command but no project file or line.
        // The send-file job logs a failure, while the read-sensors job still logs that reading is
        // complete.
        BleCommActivity send = open(BleCommActivity.class, new Intent().putExtra("BLEDEVICE", device)
                .putExtra("BLE_CMD", BleCommActivity.CMD_BLE_SEND_FILE));
        awaitLog(send, "写入文件失败！");
        BleCommActivity read = open(BleCommActivity.class, new Intent().putExtra("BLEDEVICE", device)
                .putExtra("BLE_CMD", BleCommActivity.CMD_BLE_READ_SENSORS));
        awaitLog(read, "读取传感器数值已完成！");
    }

    @Test
    public void commandFramesDecodeBackToTheirPayload() throws Exception {
        // For a set-device-id frame, getDataAllSize must equal the frame's full length, and
        // decoding must return the same cmd, func and payload.
        byte[] frame = BLECommand.setDeviceId(new byte[]{0x12, 0x34}).getData();
        assertEquals(frame.length, BLECommand.getDataAllSize(frame));
        BLECommand decoded = BLECommand.decodeBCommand(frame);
        assertEquals(BLECommand.CMD_DEVICE_ID, decoded.getCmd());
        assertEquals(BLECommand.FUNC_SET, decoded.getFunc());
        assertArrayEquals(new byte[]{0x12, 0x34}, decoded.getData());

        frame = BLECommand.sendDrviceUpdataData(256, new byte[]{0x7f}).getData();
        assertEquals(frame.length, BLECommand.getDataAllSize(frame));
        // The offset 256 shows up as 0,0,1,0 (four bytes, high byte first), followed by 0,1 and
        // the data byte.
        assertArrayEquals(new byte[]{0, 0, 1, 0, 0, 1, 0x7f}, BLECommand.decodeBCommand(frame).getData());

        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // A GET reply built by hand: 0xfa, the function, length 3, then "v12", with CRC16 of those
        // bytes appended. Decoding must return only "v12".
        reply.write(new byte[]{(byte) 0xfa, BLECommand.FUNC_GET, 3, 'v', '1', '2'});
        reply.write(BLECommand.getCRC16(reply.toByteArray()));
        frame = reply.toByteArray();
        assertEquals(frame.length, BLECommand.getDataAllSize(frame));
        assertArrayEquals("v12".getBytes("US-ASCII"), BLECommand.decodeBCommand(frame).getData());

        reply.reset();
        // An AUTH reply with CMD_AUTH_PWD and two data bytes 0,1. Decoding must return exactly
        // those two bytes.
        reply.write(new byte[]{(byte) 0xfa, BLECommand.FUNC_AUTH, 0, BLECommand.CMD_AUTH_PWD, 0, 1});
        reply.write(BLECommand.getCRC16(reply.toByteArray()));
        frame = reply.toByteArray();
        assertEquals(frame.length, BLECommand.getDataAllSize(frame));
        assertArrayEquals(new byte[]{0, 1}, BLECommand.decodeBCommand(frame).getData());

        // A Modbus read response: address 1, CMD_READ, byte count 128, 128 data bytes, then a CRC
        // with its high byte first. The data starts after the three header bytes, so read[100] is
        // context[97] (100 − 3).
        byte[] read = new byte[3 + 128 + 2];
        read[0] = 1;
        read[1] = ModbusFrame.CMD_READ;
        read[2] = (byte) 128;
        read[100] = 42;
        int crc = ModbusFrame.getCRC16(read, read.length - 2);
        read[read.length - 2] = (byte) (crc >> 8);
        read[read.length - 1] = (byte) crc;
        assertEquals(42, ModbusFrame.Modbus_ReadResponse.loadFromData(read).context[97]);
    }

    @Test
    public void commandWithABadCrcOrUnknownFunctionIsRefused() throws Exception {
        byte[] frame = BLECommand.setDeviceId(new byte[]{0x12, 0x34}).getData();
        byte[] bad = Arrays.copyOf(frame, frame.length);
        // Flipping one bit of the last CRC byte must make decoding return null.
        bad[bad.length - 1] ^= 1;
        assertNull(BLECommand.decodeBCommand(bad));
        bad = Arrays.copyOf(frame, frame.length);
        // A function byte of 9 is not recognised, so decoding gives null and getDataAllSize gives
        // 0. A frame missing its last byte is also refused.
        bad[1] = 9;
        assertNull(BLECommand.decodeBCommand(bad));
        assertEquals(0, BLECommand.getDataAllSize(bad));
        assertNull(BLECommand.decodeBCommand(Arrays.copyOf(frame, frame.length - 1)));
    }
}

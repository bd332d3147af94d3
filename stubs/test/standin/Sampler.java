/*
 * Stand-in for the HC data sampler, a Bluetooth LE device that can't be had here, played through
 * Robolectric's Bluetooth shadows. install() also readies the host the way a phone is: Bluetooth
 * LE present and on, location on, BluetoothLeService bound by the system.
 *
 * The device advertises every half second under a name starting with HC (scan record with the
 * 0000fff0 service), accepts GATT connections, offers service 0000ffe0 with the write/notify
 * characteristic 0000ffe1, and answers every frame written to it by notification, keeping its own
 * state: status (ready or sampling), device info, a configuration file (length, 14-byte chunks,
 * CRC end flag), named first values (0x40 set, 0x41 get, 0x42 save), first-value parameters
 * (0x45), clock setting (0x00), web sync (0x10) and first-value sampling (0x30) with an acknowledgement
 * and a result, and one sensor on each port with an id (0x20 read, 0x21 get id, 0x22 set id).
 * Frames with a bad CRC are ignored, as a device would.
 *
 * Replies reach the app deterministically: a reply is computed when the app writes and handed to
 * the app's GATT callback on the writing thread's next fake-clock advance (its first
 * SystemClock.sleep while it polls for the reply); a second reply waits for the advance after.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ralvelix.hccjy.service.BluetoothLeService;
import com.ralvelix.hccjy.utils.ModbusFrame;
import com.ralvelix.hccjy.utils.MyUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.FakeClockHook;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Plays the device by swapping its own Relay in as the app's GATT callback when a connection is
 * intercepted, so every event still reaches the app while each written frame is also passed to
 * answer, which decides the replies from the device state (status, file, first values, sensor ids)
 * and queues them together with the writing thread. deliverPending, run on each fake-clock
 * advance, sends at most one queued reply per advance and only on that thread. answer and the
 * public accessors share the device state under the object's lock. A corruption request set with
 * corruptNextReply alters only the last byte of the first reply longer than three bytes, so the
 * three-byte status frames pass unchanged and leave the request waiting.
 */
public class Sampler {
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final String NAME = "HC-SAMPLER";
    public static final String DEVICE_INFO = "HC20240001";
    private static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final UUID CHAR_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] STATUS_REQUEST = {0x48, 0x63, 0x43, 0x73, (byte) 0xFA, 0x18, (byte) 0xE2, 0x55};

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ConcurrentLinkedQueue<byte[]> pending = new ConcurrentLinkedQueue<>();
    private volatile Thread writer;
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCharacteristic characteristic;
    private volatile BluetoothGattCallback app;

    private boolean sampling;
    private boolean corruptNext;
    private byte[] file = new byte[0];
    private byte[] incoming;
    private final Map<String, float[]> firstValues = new HashMap<>();
    private boolean firstValuesSaved;
    private byte[] firstValueParam = new byte[6];
    private final Map<Integer, Integer> sensorIds = new HashMap<>();

    public static Sampler install(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return new Sampler(adapter);
    }

    private Sampler(BluetoothAdapter adapter) {
        this.adapter = adapter;
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        FakeClockHook.onClockAdvanced(this::deliverPending);
        main.post(new Runnable() {
            @Override
            public void run() {
                advertise();
                main.postDelayed(this, 500);
            }
        });
    }

    private void advertise() {
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF}, 0, 7);
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, record.toByteArray());
        }
    }

    private void accept(BluetoothGatt connected) {
        ShadowBluetoothGatt shadow = shadowOf(connected);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic chara = new BluetoothGattCharacteristic(CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        chara.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(chara);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(chara);
        gatt = connected;
        characteristic = chara;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Relay());
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    private void deliverPending() {
        if (Thread.currentThread() != writer) {
            return;
        }
        byte[] reply = pending.poll();
        if (reply != null) {
            characteristic.setValue(reply);
            app.onCharacteristicChanged(gatt, characteristic, reply);
        }
    }

    /** Passes every GATT event to the app's callback; a write is also answered. */
    private class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] request = c.getValue().clone();
            app.onCharacteristicWrite(g, c, status);
            byte[][] replies = answer(request);
            if (replies != null) {
                writer = Thread.currentThread();
                pending.addAll(Arrays.asList(replies));
            }
        }
    }

    /** The device's replies to one request frame, or null when it does not answer. */
    synchronized byte[][] answer(byte[] req) {
        byte[][] replies = decide(req);
        if (replies != null && corruptNext && replies[0].length > 3) {
            corruptNext = false;
            replies[0][replies[0].length - 1] ^= 0x5A;
        }
        return replies;
    }

    private byte[][] decide(byte[] req) {
        if (Arrays.equals(req, STATUS_REQUEST)) {
            return one(status(sampling ? 0x01 : 0x00));
        }
        if (req.length == 3 && req[0] == (byte) 0xFA && req[2] == (byte) (req[0] ^ req[1])) {
            if (req[1] == 0x02 || req[1] == 0x01) {
                sampling = req[1] == 0x02;
                return one(status(req[1]));
            }
            return req[1] == 0x00 ? one(status(sampling ? 0x01 : 0x00)) : null;
        }
        if (req.length < 6 || ModbusFrame.getCRC16(req, req.length - 2)
                != (((req[req.length - 2] & 0xff) << 8) | (req[req.length - 1] & 0xff))) {
            return null;
        }
        int addr = ((req[2] & 0xff) << 8) | (req[3] & 0xff);
        if (req[1] == ModbusFrame.CMD_READ) {
            byte[] data = read(addr, ((req[4] & 0xff) << 8) | (req[5] & 0xff));
            return data == null ? null : one(readResponse(data));
        }
        if (req[1] == ModbusFrame.CMD_WRITE) {
            return write(addr, Arrays.copyOfRange(req, 4, req.length - 2), req);
        }
        return null;
    }

    private byte[] read(int addr, int len) {
        if (addr == ModbusFrame.ADDR_DEVICE_INFO) {
            return DEVICE_INFO.getBytes(StandardCharsets.US_ASCII);
        } else if (addr == ModbusFrame.ADDR_FILE_LEN) {
            return MyUtils.intToBytes(file.length);
        } else if (addr == ModbusFrame.ADDR_FIRSTVALUE_PARAM) {
            return firstValueParam.clone();
        } else if (addr >= ModbusFrame.ADDR_FILE_CONTEXT && addr - ModbusFrame.ADDR_FILE_CONTEXT + len <= file.length) {
            int offset = addr - ModbusFrame.ADDR_FILE_CONTEXT;
            return Arrays.copyOfRange(file, offset, offset + len);
        }
        return null;
    }

    private byte[][] write(int addr, byte[] ctx, byte[] req) {
        switch (addr) {
            case ModbusFrame.ADDR_FILE_FLAG:
                boolean complete = incoming != null && ctx.length == 2
                        && ModbusFrame.getCRC16(incoming, incoming.length) == (((ctx[0] & 0xff) << 8) | (ctx[1] & 0xff));
                if (!complete) {
                    return one(writeFrame(addr, new byte[]{0x01}));
                }
                file = incoming;
                incoming = null;
                return one(req);
            case ModbusFrame.ADDR_FILE_LEN:
                incoming = new byte[MyUtils.bytesToInt(ctx)];
                return one(req);
            case ModbusFrame.ADDR_DEVICE_INFO:
                // The clock is set; the sampler keeps its time itself.
                return one(req);
            case ModbusFrame.ADDR_SYNC_WEB:
            case ModbusFrame.ADDR_SAMPLE_FIRSTVALUE:
                return new byte[][]{writeFrame(addr, new byte[]{0x01}), writeFrame(addr, new byte[]{0x00})};
            case ModbusFrame.ADDR_SET_FIRSTVALUE:
                firstValues.put(name(ctx), new float[]{floatAt(ctx, 20), floatAt(ctx, 24), floatAt(ctx, 28)});
                firstValuesSaved = false;
                return one(req);
            case ModbusFrame.ADDR_GET_FIRSTVALUE:
                float[] values = firstValues.get(name(ctx));
                byte[] answer = new byte[13];
                answer[0] = (byte) (values == null ? 0x01 : 0x00);
                for (int i = 0; values != null && i < 3; i++) {
                    System.arraycopy(MyUtils.floatToBytes(values[i]), 0, answer, 1 + 4 * i, 4);
                }
                return one(writeFrame(addr, answer));
            case ModbusFrame.ADDR_SAVE_FIRSTVALUE:
                firstValuesSaved = true;
                return one(writeFrame(addr, new byte[]{0x00}));
            case ModbusFrame.ADDR_FIRSTVALUE_PARAM:
                firstValueParam = ctx;
                return one(req);
            case ModbusFrame.ADDR_READ_SENSOR:
            case ModbusFrame.ADDR_READ_SENSOR_ID:
            case ModbusFrame.ADDR_WRITE_SENSOR_ID:
                return one(writeFrame(addr, sensor(addr, ctx)));
        }
        if (addr >= ModbusFrame.ADDR_FILE_CONTEXT && incoming != null
                && addr - ModbusFrame.ADDR_FILE_CONTEXT + ctx.length <= incoming.length) {
            System.arraycopy(ctx, 0, incoming, addr - ModbusFrame.ADDR_FILE_CONTEXT, ctx.length);
            return one(req);
        }
        return null;
    }

    /**
     * A sensor request carries type, port, channel and id (SensorProperty). Each port has one
     * sensor, with factory id port * 100 + 1 until an id is set; a reading answers only to the
     * sensor's own id and depends on the channel.
     */
    private byte[] sensor(int addr, byte[] ctx) {
        int port = ctx[2] & 0xff;
        int channel = ctx[3] & 0xff;
        int id = MyUtils.bytesToInt(Arrays.copyOfRange(ctx, 4, 8));
        if (addr == ModbusFrame.ADDR_WRITE_SENSOR_ID) {
            sensorIds.put(port, id);
        }
        int sensorId = sensorIds.containsKey(port) ? sensorIds.get(port) : port * 100 + 1;
        byte[] out = new byte[16];
        if (addr == ModbusFrame.ADDR_READ_SENSOR) {
            boolean found = sensorId == id;
            System.arraycopy(MyUtils.intToBytes(found ? 0 : 1), 0, out, 0, 4);
            float[] reading = found ? new float[]{id / 10f, channel + 0.5f, 20f + port} : new float[3];
            for (int i = 0; i < 3; i++) {
                System.arraycopy(MyUtils.floatToBytes(reading[i]), 0, out, 4 + 4 * i, 4);
            }
        } else {
            System.arraycopy(MyUtils.intToBytes(sensorId), 0, out, 4, 4);
        }
        return out;
    }

    private static String name(byte[] ctx) {
        int end = 0;
        while (end < 20 && ctx[end] != 0) {
            end++;
        }
        return new String(ctx, 0, end, StandardCharsets.UTF_8);
    }

    private static float floatAt(byte[] ctx, int offset) {
        return MyUtils.bytesToFloat(Arrays.copyOfRange(ctx, offset, offset + 4));
    }

    private static byte[][] one(byte[] reply) {
        return new byte[][]{reply};
    }

    private static byte[] status(int code) {
        return new byte[]{(byte) 0xF5, (byte) code, (byte) (0xF5 ^ code)};
    }

    private static byte[] writeFrame(int addr, byte[] ctx) {
        return new ModbusFrame.Modbus_writeRequest((byte) 1, ModbusFrame.CMD_WRITE, addr, ctx).getFrame();
    }

    private static byte[] readResponse(byte[] data) {
        byte[] buf = new byte[data.length + 5];
        buf[0] = 1;
        buf[1] = ModbusFrame.CMD_READ;
        buf[2] = (byte) data.length;
        System.arraycopy(data, 0, buf, 3, data.length);
        int crc = ModbusFrame.getCRC16(buf, data.length + 3);
        buf[data.length + 3] = (byte) (crc >> 8);
        buf[data.length + 4] = (byte) crc;
        return buf;
    }

    public synchronized void setSampling(boolean sampling) {
        this.sampling = sampling;
    }

    public synchronized boolean isSampling() {
        return sampling;
    }

    /** The next Modbus reply goes out with a broken CRC. */
    public synchronized void corruptNextReply() {
        corruptNext = true;
    }

    public synchronized byte[] getFile() {
        return file.clone();
    }

    public synchronized float[] getFirstValues(String pointName) {
        return firstValues.get(pointName);
    }

    public synchronized boolean isFirstValuesSaved() {
        return firstValuesSaved;
    }
}

/*
 * Robolectric tests of the sampler jobs that need a connection made in DeviceManagerActivity.
 * setUp logs in, installs the Sampler and creates project Bridge with line L1. connect opens the
 * device screen, picks its first row and waits for RESULT_OK. Screens that need a connection first
 * show a dialog, and acceptConnectDialog confirms it, connects and hands the result back. Jobs are
 * run from the line list menu, and their progress is read from the message of the latest dialog.
 */
package com.ralvelix.hccjy;

import static com.ralvelix.hccjy.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.model.MonitorLineModel;
import com.ralvelix.hccjy.model.MonitorPointModel;
import com.ralvelix.hccjy.model.ProjectModel;
import com.ralvelix.hccjy.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.Sampler;

@RunWith(RobolectricTestRunner.class)
public class BleJobsTest {
    private Sampler sampler;
    private long project;

    @Before
    public void setUp() {
        login("13800000009");
        sampler = Sampler.install(RuntimeEnvironment.getApplication());
        project = new ProjectModel().newprojectinfo("Bridge", "North").getId();
        new MonitorLineModel().newMonitorLine(0, "L1", 80, project, 0, 0, 0, 0);
    }

    /** A point on port 0, whose sensor on the sampler has id 1 until it is changed. */
    private MonitorPoint point(String name, int channel, int sensorId, double firstValue) {
        // The three first values are firstValue, firstValue + 1 and firstValue + 2; for example,
        // −4.25 gives −4.25, −3.25 and −2.25.
        return new MonitorPointModel().newMonitorPoint(0, name, 0, 0, channel, sensorId, 0, 0, 0,
                0, 0, 0, 0, firstValue, firstValue + 1, firstValue + 2, project, 80);
    }

    /** Connects the sampler from the device screen, opened as the connect dialogs open it. */
    private static DeviceManagerActivity connect(Intent intent) {
        DeviceManagerActivity devices = open(DeviceManagerActivity.class, intent);
        RecyclerView list = devices.findViewById(R.id.recycler_device);
        // Waits for at least one device row before clicking row 0; the screen must then finish
        // with RESULT_OK.
        Ui.await(() -> list.getAdapter().getItemCount() > 0);
        clickRow(devices, R.id.recycler_device, 0);
        Ui.await(devices::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
        return devices;
    }

    private static void connect() {
        connect(new Intent().putExtra("CONECTION_ACTION", true));
    }

    private static void acceptConnectDialog(Activity screen) {
        Ui.await(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The intent started by the confirm button is used to open the device screen. It is then
        // handed back as RESULT_OK, so the waiting screen learns that the connection is made.
        Intent toDevices = shadowOf(screen).getNextStartedActivity();
        connect(toDevices);
        shadowOf(screen).receiveResult(toDevices, Activity.RESULT_OK, new Intent());
    }

    /** Runs a sampler job from the line list's menu and waits for the line that ends it. */
    private String lineJob(int menuItem, String last) {
        MonitorLineListActivity lines = open(MonitorLineListActivity.class, new Intent().putExtra("PROJECT_ID", project));
        menu(lines, menuItem);
        return jobLog(last);
    }

    private static String jobLog(String last) {
        // Job output goes to the message of the latest dialog. On timeout, the error thrown again
        // carries the dialog's title and its text so far.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        try {
            Ui.await(() -> message.getText().toString().contains(last));
        } catch (AssertionError e) {
            throw new AssertionError(shadowOf(dialog).getTitle() + ": " + message.getText(), e);
        }
        return message.getText().toString();
    }

    @Test
    public void deviceScreenListsTheSamplerConnectsAndReportsReady() {
        DeviceManagerActivity devices = connect(new Intent().putExtra("CONECTION_ACTION", true));
        // After connecting, the ready toast must be showing and every dialog shown along the way
        // must be closed.
        assertEquals("设备已就绪！", toast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        RecyclerView list = devices.findViewById(R.id.recycler_device);
        assertEquals(Sampler.NAME, ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void firstValueParametersAreSetThenReadBackAfterConnectingFromTheDialog() {
        FirstValueSettingActivity screen = open(FirstValueSettingActivity.class, new Intent());
        acceptConnectDialog(screen);
        click(screen, R.id.button_set_setting);
        // A set with empty fields must fail. After date, time and count are filled in it succeeds,
        // and a get after clearing the count fills every field back, including the flag text.
        Ui.await(() -> "设置初值设定参数失败！".equals(toast()));
        type(screen, R.id.edit_initial_date, "2026-12-20");
        type(screen, R.id.edit_initial_time, "08:30:00");
        type(screen, R.id.edit_initial_count, "3");
        click(screen, R.id.button_set_setting);
        Ui.await(() -> "设置初值设定参数成功！".equals(toast()));
        type(screen, R.id.edit_initial_count, "");
        click(screen, R.id.button_get_setting);
        Ui.await(() -> "获取成功！".equals(toast()));
        assertEquals("2026-12-20", text(screen, R.id.edit_initial_date));
        assertEquals("08:30:00", text(screen, R.id.edit_initial_time));
        assertEquals("3", text(screen, R.id.edit_initial_count));
        assertEquals("已设定,末开始", text(screen, R.id.edit_initial_flag));
        // Once the service is reported disconnected, a get must show a dialog again.
        screen.onServiceDisconnected(null);
        click(screen, R.id.button_get_setting);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sensorIdIsSetThenReadAndItsDataRead() {
        SensorPointTestActivity screen = open(SensorPointTestActivity.class, new Intent());
        acceptConnectDialog(screen);
        ((Spinner) screen.findViewById(R.id.spinner_comTypes)).setSelection(1);
        // Idling lets the spinner's selection take effect before the channel and id are typed.
        idle();
        type(screen, R.id.editText_tongDao, "2");
        type(screen, R.id.editText_setId, "77");
        click(screen, R.id.button_setId);
        Ui.await(() -> "设置ID成功！".equals(toast()));
        click(screen, R.id.button_getId);
        Ui.await(() -> "获取ID成功！".equals(toast()));
        assertEquals("77", text(screen, R.id.editText_Id_data));
        type(screen, R.id.editText_tongDao, "");
        click(screen, R.id.botton_ok);
        // An empty channel must fail the read. Channel 2 returns the values set by the earlier
        // steps, so data1 shows the id 77 as 7.700000.
        Ui.await(() -> "获取数据失败！".equals(toast()));
        type(screen, R.id.editText_tongDao, "2");
        click(screen, R.id.botton_ok);
        Ui.await(() -> "获取数据成功！".equals(toast()));
        assertEquals("7.700000", text(screen, R.id.editText_data1));
        assertEquals("2.500000", text(screen, R.id.editText_data2));
        assertEquals("21.000000", text(screen, R.id.editText_data4));
    }

    @Test
    public void uploadThenDownloadRestoresTheFileAndFirstValues() throws Exception {
        MonitorPoint p1 = point("P1", 1, 1, 1.5);
        point("P2", 2, 1, -4.25);
        byte[] file = "HC sampler configuration: L1 P1 P2 ports 0".getBytes("UTF-8");
        File local = new File(ProjectInfo.getDATFileDIRECTORY() + "Bridge.txt");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), file);
        connect();

        // The upload must send the file and the first values, with P2's three values as floats,
        // and leave them marked as saved.
        String log = lineJob(R.id.menu_upload, "写入设备成功!");
        assertTrue(log, log.contains("完成: 100%"));
        assertArrayEquals(file, sampler.getFile());
        assertArrayEquals(new float[]{-4.25f, -3.25f, -2.25f}, sampler.getFirstValues("P2"), 0f);
        assertTrue(sampler.isFirstValuesSaved());

        local.delete();
        p1.setFirstValue1(0);
        p1.save();
        // With the local file deleted and P1's first value zeroed, the download must write the
        // file back and restore 1.5.
        log = lineJob(R.id.menu_download, "完成\n");
        assertTrue(log, log.contains("Bridge.txt") && log.contains("P1获取初值成功！"));
        assertArrayEquals(file, Files.readAllBytes(local.toPath()));
        assertEquals(1.5, MonitorPoint.findById(MonitorPoint.class, p1.getId()).getFirstValue1(), 1e-6);
    }

    @Test
    public void samplingAllFirstValuesUpdatesEveryPointItsSensorAnswers() {
        MonitorPoint p1 = point("P1", 1, 1, 0);
        MonitorPoint p2 = point("P2", 3, 1, 0);
        MonitorPoint stranger = point("P3", 5, 99, 0);
        connect();
        // P3 is on channel 5 with sensor id 99, which gets no answer: the log reports its failure
        // and its value stays 0, while P1 and P2 get new values.
        String log = lineJob(R.id.menu_sample_all, "完成");
        assertTrue(log, log.contains("P3采样初值失败！"));
        assertEquals(0.1, MonitorPoint.findById(MonitorPoint.class, p1.getId()).getFirstValue1(), 1e-6);
        assertEquals(3.5, MonitorPoint.findById(MonitorPoint.class, p2.getId()).getFirstValue2(), 1e-6);
        assertEquals(0, MonitorPoint.findById(MonitorPoint.class, stranger.getId()).getFirstValue1(), 1e-6);
    }

    @Test
    public void pickedPointGetsItsFirstValueSampled() {
        point("P1", 1, 1, 0);
        MonitorPoint p2 = point("P2", 3, 1, 0);
        connect();
        MonitorPointListActivity points = open(MonitorPointListActivity.class,
                new Intent().putExtra("PROJECT_ID", project).putExtra("MONITOR_LINE_ID", 0));
        menu(points, R.id.menu_edit);
        // In edit mode, row 1 is P2, and the edit button samples its first value, setting its
        // third value to 20.
        clickRow(points, R.id.recycler_list, 1);
        click(points, R.id.botton_edit);
        jobLog("获取采样初值成功！");
        assertEquals(20.0, MonitorPoint.findById(MonitorPoint.class, p2.getId()).getFirstValue3(), 1e-6);
    }

    @Test
    public void deviceInfoIsShown() {
        connect();
        assertTrue(lineJob(R.id.menu_device_info, Sampler.DEVICE_INFO).endsWith(Sampler.DEVICE_INFO + "\n"));
    }

    @Test
    public void samplerThatIsSamplingFailsTheJobWithTheServiceMessage() {
        connect();
        // While the Sampler is sampling, the job must end with the service's sampling message.
        sampler.setSampling(true);
        lineJob(R.id.menu_device_info, "设备正在采样！");
    }

    @Test
    public void replyWithABrokenCrcIsRefused() {
        connect();
        // Only one reply is corrupted: the first job fails on the bad CRC and the next one gets
        // the device info.
        sampler.corruptNextReply();
        lineJob(R.id.menu_device_info, "获取设备信息失败！");
        lineJob(R.id.menu_device_info, Sampler.DEVICE_INFO);
    }

    @Test
    public void jobsWithoutASamplerOfferToConnectOne() {
        MonitorLineListActivity lines = open(MonitorLineListActivity.class, new Intent().putExtra("PROJECT_ID", project));
        // Without a connection, the job offers a dialog whose confirm starts DeviceManagerActivity
        // with CONECTION_ACTION set to true.
        menu(lines, R.id.menu_device_info);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(lines).getNextStartedActivity();
        assertEquals(DeviceManagerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("CONECTION_ACTION", false));
    }
}

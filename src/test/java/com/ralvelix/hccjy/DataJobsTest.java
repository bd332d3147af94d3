/*
 * Exercises the project, monitor-line, monitor-point and parameter screens end to end under
 * Robolectric, driving them through the Ui helpers as a user would and then checking both the
 * on-screen lists and the Sugar ORM tables. Each test starts with a saved login and an installed
 * Sampler, builds its data through the add screens, and reopens list screens so they reload from
 * the database before rows are counted. The delete tests check that removing a project or a line
 * also removes the rows in other tables that carry its id.
 */
package com.ralvelix.hccjy;

import static com.ralvelix.hccjy.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.ralvelix.hccjy.entity.MonitorLine;
import com.ralvelix.hccjy.entity.MonitorPoint;
import com.ralvelix.hccjy.entity.ProjectInfo;
import com.ralvelix.hccjy.entity.SamplerCtrl;
import com.ralvelix.hccjy.entity.ServerInfo;
import com.ralvelix.hccjy.entity.SzServerInfo;
import com.ralvelix.hccjy.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Sampler;

/**
 * Robolectric runs each test against a simulated Android application, so activities, toasts and
 * the main looper are shadows that Ui queries.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * Runs before every test. The saved login makes this phone the current user, which matters
     * because project names are checked per user. Sampler is installed on the same application the
     * activities run in.
     */
    @Before
    public void setUp() {
        login("13800000001");
        Sampler.install(RuntimeEnvironment.getApplication());
    }

    /**
     * Adds a project through the main screen's add menu and returns its database id. If the add
     * screen stays open because the save was refused, the assertion fails with the latest toast as
     * its message. The id is read back by name, so the first match is taken, and get(0) throws if
     * no row matched.
     */
    private long addProject(MainActivity main, String name) {
        menu(main, R.id.menu_add);
        ProjectAddActivity add = next(main);
        type(add, R.id.et_project_name, name);
        type(add, R.id.et_project_address, "North");
        click(add, R.id.but_save);
        assertTrue(toast(), add.isFinishing());
        return ProjectInfo.find(ProjectInfo.class, "name=?", name).get(0).getId();
    }

    /**
     * Each call builds a new list activity, so it reloads from the database. The project is passed
     * under the PROJECT_ID extra, the key the other screens here also read.
     */
    private MonitorLineListActivity lines(long projectId) {
        return open(MonitorLineListActivity.class, new Intent().putExtra("PROJECT_ID", projectId));
    }

    /**
     * Reports whether the add screen finished, which is whether the save was accepted. A duplicate
     * name leaves the screen open and shows a toast.
     */
    private boolean addLine(MonitorLineListActivity list, String name) {
        menu(list, R.id.menu_add);
        MonitorLineAddActivity add = next(list);
        type(add, R.id.editText_monitorLineEditor_LineName, name);
        click(add, R.id.botton_ok);
        return add.isFinishing();
    }

    /**
     * pointList can be any screen whose add menu starts MonitorPointAddActivity, which is why it
     * is typed as Activity. The fixed first value of 1.5 is checked later through getFirstValue1.
     */
    private boolean addPoint(Activity pointList, String name, int channel, int sensorId) {
        menu(pointList, R.id.menu_add);
        MonitorPointAddActivity add = next(pointList);
        type(add, R.id.et_point_name, name);
        type(add, R.id.et_channel, String.valueOf(channel));
        type(add, R.id.et_sensor_id, String.valueOf(sensorId));
        type(add, R.id.et_first_value1, "1.5");
        click(add, R.id.but_save);
        return add.isFinishing();
    }

    /**
     * Counts the adapter's items rather than laid-out children, so it works without measuring the
     * RecyclerView. It throws if the view has no adapter.
     */
    private static int rows(Activity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    @Test
    public void projectsAreAddedListedAndDeletedWithEverythingUnderThem() {
        MainActivity main = open(MainActivity.class, new Intent());
        long bridge = addProject(main, "Bridge");
        long tunnel = addProject(main, "Tunnel");
        // A second project named Bridge must be refused: the add screen stays open and shows the
        // duplicate-name toast.
        menu(main, R.id.menu_add);
        ProjectAddActivity duplicate = next(main);
        type(duplicate, R.id.et_project_name, "Bridge");
        click(duplicate, R.id.but_save);
        assertFalse(duplicate.isFinishing());
        assertEquals("项目名称已存在，请重新输入", toast());
        // Gives each project one line holding one point. The list is reopened after the add so the
        // new line sits at row 0 before it is clicked to reach its points.
        for (long project : new long[]{bridge, tunnel}) {
            MonitorLineListActivity list = lines(project);
            assertTrue(addLine(list, "L1"));
            list = lines(project);
            clickRow(list, R.id.recycler_measures, 0);
            assertTrue(addPoint(next(list), "P1", 0, 1));
        }

        main = open(MainActivity.class, new Intent());
        assertEquals(2, rows(main, R.id.recycler_list));
        // In edit mode a row click selects the row. Row 0 must be Bridge, the first project added,
        // because the checks below expect Bridge's rows to be gone and Tunnel's to be kept.
        menu(main, R.id.menu_edit);
        clickRow(main, R.id.recycler_list, 0);
        click(main, R.id.botton_delete);

        assertEquals(1, rows(main, R.id.recycler_list));
        // Every dependent table must lose all rows with Bridge's id and keep exactly one row for
        // Tunnel. SamplerCtrl and ServerInfo are never added explicitly, so the steps above must
        // create one of each per project.
        for (Class<? extends com.orm.SugarRecord> table : new Class[]{MonitorLine.class, MonitorPoint.class, SamplerCtrl.class, ServerInfo.class}) {
            assertEquals(table.getSimpleName(), 0, com.orm.SugarRecord.count(table, "PROJECT_ID=?", new String[]{String.valueOf(bridge)}));
            assertEquals(table.getSimpleName(), 1, com.orm.SugarRecord.count(table, "PROJECT_ID=?", new String[]{String.valueOf(tunnel)}));
        }
        assertNull(ProjectInfo.findById(ProjectInfo.class, bridge));
    }

    /**
     * A name only conflicts within one user's projects. After switching login, the main list
     * starts empty, and addProject's finish assertion passes for the same name.
     */
    @Test
    public void sameProjectNameIsAllowedForAnotherUser() {
        addProject(open(MainActivity.class, new Intent()), "Bridge");
        login("13800000002");
        MainActivity main = open(MainActivity.class, new Intent());
        assertEquals(0, rows(main, R.id.recycler_list));
        addProject(main, "Bridge");
    }

    @Test
    public void linesAreAddedOnceAndDeletedWithTheirPoints() {
        long project = addProject(open(MainActivity.class, new Intent()), "Bridge");
        MonitorLineListActivity list = lines(project);
        assertTrue(addLine(list, "L1"));
        // A second line with the same name in the project is refused with the duplicate-line
        // toast.
        assertFalse(addLine(list, "L1"));
        assertEquals("测线名称已存在", toast());
        assertTrue(addLine(list, "L2"));
        // Reopened so both lines load, giving 2 rows.
        list = lines(project);
        assertEquals(2, rows(list, R.id.recycler_measures));
        clickRow(list, R.id.recycler_measures, 0);
        Activity points = next(list);
        assertTrue(addPoint(points, "P1", 0, 1));
        assertTrue(addPoint(points, "P2", 1, 2));

        // Deleting L1 at row 0 must also remove both of its points, leaving no points for the
        // project and L2 as the line that remains.
        menu(list, R.id.menu_edit);
        clickRow(list, R.id.recycler_measures, 0);
        click(list, R.id.botton_delete);

        assertEquals(1, rows(list, R.id.recycler_measures));
        assertEquals(0, MonitorPoint.count(MonitorPoint.class, "PROJECT_ID=?", new String[]{String.valueOf(project)}));
        assertEquals("L2", MonitorLine.listAll(MonitorLine.class).get(0).getMonitorLineName());
    }

    @Test
    public void pointsAreAddedOnceDeletedAndPickedOneAtATime() {
        long project = addProject(open(MainActivity.class, new Intent()), "Bridge");
        MonitorLineListActivity list = lines(project);
        addLine(list, "L1");
        list = lines(project);
        menu(list, R.id.menu_edit);
        clickRow(list, R.id.recycler_measures, 0);
        // In edit mode the edit button opens the selected line's point list. Its Intent is peeked
        // here, which does not consume it, so the same list can be reopened later with identical
        // extras. next then consumes it.
        click(list, R.id.botton_edit);
        Intent linePoints = shadowOf(list).peekNextStartedActivity();
        MonitorPointListActivity points = next(list);
        assertTrue(addPoint(points, "P1", 0, 1));
        // The same point name under the line is refused with the duplicate-point toast.
        assertFalse(addPoint(points, "P1", 0, 1));
        assertEquals("测点名称已存在", toast());
        assertTrue(addPoint(points, "P2", 1, 2));
        // P1 was entered with sensor id 1, which is stored as sensorId2, and with first value 1.5.
        MonitorPoint p1 = MonitorPoint.find(MonitorPoint.class, "SENSOR_NAME=?", "P1").get(0);
        assertEquals(1, p1.getSensorId2());
        assertEquals(1.5, p1.getFirstValue1(), 1e-9);

        // Reopened from the saved Intent so the list shows both points.
        points = open(MonitorPointListActivity.class, linePoints);
        assertEquals(2, rows(points, R.id.recycler_list));
        menu(points, R.id.menu_edit);
        // Editing needs exactly one selected point. With none selected one toast appears, and with
        // both selected by select-all another appears. After unticking all and selecting row 1,
        // edit opens a dialog.
        click(points, R.id.botton_edit);
        assertEquals("请选择测点", toast());
        click(points, R.id.checkbox_all);
        click(points, R.id.botton_edit);
        assertEquals("只能选择一个测点", toast());
        click(points, R.id.checkbox_all);
        clickRow(points, R.id.recycler_list, 1);
        click(points, R.id.botton_edit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Delete removes only the selected row 1, leaving one point in the list and one in the
        // table.
        click(points, R.id.botton_delete);
        assertEquals(1, rows(points, R.id.recycler_list));
        assertEquals(1, MonitorPoint.count(MonitorPoint.class));
    }

    @Test
    public void samplerAndServerParametersAreEditedOnTheProjectsRows() {
        long project = addProject(open(MainActivity.class, new Intent()), "Bridge");
        MonitorLineListActivity list = lines(project);
        // The sampler screen starts with a sample rate of 0. An empty rate is refused with the
        // save-failed toast.
        click(list, R.id.bottom_sampler_params);
        SetSamplerParamActivity sampler = next(list);
        assertEquals("0", text(sampler, R.id.et_samplerrate));
        type(sampler, R.id.et_samplerrate, "");
        click(sampler, R.id.but_save);
        assertEquals("保存失败", toast());
        // Valid values are saved into the project's SamplerCtrl row: et_samplerrate becomes
        // sampleInterval and et_uploaddata becomes reportDataInterval.
        type(sampler, R.id.et_samplerrate, "60");
        type(sampler, R.id.et_herat, "300");
        type(sampler, R.id.et_uploaddata, "600");
        click(sampler, R.id.but_save);
        SamplerCtrl ctrl = SamplerCtrl.find(SamplerCtrl.class, "PROJECT_ID=?", String.valueOf(project)).get(0);
        assertEquals(60, ctrl.getSampleInterval());
        assertEquals(600, ctrl.getReportDataInterval());

        // An empty port also fails to save. After a port is given, toggling the auto-sample switch
        // stores 1. The save leaves a single ServerInfo row in the whole table.
        click(list, R.id.bottom_server_params);
        SetServerParamActivity server = next(list);
        type(server, R.id.et_serveraddress, "data.example.org");
        type(server, R.id.et_serverport, "");
        click(server, R.id.but_save);
        assertEquals("保存失败", toast());
        type(server, R.id.et_serverport, "9000");
        click(server, R.id.switch_serverinfo_autoSample);
        click(server, R.id.but_save);
        ServerInfo info = ServerInfo.find(ServerInfo.class, "PROJECT_ID=?", String.valueOf(project)).get(0);
        assertEquals("data.example.org", info.getServerAddr());
        assertEquals(9000, info.getServerPort());
        assertEquals(1, info.getAutoSample());
        assertEquals(1, ServerInfo.count(ServerInfo.class));
    }

    @Test
    public void szSamplerInfoIsSavedAndLoadedBack() {
        // The settings are keyed only by the PROJECT_ID extra, and no project with id 7 is created
        // here. Reopening with the same Intent must restore spinner positions 3 and 5 and both
        // text fields.
        Intent intent = new Intent().putExtra("PROJECT_ID", 7L);
        SetSzSamplerInfoActivity edit = open(SetSzSamplerInfoActivity.class, intent);
        ((Spinner) edit.findViewById(R.id.spinner_monitorLineEditor_sensorTypes)).setSelection(3);
        ((Spinner) edit.findViewById(R.id.spinner_monitorLineEditor_subSensorTypes)).setSelection(5);
        // Lets any selection callbacks queued on the main looper run before the fields are typed
        // and saved.
        idle();
        type(edit, R.id.edit_sensor_serial_no, "SN-42");
        type(edit, R.id.edit_point_count, "12");
        click(edit, R.id.but_save);
        assertTrue(edit.isFinishing());

        SetSzSamplerInfoActivity again = open(SetSzSamplerInfoActivity.class, intent);
        assertEquals(3, ((Spinner) again.findViewById(R.id.spinner_monitorLineEditor_sensorTypes)).getSelectedItemPosition());
        assertEquals(5, ((Spinner) again.findViewById(R.id.spinner_monitorLineEditor_subSensorTypes)).getSelectedItemPosition());
        assertEquals("SN-42", text(again, R.id.edit_sensor_serial_no));
        assertEquals("12", text(again, R.id.edit_point_count));
    }

    @Test
    public void szServerInfoTakesTheGpsFixAndIsFoundAgain() {
        // Location permission and an enabled GPS provider are set on the shadows before the screen
        // opens, so the screen's location request is accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent().putExtra("PROJECT_ID", 9L);
        SetSzServerInfoActivity edit = open(SetSzServerInfoActivity.class, intent);
        // Saving before any fix is refused with a toast asking for coordinates. Pressing the GPS
        // button before a fix arrives leaves the longitude field empty.
        click(edit, R.id.but_save);
        assertEquals("点击按钮获取经纬度", toast());
        click(edit, R.id.button_get_gps);
        assertEquals("", text(edit, R.id.et_gps_long));

        // The simulated fix reaches registered listeners through the main looper, so idle runs
        // first. After that the button copies the fix into the fields, which reload as "121.5" and
        // "31.25".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        shadowOf(locations).simulateLocation(fix);
        idle();
        click(edit, R.id.button_get_gps);
        type(edit, R.id.et_server_host, "sz.example.org");
        click(edit, R.id.but_save);
        assertTrue(edit.isFinishing());

        SetSzServerInfoActivity again = open(SetSzServerInfoActivity.class, intent);
        assertEquals("121.5", text(again, R.id.et_gps_long));
        assertEquals("31.25", text(again, R.id.et_gps_lati));
        assertEquals("sz.example.org", text(again, R.id.et_server_host));
        assertNotNull(SzServerInfo.find(SzServerInfo.class, "PROJECT_ID=?", "9"));
    }
}

/*
 * Checks that the app starts with App as its application class and an empty login form. It also
 * checks that every listed screen can be created, started and resumed with all its non-static View
 * fields set. The second test saves a login and installs Sampler first, and builds the screens
 * that need extras separately with those extras.
 */
package com.ralvelix.hccjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.Sampler;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsLoginFormThroughTheApplication() {
        // With the login cleared, LoginActivity must show an empty phone field and a login button.
        LoginManager.clearLogin();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((TextView) login.findViewById(R.id.edit_phone)).getText().toString());
        assertNotNull(login.findViewById(R.id.login_button));
    }

    /** Every screen opens its layout, and each view field its binding or lookup fills is set. */
    @Test
    public void everyScreenOpensWithItsViewsBound() throws Exception {
        // A saved login and an installed Sampler come first, so screens that read them can open.
        Ui.login("13800000000");
        Sampler.install(RuntimeEnvironment.getApplication());
        Class<?>[] screens = {LoginActivity.class, MainActivity.class, ProjectAddActivity.class, RegisterActivity.class,
                ForgotPasswordActivity.class, MonitorLineListActivity.class, MonitorLineAddActivity.class,
                MonitorPointListActivity.class, MonitorPointAddActivity.class, SetSamplerParamActivity.class,
                SetServerParamActivity.class, SetSzSamplerInfoActivity.class, SetSzServerInfoActivity.class,
                DeviceManagerActivity.class, FirstValueSettingActivity.class, SensorPointTestActivity.class,
                ScanBleActivity.class, BleCommActivity.class, ExpertServiceActivity.class,
                EditAccountInfoActivity.class, AboutActivity.class};
        // Each screen gets an empty Intent. setup runs create, start and resume before the View
        // fields are checked.
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen, new Intent()).setup().get();
            assertBound(activity);
        }
        // BindPhoneActivity needs the THIRD_UID extra, and VersionMessageActivity needs an
        // AppVersions object under APPVERSIONS, so both are built with them.
        Intent bind = new Intent().putExtra(BindPhoneActivity.THIRD_UID, "uid");
        assertBound(Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get());
        Intent version = new Intent().putExtra("APPVERSIONS", new com.ralvelix.hccjy.utils.AppUpdateManager.AppVersions());
        assertBound(Robolectric.buildActivity(VersionMessageActivity.class, version).setup().get());
    }

    /**
     * Only declared fields are checked, so View fields inherited from a superclass are not. A
     * field typed as any View subclass counts. The failure message names the class and the field.
     */
    private static void assertBound(Activity activity) throws IllegalAccessException {
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (android.view.View.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                assertNotNull(activity.getClass().getSimpleName() + "." + field.getName(), field.get(activity));
            }
        }
    }
}

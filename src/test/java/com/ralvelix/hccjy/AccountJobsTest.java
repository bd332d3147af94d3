/*
 * Robolectric tests that drive the account screens end to end against the Server fetched in setUp.
 * They cover password login, the check of a saved login at start, logout, registration with an SMS
 * code, password reset, third-party login with phone binding, profile editing, expert paging, the
 * update check and download, and file upload. The helpers open screens with Ui.open, type into
 * fields, click, and then wait for a toast or for the next started activity. Each test starts with
 * the login cleared. Tests that register take a new number from newPhone, so accounts they create
 * do not collide.
 */
package com.ralvelix.hccjy;

import static com.ralvelix.hccjy.Ui.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.ralvelix.hccjy.common.Common;
import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.entity.AccountInfo;
import com.ralvelix.hccjy.entity.LoginUser;
import com.ralvelix.hccjy.network.DataResultCall;
import com.ralvelix.hccjy.network.HttpUtil;
import com.ralvelix.hccjy.utils.AppUpdateManager;
import com.ralvelix.hccjy.view.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Counter behind newPhone. It only grows, so numbers handed out during a run never repeat.
     */
    private static int phones = 0;

    @Before
    public void setUp() throws Exception {
        // Server.get is called before any screen is opened, so the server the requests go to
        // exists first. Clearing the login keeps one test's user from carrying into the next.
        Server.get();
        LoginManager.clearLogin();
    }

    private static String newPhone() {
        // Pads the counter to four digits after the seven-digit prefix: the first call gives
        // "13912340001" and the second gives "13912340002".
        return "1391234" + String.format("%04d", ++phones);
    }

    private static <T extends Activity> T await(Activity from, Class<T> screen) {
        // Looks at both the screen and the application, because the next screen may be started
        // through either.
        Ui.await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Reads the screen's own queue first; getNextStartedActivity removes the intent, so a
        // later await sees the start after this one.
        Intent intent = shadowOf(from).peekNextStartedActivity() != null ? shadowOf(from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if the started screen is not the expected one; otherwise it opens that screen with
        // the same intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    private static void awaitToast(String text) {
        // Matches the latest toast exactly, so a toast with other text keeps the wait going.
        Ui.await(() -> text.equals(toast()));
    }

    private static LoginActivity login(String phone, String pwd) {
        // Opens a new LoginActivity on every call and submits the form without waiting, so each
        // caller waits for the outcome it expects.
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, pwd);
        click(login, R.id.login_button);
        return login;
    }

    private static String sendCode(Activity screen, String phone) {
        type(screen, R.id.edit_phone, phone);
        // Works on any screen with edit_phone and tv_v_code. It waits for the sent-code toast,
        // then reads the code the server holds for that number.
        click(screen, R.id.tv_v_code);
        awaitToast("验证码已发送");
        return Server.smsCode(phone);
    }

    private static void register(String phone, String pwd) {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        String code = sendCode(register, phone);
        type(register, R.id.edit_password, pwd);
        type(register, R.id.edit_verification_code, code);
        click(register, R.id.register_button);
        // Registration counts as done only when the register screen finishes.
        Ui.await(register::isFinishing);
    }

    @Test
    public void loginWithRightPasswordOpensProjectsAndWrongOneKeepsTheForm() {
        // A wrong password must leave the form open with no one logged in, and the right one must
        // lead to MainActivity with the account's name loaded.
        LoginActivity login = login("13800138000", "wrong");
        awaitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(LoginManager.isLogined());

        login = login("13800138000", "demo123");
        await(login, MainActivity.class);
        assertEquals("演示用户", LoginManager.getLoginUser().getAccountInfo().getUsername());
    }

    @Test
    public void savedLoginIsCheckedAgainAtStart() {
        LoginUser saved = new LoginUser();
        saved.setUserName("13800138000");
        saved.setPwd("demo123");
        // Stores credentials directly without the form. LoginActivity checks them with the server
        // when it opens: the right ones go on to MainActivity, and a changed password gives the
        // expired-login toast and keeps the form.
        LoginManager.saveLogin(saved);
        await(open(LoginActivity.class, new Intent()), MainActivity.class);

        saved.setPwd("changed");
        LoginManager.saveLogin(saved);
        LoginActivity login = open(LoginActivity.class, new Intent());
        awaitToast("登录信息已过期，请重新登录");
        assertFalse(login.isFinishing());
    }

    @Test
    public void logOutReturnsToTheForm() {
        Ui.login("13800138000");
        MainActivity main = open(MainActivity.class, new Intent());
        // Logging out from the menu must finish MainActivity, clear the login and start
        // LoginActivity through the application.
        menu(main, R.id.menu_logout);
        assertTrue(main.isFinishing());
        assertFalse(LoginManager.isLogined());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerNeedsTheSmsCodeAndLogsIn() {
        String phone = newPhone();
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        String code = sendCode(register, phone);
        type(register, R.id.edit_password, "abc123");
        // Picks a wrong code that always differs from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(register, R.id.edit_verification_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.register_button);
        awaitToast("验证码错误");
        type(register, R.id.edit_verification_code, code);
        click(register, R.id.register_button);
        // After the right code the screen finishes with the new number as the logged-in user, and
        // the password then works on the login form.
        Ui.await(register::isFinishing);
        assertEquals(phone, LoginManager.getLoginUser().getUserName());
        login(phone, "abc123");
        Ui.await(LoginManager::isLogined);
    }

    @Test
    public void invalidPhoneGetsNoCode() {
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        type(register, R.id.edit_phone, "12345");
        click(register, R.id.tv_v_code);
        // The toast is read without waiting, so a five-digit number must be rejected before any
        // request is sent.
        assertEquals("手机号码格式错误", toast());
    }

    @Test
    public void forgottenPasswordIsReplacedThenLogsIn() {
        String phone = newPhone();
        register(phone, "abc123");
        // Clears the login that register left behind, so the reset and the login after it start
        // logged out.
        LoginManager.clearLogin();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        String code = sendCode(forgot, phone);
        type(forgot, R.id.edit_verification_code, code);
        type(forgot, R.id.edit_password, "new456");
        type(forgot, R.id.edit_password_again, "new456");
        click(forgot, R.id.forgot_button);
        Ui.await(forgot::isFinishing);
        await(login(phone, "new456"), MainActivity.class);
    }

    @Test
    public void thirdPartyLoginBindsAPhoneThenLogsIn() {
        String phone = newPhone();
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.but_wx_login);
        // The third-party login asks for a name in an AlertDialog. The test fills the dialog's
        // first EditText and confirms, which leads to BindPhoneActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText("wang");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BindPhoneActivity bind = await(login, BindPhoneActivity.class);
        String code = sendCode(bind, phone);
        type(bind, R.id.edit_verification_vode, code);
        click(bind, R.id.register_button);
        Ui.await(bind::isFinishing);
        // Robolectric does not pass results between activities by itself, so BindPhoneActivity's
        // finish is handed to the login screen as RESULT_OK. The login then continues to
        // MainActivity with the bound number and the WX third type.
        shadowOf(login).receiveResult(bind.getIntent().setClass(login, BindPhoneActivity.class), Activity.RESULT_OK, new Intent());
        await(login, MainActivity.class);
        assertEquals(phone, LoginManager.getLoginUser().getUserName());
        assertEquals(LoginManager.WX_THIRD_TYPE, LoginManager.getLoginUser().getThirdType());
    }

    /**
     * Depth-first search in child order. It returns the first EditText found, or null when the
     * tree has none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void accountEditIsSavedAndReturnedByTheNextLogin() {
        String phone = newPhone();
        register(phone, "abc123");
        login(phone, "abc123");
        // Waits until the login has fetched the account info before opening the edit screen.
        Ui.await(() -> LoginManager.getLoginUser().getAccountInfo() != null);
        EditAccountInfoActivity edit = open(EditAccountInfoActivity.class, new Intent());
        type(edit, R.id.et_nickname, "李 工");
        type(edit, R.id.et_companyname, "测绘队");
        type(edit, R.id.et_address, "杭州 西湖区");
        click(edit, R.id.but_save);
        Ui.await(edit::isFinishing);

        // Logs out and in again, so the saved values are checked as the server returns them at the
        // next login rather than as they were typed.
        LoginManager.clearLogin();
        login(phone, "abc123");
        Ui.await(() -> LoginManager.getLoginUser() != null && LoginManager.getLoginUser().getAccountInfo() != null);
        AccountInfo info = LoginManager.getLoginUser().getAccountInfo();
        assertEquals("李 工", info.getUsername());
        assertEquals("测绘队", info.getCompanyname());
        assertEquals("杭州 西湖区", info.getAddress());
    }

    @Test
    public void expertListLoadsItsFirstPageThenAppendsTheNext() {
        ExpertServiceActivity experts = open(ExpertServiceActivity.class, new Intent());
        RecyclerView list = experts.findViewById(R.id.recycler_expert);
        // The first page holds 20 experts and one next page adds 5. A further request must add
        // nothing, so the test expects 25 experts in all.
        Ui.await(() -> list.getAdapter().getItemCount() == 20);
        experts.getPresenter().getExpertServiceNext();
        Ui.await(() -> list.getAdapter().getItemCount() == 25);
        experts.getPresenter().getExpertServiceNext();
        idle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    private static void resetUpdateManager() throws Exception {
        // Clears the private static appUpdateManager, so getInstance builds a new manager and
        // checks the versions again instead of reusing an earlier test's state.
        Field instance = AppUpdateManager.class.getDeclaredField("appUpdateManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void newerVersionOpensTheUpdateScreenAndDownloadIsNotInstalledUnsigned() throws Exception {
        resetUpdateManager();
        AboutActivity about = open(AboutActivity.class, new Intent());
        // Opening AboutActivity finds the newer version on its own and starts
        // VersionMessageActivity. After the download reaches 100, the test expects the APK to be
        // deleted and no install screen started.
        VersionMessageActivity update = await(about, VersionMessageActivity.class);
        assertEquals("1.1：修复测点初值同步问题", text(update, R.id.tv_version_desc));
        click(update, R.id.but_update);
        ProgressBar progress = update.findViewById(R.id.progress_download);
        Ui.await(() -> progress.getProgress() == 100);
        File apk = new File(Common.BIN_UPDATE_DIRECTORY + "/HCCJY_1.1.apk");
        Ui.await(() -> !apk.exists());
        idle();
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void sameVersionIsReportedAsLatest() throws Exception {
        Path versions = Server.get().dataDir().resolve("hccsapps/versions.txt");
        String newer = new String(Files.readAllBytes(versions), StandardCharsets.UTF_8);
        // Changes versionCode 2 to 1 in the server's versions file, so the offered version matches
        // the installed one. The finally block writes the original back, so later tests still see
        // the newer version.
        Files.write(versions, newer.replace("\"versionCode\":2", "\"versionCode\":1").getBytes(StandardCharsets.UTF_8));
        try {
            resetUpdateManager();
            AboutActivity about = open(AboutActivity.class, new Intent());
            click(about, R.id.but_checkv);
            awaitToast("已是最新版本");
            assertNull(shadowOf(about).getNextStartedActivity());
        } finally {
            Files.write(versions, newer.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void uploadedFileArrivesOnTheServer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(file.toPath(), "point P1 first value 1.5".getBytes(StandardCharsets.UTF_8));
        // The callbacks may come on another thread, and the AtomicReference lets the test thread
        // see the reply. Success and failure both set it, so the wait ends either way and a
        // failure shows its code in the assertion message.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpUtil.getInstance(this).uploadFile("/upload.htm", "project=Bridge", file, HttpUtil.MEDIA_TYPE_TXT, new DataResultCall() {
            @Override
            public void onResponse(String response) {
                reply.set(response);
            }

            @Override
            public void onFailure(int errorType) {
                reply.set("failure " + errorType);
            }

            @Override
            public void onProgress(long progress) {
            }
        });
        Ui.await(() -> reply.get() != null);
        assertTrue(reply.get(), reply.get().contains("\"code\":200"));
        // The server must hold a byte-for-byte copy of the file under uploads/ with the same name.
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                Files.readAllBytes(Server.get().dataDir().resolve("uploads/report.txt")));
    }
}

/*
 * Static helpers that work Robolectric activities as a user would. Each action that can post work
 * (open, menu, click, clickRow) then runs the main looper until idle, so toasts, list updates and
 * started activities are visible to the next assertion. next follows the Intent a screen last
 * started. await polls for results that arrive from other threads.
 */
package com.ralvelix.hccjy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralvelix.hccjy.common.LoginManager;
import com.ralvelix.hccjy.entity.LoginUser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives screens the way a user does: open, type, click, follow what a screen starts. */
final class Ui {
    private Ui() {
    }

    /**
     * Replaces any saved login with a user that has the given phone and a fixed password.
     */
    static void login(String phone) {
        LoginManager.clearLogin();
        LoginUser user = new LoginUser();
        user.setUserName(phone);
        user.setPwd("secret1");
        LoginManager.saveLogin(user);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Consumes the Intent, so a second call returns the one started before it. If nothing was
        // started, it throws NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fails with NullPointerException if the id is not in the activity's layout.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Rows only get view holders after layout, so the list is first measured and laid out at
     * 1080×4000. A row outside that area has no holder, and performClick then throws.
     */
    static void clickRow(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads may deliver to it). */
    static void await(BooleanSupplier condition) {
        // Fails after 30 seconds of wall-clock time. Each round advances the looper clock by 10 ms
        // so delayed posts can fire.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
    }
}

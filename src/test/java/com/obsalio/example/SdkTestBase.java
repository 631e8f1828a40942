/*
 * Base for the Robolectric tests. One PlatformStub serves each test class and is reset before
 * every test. SDK7477's static login flag, user info and instance are cleared. A new GameActivity
 * is then set up, its init page brought up, and initComplete awaited. Pages the SDK starts are
 * read from the application's started-activity queue and built as SDKActivity. codes is the list
 * that every recorder() listener appends to.
 */
package com.obsalio.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.stub.PlatformStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game against the platform stand-in; pages started by the SDK are brought up
 * the way Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static PlatformStub platform;
    protected ActivityController<GameActivity> gameController;
    protected GameActivity game;
    protected final List<Integer> codes = new ArrayList<>();

    @BeforeClass
    public static void startPlatform() {
        platform = PlatformStub.start();
    }

    @AfterClass
    public static void stopPlatform() {
        platform.stop();
    }

    @Before
    public void startGame() {
        platform.reset();
        // SDK7477 keeps this state in static fields, and one test JVM runs many tests, so it must
        // be cleared before the next game starts.
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
        SDK7477.cleanInstance();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        // init starts a page; bringing it up is what lets init finish.
        showPage();
        waitFor(() -> game.initComplete);
        // Waits out the 500 ms guard so the test's first SDK call is not dropped.
        afterClickWindow();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Each pass runs tasks posted to the main looper, so replies handed over by background
        // threads get processed. It then sleeps 10 ms. After 10 s the loop fails with "timed out".
        long end = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives replies that should change nothing the time to arrive. */
    protected static void settle() {
        // Waiting through waitFor keeps the main looper running during the 500 ms, which a plain
        // sleep would not.
        long end = System.nanoTime() + Duration.ofMillis(500).toNanos();
        waitFor(() -> System.nanoTime() > end);
    }

    /** Lets the SDK's guard against fast repeated calls (500 ms) pass the next call. */
    protected static void afterClickWindow() {
        try {
            // 510 ms clears the guard's 500 ms window with a margin. The main looper does not run
            // during this sleep.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the SDK started, or null. */
    protected static Intent nextStarted() {
        // Idling first lets posted starts be recorded. getNextStartedActivity removes the intent
        // from the queue, so each start is returned once.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the SDK to start an activity after a platform reply, and returns its intent. */
    protected static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        // Polls until a start appears, keeping the intent it found.
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Brings up the SDK page that was started last and returns it. */
    protected static DialogFragment showPage() {
        return showPage(nextStarted());
    }

    protected static DialogFragment showPage(Intent intent) {
        // setup runs create, start and resume. The page is the fragment the SDK adds with the tag
        // "SDK7477".
        SDKActivity activity = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("SDK7477");
    }

    protected static View view(DialogFragment page, int id) {
        return page.getView().findViewById(id);
    }

    protected static void type(DialogFragment page, int id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    protected static void click(DialogFragment page, int id) {
        view(page, id).performClick();
    }

    protected <T> CallbackListener<T> recorder() {
        // Every code from any listener made here goes into the shared codes list.
        return (code, result) -> codes.add(code);
    }

    /** Logs a new account in through the login page, as a player would. */
    protected void loginAs(String username) {
        // Each account gets the password "secret" and user type 1.
        platform.addUser(username, "secret", 1);
        SDK7477.getInstance().login(game, recorder());
        DialogFragment page = showPage();
        type(page, R.id.sdk7477_username, username);
        type(page, R.id.sdk7477_password, "secret");
        click(page, R.id.sdk7477_btn_confirm);
        waitFor(() -> codes.contains(2000));
        // Clearing codes leaves only later callbacks for the test to check, and the wait lets the
        // next SDK call pass the guard.
        codes.clear();
        afterClickWindow();
    }
}

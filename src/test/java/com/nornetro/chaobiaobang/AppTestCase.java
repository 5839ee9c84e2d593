package com.nornetro.chaobiaobang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nornetro.chaobiaobang.main.LoginActivity;
import com.nornetro.chaobiaobang.main.MainFragmentActivity;
import com.nornetro.chaobiaobang.tool.Customcamera;
import com.nornetro.chaobiaobang.tool.XUtilsDb;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.CbbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against a fresh stand-in web service; helpers drive the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * While a test runs, the app's System.exit becomes a SecurityException. The switch is a system
     * property, not a field: each Robolectric sandbox (another graphics mode, say) loads this class
     * again and installs its own manager, which must see the same switch.
     */
    private static final String BLOCK_EXIT = "cbb.blockExit";

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (Boolean.getBoolean(BLOCK_EXIT)) throw new SecurityException("exit " + status);
            }
        });
    }

    protected CbbServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty(BLOCK_EXIT, "true");
        // FileProvider caches its roots per process; each test here has new directories
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // so does xUtils' x.Ext.init, which keeps the first Application it is given
        java.lang.reflect.Field app = org.xutils.x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        server = CbbServer.start(0);
        System.setProperty("cbb.service.url", server.url());
    }

    @After
    public void stopServer() throws Exception {
        System.setProperty(BLOCK_EXIT, "false");
        server.stop();
        if (XUtilsDb.db != null) {
            XUtilsDb.db.close();
            XUtilsDb.db = null;
        }
    }

    /** Runs the main looper (and the clock) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(15);
        }
        fail("condition not reached");
    }

    protected static Intent waitForStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String waitForToast() throws Exception {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.support.v4.app.Fragment shownFragment(android.support.v4.app.FragmentActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_body);
    }

    /** Lays the list out and returns its row. */
    protected static android.support.v7.widget.RecyclerView.ViewHolder row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    protected static void clickRow(android.support.v7.widget.RecyclerView list, int position) {
        row(list, position).itemView.performClick();
    }

    /** Picks a community in the picker dialog. */
    protected static void pickCommunity(String name) {
        idle();
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(name)) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        fail("no community " + name);
    }

    /** Confirms a sync on the sync tab and waits until meters and records are in. */
    protected static void syncFromTheSyncTab(MainFragmentActivity main) throws Exception {
        click(main, R.id.bottom_bar_tab04btn);
        idle();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "所有数据同步完成！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Takes a photo on the reading page as its camera would, and returns the photo's URI. */
    protected static String takePhoto(Activity page) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(page, R.id.wpz_imgivid);
        Intent toCamera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Customcamera.class.getName(), toCamera.getComponent().getClassName());
        assertTrue(toCamera.getStringExtra("cropImgName").startsWith("11_"));
        Customcamera camera = start(Customcamera.class, toCamera);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        shadowOf(page).receiveResult(toCamera, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return shadowOf(camera).getResultIntent().getStringExtra("cropImgUri");
    }

    /** Logs in on the login screen and returns it once it has opened the main screen. */
    protected static LoginActivity login(String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("version", "10"));
        type(login, R.id.al_dlzh_et, user);
        type(login, R.id.al_dlmm_et, password);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started earlier in the test are not this login's
        }
        click(login, R.id.login_btn);
        Intent next = waitForStarted(login);
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        return login;
    }

    /** A logged-in operator's main screen, after its first record sync. */
    protected MainFragmentActivity mainScreen() throws Exception {
        login("zhangsan", "123456");
        MainFragmentActivity main = start(MainFragmentActivity.class, new Intent());
        waitUntil(() -> org.litepal.LitePal.findFirst(com.nornetro.chaobiaobang.driverdb.RecordDriver.class) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}

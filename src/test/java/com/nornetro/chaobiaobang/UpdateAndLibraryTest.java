/*
 * Runs the update flow of GlobalDialog (a HintDialog, then a DownloadDialog, then an install
 * intent) against a local HttpServer, and also exercises PublicNetworkTask, CommonJSONParser and
 * TranslucencyView. Before each test serveFiles starts the server on a free port with two paths:
 * /app.apk streams a 48 KiB payload and, when the URL has a query, stalls after its first KiB
 * until the latch opens, while /echo writes back the method and the query or body. Callbacks
 * record their results in answers, which tests read to see whether and how they fired. After each
 * test stopFiles opens the latch so a stalled handler can finish, then stops the server.
 */
package com.nornetro.chaobiaobang;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.nornetro.chaobiaobang.dialog.DownloadDialog;
import com.nornetro.chaobiaobang.dialog.GlobalDialog;
import com.nornetro.chaobiaobang.dialog.HintDialog;
import com.nornetro.chaobiaobang.main.WeixinImageActivity;
import com.nornetro.chaobiaobang.tool.CommonJSONParser;
import com.nornetro.chaobiaobang.tool.PublicNetworkTask;
import com.nornetro.chaobiaobang.tool.TranslucencyView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Update, network, JSON and overlay tests share the served files and the answers map below.
 */
public class UpdateAndLibraryTest extends AppTestCase {

    private HttpServer files;
    /**
     * 48 * 1024 = 49152 bytes, so the payload spans many reads and can be compared byte for byte
     * with the saved file.
     */
    private final byte[] apk = new byte[48 * 1024];
    /**
     * Count 1, so a stalled /app.apk handler waits until a test or stopFiles counts it down.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Keys name where each callback stored its value; an empty map shows no callback ran.
     */
    private final Map<String, Object> answers = new HashMap<>();

    @Before
    public void serveFiles() throws Exception {
        Arrays.fill(apk, (byte) 7);
        apk[0] = 'P';
        // Port 0 lets the system pick a free port, which url reads back.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/app.apk", ex -> {
            // The full length is declared up front, so the client knows the total size even while
            // the stream is stalled.
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk, 0, 1024);
                out.flush();
                // Any query, such as "?slow", holds the rest for up to 5 seconds after the first
                // 1024 bytes, leaving time to cancel mid-download.
                if (ex.getRequestURI().getQuery() != null) release.await(5, TimeUnit.SECONDS);
                out.write(apk, 1024, apk.length - 1024);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared when it threw.
                Thread.currentThread().interrupt();
            }
        });
        files.createContext("/echo", ex -> {
            byte[] body = new byte[8192];
            // read returns -1 for an empty body; clamping to 0 makes the decoded body an empty
            // string.
            int n = Math.max(0, ex.getRequestBody().read(body));
            // The raw query keeps "a=1&b=2" exactly as it was sent.
            String query = ex.getRequestURI().getRawQuery();
            // The expected results leave out the extra line, so it checks that the task's result
            // drops everything after the first line.
            byte[] out = (ex.getRequestMethod() + " " + (query != null ? query : new String(body, 0, n, StandardCharsets.UTF_8))
                    + "\nsecond line").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        files.start();
    }

    @After
    public void stopFiles() {
        // Opening the latch before stopping lets a handler still waiting on it return instead of
        // holding the connection.
        release.countDown();
        files.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    @Test
    public void aRequiredUpdateDownloadsAndAsksAndroidToInstall() throws Exception {
        WeixinImageActivity activity = start(WeixinImageActivity.class, new Intent());
        // Passing true makes the update required: the hint has no cancel button and the download
        // dialog hides its cancel view tv_qx.
        GlobalDialog.showUpdateNewVersionDialog(activity, url("/app.apk"), "发现新版本", true, ok -> answers.put("cance", ok));
        HintDialog hint = (HintDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(hint.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(View.GONE, hint.findViewById(R.id.tv_cancel).getVisibility());
        hint.findViewById(R.id.tv_confirm).performClick();
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, download.tv_qx.getVisibility());

        Intent install = waitForStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getDataString().startsWith("content://com.nornetro.chaobiaobang.FileProvider/"));
        // The download is saved as UpdateSgcc_lbs.apk in external storage and must match the
        // served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "UpdateSgcc_lbs.apk").toPath()));
        assertFalse(download.isShowing());
        assertTrue(activity.isFinishing());
        // A finished required update closes its dialog and finishes the activity without calling
        // the callback.
        assertTrue(answers.isEmpty());
    }

    @Test
    public void ignoringOrCancellingTheUpdateIsReported() throws Exception {
        WeixinImageActivity activity = start(WeixinImageActivity.class, new Intent());
        // Passing false shows the cancel button labelled "忽略", and clicking it reports true.
        GlobalDialog.showUpdateNewVersionDialog(activity, url("/app.apk"), "发现新版本", false, ok -> answers.put("ignored", ok));
        HintDialog hint = (HintDialog) ShadowDialog.getLatestDialog();
        assertEquals("忽略", text(hint.getWindow().getDecorView(), R.id.tv_cancel));
        hint.findViewById(R.id.tv_cancel).performClick();
        assertEquals(true, answers.get("ignored"));

        // The query stalls the download after 1 KiB, so tv_qx is clicked while the download is
        // still running.
        GlobalDialog.showUpdateNewVersionDialog(activity, url("/app.apk?slow"), "发现新版本", false, ok -> answers.put("cancelled", ok));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        download.tv_qx.performClick();
        release.countDown();
        // The latch is opened and the thread given 300 ms to finish its read, then idle runs what
        // it posted to the main thread.
        Thread.sleep(300);
        idle();
        assertEquals(true, answers.get("cancelled"));
        assertFalse(download.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadClosesItsDialogAndSaysSo() throws Exception {
        WeixinImageActivity activity = start(WeixinImageActivity.class, new Intent());
        // No handler serves /missing.apk, so the server answers 404 and the download fails.
        GlobalDialog.showUpdateNewVersionDialog(activity, url("/missing.apk"), "发现新版本", true, ok -> answers.put("cance", ok));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新包下载失败！", waitForToast());
        assertFalse(download.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkTaskGetsAndPostsWithItsLoadingDialog() throws Exception {
        WeixinImageActivity activity = start(WeixinImageActivity.class, new Intent());
        PublicNetworkTask task = new PublicNetworkTask(activity, (obj, tag) -> answers.put(tag, obj));
        // For GET the params are appended to the URL, which is why the URL ends in "?" and the
        // echo shows them as the query.
        task.start(url("/echo?"), "a=1&b=2", "GET", "get", "加载中...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中...", text(loading.getWindow().getDecorView(), R.id.tipTextView));
        waitUntil(() -> answers.containsKey("get"));
        assertEquals("GET a=1&b=2", answers.get("get"));
        assertFalse(loading.isShowing());

        // For POST the params travel in the body; an empty message shows no new dialog, so the
        // latest dialog is still the first one.
        task.start(url("/echo"), "name=张三", "POST", "post", "");
        waitUntil(() -> answers.containsKey("post"));
        assertEquals("POST name=张三", answers.get("post"));
        assertEquals(loading, ShadowDialog.getLatestDialog());

        // An unknown path gets a 404, which the task reports as an empty string.
        task.start("http://127.0.0.1:" + files.getAddress().getPort() + "/missing?", "", "GET", "missing", "");
        waitUntil(() -> answers.containsKey("missing"));
        assertEquals("", answers.get("missing"));
    }

    @Test
    public void jsonParserKeepsNestedObjectsAndRejectsWhatIsNotAnObject() {
        CommonJSONParser parser = new CommonJSONParser();
        // 200 comes back as an Integer, 12345678901 is beyond int range and comes back as a Long,
        // and 1.5 as a Double; the null-valued key is kept.
        Map<String, Object> map = parser.parse("{\"code\":200,\"ok\":true,\"data\":{\"rows\":[\"a\",{\"n\":\"b\"}],\"rate\":1.5,\"total\":12345678901},\"none\":null}");
        assertEquals(200, map.get("code"));
        assertEquals(true, map.get("ok"));
        Map<?, ?> data = (Map<?, ?>) map.get("data");
        List<?> rows = (List<?>) data.get("rows");
        assertEquals("a", rows.get(0));
        assertEquals("b", ((Map<?, ?>) rows.get(1)).get("n"));
        assertEquals(1.5, data.get("rate"));
        assertEquals(12345678901L, data.get("total"));
        assertTrue(map.containsKey("none"));
        // Text that is not JSON, a top-level array and null all give null.
        assertNull(parser.parse("not json"));
        assertNull(parser.parse("[1,2]"));
        assertNull(parser.parse(null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void translucencyViewCutsTheCircleAndTheCentredFrameOnceItIsPlaced() {
        TranslucencyView view = new TranslucencyView(org.robolectric.RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Before setCircleLocation nothing is cut, so no arc is drawn.
        assertEquals(0, shadowOf(canvas).getArcPaintHistoryCount());
        view.setCircleLocation(new int[]{10, 20, 110, 120}, 1000, 2000);
        view.draw(canvas);
        assertTrue(shadowOf(canvas).getArcPaintHistoryCount() > 0);
        org.robolectric.shadows.ShadowCanvas.RectPaintHistoryEvent frame = shadowOf(canvas).getLastDrawnRect();
        // An 800 by 600 frame centred on 1000 by 2000: left (1000 - 800) / 2 = 100, right 900, top
        // (2000 - 600) / 2 = 700, bottom 1300.
        assertEquals(100f, frame.left, 0);
        assertEquals(700f, frame.top, 0);
        assertEquals(900f, frame.right, 0);
        assertEquals(1300f, frame.bottom, 0);
    }
}

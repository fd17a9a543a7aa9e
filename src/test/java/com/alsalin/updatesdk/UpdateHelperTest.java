/*
 * These Robolectric tests run UpdateHelper's hot-update flow against a local HttpServer bound to a
 * free loopback port. The server answers each path registered in files with its bytes, answers 404
 * to everything else, and records every requested path. UpdateHelper keeps its status, queues, CDN
 * list, byte counters and versions in static fields that last across tests in the JVM, so setUp
 * resets them by reflection before each test. The tests register CDNs and zips, start
 * downloadAndExtractZips, poll getDownloadInfo until a terminal status appears, and then check the
 * extracted files, cached md5 values and stored version. The private methods verNumCmp and
 * parsePatchList are called directly by reflection.
 */
package com.alsalin.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import kr.co.alsalin.bsg.Host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    /**
     * These are the statuses that end the flow; waitForEnd stops polling as soon as
     * getDownloadInfo reports any one of them.
     */
    private static final List<String> TERMINAL =
            Arrays.asList("completed", "download_zip_error", "update_error", "extract_patch_error");

    /**
     * The server handler thread reads files and appends to requests while the test thread reads
     * them, so both use concurrent collections.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        set("status", "finished");
        set("isDownloadingPatch", false);
        // The lists are cleared in place, so the objects that UpdateHelper's static fields point
        // to stay the same and are only emptied.
        for (String list : new String[] {"zipList", "errorZipList", "successZipList", "cdnList"}) {
            ((List<?>) get(list)).clear();
        }
        set("currPatch", new Bundle());
        set("totalLoadedBytes", 0L);
        set("loadedBytes", 0L);
        set("versionList", null);

        // Port 0 lets the OS choose a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = files.get(path);
            // A missing path gets a 404 with length -1, meaning no body; a found path is sent with
            // the exact length of its registered bytes.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // The exchange is closed on both branches, including the 404 case where no response
            // stream was opened.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void hotUpdateDownloadsZipsAndPatchesAcrossCdns() throws Exception {
        Activity activity = Host.start();
        String dir = activity.getFilesDir().getAbsolutePath();
        // Each zip holds a single entry, so extracting both into cache/res gives a/one.txt and
        // b/two.txt.
        byte[] zipA = zip("a/one.txt", "one");
        byte[] zipB = zip("b/two.txt", "two");
        // The first CDN serves wrong bytes for a.zip: its md5 check fails and the second CDN is tried.
        serve("/cdn1/zips/a.zip", zipB);
        serve("/cdn2/zips/a.zip", zipA);
        serve("/cdn1/zips/b.zip", zipB);
        // Only the line that starts with the platform tag is used; its comma list holds the
        // versions that patches can lead to.
        serve("/cdn1/language_upload_version.cfg",
                "ios=9.0.0.0\nandroid=1.0.0.4,1.0.0.3,1.0.0.2\n".getBytes(StandardCharsets.UTF_8));
        // No 1->4 patch anywhere: the helper falls back to 1->3 (only on the second CDN), then 3->4.
        servePatch("cdn1", "1.0.0.1", "1.0.0.2");
        servePatch("cdn2", "1.0.0.1", "1.0.0.3");
        servePatch("cdn1", "1.0.0.3", "1.0.0.4");

        UpdateHelper.addCDN(base + "/cdn1");
        UpdateHelper.addCDN(base + "/cdn2");
        // The arguments are the path relative to each CDN, the download target, the extraction
        // directory, the expected md5 and the size.
        UpdateHelper.addDownloadZip("/zips/a.zip", dir + "/dl/a.zip", dir + "/cache/res", md5(zipA), zipA.length);
        UpdateHelper.addDownloadZip("/zips/b.zip", dir + "/dl/b.zip", dir + "/cache/res", md5(zipB), zipB.length);
        // The call returns before the work ends, so the results are only checked after waitForEnd
        // sees a terminal status.
        UpdateHelper.downloadAndExtractZips("android", "1.0.0.1", "1.0.0.1", "1.0.0.4", base + "/cdn1/");

        assertEquals("completed", waitForEnd());
        assertEquals("one", read(dir + "/cache/res/a/one.txt"));
        assertEquals("two", read(dir + "/cache/res/b/two.txt"));
        // Each patch's text file holds its target version, which shows that both 1->3 and 3->4
        // were extracted into cache/res.
        assertEquals("1.0.0.3", read(dir + "/cache/res/1.0.0.1_1.0.0.3.txt"));
        assertEquals("1.0.0.4", read(dir + "/cache/res/1.0.0.3_1.0.0.4.txt"));
        assertEquals(md5(zipA), UpdateHelper.getCachedFileMd5("a.zip"));
        assertEquals(md5(zipB), UpdateHelper.getCachedFileMd5("b.zip"));
        // A file name with no cached record gives the string "invalid", not null.
        assertEquals("invalid", UpdateHelper.getCachedFileMd5("unknown.zip"));
        // The final version reached is stored in the "cache_version" preferences under
        // "cached_version".
        assertEquals("1.0.0.4", activity.getSharedPreferences("cache_version", Activity.MODE_PRIVATE)
                .getString("cached_version", null));
    }

    @Test
    public void invalidCacheVersionRestartsFromTheApkVersion() throws Exception {
        Activity activity = Host.start();
        serve("/cdn1/language_upload_version.cfg", "android=1.0.0.3,1.0.0.2\n".getBytes(StandardCharsets.UTF_8));
        servePatch("cdn1", "1.0.0.1", "1.0.0.2");
        servePatch("cdn1", "1.0.0.2", "1.0.0.3");
        UpdateHelper.addCDN(base + "/cdn1");
        UpdateHelper.downloadAndExtractZips("android", "1.0.0.1", "invalid", "1.0.0.3", base + "/cdn1/");

        assertEquals("completed", waitForEnd());
        assertEquals("1.0.0.2", read(activity.getFilesDir() + "/cache/res/1.0.0.1_1.0.0.2.txt"));
        assertEquals("1.0.0.3", read(activity.getFilesDir() + "/cache/res/1.0.0.2_1.0.0.3.txt"));
    }

    @Test
    public void zipWithWrongMd5OnEveryCdnEndsInErrorAfterFourTries() throws Exception {
        Activity activity = Host.start();
        byte[] zipA = zip("a/one.txt", "one");
        serve("/cdn1/zips/a.zip", zipA);
        serve("/cdn2/zips/a.zip", zipA);

        UpdateHelper.addCDN(base + "/cdn1");
        UpdateHelper.addCDN(base + "/cdn2");
        String dir = activity.getFilesDir().getAbsolutePath();
        // The expected md5 of one zero byte and the size 1 never match the served zip, so every
        // download fails its check on both CDNs.
        UpdateHelper.addDownloadZip("/zips/a.zip", dir + "/dl/a.zip", dir + "/cache/res", md5(new byte[1]), 1);
        UpdateHelper.downloadAndExtractZips("android", "1.0.0.1", "1.0.0.1", "1.0.0.1", base + "/cdn1/");

        assertEquals("download_zip_error", waitForEnd());
        // a.zip is requested exactly four times in total across the two CDNs before the error
        // status is set.
        assertEquals(4, requests.stream().filter(p -> p.endsWith("/zips/a.zip")).count());
        // A failed zip leaves no cached md5, so its lookup still gives "invalid".
        assertEquals("invalid", UpdateHelper.getCachedFileMd5("a.zip"));
    }

    @Test
    public void extractZipRefusesEntriesOutsideDestination() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "x");
        File evil = new File(dir, "evil.zip");
        File good = new File(dir, "good.zip");
        dir.mkdirs();
        // Joined onto dir/dest, the entry "../evil.txt" would resolve to dir/evil.txt, one level
        // above the destination.
        Files.write(evil.toPath(), zip("../evil.txt", "bad"));
        Files.write(good.toPath(), zip("d/ok.txt", "ok"));

        // The good zip goes first, so the destination exists and a plain nested entry is shown to
        // extract normally.
        assertTrue(UpdateHelper.extractZip(good.getPath(), dir + "/dest"));
        assertEquals("ok", read(dir + "/dest/d/ok.txt"));
        assertFalse(UpdateHelper.extractZip(evil.getPath(), dir + "/dest"));
        assertFalse(new File(dir, "evil.txt").exists());
    }

    @Test
    public void cleanCacheFilesRemovesCachedResources() throws Exception {
        Activity activity = Host.start();
        File res = new File(activity.getFilesDir(), "cache/res/sub");
        res.mkdirs();
        Files.write(new File(res, "f.txt").toPath(), new byte[] {1});

        // The whole cache/res tree is removed, including nested directories and their files.
        UpdateHelper.cleanCacheFiles();

        assertFalse(new File(activity.getFilesDir(), "cache/res").exists());
    }

    @Test
    public void versionCompareWeighsFirstTwoPartsAboveLastTwo() throws Exception {
        assertEquals(2, cmp("1.2.0.0", "1.1.9.9"));
        assertEquals(-2, cmp("1.1.0.0", "2.0.0.0"));
        assertEquals(1, cmp("1.0.1.0", "1.0.0.9"));
        // 9 sorts below 10 here, so the parts are compared as numbers, not as strings.
        assertEquals(-1, cmp("1.0.0.9", "1.0.0.10"));
        assertEquals(0, cmp("1.0.0.9", "1.0.0.9"));
    }

    @Test
    public void patchListKeepsVersionsAboveCacheUpToServerAscending() throws Exception {
        set("platformTag", "android");
        set("cacheVersion", "1.0.0.2");
        set("serverVersion", "1.1.0.0");
        assertEquals(Arrays.asList("1.0.0.9", "1.0.0.10", "1.1.0.0"),
                parse("ios=1.0.0.5\nandroid=1.2.0.0,1.0.0.10,1.0.0.9,1.0.0.2,1.0.0.1\n"));
        set("serverVersion", "1.0.0.10");
        // A version equal to the server version is kept as the last entry.
        assertEquals(Arrays.asList("1.0.0.9", "1.0.0.10"), parse("android=1.0.0.10,1.0.0.9\n"));
    }

    private String waitForEnd() throws Exception {
        // The status is polled for at most 30000 ms, and waitForEnd then returns whatever status
        // is current.
        Host.waitFor(() -> TERMINAL.contains(status()), 30000);
        return status();
    }

    private static String status() {
        try {
            // getDownloadInfo returns JSON text. Any parse error is rethrown as unchecked, so
            // status() can be called inside the waitFor lambda.
            return new JSONObject(UpdateHelper.getDownloadInfo()).getString("status");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void serve(String path, byte[] body) {
        files.put(path, body);
    }

    private void servePatch(String cdn, String from, String to) throws IOException {
        serve(String.format("/%s/android/%s/patchs/%s_%s_android_android.zip", cdn, to, from, to),
                zip("res/" + from + "_" + to + ".txt", to));
    }

    private static int cmp(String a, String b) throws Exception {
        Method m = UpdateHelper.class.getDeclaredMethod("verNumCmp", String.class, String.class);
        m.setAccessible(true);
        // The method is static, so it is invoked with a null receiver, and its boxed Integer
        // result is unboxed.
        return (Integer) m.invoke(null, a, b);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> parse(String list) throws Exception {
        Method m = UpdateHelper.class.getDeclaredMethod("parsePatchList", String.class);
        m.setAccessible(true);
        return (ArrayList<String>) m.invoke(null, list);
    }

    private static Object get(String name) throws Exception {
        Field f = UpdateHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(String name, Object value) throws Exception {
        Field f = UpdateHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        // Every field touched is static, so null is passed as the target object.
        f.set(null, value);
    }

    private static byte[] zip(String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        // Signum 1 reads the digest as a positive number, and %032x pads it to 32 hex digits when
        // it starts with zero bytes.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}

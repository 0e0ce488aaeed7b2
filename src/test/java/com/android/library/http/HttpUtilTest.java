/*
 * Exercises HttpUtil's post, get, upload and download calls end to end. Login requests go to the
 * API address, while TinyServer on the loopback interface supplies error statuses, empty bodies
 * and held replies. Every call is asynchronous, so each test hands in a Reply and uses waitFor
 * until its success or error field is set before asserting. A new TinyServer starts before each
 * test and stops after it, which also releases any request still held.
 */
package com.android.library.http;

import android.app.Activity;
import android.content.Context;

import com.android.library.base.CommonData;
import com.android.library.util.SharedUtil;
import com.mirelio.business.manager2.JobTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HttpUtil against the backend stand-in, and TinyServer for the replies the stand-in never gives. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest extends JobTestSupport {
    /**
     * Requests here are answered without TinyServer; the login replies the tests expect, the
     * detail on success and rst 300 on a wrong password, come from this address.
     */
    private static final String API = "http://api.example/merchant/";
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";   // 123456

    /**
     * Application context: calls started with it are not tied to an activity, which lets the
     * cancel test tell tagged calls from others.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TinyServer tiny;
    private String base;

    /** What a caller hears. */
    static class Reply implements RequestListener {
        /**
         * volatile because HttpUtil can call back on another thread while the test thread reads
         * these through done().
         */
        volatile JSONObject success, error;

        @Override
        public void onSuccess(JSONObject response) {
            success = response;
        }

        @Override
        public void onError(JSONObject response) {
            error = response;
        }

        /**
         * True once either callback ran; the test then reads whichever field fits.
         */
        boolean done() {
            return success != null || error != null;
        }
    }

    @Before
    public void tinyServer() throws IOException {
        // A fresh server per test brings fresh latches and an empty answers queue, since a
        // CountDownLatch cannot be reset.
        tiny = new TinyServer();
        base = tiny.base;
    }

    @After
    public void stopTiny() {
        // stop counts both latches down first, so handlers still awaiting them return before the
        // server shuts down.
        tiny.stop();
    }

    /**
     * keyValues alternates key and value: ("username", ADMIN, "pwd", MD5) puts two entries; an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static RequestParams params(String url, Object... keyValues) {
        RequestParams params = new RequestParams();
        params.setUrl(url);
        for (int i = 0; i < keyValues.length; i += 2) params.put((String) keyValues[i], keyValues[i + 1]);
        return params;
    }

    @Test
    public void postInBothFormsAndGetWithQueryHandTheDecodedReplyToOnSuccess() throws Exception {
        Reply post = new Reply(), quiet = new Reply(), get = new Reply();
        // The same login sent three ways: plain post, post with the notoast flag true, and get;
        // all three must decode to the same detail.
        HttpUtil.post(context, params(API + "login", "username", ADMIN, "pwd", MD5), post);
        HttpUtil.post(context, params(API + "login", "username", ADMIN, "pwd", MD5), true, quiet);
        HttpUtil.get(context, params(API + "login", "username", ADMIN, "pwd", MD5), get);
        waitFor(() -> post.done() && quiet.done() && get.done());
        for (Reply r : new Reply[]{post, quiet, get}) {
            assertEquals("李管理", r.success.getJSONObject("detail").getString("name"));
        }

        Reply slow = new Reply();   // only string values go into the query
        HttpUtil.get(context, params(base + "/slow", "shopid", "101", "limit", 20), slow);
        // /slow holds its reply until release counts down; the path it echoes includes the query
        // string.
        tiny.release.countDown();
        waitFor(slow::done);
        assertEquals("/slow?shopid=101", slow.success.getString("path"));
    }

    @Test
    public void refusalGoesToOnErrorWithItsMessageToastedUnlessNotoast() {
        Reply loud = new Reply(), quiet = new Reply();
        // A wrong pwd gets an rst 300 reply, which reaches onError whole while its msg is shown as
        // a toast.
        HttpUtil.post(context, params(API + "login", "username", ADMIN, "pwd", "0"), loud);
        waitFor(loud::done);
        assertEquals(300, loud.error.optInt("rst"));
        assertEquals("密码错误", lastToast());

        // Clears the earlier toast so the null lastToast below proves the notoast call showed
        // none.
        ShadowToast.reset();
        HttpUtil.post(context, params(API + "login", "username", ADMIN, "pwd", "0"), true, quiet);
        waitFor(quiet::done);
        assertEquals("密码错误", quiet.error.optString("msg"));
        assertNull(lastToast());
    }

    @Test
    public void localFailuresGiveTheirCodeAndToast() {
        // Each case yields a code HttpUtil makes itself: a malformed URL, a 500 status, a 200
        // without a body, and no network.
        assertFails(params("not a url"), HttpUtil.URL_ERROR, "访问地址错误");
        // "500" has no leading brace, so TinyServer sends it as the status with no body.
        tiny.answers.add("500");
        assertFails(params(base + "/next"), HttpUtil.HTTP_ERROR, "网络错误或服务器异常");
        // 200 with no body passes at the HTTP level but is empty, giving RESPONSE_EMPTY.
        tiny.answers.add("200");
        assertFails(params(base + "/next"), HttpUtil.RESPONSE_EMPTY, "返回数据为空");
        network(context, null);
        assertFails(params(API + "login"), HttpUtil.NETWORK_ERROR, "网络连接错误");
    }

    /**
     * Always posts; the error's rst holds the local code and the toast its message.
     */
    private void assertFails(RequestParams params, int code, String toast) {
        Reply reply = new Reply();
        HttpUtil.post(context, params, reply);
        waitFor(reply::done);
        assertEquals(code, reply.error.optInt("rst"));
        assertEquals(toast, lastToast());
    }

    @Test
    public void cancelTagAndCancelAllStopCalls() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Reply ofScreen = new Reply(), other = new Reply();
        HttpUtil.get(screen, params(base + "/slow"), ofScreen);
        HttpUtil.get(context, params(base + "/slow"), other);
        // Both calls block in /slow; waiting reaching 2 shows the server holds both before one is
        // cancelled.
        waitFor(() -> tiny.waiting.get() == 2);
        // Cancels only the call started with this activity; the one started with the application
        // context still completes after release.
        HttpUtil.cancelTag(screen);
        tiny.release.countDown();
        waitFor(other::done);

        Reply first = new Reply(), second = new Reply(), after = new Reply();
        // hold is never counted down inside this test, so these calls can only end by
        // cancellation; waiting reaches 4, counting the two earlier /slow requests.
        HttpUtil.get(screen, params(base + "/hold"), first);
        HttpUtil.get(context, params(base + "/hold"), second);
        waitFor(() -> tiny.waiting.get() == 4);
        HttpUtil.cancelAll();
        // A call started after cancelAll still completes, so cancelAll does not leave HttpUtil
        // unusable.
        HttpUtil.get(context, params(base + "/slow"), after);
        waitFor(after::done);
        // None of the cancelled callers heard anything, neither success nor error.
        assertFalse(ofScreen.done() || first.done() || second.done());
    }

    @Test
    public void uploadToOssThenDownloadTheSameBytes() throws Exception {
        CommonData.ACCESSKEYID = "";   // a fresh start: the OSS settings come from the preferences
        // The OSS settings are stored as one JSON string under ossData; cdn and folder form the
        // start of the returned URL, as the pattern below shows.
        SharedUtil.getInstance(context).putString("ossData", new JSONObject().put("accessKeyId", "stand-in-key-id")
                .put("accessKeySecret", "stand-in-key-secret").put("bucket", "mirelio-shop").put("folder", "merchant")
                .put("cdn", "http://api.example").toString());
        byte[] bytes = new byte[5000];
        // Seed 3 makes the 5000 bytes repeatable, and the download must return them unchanged.
        new Random(3).nextBytes(bytes);
        File local = new File(context.getCacheDir(), "logo.png");
        Files.write(local.toPath(), bytes);

        Reply upload = new Reply();
        HttpUtil.uploadFileToOSS(context, local.getPath(), "test", upload);
        waitFor(upload::done);
        String url = upload.success.getString(HttpUtil.FILE_PATH);
        // The stored name is 32 lowercase hex characters plus the local file's extension, placed
        // under folder merchant and the directory argument test.
        assertTrue(url, url.matches("http://api\\.example/merchant/test/[0-9a-f]{32}\\.png"));
        // A file named without an extension is stored under a name without one.
        File bare = new File(context.getCacheDir(), "logo");
        Files.write(bare.toPath(), bytes);
        Reply plain = new Reply();
        HttpUtil.uploadFileToOSS(context, bare.getPath(), "test", plain);
        waitFor(plain::done);
        assertTrue(plain.success.getString(HttpUtil.FILE_PATH).matches("http://api\\.example/merchant/test/[0-9a-f]{32}"));

        File target = new File(context.getCacheDir(), "copy.png");
        Reply download = new Reply();
        // Downloads the URL just uploaded; on success FILE_PATH holds the target's absolute path
        // instead of a URL.
        HttpUtil.downloadFile(context, params(url), target, download);
        waitFor(download::done);
        assertEquals(target.getAbsolutePath(), download.success.getString(HttpUtil.FILE_PATH));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }
}

/*
 * Exercises the app's network layer against a MockWebServer bound to the host and port of
 * HttpPath.BASE_URL, so the app's own client reaches it unchanged. A request goes through
 * UserApiManager with a minimal BaseActivity screen and a Recorder observer; Recorder.await idles
 * the main looper until onNext or onError has run. One test checks the login form sent and
 * decrypts the AESCrypt-encrypted user record in the reply. The other checks that an HTTP 500
 * reaches onError as a retrofit HttpException.
 */
package com.example.cx.psofficialvisitor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean;
import com.example.cx.psofficialvisitor.api.manager.UserApiManager;
import com.example.cx.psofficialvisitor.base.BaseActivity;
import com.example.cx.psofficialvisitor.core.AESCrypt;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import retrofit2.HttpException;

/**
 * The network layer against a server on this machine: HttpPath.BASE_URL comes from the
 * psvisitor.baseUrl setting (pom.xml), and the server listens there. The call goes through a
 * manager, as the screens make it: on the io scheduler, with the reply on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiOverHttpTest {

    /** The smallest screen a manager can bind a request to. */
    public static class Screen extends BaseActivity {
        @Override
        protected int getLayoutId() {
            // A platform layout, so the screen needs no app layout of its own.
            return android.R.layout.simple_list_item_1;
        }

        /**
         * Left empty: the screen only serves as the activity the request is bound to.
         */
        @Override
        protected void afterCreate(Bundle savedInstanceState) {
        }
    }

    private MockWebServer server;
    private Screen screen;

    /** A MockWebServer listening where the app's HttpPath.BASE_URL points. */
    public static MockWebServer serverAtBaseUrl() throws Exception {
        // Host and port come from the app's configured base URL, so the server listens exactly
        // where the app sends requests.
        HttpUrl base = HttpUrl.get(HttpPath.BASE_URL);
        MockWebServer server = new MockWebServer();
        // Binding fails if something else holds that port; SelfListsTest stops its stub backend
        // before calling this.
        server.start(InetAddress.getByName(base.host()), base.port());
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = serverAtBaseUrl();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Records what the observer got. */
    private static class Recorder<T> extends CommonDisposableObserver<T> {
        /**
         * Volatile because the fields are written where the observer is called and read by the
         * test thread.
         */
        volatile T reply;
        volatile Throwable error;

        @Override
        public void onNext(T t) {
            reply = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }

        /** Runs the main looper until the reply or the error has been delivered there. */
        void await() throws InterruptedException {
            // Up to 500 rounds of 10 ms; on timeout it returns quietly with both fields null, and
            // the asserts that follow fail.
            for (int i = 0; i < 500 && reply == null && error == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void loginGoesOverHttpAndItsEncryptedUserRecordIsRead() throws Exception {
        // The user record is AES-encrypted and sent as the Data string, as the reply carries it.
        String record = "[{\"UserID\":\"u-42\",\"Account\":\"13800000000\",\"JPTags\":\"org-1\",\"EMail\":\"a@b.c\"}]";
        server.enqueue(new MockResponse().setBody(
                "{\"Code\":0,\"Message\":\"ok\",\"Data\":\"" + AESCrypt.encrypt(record) + "\"}"));

        Recorder<PostLoginForBCDoctorResponseBean> recorder = new Recorder<>();
        // The password is encrypted before the call, so the test checks only the fields around it
        // in the form.
        UserApiManager.builder().postLoginForBCDoctor(recorder, "13800000000", AESCrypt.encrypt("pass123"), "0", screen);
        recorder.await();

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/User/PostLoginForBCDoctor", request.getPath());
        String form = request.getBody().readUtf8();
        // The form begins with Account and PWD and ends with Type, with the encrypted PWD value
        // between them left unchecked.
        assertTrue(form, form.startsWith("Account=13800000000&PWD="));
        assertTrue(form, form.endsWith("&Type=0"));

        assertNull(recorder.error);
        assertEquals(0, recorder.reply.Code);
        assertEquals("ok", recorder.reply.Message);
        // Data decrypts to a JSON array of users, parsed into a list through a TypeToken.
        List<PostLoginForBCDoctorResponseBean.DataBean> users = new Gson().fromJson(AESCrypt.decrypt(recorder.reply.getData()),
                new TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {}.getType());
        assertEquals("u-42", users.get(0).getUserID());
        assertEquals("org-1", users.get(0).getJPTags());
        assertEquals("a@b.c", users.get(0).getEMail());
    }

    @Test
    public void anErrorReplyReachesOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"Message\":\"boom\"}"));

        Recorder<PostLoginForBCDoctorResponseBean> recorder = new Recorder<>();
        UserApiManager.builder().postLoginForBCDoctor(recorder, "13800000000", AESCrypt.encrypt("pass123"), "0", screen);
        recorder.await();

        assertNull(recorder.reply);
        // A non-2xx status reaches onError as retrofit's HttpException, which carries the status
        // code.
        assertEquals(500, ((HttpException) recorder.error).code());
    }
}

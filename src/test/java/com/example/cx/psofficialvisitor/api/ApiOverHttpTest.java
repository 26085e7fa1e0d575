package com.example.cx.psofficialvisitor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.cx.psofficialvisitor.api.bean.my.PostLoginForBCDoctorResponseBean;
import com.example.cx.psofficialvisitor.api.service.UserInterface;
import com.example.cx.psofficialvisitor.core.AESCrypt;
import com.example.cx.psofficialvisitor.core.CommonDisposableObserver;
import com.example.cx.psofficialvisitor.core.RetrofitManager;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;

/**
 * The network layer against a server on this machine: HttpPath.BASE_URL comes from the
 * psvisitor.baseUrl setting (pom.xml), and the server listens there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // until App (it needs the JPush/JMessage stand-ins) builds
public class ApiOverHttpTest {

    private MockWebServer server;
    private UserInterface userInterface;

    @Before
    public void startServer() throws Exception {
        HttpUrl base = HttpUrl.get(HttpPath.BASE_URL);
        server = new MockWebServer();
        server.start(InetAddress.getByName(base.host()), base.port());
        userInterface = RetrofitManager.builder().create(UserInterface.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Records what the observer got; the calls run on the subscribing thread. */
    private static class Recorder<T> extends CommonDisposableObserver<T> {
        T reply;
        Throwable error;

        @Override
        public void onNext(T t) {
            reply = t;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    }

    @Test
    public void loginGoesOverHttpAndItsEncryptedUserRecordIsRead() throws Exception {
        String record = "[{\"UserID\":\"u-42\",\"Account\":\"13800000000\",\"JPTags\":\"org-1\",\"EMail\":\"a@b.c\"}]";
        server.enqueue(new MockResponse().setBody(
                "{\"Code\":0,\"Message\":\"ok\",\"Data\":\"" + AESCrypt.encrypt(record) + "\"}"));

        Recorder<PostLoginForBCDoctorResponseBean> recorder = new Recorder<>();
        userInterface.postLoginForBCDoctor("13800000000", AESCrypt.encrypt("pass123"), "0").subscribeWith(recorder);

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/User/PostLoginForBCDoctor", request.getPath());
        String form = request.getBody().readUtf8();
        assertTrue(form, form.startsWith("Account=13800000000&PWD="));
        assertTrue(form, form.endsWith("&Type=0"));

        assertNull(recorder.error);
        assertEquals(0, recorder.reply.Code);
        assertEquals("ok", recorder.reply.Message);
        List<PostLoginForBCDoctorResponseBean.DataBean> users = new Gson().fromJson(AESCrypt.decrypt(recorder.reply.getData()),
                new TypeToken<List<PostLoginForBCDoctorResponseBean.DataBean>>() {}.getType());
        assertEquals("u-42", users.get(0).getUserID());
        assertEquals("org-1", users.get(0).getJPTags());
        assertEquals("a@b.c", users.get(0).getEMail());
    }

    @Test
    public void anErrorReplyReachesOnError() {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"Message\":\"boom\"}"));

        Recorder<PostLoginForBCDoctorResponseBean> recorder = new Recorder<>();
        userInterface.postLoginForBCDoctor("13800000000", AESCrypt.encrypt("pass123"), "0").subscribeWith(recorder);

        assertNull(recorder.reply);
        assertEquals(500, ((HttpException) recorder.error).code());
    }
}

package com.lorderel.LorderelStudent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.network.request.LoginForPasswordRequest;
import com.lorderel.LorderelStudent.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: a fresh backend stand-in runs on this machine for each test, and the
 * app's hosts point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        System.setProperty(Constants.BASE_URL_SETTING, server.getBaseUrl());
        System.setProperty(Constants.NEW_BASE_URL_SETTING, server.getNewBaseUrl());
        RetrofitUtils.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while OkHttp's threads answer; fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Counted, since Robolectric's paused clock does not follow real time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /**
     * Signs in through the app's password login request and stores the person, as the login screen does.
     */
    protected static void signIn(String account, String password) {
        AtomicReference<PersonInfo> person = new AtomicReference<>();
        new LoginForPasswordRequest(account, password).sendPost(new HttpRequestNewListener<PersonInfo>() {
            @Override
            public void onHttpSuccessResponse(PersonInfo info) {
                person.set(info);
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        }, PersonInfo.class);
        waitUntil(() -> person.get() != null);
        SPUtils.savePersonInfo(person.get().toString());
    }
}

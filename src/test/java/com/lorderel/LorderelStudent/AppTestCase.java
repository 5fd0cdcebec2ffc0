package com.lorderel.LorderelStudent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorderel.LorderelStudent.utils.SPUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs on this machine and the app's hosts point at it;
 * its data is fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = BackendServer.start();
        }
        server.reset();
        System.setProperty(Constants.BASE_URL_SETTING, server.getBaseUrl());
        System.setProperty(Constants.NEW_BASE_URL_SETTING, server.getNewBaseUrl());
    }

    /**
     * Runs the main looper until the condition holds, while OkHttp's threads answer; fails after 10 s.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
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
     * Stores the person the server returns for a login, as the login screens do.
     */
    protected static void signIn(String phone) {
        SPUtils.savePersonInfo(server.loginJson(phone));
    }
}

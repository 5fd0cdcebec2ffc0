package com.lorderel.LorderelStudent;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.network.request.LoginForPasswordRequest;
import com.lorderel.LorderelStudent.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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

    /**
     * Taps 相册 in the open photo picker dialog and answers the pick it starts with the file, as a
     * gallery app would.
     */
    protected static void pickFromAlbum(FragmentActivity activity, File picked) {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.PickActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }
}

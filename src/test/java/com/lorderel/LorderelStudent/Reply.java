package com.lorderel.LorderelStudent;

import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.utils.SPUtils;

import backend.BackendServer;

/**
 * Catches one AppService reply in a test; signIn goes through the app's code login and stores the
 * person as the login screens do.
 */
class Reply<T> implements HttpRequestListener<T> {

    volatile BaseEntity<T> entity;

    @Override
    public void onHttpSuccessResponse(BaseEntity<T> entity) {
        this.entity = entity;
    }

    @Override
    public void onHttpErrorResponse(int code, String message) {
        throw new AssertionError(code + " " + message);
    }

    T await() {
        AppTestCase.waitUntil(() -> entity != null);
        return entity.getData();
    }

    static void signIn(BackendServer server, String phone) {
        new AppService<String>().getCodeRequest(phone, "", "", new Reply<>(), String.class);
        AppTestCase.waitUntil(() -> server.getLastCode(phone) != null);
        Reply<PersonInfo> login = new Reply<>();
        new AppService<PersonInfo>().loginRequest(phone, server.getLastCode(phone), login, PersonInfo.class);
        SPUtils.savePersonInfo(login.await().toString());
    }
}

/*
 * Keeps the success reply given to this listener in a volatile field, so that a test thread can
 * poll it through AppTestCase.waitUntil in await; an error reply throws an AssertionError instead.
 */
package com.lorderel.LorderelStudent;

import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;

/**
 * Catches one AppService reply in a test.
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
}

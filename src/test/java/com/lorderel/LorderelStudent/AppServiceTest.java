package com.lorderel.LorderelStudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.network.HttpRequestListener;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An old-API request through AppService, its reply parsed by HttpRequestListenerWrap into BaseEntity.
 */
public class AppServiceTest extends AppTestCase {

    @Test
    public void codeLoginReplyIsParsedIntoThePerson() {
        AtomicReference<BaseEntity> reply = new AtomicReference<>();
        new AppService<String>().getCodeRequest("13800000001", "", "", new Listener(reply), String.class);
        waitUntil(() -> reply.get() != null);
        reply.set(null);
        new AppService<PersonInfo>().loginRequest("13800000001", server.getLastCode("13800000001"),
                new Listener(reply), PersonInfo.class);
        waitUntil(() -> reply.get() != null);
        assertTrue(reply.get().isSuccess());
        assertEquals("13800000001", ((PersonInfo) reply.get().getData()).getAccount());
    }

    private static class Listener implements HttpRequestListener {
        private final AtomicReference<BaseEntity> reply;

        Listener(AtomicReference<BaseEntity> reply) {
            this.reply = reply;
        }

        @Override
        public void onHttpSuccessResponse(BaseEntity entity) {
            reply.set(entity);
        }

        @Override
        public void onHttpErrorResponse(int errorCode, String message) {
            throw new AssertionError(message);
        }
    }
}

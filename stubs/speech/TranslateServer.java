/*
 * Stand-in for the iFlyrec text translation service (https://api.iflyrec.com/translation), which no
 * run here may reach: a small HTTP server on this machine answering POST /translation/v1/quickTranslate
 * as the app's TransManager sends it: a JSON body with content, sourceLanguage and targetLanguage
 * (1 Chinese, 2 English), appId, accesskeyId, utc, UUID and authString, the Base64 HmacSHA1 of
 * "appId,accesskeyId,utc,UUID" under the app's access key secret. It answers {"code":0,"biz":{"dst":
 * "..."}}, or a non-zero code with desc for an unknown app, a bad signature or a text it cannot
 * translate. It translates from its own small phrase table, both ways.
 *
 * Started in-process by the tests with the translation app the backend hands out in LiveInfo;
 * getUrl() is the address the setting Constants.TRANSLATE_URL_SETTING takes.
 */
package speech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TranslateServer {

    /** Chinese, English */
    private static final String[][] PHRASES = {
            {"你好老师", "Hello teacher"},
            {"早上好", "Good morning"},
            {"请再弹一遍", "Please play it again"},
    };

    private final String mAppId;
    private final String mAccesskeyId;
    private final String mAccesskeySecret;
    private HttpServer mServer;

    private TranslateServer(String appId, String accesskeyId, String accesskeySecret) {
        mAppId = appId;
        mAccesskeyId = accesskeyId;
        mAccesskeySecret = accesskeySecret;
    }

    /**
     * Serves the one translation app registered with these credentials.
     */
    public static TranslateServer start(String appId, String accesskeyId, String accesskeySecret) {
        TranslateServer server = new TranslateServer(appId, accesskeyId, accesskeySecret);
        try {
            server.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("translate: cannot start: " + e, e);
        }
        server.mServer.createContext("/translation/v1/quickTranslate", server::handle);
        server.mServer.start();
        return server;
    }

    /** e.g. "http://127.0.0.1:40123/translation" */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/translation";
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject(true);
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply.put("code", 10001);
                reply.put("desc", "POST only");
            } else {
                JSONObject req = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                translate(req, reply);
            }
        } catch (RuntimeException e) {
            reply.put("code", 10002);
            reply.put("desc", "bad request: " + e.getMessage());
        }
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void translate(JSONObject req, JSONObject reply) {
        if (!mAppId.equals(req.getString("appId")) || !mAccesskeyId.equals(req.getString("accesskeyId"))) {
            reply.put("code", 10105);
            reply.put("desc", "unknown appId or accesskeyId");
            return;
        }
        String plain = req.getString("appId") + "," + req.getString("accesskeyId") + ","
                + req.getString("utc") + "," + req.getString("UUID");
        if (!sign(plain).equals(req.getString("authString"))) {
            reply.put("code", 10106);
            reply.put("desc", "invalid authString");
            return;
        }
        int from = req.getIntValue("sourceLanguage") == 1 ? 0 : 1;
        int to = req.getIntValue("targetLanguage") == 1 ? 0 : 1;
        String content = req.getString("content") == null ? "" : req.getString("content").trim();
        for (String[] phrase : PHRASES) {
            if (from != to && phrase[from].equalsIgnoreCase(content)) {
                JSONObject biz = new JSONObject();
                biz.put("src", content);
                biz.put("dst", phrase[to]);
                reply.put("code", 0);
                reply.put("biz", biz);
                return;
            }
        }
        reply.put("code", 10300);
        reply.put("desc", "no translation for: " + content);
    }

    private String sign(String plain) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(mAccesskeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Sends one text to a remote translation service and reports the translated text through a
 * callback. requestTransContent maps the type to language codes and builds a JSON body with
 * credentials from the LiveInfo given at construction. It signs the body, posts it through
 * HttpUtil.doPost2 and parses the returned body into a TranslateResponse. The callback fires only
 * for response code 0; a null result, a nonzero code or any exception is logged without a
 * callback.
 */
package com.lorderel.LorderelStudent.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.entity.LiveInfo;
import com.lorderel.LorderelStudent.entity.TranslateResponse;
import com.lorderel.LorderelStudent.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Describe:翻译请求管理
 */

public class TransManager {
    // 讯飞OTS 翻译接口
    private static final String URL = "https://api.iflyrec.com/translation";

    public static final int TRANS_TYPE_CHINESE_TO_ENGLISH = 1;
    public static final int TRANS_TYPE_ENGLISH_TO_CHINESE = 2;


    /**
     * 直播信息，提供翻译服务的鉴权参数
     */
    private LiveInfo mLiveInfo;

    private TransInterface mTransInterface;


    /**
     * 构造函数
     *
     * @param liveInfo
     */
    public TransManager(LiveInfo liveInfo, TransInterface transInterface) {
        this.mLiveInfo = liveInfo;
        this.mTransInterface = transInterface;
    }


    public void requestTransContent(int transType, String content) {
        int srcLanguage = 2;
        int dstLanguage = 1;
        // Only type 1 selects source 1 and target 2; 2, 0 or any other value falls to the default
        // source 2, target 1.
        switch (transType) {
            case TRANS_TYPE_CHINESE_TO_ENGLISH:
                srcLanguage = 1;
                dstLanguage = 2;
                break;
            case TRANS_TYPE_ENGLISH_TO_CHINESE:
            default:
                srcLanguage = 2;
                dstLanguage = 1;
                break;
        }
        String utc = AuthUtil.getUTC();
        JSONObject params = new JSONObject();
        params.put("content", content);
        params.put("sourceLanguage", srcLanguage);
        params.put("targetLanguage", dstLanguage);

        params.put("appId", mLiveInfo.getTranslateAppId());
        params.put("accesskeyId", mLiveInfo.getTranslateAccesskeyId());
        params.put("utc", utc);
        params.put("UUID", UUID.randomUUID());
        // Joins appId, accesskeyId, utc and UUID in that order, read back as strings, e.g.
        // "A,K,T,U"; the signature covers exactly this text and uses the LiveInfo secret.
        String secretKeyPlain = params.getString("appId") + "," + params.getString("accesskeyId") +
                "," + params.getString("utc") + "," + params.getString("UUID");
        try {
            params.put("authString", AuthUtil.generateSignature(secretKeyPlain, mLiveInfo.getTranslateAccesskeySecret()));
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");
            Log.e("TransManager", "入参" + params.toString());
            // When the system property named by Constants.TRANSLATE_URL_SETTING is set, it
            // replaces the base URL; "/v1/quickTranslate" is always appended.
            Map resultMap = HttpUtil.doPost2(System.getProperty(Constants.TRANSLATE_URL_SETTING, URL) + "/v1/quickTranslate", headers, params.toString());

            if (null == resultMap) {
                LogUtils.e("Live", "Trans", "transRequest", "翻译请求调用失败：resultMap 为空，入参：" + params.toString());
                Log.e("TransManager", "调用失败！resultMap 为空");
            } else {
                // A map without "body" throws here, and the outer catch handles it like a parse
                // error.
                String body = resultMap.get("body").toString();
                Log.e("TransManager", "【OTS WebAPI 接口调用结果】" + "\n" + body);
                TranslateResponse translateResponse = JSON.parseObject(body, TranslateResponse.class);
                int code = translateResponse.getCode();
                if (translateResponse.getCode() == 0) {
                    // Gets the caller's original transType and runs inside the try, so an
                    // exception from the callback is logged as a failed request.
                    mTransInterface.onTransSucceed(transType, translateResponse.getBiz().getDst());
                } else {
                    Log.e("TransManager", "调用失败，code=" + code);
                    LogUtils.e("Live", "Trans", "transRequest", "翻译请求调用失败：code=" + code +
                            " 入参：" + params.toString() + " 返回数据：" + body);
                }

            }
        } catch (Exception e) {
            LogUtils.e("Live", "Trans", "transRequest", "翻译请求调用失败：发生异常：" + params.toString() + " " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 翻译结果回调
     */
    public interface TransInterface {
        void onTransSucceed(int type, String content);
    }
}

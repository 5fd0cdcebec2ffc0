/*
 * Holds a service path, a request body and an optional upload file, and sends them as an
 * asynchronous Retrofit POST whose outcome reaches a HttpRequestNewListener through
 * HttpRequestListenerNewWrap. Subclasses fix serviceName and the base-URL choice in the
 * constructor and fill params, plus uploadFile for uploads, before sendPost or sendFilePost is
 * called. Both send methods first check connectivity and report Constants.NO_NETWORK to the
 * listener, then refuse an empty serviceName. The last enqueued Call is kept so cancelRequest can
 * cancel it.
 */
package com.lorderel.LorderelStudent.network.request;

import android.text.TextUtils;
import android.util.Log;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.LorderelApplication;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.network.HttpRequestListenerNewWrap;
import com.lorderel.LorderelStudent.network.HttpRequestNewListener;
import com.lorderel.LorderelStudent.network.MainRequestService;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.utils.NetworkUtils;
import com.lorderel.LorderelStudent.utils.ResourcesUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class BaseRequest<T> {
    private static final String TAG = "BaseRequest";
    public String serviceName;
    /**
     * Must be set before sending; sendFilePost casts it to FormBody.
     */
    public RequestBody params;
    private boolean mIsToastShow = true; //网络请求出错时是否显示toast
    /**
     * In sendPost, true selects RetrofitUtils.getNewInstance() and false selects getInstance();
     * sendFilePost always uses getInstance().
     */
    private boolean mIsNewUrl = false; //是否使用新的接口地址
    /**
     * Replaced by each send, so cancelRequest affects only the most recent call.
     */
    private Call<String> call;
    /**
     * Read only by sendFilePost, which needs it to be non-null.
     */
    public File uploadFile;

    public BaseRequest(String serviceName, boolean isNewUrl) {
        this.serviceName = serviceName;
        this.mIsNewUrl = isNewUrl;
    }

    /**
     * post方法发送数据
     */
    public void sendPost(final HttpRequestNewListener listener, final Class<T> tClass) {
        //网络判断
        if (!NetworkUtils.isNetworkConnected(LorderelApplication.getApplication())) {
            if (mIsToastShow) {
                ToastUtils.makeShortToast(ResourcesUtils.getString(R.string.no_network));
            }
            listener.onHttpErrorResponse(Constants.NO_NETWORK, ResourcesUtils.getString(R.string.no_network));
            // No call is created, so cancelRequest has nothing to cancel afterwards.
            return;
        }
        if (TextUtils.isEmpty(serviceName)) {
            Log.e(TAG, "serviceName is null");
            // In this case the listener gets no callback at all; only an error log line is
            // written.
            return;
        }
        Log.d(TAG, "入参：" + params.toString());
        if (mIsNewUrl) {
            call = RetrofitUtils.getNewInstance().create(MainRequestService.class).netWorkPostRequest(serviceName, params);
            call.enqueue(new HttpRequestListenerNewWrap<>(listener, tClass, mIsToastShow));
        } else {
            call = RetrofitUtils.getInstance().create(MainRequestService.class).netWorkPostRequest(serviceName, params);
            call.enqueue(new HttpRequestListenerNewWrap<>(listener, tClass, mIsToastShow));
        }
    }

    public void sendFilePost(final HttpRequestNewListener listener, final Class<T> tClass) {
        //网络判断
        if (!NetworkUtils.isNetworkConnected(LorderelApplication.getApplication())) {
            if (mIsToastShow) {
                ToastUtils.makeShortToast(ResourcesUtils.getString(R.string.no_network));
            }
            listener.onHttpErrorResponse(Constants.NO_NETWORK, ResourcesUtils.getString(R.string.no_network));
            return;
        }
        if (TextUtils.isEmpty(serviceName)) {
            Log.e(TAG, "serviceName is null");
            return;
        }

        // The file becomes the part named "file" with media type image/jpg, whatever the file
        // actually contains.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), uploadFile);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", uploadFile.getName(), requestBody);
        // Each form field is copied into its own form-data part. For example, accessToken,
        // lessonId and type become three parts after the file part.
        FormBody formBody = (FormBody) params;
        if (formBody.size() != 0) {
            for (int i = 0; i < formBody.size(); i++) {
                builder.addPart(Headers.of("Content-Disposition",
                                "form-data; name=\"" + formBody.name(i) + "\""),
                        RequestBody.create(null, formBody.value(i)));
            }
        }
        Log.d(TAG, "入参：" + params.toString());
        call = RetrofitUtils.getInstance().create(MainRequestService.class).netWorkPostRequest(serviceName, builder.build());
        call.enqueue(new HttpRequestListenerNewWrap<>(listener, tClass, mIsToastShow));
    }

    /**
     * Does nothing if no send has created a call yet.
     */
    public void cancelRequest() {
        if (null != this.call) {
            this.call.cancel();
        }
    }

}

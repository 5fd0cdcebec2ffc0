/*
 * Logs a user in with a phone number and SMS code. Tapping the code button checks the number and
 * shows a WebView captcha page. The page reports its outcome through VaptchaInterface.signal, and
 * a pass yields a server and token that getCode sends with the number to request the SMS, while
 * codeTv is disabled and countDownRun ticks it down once a second. The login button validates
 * input and protocol consent, then login posts number and code and, on success, stores the
 * returned PersonInfo and opens MainActivity. Cookies are written to storage when a page finishes
 * loading, on pause and on destroy.
 */
package com.lorderel.LorderelStudent.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderel.LorderelStudent.AppService;
import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.base.BaseEntity;
import com.lorderel.LorderelStudent.entity.PersonInfo;
import com.lorderel.LorderelStudent.main.MainActivity;
import com.lorderel.LorderelStudent.network.HttpRequestListener;
import com.lorderel.LorderelStudent.network.RetrofitUtils;
import com.lorderel.LorderelStudent.utils.AppUtils;
import com.lorderel.LorderelStudent.utils.SPUtils;
import com.lorderel.LorderelStudent.utils.ScreenUtils;
import com.lorderel.LorderelStudent.utils.ToastUtils;
import com.lorderel.LorderelStudent.utils.log.LogUtils;
import com.lorderel.LorderelStudent.view.dialog.ProtocolDialog;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginForCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView codeTv;
    private EditText codeEt,phoneEt;
    private CheckBox checkBox;
    /**
     * Used only to schedule countDownRun; the no-argument Handler binds to the looper of the
     * thread that runs initVariables, and onDestroy removes pending ticks from it.
     */
    private Handler mHandler;
    private View LoginView;
    private WebView mWebView;
    /**
     * Seconds left before codeTv is re-enabled: set to MAX_COUNT_DOWN when a code is requested,
     * lowered by countDownRun, and forced to 0 when the SMS request fails.
     */
    private int countDownValue;
    private final static int MAX_COUNT_DOWN = 60;
    /**
     * Values of the signal field in the JSON the captcha page passes to VaptchaInterface.signal;
     * each selects one branch there.
     */
    public static final String PASS = "pass";
    public static final String CANCEL = "cancel";
    public static final String ERROR = "error";

    /**
     * Plain launch with no extras or flags; unlike LoginForPasswordActivity.start it leaves the
     * existing task in place.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginForCodeActivity.class));
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_login_code;
    }

    @Override
    public void initVariables() {
        mHandler = new Handler();
    }

    @Override
    public void initView() {
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        codeTv = findViewById(R.id.code_tv);
        checkBox = findViewById(R.id.agree_cb);
        LoginView = findViewById(R.id.login_code_login_tv);
        mWebView = findViewById(R.id.login_code_verify_wv);
        // The WebView must be configured and given its JavaScript bridge before the code button
        // can load the captcha page into it.
        setVaptcha();
        codeTv.setOnClickListener(this);
        LoginView.setOnClickListener(this);
        findViewById(R.id.protocol_1).setOnClickListener(this);
        findViewById(R.id.protocol_2).setOnClickListener(this);
        findViewById(R.id.login_code_change_tv).setOnClickListener(this);
        findViewById(R.id.login_hint_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_code_login_tv:
                // Only a minimum length is checked: 10 digits are rejected, but 12 or more
                // characters pass on to login.
                if (phoneEt.getText().toString().length() < 11) {
                    showToast("请输入11位手机号");
                    return;
                }
                final String codeNumber = codeEt.getText().toString();
                // Empty input is caught first so it gets its own message; any other input under 6
                // characters, e.g. 5 digits, hits the next check, and longer input passes.
                if(codeNumber.isEmpty()){
                    showToast("请输入验证码");
                    return;
                }
                if(codeNumber.length() < 6){
                    showToast("请输入6位数验证码");
                    return;
                }
                if(!checkBox.isChecked()){
                    showToast("请勾选协议");
                    return;
                }
                // Consent is asked until it has been agreed once: agreeing records it in SPUtils,
                // while cancelling still goes on to login but leaves it unrecorded, so the dialog
                // returns on the next attempt.
                if(!SPUtils.isAgreedProtocol()){
                    new ProtocolDialog(mContext, new ProtocolDialog.ProtocolClickListener() {
                        @Override
                        public void onAgreedClick() {
                            SPUtils.setAgreedProtocol();
                            login(phoneEt.getText().toString(),codeNumber);
                        }
                        @Override
                        public void onCancelClick() {
                            login(phoneEt.getText().toString(),codeNumber);
                        }
                    }).show();
                }else {
                    login(phoneEt.getText().toString(),codeNumber);
                }
                break;
            case R.id.code_tv:
                // No SMS is requested here; this click only validates the number and shows the
                // captcha page, and the request happens after the page signals a pass.
                if (phoneEt.getText().toString().length() < 11) {
                    showToast("请输入11位手机号");
                    return;
                }
                ScreenUtils.hideKeyBroad(codeTv);
                mWebView.loadUrl("https://v-sea.vaptcha.com/app/android.html?vid=YOUR_VAPTCHA_VID&scene=0&lang=zh-CN&area=sea");
                mWebView.setVisibility(View.VISIBLE);
                break;
            case R.id.protocol_1:
                TextActivity.start(mContext,Constants.TEXT_TYPE_1);
                break;
            case R.id.protocol_2:
                TextActivity.start(mContext,Constants.TEXT_TYPE_2);
                break;
            case R.id.login_code_change_tv:
                startActivity(new Intent(this, LoginForPasswordActivity.class));
                finish();
                break;
            case R.id.login_hint_tv:
                // Debug builds only: switches the network environment and clears RetrofitUtils;
                // nulling mService makes the next getCode or login create a fresh AppService.
                if(AppUtils.APP_DBG){
                    mService = null;
                    SPUtils.changeNetWorkEnvironment();
                    RetrofitUtils.clear();
                }
                break;
            default:break;
        }
    }

    private void setVaptcha() {
        // Color 0 makes the WebView background fully transparent.
        mWebView.setBackgroundColor(0);
        mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        //自适应屏幕
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowContentAccess(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //跨域
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        mWebView.setWebViewClient(new WebViewClient() {
            //重写加载完成的方法，也就是监听
            @Override
            public void onPageFinished(WebView view, String url) {
                // Writes in-memory cookies to persistent storage; CookieSyncManager is used below
                // API 21, where CookieManager.flush is unavailable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                } else {
                    CookieManager.getInstance().flush();
                }
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps navigation inside this WebView: http and
                // https links are reloaded here, and any other scheme is dropped.
                String scheme = android.net.Uri.parse(url).getScheme();
                if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        //支持js是必须的,要加载生物验证
        mWebView.getSettings().setJavaScriptEnabled(true);
        // The page calls signal on the object registered under the name vaptchaInterface, which
        // works only because JavaScript is enabled just above.
        mWebView.addJavascriptInterface(new VaptchaInterface(), "vaptchaInterface");
    }

    /**
     * Bridge the captcha page calls back into. signal runs on a WebView thread rather than the
     * main thread, so each branch posts its view work through runOnUiThread.
     */
    public class VaptchaInterface {
        @JavascriptInterface
        //@JavascriptInterface是高版本必须加，否则无效
        public void signal(final String json) {
            //js返回数据及验证状态
            Log.i("BaseActivity", "Verify data succeed= " + json);
            // Expects an object with string fields signal and data; if either is missing or the
            // text is not JSON, the exception is printed and nothing else happens.
            try {
                final JSONObject verifyJson = new JSONObject(json);
                final String signalName = verifyJson.getString("signal");
                final String data = verifyJson.getString("data");
                if (PASS.equals(signalName)) {
                    //验证通过
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("");
                            mWebView.setVisibility(View.GONE);
                            Log.i("BaseActivity", "Verify data succeed= " + json);
                            try {
                                LogUtils.i("Base","LoginForCode","verify",json);
                                // On a pass, data is itself a JSON string holding server and
                                // token, which getCode forwards together with the current phone
                                // text.
                                JSONObject dataJson = new JSONObject(data);
                                String server = dataJson.getString("server");
                                String token = dataJson.getString("token");
                                getCode(phoneEt.getText().toString(),server,token);
                                // The countdown starts as soon as getCode is issued; a failed SMS
                                // request ends it at its next tick. If parsing fails, it never
                                // starts and the button stays enabled.
                                countDownValue = MAX_COUNT_DOWN;
                                codeTv.setEnabled(false);
                                mHandler.post(countDownRun);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.makeShortToast("校验数据异常");
                                LogUtils.e("Base","LoginForCode","verify","校验数据异常:" + json);
                            }
                        }
                    });
                } else if (CANCEL.equals(signalName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeShortToast("验证取消:" + data);
                            mWebView.loadUrl("");
                            mWebView.setVisibility(View.GONE);
                            Log.i("BaseActivity", "Verify data cancel= " + json);
                            LogUtils.w("Base","LoginForCode","verify","验证取消:" + json);

                        }
                    });
                } else if (ERROR.equals(signalName)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeShortToast("验证错误："+data);
                            mWebView.loadUrl("");
                            mWebView.setVisibility(View.GONE);
                            Log.i("BaseActivity", "Verify data error= " + json);
                            LogUtils.e("Base","LoginForCode","verify","验证错误："+json);
                        }
                    });
                } else {
                    // Unknown signal names are only logged, and the WebView stays visible.
                    Log.i("BaseActivity", "Verify data other= " + json);
                    LogUtils.e("Base","LoginForCode","verify","Verify data other:" + json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first run comes straight from the pass handler: 60 becomes 59 and shows 59s, then it
     * reposts every 1000 ms, so codeTv reads 59s down to 1s and is re-enabled when the value
     * reaches 0, about 59 seconds later. A value forced to 0 drops to -1 and takes the same reset
     * branch.
     */
    private Runnable countDownRun = new Runnable() {
        @Override
        public void run() {
            countDownValue--;
            if(countDownValue > 0){
                codeTv.setText(countDownValue + "s");
                if(mHandler != null){
                    mHandler.postDelayed(this,1000);
                }
            }else {
                codeTv.setText(getStringText(R.string.login_get_code));
                codeTv.setEnabled(true);
            }
        }
    };

    //获取验证码
    private void getCode(String mobile, String server, String token) {
        showLoadingDialog();
        // mService is created lazily, because the debug environment switch may have cleared it.
        if(mService == null){
            mService = new AppService<>();
        }
        mService.getCodeRequest(mobile, server, token, new HttpRequestListener() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // A response that reaches this callback but fails isSuccess shows no
                        // toast, and the countdown keeps running.
                        if(entity.isSuccess()){
                            showToast("验证码发送成功");
                        }
                        LogUtils.i("Base","LoginForCode","getCode",entity.toString());
                    }
                });
            }
            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                hideLoadingDialog();
                // The next tick ends the countdown, so a failed request does not lock the button.
                runOnUiThread(() -> countDownValue = 0);
                LogUtils.e("Base","LoginForCode","getCode",msg);
            }
        },String.class);
    }

    //登陆
    private void login(String mobile, String code) {
        showLoadingDialog();
        if(mService == null){
            mService = new AppService<>();
        }
        // On success the returned PersonInfo is used directly: its account becomes the
        // crash-report user id, its string form is saved through SPUtils, MainActivity opens and
        // this activity finishes.
        mService.loginRequest(mobile, code, new HttpRequestListener<PersonInfo>() {
            @Override
            public void onHttpSuccessResponse(final BaseEntity<PersonInfo> entity) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        PersonInfo data = entity.getData();
                        CrashReport.setUserId(data.getAccount());
                        SPUtils.savePersonInfo(data.toString());
                        startActivity(new Intent(mContext, MainActivity.class));
                        LogUtils.i("Base","LoginForCode","request",entity.toString());
                        finish();
                    }
                });
            }

            @Override
            public void onHttpErrorResponse(int errorCode, String msg) {
                // On failure the form stays as it was; only the loading dialog closes and the
                // error is logged.
                LogUtils.e("Base","LoginForCode","request",msg + ":" + errorCode);
                hideLoadingDialog();
            }
        },PersonInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so countDownRun does not touch views after destroy.
        mHandler.removeCallbacks(countDownRun);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cookies are written to storage whenever the activity leaves the foreground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

}

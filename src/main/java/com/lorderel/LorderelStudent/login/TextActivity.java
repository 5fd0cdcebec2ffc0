package com.lorderel.LorderelStudent.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderel.LorderelStudent.Constants;
import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;

/**
 * 文本类界面
 */
public class TextActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is missing; a value matching none of the TEXT_TYPE constants
     * leaves the title unset and loads no page.
     */
    private int mTextType;

    public static void start(Context context, int textType) {
        Intent intent = new Intent(context, TextActivity.class);
        intent.putExtra(Constants.KEY_TEXT_TYPE, textType);
        context.startActivity(intent);
    }

    @Override
    public void initVariables() {
        mTextType = getIntent().getIntExtra(Constants.KEY_TEXT_TYPE,0);
    }

    @Override
    public void initView() {
        initTitleView();
        initTitleView();
        WebView webView = findViewById(R.id.text_wv);
        // Loading the URL here and returning true keeps link taps inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url){
                webView.loadUrl(url);
                return true;
            }
        });
        // The pages live under the current base URL; /userProtocol and /privacy are also the links
        // shown on the one-tap login page.
        switch (mTextType) {
            case Constants.TEXT_TYPE_1:
                webView.loadUrl(Constants.getCurrentBaseUrl()+"/userProtocol");
                break;
            case Constants.TEXT_TYPE_2:
                webView.loadUrl(Constants.getCurrentBaseUrl()+"/privacy");
                break;
            case Constants.TEXT_TYPE_3:
                webView.loadUrl(Constants.getCurrentBaseUrl()+"/copyright");
                break;
        }
    }

    /**
     * Sets the title for the current type, a white top area with dark title text and a black back
     * icon; the back icon just finishes the activity.
     */
    private void initTitleView() {
        TextView titleTv = findViewById(R.id.title_tv);
        ImageView backIv = findViewById(R.id.title_back_iv);
        switch (mTextType) {
            case Constants.TEXT_TYPE_1:
                titleTv.setText(R.string.user_protocol);
                break;
            case Constants.TEXT_TYPE_2:
                titleTv.setText(R.string.privacy_protect_policy);
                break;
            case Constants.TEXT_TYPE_3:
                titleTv.setText(R.string.child_privacy_protect_policy);
                break;
        }
        setTopPadding(mContext.getResources().getColor(R.color.white), false);
        titleTv.setTextColor(mContext.getResources().getColor(R.color.main_black));
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_text;
    }

}

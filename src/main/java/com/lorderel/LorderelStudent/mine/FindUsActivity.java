/*
 * Shows a contact screen whose code image copies a WeChat ID to the system clipboard.
 * initVariables reads the ID from string resources into mWeChatStr, and both a tap and a long
 * press on the image call saveWeChatNumber, which sets the clipboard and shows a short toast.
 */
package com.lorderel.LorderelStudent.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorderel.LorderelStudent.R;
import com.lorderel.LorderelStudent.base.BaseActivity;
import com.lorderel.LorderelStudent.utils.ToastUtils;

public class FindUsActivity extends BaseActivity{

    private View codeIv;
    private String mWeChatStr;

    @Override
    public int setContentViewId() {
        return R.layout.activity_find_us;
    }

    @Override
    public void initVariables() {
        mWeChatStr = getString(R.string.find_us_wechat);
    }

    @Override
    public void initView() {
        initTitleView();
        codeIv = findViewById(R.id.find_us_code_iv);
        codeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveWeChatNumber();
            }
        });

        codeIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveWeChatNumber();
                // Returning false leaves the long press unconsumed, so the view may still deliver
                // a click on release, which runs the copy again.
                return false;
            }
        });
    }

    private void initTitleView() {
        setTopPadding(mContext.getResources().getColor(R.color.white),false);
        ImageView backIv = findViewById(R.id.title_back_iv);
        backIv.setImageResource(R.drawable.back_black_icon);
        backIv.setOnClickListener(v -> finish());
    }

    private void saveWeChatNumber() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The plain-text clip is labelled "WeChat"; its text is mWeChatStr, so initVariables has
        // to have filled it before the image is tapped.
        clipboard.setPrimaryClip(ClipData.newPlainText("WeChat", mWeChatStr));
        ToastUtils.makeShortToast("客服微信号已复制");
    }
}

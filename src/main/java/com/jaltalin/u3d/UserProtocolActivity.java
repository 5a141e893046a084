/*
 * Shows a web page named by the "url" intent extra, under the "title" text, and keeps a loading
 * dialog up until the page reports full progress; the confirm button closes it. It fills in the
 * hooks of BaseDialogThemeActivity, and because initData uses webView and the title view, initView
 * must run before it.
 */
package com.jaltalin.u3d;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.u776.poke.android.R;

public class UserProtocolActivity extends BaseDialogThemeActivity {
    private WebView webView;
    private LoadingDialog loadingDialog;
    private TextView protocol_top_title;

    @Override
    public void showLoading() {
        // Reuses an existing dialog and creates one only when none exists yet or hideLoading has
        // cleared it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }else{
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.wv_user_protocol_wv);
        protocol_top_title = findViewById(R.id.protocol_top_title);
        webView.setWebChromeClient(new WebChromeClient() { //设置WebChromeClient类
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress 1-100 之间的整数
                if (newProgress == 100) {
                    // Progress tops out at 100, so the dialog closes only when the page has
                    // finished loading.
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        protocol_top_title.setText(title);
        webView.loadUrl(url);
    }

    @Override
    protected void initViewEvent() {
        findViewById(R.id.protocol_comfirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_protocol;
    }
}

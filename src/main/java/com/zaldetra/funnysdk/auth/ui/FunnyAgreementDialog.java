package com.zaldetra.funnysdk.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldetra.funnysdk.R;
import com.zaldetra.funnysdk.ui.FunnyBaseDialog;
import com.zaldetra.funnysdk.utils.LangUtilsKt;
import com.zaldetra.funnysdk.utils.UIUtilsKt;
import com.zaldetra.funnysdk.webview.BaseWebViewClient;

import java.net.URI;

/***
 * 协议页面Dialog
 */
public class FunnyAgreementDialog extends FunnyBaseDialog {
    /**
     * Non-null only between createDialog and dismissDialog; createDialog sets activity first, so
     * dismissDialog checks the activity only after it is set.
     */
    private Dialog dialog;
    private WebView agreementWebView;
    private ProgressBar progressBar;
    private Activity activity;

    public FunnyAgreementDialog(Context context) {
        super(context, R.style.FunnyDialogActivityTheme);
    }

    /**
     * 移除dialog
     */
    public void dismissDialog() {
        // Skipped while the activity is finishing; a second call after a dismiss does nothing
        // because dialog is then null.
        if (dialog != null && !activity.isFinishing()) {
            dialog.dismiss();
            agreementWebView.destroy();
            agreementWebView = null;
            dialog = null;
        }
    }

    /**
     * 创建dialog
     */
    public void createDialog(Activity activity, String loadUrl) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.FunnyDialogActivityTheme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        UIUtilsKt.setGlobalDlgWindowFeature(dialog.getWindow());

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_agreement_webview, null, false);   //加载自定义的布局文件
        dialog.setContentView(view);

        agreementWebView = view.findViewById(R.id.agreementWebView);
        progressBar = view.findViewById(R.id.pb_progress);

        setWebViewDefaultSetting(agreementWebView);

        agreementWebView.getSettings().setDomStorageEnabled(true);
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        // The client gets getContext(), the base dialog's context, while toasts and dismissal use
        // the activity argument.
        agreementWebView.setWebViewClient(new AgreementViewClient(agreementWebView, getContext()));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agreementWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        agreementWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // 100 means the load finished; any lower value shows the bar again for a later
                // load, such as a link followed inside the page.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        agreementWebView.loadUrl(loadUrl);

        dialog.setCancelable(true);
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }

        // 调整横竖屏幕的显示。
        adjustByOri(agreementWebView);
    }

    private class AgreementViewClient extends BaseWebViewClient {

        public AgreementViewClient(WebView view, Context context) {
            super(view, context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 判断页面是否成功加载
            view.evaluateJavascript("javascript:isLoaded()", isLoadedResult -> {
                if (!isLoadedResult.equals("true")) {
                    Toast.makeText(FunnyAgreementDialog.this.activity, LangUtilsKt.getFunnyString(FunnyAgreementDialog.this.activity, R.string.funny_load_page_error), Toast.LENGTH_LONG).show();
                    dismissDialog();
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                URI uri = new URI(url);
                boolean shouldOverrideUrl = false;
                if (uri.getScheme().equals("funnyapp")) {
                    String host = uri.getHost();
                    if (host.equals("close")) {
                        dismissDialog();
                        shouldOverrideUrl = true;
                    }
                }
                return shouldOverrideUrl;
            } catch (Exception e) {
                Log.e("FunnySdkLog", "协议页解析 Uri 数据错误\n" + e.toString());
                return true;
            }
        }

        @Override
        public void onWebCrash() {
            dismissDialog();
        }
    }
}

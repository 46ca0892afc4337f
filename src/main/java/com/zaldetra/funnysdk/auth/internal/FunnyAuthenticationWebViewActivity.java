/*
 * Shows a login web page, taken from the "URL" extra, in a CardView over a full-screen immersive
 * window. The card is a square sized from the display and centred; it is recomputed on rotation
 * and whenever the keyboard hides, and moved upward when the keyboard shows. SoftKeyBoardListener
 * detects the keyboard on each global layout by comparing the real display height with the visible
 * window frame. The web client hands any page URL starting with "intent" to
 * FunnyAuthenticationActivity as intent data, and closes this screen on a "funnyapp" URL whose
 * host is "close".
 */
package com.zaldetra.funnysdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.zaldetra.funnysdk.R;

import java.net.URI;
import java.net.URISyntaxException;

public class FunnyAuthenticationWebViewActivity extends Activity {
    private CardView cardView;
    private WebView webView;
    private int screenHeight;
    private int screenWidth;
    private static String TAG = "WebView";
    int keyBoardShowCount = 0;
    /**
     * Comes from cardView.getLayoutParams(), as does the local in
     * AdaptiveScreenOrientationForWebView, so margin and size edits land on the same params
     * object.
     */
    ViewGroup.MarginLayoutParams carViewMLP;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funnyauthentication_webview);
        hideBottomUIMenu();
        // Must run before bindingKeyBoardEvent and the sizing call, because it assigns cardView
        // and carViewMLP, which both of them use.
        viewInit();
        bindingKeyBoardEvent();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            keyBoardShowCount = 1;
        }
        AdaptiveScreenOrientationForWebView();
    }

    private void viewInit() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A missing extras bundle or missing key is not handled; a null URL is passed straight to
        // loadUrl.
        String url = bundle.getString("URL");
        webView = findViewById(R.id.webview);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new loginViewClient());
        // From Lollipop onward, the page may not load HTTP subresources over HTTPS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webView.loadUrl(url);
        cardView = findViewById(R.id.cardView);
        carViewMLP = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
    }

    /**
     * When the keyboard shows in landscape, the card is lifted with a negative top margin.
     * Example: screenHeight 1080 and card height 981 give 981/3.7 → 265, plus (1080-981)/2 = 49,
     * so topMargin = -314. Portrait uses a fixed top margin instead.
     */
    private void bindingKeyBoardEvent() {
        SoftKeyBoardListener.setListener(FunnyAuthenticationWebViewActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    carViewMLP.topMargin = 250 - 150;
                    cardView.setLayoutParams(carViewMLP);
                } else {
                    carViewMLP.topMargin = -((int) (cardView.getHeight() / 3.7) + (screenHeight - cardView.getHeight()) / 2);
                    cardView.setLayoutParams(carViewMLP);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard recomputes size and margins, undoing the shift made by
                // keyBoardShow.
                AdaptiveScreenOrientationForWebView();
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The system calls this instead of recreating the activity only if the manifest declares
        // these configuration changes.
        AdaptiveScreenOrientationForWebView();
    }

    /**
     * Between Honeycomb and KitKat, both exclusive, the navigation and status bars are hidden.
     * From KitKat on, IMMERSIVE_STICKY is added, so bars revealed by a swipe hide again by
     * themselves.
     */
    private void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Portrait example, 1080x2340: side = 1080/1.05 → 1028, leftMargin = (1080-1028)/2+20 = 46,
     * topMargin = (2340-1028)/2 = 656. Landscape example, 2340x1080: side = 1080/1.1 → 981,
     * topMargin = 49, leftMargin = 1359/2+20 = 699.
     */
    private void AdaptiveScreenOrientationForWebView() {

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = (int) (screenWidth / 1.05);
            layoutParams.height = (int) (screenWidth / 1.05);

            carViewMLP.leftMargin = (screenWidth - layoutParams.width) / 2 + 20;
            carViewMLP.topMargin = (screenHeight - layoutParams.height) / 2;
            cardView.setLayoutParams(carViewMLP);
            cardView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = (int) (screenHeight / 1.1);
            layoutParams.height = (int) (screenHeight / 1.1);
            carViewMLP.topMargin = (screenHeight - layoutParams.height) / 2;
            carViewMLP.leftMargin = (screenWidth - layoutParams.width) / 2 + 20;
            cardView.setLayoutParams(carViewMLP);
            cardView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A listener registered through setListener stays on the decor view's tree observer and is
     * called on every global layout of the window.
     */
    public static class SoftKeyBoardListener {

        private View rootView;//activity的根视图

        public SoftKeyBoardListener(Activity activity) {
            //获取activity的根视图
            rootView = activity.getWindow().getDecorView();
            //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变时
            // 给视图树添加全局布局监听器
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
                    int heightPixels = mDisplayMetrics.heightPixels;
                    //获取当前界面可视部分
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    //获取可视部分的高度
                    int visibleHeight = r.height();
                    //状态栏和导航栏的高度不算作键盘
                    WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? rootView.getRootWindowInsets() : null;
                    // Stable insets are only read from Marshmallow on; on older versions
                    // barsHeight is 0, so the bars count toward the measured gap.
                    int barsHeight = insets == null ? 0 : insets.getStableInsetTop() + insets.getStableInsetBottom();
                    //根据经验值来定义
                    if (heightPixels - visibleHeight - barsHeight <= 200) {
                        //软键盘未显示
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight);
                    } else {
                        //软键盘显示
                        onSoftKeyBoardChangeListener.keyBoardShow(visibleHeight);

                    }
                }
            });
        }

        private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
        }

        public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
            new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        }

        public interface OnSoftKeyBoardChangeListener {
            void keyBoardShow(int height);

            void keyBoardHide(int height);
        }

        private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    }

    private class loginViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the URL is forwarded, as data with no extras. NEW_TASK allows the launch from
            // this context, and this screen finishes right after.
            if (url.startsWith("intent")) {
                Uri urls = Uri.parse(url);
                Intent intent = new Intent(view.getContext(), FunnyAuthenticationActivity.class);
                intent.setData(urls);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                FunnyAuthenticationWebViewActivity.this.finish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                URI uri = new URI(url);
                if (uri.getScheme().equals("funnyapp")) {
                    String host = uri.getHost();
                    switch (host) {
                        case "close":
                            FunnyAuthenticationWebViewActivity.this.finish();
                            break;
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Log.e("requestUrl:", request.toString());
            return super.shouldInterceptRequest(view, request);
        }
    }

}

package com.eltator.mobile.dialog;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page in an X5 web view: the url that TwControlCenter.showWebCommon passes, and a close
 * button. Links open inside the dialog.
 */
public class TwWebDialog extends BaseDialogFragment {

    private WebView mWebView;

    @Override
    public String getLayoutId() {
        return "tw_web_layout";
    }

    @Override
    public void initView(View view) {
        mWebView = findViewByName(view, "tw_web_view");
        // JavaScript is enabled for the pages this dialog loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("url"));
        findViewByName(view, "tw_web_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The web view is destroyed together with the dialog's view and can't be used after this.
        mWebView.destroy();
        super.onDestroyView();
    }
}

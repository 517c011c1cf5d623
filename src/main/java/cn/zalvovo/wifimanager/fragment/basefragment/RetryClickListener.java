package cn.zalvovo.wifimanager.fragment.basefragment;

import android.view.View;

/**
 * A tap on a LoadingPage's failed area shows the page loading again.
 */
public class RetryClickListener implements View.OnClickListener {
    private LoadingPage mLoadingPage;

    public RetryClickListener(LoadingPage loadingPage) {
        mLoadingPage = loadingPage;
    }

    @Override
    public void onClick(View v) {
        mLoadingPage.showLoading();
    }
}

package cn.zalvovo.wifimanager.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.fragment.basefragment.LoadingPage;

/**
 * Base of the app's fragments: opens further pages over R.id.container and shows a loading page
 * inside one of its own views.
 */
public class BaseFragment extends Fragment {

    private int mLoadingContainerId;
    private LoadingPage mLoadingPage;

    /**
     * Adds the page over R.id.container on the back stack, so back (or popBackStack) returns here.
     */
    public void startFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Covers the view with that id with a loading page. Callable from onCreateView: the page is
     * then added once the view exists.
     */
    public void showLoadingPage(int containerId) {
        mLoadingContainerId = containerId;
        if (getView() != null) {
            addLoadingPage(getView());
        }
    }

    public void closeLoadingPage() {
        mLoadingContainerId = 0;
        if (mLoadingPage != null && mLoadingPage.getParent() != null) {
            ((ViewGroup) mLoadingPage.getParent()).removeView(mLoadingPage);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mLoadingContainerId != 0) {
            addLoadingPage(view);
        }
    }

    private void addLoadingPage(View view) {
        ViewGroup container = (ViewGroup) view.findViewById(mLoadingContainerId);
        if (mLoadingPage == null) {
            mLoadingPage = new LoadingPage(container.getContext());
        }
        if (mLoadingPage.getParent() == null) {
            container.addView(mLoadingPage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mLoadingPage.showLoading();
    }
}

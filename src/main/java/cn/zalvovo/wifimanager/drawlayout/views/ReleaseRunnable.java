package cn.zalvovo.wifimanager.drawlayout.views;

import android.view.MotionEvent;

/**
 * Runs after a RevealLayout's ripple: clicks the touched child if the finger was lifted on it.
 */
public class ReleaseRunnable implements Runnable {
    private RevealLayout mLayout;
    public MotionEvent event;

    public ReleaseRunnable(RevealLayout layout) {
        mLayout = layout;
    }

    @Override
    public void run() {
        if (mLayout.targetView != null && mLayout.targetView.isEnabled()
                && mLayout.isViewAt(mLayout.targetView, (int) event.getRawX(), (int) event.getRawY())) {
            mLayout.targetView.performClick();
        }
    }
}

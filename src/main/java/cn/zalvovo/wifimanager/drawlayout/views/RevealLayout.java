/*
 * Draws an expanding circle inside whichever clickable descendant is pressed, on top of the normal
 * children. On a press, dispatchTouchEvent picks the target and startRipple sets the start point
 * and size limits. Each later dispatchDraw grows the radius, paints the circle clipped to the
 * target's rectangle and schedules the next frame until the limit is passed. Releasing or
 * cancelling clears pressed so the animation can end. Clicks on this layout are deferred through
 * the message queue.
 */
package cn.zalvovo.wifimanager.drawlayout.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.zalvovo.wifimanager.R;

/**
 * 普通按钮或者视图点击动画效果
 *
 */
public class RevealLayout extends LinearLayout implements Runnable {
    // 动画效果的最大半径
    private int maxRadius;
    // 动画效果的最新半径
    private int rippleRadius;
    // 每次动画变大的半径
    private int rippleStep;
    // 动画效果的起始点
    private float touchX, touchY;
    // 动画效果颜色
    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 目标控件的宽高及其最小、最大边长
    private int measuredWidth, measuredHeight, minSize, maxSize;
    /**
     * Holds this layout's screen position, refreshed in onLayout and on each ripple frame, and
     * used to turn the target's screen coordinates into local ones.
     */
    private int[] targetLocation = new int[2]; // 本布局在屏幕上的位置
    private boolean rippling = false; // 是否开始动画
    private boolean pressed = false; // 是否松开屏幕
    private int delay = 10; // 动画延迟
    private ReleaseRunnable releaseAction = new ReleaseRunnable(this);
    View targetView; // 产生动画的子View

    /**
     * 产生自定义点击效果的布局文件
     *
     * @param context
     *            Context
     */
    public RevealLayout(Context context) {
        super(context);
        initView();
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns the first view in getTouchables order that is clickable and whose screen rectangle
     * holds the raw point, or null if none does.
     */
    private View findTouchableAt(View child, int x, int y) {
        View result = null;

        for (View view : child.getTouchables()) { // 查找children
            if (isViewAt(view, x, y)) {
                result = view;
                break;
            }
        }
        return result;
    }

    // 允许绘制并设置动画颜色
    private void initView() {
        setWillNotDraw(false);
        ripplePaint.setColor(getResources().getColor(R.color.reveal_color));
    }

    private void startRipple(MotionEvent event, View targetView) {
        touchX = event.getX();
        touchY = event.getY();
        measuredWidth = targetView.getMeasuredWidth();
        measuredHeight = targetView.getMeasuredHeight();
        minSize = Math.min(measuredWidth, measuredHeight);
        maxSize = Math.max(measuredWidth, measuredHeight);
        rippleRadius = 0;
        rippling = true;
        pressed = true;
        // The step is an eighth of the shorter side; for a 200 by 80 target it is 10.
        rippleStep = (minSize) / 8; // 每次扩大半径
        // 初始坐标和最大半径
        int[] loc = new int[2];
        targetView.getLocationOnScreen(loc);
        loc[0] = loc[0] - targetLocation[0];
        int left = (int) touchX - loc[0];
        int right = measuredWidth - left;
        // Only horizontal reach is used. For that target at local x 20 and a touch at local x 70,
        // left is 50 and right is 150, so maxRadius is 150.
        maxRadius = left > right ? left : right;
    }

    // 判断屏幕坐标是否落在可点击的view内
    final boolean isViewAt(View view, int x, int y) {
        int[] viewLoc = new int[2];
        view.getLocationOnScreen(viewLoc);
        int left = viewLoc[0];
        int top = viewLoc[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Edges are inclusive and the measured size is used; a view that is not clickable never
        // matches.
        if (view.isClickable() && y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippling && measuredWidth > 0 && targetView != null) {

            // Growth is slow up to half the shorter side and four times faster after that. With
            // step 10 and minSize 80, the radius runs 10, 20, 30, 40, 50, 90, 130, 170.
            if (rippleRadius > minSize / 2) {
                rippleRadius += rippleStep * 4;
            } else {
                rippleRadius += rippleStep;
            }

            // 获取当前绘制区域坐标
            getLocationOnScreen(targetLocation);
            int[] loc = new int[2];
            targetView.getLocationOnScreen(loc);
            loc[0] = loc[0] - targetLocation[0];
            loc[1] = loc[1] - targetLocation[1];
            int left = loc[0];
            int top = loc[1];
            int right = left + targetView.getMeasuredWidth();
            int bottom = top + targetView.getMeasuredHeight();

            // 产生点击动画效果
            canvas.save();
            canvas.clipRect(left, top, right, bottom); // 裁剪区域
            canvas.drawCircle(touchX, touchY, rippleRadius, ripplePaint);
            canvas.restore();

            // Until the radius passes maxRadius, another frame is requested. Past it, a held press
            // keeps the last circle with no more frames. After release, one last redraw runs with
            // rippling off, so the circle disappears.
            if (rippleRadius <= maxRadius) {
                postInvalidate(left, top, right, bottom);
            } else if (pressed) {
                /** Ripple animation has reached its maximum point and user is still pressing on the button **/
            } else {
                rippling = false;
                postInvalidate(left, top, right, bottom);
            }
        }
    }

    // 事件分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        // 找到被点中的子view
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used because isViewAt compares them with
                // getLocationOnScreen.
                View touched = findTouchableAt(this, x, y);
                if (touched != null && touched.isClickable() && touched.isEnabled()) {
                    targetView = touched;
                    startRipple(event, touched);
                    postInvalidate(); // 开始动画
                }
            }
            // After a press, the event still reaches the children through
            // super.dispatchTouchEvent.
            break;
            case MotionEvent.ACTION_CANCEL:
                // Clearing pressed and redrawing lets a ripple that has already reached its limit
                // finish.
                pressed = false;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                releaseAction.event = event;
                postInvalidate();
                // The release is reported as handled here and never passed to the children.
                // releaseAction runs 400 ms later, with delay at 10.
                postDelayed(releaseAction, delay * 40); // 扩散伸缩动画,假定总共动画时长40*delay
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        getLocationOnScreen(targetLocation);
    }

    @Override
    public boolean performClick() {
        // The click is posted, so run calls super.performClick on a later pass of the message
        // queue, and true is returned at once.
        post(this);
        return true;
    }

    @Override
    public void run() {
        super.performClick();
    }
}

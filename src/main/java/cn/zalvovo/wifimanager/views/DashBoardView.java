/*
 * Shows a speed gauge whose pointer image turns to a given speed on a scale whose bands double in
 * width every 45 degrees. show converts the speed to an angle and starts an 800 ms rotation from
 * the previous angle to the new one. The end angle is then kept, so the next call starts where
 * this one stopped.
 */
package cn.zalvovo.wifimanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zalvovo.wifimanager.R;

/**
 * 测试网速的指针面板
 * 
 */
public class DashBoardView extends RelativeLayout
{
    /**
     * Angle where the next rotation begins. It starts at 0 and takes each animation's end angle.
     */
    private float mBeginAngle = 0f;
    private ImageView mImgPointer;

    public DashBoardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DashBoardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public DashBoardView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dashboard_layout, this);
        findViews(view);
    }

    private void findViews(View rootView)
    {
        mImgPointer = (ImageView) rootView.findViewById(R.id.iv_pointer);
    }

    // 每一段占45度，速度区间依次翻倍，超过2048则指向180度
    private float toAngle(float speed)
    {
        // Each band maps linearly onto its own 45 degrees. For example, 768 falls in 512–1024 and
        // gives (768-512)/512*45+90 = 112.5. Negative speeds also fall to the else branch and give
        // 180.
        float endAngle;
        if (speed >= 0 && speed <= 256)
        {
            endAngle = speed / 256 * 45;

        } else if (speed > 256 && speed <= 512)
        {
            endAngle = (speed - 256) / 256 * 45 + 45;

        } else if (speed > 512 && speed <= 1024)
        {
            endAngle = (speed - 512) / 512 * 45 + 90;

        } else if (speed > 1024 && speed <= 2048)
        {
            endAngle = (speed - 1024) / 1024 * 45 + 135;

        } else
        {
            endAngle = 180;
        }
        return endAngle;

    }

    public void show(float speed)
    {
        startAnimation(speed);
    }

    private void startAnimation(float speed)
    {
        float endAngle = toAngle(speed);
        // A pivot of 1.0, 1.0 relative to the pointer's own size is its bottom-right corner.
        RotateAnimation rotateAnimation = new RotateAnimation(mBeginAngle, endAngle, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the pointer at the end angle after the animation finishes, which matches
        // mBeginAngle being set to that angle below.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);
        mImgPointer.startAnimation(rotateAnimation);
        mBeginAngle = endAngle;
    }
}

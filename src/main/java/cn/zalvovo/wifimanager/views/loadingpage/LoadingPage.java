package cn.zalvovo.wifimanager.views.loadingpage;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;

/**
 * 功能：热点列表更新View
 */
public class LoadingPage extends FrameLayout {

    private ImageView imageView;
    
    private TextView textView;
    
    /**
     * Null until the first setVisible(true).
     */
    private AnimationDrawable animation;

    public LoadingPage(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loadingpage,this);
        imageView = (ImageView) findViewById(R.id.list_update);
        textView = (TextView) findViewById(R.id.scan_tv);
    }

    /**
     * 设置LoadingPage的状态为显示或者为隐藏
     * @param isVisible true：显示，false：隐藏
     */
    public void setVisible(boolean isVisible) {
        if(!isVisible) {
            imageView.setVisibility(GONE);
            // Hiding before any show finds no animation to stop.
            if (animation != null) {
                animation.stop();
            }
            //隐藏状态不需要更新ScanDescription
            textView.setVisibility(GONE);
        } else {
            imageView.setVisibility(VISIBLE);
            // setImageResource gives a new drawable each time, so the animation must be read again
            // after it; listupdating must be an animation-list or the cast fails.
            imageView.setImageResource(R.drawable.listupdating);
            animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();
            //显示状态需要更新ScanDescription
            textView.setVisibility(VISIBLE);
        }
    }

}

package cn.zalvovo.wifimanager.views.actionbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zalvovo.wifimanager.R;

import org.quatetix.library.views.text.MarqueeTextView;

/**
 * 功能：动作条基类
 */
public class ActionBar extends RelativeLayout {


    protected Button backButton;
    protected MarqueeTextView titleView;
    protected LinearLayout actionLayout;

    public ActionBar(Context context) {
        super(context);
        initViews();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates into this view, so the fields below stay null until this runs; subclass
     * constructors run after it.
     */
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.action_bar,this);
        backButton = (Button) findViewById(R.id.btnBack);
        titleView = (MarqueeTextView) findViewById(R.id.textview_actoin);
        actionLayout = (LinearLayout) findViewById(R.id.layout_action);
    }

    /**
     * position indexes actionLayout's children; an out-of-range index makes getChildAt return
     * null, and the exception is swallowed, so nothing changes.
     */
    public void setActionVisibility(int position,int visibility) {
        try {
            actionLayout.getChildAt(position).setVisibility(visibility);
        } catch (Exception e) {

        }
    }

    public void setBarBackgroundColor(int color) {
        // color is a packed ARGB int, e.g. 0xFF3F51B5.
        findViewById(R.id.action_bar_layout).setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setBarBackgroundResous(int resId) {
        findViewById(R.id.action_bar_layout).setBackgroundResource(resId);
    }

    public void setBtnBackText(String btnBackText) {
        backButton.setText(btnBackText);
    }

    /**
     * Replaces the button's whole background, not a separate icon.
     */
    public void setIconDrawable(Drawable drawable) {
        backButton.setBackgroundDrawable(drawable);
    }


    /**
     * One listener serves the title, the back button and every child actionLayout holds now;
     * children added later get none, and the listener must tell views apart by id.
     */
    public void setListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
        int count = actionLayout.getChildCount();
        for(int i = 0;i < count;i++) {
            View view = actionLayout.getChildAt(i);
            view.setOnClickListener(listener);
        }
    }

    public void setTitle(int resId) {
        // resId must name a string resource.
        titleView.setText(getResources().getString(resId));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }





}

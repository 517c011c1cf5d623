/*
 * Inflates a shared bar layout directly into this RelativeLayout. It keeps references to the icon
 * button, title and button row so callers can change text, backgrounds, visibility and click
 * handling. setListener wires one listener to all of them, so it must run after any buttons are
 * added to the row.
 */
package org.quatetix.micorprovider.views.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.quatetix.micorprovider.IdRes;
import org.quatetix.micorprovider.LayoutRes;

/**
 * 顶部APP名称及操作的控制，包括显示APP名称、设置、帮助等 统一管理。该控件使用{@link LayoutRes#common_action_bar}
 * 来布局。
 * 
 */
public class ActionBar extends RelativeLayout {

    protected Button actionIcon;
    protected LinearLayout buttonLayout;
    protected TextView titleView;

    public ActionBar(Context context) {
        super(context);
        initViews();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the inflated views here, so the findViewById calls below
        // search this bar.
        LayoutInflater.from(getContext()).inflate(LayoutRes.common_action_bar, this);

        actionIcon = (Button) findViewById(IdRes.common_action_icon);
        titleView = (TextView) findViewById(IdRes.common_action_title);

        buttonLayout = (LinearLayout) findViewById(IdRes.common_action_button_layout);
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    /**
     * 控制菜单按钮的显示与否
     * 
     * @param index 按钮索引
     * @param visibility 参考{@link View#setVisibility}
     */
    public void setActionVisibility(int index, int visibility) {
        // Any failure is swallowed, so an index with no child, where getChildAt yields null,
        // changes nothing.
        try {
            View view = buttonLayout.getChildAt(index);
            view.setVisibility(visibility);
        } catch (Exception e) {
        }

    }

    /**
     * 设置整个ActionBar的背景。
     * 
     * @param resId 背景图片ID
     */
    public void setBarBackgroundResourc(int resId) {
        // The bar layout is looked up by id on every call rather than kept in a field.
        findViewById(IdRes.common_bar_layout).setBackgroundResource(resId);
    }

    /**
     * 设置返回键的背景
     * 
     * @param drawable 背景
     */
    public void setIconDrawable(Drawable drawable) {
        actionIcon.setBackgroundDrawable(drawable);
    }

    public void setIconDrawableLeft(Drawable drawable, String name) {
        // setCompoundDrawables uses the drawable's bounds as given, so they must be set before
        // this call or the icon will not show.
        actionIcon.setCompoundDrawables(drawable, null, null, null);
        actionIcon.setText(name);
    }

    /**
     * 即在返回键上显示一段文字
     * 
     * @param text 文字内容
     */
    public void setIconText(String text) {
        // Clearing the background leaves only the text visible on the icon button.
        actionIcon.setBackgroundDrawable(null);
        actionIcon.setText(text);
    }

    /**
     * 设置ActionBar内各组件的点击响应事件，包括返回键和菜单项
     * 
     * @param l The {@link OnClickListener} to use when a button is clicked.
     */
    public void setListener(OnClickListener l) {
        actionIcon.setOnClickListener(l);
        titleView.setOnClickListener(l);
        int count = buttonLayout.getChildCount();
        // Only children already in the row receive the listener; buttons added later get none.
        for (int i = 0; i < count; i++) {
            buttonLayout.getChildAt(i).setOnClickListener(l);
        }
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

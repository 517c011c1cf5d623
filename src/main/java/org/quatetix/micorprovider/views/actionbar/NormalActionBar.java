/*
 * Configures the bar from XML attributes and the current theme while it is built. The title comes
 * from the attributes or falls back to the app name. It also sets a bar type, theme colours and
 * backgrounds, then one ActionClickListener for every control. Other methods enable or disable
 * single controls and store a config provider passed to setup.
 */
package org.quatetix.micorprovider.views.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import org.quatetix.micorprovider.IdRes;
import org.quatetix.micorprovider.StringRes;
import org.quatetix.micorprovider.StyleableRes;
import org.quatetix.micorprovider.base.ActionBarConfigProvider;

public class NormalActionBar extends ActionBar {

    private ActionBarType actionBarType = ActionBarType.NONE;

    @SuppressWarnings("deprecation")
    public NormalActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.ActionBar);
        String title = context.getString(StringRes.app_name);
        // Index 0 of the ActionBar styleable is the title; without it, the app name is shown.
        if (array.hasValue(0)) {
            title = array.getString(0);
        }

        setTitle(title);

        // Attribute 1 is the bar type. Without it actionBarType stays NONE.
        if (array.hasValue(1)) {
            actionBarType = ActionBarType.fromValue(array.getInteger(1, 3));
        }

        array.recycle();

        // for theme change
        ActionBarTheme theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            // A zero resource or colour in the theme counts as unset and leaves the inflated
            // layout's default in place.
            if (theme.barBackgroundRes != 0)
                findViewById(IdRes.common_bar_layout).setBackgroundResource(theme.barBackgroundRes);

            if (theme.titleColor != 0) {
                titleView.setTextColor(theme.titleColor);
            }
        }

        switch (actionBarType) {
            // MAIN shows the theme's main icon. SECONDARY and NONE both show the back icon, and
            // any other type keeps the layout's icon.
            case MAIN:
                // image
                if (theme != null && theme.mainIconRes != 0)
                    actionIcon.setBackgroundResource(theme.mainIconRes);
                break;
            case SECONDARY:
                // back image
                if (theme != null && theme.backIconRes != 0)
                    actionIcon.setBackgroundResource(theme.backIconRes);
                break;
            case NONE:
                // back image
                if (theme != null && theme.backIconRes != 0)
                    actionIcon.setBackgroundResource(theme.backIconRes);
                break;
            default:
                break;
        }

        // This runs after the superclass constructor has inflated the layout, so the listener
        // reaches the icon, the title and every row button already present.
        setListener(createClickListener());
    }

    private OnClickListener createClickListener() {
        return new ActionClickListener(this);
    }

    public void setActionEnabled(boolean enable, int viewId) {
        View view = findViewById(viewId);
        // An id that is not found inside this bar is ignored.
        if (view != null) {
            setActionEnabled(enable, view);
        }
    }

    public void setActionEnabled(boolean enable, View view) {
        view.setEnabled(enable);
    }

    ActionBarConfigProvider config;

    public void setup(ActionBarConfigProvider provider) {
        this.config = provider;
    }
}

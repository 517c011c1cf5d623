package cn.zalvovo.wifimanager.views.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.zalvovo.wifimanager.fragment.basefragment.BaseFragment;

/**
 * The common action bar
 */
public class NormalActionBar extends ActionBar {


    /**
     * 从XML file inflation NormalActionBar 时候的构造器
     */
    public NormalActionBar(Context context, AttributeSet attrs){
        super(context,attrs);
        // super has already inflated action_bar, so setListener finds the child views; this call
        // must stay after it.
        initListener(context);
    } 

    /**
     * 在程序中需要用Java代码inflation NormalActionBar 时候的构造器
     */
    public NormalActionBar(Context context) {
        super(context);
        initListener(context);
    }

    public NormalActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListener(context);
    }

    BaseFragment baseFragment;

    /**
     * Builds a fresh listener bound to this bar on each call.
     */
    private OnClickListener createClickListener(){
        return new BackClickListener(this);
    }

    public void initListener(Context context) {
        setListener(createClickListener());
    }
    
    public void setIconResource(int resouID) {
        backButton.setBackgroundResource(resouID);
    }
    
    /**
     * Only stores the reference; nothing in this class reads it.
     */
    public void setup(BaseFragment baseFragment){
        this.baseFragment = baseFragment;
    }
}

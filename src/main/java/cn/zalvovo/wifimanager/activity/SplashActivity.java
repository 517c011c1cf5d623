package cn.zalvovo.wifimanager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.zalvovo.wifimanager.R;
import cn.zalvovo.wifimanager.utils.StatusBarHelper;
import cn.zalvovo.wifimanager.utils.StatisticsHelper;
import cn.zalvovo.wifimanager.config.ConfigChecker;
import cn.zalvovo.wifimanager.fragment.MainFragment;
import cn.zalvovo.wifimanager.fragment.WelcomeFragment;
import cn.zalvovo.wifimanager.map.MapSdkInitializer;
import cn.zalvovo.wifimanager.views.ToastHelper;

import com.selmetia.sdk.offerwalllibrary.OfferWallManager;

/**
 * 功能：应用程序启动页<br>
 */
public class SplashActivity extends FragmentActivity {


    private Handler exitHandler = new SplashHandler(this);

    /**
     * Set on the first Back press; nothing in this class sets it back to false.
     */
    boolean exitHintShown = false;

    private void playSplashAnimation() {
        TextView tv = (TextView) findViewById(R.id.tv_splash);
        Animation anim = AnimationUtils.loadAnimation(this,R.anim.splash_anim);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.launch);
        tv.startAnimation(anim);
        // Posted so the end action runs on the main thread after the current message, which is
        // after onCreate has returned.
        new Handler().post(new AnimationEndAction(this,anim,viewGroup));
    }

    final void showMainFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.a();
        ft.a(R.id.main, new MainFragment());
        ft.b();
    }
    
    final void showWelcomeFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.a();
        ft.a(R.id.main,new WelcomeFragment());
        ft.b();
    }

    private void checkConfig() {
        ConfigChecker.check(this,new ConfigCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        //地图控件SDK初始化
        MapSdkInitializer.getInstance().init(this);
        //统计类初始化
        StatusBarHelper.setTransparent(this, true);
        StatisticsHelper.init(this);
        OfferWallManager.init(this);
        
        checkConfig();
        //播放动画
        playSplashAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放广告墙资源
        OfferWallManager.release(this);
    }

    /**
     * 重写Back按钮的响应方法：两次点击退出应用程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The two-press exit applies only when d() returns 0; otherwise Back goes straight to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().d() == 0) {
            // Dropping any pending message 0 first keeps a single timer, so every Back press
            // restarts the 2000 ms delay.
            exitHandler.removeMessages(0);
            exitHandler.sendEmptyMessageDelayed(0,2000L);
            // The first press only shows the hint and consumes the key; while the flag stays true,
            // later presses fall through to super.
            if (!exitHintShown) {
                exitHintShown = true;
                ToastHelper.show(R.string.back_confirm_text);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatisticsHelper.onResume in onResume.
        StatisticsHelper.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onResume(this);
    }



}

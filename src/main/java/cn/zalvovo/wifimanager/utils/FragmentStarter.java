package cn.zalvovo.wifimanager.utils;

import cn.zalvovo.wifimanager.base.BaseFragment;
import cn.zalvovo.wifimanager.home.ui.DisClaimentFragment;

/**
 * Opens the drawer's pages over the given fragment.
 */
public class FragmentStarter {

    public static void DisclaimerFragment(BaseFragment from) {
        from.startFragment(new DisClaimentFragment());
    }
}

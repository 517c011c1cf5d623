/*
 * Turns a fling into a one-item step, whatever its speed, and reports every touch event as
 * unhandled.
 */
package cn.zalvovo.wifimanager.connect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryView extends Gallery{

	public GalleryView(Context context) {
		super(context);
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//velocityX get the moving speed.
		if(e1.getX()-e2.getX() < 0){
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		}else {
			this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return false;
	}

	//屏蔽点击事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

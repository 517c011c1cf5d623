/*
 * Clips the drawing of one chosen child to a circle, so that child can be revealed as a growing
 * spotlight while every other child draws normally. A caller passes the target to setRevealTarget,
 * turns clipping on with startReveal, then changes the radius with setRevealRadius. Each radius
 * change redraws only the target's rectangle. stopReveal turns clipping off and redraws that
 * rectangle, so the child shows in full again.
 */
package cn.zalvovo.wifimanager.connect.utils.anim.spread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout implements RevealView{

	private RevealTarget revealTarget;
	
	 //聚光灯展开动画的半径
    private float revealRadius;
    
    private Path clipPath = new Path();
    
	private final Rect hitRect = new Rect();
	
	public RevealFrameLayout(Context context) {
	    this(context, null);
	}

	public RevealFrameLayout(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

	public RevealFrameLayout(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	private boolean mReveal;
	
	@Override
	public void startReveal() {
	    mReveal = true;
	}

	@Override
	public void setRevealTarget(RevealTarget revealTarget) {
        // Caches the target's bounds in this layout's coordinates when the target is set, so later
        // invalidations repaint only that region.
        revealTarget.getTargetView().getHitRect(hitRect);
        this.revealTarget = revealTarget;
    }

	@Override
	public void stopReveal() {
	    mReveal = false;
	    invalidate(hitRect);
	}

	@Override
	public float getRevealRadius() {
	    return revealRadius;
	}

	@Override
	 protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
	     boolean invalidated;
	     // The short-circuit reads revealTarget only while revealing, so setRevealTarget must be
	     // called before startReveal.
	     if(!mReveal || child != this.revealTarget.getTargetView()) {
	         //如果没有开启聚光灯效果，则不加以修改
	         invalidated = super.drawChild(canvas, child, drawingTime);
	     }else {
	         // Saving first and restoring to this count keeps the circular clip from affecting any
	         // children drawn after the target.
	         int count = canvas.save();
	
	         //生成一个圆形的clip，使其只画出聚光灯部分的区域
	         clipPath.reset();
	
	         clipPath.addCircle(revealTarget.centerX, revealTarget.centerY, this.revealRadius, Path.Direction.CW);
	         canvas.clipPath(clipPath);
	
	         invalidated = super.drawChild(canvas, child, drawingTime);
	
	         canvas.restoreToCount(count);
	     }
	     return invalidated;
	 }

	 @Override
	 public void setRevealRadius(float radius) {
	     this.revealRadius = radius;
	     invalidate(hitRect);
	 }
}

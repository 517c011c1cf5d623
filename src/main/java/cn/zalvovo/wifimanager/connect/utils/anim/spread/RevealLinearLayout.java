/*
 * Gives a LinearLayout the same circular reveal of a single child. While revealing, the target
 * child is drawn through a circular clip centred on the target's centerX and centerY with the
 * current radius, and all other children draw untouched. setRevealTarget must come before
 * startReveal, since drawing reads the target only while revealing is on. Radius changes and
 * stopReveal repaint only the target's cached rectangle.
 */
package cn.zalvovo.wifimanager.connect.utils.anim.spread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RevealLinearLayout extends LinearLayout implements RevealView{

	private RevealTarget revealTarget;
	
	 //聚光灯展开动画的半径
	 private float revealRadius;
	 
	 private Path clipPath;
	 
	 private final Rect hitRect = new Rect();
	 
	 public RevealLinearLayout(Context context) {
	     this(context, null);
	 }
	
	 public RevealLinearLayout(Context context, AttributeSet attrs) {
	     this(context, attrs, 0);
	 }
	
	 public RevealLinearLayout(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs);
	     
	     this.clipPath = new Path();
	 }
	
	 private boolean revealing;
	
	 @Override
	 public void startReveal() {
	     this.revealing = true;
	 }
	
	 @Override
	 public void setRevealTarget(RevealTarget revealTarget) {
	     // getHitRect gives the child's bounds relative to this layout. The rectangle is captured
	     // here and reused by every invalidate below.
	     revealTarget.getTargetView().getHitRect(hitRect);
	     this.revealTarget = revealTarget;
	 }
	
	 @Override
	 public void stopReveal() {
	     this.revealing = false;
	     invalidate(hitRect);
	 }
	
	 @Override
	 public float getRevealRadius() {
	     return this.revealRadius;
	 }
	
	 @Override
	 protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
	     boolean invalidated;
	     if(!this.revealing || child != revealTarget.getTargetView()) {
	         invalidated = super.drawChild(canvas, child, drawingTime);
	     }else {
	         // Saving first and restoring to this count keeps the circular clip from affecting
	         // children drawn after the target.
	         int count = canvas.save();
	         clipPath.reset();
	         
	         // The canvas is still in this layout's coordinates at this point, so centerX and
	         // centerY are read as positions within this layout.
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

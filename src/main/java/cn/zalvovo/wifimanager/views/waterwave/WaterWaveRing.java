package cn.zalvovo.wifimanager.views.waterwave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaterWaveRing extends View {

    private int centerY = 0;
    private int centerX = 0;

    private Paint paint = new Paint();

    private List<Ripple> ripples;
    private List<Ripple> finishedRipples;

    private Context context;

    public WaterWaveRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.ripples = new ArrayList<Ripple>();
        this.finishedRipples = new ArrayList<Ripple>();
    }

    /**
     * Converts dp to pixels.
     */
    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 to round to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void refresh(){
        invalidate();
    }

    /**
     * Takes y first, then x.
     */
    public void setCenter(int centerY,int centerX) {
        this.centerY = centerY;
        this.centerX = centerX;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            //如果Ripples的数量为0，创建第一个Ripple
            if(this.ripples.size() == 0 && centerY != 0) {
                this.ripples.add(new Ripple(this,context,new Point(centerX,centerY)));
            }

            for (Ripple ripple : ripples) {
                //Paint的不透明度随半径增大逐渐过渡到全透明
                int alpha = 40 - 40 * ripple.radius / (getWidth() / 2 + 200);
                paint.setARGB(alpha,105,105,105);
                if(ripple.active) {
                    ripple.draw(canvas,paint);
                }
                //否则加入待移除列表
                else {
                    // Removal waits until after the loop; removing inside the for-each would throw
                    // ConcurrentModificationException.
                    finishedRipples.add(ripple);
                }
            }
            //根据当前的实例化Ripple数量来动态调整Ripple的个数
            switch (this.ripples.size()) {
                //如果当前Ripple数量为1且已经经过了1/3的时候再创建一个Ripple
                case 1: {
                    // With width 1080 the second ripple starts once the oldest passes 246 and the
                    // third once it passes 493; at three ripples none is added until one finishes.
                    if(this.ripples.get(0).radius > (getWidth() / 2 + 200) / 3) {
                        this.ripples.add(new Ripple(this,context,new Point(centerX,centerY)));
                    }
                    break;
                }
                //如果当前Ripple数量为2且已经经过了2/3的时候再创建一个Ripple
                case 2: {
                    if(this.ripples.get(0).radius > (getWidth() / 2 + 200) * 2 / 3) {
                        this.ripples.add(new Ripple(this,context,new Point(centerX,centerY)));
                    }
                    break;
                }
            }
            for (Ripple finishedRipple : finishedRipples) {
                ripples.remove(finishedRipple);
            }
            finishedRipples.clear();
        } catch (Exception e) {
            // Any failure drops the rest of this frame but keeps the view alive.
            e.printStackTrace();
        }
    }

}

/*
 * Draws a half-transparent black overlay and clears two see-through areas in it: an ellipse with
 * bounds passed by the caller, and a centred rectangle sized from the screen dimensions passed
 * with it. Nothing is cleared until setCircleLocation has been called.
 */
package com.nornetro.chaobiaobang.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

public class TranslucencyView extends AppCompatImageView {
    private final Context mContext;
    private int widthPixels;

    private int heightPixels;

    public TranslucencyView(Context context) {
        this(context, null);
    }

    public TranslucencyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucencyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initView();

    }
    private void initView() {
        // Alpha 0x7f is about half opacity, which gives the dimmed part of the overlay.
        this.setBackgroundColor(Color.parseColor("#7f000000"));
    }

    private int[] mCircleLocation = null;

    /**
     * circleLocation holds left, top, right and bottom of the ellipse and needs at least four
     * entries; invalidate makes onDraw run with the new values.
     */
    public void setCircleLocation(int[] circleLocation, int widthPixels, int heightPixels) {
       this. mCircleLocation = circleLocation;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCircleLocation != null){



            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            // CLEAR makes every pixel the paint covers transparent instead of painting a colour.
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            p.setAntiAlias(true);




            RectF ovalRF = new RectF(mCircleLocation[0],mCircleLocation[1],
                    mCircleLocation[2],mCircleLocation[3]);
            // A 0–360 sweep with useCenter true fills the whole ellipse.
            canvas.drawArc(ovalRF,0,360,true,p);
            Log.d("--裁剪矩形框屏幕的---","---宽："+widthPixels+"---高："+heightPixels+"---");
            // The rectangle is 80% of the width and 30% of the height, centred; for example
            // 1080x1920 gives 864x576 with bounds 108, 672, 972, 1248.
            int width=(int)(widthPixels*0.8);
            int height=(int)(heightPixels*0.3);
            int left = (widthPixels-width)/2;
            int top = (heightPixels-height)/2;
            int right = width+left;
            int bottom = height+top;
            Log.d("--leftf:"+left+"---","---topf："+top+"---rightf："+right+"---bottomf:"+bottom+"---");

            p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            p.setAntiAlias(true);
            p.setStrokeWidth(5);
        canvas.drawRect(left,top,right,bottom, p);
        }

    }

}

/*
 * Draws a daily usage chart: a ring of colored slices, one per app, each sized by its share of
 * total use time, with app-name labels outside the ring and the total time plus two caption lines
 * in the middle. setUsageData turns millisecond times into sweep angles and total minutes, and can
 * start a worker thread that steps animStep from 1 to animSteps and asks the handler to redraw at
 * each step. onDraw scales every slice angle by animStep/animSteps so the ring grows into place.
 * Slices past visibleCount, or from the first one narrower than 17 degrees onward, are merged into
 * one remainder slice. onMeasure must run before drawing, since it sets the sizes onDraw uses.
 */
package com.example.application.usetime.View;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welrovan.oreo.R;

import java.util.ArrayList;

import app.wallpaper.DimenUtils;

public class AnnularView extends View {
    private Paint slicePaint;
    ArrayList<Long> usageTimes;
    ArrayList<String> packageNames;
    private long totalUseTime;
    private int minutesUsed;

    private int viewWidth;
    private int viewHeight;
    private float diameter;

    private int currentColor;
    private int ringThickness;
    private float radius;
    /**
     * Current animation step, from 1 to animSteps; drawn angles are multiplied by
     * animStep/animSteps, so animSteps draws the chart at full size.
     */
    private int animStep=1;

    private Float startAngle = 0f;
    private Float sweepAngle = 0f;
    private float otherSweep;
    /**
     * Upper bound on slices drawn on their own; the rest share one remainder slice colored with
     * sliceColors[visibleCount]. onDraw lowers it when it meets a slice under 17 degrees.
     */
    private int visibleCount;
    /**
     * Indexed by slice position; with 11 entries, up to 10 slices get their own color and index 10
     * colors the remainder when visibleCount is 10.
     */
    private String[] sliceColors = new String[] {
            "#FF5885C1", "#FFB14643", "#FFECB831",
            "#FF319A6E", "#FF884F90", "#FFE27F61",
            "#FF29A9B5", "#FF9EA449", "#FF04F414",
            "#FFEDD606", "#cccccc"};
    private Paint dotPaint;
    private Paint strokePaint;
    private Paint totalTextPaint;
    private Paint detailPaint;
    private Paint labelPaint;
    private Rect textBounds;
    private Context context;
    /**
     * Each app's share of 360 degrees, index-aligned with usageTimes and packageNames; onDraw
     * draws nothing while it is null.
     */
    private Float[] sweepAngles;

    private int animSteps = 150;
    private Boolean animating = false;
    /**
     * Milliseconds the animation thread sleeps between steps; it grows during the last eighth of
     * the steps.
     */
    private int frameDelay = 5;

    public AnnularView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        slicePaint=new Paint();
        slicePaint.setColor(Color.BLACK);
        slicePaint.setStyle(Paint.Style.FILL);
        slicePaint.setStrokeWidth(1);
        slicePaint.setAntiAlias(true);

        dotPaint=new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(5);
        dotPaint.setAntiAlias(true);

        strokePaint=new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2.2f);
        strokePaint.setAntiAlias(true);
        //圆心文字
        totalTextPaint=new Paint();
        totalTextPaint.setColor(Color.BLACK);
        totalTextPaint.setStyle(Paint.Style.FILL);
        totalTextPaint.setTextSize(DimenUtils.spToPx(this.context,38));
        totalTextPaint.setAntiAlias(true);
        totalTextPaint.setStrokeWidth(0.8f);



        detailPaint=new Paint();
        detailPaint.setColor(0xFF166DDE);
        detailPaint.setStyle(Paint.Style.FILL);
        detailPaint.setTextSize(DimenUtils.spToPx(this.context,30));
        detailPaint.setAntiAlias(true);
        //下划线
        detailPaint.setFlags(detailPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        detailPaint.setStrokeWidth(0.8f);



        textBounds=new Rect();
        labelPaint=new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(DimenUtils.spToPx(this.context,30));
        labelPaint.setColor(this.context.getResources().getColor(R.color.text_dark_gray));
        labelPaint.setAntiAlias(true);
        labelPaint.setStrokeWidth(2);

    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moves the origin to the view's center, so slices, labels and text below are placed
        // relative to it.
        canvas.translate(viewWidth/2, viewHeight /2);
        float lastAngle =0;

        if(sweepAngles ==null) return;

        RectF oval=new RectF();

        //term设定标签线对齐的圆的半径
        float term=diameter+DimenUtils.dpToPx(context,200);
        // Each slice starts where the previous one ended; the first starts at -90 degrees, the
        // top, because canvas angles run clockwise from the positive x axis.
        for (int i = 0;i<(visibleCount <usageTimes.size() ? visibleCount:usageTimes.size());i++){
            if (i>0){
                lastAngle=lastAngle+ sweepAngles[i-1];
            }else {
                lastAngle=-90;
            }
            startAngle =lastAngle;
            sweepAngle = sweepAngles[i];

            // From this slice on, everything joins the remainder; setting visibleCount to i lets
            // the remainder code below pick these slices up.
            if(sweepAngle <17){//对于占比太小的不显示
                //终止循环
                visibleCount =i;
                break;
            }
            currentColor = Color.parseColor(sliceColors[i]);

            //按动画进度缩放角度
            Float arcStart = startAngle*animStep /animSteps;
            Float arcSweep = sweepAngle *animStep /animSteps;

            oval.set(-radius,-radius,radius,radius);
            drawSector(canvas,oval,arcStart,arcSweep,currentColor);

            //draw label
            //显示标签,通过PackageManager获取之前缓存好的安装包名
            PackageManager pm = this.context.getPackageManager();
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = pm.getApplicationInfo(packageNames.get(i),
                        PackageManager.GET_META_DATA);
                String string = pm.getApplicationLabel(applicationInfo).toString();
                //用来设置最长字符串长度
                if(string.length()<12) {
                    drawLabel(canvas, string, (float) Math.cos(Math.toRadians(startAngle + sweepAngle / 2)) * term * 4 / 10, (float) Math.sin(Math.toRadians(startAngle + sweepAngle / 2)) * term * 4 / 10);
                }else{
                    string=string.substring(0,10);
                    drawLabel(canvas, string+"...", (float) Math.cos(Math.toRadians(startAngle + sweepAngle / 2)) * term * 4 / 10, (float) Math.sin(Math.toRadians(startAngle + sweepAngle / 2)) * term * 4 / 10);

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        if (visibleCount<usageTimes.size()){
            otherSweep =0;
            for (int i = visibleCount;i<usageTimes.size();i++){
                otherSweep = otherSweep + sweepAngles[i];
            }
            // The remainder begins where the last slice drawn on its own ends.
            startAngle = -90f;
            for (int i = 0; i < visibleCount; i++) {
                startAngle += sweepAngles[i];
            }
            sweepAngle = otherSweep;
            currentColor= Color.parseColor(sliceColors[visibleCount]);

            Float arcStart = startAngle*animStep /animSteps;
            Float arcSweep = sweepAngle *animStep /animSteps;
            oval.set(-radius,-radius,radius,radius);
            drawSector(canvas,oval,arcStart,arcSweep, currentColor);
            String string=getResources().getString(R.string.use_other);
            drawLabel(canvas, string, (float) Math.cos(Math.toRadians(startAngle + sweepAngle / 2)) * term * 4 / 10, (float) Math.sin(Math.toRadians(startAngle + sweepAngle / 2)) * term * 4 / 10);

        }

        // A white disk of radius 0.474 times diameter, just inside the slice radius of 0.5 times
        // diameter, covers the wedge centers so only a ring remains, and the center text is drawn
        // on top of it.
        slicePaint.setColor(Color.WHITE);
        canvas.drawCircle(0,0,diameter*3/10*1.58f, slicePaint);

        //draw total
        String string;
        //设置中心的使用时间文字
        if(minutesUsed >60){
            int hours = minutesUsed /60;
            int mins =minutesUsed %60;
            string = "" + hours + " " + getResources().getString(R.string.use_hour) + " "+ mins + " " + getResources().getString(R.string.use_mins);
        }else{
            string = minutesUsed + " " + getResources().getString(R.string.use_mins) + " ";
        }

        drawCenterText(canvas, string);
    }

    /**
     * Fills a pie wedge from the center across oval in the given color, then outlines it in white
     * so neighbouring slices stay visibly separate.
     */
    private void drawSector(Canvas canvas, RectF oval, float arcStart , float arcSweep , int color){
        Path path=new Path();

        path.moveTo((float)Math.cos(Math.toRadians(arcStart))*diameter/4, (float)Math.sin(Math.toRadians(arcStart))*diameter/4);
        path.lineTo((radius + ringThickness)*(float)Math.cos(Math.toRadians(arcStart)), (radius + ringThickness)*(float)Math.sin(Math.toRadians(arcStart)));
        RectF oval2 =new RectF(-(radius + ringThickness), -(radius + ringThickness), ringThickness + radius, ringThickness + radius);
        path.addArc(oval2,arcStart, arcSweep);
        path.lineTo((float)Math.cos(Math.toRadians(arcStart))*diameter/4, (float)Math.sin(Math.toRadians(arcStart))*diameter/4);
        path.close();//封闭圆弧
        path.computeBounds(oval2,true);

        slicePaint.setColor(color);
        canvas.drawArc(oval,arcStart,arcSweep, true, slicePaint);
        //扇形分割边框
        canvas.drawArc(oval,arcStart,arcSweep, true, strokePaint);


    }
    //设置字符串
    private void drawLabel(Canvas canvas, String string ,Float x , Float y ){
        // Reads the startAngle and sweepAngle fields rather than parameters, so onDraw must set
        // them for the current slice before calling.
        float posX=x;
        float posY=y;
        labelPaint.getTextBounds(string,0, string.length(),textBounds);
        float offsetX = - labelPaint.measureText(string);
        //得到字符串实际宽度
        Paint.FontMetricsInt metrics = labelPaint.getFontMetricsInt();
        //计算baseline
        int offsetY = - metrics.descent + ((metrics.bottom - metrics.top) / 2);
        // The first two branches cover slices whose middle lies right of the vertical axis (they
        // start under 90 and either end by 90 or have 2*start+sweep under 180), so the text starts
        // at the anchor and runs outward. Otherwise the text is shifted left by its full width to
        // end at the anchor, and moved down by half a line height less the descent.
        if (startAngle<90 && startAngle + sweepAngle >90 && 180 - startAngle >startAngle + sweepAngle ){
            posX = posX ;
            posY = posY ;
        }else if(startAngle<90 && !(startAngle + sweepAngle >90)) {
            posX = posX ;
            posY = posY ;

        }else{
            posX = posX + offsetX;
            posY = posY + offsetY;
        }
        canvas.drawText(string,posX, posY,labelPaint);
    }

    private void drawCenterText(Canvas canvas,String minutesUsed){

        //绘制时间
        totalTextPaint.getTextBounds(minutesUsed,0, minutesUsed.length(),textBounds);
        // Each line is centered by shifting it left half its measured width. Baselines use
        // totalTextPaint's metrics: the total sits just above the center, the "today" line one
        // line height lower, and the detail line one more line below that.
        float offsetX=- totalTextPaint.measureText(minutesUsed) / 2;
        Paint.FontMetricsInt metrics = totalTextPaint.getFontMetricsInt();
        int offsetY=- metrics.descent;

        //绘制今日
        String nowDay =getResources().getString(R.string.use_today);
        labelPaint.getTextBounds(nowDay,0,nowDay.length(),textBounds);
        float offsetNowDayX=-labelPaint.measureText(nowDay)/2;
        int offsetNowDayY=-metrics.descent+(metrics.bottom-metrics.top);

        //绘制使用详情
        String useDetail=getResources().getString(R.string.use_detail);
        detailPaint.getTextBounds(useDetail,0,useDetail.length(),textBounds);
        float useDetailX=-detailPaint.measureText(useDetail)/2;
        int useDetailY=(metrics.bottom-metrics.top)+offsetNowDayY;

        canvas.drawText(minutesUsed,offsetX,offsetY,totalTextPaint);
        canvas.drawText(nowDay,offsetNowDayX,offsetNowDayY,labelPaint);
        canvas.drawText(useDetail,useDetailX,useDetailY,detailPaint);

    }
    /**
     * Worker thread that drives the grow-in animation; it is started from setUsageData only when
     * animating is true.
     */
    private Thread animThread=new Thread(new Runnable() {
        @Override
        public void run() {

            int i=1;
            while(i<=animSteps){
                handler.sendEmptyMessage(16);
                // Clearing animating ends the loop after one more redraw request.
                if (!animating){
                    break;
                }
                animStep =i;
                try {
                    Thread.sleep(frameDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With 150 steps, 150*7/8 is 131, so steps 132 to 150 each add 1 ms to the delay,
                // slowing the last 19 frames.
                if (i>animSteps *7/8){
                    frameDelay++;
                }
                i++;
            }
        }
    });

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view; invalidate runs there, not on animThread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    invalidate();
                    break;
            }
        }
    };
    /**
     * usageTimes must hold Long milliseconds, index-aligned with packageNames. Example: 1,800,000
     * and 600,000 give a total of 2,400,000, minutesUsed 40, and angles of 270 and 90. Any
     * exception is caught and ignored.
     */
    public void setUsageData(ArrayList usageTimes, ArrayList packageNames,Boolean animating){
        this.usageTimes =usageTimes;
        this.packageNames = packageNames;
        try{
            sweepAngles =new Float[usageTimes.size()];
            totalUseTime = 0;
            for(int j = 0; j<usageTimes.size(); j++) {
                totalUseTime +=(Long)usageTimes.get(j);
            }

            minutesUsed=(int)(totalUseTime/60000);
            for (int i = 0;i<usageTimes.size();i++){
                sweepAngles[i]=(float)(Long)usageTimes.get(i)/totalUseTime *360;
            }
            this.animating = animating;
            // Without the animation the chart is drawn at full size at once.
            animStep = animating ? 1 : animSteps;
            if (animating) {
                new Thread(animThread).start();
            }
        }catch (Exception e){

        }
    }
    //最多显示10个
    public void expandList(){
        // Lets up to 10 slices be drawn on their own, matching the 10 individual colors; onDraw
        // may lower this again at a narrow slice.
        visibleCount =10;
        this.invalidate();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured size only centers the drawing; the chart's diameter is fixed at 412 dp
        // whatever size the view is given.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //设置图标直径
        diameter = DimenUtils.dpToPx(this.context,412);
        //设置图标半径
        radius=diameter/2;
        //设置圆环厚度
        ringThickness = DimenUtils.dpToPx(this.context,60);
    }
}

/*
 * Draws a list of timed animation objects onto a translucent surface from a background thread at
 * about ten frames per second. The surface callbacks size an off-screen bitmap and start or stop
 * that thread. On each tick the thread clears the bitmap, draws every object as an image or as
 * text, and copies the bitmap to the locked surface canvas. It then advances each object's frame
 * counter and removes the objects that have run out. Callers add and delete objects through the
 * synchronized list while the thread is reading it.
 */
package base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.dordero.yuruyuruyuruyuru.common.ViewUtil;

import base.constvalue.SystemSetting;
import base.object.ObjAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable, SystemSetting {

    private SurfaceHolder holder;
    private Thread thread;
    private Bitmap mBitmap;

    /**
     * Synchronized because the UI thread adds and deletes objects while the draw thread reads the
     * list.
     */
    private List<ObjAnimation> animationList = Collections.synchronizedList(new ArrayList<ObjAnimation>());
    private BaseActivity activity = null;
    private ViewUtil viewUtil;

    private boolean isAttached;

    private float screenWidth;
    private float screenHeight;

    public CustomSurfaceView(BaseActivity _activity) {
        super(_activity);
        this.activity = _activity;
        this.holder = this.getHolder();
        init();
    }

    /**
     * Draws through another view's holder and puts that view on top, so the animation overlays
     * other content and this view's own surface stays unused.
     */
    public CustomSurfaceView(BaseActivity _activity, SurfaceView overView) {
        super(_activity);
        this.activity = _activity;
        this.holder = overView.getHolder();
        overView.setZOrderOnTop(true);
        init();
    }

    private void init() {
        viewUtil = new ViewUtil(activity);
        // The translucent format lets cleared pixels show the content beneath.
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // Locks the same monitor as doDraw, so the bitmap is never recycled or replaced while a
        // frame is being drawn into it.
        synchronized (this) {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isAttached = true;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isAttached = false;
        // Spins until run sees isAttached false and returns, so the bitmap is not recycled while
        // the draw thread still uses it.
        while (thread.isAlive()) {}
        if (mBitmap != null) {
            mBitmap.recycle();
        }
    }

    /**
     * Returns the new size, which is one more than the index of the object just added.
     */
    public int addAnimationObject(ObjAnimation animationObject) {
        this.animationList.add(animationObject);
        return this.animationList.size();
    }

    public List<ObjAnimation> getAnimationObject() {
        return this.animationList;
    }

    /**
     * A negative index clears the whole list; an index out of range throws inside remove and is
     * silently ignored.
     */
    public void deleteAnimationObject(int index) {
        if (index < 0) {
            while (this.animationList.size() > 0) {
                this.animationList.remove(0);
            }
        } else {
            try {
                this.animationList.remove(index);
            } catch(Exception e) {}
        }
    }

    private void updateAnimationList() {
        List<ObjAnimation> delList = new ArrayList<>();
        // Iterates over a copy, so other threads can change the list during the loop without a
        // concurrent modification error.
        for (ObjAnimation obj : new ArrayList<>(animationList)) {
            obj.setNowCount(obj.getNowCount() + 1);

            if (obj.getNowCount() >= obj.getMaxCount()) {
                delList.add(obj);
            } else if (obj.getType() == 0
                    || obj.getType() == 2) {
                String oldValue = obj.getValue();
                int nowCount = obj.getNowCount();

                // エフェクト画像（ef_...NN）は末尾2桁の連番を次のフレームに進める
                if (oldValue.length() >= 5 && oldValue.substring(0, 3).equals("ef_")) {
                    String rawValue = oldValue.substring(0, oldValue.length() - 2);
                    String newValue;
                    if (nowCount + 1 < 10) {
                        newValue = rawValue + "0" + (nowCount + 1);
                    } else {
                        newValue = rawValue + (nowCount + 1);
                    }

                    obj.setValue(newValue);
                }
            }
        }
        animationList.removeAll(delList);
    }

    @Override
    public void run() {
        long time1  = System.currentTimeMillis();
        long loop_cnt = 0;

        // Tick n has a deadline of n*100 ms after time1.
        while(isAttached){
            loop_cnt++;

            // A tick already past its deadline is skipped without drawing or updating, so a slow
            // frame lets the loop catch up instead of drifting.
            if(System.currentTimeMillis() - time1 > loop_cnt * 100){
                continue;
            }
            doDraw();

            updateAnimationList();

            // Example: on tick 3 with 240 ms elapsed, the thread sleeps 60 ms, which keeps ticks
            // aligned to multiples of 100 ms.
            long time2 = (loop_cnt * 100) - (System.currentTimeMillis() - time1);
            if(time2 > 0){
                try{
                    Thread.sleep(time2);
                }catch(Exception e){
                    // An interrupt ends the draw loop.
                    break;
                }
            }
        }
    }

    private synchronized void doDraw() {
        Canvas canvas = null;

        try {
            if (mBitmap != null) {
                Canvas c = new Canvas(mBitmap);
                c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (ObjAnimation obj : animationList) {
                    drawBmp(c, obj);
                }
            }

            // lockCanvas can return null while the surface is unavailable; the resulting exception
            // is swallowed and the frame skipped, and finally posts only a canvas that was
            // actually locked.
            canvas = holder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(mBitmap, 0, 0, null); // オフスクリーンバッファを画面に描画
        } catch (Exception ex) {
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawBmp(Canvas canvas, ObjAnimation obj) {
        // Types 0 and 1 are drawn as images looked up by value, and every other type is drawn as
        // text. In updateAnimationList, types 0 and 2 are the ones whose "ef_" names advance each
        // tick.
        if (obj.getType() == 0 || obj.getType() == 1) {
            Bitmap bmp = viewUtil.getBitmap(obj.getValue());
            if (bmp != null) {
                Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                // The image is scaled into a size-by-size square whose top-left corner is the
                // object's position.
                Rect dst = new Rect((int) obj.getPositionX(), (int) obj.getPositionY(), (int) obj.getPositionX() + obj.getSize(), (int) obj.getPositionY() + obj.getSize());
                canvas.drawBitmap(bmp, src, dst, obj.getPaint());
            }
        } else {
            // For text, the y position is the baseline, not the top.
            canvas.drawText(obj.getValue(), obj.getPositionX(), obj.getPositionY(), obj.getPaint());
        }
    }

}

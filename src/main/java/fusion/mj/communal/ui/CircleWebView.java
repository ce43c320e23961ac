/*
 * Clips a WebView's drawing to a rounded rectangle. The four corner radii are held in one array,
 * set through setRoundRadius and applied in onDraw before the page draws. Every corner starts at a
 * radius of 20.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CircleWebView extends WebView {

    private float vRadius = 20;
    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Holds x and y radius pairs for each corner, in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] mRadiusArray = {0, 0, 0, 0, 0, 0, 0, 0};

    public CircleWebView(Context context) {
        this(context, null);
    }

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, AttributeSet attrs) {
        setRoundRadius(vRadius, vRadius, vRadius, vRadius);
    }

    public void setRoundRadius(float radius) {
        // A negative radius becomes 0, which gives square corners.
        radius = radius > 0 ? radius : 0;
        setRoundRadius(radius, radius, radius, radius);
    }

    /**
     * Each corner gets equal x and y radii, so each corner is a circular arc. A value at or below
     * 0 gives a square corner.
     */
    public void setRoundRadius(float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        // 左上角
        mRadiusArray[0] = leftTopRadius > 0 ? leftTopRadius : 0;
        mRadiusArray[1] = leftTopRadius > 0 ? leftTopRadius : 0;
        // 右上角
        mRadiusArray[2] = rightTopRadius > 0 ? rightTopRadius : 0;
        mRadiusArray[3] = rightTopRadius > 0 ? rightTopRadius : 0;
        // 右下角
        mRadiusArray[4] = rightBottomRadius > 0 ? rightBottomRadius : 0;
        mRadiusArray[5] = rightBottomRadius > 0 ? rightBottomRadius : 0;
        // 左下角
        mRadiusArray[6] = leftBottomRadius > 0 ? leftBottomRadius : 0;
        mRadiusArray[7] = leftBottomRadius > 0 ? leftBottomRadius : 0;

        // 重新调绘制
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        int scrollX = getScrollX();
        int scrollY = getScrollY();

        // 绘制圆角
        mPath.reset();
        // The canvas is translated by the scroll offset, so the clip rectangle is shifted by the
        // same amount. With scrollY 300 and height 800, it spans 300 to 1100, which keeps the
        // rounded corners on the visible area.
        mRectF.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // Clipping before super.onDraw makes the page content draw only inside the rounded path.
        canvas.clipPath(mPath);

        super.onDraw(canvas);
    }

}

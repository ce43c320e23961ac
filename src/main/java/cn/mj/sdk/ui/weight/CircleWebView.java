/*
 * Clips a WebView's drawing to a rounded rectangle whose corner radii are kept in an eight-entry
 * array. All constructors chain to init, which applies the 20-pixel default to every corner.
 * setRoundRadius updates the array and requests a redraw, and onDraw rebuilds the clip path from
 * the array on every frame. The path follows the scroll offset, so the corners stay fixed on
 * screen while the page scrolls.
 */
package cn.mj.sdk.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView 设置圆角
 */
public class CircleWebView extends WebView {

    // 自定义圆角的默认值
    private float vRadius = 20f;

    /**
     * Reused by onDraw, which resets the path and rect each frame, so no new objects are made per
     * draw.
     */
    private Path mPath = new Path();
    private RectF mRectF = new RectF();
    /**
     * Order follows Path.addRoundRect: an x,y pair each for top-left, top-right, bottom-right and
     * bottom-left.
     */
    private float mRadiusArray[] = new float[8];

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
        setRoundRadius(vRadius, vRadius, vRadius, vRadius);//对webView设置所有的圆角
    }

    public void setRoundRadius(float radius) {
        // A negative radius such as -5 becomes 0, which gives square corners.
        float r = (radius > 0 ? radius : 0);
        setRoundRadius(r, r, r, r);
    }

    public void setRoundRadius(float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        // 每个角由 x、y 两个半径组成，负值按 0 处理
        mRadiusArray[0] = leftTopRadius > 0 ? leftTopRadius : 0;
        mRadiusArray[1] = leftTopRadius > 0 ? leftTopRadius : 0;
        mRadiusArray[2] = rightTopRadius > 0 ? rightTopRadius : 0;
        mRadiusArray[3] = rightTopRadius > 0 ? rightTopRadius : 0;
        mRadiusArray[4] = rightBottomRadius > 0 ? rightBottomRadius : 0;
        mRadiusArray[5] = rightBottomRadius > 0 ? rightBottomRadius : 0;
        mRadiusArray[6] = leftBottomRadius > 0 ? leftBottomRadius : 0;
        mRadiusArray[7] = leftBottomRadius > 0 ? leftBottomRadius : 0;
        // Triggers onDraw so the new radii take effect.
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // 先得到当前的偏移量
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        mPath.reset();
        // 创建一个区域
        mRectF.set(scrollX, scrollY, scrollX + getWidth(), scrollY + getHeight());
        mPath.addRoundRect(mRectF, mRadiusArray, Path.Direction.CW);
        // 只绘制圆角区域内的内容
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}

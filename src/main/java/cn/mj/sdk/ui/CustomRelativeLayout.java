/*
 * Shows an image, centred vertically, while any EditText child of this RelativeLayout holds focus,
 * and keeps it invisible otherwise. The attribute-set constructor creates the image.
 * onFinishInflate then walks the inflated children and gives each EditText a focus listener that
 * toggles the image between VISIBLE and INVISIBLE.
 */
package cn.mj.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.mj.sdk.util.ResIdManger;

public class CustomRelativeLayout extends RelativeLayout {
    private ImageView imageView; //这是当输入框会出现的那个东西

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setBackgroundResource(ResIdManger.getResId(context,"drawable", "pb_login_register_org_line"));
        // INVISIBLE rather than GONE keeps the image's space in the layout, so showing it on focus
        // does not shift the other children.
        imageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL, TRUE);
        // The image is added in the constructor, before inflation adds the XML children, so it is
        // child 0 and is drawn beneath them.
        this.addView(imageView, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //遍历子控件
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view instanceof EditText) {
                final EditText editText = (EditText) view; // 得到每一个输入框
                // This replaces any focus listener the EditText already had. Every EditText in the
                // layout drives the same single image.
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    }
}

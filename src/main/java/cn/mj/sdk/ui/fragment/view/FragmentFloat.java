/*
 * Floating container that inflates pb_activity_float into itself and hosts fragments in the child
 * with the pb_fl_content id. Its layout params depend on orientation: a portrait panel spanning
 * most of the window width, or a landscape panel pinned to the left. Both use the full screen
 * height.
 */
package cn.mj.sdk.ui.fragment.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.mj.sdk.util.ResourceUtil;
import cn.mj.sdk.util.ScreenInfoUtils;

public class FragmentFloat extends AbstractView {
    private static final String TAG = "======FragmentFloat======";
    private Activity mContext;
    private boolean mIsPortrait;

    public FragmentFloat(Activity context, boolean isPortrait) {
        super(context);
        this.mIsPortrait = isPortrait;
        this.mContext = context;
        init();
    }

    @Override
    public RelativeLayout.LayoutParams layoutParams() {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (mIsPortrait) {
            // Integer division runs first, so the result rounds down: a 1080 px wide window gives
            // 1080 / 9 = 120, times 8 = 960 px.
            int view_width = ScreenInfoUtils.getWindowWidth(mContext) / 9 * 8;
            int view_height = ScreenInfoUtils.getScreenHeight(mContext);
            layoutParams.width = view_width;
            layoutParams.height = view_height;
        } else {
            int view_height = ScreenInfoUtils.getScreenHeight(mContext);
            // For example, a 2340 px wide window gives 2340 / 5 = 468, times 3 = 1404 px;
            // ALIGN_PARENT_LEFT then keeps this narrower panel at the left edge.
            int view_width = ScreenInfoUtils.getWindowWidth(mContext) / 5 * 3;
            layoutParams.width = view_width;
            layoutParams.height = view_height;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        return layoutParams;
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getId(mContext, "pb_fl_content");
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "pb_activity_float"), FragmentFloat.this);
    }
}

/*
 * Centred container that inflates the pb_activity_account_login layout into itself when it is
 * constructed. Fragments go into the child with the pb_fl_container id. Both names are resolved at
 * runtime through ResourceUtil, so renaming those resources breaks the lookups.
 */
package cn.mj.sdk.ui.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.mj.sdk.util.ResourceUtil;

public class FragmentBaseView extends AbstractView {
    private static final String TAG = "======FragmentBaseView======";
    private boolean mIsAutoLogin;
    private Context mContext;
    private boolean mIsPortrait;

    public FragmentBaseView(Context context, boolean isPortrait, boolean isAutoLogin) {
        super(context);
        this.mIsPortrait = isPortrait;
        this.mContext = context;
        this.mIsAutoLogin = isAutoLogin;
        init();
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getId(mContext, "pb_fl_container");
    }

    @Override
    public RelativeLayout.LayoutParams layoutParams() {
        // Wrap-content and centred in the parent, so the inflated layout decides the size.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    private void init() {
        // Passing this as the root attaches the inflated children at once, so the container child
        // exists as soon as the constructor returns.
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "pb_activity_account_login"), FragmentBaseView.this);
    }

}

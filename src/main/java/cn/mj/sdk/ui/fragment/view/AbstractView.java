/*
 * Base class for the root RelativeLayout containers; each subclass supplies its own layout params
 * and the id of its fragment container.
 */
package cn.mj.sdk.ui.fragment.view;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class AbstractView extends RelativeLayout {

    public abstract RelativeLayout.LayoutParams layoutParams();

    public abstract  int getFragmentContainerId();

    public AbstractView(Context context) {
        super(context);
    }
}

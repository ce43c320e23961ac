/*
 * Declares two view-returning methods that a popup implementation supplies.
 */
package cn.mj.sdk.ui.dialog;

import android.view.View;

public interface BasePopup {

    View onCreatePopupView();
    View initAnimaView();

}

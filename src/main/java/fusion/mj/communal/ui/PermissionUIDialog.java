/*
 * Shows a dialog with a title, a description and a settings button that opens this app's system
 * details page, where the user can grant permissions. The layout is set in onCreate and its views
 * are bound by resource name. The Activity reference is dropped on stop or detach, and a click
 * after that skips launching settings.
 */
package fusion.mj.communal.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import fusion.mj.communal.utils.various.ResUtils;

public class PermissionUIDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Held so the dialog can call startActivityForResult. It is null when the Context-only
     * constructor is used, and after stop or detach.
     */
    private Activity context;
    private TextView tv_title;
    private TextView tv_desc;
    private Button btn_settings;

    private String title;
    private String desc;


    protected PermissionUIDialog(Context context) {
        super(context);
    }

    protected PermissionUIDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected PermissionUIDialog(Activity context, int themeResId, String title, String desc) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.desc = desc;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getInstance().getLayoutResByName("dialog_request_permission"));
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }

    private void initView() {
        tv_title = (TextView) findViewById(ResUtils.getInstance().getIdResByName("tvTitle"));
        tv_desc = (TextView) findViewById(ResUtils.getInstance().getIdResByName("tvDesc"));
        btn_settings = (Button) findViewById(ResUtils.getInstance().getIdResByName("goto_settings"));
        btn_settings.setOnClickListener(this);
        // The title and description replace the layout's text only when they are non-empty;
        // otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(desc)) {
            tv_desc.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getInstance().getIdResByName("goto_settings")) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            // Checks that some activity can handle the settings intent before launching it. If
            // none can, a toast asks the user to grant storage and device-information permissions
            // in app settings.
            if (getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                if (context != null) {
                    // Request code 110 comes back to this Activity's onActivityResult when the
                    // user returns from settings.
                    context.startActivityForResult(intent, 110);
                }
            } else {
                Toast.makeText(getContext(), "请打开应用设置授权存储、设备信息权限", Toast.LENGTH_SHORT).show();
            }
            // Dismisses whether or not settings was opened.
            dismiss();
        }
    }
}

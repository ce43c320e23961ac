/*
 * Requests runtime permissions from a support Fragment and reports the outcome through
 * PermissionListener. requestPermissions adds the permissions to cache, stores goSetting and the
 * listener, then asks the system. onRequestPermissionsResult removes each granted permission from
 * cache. If any is denied and goSetting is set, a TipsDialog offers the app's settings page, and
 * onActivityResult rechecks what is left in cache once the user returns. Each new request replaces
 * the stored listener and flag.
 */
package cn.mj.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.mj.sdk.ui.dialog.TipsDialog;

public class PermissionFragment extends Fragment {
    /**
     * These two codes tell the permission callback apart from the return from the settings screen.
     */
    private final int REQUEST_PERMISSION_CODE = 1000;

    private final int REQUEST_SETTING_CODE = 1001;
    /**
     * When true, a denial shows the settings prompt instead of calling onPermissionDenied at once.
     */
    boolean goSetting = false;

    /**
     * Set only after the settings activity has actually been started. onActivityResult ignores a
     * REQUEST_SETTING_CODE result unless this flag is set.
     */
    boolean hasGoSetting = false;

    /**
     * Permissions asked for but not yet seen granted. Entries build up across calls and leave only
     * when a grant is reported.
     */
    private Set<String> cache;
    PermissionListener permissionListener;


    /**
     * Overloads Fragment.requestPermissions(String[], int). The fragment must already be attached
     * when this is called.
     */
    public final void requestPermissions(@NonNull String[] permissions,boolean goSetting,PermissionListener permissionListener) {
        if(cache == null){
            cache = new HashSet<>();
        }
        cache.addAll(Arrays.asList(permissions));

        this.goSetting = goSetting;
        this.permissionListener = permissionListener;
        requestPermissions(permissions,REQUEST_PERMISSION_CODE);

    }


    protected interface PermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从设置界面返回时候判断，防止用户没开启
        if(requestCode == REQUEST_SETTING_CODE){
            // If every cached permission was already removed as granted, neither listener callback
            // fires here.
            if(cache!=null && cache.size()>0){
                if(!hasGoSetting) {
                    return;
                }
                hasGoSetting = false;
                goSetting = false;
                FragmentActivity activity = getActivity();
                if(activity!=null){
                    boolean allGranted = true;
                    for (String permission : cache) {
                        // Grants are rechecked against this process's pid and uid, because the
                        // settings screen returns no result data.
                        int result = activity.checkPermission(permission, Process.myPid(), Process.myUid());
                        if(result != PackageManager.PERMISSION_GRANTED){
                            allGranted = false;
                        }
                    }

                    if(allGranted){
                        if(permissionListener!=null){
                            permissionListener.onPermissionGranted();
                        }
                    }else{
                        if(permissionListener!=null){
                            permissionListener.onPermissionDenied();
                        }
                    }

                }else {
                    if(permissionListener!=null){
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限申请结果
        if(requestCode == REQUEST_PERMISSION_CODE){
            // 请求被中断时结果数组为空，不算授权
            boolean allGranted = grantResults.length > 0;
            // Example: asking for [A, B] and getting [GRANTED, DENIED] removes A from cache and
            // leaves allGranted false.
            for (int i =0;i<grantResults.length;i++) {
                int result = grantResults[i];
                if(result != PackageManager.PERMISSION_GRANTED){
                    allGranted = false;
                }else{
                    if(cache != null){
                        // permissions[i] pairs with grantResults[i] by index.
                        cache.remove(permissions[i]);
                    }
                }
            }

            if (allGranted) {
                if(permissionListener!=null){
                    permissionListener.onPermissionGranted();
                }

            } else {

                if(goSetting){
                    FragmentActivity activity = getActivity();
                    // When goSetting is set but the fragment is detached, neither listener
                    // callback is made.
                    if (activity != null) {
                        showTips(activity);

                    }
                }else {
                    if (permissionListener != null) {
                        permissionListener.onPermissionDenied();
                    }
                }


            }
        }

    }

    private void showTips(Activity activity){
        TipsDialog.getAndShow(activity, "已禁用权限，请手动授予", "存储、设备信息权限已禁用，需前往设置开启,才能正常体验游戏，若有疑问，请联系客服QQ12345678", "打开设置", new TipsDialog.ActionListener() {
            @Override
            public void onClick(Dialog dialog) {
                // 调到应用的权限界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package: URI opens this app's own details page in system settings.
                intent.setData(Uri.parse("package:"+getContext().getPackageName()));
                List<ResolveInfo> resolves = getContext().getPackageManager().queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
                // Checking that some activity resolves the intent comes before the launch, so
                // startActivityForResult is not called when the settings page is missing.
                if(resolves.size() > 0){
                    hasGoSetting = true;
                    // The Fragment's own startActivityForResult routes the result back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent,REQUEST_SETTING_CODE);
                }else {
                    Toast.makeText(getContext(),"请打开应用设置授权存储、设备信息权限",Toast.LENGTH_SHORT).show();
                    if (permissionListener != null) {
                        permissionListener.onPermissionDenied();
                    }
                }
            }
        });
    }
}

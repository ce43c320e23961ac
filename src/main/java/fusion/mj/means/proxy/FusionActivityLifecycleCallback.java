/*
 * Shows a one-time splash overlay on the app's entry activity. onActivityStarted compares each
 * started activity's class name with the entry activity named in manifest metadata. On the first
 * match, buildFirstView lays a full-size view with an image for the current orientation over the
 * content, fades it out, and removes it when the fade ends. All other lifecycle callbacks do
 * nothing.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.ResUtils;

public class FusionActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Class name of the entry activity, read from manifest metadata on the first activity start.
     */
    private String mainCls = "";
    /**
     * Set once the overlay has been tried, so later starts of the same activity, such as returning
     * from background, do not show it again.
     */
    private boolean hasSplash = false;

    void buildFirstView(final Activity activity) {
        FLogger.d("fusion_sdk", "尝试覆盖闪屏");
        FrameLayout frameLayout = new FrameLayout(activity);
        // The tag lets the animation listener find this overlay later without keeping a reference
        // to it.
        frameLayout.setTag("game_for_splash");
        //add view to act
        final FrameLayout layout = activity.findViewById(android.R.id.content);
        //fade duration from manifest or default
        int millis = ManifestUtil.getMetaInt(activity,"fusion_splash_time_millis", 2000);

        // Alpha goes from 1 to 0, so the image starts fully opaque and is fully transparent by the
        // end.
        Animation mAnimation = new AlphaAnimation(1, 0);
        mAnimation.setDuration(millis);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                FLogger.d("fusion_sdk", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FLogger.d("fusion_sdk", "onAnimationEnd");
                // The overlay is looked up by its tag and removed from the content frame, so it no
                // longer sits over the game view after fading.
                if(layout != null) {
                    View v = layout.findViewWithTag("game_for_splash");
                    if (v != null) {
                        layout.removeView(v);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Drawable drawable = null;
        // Landscape picks the _land image and portrait the other one; any other orientation leaves
        // drawable null, and no overlay is added.
        int ori = activity.getResources().getConfiguration().orientation;
        FLogger.d("ori:" + ori);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){
            drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
        }

        if(drawable == null){
            FLogger.e("drawable == null");
            return;
        }

        FLogger.e("drawable:" + drawable);
        // Below API 16 no background is set, so an empty overlay is still added and faded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameLayout.setBackground(drawable);
        }

        // The animation is attached rather than started, so it runs once the overlay is drawn
        // after being added.
        frameLayout.setAnimation(mAnimation);

        if(layout != null) {
            // Index -1 appends the overlay as the last child, so it is drawn above the existing
            // game views.
            layout.addView(frameLayout, -1);
        }else{
            FLogger.d("content layout is null");
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Looked up again only while empty, so a missing metadata entry is retried on every
        // activity start.
        if(TextUtils.isEmpty(mainCls)){
            mainCls = ManifestUtil.getMetaString(activity,"fusion_entryactivity");
        }
        // hasSplash is set before the overlay is built, so even when no image is found, the
        // overlay is not tried again.
        if(!hasSplash && activity.getClass().getName().equals(mainCls)){
            hasSplash = true;
            buildFirstView(activity);
        }
    }

    @Override
    public void onActivityPostStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPostSaveInstanceState(@NonNull Activity activity, @NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPostDestroyed(@NonNull Activity activity) {

    }
}

/*
 * A process-wide entry point for the floating ball. It caches logo images named in an InitResult,
 * binds FloatBallService and passes display calls on to it. load downloads the light, dark and
 * login logos into the cache's imgcache directory, with file names from EncoderUtil.encodeByMD5 of
 * each URL, and records the light and dark paths. init binds the service, which is set up with the
 * Activity given to init once it connects. Until then every method that passes a call on does
 * nothing and isDisappear returns true.
 */
package cn.mj.sdk.ui.floatView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.mj.sdk.download.SmallFileDownLoader;
import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.InitResult;
import cn.mj.sdk.util.EncoderUtil;
import cn.mj.sdk.util.Logger;

import java.io.File;

public class FlyingBall {
    /**
     * Shared instance; destroy clears it once the service has been bound.
     */
    private static FlyingBall flyingBall = null;
    private FloatBallService flyingBallService = null;
    private Activity mContext = null;
    private Intent intent = null;



    private FlyingBall() {
    }

    /**
     * Absolute path where the light logo for its URL is or will be cached. It is set before the
     * download finishes, so the file may not exist yet.
     */
    private String lightLogoPath ;

    public String getLightLogoPath() {
        return lightLogoPath;
    }

    public String getDarkLogoPath() {
        return darkLogoPath;
    }

    /**
     * Same as lightLogoPath, for the dark logo.
     */
    private String darkLogoPath;
    public boolean hasOnlineLogo() {
        return hasOnlineLogo;
    }

    /**
     * Set here only to true, and only when load sees isdisplay "1".
     */
    private boolean hasOnlineLogo;


    public static FlyingBall getInstance() {
        if (flyingBall == null) {
            synchronized (FlyingBall.class) {
                flyingBall = new FlyingBall();
            }
        }
        return flyingBall;
    }

    /**
     * Does nothing unless getIsdisplay() returns "1". Paths are recorded only for URLs ending in
     * png; any other URL leaves the earlier path in place.
     */
    public void load(Activity activity,InitResult initResult){
        File imgDir = new File(activity.getCacheDir(),"imgcache");
        if(!imgDir.exists()){
            imgDir.mkdir();
        }
        if("1".equals(initResult.getIsdisplay())){
            hasOnlineLogo = true;
            File lightLogoFile = buildFile(imgDir,initResult.getLight_logo());
            if(lightLogoFile!=null){
                lightLogoPath = lightLogoFile.getAbsolutePath();
                loadImage(activity,initResult.getLight_logo());
            }
            File darkLogoFile = buildFile(imgDir,initResult.getDark_logo());
            if(darkLogoFile!=null){
                darkLogoPath = darkLogoFile.getAbsolutePath();
                loadImage(activity,initResult.getDark_logo());
            }
            loadImage(activity,initResult.getLogin_logo());
        }
    }

    /**
     * Returns null for an empty URL or one not ending in png. Equal URLs map to the same file
     * name, which lets loadImage skip images already cached.
     */
    private File buildFile(File parentDir,String url){
        if(!TextUtils.isEmpty(url)&&url.endsWith("png")){
            String pngMd5 = EncoderUtil.encodeByMD5(url);
            return new File(parentDir,pngMd5+".png");
        }
        return null;
    }

    /**
     * Skips the download when the final .png already exists. The image is downloaded to a .tmpl
     * file beside it and renamed only on completion, so a partial download never appears under the
     * .png name that later calls check. A stale temporary file is removed first, and a failed
     * download deletes it.
     */
    private void loadImage(Activity activity,String url){
        if(!TextUtils.isEmpty(url)&&url.endsWith("png")){
            String pngMd5 = EncoderUtil.encodeByMD5(url);
            File imgDir = new File(activity.getCacheDir(),"imgcache");
            if(!imgDir.exists()){
                imgDir.mkdir();
            }
            File imgPng = new File(imgDir,pngMd5+".png");
            if(imgPng.exists()){
                return;
            }
            final File tmpFile = new File(imgDir,pngMd5+".tmpl");
            if(tmpFile.exists()){
                tmpFile.delete();
            }
            final File fImgPng = imgPng;
            SmallFileDownLoader smallFileDownLoader = new SmallFileDownLoader(url,tmpFile.getAbsolutePath(),new SmallFileDownLoader.DownLoadListener() {
                @Override
                public void progress(int progress) {
                    Logger.d("progress:"+progress);
                }

                @Override
                public void onComplete() {
                    Logger.d("download onComplete:");
                    tmpFile.renameTo(fImgPng);
                }

                @Override
                public void onFailure() {
                    tmpFile.delete();
                }
            });
            // The download runs through ThreadManager, so load returns before the images arrive.
            ThreadManager.getInstance().execute(smallFileDownLoader);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed. The service's own init
     * runs later, in onServiceConnected, with the Activity stored here. Calling init again before
     * the connection arrives binds again.
     */
    public void init(Activity context) {
        mContext = context;
        if (flyingBallService == null) {
            synchronized (FlyingBall.class) {
                intent = new Intent(mContext, FloatBallService.class);
                mContext.bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * The cast in onServiceConnected works because FloatBallService returns its own local binder
     * from onBind.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            flyingBallService = ((FloatBallService.FlyingBallServiceBinder) service).getService();
            flyingBallService.init(mContext);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, every method that passes a call on does nothing until a new
            // binding connects.
            flyingBallService = null;
        }
    };

    public void displayFull(Activity context) {
        if (flyingBallService != null) {
            flyingBallService.displayFull(context);
        }
    }

    public void displaySmall() {
        if (flyingBallService != null) {
            flyingBallService.displaySmall();
        }
    }

    public void disappear() {
        if (flyingBallService != null) {
            flyingBallService.disappear();
        }
    }

    /**
     * Unbinds once init has bound the service, even before it is connected. Clearing the singleton
     * makes the next getInstance() build a fresh FlyingBall.
     */
    public void destroy() {
        if (flyingBallService != null) {
            flyingBallService.destroy();
        }
        if (intent != null) {
            mContext.unbindService(serviceConnection);
            flyingBall = null;
        }
    }

    public boolean isDisappear(){
        if(flyingBallService != null){
            return flyingBallService.isDisappear();
        }
        return true;
    }

    public void hidePopupWindow (){
        if (flyingBallService != null) {
            flyingBallService.hidePopupWindow();
        }
    }

    public void displayRedDot(boolean showTweetDot,boolean showPackageDot){
        if (flyingBallService != null) {
            flyingBallService.displayRedDot(showTweetDot,showPackageDot);
        }
    }
    public void hideRedDot(){
        if (flyingBallService != null) {
            flyingBallService.hideRedDot();
        }
    }
}

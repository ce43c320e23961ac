/*
 * Captures an activity's window into a bitmap and saves bitmaps to the media gallery.
 */
package cn.mj.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * 截屏并保存到相册（注册成功后保存账号密码）
 */
public class ScreenShotUtils {

    public static Bitmap captureScreenWindow(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Sized to the decor view. A view that has not been laid out yet has width or height 0,
        // which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * @return 是否已存入相册
     */
    public static boolean saveBitmapForSdCard(Context context, String name, Bitmap bitmap) {
        // insertImage returns null on failure, so null maps to false.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null) != null;
    }
}

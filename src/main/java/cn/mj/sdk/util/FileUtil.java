/*
 * File helpers for the SDK. They resolve download and cache paths on external storage, install
 * downloaded APKs, and store small strings such as init data and UTMA data encrypted with AesUtil.
 * writeString and readString both call init first so the parent directories and the file exist,
 * then encrypt on write and decrypt on read. mRootDir is shared static state filled lazily by
 * initDirector; the path getters call it while it is null and return null when storage is
 * unmounted. getUserInfo prefers an external properties file and otherwise reads from the app's
 * private files directory.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import cn.mj.sdk.entry.Game;
import cn.mj.sdk.entry.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static final String TAG = FileUtil.class.getSimpleName();

    public static final String CACHE_DIR = "cache";
    public static final String DOWNLOAD_DIR = "qianxi";
    private static final String QIANXI_INIT_DATA = "INIT.DAT";
    public static final String QIANXI_USERINF_NEW = "USER.DAT";
    public static final String QIANXI_UTMA_INF = "UTMA.DAT";

    /**
     * Relative to the external storage root; the init data, the UTMA file and the icon cache all
     * live under it.
     */
    public static final String INFO_DIR = "/Android/data/qianxi/";

    /**
     * Set by initDirector whenever storage is mounted, even if the directory could not then be
     * created. Callers only test it against null.
     */
    private static File mRootDir;

    /**
     * An exception from the storage state query is printed and counted as unavailable.
     */
    private static boolean sdcardAvailable() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                Logger.d(TAG, "SDCard无法正常使用...");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Ensures the parent directories and an empty file exist at fileName so a following reader or
     * writer finds the path. Everything after the last '/' is the name, e.g. "/sdcard/a/b.dat"
     * gives the directory "/sdcard/a/". It always returns false and swallows errors, and the shown
     * callers ignore the result.
     */
    private static boolean init(String fileName) {
        try {
            Logger.d(TAG, "fileName =" + fileName);
            String dir = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File file = new File(dir);
            if (!(file.exists() && file.isDirectory())) {
                file.mkdirs();
            }
            File f = new File(fileName);
            if (!f.exists() && !f.isFile()) {
                f.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断指定文件是否存在
     *
     * @param fileName 文件名
     * @return true：存在；false：不存在
     */
    public boolean exists(String fileName) {
        try {
            File file = new File(fileName);
            // Only a regular file counts, so a directory with that name gives false.
            if (file.exists() && file.isFile()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 去掉文件名中的"_temp"并重命名文件
     *
     * @param filePath
     * @return 新文件路径，失败时为 null
     */
    public String rename(String filePath) {
        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                Logger.d(TAG, "修改前文件名称是：" + file.getName());
                // Every "_temp" in the path is removed, e.g. "/x/game_temp.apk" becomes
                // "/x/game.apk".
                String newPath = filePath.replace("_temp", "");
                Logger.d(TAG, "newPath=" + newPath);
                File newFile = new File(newPath);
                Logger.d(TAG, "修改后文件名称是：" + newFile.getName());
                // Null is returned both when renaming fails and when the source is not an existing
                // file.
                if (file.renameTo(newFile)) {
                    Logger.d(TAG, "修改成功!");
                } else {
                    Logger.d(TAG, "修改失败!");
                    return null;
                }

                return newFile.getPath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 安装apk包
     */
    public static void installPackage(Context ctx, File file) {
        Logger.d("安装包 ---> " + file);
        if (ctx == null || file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because ctx may not be an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    // 判断sdcard是否存在
    public static boolean isMounted() {
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isApkFileexists(File file) {

        if (file == null) {
            return false;
        } else {
            // Matching is by name suffix only; the contents are not checked.
            if (file.exists() && file.isFile() && file.getName().endsWith(".apk")) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * 获取apk文件的保存位置并检查上级目录是否存在
     *
     * @param info
     * @return
     */
    public static File getSavedApkFile(Game info, String urlStr) {
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return null;
        }
        // 初始化根目录
        if (mRootDir == null) {
            initDirector();
            if (mRootDir == null)
                return null;
        }

        // The root is initialized before these argument checks, so it may be created even when
        // they fail.
        if ((info == null) || urlStr == null || urlStr.equals(""))
            return null;

        File downloadDir = new File(mRootDir, info.name);
        // Continues when the game folder already exists as a directory or mkdir creates it. mkdir
        // makes one level only, so mRootDir must already exist on disk.
        if ((downloadDir.exists() && !downloadDir.isFile())
                || downloadDir.mkdir()) {

            // 分割字符串，获得文件名
            String[] strUrl = urlStr.split("/");
            // split drops trailing empty strings, so a URL ending in "/" uses its last non-empty
            // segment, and "/" alone gives an empty array and null.
            if (strUrl != null && strUrl.length != 0) {

                Logger.d(TAG, "url = " + urlStr);
                Logger.d(TAG, "split = " + strUrl);

                StringBuilder fileNameBuilder = new StringBuilder();
                //通过"."的位置，截取文件名
                String apkNameTemp = strUrl[strUrl.length - 1];
                // Only the last extension is cut: ".../d/app.v2.apk" with id 7 and name "G" gives
                // "app.v2_7_G__.apk" inside the folder "G". Without a dot the whole segment is
                // kept.
                String apkName = apkNameTemp.lastIndexOf(".") < 0 ? apkNameTemp : apkNameTemp.substring(0, apkNameTemp.lastIndexOf("."));
                fileNameBuilder.append(apkName + "_" + info.id + "_"
                        + info.name +"_"+ "_" + ".apk");
                return new File(downloadDir, fileNameBuilder.toString());
            } else {
                return null;
            }

        } else {
            Logger.d("创建apk目录失败------------" + info.name + "|");
            return null;
        }
    }

    /**
     * 初始化目录
     */
    public static void initDirector() {
        Logger.d("init director");
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            Logger.d("sdcard not mounted---------------");
            Log.d("wy", "sdcard not mounted -----------");
            return;
        }

        // Assigned before the directory is checked, so mRootDir is non-null after this point even
        // if creation below fails.
        mRootDir = new File(Environment.getExternalStorageDirectory(),
                DOWNLOAD_DIR);
        // True when the directory is missing or is a plain file; mkdir is then tried, and failure
        // stops before the cache step.
        if ((!mRootDir.exists() || (mRootDir.exists() && mRootDir.isFile()))
                && !mRootDir.mkdir()) {
            Logger.d("创建douwan目录失败");
            return;
        }

        File cacheDir = new File(mRootDir, CACHE_DIR);
        if ((!cacheDir.exists() || (cacheDir.exists() && cacheDir.isFile()))
                && !cacheDir.mkdir()) {
            Logger.d("创建" + CACHE_DIR + "目录失败");
            return;
        }
    }

    /**
     * 获取图标保存文件路径
     *
     * @param toId
     * @param urlStr
     * @return
     */
    public static File getIconSavedFile(int toId, String urlStr) {
        if (!isMounted()) {
            return null;
        }
        if (urlStr == null) {
            return null;
        }
        // 初始化根目录
        if (mRootDir == null) {
            initDirector();
            if (mRootDir == null)
                return null;
        }
        // The icon goes under INFO_DIR's cache folder rather than under mRootDir, and that folder
        // is not created here.
        File cacheDir = new File(Environment.getExternalStorageDirectory()
                + INFO_DIR, CACHE_DIR);

        // E.g. toId 3 with ".../i/a.png" gives "_3_a.png".
        final String fileName = "_" + toId + "_"
                + urlStr.substring(urlStr.lastIndexOf("/") + 1);
        return new File(cacheDir, fileName);
    }

    public static String getAccountPhotoPath(String urlStr) {
        if (!isMounted()) {
            return null;
        }
        if (urlStr == null) {
            return null;
        }
        // 初始化根目录
        if (mRootDir == null) {
            initDirector();
            if (mRootDir == null)
                return null;
        }
        // Built as a string, e.g. ".../p/u.jpg" becomes mRootDir plus "/cache/u.jpg".
        return mRootDir.toString() + "/cache/" + urlStr.substring(urlStr.lastIndexOf("/") + 1);
    }

    /**
     * 获取文件名。如： fl.txt
     *
     * @param path
     * @return
     */
    public static String getFileName(String path) {
        if (StrUtil.isNullOrEmpty(path)) {
            return "";
        }
        // With no separator, lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * 把指定的字符串内容保存到指定的文件
     *
     * @param content  待保存的字符串内容
     * @param fileName 待保存的文件名
     * @return 是否写入成功
     */
    public static boolean writeString(String content, String fileName) {
        if (!sdcardAvailable()) {
            return false;
        }

        init(fileName);
        FileWriter fw = null;
        try {
            // append is false, so earlier content is replaced rather than added to.
            fw = new FileWriter(new File(fileName), false);
            AesUtil des = new AesUtil();
            content = des.getEncString(content);
            fw.write(content);
            fw.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // Reached when writing or encryption throws; storage being unavailable returns false
        // earlier.
        return false;
    }

    /**
     * 从指定文件中读取内容
     *
     * @param fileName 指定文件的文件名
     * @return 指定文件的内容（字符串类型）
     */
    public static String readString(String fileName) {
        if (!sdcardAvailable()) {
            return null;
        }

        // Because init runs first, a missing file is created empty, and the method then returns ""
        // rather than null.
        init(fileName);
        BufferedReader bufferedReader = null;
        String result = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(new File(
                    fileName)));
            StringBuffer buffer = new StringBuffer();
            String lineStr = null;
            while ((lineStr = bufferedReader.readLine()) != null) {
                // Lines are joined without their line breaks before decryption.
                buffer.append(lineStr);
            }

            result = buffer.toString();
            // Empty content is returned as "" and never passed to decryption.
            if (!(result == null || result.equals(""))) {
                AesUtil des = new AesUtil();
                result = des.getDesString(result);
            }

            return result;
        } catch (Exception e) {
            // 出错时返回已读到的内容
            return result;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存初始化数据
     *
     * @param ctx
     * @param result
     */
    public static void saveInitData(Context ctx, String result) {
        if (sdcardAvailable()) {
            String fileName = Environment.getExternalStorageDirectory() + INFO_DIR + QIANXI_INIT_DATA;
            boolean flag = writeString(result, fileName);
            if (!flag) {
                // A failed save is only logged; the caller gets no result.
                Logger.d("init save data faile");
            }
        } else {
            Logger.d("init save data faile no sd");
        }

    }

    /**
     * 获取初始化数据
     *
     * @param ctx
     * @return
     */
    public static String getInitData(Context ctx) {
        if (sdcardAvailable()) {
            String fileName = Environment.getExternalStorageDirectory() + INFO_DIR + QIANXI_INIT_DATA;
            File f = new File(fileName);
            if (f.exists() && f.isFile()) {
                return readString(fileName);
            }
        } else {
            Logger.d("init save data faile no sd");
        }
        // "" means storage is unavailable or the file is absent; readString can still return null
        // on a read error.
        return "";
    }

    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = null;
        String path = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "qianxi_user_info.properties";
        // This check comes before both locations, so the private-directory fallback is skipped as
        // well when storage is unmounted.
        if (!sdcardAvailable())
            return null;
        File f = new File(path);
        if (f.exists()) {
            userInfo = UserFileUtil.getInstance(path).getUser(context);
        } else {
            Logger.d("新版用户数据（应用私有目录）");
            // The private USER.DAT file is read only when the external properties file is missing,
            // using getUserNew instead of getUser.
            path = context.getFilesDir() + "/" + QIANXI_USERINF_NEW;
            File fileNew = new File(path);
            if (!fileNew.exists())
                return null;
            userInfo = UserFileUtil.getInstance(path).getUserNew(context);
        }
        return userInfo;
    }

    public static String getUtmaInfo(Context mContext) {
        if (!sdcardAvailable()) {
            return null;
        }

        String fname = Environment.getExternalStorageDirectory() + INFO_DIR + QIANXI_UTMA_INF;
        File file = new File(fname);
        if (!file.exists()) {
            return null;
        }
        // Null means storage is unavailable or no file was saved; otherwise the decrypted text.
        return readString(fname);
    }

    public static void saveUtmaInfo(Context mContext, String utma) {
        try {
            if (!sdcardAvailable()) {
                return;
            }
            String fname = Environment.getExternalStorageDirectory() + INFO_DIR + QIANXI_UTMA_INF;
            File f = new File(Environment.getExternalStorageDirectory() + INFO_DIR);
            if (f.exists()) {
                f.mkdirs();
            }
            // writeString's init call creates any missing INFO_DIR directories. Its result is
            // ignored and any exception is swallowed.
            writeString(utma, fname);
        } catch (Exception e) {
        }

    }


}

/*
 * Keeps a short list of remembered login accounts in one AES-encrypted JSON file, whose path sits
 * in a static field that every instance shares. getInstance hands out a singleton bound to that
 * path. saveUser and deleteUser read the whole file through read(), parse it with
 * UserJsonParserUtil, rebuild the list and rewrite all of it through write(). getUser, getUserNew
 * and getUsers only read the file. Work on the file locks on the fileName string object current at
 * that moment. getUser can also start a one-off background copy of the list into the app's private
 * files directory.
 */
package cn.mj.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.mj.sdk.download.ThreadManager;
import cn.mj.sdk.entry.User;
import cn.mj.sdk.entry.UserInfo;
import cn.mj.sdk.entry.UserInfoList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UserFileUtil {
    public static final String TAG = "UserFileUtil";

    /**
     * Path used by every read() and write(); since it is static and set in the constructor, the
     * most recent getInstance call with a new path changes it for all holders of the instance.
     */
    private static String fileName = "";
    private static UserFileUtil instance;

    private UserFileUtil(String filePath) {
        fileName = filePath;
    }

    public static UserFileUtil getInstance(String filePath) {
        try {
            // The instance is reused when the stored path ends with the requested one, e.g. stored
            // "/x/USER.DAT" and request "USER.DAT"; a request for "/y/USER.DAT" builds a new
            // instance and repoints fileName.
            if (instance == null || !fileName.endsWith(filePath)) {
                synchronized (UserFileUtil.class) {
                    instance = new UserFileUtil(filePath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Also stores the plain name and password through SharedPre before the file update; a null
     * info does nothing, and any exception is printed and dropped.
     */
    public synchronized void saveUser(final UserInfo info, Context context) {
        try {
            if (info == null) return;
            User user4pre = new User();
            user4pre.setName(info.getUserName());
            user4pre.setPassword(info.getUserPassword());
            SharedPre.setUser(context, user4pre);
            synchronized (fileName) {
                // read() returns "" when the file is missing, so the parser's result is checked
                // for null or an empty list below.
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                ArrayList<UserInfo> userInfos = new ArrayList<>();
                if (userInfoList != null && userInfoList.getUserInfos().size() != 0) {
                    //最常登陆的用户
                    long tempLoginTimes = userInfoList.getUserInfos().get(0).getLoginTimes();
                    UserInfo commonUser = userInfoList.getUserInfos().get(0);
                    // Picks the entry with the highest loginTimes, and ties keep the earlier
                    // entry: counts [2, 5, 5] select index 1.
                    for (int i = 1; i < userInfoList.getUserInfos().size(); i++) {
                        long loginTimes = userInfoList.getUserInfos().get(i).getLoginTimes();
                        if (loginTimes > tempLoginTimes) {
                            tempLoginTimes = loginTimes;
                            commonUser = userInfoList.getUserInfos().get(i);
                        }
                    }
                    // When every stored count is 0, the new login itself counts as the most-used
                    // user, so the name check below matches it and its count is incremented.
                    if (tempLoginTimes == 0) {
                        commonUser = info;
                    }
                    // 是否最常使用的是最新登陆的
                    boolean isCommonNow = false;
                    // If the most-used user is logging in again, its count goes up by one, its
                    // password is refreshed and it keeps first place.
                    if (commonUser.getUserName().equals(info.getUserName())) {
                        commonUser.setLoginTimes(commonUser.getLoginTimes() + 1);
                        commonUser.setUserPassword(info.getUserPassword());
                        isCommonNow = true;
                    }
                    // Output order is the most-used user first, then the new login if it differs,
                    // then other stored users in their previous order.
                    userInfos.add(commonUser);
                    int latestUserCount = 0;
                    //没有最常使用用户登陆的情况下，加入最新登陆的用户
                    if (!isCommonNow) {
                        userInfos.add(info);
                        latestUserCount++;
                    }
                    //获取最常用户以外的新用户
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
                        // This cap keeps the file at five entries at most: with the new login
                        // added the counter starts at 1 and admits three others, otherwise it
                        // starts at 0 and admits four.
                        if (latestUserCount <= 3) {
                            String userName = userInfoList.getUserInfos().get(i).getUserName();
                            if (!commonUser.getUserName().equals(userName)) {
                                UserInfo latestUser = userInfoList.getUserInfos().get(i);
                                // The stored copy of the logging-in user is dropped, and its count
                                // plus one moves to info, which is already in userInfos by
                                // reference.
                                if (info.getUserName().equals(userName)) {
                                    info.setLoginTimes(latestUser.getLoginTimes() + 1);
                                } else {
                                    userInfos.add(latestUser);
                                    latestUserCount++;
                                }
                            }
                        }
                    }
                } else {
                    // An empty or unreadable file starts a fresh list holding only this login,
                    // with a count of 1.
                    userInfoList = new UserInfoList();
                    info.setLoginTimes(1);
                    userInfos.add(info);
                }
                userInfoList.setUserInfos(userInfos);
                write(userInfoList.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes entries whose name matches info and rewrites the file after each removal; a null
     * info, a missing file or any exception leaves the file untouched.
     */
    public synchronized void deleteUser(UserInfo info, Context context) {
        try {
            if (info == null) {
                return;
            }
            synchronized (fileName) {
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (userInfoList != null && userInfoList.getUserInfos().size() != 0) {
                    for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
                        if (info.getUserName().equals(userInfoList.getUserInfos().get(i).getUserName())) {
                            userInfoList.getUserInfos().remove(i);
                            write(userInfoList.toJson());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first stored entry, which saveUser keeps as the most-used account; with no file,
     * or on any exception, it returns null, and it first calls saveToNewUserInfo.
     */
    public UserInfo getUser(Context context) {
        UserInfo userInfo = null;
        try {
            synchronized (fileName) {
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (userInfoList != null) {
                    saveToNewUserInfo(userInfoList, context);
                    userInfo = userInfoList.getUserInfos().get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Same lookup as getUser, but it never starts the migration copy.
     */
    public UserInfo getUserNew(Context context) {
        UserInfo userInfo = null;
        try {
            synchronized (fileName) {
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (userInfoList != null) {
                    userInfo = userInfoList.getUserInfos().get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * While the default preferences hold no true "first" flag, this writes the encrypted list to
     * USER.DAT in the app files directory on a ThreadManager thread, then deletes the directory
     * holding the file fileName points to when the task runs.
     */
    private void saveToNewUserInfo(final UserInfoList userInfoList, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean value = sp.getBoolean("first", false);
        //不存在
        if (!value) {
            Logger.d("用户迁移中 应用私有目录..");
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String content = userInfoList.toJson();
                    try {
                        File file = new File(context.getFilesDir() + "/" + "USER.DAT");
                        String fileDir = file.getParentFile().getAbsolutePath();
                        File parentFile = new File(fileDir);
                        if (!parentFile.exists() || !parentFile.isDirectory()) {
                            parentFile.mkdirs();
                        }
                        if (!file.exists() || !file.isFile()) {
                            file.createNewFile();
                        }

                        FileWriter writer = new FileWriter(file, false);
                        AesUtil aesUtil = new AesUtil();
                        content = aesUtil.getEncString(content);

                        writer.write(content);
                        writer.close();
                        // 迁移完成后删除旧文件所在目录
                        FileUtils.deleteDir(new File(UserFileUtil.fileName).getParentFile().getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }

    /**
     * Same gate on "first" as saveToNewUserInfo, but the encrypted copy goes to a file in a folder
     * named after the package on external storage; the writer is closed in finally, and the old
     * file is kept.
     */
    public void saveToPackageUser(final UserInfoList userInfoList, final Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean value = sp.getBoolean("first", false);
        //不存在
        if (!value) {
            Logger.d("用户迁移中到独立系统..");
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String content = userInfoList.toJson();
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator + "qianxi_user_info.properties");
                    String fileDir = file.getParentFile().getAbsolutePath();
                    File parentFile = new File(fileDir);
                    if (!parentFile.exists() || !parentFile.isDirectory()) {
                        parentFile.mkdirs();
                    }
                    FileWriter writer = null;
                    try {
                        if (!file.exists() || !file.isFile()) {
                            file.createNewFile();
                        }

                        writer = new FileWriter(file, false);
                        AesUtil aesUtil = new AesUtil();
                        content = aesUtil.getEncString(content);

                        writer.write(content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns the parsed list object itself, or null when nothing could be parsed or an exception
     * occurred.
     */
    public ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> userInfo = null;
        try {
            synchronized (fileName) {
                UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
                if (userInfoList != null) {
                    userInfo = userInfoList.getUserInfos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Lines are joined with no separators before decryption; a missing file gives "", and if
     * decryption throws, the joined raw text is returned.
     */
    private String read() {
        String content = "";
        BufferedReader br = null;
        File file = new File(fileName);
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        try {
            br = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = br.readLine()) != null) {
                content += tempString;
            }
            AesUtil aesUtil = new AesUtil();
            content = aesUtil.getDesString(content);
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * The parent folder is the text up to the last '/', so a path without '/' yields an empty
     * folder name; the file is overwritten, not appended, and every error is silently dropped.
     */
    private void write(String content) {
        try {
            Logger.d("write fileName==" + fileName);
            File file = new File(fileName);
            String fileDir = UserFileUtil.fileName.substring(0, UserFileUtil.fileName.lastIndexOf("/") + 1);
            File parentFile = new File(fileDir);
            if (!parentFile.exists() || !parentFile.isDirectory()) {
                parentFile.mkdirs();
            }
            if (!file.exists() || !file.isFile()) {
                file.createNewFile();
            }

            FileWriter writer = new FileWriter(file, false);
            AesUtil aesUtil = new AesUtil();
            content = aesUtil.getEncString(content);

            writer.write(content);
            writer.close();
        } catch (Exception e) {
        }
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED.
     */
    private boolean sdcardState() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Records which SDK entry points have been called by appending timestamped entries to one file
 * under external storage, and compares those entries with a fixed numbered catalogue to report the
 * ones never called. On the write path a record is built, held in a shared static buffer while
 * storage permission is missing, and flushed behind the next record once permission is granted.
 * The first write through the singleton truncates the file, and later writes append. Reading
 * returns the file split into records, which resortLostApi maps by their leading number onto
 * catalogue slots to list the missing ones.
 */
package fusion.mj.communal.utils.various;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 功能说明： 1.文件采用追加的形式写入 2.调用相应的写入接口，程序会自动在sdcard中创建目录
 */

public class SdkFileUtil {
	public static final String FILE_NAME = "sdk.bin";// 名称固定
	 /**
	  * The full path is the external storage root + INFO_DIR + FILE_NAME, rebuilt on every call,
	  * so INFO_DIR needs a leading and trailing slash and changing it redirects later reads and
	  * writes.
	  */
	 public static String INFO_DIR = "/Android/data/qianxi/";//名称可变
	
	/**
	 * Ends every record in the file; read splits the whole file content on it.
	 */
	private static final String departStr = ";";//写入第一次第一个的间隔符
	
	/**
	 * Separates a record's name from its timestamp; resortLostApi keeps only the text before the
	 * first occurrence.
	 */
	private static final String departTimeStr = "_";//写入第一次第二个的间隔符

	
	// api来自具体的接口，不能随便插入api否则会导致顺序发生改变
	
	public static final int ApiMax; // api 的最大值值

	/**
	 * Records made while WRITE_EXTERNAL_STORAGE is not granted collect here and are appended after
	 * the next record that can be written; being static, it is shared by all instances.
	 */
	private static StringBuilder mStringBuilder; // 无写入权限时暂存的数据

	public static String TAG = "naf_http:" + SdkFileUtil.class.getSimpleName();
	
	/**
	 * Set once by getInstence and reused by every static helper that needs the catalogue.
	 */
	public static SdkFileUtil superSdkFileUtils;
	
	/**
	 * Built lazily; index i holds the entry whose text begins with the number i+1.
	 */
	private ArrayList<String> supersdkAllInterface = null; 
	
	/**
	 * Each catalogue entry starts with its 1-based position and a '.', which resortLostApi parses
	 * to place recorded calls, so the numbering must stay in step with the add order in
	 * getAllSuperSdkInterFace.
	 */
	public static final String SDK_INIT = "1.init    初始化动作";
	
	public static final String SDK_LOGIN = "2.login    登录动作";
	
	public static final String SDK_PAY = "3.pay    支付动作";
	
	public static final String SDK_LOGOUT = "4.logout    登出接口";
	
	public static final String SDK_COLLECT_DATE = "5.submitData    游戏数据采集";
	
	public static final String SDK_ON_ACTIVITY_RESULT = "6.onActivityResult    生命周期onActivityResult";
	
	public static final String SDK_ON_CONFIGURATION_CHANGED = "7.onConfigurationChanged    生命周期onConfigurationChanged";
	
	public static final String SDK_ON_RESUME = "8.onResume    生命周期onResume";
	
	public static final String SDK_ON_PAUSE = "9.onPause    生命周期onPause";
	
	public static final String SDK_ON_START = "10.onStart    生命周期onStart";
	
	public static final String SDK_ON_RESTART = "11.onRestart    生命周期onRestart";
	
	public static final String SDK_ON_STOP = "12.onStop    生命周期onStop";
	
	public static final String SDK_ON_DESTORY = "13.onDestroy    生命周期onDestroy";
	
	public static final String SDK_ON_NEW_INTENT = "14.onNewIntent    onNewIntent接口";
	
	public static final String SDK_ON_REQUEST_PERMISSIONS_RESULT = "15.onRequestPermissionsResult    onRequestPermissionsResult接口";

	public static final String SDK_ON_WINDOW_FOCUS_CHANAGED = "16.onWindowFocusChanged    onWindowFocusChanged接口";

	public static final String SDK_ON_BACK_PRESSED = "17.onBackPressed    onBackPressed接口";	

	public static final String SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT = "18.onApplicationAttachBaseContext    onApplicationAttachBaseContext接口";	
	
	public static final String SDK_ON_APPLOCATION_ON_CREATE = "19.onApplicationCreate    onApplicationCreate接口";

	public static final String SDK_ON_APPLOCATION_CONFIGURATION_CHANGED = "20.onApplicationConfigurationChanged    onApplicationConfigurationChanged接口";
	
	public static final String SDK_ON_APPLOCATION_TERMINATE = "21.onApplicationTerminate    onApplicationTerminate接口";
	
	public static final String SDK_CHECK_REAL_NAME_INFO = "22.checkRealNameInfo    checkRealNameInfo接口";
	
	public static final String SDK_UPLOAD_ACCOOUNT_TIMES = "23.uploadAccountTimes    uploadAccountTimes接口";
	
	public static final String SDK_ON_GET_REAL_NAME_INFO = "24.onGetRealNameInfo    onGetRealNameInfo接口";
	
	public static final String SDK_EXIT = "25.EXIT    退出接口";
	
	
	/**
	 * 写入前是否清空文件
	 */
	public Boolean clearFlag = true;

	static {
		// Runs when the class is first used, so the singleton is created here; ApiMax becomes the
		// catalogue size, 25, and sizes the slot array in resortLostApi.
		ApiMax = getInstence().getAllSuperSdkInterFace().size();//rp所有需要接入的接口数目
		// The field has no initializer, so it is still null here and receives its buffer.
		if (mStringBuilder == null) {
			mStringBuilder = new StringBuilder();
		}

	}
	

	/**设置清空标志
	 */
	public void setClearFlag(Boolean clearFlag) {
		this.clearFlag = clearFlag;
	}
	
    //文件读取单例
	public static SdkFileUtil getInstence(){
		if(superSdkFileUtils == null){
			synchronized (SdkFileUtil.class) {
				// Checked again under the class lock so a second thread that waited on the lock
				// reuses the instance the first one created.
				if(superSdkFileUtils == null){
					superSdkFileUtils = new SdkFileUtil();
				}
			}
		}
		return superSdkFileUtils;
	}
	
	public SdkFileUtil() {

	}
	
	/**
	 * ArrayList取不同
	 * 
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> noAddSupersdkInterface(ArrayList<String> readArrayList, ArrayList<String> sdkfactoryArrayList) {// 在流文件中没调用

		// Returns the entries of readArrayList absent from sdkfactoryArrayList, in readArrayList's
		// order; removeAll drops every occurrence of a match, and the work is done on copies so
		// neither input changes. Either input null gives null. Example: read [A,B,B,C] with
		// factory [B] gives [A,C].
		ArrayList<String> noAddSupersdkInterfaceArrayList = new ArrayList<String>();
		ArrayList<String> sdkfactoryCopy = new ArrayList<String>();

		if (readArrayList != null && sdkfactoryArrayList != null) {
			noAddSupersdkInterfaceArrayList.addAll(readArrayList);
			sdkfactoryCopy.addAll(sdkfactoryArrayList);
			noAddSupersdkInterfaceArrayList.removeAll(sdkfactoryCopy);
			return noAddSupersdkInterfaceArrayList;
		}

		return null;
	}

	/**
	 * 按接口序号整理 rplogList，返回缺失的接口
	 * 
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> resortLostApi(ArrayList<String> rplogList) {
		// Collects catalogue entries with no matching record; each record fills the slot given by
		// its leading number.
		ArrayList<String> rplogList_Lost = new ArrayList<String>();

		String[] allSdkApiStr = new String[ApiMax];

		if (rplogList != null) {
			// 更新api list
			for (int i = 0; i < rplogList.size(); i++) {
				String string = rplogList.get(i);
				String[] temp = string.split("\\.");
				String[] tempTime = string.split("_");
				// The slot is the number minus 1, so a record not starting with a number from 1 to
				// ApiMax and a '.' throws; the stored text drops the '_' and timestamp. A repeated
				// number overwrites the same slot, so duplicates count once.
				allSdkApiStr[Integer.parseInt(temp[0]) - 1] = tempTime[0];
			}

		}else{
			// With no log every slot is filled from the catalogue, so no entry is reported
			// missing.
			allSdkApiStr = SdkFileUtil.getInstence().getAllSuperSdkInterFace().toArray(new String[ApiMax]);
		}
		
		for (int i = 0; i < allSdkApiStr.length; i++) {
			// Missing entries are taken from the catalogue by index, so the result follows
			// catalogue order. Example: records numbered 1 and 3 fill slots 0 and 2, and the other
			// 23 entries are returned.
			if (allSdkApiStr[i] == null || StringUtils.isEmpty(allSdkApiStr[i])) {
				rplogList_Lost.add(getInstence().getAllSuperSdkInterFace().get(i));
			}
		}

		return rplogList_Lost;
	}
	
	/**
	 * Removes duplicates while keeping first occurrences in order, comparing with equals through
	 * contains, which is quadratic in the list size; [a,b,a,c,b] becomes [a,b,c] and the input
	 * list is left unchanged.
	 */
	public static ArrayList singleElement(ArrayList list){
		ArrayList tempList=new ArrayList();
		Iterator it = list.iterator();
		while(it.hasNext()){
			Object obj_it = it.next();
			if(tempList.contains(obj_it)){
				continue;
			}else{
				tempList.add(obj_it);
			}
		}	
		return tempList;	
	}

	/**
	 * 清空文件内容
	 * 
	 * @return void
	 */
	public void clear() {
		// The flag is reset before any check, so even when storage is unavailable or the file is
		// missing, later writes append instead of trying to truncate again.
		setClearFlag(false);
		if (sdcardAvailable() == false) {
			return;
		}

		FileWriter fw = null;
        try {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + INFO_DIR;
            File sdCardFile = new File(path, FILE_NAME);
            if(!sdCardFile.exists()){
                Log.d(TAG , "clear path is not exists" + sdCardFile.getAbsolutePath());
                return;
            }
            // Opening with append set to false truncates the file to zero length; the empty write
            // adds nothing.
            fw = new FileWriter(sdCardFile, false);
            fw.write("");
        } catch (IOException e) {
        	Log.d(TAG , "clear IOException err:" + e.getMessage());
        } catch (Exception e) {
        	Log.d(TAG , "clear Exception err:" + e.getMessage());
        } finally {
            if(fw != null){
                try {
                    fw.close();
                } catch (IOException ex) {
                	Log.d(TAG , "clear IOException222 ex:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
	}


	/**
	 * 读取SDK流日志
	 * 
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> read(Activity myActivity) {
		// Unmounted storage, a missing file or a read error all yield an empty list.
		ArrayList<String> buffer_List = new ArrayList<String>();

		if (sdcardAvailable() == false) {
			return buffer_List;
		}

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + INFO_DIR + FILE_NAME)));// 定义FileReader

			String tempd = "";
			StringBuffer buffer = new StringBuffer();
			while ((tempd = br.readLine()) != null) {
				// Lines are joined with nothing between them, so a record ends only at ';', not at
				// a line break.
				buffer.append(tempd);
				Log.d(TAG , "data ==" + tempd);
			}

			String data = buffer.toString();// 定义buffer接受数据
			if (!TextUtils.isEmpty(data)) {
				// String.split drops trailing empty strings, so the ';' after the last record adds
				// no empty entry; "A_t1;B_t2;" gives [A_t1, B_t2].
				String[] temp = data.split(departStr);// 分割文件数据		
				for (String tp : temp) {
					buffer_List.add(tp);
					Log.d(TAG , "buffer ==" + tp);
				}
			}
		} catch (Exception e) {
			return buffer_List;
		} finally {
			if(br != null){
				try {
					br.close(); //不报错
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return buffer_List;
	}

	/**
	 * 写入SDK流日志
	 * 
	 * @param 定义字符串str
	 * @return void
	 */
	public void write(String str, Context context) {
		// Each record has the form name + '_' + local time as yyyy-MM-dd HH:mm:ss + ';'.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Timestamp(System.currentTimeMillis()));
		StringBuilder builder = new StringBuilder(str);
		builder.append(departTimeStr);
		builder.append(date);
		builder.append(departStr);
		// From API 23 the storage permission is checked at run time; earlier versions write at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int ret = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (ret == PackageManager.PERMISSION_GRANTED) {
				if (mStringBuilder != null && mStringBuilder.length() > 0) {
					// Buffered records are appended after the new one, so in the file they follow
					// the record that flushed them.
					builder.append(mStringBuilder);
					mStringBuilder.delete(0, mStringBuilder.length());
				}
				write(builder.toString());
			} else {
				// Without permission storage is not touched; the record waits in the shared buffer
				// for the next permitted write.
				mStringBuilder.append(builder);
			}
		} else {
			if (mStringBuilder != null && mStringBuilder.length() > 0) {
				builder.append(mStringBuilder);
				mStringBuilder.delete(0, mStringBuilder.length());
			}
			write(builder.toString());
		}

	}

	/**
	 * 追加写入文件末尾
	 * 
	 * @param buffer_String
	 * @return void
	 */
	private void write(String buffer_String) {
		RandomAccessFile raf = null;

        try {
            // When storage is not mounted the text is dropped, including any buffered records
            // already merged into it.
            if (sdcardAvailable() == true) {
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + INFO_DIR;
                File sdCardFile = new File(path, FILE_NAME);   
                
                //检测路径并生成目录
                isFolderExist();

                // Only the first write through an instance truncates, because clear resets
                // clearFlag; later records accumulate.
                if (clearFlag) {
                    clear();// 调用清空方法
                }
                // Mode rw creates the file if it is absent, so the exists check below also passes
                // for a new file.
                raf = new RandomAccessFile(sdCardFile, "rw"); // 调用随机访问文件
                if (sdCardFile.exists()) {
                    FileInputStream fis = new FileInputStream(sdCardFile);
                    // The size comes from available() on a fresh stream, and the position is moved
                    // there so the text is appended; setLength to that same size keeps the
                    // content, and getBytes uses the platform default charset.
                    int fileLength = fis.available();
                    fis.close();
                    raf.seek(fileLength);
                    raf.setLength(fileLength);
                    // 文件结尾写入
                    raf.write(buffer_String.getBytes());
                }
                raf.close();
            }
        } catch (FileNotFoundException e) {
        	Log.d(TAG , "write FileNotFoundException err:" + e.getMessage());
        } catch (IOException e) {
        	Log.d(TAG , "write IOException err:" + e.getMessage());
        } finally {
            if(raf != null){
                try {
                    raf.close();
                } catch (IOException e) {
                	Log.d(TAG , "write IOException222 err:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
	}

	// director is or no not exist
	private static boolean isFolderExist() {
		// Returns true when the directory already exists or mkdirs creates it along with any
		// missing parents; false on failure or exception.
		boolean result = false;
		try {
			String rDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ INFO_DIR; // 具体以实际为准
			File folder = new File(rDirectory);
			if (!folder.exists()) {
				if (folder.mkdirs()) {
					result = true;
				}
			} else {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取应用名称
	public static String getAppName(Context context) {
		// Returns the application label as the package manager shows it, or null when the package
		// lookup fails.
		String appname = null;
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager
					.getPackageInfo(context.getPackageName(), 0);
			appname = packageInfo.applicationInfo.loadLabel(packageManager)
					.toString();
			return appname;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appname;
	}

	private static boolean sdcardAvailable() {
		try {
			// Only MEDIA_MOUNTED, the readable and writable state, counts as available; a
			// read-only state or an exception gives false.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				return true;
			} else {
				Log.d(TAG , "SDCard无法正常使用...");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 返回所有接入rp的接口
	 * @return ArrayList<String>
	 */
	public ArrayList<String> getAllSuperSdkInterFace(){
		// Built on the first call and reused; the add order must match each entry's leading
		// number, since resortLostApi maps number n to index n-1.
		if(supersdkAllInterface == null){
			supersdkAllInterface = new ArrayList<String>();
			
			//1
			supersdkAllInterface.add(SDK_INIT);//初始化动作
			
			//2
			supersdkAllInterface.add(SDK_LOGIN);

			//3
			supersdkAllInterface.add(SDK_PAY);

			//4
			supersdkAllInterface.add(SDK_LOGOUT);

			//5
			supersdkAllInterface.add(SDK_COLLECT_DATE);

			//6
			supersdkAllInterface.add(SDK_ON_ACTIVITY_RESULT);

			//7
			supersdkAllInterface.add(SDK_ON_CONFIGURATION_CHANGED);

			//8
			supersdkAllInterface.add(SDK_ON_RESUME);

			//9
			supersdkAllInterface.add(SDK_ON_PAUSE);
			
			//10
			supersdkAllInterface.add(SDK_ON_START);
			
			//11
			supersdkAllInterface.add(SDK_ON_RESTART);
			
			//12
			supersdkAllInterface.add(SDK_ON_STOP);
			
			//13
			supersdkAllInterface.add(SDK_ON_DESTORY);
			
			//14
			supersdkAllInterface.add(SDK_ON_NEW_INTENT);//onNewIntent
			
			//15
			supersdkAllInterface.add(SDK_ON_REQUEST_PERMISSIONS_RESULT);
			
			//16
			supersdkAllInterface.add(SDK_ON_WINDOW_FOCUS_CHANAGED);
			
			//17
			supersdkAllInterface.add(SDK_ON_BACK_PRESSED);

			//18
			supersdkAllInterface.add(SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT);

			//19
			supersdkAllInterface.add(SDK_ON_APPLOCATION_ON_CREATE);
			
			//20
			supersdkAllInterface.add(SDK_ON_APPLOCATION_CONFIGURATION_CHANGED);
			
			//21
			supersdkAllInterface.add(SDK_ON_APPLOCATION_TERMINATE);
			
			//22
			supersdkAllInterface.add(SDK_CHECK_REAL_NAME_INFO);
			
			//23
			supersdkAllInterface.add(SDK_UPLOAD_ACCOOUNT_TIMES);
			
			//24
			supersdkAllInterface.add(SDK_ON_GET_REAL_NAME_INFO);
			
			//25
			supersdkAllInterface.add(SDK_EXIT);
			
		}
		
		
		return supersdkAllInterface;
	}
	

}

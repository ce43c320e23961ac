/*
 * Downloads one URL with a single HTTP GET into a local file, overwriting it, and reports percent
 * progress, completion or failure to an optional listener. run() does all the work on whatever
 * thread calls it, so callers hand it to a thread or executor. The length and counter fields fill
 * in as bytes arrive.
 */
package cn.mj.sdk.download;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class SmallFileDownLoader implements Runnable{
	private String loadUrl="";
	private String filePath;
	private int currPosition;
	private DownLoadListener mDownLoadListener;
	private int currLength=0;
	private int fileLength=0;
	public SmallFileDownLoader(String loadUrl, String filePath,
			DownLoadListener mDownLoadListener) {
		super();
		this.loadUrl = loadUrl;
		this.filePath = filePath;
		this.mDownLoadListener=mDownLoadListener;
	}
	@Override
	public void run() {
		InputStream is=null;
		RandomAccessFile raf=null;
		try{
			URL url=new URL(loadUrl);
			HttpURLConnection conn=(HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);			
			// Any status other than 200 goes straight to onFailure without touching the file.
			if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){		
				fileLength=conn.getContentLength();
				is=conn.getInputStream();
				raf=new RandomAccessFile(filePath, "rwd");
				// Truncating to zero drops older contents, so a shorter download leaves no stale
				// tail.
				raf.seek(0);
				raf.setLength(0);
				byte[] buffer=new byte[1024];
				int len = 0;
				while((len=is.read(buffer))!=-1){
					raf.write(buffer, 0, len);
					if(mDownLoadListener!=null&&fileLength>0){
						currLength+=len;
						// Progress is only reported when the length is known, because
						// getContentLength gives -1 otherwise. The float cast avoids integer
						// division: 512 of 2048 bytes gives 25, while int math would give 0 until
						// the end.
						int progress=(int)((float)currLength/fileLength*100);
						mDownLoadListener.progress(progress);
					}
					currPosition+=len;
				}
				is.close();
				raf.close();
				// 无长度（如 chunked）时读到流尾即完成
				if(fileLength<0||currPosition==fileLength){
					if(mDownLoadListener!=null){
						mDownLoadListener.onComplete();
					}
				}
			}else{
				if(mDownLoadListener!=null){
					mDownLoadListener.onFailure();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			if(mDownLoadListener!=null){
				mDownLoadListener.onFailure();
			}
		}finally{
			try{
				if(is!=null) is.close();
				if(raf!=null) raf.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static interface DownLoadListener{
		public void progress(int progress);
		public void onComplete();
		public void onFailure();
	}
}

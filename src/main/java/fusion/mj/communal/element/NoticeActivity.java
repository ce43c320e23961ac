/*
 * Shows an announcement page in a WebView. init takes the page URL from PolymerUrls based on
 * screen orientation, stores the noticeCfg and typeId extras, and loads the page with a script
 * bridge named ANNOSDK; through that bridge, page script pulls the announcement JSON and can open
 * links in another app. startAnnouncementActivity stores the static PageFinishListener before
 * launching. When typeId is "1", both the close button and Back call FusionExit; otherwise closing
 * notifies the listener and then finishes.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.communal.utils.various.WebSettingsUtils;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NoticeActivity extends Activity {

	private Button closeBtn;
	private WebView webView;
	private String webViewUrl;
	private String noticeCfg;
	private String typeId;
	/**
	 * Static, so only the listener from the most recent startAnnouncementActivity call is kept; a
	 * second launch replaces the first.
	 */
	static PageFinishListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("fusion_anno", "layout", getPackageName()));
		activity=this;
		init(this);
	}

	private Activity activity;


	private void threadNotice(Context context) {
	}


	private void init(Context context) {
		// The page URL comes from PolymerUrls, not from the intent; the noticeCfg extra is data
		// handed to script, not a location.
		String notice = PolymerUrls.getInstance().getNotice(UIUtil.isOritationVertical(context));
		noticeCfg = getIntent().getStringExtra("noticeCfg");
		typeId=getIntent().getStringExtra("typeId");
		webViewUrl = notice;
		closeBtn = (Button) findViewById(getResources().getIdentifier("fusion_anno_close", "id", context.getPackageName()));
		webView = (WebView) findViewById(context.getResources().getIdentifier("fusion_anno_webView", "id", context.getPackageName()));
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if("1".equals(typeId)){
					FusionCommonSdk.getInstance().FusionExit(activity);
				}else {
					if (mListener!=null)mListener.pageFinish();
					finish();
				}
			}
		});
		webView(webViewUrl);
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, so the result ends with a
	 * newline even if the input does not. The stream is closed in finally, and whatever was read
	 * before an error is returned.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	private void webView(String webViewUrl) {
		WebSettingsUtils.webSettings(this, webView, webViewUrl);
		// Page script reaches JavaScriptImp as window.ANNOSDK.
		webView.addJavascriptInterface(new JavaScriptImp(), "ANNOSDK");
	}

	/**
	 * 物理返回按钮
	 */
	@Override
	public void onBackPressed() {
		if("1".equals(typeId)){
			FusionCommonSdk.getInstance().FusionExit(activity);
		}else {
			doFinish();
		}
	}
	/**
	 * Back first walks the WebView history; only when no history remains does it notify the
	 * listener and finish.
	 */
	private void doFinish() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (mListener!=null)mListener.pageFinish();
			finish();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			// Releases the WebView once the activity is gone; the null check covers a destroy
			// before init has run.
			webView.destroy();
		}
	}

	public class JavaScriptImp {

		// 用浏览器打开公告中的链接
		@JavascriptInterface
		public void getAnnoUrl(String annoUrl) {
			FLogger.d("announ_url" + annoUrl);
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(annoUrl);
			intent.setData(content_url);
			startActivity(intent);
		}

		// js 传值，是否点击 不在弹出公告界面
		@JavascriptInterface
		public void getAnnoRemind(boolean isRemind) {
		}

		// js 传值，公告数据
		@JavascriptInterface
		public String getAnnoData() {
			FLogger.d(noticeCfg);
			// Returns the raw noticeCfg extra, which is null when the launcher passed none.
			return noticeCfg;
		}
	}

	/**
	 * The listener is stored before startActivity so it is in place when the page closes; the
	 * caller is an Activity because the intent is started without FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void startAnnouncementActivity(Activity context, String noticeCfg/*json字符串*/, String typeId, PageFinishListener Listener) {
		mListener=Listener;
		Intent intent = new Intent(context, NoticeActivity.class);
		intent.putExtra("noticeCfg", noticeCfg);
		intent.putExtra("typeId", typeId);
		context.startActivity(intent);

	}

}

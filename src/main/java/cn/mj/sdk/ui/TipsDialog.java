/*
 * Builds a modal tips dialog from the "pbDialog" style and the "pb_dialog_tips" layout, with a
 * title, up to three content lines, an action button, an optional cancel button and an optional
 * close icon. All views are looked up by resource name in the constructor. Callers then fill in
 * text through the setters and register listeners. Each button closes the dialog first and then
 * calls its listener. The Back key is swallowed and outside touches are disabled, so only the
 * buttons can close it.
 */
package cn.mj.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mj.sdk.util.ResIdManger;

public class TipsDialog extends Dialog {
	private static final String CUSTOM_DIALOG_STYLE = "pbDialog";
	private TextView title;
	private TextView content;
	private TextView content1;
	private TextView content2;
	private TextView action;
	private TextView cancel;
	private ImageView close;
	private TipsCloseListener closeListener;
	private TipsCancelListener cancelListener;
	private TipsActionListener actionListener;

	/**
	 * isClose and isCancel are unboxed by the "!" checks, so passing null throws a
	 * NullPointerException.
	 */
	public TipsDialog(Context context,Boolean isClose,Boolean isCancel) {
		super(context, ResIdManger.getResId(context, "style", CUSTOM_DIALOG_STYLE));
		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				ResIdManger.getResId(context, "layout", "pb_dialog_tips"), null);
		setContentView(view);
		close = (ImageView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_close"));
		title = (TextView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_title"));
		content = (TextView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_content"));
		content1 = (TextView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_content1"));
		content2 = (TextView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_content2"));
		action = (TextView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_action"));
		ImageView mLine = (ImageView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_action_line"));
		cancel = (TextView) findViewById(ResIdManger.getResId(context, "id", "pb_dialog_cancel"));

		if(!isClose) {
			close.setVisibility(View.GONE);
		}
		// The divider line belongs to the cancel button, so it is hidden with it.
		if(!isCancel) {
			cancel.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
		// Listeners are read when the click happens, so ones set after construction still take
		// effect.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isShowing()){
					// cancel() rather than dismiss(), so any Dialog-level cancel handling also
					// runs before the tips listener is called.
					cancel();
				}
				if(closeListener != null) {
					closeListener.onClose();
				}
			}
		});
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isShowing()){
					cancel();
				}
				if(actionListener != null) {
					actionListener.onConfirm();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isShowing()) {
					cancel();
				}
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
			}
		});
	}

	/**
	 * A null or empty string is ignored and the layout's default text stays.
	 */
	public void setCancelText(String cancelText) {
		if (!TextUtils.isEmpty(cancelText)) {
			cancel.setText(cancelText);
		}
    }
	public void setActionText(String actionText) {
		if (!TextUtils.isEmpty(actionText)) {
			action.setText(actionText);
		}
    }
	public void setTitleText(String titleText) {
		if (!TextUtils.isEmpty(titleText)) {
			title.setText(titleText);
		}
    }
    /**
     * Html.fromHtml(...).toString() keeps only the plain text, and trim() strips the trailing
     * newlines a block tag such as "<p>a</p>" leaves behind.
     */
    public void setContentText(String contentText) {
		if (!TextUtils.isEmpty(contentText)) {
			content.setText(Html.fromHtml(contentText).toString().trim());
		}
    }

	/**
	 * This line is made visible only when text is given, and no method here hides it again.
	 */
	public void setContent1Text(String contentText1) {
		if (!TextUtils.isEmpty(contentText1)) {
			content1.setVisibility(View.VISIBLE);
			content1.setText(Html.fromHtml(contentText1).toString().trim());
		}
	}

	public void setContent2Text(String contentText2) {
		if (!TextUtils.isEmpty(contentText2)) {
			content2.setVisibility(View.VISIBLE);
			content2.setText(Html.fromHtml(contentText2).toString().trim());
		}
	}

    public void setOnConfirmListener(TipsActionListener actionListener) {
		this.actionListener = actionListener;
    }
    /**
     * This overloads Dialog.setOnCancelListener(DialogInterface.OnCancelListener) with a different
     * parameter type; it does not replace it.
     */
    public void setOnCancelListener(TipsCancelListener cancelListener) {
		this.cancelListener = cancelListener;
    }

	public void setOnCloseListener(TipsCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, and every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public interface TipsActionListener {
		public void onConfirm();
	}

	public interface TipsCancelListener {
		public void onCancel();
	}

	public interface TipsCloseListener {
		public void onClose();
	}
}

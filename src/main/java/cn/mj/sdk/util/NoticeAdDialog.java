/*
 * A dialog that shows a notice image with a close icon; the layout and view ids are looked up by
 * name through ResIdManger at run time. Tapping the image closes the dialog, sends a notice log
 * through ApiClient, and opens the notice URL either with a system viewer or in
 * CommonWebviewActivity. The tap reads the URL and type from CallbackResultService.initResult, not
 * from the noticeJumpUrl passed in, so initResult must hold a notice by the time the image is
 * tapped.
 */
package cn.mj.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.mj.sdk.CallbackResultService;
import cn.mj.sdk.CommonWebviewActivity;
import cn.mj.sdk.apiAndCallback.ApiClient;

/**
 * 公告广告弹窗
 */
class NoticeAdDialog extends Dialog {

    public NoticeAdDialog(final Context context, String noticeImageUrl, String noticeJumpUrl, String adTitle) {
        super(context);

        // requestWindowFeature must come before setContentView, which is why the content is set
        // last in the constructor.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResIdManger.getResId(context, "layout", "pb_notice_ad"), null);

        ImageView closeImageView = (ImageView) v.findViewById(ResIdManger.getResId(context, "id", "pb_notice_ad_close"));
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    dismiss();
                }
            }
        });
        final ImageView adImageView = (ImageView) v.findViewById(ResIdManger.getResId(context, "id", "pb_notice_ad_img"));
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()) {
                    dismiss();
                }

                // The log is sent after the dialog is dismissed and before the URL is opened.
                ApiClient.getInstance(context).sendNoticeLog(1, CallbackResultService.initResult.getInitNotice().getId(), "0");

                //根据类型来判断打开本地浏览器或者webview的activity打开url
                if("1".equals(CallbackResultService.initResult.getInitNotice().getUrlType())) {
                    Uri uri = Uri.parse(CallbackResultService.initResult.getInitNotice().getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CommonWebviewActivity.class);
                    intent.putExtra("webview_url", CallbackResultService.initResult.getInitNotice().getUrl());
                    intent.putExtra("flag", 1);
                    context.startActivity(intent);
                }
            }
        });

        // A failing image request is only printed, so the dialog still shows without its picture.
        try {
            //获取图片
            ApiClient.getInstance(context).getNetBitmap(noticeImageUrl, adImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(v);
    }

}

/*
 * Help dialog that reads a contact string from the SDK's init result and offers two buttons. One
 * opens a chat, or a group-join link, through a URI intent; the other copies the number to the
 * clipboard. onCreate inflates the layout by resource name and calls initView, which parses the
 * string into qq, qqGroup and isQqGroup before wiring the buttons. onClick then acts on those
 * fields. Only the Activity constructors set context, which onCreate, initView and onClick all
 * use.
 */
package cn.mj.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.mj.sdk.CallbackResultService;

public class HelpUIDialog extends AlertDialog implements View.OnClickListener {
    private Button connectQQ;
    private Button copyQQ;
    private String qq;
    private String qqGroup;

    /**
     * Set by the two constructors that take an Activity; resource lookups, clipboard access and
     * intent launches all go through it.
     */
    private Activity context;

    /**
     * Set when the help string contains 群. In that mode qq holds the key passed to joinQQGroup,
     * and qqGroup holds the number that the copy button copies.
     */
    private boolean isQqGroup = false;


    public HelpUIDialog(Context context) {
        super(context);
    }

    protected HelpUIDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    protected HelpUIDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(context.getResources().getIdentifier("pb_dialog_help","layout",context.getPackageName()));

        initView();


    }


    public void initView() {
        // 读取配置 确定是QQ还是QQ群
       String help ="";
       if(CallbackResultService.initResult != null) {
           help =  CallbackResultService.initResult.getHelpUrl();
       }

        // On an empty string the method returns before the buttons are found or given listeners,
        // so tapping them then does nothing.
        if(TextUtils.isEmpty(help)){
            Toast.makeText(getContext(),"无法获取联系信息",Toast.LENGTH_SHORT).show();
            return;
        }

        // Example: "a_b_x:9" with 群 somewhere in it splits into [a, b, x:9]. qqGroup becomes "9",
        // the text after the first colon of the third part, and qq becomes "a_b". Without 群,
        // "12345_x" gives qq "12345".
        String[] split = help.split("_");
        if(help.contains("群")){
            isQqGroup = true;
            qqGroup = split[2].split(":")[1];
            qq = String.format("%s_%s",split[0],split[1]);
        }else {
            qq = split[0];
        }


        connectQQ= (Button) findViewById(context.getResources().getIdentifier("pb_connectqq", "id",context.getPackageName()));
        copyQQ= (Button) findViewById(context.getResources().getIdentifier("pb_copy_qq","id",context.getPackageName()));

        connectQQ.setOnClickListener(this);
        copyQQ.setOnClickListener(this);

        TextView view = (TextView) findViewById(context.getResources().getIdentifier("tv_title","id",context.getPackageName()));
        // Only group mode changes the title and the copy button's text; otherwise the texts from
        // the layout stay.
        if(view!=null && isQqGroup){
            view.setText(String.format("是否通过QQ群联系客服"));
            copyQQ.setText("复制QQ群号");
        }
    }


    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the two cached references.
        if (v == connectQQ) {
            // 加客服QQ，客服QQ可配置
            if (isQqGroup) {
                // In group mode the joined key goes to joinQQGroup, while the copy branch below
                // copies qqGroup instead.
                joinQQGroup(context, qq);
            } else {
                joinQQ(qq);
            }
        }else if(v == copyQQ){
            String content = "";
            if(isQqGroup){
                content = qqGroup;
            }else{
                content= qq;
            }
            // Any failure while getting the clipboard or setting the clip is caught and reported
            // with a toast instead of crashing.
            try{
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", content);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context,"异常",Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 拉起QQ
     *
     * @param qq
     */
    private boolean joinQQ(String qq) {
        // 调起手机QQ的聊天页面
        try {
            // When no installed app handles this scheme, startActivity throws and the catch
            // reports it. onClick ignores the boolean result.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "程序异常，或者安装的QQ版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 拉起微信
     *
     * @param code 微信号
     */
    private boolean joinWx(String code) {
        try {

            // 复制到剪贴板
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is copied before the launch, so it stays on the clipboard even if the
            // launch below fails.
            ClipData mClipData = ClipData.newPlainText("Label", code);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            Toast.makeText(context, "已复制微信号", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            // Launching by explicit component needs no URI handler. NEW_TASK starts the app in its
            // own task.
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
            return true;

        } catch (Exception e) {
            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * 发起添加QQ群流程
     *
     * @param key 加群key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent();
        // The key is appended as-is to the end of an already percent-encoded url parameter, so it
        // must not contain characters that would need encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(activity, "程序异常，或者安装的QQ版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}

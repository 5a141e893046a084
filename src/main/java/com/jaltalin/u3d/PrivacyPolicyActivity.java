/*
 * Consent screen opened by MinaActivity for result. It writes a styled agreement text into one
 * TextView. Two blue, underlined links in that text open UserProtocolActivity with url and title
 * extras. Two buttons set result code 2000 with privacy false or true and then finish. Back press,
 * the back key and outside touches are all disabled, so only those buttons close the screen.
 */
package com.jaltalin.u3d;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jaltalin.span.Span;
import com.u776.poke.android.R;

public class PrivacyPolicyActivity extends BaseDialogThemeActivity {

    /**
     * Left empty so the back press cannot close the screen without a choice.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void initView() {
        tv_binding_text = findViewById(R.id.tv_binding_text);
    }

    /**
     * Set in initView, which the base class calls before initData reads it.
     */
    TextView tv_binding_text;

    @Override
    protected void initData() {
        // Overrides the base class, which enabled closing on an outside touch earlier in onCreate.
        setFinishOnTouchOutside(false);
        // The fragments are joined in append order, and into writes the result to tv_binding_text,
        // with clickable spans attached to the two bracketed titles.
        Span.impl()
                .append(Span.builder("感谢您游玩本游戏!在开始我们的游戏之前，请您先阅读并同意游戏用户协议和隐私政策，若您拒绝，将无法进入游戏"))
                .append(Span.builder("\n点击查看"))
                .append(Span.builder("《用户协议》").textColor(Color.BLUE).underLine().click(new Span.OnClickSpanListener() {
                    @Override
                    public void onClick(String s, View view) {
                        Intent intent = new Intent();
                        // The url and title extras tell UserProtocolActivity which page to show
                        // and what heading to use.
                        intent.putExtra("url", "http://web.example/interface/website/user_agreement.php");
                        intent.putExtra("title", "用户协议");
                        intent.setClass(PrivacyPolicyActivity.this, UserProtocolActivity.class);
                        startActivity(intent);
                    }
                }))
                .append(Span.builder("和"))
                .append(Span.builder("《隐私条款》").textColor(Color.BLUE).underLine().click(new Span.OnClickSpanListener() {
                    @Override
                    public void onClick(String s, View view) {
                        Intent intent = new Intent();
                        intent.putExtra("url", "http://web.example/interface/website/privacy_policy.php");
                        intent.putExtra("title", "隐私条款");
                        intent.setClass(PrivacyPolicyActivity.this, UserProtocolActivity.class);
                        startActivity(intent);
                    }
                }))
                .append(Span.builder("\n"))
                .append(Span.builder("为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者不同意，若不同意则影响部分功能，后续可通过系统设置中逐项查看以上的权限访问状态，并决定授权或撤销的相关权限。"))
                .append(Span.builder("\n"))
                .append(Span.builder("设备信息(READ_PHONE_STATE)："))
                .append(Span.builder("\n为保障账号及交易安全并为您生成游客账号及设备标识 ，我们会申请您的设备权限以收集必要的设备信息，包含您的Android ID、MAC地址、IMEI。\n"))
                .append(Span.builder("存储权限(STORAGE)："))
                .append(Span.builder("\n为保障账号及交易安全并为您生成游客账号及设备标识 ，我们会申请您的设备存储权限。\n"))
                .append(Span.builder("WIFI权限（WIFI_STATE）："))
                .append(Span.builder("\n为保证游戏网络通畅，我们会申请获取网络状态、MAC地址的权限。\n"))
                .append(Span.builder("请求安装包权限（REQUEST_INSTALL_PACKAGES）："))
                .append(Span.builder("\n为保证游戏的正常替换更新，我们可能会向您申请读取安装包名列表的权限。\n"))
                .append(Span.builder("读取安装包名列表的权限：android.permission.QUERY_ALL_PACKAGES"))
                .append(Span.builder("\n为保证游戏广告投放，我们可能会获取您的游戏安装列表。\n"))
                .into(tv_binding_text);
    }

    @Override
    protected void initViewEvent() {
        // Decline button: MinaActivity finishes when privacy is false.
        findViewById(R.id.guest_goto_binding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("privacy",false);
                PrivacyPolicyActivity.this.setResult(2000,intent);
                finish();
            }
        });
        // Accept button: MinaActivity stores the flag and starts the game when privacy is true.
        findViewById(R.id.guest_just_beging_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("privacy",true);
                PrivacyPolicyActivity.this.setResult(2000,intent);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key before the default handling, which would finish the
        // activity.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewID() {
        // Layout that BaseDialogThemeActivity passes to setContentView before the init hooks run.
        return R.layout.activity_privacy_policy;
    }
}

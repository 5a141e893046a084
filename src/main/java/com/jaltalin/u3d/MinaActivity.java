/*
 * Reads a boolean flag from private preferences named userAgreementResult. When the flag is set,
 * it starts the game activity and finishes. Otherwise it opens PrivacyPolicyActivity for result
 * with request code 3000. The reply carries result code 2000 and a privacy extra. True stores the
 * flag and goes on to the game, and false finishes this screen.
 */
package com.jaltalin.u3d;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.u776.poke.android.R;

/**
 * Entry screen. It goes straight to JaltalinU3dActivity once the agreement was accepted, and
 * otherwise asks first.
 */
public class MinaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mian);
        //隐私政策是否已读
        SharedPreferences userAgreementResult = getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
        // Defaults to false, so on first launch the policy is shown.
        boolean result = userAgreementResult.getBoolean("userAgreementResult", false);
        if (result){
            Intent intent = new Intent();
            intent.setClass(this, JaltalinU3dActivity.class);
            this.startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PrivacyPolicyActivity.class);
            startActivityForResult(intent,3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; any other code, such as a cancel, leaves this screen
        // open on its own layout.
        if (resultCode==2000){
            if (!data.getBooleanExtra("privacy",false)){
                finish();
            }else{
                //存储结果
                SharedPreferences pp= getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pp.edit();
                edit.putBoolean("userAgreementResult", true);
                // apply writes to disk in the background, but the in-memory value is updated at
                // once for later reads.
                edit.apply();
                Intent intent = new Intent();
                intent.setClass(this, JaltalinU3dActivity.class);
                this.startActivity(intent);
                finish();
            }
        }
    }
}

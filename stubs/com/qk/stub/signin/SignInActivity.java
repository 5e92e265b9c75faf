// Stand-in for the VK and TikTok sign-in screens, which answer by activity result.
package com.qk.stub.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String provider = getIntent().getStringExtra("provider");
        SignInStandIn.signIn(this, provider, new SignInStandIn.Callback() {
            @Override
            public void onSignedIn(String id, String token) {
                Intent data = new Intent();
                if ("vk".equals(provider)) {
                    data.putExtra("uid", Long.parseLong(id));
                    data.putExtra("token", token);
                } else {
                    data.putExtra("Access_Token", token);
                    data.putExtra("Code_Verifier", UUID.randomUUID().toString());
                }
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onCancelled() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onFailed(String msg) {
                setResult(1, msg.isEmpty() ? null : new Intent().putExtra("error", msg));
                finish();
            }
        });
    }
}

// Stand-in for the customer-service chat plugin's chat screen: shows who is chatting; no network.
package com.qk.plugin.customservice;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uid = getIntent().getStringExtra("uid");
        String nickName = getIntent().getStringExtra("nickName");
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("title") + "\n" + uid + " " + nickName);
        setContentView(text);
        System.out.println("customservice chat " + uid + " " + nickName);
    }
}

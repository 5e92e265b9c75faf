/*
 * Shows TrashAccountConfirmFragment and gives it this activity's finish, so the fragment can close
 * the screen.
 */
package com.quickgame.android.sdk.activity;

import android.os.Bundle;

import com.quickgame.android.sdk.base.BaseActivity;
import com.torrelia.login.TrashAccountConfirmFragment;

public class TrashAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(new TrashAccountConfirmFragment(this::finish));
    }
}

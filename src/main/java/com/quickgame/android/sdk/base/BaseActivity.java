/*
 * Base for the SDK screens: it tells LoginManager about each creation and activity result, shows
 * one fragment at a time in a FrameLayout made on first use, and offers back presses to the
 * current fragment first.
 */
package com.quickgame.android.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.torrelia.login.BaseFragment;
import com.torrelia.login.LoginManager;

public class BaseActivity extends Activity {
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginManager.INSTANCE.onBaseCreate(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginManager.INSTANCE.onBaseResult(this, requestCode, resultCode, data);
    }

    protected FrameLayout contentContainer() {
        // Made on first use and set as the content view; the generated id is the target for
        // fragment replacement.
        if (container == null) {
            container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
        }
        return container;
    }

    protected void showFragment(Fragment fragment) {
        // commitAllowingStateLoss lets this run even after state is saved, and
        // executePendingTransactions attaches the fragment before the method returns.
        getFragmentManager().beginTransaction().replace(contentContainer().getId(), fragment).commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
    }

    protected Fragment currentFragment() {
        // Returns null until showFragment has created the container.
        return container == null ? null : getFragmentManager().findFragmentById(container.getId());
    }

    protected void toast(String msg) {
        // A null message shows as empty text.
        Toast.makeText(this, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentFragment();
        // A BaseFragment returning true consumes the press; otherwise the default closes the
        // activity.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

// Stand-in for the Facebook SDK's share dialog: prints what is shared and answers with a result; no network.
package com.facebook.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * The callback answers at once here; the Facebook SDK answers only after the user finishes the
     * share dialog.
     */
    public void showLink(String url) {
        System.out.println("facebook share link " + url);
        if (url == null || url.isEmpty()) {
            callback.onError(new FacebookException("empty url"));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }

    public void showPhoto(Bitmap bitmap) {
        if (bitmap == null) {
            System.out.println("facebook share photo null");
            callback.onError(new FacebookException("no bitmap"));
        } else {
            System.out.println("facebook share photo " + bitmap.getWidth() + "x" + bitmap.getHeight());
            callback.onSuccess(new Sharer.Result());
        }
    }
}

/*
 * Shares local files as content URIs issued by the app's FileProvider, whose authority is the
 * package name plus ".qgFileProvider". The three TikTok methods target one package first and, if
 * no activity is found, retry the same intent with a second package. Any failure there ends in a
 * toast rather than reaching the caller. shareImageToAnyApp sets no target and has no catch, so
 * its exceptions reach the caller.
 */
package com.torrelia.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * 通过 FileProvider 把图片或视频分享到 TikTok，或分享图片到任意应用。
 * 使用此类中的以下方法发起请求--shareImages --shareVideo --shareImage --shareImageToAnyApp
 */
object TikTokSharer {
    /**
     * 分享多张图片到TikTok(发布)
     */
    public fun shareImages(activity: Activity, mediaPaths: List<String>) {
        // The outer catches cover the fallback start throwing ActivityNotFoundException and any
        // other Exception. One example is the IllegalArgumentException that getUriForFile raises
        // for a file outside the provider's configured paths.
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND_MULTIPLE
            //隐式跳转
            // 设置该Intent可以被打开的地址数据 (这里需填写App的包名来限定唯一性)
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.setPackage("com.zhiliaoapp.musically")
            // Builds one URI per path, in order. An empty path list still starts the intent, with
            // no streams attached.
            var uriList: ArrayList<Uri> = ArrayList<Uri>()
            for (path in mediaPaths) {
                val file = File(path)
                val uri: Uri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".qgFileProvider",
                    file
                )
                uriList.add(uri)
            }
            // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a list. The single-file methods put one
            // Uri instead.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            shareIntent.type = "image/*"
            try {
                // setPackage returns the same intent, so the retry keeps the action, flags, extras
                // and type and changes only the target package.
                activity.startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                // Without the international build, the regional one.
                activity.startActivity(shareIntent.setPackage("com.ss.android.ugc.trill"))
            }
        } catch (e: ActivityNotFoundException) {
            // Reached when neither package can handle the intent.
            Toast.makeText(activity,"TikTok not installed",Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity,"Error sharing to TikTok:"+e.message,Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 分享视频到TikTok(发布)
     */
    public fun shareVideo(activity: Activity, mediaPath: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            //隐式跳转
            // 设置该Intent可以被打开的地址数据 (这里需填写App的包名来限定唯一性)
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            shareIntent.setPackage("com.zhiliaoapp.musically")
            val file = File(mediaPath)
            val uri: Uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".qgFileProvider",
                file
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = "video/*"
            try {
                activity.startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                // Without the international build, the regional one.
                activity.startActivity(shareIntent.setPackage("com.ss.android.ugc.trill"))
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity,"TikTok not installed",Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity,"Error sharing to TikTok:"+e.message,Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 分享图片-到TikTok(发布)
     */
    public fun shareImage(activity: Activity, mediaPath: String) {
        try {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            // Grants the receiving app read access to the content URI, which it could not open
            // without this flag.
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // 设置该Intent可以被打开的地址数据 (这里需填写App的包名来限定唯一性)
            shareIntent.setPackage("com.zhiliaoapp.musically")
            val file = File(mediaPath)
            val uri: Uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".qgFileProvider",
                file
            )
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.type = "image/*"
            try {
                activity.startActivity(shareIntent)
            } catch (e: ActivityNotFoundException) {
                // Without the international build, the regional one.
                activity.startActivity(shareIntent.setPackage("com.ss.android.ugc.trill"))
            }
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity,"TikTok not installed",Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity,"Error sharing to TikTok:"+e.message,Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 分享图片-到任何应用(通用)
     */
    public fun shareImageToAnyApp(activity: Activity, mediaPath: String) {
        // No try block here. A path outside the provider's roots, or no app that accepts images,
        // throws to the caller.
        val file = File(mediaPath)
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val uri: Uri = FileProvider.getUriForFile(
            activity,
            activity.packageName + ".qgFileProvider",
            file
        )
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = "image/*"
        // With no package set, the system resolves the receiver and asks the user when several
        // apps match.
        activity.startActivity(shareIntent)
    }

}

/*
 * Hands pictures and text to WeChat or QQ through explicit intents, sends WeChat link cards
 * through the WeChat SDK, and copies picture files into the media store. Before handing anything
 * over, each share method checks that the target app is installed, through getPackage or the SDK,
 * and shows a toast if it is not. The SDK handle in sWxApi is created by initShareSdk, or lazily
 * by shareUrl on first use. Platform numbers select the target, and values outside the listed ones
 * fall into the last branch of each method.
 */
package com.galnovik.dpmm.util;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.galnovik.mvparm.util.ShowToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shares pictures, text and links to WeChat and QQ, and puts pictures in the gallery.
 * Platforms: 1 WeChat friend, 2 WeChat Moments, 3 QQ friend, 4 QQ zone.
 */
public class ShareUtil {
    private static final String WX = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String QZONE = "com.qzone";
    /** The first WeChat version that no longer takes several pictures for Moments. */
    private static final int WX_MULTI_IMG_CIRCLE_VERSION = 1380;
    /**
     * Shared WeChat API handle, null until initShareSdk runs; it is built from the application
     * context, so no activity is held.
     */
    private static IWXAPI sWxApi;

    public static void initShareSdk(Context context) {
        sWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
    }

    public static boolean share(Context context, int platform, ArrayList<Uri> uris) {
        String pkg;
        String cls;
        // Any platform value other than 1, 2 or 3, such as 0 or 5, opens the QQ zone publisher.
        switch (platform) {
            case 1:
                pkg = WX;
                cls = "com.tencent.mm.ui.tools.ShareImgUI";
                break;
            case 2:
                pkg = WX;
                cls = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                break;
            case 3:
                pkg = QQ;
                cls = "com.tencent.mobileqq.activity.JumpActivity";
                break;
            default:
                pkg = QZONE;
                cls = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";
                break;
        }
        // A missing QQ zone app also shows the QQ message, since only WeChat gets its own text.
        if (getPackage(context, pkg) == null) {
            ShowToast.showToast(WX.equals(pkg) ? "您还没有安装微信" : "您还没有安装QQ");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // setClassName targets one named screen, so an installed app without that screen throws
        // ActivityNotFoundException, which is answered with false below.
        intent.setClassName(pkg, cls);
        intent.setType("image/*");
        // A null list is sent as an empty one.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris == null ? new ArrayList<Uri>() : uris);
        // NEW_TASK lets a non-activity Context start the screen; the read grant lets the target
        // open content Uris such as those returned by insertInToGallery.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void shareText(Context context, int platform, String text) {
        // Platform 1 or 2, and also 0 or a negative value, goes to WeChat; 3 goes to QQ; anything
        // above 3 goes to QQ zone.
        String pkg = platform <= 2 ? WX : (platform == 3 ? QQ : QZONE);
        if (getPackage(context, pkg) == null) {
            ShowToast.showToast(WX.equals(pkg) ? "您还没有安装微信" : "您还没有安装QQ");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only the package is fixed, so the system resolves which of its activities takes plain
        // text.
        intent.setPackage(pkg);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ShowToast.showToast("分享失败");
        }
    }

    /**
     * A WeChat link card (platform 1 friend, 2 Moments) through the WeChat SDK.
     */
    public static void shareUrl(Context context, String title, String text, String url, String imageUrl, int platform) {
        // Callers that skipped initShareSdk get the handle made here.
        if (sWxApi == null) {
            initShareSdk(context);
        }
        if (!sWxApi.isWXAppInstalled()) {
            ShowToast.showToast("您还没有安装微信");
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix gives each request a distinct transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only 2 posts to Moments; every other value sends to a chat.
        req.scene = platform == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        sWxApi.sendReq(req);
    }

    public static boolean isWxSupportMultiImg2Circle(Context context) {
        PackageInfo info = getPackage(context, WX);
        // False when WeChat is missing; true for installed version codes below 1380.
        return info != null && info.versionCode < WX_MULTI_IMG_CIRCLE_VERSION;
    }

    public static void openWx(Context context) {
        // Null when WeChat is not installed or has no launcher screen.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX);
        if (intent == null) {
            ShowToast.showToast("您还没有安装微信");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Copies the picture into the media store's images and returns its content Uri.
     */
    public static Uri insertInToGallery(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The type follows the name's ending, case sensitive: a.png is image/png, while a.PNG and
        // a.jpg are image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // If the media store refuses the row, the plain file Uri is returned instead.
        if (uri == null) {
            return Uri.fromFile(file);
        }
        // openOutputStream may return null, which makes out.write throw the NullPointerException
        // caught below; both kinds of failure fall back to the file Uri.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri);
             FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | NullPointerException e) {
            return Uri.fromFile(file);
        }
        // The media scanner is also asked to index the source file path.
        scanFileAsync(context, file.getPath());
        return uri;
    }

    public static void scanFileAsync(Context context, String path) {
        // The broadcast only requests a scan; the scanner handles it later, so the method returns
        // at once.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Installed check shared by the share methods: the package info, or null when the name is
     * unknown.
     */
    private static PackageInfo getPackage(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

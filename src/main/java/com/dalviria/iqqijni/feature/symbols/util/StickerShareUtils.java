package com.dalviria.iqqijni.feature.symbols.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalviria.iqqijni.KikShareActivity;
import com.dalviria.iqqijni.R;
import com.nostra13.universalimageloader.utils.IoUtils;

import iqt.iqqi.inputmethod.Resource.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StickerShareUtils {

    public static final String KIK_PACKAGE_NAME = "kik.android";

    /**
     * Package names of apps that take animated or video content; both lists may hold the same
     * package, as the Facebook app is in each.
     */
    public static final ArrayList<String> APP_GIF_LIST = new ArrayList<String>();
    public static final ArrayList<String> APP_MP4_LIST = new ArrayList<String>();

    public static final String MESSENGER_PACKAGE_NAME = "com.facebook.orca";

    static {
        APP_GIF_LIST.add("com.google.android.apps.messaging");
        APP_GIF_LIST.add("com.facebook.orca");
        APP_GIF_LIST.add("com.google.android.apps.plus");
        APP_GIF_LIST.add("com.twitter.android");
        APP_GIF_LIST.add("com.google.android.talk");
        APP_GIF_LIST.add("com.tencent.mobileqq");

        APP_GIF_LIST.add("org.telegram.messenger");
        APP_GIF_LIST.add("com.whatsapp");
        APP_GIF_LIST.add("com.facebook.katana");
        APP_GIF_LIST.add("com.tencent.mm");

        //MP4
        APP_MP4_LIST.add("com.skype.raider");
        APP_MP4_LIST.add("com.facebook.katana");
    }

    public static void shareSticker(@NonNull final Context context, @NonNull final String imagePath,
                                    final String packageName) {
        File file = new File(imagePath);
        if (file.exists()) {
            String shareImage = imagePath;
            // Kik is never sent through the commit-content or share path; it gets its own activity
            // with the unchanged image path.
            if (packageName.equals(KIK_PACKAGE_NAME)) {
                Intent intent = KikShareActivity.newIntent(context, shareImage);
                context.startActivity(intent);
            } else {
                String mimeType;
                // Messenger on API 25 and above is handed the image as JPEG; every other target
                // gets PNG.
                if (MESSENGER_PACKAGE_NAME.equals(packageName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    mimeType = "image/jpeg";
                } else {
                    mimeType = "image/png";
                }
                shareImageInKeyboard(context, packageName, shareImage, mimeType, new File(shareImage));
            }
        }
    }

    public static void shareImageInKeyboard(Context context, String packageName, String imagePath, @NonNull String mimeType, @NonNull File file) {
        // Messenger on API 25+ below this version code skips commit-content and goes straight to a
        // share intent. An uninstalled package reports -1, so it also takes this branch.
        if (MESSENGER_PACKAGE_NAME.equals(packageName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && getVersionCode(context, packageName) < 49938297) {
            shareImage(context, packageName, imagePath);
        } else {
            // Falls back to a share intent when committing the content fails.
            boolean result = CommitContentUtils.doCommitContent(context, "", mimeType, file);
            if (!result) {
                shareImage(context, packageName, imagePath);
            }
        }
    }

    /**
     * Returns -1 when the name is empty or the package lookup throws, such as when the package is
     * not installed.
     */
    public static int getVersionCode(@NonNull Context context, @NonNull String packageName) {
        int versionCode = -1;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pkManager = context.getPackageManager();

            try  {
                PackageInfo pkgInfo = pkManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
                versionCode = pkgInfo.versionCode;
            } catch (Exception e) {
                return versionCode;
            }
        }

        return versionCode;
    }

    public static void shareImage(Context context, String packageName, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        File shareTempDir = StickerAssetsFileUtils.getFileDir(context, "share_files");
        String filePath = imagePath;
        // The default has no alpha byte, so drawing it fills the background fully transparent;
        // only the listed apps get an opaque color.
        int supportAppColor = 0xe8e8e8;
        // The output name hashes path plus package, so each image and target app pair gets one
        // cached file, which is reused on later shares.
        String strPNGFilePath = new File(shareTempDir, MD5.getMD5(filePath + packageName) + "_share.png").getAbsolutePath();
        if (TextUtils.isEmpty(packageName)) {
            supportAppColor = 0xe8e8e8;
        } else if (packageName.equals("com.whatsapp")) {
            supportAppColor = 0xffe8e8e8;
        } else if (packageName.equals("com.tencent.mm")) {
            supportAppColor = 0xffe8e8e8;
        } else if (packageName.equals("com.tencent.mobileqq")) {
            supportAppColor = 0xffe8e8e8;
        } else if (packageName.equals("kik.android")) {
            supportAppColor = 0xffe8e8e8;
        } else if (packageName.equals("jp.naver.line.android")) {
            supportAppColor = 0xffe8e8e8;
        } else if (packageName.equals("com.bbm")) {
            supportAppColor = 0xfff5f5f5;
        } else if (packageName.equals("com.kakao.talk")) {
            supportAppColor = 0xff9bbbd4;
        } else if (packageName.equals("com.facebook.orca")) {
            supportAppColor = 0xffffffff;
        }
        try {
            StickerShareUtils.replaceTransparentBackground(filePath, strPNGFilePath, supportAppColor);
            // Only reached when no exception was thrown, yet the copy may still be absent (for
            // example a skipped copy); the existence check below then makes the
            // share fail.
            filePath = strPNGFilePath;
        } catch (Exception ex) {
            // keep sharing the original image
        }
        File file = new File(filePath);
        if (file.exists()) {
            try {
                // A null package reaches this point, since the chain above only checks for empty,
                // and is reported as a failed share.
                if (null != packageName) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("image/*");
                    shareIntent.setPackage(packageName);
                    context.startActivity(shareIntent);
                } else {
                    Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.img_share_failed), Toast.LENGTH_SHORT).show();
        }
    }

    private static final String TAG = "GifUtils";

    /**
     * Writes a copy of the image padded by 32px on each side over a solid color. Returns without
     * writing when either path is empty, the source is missing or the target already exists. Any
     * failure, including an undecodable source, is rethrown as a generic Exception.
     */
    public static void replaceTransparentBackground(String originalFilePath, String newFilePath, int blackgroundColor) throws Exception {
        if (TextUtils.isEmpty(originalFilePath) || TextUtils.isEmpty(newFilePath)) {
            return;
        }

        File oldFile = new File(originalFilePath);
        File newFile = new File(newFilePath);
        if (!oldFile.exists())
            return;
        if (newFile.exists())
            return;

        try {
            Bitmap currentBitmap = BitmapFactory.decodeFile(originalFilePath);
            // 32px padding on every side around the original image
            Bitmap aftBitmap = Bitmap.createBitmap(currentBitmap.getWidth() + 64, currentBitmap.getHeight() + 64, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(aftBitmap);
            canvas.drawColor(blackgroundColor);
            Paint paint = new Paint();
            canvas.drawBitmap(currentBitmap, 32f, 32f, paint);
            // A failed write removes the partial copy and throws below.
            boolean saved = saveBitmap(aftBitmap, newFilePath);
            if (!currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            if (aftBitmap != null && !aftBitmap.isRecycled()) {
                aftBitmap.recycle();
            }
            if (!saved) {
                newFile.delete();
                throw new Exception("replaceTransparent error");
            }

        } catch (Exception ex) {
            throw new Exception("replaceTransparent error");
        }
    }

    /**
     * Returns true only when compress ran without throwing and succeeded; the 80 quality value is ignored for
     * PNG. The stream is always closed.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean state = false;
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        OutputStream output = null;
        try {
            File file = new File(filePath);
            StickerAssetsFileUtils.createFileIfNecessary(file);
            output = new FileOutputStream(file);
            state = bitmap.compress(Bitmap.CompressFormat.PNG, 80, output);
        } catch (Exception e) {
            e.printStackTrace();
            state = false;
        } finally {
            IoUtils.closeSilently(output);
        }
        return state;
    }
}

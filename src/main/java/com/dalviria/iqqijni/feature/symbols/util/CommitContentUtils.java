package com.dalviria.iqqijni.feature.symbols.util;

import android.app.AppOpsManager;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;

import java.io.File;

public class CommitContentUtils {
    private static final String TAG = "ShareCommit";
    private static final String AUTHORITY = "com.dalviria.iqqijni.f.provider.files";

    public static final String MIME_TYPE_JPEG	        = "image/jpeg";
    public static final String MIME_TYPE_PNG	        = "image/png";
    public static final int FACEBOOK_MESSENGER_MIN_SUPPORT_VERSION	= 49938297;

    public static boolean doCommitContent(@NonNull Context context, @NonNull String description, @NonNull String mimeType, @NonNull File inputFile) {
        if (inputFile.exists()) {//1.source is exists

            EditorInfo editorInfo = IMEServiceInfo.getService().getCurrentInputEditorInfo();
            // The editor must declare a MIME type that matches, wildcards included, or nothing is
            // committed.
            if (!isCommitContentSupported(editorInfo, mimeType)) {//2.target app is support this type

                return false;
            }

            final Uri contentUri;
            int flags = 0;
            try {
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) && "com.facebook.orca".equals(editorInfo.packageName)
                        && StickerShareUtils.getVersionCode(context, editorInfo.packageName) < FACEBOOK_MESSENGER_MIN_SUPPORT_VERSION){//3.older fb messenger versions get a plain file uri

                    contentUri = Uri.fromFile(inputFile);
                } else {
                    //Uri must be a file covered by FileProvider
                    contentUri = FileProvider.getUriForFile(context, AUTHORITY, inputFile);
                }

                //check permission:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    // On N_MR1 and later the editor gets temporary read access through this flag
                    // for as long as the content is in use.
                    flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
                } else {

                    flags = 0;

                    // Without INPUT_CONTENT_GRANT_READ_URI_PERMISSION, grant the target app
                    // read permission on the Uri manually
                    context.grantUriPermission(editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                return false;
            }

            try {
                InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(contentUri, new ClipDescription(description, new String[]{mimeType}), null);
                InputConnection inputConnection = IMEServiceInfo.getCurrentInputConnection();
                return InputConnectionCompat.commitContent(inputConnection, editorInfo, inputContentInfo, flags, null);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static boolean isCommitContentSupported(@NonNull String mimeType){
        EditorInfo editorInfo = IMEServiceInfo.getService().getCurrentInputEditorInfo();
        return isCommitContentSupported(editorInfo, mimeType);
    }

    private static boolean isCommitContentSupported(@Nullable EditorInfo editorInfo, @NonNull String mimeType) {
        //check params:
        if (editorInfo == null) {
            return false;
        }

        InputConnection ic = IMEServiceInfo.getService().getCurrentInputConnection();
        if (ic == null) {
            return false;
        }

        if (!validatePackageName(editorInfo)) {
            return false;
        }

        final String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes(editorInfo);
        // An editor that declares no content types yields an empty array, so this returns false.
        for (String supportedMimeType : supportedMimeTypes) {
            if (ClipDescription.compareMimeTypes(mimeType, supportedMimeType)) {
                return true;
            }
        }
        return false;
    }

    private static boolean validatePackageName(@Nullable EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }
        final String packageName = editorInfo.packageName;

        if (packageName == null) {
            return false;
        }

        //after 23, we can handle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }


        PackageManager packageManager;

        final InputBinding inputBinding = IMEServiceInfo.getService().getCurrentInputBinding();
        if (inputBinding == null) {
            Log.w(TAG, "inputBinding should not be null here. "
                    + "You are likely to be hitting b.android.com/225029");
            return false;
        }
        // Below M the reported package name is checked against the uid bound to this input
        // connection.
        int packageUid = inputBinding.getUid();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            AppOpsManager appOpsManager = (AppOpsManager) IMEServiceInfo.getService().getSystemService(Context.APP_OPS_SERVICE);

            try {
                // checkPackage throws when the package does not belong to the uid; that is treated
                // as a failed check.
                appOpsManager.checkPackage(packageUid, packageName);
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {

            packageManager = IMEServiceInfo.getService().getPackageManager();


            // Before KitKat the same check is made by listing every package that shares the uid.
            String possiblePackageNames[] = packageManager.getPackagesForUid(packageUid);
            if (possiblePackageNames == null) {
                return false;
            }

            for (String possiblePackageName : possiblePackageNames) {

                if (packageName.equals(possiblePackageName)) {
                    return true;
                }
            }
        }

        return false;
    }

}

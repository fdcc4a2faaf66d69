package com.dalviria.iqqijni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.kik.kikapi.KikClient;
import com.kik.kikapi.KikMessage;
import com.kik.kikapi.KikPhotoMessage;
import com.kik.kikapi.KikVideoMessage;

/**
 * Activity that sends a video or photo to Kik and finishes right away.
 */
public class KikShareActivity extends AppCompatActivity {

    /**
     * Preview image used when a video share is given no preview URL.
     */
    private static final String DEFAULT_PREVIEW = "http://cdn.media-host.example/image/gifload.png";
    /**
     * %1$s takes a package name; the formatted link is the fallback added to every message for
     * Android receivers.
     */
    private static final String GP_URL = "https://play.google.com/store/apps/details?id=%1$s";

    /**
     * Extra keys shared by both newIntent factories and onCreate; renaming a key on one side alone
     * breaks the hand-off.
     */
    private static final String MESSAGE_IS_VIDEO = "type";
    private static final String MESSAGE_PREVIEW_URL = "previewUrl";
    private static final String MESSAGE_VIDEO_URL = "videoUrl";
    private static final String MESSAGE_PHOTO_URL = "photoUrl";

    /**
     * NEW_TASK lets callers start this share from a non-Activity context, such as a service.
     */
    public static Intent newIntent(@NonNull Context context, String videoUrl, String previewUrl) {
        Intent intent = new Intent(context, KikShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MESSAGE_IS_VIDEO, true);
        intent.putExtra(MESSAGE_VIDEO_URL, videoUrl);
        intent.putExtra(MESSAGE_PREVIEW_URL, previewUrl);
        return intent;
    }
    /**
     * photoPath is a local file path that onCreate decodes with BitmapFactory, not a URL.
     */
    public static Intent newIntent(@NonNull Context context, String photoPath) {
        Intent intent = new Intent(context, KikShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MESSAGE_IS_VIDEO, false);
        intent.putExtra(MESSAGE_PHOTO_URL, photoPath);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // An intent without this flag falls into the photo branch.
        boolean isVideo = intent.getBooleanExtra(MESSAGE_IS_VIDEO, false);
        if (isVideo) {
            String videoUri = intent.getStringExtra(MESSAGE_VIDEO_URL);
            String preViewUri = intent.getStringExtra(MESSAGE_PREVIEW_URL);
            // A null or empty video URL sends nothing, but the activity still finishes below.
            if (!TextUtils.isEmpty(videoUri)) {
                if (TextUtils.isEmpty(preViewUri)) {
                    preViewUri = DEFAULT_PREVIEW;
                }
                KikVideoMessage message = new KikVideoMessage(this, videoUri, preViewUri);
                message.setShouldLoop(true);
                message.setShouldAutoplay(true);
                message.setShouldBeMuted(true);
                message.addFallbackUrl(String.format(GP_URL, "com.dalviria.iqqijni.f"), KikMessage.KikMessagePlatform.KIK_MESSAGE_PLATFORM_ANDROID);
                KikClient.getInstance().sendKikMessage(this, message);
            }
        } else {
            String bitmapPath = intent.getStringExtra(MESSAGE_PHOTO_URL);
            // A missing or undecodable file yields null, and then no message is sent.
            Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
            if (bitmap != null) {
                KikPhotoMessage message = new KikPhotoMessage(this, bitmap);
                message.addFallbackUrl(String.format(GP_URL, "com.dalviria.iqqijni.f"), KikMessage.KikMessagePlatform.KIK_MESSAGE_PLATFORM_ANDROID);
                KikClient.getInstance().sendKikMessage(this, message);
            }
        }
        // Reached on every path, so the activity never stays open, whether or not a message went
        // out.
        supportFinishAfterTransition();
    }

}

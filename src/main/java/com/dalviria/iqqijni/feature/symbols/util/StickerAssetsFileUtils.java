package com.dalviria.iqqijni.feature.symbols.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stick 资源文件操作
 */
public class StickerAssetsFileUtils {
    public static Map<String, List<String>> stickerResMap = new HashMap<>();

    // Sticker资源列表
    private static final String[] STICKER_ASSETS_FILE_NAME = {"SAMSUNG.zip"};

    // Sticker folder names, one per zip file above
    public static final String[] STICKER_ASSETS_NAME 	= {"Samsung Galaxy J森"};

    /**
     * 初始化表情使用的stickers文件、拷贝解压相关资源等
     */
    public static void asyncFilesInit(Context context) {
        if (context == null) {
            return;
        }
        unZipSticker(context, STICKER_ASSETS_FILE_NAME, STICKER_ASSETS_NAME);
    }

    /**
     * 解压缩zip的assets表情到sticker目录下
     *
     * @param context         {@link Context}
     * @param stickerFileName stickers目录下zip格式的sticker文件名
     * @param stickerName     sticker对应的文件夹名称，不带任何后缀名
     */
    private static void unZipSticker(final Context context, final String[] stickerFileName, final String[] stickerName) {
        // The two arrays pair up by index, so a length mismatch skips every sticker set.
        if (stickerFileName == null || stickerName == null || stickerFileName.length != stickerName.length) {
            return;
        }
        //需要在子线程做IO操作
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    File stickerRootDirPath = getFileDir(context, "stickers");
                    for (int i = 0; i < stickerFileName.length; i++) {
                        boolean mIsNeedUnZip = false;
                        File mStickerResDir = new File(stickerRootDirPath, stickerName[i]);
                        // 如果不存在，需要拷贝文件，如果存在，但是文件夹为空也需要拷贝，否则不用拷贝
                        if (!mStickerResDir.exists() || mStickerResDir.isFile()) {
                            mIsNeedUnZip = true;
                        } else {
                            String[] stickerFolderFiles = mStickerResDir.list();
                            // An existing but empty folder is unzipped again; a partly filled
                            // folder is left as it is.
                            if (stickerFolderFiles != null && stickerFolderFiles.length == 0) {
                                mIsNeedUnZip = true;
                            }
                        }

                        if (mIsNeedUnZip) {
                            // 解压缩zip的表情到sticker目录下
                            unZipStickerInternal(context, stickerFileName[i], mStickerResDir.getAbsolutePath());
                        }

                        List<String> res = new ArrayList<>();
                        try {
                            // listFiles returns null when the folder is still missing after a
                            // failed unzip; the catch then leaves an empty list in the map.
                            for (File file : mStickerResDir.listFiles()) {
                                // Skips the metadata folder that macOS archivers add to zips.
                                if (!file.getName().equals("__MACOSX")) {
                                    res.add(file.getAbsolutePath());
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        // Written from a pool thread, so readers on other threads may find the
                        // entry missing until this task has run.
                        stickerResMap.put(stickerName[i], res);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void unZipStickerInternal(final Context context, final String zipFileName, final String stickerDirPath) {
        if (!TextUtils.isEmpty(stickerDirPath)) {
            unZip(context.getAssets(), zipFileName, stickerDirPath, true);
        }
    }


    /**
     * 解压assets的zip压缩文件到指定目录
     *
     * @param assetManager AssetManager
     * @param assetName    压缩文件名
     * @param outputDir    解压缩输出的目录
     * @param isReWrite    是否覆盖
     */
    public static void unZip(AssetManager assetManager, String assetName, String outputDir, boolean isReWrite) {
        ZipInputStream zipInputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean startedEmpty = false;
        try {
            // 创建解压目标目录
            File file = new File(outputDir);
            // 如果目标目录不存在，则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            String[] existingFiles = file.list();
            startedEmpty = existingFiles != null && existingFiles.length == 0;
            // 打开压缩文件
            InputStream inputStream = assetManager.open(assetName);
            zipInputStream = new ZipInputStream(inputStream);
            // 读取一个进入点
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            // 使用1Mbuffer
            byte[] buffer = new byte[1024 * 1024];
            // 如果进入点为空说明已经遍历完所有压缩包中文件和目录
            while (zipEntry != null) {
                // 如果是一个目录
                if (zipEntry.isDirectory()) {
                    // Entry names are joined onto the output path as given, so an entry name with
                    // ".." segments lands outside outputDir.
                    file = new File(outputDir + File.separator + zipEntry.getName());
                    // 文件需要覆盖或者是文件不存在
                    if (isReWrite || !file.exists()) {
                        // mkdir builds only one level, so a directory entry whose parent entry has
                        // not come first is not created; its files then fail and stop the unzip.
                        file.mkdir();
                    }
                } else {
                    // 如果是文件
                    file = new File(outputDir + File.separator + zipEntry.getName());
                    // 文件需要覆盖或者文件不存在，则解压文件
                    if (isReWrite || !file.exists()) {
                        file.createNewFile();
                        fileOutputStream = new FileOutputStream(file);
                        while (true) {
                            int size = zipInputStream.read(buffer);
                            // read returns -1 at the end of the current entry, which ends the copy
                            // for that file.
                            if (size <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, size);
                        }
                        fileOutputStream.close();
                        fileOutputStream = null;
                    }
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        } catch (Exception e) {
            Log.e("Sticker", e.toString());
            // Only clear what this call wrote, so the empty folder is unzipped again later
            if (startedEmpty) {
                deleteContents(new File(outputDir));
            }
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(zipInputStream);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static void deleteContents(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * 需要读写内容，选择这个获得存储文件的目录
     */
    public static File getFileDir(@NonNull Context mContext, @NonNull String folderName) {
        File mFolderDir = new File(getFileDir(mContext), folderName);
        createFolderIfNecessary(mFolderDir);
        return mFolderDir;
    }

    /**
     * 获取存储目录，优先使用外部存储的应用目录，否则使用getFilesDir()
     */
    public static File getFileDir(@NonNull Context mContext) {
        File[] filesDir = null;
        try {
            // 获取各个存储卡的数据
            filesDir = ContextCompat.getExternalFilesDirs(mContext, null);
        } catch (Throwable e) {
            Log.e("Sticker", e.toString());
        }

        if (filesDir != null && filesDir.length > 0) {
            // 主要的存储，该目录存在则可以使用该目录
            File mFileDir = filesDir[0];
            createFolderIfNecessary(mFileDir);
            // Falls back to internal files storage when the external folder cannot be created, for
            // example with storage unmounted.
            if (isFolderExist(mFileDir)) {
                return mFileDir;
            }
        }
        // 其他情况下使用data获得目录
        File mFileDir = mContext.getFilesDir();
        createFolderIfNecessary(mFileDir);
        return mFileDir;
    }

    public static boolean isFileExist(File file) {
        return file != null && file.exists() && file.isFile();
    }

    public static boolean isFolderExist(File folder) {
        return folder != null && folder.exists() && folder.isDirectory();
    }

    public static boolean createFolderIfNecessary(File folder) {
        if (folder != null) {
            if (folder.exists() && folder.isDirectory()) {
                return true;
            } else {
                // False when mkdirs fails or when a file already has that name.
                return folder.mkdirs();
            }
        }
        return false;
    }

    public static boolean createFileIfNecessary(File file) throws IOException {
        if (file != null) {
            createFolderIfNecessary(file.getParentFile());
            // Returns false when the parent folder could not be created.
            if (isFolderExist(file.getParentFile())) {
                if (file.exists() && file.isFile()) {
                    return true;
                } else {
                    return file.createNewFile();
                }
            }
        }
        return false;
    }
}

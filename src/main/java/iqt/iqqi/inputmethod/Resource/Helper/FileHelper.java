package iqt.iqqi.inputmethod.Resource.Helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import iqt.iqqi.inputmethod.Resource.iqlog;

/**
 * File helpers shared by the keyboard, the settings screens and the theme market.
 *
 * Folder layout on external storage (IMEController.integrateIQQIFile moves older files into it):
 * getIQQIExternalStorage() = &lt;external storage&gt;/IQQI, and each app keeps its own folder
 * &lt;IQQI&gt;/&lt;package&gt; (database, licence file). getIQQIPath gives the folders inside it.
 */
public class FileHelper {

	private static final String TAG = FileHelper.class.getSimpleName();

	/** Slot 0: skin images (downloaded previews in "/Preview", custom themes in "/Custom"). */
	private static final int PATH_SKIN = 0;
	/** Slot 4: the app's own folder, used as a work folder (camera shot, share image, restore copy). */
	private static final int PATH_TEMP = 4;
	/** Slot 5: where a dictionary backup file is written before it is moved elsewhere. */
	private static final int PATH_BACKUP = 5;
	/** Slot 6: custom themes, one folder per theme (THEME_PARAM, COLOR_PARAM, images). */
	private static final int PATH_CUSTOM_THEME = 6;

	/** Sizes from getFileSize, in the unit asked for. */
	private static final int SIZE_KB = 2;
	private static final int SIZE_MB = 3;
	private static final int SIZE_GB = 4;

	public static String getIQQIExternalStorage() {
		return Environment.getExternalStorageDirectory().getPath() + "/IQQI";
	}

	/**
	 * Returns the folder of a slot (see the PATH_ constants) and creates it when missing, since
	 * callers write straight into it. An unknown slot gives the app's own folder.
	 */
	public static String getIQQIPath(Context context, int slot) {
		String appRoot = getIQQIExternalStorage() + "/" + context.getPackageName();
		String path;
		switch (slot) {
			case PATH_SKIN:
				path = appRoot + "/SKIN";
				break;
			case PATH_BACKUP:
				path = appRoot + "/DBBackup";
				break;
			case PATH_CUSTOM_THEME:
				path = appRoot + "/SKIN/Custom";
				break;
			case PATH_TEMP:
			default:
				path = appRoot;
				break;
		}
		builderFile(path);
		return path;
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Creates the folder and its parents; true when it exists afterwards. */
	public static boolean builderFile(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Names in a folder; an empty array when the folder is missing or unreadable. */
	public static String[] readFileList(String path) {
		String[] list = path == null ? null : new File(path).list();
		return list == null ? new String[0] : list;
	}

	/** Names in a folder for a file chooser: hidden entries left out, sorted by name. */
	public static String[] readFileListFilter(String path) {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : readFileList(path)) {
			if (!name.startsWith("."))
				names.add(name);
		}
		String[] result = names.toArray(new String[names.size()]);
		Arrays.sort(result, String.CASE_INSENSITIVE_ORDER);
		return result;
	}

	/**
	 * Size of a file or of a folder's whole content, in the unit SIZE_KB..SIZE_GB, else in bytes; 0
	 * when the path is missing.
	 */
	public static double getFileSize(String path, int unit) {
		double size = sizeOf(new File(path));
		switch (unit) {
			case SIZE_KB:
				return size / 1024;
			case SIZE_MB:
				return size / (1024 * 1024);
			case SIZE_GB:
				return size / (1024 * 1024 * 1024);
			default:
				return size;
		}
	}

	private static long sizeOf(File file) {
		if (file.isDirectory()) {
			long total = 0;
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					total += sizeOf(child);
			}
			return total;
		}
		return file.exists() ? file.length() : 0;
	}

	/** Text content of dir/name as UTF-8; "" when the file is missing or unreadable. */
	public static String readFileString(String dir, String name) {
		File file = new File(dir, name);
		if (!file.isFile())
			return "";
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			iqlog.e(TAG, e);
			return "";
		} finally {
			close(in);
		}
	}

	/** Writes text to dir/name as UTF-8, replacing the file; creates dir. */
	public static boolean writeFileString(String dir, String name, String text) {
		builderFile(dir);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			out.write(text == null ? new byte[0] : text.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			iqlog.e(TAG, e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Decodes an image file with the given options (bounds only when opt.inJustDecodeBounds). */
	public static Bitmap readFileBitmap(BitmapFactory.Options opt, String path) {
		return BitmapFactory.decodeFile(path, opt);
	}

	/** Saves a bitmap as dir/name, JPEG for a .jpg/.jpeg name, otherwise PNG; creates dir. */
	public static boolean writeFileBitmap(String dir, String name, Bitmap bitmap) {
		if (bitmap == null)
			return false;
		builderFile(dir);
		String lower = name.toLowerCase();
		Bitmap.CompressFormat format = (lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
				? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			return bitmap.compress(format, 100, out);
		} catch (IOException e) {
			iqlog.e(TAG, e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(String path) {
		return path != null && deleteDir(new File(path));
	}

	/** Deletes a folder with everything in it (or a single file); true when nothing is left. */
	public static boolean deleteDir(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					deleteDir(child);
			}
		}
		return file.delete() || !file.exists();
	}

	/** Copies srcDir/name to dstDir/name, replacing it; creates dstDir. */
	public static boolean copyFile(String srcDir, String dstDir, String name) {
		builderFile(dstDir);
		return copyTo(new File(srcDir, name), new File(dstDir, name));
	}

	private static boolean copyTo(File src, File dst) {
		if (!src.isFile())
			return false;
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			return writeStream(in, dst);
		} catch (IOException e) {
			iqlog.e(TAG, e);
			return false;
		} finally {
			close(in);
		}
	}

	/** Moves srcDir/name to dstDir/name, replacing it; creates dstDir. */
	public static boolean moveFile(String srcDir, String dstDir, String name) {
		return moveDirectory(new File(srcDir, name).getPath(), new File(dstDir, name).getPath());
	}

	/**
	 * Moves a folder or a file to a new path, creating the parents. A file replaces the one at
	 * the destination; a folder is merged into an existing destination folder and then removed.
	 */
	public static boolean moveDirectory(String srcPath, String dstPath) {
		File src = new File(srcPath);
		File dst = new File(dstPath);
		if (!src.exists())
			return false;
		File parent = dst.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		if (src.isFile()) {
			if (dst.isFile())
				dst.delete();
			if (src.renameTo(dst))
				return true;
			return copyTo(src, dst) && src.delete();
		}
		if (!dst.exists() && src.renameTo(dst))
			return true;
		boolean ok = builderFile(dstPath);
		File[] children = src.listFiles();
		if (children != null) {
			for (File child : children)
				ok &= moveDirectory(child.getPath(), new File(dst, child.getName()).getPath());
		}
		return ok && deleteDir(src);
	}

	/** Copies the asset of that name to dir/name, replacing it; creates dir. */
	public static boolean copyFromAssetsTo(Context context, String assetName, String dir) {
		builderFile(dir);
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return writeStream(in, new File(dir, assetName));
		} catch (IOException e) {
			iqlog.e(TAG, e);
			return false;
		} finally {
			close(in);
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The label of an installed app; the package name itself when it is not installed. */
	public static String getAppName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			return pm.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	private static boolean writeStream(InputStream in, File dst) throws IOException {
		OutputStream out = new FileOutputStream(dst);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1)
				out.write(buf, 0, len);
			return true;
		} finally {
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}

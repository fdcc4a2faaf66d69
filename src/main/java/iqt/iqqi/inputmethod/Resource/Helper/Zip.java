package iqt.iqqi.inputmethod.Resource.Helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives (downloaded dictionaries, cloud restore data).
 */
public class Zip {

	/**
	 * Extracts every entry of the archive into the destination folder, keeping the entries'
	 * folders and replacing files of the same name. An entry that would land outside the folder
	 * stops the extraction with an IOException.
	 */
	public static void decompress(File source, File destination) throws IOException {
		if (!destination.isDirectory() && !destination.mkdirs())
			throw new IOException("Cannot create " + destination);
		String root = destination.getCanonicalPath() + File.separator;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(source));
		try {
			byte[] buf = new byte[8192];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(destination, entry.getName());
				if (!target.getCanonicalPath().startsWith(root))
					throw new IOException("Zip entry outside the destination: " + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = zip.read(buf)) != -1)
						out.write(buf, 0, len);
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}

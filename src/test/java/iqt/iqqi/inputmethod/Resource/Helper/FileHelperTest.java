package iqt.iqqi.inputmethod.Resource.Helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

	@Test
	public void pathSlotsLieInTheAppFolderAndExist() {
		Context context = RuntimeEnvironment.getApplication();
		String app = FileHelper.getIQQIExternalStorage() + "/" + context.getPackageName();
		assertEquals(app + "/SKIN", FileHelper.getIQQIPath(context, 0));
		assertEquals(app, FileHelper.getIQQIPath(context, 4));
		assertEquals(app + "/DBBackup", FileHelper.getIQQIPath(context, 5));
		assertEquals(FileHelper.getIQQIPath(context, 0) + "/Custom", FileHelper.getIQQIPath(context, 6));
		assertTrue(new File(FileHelper.getIQQIPath(context, 6)).isDirectory());
	}

	@Test
	public void backupFileMovesOutOfSlot5() {
		Context context = RuntimeEnvironment.getApplication();
		String backup = FileHelper.getIQQIPath(context, 5);
		String dest = FileHelper.getIQQIPath(context, 4) + "/chosen";
		assertEquals("", FileHelper.readFileString(backup, "IQQI_Backup.iqqi"));
		assertTrue(FileHelper.writeFileString(backup, "IQQI_Backup.iqqi", "data"));
		assertTrue(FileHelper.moveFile(backup, dest, "IQQI_Backup.iqqi"));
		assertFalse(FileHelper.isFileExist(backup + "/IQQI_Backup.iqqi"));
		assertEquals("data", FileHelper.readFileString(dest, "IQQI_Backup.iqqi"));
		assertArrayEquals(new String[] { "IQQI_Backup.iqqi" }, FileHelper.readFileList(dest));
		assertTrue(FileHelper.deleteFile(dest));
		assertEquals(0, FileHelper.readFileList(dest).length);
	}
}

package beldenix.hwr;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /** The phrases asset is copied over the helper's own database file, and that is what it opens. */
    @Test
    public void copiedPhrasesAreTheOpenedDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = new DatabaseHelper(context);
        helper.copyDatabase();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("tw_phrases", new String[] {"phrase"}, "prefix=?",
                new String[] {"電"}, null, null, "use_count desc, id");
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) sb.append(c.getString(0));
        c.close();
        db.close();
        assertEquals("話腦", sb.toString());

        // A second copy keeps the existing (possibly learned) database.
        db = helper.getWritableDatabase();
        db.execSQL("UPDATE cn_phrases SET use_count = ? WHERE prefix = ?", new Object[] {9, "电"});
        db.close();
        helper.copyDatabase();
        db = helper.getReadableDatabase();
        c = db.rawQuery("SELECT use_count FROM cn_phrases WHERE prefix = ? AND phrase = ?", new String[] {"电", "脑"});
        c.moveToFirst();
        assertEquals(9, c.getInt(0));
        c.close();
        db.close();
    }
}

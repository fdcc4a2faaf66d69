package beldenix.hwr;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DB_PATH = "/databases/phrases.db";

    private static final String DB_NAME = "phrases.db";

    private static final String DB_ASSET_NAME = "phrases.mp4";

    private static final int DB_VERSION = 1;

    private static final int COPY_DB_ASSET_BUFFER_SIZE = 65536;

    public DatabaseHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * Copies the pre-installed database from the assets into the package's
     * databases folder, unless the existing database file is already at
     * least as large as the asset.
     */
    public void copyDatabase() throws IOException
    {
        // Opening and closing the database makes the helper create the file first, so the
        // FileInputStream below finds it.
        SQLiteDatabase readableDB = getReadableDatabase();
        readableDB.close();

        InputStream assetFile = null;
        FileInputStream dbFile = null;
        FileOutputStream outFile = null;
        try
        {
            assetFile = mContext.getAssets().open(DB_ASSET_NAME);
            dbFile = new FileInputStream(mContext.getDatabasePath(DB_NAME).getPath());
            Log.d("DatabaseHelper", "copyDatabase() dbFile Size = " + dbFile.available());
            // available() stands in for file size here; an existing file at least as large as the
            // asset is left untouched.
            if (dbFile.available() >= assetFile.available())
            {
                Log.d("copyDatabase", "CopyDatabase dbFile Already Exist!");
                return; // File Already Exist!
            }
            
            // This truncates and overwrites the database file created above with the asset
            // contents.
            outFile = new FileOutputStream(mContext.getDatabasePath(DB_NAME).getPath());
            
            final byte[] buffer = new byte[COPY_DB_ASSET_BUFFER_SIZE];

            int DBSize = assetFile.available();
            Log.d("DatabaseHelper", "copyDatabase() DBSize = " + DBSize);

            int length;
            // read() returns -1 at end of stream, which ends the copy loop.
            while ((length = assetFile.read(buffer)) > 0)
            {
                outFile.write(buffer, 0, length);
            }
        }
        catch (FileNotFoundException e)
        {
            Log.d("copyDatabase", e.toString());
        }
        finally
        {
            if (assetFile != null)
            {
                assetFile.close();
            }

            if (outFile != null)
            {
                outFile.close();
            }

            if (dbFile != null)
            {
                dbFile.close();
            }
        }
    }

    private Context mContext;
}

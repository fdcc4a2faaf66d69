package iqt.iqqi.inputmethod.Resource;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds slash-separated paths under a root and scans or moves files beneath it, using
 * java.io.File only; the stored context is not read by any method here.
 */
public class IQQIPathOperator
{
    private Context mContext;

    public IQQIPathOperator()
    {

    }

    public IQQIPathOperator(Context context)
    {
        mContext = context;
    }


    /**
     * 取得檔案完整路徑
     *
     * @param root       根目錄
     * @param Dir        資料夾名字
     * @param name       檔案名字各段,以"."連接
     * @param subDir     指定進入的資料夾
     * @return           檔案完整路徑
     */
    public String getFilePath(String root, String Dir, String subDir, String ... name)
    {
        StringBuffer imePath = new StringBuffer();
        imePath.append(root);
        imePath.append("/");
        // An empty Dir or subDir adds no segment, so no double slash appears; a null one throws.
        if (Dir.length() > 0)
        {
            imePath.append(Dir);
            imePath.append("/");
        }
        if (subDir.length() > 0)
        {
            imePath.append(subDir);
            imePath.append("/");
        }
        // Name parts are joined with "." and no trailing dot, so ("a","b","txt") gives "a.b.txt";
        // with no parts the path ends in "/".
        for (int i = 0; i < name.length; i++)
        {
            imePath.append(name[i]);
            if ((i + 1) < name.length)
            {
                imePath.append(".");
            }
        }
        return imePath.toString();
    }

    /**
     * 使用遞迴方法查詢指定目錄下 檔名包含Tip的檔案(略過SKIN資料夾)
     * 並且回傳該指定檔案:ArrayList<File>型態
     * @param root       根目錄
     * @param Dir        資料夾名字
     * @param Tip        檔名關鍵字
     * @return           ArrayList<File>
     */
    public ArrayList<File> searchFile(String root, String Dir, String ... Tip)
    {
        ArrayList<File> fileList = new ArrayList<File>();
        StringBuffer path = new StringBuffer();
        path.append(root);
        path.append("/");
        path.append(Dir);
        File file = new File(path.toString());
        // Only the last directory level is created; if the parent is missing, mkdir fails quietly
        // and the listing below is null.
        if (!file.exists())
        {
            file.mkdir();
        }
        // listFiles returns null when the path is not a readable directory, so the list comes back
        // empty.
        if (file.listFiles() != null)
        {
            for (File tmpFile : file.listFiles())
            {
                if (tmpFile.isDirectory())
                {
                    // A directory named exactly "SKIN" is skipped at every depth, case-sensitive.
                    if (!tmpFile.getName().equals("SKIN"))
                    {
                        ArrayList<File> tmpfileList = searchFile(path.toString(), tmpFile.getName(), Tip);
                        for (File tmp_file : tmpfileList)
                        {
                            fileList.add(tmp_file);
                        }
                    }

                }
                else
                {
                    try
                    {
                        // A file is added once per matching Tip, so a name holding two keywords
                        // appears twice in the result.
                        for(String tip:Tip) {
                            if (tmpFile.getName().contains(tip)) {
                                fileList.add(tmpFile);
                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }
                }
            }
        }
        path.delete(0, path.length());
        return fileList;
    }

    /**
     * 函數功能:移動檔案
     * 參數:
     * file:原始檔名
     * path:目地路徑
     */
    public void moveFile(File file, String path)
    {
        File f = new File(path);
        if (!f.exists())
        {
            f.mkdir();
        }
        StringBuffer pathBuffer = new StringBuffer();
        pathBuffer.append(path);
        pathBuffer.append("/");
        pathBuffer.append(file.getName());
        File dest = new File(pathBuffer.toString());
        // A missing destination has lastModified 0, so any source with a real timestamp is moved;
        // an older source stays where it is.
        if (file.lastModified() > dest.lastModified())
        {
            dest.delete();
            // renameTo fails quietly, for example across file systems, and its result is not
            // checked.
            file.renameTo(dest);
        }
        pathBuffer.delete(0, pathBuffer.length());
    }

}

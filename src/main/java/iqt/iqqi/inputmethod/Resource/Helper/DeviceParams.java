package iqt.iqqi.inputmethod.Resource.Helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Static queries about the device, installed packages, input methods and screen sizes.
 */
public class DeviceParams
{
    static private final String TAG = DeviceParams.class.getSimpleName();

    public static void logMemoryInfo(Context ctx, String TAG)
    {
        ActivityManager actManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = actManager.getMemoryClass();
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        iqlog.i(TAG, "" +
                "\n------------ RAM -------------");
        iqlog.i(TAG, "Memory mem class: " + memClass);
        iqlog.i(TAG, "Memory mem avail: " + memInfo.availMem);
        iqlog.i(TAG, "Memory low mem: " + memInfo.lowMemory);
        iqlog.i(TAG, "Memory threshold: " + memInfo.threshold);
        // Byte counts below are divided by this, so 3145728 bytes logs as 3 MB; integer division
        // drops the remainder.
        final long MEMORY_MB = 1048576; // 1024*1024
        Runtime runtime = Runtime.getRuntime();
        iqlog.i(TAG, "Memory Used: " + (runtime.totalMemory() - runtime.freeMemory()) / MEMORY_MB + " MB");
        iqlog.i(TAG, "Memory Free: " + runtime.freeMemory() / MEMORY_MB + " MB");
        iqlog.i(TAG, "Memory Total: " + runtime.totalMemory() / MEMORY_MB + " MB");
        iqlog.i(TAG, "Memory Max: " + runtime.maxMemory() / MEMORY_MB + " MB");
    }
	public static boolean isAppInstalled(Context context, String packageName)
    {
        boolean installed;
        PackageManager pm = context.getPackageManager();
        try
        {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

    public static ArrayList<String> getInstallPackageNameList(Context ctx)
    {
        ArrayList<String> apps = new ArrayList<String>();
        List<PackageInfo> paklist = ctx.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < paklist.size(); i++)
        {
            PackageInfo pak = paklist.get(i);
            
            // Keeps only packages without the system flag, so the result lists user-installed
            // apps.
            if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                apps.add(pak.packageName);
        }
        return apps;
    }

    /**
     * Both arguments are lists split on the full-width comma U+FF0C, not the ASCII comma. Returns
     * true when any named attribute matches any pattern in deviceName.
     */
    public static boolean isDeviceModel(String attributeName, String deviceName)
    {
        String test_modelName = "";
        String test_deviceName = "";
        String test_productName = "";
        String test_BrandName = "";
        String test_ManufacturerName = "";

        String[] attributeName_array = attributeName.split("\uff0c");
        Class<?> sysProCls = null;
        try {
            // SystemProperties is reached by reflection; if the class or call fails, the
            // attributes stay empty strings and only patterns that are empty or just "*" can
            // match.
            sysProCls = Class.forName("android.os.SystemProperties");
            for (String attribute_item : attributeName_array)
            {
                try
                {
                    Method getMethod = sysProCls.getMethod("get",String.class, String.class);
                    if (attribute_item.equals("MODEL"))
                    {
                        // Each property reads as "unknown" when unset.
                        test_modelName = (String)getMethod.invoke(null, "ro.product.model", "unknown");
                    }
                    else if (attribute_item.equals("DEVICE"))
                    {
                        test_deviceName = (String)getMethod.invoke(null, "ro.product.device", "unknown");
                    }
                    else if (attribute_item.equals("PRODUCT"))
                    {
                        test_productName = (String)getMethod.invoke(null, "ro.product.name", "unknown");
                    }
                    else if (attribute_item.equals("BRAND"))
                    {
                        test_BrandName = (String)getMethod.invoke(null, "ro.product.brand", "unknown");
                    }
                    else if (attribute_item.equals("MANUFACTURER"))
                    {
                        test_ManufacturerName = (String)getMethod.invoke(null, "ro.product.manufacturer", "unknown");
                    }
                    iqlog.i(TAG, "isDeviceModel() at SystemProperties");
                }
                catch (NoSuchMethodException ignored)
                {
                    iqlog.i(TAG, "isDeviceModel() NoSuchMethodException");
                }
                catch (IllegalArgumentException exo)
                {
                    iqlog.i(TAG, "isDeviceModel() IllegalArgumentException");
                }
                catch (IllegalAccessException exo)
                {
                    iqlog.i(TAG, "isDeviceModel() IllegalAccessException");
                }
                catch (InvocationTargetException exo)
                {
                    iqlog.i(TAG, "isDeviceModel() InvocationTargetException");
                }
                catch (Exception ignored)
                {
                    iqlog.i(TAG, "isDeviceModel() Exception");
                }
            }
        }
        catch (ClassNotFoundException ignored)
        {
            iqlog.i(TAG, "isDeviceModel() ClassNotFoundException");
        }

        String[] deviceAttribute_array = deviceName.split("\uff0c");

        String test_attribute_item = "";
        // An attribute name outside the five known ones reuses the value left by the previous
        // name, or the empty string if it comes first.
        for (String attribute_item : attributeName_array)
        {
            if (attribute_item.equals("MODEL"))
            {
                test_attribute_item = test_modelName;
            }
            else if (attribute_item.equals("DEVICE"))
            {
                test_attribute_item = test_deviceName;
            }
            else if (attribute_item.equals("PRODUCT"))
            {
                test_attribute_item = test_productName;
            }
            else if (attribute_item.equals("BRAND"))
            {
                test_attribute_item = test_BrandName;
            }
            else if (attribute_item.equals("MANUFACTURER"))
            {
                test_attribute_item = test_ManufacturerName;
            }

            for (String deviceAttribute_item : deviceAttribute_array)
            {
                // An exact match is tried first. "SM-*" matches values that start with "SM-", and
                // "*X" matches values that end with "X". Every "*" is removed, so "A*B*" becomes
                // the prefix "AB".
                if (test_attribute_item.equals(deviceAttribute_item))
                {
                    return true;
                }
                else if(deviceAttribute_item.endsWith("*"))
                {
                    deviceAttribute_item = deviceAttribute_item.replace("*","");
                    if(test_attribute_item.startsWith(deviceAttribute_item))
                        return true;
                }
                else if(deviceAttribute_item.startsWith("*"))
                {
                    deviceAttribute_item = deviceAttribute_item.replace("*","");
                    if(test_attribute_item.endsWith(deviceAttribute_item))
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Substring test on the package name of each enabled input method, so a short inp can match
     * several packages.
     */
    public static boolean isInputEnable(Context context, String inp) {

        InputMethodManager immManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        List<InputMethodInfo> immis = immManager.getEnabledInputMethodList();

        for (InputMethodInfo inputMethodInfo : immis) {

            String packageName = inputMethodInfo.getPackageName();

            // Compared against the package name, not the input method id.
            if (packageName.contains(inp))

                return true;

        }
        return false;
    }
    /**
     * Returns 0 when no IME service is set. Otherwise it returns the top of the visible frame of
     * the IME window, taken as the status bar height.
     */
    public static int getAndroidToolBarHeight()
	{
		int statusBarHeight = 0;
		if (IMEServiceInfo.getService() != null)
		{
            Rect frame = new Rect();
            IMEServiceInfo.getService().getWindow().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
	}
	
//screen
    public static Display getDefaultDisplay(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static DisplayMetrics getDefaultDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenShortEdge(Context context)
    {
        // The smaller of width and height, so the value is the same in portrait and landscape.
        return getDefaultDisplayMetrics(context).widthPixels > getDefaultDisplayMetrics(context).heightPixels
                ? getDefaultDisplayMetrics(context).heightPixels
                : getDefaultDisplayMetrics(context).widthPixels;
    }

    /**
     * Full display height from getRealMetrics minus the height apps can use, e.g. 2340 - 2210 =
     * 130 px taken by navigation keys. Returns 0 if the reflective call fails.
     */
    public static int getVirtualKeyHeight(Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int heightDifference = 0;
        try
        {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            heightDifference = dm.heightPixels - display.getHeight();
        }
        catch (Exception ignored)
        {
            ignored.printStackTrace();
        }
        return heightDifference;
    }
}

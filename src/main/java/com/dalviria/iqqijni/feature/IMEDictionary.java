package com.dalviria.iqqijni.feature;

import android.content.Context;

import com.dalviria.iqqijni.globalconfig.DevelopConfig;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;
import iqt.iqqi.inputmethod.Resource.iqqijni;

import java.io.File;

public class IMEDictionary
{
	/**
	 * Constants for dictionary sources; no method in this class reads them.
	 */
	public static final int EXTERNAL_DICTIONARY = 0;
	public static final int RESOURCE_DICTIONARY = 1;
	public static final int NONE_DICTIONARY = 2;
	
	private static String TAG = IMEDictionary.class.getSimpleName();
	private static String mExternalDictionaryPath = "";
	private static String mResourcePath = "";
	private static boolean mIsRom;
    private static boolean mIsSystemlibResource = false;
    
    /**
     * 1. Find out whether the "system lib" is either ROM or NOT<br>
     * <p>
     * 2. Initial resource path by {@link #initialIQQIResourcePath}
     */
    public static void initIQQILibAndCheckRom(Context context)
    {
        // Downloaded dictionaries live in the libs folder under the package path; this path is set
        // on every call, even when downloads are off.
        mExternalDictionaryPath = DevelopConfig.PackagePath + "/libs";

        String rootPath = "";
        // Scans each java.library.path entry in order and takes the first one that holds
        // libIQQI-jni-Resource.so as the root. If none holds it, rootPath stays "" and the flag
        // stays false.
        String[] libraryPath = System.getProperty("java.library.path").split(":");
        mIsSystemlibResource = false;
        for (int i=0;i<libraryPath.length;i++)
        {
            // Find out whether the "system lib" is either ROM or NOT
            mIsSystemlibResource = FileHelper.isFileExist(libraryPath[i]
                    + "/libIQQI-jni-Resource.so");
            if (mIsSystemlibResource)
            {
                rootPath = libraryPath[i];
                break;
            }
        }

        // Calls into the native library before the paths are set, so the JNI library must already
        // be loaded here.
        iqlog.i(TAG,
                "IQQILibVersion= "
                        + iqt.iqqi.inputmethod.Resource.iqqijni.IQ_Version_SC());
        // An UnsatisfiedLinkError from the first call is handled by making the identical call
        // again. A second failure is not caught.
        try
        {
            // Initial resource path
            initialIQQIResourcePath(mIsSystemlibResource, rootPath);
        }
        catch (UnsatisfiedLinkError e)
        {
            initialIQQIResourcePath(mIsSystemlibResource, rootPath);
        }
    }
    
    /** Is System lib resource */
    public static boolean isSystemlibResource()
    {
        return mIsSystemlibResource;
    }

	/**
	 * checkPath true with a non-empty rootPath means the resource library sits on the system
	 * library path, so this counts as the ROM case. Even then, the app's own NativeLibPath is
	 * preferred when it also holds the resource library, and only then is the external directory
	 * created. Otherwise the system root is used.
	 */
	private static void initialIQQIResourcePath(boolean checkPath ,String rootPath)
	{
		if(checkPath&& !rootPath.equals(""))
		{
			setRomVersion(true);
			if (FileHelper.isFileExist(DevelopConfig.NativeLibPath + "/libIQQI-jni-Resource.so"))
			{
				if(IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY)
				{
					File f = new File(mExternalDictionaryPath);
					if(!f.exists())
					{
						// The result of mkdirs is ignored; a failure only shows later as missing
						// external files.
						f.mkdirs();
					}	
				}
				mResourcePath = DevelopConfig.NativeLibPath;
			}
			else
			{
				mResourcePath = rootPath;
			}
		}
		else
		{
			// In the non-ROM case the resource path is always NativeLibPath, whether or not the
			// file exists there.
			if(IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY)
			{
				File f = new File(mExternalDictionaryPath);
				if(!f.exists())
				{
					f.mkdirs();
				}	
			}
			mResourcePath = DevelopConfig.NativeLibPath;
			setRomVersion(false);
		}
	}
	
	public static String getResourcePath()
	{
		return mResourcePath;
	}
	
	public static String getExternalPath()
	{
		return mExternalDictionaryPath;
	}
	
	private static void setRomVersion(boolean isRom)
	{
		mIsRom = isRom;
	}
	
	public static boolean isRomVersion()
	{
		return mIsRom;
	}
	
	/**
	 * The postfix only decides which directory is handed to IQ_Initial_SC; the native call gets
	 * the whole directory, not that file. When SUPPORT_DOWNLOAD_DICTIONARY is on, the external
	 * directory wins over the resource directory. If the file exists in neither, nothing is
	 * initialised and the logged return value stays 0.
	 */
	private static void initLanguageDictionary(String postfix)
    {
        int nInitial_Return = 0;
        StringBuffer IME_ErrorList = new StringBuffer();

		if (IQQIConfig.Functions.SUPPORT_DOWNLOAD_DICTIONARY)
		{
			if (FileHelper.isFileExist(mExternalDictionaryPath+postfix))
			{
				nInitial_Return = iqqijni.IQ_Initial_SC(mExternalDictionaryPath, DevelopConfig.PackagePath, IME_ErrorList);
				iqlog.i("[S]"+TAG, "IQ_Initial_SC initial external");
			}
            else if(FileHelper.isFileExist(mResourcePath+postfix))
            {
    			nInitial_Return = iqqijni.IQ_Initial_SC(mResourcePath, DevelopConfig.PackagePath, IME_ErrorList);
    			iqlog.i("[S]"+TAG, "IQ_Initial_SC initial with resource");
            }
		} 
		else if (FileHelper.isFileExist(mResourcePath+postfix))
        {
			nInitial_Return = iqqijni.IQ_Initial_SC(mResourcePath, DevelopConfig.PackagePath, IME_ErrorList);
			iqlog.i("[S]"+TAG, "IQ_Initial_SC initial with resource");
		}

        iqlog.i("[S]"+TAG, "IQ_Initial_SC:" + nInitial_Return);
        iqlog.i("[S]"+TAG, "IME_ErrorList:" + IME_ErrorList);
    }
	
	/**
	 * Several postfixes checked here differ from the first entry getDictionarys gives for the same
	 * ID. For example, Armenian is checked as libArmenianD1.so here but listed as libArmenianD.so
	 * there, so keep both tables in mind when adding or renaming a language. An ID with no match
	 * does nothing.
	 */
	public static void initialDictionary()
	{
		String languageID = IMECommonOperator.getKeyboardIMEID();
		if(languageID.equals("Albanian"))
		{
			initLanguageDictionary("/libAlbanianD.so");
		}
		else if(languageID.equals("Arabic"))
		{
			initLanguageDictionary("/libArabicD.so");
		}
		else if(languageID.equals("Armenian"))
		{
			initLanguageDictionary("/libArmenianD1.so");
		}
		else if(languageID.equals("Azerbaijani"))
		{
			initLanguageDictionary("/libAzerbaijaniD1.so");
		}
		else if(languageID.equals("Bengali"))
		{
			initLanguageDictionary("/libBengaliD.so");
		}
		else if(languageID.equals("Belarusian"))
		{
			initLanguageDictionary("/libBelarusianD.so");
		}
		else if(languageID.equals("Bosnia_And_Herzegovina"))
		{
			initLanguageDictionary("/libBosnia_And_HerzegovinaD1.so");
		}
		else if(languageID.equals("BiHua"))
		{
			initLanguageDictionary("/libBihuaD1.so");
		}
		else if(languageID.equals("Bulgarian"))
		{
			initLanguageDictionary("/libBulgarianD1.so");
		}
		else if(languageID.equals("ChangJie"))
		{
			initLanguageDictionary("/libChangjieD1.so");
		}
		else if(languageID.equals("PinYin"))
		{
			initLanguageDictionary("/libPinyinD1.so");
		}
		else if(languageID.equals("ZhuYin"))
		{
			initLanguageDictionary("/libZhuyinD1.so");
		}
		else if(languageID.equals("Croatian"))
		{
			initLanguageDictionary("/libCroatianD.so");
		}
		else if(languageID.equals("Czech"))
		{
			initLanguageDictionary("/libCzechD.so");
		}
		else if(languageID.equals("Danish"))
		{
			initLanguageDictionary("/libDanishD.so");
		}
		else if(languageID.equals("Dutch"))
		{
			initLanguageDictionary("/libDutchD.so");
		}
		else if(languageID.equals("En"))
		{
			initLanguageDictionary("/libEnglishD.so");
		}
		else if(languageID.equals("Estonian"))
		{
			initLanguageDictionary("/libEstonianD.so");
		}
		else if(languageID.equals("Finnish"))
		{
			initLanguageDictionary("/libFinnishD.so");
		}
		else if(languageID.equals("French"))
		{
			initLanguageDictionary("/libFrenchD.so");
		}
		else if(languageID.equals("Georgian"))
		{
			initLanguageDictionary("/libGeorgianD.so");
		}
		else if(languageID.equals("German"))
		{
			initLanguageDictionary("/libGermanD.so");
		}
		else if(languageID.equals("Greek"))
		{
			initLanguageDictionary("/libGreekD.so");
		}
		else if(languageID.equals("Hebrew"))
		{
			initLanguageDictionary("/libHebrewD.so");
		}
		else if(languageID.equals("Hindi"))
		{
			initLanguageDictionary("/libHindiD.so");
		}
		else if(languageID.equals("Hungarian"))
		{
			initLanguageDictionary("/libHungarianD.so");
		}
		else if(languageID.equals("Icelandic"))
		{
			initLanguageDictionary("/libIcelandicD.so");
		}
		else if(languageID.equals("Indonesia"))
		{
			initLanguageDictionary("/libIndonesiaD.so");
		}
		else if(languageID.equals("Irish"))
		{
			initLanguageDictionary("/libIrishD.so");
		}
		else if(languageID.equals("Italian"))
		{
			initLanguageDictionary("/libItalianD.so");
		}
		else if(languageID.equals("Japan"))
		{
			initLanguageDictionary("/libJapanD.so");
		}
		else if(languageID.equals("Kazakh"))
		{
			initLanguageDictionary("/libKazakhD.so");
		}
		else if(languageID.equals("Korean"))
		{
			initLanguageDictionary("/libKoreanD.so");
		}
		else if(languageID.equals("Latvian"))
		{
			initLanguageDictionary("/libLatvianD.so");
		}
		else if(languageID.equals("Lithuanian"))
		{
			initLanguageDictionary("/libLithuanianD.so");
		}
		else if(languageID.equals("Macedonian"))
		{
			initLanguageDictionary("/libMacedonianD.so");
		}
		else if(languageID.equals("Malay"))
		{
			initLanguageDictionary("/libMalayD.so");
		}
		else if(languageID.equals("Myanmar"))
		{
			initLanguageDictionary("/libMyanmarD.so");
		}
		else if(languageID.equals("Norwegian"))
		{
			initLanguageDictionary("/libNorwegianD.so");
		}
		else if(languageID.equals("Persian"))
		{
			initLanguageDictionary("/libPersianD.so");
		}
		else if(languageID.equals("Polish"))
		{
			initLanguageDictionary("/libPolishD.so");
		}
		else if(languageID.equals("Brazilian"))
		{
			initLanguageDictionary("/libBrazilianD.so");
		}
		else if(languageID.equals("Romania"))
		{
			initLanguageDictionary("/libRomaniaD.so");
		}
		else if(languageID.equals("Russian"))
		{
			initLanguageDictionary("/libRussianD.so");
		}
		else if(languageID.equals("Serbian_Cyrillic"))
		{
			initLanguageDictionary("/libSerbian_CyrillicD.so");
		}
		else if(languageID.equals("Serbian_Latin"))
		{
			initLanguageDictionary("/libSerbian_LatinD.so");
		}
		else if(languageID.equals("Slovakian"))
		{
			initLanguageDictionary("/libSlovakianD.so");
		}
		else if(languageID.equals("Slovenian"))
		{
			initLanguageDictionary("/libSlovenianD.so");
		}
		else if(languageID.equals("Spanish"))
		{
			initLanguageDictionary("/libSpanishD.so");
		}
		else if(languageID.equals("Swedish"))
		{
			initLanguageDictionary("/libSwedishD.so");
		}
		else if(languageID.equals("Tagalog"))
		{
			initLanguageDictionary("/libTagalogD.so");
		}
		else if(languageID.equals("Thai"))
		{
			initLanguageDictionary("/libThaiD.so");
		}
		else if(languageID.equals("Turkish"))
		{
			initLanguageDictionary("/libTurkishD.so");
		}
		else if(languageID.equals("Ukrainian"))
		{
			initLanguageDictionary("/libUkrainianD.so");
		}
		else if(languageID.equals("Urdu"))
		{
			initLanguageDictionary("/libUrduD.so");
		}
		else if(languageID.equals("Uzbek"))
		{
			initLanguageDictionary("/libUzbekD.so");
		}
		else if(languageID.equals("Vietnamese"))
		{
			initLanguageDictionary("/libVietnameseD.so");
		}
		else if(languageID.equals("WuBi"))
		{
			initLanguageDictionary("/libWubiD1.so");
		}
		else if(languageID.equals("WuXiaMi"))
		{
			initLanguageDictionary("/libWuxiamiD1.so");
		}
		else if(languageID.equals("BeldeNixHW"))
		{
			initLanguageDictionary("/libfahwrj.so");
		}
	}
	
	/**
	 * Returns 0 when every file from getDictionarys exists under the external path, 1 when one is
	 * missing there but all are under the resource path, and 2 when one is missing in both. A
	 * missing resource file with nothing missing externally still returns 0, because the resource
	 * check only upgrades a 1 to a 2.
	 */
	public static int isDictionaryExist(String languageID)
	{
		int nReturn = 0; 
		String[] postfixStr = getDictionarys(languageID);
		for(int i = 0; i < postfixStr.length; i++)
		{
			if(!FileHelper.isFileExist(mExternalDictionaryPath+postfixStr[i]))
			{
				nReturn = 1;
				break;
			}
		}
			
		// This loop can only change nReturn when the first loop already set it to 1; it stops at
		// the first missing resource file.
		for(int i = 0; i < postfixStr.length; i++)
		{
            if(!FileHelper.isFileExist(mResourcePath + postfixStr[i]))
            {
                if(nReturn == 1)
                {
                    nReturn = 2;
                }
                break;
            }
		}
		
		return nReturn;
	}
	
	/**
	 * The six Chinese support files, split the same way as in getDictionarys.
	 */
	public static String[] getChineseLibs()
	{
		String[] postfixStr = 
		(
			"/libIdiomSD.so;" +
			"/libIdiomSH.so;" +
			"/libIdiomTD.so;" +
			"/libIdiomTH.so;" +
			"/libTranslateDCT2CS.so;" +
			"/libTranslateHCT2CS.so"
		).split(";");
		return postfixStr;
	}

	/**
	 * Returns the files a language needs, given as "/lib...so" postfixes to append to a dictionary
	 * directory. An unknown ID leaves postfix empty, and "".split(";") gives a one-element array
	 * holding "", so callers then test the bare directory path.
	 */
	public static String[] getDictionarys(String languageID)
	{
	    String postfix = "";
		if(languageID.equals("Albanian"))
		{
		    postfix = 
			(
				"/libAlbanianD.so;" +
				"/libAlbanianH.so"
			);
		}
		else if(languageID.equals("Arabic"))
		{
		    postfix = 
			(
				"/libArabicD.so;" +
				"/libArabicH.so"
			);
		}
		else if(languageID.equals("Armenian"))
		{
		    postfix = 
			(
				"/libArmenianD.so;" +
				"/libArmenianH.so"
			);
		}
		else if(languageID.equals("Azerbaijani"))
		{
		    postfix = 
			(
				"/libAzerbaijaniD.so;" +
				"/libAzerbaijaniH.so"
			);
		}
		else if(languageID.equals("Bengali"))
		{
		    postfix = 
			(
				"/libBengaliD.so;" +
				"/libBengaliH.so"
			);
		}
		else if(languageID.equals("Belarusian"))
		{
		    postfix = 
			(
				"/libBelarusianD.so;" +
				"/libBelarusianH.so"
			);
		}
		else if(languageID.equals("Bosnia_And_Herzegovina"))
		{
		    postfix = 
			(
				"/libBosnia_And_HerzegovinaD.so;" +
				"/libBosnia_And_HerzegovinaH.so"
			);
		}
		else if(languageID.equals("BiHua"))
		{
		    postfix = 
			(
				"/libBihuaD1.so;" +
				"/libBihuaH1.so"
			);
		}
		else if(languageID.equals("Bulgarian"))
		{
		    postfix = 
			(
				"/libBulgarianD.so;" +
				"/libBulgarianH.so"
			);
		}
		else if(languageID.equals("ChangJie"))
		{
		    postfix = 
			(
				"/libChangjieD1.so;" +
				"/libChangjieH1.so"
			);
		}
		else if(languageID.equals("PinYin"))
		{
		    postfix = 
			(
				"/libPinyinD1.so;" +
				"/libPinyinH1.so;" +
				"/libPinyinD2.so;" +
				"/libPinyinH2.so;" +
				"/libPinyinD3.so;" +
				"/libPinyinH3.so;" +
				"/libPinyinD4.so;" +
				"/libPinyinH4.so"
			);
		}
		else if(languageID.equals("ZhuYin"))
		{
		    postfix = 
			(
				"/libZhuyinD1.so;" +
				"/libZhuyinH1.so;" +
				"/libZhuyinD2.so;" +
				"/libZhuyinH2.so;" +
				"/libZhuyinD3.so;" +
				"/libZhuyinH3.so;" +
				"/libZhuyinD4.so;" +
				"/libZhuyinH4.so;" +
				"/libZhuyinToneD1.so;" +
				"/libZhuyinToneH1.so;" +
				"/libZhuyinToneD2.so;" +
				"/libZhuyinToneH2.so;" +
				"/libZhuyinToneD3.so;" +
				"/libZhuyinToneH3.so;" +
				"/libZhuyinToneD4.so;" +
				"/libZhuyinToneH4.so"
			);
		}
		else if(languageID.equals("Croatian"))
		{
		    postfix = 
			(
				"/libCroatianD.so;" +
				"/libCroatianH.so"
			);
		}
		else if(languageID.equals("Czech"))
		{
		    postfix = 
			(
				"/libCzechD.so;" +
				"/libCzechH.so"
			);
		}
		else if(languageID.equals("Danish"))
		{
		    postfix = 
			(
				"/libDanishD.so;" +
				"/libDanishH.so"
			);
		}
		else if(languageID.equals("Dutch"))
		{
		    postfix = 
			(
				"/libDutchD.so;" +
				"/libDutchH.so"
			);
		}
		else if(languageID.equals("En"))
		{
		    postfix = 
			(
				"/libEnglishD.so;" +
				"/libEnglishH.so"
			);
		}
		else if(languageID.equals("Estonian"))
		{
		    postfix = 
			(
				"/libEstonianD.so;" +
				"/libEstonianH.so"
			);
		}
		else if(languageID.equals("Finnish"))
		{
		    postfix = 
			(
				"/libFinnishD.so;" +
				"/libFinnishH.so"
			);
		}
		else if(languageID.equals("French"))
		{
		    postfix = 
			(
				"/libFrenchD.so;" +
				"/libFrenchH.so"
			);
		}
		else if(languageID.equals("Georgian"))
		{
		    postfix = 
			(
				"/libGeorgianD.so;" +
				"/libGeorgianH.so"
			);
		}
		else if(languageID.equals("German"))
		{
		    postfix = 
			(
				"/libGermanD.so;" +
				"/libGermanH.so"
			);
		}
		else if(languageID.equals("Greek"))
		{
		    postfix = 
			(
				"/libGreekD.so;" +
				"/libGreekH.so"
			);
		}
		else if(languageID.equals("Hebrew"))
		{
		    postfix = 
			(
				"/libHebrewD.so;" +
				"/libHebrewH.so"
			);
		}
		else if(languageID.equals("Hindi"))
		{
		    postfix = 
			(
				"/libHindiD.so;" +
				"/libHindiH.so"
			);
		}
		else if(languageID.equals("Hungarian"))
		{
		    postfix = 
			(
				"/libHungarianD.so;" +
				"/libHungarianH.so"
			);
		}
		else if(languageID.equals("Icelandic"))
		{
		    postfix = 
			(
				"/libIcelandicD.so;" +
				"/libIcelandicH.so"
			);
		}
		else if(languageID.equals("Indonesia"))
		{
		    postfix = 
			(
				"/libIndonesiaD.so;" +
				"/libIndonesiaH.so"
			);
		}
		else if(languageID.equals("Irish"))
		{
		    postfix = 
			(
				"/libIrishD.so;" +
				"/libIrishH.so"
			);
		}
		else if(languageID.equals("Italian"))
		{
		    postfix = 
			(
				"/libItalianD.so;" +
				"/libItalianH.so"
			);
		}
		else if(languageID.equals("Japan"))
		{
		    postfix = 
			(
				"/libJapanD.so;" +
				"/libJapanH.so"
			);
		}
		else if(languageID.equals("Kazakh"))
		{
		    postfix = 
			(
				"/libKazakhD.so;" +
				"/libKazakhH.so"
			);
		}
		else if(languageID.equals("Korean"))
		{
		    postfix = 
			(
				"/libKoreanD.so;" +
				"/libKoreanH.so"
			);
		}
		else if(languageID.equals("Latvian"))
		{
		    postfix = 
			(
				"/libLatvianD.so;" +
				"/libLatvianH.so"
			);
		}
		else if(languageID.equals("Lithuanian"))
		{
		    postfix = 
			(
				"/libLithuanianD.so;" +
				"/libLithuanianH.so"
			);
		}
		else if(languageID.equals("Macedonian"))
		{
		    postfix = 
			(
				"/libMacedonianD.so;" +
				"/libMacedonianH.so"
			);
		}
		else if(languageID.equals("Malay"))
		{
		    postfix = 
			(
				"/libMalayD.so;" +
				"/libMalayH.so"
			);
		}
		else if(languageID.equals("Myanmar"))
		{
		    postfix = 
			(
				"/libMyanmarD.so;" +
				"/libMyanmarH.so"
			);
		}
		else if(languageID.equals("Norwegian"))
		{
		    postfix = 
			(
				"/libNorwegianD.so;" +
				"/libNorwegianH.so"
			);
		}
		else if(languageID.equals("Persian"))
		{
		    postfix = 
			(
				"/libPersianD.so;" +
				"/libPersianH.so"
			);
		}
		else if(languageID.equals("Polish"))
		{
		    postfix = 
			(
				"/libPolishD.so;" +
				"/libPolishH.so"
			);
		}
		else if(languageID.equals("Brazilian"))
		{
		    postfix = 
			(
				"/libBrazilianD.so;" +
				"/libBrazilianH.so"
			);
		}
		else if(languageID.equals("Romania"))
		{
		    postfix = 
			(
				"/libRomaniaD.so;" +
				"/libRomaniaH.so"
			);
		}
		else if(languageID.equals("Russian"))
		{
		    postfix = 
			(
				"/libRussianD.so;" +
				"/libRussianH.so"
			);
		}
		else if(languageID.equals("Serbian_Cyrillic"))
		{
		    postfix = 
			(
				"/libSerbian_CyrillicD.so;" +
				"/libSerbian_CyrillicH.so"
			);
		}
		else if(languageID.equals("Serbian_Latin"))
		{
		    postfix = 
			(
				"/libSerbian_LatinD.so;" +
				"/libSerbian_LatinH.so"
			);
		}
		else if(languageID.equals("Slovakian"))
		{
		    postfix = 
			(
				"/libSlovakianD.so;" +
				"/libSlovakianH.so"
			);
		}
		else if(languageID.equals("Slovenian"))
		{
		    postfix = 
			(
				"/libSlovenianD.so;" +
				"/libSlovenianH.so"
			);
		}
		else if(languageID.equals("Spanish"))
		{
		    postfix = 
			(
				"/libSpanishD.so;" +
				"/libSpanishH.so"
			);
		}
		else if(languageID.equals("Swedish"))
		{
		    postfix = 
			(
				"/libSwedishD.so;" +
				"/libSwedishH.so"
			);
		}
		else if(languageID.equals("Tagalog"))
		{
		    postfix = 
			(
				"/libTagalogD.so;" +
				"/libTagalogH.so"
			);
		}
		else if(languageID.equals("Thai"))
		{
		    postfix = 
			(
				"/libThaiD.so;" +
				"/libThaiH.so"
			);
		}
		else if(languageID.equals("Turkish"))
		{
		    postfix = 
			(
				"/libTurkishD.so;" +
				"/libTurkishH.so"
			);
		}
		else if(languageID.equals("Ukrainian"))
		{
		    postfix = 
			(
				"/libUkrainianD.so;" +
				"/libUkrainianH.so"
			);
		}
		else if(languageID.equals("Urdu"))
		{
		    postfix = 
			(
				"/libUrduD.so;" +
				"/libUrduH.so"
			);
		}
		else if(languageID.equals("Uzbek"))
		{
		    postfix = 
			(
				"/libUzbekD.so;" +
				"/libUzbekH.so"
			);
		}
		else if(languageID.equals("Vietnamese"))
		{
		    postfix = 
			(
				"/libVietnameseD.so;" +
				"/libVietnameseH.so"
			);
		}
		else if(languageID.equals("WuBi"))
		{
		    postfix = 
			(
				"/libWubiD1.so;" +
				"/libWubiH1.so"
			);
		}
		else if(languageID.equals("WuXiaMi"))
		{
		    postfix = 
			(
				"/libWuxiamiD1.so;" +
				"/libWuxiamiH1.so"
			);
		}
		else if(languageID.equals("BeldeNixHW"))
		{
		    // This single file has no ';', so the split returns a one-element array.
		    postfix = "/libfahwrj.so";
		}
		// Each case is one ';'-joined literal, so a file name must never contain ';'.
		return postfix.split(";");
	}
}

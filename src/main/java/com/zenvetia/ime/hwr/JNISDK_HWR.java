package com.zenvetia.ime.hwr;

/**
 * Static JNI bindings to the native handwriting recognition library, loaded when the class is
 * first touched.
 */
public class JNISDK_HWR {

	//add constants for AI model file
	public static final int AI_OK = 0;
	public static final int AI_OVERFLOW = 1;
	public static final int UNABLE_DO_AI = 2;
	public static final int AI_DISABLE = 3;
	/**
	 * Size constant for AI data buffers passed to the native side.
	 */
	public static final int AI_DATA_SIZE = 65536;

	//add constants for language set
	public static final int HANGUL_TYPE = 0x0800;
	public static final int KSC_TYPE = 0x0800;
	public static final int IN_KSC_TYPE = 0x0800;
	public static final int HK_TYPE = 0x0800;

	/**
	 * Same bits as SIMPLIFIED_ONLY_TYPE and TRADITIONAL_ONLY_TYPE below; which meaning applies
	 * depends on context.
	 */
	public static final int PINYIN_LOWER_TYPE = 0x1000;
	public static final int PINYIN_UPPER_TYPE = 0x2000;
	public static final int TC_SC_COMBINATION = 0x0400;

	// Hiragana
	public static final int HIRA_TYPE = 0x4000;
	// Katakana
	public static final int KATA_TYPE = 0x8000;

	/**
	 * Type values are bit flags to be OR-ed together for HWRSetType.
	 */
	public static final int NUMERIC_TYPE = 0x0004;
	public static final int NUMA_TYPE = 0x0004;
	/**
	 * ALPHA_TYPE is LOWER_ALPHA_TYPE | UPPER_ALPHA_TYPE (0x1 | 0x2).
	 */
	public static final int ALPHA_TYPE = 0x0003;
	public static final int GENERAL_PUNCT_TYPE = 0x0008;
	public static final int RADICAL_TYPE = 0x0100;
	public static final int EXTEND_PUNCT_TYPE = 0x0010;
	public static final int GENERAL_SYMBOL_TYPE = 0x0020;
	public static final int EXTEND_SYMBOL_TYPE = 0x0040;
	public static final int LOWER_ALPHA_TYPE = 0x0001;
	public static final int UPPER_ALPHA_TYPE = 0x0002;
	public static final int CHINESE_1_TYPE = 0x0200;
	public static final int CHINESE_2_TYPE = 0x0400;
	/**
	 * SYMBOL_TYPE is 0x08 | 0x10 | 0x20 | 0x40: both punctuation and both symbol groups.
	 */
	public static final int SYMBOL_TYPE = 0x0078;
	public static final int GESTURE_TYPE = 0x0080;

	public static final int SIMPLIFIED_ONLY_TYPE = 0x1000;
	public static final int TRADITIONAL_ONLY_TYPE = 0x2000;
	/**
	 * Covers bits 0x0001 to 0x0400 only; PINYIN, HIRA and KATA flags lie outside this mask.
	 */
	public static final int VALID_TYPE = 0x07FF;
	public static final int ALL_TYPE = 0x07FF;

	// add constants for full/half shape
	public static final int FULL_TYPE = 0;
	public static final int HALF_TYPE = 1;

	// add language codepages
	public static final int TRADITIONAL_CHINESE = 0x3B6;
	public static final int SIMPLIFIED_CHINESE = 0x3A8;
	public static final int JPN_SHIFT_JIS = 0x3A4;
	public static final int HANGEUL_TongHabHyung = 0x3B5;
	public static final int HANGEUL_JOHAB = 0x551;

	//add constants for phrase region
	public static final byte UNKNOWN_PHRASE   =  0x00;
	/**
	 * Phrase regions are single-bit flags and can be combined.
	 */
	public static final byte TAIWAN_PHRASE    =  0x01;
	public static final byte HONGKONG_PHRASE  =  0x02;
	public static final byte MAINLAND_PHRASE  =  0x04;
	public static final byte JAPAN_PHRASE     =  0x08;
	public static final byte KOREAN_PHRASE    =  0x10;

	static {
		System.loadLibrary("pphwrsdk");
	}
	
	/**
	 * Arrays are passed in pairs with a flag telling whether that file sits on external SD
	 * storage.
	 */
	public static native int HWRConnect(byte[] pchAIFileStateDate, boolean bAIFileStateIsExternalSD, byte[] pchAIFileChineseCont, boolean bAIFileChineseContIsExternalSD, byte[] pchAIFileChinesePlus, boolean bAIFileChinesePlusIsExternalSD, byte[] pchAIFile, byte[] pchAIUserFile);

    public static native void HWRDisconnect();

    public static native int HWRSetType(int type);
    
    public static native int HWRSetCandidateNum(short Num);

    public static native int HWRSetBox(int left, int top, int right, int bottom);

    public static native int HWRProcessStrokes(short[] strokes);

    public static native int HWRProcessStrokes_for_Alpha(short[] strokes, char[] candidates, byte[] negative);

    public static native int HWRFinalProcess(char[] candidates, short[] candCount, byte[] negative);

    public static native int HWRFinalProcessLines(char[] candidates, short[] candCount, byte[] negative);

    public static native int HWRFinalProcess_for_Alpha(char[] candidates);

    /**
     * Returns a short count; wNum bounds how many entries are read.
     */
    public static native short HWRGetPrefixString(char wText[], char wPrefix[], short wNum);

	public static native short HWRGetCorrectPrefixString(char wText[], char wPrefix[], short wNum, short wRank);

	public static native short HWRSetShapeMode(int i);

	public static native void HWRSetResolution(int iResali, int iResault);

	public static native short HWRDo_AI_Regress();

	public static native short HWRDo_AI_Regress_Multi();

	public static native short HWRDoUserDictRegress();

	public static native int HWRRecognize(short strokes[], char candidates[], byte negative[]);

	public static native int PPHWROverlapWrite(short[] strokes, char[] candidates , short candNum, byte[] negative) ;

	public static native int PPHWROverlapWriteSegmentInk(short[] strokes, short segment, short nCand, char[] wPrefix, char[] candidates, byte[] negative);

	public static native int PPHWRProcessOverlap(short[] strokes, short segment, char[] candidate, short candidate_size, byte[] neg);

	public static native int PPHWRFinalProcessOverlap();

	public static native short HWRConvertUTF16_2_UTF32(short[] utf16, long[] utf32, int cArray);

	public static native short HWRConvertUTF32_2_UTF16(long[] utf32, short[] utf16, int cArray);

	public static native short HWRRecognize_Multi(short strokes[], char candidates[], byte negative[]);

	public static native short HWREnhanceRecordEx(char User_Word, short Enhance_Weight, short AI_Data[]);

	public static native short HWRReduceRecordEx(char User_Word, short Reduce_Weight, short AI_Data[]);

	public static native short HWRBuildAIRecord(char User_Words, int Max_num, short AI_Buffer[]);

	public static native short HWRRemoveAIRecord(char User_Word);

	public static native short HWRRemoveAllAIRecord();

	public static native short HWREnhanceRecordEx_Multi(short strokes[], short Enhance_Weight, short AI_Data[]);

	public static native short HWRReduceRecordEx_Multi(short strokes[], short Reduce_Weight, short AI_Data[]);

	public static native short HWRBuildAIRecord_Multi(short strokes[], int Max_num, short AI_Multi_Buffer[]);

	public static native short HWRBuildDictRecord(short Dict_Word[]);

}

package iqt.iqqi.inputmethod.Resource.Config;

import android.graphics.drawable.Drawable;

/**
 * Process-wide skin and layout state held in static fields; every reader shares one copy and
 * nothing here synchronizes access.
 */
public class CommonConfig {
	public static int mKeyboardHeight = 0;
    public static int mCandidateHeight = 0;
    public static boolean mIsIqtTestingAccount = false;
    public static Drawable mSkinKeyBackground = null;

    /**
     * Slots are fixed by position: 0 action, 1 popup, 2 background, as filled by
     * setSkinColorBackaground.
     */
    private static Drawable[] mSkinColorBackground = new Drawable[3];
    /**
     * Slots are fixed by position: 0 touch, 1 usedMark, 2 candidateNum, 3 firstCandidate, 4
     * candidateWord, 5 searchTypingColor.
     */
    private static int[] mSkinWordColor = new int[6];

	public static int mNomalKeyTextcolor = 0xFFFFFFFF;
    public static int mSkinPopupBackground = 0xFFFFFFFF;
    public static boolean mKeyboardListenerEnable = true;
    public static boolean mToolTextBoxSelected = false;

    /**
     * Overwrites all three slots at once; a null argument is stored as is.
     */
    public static void setSkinColorBackaground(Drawable action, Drawable popup, Drawable background) {
        mSkinColorBackground[0] = action;
        mSkinColorBackground[1] = popup;
        mSkinColorBackground[2] = background;
    }

    /**
     * Returns the live array, so a caller that writes into it changes the shared skin state.
     */
    public static Drawable[] getSkinColorBackaground() {
        return mSkinColorBackground;
    }

    public static void setSkinWordColor(int touch, int usedMark, int candidateNum,
                                        int firstCandidate, int candidateWord, int searchTypingColor) {
        mSkinWordColor[0] = touch;
        mSkinWordColor[1] = usedMark;
        mSkinWordColor[2] = candidateNum;
        mSkinWordColor[3] = firstCandidate;
        mSkinWordColor[4] = candidateWord;
        mSkinWordColor[5] = searchTypingColor;
    }

    /**
     * Returns the live array; writes by the caller change the colors every other reader sees.
     */
    public static int[] getSkinWordColor() {
        return mSkinWordColor;
    }

    public enum SkinStyle {
        /**
         * CUSTOMIZE sits outside the 0..20 run so adding preset styles never collides with it.
         */
        CUSTOMIZE(99),
        BLACK(0),
        GRAY(1),
        PINK(2),
        BLUE(3),
        AWFUL(4),
        PURPLE(5),
        XIAOMI(6),
        PEACOCK(7),
        COWBOY(8),
        ANDROID_L(9),
        LENOVO(10),
        HACKATHON(11),
        DREAMPINK(12),
        LIGHTNINGPURPLE(13),
        SEABLUE(14),
        FESTIVITYRED(15),
        IOS_PINK(16),
        IOS_PURPLE(17),
        IOS_BLUE(18),
        IOS_GRAY(19),
        IOS_DEEP_BLUE(20);

        public static final int SHAPE_BACKGROUND = 2;
        public static final int SPECIAL_BACKGROUND = 1;
		
        private int value = 0;

        private SkinStyle(int value) {
            this.value = value;
        }

        /**
         * Shadows the generated valueOf(String) by parameter type only. Any unknown number, such
         * as 21 or -1, falls back to BLACK rather than throwing.
         */
        public static SkinStyle valueOf(int value) {
            switch (value) {
                case 99:
                    return CUSTOMIZE;
                case 0:
                    return BLACK;
                case 1:
                    return GRAY;
                case 2:
                    return PINK;
                case 3:
                    return BLUE;
                case 4:
                    return AWFUL;
                case 5:
                    return PURPLE;
                case 6:
                    return XIAOMI;
                case 7:
                    return PEACOCK;
                case 8:
                    return COWBOY;
                case 9:
                    return ANDROID_L;
                case 10:
                    return LENOVO;
                case 11:
                    return HACKATHON;
                case 12:
                    return DREAMPINK;
                case 13:
                    return LIGHTNINGPURPLE;
                case 14:
                    return SEABLUE;
                case 15:
                    return FESTIVITYRED;

                case 16:
                    return IOS_PINK;
                case 17:
                    return IOS_PURPLE;
                case 18:
                    return IOS_BLUE;
                case 19:
                    return IOS_GRAY;
                case 20:
                    return IOS_DEEP_BLUE;

                default:
                    return BLACK;
            }
        }

        /**
         * Holds 0, taken from BLACK's value; static but not final, so it can be reassigned.
         */
        public static int mNormalBackground = BLACK.value();

        public int value() {
            return this.value;
        }
		
		public static final String THEME_CUSTOM_COLOR = "DEFAULT_COLOR";
        public static final String THEME_CUSTOM_IMAGE = "DEFAULT_IMAGE";
        public static final String THEME_DEFAULT = "DEFAULT_";

        /**
         * Throws NullPointerException on a null theme. "DEFAULT_COLOR" and "DEFAULT_IMAGE" also
         * count as default because they share the "DEFAULT_" prefix.
         */
        public static boolean isDefaultTheme(String theme) {
            return theme.startsWith(THEME_DEFAULT);
        }

        /**
         * True for a name like "DEFAULT_3" but false for the two custom names, which share the
         * prefix and must be excluded explicitly.
         */
        public static boolean isPreloadTheme(String theme) {
            return theme.startsWith(THEME_DEFAULT)
                    && !theme.startsWith(THEME_CUSTOM_IMAGE)
                    && !theme.startsWith(THEME_CUSTOM_COLOR);
        }
    }
}

package iqt.iqqi.inputmethod.ZhuYin;

public class ZhuYinKeySound {
    /**
     * Bopomofo letters are expected to be consecutive from START, with mRes indexed in that same
     * order (21 consonants, then 16 vowels, TOTLE 37 in all).
     */
    private final int START = 12549; // U+3105, first bopomofo letter
    private final int TOTLE = 37;
    private final int TONE = 4;

    private final int[] mToneKeycode = { 0x000002C7, 0x000002CB, 0x000002CA,
            0x000002D9 };

    private int[] mRes = {
            // consonant
            R.raw.zy_b, R.raw.zy_p, R.raw.zy_m, R.raw.zy_f, R.raw.zy_d,
            R.raw.zy_t, R.raw.zy_n, R.raw.zy_l, R.raw.zy_g, R.raw.zy_k,
            R.raw.zy_h, R.raw.zy_j, R.raw.zy_q, R.raw.zy_x, R.raw.zy_zh,
            R.raw.zy_ch, R.raw.zy_sh, R.raw.zy_r, R.raw.zy_z, R.raw.zy_c,
            R.raw.zy_s,
            // vowel
            R.raw.zy_a, R.raw.zy_o, R.raw.zy_e, R.raw.zy_ye, R.raw.zy_ai,
            R.raw.zy_ei, R.raw.zy_ao, R.raw.zy_ou, R.raw.zy_an, R.raw.zy_en,
            R.raw.zy_ang, R.raw.zy_eng, R.raw.zy_er, R.raw.zy_i, R.raw.zy_u,
            R.raw.zy_yu, };

    private final int[] mToneRes = {};

}

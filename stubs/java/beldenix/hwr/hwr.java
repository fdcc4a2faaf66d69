package beldenix.hwr;

/**
 * Stand-in for beldenix.hwr.hwr, the handwriting recogniser behind
 * iqt.iqqi.inputmethod.BeldeNixHW.InputMethod.recognize, which the first commit lacks. A plain
 * recogniser of its own: each stroke is classed by its shape (H horizontal, V vertical, L / R
 * falling left / right, D dot, C turning, O closed), the classes are matched against a small
 * table of characters, and common characters with the same stroke count fill up the list. The
 * pphwrsdk stand-in (stubs/jni/pphwrsdk.c) does the same for the other handwriting path.
 */
public class hwr {

    private static final int CHINESE = 1, ALPHA = 2, DIGIT = 4, SYMBOL = 8, KANA = 16, ALL = 31;

    /** Set, stroke classes, characters. */
    private static final Object[][] TEMPLATES = {
            {CHINESE, "H", "一"}, {CHINESE, "V", "丨"}, {CHINESE, "L", "丿"}, {CHINESE, "R", "乀"},
            {CHINESE, "D", "丶"}, {CHINESE, "C", "乙"}, {CHINESE, "O", "〇"},
            {CHINESE, "HV", "十丁"}, {CHINESE, "HH", "二"}, {CHINESE, "LR", "人八入"},
            {CHINESE, "LC", "九几儿"}, {CHINESE, "CV", "了"}, {CHINESE, "HL", "厂"},
            {CHINESE, "CR", "又"}, {CHINESE, "HC", "力刀"}, {CHINESE, "DH", "亠"},
            {CHINESE, "HHH", "三"}, {CHINESE, "HLR", "大"}, {CHINESE, "HVH", "土工士"},
            {CHINESE, "VHH", "上"}, {CHINESE, "HVD", "下"}, {CHINESE, "LHV", "千"},
            {CHINESE, "VCH", "口"}, {CHINESE, "VCV", "山"}, {CHINESE, "VVV", "川"},
            {CHINESE, "LRV", "个"}, {CHINESE, "VDD", "小"}, {CHINESE, "HHVH", "王"},
            {CHINESE, "VCHV", "中"}, {CHINESE, "HHLR", "天夫"}, {CHINESE, "HVLR", "木"},
            {CHINESE, "VCHH", "日"}, {CHINESE, "LCHH", "月"}, {CHINESE, "DHLR", "文"},
            {CHINESE, "VCHHH", "目"}, {CHINESE, "VCVHH", "田"}, {CHINESE, "LHHVH", "生"},
            {ALPHA, "V", "lI"}, {ALPHA, "O", "oO"}, {ALPHA, "C", "cCsSuUvVnh"},
            {ALPHA, "HV", "tT"}, {ALPHA, "LR", "xX"}, {ALPHA, "RL", "xX"}, {ALPHA, "VD", "i"},
            {ALPHA, "CD", "j"}, {ALPHA, "VC", "bhp"}, {ALPHA, "OV", "daq"}, {ALPHA, "VO", "bp"},
            {ALPHA, "LRH", "A"}, {ALPHA, "VCC", "B"}, {ALPHA, "VHH", "F"}, {ALPHA, "VHHH", "E"},
            {ALPHA, "VVH", "H"}, {ALPHA, "VLR", "kK"}, {ALPHA, "CC", "mw"},
            {DIGIT, "V", "1"}, {DIGIT, "O", "0"}, {DIGIT, "C", "2375698"}, {DIGIT, "CV", "4"},
            {DIGIT, "LHV", "4"}, {DIGIT, "VC", "5"},
            {SYMBOL, "H", "-"}, {SYMBOL, "L", "/"}, {SYMBOL, "R", "\\"}, {SYMBOL, "D", ".,"},
            {SYMBOL, "HV", "+"}, {SYMBOL, "HH", "="}, {SYMBOL, "VD", "!"}, {SYMBOL, "CD", "?"},
            {KANA, "L", "ノ"}, {KANA, "H", "ー"}, {KANA, "C", "くしつへひろるそ"}, {KANA, "VV", "いりリ"},
            {KANA, "HH", "こニ"}, {KANA, "LR", "ハ"}, {KANA, "VD", "ト"}, {KANA, "HC", "フて"},
            {KANA, "HVH", "エ"}, {KANA, "LC", "ク"}, {KANA, "HL", "ナ"}, {KANA, "DL", "ソン"},
            {KANA, "VCH", "ロ"},
    };

    /** Common characters by stroke count (index = count, the last one for more). */
    private static final String[] FILL_SC = {"", "一乙", "人十二八了九力又", "大三口山上下小千川工",
            "中天日月木王文不", "生田目四只白", "好有在年百字", "我你他来里没", "的明国和东", "是很要说",
            "都家们", "谢们国"};
    private static final String[] FILL_TC = {"", "一乙", "人十二八了九力又", "大三口山上下小千川工",
            "中天日月木王文不", "生田目四只白", "好有在年百字", "我你他來里沒", "的明和東林", "是很要說",
            "家時書", "謝們國"};

    /**
     * strokes: [stroke count, then per stroke: point count, x, y, x, y ...]. cand gets the count
     * 2N+1 at 0 and the N candidates at the odd slots. flag: 1 traditional, 2 rare, 128 Hong Kong,
     * 512 simplified, 32 English, 16|64 digits and symbols, 256|1024 Japanese; 0 = everything.
     * Returns 0 when there are candidates.
     */
    public static int recognize(char flag, char[] strokes, char[] cand) {
        if (cand == null || cand.length == 0) {
            return -1;
        }
        java.util.Arrays.fill(cand, (char) 0);
        String sig = classify(strokes);
        if (sig.length() == 0) {
            return -1;
        }
        int sets = 0;
        if ((flag & (1 | 2 | 128 | 512)) != 0) sets |= CHINESE;
        if ((flag & 32) != 0) sets |= ALPHA;
        if ((flag & (16 | 64)) != 0) sets |= DIGIT | SYMBOL;
        if ((flag & (256 | 1024)) != 0) sets |= KANA;
        if (sets == 0) sets = ALL;
        boolean traditional = (flag & 1) != 0 || (flag & 512) == 0;

        StringBuilder out = new StringBuilder();
        int max = (cand.length - 1) / 2;
        int[] score = new int[TEMPLATES.length];
        for (int i = 0; i < TEMPLATES.length; i++) {
            score[i] = Integer.MIN_VALUE;
            if (((Integer) TEMPLATES[i][0] & sets) == 0) continue;
            String t = (String) TEMPLATES[i][1];
            int lim = Math.min(t.length(), sig.length()), m = 0;
            for (int k = 0; k < lim; k++) {
                if (t.charAt(k) == sig.charAt(k)) m++;
            }
            score[i] = 3 * m - 2 * (lim - m) - 4 * Math.abs(t.length() - sig.length());
        }
        while (true) {
            int best = -1;
            for (int i = 0; i < TEMPLATES.length; i++) {
                if (score[i] > 0 && (best < 0 || score[i] > score[best])) best = i;
            }
            if (best < 0) break;
            add(out, (String) TEMPLATES[best][2], max);
            score[best] = Integer.MIN_VALUE;
        }
        if ((sets & CHINESE) != 0) {
            String[] fill = traditional ? FILL_TC : FILL_SC;
            add(out, fill[Math.min(sig.length(), fill.length - 1)], max);
        }
        if ((sets & KANA) != 0) add(out, "のにはをたがで", max);
        if ((sets & ALPHA) != 0 && sig.length() <= 4) add(out, "eaoinstrlc", max);
        if ((sets & DIGIT) != 0 && sig.length() <= 3) add(out, "1234567890", max);

        for (int i = 0; i < out.length(); i++) {
            cand[1 + 2 * i] = out.charAt(i);
        }
        cand[0] = (char) (2 * out.length() + 1);
        return out.length() > 0 ? 0 : -1;
    }

    private static void add(StringBuilder out, String chars, int max) {
        for (int i = 0; i < chars.length() && out.length() < max; i++) {
            if (out.indexOf(String.valueOf(chars.charAt(i))) < 0) out.append(chars.charAt(i));
        }
    }

    /** One class letter per stroke. */
    private static String classify(char[] s) {
        if (s == null || s.length == 0) return "";
        int n = s[0], pos = 1;
        int[][] xs = new int[n][], ys = new int[n][];
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        int count = 0;
        for (int k = 0; k < n && pos < s.length; k++) {
            int np = Math.min(s[pos++], (s.length - pos) / 2);
            if (np <= 0) continue;
            xs[count] = new int[np];
            ys[count] = new int[np];
            for (int i = 0; i < np; i++) {
                xs[count][i] = (short) s[pos++];
                ys[count][i] = (short) s[pos++];
                minX = Math.min(minX, xs[count][i]);
                maxX = Math.max(maxX, xs[count][i]);
                minY = Math.min(minY, ys[count][i]);
                maxY = Math.max(maxY, ys[count][i]);
            }
            count++;
        }
        double size = Math.max(1, Math.max(maxX - minX, maxY - minY));
        StringBuilder sig = new StringBuilder();
        for (int k = 0; k < count; k++) {
            int[] x = xs[k], y = ys[k];
            int b = x.length - 1;
            double path = 0;
            for (int i = 0; i < b; i++) path += Math.hypot(x[i + 1] - x[i], y[i + 1] - y[i]);
            double dx = x[b] - x[0], dy = y[b] - y[0], d = Math.hypot(dx, dy);
            double ax = Math.abs(dx), ay = Math.abs(dy);
            char c;
            if (b == 0 || path < 0.15 * size) c = 'D';
            else if (d < 0.3 * path) c = 'O';
            else if (path > 1.35 * d) c = 'C';
            else if (ay <= 0.45 * ax) c = 'H';
            else if (ax <= 0.45 * ay) c = 'V';
            else c = dx * dy > 0 ? 'R' : 'L';
            sig.append(c);
        }
        return sig.toString();
    }
}

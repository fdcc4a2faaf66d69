/*
 * Stand-in for libpphwrsdk.so, the handwriting recogniser behind com.zenvetia.ime.hwr.JNISDK_HWR
 * (System.loadLibrary("pphwrsdk")). The product's recogniser and its ppenjis.bin dictionary can't
 * be had; this is a plain recogniser of its own: each stroke is classed by its shape (horizontal,
 * vertical, left or right falling, dot, turning, closed) and the stroke classes are matched
 * against a small table of characters, then characters with the same stroke count fill up.
 * beldenix.hwr.hwr (stubs/java) does the same in Java for the other handwriting path.
 *
 * HWRRecognize reads (x,y) pairs, each stroke ended by (-1,-1) and the ink by (-1,0); it writes the
 * candidates at even slots of the char buffer (odd slots 0) and returns their number, as
 * iqt.iqqi.inputmethod.BeldeNixHW.InputMethod.recognizeQuanta reads them.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAXSTROKES 64
#define MAXPTS 4096

#define SET_CHINESE 1
#define SET_ALPHA 2
#define SET_DIGIT 4
#define SET_SYMBOL 8
#define SET_KANA 16
#define SET_ALL 31

typedef struct { int set; const char *sig; const char *chars; } Tmpl;

/* Stroke classes: H horizontal, V vertical, L falling left, R falling right, D dot,
 * C turning / curved, O closed. */
static const Tmpl TMPL[] = {
	{SET_CHINESE, "H", "一"}, {SET_CHINESE, "V", "丨"}, {SET_CHINESE, "L", "丿"}, {SET_CHINESE, "R", "乀"},
	{SET_CHINESE, "D", "丶"}, {SET_CHINESE, "C", "乙"}, {SET_CHINESE, "O", "〇"},
	{SET_CHINESE, "HV", "十丁"}, {SET_CHINESE, "HH", "二"}, {SET_CHINESE, "LR", "人八入"},
	{SET_CHINESE, "LC", "九几儿"}, {SET_CHINESE, "CV", "了"}, {SET_CHINESE, "HL", "厂"},
	{SET_CHINESE, "CR", "又"}, {SET_CHINESE, "HC", "力刀"}, {SET_CHINESE, "DH", "亠"},
	{SET_CHINESE, "HHH", "三"}, {SET_CHINESE, "HLR", "大"}, {SET_CHINESE, "HVH", "土工士"},
	{SET_CHINESE, "VHH", "上"}, {SET_CHINESE, "HVD", "下"}, {SET_CHINESE, "LHV", "千"},
	{SET_CHINESE, "VCH", "口"}, {SET_CHINESE, "VCV", "山"}, {SET_CHINESE, "VVV", "川"},
	{SET_CHINESE, "LRV", "个"}, {SET_CHINESE, "VDD", "小"}, {SET_CHINESE, "HHVH", "王"},
	{SET_CHINESE, "VCHV", "中"}, {SET_CHINESE, "HHLR", "天夫"}, {SET_CHINESE, "HVLR", "木"},
	{SET_CHINESE, "VCHH", "日"}, {SET_CHINESE, "LCHH", "月"}, {SET_CHINESE, "DHLR", "文"},
	{SET_CHINESE, "VCHHH", "目"}, {SET_CHINESE, "VCVHH", "田"}, {SET_CHINESE, "LHHVH", "生"},
	{SET_ALPHA, "V", "lI"}, {SET_ALPHA, "O", "oO"}, {SET_ALPHA, "C", "cCsSuUvVnh"},
	{SET_ALPHA, "HV", "tT"}, {SET_ALPHA, "LR", "xX"}, {SET_ALPHA, "RL", "xX"}, {SET_ALPHA, "VD", "i"},
	{SET_ALPHA, "CD", "j"}, {SET_ALPHA, "VC", "bhp"}, {SET_ALPHA, "OV", "daq"}, {SET_ALPHA, "VO", "bp"},
	{SET_ALPHA, "LRH", "A"}, {SET_ALPHA, "VCC", "B"}, {SET_ALPHA, "VHH", "F"}, {SET_ALPHA, "VHHH", "E"},
	{SET_ALPHA, "VVH", "H"}, {SET_ALPHA, "VLR", "kK"}, {SET_ALPHA, "CC", "mw"},
	{SET_DIGIT, "V", "1"}, {SET_DIGIT, "O", "0"}, {SET_DIGIT, "C", "2375698"}, {SET_DIGIT, "CV", "4"},
	{SET_DIGIT, "LHV", "4"}, {SET_DIGIT, "VC", "5"},
	{SET_SYMBOL, "H", "-"}, {SET_SYMBOL, "L", "/"}, {SET_SYMBOL, "R", "\\"}, {SET_SYMBOL, "D", ".,"},
	{SET_SYMBOL, "HV", "+"}, {SET_SYMBOL, "HH", "="}, {SET_SYMBOL, "VD", "!"}, {SET_SYMBOL, "CD", "?"},
	{SET_KANA, "L", "ノ"}, {SET_KANA, "H", "ー"}, {SET_KANA, "C", "くしつへひろるそ"}, {SET_KANA, "VV", "いりリ"},
	{SET_KANA, "HH", "こニ"}, {SET_KANA, "LR", "ハ"}, {SET_KANA, "VD", "ト"}, {SET_KANA, "HC", "フて"},
	{SET_KANA, "HVH", "エ"}, {SET_KANA, "LC", "ク"}, {SET_KANA, "HL", "ナ"}, {SET_KANA, "DL", "ソン"},
	{SET_KANA, "VCH", "ロ"},
};

/* Common characters by stroke count (index = count, last entry for more). */
static const char *const FILL_CHINESE[] = {"", "一乙", "人十二八了九力又", "大三口山上下小千川工",
	"中天日月木王文不", "生田目四只白", "好有在年百字", "我你他来里没", "的明国和东", "是很要说",
	"都家们", "谢们国"};
static const char FILL_ALPHA[] = "eaoinstrlc";
static const char FILL_DIGIT[] = "1234567890";
static const char FILL_KANA[] = "のにはをたがで";

static int g_type_mask = -1;

/* Square root by Newton steps (keeps the library free of libm). */
static double root(double v)
{
	double r;
	int i;
	if (v <= 0)
		return 0;
	r = v > 1 ? v : 1;
	for (i = 0; i < 40; i++)
		r = 0.5 * (r + v / r);
	return r;
}

static double dist(double dx, double dy) { return root(dx * dx + dy * dy); }
static double absd(double v) { return v < 0 ? -v : v; }

static int u8_chars(const char *s, jchar *out, int max)
{
	const unsigned char *p = (const unsigned char *) s;
	int n = 0;
	while (*p && n < max) {
		if (*p < 0x80) {
			out[n++] = *p++;
		} else if ((*p & 0xE0) == 0xC0 && p[1]) {
			out[n++] = (jchar) (((p[0] & 0x1Fu) << 6) | (p[1] & 0x3Fu));
			p += 2;
		} else if ((*p & 0xF0) == 0xE0 && p[1] && p[2]) {
			out[n++] = (jchar) (((p[0] & 0x0Fu) << 12) | ((p[1] & 0x3Fu) << 6) | (p[2] & 0x3Fu));
			p += 3;
		} else {
			p++;
		}
	}
	return n;
}

/* Classes each stroke; pts holds x,y pairs, start[i]..start[i+1] the points of stroke i. */
static int classify(const int *pts, const int *start, int nstrokes, char *sig)
{
	int minx = 1 << 30, miny = 1 << 30, maxx = -(1 << 30), maxy = -(1 << 30), i, j;
	double size;
	for (i = 0; i < start[nstrokes]; i++) {
		int x = pts[2 * i], y = pts[2 * i + 1];
		if (x < minx) minx = x;
		if (x > maxx) maxx = x;
		if (y < miny) miny = y;
		if (y > maxy) maxy = y;
	}
	size = (maxx - minx) > (maxy - miny) ? (maxx - minx) : (maxy - miny);
	if (size < 1)
		size = 1;
	for (i = 0; i < nstrokes; i++) {
		int a = start[i], b = start[i + 1] - 1;
		double path = 0, dx, dy, d, ax, ay;
		for (j = a; j < b; j++)
			path += dist(pts[2 * j + 2] - pts[2 * j], pts[2 * j + 3] - pts[2 * j + 1]);
		dx = pts[2 * b] - pts[2 * a];
		dy = pts[2 * b + 1] - pts[2 * a + 1];
		d = dist(dx, dy);
		ax = absd(dx);
		ay = absd(dy);
		if (b <= a || path < 0.15 * size)
			sig[i] = 'D';
		else if (d < 0.3 * path)
			sig[i] = 'O';
		else if (path > 1.35 * d)
			sig[i] = 'C';
		else if (ay <= 0.45 * ax)
			sig[i] = 'H';
		else if (ax <= 0.45 * ay)
			sig[i] = 'V';
		else
			sig[i] = (dx * dy > 0) ? 'R' : 'L';
	}
	sig[nstrokes] = 0;
	return nstrokes;
}

static int add_cand(jchar *out, int n, int max, jchar c)
{
	int i;
	if (n >= max)
		return n;
	for (i = 0; i < n; i++)
		if (out[i] == c)
			return n;
	out[n] = c;
	return n + 1;
}

/* Candidates for the stroke classes in sig, best first. */
static int recognize(const char *sig, int sets, jchar *out, int max)
{
	int nt = (int) (sizeof(TMPL) / sizeof(TMPL[0])), len = (int) strlen(sig), score[128], i, j, n = 0, best;
	jchar buf[32];
	if (len == 0 || max <= 0)
		return 0;
	for (i = 0; i < nt && i < 128; i++) {
		int tl = (int) strlen(TMPL[i].sig), m = 0, k, lim = tl < len ? tl : len;
		score[i] = -1000;
		if (!(TMPL[i].set & sets))
			continue;
		for (k = 0; k < lim; k++)
			if (TMPL[i].sig[k] == sig[k])
				m++;
		score[i] = 3 * m - 2 * (lim - m) - 4 * abs(tl - len);
	}
	for (;;) {   /* templates by score, best first, table order among equals */
		best = -1;
		for (i = 0; i < nt && i < 128; i++)
			if (score[i] > 0 && (best < 0 || score[i] > score[best]))
				best = i;
		if (best < 0)
			break;
		j = u8_chars(TMPL[best].chars, buf, 32);
		for (i = 0; i < j; i++)
			n = add_cand(out, n, max, buf[i]);
		score[best] = -1000;
	}
	if (sets & SET_CHINESE) {
		int idx = len < 11 ? len : 11;
		j = u8_chars(FILL_CHINESE[idx], buf, 32);
		for (i = 0; i < j; i++)
			n = add_cand(out, n, max, buf[i]);
	}
	if (sets & SET_KANA) {
		j = u8_chars(FILL_KANA, buf, 32);
		for (i = 0; i < j; i++)
			n = add_cand(out, n, max, buf[i]);
	}
	if ((sets & SET_ALPHA) && len <= 4)
		for (i = 0; FILL_ALPHA[i]; i++)
			n = add_cand(out, n, max, (jchar) FILL_ALPHA[i]);
	if ((sets & SET_DIGIT) && len <= 3)
		for (i = 0; FILL_DIGIT[i]; i++)
			n = add_cand(out, n, max, (jchar) FILL_DIGIT[i]);
	return n;
}

static int sets_of_mask(int mask)
{
	int s = 0;
	if (mask == -1 || mask == 0)
		return SET_ALL;
	if (mask & 0x3)
		s |= SET_ALPHA;
	if (mask & 0x4)
		s |= SET_DIGIT;
	if (mask & 0x78)
		s |= SET_SYMBOL;
	if (mask & 0xC000)
		s |= SET_KANA;
	if (mask & 0x700)
		s |= SET_CHINESE;
	return s ? s : SET_ALL;
}

#define FN(name) Java_com_zenvetia_ime_hwr_JNISDK_1HWR_##name

JNIEXPORT jint JNICALL FN(HWRConnect)(JNIEnv *env, jclass cls, jbyteArray a, jboolean ae, jbyteArray b, jboolean be,
		jbyteArray c, jboolean ce, jbyteArray d, jbyteArray e)
{
	(void) env; (void) cls; (void) a; (void) ae; (void) b; (void) be; (void) c; (void) ce; (void) d; (void) e;
	return 0;   /* the tables are built in; no dictionary file is read */
}

JNIEXPORT void JNICALL FN(HWRDisconnect)(JNIEnv *env, jclass cls)
{
	(void) env; (void) cls;
}

JNIEXPORT jint JNICALL FN(HWRSetType)(JNIEnv *env, jclass cls, jint type)
{
	(void) env; (void) cls;
	g_type_mask = type;
	return 0;
}

JNIEXPORT void JNICALL FN(HWRSetResolution)(JNIEnv *env, jclass cls, jint w, jint h)
{
	(void) env; (void) cls; (void) w; (void) h;
}

JNIEXPORT jint JNICALL FN(HWRRecognize)(JNIEnv *env, jclass cls, jshortArray strokes, jcharArray cand, jbyteArray prev)
{
	int n, clen, i, np = 0, ns = 0, k;
	int *pts, start[MAXSTROKES + 1];
	jshort *s;
	jchar out[64];
	char sig[MAXSTROKES + 1];
	(void) cls; (void) prev;
	if (strokes == NULL || cand == NULL)
		return 0;
	n = (*env)->GetArrayLength(env, strokes);
	clen = (*env)->GetArrayLength(env, cand);
	pts = malloc(sizeof(int) * 2 * MAXPTS);
	s = (*env)->GetShortArrayElements(env, strokes, NULL);
	if (pts == NULL || s == NULL) {
		free(pts);
		if (s)
			(*env)->ReleaseShortArrayElements(env, strokes, s, JNI_ABORT);
		return 0;
	}
	start[0] = 0;
	for (i = 0; i + 1 < n; i += 2) {
		if (s[i] == -1 && s[i + 1] == 0)
			break;   /* end of ink */
		if (s[i] == -1 && s[i + 1] == -1) {
			if (np > start[ns] && ns < MAXSTROKES)
				start[++ns] = np;
			continue;
		}
		if (np < MAXPTS) {
			pts[2 * np] = s[i];
			pts[2 * np + 1] = s[i + 1];
			np++;
		}
	}
	if (np > start[ns] && ns < MAXSTROKES)
		start[++ns] = np;
	(*env)->ReleaseShortArrayElements(env, strokes, s, JNI_ABORT);
	if (ns == 0) {
		free(pts);
		return 0;
	}
	classify(pts, start, ns, sig);
	free(pts);
	k = recognize(sig, sets_of_mask(g_type_mask), out, clen / 2 < 32 ? clen / 2 : 32);
	{
		jchar *c = (*env)->GetCharArrayElements(env, cand, NULL);
		if (c == NULL)
			return 0;
		memset(c, 0, sizeof(jchar) * (size_t) clen);
		for (i = 0; i < k; i++)
			c[2 * i] = out[i];
		(*env)->ReleaseCharArrayElements(env, cand, c, 0);
	}
	return k;
}

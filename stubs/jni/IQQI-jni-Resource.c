/*
 * Stand-in for libIQQI-jni-Resource.so, the native input engine that
 * iqt.iqqi.inputmethod.Resource.iqqijni loads with System.loadLibrary("IQQI-jni-Resource").
 * The product's engine and its dictionaries can't be had; this is a small engine of its own,
 * written from the Java callers, exporting the 33 natives the app calls.
 *
 * Data scheme: the dictionaries are small tables embedded below (a few dozen entries per
 * language), so nothing has to be found at run time. User data (learned words and learned next
 * words) is kept in one UTF-8 text file, USER_FILE, in the user path given to IQ_Initial_SC;
 * before IQ_Initial_SC is called (it only runs when a dictionary file exists in the app's lib dir)
 * the directory is com.dalviria.iqqijni.globalconfig.DevelopConfig.PackagePath (the path the
 * Java side passes to IQ_Initial_SC), else <java.io.tmpdir>/iqqi-stand-in.
 * Lines: "W\t<ime>\t<code>\t<word>" and "N\t<lang>\t<previous word>\t<next word>", oldest first.
 *
 * IME numbers (from the modules): 1 PinYin, 2 ZhuYin, 3 ChangJie, 7 ChangJie quick, 20 Korean,
 * 21 Japanese; any other number (0 = English, handwriting, phone pad) is a Latin-letter language.
 *
 * IQ_GetPrivateKey / IQ_GetIVKey: the product hides its cloud keys in its library. Nothing of them
 * is reproduced or decoded here: the stand-in returns values of the right form made up by itself
 * (a fixed 32-character ASCII key and the Base64 of the 16 bytes 00..0f as the IV).
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define MAXW 64     /* longest word */
#define MAXC 160    /* longest code */
#define MAXIN 512   /* longest input string */
#define MAXRES 512  /* most candidates per lookup */
#define MAXLEARN 2000
#define USER_FILE "iqqi_stand_in_user.txt"

#define G_LATIN 0
#define G_PINYIN 1
#define G_ZHUYIN 2
#define G_CANGJIE 3
#define G_KOREAN 20
#define G_JAPAN 21

static const char ERR_KEYCODE[] = "_ERROR_KEYCODE";

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
#define LOCK() pthread_mutex_lock(&g_lock)
#define UNLOCK() pthread_mutex_unlock(&g_lock)

typedef struct { jchar s[MAXIN]; int n; } Str;

/* ------------------------------------------------------------------ text helpers */

static int u8_to_u16(const char *src, jchar *out, int max)
{
	const unsigned char *p = (const unsigned char *) src;
	int n = 0;
	while (*p && n < max) {
		unsigned int c;
		if (*p < 0x80) {
			c = *p++;
		} else if ((*p & 0xE0) == 0xC0 && p[1]) {
			c = ((p[0] & 0x1Fu) << 6) | (p[1] & 0x3Fu);
			p += 2;
		} else if ((*p & 0xF0) == 0xE0 && p[1] && p[2]) {
			c = ((p[0] & 0x0Fu) << 12) | ((p[1] & 0x3Fu) << 6) | (p[2] & 0x3Fu);
			p += 3;
		} else if ((*p & 0xF8) == 0xF0 && p[1] && p[2] && p[3]) {
			c = ((p[0] & 0x07u) << 18) | ((p[1] & 0x3Fu) << 12) | ((p[2] & 0x3Fu) << 6) | (p[3] & 0x3Fu);
			p += 4;
			if (n + 2 > max)
				break;
			c -= 0x10000;
			out[n++] = (jchar) (0xD800 + (c >> 10));
			out[n++] = (jchar) (0xDC00 + (c & 0x3FF));
			continue;
		} else {
			p++;
			continue;
		}
		out[n++] = (jchar) c;
	}
	return n;
}

/* Writes UTF-8 of s[0..n) into out (size max, NUL-terminated); returns bytes written. */
static int u16_to_u8(const jchar *s, int n, char *out, int max)
{
	int k = 0, i;
	for (i = 0; i < n; i++) {
		unsigned int c = s[i];
		if (c >= 0xD800 && c < 0xDC00 && i + 1 < n && s[i + 1] >= 0xDC00 && s[i + 1] < 0xE000) {
			c = 0x10000 + ((c - 0xD800) << 10) + (s[i + 1] - 0xDC00);
			i++;
		}
		if (c < 0x80) {
			if (k + 1 >= max) break;
			out[k++] = (char) c;
		} else if (c < 0x800) {
			if (k + 2 >= max) break;
			out[k++] = (char) (0xC0 | (c >> 6));
			out[k++] = (char) (0x80 | (c & 0x3F));
		} else if (c < 0x10000) {
			if (k + 3 >= max) break;
			out[k++] = (char) (0xE0 | (c >> 12));
			out[k++] = (char) (0x80 | ((c >> 6) & 0x3F));
			out[k++] = (char) (0x80 | (c & 0x3F));
		} else {
			if (k + 4 >= max) break;
			out[k++] = (char) (0xF0 | (c >> 18));
			out[k++] = (char) (0x80 | ((c >> 12) & 0x3F));
			out[k++] = (char) (0x80 | ((c >> 6) & 0x3F));
			out[k++] = (char) (0x80 | (c & 0x3F));
		}
	}
	out[k] = 0;
	return k;
}

static void str_u8(Str *d, const char *s) { d->n = u8_to_u16(s, d->s, MAXIN); }

static void str_cat(Str *d, const jchar *s, int n)
{
	int i;
	for (i = 0; i < n && d->n < MAXIN; i++)
		d->s[d->n++] = s[i];
}

static void str_add(Str *d, jchar c) { if (d->n < MAXIN) d->s[d->n++] = c; }

static int eq16(const jchar *a, int an, const jchar *b, int bn)
{
	return an == bn && memcmp(a, b, (size_t) an * sizeof(jchar)) == 0;
}

static int prefix16(const jchar *p, int pn, const jchar *s, int sn)
{
	return pn <= sn && memcmp(p, s, (size_t) pn * sizeof(jchar)) == 0;
}

static int contains_error(const jchar *s, int n)
{
	static const char e[] = "_ERROR";
	int i, j;
	for (i = 0; i + 6 <= n; i++) {
		for (j = 0; j < 6 && s[i + j] == (jchar) e[j]; j++)
			;
		if (j == 6)
			return 1;
	}
	return 0;
}

static int cp_count(const jchar *s, int n)
{
	int i, c = 0;
	for (i = 0; i < n; i++)
		if (!(s[i] >= 0xDC00 && s[i] < 0xE000))
			c++;
	return c;
}

static jchar lower(jchar c)
{
	if (c >= 'A' && c <= 'Z')
		return (jchar) (c + 32);
	if (c >= 0xC0 && c <= 0xDE && c != 0xD7)
		return (jchar) (c + 32);
	return c;
}

static jchar upper(jchar c)
{
	if (c >= 'a' && c <= 'z')
		return (jchar) (c - 32);
	if (c >= 0xE0 && c <= 0xFE && c != 0xF7)
		return (jchar) (c - 32);
	return c;
}

static int is_upper(jchar c) { return (c >= 'A' && c <= 'Z') || (c >= 0xC0 && c <= 0xDE && c != 0xD7); }
static int is_ascii_letter(jchar c) { return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'); }

/* A letter of some script: ASCII letters, and anything from U+00C0 on that isn't punctuation,
 * symbols, surrogates or private use. */
static int is_letter(jchar c)
{
	if (is_ascii_letter(c))
		return 1;
	if (c < 0xC0 || c == 0xD7 || c == 0xF7)
		return 0;
	if ((c >= 0x2000 && c <= 0x2BFF) || (c >= 0x3000 && c <= 0x303F) || (c >= 0xD800 && c <= 0xF8FF)
			|| (c >= 0xFE30 && c <= 0xFE4F) || (c >= 0xFF00 && c <= 0xFF20) || (c >= 0xFF3B && c <= 0xFF40)
			|| (c >= 0xFF5B && c <= 0xFF65))
		return 0;
	return 1;
}

static int is_tone(jchar c) { return c == 0x2CA || c == 0x2C7 || c == 0x2CB || c == 0x2D9 || c == '_'; }
static int is_bopomofo(jchar c) { return c >= 0x3105 && c <= 0x3129; }
static int is_hira(jchar c) { return c >= 0x3041 && c <= 0x3096; }
static int is_kata(jchar c) { return c >= 0x30A1 && c <= 0x30F6; }
static jchar to_hira(jchar c) { return is_kata(c) ? (jchar) (c - 0x60) : c; }
static jchar to_kata(jchar c) { return is_hira(c) ? (jchar) (c + 0x60) : c; }

/* ------------------------------------------------------------------ JNI helpers */

static void jget(JNIEnv *env, jstring js, Str *d)
{
	d->n = 0;
	if (js == NULL)
		return;
	d->n = (*env)->GetStringLength(env, js);
	if (d->n > MAXIN)
		d->n = MAXIN;
	(*env)->GetStringRegion(env, js, 0, d->n, d->s);
}

static jstring jnew(JNIEnv *env, const jchar *s, int n) { return (*env)->NewString(env, s, n); }

static jstring jnew8(JNIEnv *env, const char *s)
{
	Str t;
	str_u8(&t, s);
	return jnew(env, t.s, t.n);
}

static void jset_elem(JNIEnv *env, jobjectArray arr, int i, const jchar *s, int n)
{
	jstring js = jnew(env, s, n);
	(*env)->SetObjectArrayElement(env, arr, i, js);
	(*env)->DeleteLocalRef(env, js);
}

static void sb_append(JNIEnv *env, jobject sb, const jchar *s, int n)
{
	jclass cls;
	jmethodID m;
	jstring js;
	jobject r;
	if (sb == NULL)
		return;
	cls = (*env)->GetObjectClass(env, sb);
	m = (*env)->GetMethodID(env, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;");
	if (m == NULL) {
		(*env)->ExceptionClear(env);
		(*env)->DeleteLocalRef(env, cls);
		return;
	}
	js = jnew(env, s, n);
	r = (*env)->CallObjectMethod(env, sb, m, js);
	if (r != NULL)
		(*env)->DeleteLocalRef(env, r);
	(*env)->DeleteLocalRef(env, js);
	(*env)->DeleteLocalRef(env, cls);
}

static int arr_len(JNIEnv *env, jobjectArray a) { return a == NULL ? 0 : (*env)->GetArrayLength(env, a); }

/* ------------------------------------------------------------------ embedded dictionaries */

typedef struct { const char *code; const char *words; } Src;

/* English: the code of a word is the word itself. */
static const char SRC_EN[] =
	"the to and of a in is it you that he was for on are with as i his they be at one have this from "
	"or had by hot word but what some we can out other were all there when up use your how said an each "
	"she which do their time if will way about many then them write would like so these her long make "
	"thing see him two has look more day could go come did number sound no most people my over know "
	"water than call first who may down side been now find hello help here hear heart world work well "
	"good great thanks thank think keyboard test text type today tomorrow yes home house happy";

static const Src SRC_PINYIN[] = {
	{"ni", "你 妳 泥"}, {"hao", "好 号"}, {"nihao", "你好"}, {"wo", "我"}, {"women", "我们"},
	{"men", "们 门"}, {"ta", "他 她 它"}, {"tamen", "他们"}, {"shi", "是 十 时 事 市 石"},
	{"de", "的 得"}, {"bu", "不"}, {"bushi", "不是"}, {"zhong", "中"}, {"zhongwen", "中文"},
	{"zhongguo", "中国"}, {"guo", "国"}, {"wen", "文 问"}, {"ren", "人"}, {"da", "大"},
	{"dajia", "大家"}, {"jia", "家"}, {"xiao", "小"}, {"tian", "天"}, {"tianqi", "天气"},
	{"qi", "气"}, {"jin", "今"}, {"jintian", "今天"}, {"ming", "明"}, {"mingtian", "明天"},
	{"xie", "谢"}, {"xiexie", "谢谢"}, {"xue", "学"}, {"xuesheng", "学生"}, {"sheng", "生"},
	{"dian", "电"}, {"dianhua", "电话"}, {"diannao", "电脑"}, {"hua", "话"}, {"nao", "脑"},
	{"ai", "爱"}, {"you", "有 友"}, {"zai", "在"}, {"lai", "来"}, {"shijian", "时间"},
	{"jian", "间"}, {"chi", "吃"}, {"chifan", "吃饭"}, {"fan", "饭"}, {"peng", "朋"},
	{"pengyou", "朋友"}, {"zao", "早"}, {"zaoan", "早安"}, {"an", "安"}, {"hen", "很"},
	{"ma", "吗 妈 马 麻"}, {"mama", "妈妈"}, {"ba", "八 爸"}, {"baba", "爸爸"}, {"yi", "一 以"},
	{"er", "二"}, {"san", "三"}, {"si", "四"}, {"wu", "五"}, {"shang", "上"}, {"xia", "下"},
	{"shan", "山"}, {"shui", "水"}, {"huo", "火"}, {"ri", "日"}, {"yue", "月"}, {"dong", "东"},
	{"dongxi", "东西"}, {"xi", "西 喜"}, {"nan", "南"}, {"bei", "北"}, {"shuo", "说"},
	{"kan", "看"}, {"qu", "去"}, {"zhe", "这"}, {"ge", "个"}, {"hui", "会"}, {"yao", "要"},
	{"keyi", "可以"}, {"ke", "可"}, {"xihuan", "喜欢"}, {"huan", "欢"}, {"zhidao", "知道"},
	{"zhi", "知"}, {"dao", "道"}, {"meiyou", "没有"}, {"mei", "没"},
};

static const Src SRC_ZHUYIN[] = {
	{"ㄋㄧˇ", "你 妳"}, {"ㄋㄧˊ", "泥"}, {"ㄋㄜ˙", "呢"}, {"ㄏㄠˇ", "好"}, {"ㄏㄠˋ", "號"},
	{"ㄋㄧˇㄏㄠˇ", "你好"}, {"ㄨㄛˇ", "我"}, {"ㄨㄛˇㄇㄣ˙", "我們"}, {"ㄇㄣ˙", "們"}, {"ㄇㄣˊ", "門"},
	{"ㄊㄚ", "他 她 它"}, {"ㄊㄚㄇㄣ˙", "他們"}, {"ㄕˋ", "是 事 市"}, {"ㄕˊ", "十 時 石"},
	{"ㄉㄜ˙", "的"}, {"ㄉㄜˊ", "得"}, {"ㄅㄨˋ", "不"}, {"ㄅㄨˊㄕˋ", "不是"}, {"ㄓㄨㄥ", "中"},
	{"ㄓㄨㄥㄨㄣˊ", "中文"}, {"ㄓㄨㄥㄍㄨㄛˊ", "中國"}, {"ㄍㄨㄛˊ", "國"}, {"ㄨㄣˊ", "文"},
	{"ㄨㄣˋ", "問"}, {"ㄖㄣˊ", "人"}, {"ㄉㄚˋ", "大"}, {"ㄉㄚˋㄐㄧㄚ", "大家"}, {"ㄐㄧㄚ", "家"},
	{"ㄒㄧㄠˇ", "小"}, {"ㄊㄧㄢ", "天"}, {"ㄊㄧㄢㄑㄧˋ", "天氣"}, {"ㄑㄧˋ", "氣"}, {"ㄐㄧㄣ", "今"},
	{"ㄐㄧㄣㄊㄧㄢ", "今天"}, {"ㄇㄧㄥˊ", "明"}, {"ㄇㄧㄥˊㄊㄧㄢ", "明天"}, {"ㄒㄧㄝˋ", "謝"},
	{"ㄒㄧㄝˋㄒㄧㄝ˙", "謝謝"}, {"ㄊㄞˊ", "台"}, {"ㄨㄢ", "灣"}, {"ㄊㄞˊㄨㄢ", "台灣"},
	{"ㄒㄩㄝˊ", "學"}, {"ㄒㄩㄝˊㄕㄥ", "學生"}, {"ㄕㄥ", "生"}, {"ㄉㄧㄢˋ", "電"},
	{"ㄉㄧㄢˋㄏㄨㄚˋ", "電話"}, {"ㄉㄧㄢˋㄋㄠˇ", "電腦"}, {"ㄏㄨㄚˋ", "話"}, {"ㄋㄠˇ", "腦"},
	{"ㄞˋ", "愛"}, {"ㄧㄡˇ", "有 友"}, {"ㄗㄞˋ", "在"}, {"ㄌㄞˊ", "來"}, {"ㄕˊㄐㄧㄢ", "時間"},
	{"ㄐㄧㄢ", "間"}, {"ㄔ", "吃"}, {"ㄔㄈㄢˋ", "吃飯"}, {"ㄈㄢˋ", "飯"}, {"ㄆㄥˊ", "朋"},
	{"ㄆㄥˊㄧㄡˇ", "朋友"}, {"ㄗㄠˇ", "早"}, {"ㄗㄠˇㄢ", "早安"}, {"ㄢ", "安"}, {"ㄏㄣˇ", "很"},
	{"ㄇㄚ", "媽"}, {"ㄇㄚ˙", "嗎"}, {"ㄇㄚˇ", "馬"}, {"ㄇㄚˊ", "麻"}, {"ㄇㄚㄇㄚ˙", "媽媽"},
	{"ㄅㄚ", "八"}, {"ㄅㄚˋ", "爸"}, {"ㄅㄚˋㄅㄚ˙", "爸爸"}, {"ㄧ", "一"}, {"ㄧˇ", "以"},
	{"ㄦˋ", "二"}, {"ㄙㄢ", "三"}, {"ㄙˋ", "四"}, {"ㄨˇ", "五"}, {"ㄕㄤˋ", "上"}, {"ㄒㄧㄚˋ", "下"},
	{"ㄕㄢ", "山"}, {"ㄕㄨㄟˇ", "水"}, {"ㄏㄨㄛˇ", "火"}, {"ㄖˋ", "日"}, {"ㄩㄝˋ", "月"},
	{"ㄉㄨㄥ", "東"}, {"ㄉㄨㄥㄒㄧ˙", "東西"}, {"ㄒㄧ", "西"}, {"ㄒㄧˇ", "喜"}, {"ㄋㄢˊ", "南"},
	{"ㄅㄟˇ", "北"}, {"ㄕㄨㄛ", "說"}, {"ㄎㄢˋ", "看"}, {"ㄑㄩˋ", "去"}, {"ㄓㄜˋ", "這"},
	{"ㄍㄜ˙", "個"}, {"ㄏㄨㄟˋ", "會"}, {"ㄧㄠˋ", "要"}, {"ㄎㄜˇ", "可"}, {"ㄎㄜˇㄧˇ", "可以"},
	{"ㄒㄧˇㄏㄨㄢ", "喜歡"}, {"ㄏㄨㄢ", "歡"}, {"ㄓ", "知"}, {"ㄓㄉㄠˋ", "知道"}, {"ㄉㄠˋ", "道"},
	{"ㄇㄟˊ", "沒"}, {"ㄇㄟˊㄧㄡˇ", "沒有"},
};

/* Cangjie codes in letters (a = 日 ... y = 卜); the keyboard sends the radicals themselves. */
static const Src SRC_CANGJIE[] = {
	{"a", "日"}, {"b", "月"}, {"c", "金"}, {"d", "木"}, {"e", "水"}, {"f", "火"}, {"g", "土"},
	{"h", "竹"}, {"i", "戈"}, {"j", "十"}, {"k", "大"}, {"l", "中"}, {"m", "一"}, {"n", "弓"},
	{"o", "人"}, {"p", "心"}, {"q", "手"}, {"r", "口"}, {"s", "尸"}, {"t", "廿"}, {"u", "山"},
	{"v", "女"}, {"w", "田"}, {"y", "卜"}, {"ab", "明"}, {"dd", "林"}, {"ddd", "森"},
	{"vnd", "好"}, {"onf", "你"}, {"hqi", "我"}, {"opd", "他"}, {"oan", "們"}, {"amyo", "是"},
	{"hapi", "的"}, {"mf", "不"}, {"wirm", "國"}, {"nc", "小"}, {"ym", "上"}, {"my", "下"},
	{"mk", "天"}, {"jv", "安"}, {"jnd", "字"}, {"hbnd", "學"}, {"hqm", "生"}, {"mbwu", "電"},
	{"yrhjr", "話"}, {"yrhhi", "謝"}, {"bbpe", "愛"}, {"hda", "香"}, {"ir", "台"}, {"hoav", "很"},
	{"kb", "有"}, {"klg", "在"}, {"doo", "來"}, {"agdi", "時"}, {"ana", "間"}, {"ron", "吃"},
	{"rapv", "喝"}, {"aj", "早"}, {"anau", "晚"}, {"dw", "東"}, {"mcw", "西"}, {"jbtj", "南"},
	{"lmp", "北"}, {"bb", "朋"}, {"ke", "友"}, {"yk", "文"}, {"ymmr", "言"}, {"yrmmr", "語"},
	{"lga", "書"},
};

static const Src SRC_JAPAN[] = {
	{"あい", "愛"}, {"あお", "青"}, {"あか", "赤"}, {"あさ", "朝"}, {"あした", "明日"}, {"あめ", "雨 飴"},
	{"ありがとう", "ありがとう 有難う"}, {"いぬ", "犬"}, {"うみ", "海"}, {"えき", "駅"},
	{"おはよう", "おはよう"}, {"おはようございます", "おはようございます"}, {"かさ", "傘"},
	{"かみ", "紙 髪 神"}, {"がっこう", "学校"}, {"き", "木 気"}, {"きょう", "今日"}, {"くるま", "車"},
	{"こんにちは", "こんにちは"}, {"こんばんは", "こんばんは"}, {"さくら", "桜"}, {"すし", "寿司"},
	{"せんせい", "先生"}, {"そら", "空"}, {"たべる", "食べる"}, {"ちず", "地図"}, {"て", "手"},
	{"でんしゃ", "電車"}, {"でんわ", "電話"}, {"とうきょう", "東京"}, {"とり", "鳥"}, {"なつ", "夏"},
	{"にほん", "日本"}, {"にほんご", "日本語"}, {"ねこ", "猫"}, {"はな", "花 鼻"}, {"ひ", "日 火"},
	{"ひと", "人"}, {"ふゆ", "冬"}, {"ほん", "本"}, {"みず", "水"}, {"みち", "道"}, {"やま", "山"},
	{"ゆき", "雪"}, {"わたし", "私"}, {"なまえ", "名前"}, {"ともだち", "友達"}, {"じかん", "時間"},
	{"げんき", "元気"}, {"おかあさん", "お母さん"}, {"おとうさん", "お父さん"},
};

/* Korean: the code of a word is its jamo keystroke sequence, worked out at start. */
static const char SRC_KO[] =
	"안녕 안녕하세요 감사합니다 고마워 사랑 사랑해 사람 한국 한국어 학교 학생 친구 오늘 내일 어제 "
	"시간 우리 나 너 네 아니요 좋아 좋아요 괜찮아요 미안해 물 밥 집 회사 전화 선생님 대한민국 서울 "
	"가족 엄마 아빠 음식 커피";

/* Next words (traditional; PinYin gets them through the traditional->simplified table). */
static const Src SRC_NEXT[] = {
	{"你", "好 們"}, {"我", "們 的 愛"}, {"他", "們 的"}, {"中", "國 文"}, {"謝", "謝"}, {"今", "天"},
	{"明", "天"}, {"學", "生 校"}, {"電", "話 腦"}, {"朋", "友"}, {"早", "安"}, {"時", "間 候"},
	{"吃", "飯"}, {"大", "家 學"}, {"天", "氣"}, {"台", "灣"}, {"不", "是 要"}, {"可", "以"},
	{"喜", "歡"}, {"知", "道"}, {"沒", "有"}, {"東", "西"}, {"好", "的 嗎"},
};

/* Traditional -> simplified, pairs of characters. */
static const char SRC_CT2CS[] =
	"們们國国謝谢灣湾學学電电話话愛爱來来時时間间飯饭媽妈嗎吗馬马罵骂東东說说這这個个會会腦脑氣气"
	"歡欢沒没號号門门問问語语書书長长車车見见開开關关點点發发體体頭头買买賣卖讀读寫写聽听為为對对"
	"後后還还幾几樂乐風风鳥鸟魚鱼龍龙萬万與与業业兩两無无線线網网紅红綠绿黃黄從从動动過过樣样";

/* ------------------------------------------------------------------ Korean jamo */

static const jchar KO_CHO[19] = {0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143,
	0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E};
static const jchar KO_JONG[28] = {0, 0x3131, 0x3132, 0x3133, 0x3134, 0x3135, 0x3136, 0x3137, 0x3139, 0x313A,
	0x313B, 0x313C, 0x313D, 0x313E, 0x313F, 0x3140, 0x3141, 0x3142, 0x3144, 0x3145, 0x3146, 0x3147,
	0x3148, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E};
/* first, second, combined */
static const jchar KO_VCOMB[][3] = {{0x3157, 0x314F, 0x3158}, {0x3157, 0x3150, 0x3159}, {0x3157, 0x3163, 0x315A},
	{0x315C, 0x3153, 0x315D}, {0x315C, 0x3154, 0x315E}, {0x315C, 0x3163, 0x315F}, {0x3161, 0x3163, 0x3162}};
static const jchar KO_TCOMB[][3] = {{0x3131, 0x3145, 0x3133}, {0x3134, 0x3148, 0x3135}, {0x3134, 0x314E, 0x3136},
	{0x3139, 0x3131, 0x313A}, {0x3139, 0x3141, 0x313B}, {0x3139, 0x3142, 0x313C}, {0x3139, 0x3145, 0x313D},
	{0x3139, 0x314C, 0x313E}, {0x3139, 0x314D, 0x313F}, {0x3139, 0x314E, 0x3140}, {0x3142, 0x3145, 0x3144}};

static int ko_cons(jchar c) { return c >= 0x3131 && c <= 0x314E; }

static int ko_cho(jchar c)
{
	int i;
	for (i = 0; i < 19; i++)
		if (KO_CHO[i] == c)
			return i;
	return -1;
}

static int ko_jong(jchar c)
{
	int i;
	for (i = 1; i < 28; i++)
		if (KO_JONG[i] == c)
			return i;
	return 0;
}

static jchar ko_comb(const jchar (*t)[3], int n, jchar a, jchar b)
{
	int i;
	for (i = 0; i < n; i++)
		if (t[i][0] == a && t[i][1] == b)
			return t[i][2];
	return 0;
}

/* Splits a compound jamo into its two keystrokes; returns 2, or 1 with out[0] = c. */
static int ko_split(jchar c, jchar *out)
{
	int i;
	for (i = 0; i < 7; i++)
		if (KO_VCOMB[i][2] == c) { out[0] = KO_VCOMB[i][0]; out[1] = KO_VCOMB[i][1]; return 2; }
	for (i = 0; i < 11; i++)
		if (KO_TCOMB[i][2] == c) { out[0] = KO_TCOMB[i][0]; out[1] = KO_TCOMB[i][1]; return 2; }
	out[0] = c;
	return 1;
}

/* Keystrokes of one character (Hangul syllable or compatibility jamo); 0 if not Korean. */
static int ko_keys(jchar c, jchar *out)
{
	int n = 0;
	if (c >= 0xAC00 && c <= 0xD7A3) {
		int s = c - 0xAC00, l = s / 588, v = (s % 588) / 28, t = s % 28;
		out[n++] = KO_CHO[l];
		n += ko_split((jchar) (0x314F + v), out + n);
		if (t)
			n += ko_split(KO_JONG[t], out + n);
		return n;
	}
	if (c >= 0x3131 && c <= 0x3163)
		return ko_split(c, out);
	return 0;
}

/* The 12-key panel's keys (the letter codes Korean.keyTransfer_12KEY gives the phone keys): each
 * press of the key that gave the last jamo steps that jamo on through the key's cycle. */
static const char KO_12KEYS[] = "adgjmptw";
static const jchar KO_12CYCLE[8][7] = {{0x3131, 0x314B, 0x3132}, {0x3134, 0x3139}, {0x3137, 0x314C, 0x3138},
	{0x3142, 0x314D, 0x3143}, {0x3145, 0x314E, 0x3146}, {0x3148, 0x314A, 0x3149}, {0x3147, 0x3141},
	{0x314F, 0x3153, 0x3157, 0x315C, 0x3161, 0x3163}};

static int ko_12key(jchar c, Str *out)
{
	const char *p = (c < 128 && c) ? strchr(KO_12KEYS, (char) c) : NULL;
	const jchar *cyc;
	int len = 0, j;
	if (p == NULL)
		return 0;
	cyc = KO_12CYCLE[p - KO_12KEYS];
	while (len < 7 && cyc[len])
		len++;
	if (out->n > 0)
		for (j = 0; j < len; j++)
			if (out->s[out->n - 1] == cyc[j]) {
				out->s[out->n - 1] = cyc[(j + 1) % len];
				return 1;
			}
	str_add(out, cyc[0]);
	return 1;
}

/* Keystrokes of a string; -1 if some character isn't Korean. */
static int ko_keystr(const jchar *in, int n, Str *out)
{
	int i, k;
	jchar b[6];
	out->n = 0;
	for (i = 0; i < n; i++) {
		if (ko_12key(in[i], out))
			continue;
		k = ko_keys(in[i], b);
		if (k == 0)
			return -1;
		str_cat(out, b, k);
	}
	return out->n;
}

typedef struct { int l; jchar v, t; } KoSyl;

static void ko_flush(KoSyl *s, Str *out)
{
	if (s->l >= 0 && s->v)
		str_add(out, (jchar) (0xAC00 + (s->l * 21 + (s->v - 0x314F)) * 28 + ko_jong(s->t)));
	else if (s->l >= 0)
		str_add(out, KO_CHO[s->l]);
	else if (s->v)
		str_add(out, s->v);
	s->l = -1;
	s->v = s->t = 0;
}

/* Two-set Hangul composition of a keystroke string; -1 for a non-Korean character. */
static int ko_compose(const jchar *in, int n, Str *out)
{
	Str keys;
	KoSyl s = {-1, 0, 0};
	int i;
	out->n = 0;
	if (ko_keystr(in, n, &keys) < 0)
		return -1;
	for (i = 0; i < keys.n; i++) {
		jchar k = keys.s[i], c;
		if (ko_cons(k)) {
			if (s.l >= 0 && s.v && !s.t && ko_jong(k)) {
				s.t = k;
			} else if (s.l >= 0 && s.v && s.t && (c = ko_comb(KO_TCOMB, 11, s.t, k)) != 0) {
				s.t = c;
			} else {
				ko_flush(&s, out);
				s.l = ko_cho(k);
			}
		} else {
			if (s.l >= 0 && !s.v) {
				s.v = k;
			} else if (s.v && !s.t && (c = ko_comb(KO_VCOMB, 7, s.v, k)) != 0) {
				s.v = c;
			} else if (s.l >= 0 && s.v && s.t) {
				jchar p[2];
				int m = ko_split(s.t, p);
				jchar moved = p[m - 1];
				s.t = (m == 2) ? p[0] : 0;
				ko_flush(&s, out);
				s.l = ko_cho(moved);
				s.v = k;
			} else {
				ko_flush(&s, out);
				s.v = k;
			}
		}
	}
	ko_flush(&s, out);
	return out->n;
}

/* ------------------------------------------------------------------ Japanese */

static const char *const ROMAJI[][2] = {
	{"a", "あ"}, {"i", "い"}, {"u", "う"}, {"e", "え"}, {"o", "お"},
	{"ka", "か"}, {"ki", "き"}, {"ku", "く"}, {"ke", "け"}, {"ko", "こ"},
	{"ga", "が"}, {"gi", "ぎ"}, {"gu", "ぐ"}, {"ge", "げ"}, {"go", "ご"},
	{"sa", "さ"}, {"si", "し"}, {"shi", "し"}, {"su", "す"}, {"se", "せ"}, {"so", "そ"},
	{"za", "ざ"}, {"zi", "じ"}, {"ji", "じ"}, {"zu", "ず"}, {"ze", "ぜ"}, {"zo", "ぞ"},
	{"ta", "た"}, {"ti", "ち"}, {"chi", "ち"}, {"tu", "つ"}, {"tsu", "つ"}, {"te", "て"}, {"to", "と"},
	{"da", "だ"}, {"di", "ぢ"}, {"du", "づ"}, {"de", "で"}, {"do", "ど"},
	{"na", "な"}, {"ni", "に"}, {"nu", "ぬ"}, {"ne", "ね"}, {"no", "の"},
	{"ha", "は"}, {"hi", "ひ"}, {"hu", "ふ"}, {"fu", "ふ"}, {"he", "へ"}, {"ho", "ほ"},
	{"ba", "ば"}, {"bi", "び"}, {"bu", "ぶ"}, {"be", "べ"}, {"bo", "ぼ"},
	{"pa", "ぱ"}, {"pi", "ぴ"}, {"pu", "ぷ"}, {"pe", "ぺ"}, {"po", "ぽ"},
	{"ma", "ま"}, {"mi", "み"}, {"mu", "む"}, {"me", "め"}, {"mo", "も"},
	{"ya", "や"}, {"yu", "ゆ"}, {"yo", "よ"},
	{"ra", "ら"}, {"ri", "り"}, {"ru", "る"}, {"re", "れ"}, {"ro", "ろ"},
	{"wa", "わ"}, {"wo", "を"}, {"wi", "うぃ"}, {"we", "うぇ"}, {"nn", "ん"}, {"n'", "ん"},
	{"xa", "ぁ"}, {"xi", "ぃ"}, {"xu", "ぅ"}, {"xe", "ぇ"}, {"xo", "ぉ"},
	{"la", "ぁ"}, {"li", "ぃ"}, {"lu", "ぅ"}, {"le", "ぇ"}, {"lo", "ぉ"},
	{"xtu", "っ"}, {"ltu", "っ"}, {"xya", "ゃ"}, {"xyu", "ゅ"}, {"xyo", "ょ"},
	{"lya", "ゃ"}, {"lyu", "ゅ"}, {"lyo", "ょ"}, {"xwa", "ゎ"},
	{"kya", "きゃ"}, {"kyu", "きゅ"}, {"kyo", "きょ"}, {"gya", "ぎゃ"}, {"gyu", "ぎゅ"}, {"gyo", "ぎょ"},
	{"sha", "しゃ"}, {"shu", "しゅ"}, {"sho", "しょ"}, {"she", "しぇ"},
	{"sya", "しゃ"}, {"syu", "しゅ"}, {"syo", "しょ"},
	{"ja", "じゃ"}, {"ju", "じゅ"}, {"jo", "じょ"}, {"je", "じぇ"},
	{"jya", "じゃ"}, {"jyu", "じゅ"}, {"jyo", "じょ"}, {"zya", "じゃ"}, {"zyu", "じゅ"}, {"zyo", "じょ"},
	{"cha", "ちゃ"}, {"chu", "ちゅ"}, {"cho", "ちょ"}, {"che", "ちぇ"},
	{"tya", "ちゃ"}, {"tyu", "ちゅ"}, {"tyo", "ちょ"}, {"cya", "ちゃ"}, {"cyu", "ちゅ"}, {"cyo", "ちょ"},
	{"nya", "にゃ"}, {"nyu", "にゅ"}, {"nyo", "にょ"}, {"hya", "ひゃ"}, {"hyu", "ひゅ"}, {"hyo", "ひょ"},
	{"bya", "びゃ"}, {"byu", "びゅ"}, {"byo", "びょ"}, {"pya", "ぴゃ"}, {"pyu", "ぴゅ"}, {"pyo", "ぴょ"},
	{"mya", "みゃ"}, {"myu", "みゅ"}, {"myo", "みょ"}, {"rya", "りゃ"}, {"ryu", "りゅ"}, {"ryo", "りょ"},
	{"fa", "ふぁ"}, {"fi", "ふぃ"}, {"fe", "ふぇ"}, {"fo", "ふぉ"}, {"thi", "てぃ"}, {"dhi", "でぃ"},
	{"vu", "ゔ"}, {"va", "ゔぁ"}, {"vi", "ゔぃ"}, {"ve", "ゔぇ"}, {"vo", "ゔぉ"},
	{"-", "ー"}, {",", "、"}, {".", "。"},
};

static int is_vowel_ascii(jchar c) { return c == 'a' || c == 'i' || c == 'u' || c == 'e' || c == 'o'; }

/* Romaji to kana; kana pass through. panel 2 gives katakana. -1 on a character it can't map. */
static int ja_compose(const jchar *in, int n, int panel, Str *out)
{
	int i = 0, k, L;
	out->n = 0;
	while (i < n) {
		jchar c = in[i];
		if (c < 0x80) {
			int matched = 0;
			for (L = 4; L >= 1 && !matched; L--) {
				if (i + L > n)
					continue;
				for (k = 0; k < (int) (sizeof(ROMAJI) / sizeof(ROMAJI[0])); k++) {
					const char *r = ROMAJI[k][0];
					int j;
					if ((int) strlen(r) != L)
						continue;
					for (j = 0; j < L && lower(in[i + j]) == (jchar) r[j]; j++)
						;
					if (j == L) {
						Str t;
						str_u8(&t, ROMAJI[k][1]);
						str_cat(out, t.s, t.n);
						i += L;
						matched = 1;
						break;
					}
				}
			}
			if (matched)
				continue;
			if (!is_ascii_letter(c))
				return -1;
			c = lower(c);
			if (i + 1 < n && lower(in[i + 1]) == c && !is_vowel_ascii(c) && c != 'n') {
				str_add(out, 0x3063); /* small tsu */
			} else if (c == 'n' && i + 1 < n && is_ascii_letter(in[i + 1]) && !is_vowel_ascii(lower(in[i + 1]))
					&& lower(in[i + 1]) != 'y') {
				str_add(out, 0x3093); /* n */
			} else {
				str_add(out, c); /* not yet complete: stays as typed */
			}
			i++;
		} else {
			str_add(out, c);
			i++;
		}
	}
	for (k = 0; k < out->n; k++)
		out->s[k] = panel == 2 ? to_kata(out->s[k]) : out->s[k];
	return out->n;
}

/* Variants cycled by the Japanese "trans" key (small / voiced / semi-voiced). */
static const char *const JA_CYCLE[] = {"あぁ", "いぃ", "うぅゔ", "えぇ", "おぉ", "かが", "きぎ", "くぐ", "けげ", "こご",
	"さざ", "しじ", "すず", "せぜ", "そぞ", "ただ", "ちぢ", "つっづ", "てで", "とど", "はばぱ", "ひびぴ",
	"ふぶぷ", "へべぺ", "ほぼぽ", "やゃ", "ゆゅ", "よょ", "わゎ"};

static void ja_extend(const Str *in, Str *out)
{
	int i, j;
	*out = *in;
	if (in->n == 0)
		return;
	{
		jchar last = in->s[in->n - 1];
		int kata = is_kata(last);
		jchar h = to_hira(last);
		for (i = 0; i < (int) (sizeof(JA_CYCLE) / sizeof(JA_CYCLE[0])); i++) {
			Str g;
			str_u8(&g, JA_CYCLE[i]);
			for (j = 0; j < g.n; j++) {
				if (g.s[j] == h) {
					jchar nx = g.s[(j + 1) % g.n];
					out->s[in->n - 1] = kata ? to_kata(nx) : nx;
					return;
				}
			}
		}
	}
}

/* ------------------------------------------------------------------ ZhuYin / Cangjie keys */

/* Standard ZhuYin key layout for ASCII keys (hardware keyboards). */
static const char ZY_KEYS[] = "1qaz2wsxedcrfv5tgbyhnujm8ik,9ol.0p;/-3467";
static const char ZY_SYMS[] = "ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙㄧㄨㄩㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦˇˋˊ˙";

static const char CJ_RADICALS[] = "日月金木水火土竹戈十大中一弓人心手口尸廿山女田難卜重";

static jchar g_zy_syms[64], g_cj_rad[26];   /* filled once by init_tables */
static int g_nzy, g_ncj;

static jchar zy_from_ascii(jchar c)
{
	const char *p;
	if (c >= 0x80 || c == 0)
		return 0;
	p = strchr(ZY_KEYS, (int) lower(c));
	if (p == NULL || p - ZY_KEYS >= g_nzy)
		return 0;
	return g_zy_syms[p - ZY_KEYS];
}

static jchar cj_radical(int letter)
{
	return (letter >= 0 && letter < g_ncj) ? g_cj_rad[letter] : 0;
}

/* Letter (a..z) of a Cangjie key: a radical or an ASCII letter; 0 otherwise. */
static jchar cj_letter(jchar c)
{
	int i;
	if (is_ascii_letter(c))
		return lower(c);
	for (i = 0; i < 26; i++)
		if (cj_radical(i) == c)
			return (jchar) ('a' + i);
	return 0;
}

/* ------------------------------------------------------------------ code normalisation */

static int group_of(int ime)
{
	switch (ime) {
	case 1: return G_PINYIN;
	case 2: return G_ZHUYIN;
	case 3: case 7: return G_CANGJIE;
	case 20: return G_KOREAN;
	case 21: return G_JAPAN;
	default: return G_LATIN;
	}
}

/* Lookup form of a code. prod[i] (optional) gets how many output characters in[i] gave. */
static int norm_code(int grp, const jchar *in, int n, jchar *out, int max, unsigned char *prod)
{
	int i, k = 0;
	for (i = 0; i < n; i++) {
		jchar c = in[i], b[6];
		int m = 0, j;
		switch (grp) {
		case G_PINYIN:
			if (!is_tone(c) && c != '\'' && c != ' ')
				b[m++] = lower(c);
			break;
		case G_ZHUYIN:
			if (c < 0x80 && zy_from_ascii(c))
				c = zy_from_ascii(c);
			if (!is_tone(c) && c != ' ')
				b[m++] = c;
			break;
		case G_CANGJIE:
			b[m++] = cj_letter(c) ? cj_letter(c) : c;
			break;
		case G_KOREAN:
			m = ko_keys(c, b);
			if (m == 0)
				b[m++] = c;
			break;
		case G_JAPAN:
			b[m++] = to_hira(lower(c));
			break;
		default:
			b[m++] = lower(c);
		}
		for (j = 0; j < m && k < max; j++)
			out[k++] = b[j];
		if (prod)
			prod[i] = (unsigned char) m;
	}
	return k;
}

/* Raw index just past the characters that gave the first k normalised ones (and any tone marks
 * that follow them). */
static int raw_after(const unsigned char *prod, int rl, int k)
{
	int i = 0, cnt = 0;
	while (i < rl && cnt < k)
		cnt += prod[i++];
	while (i < rl && prod[i] == 0)
		i++;
	return i;
}

/* ------------------------------------------------------------------ dictionary entries */

typedef struct {
	int grp;
	jchar code[MAXC]; int cl;   /* code as shown / learned */
	jchar norm[MAXC]; int nl;   /* lookup form */
	jchar quick[4]; int ql;     /* Cangjie quick code (first and last key) */
	jchar word[MAXW]; int wl;
} BEntry;

typedef struct {
	int ime;                    /* learned word: IME number; learned next word: language */
	jchar code[MAXC]; int cl;   /* code, or the previous word for a next word */
	jchar word[MAXW]; int wl;
} LEntry;

static BEntry *g_builtin;
static int g_nbuiltin;
static LEntry *g_learned;       /* oldest first */
static int g_nlearned;
static LEntry *g_nextw;         /* oldest first */
static int g_nnext;
static jchar g_ct[2][128];
static int g_nct;
static pthread_once_t g_once = PTHREAD_ONCE_INIT;

static void add_builtin(int grp, const jchar *code, int cl, const jchar *word, int wl)
{
	BEntry *e;
	if (cl <= 0 || wl <= 0)
		return;
	e = &g_builtin[g_nbuiltin++];
	e->grp = grp;
	e->cl = cl > MAXC ? MAXC : cl;
	memcpy(e->code, code, (size_t) e->cl * sizeof(jchar));
	e->wl = wl > MAXW ? MAXW : wl;
	memcpy(e->word, word, (size_t) e->wl * sizeof(jchar));
	e->nl = norm_code(grp, e->code, e->cl, e->norm, MAXC, NULL);
	e->ql = 0;
	if (grp == G_CANGJIE) {
		e->quick[e->ql++] = e->norm[0];
		if (e->nl > 1)
			e->quick[e->ql++] = e->norm[e->nl - 1];
	}
}

/* Adds every space-separated word of words under code (or under itself when code is NULL). */
static void add_words(int grp, const char *code, const char *words)
{
	Str c, w;
	int i, s;
	if (code)
		str_u8(&c, code);
	str_u8(&w, words);
	for (i = 0; i <= w.n; i++) {
		if (i < w.n && w.s[i] != ' ')
			continue;
		s = i;
		while (s > 0 && w.s[s - 1] != ' ')
			s--;
		if (i > s) {
			if (code) {
				add_builtin(grp, c.s, c.n, w.s + s, i - s);
			} else if (grp == G_KOREAN) {
				Str k;
				if (ko_keystr(w.s + s, i - s, &k) > 0)
					add_builtin(grp, k.s, k.n, w.s + s, i - s);
			} else {
				add_builtin(grp, w.s + s, i - s, w.s + s, i - s);
			}
		}
	}
}

static void init_tables(void)
{
	size_t i;
	Str t;
	g_nzy = u8_to_u16(ZY_SYMS, g_zy_syms, 64);
	g_ncj = u8_to_u16(CJ_RADICALS, g_cj_rad, 26);
	g_builtin = calloc(1200, sizeof(BEntry));
	if (g_builtin == NULL)
		return;
	add_words(G_LATIN, NULL, SRC_EN);
	add_words(G_KOREAN, NULL, SRC_KO);
	for (i = 0; i < sizeof(SRC_PINYIN) / sizeof(Src); i++)
		add_words(G_PINYIN, SRC_PINYIN[i].code, SRC_PINYIN[i].words);
	for (i = 0; i < sizeof(SRC_ZHUYIN) / sizeof(Src); i++)
		add_words(G_ZHUYIN, SRC_ZHUYIN[i].code, SRC_ZHUYIN[i].words);
	for (i = 0; i < sizeof(SRC_CANGJIE) / sizeof(Src); i++)
		add_words(G_CANGJIE, SRC_CANGJIE[i].code, SRC_CANGJIE[i].words);
	for (i = 0; i < sizeof(SRC_JAPAN) / sizeof(Src); i++)
		add_words(G_JAPAN, SRC_JAPAN[i].code, SRC_JAPAN[i].words);
	str_u8(&t, SRC_CT2CS);
	for (g_nct = 0; 2 * g_nct + 1 < t.n && g_nct < 128; g_nct++) {
		g_ct[0][g_nct] = t.s[2 * g_nct];
		g_ct[1][g_nct] = t.s[2 * g_nct + 1];
	}
	g_learned = calloc(MAXLEARN, sizeof(LEntry));
	g_nextw = calloc(MAXLEARN, sizeof(LEntry));
}

static int ready(void)
{
	pthread_once(&g_once, init_tables);
	return g_builtin != NULL && g_learned != NULL && g_nextw != NULL;
}

static jchar ct2cs(jchar c)
{
	int i;
	for (i = 0; i < g_nct; i++)
		if (g_ct[0][i] == c)
			return g_ct[1][i];
	return c;
}

/* ------------------------------------------------------------------ user data file */

static char g_init_dir[1024];   /* from IQ_Initial_SC */
static char g_ro_dir[1024];
static char g_loaded_dir[1024];
static char g_user_file[1200];

static void jpath(JNIEnv *env, jstring js, char *out, size_t max)
{
	const char *s;
	out[0] = 0;
	if (js == NULL)
		return;
	s = (*env)->GetStringUTFChars(env, js, NULL);
	if (s == NULL)
		return;
	snprintf(out, max, "%s", s);
	(*env)->ReleaseStringUTFChars(env, js, s);
}

/* The directory user data goes to when IQ_Initial_SC hasn't named one. */
static void default_dir(JNIEnv *env, char *out, size_t max)
{
	jclass cls;
	out[0] = 0;
	cls = (*env)->FindClass(env, "com/dalviria/iqqijni/globalconfig/DevelopConfig");
	if (cls == NULL) {
		(*env)->ExceptionClear(env);
	} else {
		jfieldID f = (*env)->GetStaticFieldID(env, cls, "PackagePath", "Ljava/lang/String;");
		if (f == NULL) {
			(*env)->ExceptionClear(env);
		} else {
			jstring s = (jstring) (*env)->GetStaticObjectField(env, cls, f);
			jpath(env, s, out, max);
			if (s)
				(*env)->DeleteLocalRef(env, s);
		}
		(*env)->DeleteLocalRef(env, cls);
	}
	if (out[0] == 0) {
		jclass sys = (*env)->FindClass(env, "java/lang/System");
		jmethodID m = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty",
				"(Ljava/lang/String;)Ljava/lang/String;") : NULL;
		if (m) {
			jstring key = (*env)->NewStringUTF(env, "java.io.tmpdir");
			jstring s = (jstring) (*env)->CallStaticObjectMethod(env, sys, m, key);
			char tmp[900];
			jpath(env, s, tmp, sizeof(tmp));
			snprintf(out, max, "%s/iqqi-stand-in", tmp[0] ? tmp : "/tmp");
			if (s)
				(*env)->DeleteLocalRef(env, s);
			(*env)->DeleteLocalRef(env, key);
		}
		if ((*env)->ExceptionCheck(env))
			(*env)->ExceptionClear(env);
		if (sys)
			(*env)->DeleteLocalRef(env, sys);
		if (out[0] == 0)
			snprintf(out, max, "/tmp/iqqi-stand-in");
	}
}

static int read_field(char **p, char *out, size_t max)
{
	size_t k = 0;
	while (**p && **p != '\t' && **p != '\n' && **p != '\r') {
		if (k + 1 < max)
			out[k++] = **p;
		(*p)++;
	}
	out[k] = 0;
	if (**p == '\t') {
		(*p)++;
		return 1;
	}
	return 0;
}

static void set_entry(LEntry *e, int ime, const jchar *c, int cl, const jchar *w, int wl)
{
	e->ime = ime;
	e->cl = cl > MAXC ? MAXC : cl;
	memcpy(e->code, c, (size_t) e->cl * sizeof(jchar));
	e->wl = wl > MAXW ? MAXW : wl;
	memcpy(e->word, w, (size_t) e->wl * sizeof(jchar));
}

static void append_entry(LEntry *list, int *n, int ime, const jchar *c, int cl, const jchar *w, int wl)
{
	if (*n >= MAXLEARN) {
		memmove(list, list + 1, (size_t) (MAXLEARN - 1) * sizeof(LEntry));
		(*n)--;
	}
	set_entry(&list[*n], ime, c, cl, w, wl);
	(*n)++;
}

static void load_user(const char *dir)
{
	FILE *f;
	char line[2048];
	g_nlearned = g_nnext = 0;
	snprintf(g_user_file, sizeof(g_user_file), "%s/%s", dir, USER_FILE);
	f = fopen(g_user_file, "r");
	if (f == NULL)
		return;
	while (fgets(line, sizeof(line), f)) {
		char kind[4], num[16], a[1024], b[1024], *p = line;
		Str sa, sb;
		if (!read_field(&p, kind, sizeof(kind)) || !read_field(&p, num, sizeof(num))
				|| !read_field(&p, a, sizeof(a)))
			continue;
		read_field(&p, b, sizeof(b));
		str_u8(&sa, a);
		str_u8(&sb, b);
		if (sa.n == 0 || sb.n == 0)
			continue;
		if (kind[0] == 'W')
			append_entry(g_learned, &g_nlearned, atoi(num), sa.s, sa.n, sb.s, sb.n);
		else if (kind[0] == 'N')
			append_entry(g_nextw, &g_nnext, atoi(num), sa.s, sa.n, sb.s, sb.n);
	}
	fclose(f);
}

static void put_text(FILE *f, const jchar *s, int n)
{
	char buf[MAXC * 4 + 4];
	int i;
	u16_to_u8(s, n, buf, sizeof(buf));
	for (i = 0; buf[i]; i++)
		if (buf[i] == '\t' || buf[i] == '\n' || buf[i] == '\r')
			buf[i] = ' ';
	fputs(buf, f);
}

static void mkdirs(const char *dir)
{
	char p[1024];
	size_t i;
	snprintf(p, sizeof(p), "%s", dir);
	for (i = 1; p[i]; i++) {
		if (p[i] == '/') {
			p[i] = 0;
			mkdir(p, 0700);
			p[i] = '/';
		}
	}
	mkdir(p, 0700);
}

static void save_user(void)
{
	char tmp[1300];
	FILE *f;
	int i;
	if (g_user_file[0] == 0)
		return;
	mkdirs(g_loaded_dir);
	snprintf(tmp, sizeof(tmp), "%s.tmp", g_user_file);
	f = fopen(tmp, "w");
	if (f == NULL)
		return;
	for (i = 0; i < g_nlearned; i++) {
		fprintf(f, "W\t%d\t", g_learned[i].ime);
		put_text(f, g_learned[i].code, g_learned[i].cl);
		fputc('\t', f);
		put_text(f, g_learned[i].word, g_learned[i].wl);
		fputc('\n', f);
	}
	for (i = 0; i < g_nnext; i++) {
		fprintf(f, "N\t%d\t", g_nextw[i].ime);
		put_text(f, g_nextw[i].code, g_nextw[i].cl);
		fputc('\t', f);
		put_text(f, g_nextw[i].word, g_nextw[i].wl);
		fputc('\n', f);
	}
	if (fclose(f) == 0)
		rename(tmp, g_user_file);
}

/* Loads the user data of the current user directory when it changed. */
static void ensure_user(JNIEnv *env)
{
	char dir[1024];
	if (g_init_dir[0])
		snprintf(dir, sizeof(dir), "%s", g_init_dir);
	else
		default_dir(env, dir, sizeof(dir));
	if (strcmp(dir, g_loaded_dir) != 0) {
		snprintf(g_loaded_dir, sizeof(g_loaded_dir), "%s", dir);
		load_user(dir);
	}
}

/* ------------------------------------------------------------------ candidate lookup */

typedef struct {
	jchar word[MAXW]; int wl;
	jchar sel[MAXC]; int sl;    /* code behind the candidate */
	int rem;                    /* raw index where the code left over starts */
	int user;
} Cand;

typedef struct {
	int ime;
	Str raw;
	int n, cursor;
	Cand c[MAXRES];
} Look;

static Look g_last, g_tmp;

static int look_add(Look *L, int type, const jchar *w, int wl, const jchar *sel, int sl, int rem, int user)
{
	Cand *c;
	int i;
	if (L->n >= MAXRES || wl <= 0)
		return 0;
	if (wl > MAXW)
		wl = MAXW;
	if (type == 1 && cp_count(w, wl) != 1)
		return 0;
	for (i = 0; i < L->n; i++)
		if (eq16(L->c[i].word, L->c[i].wl, w, wl))
			return 0;
	c = &L->c[L->n++];
	memcpy(c->word, w, (size_t) wl * sizeof(jchar));
	c->wl = wl;
	c->sl = sl > MAXC ? MAXC : sl;
	memcpy(c->sel, sel, (size_t) c->sl * sizeof(jchar));
	c->rem = rem;
	c->user = user;
	return 1;
}

/* Latin words follow the case of what was typed: "Hel" -> "Hello", "HEL" -> "HELLO". */
static void latin_case(const Str *raw, const jchar *w, int wl, jchar *out)
{
	int i, all = raw->n > 1;
	for (i = 0; i < raw->n; i++)
		if (is_letter(raw->s[i]) && !is_upper(raw->s[i]))
			all = 0;
	for (i = 0; i < wl; i++)
		out[i] = all ? upper(w[i]) : w[i];
	if (wl > 0 && raw->n > 0 && is_upper(raw->s[0]))
		out[0] = upper(out[0]);
}

static void add_word(Look *L, int grp, int type, const jchar *w, int wl, const jchar *sel, int sl, int rem, int user)
{
	jchar buf[MAXW];
	if (grp == G_LATIN && wl <= MAXW) {
		latin_case(&L->raw, w, wl, buf);
		w = buf;
	}
	look_add(L, type, w, wl, sel, sl, rem, user);
}

/* Code of a built-in entry as the Java side sees it (radicals for Cangjie). */
static int shown_code(const BEntry *e, int ime, jchar *out)
{
	int i;
	if (e->grp == G_CANGJIE) {
		const jchar *src = ime == 7 ? e->quick : e->norm;
		int n = ime == 7 ? e->ql : e->nl;
		for (i = 0; i < n; i++)
			out[i] = cj_radical(src[i] - 'a') ? cj_radical(src[i] - 'a') : src[i];
		return n;
	}
	memcpy(out, e->code, (size_t) e->cl * sizeof(jchar));
	return e->cl;
}

static int valid_fallback(int grp, const Str *raw)
{
	int i;
	if (raw->n == 0 || is_tone(raw->s[0]))
		return 0;
	for (i = 0; i < raw->n; i++) {
		jchar c = raw->s[i];
		if (grp == G_ZHUYIN && !is_bopomofo(c) && !is_tone(c))
			return 0;
		if (grp == G_PINYIN && !is_ascii_letter(c) && !is_tone(c) && c != '\'')
			return 0;
	}
	return 1;
}

/* Candidates of a code: what was typed (when asked), learned words (newest first), built-in
 * words with that code, built-in words whose code starts with it, then (Chinese, Japanese) words
 * covering only the start of the code, longest first. */
#define F_FALLBACK 1   /* offer an unknown ZhuYin / PinYin reading as it is */
#define F_PARTIAL 2    /* words covering only the start of the code */
#define F_ALL (F_FALLBACK | F_PARTIAL)

static void do_lookup(Look *L, int ime, const Str *raw, int first, int type, int flags)
{
	int grp = group_of(ime), nl, i, k, pass, dict_from;
	jchar nin[MAXIN], en[MAXC], sc[MAXC];
	unsigned char prod[MAXIN];
	int *order = NULL, norder = 0;

	L->ime = ime;
	L->raw = *raw;
	L->n = L->cursor = 0;
	if (raw->n == 0)
		return;
	nl = norm_code(grp, raw->s, raw->n, nin, MAXIN, prod);

	if (first) {
		if (grp == G_KOREAN) {
			Str h;
			if (ko_compose(raw->s, raw->n, &h) > 0)
				look_add(L, type, h.s, h.n, raw->s, raw->n, raw->n, 0);
		} else {
			look_add(L, type, raw->s, raw->n, raw->s, raw->n, raw->n, 0);
		}
	}
	dict_from = L->n;
	if (nl == 0)
		goto tail;

	/* learned words: exact code, then longer codes */
	for (pass = 0; pass < 2; pass++) {
		for (i = g_nlearned - 1; i >= 0; i--) {
			LEntry *e = &g_learned[i];
			int el;
			if (e->ime != ime)
				continue;
			el = norm_code(grp, e->code, e->cl, en, MAXC, NULL);
			if (pass == 0 && eq16(en, el, nin, nl))
				add_word(L, grp, type, e->word, e->wl, raw->s, raw->n, raw->n, 1);
			else if (pass == 1 && el > nl && prefix16(nin, nl, en, el))
				add_word(L, grp, type, e->word, e->wl, e->code, e->cl, raw->n, 1);
		}
	}
	/* built-in words: exact code, then longer codes, shortest first */
	order = malloc((size_t) g_nbuiltin * sizeof(int));
	for (i = 0; i < g_nbuiltin; i++) {
		BEntry *e = &g_builtin[i];
		const jchar *bn = (ime == 7) ? e->quick : e->norm;
		int bl = (ime == 7) ? e->ql : e->nl;
		if (e->grp != grp)
			continue;
		if (eq16(bn, bl, nin, nl))
			add_word(L, grp, type, e->word, e->wl, raw->s, raw->n, raw->n, 0);
		else if (order && bl > nl && prefix16(nin, nl, bn, bl))
			order[norder++] = i;
	}
	for (i = 1; i < norder; i++) {   /* stable insertion sort by code length */
		int v = order[i], j = i - 1;
		while (j >= 0 && g_builtin[order[j]].nl > g_builtin[v].nl) {
			order[j + 1] = order[j];
			j--;
		}
		order[j + 1] = v;
	}
	for (i = 0; i < norder; i++) {
		BEntry *e = &g_builtin[order[i]];
		int sl = shown_code(e, ime, sc);
		add_word(L, grp, type, e->word, e->wl, sc, sl, raw->n, 0);
	}
	free(order);

	/* words covering only the start of the code; the rest stays to be converted */
	if ((flags & F_PARTIAL) && (grp == G_PINYIN || grp == G_ZHUYIN || grp == G_JAPAN)) {
		for (k = nl - 1; k >= 1; k--) {
			int rem = raw_after(prod, raw->n, k);
			for (i = g_nlearned - 1; i >= 0; i--) {
				LEntry *e = &g_learned[i];
				int el;
				if (e->ime != ime)
					continue;
				el = norm_code(grp, e->code, e->cl, en, MAXC, NULL);
				if (el == k && prefix16(en, el, nin, nl))
					add_word(L, grp, type, e->word, e->wl, raw->s, rem, rem, 1);
			}
			for (i = 0; i < g_nbuiltin; i++) {
				BEntry *e = &g_builtin[i];
				if (e->grp == grp && e->nl == k && prefix16(e->norm, e->nl, nin, nl))
					add_word(L, grp, type, e->word, e->wl, raw->s, rem, rem, 0);
			}
		}
	}
tail:
	/* an unknown ZhuYin / PinYin reading is offered as it is */
	if ((flags & F_FALLBACK) && L->n == dict_from && (grp == G_PINYIN || grp == G_ZHUYIN) && valid_fallback(grp, raw))
		look_add(L, type, raw->s, raw->n, raw->s, raw->n, raw->n, 0);
	if (first && grp == G_JAPAN) {
		jchar alt[MAXIN];
		int kata = 0;
		for (i = 0; i < raw->n; i++)
			kata |= is_kata(raw->s[i]);
		for (i = 0; i < raw->n; i++)
			alt[i] = kata ? to_hira(raw->s[i]) : to_kata(raw->s[i]);
		look_add(L, type, alt, raw->n, raw->s, raw->n, raw->n, 0);
	}
}

static int fill_infos(JNIEnv *env, jobjectArray arr, const Look *L, int from, int maxn)
{
	int cap = arr_len(env, arr), k;
	if (maxn >= 0 && maxn < cap)
		cap = maxn;
	if (from < 0)
		from = 0;
	for (k = 0; k < cap && from + k < L->n; k++) {
		const Cand *c = &L->c[from + k];
		jobject o = (*env)->GetObjectArrayElement(env, arr, k);
		jclass cls;
		jfieldID fw, fu;
		jstring s;
		if (o == NULL)
			break;
		cls = (*env)->GetObjectClass(env, o);
		fw = (*env)->GetFieldID(env, cls, "mCandidate", "Ljava/lang/String;");
		fu = fw ? (*env)->GetFieldID(env, cls, "misUserData", "Z") : NULL;
		if (fw == NULL || fu == NULL) {
			(*env)->ExceptionClear(env);
			(*env)->DeleteLocalRef(env, cls);
			(*env)->DeleteLocalRef(env, o);
			break;
		}
		s = jnew(env, c->word, c->wl);
		(*env)->SetObjectField(env, o, fw, s);
		(*env)->SetBooleanField(env, o, fu, c->user ? JNI_TRUE : JNI_FALSE);
		(*env)->DeleteLocalRef(env, s);
		(*env)->DeleteLocalRef(env, cls);
		(*env)->DeleteLocalRef(env, o);
	}
	return k;
}

static int fill_strings(JNIEnv *env, jobjectArray arr, const Look *L, int maxn)
{
	int cap = arr_len(env, arr), k;
	if (maxn >= 0 && maxn < cap)
		cap = maxn;
	for (k = 0; k < cap && k < L->n; k++)
		jset_elem(env, arr, k, L->c[k].word, L->c[k].wl);
	return k;
}

/* ------------------------------------------------------------------ composing text */

/* Composing text for the keys typed so far, or NULL (error) when a key can't be mapped. */
static int composing(int ime, const Str *in, int pos, Str *out)
{
	int i, grp = group_of(ime);
	out->n = 0;
	switch (grp) {
	case G_KOREAN:
		return ko_compose(in->s, in->n, out) < 0 ? -1 : 0;
	case G_JAPAN:
		return ja_compose(in->s, in->n, pos, out) < 0 ? -1 : 0;
	default:
		break;
	}
	for (i = 0; i < in->n; i++) {
		jchar c = in->s[i], r = 0;
		switch (grp) {
		case G_PINYIN:
			if (is_ascii_letter(c) || is_tone(c) || c == '\'')
				r = c;
			break;
		case G_ZHUYIN:
			if (is_bopomofo(c) || is_tone(c))
				r = c;
			else
				r = zy_from_ascii(c);
			break;
		case G_CANGJIE:
			r = cj_letter(c) ? cj_radical(cj_letter(c) - 'a') : 0;
			break;
		default:
			if (is_letter(c) || c == '\'')
				r = c;
		}
		if (r == 0)
			return -1;
		str_add(out, r);
	}
	return 0;
}

/* ------------------------------------------------------------------ multi-tap */

typedef struct { int code; jchar chars[32]; int n; int time_ctrl; } MtKey;

static MtKey g_mt[64];
static int g_nmt;
static int g_mt_interval = 1100;
static int g_mt_last_key = -1;
static long long g_mt_last_ms;

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* ------------------------------------------------------------------ insert-code mode */

static struct { int active, ime; Str base, ins; } g_icm;

static int icm_refresh(JNIEnv *env, jobjectArray out, int max, jobject sb)
{
	Str shown;
	int k;
	do_lookup(&g_last, g_icm.ime, &g_icm.ins, 0, 0, 0);   /* prefixes of known codes only */
	k = fill_strings(env, out, &g_last, max);
	shown = g_icm.ins;
	if (g_icm.base.n > 1)
		str_cat(&shown, g_icm.base.s + 1, g_icm.base.n - 1);
	sb_append(env, sb, shown.s, shown.n);
	return k;
}

/* ------------------------------------------------------------------ next words */

static int g_prev_n[64];
static jchar g_prev[64][MAXW];

static int lang_slot(int lang) { return lang & 63; }

static void set_prev(int lang, const jchar *w, int wl)
{
	int s = lang_slot(lang);
	if (wl <= 0)
		return;
	g_prev[s][0] = w[wl - 1];   /* next words hang on the last character */
	g_prev_n[s] = 1;
}

static int next_lang(int ime) { return ime == 1 ? 1 : (ime == 2 || ime == 3 || ime == 7) ? 2 : -1; }

typedef struct { jchar w[MAXW]; int n; } Word;

static int nw_collect(int lang, const Str *word, Word *out, int max)
{
	int n = 0, i, j, pass;
	Str keys[2];
	int nkeys = 0;
	if (word->n == 0)
		return 0;
	keys[nkeys++] = *word;
	if (word->n > 1) {
		keys[nkeys].n = 1;
		keys[nkeys].s[0] = word->s[word->n - 1];
		nkeys++;
	}
	for (pass = 0; pass < nkeys; pass++) {
		const Str *key = &keys[pass];
		for (i = g_nnext - 1; i >= 0 && n < max; i--) {
			LEntry *e = &g_nextw[i];
			int dup = 0;
			if (e->ime != lang || !eq16(e->code, e->cl, key->s, key->n))
				continue;
			for (j = 0; j < n; j++)
				dup |= eq16(out[j].w, out[j].n, e->word, e->wl);
			if (!dup) {
				memcpy(out[n].w, e->word, (size_t) e->wl * sizeof(jchar));
				out[n++].n = e->wl;
			}
		}
		if (lang != 1 && lang != 2)
			continue;
		for (i = 0; i < (int) (sizeof(SRC_NEXT) / sizeof(Src)); i++) {
			Str k, ws;
			int a, s;
			str_u8(&k, SRC_NEXT[i].code);
			for (a = 0; a < k.n && lang == 1; a++)
				k.s[a] = ct2cs(k.s[a]);
			if (!eq16(k.s, k.n, key->s, key->n))
				continue;
			str_u8(&ws, SRC_NEXT[i].words);
			for (a = 0; a <= ws.n && n < max; a++) {
				if (a < ws.n && ws.s[a] != ' ')
					continue;
				s = a;
				while (s > 0 && ws.s[s - 1] != ' ')
					s--;
				if (a > s) {
					int dup = 0, b;
					for (b = 0; b < a - s && lang == 1; b++)
						ws.s[s + b] = ct2cs(ws.s[s + b]);
					for (j = 0; j < n; j++)
						dup |= eq16(out[j].w, out[j].n, ws.s + s, a - s);
					if (!dup && a - s <= MAXW) {
						memcpy(out[n].w, ws.s + s, (size_t) (a - s) * sizeof(jchar));
						out[n++].n = a - s;
					}
				}
			}
		}
	}
	return n;
}

/* ================================================================== exported natives */

#define FN(name) Java_iqt_iqqi_inputmethod_Resource_iqqijni_##name

JNIEXPORT jstring JNICALL FN(IQ_1Version_1SC)(JNIEnv *env, jclass cls)
{
	(void) cls;
	return jnew8(env, "IQQI engine stand-in 1.0");
}

JNIEXPORT jstring JNICALL FN(IQ_1GetUserDBPath_1SC)(JNIEnv *env, jclass cls)
{
	jstring r;
	(void) cls;
	LOCK();
	ensure_user(env);
	r = (*env)->NewStringUTF(env, g_user_file);
	UNLOCK();
	return r;
}

JNIEXPORT jstring JNICALL FN(IQ_1GetPredicDBPath_1SC)(JNIEnv *env, jclass cls)
{
	jstring r;
	(void) cls;
	LOCK();
	r = (*env)->NewStringUTF(env, g_ro_dir);
	UNLOCK();
	return r;
}

JNIEXPORT jint JNICALL FN(IQ_1Initial_1SC)(JNIEnv *env, jclass cls, jstring ro, jstring user, jobject errs)
{
	char dir[1024];
	struct stat st;
	int rv = 0;
	(void) cls;
	if (!ready())
		return -1;
	LOCK();
	jpath(env, ro, g_ro_dir, sizeof(g_ro_dir));
	jpath(env, user, dir, sizeof(dir));
	if (dir[0]) {
		mkdirs(dir);
		if (stat(dir, &st) != 0 || !S_ISDIR(st.st_mode)) {
			Str e;
			str_u8(&e, "user path not usable: ");
			{
				Str d;
				str_u8(&d, dir);
				str_cat(&e, d.s, d.n);
			}
			sb_append(env, errs, e.s, e.n);
			rv = -1;
		} else {
			snprintf(g_init_dir, sizeof(g_init_dir), "%s", dir);
		}
	}
	g_loaded_dir[0] = 0;   /* (re)load from the path in force now */
	ensure_user(env);
	UNLOCK();
	return rv;
}

JNIEXPORT jint JNICALL FN(IQ_1GetCandidateCount_1SC)(JNIEnv *env, jclass cls, jint ime, jstring code,
		jboolean first, jint type)
{
	Str raw;
	int n;
	(void) cls;
	if (!ready())
		return 0;
	jget(env, code, &raw);
	LOCK();
	ensure_user(env);
	do_lookup(&g_tmp, ime, &raw, first, type, F_ALL);
	n = g_tmp.n;
	UNLOCK();
	return n;
}

JNIEXPORT jint JNICALL FN(IQ_1GetCandidatesInfo_1SC)(JNIEnv *env, jclass cls, jint ime, jstring code,
		jboolean first, jint type, jint begin, jint number, jobjectArray info)
{
	Str raw;
	int k;
	(void) cls;
	if (!ready())
		return 0;
	jget(env, code, &raw);
	LOCK();
	ensure_user(env);
	do_lookup(&g_last, ime, &raw, first, type, F_ALL);
	if (begin < 0)
		begin = 0;
	k = fill_infos(env, info, &g_last, begin, number);
	g_last.cursor = begin + k;
	UNLOCK();
	return k;
}

JNIEXPORT jint JNICALL FN(IQ_1GetCandidatesInfoInBatches_1SC)(JNIEnv *env, jclass cls, jobjectArray info)
{
	int k;
	(void) cls;
	LOCK();
	k = fill_infos(env, info, &g_last, g_last.cursor, -1);
	g_last.cursor += k;
	UNLOCK();
	return k;
}

JNIEXPORT jint JNICALL FN(IQ_1GetCandidatesFitOneWord_1SC)(JNIEnv *env, jclass cls, jint max, jobjectArray out)
{
	int cap = arr_len(env, out), i, k = 0;
	(void) cls;
	if (max < cap)
		cap = max;
	LOCK();
	for (i = 0; i < g_last.n && k < cap; i++)
		if (cp_count(g_last.c[i].word, g_last.c[i].wl) == 1)
			jset_elem(env, out, k++, g_last.c[i].word, g_last.c[i].wl);
	UNLOCK();
	return k;
}

JNIEXPORT jint JNICALL FN(IQ_1GetSpellingData_1SC)(JNIEnv *env, jclass cls, jint ime, jstring word,
		jint maxLength, jobjectArray out, jint number, jboolean smart)
{
	Str w;
	int grp = group_of(ime), cap = arr_len(env, out), n = 0, i, j;
	jchar codes[16][MAXC];
	int cl[16];
	(void) cls; (void) number; (void) smart;
	if (!ready())
		return 0;
	if (maxLength > 0 && maxLength < cap)
		cap = maxLength;
	if (cap > 16)
		cap = 16;
	jget(env, word, &w);
	if (w.n == 0)
		return 0;
	LOCK();
	ensure_user(env);
	for (i = g_nlearned - 1; i >= 0 && n < cap; i--) {
		LEntry *e = &g_learned[i];
		if (e->ime == ime && eq16(e->word, e->wl, w.s, w.n)) {
			memcpy(codes[n], e->code, (size_t) e->cl * sizeof(jchar));
			cl[n++] = e->cl;
		}
	}
	for (i = 0; i < g_nbuiltin && n < cap; i++) {
		BEntry *e = &g_builtin[i];
		if (e->grp == grp && eq16(e->word, e->wl, w.s, w.n)) {
			cl[n] = shown_code(e, ime, codes[n]);
			n++;
		}
	}
	if (n == 0 && w.n > 1 && cap > 0 && grp != G_LATIN) {
		/* spell a word character by character */
		int len = 0, ok = 1;
		for (j = 0; j < w.n && ok; j++) {
			ok = 0;
			for (i = 0; i < g_nbuiltin; i++) {
				BEntry *e = &g_builtin[i];
				if (e->grp == grp && e->wl == 1 && e->word[0] == w.s[j]) {
					jchar sc[MAXC];
					int sl = shown_code(e, ime, sc);
					if (len + sl <= MAXC) {
						memcpy(codes[0] + len, sc, (size_t) sl * sizeof(jchar));
						len += sl;
						ok = 1;
					}
					break;
				}
			}
		}
		if (ok) {
			cl[0] = len;
			n = 1;
		}
	}
	for (i = 0; i < n; i++)
		jset_elem(env, out, i, codes[i], cl[i]);
	UNLOCK();
	return n;
}

JNIEXPORT jint JNICALL FN(IQ_1StartInsertCodeMode_1SC)(JNIEnv *env, jclass cls, jint ime, jstring code,
		jint max, jobjectArray out, jobject sb)
{
	Str base;
	int k;
	(void) cls;
	if (!ready())
		return -1;
	jget(env, code, &base);
	LOCK();
	ensure_user(env);
	if (base.n == 0 && g_last.ime == ime)
		base = g_last.raw;
	if (base.n == 0) {
		UNLOCK();
		return -1;
	}
	g_icm.active = 1;
	g_icm.ime = ime;
	g_icm.base = base;
	g_icm.ins.n = 1;
	g_icm.ins.s[0] = base.s[0];
	k = icm_refresh(env, out, max, sb);
	UNLOCK();
	return k;
}

JNIEXPORT jint JNICALL FN(IQ_1InsertCode_1SC)(JNIEnv *env, jclass cls, jstring code, jobjectArray out, jobject sb)
{
	Str c;
	int k;
	(void) cls;
	jget(env, code, &c);
	LOCK();
	if (!g_icm.active) {
		UNLOCK();
		return -1;
	}
	str_cat(&g_icm.ins, c.s, c.n);
	k = icm_refresh(env, out, -1, sb);
	UNLOCK();
	return k;
}

JNIEXPORT jint JNICALL FN(IQ_1BackspaceInsertCode_1SC)(JNIEnv *env, jclass cls, jobjectArray out, jobject sb)
{
	int k;
	(void) cls;
	LOCK();
	if (!g_icm.active) {
		k = -1;
	} else if (g_icm.ins.n <= 1) {
		k = -2;   /* nothing inserted is left: the caller leaves the mode */
	} else {
		g_icm.ins.n--;
		k = icm_refresh(env, out, -1, sb);
	}
	UNLOCK();
	return k;
}

JNIEXPORT jstring JNICALL FN(IQ_1GetRemainsCode_1SC)(JNIEnv *env, jclass cls, jint idx)
{
	jstring r;
	(void) cls;
	LOCK();
	if (idx >= 0 && idx < g_last.n && g_last.c[idx].rem < g_last.raw.n)
		r = jnew(env, g_last.raw.s + g_last.c[idx].rem, g_last.raw.n - g_last.c[idx].rem);
	else
		r = jnew8(env, "");
	UNLOCK();
	return r;
}

JNIEXPORT jstring JNICALL FN(IQ_1CancelInsertCodeMode_1SC)(JNIEnv *env, jclass cls)
{
	jstring r;
	(void) cls;
	LOCK();
	if (g_icm.active) {
		g_icm.active = 0;
		r = jnew(env, g_icm.base.s, g_icm.base.n);
	} else {
		r = jnew8(env, "");
	}
	UNLOCK();
	return r;
}

JNIEXPORT jstring JNICALL FN(IQ_1DoneInsertCodeMode_1SC)(JNIEnv *env, jclass cls)
{
	jstring r;
	(void) cls;
	LOCK();
	if (g_icm.active && g_icm.base.n > 1) {
		g_icm.active = 0;
		r = jnew(env, g_icm.base.s + 1, g_icm.base.n - 1);
	} else {
		g_icm.active = 0;
		r = jnew8(env, "");
	}
	UNLOCK();
	return r;
}

JNIEXPORT jboolean JNICALL FN(IQ_1IsInsertCodeMode_1SC)(JNIEnv *env, jclass cls)
{
	jboolean r;
	(void) env; (void) cls;
	LOCK();
	r = g_icm.active ? JNI_TRUE : JNI_FALSE;
	UNLOCK();
	return r;
}

JNIEXPORT jint JNICALL FN(IQ_1LearnWord_1SC)(JNIEnv *env, jclass cls, jint ime, jstring code, jstring word)
{
	Str c, w;
	int grp = group_of(ime), i, cl, wl;
	jchar cn[MAXC], en[MAXC];
	(void) cls;
	if (!ready())
		return -1;
	jget(env, code, &c);
	jget(env, word, &w);
	if (c.n == 0 || w.n == 0 || contains_error(c.s, c.n) || w.n > MAXW || c.n > MAXC)
		return -1;
	LOCK();
	ensure_user(env);
	cl = norm_code(grp, c.s, c.n, cn, MAXC, NULL);
	for (i = 0; i < g_nlearned; i++) {
		LEntry *e = &g_learned[i];
		int el;
		if (e->ime != ime || !eq16(e->word, e->wl, w.s, w.n))
			continue;
		el = norm_code(grp, e->code, e->cl, en, MAXC, NULL);
		if (eq16(en, el, cn, cl)) {   /* known: move it to the newest place */
			memmove(e, e + 1, (size_t) (g_nlearned - i - 1) * sizeof(LEntry));
			g_nlearned--;
			break;
		}
	}
	append_entry(g_learned, &g_nlearned, ime, c.s, c.n, w.s, w.n);
	wl = next_lang(ime);
	if (wl > 0)
		set_prev(wl, w.s, w.n);
	save_user();
	UNLOCK();
	return 0;
}

/* Removes every entry of ime whose word is w; returns whether one was removed. */
static int remove_word(LEntry *list, int *n, int ime, const Str *w)
{
	int i, removed = 0;
	for (i = *n - 1; i >= 0; i--) {
		LEntry *e = &list[i];
		if (e->ime == ime && eq16(e->word, e->wl, w->s, w->n)) {
			memmove(e, e + 1, (size_t) (*n - i - 1) * sizeof(LEntry));
			(*n)--;
			removed = 1;
		}
	}
	return removed;
}

JNIEXPORT jint JNICALL FN(IQ_1DeleLearnedWord_1SC)(JNIEnv *env, jclass cls, jint ime, jstring code, jstring word)
{
	Str w;
	int removed;
	(void) cls; (void) code;
	if (!ready())
		return -1;
	jget(env, word, &w);
	LOCK();
	ensure_user(env);
	removed = remove_word(g_learned, &g_nlearned, ime, &w);
	if (removed)
		save_user();
	UNLOCK();
	return removed ? 0 : -1;
}

JNIEXPORT jint JNICALL FN(IQ_1LearnNextWord_1SC)(JNIEnv *env, jclass cls, jint lang, jstring next)
{
	Str w;
	int s = lang_slot(lang), i;
	(void) cls;
	if (!ready())
		return -1;
	jget(env, next, &w);
	if (w.n == 0 || w.n > MAXW)
		return -1;
	LOCK();
	ensure_user(env);
	if (g_prev_n[s] > 0 && !eq16(g_prev[s], g_prev_n[s], w.s, w.n)) {
		for (i = 0; i < g_nnext; i++) {
			LEntry *e = &g_nextw[i];
			if (e->ime == lang && eq16(e->code, e->cl, g_prev[s], g_prev_n[s]) && eq16(e->word, e->wl, w.s, w.n)) {
				memmove(e, e + 1, (size_t) (g_nnext - i - 1) * sizeof(LEntry));
				g_nnext--;
				break;
			}
		}
		append_entry(g_nextw, &g_nnext, lang, g_prev[s], g_prev_n[s], w.s, w.n);
		save_user();
	}
	set_prev(lang, w.s, w.n);
	UNLOCK();
	return 0;
}

JNIEXPORT jint JNICALL FN(IQ_1DeleLearnedNextWord_1SC)(JNIEnv *env, jclass cls, jint lang, jstring next)
{
	Str w;
	int removed;
	(void) cls;
	if (!ready())
		return -1;
	jget(env, next, &w);
	LOCK();
	ensure_user(env);
	removed = remove_word(g_nextw, &g_nnext, lang, &w);
	if (removed)
		save_user();
	UNLOCK();
	return removed ? 0 : -1;
}

JNIEXPORT jstring JNICALL FN(IQ_1GetCT2CSData_1SC)(JNIEnv *env, jclass cls, jstring origin)
{
	Str s;
	int i;
	(void) cls;
	if (!ready())
		return origin;
	jget(env, origin, &s);
	for (i = 0; i < s.n; i++)
		s.s[i] = ct2cs(s.s[i]);
	return jnew(env, s.s, s.n);
}

JNIEXPORT jint JNICALL FN(IQ_1GetNextWordCandidatesInfo_1SC)(JNIEnv *env, jclass cls, jint lang, jstring word,
		jint begin, jint number, jobjectArray info)
{
	static Word words[MAXRES];
	static Look nl;
	Str w;
	int n, i, k;
	(void) cls;
	if (!ready())
		return 0;
	jget(env, word, &w);
	LOCK();
	ensure_user(env);
	n = nw_collect(lang, &w, words, MAXRES);
	nl.n = 0;
	for (i = 0; i < n; i++)
		look_add(&nl, 0, words[i].w, words[i].n, w.s, w.n, w.n, 0);
	for (i = 0; i < nl.n; i++) {   /* learned ones come first and are user data */
		int j;
		for (j = g_nnext - 1; j >= 0; j--)
			if (g_nextw[j].ime == lang && eq16(g_nextw[j].word, g_nextw[j].wl, nl.c[i].word, nl.c[i].wl))
				nl.c[i].user = 1;
	}
	k = fill_infos(env, info, &nl, begin, number);
	set_prev(lang, w.s, w.n);
	UNLOCK();
	return k;
}

JNIEXPORT jint JNICALL FN(IQ_1MultiType_1KeyDefine_1SC)(JNIEnv *env, jclass cls, jstring keymap, jboolean timeCtrl)
{
	Str m;
	int i, code = 0, colon = -1, slot;
	(void) cls;
	jget(env, keymap, &m);
	for (i = 0; i < m.n; i++)
		if (m.s[i] == ':') {
			colon = i;
			break;
		}
	if (colon <= 0 || colon + 1 >= m.n)
		return -1;
	for (i = 0; i < colon; i++) {
		if (m.s[i] < '0' || m.s[i] > '9')
			return -2;
		code = code * 10 + (m.s[i] - '0');
	}
	LOCK();
	for (slot = 0; slot < g_nmt && g_mt[slot].code != code; slot++)
		;
	if (slot == g_nmt) {
		if (g_nmt >= 64) {
			UNLOCK();
			return -3;
		}
		g_nmt++;
	}
	g_mt[slot].code = code;
	g_mt[slot].n = 0;
	for (i = colon + 1; i < m.n && g_mt[slot].n < 32; i++)
		g_mt[slot].chars[g_mt[slot].n++] = m.s[i];
	g_mt[slot].time_ctrl = timeCtrl ? 1 : 0;
	UNLOCK();
	return 0;
}

JNIEXPORT void JNICALL FN(IQ_1MultiType_1Clear_1SC)(JNIEnv *env, jclass cls)
{
	(void) env; (void) cls;
	LOCK();
	g_nmt = 0;
	g_mt_last_key = -1;
	UNLOCK();
}

JNIEXPORT jint JNICALL FN(IQ_1MultiType_1Interval_1SC)(JNIEnv *env, jclass cls, jint ms)
{
	(void) env; (void) cls;
	LOCK();
	if (ms > 0)
		g_mt_interval = ms;
	UNLOCK();
	return 0;
}

/* Same key again in time (or a key without time control) while the composing text ends in one of
 * its characters: the last character moves on to the next one. Otherwise the key's first
 * character is added. A trailing " " ends the word; a leading " " starts a new one. */
JNIEXPORT jstring JNICALL FN(IQ_1MultiType_1Input_1SC)(JNIEnv *env, jclass cls, jint key, jstring compo)
{
	Str c, r;
	MtKey *d = NULL;
	int i, idx = -1;
	long long now = now_ms();
	jstring out;
	(void) cls;
	jget(env, compo, &c);
	LOCK();
	for (i = 0; i < g_nmt; i++)
		if (g_mt[i].code == key)
			d = &g_mt[i];
	if (d == NULL || d->n == 0) {
		UNLOCK();
		return jnew8(env, ERR_KEYCODE);
	}
	if (c.n > 0)
		for (i = 0; i < d->n; i++)
			if (d->chars[i] == c.s[c.n - 1]) {
				idx = i;
				break;
			}
	r = c;
	if (idx >= 0 && g_mt_last_key == key && (!d->time_ctrl || now - g_mt_last_ms <= g_mt_interval)) {
		r.s[r.n - 1] = d->chars[(idx + 1) % d->n];
	} else if (d->chars[0] == ' ') {
		str_add(&r, ' ');
	} else if (c.n > 0 && c.s[c.n - 1] == ' ') {
		r.n = 0;
		str_add(&r, ' ');
		str_add(&r, d->chars[0]);
	} else {
		str_add(&r, d->chars[0]);
	}
	g_mt_last_key = key;
	g_mt_last_ms = now;
	UNLOCK();
	out = jnew(env, r.s, r.n);
	return out;
}

/* Japanese: the next variant of the last kana. Korean: the keystrokes without the last one (the
 * caller composes them again). Others: unchanged. */
JNIEXPORT jstring JNICALL FN(IQ_1ComposingTextExtend_1SC)(JNIEnv *env, jclass cls, jint ime, jstring input, jint pos)
{
	Str in, out;
	(void) cls; (void) pos;
	jget(env, input, &in);
	if (group_of(ime) == G_JAPAN) {
		ja_extend(&in, &out);
	} else if (group_of(ime) == G_KOREAN) {
		if (ko_keystr(in.s, in.n, &out) < 0)
			out = in;
		if (out.n > 0)
			out.n--;
	} else {
		out = in;
	}
	return jnew(env, out.s, out.n);
}

JNIEXPORT jstring JNICALL FN(IQ_1GetComposingText_1SC)(JNIEnv *env, jclass cls, jint ime, jstring input, jint pos)
{
	Str in, out;
	(void) cls;
	if (!ready())
		return jnew8(env, "_ERROR_INITIAL");
	jget(env, input, &in);
	if (composing(ime, &in, pos, &out) < 0)
		return jnew8(env, ERR_KEYCODE);
	return jnew(env, out.s, out.n);
}

JNIEXPORT jstring JNICALL FN(IQ_1GetSelectedCandidateCode_1SC)(JNIEnv *env, jclass cls, jint idx)
{
	jstring r;
	(void) cls;
	LOCK();
	if (idx >= 0 && idx < g_last.n)
		r = jnew(env, g_last.c[idx].sel, g_last.c[idx].sl);
	else
		r = jnew8(env, "_ERROR_INDEX");
	UNLOCK();
	return r;
}

/* Made up by the stand-in (see the top comment); nothing of the product's keys. */
JNIEXPORT jstring JNICALL FN(IQ_1GetPrivateKey)(JNIEnv *env, jclass cls)
{
	(void) cls;
	return jnew8(env, "IQQI-STAND-IN-PRIVATE-KEY-000000");
}

JNIEXPORT jstring JNICALL FN(IQ_1GetIVKey)(JNIEnv *env, jclass cls)
{
	(void) cls;
	return jnew8(env, "AAECAwQFBgcICQoLDA0ODw==");
}

JNIEXPORT jint JNICALL FN(IQ_1UpdateDBVersionInfo_1SC)(JNIEnv *env, jclass cls, jint ime)
{
	(void) env; (void) cls; (void) ime;
	return 0;
}

/* ZhuYin composing shown as a sentence: longest known readings from the left, unknown ones
 * left as typed. */
JNIEXPORT jstring JNICALL FN(IQ_1GetPredictedSentence_1SC)(JNIEnv *env, jclass cls, jstring origin)
{
	Str raw, out;
	jchar nin[MAXIN], en[MAXC];
	unsigned char prod[MAXIN];
	int nl, pos = 0, rawpos = 0, i;
	(void) cls;
	if (!ready())
		return origin;
	jget(env, origin, &raw);
	out.n = 0;
	LOCK();
	ensure_user(env);
	nl = norm_code(G_ZHUYIN, raw.s, raw.n, nin, MAXIN, prod);
	while (pos < nl) {
		const jchar *bw = NULL;
		int bwl = 0, blen = 0, np;
		for (i = g_nlearned - 1; i >= 0; i--) {
			LEntry *e = &g_learned[i];
			int el;
			if (e->ime != 2)
				continue;
			el = norm_code(G_ZHUYIN, e->code, e->cl, en, MAXC, NULL);
			if (el > blen && el <= nl - pos && prefix16(en, el, nin + pos, nl - pos)) {
				bw = e->word; bwl = e->wl; blen = el;
			}
		}
		for (i = 0; i < g_nbuiltin; i++) {
			BEntry *e = &g_builtin[i];
			if (e->grp == G_ZHUYIN && e->nl > blen && e->nl <= nl - pos && prefix16(e->norm, e->nl, nin + pos, nl - pos)) {
				bw = e->word; bwl = e->wl; blen = e->nl;
			}
		}
		if (bw) {
			str_cat(&out, bw, bwl);
			pos += blen;
			rawpos = raw_after(prod, raw.n, pos);
		} else {
			np = raw_after(prod, raw.n, pos + 1);
			str_cat(&out, raw.s + rawpos, np - rawpos);
			pos++;
			rawpos = np;
		}
	}
	if (rawpos < raw.n && out.n == 0)
		str_cat(&out, raw.s + rawpos, raw.n - rawpos);
	UNLOCK();
	return jnew(env, out.s, out.n);
}

package iqt.iqqi.inputmethod.ZhuYin;

/**
 * Maps a few fixed phrases to suggestion lists. Each entry is "label | URL", so callers split on "
 * | ".
 */
public class ZhuYinSituation {
	/**
	 * Only the exact whole text matches; any other text returns null. inputText must not be null.
	 */
	public static String[] checkInputText (String inputText) {
		String[] situationArr = null;
		if (inputText.equals("燒肉")) {
			situationArr = new String[] {"田季發爺 | http://m.eztable.com/restaurant/1243/", "Burnt Charcoal | http://m.eztable.com/restaurant/1246/", "三梨花炭火燒肉 | http://m.eztable.com/restaurant/833/"};
		} else if (inputText.equals("唱歌")) {
			situationArr = new String[] {"好樂迪 | http://www.holiday.com.tw/room/room.aspx", "星聚點 | http://m.newcbparty.com/menu.html", "錢櫃 | http://www.cashboxparty.com"};
		} else if (inputText.equals("看電影")) {
			situationArr = new String[] {"威秀 | http://www.vscinemas.com.tw", "美麗華 | http://www.miramarcinemas.com.tw/index.aspx", "國賓 | http://www.ambassador.com.tw"};
		} else if (inputText.equals("展覽")) {
			situationArr = new String[] {"松山文創園區 | http://www.songshanculturalpark.org/m/", "華山1914 | http://huashan1914.mobileweb.tw", "台北當代藝術館 | http://www.mocataipei.org.tw"};
		} else if (inputText.equals("去爬山") || inputText.equals("天氣")) {
			situationArr = new String[] {"Yahoo氣象 | https://tw.news.yahoo.com/weather-forecast/tourspots/", "Google天氣 | https://www.google.com.tw/#q=%E5%A4%A9%E6%B0%A3"};
		} else if (inputText.equals("地震") || inputText.equals("有地震")) {
			situationArr = new String[] {"地震消息 | http://www.cwb.gov.tw/V7/earthquake/"};
		} else if (inputText.equals("火鍋") || inputText.equals("吃火鍋")) {
			situationArr = new String[] {"愛評網 | http://www.ipeen.com.tw/search/all/000/0-100-0-0/%E7%81%AB%E9%8D%8B/?adkw=%E5%8F%B0%E5%8C%97"};
		}
		
		return situationArr;
	}
}

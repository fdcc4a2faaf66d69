package preference.widget;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dalviria.iqqijni.feature.AdvanceFeature;
import com.dalviria.iqqijni.preference.WebServiceREST;
import com.dalviria.iqqijni.preference.WebServiceResultDatalizer;

import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;
import iqt.iqqi.inputmethod.Resource.Helper.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * use this module before read Registry. 
 */
public class LicenseRegistry implements Runnable
{
	public final static String	LICENSE_FILE = "/License.dat";
	public final static int 	HASH_VALUE = 161;
	public final static int 	SLOT = 10;
	private final static String SPLIT_SYMBOL = ";";  // secondary level decomposition encryption symbol.
	private final static String NULL_SYMBOL = "*";
	public static final String TAG = "[S]" + LicenseRegistry.class.getSimpleName();
	private Handler				mHandler = null;
	private String				mMachineCode;
	private StringBuffer[]		mHashTable; // hash table for encode/decode;
	private String				mGmail;
	private String[]			mLocalGmails;
	private String				mLicenseNumber;
	private String				mFullLicensePath;
	private String				mFeatureOption;
	private Context				mContext;
	public static final RegField[] REGFIELD_EXP = new RegField[] {RegField.ExpDateHardKeyboard, RegField.ExpDateSkin, RegField.ExpDateHandWriting};
	
	public enum RegField {
		MachineCode,
		LicenseNumber,
		ExpDate,
		ExpDateHardKeyboard,
		ExpDateSkin,
		ExpDateHandWriting,
		Account,
		TrialID,
		FeatureOption,
	}
	
	private ProgressDialog 		mProgressDialog_Registry;
	
	public LicenseRegistry(Context context) {
		mContext = context;
		Initial();
	}
	public LicenseRegistry(Context context, Handler h) {
		mContext = context;
		mHandler = h;
		
		Initial();
	}

	private void Initial()
	{
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		mMachineCode = manufacturer + "-" + model;
		
		if (isHashChar(mMachineCode) == false) { 
			mMachineCode = "manufacturer-model"; 
		}
		
		mLocalGmails = getLocalGmail();
		mHashTable = makeHashTable();
		mFullLicensePath = FileHelper.getIQQIExternalStorage() + "/" + mContext.getPackageName();
		new File(mFullLicensePath).mkdirs();
		
		if(new File(mFullLicensePath).isDirectory() == true)
		{
			String mc = getRegistryInfo(RegField.MachineCode);	
			if (isHashChar (mc) == false) {
				deleteRegisterFile();
				mc = "";
			}
			
			if (mc.equals("")) {
				 setRegistryInfo(RegField.MachineCode, mMachineCode);
			}
		}
	}
	
	/**
	 * @param data will be check hash value. if charlength overrange exsited, will return false.
	 * @return true if every char is within the hash table range
	 */
	private boolean isHashChar(String data) {
		for (int i = 0; i < data.length(); i++) {
			if (data.charAt(i) < 32 || data.charAt(i) > 122) return false;
		}
		return true;
	}
	
	/**
	 * use for hashing and unhashing use.
	 * @return
	 */
	private static StringBuffer[] makeHashTable()
	{
		StringBuffer[] HashTable = new StringBuffer[SLOT];
		
		for(int i = 0; i < SLOT; i++) {
			HashTable[i] = new StringBuffer("");
		}
		for(int letter = 32; letter <= 122; letter++){
			int modNum = letter % SLOT;
			HashTable[modNum].append((char) letter);
		}
		return HashTable;
	}
	
	public void setProgressDialog(ProgressDialog progress) {
		mProgressDialog_Registry = progress;
	}
	
	public void setLicenseNumber(String LicenseNumber) {
		mLicenseNumber = LicenseNumber;
	}
	
	public void setGmail(String Gmail) {
		mGmail = Gmail;
	}
	
	public void setFeatureOption(String FeatureOption) {
		mFeatureOption = FeatureOption;
	}
	
	public void run() {
		
		WebServiceREST webServiceCall = new WebServiceREST("http://reg.registry.example/RegisterService.ashx/json/syncreply/UserRegister");
		webServiceCall.setParam("SN", mLicenseNumber);
		webServiceCall.addParam("Email", mGmail);
		webServiceCall.addParam("MachineCode", mMachineCode);	
		String  result = webServiceCall.callService();		
		WebServiceResultDatalizer wsdl = new WebServiceResultDatalizer(result, ",", ":");		
		String responseState = wsdl.getItemValue("Status");
		
		// Store register result into the license file if registry status is valid.
		if (responseState.equals("Valid")) {
			setRegistryInfo(RegField.LicenseNumber, mLicenseNumber);
			setRegistryInfo(RegField.MachineCode, mMachineCode);
			setRegistryInfo(RegField.TrialID, "003");
			setRegistryInfo(RegField.FeatureOption, mFeatureOption);
			AdvanceFeature mAdvanceFeature = new AdvanceFeature(mContext);
			mAdvanceFeature.updateFeatureOption(mFeatureOption);
			
			// set available features.
			RegisterItems.ENABLE_AD_AdMob = false;
			RegisterItems.ENABLE_INAPP_EXPIRE_CHECK = false;
			if (mAdvanceFeature.isHardKeyboardEnable()) {
				RegisterItems.ENABLE_HARDKEYBOARD = true;
			}
			
			if (mAdvanceFeature.isCustomBackgroundEnable()) {
				RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = true;
			}
			
			if (mAdvanceFeature.isHandwritingEnable()) {
				RegisterItems.ENABLE_HANDWRITING = true;
			}
			
		}
		
		if(mHandler != null) {
			mHandler.sendMessage(Message.obtain(mHandler, 0, responseState));
		}
		
		mProgressDialog_Registry.dismiss();
	}
	
	/**
	 * @param exp : hardkeyboard, skn, handwriting...and so on.
	 * @return
	 */
	public String getExpireDate(RegField exp) {
		
		if(exp == RegField.ExpDateHardKeyboard)
			return getRegistryInfo(RegField.ExpDateHardKeyboard);
		else if(exp == RegField.ExpDateSkin)
			return getRegistryInfo(RegField.ExpDateSkin);
		else if(exp == RegField.ExpDateHandWriting)
			return getRegistryInfo(RegField.ExpDateHandWriting);

		return getRegistryInfo(RegField.ExpDate);
	}
	/**
	 * @param Label 
	 * @return Value
	 */
	public String getRegistryInfo(RegField Label) {
		// use local account for get value.
		StringBuffer result = new StringBuffer("");
	
		// matches against the local accounts: searchRegistryInfo() is given Type 1.
		if(searchRegistryInfo(Label, result, 1) >= 0) {
			int Index = result.indexOf(NULL_SYMBOL);
			if ( Index != -1 ) result.delete(Index, result.length()); // remove padding data "*"
		}

		return result.toString();
	}
	/**
	 * @param Label
	 * @param data
	 * @return 0: success, 1: null data, 2: data longer than the stored value
	 */
	public int setRegistryInfo(RegField Label, String data) {

		int ReturnFlag = 0;

		if (data == null) {
			ReturnFlag = 1;
		}
		else{

			StringBuffer result = new StringBuffer(""); // encode char size in Write File
		
			long position = -1;
			long check = searchRegistryInfo(Label, result, 0);
			if( check >= 0){
				position = check;
				int resultLen = result.length();
				int dataLen = data.length();
				if (dataLen > resultLen) {
					return 2;
				}else{ //compare to result(previous data) padding data until previous data length size.
					int subNum = resultLen - dataLen;
					for(int padIndex = 0; padIndex < subNum; padIndex++)
						data = data + (String) NULL_SYMBOL;
				}
			}
		
			EnCodeRegistryInfo(Label, data, position);
		}	
		
		return ReturnFlag;
	}
	
	/**
	 * this function is modify the exists value.
	 * will check the same size memory block, if not.. need to do recreate Registry file.
	 * @param Label
	 * @param data
	 * @return 0 : modify success
	 * 		   1 : null data.
	 * 		   2 : overflow the registry.
	 * 		   3 : value not found.
	 */
	public int modifyRegistryInfo(RegField Label, String data) {
		int ReturnFlag = 1;
	
		if (data != null) {
			StringBuffer result = new StringBuffer(""); 
		
			long position = -1;
			long check = searchRegistryInfo(Label, result, 1);
			if( check >= 0) {
				position = check;

				int resultLen = result.length();
				int dataLen = data.length();
			
				if (dataLen > resultLen) {
					ReturnFlag = 2;
				} else { //compare to result(previous data) padding data until previous data length size.
					int subNum = resultLen - dataLen;
					for(int padIndex = 0; padIndex < subNum; padIndex++)
						data = data + (String) NULL_SYMBOL;
				
					EnCodeRegistryInfo(Label, data, position);
					ReturnFlag = 0;
				}
			} else {
				ReturnFlag = 3;
			}
		}
		return ReturnFlag;
	}
	
	/**
	 * @param Label 
	 * @param data
	 * @param position -1: write file with last position, other : write depend on position.
	 */
	private void EnCodeRegistryInfo(RegField Label, String data, long position)
	{
		
		if(data != null) {
			if(mGmail == null) 	
				if(mLocalGmails.length > 0) 	mGmail = mLocalGmails[0];
				else 	return; 
			
			String combi = mGmail + SPLIT_SYMBOL + Label.toString() + SPLIT_SYMBOL + data;
			String dataEncoded = onHashing(combi);
			int dataEncodedLength = dataEncoded.length();
			
			try {
				RandomAccessFile wFile = new RandomAccessFile(mFullLicensePath + LICENSE_FILE, "rw");
				if(position == -1){
					long lastPos = wFile.length();
					wFile.seek(lastPos);
				}else{
					wFile.seek(position);
				}
				wFile.writeInt(dataEncodedLength);
				wFile.writeChars(dataEncoded);
				wFile.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
	}
	
	private void deleteRegisterFile() {
		File f = new File(mFullLicensePath + LICENSE_FILE);
		
		if (f.exists()) f.delete();
	}
	
	/**
	 * if the file is missing return -1, if no record matches or on read error return -2,
	 * if out of bounds of size, return -3
	 * @param Label
	 * @param rValue
	 * @param Type: 0: used by mGmail, 1: used by local gmail account.
	 * @return position index
	 */
	private long searchRegistryInfo(RegField Label, StringBuffer rValue, int Type)
	{
		File file = new File(mFullLicensePath + LICENSE_FILE);
		long position = -1;
		if(!file.exists()) 
			return position;
		
		try{
			int length;
			if (mGmail == null) {
				if (mLocalGmails.length > 0) 
					mGmail = mLocalGmails[0];
				else
					return -2;
			}
			RandomAccessFile readFile = new RandomAccessFile(mFullLicensePath + LICENSE_FILE, "r");
			readFile.seek(0);
			long totalSize = readFile.length();
			position = readFile.getFilePointer();
			while(position < totalSize) 
			{
				
				length = readFile.readInt();
				long readLength = (long) readFile.getFilePointer()+ length*2 ;
				if (readLength > totalSize) {
					readFile.close();
					file.delete();
					return -3;
				}
				char[] buffer = new char[length];
				for (int i  = 0; i < length; i ++) {
					buffer[i] = readFile.readChar();
				}
				
				String rawData = String.valueOf(buffer);
				
				String bufferString = HashSearch(rawData);
				String[] parts = bufferString.split(SPLIT_SYMBOL);
				
				if(Label.equals(RegField.Account)){
					if(rValue != null)
					{
						rValue.setLength(0);
						rValue.append(parts[0]);
					}
					readFile.close();
					return position;
				}else{
					boolean isGmailSame = false;
					if (Type == 0) {
						if (parts[0].equals(mGmail)) isGmailSame = true; 
					}else if (Type == 1) {
						//check local gmail account has the same value for registry account.
						for (int i = 0; i < mLocalGmails.length; i ++) {
							if (parts[0].equals(mLocalGmails[i])) {
								isGmailSame = true;
								break;
							}
						}
					}
							
					
					if(isGmailSame && parts[1].equals(Label.toString()))
					{
						if(rValue != null)
						{
							rValue.setLength(0);
							rValue.append(parts[2]);
						}
						
						readFile.close();
						return position;  // 같은 검색값을 찾을시 포지션 전달.
					}
				}
				position = readFile.getFilePointer();
			}
			
			readFile.close();
			position = -2;
			
		} catch (IOException e){
			position = -2;
			e.printStackTrace();
			System.out.println("License.dat, Read error");	
		}
		catch (NegativeArraySizeException e) {
			e.printStackTrace();
			position = -2;
		}
		catch (Exception e){
			position = -2;
			e.printStackTrace();
		}
		
		return position;
	}
	
	/**
	 * @param _source
	 * @return result: Encrypted result. (data in license file)
	 */
	private String onHashing(String _source)
	{
		// 反字串: index_From_end
		StringBuffer Source = UpsideDown(_source);
		StringBuffer result	= new StringBuffer("");

		// 貌似結尾都會不夠長, 2碼數字
		// loop 每個字元
		for(int i = 0; i < Source.length(); i++) {
			String value	= "";
			char letter		= Source.charAt(i);
			int modNum		= (int) letter % SLOT;
			int turnToInt;
			
			int index = mHashTable[modNum].indexOf(String.valueOf(letter));
			value = String.valueOf(modNum) + (index == -1 ? String.valueOf(letter) + ":" + String.valueOf(modNum) : String.valueOf(index));
			turnToInt = Integer.parseInt(value) + HASH_VALUE;
			result.append((char) turnToInt);
		}

		return result.toString();	
	}
	

	private String HashSearch(String _source)
	{
		// 得到資料
		StringBuffer result = new StringBuffer("");

		for(int i = 0; i < _source.length(); i++) {
			int letter;
			String turnToStr;
			int index;
			int modNum = 0;
			
			letter = (int) _source.codePointAt(i);
			turnToStr = String.valueOf(letter - HASH_VALUE);
			
			if (turnToStr.length() == 1) {
				index = Integer.parseInt(turnToStr);
			} else {
				modNum = Integer.parseInt(turnToStr.substring(0, 1));
				index = Integer.parseInt(turnToStr.substring(1));
			}
			
			char value = mHashTable[modNum].charAt(index);
			result.append(value);
		}
		
		// 從尾-到頭反
		result.reverse();
		return result.toString();	
	}
	
	/**
	 * reverses the string.
	 * @param _source
	 * @return
	 */
	private StringBuffer UpsideDown(String _source)
	{
		// 反字串: index_From_end
		StringBuffer Reverse = new StringBuffer(_source);
		return Reverse.reverse();
	}
	
	/**
	 * @return gmail account array.
	 */
	public String[] getLocalGmail()
	{
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		String str = "";
		for (Account account : accounts) {
			str = str + account.name + ":";
		}
		String[] gmail = str.split(":");
		return gmail;
	}
}

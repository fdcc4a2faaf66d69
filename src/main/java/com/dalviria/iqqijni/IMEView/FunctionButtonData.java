package com.dalviria.iqqijni.IMEView;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import iqt.iqqi.inputmethod.Resource.Config.IQQIConfig;
import iqt.iqqi.inputmethod.Resource.Helper.SQLite;
import iqt.iqqi.inputmethod.Resource.IMECommonOperator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the visibility and order of each function button, keyed by the button id's string, and
 * mirrors them into the ButtonHousing table.
 */
public class FunctionButtonData {
	private final String mSQLiteTableName = "ButtonHousing";
	private final String[] mSQLiteColumnName = {"Function_id", "Checked", "Order_Num"};
	private HashMap<String, FunctionItemInfo> mButtonInfo;
	private SQLite mDBHelper;
	private Context mContext;

	public class FunctionItemInfo {
		public String id;
		public boolean check;
		public int order;
	}

	public FunctionButtonData(Context context) {
		super();
		this.mContext = context;
		this.mDBHelper = new SQLite(mSQLiteTableName, mSQLiteColumnName);
		this.mButtonInfo = new HashMap<String, FunctionItemInfo>();
	}
	public void initialButtonInfo(ArrayList<TextView> mFunctions){
		if (!IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING) {
			initDefaultInfo(mFunctions);
		} else {
			// A size mismatch means a button was added or removed, so the stored table is dropped
			// and rebuilt from defaults.
			if (!queryAll() || mButtonInfo.size() != mFunctions.size()) { // 若db不存在或db大小與列表個數不相等時(判定為新加入button或更換輸入法後),進行初始化並建檔
				// Only delete when rows were read; an empty result needs no clearing.
				if (mButtonInfo.size() > 0) {
					if (mDBHelper.openOrCreateDatabase(
							SQLite.getExternalStorageDatabasePath(mContext),
							null)) {
						mDBHelper.openOrCreateTable();
						mDBHelper.deleteTable();
					}
				}
				initDefaultInfo(mFunctions);
				storeAllData(mFunctions);
			}
		}
	}

	/**
	 * 初始化 button與table資料
	 */
	private void initDefaultInfo(ArrayList<TextView> mFunctions) {
		// Only ids not yet in the map get entries; existing ones keep their values.
		for (View currentFunction : mFunctions) {
			// 如果key值不存在，表示是新增的按鍵，需insert所有資料
			if (!mButtonInfo.containsKey(mContext.getString(currentFunction.getId()))) {
				FunctionItemInfo buttonInfo = new FunctionItemInfo();
				buttonInfo.id = mContext.getString(currentFunction.getId());
				// 以下為不將動能列表內的按鈕設定為預設顯示的情況，
				// 反之，若是動能列表外的按鈕，則都為勾選,且也依循動能列表的位置順序，除非有把已經在動能列表的按鈕拿掉
				if (IQQIConfig.Functions.SUPPORT_FUNCTION_BUTTON_HOUSING
						&& (buttonInfo.id.equals(mContext.getString(R.string.iqqi_candidate_id_trad)) // 繁簡切換按鍵
						|| buttonInfo.id.equals(mContext.getString(R.string.iqqi_candidate_id_clipboard)) // 複製貼上按鍵
						|| buttonInfo.id.equals(mContext.getString(R.string.iqqi_candidate_id_ime_switch))// ime按鍵
						|| buttonInfo.id.equals(mContext.getString(R.string.iqqi_candidate_id_handwriting))// hand按鍵
						|| buttonInfo.id.equals(mContext.getString(R.string.iqqi_candidate_id_yahoo))// yahoo按鍵
						|| buttonInfo.id.equals(mContext.getString(R.string.iqqi_candidate_id_hackathon))// hackathon按鍵
						)) {
					buttonInfo.check = false;
				} else buttonInfo.check = true;

				// New entries take their list position and later entries shift up. Example: with
				// orders 0,1,2 stored, inserting at index 1 makes them 0,2,3 and the new one 1.
				buttonInfo.order = mFunctions.indexOf(currentFunction);

				// Runs before put, so the new entry itself is not shifted.
				adjustButtonOrder(mFunctions,mFunctions.indexOf(currentFunction));
				mButtonInfo.put(mContext.getString(currentFunction.getId()),buttonInfo);
			}
		}
	}

	/**
	 * 初始化時排列feature的順序
	 * @param mFunctions
	 * @param arrangeOrder
	 */
	private void adjustButtonOrder(ArrayList<TextView> mFunctions, int arrangeOrder) {
		for (int i = 0; i < mFunctions.size(); i++) {
			String currentFunction = mContext.getString((mFunctions.get(i)).getId());
			if(mButtonInfo.get(currentFunction) != null){
				if (mButtonInfo.get(currentFunction).order >= arrangeOrder) {
					mButtonInfo.get(currentFunction).order++;
				}
			}
		}
	}

	/**
	 * 取得key值對應的所有資訊(法ID、是否顯示、順序)
	 *
	 * @param key值(如R.strings.search)
	 * @return FunctionItemInfo
	 */
	public FunctionItemInfo getButtonInfo(String key) {
		// Returns null for unknown keys.
		if (mButtonInfo.containsKey(key)) return mButtonInfo.get(key);
		return null;
	}

	/**
	 * 更新單一key值所對應類別的資訊
	 *
	 * @param FunctionItemInfo
	 * @return void
	 */
	public void updataButtonInfo(FunctionItemInfo info) {
		// Unknown ids are ignored; use insertButtonInfo to add one.
		if (mButtonInfo.containsKey(info.id)) {
			mButtonInfo.put(info.id, info);
			updateData(info);
		}
	}

	/**
	 * 當有增加新button或更換輸入法後(db變動)時批次更新資料
	 * @param mFunctions
	 */
	public void updataAllButtonInfo(ArrayList<FunctionItemInfo> mFunctions){
		for (FunctionItemInfo currentFunction : mFunctions) {
			mButtonInfo.put(currentFunction.id, currentFunction);
			updateData(currentFunction);
		}
	}

	/**
	 * 增加新功能選單至功能選單列表並更新資料
	 * @param id
	 * @param check
	 */
	public void insertButtonInfo(ArrayList<TextView> mFunctions, String id, boolean check){
		// Not written to the database here; persistence happens through later update calls.
		FunctionItemInfo buttonInfo = new FunctionItemInfo();
		buttonInfo.id = id;
		buttonInfo.check = check;
		buttonInfo.order = getInsertOrder(mFunctions);
		mButtonInfo.put(buttonInfo.id,buttonInfo);
		if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,mContext.getPackageName() + ".Debug","FunctionItemInfo",buttonInfo.id + " insert order:" + buttonInfo.order);
	}

	/**
	 * 判斷插入的order位置 (初始化時有確實判斷最後位置,若部份order缺少,在此進行排列)
	 * @param mFunctions ArrayList
	 * @return int order
	 */
	private int getInsertOrder(ArrayList<TextView> mFunctions) {
		// Defaults to the next slot after all existing orders when none is missing.
		int order = mButtonInfo.size();
		int mSize = mButtonInfo.size();
		// 將輸入法排列順序進行判別,若部份順序缺少代表增加新feature,需重新舖置空缺位置
		for (int i=0;i<mSize;i++) {
			boolean isContainOrder = false;
			for (int j=0;j<mFunctions.size();j++) {
				// Assumes the list has at least as many views as the map has entries.
				String Id = mContext.getString(mFunctions.get(j).getId());
				if(mButtonInfo.containsKey(Id)){
					if(i == mButtonInfo.get(Id).order){
						isContainOrder = true;
						break;
					}
				}else{
					if(IQQIConfig.Functions.SUPPORT_GOOGLE_ANALYTICS) IMECommonOperator.getGoogleAnalyticsFramework().sendGoogleAnalytics(mContext,mContext.getPackageName() + ".Debug","FunctionItemInfo","ButtonInfo no containsKey:" + mContext.getString(mFunctions.get(j).getId()));
					// A button missing from the map is skipped and the scan goes on.
					continue;
				}
			}
			if(!isContainOrder){
				order = i;
				break;
			}
		}
		return order;
	}

	/**
	 * 查詢所有資料
	 */
	private boolean queryAll() {
		// Cleared first, so a failed open or read leaves the map empty and the method returns
		// false.
		mButtonInfo.clear();
		if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext),null)) {
			mDBHelper.openOrCreateTable();
			Cursor cursor = mDBHelper.queryData(mSQLiteColumnName);
			try {
				if (cursor.moveToFirst()) {
					do {
						// Rows with an empty id are skipped.
						if (cursor.getString(0).length() > 0) {
							FunctionItemInfo buttonInfo = new FunctionItemInfo();
							buttonInfo.id = cursor.getString(0);
							// Anything other than "true" (ignoring case) reads as false.
							buttonInfo.check = Boolean.valueOf(cursor.getString(1));
							buttonInfo.order = cursor.getInt(2);
							mButtonInfo.put(cursor.getString(0), buttonInfo);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		mDBHelper.closeDB();
		if (mButtonInfo.size() <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 根據feature建立儲存空間,並儲存key、boolean、order值
	 * @param mFunctions ArrayList
	 */
	private void storeAllData(ArrayList<TextView> mFunctions) {
		if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext), null)) {
			mDBHelper.openOrCreateTable();
			for (View currentFunction : mFunctions) {
				String data[] = new String[3];
				data[0] = mContext.getString(currentFunction.getId());
				// Every listed button must already be in the map, or info is null here.
				FunctionItemInfo info = mButtonInfo.get(mContext.getString(currentFunction.getId()));
				data[1] = String.valueOf(info.check);
				data[2] = String.valueOf(info.order);
				mDBHelper.insertData(mSQLiteColumnName, data);
			}
		}
		mDBHelper.closeDB();
	}

	/**
	 * 更新單一key值所對應的所有資訊欄位值
	 * @param info FunctionItemInfo
	 */
	private void updateData(FunctionItemInfo info) {
		if (mDBHelper.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(mContext),null)) {
			mDBHelper.openOrCreateTable();
			Cursor cursor = mDBHelper.queryData(new String[] { mSQLiteColumnName[0] }, new String[] { mSQLiteColumnName[0] }, new String[] { String.valueOf(info.id) });
			String[] data = new String[3];
			data[0] = String.valueOf(info.id);
			data[1] = String.valueOf(info.check);
			data[2] = String.valueOf(info.order);
			// Inserts when no row matches the id; otherwise updates that row.
			if ((cursor == null) || (cursor.getCount() == 0)) mDBHelper.insertData(mSQLiteColumnName, data);
			else mDBHelper.updateData(mSQLiteColumnName, data, new String[] { mSQLiteColumnName[0] }, new String[] { String.valueOf(info.id) });
			if (cursor != null) cursor.close();
		}
		mDBHelper.closeDB();
	}
}

package com.dalviria.iqqijni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.BillingStandIn;
import com.dalviria.iqqijni.feature.AdvanceFeature;
import com.dalviria.iqqijni.preference.AdvancedActivation;
import com.dalviria.iqqijni.preference.PurchaseItem;

import iqt.iqqi.inputmethod.Resource.Config.RegisterItems;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import loopback.LoopbackServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import preference.widget.LicenseRegistry.RegField;
import preference.widget.LicenseRegistryDialog;

@RunWith(RobolectricTestRunner.class)
public class AddOnsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		BillingStandIn.reset();
		// as in a new process: a trial one test starts leaves no feature on for the next
		RegisterItems.ENABLE_HANDWRITING = RegisterItems.ENABLE_HARDKEYBOARD = RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE = false;
	}

	private AdvancedActivation openAddOns() {
		AdvancedActivation a = Robolectric.buildActivity(AdvancedActivation.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).setCurrentFocus(a.getListView()); // the list holds the focus, as on a device
		return a;
	}

	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
	}

	private static boolean anyPaidFeatureOn(AdvanceFeature f) {
		return f.isPurchased() || f.isHandwritingEnable() || f.isHardKeyboardEnable() || f.isCustomBackgroundEnable()
				|| RegisterItems.ENABLE_HANDWRITING || RegisterItems.ENABLE_HARDKEYBOARD || RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE;
	}

	@Test
	public void handwritingTrialStartsForAMonthAndEndsAtItsDate() {
		AdvancedActivation a = openAddOns();
		Preference hw = a.findPreference(a.getString(R.string.iqqi_setting_advanced_key_handwriting));
		assertEquals("Handwriting", hw.getTitle());
		assertEquals("Not enabled: tap for a free trial", hw.getSummary());

		// the screen's popup offers a free trial and buying: the trial runs for a month
		hw.performClick(a.getPreferenceScreen());
		popupButton(R.id.com_dalviria_iqqijni_popup_advance_confirm_try).performClick();
		Calendar month = Calendar.getInstance();
		month.add(Calendar.MONTH, 1);
		assertEquals("Trial until:" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(month.getTime()), hw.getSummary());
		AdvanceFeature f = new AdvanceFeature(app);
		assertTrue(f.isTrialing(RegField.ExpDateHandWriting));
		f.openPurchaseFunction();
		assertTrue(RegisterItems.ENABLE_HANDWRITING);

		// the clock passes the end date: the trial is over, and no second trial starts
		f.setFreeTrialDate(day(-1), RegField.ExpDateHandWriting);
		f.openPurchaseFunction();
		assertTrue(f.isExpired(RegField.ExpDateHandWriting));
		assertFalse(RegisterItems.ENABLE_HANDWRITING);
		f.checkExpireDateHW();
		assertTrue(f.isExpired(RegField.ExpDateHandWriting));
		// the skin's trial (started by checkExpireDateSkin) runs for a year
		f.checkExpireDateSkin();
		Calendar year = Calendar.getInstance();
		year.add(Calendar.YEAR, 1);
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(year.getTime()), f.getRegistryInfo(RegField.ExpDateSkin));
		hw = openAddOns().findPreference(a.getString(R.string.iqqi_setting_advanced_key_handwriting));
		assertTrue(hw.getSummary().toString().startsWith("Trial ended:"));
		assertFalse(f.isPurchased());
	}

	private View popupButton(int id) {
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void buyingFromTheAddOnScreenEndsUnpaidWithTheBillingError() {
		AdvancedActivation a = openAddOns();
		a.findPreference(a.getString(R.string.iqqi_setting_advanced_key_hardkeyboard)).performClick(a.getPreferenceScreen());
		popupButton(R.id.com_dalviria_iqqijni_popup_advance_confirm_ok).performClick();
		assertEquals(app.getString(R.string.iqqi_setting_advanced_inapp_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(anyPaidFeatureOn(new AdvanceFeature(app)));
	}

	@Test
	public void purchaseEndsUnpaidWithTheBillingErrorAndAnUnsignedPurchaseUnlocksNothing() {
		BillingStandIn.setOwned("iqqi_hand_writing");
		PurchaseItem p = Robolectric.buildActivity(PurchaseItem.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = p.findViewById(R.id.com_dalviria_iqqijni_inapp_listView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Handwriting", ((Map<?, ?>) list.getItemAtPosition(2)).get("item_name"));
		assertEquals("Buy", ((Map<?, ?>) list.getItemAtPosition(2)).get("item_state"));

		shadowOf(list).performItemClick(0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.iqqi_setting_advanced_inapp_error), shadowOf(error).getMessage().toString());
		assertFalse(anyPaidFeatureOn(new AdvanceFeature(app)));
	}

	@Test
	public void serialRegistrationIsRefusedWithTheInvalidMessage() throws Exception {
		LoopbackServer.start();
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@mail.example", "com.google"));
		AdvancedActivation a = openAddOns();
		LicenseRegistryDialog licence = (LicenseRegistryDialog) a.findPreference(a.getString(R.string.iqqi_setting_advanced_key_license));
		licence.performClick(a.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) licence.getDialog();
		((EditText) dialog.findViewById(R.id.service_LicenseRegistry_LicenseNumber)).setText("QI-0000-0000");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		String invalid = app.getString(R.string.iqqi_setting_advanced_license_invalid_describe);
		for (int i = 0; i < 200 && !invalid.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(invalid, ShadowToast.getTextOfLatestToast());
		AdvanceFeature f = new AdvanceFeature(app);
		assertFalse(f.isLicenseValid());
		assertFalse(anyPaidFeatureOn(f));
	}
}

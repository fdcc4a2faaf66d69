package com.dalviria.iqqijni.f.preference;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.f.R;

import java.util.ArrayList;

/**
 * Shows an on/off status for four permission groups: storage, phone/accounts/contacts, microphone
 * and location. Tapping a row requests that group, and every missing group is requested together
 * on open.
 */
public class PermissionGrantActivity extends Activity {

	/**
	 * These request codes route each result in onRequestPermissionsResult, so they must stay
	 * distinct.
	 */
	private static final int RESPONSE_STORAGE = 0;
	private static final int RESPONSE_PHONE= 1;
	private static final int RESPONSE_MICROPHONE = 2;
	private static final int RESPONSE_LOCATION = 3;
	private static final int RESPONSE_ALL = 4;

	private TextView mStorage;
	private TextView mPhone;
	private TextView mMicrophone;
	private TextView mLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iqqi_permission_grant_activity);

		mStorage = findViewById(R.id.iqqi_permission_grant_activity_storage_status);
		mPhone = findViewById(R.id.iqqi_permission_grant_activity_phone_status);
		mMicrophone = findViewById(R.id.iqqi_permission_grant_activity_microphone_status);
		mLocation = findViewById(R.id.iqqi_permission_grant_activity_location_status);
		// Collects every permission still missing so they can all go out in a single request at
		// the end of onCreate.
		ArrayList<String> permission = new ArrayList<>();

		// Storage is judged by the write permission alone, but read is requested with it so the
		// pair is granted together.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		// If any one of the three is missing, all three are requested. This matches the single
		// status row they share.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			permission.add(Manifest.permission.GET_ACCOUNTS);
			permission.add(Manifest.permission.READ_CONTACTS);
			permission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			permission.add(Manifest.permission.RECORD_AUDIO);
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		}

		// Fills the labels before any request is made, so they show the current state while the
		// system dialog is up.
		refreshStatus();

		((ViewGroup)(mStorage.getParent())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row click requests only when its group is still missing. An already granted
				// row ignores taps.
				if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PermissionGrantActivity.this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
							RESPONSE_STORAGE);
				}
			}
		});

		((ViewGroup)(mPhone.getParent())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this, Manifest.permission.GET_ACCOUNTS) !=
						PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(PermissionGrantActivity.this, Manifest.permission.READ_PHONE_STATE) !=
								PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(PermissionGrantActivity.this, Manifest.permission.READ_CONTACTS) !=
						 		PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(PermissionGrantActivity.this,
							new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE},
							RESPONSE_PHONE);
				}
			}
		});

		((ViewGroup)(mMicrophone.getParent())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this, Manifest.permission.RECORD_AUDIO) !=
								PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PermissionGrantActivity.this,
							new String[]{Manifest.permission.RECORD_AUDIO},
							RESPONSE_MICROPHONE);
				}
			}
		});

		((ViewGroup)(mLocation.getParent())).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
						PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(PermissionGrantActivity.this,
							new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
							RESPONSE_LOCATION);
				}
			}
		});

		// Skips the request when nothing is missing, so an already fully granted app shows no
		// dialog.
		if (permission.size() > 0) {
			ActivityCompat.requestPermissions(PermissionGrantActivity.this, permission.toArray(new String[permission.size()]), RESPONSE_ALL);
		}

	}

	/**
	 * Sets each label from the live permission state. A group shows on only when every permission
	 * checked for it is granted.
	 */
	private void refreshStatus() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mStorage.setText("狀態：關閉");
		} else {
			mStorage.setText("狀態：開啟");
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
						PackageManager.PERMISSION_GRANTED ||
				ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
						PackageManager.PERMISSION_GRANTED) {
			mPhone.setText("狀態：關閉");
		} else {
			mPhone.setText("狀態：開啟");
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) !=
				PackageManager.PERMISSION_GRANTED) {
			mMicrophone.setText("狀態：關閉");
		} else {
			mMicrophone.setText("狀態：開啟");
		}

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
				PackageManager.PERMISSION_GRANTED) {
			mLocation.setText("狀態：關閉");
		} else {
			mLocation.setText("狀態：開啟");
		}
	}

	/**
	 * Finishes when hidden, and the permission dialog itself does not trigger onStop. Leaving the
	 * screen drops it, and reopening it runs onCreate and the checks again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case RESPONSE_STORAGE:
				// An empty grantResults, as when the request is interrupted, counts as denied.
				// Only the first result of the group is read.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mStorage.setText("狀態：開啟");
				} else {
					mStorage.setText("狀態：關閉");
				}
				break;
			case RESPONSE_PHONE:
				if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
						grantResults[1] == PackageManager.PERMISSION_GRANTED &&
						grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					mPhone.setText("狀態：開啟");
				} else {
					mPhone.setText("狀態：關閉");
				}
				break;
			case RESPONSE_MICROPHONE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mMicrophone.setText("狀態：開啟");
				} else {
					mMicrophone.setText("狀態：關閉");
				}
				break;
			case RESPONSE_LOCATION:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					mLocation.setText("狀態：開啟");
				} else {
					mLocation.setText("狀態：關閉");
				}
				break;
			// The combined request mixes groups, so every label is re-read from the system instead
			// of mapping results by index.
			case RESPONSE_ALL:
				refreshStatus();
				break;
		}

	}
}

package com.dalviria.iqqijni.preference;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalviria.iqqijni.R;

import java.util.ArrayList;

/**
 * Shows the grant state of four permission groups (storage, phone, microphone, location) and lets
 * the user request each group by tapping its row. Each request code in onRequestPermissionsResult
 * maps to exactly one status label.
 */
public class PermissionGrantActivity extends Activity {
    private static final int RESPONSE_STORAGE = 0;
    private static final int RESPONSE_PHONE = 1;
    private static final int RESPONSE_MICROPHONE = 2;
    private static final int RESPONSE_LOCATION = 3;
    private static final int RESPONSE_ALL = 4;
    private TextView mStorage, mPhone, mMicrophone, mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.iqqi_permission_grant_activity);

        mStorage = (TextView) findViewById(R.id.iqqi_permission_grant_activity_storage_status);
        mPhone = (TextView) findViewById(R.id.iqqi_permission_grant_activity_phone_status);
        mMicrophone = (TextView) findViewById(R.id.iqqi_permission_grant_activity_microphone_status);
        mLocation = (TextView) findViewById(R.id.iqqi_permission_grant_activity_location_status);

        // Collects every group not yet granted so that a single prompt can ask for all of them at
        // start. A group is added whole, even if only some of its members are missing.
        ArrayList<String> permission = new ArrayList<>();

        // Only WRITE_EXTERNAL_STORAGE is checked, but READ_EXTERNAL_STORAGE is requested together
        // with it. The storage label follows the write permission alone.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // The phone group counts as granted only when all three permissions are held. If any one
        // is missing, all three are requested again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.GET_ACCOUNTS);
            permission.add(Manifest.permission.READ_CONTACTS);
            permission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permission.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        // Labels are filled in before any request goes out, so the screen shows the current state
        // while the system prompt is open.
        refreshStatus();
        ((ViewGroup) mStorage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionGrantActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            RESPONSE_STORAGE);
                }
            }
        });

        ((ViewGroup) mPhone.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this,
                        Manifest.permission.GET_ACCOUNTS)
                        != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(PermissionGrantActivity.this,
                                Manifest.permission.READ_PHONE_STATE )
                                != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(PermissionGrantActivity.this,
                                Manifest.permission.READ_CONTACTS )
                                != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionGrantActivity.this,
                            new String[]{Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE},
                            RESPONSE_PHONE);

                }
            }
        });

        ((ViewGroup) mMicrophone.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionGrantActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            RESPONSE_MICROPHONE);
                }
            }
        });

        ((ViewGroup) mLocation.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(PermissionGrantActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PermissionGrantActivity.this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            RESPONSE_LOCATION);
                }
            }
        });

        // Skipped when the list is empty, so a fully granted app opens with no prompt. Its result
        // arrives under RESPONSE_ALL.
        if (permission.size() > 0) {
            ActivityCompat.requestPermissions(this, permission.toArray(new String[permission.size()]), RESPONSE_ALL);
        }
    }

    /**
     * Re-reads every permission from the system instead of trusting a callback. It uses the same
     * per-group rules as onCreate, so a group with any member denied shows as off.
     */
    private void refreshStatus() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mStorage.setText("狀態：關閉");
        } else {
            mStorage.setText("狀態：開啟");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
            mPhone.setText("狀態：關閉");
        } else {
            mPhone.setText("狀態：開啟");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            mMicrophone.setText("狀態：關閉");
        } else {
            mMicrophone.setText("狀態：開啟");
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            mLocation.setText("狀態：關閉");
        } else {
            mLocation.setText("狀態：開啟");
        }

    }

    private static boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The activity closes whenever it leaves the foreground. Returning to it therefore runs
        // onCreate again and re-prompts for anything still missing.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case RESPONSE_STORAGE:
                // Only the first result is examined. For storage, which requests two permissions,
                // the label can show on while the later permission in the same request was denied.
                // Phone shows on only when every result is granted. An empty result, as from a
                // cancelled request, shows off.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mStorage.setText("狀態：開啟");
                } else {
                    mStorage.setText("狀態：關閉");
                }
                break;
            case RESPONSE_PHONE:
                if (allGranted(grantResults)) {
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
            case RESPONSE_ALL:
                // A combined request covers a varying set of permissions, so the labels are
                // recomputed rather than read from grantResults.
                refreshStatus();
                break;
        }
    }
}

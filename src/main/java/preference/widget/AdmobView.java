package preference.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalviria.iqqijni.R;

/**
 * Preference whose bound row view receives a banner ad view, placed inside it and centred.
 */
public class AdmobView extends Preference {

    public AdmobView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWidgetLayoutResource(R.layout.com_dalviria_iqqijni_admob);
        // Has no effect here, since mView is still null until onBindView runs.
        addAdmobView();
    }


    private View mView;
    private View mAdView;

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        mView = view;
        // Checked because onBindView can be handed null; the ad is only added once a row view
        // exists.
        if (mView != null) {
            addAdmobView();
        }
    }


    private void addAdmobView() {
        if (mView != null) {
            if (mAdView == null) {
                mAdView = IQQIGoogleAdmobs.getAdMobView(getContext(), IQQIGoogleAdmobs.BANNER, 0);
            } else if (mAdView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            }
            // Fills the parent in both directions; the copy constructor only duplicates these
            // MATCH_PARENT values.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
            mAdView.setLayoutParams(lp);

            ((LinearLayout) mView).setGravity(Gravity.CENTER);
            ((LinearLayout) mView).addView(mAdView);


        }
    }

}

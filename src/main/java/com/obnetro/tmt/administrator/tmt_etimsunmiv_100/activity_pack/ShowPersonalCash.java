/*
 * Shows the personal cash amount kept in the session on a bound screen and closes the screen
 * through the same path as the system back key.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityShowPersonalCashBinding;

public class ShowPersonalCash extends AppCompatActivity {

    private ActivityShowPersonalCashBinding activityShowPersonalCashBinding;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityShowPersonalCashBinding = DataBindingUtil.setContentView(this, R.layout.activity_show_personal_cash);
        System.out.println("MR750: Calling from Show Personal Cash Activity");
        // Hands the activity to the layout binding so the layout can call onBackClick.
        activityShowPersonalCashBinding.setPersonal(this);

        sessionManager = new SessionManager(this);
        activityShowPersonalCashBinding.personalCash.setText(sessionManager.getPersonalCash());
    }

    /**
     * Bound as the layout's back action; it behaves like the system back key.
     */
    public void onBackClick(){
        onBackPressed();
    }
}

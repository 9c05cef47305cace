/*
 * Checks an ATI number and password against the local database. When they match, it records an ATI
 * session and opens PenaltyTicketActivity; otherwise it shows a short error toast. The database
 * and session helpers are built in initComponents before the proceed button is wired, so the click
 * handler can rely on both.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack.SessionManager;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.databinding.ActivityAtiLoginBinding;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.db_package.ETMDatabase;

public class AtiLoginActivity extends AppCompatActivity implements View.OnClickListener{
    private ETMDatabase etmDatabase;
    private SessionManager sessionManager;
    private ActivityAtiLoginBinding activityAtiLoginBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAtiLoginBinding = DataBindingUtil.setContentView(this,R.layout.activity_ati_login);
        initComponents();
        System.out.println("MR750: Calling from ATI Login Activity");
        activityAtiLoginBinding.btnProceed.setOnClickListener(this);
    }

    private void initComponents(){
        etmDatabase = new ETMDatabase(this);
        // Write-ahead logging is turned on before this screen makes any lookup.
        etmDatabase.setWriteAheadLoggingEnabled(true);
        sessionManager = new SessionManager(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_proceed:
                if(etmDatabase.isValidAti(this,activityAtiLoginBinding.edtAtiNo.getText().toString(),
                        activityAtiLoginBinding.edtAtiPassword.getText().toString())){
                    // The ATI field is read again after validation, so the number stored in the
                    // session is the one that was just checked.
                    sessionManager.createAtiSession(activityAtiLoginBinding.edtAtiNo.getText().toString());
                    sessionManager.createAtiLoginSession();
                    Intent i = new Intent(this,PenaltyTicketActivity.class);
                    // This screen is not finished here, so Back from the penalty screen returns to
                    // the login form.
                    startActivity(i);
                }else {
                    Toast.makeText(this,"Invalid username or password",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}

/*
 * Settings screen: on each resume the charge-lock switch is set from ChargeLockerManager, and
 * toggling it writes the new state back. The back row finishes the screen, and the about row opens
 * AboutActivity.
 */
package com.miribex.lisquare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.miribex.lisquaresnap.R;

import org.cyvirix.chargelocker.ChargeLockerManager;
import org.cyvirix.lib.about.AboutActivity;

/**
 * Settings screen with a back button and a charge-lock switch backed by ChargeLockerManager.
 */
public class HomeSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String CHARGE_LOCK = "charge_lock";
    public static final String SETTING = "setting";
    public static final String CLOSE = "close";
    public static final String OPEN = "open";
    private SwitchCompat switchCompat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title removal and
        // fullscreen flags come before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home_setting);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When this changes the switch's state, onCheckedChanged fires and writes the same value
        // back to the manager.
        if (ChargeLockerManager.getInstance().isSwitchEnabled(this)) {
            switchCompat.setChecked(true);
        } else {
            switchCompat.setChecked(false);
        }
    }

    private void initView() {
        findViewById(R.id.ly_setting_top_back).setOnClickListener(this);
        findViewById(R.id.ly_about).setOnClickListener(this);
        switchCompat = (SwitchCompat) findViewById(R.id.switch_charge_lock);
        switchCompat.setOnCheckedChangeListener(this);
    }

    /**
     * Handles both user taps and the state sync done in onResume.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ChargeLockerManager.getInstance().setEnabled(this, isChecked);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_setting_top_back:
                finish();
                break;
            case R.id.ly_about:
                startActivity(new Intent(this, AboutActivity.class));
            default:
                break;
        }
    }
}

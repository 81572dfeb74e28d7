/*
 * Lets a location be entered by hand. Longitude, latitude and address are checked in that order,
 * and the first empty field gets a toast naming it while nothing is saved. When all three are
 * filled, the strings are stored in preferences under "longitude", "latitude" and "address".
 * LocationHelper.sendDriverLoc is then called, the keyboard hidden and the screen closed. The back
 * view only finishes the activity.
 */
package com.velneren.logistics.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.framework.utils.PreferenceHelper;
import com.velneren.framework.utils.Tool;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.util.LocationHelper;

public class TestLocationActivity extends BaseActivity{
    PreferenceHelper pref;
    EditText longitudeET;
    EditText latitudeET;
    EditText addressET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        pref = PreferenceHelper.getInstance(getApplicationContext());

        longitudeET = (EditText) this.findViewById(R.id.longitude);
        latitudeET = (EditText) this.findViewById(R.id.latitude);
        addressET = (EditText) this.findViewById(R.id.address);

        findViewById(R.id.makesure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String longitudeStr = longitudeET.getText().toString();
                String latitudeStr = latitudeET.getText().toString();
                String addressStr = addressET.getText().toString();
                // Checking stops at the first empty field, so only one prompt appears per press.
                // TextUtils.isEmpty tests only length, so input made only of spaces counts as
                // filled.
                if(TextUtils.isEmpty(longitudeStr)){
                    Toast.makeText(TestLocationActivity.this, "请输入经度", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(latitudeStr)){
                    Toast.makeText(TestLocationActivity.this, "请输入纬度", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(addressStr)){
                    Toast.makeText(TestLocationActivity.this, "请输入地址", Toast.LENGTH_SHORT).show();
                }else{
                    // The raw typed strings are stored as they are, with no numeric parsing or
                    // range check.
                    pref.storePref("longitude",longitudeStr);
                    pref.storePref("latitude",latitudeStr);
                    pref.storePref("address",addressStr);

                    Toast.makeText(TestLocationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    //发送司机位置信息
                    LocationHelper.sendDriverLoc(TestLocationActivity.this);
                    Tool.hideKeyboard(TestLocationActivity.this);
                    finish();
                }
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

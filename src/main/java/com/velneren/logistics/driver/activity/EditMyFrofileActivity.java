/*
 * Edits one numeric value passed in through intent extras and returns it to the screen that
 * started it. onCreate reads the title, the "danwei" text, a field name and the current value from
 * the extras, and fills the views with them. onClick then either finishes without a result (back)
 * or packs the typed text and the same field name into a result intent with RESULT_OK before
 * finishing (save).
 */
package com.velneren.logistics.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;

public class EditMyFrofileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView saveButton, titleView, titleView1, unitView;
    private EditText dataInput;
    /**
     * Read from the extras in onCreate and sent back unchanged under "dataname1" beside the saved
     * text.
     */
    private String dataName;
    private String savedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmyfrofile);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.baocun);
        saveButton.setOnClickListener(this);
        dataInput = (EditText) findViewById(R.id.data);
        dataInput.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView1 = (TextView) findViewById(R.id.title1);
        unitView = (TextView) findViewById(R.id.danwei);
        titleView.setOnClickListener(this);
        titleView1.setOnClickListener(this);
        Intent it = getIntent();
        // The activity must be started with extras; getExtras returns null otherwise and the next
        // line would throw.
        Bundle bundle = it.getExtras();
        String title = bundle.getString("title");
        String danwei = bundle.getString("danwei");
        dataName = bundle.getString("dataname");
        dataInput.setText(bundle.getString("data"));
        dataInput.setSelection(dataInput.getText().length()); // 将EditText光标移到末尾
        // TYPE_CLASS_NUMBER without flags gives a plain digit keyboard, with no sign or decimal
        // point.
        dataInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        Log.e("msg",dataName);
        titleView.setText(title);
        titleView1.setText(title);
        unitView.setText(danwei);

    }

    @Override
    public void onClick(View v) {
        Intent it = new Intent();// 新建Intent对象
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.baocun:
                // The text is passed on unchecked, so a cleared field is returned as an empty
                // string.
                savedData = dataInput.getText().toString();
                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT)
                        .show();
                // 存入相应的数据
                it.putExtra("datas", savedData);
                it.putExtra("dataname1", dataName);
                // This intent is never started; setResult only hands it back to the caller, so the
                // class set here simply travels with the result.
                it.setClass(this, MyProfileActivity.class);
                // RESULT_OK makes the caller treat this as a save; leaving via back
                // sets no result and the caller sees a cancel.
                setResult(RESULT_OK, it);
                finish();
                break;
            // Clicks on the input and the two title views also arrive here and do nothing.
            default:
                break;
        }
    }

}

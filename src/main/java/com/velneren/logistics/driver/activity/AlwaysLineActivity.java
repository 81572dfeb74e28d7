/*
 * Lets the user view, add and delete saved routes, each a start and end province and city pair,
 * capped at five. onCreate wires the views and fetches the list, and getAlwaysLineList refills the
 * shared list, the count num and the visibility of the add form. The city pickers fill the pending
 * addAlwaysLine route, addAlwaysLine checks it and posts it, and deleteAlwaysLine asks for
 * confirmation before posting a delete. Each successful change fetches the list again, so num and
 * the adapter stay in step with the server.
 */
package com.velneren.logistics.driver.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.yh.picker.CityPickerWindow;
import com.external.yh.picker.OnCitySelectListener;
import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;
import com.velneren.logistics.driver.adapter.AlwaysLineListAdapter;
import com.velneren.logistics.driver.bean.AlwaysLine;
import com.velneren.logistics.driver.bean.AlwaysLineList;
import com.velneren.logistics.driver.bean.CommonResult;
import com.velneren.logistics.driver.http.MobileApi;
import com.velneren.logistics.driver.http.ProtoJsonHttpResponseHandler;
import com.velneren.logistics.driver.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AlwaysLineActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemLongClickListener {

    TextView makeSureTv;
    TextView startAddressTv, endAddressTv;

    /**
     * Only cityPickerWindow is created and shown; one picker serves both the start and the end
     * field.
     */
    CityPickerWindow cityPickerWindow, endCityPW;

    ListView listView;
    AlwaysLineListAdapter mAdapter;
    /**
     * Filled in place by getAlwaysLineList, so this same object, passed to the adapter in
     * onCreate, is what the adapter is notified about; clicks also read routes from it by
     * position.
     */
    private List<AlwaysLine> list = new ArrayList<AlwaysLine>();

    ViewGroup rootLayout;

    /**
     * Shown when at least one route exists and hidden when the list is empty.
     */
    TextView hintTV;
    private RelativeLayout add;
    /**
     * Add form with the two address fields and the confirm and cancel buttons; opened by the add
     * button or by an empty list.
     */
    private RelativeLayout addLayout;
    /**
     * Floating delete button placed over a long-pressed row; it carries that row's position in its
     * R.id.position tag.
     */
    private LinearLayout deleteLayout;
    /**
     * Route count copied from the list size after each fetch; it is not updated between fetches.
     */
    int num;
    /**
     * Cap checked against num; with 5 saved routes, num is 5 and the add button only shows a
     * toast.
     */
    int MAX_CITY_NUM = 5;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_always_line);
        rootLayout = (ViewGroup) findViewById(R.id.root);
        rootLayout.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        add = (RelativeLayout) findViewById(R.id.add);
        add.setOnClickListener(this);
        addLayout=(RelativeLayout) findViewById(R.id.add_layout);
        deleteLayout=(LinearLayout) findViewById(R.id.delete_layout);
        deleteLayout.setOnClickListener(this);
        startAddressTv = (TextView) findViewById(R.id.start_address);
        startAddressTv.setOnClickListener(this);
        endAddressTv = (TextView) findViewById(R.id.end_address);
        endAddressTv.setOnClickListener(this);
        makeSureTv = (TextView) findViewById(R.id.makesure);
        makeSureTv.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        hintTV = (TextView) findViewById(R.id.hint);
        listView = (ListView) findViewById(R.id.list);
        mAdapter = new AlwaysLineListAdapter(this, list,this);
        listView.setAdapter(mAdapter);
        // Long-press shows the floating delete button, and the final call loads the existing
        // routes from the server.
        listView.setOnItemLongClickListener(this);

        getAlwaysLineList();

    }

    @Override
    public void onClick(View v) {
        // Any click, including one on the root layout, first hides the floating delete button, so
        // it closes as soon as the user taps elsewhere.
        deleteLayout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.back:
                addLayout.setVisibility(View.GONE);
                finish();
                break;
            case R.id.add:
                if(num>=MAX_CITY_NUM){
                    Toast.makeText(mContext, "最多添加5条常跑路线",Toast.LENGTH_SHORT).show();
                    break;
                }else {
                    addLayout.setVisibility(View.VISIBLE);
                    break;
                }
            // Both delete branches read the row position from the R.id.position tag and
            // bounds-check it against the list before asking to delete that route's id.
            case R.id.delete_layout:
                int position_del=(Integer)v.getTag(R.id.position);
                if(list!=null&&(position_del>=0)&&(position_del<list.size())) {
                    deleteAlwaysLine(list.get(position_del).getId());
                }
                break;
            case R.id.tv_item_swipe_delete:
                int position=(Integer)v.getTag(R.id.position);
                if(list!=null&&(position>=0)&&(position<list.size())) {
                    deleteAlwaysLine(list.get(position).getId());
                }
                break;
            case R.id.cancel:
                addLayout.setVisibility(View.GONE);
                break;
            case R.id.start_address:
                selectAddress(startAddressTv, true);
                break;
            case R.id.end_address:
                selectAddress(endAddressTv, false);
                break;

            case R.id.makesure:
                // Disabled to block a second submit while this one is pending; every early return
                // in addAlwaysLine and both success paths re-enable it, and the failure callback
                // does so when mContext is non-null.
                makeSureTv.setClickable(false);
                addAlwaysLine();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Places the delete button from the row's window position: a row at (0, 300) that is 720
        // wide and 100 high gives leftMargin 360 and topMargin 200, so the button sits half a
        // row-height above the row, starting at its middle.
        deleteLayout.setVisibility(View.VISIBLE);
        int[] startLocation = new int[2];
        view.getLocationInWindow(startLocation);
        RelativeLayout.LayoutParams mLayoutParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin=startLocation[0]+view.getWidth()/2;
        mLayoutParams.topMargin=startLocation[1]- view.getHeight();
        deleteLayout.setLayoutParams(mLayoutParams);
        deleteLayout.setTag(R.id.position,position);
        // Returning true consumes the long press.
        return true;
    }

    private void selectAddress(final TextView addressTV, final boolean isStart) {
        // 初始化城市选择Window
        if (cityPickerWindow == null) {
            cityPickerWindow = new CityPickerWindow(AlwaysLineActivity.this);
            cityPickerWindow.setLevel(2);
        }
        cityPickerWindow.setData(null, null, null);
        // The listener is replaced on every call, so isStart as captured here decides whether the
        // selection fills the start or the end half of addAlwaysLine.
        cityPickerWindow.setSelectListener(new OnCitySelectListener() {
            @Override
            public void onSelected(String province, int provinceId,
                                   String city, int cityId, String district,
                                   int districtId) {
                // If the province is 全国 or the city is 全境, only the province is shown; otherwise
                // the field shows the province and city separated by a space.
                if (("全国").equals(province) || ("全境").equals(city))
                    addressTV.setText(province);
                else
                    addressTV.setText(province + " " + city);
                if (isStart) {
                    addAlwaysLine.setStartProId(provinceId);
                    addAlwaysLine.setStartProName(province);
                    addAlwaysLine.setStartCityId(cityId);
                    addAlwaysLine.setStartCityName(city);

                } else {
                    addAlwaysLine.setEndProId(provinceId);
                    addAlwaysLine.setEndProName(province);
                    addAlwaysLine.setEndCityId(cityId);
                    addAlwaysLine.setEndCityName(city);
                }
            }
        });

        cityPickerWindow.show(rootLayout);

    }

    private void getAlwaysLineList() {

        MobileApi.alwaysLineList(this, new ProtoJsonHttpResponseHandler(
                mContext, true) {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {

                AlwaysLineList lines = AlwaysLineList.parseFrom(response);
                // A null parse result or a failed isResultOK check leaves the list, num and views
                // unchanged.
                if (null != lines && isResultOK(lines.getCode(), lines.getMessage())) {
                    list.clear();
                    list.addAll(lines.getList());
                    num=list.size();
                    mAdapter.notifyDataSetChanged();
                    // An empty list opens the add form straight away and hides the hint; a
                    // non-empty list hides the form.
                    if (list.size() == 0){
                        hintTV.setVisibility(View.GONE);
                        addLayout.setVisibility(View.VISIBLE);
                    }else{
                        hintTV.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Holds the route being built by the pickers. It is reset with the address fields after a
     * successful add, so the next add starts from no selections.
     */
    AlwaysLine addAlwaysLine = new AlwaysLine();
    @SuppressLint("ShowToast")
    private void addAlwaysLine() {
        if (null == addAlwaysLine) {
            makeSureTv.setClickable(true);
            return;
        }
        String startAddress = addAlwaysLine.getStartCityName();
        String endAddress = addAlwaysLine.getEndCityName();
        // Routes are checked only through their city names, so a route missing either city is
        // rejected here before any request is sent.
        if (null == startAddress) {
            makeSureTv.setClickable(true);
            Toast.makeText(AlwaysLineActivity.this, "请设定开始地址", Toast.LENGTH_SHORT).show();
            return;
        }
        if (null == endAddress) {
            makeSureTv.setClickable(true);
            Toast.makeText(AlwaysLineActivity.this, "请设定结束地址", Toast.LENGTH_SHORT).show();
            return;
        }

        String start, end;
        // Duplicate check compares start and end city names ignoring case, so a route with the
        // same two cities as a saved one is refused even if the provinces differ.
        for (AlwaysLine line : list) {
            start = line.getStartCityName();
            end = line.getEndCityName();
            if (start.equalsIgnoreCase(startAddress)
                    && end.equalsIgnoreCase(endAddress)) {
                Toast.makeText(AlwaysLineActivity.this,
                        "该条线路已存在，请勿重复添加！", Toast.LENGTH_LONG).show();
                makeSureTv.setClickable(true);
                return;
            }
        }
        MobileApi.addAlwaysLine(this,addAlwaysLine,new ProtoJsonHttpResponseHandler(mContext, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers ,JSONObject response) {
                        CommonResult result = CommonResult.parseFrom(response);
                        if (null == result
                                || !isResultOK(result.getCode(), result.getMessage())) {
                            makeSureTv.setClickable(true);
                            return;
                        }
                        // On success the fields are cleared, the pending route is replaced, and
                        // the list is fetched again, which also refreshes num for the cap check.
                        startAddressTv.setText("");
                        endAddressTv.setText("");
                        addAlwaysLine = new AlwaysLine();
                        makeSureTv.setClickable(true);
                        addLayout.setVisibility(View.GONE);
                        getAlwaysLineList();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers ,Throwable throwable, JSONObject errorResponse) {
                        if (null != AlwaysLineActivity.this.mContext) {
                            Toast.makeText(AlwaysLineActivity.this.mContext, R.string.network_fail, Toast.LENGTH_SHORT).show();
                            makeSureTv.setClickable(true);
                        }
                    }
                });
    }

    @SuppressLint("ShowToast")
    private void deleteAlwaysLine(final long lineId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("确认删除此条记录吗").setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                MobileApi.deleteAlwaysLine(AlwaysLineActivity.this, lineId, new ProtoJsonHttpResponseHandler(mContext, true) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers ,JSONObject response) {
                        CommonResult result = CommonResult.parseFrom(response);
                        if (null == result
                                || !isResultOK(result.getCode(), result.getMessage())) {
                            return;
                        }
                        Toast.makeText(AlwaysLineActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        getAlwaysLineList();
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for the
                // response; the list is fetched again only if the result is OK.
                dialog.dismiss();
            }
        });
         builder.create().show();
    }

}

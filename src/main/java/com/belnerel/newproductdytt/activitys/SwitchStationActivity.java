/*
 * Lets the user pick one of the roles granted at login and saves it as the active role. initData
 * must run before initView: it parses the cached login JSON, turns each comma-separated role code
 * into a label in both lists, and reads the current RoleType that setCurrentText shows. The search
 * field's watcher rebuilds hintLists as a filtered copy of lists, and both the adapter and item
 * clicks read hintLists. A click maps the chosen label back to its code, stores it, broadcasts a
 * refresh and closes the screen.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色切换
 */
public class SwitchStationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnBack;
    private TextView textHeadTitle;
    private EditText edTex;
    /**
     * Every role label from the login data, in login order; this is the unfiltered source the
     * search filter reads from.
     */
    private List<String> lists = new ArrayList<>();
    /**
     * Labels currently shown in the list; starts equal to lists and is rebuilt on each text
     * change, so list positions always index into this list.
     */
    private List<String> hintLists = new ArrayList<>();
    private ListView mListView;
    private TextView tv_Current;
    /**
     * Active role code read from preferences in initData; setCurrentText maps it back to a label.
     */
    private String RoleType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_station);
        getSupportActionBar().hide();
        // Data must be loaded first, because the adapter reads hintLists and setCurrentText reads
        // RoleType, and both are filled in initData.
        initData();
        initView();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        tv_Current = (TextView) findViewById(R.id.tv_Current);
        edTex = (EditText) findViewById(R.id.edTex);

        textHeadTitle.setText("角色切换");
        edTex.addTextChangedListener(textWatcher);
        btnBack.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.listView);
        // listViewAdapter is a field initializer, so it already exists by the time onCreate runs.
        mListView.setAdapter(listViewAdapter);
        listViewAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //判断修改成了哪个级别
                switch (hintLists.get(position)){
                    case "游客":
                        SPUtils.put(SwitchStationActivity.this,"RoleType","0");
                        break;
                    case "客户":
                        SPUtils.put(SwitchStationActivity.this,"RoleType","1");
                        break;
                    case "递送员":
                        SPUtils.put(SwitchStationActivity.this,"RoleType","2");
                        break;
                    case "仓管员":
                        SPUtils.put(SwitchStationActivity.this,"RoleType","3");
                        break;
                    case "调度员":
                        SPUtils.put(SwitchStationActivity.this,"RoleType","4");
                        break;
                    case "项目客服/销售":
                        SPUtils.put(SwitchStationActivity.this,"RoleType","5");
                        break;
                }
                LinUtils.showToast(SwitchStationActivity.this,"修改成功");

                //修改角色广播发送，刷新角色
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                intent.putExtra("data", "refreshRoleType");
                LocalBroadcastManager.getInstance(SwitchStationActivity.this).sendBroadcast(intent);
                sendBroadcast(intent);
                finish();

            }
        });
        setCurrentText();
    }

    private void setCurrentText(){
        // Codes outside "0" to "5", including the "" default used when nothing is stored, match no
        // case and leave tv_Current with its layout text.
        switch (RoleType){
            case "0":
                tv_Current.setText("游客");
                break;
            case "1":
                tv_Current.setText("客户");
                break;
            case "2":
                tv_Current.setText("递送员");
                break;
            case "3":
                tv_Current.setText("仓管员");
                break;
            case "4":
                tv_Current.setText("调度员");
                break;
            case "5":
                tv_Current.setText("项目客服/销售");
                break;
        }

    }

    private void initData() {
        // Both reads fall back to "" when the key is absent.
        String responseLogin = (String) SPUtils.get(SwitchStationActivity.this, "LoginCache", "");
        RoleType = (String) SPUtils.get(SwitchStationActivity.this,"RoleType","");
        ResponseLogin mResponseLogin = MyApplication.getGsonInstan().fromJson(responseLogin, ResponseLogin.class);
        String StrRoleType = mResponseLogin.getRtn_Data().getRoleType();
        // Example: a RoleType of "1,3" yields the labels 客户 then 仓管员. Codes with no case are
        // skipped, and a repeated code adds a repeated label.
        String[] roleCodes = StrRoleType.split(",");
        for (int i = 0; i < roleCodes.length; i++) {
            switch (roleCodes[i]) {
                case "0":
                    lists.add("游客");
                    hintLists.add("游客");
                    break;
                case "1":
                    lists.add("客户");
                    hintLists.add("客户");
                    break;
                case "2":
                    lists.add("递送员");
                    hintLists.add("递送员");
                    break;
                case "3":
                    lists.add("仓管员");
                    hintLists.add("仓管员");
                    break;
                case "4":
                    lists.add("调度员");
                    hintLists.add("调度员");
                    break;
                case "5":
                    lists.add("项目客服/销售");
                    hintLists.add("项目客服/销售");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textHeadTitle:
                finish();
                break;
            case R.id.btnBack:
                finish();
                break;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            edTex.getText();
            // Rebuilt from scratch on each change. An empty field matches every label, because any
            // string contains the empty sequence, so clearing the search restores the full list.
            hintLists.clear();
            for (int i = 0; i < lists.size(); i++) {
                // Plain case-sensitive substring match on the label text; matches keep their
                // original order.
                if (lists.get(i).contains(edTex.getText())) {
                    hintLists.add(lists.get(i));
                }
            }
            listViewAdapter.notifyDataSetChanged();
        }
    };


    private BaseAdapter listViewAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return hintLists.size();
        }

        @Override
        public Object getItem(int position) {
            return hintLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomViewHolder holder = null;
            // Recycled rows are reused: the holder is created and tagged only when a row is first
            // inflated, then fetched from the tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new CustomViewHolder();
                convertView = LayoutInflater.from(SwitchStationActivity.this).inflate(R.layout.listview_setting, null);
                holder.listview_code = (TextView) convertView.findViewById(R.id.tv_message);
                holder.btnDel = (ImageView) convertView.findViewById(R.id.iv_jump);
                // INVISIBLE hides the row's arrow icon but keeps its space in the layout.
                holder.btnDel.setVisibility(View.INVISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (CustomViewHolder) convertView.getTag();
            }
            holder.listview_code.setText(hintLists.get(position));
            return convertView;
        }

        class CustomViewHolder {
            public TextView listview_code;
            public ImageView btnDel;
        }
    };

}

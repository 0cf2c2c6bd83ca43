/*
 * Lists a user's unread notices and lets them mark notices as read, one at a time or all at once.
 * On create, initData loads the stored rows whose phone matches the saved login phone and whose
 * tag is "0". btnQuery then asks the server for the first page of messages and appends each one
 * whose read state is not 1. initView wires up the header, the list and its "mark all" footer.
 * noticeDbList is the single list shared by these steps, the adapter and the click handlers, so
 * every change to it is followed by notifyDataSetChanged and a switch between the list and the
 * empty view. Marking a notice read both posts a state update to the server and sets its local tag
 * to "1".
 */
package com.belnerel.newproductdytt.activitys;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.db.NoticeDb;
import com.belnerel.newproductdytt.entity.RequestQueryMsg;
import com.belnerel.newproductdytt.entity.ResponseQueryMsg;
import com.belnerel.newproductdytt.gson.PushLsitParam;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.UIHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * @explain 消息查询界面
 */
public class NoticeQueryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NoticeQueryActivity";
    private ImageView btnBack;
    private TextView textHeadTitle;
    private Button btnSave;
    private ListView listview; //消息列表
    private LinearLayout ll_noData;
    /**
     * Starts empty rather than null, so the adapter can report zero rows before initData runs.
     * initData replaces it with the query result, and the server callback then appends to that
     * same list.
     */
    private List<NoticeDb> noticeDbList = new ArrayList<>();
    /**
     * Both hold the login phone from SPUtils. loginPhone is read in initData for the local query
     * and the server request; phone is read in initView and sent as the operator on read-state
     * updates.
     */
    private String loginPhone, phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_query);
        getSupportActionBar().hide();
        initData();
        btnQuery();
        initView();
    }

    private void initData() {

        loginPhone = (String) SPUtils.get(this, "loginPhone", "");
        Log.e(TAG, "initData: " + loginPhone);
        // Tag "0" marks unread rows. The click handlers change it to "1", so rows already read are
        // not loaded again.
        noticeDbList = DataSupport.where("phone=? and tag=?", loginPhone, "0").find(NoticeDb.class);
    }

    private void btnQuery() {
        //消息查询
        RequestQueryMsg requestQueryMsg = new RequestQueryMsg();
        // Asks for page 1 with up to 20 rows and query type 0, using the login phone as the app
        // code; no later page is requested in this file.
        requestQueryMsg.setAppCode(loginPhone);
        requestQueryMsg.setQueryType(0);
        requestQueryMsg.setHowPage(1);
        requestQueryMsg.setRowNum(20);
        HttpUtils instance = HttpUtils.getInstance();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // Runs when the request completes and uses listview and ll_noData, which initView
                // assigns, as well as the adapter field.
                LinUtils.hideLoading();
                Gson gson = MyApplication.getGsonInstan();
                ResponseQueryMsg responseQueryMsg = gson.fromJson(result, ResponseQueryMsg.class);
                // A response without a data block switches straight to the empty view.
                if (responseQueryMsg.getRtn_Data() == null) {
                    listview.setVisibility(View.GONE);
                    ll_noData.setVisibility(View.VISIBLE);
                    return;
                }
                List<ResponseQueryMsg.RtnDataBean.MsgListBean> msgList = responseQueryMsg.getRtn_Data().getMsgList();
                // A null message list leaves the views as they are.
                if (msgList == null) {
                    return;
                }
                for (int i = 0; i < msgList.size(); i++) {
                    NoticeDb db = new NoticeDb();
                    // Messages with read state 1 are skipped. Every other message becomes a
                    // NoticeDb whose tag is its read state as text, e.g. state 0 gives tag "0".
                    // These rows are held only in the in-memory list; nothing here saves them.
                    if (msgList.get(i).getReadState() != 1) {
                        db.setTag(String.valueOf(msgList.get(i).getReadState()));
                        db.setContent(msgList.get(i).getMsgText());
                        db.setTitle(msgList.get(i).getMsgTitle());
                        db.setTime(msgList.get(i).getWriteTime());
                        db.setPhone(String.valueOf(msgList.get(i).getMsgID()));
                        db.setMsgID(msgList.get(i).getMsgID());
                        db.setPushType(msgList.get(i).getPushType());
                        db.setMsgReceiverCode(msgList.get(i).getMsgReceiverCode());
                        noticeDbList.add(db);
                    }
                }
                // Refreshes the adapter first, then picks the list or the empty view from the
                // merged count; e.g. 2 local rows plus 3 unread server messages show 5 rows.
                listViewAdapter.notifyDataSetChanged();
                if (noticeDbList.size() == 0) {
                    listview.setVisibility(View.GONE);
                    ll_noData.setVisibility(View.VISIBLE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    ll_noData.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(Exception ex) {
                // On failure only the loading dialog closes, and the list keeps whatever initData
                // loaded.
                LinUtils.hideLoading();

            }
        };
        LinUtils.showLoading(this);
        try {
            // The request object is serialised with the shared Gson instance and parsed into a
            // JSONObject, because HttpPost takes JSON. If that parse fails, the exception is only
            // printed and no request is sent.
            instance.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestQueryMsg, RequestQueryMsg.class)), "RequestQueryMsg", httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts read-state updates for the given entries as RequestUpdateMsgState. Both callbacks only
     * close the loading dialog, so the local changes the callers make do not depend on the
     * server's answer.
     */
    private void UpdateMsg(PushLsitParam pushlist) {
        HttpUtils instance = HttpUtils.getInstance();
        HttpCallBack httpCallBack = new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                LinUtils.hideLoading();
            }

            @Override
            public void onError(Exception ex) {
                LinUtils.hideLoading();

            }
        };
        LinUtils.showLoading(this);
        try {
            instance.HttpPost(this, new JSONObject(new Gson().toJson(pushlist)), "RequestUpdateMsgState", httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initView() {
        //头部
        btnBack = (ImageView) findViewById(R.id.btnBack);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        btnSave = (Button) findViewById(R.id.btnSave);
        // The header's save button is reused as a "history" link and is shown, enabled and
        // recoloured here; onClick routes it to the history screen.
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setEnabled(true);
        btnSave.setText("历史消息");
        btnSave.setTextColor(getResources().getColor(R.color.enable));
        listview = (ListView) findViewById(R.id.lv);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);
        textHeadTitle.setText("消息查询");
        phone = String.valueOf(SPUtils.get(this, "loginPhone", ""));
        View footer = View.inflate(this, R.layout.listview_button, null);
        // Mark-all footer: builds one update entry per listed notice, each with the message ID,
        // push type and this phone as operator. For example, three rows give a single request with
        // three entries.
        footer.findViewById(R.id.signAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushLsitParam pushLsitParam = new PushLsitParam();
                List<PushLsitParam.PushLsit> list = new ArrayList<>();
                for (int i = 0; i < noticeDbList.size(); i++) {
                    PushLsitParam.PushLsit lsit = new PushLsitParam.PushLsit();
                    lsit.setID(noticeDbList.get(i).getMsgID());
                    lsit.setPushType(noticeDbList.get(i).getPushType());
                    lsit.setOperUser(phone);
                    list.add(lsit);
                }
                pushLsitParam.setPushLsit(list);
                UpdateMsg(pushLsitParam);
                // Locally, every row with tag "0" for this phone becomes "1", which includes rows
                // not shown in the list. The list is then emptied and the empty view shown.
                ContentValues values = new ContentValues();
                values.put("tag", "1");
                String[] conditions = {"tag = ? and phone = ?", "0", phone};
                DataSupport.updateAll(NoticeDb.class, values, conditions);
                noticeDbList.clear();
                listViewAdapter.notifyDataSetChanged();
                listview.setVisibility(View.GONE);
                ll_noData.setVisibility(View.VISIBLE);
            }
        });

        // The footer is added as non-selectable and before setAdapter, which older ListView
        // versions require. Its own button handles taps, and item clicks do not fire for the
        // footer row.
        listview.addFooterView(footer, null, false);

        listview.setAdapter(listViewAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes noticeDbList directly, because the list has no header and the
                // footer row cannot be clicked.
                PushLsitParam pushLsitParam = new PushLsitParam();
                List<PushLsitParam.PushLsit> list = new ArrayList<>();
                PushLsitParam.PushLsit lsit = new PushLsitParam.PushLsit();
                lsit.setID(noticeDbList.get(position).getMsgID());
                lsit.setPushType(noticeDbList.get(position).getPushType());
                lsit.setOperUser(phone);
                list.add(lsit);
                pushLsitParam.setPushLsit(list);
                UpdateMsg(pushLsitParam);
                // A fresh NoticeDb with only the tag set serves as the update template, so
                // updateAll changes just the tag of the row whose id matches.
                NoticeDb db = new NoticeDb();
                db.setTag("1");
                db.updateAll("id=?", String.valueOf(noticeDbList.get(position).getId()));
                Intent intent = new Intent(NoticeQueryActivity.this, NoticeDetailsActivity.class);
                intent.putExtra("noticeDbList", noticeDbList.get(position));
                // The item is put into the intent before it is removed from the list. Removal
                // happens before the detail screen starts, so onResume shows the shorter list on
                // return.
                noticeDbList.remove(position);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        listViewAdapter.notifyDataSetChanged();
        if (noticeDbList.size() == 0) {
            listview.setVisibility(View.GONE);
            ll_noData.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            ll_noData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the title both close the screen; the history button opens the history
        // list.
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnSave:
                UIHelper.showHistoryNoticeActivity(this);
                break;
            case R.id.textHeadTitle:
                finish();
                break;
        }
    }

    /**
     * This field initialiser runs before onCreate, so initView can attach the adapter. It reads
     * noticeDbList live, so every change to the list must be followed by notifyDataSetChanged.
     */
    private BaseAdapter listViewAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return noticeDbList.size();
        }

        @Override
        public Object getItem(int position) {
            return noticeDbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomViewHolder customViewHolder;
            // Recycled rows carry their holder in the view tag, so the three findViewById calls
            // happen only when a row is first inflated.
            if (convertView == null) {
                customViewHolder = new CustomViewHolder();
                convertView = LayoutInflater.from(NoticeQueryActivity.this).inflate(R.layout.listview_notice, null);
                customViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                customViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                customViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(customViewHolder);
            } else {
                customViewHolder = (CustomViewHolder) convertView.getTag();
            }
            customViewHolder.tv_title.setText(noticeDbList.get(position).getTitle());
            customViewHolder.tv_content.setText(noticeDbList.get(position).getContent());
            // The stored time string is parsed and then reformatted for display through LinUtils.
            customViewHolder.tv_time.setText(LinUtils.format(LinUtils.ParseDateTime(noticeDbList.get(position).getTime())));
            return convertView;
        }

        class CustomViewHolder {
            public TextView tv_title, tv_content, tv_time;
        }
    };


}

/*
 * Lets the user look up a customer organization by number, keep a local list of organizations
 * stored through LitePal, and hand that list back to the calling activity. onCreate shows the
 * layout, loads the stored rows into the list and swipe menus in initView, and records the login
 * URL. The search button posts a RequestGetCompany through HttpUtils, and its callback fills the
 * adress, orgWorkingId, serverIpPort and imgPathPrefix fields that the add button later copies
 * into a new OrgMessage. Saving replaces all stored rows with the in-memory list, and the exit
 * actions return that list and a chosen index through setResult.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.db.OrgMessage;
import com.belnerel.newproductdytt.entity.RequestGetCompany;
import com.belnerel.newproductdytt.entity.ResponseCompany;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.view.swipemenu.SwipeMenu;
import com.belnerel.newproductdytt.view.swipemenu.SwipeMenuCreator;
import com.belnerel.newproductdytt.view.swipemenu.SwipeMenuItem;
import com.belnerel.newproductdytt.view.swipemenu.SwipeMenuListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Both the buttons and the header title route their clicks through the single onClick switch
 * below, keyed on view id.
 */
public class ServerSettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout orgLL, addLL;
    private Button btnSeach, btnAdd, btnsave;
    private EditText etName;
    private ImageView btnBack;
    private SwipeMenuListView listView;
    /**
     * In-memory organizations shown by the list view; the adapter reads this field on every call,
     * so reassigning it in initView is picked up by notifyDataSetChanged.
     */
    private List<OrgMessage> list = new ArrayList<>();
    /**
     * Trimmed organization names kept at the same positions as list; used for the duplicate check
     * when adding and as the key when deleting a stored row.
     */
    private List<String> stringList = new ArrayList<>();
    private TextView textHeadTitle;
    private TextView tv_orgNumber, tv_orgName;
    /**
     * Fields 70 to 73 hold the result of the most recent successful lookup and stay null until one
     * succeeds; btnAdd copies whatever they hold at that moment.
     */
    private String adress;
    private String orgWorkingId;
    private String serverIpPort;
    private String imgPathPrefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        // 隐藏顶部标题
        getSupportActionBar().hide();
        // 初始化控件
        initView();
        // 设置服务器地址
        setServerAddress();
    }

    /**
     * Binds views, wires listeners, loads saved organizations and sets up the swipe menu and item
     * taps; it runs after setContentView, since every findViewById here depends on that layout.
     */
    private void initView() {
        // 初始化控件
        orgLL = (LinearLayout) findViewById(R.id.orgLL);
        addLL = (LinearLayout) findViewById(R.id.addLL);
        btnSeach = (Button) findViewById(R.id.btnSeach);
        etName = (EditText) findViewById(R.id.etName);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnsave = (Button) findViewById(R.id.btnsave);

        listView = (SwipeMenuListView) findViewById(R.id.list);

        // The adapter is attached before list is loaded from the database; this works because the
        // adapter reads the list field lazily and is notified once the load is done.
        listView.setAdapter(adapter);
        // 设置头部标题
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);

        tv_orgNumber = (TextView) findViewById(R.id.tv_orgNumber);
        tv_orgName = (TextView) findViewById(R.id.tv_orgName);

        textHeadTitle.setText("客户设置");
        // 返回按钮和确定按钮点击事件
        btnBack.setOnClickListener(this);
        btnSeach.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnsave.setOnClickListener(this);
        textHeadTitle.setOnClickListener(this);

        //设置edittext字体大小
        SpannableString ss = new SpannableString("请输入客户编号");//定义hint的值
        // AbsoluteSizeSpan with dip set to true interprets 15 as density-independent pixels, so
        // the hint text scales with screen density.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);//设置字体大小 true表示单位是dp
        // The span covers the whole hint, from 0 to its length, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
        // it from growing onto text inserted at either edge.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etName.setHint(new SpannedString(ss));
        //获取保存数据
        list = DataSupport.findAll(OrgMessage.class);
        adapter.notifyDataSetChanged();
        // When rows were found, each trimmed name is appended in the same order as list, keeping
        // the two lists position-aligned from the start.
        if (list != null) {
            orgLL.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                OrgMessage orgMessage = list.get(i);
                stringList.add(orgMessage.getOrgName().trim());
            }
        } else {
            orgLL.setVisibility(View.GONE);
        }
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The menu built depends on the row's view type: type 0 and type 1 get one item
                // with different backgrounds, and type 2 gets two items.
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;
                    case 1:
                        createMenu2(menu);
                        break;
                    case 2:
                        createMenu3(menu);
                        break;
                }
            }

            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());
                item1.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18,
                        0x5E)));
                // Each menu item is 90 dp wide, converted to pixels for the current screen by
                // dp2px.
                item1.setWidth(dp2px(90));
                item1.setTitle("删除");
                item1.setTitleSize(16);
                item1.setTitleColor(Color.WHITE);
                menu.addMenuItem(item1);
            }

            private void createMenu2(SwipeMenu menu) {
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getApplicationContext());
                item2.setBackground(new ColorDrawable(Color.rgb(0xE5, 0xE0,
                        0x3F)));
                item2.setWidth(dp2px(90));
                item2.setTitle("删除");
                item2.setTitleSize(16);
                item2.setTitleColor(Color.WHITE);
                menu.addMenuItem(item2);
            }

            private void createMenu3(SwipeMenu menu) {
                SwipeMenuItem item3 = new SwipeMenuItem(
                        getApplicationContext());
                item3.setBackground(new ColorDrawable(Color.rgb(0x30, 0xB1,
                        0xF5)));
                item3.setWidth(dp2px(90));
                item3.setTitle("删除");
                item3.setTitleSize(16);
                item3.setTitleColor(Color.WHITE);
                menu.addMenuItem(item3);
                // The second item of the type 2 menu sets no title size, unlike the others.
                SwipeMenuItem item4 = new SwipeMenuItem(
                        getApplicationContext());
                item4.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                item4.setWidth(dp2px(90));
                item4.setTitle("删除");
                item4.setTitleColor(Color.WHITE);
                menu.addMenuItem(item4);
            }
        };

        // set creator
        listView.setMenuCreator(creator);

        // listener item click event
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the position of the tapped button within the swipe menu and position is
                // the row, so index 0 is the first button of whichever menu the row has.
                switch (index) {
                    case 0:
                        // Deletes every stored row whose orgName equals the name at this position,
                        // then removes the same position from both in-memory lists so they stay
                        // aligned.
                        DataSupport.deleteAll(OrgMessage.class, "orgName=?", stringList.get(position));
                        stringList.remove(position);
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        // Drops only the in-memory entry; the database is left as is until a later
                        // save rewrites it.
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // item click: save all and return the chosen one
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears the table and re-inserts fresh OrgMessage copies of every entry; new
                // objects are used so save inserts rows instead of reusing existing ones.
                DataSupport.deleteAll(OrgMessage.class);
                boolean savesuccess = false;
                OrgMessage orgMessage1;
                for (int i = 0; i < list.size(); i++) {
                    orgMessage1 = new OrgMessage();
                    orgMessage1.setOrgAdress(list.get(i).getOrgAdress());
                    orgMessage1.setOrgName(list.get(i).getOrgName());
                    orgMessage1.setOrgWorkingId(list.get(i).getOrgWorkingId());
                    orgMessage1.setServerIpPort(list.get(i).getServerIpPort());
                    orgMessage1.setImgPathPrefix(list.get(i).getImgPathPrefix());
                    savesuccess = orgMessage1.save();
                }
                // savesuccess holds the outcome of the last save call; with an empty list the loop
                // never runs, it stays false, and the failure toast is shown without finishing.
                if (savesuccess) {
                    LinUtils.showToast(ServerSettingActivity.this, "保存成功");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) list);
                    bundle.putInt("index", position);
                    intent.putExtras(bundle);
                    ServerSettingActivity.this.setResult(RESULT_OK, intent);
                    // The tapped organization's server address and image path prefix are written
                    // to preferences under "ServerIpPort" and "ImgPath" for use beyond this
                    // screen.
                    SPUtils.put(getApplicationContext(), "ServerIpPort", list.get(position).getServerIpPort());
                    SPUtils.put(getApplicationContext(), "ImgPath", list.get(position).getImgPathPrefix());
                    finish();
                } else {
                    LinUtils.showToast(ServerSettingActivity.this, "保存失败，请再尝试一次");
                }
            }

        });

    }

    /**
     * Backed by list; item ids are simply row positions, so they shift whenever entries are added
     * at the front or removed.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CustomViewHolder holder;

            // Standard holder pattern: a row is inflated and its TextView cached in a tag only
            // when no recycled view is given; recycled rows reuse the cached holder.
            if (convertView == null) {

                holder = new CustomViewHolder();
                convertView = LayoutInflater.from(ServerSettingActivity.this).inflate(R.layout.listview_org, null);
                //机构名称
                holder.tvOrg = (TextView) convertView.findViewById(R.id.tvOrg);
                convertView.setTag(holder);

            } else {
                holder = (CustomViewHolder) convertView.getTag();
            }
            OrgMessage item = (OrgMessage) getItem(position);
            holder.tvOrg.setText(item.getOrgName());
            return convertView;
        }

        class CustomViewHolder {
            public TextView tvOrg;
        }
    };


    /**
     * Converts dp to pixels with the display density; for example 90 dp at density 2.0 gives
     * 180.0, and the int cast truncates any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // Builds the entry from the visible name plus the fields filled by the last
                // successful lookup.
                OrgMessage orgMessage = new OrgMessage();
                orgMessage.setOrgName(tv_orgName.getText().toString());
                orgMessage.setOrgAdress(adress);
                orgMessage.setOrgWorkingId(orgWorkingId);
                orgMessage.setServerIpPort(serverIpPort);
                orgMessage.setImgPathPrefix(imgPathPrefix);
                // Rejects a name already present in stringList, compared after trimming; accepted
                // entries go to position 0 in both lists so their indices stay matched.
                if (stringList.indexOf(tv_orgName.getText().toString().trim()) == -1) {
                    btnsave.setVisibility(View.VISIBLE);
                    orgLL.setVisibility(View.VISIBLE);
                    stringList.add(0, tv_orgName.getText().toString().trim());
                    list.add(0, orgMessage);
                    adapter.notifyDataSetChanged();
                } else {
                    LinUtils.showToast(ServerSettingActivity.this, "机构已存在");
                }
                break;
            // Returns the unsaved in-memory list with index 0 and closes without writing to the
            // database.
            case R.id.btnBack:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) list);
                bundle.putInt("index", 0);
                intent.putExtras(bundle);
                ServerSettingActivity.this.setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btnSeach:
                // Hides the keyboard before validating, so the toast or the result panel is not
                // covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(BaseActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                // An empty field shows a prompt instead of sending a request.
                if (etName.length() == 0) {
                    LinUtils.showToast(ServerSettingActivity.this, "请输入客户编号");
                } else {
                    seachServerAddress();
                }
                break;
            case R.id.btnsave:
                // Same rewrite-all save as a row tap, but returns index 0 and leaves the
                // preference values unchanged.
                DataSupport.deleteAll(OrgMessage.class);
                boolean savesuccess = false;
                OrgMessage orgMessage1;
                for (int i = 0; i < list.size(); i++) {
                    orgMessage1 = new OrgMessage();
                    orgMessage1.setOrgAdress(list.get(i).getOrgAdress());
                    orgMessage1.setOrgName(list.get(i).getOrgName());
                    orgMessage1.setOrgWorkingId(list.get(i).getOrgWorkingId());
                    orgMessage1.setServerIpPort(list.get(i).getServerIpPort());
                    orgMessage1.setImgPathPrefix(list.get(i).getImgPathPrefix());
                    savesuccess = orgMessage1.save();
                }
                if (savesuccess) {
                    LinUtils.showToast(ServerSettingActivity.this, "保存成功");
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("list", (Serializable) list);
                    bundle1.putInt("index", 0);
                    intent1.putExtras(bundle1);
                    ServerSettingActivity.this.setResult(RESULT_OK, intent1);
                    finish();
                } else {
                    LinUtils.showToast(ServerSettingActivity.this, "保存失败，请再尝试一次");
                }
                break;
            // Tapping the header title acts like the back button: it returns the list with index 0
            // without saving.
            case R.id.textHeadTitle:
                Intent intentBack = new Intent();
                Bundle bundleBack = new Bundle();
                bundleBack.putSerializable("list", (Serializable) list);
                bundleBack.putInt("index", 0);
                intentBack.putExtras(bundleBack);
                ServerSettingActivity.this.setResult(RESULT_OK, intentBack);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a vertical row with a white 60 px high TextView and a 1 px divider below it; the
     * divider colour has alpha 00 in its ARGB string, so it draws transparently.
     */
    private View addView(String text) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout l = new LinearLayout(this);
        l.setLayoutParams(layoutParams);
        l.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
        ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);

        TextView t = new TextView(this);
        View line = new View(this);
        line.setBackgroundColor(Color.parseColor("#00D9D9D9"));
        t.setPadding(5, 0, 0, 0);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setBackgroundColor(Color.WHITE);
        t.setLayoutParams(lp1);
        line.setLayoutParams(lp2);
        t.setText(text);
        t.setTextSize(16);
        l.addView(t);
        l.addView(line);
        return l;
    }


    /**
     * Reads KLoginUrl from resources and publishes it both to MyApplication and to preferences
     * under "serveraddress"; onCreate runs this right after initView.
     */
    private void setServerAddress() {
        String loginUrl = getResources().getString(R.string.KLoginUrl);
        MyApplication.setsServerAddress(loginUrl);
        SPUtils.put(this, "serveraddress", loginUrl);
    }


    /**
     * Looks up an organization by the trimmed text in etName and, on success, shows the add panel
     * with the returned number and name.
     */
    private void seachServerAddress() {
        RequestGetCompany request = new RequestGetCompany();
        request.setWorkingId(etName.getText().toString().trim());
        HttpUtils mHttpUtils = HttpUtils.getInstance();
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                LinUtils.hideLoading();
                // The JSON reply is parsed with the shared Gson instance into ResponseCompany.
                ResponseCompany response = MyApplication.getGsonInstan().fromJson(json, ResponseCompany.class);
                // A return code of "0" is treated as success; writing the constant first means a
                // null code falls into the else branch rather than throwing.
                if ("0".equals(response.getRtn_Code())) {
                    addLL.setVisibility(View.VISIBLE);
                    //最右textView显示orgName
                    ResponseCompany.RtnDataBean rtn_data = response.getRtn_Data();
                    adress = rtn_data.getRequestUrl();
                    orgWorkingId = rtn_data.getWorkingId();
                    tv_orgNumber.setText(rtn_data.getWorkingId());
                    tv_orgName.setText(rtn_data.getWorkingName());
                    // The search field is overwritten with the returned name, so the next search
                    // uses that text unless the user edits it.
                    etName.setText(rtn_data.getWorkingName());
                    serverIpPort = rtn_data.getServerIpPort();
                    imgPathPrefix = rtn_data.getImgPathPrefix();

                } else {
                    // For any other code the server's message is shown as a toast.
                    LinUtils.showToast(ServerSettingActivity.this, response.getRtn_Msg());
                }
            }

            @Override
            public void onError(Exception error) {
                // Errors only dismiss the loading indicator; no message is shown.
                LinUtils.hideLoading();
            }
        };
        // The loading indicator is shown before posting and hidden in both callbacks.
        LinUtils.showLoading(this);
        try {
            // The request is serialized to a JSON string with Gson and rewrapped in a JSONObject;
            // "RequestGetCompany" and the trimmed working id are passed to HttpPost with it.
            mHttpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(request, RequestGetCompany.class)), "RequestGetCompany", callBack, etName.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    //原生的post请求

    public String PostMethod(final String url, final StringBuffer par) {
        // The request runs on a new thread and its response is only logged; result is returned as
        // initialized, without waiting for that thread.
        String result = "";

        new Thread(new Runnable() {
            @Override
            public void run() {
                String sTotalString = "";
                try {
                    URL url1 = new URL(url);
                    //打开请求
                    HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                    //因为这个是post请求，设立需要设置为true
                    connection.setDoOutput(true);
                    //设置以POST方式
                    connection.setRequestMethod("POST");

                    //设置请求头参数
                    connection.addRequestProperty("contentType", "text/json");

                    // 获取URLConnection对象对应的输出流
                    //此处getOutputStream会隐含的进行connect(即：如同调用上面的connect()方法，
                    // 所以在开发中不调用上述的connect()也可以)。
                    OutputStream out = connection.getOutputStream();
                    // The body is the buffer's text encoded as UTF-8.
                    out.write((par.toString()).getBytes("UTF-8"));

                    String sCurrentLine;
                    InputStream l_urlStream;
                    l_urlStream = connection.getInputStream();
                    BufferedReader l_reader = new BufferedReader(
                            new InputStreamReader(l_urlStream, "UTF-8"));
                    // Lines are joined without separators, so line breaks in the response are
                    // dropped.
                    while ((sCurrentLine = l_reader.readLine()) != null) {
                        sTotalString += sCurrentLine;
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.e("result", sTotalString);
            }
        }).start();


        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the list with index 0 and finishes, then the key event still goes
        // on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("list", (Serializable) list);
            bundle1.putInt("index", 0);
            intent1.putExtras(bundle1);
            ServerSettingActivity.this.setResult(RESULT_OK, intent1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtils.getInstance();
        // Cancels requests in the shared queue that carry this activity as their tag, so their
        // callbacks do not reach views of the destroyed screen.
        HttpUtils.mRequestQueue.cancelAll(this);
    }
}

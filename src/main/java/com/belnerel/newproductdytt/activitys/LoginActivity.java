/*
 * Drives the login screen: it restores a remembered account, fetches a single organisation record
 * from the server, checks for an app upgrade, and posts the login request before opening the main
 * screen. Most of the setup waits for the privacy box. If a saved "isPrivacy" flag is true,
 * onCreate runs SDK setup, the organisation lookup and the upgrade check at once; otherwise the
 * first tick of the box starts them. A login needs orgMessage, which only seachServerAddress
 * fills, and a push agent that only initPush creates. State passes between methods through SPUtils
 * preferences such as "LogInCache", "RequestUrl", "ClientCode", "AppVersion" and
 * "InterfaceVersion".
 */
package com.belnerel.newproductdytt.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.base.UpdateManager;
import com.belnerel.newproductdytt.cache.LogInCache;
import com.belnerel.newproductdytt.db.OrgMessage;
import com.belnerel.newproductdytt.entity.NotificationMark;
import com.belnerel.newproductdytt.entity.RequestGetCompany;
import com.belnerel.newproductdytt.entity.RequestLogIn;
import com.belnerel.newproductdytt.entity.RequestUpgradedVersion;
import com.belnerel.newproductdytt.entity.ResponseCompany;
import com.belnerel.newproductdytt.entity.ResponseLogin;
import com.belnerel.newproductdytt.entity.ResponseUpgradedVersion;
import com.belnerel.newproductdytt.httputils.HttpCallBack;
import com.belnerel.newproductdytt.httputils.HttpUtils;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.service.DownloadService;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.belnerel.newproductdytt.utils.ZipUtils;
import com.belnerel.newproductdytt.view.CustomDialog;
import com.belnerel.newproductdytt.view.UIHelper;
import com.lzy.okgo.OkGo;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmengMessageDeviceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";
	private TextView tv_version;
	private EditText etNummber, etPassword;
	private ImageView ivDeleteNummber, ivDeletePassword;
	private CheckBox cb_showPassword;
	private Button btnLogin;
	private Intent intent;
	private TextView tv_setting, tvOrg;
	private TextView tv_register, tv_tourist;
	private TextView tv_forget;
	private CheckBox cb_remberpassword;
	private RelativeLayout lvServerAddress, lvState;
	private View contview;
	/**
	 * Parsed from string resources in initView. When KIstructHide is true, the organisation row is
	 * shown and a login writes the organisation address to "serveraddress" instead of rewriting
	 * the remember-password cache.
	 */
	private boolean KRegLoginHide, KIstructHide;
	/**
	 * The organisation saved by the last successful seachServerAddress. It is null until that
	 * request succeeds, and the login button refuses to proceed while it is null.
	 */
	private OrgMessage orgMessage;
	/**
	 * Organisation rows, loaded from LitePal in onCreate and replaced by the "list" extra returned
	 * from ServerSettingActivity. The chooser adapter and the orgIndex bounds checks read this
	 * field.
	 */
	private List<OrgMessage> list = new ArrayList<>();
	/**
	 * LitePal LogInCache rows. ReadCache falls back to the first one when the preference cache has
	 * no organisation name.
	 */
	private List<LogInCache> logInCaches = new ArrayList<>();
	private PopupWindow mImageMenuWnd = null;
	private PopupWindow mImageRole = null;
	private String adress, orgWorkingId, serverIpPort, imgPathPrefix;
	/**
	 * Time of the last back press that showed the exit hint. It is zero at start, so the first
	 * press always just warns.
	 */
	private long mExitTime;
	/**
	 * Index into list of the chosen organisation, where -1 means none. ReadCache and
	 * onActivityResult reset it to -1 whenever it cannot index list.
	 */
	private int orgIndex = -1;
	private int size = 4;
	private PushAgent mPushAgent;
	private MyReceiver myReceiver;
	private int updateTAG = 0;
	CustomDialog.Builder builder;
	private boolean isUpdate = false;
	CustomDialog customDialog;
	/**
	 * "add" for a patch upgrade or "all" for a full one. It is also stored under "updataType" so
	 * onResume can show the notice again with the same kind.
	 */
	private String updataType = null;
	private Handler handler;
	private UpdateManager updateManager;
	private CheckBox privacyCheck;
	private TextView privacyTv, agreementTv;
	/**
	 * Assigned only in initView from the saved preference. The login click writes the preference,
	 * not this field, so the field keeps its start value for the whole session.
	 */
	private boolean isPrivacy = false;
	private File cropIconDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().hide();
		// initView runs first because ReadCache writes into the views, and the text watchers it
		// fires need cb_showPassword and the clear icons bound.
		initView();
		// Both lists are loaded before ReadCache, which compares the cached orgIndex with
		// list.size() and may fall back to logInCaches.get(0).
		list = DataSupport.findAll(OrgMessage.class);
		logInCaches = DataSupport.findAll(LogInCache.class);
		ReadCache();
		setServerAddress();
		// Built ahead of time so Update and onResume can show or hide it. Its button opens the
		// system unknown-sources screen with request code 10086. The return from there is handled
		// by onResume, because onActivityResult acts only on codes 1 and 2.
		builder = new CustomDialog.Builder(this);
		builder.setMessage("安装应用需要打开未知来源权限，请去设置中开启权限");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
				startActivityForResult(settingsIntent, 10086);
			}
		});
		customDialog = builder.create();
		// Only a user who accepted earlier gets SDK setup, permissions, the organisation lookup
		// and the upgrade check here. Otherwise the privacy_check click starts the same calls.
		if (isPrivacy) {
			requestPermisson();
			initInfo();
			seachServerAddress();
			Update();

		}

		// Any exception from decompression or storage access is swallowed, so onCreate still
		// completes.
		try {
			// The constant is passed through ZipUtils.decompressForGzip and the result is only
			// logged; nothing else in this class reads it.
			String param = "H4sIAAAAAAAEAEVQsUrEQBD9l60tZmc2s7PXJbsbsdBCEEsJXDiCZw7vctVxhd2hjSDaCjZ2aiOC32OCn+FGBJvhvTdvhjezUcdde+YX01pNFKi9X3q4miU27G7768c/KVRdpSYb5edN3Xb762aaHGOvvlzXq+5kOU+cXSgzzlmzBSGMhQNmhFBgkVvKishanAbRwYglJOtzrdmjNiX4hFNBiSBo0FvPGK0hRgpaF864CJBlkOTgDAQyUpQchTnBGHzpiEyaEBdQHAfk5NXohQhdWijikMnH3OgAJacwxqT8p4vledPODsZzNAD9S0fVxfiT4eHt6/O5v7sa3m++X+/7l6dh96G22x85dH7yOQEAAA==";
			Log.e(TAG, "onCreate:" + ZipUtils.decompressForGzip(param));
			File basePathFile  = Environment.getExternalStorageDirectory();
			// Removes a "demo" entry under external storage, choosing the single-file or directory
			// delete by its type. A missing entry is only logged.
			cropIconDir = new File(basePathFile, "/demo");

			if (!cropIconDir.exists()) {
				Log.e("=====", "删除文件失败:不存在！");
			} else {
				if (cropIconDir.isFile()) {
					FileStorage.deleteSingleFile(cropIconDir.getAbsolutePath());
				} else {
					FileStorage.deleteDirectory(cropIconDir.getAbsolutePath());
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Initialises the HTTP library, the application-wide helpers, push and crash reporting. It is
	 * called from onCreate or from the privacy box click, and login depends on the push agent that
	 * initPush creates here.
	 */
	private void initInfo() {
		OkGo.init(getApplication());
		MyApplication.getApp().initOk();
		MyApplication.getApp().initDir();
		MyApplication.getApp().initMemorySize();
		MyApplication.getApp().initAlbum();
		MyApplication.getApp().initFFmpeg();
		initPush();
		// 获取Crashreport的APPID
		String appid = "YOUR_BUGLY_APP_ID";
		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), appid, true);
	}

	/**
	 * 初始化获取企业信息
	 */
	private void seachServerAddress() {
		// Posts a company lookup keyed by the KSysType resource. On Rtn_Code "0" it keeps the
		// returned address fields, replaces every stored OrgMessage row with one new row, and
		// mirrors ServerIpPort and ImgPath into preferences. Any other code shows the server
		// message. A network error only hides the spinner and leaves orgMessage as it was.
		LinUtils.showLoading(this);
		RequestGetCompany requestCompany = new RequestGetCompany();
		requestCompany.setWorkingId(getResources().getString(R.string.KSysType));
		HttpUtils httpUtils = HttpUtils.getInstance();
		HttpCallBack httpCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String json) {
				LinUtils.hideLoading();
				ResponseCompany responseCompany = MyApplication.getGsonInstan().fromJson(json, ResponseCompany.class);
				if ("0".equals(responseCompany.getRtn_Code())) {
					ResponseCompany.RtnDataBean rtnData = responseCompany.getRtn_Data();
					adress = rtnData.getRequestUrl();
					orgWorkingId = rtnData.getWorkingId();
					serverIpPort = rtnData.getServerIpPort();
					imgPathPrefix = rtnData.getImgPathPrefix();
					// Deleting every row first leaves the table holding just this organisation.
					// The in-memory list is not reloaded here.
					DataSupport.deleteAll(OrgMessage.class);
					orgMessage = new OrgMessage();
					orgMessage.setOrgName(rtnData.getWorkingName());
					orgMessage.setOrgAdress(adress);
					orgMessage.setOrgWorkingId(orgWorkingId);
					orgMessage.setServerIpPort(serverIpPort);
					orgMessage.setImgPathPrefix(imgPathPrefix);
					boolean issuccess = orgMessage.save();
					if (issuccess) {
						SPUtils.put(getApplicationContext(), "ServerIpPort", serverIpPort);
						SPUtils.put(getApplicationContext(), "ImgPath", imgPathPrefix);
					} else {
						// A failed local save repeats the whole network request rather than just
						// the save.
						seachServerAddress();
					}
				} else {
					LinUtils.showToast(LoginActivity.this, responseCompany.getRtn_Msg());
				}

			}

			@Override
			public void onError(Exception e) {
				LinUtils.hideLoading();
			}
		};
		try {
			// The request object goes through Gson into a JSONObject, and KSysType is also passed
			// as the last argument to HttpPost.
			httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestCompany, RequestGetCompany.class)), "RequestGetCompany", httpCallBack, getResources().getString(R.string.KSysType).trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initError() {
		String s = null;
		boolean b = s.equals("654654564");
		System.out.println(b);
	}

	/**
	 * Binds views, applies the resource flags and the saved privacy choice, and wires every click
	 * and text listener to this activity. It also registers receiver, which onDestroy unregisters
	 * without a check, so this must run once per onCreate.
	 */
	private void initView() {
		contview = findViewById(R.id.contview);

		btnLogin = (Button) findViewById(R.id.btnLogin);

		etNummber = (EditText) findViewById(R.id.etNummber);
		ivDeleteNummber = (ImageView) findViewById(R.id.ivDeleteNummber);

		etPassword = (EditText) findViewById(R.id.etPassword);
		ivDeletePassword = (ImageView) findViewById(R.id.ivDeletePassword);
		cb_remberpassword = (CheckBox) findViewById(R.id.cb_remberpassword);
		cb_showPassword = (CheckBox) findViewById(R.id.cb_showPassword);
		lvServerAddress = (RelativeLayout) findViewById(R.id.lvServerAddress);
		lvState = (RelativeLayout) findViewById(R.id.lvState);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tvOrg = (TextView) findViewById(R.id.tvOrg);
		tv_tourist = (TextView) findViewById(R.id.tv_tourist);

		privacyTv = (TextView) findViewById(R.id.privacy_tv);
		agreementTv = (TextView) findViewById(R.id.agreement_tv);
		privacyCheck = (CheckBox) findViewById(R.id.privacy_check);

		tv_tourist.setVisibility(View.GONE);
		tv_version.setText("版本号：" + LinUtils.getAppVersionName(this));

		// Boolean.parseBoolean gives false for anything other than "true" (case ignored), so a
		// misspelt resource value hides the organisation row.
		KRegLoginHide = Boolean.parseBoolean(getResources().getString(R.string.KRegLoginHide));
		KIstructHide = Boolean.parseBoolean(getResources().getString(R.string.KIstructHide));

		if (KIstructHide) {
			lvServerAddress.setVisibility(View.VISIBLE);
		} else {
			lvServerAddress.setVisibility(View.GONE);
		}
		// SPUtils.get returns the default false when the key was never written, that is, before
		// the first login click.
		isPrivacy = (boolean) SPUtils.get(this, "isPrivacy", false);
		if (!isPrivacy) {
			privacyCheck.setChecked(false);
		} else {
			privacyCheck.setChecked(true);
		}
		// tv_setting stays hidden, yet it still holds the organisation label that ReadCache and
		// onActivityResult write and saveLocal reads.
		tv_setting.setVisibility(View.GONE);
		btnLogin.setOnClickListener(this);
		ivDeleteNummber.setOnClickListener(this);
		ivDeletePassword.setOnClickListener(this);
		lvServerAddress.setOnClickListener(this);
		tv_setting.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		cb_remberpassword.setOnClickListener(this);
		cb_showPassword.setOnClickListener(this);
		tv_tourist.setOnClickListener(this);
		privacyTv.setOnClickListener(this);
		agreementTv.setOnClickListener(this);
		privacyCheck.setOnClickListener(this);
		etPassword.addTextChangedListener(etPasswordWatcher);
		etNummber.addTextChangedListener(etNummberWatcher);
		tv_setting.addTextChangedListener(tvSettingWatcher);
		IntentFilter filter = new IntentFilter();
		// Broadcasts with action "LoginActivity" make receiver call requestPermisson.
		filter.addAction("LoginActivity");
		registerReceiver(receiver, filter);
	}


	/**
	 * Registers MyReceiver for the push status action so appInfo runs when that broadcast arrives.
	 * It also creates mPushAgent, which login reads for the device token.
	 */
	private void initPush() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.umeng.message.example.action.UPDATE_STATUS");
		registerReceiver(myReceiver, filter);
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	/**
	 * Runs only from MyReceiver. It logs the push registration id, a fixed SDK label, and the app
	 * version code and name.
	 */
	private void appInfo() {
		String pkgName = getApplicationContext().getPackageName();
		String info = String.format("DeviceToken:%s\nSdkVersion:%s\nAppVersionCode:%s\nAppVersionName:%s",
				mPushAgent.getRegistrationId(), "3.1.5a", UmengMessageDeviceConfig.getAppVersionCode(this), UmengMessageDeviceConfig.getAppVersionName(this));
		Log.d(TAG, "appInfo: " + info);
	}

	/**
	 * Single click handler for the whole screen, including the role rows in the popup built by
	 * showPopu and the privacy links.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnLogin:
				// The checks run in order: privacy box, non-empty username, non-empty password,
				// then a loaded organisation. The first failure returns without sending anything.
				if (!privacyCheck.isChecked()) {
					LinUtils.alertDialog(this, "请阅读隐私信息后，勾选已阅读后确认");
				} else {
					if (etNummber.getText().toString().trim().length() == 0) {
						LinUtils.showToast(LoginActivity.this, "请输入用户名");
						etNummber.requestFocus();
						return;
					}
					if (etPassword.getText().toString().trim().length() == 0) {
						LinUtils.showToast(LoginActivity.this, "请输入密码");
						etPassword.requestFocus();
						return;
					}
					if (orgMessage == null) {
						// 企业信息还未取到（请求未返回或已失败）：重新获取，取到后再登录
						LinUtils.showToast(LoginActivity.this, "正在获取企业信息，请稍后再登录");
						seachServerAddress();
						return;
					}
					// In KIstructHide mode the organisation address becomes the server address in
					// both preferences and MyApplication, and the remember-password cache is left
					// alone. Otherwise RequestUrl and ClientCode are saved, and the cache is
					// rewritten with or without the remember flag.
					if (KIstructHide) {
						String orgAdress = orgMessage.getOrgAdress();
						Log.e("serveraddress", orgAdress);
						SPUtils.put(LoginActivity.this, "serveraddress", orgAdress);
						MyApplication.setsServerAddress(orgAdress);
					} else {
						SPUtils.put(LoginActivity.this, "RequestUrl", orgMessage.getOrgAdress());
						SPUtils.put(LoginActivity.this, "ClientCode", orgMessage.getOrgWorkingId());
						if (cb_remberpassword.isChecked()) {
							saveLocal();
						} else {
							clearPassWord();
						}
					}
					// Each hide call uses that field's window token, so the keyboard closes
					// whichever field had focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
					imm.showSoftInput(etNummber, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(etNummber.getWindowToken(), 0);

					imm.showSoftInput(etPassword, InputMethodManager.SHOW_FORCED);
					imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
					// Saving the flag here means the next onCreate runs initInfo and the network
					// calls without waiting for the box.
					SPUtils.put(LoginActivity.this, "isPrivacy", true);
					login(etNummber.getText().toString().trim(), etPassword.getText().toString().trim(), false);
				}
				break;
			case R.id.ivDeleteNummber:
				// Clearing the text fires etNummberWatcher, which makes the icon visible and then
				// gone; the next line leaves it INVISIBLE, so it keeps its space.
				etNummber.setText("");
				ivDeleteNummber.setVisibility(View.INVISIBLE);
				break;
			case R.id.ivDeletePassword:
				// Same trace as for the username: the watcher sets both icons GONE, then these
				// lines set them INVISIBLE.
				etPassword.setText("");
				cb_showPassword.setVisibility(View.INVISIBLE);
				ivDeletePassword.setVisibility(View.INVISIBLE);
				break;
			// Role rows exist only inside the popup built by showPopu, so mImageRole is set
			// whenever one is clicked. Each row stores its code, "1" to "6", as RoleType, opens
			// the main screen as a non-tourist and finishes this screen.
			case R.id.ll_client:
				SPUtils.put(LoginActivity.this, "RoleType", "1");
				UIHelper.showMainActivity(LoginActivity.this, false);
				mImageRole.dismiss();
				finish();
				break;
			case R.id.ll_runner:
				SPUtils.put(LoginActivity.this, "RoleType", "2");
				UIHelper.showMainActivity(LoginActivity.this, false);
				mImageRole.dismiss();
				finish();
				break;
			case R.id.ll_storeroom:
				SPUtils.put(LoginActivity.this, "RoleType", "3");
				UIHelper.showMainActivity(LoginActivity.this, false);
				mImageRole.dismiss();
				finish();
				break;
			case R.id.ll_dispatcher:
				SPUtils.put(LoginActivity.this, "RoleType", "4");
				UIHelper.showMainActivity(LoginActivity.this, false);
				mImageRole.dismiss();
				finish();
				break;
			case R.id.ll_sell:
				SPUtils.put(LoginActivity.this, "RoleType", "5");
				UIHelper.showMainActivity(LoginActivity.this, false);
				mImageRole.dismiss();
				finish();
				break;
			case R.id.ll_gl:
				SPUtils.put(LoginActivity.this, "RoleType", "6");
				UIHelper.showMainActivity(LoginActivity.this, false);
				mImageRole.dismiss();
				finish();
				break;
			// With stored organisations a chooser popup is shown. With none, ServerSettingActivity
			// opens with request code 1, and its result replaces list.
			case R.id.lvServerAddress:
				if (list.size() != 0) {
					initImagePopWin();
					mImageMenuWnd.showAtLocation(contview, Gravity.CENTER, 0, 0);
				} else {
					intent = new Intent(LoginActivity.this, ServerSettingActivity.class);
					startActivityForResult(intent, 1);
				}

				break;
			case R.id.tv_setting:
				intent = new Intent(LoginActivity.this, ServerSettingActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_register:
				intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Request code 2: a RESULT_OK return with data fills the username and password
				// from the "phone" and "passWord" extras.
				startActivityForResult(intent, 2);
				break;
			case R.id.tv_forget:
				UIHelper.showForgetPasswordActivity(LoginActivity.this);
				break;
			case R.id.cb_showPassword:
				// HideReturnsTransformationMethod shows the characters;
				// PasswordTransformationMethod masks them again.
				if (cb_showPassword.isChecked()) {
					etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
			case R.id.tv_tourist:
				// Tourist login uses credentials from string resources and opens the main screen
				// with the tourist flag.
				login(getResources().getString(R.string.Visitors), getResources().getString(R.string.VisitorsPassword), true);
				break;
			case R.id.privacy_tv:
				intent = new Intent(this, PrivacyActivity.class);
				intent.putExtra("type", "privacy");
				startActivity(intent);
				break;
			case R.id.agreement_tv:
				intent = new Intent(this, PrivacyActivity.class);
				intent.putExtra("type", "agreement");
				startActivity(intent);
				break;
			case R.id.privacy_check:
				// Ticking the box starts SDK setup, permissions, the upgrade check and the
				// organisation lookup only while the field records no earlier acceptance.
				// Unticking does nothing.
				if (!isPrivacy) {
					if (privacyCheck.isChecked()) {
						initInfo();
						requestPermisson();
						Update();
						seachServerAddress();
					}
				}

				break;
		}
	}

	/**
	 * 企业列表
	 */
	private void initImagePopWin() {
		// Builds the organisation chooser over listViewAdapter. Tapping a row or the delete icon
		// only dismisses the window; orgIndex is not changed.
		View view =
				LayoutInflater.from(this).inflate(R.layout.login_item_pop_menu, null);
		LinearLayout llcontent = (LinearLayout) view.findViewById(R.id.llcontent);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(listViewAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mImageMenuWnd.dismiss();
			}

		});
		listViewAdapter.notifyDataSetChanged();
		view.findViewById(R.id.ivDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImageMenuWnd.dismiss();
			}
		});
		mImageMenuWnd = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Making the window focusable and outside-touchable, with a background drawable set, lets
		// a touch outside it or the back key dismiss it.
		mImageMenuWnd.setFocusable(true);
		mImageMenuWnd.setOutsideTouchable(true);
		mImageMenuWnd.setBackgroundDrawable(new ColorDrawable(0x00));
		mImageMenuWnd.update();
	}

	/**
	 * 角色菜单
	 *
	 * @param rolls 角色编号
	 */
	private void showPopu(String[] rolls) {
		// Makes one row visible per role code in rolls, from "1" to "6". "0" and unknown codes are
		// skipped, duplicates are harmless, and unlisted rows keep the visibility set in the
		// layout.
		View view = LayoutInflater.from(this).inflate(R.layout.popu_role_menu, null);
		LinearLayout llclient = view.findViewById(R.id.ll_client);
		LinearLayout llrunner = view.findViewById(R.id.ll_runner);
		LinearLayout llstoreroom = view.findViewById(R.id.ll_storeroom);
		LinearLayout lldispatcher = view.findViewById(R.id.ll_dispatcher);
		LinearLayout llsell = view.findViewById(R.id.ll_sell);
		LinearLayout llgl = view.findViewById(R.id.ll_gl);
		llclient.setOnClickListener(this);
		llrunner.setOnClickListener(this);
		llstoreroom.setOnClickListener(this);
		lldispatcher.setOnClickListener(this);
		llsell.setOnClickListener(this);
		llgl.setOnClickListener(this);
		for (int i = 0; i < rolls.length; i++) {
			switch (rolls[i]) {
				case "0":
					break;
				case "1":
					llclient.setVisibility(View.VISIBLE);
					break;
				case "2":
					llrunner.setVisibility(View.VISIBLE);
					break;
				case "3":
					llstoreroom.setVisibility(View.VISIBLE);
					break;
				case "4":
					lldispatcher.setVisibility(View.VISIBLE);
					break;
				case "5":
					llsell.setVisibility(View.VISIBLE);
					break;
				case "6":
					llgl.setVisibility(View.VISIBLE);
					break;
			}
		}
		mImageRole = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mImageRole.setFocusable(true);
		mImageRole.setOutsideTouchable(true);
		mImageRole.setBackgroundDrawable(null);
		mImageRole.update();
	}

	/**
	 * Builds a vertical column with one white text row, 60 pixels high, and a 1-pixel divider per
	 * organisation. Each row is tagged with its index as a string, and clicks go to onClick.
	 */
	private View addview() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60);
		ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				TextView textView = new TextView(this);
				textView.setTag("" + i);
				textView.setOnClickListener(this);
				View line = new View(this);
				line.setBackgroundColor(Color.parseColor("#ff00ff"));
				textView.setPadding(10, 0, 0, 0);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setBackgroundColor(Color.WHITE);
				textView.setLayoutParams(textParams);
				line.setLayoutParams(lineParams);
				textView.setText(list.get(i).getOrgName());
				textView.setTextSize(16);
				linearLayout.addView(textView);
				linearLayout.addView(line);
			}
		}
		return linearLayout;
	}

	/**
	 * Reads the list field on every call, so a list replaced in onActivityResult is picked up the
	 * next time the popup is built.
	 */
	private BaseAdapter listViewAdapter = new BaseAdapter() {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		class CustomViewHolder {
			public TextView listview_code;
			public ImageView btnDel;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			CustomViewHolder holder;
			// Inflates the row and caches its two child views only for a fresh row; recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new CustomViewHolder();
				convertView =
						LayoutInflater.from(LoginActivity.this).inflate(R.layout.listview_setting,
								null);
				holder.listview_code = (TextView) convertView.findViewById(R.id.tv_message);
				holder.btnDel = (ImageView) convertView.findViewById(R.id.iv_jump);

				convertView.setTag(holder);
			} else {
				holder = (CustomViewHolder) convertView.getTag();
			}
			holder.listview_code.setText(list.get(position).getOrgName());
			// The row icon is always hidden in this chooser.
			holder.btnDel.setVisibility(View.GONE);
			return convertView;
		}
	};

	/**
	 * Serialises the typed username and password, the tv_setting label, the clamped index, the
	 * remember flag true, and the stored version strings into the "LogInCache" preference. This
	 * replaces the record Update stored there.
	 */
	private void saveLocal() {
		LogInCache logInCache = new LogInCache();
		logInCache.setLoginPhone(etNummber.getText().toString().trim());
		logInCache.setPassword(etPassword.getText().toString().trim());
		logInCache.setOrgName(tv_setting.getText().toString());
		// Clamps an out-of-range index to the last one. With 3 organisations and orgIndex 5 it
		// stores 2; with an empty list it stores -1, which ReadCache treats as no organisation.
		if (orgIndex < list.size()) {
			logInCache.setOrgIndex(orgIndex);
		} else {
			logInCache.setOrgIndex(list.size() - 1);
		}
		logInCache.setCheck(true);
		logInCache.setAppVersion(String.valueOf(SPUtils.get(LoginActivity.this, "AppVersion", "")));
		logInCache.setInterfaceVersion(String.valueOf(SPUtils.get(LoginActivity.this, "InterfaceVersion", "")));
		SPUtils.put(LoginActivity.this, "LogInCache", MyApplication.getGsonInstan().toJson(logInCache, LogInCache.class));
	}

	/**
	 * Writes the same record as saveLocal, but with the remember flag false and the label taken
	 * from tvOrg. In ReadCache the false flag unticks the box and blanks the password unless a
	 * valid organisation is stored.
	 */
	private void clearPassWord() {
		LogInCache logInCache = new LogInCache();
		logInCache.setLoginPhone(etNummber.getText().toString().trim());
		logInCache.setPassword(etPassword.getText().toString().trim());
		logInCache.setOrgName(tvOrg.getText().toString());
		if (orgIndex < list.size()) {
			logInCache.setOrgIndex(orgIndex);
		} else {
			logInCache.setOrgIndex(list.size() - 1);
		}
		logInCache.setCheck(false);
		logInCache.setAppVersion(String.valueOf(SPUtils.get(LoginActivity.this, "AppVersion", "")));
		logInCache.setInterfaceVersion(String.valueOf(SPUtils.get(LoginActivity.this, "InterfaceVersion", "")));
		SPUtils.put(LoginActivity.this, "LogInCache", MyApplication.getGsonInstan().toJson(logInCache, LogInCache.class));
	}

	/**
	 * Restores the last login from the "LogInCache" preference. An empty value leaves the fields
	 * as initView set them.
	 */
	private void ReadCache() {

		String logInCache = (String) SPUtils.get(LoginActivity.this, "LogInCache", "");
		// 缓存中含有密码，日志只记录是否存在缓存
		Log.i(TAG, "ReadCache: " + !"".equals(logInCache));
		if (!logInCache.equals("")) {
			LogInCache cache = MyApplication.getGsonInstan().fromJson(logInCache,
					LogInCache.class);
			Log.i(TAG, "ReadCache: " + logInCaches);
			// A cache without an organisation name is swapped for the first LitePal row when one
			// exists.
			if (cache.getOrgName() == null && logInCaches.size() != 0) {
				cache = logInCaches.get(0);
			}
			etNummber.setText(cache.getLoginPhone());
			if (cache.isCheck()) {
				etPassword.setText(cache.getPassword());
			} else {
				etPassword.setText("");
			}

			orgIndex = cache.getOrgIndex();
			// -1, an index past the end of list, or a missing name all fall back to the "客户设置"
			// label with orgIndex -1. Only an in-range index with a name restores that name, and
			// then the password is refilled even when the remember flag is false.
			if (orgIndex == -1) {
				tv_setting.setText("客户设置");
			} else if (orgIndex < list.size()) {
				if (cache.getOrgName() != null && !cache.getOrgName().equals("")) {
					tv_setting.setText(cache.getOrgName());
					etPassword.setText(cache.getPassword());
					etNummber.setText(cache.getLoginPhone());
					orgIndex = cache.getOrgIndex();
				} else {
					tv_setting.setText("客户设置");
					orgIndex = -1;
				}
			} else {
				tv_setting.setText("客户设置");
				orgIndex = -1;
			}

			// Ticks the box to match the flag of whichever record was chosen above.
			cb_remberpassword.setChecked(cache.isCheck());
		}

	}

	/**
	 * Resets "serveraddress" to the KLoginUrl resource on every onCreate. A login in KIstructHide
	 * mode later overwrites it with the organisation address.
	 */
	private void setServerAddress() {
		SPUtils.put(LoginActivity.this, "serveraddress", getResources().getString(R.string.KLoginUrl));
	}

	/**
	 * Only RESULT_OK results are handled; cancelled returns and request code 10086 change nothing
	 * here.
	 */
	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		switch (resCode) {
			case Activity.RESULT_OK:
				switch (reqCode) {
					case 1:
						// Code 1 replaces list with the returned one, and a missing "index" extra
						// selects 0.
						list = (List<OrgMessage>) data.getSerializableExtra("list");
						if (list.size() != 0) {
							orgIndex = data.getIntExtra("index", 0);
							tv_setting.setText(list.get(orgIndex).getOrgName());
						} else {
							orgIndex = -1;
							tv_setting.setText("客户设置");
						}

						break;
					case 2:
						if (data != null) {
							etNummber.setText(data.getStringExtra("phone"));
							etPassword.setText(data.getStringExtra("passWord"));
						}
						break;

				}
				break;
		}
	}

	/**
	 * Builds the login request and posts it, showing a loading dialog until either callback runs.
	 * The password passes through LinUtils.MD5, the device id comes from getIMEI, and the versions
	 * are those stored by Update.
	 */
	private void login(String loginPhone, String password, boolean istourist) {
		RequestLogIn requestLogIn = new RequestLogIn();
		requestLogIn.setLoginPhone(loginPhone);
		requestLogIn.setPassword(LinUtils.MD5(password));
		requestLogIn.setGesturePwd("");
		requestLogIn.setHRCode("");
		requestLogIn.setWorkingId("般若");
		requestLogIn.setPopedomVer(10);
		requestLogIn.setIMEI(getIMEI(this));
		requestLogIn.setAppVersion(String.valueOf(SPUtils.get(LoginActivity.this, "AppVersion", "")));
		requestLogIn.setInterfaceVersion(String.valueOf(SPUtils.get(LoginActivity.this, "InterfaceVersion", "")));
		// mPushAgent comes from initPush via initInfo. The login button is reached only with the
		// privacy box ticked, and both ways of ticking it have already run initInfo.
		String deviceToken = mPushAgent.getRegistrationId();
		if (TextUtils.isEmpty(deviceToken)) {
			// An empty token is replaced, so both the request and the "DeviceToken" preference
			// hold a non-empty value.
			deviceToken = "000000";
		}
		SPUtils.put(LoginActivity.this, "DeviceToken", deviceToken);
		requestLogIn.setDeviceTokens(deviceToken);
		requestLogIn.setLoginType(1);

		HttpUtils httpUtils = HttpUtils.getInstance();
		HttpCallBack httpCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String json) {
				LinUtils.hideLoading();
				Log.e(TAG, "onSuccess: " + json);
				ResponseLogin responseLogin = MyApplication.getGsonInstan().fromJson(json, ResponseLogin.class);
				if ("0".equals(responseLogin.getRtn_Code())) {
					// Read before a later line overwrites "loginPhone", so the comparison below is
					// against the previous login's phone.
					String LastLoginNumber = (String) SPUtils.get(LoginActivity.this, "loginPhone", "");
					String clid = (String) SPUtils.get(LoginActivity.this, "ClientCode", "");
					// Falls back to the KSysType resource when no ClientCode was ever saved, for
					// example on a first login in KIstructHide mode.
					if (TextUtils.isEmpty(clid)) {
						clid = getResources().getString(R.string.KSysType);
					}
					// The response is patched with the locally known client and server fields
					// before being saved as "LoginCache". The request is saved alongside it as
					// "RequestLogIn".
					responseLogin.getRtn_Data().setClientCode(clid);
					responseLogin.getRtn_Data().setRequestUrl((String) SPUtils.get(LoginActivity.this, "RequestUrl", ""));
					responseLogin.getRtn_Data().setServerIpPort((String) SPUtils.get(LoginActivity.this, "ServerIpPort", ""));
					responseLogin.getRtn_Data().setImgPath((String) SPUtils.get(LoginActivity.this, "ImgPath", ""));
					SPUtils.put(LoginActivity.this, "LoginCache", MyApplication.getGsonInstan().
							toJson(responseLogin, ResponseLogin.class));
					Log.i(TAG, "登录缓存: " + MyApplication.getGsonInstan().
							toJson(responseLogin, ResponseLogin.class));
					SPUtils.put(LoginActivity.this, "RequestLogIn", MyApplication.getGsonInstan().toJson(requestLogIn));
					ResponseLogin.RtnDataBean responseLoginData = responseLogin.getRtn_Data();

					// A phone number different from last time resets "NotificationMark" to a fresh
					// default object.
					if (!responseLoginData.getMobilePhone().equals(LastLoginNumber)) {
						NotificationMark notificationMark = new NotificationMark();
						SPUtils.put(LoginActivity.this, "NotificationMark", MyApplication.getGsonInstan().toJson(notificationMark, NotificationMark.class));
					}
					SPUtils.put(LoginActivity.this, "userName", responseLoginData.getUserName());
					SPUtils.put(LoginActivity.this, "driverId", responseLoginData.getDriverId());
					SPUtils.put(LoginActivity.this, "loginPhone", responseLoginData.getMobilePhone());
					SPUtils.put(LoginActivity.this, "ClientCode", responseLoginData.getClientCode());
					SPUtils.put(LoginActivity.this, "RequestUrl", responseLoginData.getRequestUrl());
					SPUtils.put(LoginActivity.this, "ServerIpPort", responseLoginData.getServerIpPort());
					if (!TextUtils.isEmpty(responseLoginData.getUserImgUrl())) {
						String url = responseLoginData.getUserImgUrl();
						SPUtils.put(LoginActivity.this, "UserImgUrl", url);
						Intent intent = new Intent(LoginActivity.this, DownloadService.class);
						intent.putExtra("UserImgUrl", url);
						// From Android O the download service is started with
						// startForegroundService, because the platform restricts plain
						// startService from the background there.
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
							startForegroundService(intent);
						} else {
							startService(intent);
						}
					} else {
						SPUtils.put(LoginActivity.this, "UserImgUrl", "");
					}
					SPUtils.put(LoginActivity.this, "RoleType", responseLoginData.getPersonnelRole());

					// Finishing after opening the main screen means back from there does not
					// return to login.
					UIHelper.showMainActivity(LoginActivity.this, istourist);
					LoginActivity.this.finish();
				} else {
					LinUtils.showToast(LoginActivity.this, responseLogin.getRtn_Msg());
				}
			}

			@Override
			public void onError(Exception e) {
				LinUtils.hideLoading();
			}
		};
		LinUtils.showLoading(this, "正在验证");
		try {
			httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestLogIn, RequestLogIn.class)), "RequestLogin", httpCallBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置账号名变化监听
	 */
	private TextWatcher tvSettingWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			s.equals("设置用户");
		}
	};

	/**
	 * 密码变化监听
	 */
	private TextWatcher etPasswordWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit shows both icons. afterTextChanged hides them again when the field ends up
			// empty, so clearing the field leaves them gone.
			cb_showPassword.setVisibility(View.VISIBLE);
			ivDeletePassword.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (etPassword.length() == 0) {
				cb_showPassword.setVisibility(View.GONE);
				ivDeletePassword.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 账号变化监听
	 */
	private TextWatcher etNummberWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Same pattern for the username clear icon.
			ivDeleteNummber.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (etNummber.length() == 0) {
				ivDeleteNummber.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back needs two presses within 4000 ms to finish. A press at 10,000 ms warns and records
		// the time; a second at 12,500 ms finishes; one at 15,000 ms would warn again. Returning
		// true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - mExitTime > 4000) {
				LinUtils.showToast(this, "再按一次退出");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * 版本升级
	 */

	private void Update() {
		// Hides the permission dialog, then asks the server whether the current version name needs
		// an upgrade for app type "2".
		if (customDialog != null) {
			customDialog.hide();
		}
		updateTAG = 1;
		RequestUpgradedVersion requestUpgradedVersion = new RequestUpgradedVersion();
		requestUpgradedVersion.setVersionNum(LinUtils.getAppVersionName(this));
		requestUpgradedVersion.setAppType("2");
		Log.e(TAG, "Update: " + requestUpgradedVersion.toString());
		HttpUtils httpUtils = HttpUtils.getInstance();
		HttpCallBack httpCallBack = new HttpCallBack() {
			@Override
			public void onSuccess(String json) {
				Log.e(TAG, "升级返回值: " + json);
				// the versions go on the remembered login, which gesture login and password checks read
				String stored = (String) SPUtils.get(LoginActivity.this, "LogInCache", "");
				LogInCache cache = stored.equals("") ? new LogInCache() : MyApplication.getGsonInstan().fromJson(stored, LogInCache.class);
				ResponseUpgradedVersion responseUpgradedVersion = MyApplication.getGsonInstan().fromJson(json, ResponseUpgradedVersion.class);
				if ("0".equals(responseUpgradedVersion.getRtn_Code())) {

					// IsUpdated 1 takes the patch path when AddVersionListObj has 1 or 2 entries,
					// and uses only entry 0. Null, empty, or 3 or more entries fall back to the
					// full package URL. For example, 2 entries gives "add" with the first entry's
					// URL.
					if (responseUpgradedVersion.getRtn_Data().getIsUpdated() == 1) {
						if (responseUpgradedVersion.getRtn_Data().getAddVersionListObj() != null &&
								responseUpgradedVersion.getRtn_Data().getAddVersionListObj().size() < 3 &&
								responseUpgradedVersion.getRtn_Data().getAddVersionListObj().size() != 0) {
							updataType = "add";
							SPUtils.put(LoginActivity.this, "updataType", updataType);
							updateManager = new UpdateManager(
									LoginActivity.this,
									responseUpgradedVersion.getRtn_Data().getAddVersionListObj().get(0).getAddUrl(),
									"当前版本号" + responseUpgradedVersion.getRtn_Data().getAddVersionListObj().get(0).getAddVersionNum(),
									responseUpgradedVersion.getRtn_Data().getAddVersionListObj().get(0).getAddVersionReamrk());
						} else {
							updataType = "all";
							SPUtils.put(LoginActivity.this, "updataType", updataType);
							updateManager = new UpdateManager(
									LoginActivity.this,
									responseUpgradedVersion.getRtn_Data().getUpdatedUrl(),
									"当前版本号" + responseUpgradedVersion.getRtn_Data().getVersionNum(),
									responseUpgradedVersion.getRtn_Data().getVersionReamrk());
						}

						// Before Android O installing unknown apps needs no per-app grant, so the
						// notice shows at once. From O, a missing grant shows customDialog
						// instead, and onResume shows the notice after the user comes back.
						boolean haveInstallPermission;
						//兼容8.0安装位置来源的权限
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
							//先获取是否有安装未知来源应用的权限
							haveInstallPermission = getPackageManager().canRequestPackageInstalls();
						} else {
							//sdk版本小于8.0的默认有
							haveInstallPermission = true;
						}
						if (haveInstallPermission) {
							updateManager.showNotice(updataType);
						} else {
							customDialog.show();
						}

					} else {
						isUpdate = false;
					}
				}
				if (responseUpgradedVersion.getRtn_Data() == null) {
					return; // 失败的回复没有版本信息
				}
				// Saves the app version name and the server VersionNum both in the cached login
				// and as separate preferences, which login and saveLocal copy into their requests.
				// This is also reached when Rtn_Code is not "0", as long as Rtn_Data is present.
				cache.setAppVersion(LinUtils.getAppVersionName(LoginActivity.this));
				cache.setInterfaceVersion(responseUpgradedVersion.getRtn_Data().getVersionNum());
				SPUtils.put(LoginActivity.this, "AppVersion", LinUtils.getAppVersionName(LoginActivity.this));
				SPUtils.put(LoginActivity.this, "InterfaceVersion", responseUpgradedVersion.getRtn_Data().getVersionNum());
				Log.i(TAG, "Update: AppVersion" + cache.getAppVersion());
				Log.i(TAG, "Update: InterfaceVersion" + cache.getInterfaceVersion());
				SPUtils.put(LoginActivity.this, "LogInCache", MyApplication.getGsonInstan().toJson(cache, LogInCache.class));
			}

			@Override
			public void onError(Exception e) {
			}
		};
		try {
			httpUtils.HttpPost(this, new JSONObject(MyApplication.getGsonInstan().toJson(requestUpgradedVersion, RequestUpgradedVersion.class)), "RequestUpgradedVersion", httpCallBack);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registered in initView for the action "LoginActivity"; each broadcast runs requestPermisson
	 * again.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			requestPermisson();
		}
	};

	/**
	 * Returns the ANDROID_ID setting from Android 10 on, and the telephony device id below that.
	 * Any exception, such as a missing phone permission, is printed and null is returned.
	 */
	private String getIMEI(Context context) {
		String IMEI = null;
		try {
			// 获取TelephonyManager对象
			TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Android 10 及以上改用 ANDROID_ID，以下读取设备 IMEI
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				IMEI = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.i(TAG, "getImeI: " + IMEI);
			} else {
				IMEI = mTelephonyManager.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return IMEI;
	}

	/**
	 * 广播接收器
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			appInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Handler handler = new Handler();
		// Waits 200 ms, then, if this app may install packages, hides the permission dialog. When
		// Update created a manager and no download dialog exists yet, it shows the upgrade notice
		// using the saved "updataType".
		handler.postDelayed(new Runnable() {
			public void run() {
				boolean haveInstallPermission;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
					//先获取是否有安装未知来源应用的权限
					haveInstallPermission = getPackageManager().canRequestPackageInstalls();
				} else {
					//sdk版本小于8.0的默认有
					haveInstallPermission = true;
				}

				if (haveInstallPermission) {
					customDialog.hide();
					if (updateManager != null) {
						customDialog.hide();
						if (updateManager.getmDownloadDialog() != null) {

						} else {
							updataType = (String) SPUtils.get(LoginActivity.this, "updataType", "");
							if (updataType == null) {
								updataType = "all";
							}
							updateManager.showNotice(updataType);
						}
					}
				}

			}

		}, 200);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myReceiver exists only if initPush ran, hence the null check; receiver was registered in
		// initView, so it is unregistered without one.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		unregisterReceiver(receiver);
		HttpUtils.getInstance();
		// cancelAll is given this activity, the same object every HttpPost call here receives as
		// its first argument.
		HttpUtils.mRequestQueue.cancelAll(this);
		// Dismisses any download dialog still open, so it is not left attached to the destroyed
		// activity.
		if (updateManager != null) {
			if (updateManager.getmDownloadDialog() != null) {
				updateManager.getmDownloadDialog().dismiss();
			}
		}
	}
}

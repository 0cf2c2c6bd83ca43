package com.belnerel.newproductdytt.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.belnerel.newproductdytt.broadcast.NetWorkStatusReceiver;
import com.belnerel.newproductdytt.utils.FileStorage;
import com.belnerel.newproductdytt.utils.SPUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;

import rego.printlib.export.regoPrinter;

/**
 * The application: shared Gson, the backend address, the connected printer, and the push
 * registration whose notification taps open the page they name.
 */
public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    /** where a page named by a push lives */
    public static final String PAGE_PATH = "file:///android_asset/NewProduct/app/";
    private static MyApplication app;
    /**
     * One Gson is shared by the whole process through getGsonInstan.
     */
    private static Gson gson = new Gson();
    private static String sServerAddress;

    private regoPrinter printer;
    private int state;
    private String name;
    private int printway;
    private boolean printConncet;
    /**
     * Empty until a push page is opened over the main screen or setCurrentUrl sets it.
     */
    private String currentUrl = "";
    /** main screens alive, counted by BaseFragmentActivity */
    int mainCount;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // a receiver in the manifest no longer hears connectivity changes from API 24 on
            registerReceiver(new NetWorkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // Registering at process start means a notification tap is handled even when that tap is
        // what started the app.
        initPush();
    }

    public static MyApplication getApp() {
        return app;
    }

    public static Gson getGsonInstan() {
        return gson;
    }

    public static void setsServerAddress(String address) {
        sServerAddress = address;
    }

    public static String getsServerAddress() {
        return sServerAddress;
    }

    /** a page that the page screens open with their bridge: one of the app's pages, or one of the backend's (pref "serveraddress") */
    public static boolean isAppPage(Context context, String url) {
        String host = Uri.parse(url).getHost();
        // && binds tighter than ||. Any URL under PAGE_PATH matches, and a backend page needs a
        // host equal to the host of pref "serveraddress". When that pref has no host, only app
        // pages match.
        return url.startsWith(PAGE_PATH) || host != null
                && host.equals(Uri.parse((String) SPUtils.get(context, "serveraddress", "")).getHost());
    }

    public void initOk() {
        OkGo.init(this);
    }

    public void initDir() {
        new File(FileStorage.getIconDir()).mkdirs();
    }

    /** Picasso sizes its memory cache from the device's memory class by itself. */
    public void initMemorySize() {
    }

    public void initAlbum() {
        Album.initialize(AlbumConfig.newBuilder(this).setAlbumLoader(new AlbumLoader() {
            @Override
            public void load(ImageView imageView, AlbumFile albumFile) {
                load(imageView, albumFile.getPath());
            }

            @Override
            public void load(ImageView imageView, String url) {
                Picasso.with(imageView.getContext()).load(url.contains("://") ? url : "file://" + url)
                        .fit().centerCrop().into(imageView);
            }
        }).build());
    }

    /** No screen of this app records or converts video, so there is nothing to load. */
    public void initFFmpeg() {
    }

    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "push registered: " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "push registration failed: " + errCode + " " + errDesc);
            }
        });
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The custom payload of the notification is taken as the name of the page to open.
                openPushPage(msg.custom);
            }
        });
    }

    /**
     * A tapped notification names an H5 page. With the main screen open it shows at once;
     * otherwise the app starts and the business tab opens it after login.
     */
    void openPushPage(String page) {
        // An empty name is ignored. So is the page already open over the main screen, so a
        // repeated tap does not open it again.
        if (TextUtils.isEmpty(page) || page.equals(currentUrl)) {
            return;
        }
        Intent intent;
        if (mainCount > 0) {
            // currentUrl is only recorded when a page is opened over a live main screen;
            // setCurrentUrl lets others change it.
            currentUrl = page;
            // The class is named by string under the package name. Renaming or moving
            // NotificationClickAcitivity means changing this string too.
            intent = new Intent().setClassName(this, getPackageName() + ".activitys.NotificationClickAcitivity")
                    .putExtra("url", PAGE_PATH + page);
        } else {
            // The page is kept under "openUrl" for the business tab to open after login. The
            // launch intent starts the app from its first screen.
            SPUtils.put(this, "openUrl", page);
            intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        // The application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /** the printer that the print screens share; made once, so its connection outlives them */
    public void initPrinter() {
        // Created only once. Later calls keep the same printer and its connection.
        if (printer == null) {
            printer = new regoPrinter(this);
        }
    }

    public regoPrinter getPrinter() {
        return printer;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrintway() {
        return printway;
    }

    public void setPrintway(int printway) {
        this.printway = printway;
    }

    public boolean isPrintConncet() {
        return printConncet;
    }

    public void setPrintConncet(boolean printConncet) {
        this.printConncet = printConncet;
    }
}

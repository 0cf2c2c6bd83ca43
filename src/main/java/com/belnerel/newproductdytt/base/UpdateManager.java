/*
 * Offers an app update and installs the result. showNotice shows a confirm dialog, and confirming
 * opens a progress dialog and asks for storage permission through HiPermission. Once permission is
 * settled, the update type picks a path: "all" downloads a full APK, and "add" downloads a patch
 * and merges it with the installed APK. Both paths update the progress views that
 * showDownloadDialog stored in fields, then open the system installer on the resulting file.
 */
package com.belnerel.newproductdytt.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.view.NumberProgressBar;
import com.belnerel.newproductdytt.view.UpdateDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import ha.excited.BigNews;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 软件更新管理类
 */
public class UpdateManager {
	
	/**
	 * Used to build and show both dialogs, so it needs to be a context that can host dialogs, such
	 * as an Activity.
	 */
	private Context mContext;

	private String title = "检测到新版本，是否立即更新？";
	private String content = "检测到新版本，是否立即更新？";

	//自定义升级提示Dialog
	private UpdateDialog selfDialog;

	//自定义下载进度Dialog
	private Dialog mDownloadDialog;
	/**
	 * These views are assigned each time showDownloadDialog inflates its layout, and the download
	 * callbacks write to them, so they are set before any download starts.
	 */
	private NumberProgressBar pbProgress;
	private TextView tvProgress,downloadSize,netSpeed,tv_title;
	/**
	 * The same address is fetched as a full APK or as a patch, depending on the update type passed
	 * to showNotice.
	 */
	private String url;

	/**
	 * Returns null until showDownloadDialog has run at least once.
	 */
	public Dialog getmDownloadDialog() {
		return mDownloadDialog;
	}


	public UpdateManager(Context context,String url,String notice,String content) {
        mContext = context;
        this.url = url;
        this.title = notice;
        this.content = content;

	}
    
	/**
	 * The notice dialog is created once and reused, and its text and listeners are set again on
	 * every call. The notice uses the content given to the constructor.
	 */
	public void showNotice(String updataType) {
		//检测到新版本，是否更新
		if(selfDialog==null) {
			selfDialog = new UpdateDialog(mContext);
		}
		selfDialog.setTitle("提示");
		selfDialog.setCancelable(false);
		selfDialog.setContentSting("更新内容\n" + content);
		selfDialog.setOnUpdateOnclickListener(new UpdateDialog.onUpdateOnclickListener() {
			@Override
			public void onUpdateClick() {
				//更新
				selfDialog.dismiss();
				// updataType is handed on unchanged, and only "all" or "add" later starts a
				// download.
				showDownloadDialog(updataType);
			}
		});
		selfDialog.setOnCancelOnclickListener(new UpdateDialog.onCancelOnclickListener() {
			@Override
			public void onCancelClick() {
				selfDialog.dismiss();
			}
		});
		selfDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog(final String updataType) {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Inflated with no parent because AlertDialog.Builder attaches the view itself.
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		downloadSize = v.findViewById(R.id.downloadSize);
		netSpeed = v.findViewById(R.id.netSpeed);
		tvProgress = v.findViewById(R.id.tvProgress);
		tv_title = v.findViewById(R.id.tv_title);
		pbProgress = v.findViewById(R.id.pbProgress);
		builder.setView(v);
		mDownloadDialog = builder.create();
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();

		// The file is saved to external storage, so write permission is requested before any
		// download begins.
		List<PermissionItem> permissonItems = new ArrayList<>();
		permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", R.drawable.permission_ic_storage));
		HiPermission.create(mContext).permissions(permissonItems).checkMutiPermission(new PermissionCallback() {
			@Override
			public void onClose() {
				LinUtils.showToast(mContext, "用户关闭权限申请");
				mDownloadDialog.dismiss();
			}

			@Override
			public void onFinish() {
				// Any value other than "all" or "add" starts no download.
				if (updataType.equals("all")) {
					//apk下载
					apkDownload();
				} else if (updataType.equals("add")) {
					//apk差分
					apkDownloadAdd();
				}
			}

			@Override
			public void onDeny(String permission, int position) {

			}

			@Override
			public void onGuarantee(String permission, int position) {

			}
		});
	}

	/**
	 * apk差分
	 */
	private void apkDownloadAdd() {
		// Saves the download as "patch.patch", and onSuccess finds the output folder by splitting
		// on that name.
		OkGo.<File>get(url).tag(this).execute(new FileCallback("patch.patch") {
			@Override
			public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				//下载中
				String curSize = Formatter.formatFileSize(mContext, currentSize);
				String tolSize = Formatter.formatFileSize(mContext, totalSize);
				downloadSize.setText(curSize + "/" + tolSize);
				String speed = Formatter.formatFileSize(mContext, networkSpeed);
				netSpeed.setText(speed + "/S");
				// Rounds to two decimals, so progress 0.12345 becomes round(1234.5) = 1235, then
				// 1235 / 100 = 12.35, shown as "12.35%".
				tvProgress.setText(Math.round(progress * 10000) * 1.0f / 100 + "%");
				pbProgress.setMax(100);
				// The bar uses whole percent, so 0.12345 gives (int) 12.345 = 12.
				pbProgress.setProgress((int) (progress * 100));
			}

			@Override
			public void onSuccess(File file, Call call, Response response) {
				//下载完成
				tv_title.setText("下载完成");
				mDownloadDialog.dismiss();
				boolean make = false;
				// tries is incremented before the comparison, so the loop runs at most three times
				// and stops early once make is true.
				int tries = 0;
				// 用补丁与当前安装包合成新安装包，最多三次
				do {
					// Arguments are the installed APK path, the output path and the patch path.
					// For "/dir/patch.patch" the output is "/dir/" + "new.apk" = "/dir/new.apk".
					make = BigNews.make(mContext.getPackageResourcePath(), file.getPath().split("patch.patch")[0] + "new.apk", file.getPath());
					Log.e("Ktr", "onSuccess: " + String.valueOf(make));
				}
				while (!make && ++tries < 3);
				if (!make) {
					LinUtils.showToast(mContext, "合包失败");
					return;
				}
				Log.e("Ktr", "onSuccess: " + "新旧安装包合包完成");
				File newApk = new File(file.getPath().split("patch.patch")[0] + "new.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Needed because mContext may not be an Activity, and starting an activity from
				// such a context needs a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", newApk);
					// Lets the installer read the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(newApk), "application/vnd.android.package-archive");
				}
				mContext.startActivity(intent);
			}

			@Override
			public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(call, response, e);
				//下载出错
				tv_title.setText("下载出错");
				mDownloadDialog.dismiss();
			}
		});
	}

	/**
	 * apk下载
	 */
	private void apkDownload() {
		// The full APK is saved as "app.apk" and passed directly to the installer on success.
		OkGo.<File>get(url).tag(this).execute(new FileCallback("app.apk") {
			@Override
			public void onBefore(BaseRequest request) {
				//开始下载
				tv_title.setText("正在下载中");
			}

			@Override
			public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				//下载中
				String curSize = Formatter.formatFileSize(mContext, currentSize);
				String tolSize = Formatter.formatFileSize(mContext, totalSize);
				downloadSize.setText(curSize + "/" + tolSize);
				String speed = Formatter.formatFileSize(mContext, networkSpeed);
				netSpeed.setText(speed + "/S");
				tvProgress.setText(Math.round(progress * 10000) * 1.0f / 100 + "%");
				pbProgress.setMax(100);
				pbProgress.setProgress((int) (progress * 100));
			}

			@Override
			public void onSuccess(File file, Call call, Response response) {
				//下载完成
				tv_title.setText("下载完成");
				mDownloadDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				//兼容7.0
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// Uses the same FileProvider authority and read grant as the patch path.
					Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider",
							file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(contentUri,
							"application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
				}
				mContext.startActivity(intent);
			}

			@Override
			public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
				super.onError(call, response, e);
				//下载出错
				tv_title.setText("下载出错");
				mDownloadDialog.dismiss();
			}
		});
	}

}

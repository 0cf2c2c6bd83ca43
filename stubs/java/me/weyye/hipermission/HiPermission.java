// Stand-in for the HiPermission library: checks Android runtime permissions and asks the system
// for those not yet granted (through PermissionActivity, as the context may be no activity).
package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class HiPermission {

    static final SparseArray<HiPermission> REQUESTS = new SparseArray<>();
    private static int lastId;

    private final Context context;
    List<PermissionItem> items = new ArrayList<>();
    PermissionCallback callback;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    /**
     * Goes straight to the system dialog, whereas the library first shows its own dialog listing
     * the permissions asked for.
     */
    public void checkMutiPermission(PermissionCallback callback) {
        this.callback = callback;
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(context, item.Permission) != PackageManager.PERMISSION_GRANTED) {
                int id = ++lastId;
                REQUESTS.put(id, this);
                context.startActivity(new Intent(context, PermissionActivity.class)
                        .putExtra("id", id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        callback.onFinish();
    }

    /** The system's answer: each permission's result, then finish, or close (also for an empty answer: the prompt closed). */
    void onResult(String[] permissions, int[] grantResults) {
        boolean all = permissions.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            int position = 0;
            while (position < items.size() && !items.get(position).Permission.equals(permissions[i])) {
                position++;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callback.onGuarantee(permissions[i], position);
            } else {
                all = false;
                callback.onDeny(permissions[i], position);
            }
        }
        if (all) {
            callback.onFinish();
        } else {
            callback.onClose();
        }
    }
}

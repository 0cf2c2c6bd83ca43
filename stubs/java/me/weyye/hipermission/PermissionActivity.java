// Part of the HiPermission stand-in: a screen with no view of its own that shows the system's
// permission dialog and hands the answer back to its HiPermission request.
package me.weyye.hipermission;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {

    private HiPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int id = getIntent().getIntExtra("id", 0);
        request = HiPermission.REQUESTS.get(id);
        HiPermission.REQUESTS.remove(id);
        if (request == null) {
            finish();
            return;
        }
        List<String> names = new ArrayList<>();
        for (PermissionItem item : request.items) {
            names.add(item.Permission);
        }
        ActivityCompat.requestPermissions(this, names.toArray(new String[0]), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        request.onResult(permissions, grantResults);
    }
}

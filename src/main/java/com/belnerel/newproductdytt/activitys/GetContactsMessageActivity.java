package com.belnerel.newproductdytt.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;

/**
 * 获取联系人信息: a contact chosen in the phone's contacts, its name and number shown.
 */
public class GetContactsMessageActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_PICK_CONTACT = 1;
    private TextView tv_name, tv_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_contacts_message);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("联系人信息");
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btn_pick).setOnClickListener(this);
        // The picker opens by itself only on first creation, not again after recreation.
        if (savedInstanceState == null) {
            pickContact();
        }
    }

    private void pickContact() {
        // Picking from Phone.CONTENT_URI returns one phone row, which has both DISPLAY_NAME and
        // NUMBER.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pick) {
            pickContact();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the name and number shown before.
        if (requestCode != REQUEST_PICK_CONTACT || resultCode != RESULT_OK || data == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
        if (cursor != null) {
            // An empty cursor leaves the fields unchanged; the cursor is closed either way.
            if (cursor.moveToFirst()) {
                tv_name.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
                tv_phone.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            cursor.close();
        }
    }
}

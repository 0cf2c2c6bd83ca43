package com.belnerel.newproductdytt.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.activitys.OcrActivity;
import com.belnerel.newproductdytt.base.BaseFragment;
import com.belnerel.newproductdytt.view.UIHelper;

/****
 * 类名                             HomeFragment.class
 * 功能与包含类的关系                 通讯录: the phone's contacts, reloaded when RecognizeCaptureActivity
 *                                  saves one (local broadcast "saveContact"); a tap dials the number
 ****/
public class HomeFragment extends BaseFragment {
    private View mMainView = null;
    private ListView listView;
    private SimpleCursorAdapter adapter;
    LocalBroadcastManager broadcastManager;
    BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_home, container, false);
        listView = (ListView) mMainView.findViewById(R.id.lv);
        listView.setEmptyView(mMainView.findViewById(R.id.tv_empty));
        // The adapter starts with no cursor, and loadContacts supplies one once READ_CONTACTS is
        // granted. Flag 0 registers no content observer, so the list only changes through
        // changeCursor.
        adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_2, null,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter, the item at a position is the cursor moved to that row.
                Cursor cursor = (Cursor) adapter.getItem(position);
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE
                // permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
        // the card screens start here: the waybill search, and card recognition (OcrActivity)
        mMainView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showSearchActivity(getActivity());
            }
        });
        mMainView.findViewById(R.id.btn_ocr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OcrActivity.class));
            }
        });
        // The fragment's own requestPermissions sends the answer to this fragment's
        // onRequestPermissionsResult. Both permissions are asked together.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // saving a card (RecognizeCaptureActivity) writes to the contacts
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 1);
        }
        // Loads straight away when permission is already granted. Otherwise it returns, and the
        // permission answer triggers the load.
        loadContacts();
        return mMainView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The list is reloaded whatever the answer or request code. loadContacts returns at once
        // while READ_CONTACTS is still denied.
        loadContacts();
    }

    private void loadContacts() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // changeCursor closes the previous cursor, so reloading does not leak one. Rows are sorted
        // by display name.
        adapter.changeCursor(getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Several kinds of message share this action. Only "data" equal to "saveContact"
                // reloads the list.
                if ("saveContact".equals(intent.getStringExtra("data"))) {
                    loadContacts();
                }
            }
        };
        // A local broadcast reaches only receivers inside this app.
        broadcastManager.registerReceiver(mReceiver, new IntentFilter("android.intent.action.CART_BROADCAST"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onActivityCreated. changeCursor(null) then closes the
        // last contacts cursor.
        broadcastManager.unregisterReceiver(mReceiver);
        adapter.changeCursor(null);
    }
}

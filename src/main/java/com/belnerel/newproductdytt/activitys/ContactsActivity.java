package com.belnerel.newproductdytt.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.fragments.HomeFragment;

/**
 * 通讯录: the contacts list of the main screen's first tab, on its own screen.
 */
public class ContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.textHeadTitle)).setText("通讯录");
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new HomeFragment()).commit();
        }
    }
}

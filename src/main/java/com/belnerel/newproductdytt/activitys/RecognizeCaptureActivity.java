/*
 * Shows the fields recognized from a scanned business card in an editable form and saves them as a
 * new entry in the device contacts. onCreate binds the views first; getVcad then reads the JSON
 * card from the launching Intent, and setVcard fills the fixed fields and adds one row through
 * createView for each extra phone, mail or address. Each row that createView makes gets a
 * generated view id, which is kept as a string in a per-type list. On save, getContact reads those
 * ids back to collect the typed values, and toSaveContactInfo writes one raw contact plus one data
 * row per value through the ContentResolver. The popup from initImagePopWin and the remove buttons
 * move the five optional items between listProject and the visible form.
 */
package com.belnerel.newproductdytt.activitys;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerel.newproductdytt.R;
import com.belnerel.newproductdytt.base.BaseActivity;
import com.belnerel.newproductdytt.base.MyApplication;
import com.belnerel.newproductdytt.entity.VCard;
import com.belnerel.newproductdytt.httputils.LinUtils;
import com.belnerel.newproductdytt.view.SwitchButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own click listener: onClick dispatches on the view id for every static
 * button that initView registers, while rows built by createView carry their own remove and clear
 * listeners.
 */
public class RecognizeCaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RecognizeCaptureActivit";
    /**
     * Counts the Tel rows created since the activity started and is never decremented, so it gives
     * each new row a distinct id suffix; onClick also uses its value 0 or 1 to pick the label of
     * the first two added rows.
     */
    private int telTag = 0;
    /**
     * Ids, as strings, of the Tel rows now on screen; createView appends one and the row's remove
     * button deletes it, so getContact visits only rows that still exist.
     */
    private List<String> listTelID = new ArrayList<>();
    /**
     * Trimmed, non-empty numbers of the added Tel rows, refilled by getContact on each save and
     * read by toSaveContactInfo as listTelNumber.
     */
    private List<String> listNumber = new ArrayList<>();
    /** The label (电话, 住宅, 其他电话) of the row of each value in listNumber. */
    private List<String> listTelLabel = new ArrayList<>();
    /**
     * True while a row labelled 电话 has been created and not yet removed; createView sets it and
     * the remove listener clears it, and addTel reads it to decide whether a new row should be 电话
     * again.
     */
    private boolean isTel = false;
    /**
     * Same as isTel but for rows labelled 住宅.
     */
    private boolean isHouse = false;

    /**
     * The Mail, Adress and Other groups below follow the Tel pattern: a creation counter for id
     * suffixes, the ids of live rows, and the values that getContact collects from them.
     */
    private int mailTag = 0;
    private List<String> listMailID = new ArrayList<>();
    private List<String> listMailNumber = new ArrayList<>();

    private int adressTag = 0;
    private List<String> listAdressID = new ArrayList<>();
    private List<String> listAdressNumber = new ArrayList<>();

    private int otherTag = 0;
    private List<String> listOtherID = new ArrayList<>();
    private List<String> listOtherNumber = new ArrayList<>();
    /**
     * The root view used as the anchor when the item popup is shown at the centre of the screen.
     */
    private View contview;
    /**
     * Kept so initImagePopWin can tell whether a popup is already showing and so each option's
     * listener can dismiss it.
     */
    private PopupWindow mPopWindow;
    /**
     * Names of the optional items that are currently hidden and can still be picked from the
     * popup; a name leaves the list when its row is shown and comes back when its row is removed.
     */
    private List<String> listProject = new ArrayList<>();
    private ImageView addAdress, addMail, addTel, addOther, remove_ItemUrl,remove_ItemChat,remove_ItemSocial,remove_ItemMemorial,remove_ItemNickname,clear_ItemUrl,
            clear_ItemChat,clear_ItemSocial,clear_ItemMemorial,clear_ItemNickname;
    private ImageView iv, btnBack,clearTel,clearMail,clearCompany,clearPosition,clearAdress,clearOther;
    /**
     * The tel field holds the primary number, which must be non-empty to save; extra numbers live
     * in rows added to llTel.
     */
    private EditText name, mail, company, position, adress, other, tel;
    private TextView tvSave, tv_message, textHeadTitle;
    private LinearLayout llTel, llMail, llAdress, llOther,ll_addOhter;
    private LinearLayout ll_ItemUrl,ll_ItemChat,ll_ItemSocial,ll_ItemMemorial,ll_ItemNickname;
    /**
     * Only toggled by its own click in onClick.
     */
    private SwitchButton switch_notification;
    private EditText ed_ItemUrl,ed_ItemChat,ed_ItemSocial,ed_ItemMemorial,ed_ItemNickname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognize_capture);
        getSupportActionBar().hide();
        // initView has to run before getVcad because setVcard writes into the EditTexts and
        // containers that initView binds.
        initView();
        getVcad();
    }


    private void initView() {
        contview = findViewById(R.id.re_contview);
        // Every lookup below assumes activity_recognize_capture defines the id; the casts fix the
        // expected widget types.
        switch_notification = (SwitchButton) findViewById(R.id.switch_notification);
        iv = (ImageView) findViewById(R.id.iv);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tv_message = (TextView) findViewById(R.id.tv_message);
        textHeadTitle = (TextView) findViewById(R.id.textHeadTitle);
        name = (EditText) findViewById(R.id.name);
        mail = (EditText) findViewById(R.id.mail);
        company = (EditText) findViewById(R.id.company);
        position = (EditText) findViewById(R.id.position);
        adress = (EditText) findViewById(R.id.adress);
        other = (EditText) findViewById(R.id.other);
        tel = (EditText) findViewById(R.id.tel);//initial number
        ed_ItemUrl = (EditText) findViewById(R.id.ed_ItemUrl);
        ed_ItemChat = (EditText) findViewById(R.id.ed_ItemChat);
        ed_ItemSocial = (EditText) findViewById(R.id.ed_ItemSocial);
        ed_ItemMemorial = (EditText) findViewById(R.id.ed_ItemMemorial);
        ed_ItemNickname = (EditText) findViewById(R.id.ed_ItemNickname);
        llTel = (LinearLayout) findViewById(R.id.llTel);//add TEL Linear container
        llMail = (LinearLayout) findViewById(R.id.llMail);//add Mail Linear container
        llAdress = (LinearLayout) findViewById(R.id.llAdress);//add address Linear container
        llOther = (LinearLayout) findViewById(R.id.llOther);//add arbitrary Linear container
        ll_addOhter = (LinearLayout) findViewById(R.id.ll_addOhter);//add new Item
        ll_ItemUrl = (LinearLayout) findViewById(R.id.ll_ItemUrl);//url
        ll_ItemChat = (LinearLayout) findViewById(R.id.ll_ItemChat);//chat
        ll_ItemSocial = (LinearLayout) findViewById(R.id.ll_ItemSocial);//Social
        ll_ItemMemorial = (LinearLayout) findViewById(R.id.ll_ItemMemorial);//Memorial
        ll_ItemNickname = (LinearLayout) findViewById(R.id.ll_ItemNickname);//Nickname
        addTel = (ImageView) findViewById(R.id.addTel);//add Tel
        addMail = (ImageView) findViewById(R.id.addMail);//add Mail
        addAdress = (ImageView) findViewById(R.id.addAdress);//add address
        addOther = (ImageView) findViewById(R.id.addOhter);//add artibrary attribute

        remove_ItemUrl = (ImageView) findViewById(R.id.remove_ItemUrl);//delete Item
        remove_ItemChat = (ImageView) findViewById(R.id.remove_ItemChat);//delete Item
        remove_ItemSocial = (ImageView) findViewById(R.id.remove_ItemSocial);//delete Item
        remove_ItemMemorial = (ImageView) findViewById(R.id.remove_ItemMemorial);//delete Item
        remove_ItemNickname = (ImageView) findViewById(R.id.remove_ItemNickname);//delete Item

        clearTel = (ImageView) findViewById(R.id.clearTel);//clear data
        clearMail = (ImageView) findViewById(R.id.clearMail);//clear data
        clearCompany = (ImageView) findViewById(R.id.clearCompany);//clear data
        clearPosition = (ImageView) findViewById(R.id.clearPosition);//clear data
        clearAdress = (ImageView) findViewById(R.id.clearAdress);//clear data
        clearOther = (ImageView) findViewById(R.id.clearOhter);//clear data

        clear_ItemUrl = (ImageView) findViewById(R.id.clear_ItemUrl);//clear data
        clear_ItemChat = (ImageView) findViewById(R.id.clear_ItemChat);//clear data
        clear_ItemSocial = (ImageView) findViewById(R.id.clear_ItemSocial);//clear data
        clear_ItemMemorial = (ImageView) findViewById(R.id.clear_ItemMemorial);//clear data
        clear_ItemNickname = (ImageView) findViewById(R.id.clear_ItemNickname);//clear data


        // Each view registered here is handled by a case in onClick; a registered view without a
        // matching case falls through to the default branch and does nothing.
        btnBack.setOnClickListener(this);
        clearTel.setOnClickListener(this);
        clearMail.setOnClickListener(this);
        clearCompany.setOnClickListener(this);
        clearPosition.setOnClickListener(this);
        clearAdress.setOnClickListener(this);
        clearOther.setOnClickListener(this);
        addTel.setOnClickListener(this);
        addMail.setOnClickListener(this);
        addAdress.setOnClickListener(this);
        addOther.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        switch_notification.setOnClickListener(this);

        ll_addOhter.setOnClickListener(this);
        remove_ItemUrl.setOnClickListener(this);
        remove_ItemChat.setOnClickListener(this);
        remove_ItemSocial.setOnClickListener(this);
        remove_ItemMemorial.setOnClickListener(this);
        remove_ItemNickname.setOnClickListener(this);
        clear_ItemUrl.setOnClickListener(this);
        clear_ItemChat.setOnClickListener(this);
        clear_ItemSocial.setOnClickListener(this);
        clear_ItemMemorial.setOnClickListener(this);
        clear_ItemNickname.setOnClickListener(this);

        // Header texts are set here rather than in the layout, so the same layout can show other
        // titles elsewhere.
        tv_message.setTextColor(Color.parseColor("#006AA8"));
        textHeadTitle.setText("核对名片信息");
        tv_message.setText("名片自动保存到通讯录");
        tvSave.setVisibility(View.VISIBLE);

        // listProject starts with all five item names, so the first popup offers every optional
        // item.
        listProject.add("网址");
        listProject.add("聊天");
        listProject.add("社交");
        listProject.add("纪念日");
        listProject.add("昵称");

    }

    private void getVcad() {
        Intent intent = getIntent();
        // Both extras are read from the launching Intent; imageUrl is only checked for emptiness
        // here and is not otherwise used by this activity.
        String imageUrl = intent.getStringExtra("imageUrl");
        String vCardMessage = intent.getStringExtra("vCard");
        Log.e(TAG, "vCardMessage: "+vCardMessage);
        // If either extra is missing or empty, the form stays as the layout defines it and the
        // user fills it in by hand.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(vCardMessage)) {

        } else {
            setVcard(vCardMessage);
        }
    }

    private void setVcard(String vCardMessage) {
        VCard vCard = null;
        try {
            // Parses the card JSON with the shared Gson instance; any parse error is shown as a
            // toast containing the exception text, vCard stays null, and the early return below
            // leaves the form empty.
            vCard = MyApplication.getGsonInstan().fromJson(vCardMessage, VCard.class);
        } catch (Exception e) {
            LinUtils.showToast(this, e + "");
        }
        if (vCard == null) {
            return;
        }

        // The first email goes into the fixed mail field and each further one gets its own 邮箱 row.
        // For three emails, mail shows entry 0 and llMail receives two rows with ids 20001 and
        // 20002 when no Mail row was created before.
        if (vCard.getEmail() != null && !vCard.getEmail().isEmpty()) {
            if (vCard.getEmail().size() == 1) {
                mail.setText(vCard.getEmail().get(0).getItem());
            } else {
                mail.setText(vCard.getEmail().get(0).getItem());
                for (int i = 1; i < vCard.getEmail().size(); i++) {
                    llMail.addView(createView(llMail, listMailID, "邮箱", vCard.getEmail().get(i).getItem(), "Mail"));
                }
            }
        }
        // Each entry overwrites the previous one, so only the last formatted name stays in the
        // field; the organization and title loops below behave the same way.
        if (vCard.getFormatted_name() != null) {
            for (int i = 0; i < vCard.getFormatted_name().size(); i++) {
                name.setText(vCard.getFormatted_name().get(i).getItem());
            }
        }
        if (vCard.getOrganization() != null) {
            for (int i = 0; i < vCard.getOrganization().size(); i++) {
                // Only the organization's name is shown; other parts of the organization item are
                // ignored here.
                company.setText(vCard.getOrganization().get(i).getItem().getName());
            }
        }

        // Phone labels depend on position: entry 0 fills tel, entry 1 becomes a 电话 row, entry 2 a
        // 住宅 row, and each later entry a 其他电话 row. Each createView call also raises telTag and may
        // set isTel or isHouse, which changes what addTel adds next.
        if (vCard.getTelephone() != null && !vCard.getTelephone().isEmpty()) {
            if (vCard.getTelephone().size() == 1) {
                tel.setText(vCard.getTelephone().get(0).getItem().getNumber());
            } else if (vCard.getTelephone().size() == 2) {
                tel.setText(vCard.getTelephone().get(0).getItem().getNumber());
                llTel.addView(createView(llTel, listTelID, "电话", vCard.getTelephone().get(1).getItem().getNumber(), "Tel"));
            } else if (vCard.getTelephone().size() == 3) {
                tel.setText(vCard.getTelephone().get(0).getItem().getNumber());
                llTel.addView(createView(llTel, listTelID, "电话", vCard.getTelephone().get(1).getItem().getNumber(), "Tel"));
                llTel.addView(createView(llTel, listTelID, "住宅", vCard.getTelephone().get(2).getItem().getNumber(), "Tel"));
            } else {
                tel.setText(vCard.getTelephone().get(0).getItem().getNumber());
                llTel.addView(createView(llTel, listTelID, "电话", vCard.getTelephone().get(1).getItem().getNumber(), "Tel"));
                llTel.addView(createView(llTel, listTelID, "住宅", vCard.getTelephone().get(2).getItem().getNumber(), "Tel"));
                // With five numbers, tel gets entry 0, and the rows are 电话, 住宅, 其他电话, 其他电话 with
                // ids 10001 to 10004, leaving telTag at 4.
                for (int i = 3; i < vCard.getTelephone().size(); i++) {
                    llTel.addView(createView(llTel, listTelID, "其他电话", vCard.getTelephone().get(i).getItem().getNumber(), "Tel"));
                }
            }
        }
        if (vCard.getTitle() != null) {
            for (int i = 0; i < vCard.getTitle().size(); i++) {
                position.setText(vCard.getTitle().get(i).getItem());
            }
        }
        // Addresses follow the email pattern: entry 0 goes into adress and each further entry
        // becomes a 地址 row in llAdress.
        if (vCard.getLabel() != null && !vCard.getLabel().isEmpty()) {
            if (vCard.getLabel().size() == 1) {
                adress.setText(vCard.getLabel().get(0).getItem().getAddress());
            } else {
                adress.setText(vCard.getLabel().get(0).getItem().getAddress());
                for (int j = 1; j < vCard.getLabel().size(); j++) {
                    llAdress.addView(createView(llAdress, listAdressID, "地址", vCard.getLabel().get(j).getItem().getAddress(), "Adress"));
                }
            }
        }
    }

    /**
     * Computes a rectangle around the recognized fields from the position string of the first
     * entry of each field type. The result is {left, top, width, height}: left and top are the
     * smallest x and y moved 100 pixels outward and kept at 0 or above, while width and height
     * span from the smallest to the largest coordinate.
     */
    private int[] getPoint(String vCardMessage) {
        int[] pont = new int[4];

        VCard vCard = null;
        List<Integer> listX = new ArrayList<>();
        List<Integer> listY = new ArrayList<>();
        try {
            vCard = MyApplication.getGsonInstan().fromJson(vCardMessage, VCard.class);
        } catch (Exception e) {
            LinUtils.showToast(this, e + "");
        }
        if (vCard.getEmail() != null) {
            // A position string is a comma-separated list of alternating x and y values, and each
            // token must parse as an integer.
            String position = vCard.getEmail().get(0).getPosition();
            String[] split = position.split(",");
            for (int i = 0; i < split.length; i++) {
                // Even indexes are x values and odd indexes are y values, so "120,40,300,80" adds
                // 120 and 300 to listX and 40 and 80 to listY.
                if (i % 2 == 0) {
                    listX.add(Integer.valueOf(split[i]));
                } else {
                    listY.add(Integer.valueOf(split[i]));
                }
            }
        }
        if (vCard.getFormatted_name() != null) {
            String position = vCard.getFormatted_name().get(0).getPosition();
            String[] split = position.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {
                    listX.add(Integer.valueOf(split[i]));
                } else {
                    listY.add(Integer.valueOf(split[i]));
                }
            }
        }
        if (vCard.getOrganization() != null) {
            String position = vCard.getOrganization().get(0).getPosition();
            String[] split = position.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {
                    listX.add(Integer.valueOf(split[i]));
                } else {
                    listY.add(Integer.valueOf(split[i]));
                }
            }
        }
        if (vCard.getTelephone() != null) {
            String position = vCard.getTelephone().get(0).getPosition();
            String[] split = position.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {
                    listX.add(Integer.valueOf(split[i]));
                } else {
                    listY.add(Integer.valueOf(split[i]));
                }
            }
        }
        if (vCard.getTitle() != null) {
            String position = vCard.getTitle().get(0).getPosition();
            String[] split = position.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {
                    listX.add(Integer.valueOf(split[i]));
                } else {
                    listY.add(Integer.valueOf(split[i]));
                }
            }
        }
        if (vCard.getLabel() != null) {
            String position = vCard.getLabel().get(0).getPosition();
            String[] split = position.split(",");
            for (int i = 0; i < split.length; i++) {
                if (i % 2 == 0) {
                    listX.add(Integer.valueOf(split[i]));
                } else {
                    listY.add(Integer.valueOf(split[i]));
                }
            }
        }
        // Both arrays are sorted so that index 0 holds the minimum and the last index the maximum;
        // at least one coordinate pair must have been collected for these reads to succeed.
        int[] intX = new int[listX.size()];

        for (int i = 0; i < listX.size(); i++) {
            intX[i] = listX.get(i).intValue();
        }
        Arrays.sort(intX);

        int[] intY = new int[listY.size()];

        for (int i = 0; i < listY.size(); i++) {
            intY[i] = listY.get(i).intValue();
        }
        Arrays.sort(intY);

        // With x values {120, 300}, left is 20; with x values {60, 300}, 60 - 100 is negative, so
        // left is clamped to 0.
        pont[0] = intX[0] - 100 > 0 ? intX[0] - 100 : 0;
        pont[1] = intY[0] - 100 > 0 ? intY[0] - 100 : 0;
        // Width and height are measured from the unshifted minimum, so the 100-pixel margin moves
        // the origin but does not widen the box: x values {120, 300} give left 20 and width 180.
        pont[2] = intX[intX.length - 1] - intX[0];
        pont[3] = intY[intY.length - 1] - intY[0];

        for (int i = 0; i < intX.length; i++) {
            Log.e(TAG, "intX: " + intX[i]);
        }
        for (int i = 0; i < intY.length; i++) {
            Log.e(TAG, "intY: " + intY[i]);
        }

        return pont;
    }

    /**
     * Builds one editable row with a label, a value field and remove and clear buttons, and
     * registers it in listID. The caller must add the returned view to the same container passed
     * as ll, because the remove button detaches the row from ll. FLAG selects the id range and
     * counter: Tel, Mail, Adress or Other.
     */
    private View createView(final LinearLayout ll, final List<String> listID, final String label, String value,
                            final String FLAG) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Inflated without a parent, so the layout params are set explicitly to fill the
        // container's width and wrap the row's height.
        final View view = LayoutInflater.from(this).inflate(R.layout.view_item, null);
        view.setLayoutParams(layoutParams);

        final LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        final TextView textView = (TextView) view.findViewById(R.id.text);
        final ImageView remove = (ImageView) view.findViewById(R.id.removeTel);
        final ImageView clear = (ImageView) view.findViewById(R.id.clearPho);
        final EditText ed_phone = (EditText) view.findViewById(R.id.phone);
        // Creating a row labelled 电话 or 住宅 marks that label as present, which addTel in onClick
        // uses to choose the next label.
        if ("电话".equals(label)) {
            isTel = true;
        } else if ("住宅".equals(label)) {
            isHouse = true;
        }
        textView.setText(label);
        int tag = 0;
        // The id is the type's base plus its counter after incrementing: the first Tel row gets
        // 10001 and the third Mail row 20003. A FLAG outside the four known values leaves the id
        // at 0. Ids stay distinct only while a type has fewer than 10000 rows, because the next
        // base starts there.
        if ("Tel".equals(FLAG)) {
            tag = 10000;
            telTag++;
            tag += telTag;
        } else if ("Mail".equals(FLAG)) {
            tag = 20000;
            mailTag++;
            tag += mailTag;
        } else if ("Adress".equals(FLAG)) {
            tag = 30000;
            adressTag++;
            tag += adressTag;
        } else if ("Other".equals(FLAG)) {
            tag = 40000;
            otherTag++;
            tag += otherTag;
        }
        // The same number is stored in listID and set as the EditText's view id, which lets
        // getContact find the field later through findViewById.
        listID.add(String.valueOf(tag));
        ed_phone.setId(tag);
        ed_phone.setText(value);
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a row detaches it from its container, deletes its id from listID so
                // getContact no longer reads it, and clears isTel or isHouse according to its
                // label, so the next addTel can reuse that label.
                ll.removeView(ll_item);
                for (Iterator<String> iter = listID.iterator(); iter.hasNext(); ) {
                    String id = (iter.next());
                    if (id.equals(String.valueOf(ed_phone.getId()))) {
                        iter.remove();
                        if ("电话".equals(textView.getText().toString().trim())) {
                            isTel = false;
                        } else if ("住宅".equals(textView.getText().toString().trim())) {
                            isHouse = false;
                        }
                    }
                }
            }
        });
        // Clear only empties the value; the row and its id stay, and getContact skips it because
        // its text is empty.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ed_phone.setText("");
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.addTel:
                // The first two rows ever created get 电话 and then 住宅; after that a freed label is
                // reused first. Example: add 电话 (telTag 1), add 住宅 (telTag 2), remove the 电话 row,
                // then add gives 电话 again because isTel is false; one more add gives 其他电话 because
                // both flags are true. setVcard raises telTag too, so a card with two numbers
                // makes the first added row take the 住宅 branch.
                if (telTag == 0) {
                    llTel.addView(createView(llTel, listTelID, "电话", "", "Tel"));
                } else if (telTag == 1) {
                    llTel.addView(createView(llTel, listTelID, "住宅", "", "Tel"));
                } else if (!isTel) {
                    llTel.addView(createView(llTel, listTelID, "电话", "", "Tel"));
                } else if (!isHouse) {
                    llTel.addView(createView(llTel, listTelID, "住宅", "", "Tel"));
                } else {
                    llTel.addView(createView(llTel, listTelID, "其他电话", "", "Tel"));
                }
                break;
            case R.id.addMail:
                // Mail, address and other rows always use a single fixed label, unlike phone rows.
                llMail.addView(createView(llMail, listMailID, "邮箱", "", "Mail"));
                break;
            case R.id.addAdress:
                llAdress.addView(createView(llAdress, listAdressID, "地址", "", "Adress"));
                break;
            case R.id.addOhter:
                llOther.addView(createView(llOther, listOtherID, "其他", "", "Other"));
                break;
            case R.id.tvSave:

                // getContact runs first so that the row lists reflect what is on screen at this
                // moment, including edits made after the card was loaded.
                getContact();

                final String nameStr = name.getText().toString().trim();
                final String phoneStr = tel.getText().toString().trim();
                final String mailStr = mail.getText().toString().trim();
                final String companyStr = company.getText().toString().trim();
                final String positionStr = position.getText().toString().trim();
                final String addressStr = adress.getText().toString().trim();
                final String otherStr = other.getText().toString().trim();
                // Only the name and the primary number are required; every other field may be
                // empty.
                if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr)) {
                    LinUtils.showToast(this, "姓名或者电话不能为空");
                } else {
                    LinUtils.showLoading(this, "正在保存中");
                    // The loading indicator is shown first and the save runs 100 ms later through
                    // a Handler on this thread's looper, so the inserts happen on the main thread
                    // and toSaveContactInfo hides the indicator when they finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The four lists passed here are this activity's own fields, filled by
                            // getContact above; the last one arrives in toSaveContactInfo as
                            // listTelNumber.
                            toSaveContactInfo(nameStr, phoneStr, companyStr, positionStr, addressStr, otherStr, mailStr
                                    , listOtherNumber, listMailNumber, listAdressNumber, listNumber);
                        }
                    }, 100);
                }
                break;
            case R.id.switch_notification:
                // The switch flips its state on each click through its own open and close methods.
                if (switch_notification.isSwitchOpen()) {
                    switch_notification.closeSwitch();
                } else {
                    switch_notification.openSwitch();
                }
                break;
            case R.id.ll_addOhter:
                // Opens the picker listing the optional items that are still hidden.
                initImagePopWin();
                break;
            case R.id.remove_ItemUrl:
                // Hiding an item row returns its name to listProject so the popup offers it again,
                // and the add entry becomes visible because at least one item is now available.
                ll_ItemUrl.setVisibility(View.GONE);
                listProject.add("网址");
                ll_addOhter.setVisibility(View.VISIBLE);
                break;
            case R.id.remove_ItemChat:
                ll_ItemChat.setVisibility(View.GONE);
                listProject.add("聊天");
                ll_addOhter.setVisibility(View.VISIBLE);
                break;
            case R.id.remove_ItemSocial:
                ll_ItemSocial.setVisibility(View.GONE);
                listProject.add("社交");
                ll_addOhter.setVisibility(View.VISIBLE);
                break;
            case R.id.remove_ItemMemorial:
                ll_ItemMemorial.setVisibility(View.GONE);
                listProject.add("纪念日");
                ll_addOhter.setVisibility(View.VISIBLE);
                break;
            case R.id.remove_ItemNickname:
                ll_ItemNickname.setVisibility(View.GONE);
                listProject.add("昵称");
                ll_addOhter.setVisibility(View.VISIBLE);
                break;

            // Each clear button empties only its own fixed field; rows added by createView use the
            // clear listener set there.
            case R.id.clearTel:
                tel.setText("");
                break;
            case R.id.clearMail:
                mail.setText("");
                break;
            case R.id.clearCompany:
                company.setText("");
                break;
            case R.id.clearPosition:
                position.setText("");
                break;
            case R.id.clearAdress:
                adress.setText("");
                break;
            case R.id.clearOhter:
                other.setText("");
                break;

            case R.id.clear_ItemUrl:
                ed_ItemUrl.setText("");
                break;
            case R.id.clear_ItemChat:
                ed_ItemChat.setText("");
                break;
            case R.id.clear_ItemSocial:
                ed_ItemSocial.setText("");
                break;
            case R.id.clear_ItemMemorial:
                ed_ItemMemorial.setText("");
                break;
            case R.id.clear_ItemNickname:
                ed_ItemNickname.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh popup each time it is opened and shows the options whose names are in
     * listProject. Picking an option shows that item's row in the form, removes the name from
     * listProject, and hides the add entry once no names are left. The window behind is dimmed
     * while the popup is open and restored on dismiss.
     */
    private void initImagePopWin() {
        // Prevents a second popup from stacking on top of one that is already visible.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        TextView tv_url = (TextView) contentView.findViewById(R.id.tv_Url);
        TextView tv_chat = (TextView) contentView.findViewById(R.id.tv_Chat);
        TextView tv_social = (TextView) contentView.findViewById(R.id.tv_Social);
        TextView tv_memorial = (TextView) contentView.findViewById(R.id.tv_Memorial);
        TextView tv_nickname = (TextView) contentView.findViewById(R.id.tv_Nickname);
        // Only names found in listProject are made visible; an option for an item whose row is
        // already shown keeps the visibility that popuplayout gives it.
        if (listProject != null){
            for (int i = 0; i < listProject.size(); i++) {
                switch (listProject.get(i)){
                    case "网址":
                        tv_url.setVisibility(View.VISIBLE);
                        break;
                    case "聊天":
                        tv_chat.setVisibility(View.VISIBLE);
                        break;
                    case "社交":
                        tv_social.setVisibility(View.VISIBLE);
                        break;
                    case "纪念日":
                        tv_memorial.setVisibility(View.VISIBLE);
                        break;
                    case "昵称":
                        tv_nickname.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        // Picking website shows its row and removes every 网址 entry from listProject, so a
        // duplicate name added by repeated removes is also cleared.
        tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ItemUrl.setVisibility(View.VISIBLE);
                for (Iterator<String> iter = listProject.iterator(); iter.hasNext(); ) {
                    String project = (iter.next());
                    if (project.equals("网址")) {
                        iter.remove();
                    }
                }
                // When all five items are shown, nothing is left to pick, so the add entry is
                // hidden until a remove case in onClick brings a name back.
                if (listProject.size() == 0){
                    ll_addOhter.setVisibility(View.GONE);
                }
                // Dismissing triggers the dismiss listener set below, which restores the window's
                // full opacity.
                mPopWindow.dismiss();
            }
        });

        // Same steps as the website option, for the chat row and the name 聊天.
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ItemChat.setVisibility(View.VISIBLE);
                for (Iterator<String> iter = listProject.iterator(); iter.hasNext(); ) {
                    String project = (iter.next());
                    if (project.equals("聊天")) {
                        iter.remove();
                    }
                }
                if (listProject.size() == 0){
                    ll_addOhter.setVisibility(View.GONE);
                }
                mPopWindow.dismiss();

            }
        });

        // Same steps for the social row and the name 社交.
        tv_social.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ItemSocial.setVisibility(View.VISIBLE);
                for (Iterator<String> iter = listProject.iterator(); iter.hasNext(); ) {
                    String project = (iter.next());
                    if (project.equals("社交")) {
                        iter.remove();
                    }
                }
                if (listProject.size() == 0){
                    ll_addOhter.setVisibility(View.GONE);
                }
                mPopWindow.dismiss();
            }
        });

        // Same steps for the memorial row and the name 纪念日.
        tv_memorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ItemMemorial.setVisibility(View.VISIBLE);
                for (Iterator<String> iter = listProject.iterator(); iter.hasNext(); ) {
                    String project = (iter.next());
                    if (project.equals("纪念日")) {
                        iter.remove();
                    }
                }
                if (listProject.size() == 0){
                    ll_addOhter.setVisibility(View.GONE);
                }
                mPopWindow.dismiss();

            }
        });

        // Same steps for the nickname row and the name 昵称.
        tv_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_ItemNickname.setVisibility(View.VISIBLE);
                for (Iterator<String> iter = listProject.iterator(); iter.hasNext(); ) {
                    String project = (iter.next());
                    if (project.equals("昵称")) {
                        iter.remove();
                    }
                }
                if (listProject.size() == 0){
                    ll_addOhter.setVisibility(View.GONE);
                }
                mPopWindow.dismiss();
            }
        });
        // The popup is 80 pixels narrower than the default display and only as tall as its
        // content.
        mPopWindow = new PopupWindow(contentView,
                getWindowManager().getDefaultDisplay().getWidth() - 80, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);//自适应键盘
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with setFocusable, this lets a touch outside the popup or the back key close
        // it, which also runs the dismiss listener.
        mPopWindow.setOutsideTouchable(true);//可点击外面关闭
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);

            }
        });
        mPopWindow.update();
        // The activity window is dimmed to half opacity before the popup appears, and it stays
        // dimmed until the popup is dismissed.
        backgroundAlpha(0.5f);
        mPopWindow.showAtLocation(contview, Gravity.CENTER, 0, 0);

    }

    /**
     * Changes the alpha of this activity's whole window; 0.5f dims it behind the popup and 1f
     * restores it. FLAG_DIM_BEHIND is added on every call and is never cleared here.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void getContact() {
        // rebuilt on every save attempt so values are not collected twice
        listNumber.clear();
        listTelLabel.clear();
        listAdressNumber.clear();
        listMailNumber.clear();
        listOtherNumber.clear();
        // Reads each added row through its generated id, in creation order, and skips blank values
        // after trimming. Each phone value keeps its row's label, from which toSaveContactInfo
        // assigns its type.
        for (int i = 0; i < listTelID.size(); i++) {
            // findViewById finds the row's field because createView set its id to the stored
            // number; a row removed from the screen has already had its id dropped from listTelID.
            EditText phone = (EditText) findViewById(Integer.parseInt(listTelID.get(i)));
            String str = phone.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                listNumber.add(str);
                // The label is read from the parent of the value field, which must contain the
                // R.id.text view of view_item. Because the number and its label are appended in
                // the same branch, both lists stay index-aligned. Example: rows 电话 "123", 住宅 ""
                // and 其他电话 "456" give listNumber [123, 456] and listTelLabel [电话, 其他电话].
                listTelLabel.add(((TextView) ((View) phone.getParent()).findViewById(R.id.text)).getText().toString());
            }
        }
        // Address, mail and other rows are read the same way, but only their values are kept,
        // since each of their rows uses a single fixed label.
        for (int i = 0; i < listAdressID.size(); i++) {
            EditText phone = (EditText) findViewById(Integer.parseInt(listAdressID.get(i)));
            String str = phone.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                listAdressNumber.add(str);
            }
        }
        for (int i = 0; i < listMailID.size(); i++) {
            EditText phone = (EditText) findViewById(Integer.parseInt(listMailID.get(i)));
            String str = phone.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                listMailNumber.add(str);
            }
        }
        for (int i = 0; i < listOtherID.size(); i++) {
            EditText phone = (EditText) findViewById(Integer.parseInt(listOtherID.get(i)));
            String str = phone.getText().toString().trim();
            if (!TextUtils.isEmpty(str)) {
                listOtherNumber.add(str);
            }
        }
    }

    /**
     * Writes a minimal contact: a new raw contact with the name as given name, the phone as a
     * mobile number and the mail as a work email, followed by a toast. It uses the same insertion
     * steps as toSaveContactInfo.
     */
    private void addContact(String name, String phone, String mail, String company, String position, String address, String other) {

        ContentValues values = new ContentValues();
        // 1 新建一个空的联系人
        Uri insert = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // parseId reads the new raw contact's id from the end of the returned Uri; every data row
        // below links to the contact through this id.
        long Id = ContentUris.parseId(insert);//手机通讯录都有一个id
        values.clear();
        // Each data row needs the raw contact id and a MIMETYPE that tells the contacts provider
        // which kind of data the row holds.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        //添加填写姓名req
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        //3.插入电话
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        //4.插入邮箱
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.DATA, mail);
        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        Toast.makeText(this, "联系人数据添加成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts one raw contact and then one data row per value, in a fixed order: name, each
     * optional item that has text, organization, emails, phones, addresses and notes. The primary
     * email, address and note rows are inserted even when their string is empty. At the end it
     * hides the loading indicator, shows a toast, sends a local broadcast and finishes the
     * activity.
     */
    private void toSaveContactInfo(final String nameStr, String phoneStr, final String companyStr, String positionStr, final String addressStr, final String other, final String mailStr
            , final List<String> listOtherNumber, final List<String> listMailNumber, final List<String> listAdressNumber, final List<String> listTelNumber) {
        ContentValues values = new ContentValues();
        // 1 新建一个空的联系人
        Uri insert = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        // The raw contact must exist before any data row, because every later insert refers to its
        // id.
        long Id = ContentUris.parseId(insert);//手机通讯录都有一个id
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        //添加填写姓名req
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, nameStr);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        //网址
        if (!TextUtils.isEmpty(ed_ItemUrl.getText().toString())){
            // Each optional item is written only when its field has text, read without trimming;
            // the chat and social items both become instant-messaging rows and differ only in
            // protocol.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
            values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Website.DATA,ed_ItemUrl.getText().toString());
            values.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_WORK);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //聊天

        if (!TextUtils.isEmpty(ed_ItemChat.getText().toString())){
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
            //即时通信的内容
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
            // Im.DATA保存的是客户端账号名称
            values.put(ContactsContract.CommonDataKinds.Im.DATA,ed_ItemChat.getText().toString());
            // Im.PROTOCOL这儿指的是QQ
            values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                    ContactsContract.CommonDataKinds.Im.PROTOCOL_QQ);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //社交

        if (!TextUtils.isEmpty(ed_ItemSocial.getText().toString())){
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
            //即时通信的内容
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
            // Im.DATA保存的是客户端账号名称
            values.put(ContactsContract.CommonDataKinds.Im.DATA,ed_ItemSocial.getText().toString());
            // Im.PROTOCOL这儿指的是MSN
            values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
                    ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //纪念日
        if (!TextUtils.isEmpty(ed_ItemMemorial.getText().toString())){
            // The memorial text is stored as typed in the event's start date, without parsing or
            // checking its format.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
            //纪念日内容
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
            // Event.START_DATE保存的是具体日子
            values.put(ContactsContract.CommonDataKinds.Event.START_DATE,ed_ItemMemorial.getText().toString());
            // Event.TYPE这儿指的是纪念日
            values.put(ContactsContract.CommonDataKinds.Event.TYPE,
                    ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        //昵称

        if (!TextUtils.isEmpty(ed_ItemNickname.getText().toString())){
            // The nickname is written with the short-name type.
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
            //昵称内容
            values.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            // Nickname.NAME保存的是具体昵称名称
            values.put(ContactsContract.CommonDataKinds.Nickname.NAME,ed_ItemNickname.getText().toString());
            // Nickname.TYPE这儿指的是简称
            values.put(ContactsContract.CommonDataKinds.Nickname.TYPE,
                    ContactsContract.CommonDataKinds.Nickname.TYPE_SHORT_NAME);
            getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }

        //2. 给联系人添加一个公司和职位
        values.clear();
        // Company, position and the contact's name share one organization row of work type, with
        // the name placed in the label column.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Organization.LABEL,nameStr);
        values.put(ContactsContract.CommonDataKinds.Organization.TITLE,positionStr);
        values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, companyStr);
        values.put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        //4.插入邮箱
        values.clear();
        // The fixed mail field becomes a work email; each extra mail row collected by getContact
        // becomes an email of type other.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.DATA, mailStr);
        values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        if (listMailNumber != null) {
            for (int i = 0; i < listMailNumber.size(); i++) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.DATA, listMailNumber.get(i));
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        //5.插入电话
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneStr);
        // The primary number is stored as work mobile. Added numbers follow the label of their row:
        // 住宅 is TYPE_HOME, 电话 TYPE_WORK, and 其他电话 TYPE_OTHER.
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        // listTelLabel.get(i) depends on the alignment that getContact keeps between numbers and
        // labels: the i-th number is stored with the type given by the label of the row it came
        // from.
        if (listTelNumber != null) {
            for (int i = 0; i < listTelNumber.size(); i++) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, listTelNumber.get(i));
                if ("住宅".equals(listTelLabel.get(i))) {
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                } else if ("电话".equals(listTelLabel.get(i))) {
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                } else {
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                }
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        //6.插入地址
        values.clear();
        // The fixed address becomes a work postal address stored as one formatted string; extra
        // address rows are stored with type other.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, addressStr);
        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

        if (listAdressNumber != null) {
            for (int i = 0; i < listAdressNumber.size(); i++) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, listAdressNumber.get(i));
                values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        //7.插入备注
        values.clear();
        // The other field and each added Other row are all saved as separate note rows.
        values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Note.DATA1, other);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        if (listOtherNumber != null) {
            for (int i = 0; i < listOtherNumber.size(); i++) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, Id);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Note.DATA1, listOtherNumber.get(i));
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        // The loading indicator opened in onClick's save case is hidden only here, after the last
        // insert.
        LinUtils.hideLoading();
        Toast.makeText(RecognizeCaptureActivity.this, "已保存的联系信息至本地通讯录", Toast.LENGTH_SHORT).show();
        // Sends a local broadcast with action android.intent.action.CART_BROADCAST and data
        // "saveContact"; only receivers registered with LocalBroadcastManager in this process can
        // receive it.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data", "saveContact");
        localBroadcastManager.sendBroadcast(intent);
        // Closing the activity after the broadcast means a second save cannot create a duplicate
        // contact from the same form.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

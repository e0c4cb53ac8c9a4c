/*
 * Edit form for one emergency contact, with a country area picker, a phone field and a name field,
 * filled either from an EmergencyBean in the arguments (editing) or from the login country
 * (adding). Two TextWatchers enable the host EmergencyActivity's save action only while both
 * fields hold text. The contact icon opens the contact picker, whose URI feeds a CursorLoader;
 * onLoadFinished takes the display name, then queries the phone table for the first number.
 * checkPermissions builds the new bean, puts it first in a list with the other SosManager
 * contacts, and sends that list through SosManager.updateContacts, finishing the activity on
 * success.
 */
package com.elnoto.module.me.emergency;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.utils.AppUtils;
import com.melvivan.utils.DeviceUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.locale.CountryUtils;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.engine.user.SosManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.entities.EmergencyBean;
import com.elnoto.module.base.PermissionFragment;
import com.elnoto.module.me.NationalAreaActivity;

import java.util.ArrayList;
import java.util.List;

public class UpdateEmergencyFragment extends PermissionFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    Logger log = new Logger("UpdateEmergencyFragment");
    /**
     * Contact being edited, or null when adding; read from the arguments in onCreate and compared
     * against the form in checkPermissions.
     */
    private EmergencyBean emergency;
    /**
     * URI returned by the contact picker; onCreateLoader queries it, so it must be set before
     * initLoader runs.
     */
    private Uri contactUri;
    private RelativeLayout areaLayout;
    private EditText phoneEdit;
    private EditText nameEdit;
    ImageView remarkDelIcon;
    private ImageView contactIcon;
    private TextView areaText;
    private LoadingDialogFragment loadingDialog;
    /**
     * Holds the last value passed to the activity's save toggle so repeated identical calls are
     * skipped.
     */
    private boolean isLoadingShown;
    private String countryName="";
    private String countryCode="";
    boolean hasPendingUpdate;
    boolean isSaving;
    public static UpdateEmergencyFragment newInstance(Bundle bundle) {
        UpdateEmergencyFragment fragment = new UpdateEmergencyFragment();
        // A null bundle leaves the arguments unset, which onCreate treats as adding a new contact.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override protected final int getLayoutId() {
        return R.layout.fragment_update_emergency;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if(null !=argument){
            // getSerializable returns null for a missing key, which also leaves this in add mode.
            emergency = (EmergencyBean) argument.getSerializable("KEY_EMERGENCY_BEAN");
        }
    }

    @Override protected final void initViews() {
        super.initViews();
        areaLayout = (RelativeLayout) findView(R.id.emergency_area_rl);
        areaText = (TextView) findView(R.id.emergency_area_tv);
        contactIcon = (ImageView) findView(R.id.contact_iv);
        phoneEdit = (EditText) findView(R.id.act_add_emergency_contact_phone_edit);
        nameEdit = (EditText) findView(R.id.act_add_emergency_contact_name_edit);
        remarkDelIcon = (ImageView) findView(R.id.remark_del_iv);

        //设置hint的文字字体大小
        SpannableString ss_phone_hint = new SpannableString(getString(R.string.phone_hint));
        SpannableString ss_remark_hint = new SpannableString(getString(R.string.remark_hint));

        // One span shared by both hints sets their text to 13, with the true flag meaning dip
        // units, without changing the size of typed text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);
        ss_remark_hint.setSpan(ass, 0, ss_remark_hint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss_phone_hint.setSpan(ass, 0, ss_phone_hint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        nameEdit.setHint(ss_remark_hint);
        phoneEdit.setHint(ss_phone_hint);

        if (emergency == null) {
            // Adding starts from the country saved at login, and falls back to the device's
            // country lookup if either saved value is empty.
            countryName = SharedPrefs.getString(getContext(), "KeyLoginInitCountry", "");
            countryCode = SharedPrefs.getString(getContext(), "KeyLoginInitCountryCode", "");
            if(TextUtils.isEmpty(countryName) || TextUtils.isEmpty(countryCode)){
                countryCode = CountryUtils.getCountryCode(getContext().getApplicationContext());
                countryName = CountryUtils.getCountryName(getContext().getApplicationContext());
            }
            // Area label format is the name, then '+', then the code, e.g. a name N with code 44
            // shows N+44.
            areaText.setText(countryName + "+" + countryCode);
            ((EmergencyActivity) getActivity()).setSaveEnabled(false);
        } else {
            // Editing: the fields are about to be filled, so save starts enabled; only the zone
            // comes from the bean, and countryName keeps its initial value.
            setLoading(true);
            countryCode = emergency.getZone();
            areaText.setText(countryName + "+" + countryCode);
        }

    }

    private void setLoading(boolean loading) {
        // The early return means the activity is called only when the enabled state actually
        // flips, not on every keystroke.
        if (isLoadingShown == loading) {
            return;
        }
        ((EmergencyActivity) getActivity()).setSaveEnabled(loading);
        isLoadingShown = loading;
    }

    @Override protected final void initData() {
        areaLayout.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        remarkDelIcon.setOnClickListener(this);
        // Watchers are attached before the fields are filled below, so setting the bean's phone
        // and name also runs them and updates the save state and clear icon.
        phoneEdit.addTextChangedListener(phoneWatcher);
        nameEdit.addTextChangedListener(nameWatcher);
        if (emergency != null) {
            phoneEdit.setText(emergency.getPhone());
            phoneEdit.setSelection(phoneEdit.length());
            nameEdit.setText(emergency.getContactName());
        }
    }

    private final TextWatcher phoneWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            log.debug("onTextChanged =="+s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            log.debug("afterTextChanged ");
            // Save is enabled only while both fields hold text, e.g. phone '123' with an empty
            // name keeps it off.
            setLoading(phoneEdit.length() > 0 && nameEdit.length() > 0);
        }
    };
    private final TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            log.debug("afterTextChanged ");
            // The clear icon for the name field shows only while the name is non-empty.
            remarkDelIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            setLoading(phoneEdit.length() > 0 && nameEdit.length() > 0);
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emergency_area_rl:
                Intent intent = new Intent(getContext(), NationalAreaActivity.class);
                Bundle bundle = new Bundle();
                // The current code goes along to the area screen; its reply arrives in
                // onActivityResult under request code 10000.
                bundle.putString("COUNTRY_CODE", countryCode);
                intent.putExtras(bundle);
                startActivityForResult(intent, 10000);
                break;
            case R.id.contact_iv:
                // From Android M on, READ_CONTACTS is a runtime permission; without it this tap
                // only requests it and returns, and the picker is not opened.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermissions(new String[]{Manifest.permission.READ_CONTACTS})) {
                        requestPermissionsFor(new String[]{Manifest.permission.READ_CONTACTS});
                        return;
                    }
                }
                Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(pick, 10);
                break;
            case R.id.remark_del_iv:
                nameEdit.setText("");
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent ends handling for both request codes, whatever the result code is.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 10000:
                if (Activity.RESULT_OK == resultCode) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // Only a reply that carries both name and code replaces the current area; a
                    // partial reply is ignored.
                    if (bundle.containsKey("COUNTRY_NAME") && bundle.containsKey(
                            "COUNTRY_CODE")) {
                        String name = data.getStringExtra("COUNTRY_NAME");
                        String code = data.getStringExtra("COUNTRY_CODE");
                        countryName = name;
                        countryCode = code;
                        areaText.setText(countryName + "+" + countryCode);
                        log.debug("onActivityResult == name ==" + name + "; code ==" + code);
                    }
                }
                break;
            case 10:
                if (Activity.RESULT_OK == resultCode) {
                    contactUri = data.getData();
                    log.debug("mContactData ==" + contactUri);
                    // Loader id 100 is also used by onLoadFinished and onDestroy to destroy it;
                    // initLoader reuses an existing loader with the same id, which is why each
                    // finished load destroys it.
                    getLoaderManager().initLoader(100, null, this);
                }
                break;
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        log.debug("onCreateLoader ========");
        return new CursorLoader(getContext(), contactUri, null, null, null, null);
    }
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        log.debug("onLoadFinished ========");
        // A null or empty cursor leaves both fields as they were.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Only the first row is used, and a non-empty display name overwrites whatever the
            // user typed.
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            if (!TextUtils.isEmpty(name)) {
                nameEdit.setText(name);
                nameEdit.setSelection(nameEdit.length());
            }

            final int contactIdIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            // The contact _ID links the picked contact to its rows in the phone table.
            String contactID = (cursor.getCount() > 0) ? cursor.getString(contactIdIndex) : null;

            String phone = null;
            // Queries the phone rows whose CONTACT_ID matches; if the contact has several numbers,
            // only the first returned row is taken.
            Cursor pices = getContext().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactID, null,
                            null);
            if (pices != null && pices.getCount() > 0) {
                pices.moveToFirst();
                int phoneIDIndex =
                        pices.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                if (phoneIDIndex != -1) {
                    phone = pices.getString(phoneIDIndex);
                } else {
                    log.error("getContactPhone columnIndex ==" + phoneIDIndex);
                }
            }
            // Closed whether or not a number was found, since this cursor is queried directly and
            // not managed by the loader.
            if (pices != null) {
                pices.close();
            }

            //设置电话号码
            if (!TextUtils.isEmpty(phone)) {
                // Spaces and dashes are stripped before display, e.g. '138-0000 1111' becomes
                // '13800001111'.
                phone = phone.replace(" ", "");
                String _s = phone.replace("-", "");
                phoneEdit.setText(_s);
                phoneEdit.setSelection(phoneEdit.length());
            }
            log.debug("onLoadFinished ========" + name);
            // Destroying the loader lets the next pick create a fresh loader for the new
            // contactUri instead of reusing this one.
            getLoaderManager().destroyLoader(100);
        } else {
            log.debug("onLoadFinished ========no data");
        }
    }
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        log.debug("onLoaderReset ========");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(100);
        // Watchers are detached so later text changes no longer call back into this fragment.
        phoneEdit.removeTextChangedListener(phoneWatcher);
        nameEdit.removeTextChangedListener(nameWatcher);
    }


    public final void checkPermissions() {
        log.debug("updateEmergencyInfo ==");
        // Both fields must be non-empty; otherwise the call does nothing.
        if (phoneEdit.length() > 0 && nameEdit.length() > 0) {
            final String phone = phoneEdit.getText().toString();
            final String name = nameEdit.getText().toString();
            final String cCode = countryCode;
            if (emergency != null) {
                // Editing with phone, name and zone all unchanged just closes the screen without
                // sending an update.
                if (emergency.phone.equals(phone) && name.equals(emergency.contactName)
                        && cCode.equals(emergency.zone)) {
                    log.debug("数据没有变化===========");
                    getActivity().finish();
                    return;
                }
            }
            final EmergencyBean bean = new EmergencyBean();
            bean.contactName = name;
            bean.phone = phone;
            bean.userId = UserManager.getInstance().getUserId();
            // zone holds the country code string, the same value shown after '+' in the area
            // label.
            bean.zone = cCode;

            //新增
            List<EmergencyBean> list = SosManager.getInstance().getContacts();
            // Adding a contact that SosManager already lists (matched by equals) closes the screen
            // without sending anything.
            if (emergency == null && list.contains(bean)) {
                log.debug("当前的号码已存在===========");
                getActivity().finish();
                return;
            }
            loadingDialog = LoadingDialogFragment.newInstance();
            loadingDialog.setCancelable(false);
            loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
            // The new or edited bean goes first, then the other contacts; when editing, the old
            // bean is removed so it is replaced, not duplicated, e.g. contacts [A, B] with B
            // edited into B2 sends [B2, A].
            List<EmergencyBean> emergencyBeanList = new ArrayList<>();
            emergencyBeanList.add(bean);
            if (list.size() > 0) {
                if (emergency != null) {
                    list.remove(emergency);
                }
                emergencyBeanList.addAll(list);
            }
            String token = UserManager.getInstance().getToken();
            try {
                String appVersion = AppUtils.getVersionName(getContext().getApplicationContext());
                String phoneType = DeviceUtils.getPhoneType(getContext().getApplicationContext());
                SosManager.getInstance().updateContacts(emergencyBeanList, token, appVersion, phoneType,
                        new SosManager.OnSosContactChangeListener() {
                            @Override
                            public void onAdd() {
                                // On success the loading dialog is dismissed, the has-emergency
                                // flag set and the host activity finished.
                                getDeniedMessage();
                                SosManager.getInstance().setHasEmergency(true);
                                getActivity().finish();
                            }

                            @Override
                            public void onFail(String errMsg) {
                                // Compares SosManager's current contacts with the list that was
                                // sent: when sizes differ or any current contact is missing from
                                // the sent list, the dialog is dismissed and the error shown; e.g.
                                // sent [B2, A] against current [A, B] fails on B. When they match,
                                // hasPendingUpdate stays true and the method returns without a
                                // toast.
                                List<EmergencyBean> sosContactList =
                                        SosManager.getInstance().getContacts();
                                hasPendingUpdate = true;
                                if (emergencyBeanList != null && sosContactList != null
                                        && sosContactList.size() == emergencyBeanList.size()) {
                                    for (EmergencyBean b : sosContactList) {
                                        if (!emergencyBeanList.contains(b)) {
                                            hasPendingUpdate = false;
                                            getDeniedMessage();
                                            showToast(errMsg);
                                            return;
                                        }
                                    }
                                } else {
                                    hasPendingUpdate = false;
                                    getDeniedMessage();
                                    showToast(errMsg);
                                }
                            }
                        });

            } catch (PackageManager.NameNotFoundException e) {
                // Raised by the version-name lookup, and handled like a failed update.
                e.printStackTrace();
                getDeniedMessage();
                showToast(getString(R.string.update_fail));
            }
        }
    }

    /**
     * Dismisses and clears the loading dialog; a second call does nothing.
     */
    final void getDeniedMessage() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}

/*
 * A screen for adding a new emergency contact, or for editing or deleting one passed in through
 * the arguments. onCreate reads the optional bean, initView binds the views and fills in the
 * country, and initData attaches the text watchers, prefills the fields and loads the saved
 * contacts from the local database. The three watchers keep validity flags that turn the host
 * EmergencyActivity's confirm button on or off through setConfirmEnabled. Picking a contact runs
 * through a permission check, ACTION_PICK and a CursorLoader, and picking a country runs through
 * NationalAreaActivity. updateEmergencyInfo and deleteEmergency upload the whole contact list, and
 * only after server success do they rewrite the local database and EmergencyManager's list.
 */
package com.melvivan.module.me.emergency;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.me.NationalAreaActivity;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import app.user.EmergencyManager;
import app.user.UserProfile;
import app.analytics.AnalyticsLogger;
import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import sms.util.SmsHelper;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.DialogUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fragment hosted by EmergencyActivity; it casts getActivity() to that type whenever the confirm
 * state changes, so any other host would throw ClassCastException.
 */
public class UpdateEmergencyFragment extends PermissionFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private Logger2 mLogger = new Logger2("UpdateEmergencyFragment");
    /**
     * Null means add mode; non-null means edit mode, which shows the delete button, drives the
     * unchanged-data check and is removed from the list before upload.
     */
    private EmergencyBean mEmergencyBean;
    private RelativeLayout mAreaRl;
    private TextView mAreaTv;
    private ImageView mContactIv;
    private EditText mPhoneEdit, mNameEdit;
    private ImageView mRemarkDelIv;
    /**
     * Contact URI returned by the picker; onCreateLoader reads it, so it must be set before the
     * loader starts.
     */
    private Uri mContactData;

    /**
     * Both start empty; mCountryCode is later sent as the contact's zone and shown with a leading
     * plus sign.
     */
    private String mCountryName = "";
    private String mCountryCode = "";
    private LoadingDialogFragment mLoadingDialog;
    private EditText mEmailEdit;
    private ImageView mEmailDelIv;
    private TextView mCountryCodeTv;
    private Button mDeleteBtn;
    /**
     * Snapshot of the current user's contacts from the local database; deleteEmergency uploads
     * this list minus the deleted bean.
     */
    private final List<EmergencyBean> mSavedContacts = new ArrayList<>();
    /**
     * Each watcher updates its own flag and then recomputes the confirm state; confirm is on only
     * when the name is non-empty and either the phone is non-empty or the email is valid.
     * mConfirmEnabled caches the last state pushed to the activity.
     */
    private boolean mIsValidEmail, mIsValidPhone, mIsValidRemark, mConfirmEnabled;

    /**
     * A null bundle leaves the arguments unset, so onCreate finds no bean and the fragment opens
     * in add mode.
     */
    public static UpdateEmergencyFragment newInstance(Bundle bundle) {
        UpdateEmergencyFragment fragment = new UpdateEmergencyFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The caller must store the bean under this exact key, or edit mode silently becomes
            // add mode.
            this.mEmergencyBean = (EmergencyBean) bundle.getSerializable("KEY_EMERGENCY_BEAN");
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_update_emergency;
    }

    /**
     * Views must be bound first, because setHints and initEmergencyInfo write to them straight
     * away.
     */
    @Override
    protected void initView() {
        super.initView();
        mDeleteBtn = customFindViewById(R.id.btn_delete);
        mAreaRl = customFindViewById(R.id.emergency_area_rl);
        mAreaTv = customFindViewById(R.id.emergency_area_tv);
        mContactIv = customFindViewById(R.id.contact_iv);
        mPhoneEdit = customFindViewById(R.id.act_add_emergency_contact_phone_edit);
        mNameEdit = customFindViewById(R.id.act_add_emergency_contact_name_edit);
        mRemarkDelIv = customFindViewById(R.id.remark_del_iv);
        mCountryCodeTv = customFindViewById(R.id.country_code_tv);
        mEmailEdit = customFindViewById(R.id.act_add_emergency_contact_email_edit);
        mEmailDelIv = customFindViewById(R.id.email_del_iv);
        mCountryCodeTv.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        setHints();
        initEmergencyInfo();
        if (null != mEmergencyBean) {
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            mDeleteBtn.setVisibility(View.GONE);
        }
    }

    //设置提示
    private void setHints() {
        SpannableString hintPhone = new SpannableString(getString(R.string.phone_hint));
        SpannableString hintRemark = new SpannableString(getString(R.string.remark_hint));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(13, true);
        hintRemark.setSpan(sizeSpan, 0, hintRemark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintPhone.setSpan(sizeSpan, 0, hintPhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNameEdit.setHint(hintRemark);
        mPhoneEdit.setHint(hintPhone);
        String optionsPrefix = getString(R.string.options);
        // The email hint is prefixed with the "options" string to mark the field as not required.
        SpannableString hintEmail = new SpannableString(optionsPrefix + getString(R.string.email_hint));
        hintEmail.setSpan(sizeSpan, 0, hintEmail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEmailEdit.setHint(hintEmail);
    }

    /**
     * In add mode the country comes from preferences and confirm is disabled directly on the
     * activity. In edit mode confirm is enabled and the code comes from the bean's zone;
     * mCountryName stays empty unless the zone is empty, so the area text reads just a plus sign
     * and the code.
     */
    private void initEmergencyInfo() {
        if (null == mEmergencyBean) {
            initCountry();
            ((EmergencyActivity) getActivity()).setConfirmEnabled(false);
        } else {
            setConfirmEnabled(true);
            mCountryCode = mEmergencyBean.getZone();
            if (TextUtils.isEmpty(mCountryCode)) {
                initCountry();
            }
            mCountryCodeTv.setText("+" + mCountryCode);
            mAreaTv.setText(mCountryName + "+" + mCountryCode);
        }
    }

    /**
     * Skips the activity call when nothing changed, since the watchers fire on every keystroke.
     * Because mConfirmEnabled starts false, a first call with false would be skipped, which is why
     * add mode calls the activity directly.
     */
    private void setConfirmEnabled(boolean enabled) {
        if (mConfirmEnabled == enabled) return;
        ((EmergencyActivity) getActivity()).setConfirmEnabled(enabled);
        mConfirmEnabled = enabled;
    }

    /**
     * Watchers are attached before the fields are prefilled, so the setText calls in edit mode run
     * them and set the validity flags and confirm state from the stored values.
     */
    @Override
    protected void initData() {
        mAreaRl.setOnClickListener(this);
        mContactIv.setOnClickListener(this);
        mRemarkDelIv.setOnClickListener(this);
        mEmailDelIv.setOnClickListener(this);
        mEmailEdit.addTextChangedListener(mEmailWatcher);
        mPhoneEdit.addTextChangedListener(mPhoneWatcher);
        mNameEdit.addTextChangedListener(mRemarkWatcher);
        if (null != mEmergencyBean) {
            mPhoneEdit.setText(mEmergencyBean.getPhone());
            // Places the cursor after the prefilled number.
            mPhoneEdit.setSelection(mPhoneEdit.length());
            mNameEdit.setText(mEmergencyBean.getContactName());
            mEmailEdit.setText(mEmergencyBean.email);
        }
        loadSavedContacts();
    }

    /**
     * The user id is captured now; the query runs later on the UI thread through the delete
     * button's message queue, once the current layout pass is done.
     */
    private void loadSavedContacts() {
        final String userId = UserProfile.getInstance().getUserId();
        mDeleteBtn.post(() -> querySavedContacts(userId));
    }

    /**
     * The snapshot is replaced only when the database returns a non-empty list; null or empty
     * leaves the previous contents alone.
     */
    private void querySavedContacts(String userId) {
        List<EmergencyBean> list = RidingDatabaseManager.getInstance().getEmergencyContacts(userId);
        if (!(list == null || list.isEmpty())) {
            mSavedContacts.clear();
            mSavedContacts.addAll(list);
        }
    }

    /**
     * Saved login-country preferences come first; if either the name or the code is empty, both
     * are replaced by values from SmsHelper, so name and code always come from the same source.
     */
    private void initCountry() {
        mCountryName = SharedPrefs.getString(getContext(), "KeyLoginInitCountry", "");
        mCountryCode = SharedPrefs.getString(getContext(), "KeyLoginInitCountryCode", "");

        if (TextUtils.isEmpty(mCountryName) || TextUtils.isEmpty(mCountryCode)) {
            mCountryCode = SmsHelper.getCountryCode(getContext().getApplicationContext());
            mCountryName = SmsHelper.getCountryName(getContext().getApplicationContext());
        }
        mAreaTv.setText(mCountryName + "+" + mCountryCode);
        mCountryCodeTv.setText("+" + mCountryCode);
    }

    /**
     * The area row and the code label open the same country picker with the current code; its
     * result returns under request 10000 in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emergency_area_rl:
            case R.id.country_code_tv:
                Intent areaIntent = new Intent(getContext(), NationalAreaActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("COUNTRY_CODE", mCountryCode);
                areaIntent.putExtras(bundle);
                startActivityForResultWithAnim(areaIntent, 10000);
                break;
            case R.id.contact_iv:
                requestPickContact();
                break;
            case R.id.remark_del_iv:
                mNameEdit.setText("");
                break;
            case R.id.email_del_iv:
                mEmailEdit.setText("");
                break;
            case R.id.btn_delete:
                showDeleteDialog(this.mEmergencyBean);
                break;
            default:
        }
    }

    /**
     * The positive button checks connectivity before deleting; when offline only a toast appears
     * and nothing is uploaded or removed.
     */
    private void showDeleteDialog(final EmergencyBean bean) {
        final CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.del_emergency_hint));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                dialog.dismiss();
            }

            @Override
            public void onPositive() {
                dialog.dismiss();
                if (NetworkUtils.isNetworkConnected(getContext().getApplicationContext())) {
                    deleteEmergency(bean);
                } else {
                    toast(getString(R.string.net_is_not_open));
                }
            }
        });
        dialog.show(getFragmentManager(), "CommAlertDialog");
    }

    /**
     * Request code 10 is matched in onActivityResult; if no app can handle ACTION_PICK on
     * contacts, a failure toast is shown instead of a crash.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        try {
            startActivityForResult(intent, 10);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(R.string.req_fail, getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent is ignored for both request codes, including cancelled picks.
        if (null != data) {
            switch (requestCode) {
                case 10:
                    if (Activity.RESULT_OK == resultCode) {
                        mContactData = data.getData();
                        mLogger.debug("mContactData ==" + mContactData);
                        // Loader id 100 is destroyed in onLoadFinished, so each new pick builds a
                        // fresh loader for the new URI instead of reusing the old result.
                        getLoaderManager().initLoader(100, null, this);
                    }
                    break;
                case 10000:
                    if (Activity.RESULT_OK == resultCode) {
                        Bundle bundle = data.getExtras();
                        // Both extras must be present; a partial result leaves the current country
                        // unchanged.
                        if (bundle != null && bundle.containsKey("COUNTRY_NAME") && bundle.containsKey("COUNTRY_CODE")) {
                            String countryName = data.getStringExtra("COUNTRY_NAME");
                            String countryCode = data.getStringExtra("COUNTRY_CODE");
                            mCountryName = countryName;
                            mCountryCode = countryCode;
                            mAreaTv.setText(mCountryName + "+" + mCountryCode);
                            mCountryCodeTv.setText("+" + mCountryCode);
                            mLogger.debug("onActivityResult == name ==" + countryName + "; code ==" + countryCode);
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Only contact read access is needed, for the picker's follow-up queries.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};

    /**
     * On platforms without runtime permissions the picker opens directly; otherwise a missing
     * permission triggers a request, and the picker is not opened on that tap.
     */
    private void requestPickContact() {
        if (AppUtils.needRuntimePermission()) {
            if (hasPermissions(permissions)) {
                pickContact();
            } else {
                requestPermission(permissions);
            }
        } else {
            pickContact();
        }
    }

    // 获取chosen  的电话id的联系人电话
    private String getContactPhone(Cursor cursor) {
        String phoneNumber = null;
        int count = cursor.getCount();
        if (count <= 0) {
            return phoneNumber;
        }
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor phonesCursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null);
        if (phonesCursor != null && phonesCursor.getCount() > 0) {
            phonesCursor.moveToFirst();
            int columnIndex = phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (columnIndex != -1) {
                phoneNumber = phonesCursor.getString(columnIndex);
            } else {
                mLogger.error("getContactPhone columnIndex ==" + columnIndex);
            }
        }
        // The phone cursor is closed on every path, including when it had no rows.
        if (phonesCursor!=null) {
            phonesCursor.close();
        }
        return phoneNumber;
    }

    /**
     * Queries the picked contact URI with all columns; the id and args are not used because only
     * loader 100 exists.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mLogger.debug("onCreateLoader ========");
        return new CursorLoader(getContext(), mContactData, null, null, null, null);
    }

    /**
     * The display name and phone are copied into the fields only when non-empty, and each setText
     * runs the watchers, so a pick can enable confirm.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mLogger.debug("onLoadFinished ========");
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            if (!TextUtils.isEmpty(name)) {
                mNameEdit.setText(name);
                mNameEdit.setSelection(mNameEdit.length());
            }
            String number = getContactPhone(cursor);
            if (!TextUtils.isEmpty(number)) {
                // Strips spaces and hyphens, so "138-0000 1111" becomes "13800001111".
                number = number.replace(" ", "");
                number = number.replace("-", "");
                mPhoneEdit.setText(number);
                mPhoneEdit.setSelection(mPhoneEdit.length());
            }
            mLogger.debug("onLoadFinished ========" + name);
        } else {
            mLogger.debug("onLoadFinished ========no data");
        }
        getLoaderManager().destroyLoader(100);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mLogger.debug("onLoaderReset ========");
    }

    //电话号输入监听
    private final TextWatcher mPhoneWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mIsValidPhone = s.length() > 0;
            if ((mIsValidPhone || mIsValidEmail) && mIsValidRemark) {
                setConfirmEnabled(true);
            } else {
                setConfirmEnabled(false);
            }
        }
    };

    //邮箱输入框监听
    private final TextWatcher mEmailWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mIsValidEmail = AndroidUtils.isEmail(s.toString());
            if (s.length() <= 0) {
                mEmailDelIv.setVisibility(View.GONE);
            } else {
                mEmailDelIv.setVisibility(View.VISIBLE);
            }
            if ((mIsValidPhone || mIsValidEmail) && mIsValidRemark) {
                setConfirmEnabled(true);
            } else {
                setConfirmEnabled(false);
            }
        }
    };

    //备注输入框监听
    private final TextWatcher mRemarkWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() <= 0) {
                mIsValidRemark = false;
                mRemarkDelIv.setVisibility(View.GONE);
            } else {
                mRemarkDelIv.setVisibility(View.VISIBLE);
                mIsValidRemark = true;
            }
            mLogger.debug("afterTextChanged isValidRemark ==" + mIsValidRemark);
            if ((mIsValidPhone || mIsValidEmail) && mIsValidRemark) {
                setConfirmEnabled(true);
            } else {
                setConfirmEnabled(false);
            }

        }
    };

    /**
     * Releases loader 100 and detaches the phone and name watchers when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(100);
        mPhoneEdit.removeTextChangedListener(mPhoneWatcher);
        mNameEdit.removeTextChangedListener(mRemarkWatcher);
    }

    /**
     * Public save entry point. It returns without feedback unless both phone and name are
     * non-empty, whatever the email holds.
     */
    public void updateEmergencyInfo() {
        mLogger.debug("updateEmergencyInfo ==");
        if (mPhoneEdit.length() <= 0 || mNameEdit.length() <= 0) return;
        final String phone = mPhoneEdit.getText().toString();
        final String contactName = mNameEdit.getText().toString();
        final String zone = mCountryCode;
        String email = mEmailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            email = "";
        }
        final Activity activity = getActivity();
        // An edit with no changed field closes the screen without any upload.
        if (null != mEmergencyBean
                && mEmergencyBean.phone.equals(phone)
                && contactName.equals(mEmergencyBean.contactName)
                && email.equals(mEmergencyBean.getEmail())
                && zone.equals(mEmergencyBean.zone)) {
            mLogger.debug("数据没有变化===========");
            finishActivity(activity);
            return;
        }
        // A new bean is always built, even in edit mode, and stamped with the current user's id.
        final EmergencyBean contact = new EmergencyBean();
        contact.contactName = contactName;
        contact.phone = phone;
        contact.userId = UserProfile.getInstance().getUserId();
        contact.zone = zone;
        contact.email = email;

        final List<EmergencyBean> list = EmergencyManager.getInstance().copyContacts();
        // In add mode, a contact the manager already holds (by EmergencyBean's equals) closes the
        // screen without uploading.
        if (null == mEmergencyBean && null != list && list.contains(contact)) {
            mLogger.debug("当前的号码已存在===========");
            finishActivity(activity);
            return;
        }
        showLoadingDialog();
        // The new contact goes first, followed by the existing ones. In edit mode the old bean is
        // removed first, so editing B in [A, B] uploads [B', A].
        final List<EmergencyBean> saveList = new ArrayList<>();
        saveList.add(contact);

        if (null != list && list.size() > 0) {
            if (null != mEmergencyBean) list.remove(mEmergencyBean);
            saveList.addAll(list);
        }

        String token = UserProfile.getInstance().getNetToken();
        try {
            final String appVersion = AppUtils.getVersionName(getContext().getApplicationContext());
            final String deviceId = DeviceUtils.getDeviceId(getContext().getApplicationContext());
            EmergencyManager.getInstance().uploadEmergencyInfo(saveList, 1, token, appVersion, deviceId,
                    new EmergencyManager.UploadCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            dismissLoadingDialog();
                            // The server's message is shown as-is only for error code 135 with a
                            // non-empty text; any other code is mapped to a string resource by
                            // SmsHelper.
                            if (!TextUtils.isEmpty(msg) && code == 135) {
                                toast(msg);
                            } else {
                                int resId = SmsHelper.getErrorMessageId(code);
                                toast(resId);
                            }
                        }

                        @Override
                        public void onSuccess(String msg) {
                            dismissLoadingDialog();
                            // The user's local rows are cleared before the uploaded list is
                            // inserted, so the database ends up matching exactly what the server
                            // accepted, with no duplicates.
                            RidingDatabaseManager.getInstance().deleteEmergencyContacts(contact.userId);
                            mLogger.debug("updateEmergencyInfo onSuccess  msg=" + msg);
                            for (EmergencyBean saved : saveList) {
                                int insertResult = RidingDatabaseManager.getInstance().insertEmergency(saved);
                                mLogger.debug("updateEmergencyInfo  i ==" + insertResult);
                            }
                            EmergencyManager.getInstance().setContacts(saveList);
                            AnalyticsLogger.logSetEmergencyContacts(ElnetroApp.sContext, "setEmergencyContacts", deviceId);
                            // When the server returns a message, the activity result is set and
                            // the screen closed only after the user dismisses the dialog.
                            if (!TextUtils.isEmpty(msg)) {
                                DialogUtils.showSimpleDialog(getContext(), msg, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (null != activity) {
                                            activity.setResult(Activity.RESULT_OK);
                                            activity.finish();
                                        }
                                    }
                                });
                            } else {
                                if (null != activity) {
                                    activity.setResult(Activity.RESULT_OK);
                                    activity.finish();
                                }
                            }
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dismissLoadingDialog();
            toast(getString(R.string.update_fail));
        }
    }

    private void deleteEmergency(final EmergencyBean bean) {
        showLoadingDialog();
        try {
            String token = UserProfile.getInstance().getNetToken();
            String appVersion = AppUtils.getVersionName(getContext().getApplicationContext());
            String deviceId = DeviceUtils.getDeviceId(getContext().getApplicationContext());

            // The uploaded list is the saved snapshot without the bean, relying on EmergencyBean's
            // equals to find it.
            mSavedContacts.remove(bean);
            EmergencyManager.getInstance().uploadEmergencyInfo(mSavedContacts, 1, token, appVersion, deviceId, new EmergencyManager.UploadCallback() {
                @Override
                public void onError(int code, String msg) {
                    dismissLoadingDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        toast(msg);
                    } else {
                        int resId = SmsHelper.getErrorMessageId(code);
                        toast(resId);
                    }
                }

                @Override
                public void onSuccess(String msg) {
                    dismissLoadingDialog();
                    // Server success alone is not enough: if the local delete affects no rows, a
                    // failure toast appears and the screen stays open.
                    int deleteResult = RidingDatabaseManager.getInstance().deleteEmergency(bean);
                    mLogger.debug("deleteEmergency i ==" + deleteResult);
                    if (deleteResult <= 0) {
                        toast(getString(R.string.del_fail));
                    } else {
                        mSavedContacts.remove(bean);
                        EmergencyManager.getInstance().setContacts(mSavedContacts);
                        // Once the last contact is gone, the manager is told that no emergency
                        // contact is set up.
                        if (mSavedContacts.size() <= 0) {
                            EmergencyManager.getInstance().notifySetupEmergency(false);
                        }
                        toast(getString(R.string.del_success));
                        Activity activity = getActivity();
                        // Throws if the fragment has already detached from its activity by the
                        // time the callback arrives.
                        Objects.requireNonNull(activity);
                        activity.finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingDialog();
            toast(getString(R.string.del_fail));
        }
    }

    /**
     * Null-safe, because getActivity() can return null when the fragment is detached.
     */
    private void finishActivity(Activity activity) {
        if (null != activity) activity.finish();
    }

    /**
     * The dialog is non-cancelable so the user cannot dismiss it while an upload is pending; the
     * reference is kept for dismissLoadingDialog.
     */
    private void showLoadingDialog() {
        mLoadingDialog = LoadingDialogFragment.newInstance(null);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
    }

    /**
     * The reference is cleared after dismissal, so a repeated call from another callback path does
     * nothing.
     */
    private void dismissLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

}

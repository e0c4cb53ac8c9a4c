/*
 * Shows a grid of share targets as a bottom dialog and sends a tapped target either to ShareUtils
 * or to the host's ShareItemClickListener. onAttach requires the host activity to implement that
 * listener. onCreate reads the Bundle from one of the factory methods into fields and builds the
 * item list once, and the adapter set up in onViewCreated lays that list out four per row. A tap
 * runs handleItemClick, which picks a path from the item's shareType and then dismisses. onDestroy
 * drops the listener and empties the list, after which getShareCount reports zero.
 */
package com.melvivan.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.model.ShareBean;
import com.elnoto.R;
import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.config.AppFlags;
import sms.util.SmsHelper;
import app.util3.AndroidUtils;
import app.util3.ShareUtils;

/**
 * 分享对话框<br>
 * <p>
 * 该对话框可以用来分享文字或文件路径。<br>
 * 文件路径优先于文字分享 <br>
 * 宿主Activity必须要实现ShareItemClickListener接口
 * </p>
 * <br>
 *
 */

public class ShareDialogFragment extends BaseDialogFragment {
    private final static String KEY_SHARE_FILE_PATH = "KEY_SHARE_FILE_PATH";
    private final static String KEY_SHARE_TEXT = "KEY_SHARE_TEXT";
    private final static String KEY_SHARE_LINK_URL = "KEY_SHARE_LINK_URL";
    private final static String KEY_SHARE_COMMUNITY = "KEY_SHARE_COMMUNITY";//是否显示社区
    private final static String KEY_SAVE_PIC_TO_LOCAL = "KEY_SAVE_PIC_TO_LOCAL";//是否可以保存图片到本地
    private final static String KEY_SHOW_SHARE_TO_SYSTEM = "share_to_system";
    private final static String KEY_PROCESS_SHARE_SYS = "key_process_share_sys";

    /**
     * Protected so subclasses can reach it. attachListener fills it from the host activity during
     * onAttach, which replaces any value passed earlier to setOnShareItemClickListener.
     */
    protected ShareItemClickListener shareListener;

    //数据分享时是否直接分享到指定的包名应用当中
    private boolean directShare;
    private boolean showCommunity;
    /**
     * Defaults to true when arguments exist but lack the key, and stays false when there are no
     * arguments at all, because readArguments then leaves the field at its Java default.
     */
    private boolean showSystemShare;
    /**
     * When true, the system share item goes to shareListener instead of being shared here through
     * ShareUtils.
     */
    private boolean processSystemShare;

    /**
     * Read with a default of true, but only used when filePath is non-empty.
     */
    private boolean saveToLocal;
    private String shareText;
    private String filePath;
    private String linkUrl;
    /**
     * Built in readArguments. Its order is the grid order, and each item carries the shareText,
     * filePath and linkUrl held when it was created.
     */
    private List<ShareBean> shareItems;
    private Set<String> shareKeys;

    /**
     * Picks the share path from the item's shareType: 0 is the system share item, 1 and 3 are the
     * save and community items, and any other value is treated as a platform key that must pass
     * isPlatformAvailable first. When directShare is set, all of that is skipped and the file goes
     * straight to the item's actPackageName.
     */
    private void handleItemClick(ShareBean itemBean, View view) {
        if (directShare) {
            ShareUtils.shareImage(getContext(), filePath, shareText, linkUrl, itemBean.actPackageName);
        } else {
            final int shareType = itemBean.shareType;
            if (shareType == 0) {
                // With processSystemShare set, the host handles the system item. Otherwise the
                // file path wins over the text, and when neither is set nothing is shared, though
                // the dialog still closes.
                if (processSystemShare) {
                    if (shareListener != null) shareListener.onShareItemClick(itemBean);
                } else {
                    if (!TextUtils.isEmpty(filePath)) {
                        ShareUtils.shareImage(getContext(), filePath, shareText, linkUrl, null);
                    } else if (!TextUtils.isEmpty(shareText)) {
                        ShareUtils.shareText(getContext(), shareText, null);
                    }
                }
            } else if (shareType == 1) {
                if (shareListener != null) shareListener.onShareItemClick(itemBean);
            } else if (shareType == 3) {
                if (shareListener != null) shareListener.onShareItemClick(itemBean);
            } else {
                // A platform item does nothing without a listener. With a listener, a missing app
                // shows a toast from isPlatformAvailable and calls the base cancelListener
                // instead.
                if (shareListener != null) {
                    if (isPlatformAvailable(shareType)) {
                        shareListener.onShareItemClick(itemBean);
                    } else {
                        if (cancelListener != null) cancelListener.onCancel();
                    }
                }
            }
        }
        dismiss();
    }

    private void showNotInstalledToast(@StringRes int resId) {
        showToast(resId);
    }

    /**
     * Maps a platform shareType to an installed-package check through SmsHelper and shows a
     * not-installed toast when the check fails. Types 4 and 10 check the same package, as do 5 and
     * 11, and type 6 tries both the fragment context and the application context. Any other type
     * returns false with no toast, so an unlisted platform key counts as unavailable.
     */
    private boolean isPlatformAvailable(int shareType) {
        //判断包是否安装，未安装则提示
        boolean installed;
        switch (shareType) {
            case 5:
            case 11:
                installed = SmsHelper.isPackageInstalled(getContext().getApplicationContext(), "com.tencent.mm");
                if (!installed) {
                    showNotInstalledToast(R.string.toast_msg_not_install_wechat);
                }
                break;
            case 4:
                installed = SmsHelper.isPackageInstalled(getContext(), "com.tencent.mobileqq");
                if (!installed) {
                    showNotInstalledToast(R.string.toast_msg_not_install_qq);
                }
                break;
            case 10:
                installed = SmsHelper.isPackageInstalled(getContext().getApplicationContext(), "com.tencent.mobileqq");
                if (!installed) {
                    showNotInstalledToast(R.string.toast_msg_not_install_qq);
                }
                break;
            case 7:
                installed = SmsHelper.isPackageInstalled(getContext(), "com.facebook.katana");
                if (!installed) showNotInstalledToast(R.string.not_installat_facebook);
                break;
            case 8:
                installed = SmsHelper.isPackageInstalled(getContext(), "com.twitter.android");
                if (!installed) showNotInstalledToast(R.string.not_installat_twitter);
                break;
            case 6:
                installed = SmsHelper.isPackageInstalled(getContext(), "com.sina.weibo")
                        || SmsHelper.isPackageInstalled(getContext().getApplicationContext(), "com.sina.weibo");
                if (!installed) {
                    showNotInstalledToast(R.string.toast_msg_not_install_sina);
                }
                break;
            default:
                installed = false;
                break;
        }
        return installed;
    }

    /**
     * args may be null, which leaves no arguments; readArguments then keeps every flag false and
     * builds only the platform items.
     */
    public static ShareDialogFragment newInstance(Bundle args) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        if (args != null) {
            dialog.setArguments(args);
        }
        return dialog;
    }

    /**
     * An empty or null text sets no arguments, so only the platform items appear. A non-empty text
     * also gets the system share item, because showSystemShare defaults to true.
     */
    public static ShareDialogFragment newTextInstance(String shareText) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        if (!TextUtils.isEmpty(shareText)) {
            Bundle args = new Bundle();
            args.putString(KEY_SHARE_TEXT, shareText);
            dialog.setArguments(args);
        }
        return dialog;
    }

    /**
     * Save-to-local and system share are on by default. With showCommunity true and
     * AppFlags.overseasBuild false, this gives community, save, five platforms and more: eight
     * items filling two rows of four.
     */
    public static ShareDialogFragment newFileInstance(String filePath, boolean showCommunity) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SHARE_FILE_PATH, filePath);
        args.putBoolean(KEY_SHARE_COMMUNITY, showCommunity);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Like newFileInstance, plus processSysShare, which sends the system share item to the host
     * listener instead of ShareUtils.
     */
    public static ShareDialogFragment newFileInstanceWithSystem(String filePath,
                                                                boolean processSysShare,
                                                                boolean showCommunity) {
        ShareDialogFragment dialog = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_SHARE_FILE_PATH, filePath);
        args.putBoolean(KEY_SHARE_COMMUNITY, showCommunity);
        args.putBoolean(KEY_PROCESS_SHARE_SYS, processSysShare);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Appends items in display order. It needs filePath and the flags to be read already, because
     * createShareBean copies the current field values into each item.
     */
    private void buildShareItems() {
        if (!TextUtils.isEmpty(filePath)) {
            if (showCommunity) {
                shareItems.add(createShareBean(R.drawable.share_community_icon,
                        getString(R.string.share_community_title),
                        3));
            }
            if (saveToLocal) {
                shareItems.add(createShareBean(R.drawable.create_picture_icon,
                        getString(R.string.confirm_save),
                        1));
            }
        }
        // AppFlags.overseasBuild chooses between a platform set of two items and one of five.
        if (AppFlags.overseasBuild) {
            shareItems.add(createShareBean(R.drawable.facebook_icon, getString(R.string.face_book), ShareAuthPlatformType.Facebook.getKey()));
            shareItems.add(createShareBean(R.drawable.twitter_icon, getString(R.string.twitter), ShareAuthPlatformType.Twitter.getKey()));
        } else {
            shareItems.add(createShareBean(R.drawable.wchat_icon, getString(R.string.wchat), ShareAuthPlatformType.Wechat.getKey()));
            shareItems.add(createShareBean(R.drawable.wchat_circle, getString(R.string.wchat_circle), ShareAuthPlatformType.WechatCircle.getKey()));
            shareItems.add(createShareBean(R.drawable.qq_icon, getString(R.string.qq), ShareAuthPlatformType.QQ.getKey()));
            shareItems.add(createShareBean(R.drawable.qq_zone_icon, getString(R.string.qq_zone), ShareAuthPlatformType.Qzone.getKey()));
            shareItems.add(createShareBean(R.drawable.sina_icon, getString(R.string.sina), ShareAuthPlatformType.Sina.getKey()));
        }

        if (showSystemShare) {
            shareItems.add(createShareBean(R.drawable.other_share_icon, getString(R.string.more_data), 0));
        }
    }

    protected void applyDialogStyle() {
        setStyle(STYLE_NO_FRAME, R.style.NormalDialogStyle);
    }

    /**
     * Protected so a subclass can replace the click behavior; by default every tap goes to
     * handleItemClick.
     */
    protected void bindItemClick(ShareViewHolder shareViewHolder, ShareBean shareItem) {
        shareViewHolder.itemView.setOnClickListener(v -> handleItemClick(shareItem, v));
    }

    public void setOnShareItemClickListener(ShareItemClickListener listener) {
        shareListener = listener;
    }

    /**
     * Throws IllegalStateException when the host activity does not implement
     * ShareItemClickListener. Unless a subclass overrides this, such a host cannot attach the
     * dialog.
     */
    protected void attachListener() {
        if (!(getActivity() instanceof ShareItemClickListener)) {
            throw new IllegalStateException("activity没有实现OnShareItemClickListener接口");
        }
        shareListener = (ShareItemClickListener) getActivity();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        attachListener();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDialogStyle();
        // Runs after applyDialogStyle. The items are built here, before any view exists, so the
        // adapter made in onViewCreated sees the full list.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shareListener = null;
        if (shareItems != null) {
            shareItems.clear();
            shareItems = null;
        }

        if (shareKeys != null) {
            shareKeys.clear();
            shareKeys = null;
        }
    }

    /**
     * Applied again on each start: outside taps cancel, the window gets the popup animation, a y
     * offset of the full screen height from AndroidUtils, full width and content height.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.Pop_window_anim_style);
                WindowManager.LayoutParams params = window.getAttributes();
                params.x = 0;
                params.y = AndroidUtils.getScreenHeight(getContext());
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.onWindowAttributesChanged(params);
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.dialog_share_rv);
        // Four columns, so the item list wraps into rows of four.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        // The adapter reads shareItems through getShareCount and getShareItem, so it shows the
        // list built in onCreate.
        final ShareAdapter adapter = new ShareAdapter();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        View cancelTv = view.findViewById(R.id.dialog_share_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Protected so subclasses can add items. The text, file path and link come from the fields at
     * call time, not straight from the arguments.
     */
    protected ShareBean createShareBean(@DrawableRes int iconRes,
                                        String shareTitle,
                                        int shareType) {
        ShareBean item = new ShareBean();
        item.iconResId = iconRes;
        item.name = shareTitle;
        item.shareType = shareType;

        item.shareText = shareText;
        item.filePath = filePath;
        item.linkUrl = linkUrl;

        return item;
    }

    /**
     * Returns zero once onDestroy has set the list to null.
     */
    protected int getShareCount() {
        return shareItems == null ? 0 : shareItems.size();
    }

    /**
     * Expects pos from 0 to getShareCount() minus one, which is the range the adapter passes.
     */
    protected ShareBean getShareItem(int pos) {
        return shareItems.get(pos);
    }

    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            filePath = args.getString(KEY_SHARE_FILE_PATH);
            shareText = args.getString(KEY_SHARE_TEXT);
            linkUrl = args.getString(KEY_SHARE_LINK_URL);
            showCommunity = args.getBoolean(KEY_SHARE_COMMUNITY, false);

            // Missing keys default to true for save-to-local and system share, and to false for
            // community and system-share processing.
            saveToLocal = args.getBoolean(KEY_SAVE_PIC_TO_LOCAL, true);
            showSystemShare = args.getBoolean(KEY_SHOW_SHARE_TO_SYSTEM, true);
            processSystemShare = args.getBoolean(KEY_PROCESS_SHARE_SYS, false);
        }

        // Built even when there are no arguments, so the list exists for the adapter.
        shareItems = new ArrayList<>();
        buildShareItems();
    }

    private final class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        ShareAdapter() {
        }

        @Override
        public int getItemCount() {
            return getShareCount();
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            ShareBean item = getShareItem(position);
            holder.nameView.setText(item.name);
            // A preset iconDrawable takes priority over iconResId.
            if (item.iconDrawable != null) {
                holder.iconView.setImageDrawable(item.iconDrawable);
            } else {
                holder.iconView.setImageResource(item.iconResId);
            }

            // Binding again replaces the earlier click listener, so a recycled holder acts on its
            // current item.
            bindItemClick(holder, item);
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_share, parent, false);
            return new ShareViewHolder(itemView);
        }
    }

    /**
     * Looks up the icon and name views once for each inflated item view.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        //item的图标
        ImageView iconView;
        //item的文本
        TextView nameView;

        ShareViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_dialog_share_icon_Iv);
            nameView = itemView.findViewById(R.id.item_dialog_share_name_tv);
        }
    }

    /**
     * Gets the tapped item for save and community items, for platform items whose app is
     * installed, and for the system share item when processing is requested.
     */
    public interface ShareItemClickListener {
        void onShareItemClick(@NonNull ShareBean shareBean);
    }
}

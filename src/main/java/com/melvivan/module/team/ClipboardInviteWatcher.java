/*
 * Watches the system clipboard for a pasted team invite and publishes the parsed nickname and
 * six-digit room number as an InviteMember. On creation the singleton registers itself as a
 * primary-clip listener. Each clip change sets a flag that callers can read with hasClipChanged.
 * checkClipboardForInvite clears that flag, parses the current clip in a task posted through
 * AppExecutors, and on success pushes the result to the SingleLiveData returned by observeInvites.
 * clearClipData and copyText write to the same clipboard manager.
 */
package com.melvivan.module.team;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import app.user.UserProfile;
import app.executor.AppExecutors;
import app.util3.LogUtils;

import com.melvivan.application.ElnetroApp;
import com.melvivan.livedatabus.SingleLiveData;
import com.melvivan.model.InviteMember;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardInviteWatcher implements ClipboardManager.OnPrimaryClipChangedListener{
    private ClipboardManager clipboardManager;
    //仅有新的复制才检测
    private boolean clipChanged=true;
    private final SingleLiveData<InviteMember> inviteLiveData=new SingleLiveData<>();

    private static final class SingletonHolder {
        static final ClipboardInviteWatcher instance = new ClipboardInviteWatcher();
    }

    public static ClipboardInviteWatcher getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * ElnetroApp.appContext must already be set before the first getInstance call, because the
     * clipboard service is fetched from it here.
     */
    private ClipboardInviteWatcher(){
        initClipboard();
    }

    private void initClipboard(){
        clipboardManager=(ClipboardManager) ElnetroApp.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    public void clearClipData(){
        if(clipboardManager!=null){
            LogUtils.debug("clearClipData===>");
            // clearPrimaryClip exists only from API 28 (P). On older versions the clip is
            // overwritten with an empty plain-text entry instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboardManager.clearPrimaryClip();
            } else {
                ClipData clipData = ClipData.newPlainText("", "");
                clipboardManager.setPrimaryClip(clipData);
            }
        }
    }

    public LiveData<InviteMember> observeInvites(){
        return inviteLiveData;
    }

    @Override
    public void onPrimaryClipChanged() {
        LogUtils.warn("onPrimaryClipChanged===>");
        clipChanged=true;
    }

    public boolean hasClipChanged(){
        return clipChanged;
    }

    public void checkClipboardForInvite(){
        AppExecutors.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(clipboardManager!=null){
                    // The flag is reset before the clip is read, so hasClipChanged returns false
                    // until the user copies something new, even when this clip turns out not to be
                    // an invite.
                    clipChanged=false;
                    ClipData primaryClip = clipboardManager.getPrimaryClip();
                    if (null != primaryClip && clipboardManager.hasPrimaryClip()) {
                        String pasteData = primaryClip.getItemAt(0).coerceToText(ElnetroApp.appContext).toString();
                        LogUtils.debug("onPrimaryClipChanged ==" + pasteData);
                        if (TextUtils.isEmpty(pasteData)) {
                            return;
                        }
                        // Only text starting with '#' goes further. For example,
                        // "#hi@Tomღroom【123456】go" passes both checks below and yields nickname
                        // "Tom" and room "123456".
                        if (!pasteData.startsWith("#")) {
                            return;
                        }
                        // Both patterns need at least one character before and after their
                        // markers. Because '.' does not match line breaks here, a multi-line clip
                        // fails these checks.
                        boolean hasNickName = pasteData.matches("^.+@.+ღ.+$");
                        boolean hasRoomNumber = pasteData.matches("^.+【[0-9]{6}】.+$");
                        //判断是否符合
                        if (hasNickName && hasRoomNumber) {
                            // nickname sits between "@" and "ღ"
                            Pattern compile = Pattern.compile("@[^ღ]{1,50}ღ");
                            Matcher matcher = compile.matcher(pasteData);
                            int anchorIndex = 0;
                            String userNickName = "";
                            // Counts every @…ღ segment of 1 to 50 non-ღ characters and keeps the
                            // text of the last one. Any count other than exactly one is rejected
                            // below.
                            while (matcher.find()) {
                                userNickName = matcher.group().replaceFirst("@", "").replace("ღ", "");
                                anchorIndex += 1;
                            }
                            if (anchorIndex != 1) {
                                LogUtils.warn("格式不匹配--------");
                            } else {
                                LogUtils.debug("userNickName ==" + userNickName);
                                //同一个账号，不再校验
                                if (UserProfile.getInstance().isLoggedIn()) {
                                    // An invite carrying the signed-in user's own nickname is
                                    // dropped, and the else branch drops every invite while no
                                    // user is logged in.
                                    if (TextUtils.equals(UserProfile.getInstance().getUserInfo().nickName, userNickName)) {
                                        LogUtils.warn("同一个用户 ==");
                                        return;
                                    }
                                } else {
                                    return;
                                }
                                // room number is six digits inside 【】
                                String compileStr = "【([0-9]{6})】";
                                Pattern roomPattern = Pattern.compile(compileStr);
                                Matcher roomMatcher = roomPattern.matcher(pasteData);
                                String matchValue = "";
                                int numberIndex = 0;
                                // group() includes the 【】 brackets, which are stripped further
                                // down. As with the nickname, exactly one bracketed six-digit
                                // number must be present.
                                while (roomMatcher.find()) {//先找到能匹配上的这段内容
                                    matchValue = roomMatcher.group();
                                    numberIndex += 1;
                                }

                                if (numberIndex != 1) {
                                    LogUtils.warn("格式不匹配--------");
                                } else {
                                    //找到邀请码：
                                    if (!TextUtils.isEmpty(matchValue)) {
                                        String num = matchValue.replaceAll("【", "");
                                        num = num.replaceAll("】", "");
                                        LogUtils.debug("num=" + num);
                                        // Re-checks that the stripped value is six digits before
                                        // creating the InviteMember and setting it as the value
                                        // observers receive.
                                        if (num.matches("[0-9]{6}")) {
                                            InviteMember item = new InviteMember();
                                            item.inviteName = userNickName;
                                            item.roomNum = num;
                                            inviteLiveData.setValue(item);
                                        }
                                    }
                                }
                            }
                        } else {
                            LogUtils.warn("不匹配=----------------");
                        }
                    } else {
                        LogUtils.warn("primaryClip =null----------");
                    }
                }
            }
        },0);
    }

    /**
     * Replaces the primary clip with a plain-text clip under the given label, and does nothing if
     * no clipboard manager was obtained.
     */
    public void copyText(String lable,String txt){
        if(clipboardManager!=null){
            clipboardManager.setPrimaryClip(ClipData.newPlainText(lable,txt));
        }
    }
}

/*
 * Connects the voice-call engine with the UI for team talk rooms. registerEvents attaches this
 * ViewModel as a VoiceCallManager listener and as an observer of clipboard invites, and onCleared
 * removes both. To join a room, requestRoomToken fetches channel credentials and joinRoom hands
 * VoiceCallManager a new CallData in WAITING state with the local user listed. After that, the
 * join and offline callbacks keep the shared user list current, and fetchUserInfos fills in names.
 * An invite opens a dialog that either opens HomeActivity directly or, if the user is already in
 * another room, posts a leave request and holds the room number until leaveRoom.
 */
package com.melvivan.module.team.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

import app.ble.codec.HexUtils
import app.config.ServerConfig
import app.ride.events.RideEventListener
import app.user.UserProfile
import app.util3.ActivityStack
import app.util3.DeviceUtils
import app.util3.LogUtils
import util.NetworkUtils
import app.util3.JsonUtils
import app.util3.ToastUtils
import app.voicecall.VoiceCallManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.melvivan.api.retrofit.model.LangContent
import com.melvivan.application.ElnetroApp
import com.melvivan.livedatabus.SingleLiveData
import com.melvivan.model.CallData
import com.melvivan.model.CallData.SimpleUserInfo
import com.melvivan.model.CallRespData
import com.melvivan.model.CallState
import com.melvivan.model.CommHttpResult
import com.melvivan.model.InviteMember
import com.melvivan.module.home.HomeActivity
import com.melvivan.module.team.ClipboardInviteWatcher
import com.melvivan.net.http.EasyHttp
import com.melvivan.net.http.callback.SimpleCallBack
import com.melvivan.net.http.exception.ApiException
import com.melvivan.push.NotificationHelper
import com.melvivan.rxbus.RxBus
import com.melvivan.rxbus.event.RxEvent
import com.melvivan.rxbus.event.TeamEvent
import com.melvivan.widget.dialog.CommAlertDialog
import com.elnoto.R

class TeamTalkViewModel : ViewModel(), RideEventListener {

    /**
     * Created with the context of the first friend-join tip and reused for later tips.
     */
    private var friendJoinTips: NotificationHelper? = null
    val langContent: MutableLiveData<LangContent> = MutableLiveData()
    /**
     * Stops invite dialogs from stacking. It is set when a dialog opens and cleared by either
     * button.
     */
    private var inviteDialogShowing: Boolean = false

    /**
     * Time of the last successful join in milliseconds. While it is 0, the 4 s check in
     * showFriendJoinTips never suppresses a tip.
     */
    private var lastJoinTime = 0L

    /**
     * Set by handleRoomInvite when the user must first leave another room. leaveRoom uses it once
     * and clears it.
     */
    private var pendingRoomNum: String? = null

    /**
     * Kept as a field so onCleared can remove the exact instance. Observers added with
     * observeForever are not removed by any lifecycle.
     */
    private val inviteObserver = Observer { inviteMember: InviteMember? ->
        onInviteReceived(inviteMember)
    }

    private fun onInviteReceived(inviteMember: InviteMember?) {
        inviteMember?.let {
            val currentRoomName = channelName
            LogUtils.log("onChanged ===" + inviteMember.roomNum + "; currRoomNum==" + currentRoomName)
            // No room or an idle call shows the plain join dialog. A different room shows the
            // leave-and-join dialog. The same room is only logged.
            if (TextUtils.isEmpty(currentRoomName) || isIdle) {
                showInviteDialog(false, inviteMember)
                LogUtils.log("当前没有加入房间---")
            } else if (currentRoomName != inviteMember.roomNum) {
                showInviteDialog(true, inviteMember)
            } else {
                LogUtils.log("是同一个房间---")
            }
        }
    }

    private fun showFriendJoinTips(userInfo: SimpleUserInfo) {
        // No tip within 4 s after joining the room
        val running = System.currentTimeMillis() - lastJoinTime < 4000L
        if (running) return
        val userName = userInfo.nick ?: "Unkonw"
        // Uses the application context when no activity is on the stack.
        val context: Context = if (ActivityStack.getInstance().getCurrentActivity() == null) ElnetroApp.appContext else ActivityStack.getInstance()
            .getCurrentActivity()
        friendJoinTips?.let {
            it.showCommunityNotification(
                String.format(
                    context.getString(R.string.friend_join_caht_romm_tips),
                    userName
                ), ""
            )
        } ?: NotificationHelper(context).let {
            friendJoinTips = it
            it.showCommunityNotification(
                String.format(
                    context.getString(R.string.friend_join_caht_romm_tips),
                    userName
                ), ""
            )
        }
    }

    private fun showInviteDialog(isExist: Boolean, inviteMember: InviteMember) {
        val fragmentActivity = currentFragmentActivity
        // Needs a live FragmentActivity on top of the stack. Otherwise the invite is dropped, not
        // queued.
        if (fragmentActivity == null || fragmentActivity.isFinishing || fragmentActivity.isDestroyed || inviteDialogShowing) {
            LogUtils.log("none act----------")
            return
        }

        inviteDialogShowing = true
        var builder: SpannableStringBuilder? = null
        val commAlertDialog: CommAlertDialog = CommAlertDialog.newInstance(null)
        commAlertDialog.isCancelable = false
        var content = String.format(
            ElnetroApp.appContext.getString(R.string.invite_msg), inviteMember.inviteName
        )
        val ok = ElnetroApp.appContext.getString(R.string.join_team)
        // For another room, the invite text is replaced by a leave-and-join prompt. Otherwise the
        // text before the first space is coloured red. A message that starts with a space or has
        // no space stays plain.
        if (isExist) {
            content = ElnetroApp.appContext.getString(R.string.exit_join_team)
        } else {
            val i = content.indexOf(" ")
            LogUtils.log("i ==$i")
            if (i > 0) {
                builder = SpannableStringBuilder(content)
                // SPAN_EXCLUSIVE_INCLUSIVE also colours text inserted at the span's end.
                builder.setSpan(ForegroundColorSpan(Color.RED), 0, i, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        if (builder != null) {
            commAlertDialog.setMessage(builder)
        } else {
            commAlertDialog.setMessage(content)
        }
        commAlertDialog.setNegativeText(ElnetroApp.appContext.getString(R.string.cancel))
        commAlertDialog.setPositiveText(ok)
        commAlertDialog.setListener(object : CommAlertDialog.AlertButtonListener {
            override fun onNegative() {
                inviteDialogShowing = false
                // Each button resets the guard and clears the watcher's clip data before
                // dismissing the dialog.
                ClipboardInviteWatcher.getInstance().clearClipData()
                commAlertDialog.dismiss()
            }

            override fun onPositive() {
                inviteDialogShowing = false
                ClipboardInviteWatcher.getInstance().clearClipData()
                commAlertDialog.dismiss()
                // Connectivity is checked only on accept. With no network, the user sees a toast
                // and nothing else happens.
                if (NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
                    handleRoomInvite(isExist, inviteMember.roomNum)
                } else {
                    ToastUtils.show(ElnetroApp.appContext, R.string.net_is_not_open)
                }
            }
        })
        commAlertDialog.show(fragmentActivity.supportFragmentManager, "CommAlertDialog")
    }

    private val currentFragmentActivity: FragmentActivity?
        get() {
            val activity = ActivityStack.getInstance().getCurrentActivity()
            return if (activity != null && activity is FragmentActivity) {
                activity
            } else null
        }

    /**
     * Looks up one user. The response is keyed by the id string, e.g. {"data":{"123":{...}}}. On
     * error, or with an unexpected shape, the placeholder added in onUserJoined stays in place.
     */
    private fun fetchUserInfos(account: Long) {
        val params = hashMapOf<String, String>()
        val token = UserProfile.getInstance().netToken
        params["token"] = token
        params["user_id_arr"] = account.toString()
        EasyHttp.post(ServerConfig.getV5Base() + "ChatRoom/userInfoListByIds")
            .params(params)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {

                }

                override fun onSuccess(s: String) {
                    LogUtils.log("onSuccess =$s")
                    // Each level of the response is checked by type. A non-JSON body, a missing
                    // data key, data that is not an object, or a missing id key all end with no
                    // change.
                    if (JsonUtils.isJson(s)) {
                        val jsonObject = JSON.parseObject(s)
                        if (jsonObject.containsKey("data")) {
                            val data = jsonObject["data"]
                            var dataInfo: JSONObject? = null
                            if (data is JSONObject) {
                                dataInfo = data
                            }
                            dataInfo?.let {
                                val account = account.toString()
                                if (it.containsKey(account)) {
                                    val arrayData = it[account]
                                    var userInfos: JSON? = null
                                    if (arrayData is JSONObject) {
                                        userInfos = arrayData
                                    }

                                    userInfos?.let { json ->
                                        val userInfo = JsonUtils.fromJson<SimpleUserInfo>(
                                            json.toJSONString(),
                                            SimpleUserInfo::class.java
                                        )
                                        // Sets the account to the id string, so the map key and
                                        // the stored object always match.
                                        userInfo.account = account
                                        // Overwrites the placeholder in the shared list, then
                                        // notifies. The join tip appears only after a successful
                                        // lookup.
                                        VoiceCallManager.getSharedInstance().getCallData().userList[account] = userInfo
                                        VoiceCallManager.getSharedInstance().notifyMemberStored(account)
                                        showFriendJoinTips(userInfo)
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * This and the next two properties read live from VoiceCallManager's shared state on every
     * access.
     */
    val callState: CallState
        get() = VoiceCallManager.getSharedInstance().getCallData().mCallState

    val channelName: String?
        get() = VoiceCallManager.getSharedInstance().getCallData().channelName

    val isIdle: Boolean
        get() = VoiceCallManager.getSharedInstance().isIdle()

    override fun onUserOffline(account: Long, reason: Int) {
        // Whatever the reason value, the member is removed by string id, and removal is notified
        // only if an entry existed. An unknown id therefore raises no notification.
        if (reason == 0) {
            val target = account.toString()
            val removedInfo = VoiceCallManager.getSharedInstance().getCallData().userList.remove(target)
            removedInfo?.let {
                VoiceCallManager.getSharedInstance().notifyMemberRemoved(target)
            }
        } else {
            val removedInfo = VoiceCallManager.getSharedInstance().getCallData().userList.remove(account.toString())
            removedInfo?.let {
                VoiceCallManager.getSharedInstance().notifyMemberRemoved(account.toString())
            }
        }
    }

    override fun onStatusChanged(
        rtcChannelName: String?,
        enabled: Boolean
    ) {
        LogUtils.log("onLeaveRoom rtcChannelName=$rtcChannelName")
        // Only the disabled state posts a TeamEvent, with code 17. Enabling is only logged.
        if (!enabled) {
            val event: RxEvent = TeamEvent()
            event.code = 17
            RxBus.getInstance().postObj(event)
        }
    }

    override fun onEnabledChanged(success: Boolean) {
        LogUtils.log("onJoinChatRoomState success=$success")
    }

    override fun onJoinRoomSuccess(rtcChannelName: String?) {
        LogUtils.log("onJoinRoomSuccess =$rtcChannelName")
        // Starts the 4 s window in which showFriendJoinTips stays quiet.
        lastJoinTime = System.currentTimeMillis()
        HexUtils.log(ElnetroApp.appContext, "onJoinRoomSuccess===;rtcChannelName=" + rtcChannelName)
        val event: RxEvent = TeamEvent()
        event.code = TeamEvent.ENTER_CHAT_ROOM_SUCCESS
        RxBus.getInstance().postObj(event)
    }

    /**
     * uid is the joining user's account id. A placeholder is listed before the lookup, so
     * the user appears even if fetchUserInfos fails.
     */
    override fun onUserJoined(uid: Long) {
        LogUtils.log("onUserJoined =$uid")
        val userInfo = SimpleUserInfo()
        userInfo.account = uid.toString()
        VoiceCallManager.getSharedInstance().getCallData().userList[uid.toString()] = userInfo
        fetchUserInfos(uid)
    }

    override fun onRemoteTalkStart() {
        VoiceCallManager.getSharedInstance().updateRemoteTalkUser(true)
    }

    override fun onRemoteTalkStop() {
        VoiceCallManager.getSharedInstance().updateRemoteTalkUser(false)
    }


    fun requestRoomToken(rtcChannelName: String?): LiveData<CommHttpResult<CallRespData>> {
        // Each call returns a fresh SingleLiveData. It holds either the data or errorMsg and
        // errorCode, with -1 when no exception is given.
        val liveData = SingleLiveData<CommHttpResult<CallRespData>>()
        val params: MutableMap<String, String?> = HashMap()
        val token = UserProfile.getInstance().netToken
        params["token"] = token
        params["is_alphanumeric"] = "1"
        // A null channel name leaves channel_name out of the request.
        if (null != rtcChannelName) {
            params["channel_name"] = rtcChannelName
        }
        EasyHttp.post(ServerConfig.getV5Base() + "ChatRoom/token")
            .params(params)
            .execute(object : SimpleCallBack<CallRespData>() {
                override fun onSuccess(data: CallRespData) {
                    HexUtils.log(
                        ElnetroApp.appContext,
                        "createRoom===>" + data + ";rtcChannelName=" + rtcChannelName
                    )
                    val result: CommHttpResult<CallRespData> = CommHttpResult()
                    result.success = true
                    result.data = data
                    liveData.setValue(result)
                }

                override fun onError(e: ApiException?) {
                    val result: CommHttpResult<CallRespData> = CommHttpResult()
                    result.success = false
                    result.errorMsg = e?.message
                    result.errorCode = e?.code ?: -1
                    liveData.setValue(result)
                }
            })
        return liveData
    }

    fun fetchLangContent() {
        val lang = DeviceUtils.getLanguage(ElnetroApp.appContext)
        val params: MutableMap<String, String?> = HashMap()
        params["identification"] = "team_intercom_reminders"
        // The !! throws if DeviceUtils returns no language.
        params["lang"] = lang!!
        EasyHttp.post(ServerConfig.getV5Base() + "Lang/index")
            .params(params)
            .execute(object : SimpleCallBack<LangContent>() {
                override fun onError(e: ApiException?) {
                    // Errors are only logged, and langContent keeps its previous value.
                    Log.d("TeamTalkViewModel onError", "error")
                    if (e != null) {
                        Log.d("TeamTalkViewModel onError", "error:" + e.message)
                    }
                }

                override fun onSuccess(data: LangContent) {
                    Log.d("TeamTalkViewModel", data.content)
                    langContent.postValue(data)
                }
            })
    }

    fun joinRoom(rtcData: CallRespData) {
        LogUtils.log("joinRoom==$rtcData")
        HexUtils.log(ElnetroApp.appContext, "joinRoom===;data=$rtcData")
        val callData = CallData()
        // The call starts in WAITING. The RTC fields are copied as received, with no checks.
        callData.mCallState = CallState.WAITING
        callData.channelName = rtcData.channel_name
        callData.rtcToken = rtcData.rtc_token
        callData.expiration_at = rtcData.expiration_at
        callData.rtcUid = rtcData.uid
        callData.chatRoomID = rtcData.yx_chat_room_id

        val user = UserProfile.getInstance().userInfo
        // The local user is listed under the RTC uid with the profile's avatar and nickname.
        // refresh skips this entry unless that nickname is null.
        val info = SimpleUserInfo(user?.avatar, user?.nickName)
        info.account =rtcData.uid.toString()
        callData.userList[rtcData.uid.toString()] = info

        VoiceCallManager.getSharedInstance().joinRoom(callData)

    }

    /**
     * Looks up again every member of the call still listed without a nickname (the placeholders
     * added in onUserJoined).
     */
    fun refresh() {
        // Each entry without a nickname sends its own request. Keys that are not numeric are
        // skipped by toLongOrNull.
        VoiceCallManager.getSharedInstance().getCallData().userList.forEach { (account, info) ->
            if (info.nick == null) {
                account.toLongOrNull()?.let { fetchUserInfos(it) }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes both registrations made in registerEvents. Without this, the forever-observer and
        // the listener would keep this ViewModel reachable after it is cleared.
        ClipboardInviteWatcher.getInstance().observeInvites().removeObserver(inviteObserver)
        VoiceCallManager.getSharedInstance().removeListener(this)
    }

    fun leaveRoom() {
        HexUtils.log(ElnetroApp.appContext, "leaveRoom===>")
        VoiceCallManager.getSharedInstance().leaveRoom()

        // Completes the leave-and-join path: after leaving, the room stored by handleRoomInvite is
        // opened once and then cleared.
        pendingRoomNum?.let {
            openHomeForRoom(it)
            pendingRoomNum = null
        }


    }

    fun registerEvents() {
        HexUtils.log(ElnetroApp.appContext, "registerEvent===>")
        // onCleared removes both of these registrations.
        VoiceCallManager.getSharedInstance().addListener(this)
        ClipboardInviteWatcher.getInstance().observeInvites().observeForever(inviteObserver)
    }

    private fun openHomeForRoom(roomNum: String) {
        val intent = Intent(ElnetroApp.appContext, HomeActivity::class.java)
        intent.action = "invite_walk_talk_event"
        intent.putExtra("room_num",roomNum);
        // NEW_TASK is required because an application context, not an activity, starts
        // HomeActivity. The action and the room_num extra tell it which room to open.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ElnetroApp.appContext.startActivity(intent)
    }

    fun handleRoomInvite(isExist: Boolean, roomNum: String) {
        // When isExist is true, the user is in another room, so a TeamEvent with code 16 is posted
        // and the room is stored for leaveRoom to open. When false, the room opens immediately.
        if(isExist){
            pendingRoomNum = roomNum
            val event: RxEvent = TeamEvent()
            event.code = 16
            RxBus.getInstance().postObj(event)
        }else{
            openHomeForRoom(roomNum)
        }

    }
}

/*
 * Loads the user's cycling moon event status from the server with the current login token and
 * turns the reply into flags that the screen reads through getters. These flags are registration,
 * whether sign-up is open and whether the event is running, together with the contribution
 * mileage. The reply is also cached in MoonEventManager, and openEventWebPage opens the sign-up
 * URL from it in WebViewActivity. Until a successful load the getters return false or 0, and
 * openEventWebPage does nothing because no URL is set.
 */
package app.account.auth;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.api.MoonEventApi;
import com.melvivan.api.retrofit.model.MoonEventInfo;
import com.melvivan.api.retrofit.request.CyclingMoonRequest;
import com.melvivan.model.HttpResp;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Single;

import app.base.BasePresenter;

import app.activity.MoonEventManager;
import app.user.UserProfile;

/**
 * 骑行登月活动
 */
public class MoonEventPresenter extends BasePresenter<Object> {
    private final MoonEventApi moonEventApi;
    private boolean registered;//是否已报名
    private boolean signUpOpen;//是否可报名
    private boolean eventActive;//是否活动进行中
    private String signUrl;
    /**
     * Set whenever the reply carries data, even when the nested info block is missing.
     */
    private double contributionMileage;

    /**
     * Holds the info request so detachView can cancel it. Once disposed, the composite also
     * disposes anything added to it later.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private boolean loading;

    public MoonEventPresenter() {
        RetrofitImpl httpHostV5 = CommHttp.getHttpHostV5();
        moonEventApi = new MoonEventApi(httpHostV5);
    }

    public void loadEventInfo(boolean isForce){
        // Drops calls while a request is in flight; both result handlers clear the flag.
        if(loading) return;
        loading = true;
        final String token = UserProfile.getInstance().getNetToken();
        final CyclingMoonRequest cyclingMoonRequest = this.moonEventApi.getCyclingMoonRequest();
        cyclingMoonRequest.withToken(token);
        disposables.add(Single.fromObservable(cyclingMoonRequest.getInfo())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(this::onEventInfoResponse, this::onEventInfoError));
    }

    private void onEventInfoError(Throwable throwable) throws Exception {
        loading = false;
    }

    private void onEventInfoResponse(HttpResp<MoonEventInfo> resp) throws Exception {
        loading = false;
        // On an unsuccessful reply or missing data, the previous flags and URL are kept unchanged.
        if(resp.isSuccessful()){
            MoonEventInfo eventInfo = resp.getData();
            if(eventInfo != null){
                contributionMileage = eventInfo.getContribution_mileage();
                // Only the value 1 counts as registered.
                registered = eventInfo.getIs_registered() == 1;
                final MoonEventInfo.Info info = eventInfo.getInfo();
                if(info != null){
                    signUrl = info.getSign_url();
                    final long signUpStart = info.getSign_up_start_date();
                    final long signUpEnd = info.getSign_up_end_date();
                    final long activeStart = info.getStart_date();
                    final long activeEnd = info.getEnd_date();
                    // Converts to epoch seconds to match the server's dates.
                    final long current = System.currentTimeMillis() / 1000;
                    // Sign-up counts as open from the sign-up start until the event's end date.
                    // Example: now 1000, signUpStart 900, activeEnd 1200 gives true; now 1200
                    // gives false.
                    signUpOpen = current >= signUpStart && current < activeEnd;
                    // The window includes the start second and excludes the end second.
                    eventActive = current >= activeStart && current < activeEnd;
                    //缓存
                    MoonEventManager.getInstance().setMoonEventInfo(eventInfo);
                }
            }
        }
    }

    @Override
    public void detachView() {
        // Cancels the pending info request before the base class detaches the view.
        disposables.dispose();
        super.detachView();
    }

    public double getContributionMileage(){
        return contributionMileage;
    }

    public boolean isRegistered(){
        return registered;
    }

    public boolean isSignUpOpen(){
        return signUpOpen;
    }

    public boolean isEventActive(){
        return eventActive;
    }

    public void openEventWebPage(Fragment fragment, int requestCode){
        // Nothing to open until a load has supplied a non-empty sign-up URL.
        if(TextUtils.isEmpty(signUrl)){
            return;
        }
        final Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        intent.putExtra("KEY_START_FROM_WEB_VIEW",true);
        intent.putExtra("KEY_SHOW_ACTION_MENU",false);
        intent.putExtra("url", signUrl);
        // The result returns to the fragment's onActivityResult with the given requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}

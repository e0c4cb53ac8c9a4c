/*
 * Shows a country and region picker whose list is built on a background thread and then bound to a
 * RecyclerView on the UI thread. The side bar and the list stay in step both ways: touching a
 * letter scrolls to the first matching country, and scrolling highlights the letter of the first
 * visible country. The worker thread is created in initView, loading is posted in initData only if
 * that handler exists, and onDestroy drops pending work and stops the thread.
 */
package com.melvivan.module.me;

import android.os.BaseBundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.CountryBean;
import com.melvivan.module.adpater.NationalAreaAdapter;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.ContactSideBar;
import com.elnoto.R;

import java.util.ArrayList;

import app.util3.CountrySorter;
import app.util3.Logger2;

public class NationalAreaActivity extends BaseActivity {
    private Logger2 logger = new Logger2("NationalAreaActivity");

    private RecyclerView recyclerView;
    private ContactSideBar sideBar;

    private HandlerThread handlerThread;
    private Handler handler;

    private NationalAreaAdapter adapter;
    private ArrayList<CountryBean> countries;

    String currentFlag;

    /**
     * Maps the first visible row to its letter: the country's rule is turned into pinyin and its
     * first character is upper-cased. That letter's index in ContactSideBar.letters is then
     * highlighted; nothing changes if the letter is not in that array.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Skips work after the screen is closing or before showCountries has built the
            // adapter.
            if(isFinished || adapter == null) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            //获取当前第一个可见的条目id
            int id = firstVisibleItemPosition;
            String pinyin = CountrySorter.toPinyin(adapter.getCountries().get(id).getRule());
            String curstr = pinyin.substring(0,1).toUpperCase();
            logger.info("position = "+firstVisibleItemPosition+"flag = "+curstr);
            if(!curstr.equals(currentFlag)){
                for (int i = 0; i < ContactSideBar.letters.length; i++) {
                    if (curstr.equals(ContactSideBar.letters[i])) {
                        sideBar.setChoosedPosition(i);
                        sideBar.invalidate();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Returns the position of the country whose zone equals the COUNTRY_CODE extra. It returns 0
     * when there are no extras, the code is absent or nothing matches, so those cases fall back to
     * the first row.
     */
    private int findCountryIndex(ArrayList<CountryBean> list) {
        int size = list.size();
        BaseBundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final String code = bundle.getString("COUNTRY_CODE");
            logger.info("code = "+code);
            for (int i = 0; i < size; i++) {
                if (list.get(i).getZone().equals(code)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private void startWorkerThread() {
        handlerThread = new HandlerThread("NationalAreaActivity");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Runs on the worker thread; the isFinished check avoids loading the list for a screen that is
     * already closing.
     */
    private void loadCountriesIfAlive() {
        if (isFinished) return;
        loadCountries();
    }

    /**
     * Linear scan from the top, so touching "C" scrolls to the first country whose pinyin starts
     * with C; a letter with no match leaves the list where it is.
     */
    private void scrollToLetter(String letter) {
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                String pinyin = CountrySorter.toPinyin(adapter.getCountries().get(i).getRule());
                String curstr = pinyin.substring(0,1).toUpperCase();
                if(letter.equals(curstr)) {
                    recyclerView.scrollToPosition(i);
                    return;
                }
            }
        }
    }

    /**
     * Runs on the UI thread, so the isFinished check is repeated because the screen may have
     * closed while the list was loading.
     */
    private void showCountries() {
        if (isFinished) return;
        int index = findCountryIndex(countries);
        adapter = new NationalAreaAdapter(this, countries, index);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Index 0 is also the not-found result, so only a real match further down triggers a
        // scroll.
        if (index > 0 && index < countries.size()) {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * Reading the country list happens on the worker thread. Only a non-empty result is handed
     * back to the UI thread, so an empty or null list leaves the screen without an adapter.
     */
    private void loadCountries() {
        countries = CountrySorter.getCountryList(this);
        if (countries != null && countries.size() > 0) {
            runOnUiThread(this::showCountries);
        }
    }

    private void initEvent() {
        sideBar.setOnTouchingLetterChangedListener(this::scrollToLetter);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_national_area;
    }

    @Override
    protected void initBar() {
        ImageView img_left = customFindViewById(R.id.top_bar_left_iv);
        img_left.setImageResource(R.drawable.left_back_icon);
        TextView tv_title = customFindViewById(R.id.top_bar_title_tv);
        tv_title.setText(getString(R.string.country_region));
        img_left.setOnClickListener(this::onBackClicked);
    }

    @Override
    protected void initData() {
        // The layout manager must be set before scrolling, because the scroll listener casts it to
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        if (handler != null) {
            handler.post(this::loadCountriesIfAlive);
        }
        initEvent();
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        startWorkerThread();
        recyclerView = customFindViewById(R.id.activity_national_area_rv);
        sideBar = customFindViewById(R.id.sidebar_contact);
        sideBar.setChooseLight(false);
    }

    /**
     * Removing queued callbacks first stops a pending load from starting. quitSafely then lets a
     * load that is already running finish before the looper stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recyclerView.removeOnScrollListener(scrollListener);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }
}

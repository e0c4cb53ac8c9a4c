/*
 * Shows downloadable offline map regions in an expandable list grouped by province, with a search
 * box that jumps to a typed city's group. initData starts a background HandlerThread, which reads
 * provinces from OfflineMapHelper and builds cityGroups. Single-city provinces are merged into
 * three synthetic groups at indexes 0 to 2, and every city name is indexed to its group position.
 * The worker then posts to mainHandler to create the adapter and attach the group listeners, and
 * the search watcher does nothing until both exist. Download and removal callbacks refresh the
 * adapter. onDestroy cancels both handlers, quits and joins the worker, then clears the shared
 * collections.
 */
package com.melvivan.module.me.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.map.gaode.offlinemap.OfflineMapHelper;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import offlinemap.model.OfflineCity;
import offlinemap.model.OfflineProvince;

import offlinemap.ui.OfflineMapAdapter;

import app.util3.Logger2;

/**
 * Description:离线地图
 */
public class OfflineMapActivity extends BaseActivity
        implements OfflineMapHelper.OfflineMapListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener {

    private ImageView deleteIv;
    private AutoCompleteTextView searchEdt;
    private ExpandableListView expandableListView;

    /**
     * Group list handed to the adapter by reference and filled on the worker thread. Indexes 0 to
     * 2 hold the merged groups, and provinces with any other city count follow in getProvinces
     * order.
     */
    private List<OfflineProvince> cityGroups = new ArrayList<>();
    private OfflineMapHelper offlineMapManager;
    /**
     * Maps an exact city name to its group index; indexCities creates it lazily. When two groups
     * hold a city with the same name, the later group wins because put overwrites.
     */
    private Map<String, Integer> cityPositionMap;
    /**
     * Created during field initialisation, so it posts to the thread that constructs the activity.
     * onDestroy nulls it so setupListAdapter stops posting after teardown.
     */
    private Handler mainHandler = new Handler();
    private OfflineMapAdapter adapter;
    private InputMethodManager inputMethodManager;
    /**
     * Holds -1 when no group is recorded as open; onGroupExpand and onGroupCollapse keep it
     * current.
     */
    private int expandedGroup = -1;

    // 后台城市组构建使用的工作线程
    private HandlerThread backgroundThread;
    /**
     * Posts onto backgroundThread's looper, so posted work runs in order, one task at a time, off
     * the main thread.
     */
    private Handler backgroundHandler;

    private Logger2 logger = new Logger2("OfflineMapActivity");
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty text shows the delete icon. Clearing the text, including through the
            // delete icon, hides it again.
            if (s.length() > 0) {
                deleteIv.setVisibility(View.VISIBLE);
                String cityName = s.toString();
                // The map and adapter are not ready until the background load finishes. Until
                // then, typing only toggles the delete icon.
                if (null == adapter || null == cityPositionMap || cityPositionMap.size() <= 0)
                    return;
                // Lookup needs the full name exactly as stored, so a partial name finds nothing
                // and the list does not move.
                Integer groupIndex = cityPositionMap.get(cityName);
                if (groupIndex != null) {
                    int position = groupIndex;
                    // Dropping focus fires the focus listener from initEvent, which hides the
                    // keyboard once a match is found.
                    searchEdt.clearFocus();
                    // Keeps at most one group open by collapsing every open group before the match
                    // is expanded.
                    doCollapseExpandedGroup();
                    expandableListView.expandGroup(position);
                    // Converts the group index to a packed position and then to a flat row, which
                    // counts the children of any expanded groups above it, so the scroll lands on
                    // the group header.
                    expandableListView.smoothScrollToPosition(expandableListView.getFlatListPosition(
                            ExpandableListView.getPackedPositionForGroup(position)));
                }
            } else {
                deleteIv.setVisibility(View.GONE);
            }
        }
    };

    // 将城市名到其所属组索引的映射索引化，便于后续搜索定位
    private void indexCities(ArrayList<OfflineCity> cities, int position) {
        // Shared across all groups, so it is created only on the first call and later calls add to
        // the same map.
        if (cityPositionMap == null) {
            cityPositionMap = new HashMap<>();
        }
        // A null or empty city list adds nothing, but the map is still created.
        if (cities != null && cities.size() > 0) {
            for (OfflineCity city : cities) {
                cityPositionMap.put(city.getName(), position);
            }
        }
    }

    /**
     * Walks every group index rather than reading expandedGroup, so no group can be left open even
     * if that field is stale.
     */
    private void doCollapseExpandedGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (expandableListView.isGroupExpanded(i)) {
                expandableListView.collapseGroup(i);
            }
        }
    }

    private void initSearchHint() {
        // 设置搜索框提示字体大小
        SpannableString spanStr = new SpannableString(getString(R.string.input_city));
        // The true flag makes 13 a dip value. The span covers the whole hint string, so only the
        // hint is resized and typed text is not.
        AbsoluteSizeSpan spanContent = new AbsoluteSizeSpan(13, true);//字体大小设置
        spanStr.setSpan(spanContent, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        searchEdt.setHint(spanStr);
    }

    private void initOfflineMapManager() {
        offlineMapManager = new OfflineMapHelper(getApplicationContext(), this);
    }

    private void initBackgroundThread() {
        // Runs at background priority so that building the groups does not compete with UI
        // rendering.
        backgroundThread = new HandlerThread("OfflineMap", Process.THREAD_PRIORITY_BACKGROUND);
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    private void initEvent() {
        // Clicks go to onClick below, which clears the search text.
        deleteIv.setOnClickListener(this);
        searchEdt.addTextChangedListener(searchWatcher);
        searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Hides the keyboard whenever the box loses focus, including the clearFocus
                    // call made after a search match.
                    hideKeyboard(v);
                }
            }
        });
    }

    public void hideKeyboard(View v) {
        Window window = getWindow();

        int softInputMode = window.getAttributes().softInputMode;

        // Does nothing when the window's whole soft input mode equals STATE_HIDDEN. Otherwise it
        // replaces the mode with ADJUST_RESIZE and then hides the keyboard for the view's window.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (null == v) return;
            if (inputMethodManager == null) {
                // The InputMethodManager is fetched once and cached for later calls.
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_offline_map;
    }

    @Override
    protected void initBar() {
        ImageView backIv = customFindViewById(R.id.top_bar_left_iv);
        backIv.setOnClickListener(this);
        backIv.setImageResource(R.drawable.left_back_icon);
        TextView titleTv = customFindViewById(R.id.top_bar_title_tv);
        titleTv.setText(getString(R.string.offline_map));
    }

    @Override
    protected void initData() {
        // 事件监听
        initEvent();
        // Order matters here: the helper must exist before the worker calls getProvinces, and
        // backgroundHandler must exist before scheduleCityLoad posts to it.
        initOfflineMapManager();
        // 初始化后台工作线程，避免在主线程解析/构建大量数据造成卡顿
        initBackgroundThread();
        // 在后台线程构建城市组并建立索引，完成后在主线程设置列表适配器
        scheduleCityLoad();
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        deleteIv = customFindViewById(R.id.act_offline_map_del_iv);
        searchEdt = customFindViewById(R.id.act_offline_map_search_edt);
        // The icon starts hidden and appears only once text is typed.
        deleteIv.setVisibility(View.GONE);
        initSearchHint();
        expandableListView = customFindViewById(R.id.act_offline_map_elv);
    }

    /**
     * 下载状态回调
     */
    @Override
    public void onDownload(int code, int progress, String cityCode) {
        logger.log("onDownload ===i=" + code + ";i1==" + progress + "; s ==" + cityCode);
        // Code 101 shows the network-off toast and pauses the helper. Every code, including 101,
        // then refreshes the list so progress and state are redrawn.
        if (code == 101) {
            toast(getString(R.string.net_is_not_open));
            offlineMapManager.pause();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 检查更新回调
     */
    @Override
    public void onCheckUpdate(boolean state, String cityName) {
        logger.log("onCheckUpdate ===b=" + state + "; s ==" + cityName);
    }

    /**
     * 删除完成
     */
    @Override
    public void onRemove(boolean success, String cityCode, String unCompleteId) {
        logger.log("onRemove ===b=" + success + "; s ==" + cityCode + "; s1 ==" + unCompleteId);
        // Refreshes the list so a removed city's state is redrawn, whatever the success flag says.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves expanding and collapsing to ExpandableListView's default
        // handling.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Only resets the tracker when the collapsed group is the one recorded, so collapsing some
        // other group keeps it.
        if (expandedGroup == groupPosition) expandedGroup = -1;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        logger.log("onGroupExpand ===" + groupPosition);
        expandedGroup = groupPosition;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_bar_left_iv) {
            onBackPressed();
        } else if (id == R.id.act_offline_map_del_iv) {
            // Setting empty text runs afterTextChanged, which hides this icon again.
            searchEdt.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (offlineMapManager != null) {
            offlineMapManager.destroy();
        }

        if (mainHandler != null) {
            // Drops a pending adapter setup so it cannot touch views after destroy.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (backgroundHandler != null) {
            // Removing queued work first means a load that has not started yet is skipped
            // entirely.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
        if (backgroundThread != null) {
            // quitSafely stops the looper after messages already due. join waits for a build still
            // running, so cityGroups is not cleared while the worker is filling it.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag that join cleared, so callers further up can still
                // see it.
                Thread.currentThread().interrupt();
            }
            backgroundThread = null;
        }

        searchEdt.removeTextChangedListener(searchWatcher);

        cityGroups.clear();
        cityGroups = null;
        if (null != cityPositionMap) {
            cityPositionMap.clear();
            cityPositionMap = null;
        }
    }

    // 在后台线程构建城市组与索引，完成后在主线程刷新列表
    private void scheduleCityLoad() {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // Returns without building when the base class's isFinished flag is already set by
                // the time the worker runs.
                if (isFinished) return;
                buildCityGroups();
            }
        });
    }

    private void buildCityGroups() {
        // 获取省份信息
        ArrayList<OfflineProvince> provinceItems = offlineMapManager.getProvinces();
        // 特殊城市组
        cityGroups.add(null);
        cityGroups.add(null);
        cityGroups.add(null);

        ArrayList<OfflineCity> listCityItems = new ArrayList<>();       //直辖市整理
        ArrayList<OfflineCity> listSpecialItems = new ArrayList<>();    //特别行政区
        ArrayList<OfflineCity> listSpecialBaoItems = new ArrayList<>();
        for (int i = 0; i < provinceItems.size(); i++) {
            OfflineProvince province = provinceItems.get(i);
            // Provinces whose city count is not exactly one keep their own group. Only single-city
            // provinces are sorted into the merged lists by substring matches on the province
            // code.
            if (province.getCities().size() != 1) {
                cityGroups.add(province);
            } else {
                String provinceCode = province.getCode();
                // For example, a single-city province whose code contains 810000 or 820000 goes to
                // group 2, one containing 100000 goes to group 0, and any other goes to group 1.
                if (provinceCode.contains("810000")) {
                    listSpecialItems.addAll(province.getCities());
                } else if (provinceCode.contains("820000")) {
                    listSpecialItems.addAll(province.getCities());
                } else if (provinceCode.contains("100000")) {
                    listSpecialBaoItems.addAll(province.getCities());
                } else {
                    listCityItems.addAll(province.getCities());
                }
            }
        }

        OfflineProvince specialBaoItem = new OfflineProvince();
        specialBaoItem.setName(getString(R.string.special_city_bao));
        specialBaoItem.setCities(listSpecialBaoItems);
        cityGroups.set(0, specialBaoItem);

        OfflineProvince cityItem = new OfflineProvince();
        cityItem.setName(getString(R.string.special_city));
        cityItem.setCities(listCityItems);
        cityGroups.set(1, cityItem);

        OfflineProvince specialItem = new OfflineProvince();
        specialItem.setName(getString(R.string.special_city_region));
        specialItem.setCities(listSpecialItems);
        cityGroups.set(2, specialItem);

        // 建立城市到索引的映射，供搜索定位使用
        indexCityGroups();

        // 切回主线程设置适配器与监听
        setupListAdapter();
    }

    private void indexCityGroups() {
        if (null != cityGroups && cityGroups.size() > 0) {
            for (int i = 0; i < cityGroups.size(); i++) {
                indexCities(cityGroups.get(i).getCities(), i);
            }
        }
    }

    private void setupListAdapter() {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter shares the cityGroups list and the helper, so later
                    // notifyDataSetChanged calls re-read the same data.
                    adapter = new OfflineMapAdapter(getApplicationContext(), cityGroups, offlineMapManager, getSupportFragmentManager());
                    expandableListView.setAdapter(adapter);
                    // The listeners are attached only after the adapter is set, so expand and
                    // collapse tracking starts with the real groups.
                    expandableListView.setOnGroupClickListener(OfflineMapActivity.this);
                    expandableListView.setOnGroupExpandListener(OfflineMapActivity.this);
                    expandableListView.setOnGroupCollapseListener(OfflineMapActivity.this);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}

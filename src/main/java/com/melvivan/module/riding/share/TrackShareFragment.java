/*
 * Builds a shareable ride-summary image: a preview that shows the rider's name, avatar and track
 * stats over one of three backgrounds (the track map, a bundled picture, or an album photo in a
 * square crop view). A grid under the preview lists the background choices. It holds title rows,
 * bundled items and album images loaded from the media store. Picking one goes through
 * onShareBgSelected, which switches the preview mode and text colour. The toolbar action then
 * captures the preview to a file (in map mode the map screenshot and the preview capture are
 * layered in onScreenShot) and opens the share dialog with that path.
 */
package com.melvivan.module.riding.share;

import app.image.ImageLoader;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.application.ElnetroApp;
import com.melvivan.model.ShareBgItem;
import com.melvivan.model.TrackInfo;
import com.melvivan.module.adpater.ShareAlbumAdapter;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.module.riding.map.mapbox.MapboxTrackView;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.CustomFontTextView;
import com.melvivan.widget.MediaFrameLayout;
import com.melvivan.widget.TouchFrameLayout;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.melvivan.widget.itemdecoration.ShareItemDecoration;
import com.elnoto.R;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;

import io.reactivex.Single;

import app.user.UserProfile;

import location.LocationManager2;

import app.config.AppFlags;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import okio.BufferedSource;
import okio.Okio;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.ImageFileUtils;
import app.util3.BitmapUtils;
import app.util3.DateUtils2;

public class TrackShareFragment extends PermissionFragment
        implements ShareMapBase.ScreenShotListener, ShareAlbumAdapter.ItemClickListener, AlbumMediaCollection.AlbumMediaCallbacks {

    /**
     * Current preview mode. It starts as MODE_MAP without setMode running, so the first visibility
     * state comes from the layout itself.
     */
    protected int mode = MODE_MAP;

    private static final int MODE_MAP = 1;
    private static final int MODE_DEFAULT = 2;
    private static final int MODE_CROP = 3;

    /**
     * True when the overlay text and logo use the white style, false for the dark style with the
     * black logo and color_17 text.
     */
    protected boolean whiteTheme = true;

    //preview layout
    private MediaFrameLayout previewLayout;
    private ImageView defaultBgImage;
    private UCropView cropView;

    private GestureCropImageView cropImageView;

    private ShareMapBase mapController;
    private TouchFrameLayout trackMapContainer;

    /**
     * Path of the image handed to the share dialog. It is cleared on every background change, so
     * the next share captures the preview again.
     */
    protected String shareImagePath;

    /**
     * Grid data in adapter order. Index 0 is the background title, indices 1 to 4 are the bundled
     * items from initDefaultBgItems, and index 5 is the album title. Types are 0 for a title, 1
     * for a bundled picture, 2 for an album image and 3 for the map background.
     */
    protected List<ShareBgItem> bgItems;
    private ShareAlbumAdapter albumAdapter;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the selected background, or -1 before the first selection.
     */
    private int selectedIndex = -1;

    protected ImageView logoView;
    private CircleImageView avatarView;
    private TextView nickTv;
    private CustomFontTextView dateTv;
    private CustomFontTextView disTv;
    private TextView disUnitTv;

    private CustomFontTextView ridingTimeTv;
    private TextView ridingTimeUnitTv;
    private CustomFontTextView avgSpeedTv;
    private TextView avgSpeedUnitTv;

    /**
     * Set while a share image is being produced, so repeated toolbar taps are ignored until it is
     * cleared.
     */
    private boolean loading;
    /**
     * Last combined map image written by onScreenShot. It is reused in map mode while the file
     * still exists.
     */
    private String cachedImagePath;

    //请求id，用于确定最新的图片
    private int requestCounter;

    /**
     * Loads the device's image albums. Its callbacks arrive in onAlbumMediaLoad, and it is
     * released in onDestroy.
     */
    private final AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();

    public static TrackShareFragment newInstance(){
        Bundle args = new Bundle();
        TrackShareFragment fragment = new TrackShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Binding order matters here. The map container must exist before initMapController adds the
     * map view. The info stub must be inflated before bindViews, because the stats views live in
     * the inflated layout. initRecyclerView must run before lazyLoad fills the adapter.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setupTitleBar();
        previewLayout = customFindViewById(R.id.frag_track_share_preview_mfl);
        cropView = customFindViewById(R.id.picture_civ);
        defaultBgImage = customFindViewById(R.id.default_bg_iv);
        trackMapContainer = customFindViewById(R.id.track_share_map_container);
        //拦截地图的触摸事件
        trackMapContainer.setIntercept(true);
        //根据开关获取地图控制器
        initMapController(savedInstanceState);
        // Taps on the preview only change the text colour in the bundled-background mode; see
        // onPreviewClick.
        previewLayout.setOnClickListener(this::onPreviewClick);
        ViewStub stub = customFindViewById(R.id.track_share_info_vsb);
        // Subclasses pick the stats layout through getInfoLayoutId, and that layout has to contain
        // every id looked up in bindViews.
        stub.setLayoutResource(getInfoLayoutId());
        stub.inflate();

        bindViews();
        initRecyclerView();
    }

    /**
     * Looks up the overlay views of the inflated info layout. refreshTrackInfo and
     * setTextColorTheme use them without null checks, so an overriding layout must supply each id.
     */
    protected void bindViews() {
        logoView = customFindViewById(R.id.track_share_logo);
        avatarView = customFindViewById(R.id.user_avatar_iv);
        nickTv = customFindViewById(R.id.user_nick_tv);
        dateTv = customFindViewById(R.id.date_tv);
        disTv = customFindViewById(R.id.dis_tv);
        disUnitTv = customFindViewById(R.id.dis_unit_tv);
        ridingTimeTv = customFindViewById(R.id.riding_time_tv);
        ridingTimeUnitTv = customFindViewById(R.id.riding_time_unit_tv);
        avgSpeedTv = customFindViewById(R.id.avg_speed_tv);
        avgSpeedUnitTv = customFindViewById(R.id.avg_speed_unit_tv);
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    /**
     * Fills the stats and draws the route. This needs the views from bindViews and the
     * mapController made in initMapController.
     */
    @Override
    protected void initData() {
        refreshTrackInfo();
        updateMapRoute();
    }

    /**
     * bgItems is created here instead of at declaration, so it only exists once lazyLoad has run.
     * Album loading starts after the title and bundled items are in place, and album rows are
     * later appended after them.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        bgItems = new ArrayList<>();
        initBackgroundItems();
        mAlbumMediaCollection.onCreate(requireActivity(), this);
        mAlbumMediaCollection.load(Album.allAlbum(), false);
    }

    /**
     * Layout inflated into the info ViewStub; subclasses can return another one.
     */
    @LayoutRes
    protected int getInfoLayoutId(){
        return R.layout.layout_track_share_info_bottom;
    }

    /**
     * Builds the fixed head of the grid: a title row, the bundled backgrounds, and the album title
     * after which album images are appended. It then picks a random bundled background.
     */
    protected void initBackgroundItems() {
        //标题
        ShareBgItem item = new ShareBgItem();
        item.type = 0;
        item.title = getString(R.string.bg_title);
        bgItems.add(item);
        // Adds four rows at indices 1 to 4 and returns 4. That count is passed to selectRandomBg.
        int bgSize = initDefaultBgItems();

        //相册图片标题
        item = new ShareBgItem();
        item.type = 0;
        item.title = getString(R.string.take_picture_from_album);
        bgItems.add(item);

        albumAdapter.setItems(bgItems);
        //选择一个默认的背景
        selectRandomBg(bgSize);
    }

    /**
     * A four-column vertical grid. setupSpanSize is handed the layout manager, so the adapter can
     * control how many columns each row spans.
     */
    private void initRecyclerView() {
        recyclerView = customFindViewById(R.id.frag_track_rv);
        albumAdapter = new ShareAlbumAdapter(getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // The item spacing is the px value of 1 dp.
        recyclerView.addItemDecoration(new ShareItemDecoration(AndroidUtils.dp2px(ElnetroApp.appContext,1)));
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        albumAdapter.setupSpanSize(layoutManager);
        albumAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(albumAdapter);
    }

    /**
     * Creates size items. The first size - 1 are type 1 pictures named share_bg1, share_bg2 and so
     * on. The last is the type 3 map item with share_bg_default. With size 4 this gives share_bg1
     * to share_bg3 plus the map item. getIdentifier yields 0 for a name that has no drawable.
     */
    protected int initDefaultBgItems() {
        int size = 4;
        for(int i = 0; i < size; i++){
            ShareBgItem item = new ShareBgItem();
            item.type = 1;
            if(i == size - 1){
                item.isSelected = true;
                item.type = 3;
                item.resId = getResources().getIdentifier("share_bg_default","drawable", getContext().getPackageName());
            }else{
                item.resId = getResources().getIdentifier("share_bg"+(i+1),"drawable", getContext().getPackageName());
            }
            bgItems.add(item);
        }
        return size;
    }

    /**
     * Picks one of the first bgSize - 1 bundled items, never the map item that comes last. With
     * bgSize 4, nextInt(3) returns 0, 1 or 2, which is offset by one past the title row to
     * position 1, 2 or 3.
     */
    protected void selectRandomBg(int bgSize){
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        int num = random.nextInt(bgSize - 1);
        onShareBgSelected(bgItems.get(num + 1),num + 1);
    }

    /**
     * AppFlags.useMapbox selects MapboxTrackView or RidingShareMap. Both are used only through the
     * ShareMapBase interface, and the created view replaces whatever the container held.
     */
    protected void initMapController(Bundle savedInstanceState) {
        if(AppFlags.useMapbox){//Mapbox
            mapController = new MapboxTrackView();
        }else{
            mapController = new RidingShareMap();
        }
        trackMapContainer.removeAllViews();
        trackMapContainer.addView(mapController.createView(getContext()));
        // The saved state is passed on, so the map can restore after recreation. The same
        // controller later receives onSaveState.
        mapController.initMap(savedInstanceState);
    }

    /**
     * 更新轨迹信息
     */
    private void refreshTrackInfo(){
        if(UserProfile.getInstance().isLoggedIn()){
            nickTv.setText(UserProfile.getInstance().getUserInfo().nickName);
            ImageLoader.getInstance().loadImageWithPlaceholder(UserProfile.getInstance().getUserInfo().avatar,
                    avatarView, getContext(), R.drawable.user_avatar_default);
        }else {
            nickTv.setText(R.string.no_login);
        }
        // Stats are filled only when the location manager has a track; otherwise the layout's own
        // text stays. The unit labels follow isMileUnit, while distance and speed are shown as
        // stored, without conversion.
        TrackInfo trackInfo = LocationManager2.getInstance().getTrackInfo();
        if(trackInfo != null){
            //总里程单位
            if(trackInfo.isMileUnit){
                avgSpeedUnitTv.setText(R.string.unit_speed_mile);
                disUnitTv.setText(R.string.unit_km_mile);
            }else {
                avgSpeedUnitTv.setText(R.string.unit_speed);
                disUnitTv.setText(R.string.unit_km);
            }
            disTv.setText(String.valueOf(trackInfo.distance));
            avgSpeedTv.setText(String.valueOf(trackInfo.avgSpeed));
            // The start time is shown as a two-digit year, month and day, then 24-hour time.
            DateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
            dateTv.setText(format.format(new Date(trackInfo.startTime)));
            ridingTimeTv.setText(DateUtils2.formatHms(trackInfo.ridingTime));
            ridingTimeUnitTv.setText(R.string.unit_h_m_s);
        }
    }

    /**
     * Sends the recorded points and speeds to the map controller; nothing is drawn when there is
     * no track.
     */
    private void updateMapRoute(){
        TrackInfo trackInfo = LocationManager2.getInstance().getTrackInfo();
        if(trackInfo != null){
            mapController.setTrackData(trackInfo.mRecordPoints,trackInfo.mSpeeds);
        }
    }

    /**
     * Receives the map screenshot requested by toolbarRightIvClick. The map copy is the bottom
     * layer, and the capture of previewLayout is drawn on top at the top-left corner, so the stats
     * overlay lands over the map. On success the file path is stored both as the cache and as the
     * share path. loading is cleared on every path, including a null bitmap or a failed save.
     */
    @Override
    public void onScreenShot(@Nullable Bitmap bitmap) {
        if(bitmap != null){
            //获取截屏
            Bitmap previewBm = BitmapUtils.captureView(previewLayout);
            if(previewBm != null){
                //复制地图截图
                Bitmap mapBm = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight());
                //图片已经放入bitmap，释放缓存
                bitmap.recycle();
                //将预览布局的截图画上去
                Canvas canvas = new Canvas(mapBm);
                Paint paint = new Paint();
                canvas.drawBitmap(previewBm,0,0,paint);
                canvas.save();
                canvas.restore();
                // The combined image goes to the share directory file from ImageFileUtils. The
                // dialog opens only when the save succeeded.
                String filePath = ImageFileUtils.getShareDirFile(getContext()).getAbsolutePath();
                boolean saved = ImageFileUtils.saveBitmapToPath(mapBm,filePath);
                if(saved){
                    cachedImagePath = filePath;
                    shareImagePath = filePath;
                    showShareDialogIfReady();
                }
            }
        }
        loading = false;
    }

    /**
     * Media-store results for all albums. A null or closed cursor is logged and ignored.
     */
    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        if(cursor == null || cursor.isClosed()){
            Log.e("sws", "onAlbumMediaLoad==null");
            return;
        }
        final int count = cursor.getCount();
        if(count > 0){
            // The cursor is read inside the Single's callable, which builds type 2 items holding
            // each image's uri. Errors are dropped by the empty handler, so the grid then keeps
            // only its fixed rows.
            compositeSubscription.add(Single.fromCallable(() -> {
                List<ShareBgItem> items = new ArrayList<>(count);
                while (cursor.moveToNext()){
                    Item item = Item.valueOf(cursor);
                    // Rows for which item.isImage() is false are skipped, so the appended list can be
                    // shorter than count.
                    if(item.isImage()){
                        ShareBgItem bgItem = new ShareBgItem();
                        bgItem.type = 2;
                        bgItem.imageUri = item.uri;
                        items.add(bgItem);
                    }
                }
                return items;
            }).compose(new GenericSchedulersSingleTransformer<>()).subscribe(this::onAlbumItemsLoaded, e -> {}));
        }
    }

    @Override
    public void onAlbumMediaReset() {
    }

    /**
     * The parameter shadows the bgItems field. The loaded album items go only to the adapter
     * through appendItems, after the album title row.
     */
    private void onAlbumItemsLoaded(List<ShareBgItem> bgItems){
        albumAdapter.appendItems(bgItems);
    }

    /**
     * Shows exactly one of the map container, the bundled background image and the crop view. A
     * call with the current mode changes nothing.
     */
    protected void setMode(int mode){
        if(this.mode != mode){
            this.mode = mode;
            switch (mode){
                case MODE_MAP:
                    trackMapContainer.setVisibility(View.VISIBLE);
                    defaultBgImage.setVisibility(View.GONE);
                    cropView.setVisibility(View.GONE);
                    break;
                case MODE_CROP:
                    trackMapContainer.setVisibility(View.GONE);
                    defaultBgImage.setVisibility(View.GONE);
                    cropView.setVisibility(View.VISIBLE);
                    break;
                case MODE_DEFAULT:
                    trackMapContainer.setVisibility(View.GONE);
                    defaultBgImage.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void setupTitleBar(){
        setToolbarBackgroundColor(R.color.white);
        setToolbarRightActionIv(R.drawable.share_icon_next);
        setToolbarBackIcon(R.drawable.cm_icon_back);
        setToolbarTitleTextColor(R.color.color_333333);
        setToolbarTitle(getString(R.string.publish_title));
        showToolbarBottomLine(true);
    }

    /**
     * Share action. In map mode it reuses the cached combined image if the file still exists.
     * Otherwise it registers for a map screenshot and leaves loading set, and only onScreenShot
     * clears it. In the other modes it captures previewLayout once per background choice and opens
     * the dialog if that save worked.
     */
    @Override
    protected void toolbarRightIvClick() {
        if(loading){
            return;
        }
        loading = true;
        if(mode == MODE_MAP){//地图模式
            //当cachedImagePath有值，表示图片已经生成过了，可以直接复用，否则重新生成
            if(!TextUtils.isEmpty(cachedImagePath) && new File(cachedImagePath).exists()){
                shareImagePath = cachedImagePath;
                loading = false;
                showShareDialogIfReady();
                return;
            }
            //首先获取地图的截屏
            mapController.setScreenShotListener(this);

        } else {
            // shareImagePath is empty after each background change. A failed save resets it to
            // null, and showShareDialogIfReady then skips the dialog.
            if (TextUtils.isEmpty(shareImagePath)) {//图片分享之前未设置
                Bitmap bitmap = BitmapUtils.captureView(previewLayout);
                shareImagePath = ImageFileUtils.getShareDirFile(getContext()).getAbsolutePath();
                if (!ImageFileUtils.saveBitmapToPath(bitmap, shareImagePath)) {
                    shareImagePath = null;
                }
            }
            showShareDialogIfReady();
            loading = false;
        }
    }

    /**
     * Declares WRITE_EXTERNAL_STORAGE as the permission this screen requires.
     */
    @Nullable
    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Only MODE_DEFAULT toggles the colour here. In crop mode the crop image's own single-click
     * listener does the toggle instead.
     */
    private void onPreviewClick(View view) {
        if(mode != MODE_MAP && mode != MODE_CROP){//仅默认背景模式下切换颜色
            togglePreviewColor();
        }
    }

    private void togglePreviewColor() {
        setTextColorTheme(!whiteTheme);
    }

    /**
     * Applies the white or dark style to the logo and every overlay text view. It returns early
     * without a context, so it does nothing once the fragment is detached.
     */
    protected void setTextColorTheme(boolean whiteTheme){
        Context context = getContext();
        if(context == null){
            return;
        }
        if(this.whiteTheme != whiteTheme){
            this.whiteTheme = whiteTheme;
        }

        if(whiteTheme){
            logoView.setImageResource(R.drawable.share_logo_white);
            nickTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            dateTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            disTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            ridingTimeTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            avgSpeedTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            disUnitTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            ridingTimeUnitTv.setTextColor(ContextCompat.getColor(context,R.color.white));
            avgSpeedUnitTv.setTextColor(ContextCompat.getColor(context,R.color.white));
        }else {
            logoView.setImageResource(R.drawable.share_logo_black);
            nickTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            dateTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            disTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            ridingTimeTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            avgSpeedTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            disUnitTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            ridingTimeUnitTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
            avgSpeedUnitTv.setTextColor(ContextCompat.getColor(context,R.color.color_17));
        }
    }

    /**
     * Handles a grid tap or the random default pick. Selecting the current position again does
     * nothing. Otherwise the old item is unmarked, the new one is marked, both rows are refreshed,
     * and the preview is switched according to the item's type.
     */
    @Override
    public void onShareBgSelected(ShareBgItem bgItem, int position) {
        //防止重复选中同一个位置的状态
        if(this.selectedIndex != position){
            int lastIndex = this.selectedIndex;
            if(this.selectedIndex != -1){
                ShareBgItem lastItem = bgItems.get(selectedIndex);
                lastItem.isSelected = false;
            }
            bgItem.isSelected = true;
            this.selectedIndex = position;
            // RecyclerView rejects change notifications while it is computing a layout, so the
            // refresh is skipped then. The isSelected flags are still updated.
            if(!recyclerView.isComputingLayout()){//布局计算过程中不能刷新item
                if(lastIndex != -1){
                    albumAdapter.notifyItemChanged(lastIndex);
                }
                albumAdapter.notifyItemChanged(position);
            }

            int type = bgItem.type;
            shareImagePath = null;

            //分享背景图
            if(type == 1){
                // Bundled pictures at positions 1 and 2 get white text, and position 3 gets the
                // dark style. For example, a random pick of num 2 lands on position 3 and switches
                // to black text.
                if(position == 1 || position == 2){
                    if(!whiteTheme){
                        setTextColorTheme(true);
                    }
                }else if(position == 3){
                    if(whiteTheme){
                        setTextColorTheme(false);
                    }
                }
                setMode(MODE_DEFAULT);
                defaultBgImage.setImageDrawable(null);
                defaultBgImage.setImageResource(bgItem.resId);
            }else if(type == 2){//相册图片
                // On Android Q and later the album uri is first resolved through the media store
                // and copied to the cache; earlier versions hand the uri straight to the crop
                // view.
                if(AppUtils.isAndroidQ()){
                    resolveMediaStoreUri(bgItem.imageUri);
                }else{
                    loadCropImage(bgItem.imageUri);
                }
            }else if(type == 3){//默认地图背景
                if(!whiteTheme){
                    setTextColorTheme(true);
                }
                // The old bundled drawable is cleared before the map is shown again.
                defaultBgImage.setImageDrawable(null);
                setMode(MODE_MAP);
            }
        }
    }

    /**
     * Turns an album uri into a media-store uri by matching only the file name. A content uri is
     * first mapped to a file path, falling back to the uri text. The first row whose DISPLAY_NAME
     * matches is used. When nothing matches, no load starts and the preview keeps its current
     * background.
     */
    private void resolveMediaStoreUri(Uri uri) {
        //通过文件名称查找图片在MediaStore中的Uri
        String realImagePath;
        if(uri.toString().startsWith("content://")){
            realImagePath = ImageFileUtils.getUriFilePath(requireContext(),uri);
            if(TextUtils.isEmpty(realImagePath)){
                realImagePath = uri.toString();
            }
        }else{
            realImagePath = uri.toString();
        }
        File file = new File(realImagePath);
        String fileName = file.getName();
        //将文件名称作为筛选条件查找uri
        Cursor cursor = null;
        try{
            // Only the _ID column is queried; the full uri is built from it and
            // EXTERNAL_CONTENT_URI.
            cursor = requireContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            , new String[]{MediaStore.Images.Media._ID}
                            ,MediaStore.Images.ImageColumns.DISPLAY_NAME+"=? "
                            ,new String[]{fileName},null);
            if(cursor != null && cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                long id = cursor.getLong(columnIndex);
                Uri finalUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                //异步将图片复制到缓存目录，再加载到裁剪控件
                loadImageAsync(finalUri, uri, fileName);
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Copies the image off the media store, then loads the copy into the crop view. If the copy
     * fails it loads originalUri instead. Each call takes a new request id, and a result is
     * applied only if no later request has started. For example, when request 1 finishes after
     * request 2 began, 1 != 2 and its result is dropped.
     */
    private void loadImageAsync(Uri finalUri, Uri originalUri, String fileName) {
        final int requestId = ++requestCounter;
        compositeSubscription.add(Single.fromCallable(() -> copyUriToFile(fileName, finalUri))
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(result -> {
                    boolean isCanceled = requestId != requestCounter;
                    if(!TextUtils.isEmpty(result)){
                        if(!isCanceled){
                            loadCropImage(Uri.fromFile(new File(result)));
                        }
                    }else {
                        if(!isCanceled){
                            loadCropImage(originalUri);
                        }
                    }
                }, throwable -> onLoadImageError(requestId, originalUri, throwable)));
    }

    /**
     * An error is handled like an empty copy result: a current request falls back to the original
     * uri, and a stale one is ignored.
     */
    private void onLoadImageError(int requestId,Uri originalUri, Throwable throwable)throws Exception {
        if(requestId != requestCounter){
            return;
        }
        loadCropImage(originalUri);
    }

    /**
     * Streams the media-store file into the images cache under fileName. It returns the cached
     * absolute path, or an empty string when the descriptor is null or any exception is thrown
     * during the copy. An IOException from closing the descriptor in finally is not caught here
     * and reaches the Single's error handler.
     */
    private String copyUriToFile(String fileName, Uri finalUri) throws Exception {
        File cachedFile = ImageFileUtils.getImagesCacheFile(fileName);
        String cachedPath = "";
        ParcelFileDescriptor fileDescriptor = null;
        BufferedSource source = null;
        try {
            fileDescriptor = requireContext().getContentResolver().openFileDescriptor(finalUri, "r");
            if (fileDescriptor != null) {
                FileDescriptor fd = fileDescriptor.getFileDescriptor();
                source = Okio.buffer(Okio.source(new FileInputStream(fd)));
                boolean handled = ImageFileUtils.writeSourceToFile(source, cachedFile);
                if (handled) {
                    cachedPath = cachedFile.getAbsolutePath();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
            // The source is closed only if it is still open, so a close that already happened
            // inside writeSourceToFile is not repeated.
            if (source != null && source.isOpen()) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachedPath;
    }

    /**
     * Switches to crop mode and shows imageUri there. Any previous crop image and transform
     * listener are cleared, and the crop view is reset before it is configured again. Any
     * exception is printed and swallowed, leaving the mode switched.
     */
    private void loadCropImage(Uri imageUri) {
        try{
            setMode(MODE_CROP);
            defaultBgImage.setImageDrawable(null);
            if (cropImageView != null) {
                cropImageView.setImageDrawable(null);
                cropImageView.setTransformImageListener(null);
                cropView.resetCropImageView();
            }
            // cropImageView is fetched again from cropView inside setupCropView after the reset,
            // rather than reused.
            setupCropView();
            cropImageView.setOnSingleClickListener(this::togglePreviewColor);
            cropImageView.setImageUri(imageUri, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Configures the crop view for the share preview: scaling is on, rotation is off, the frame
     * and grid are hidden, the area outside the crop is white, and the target ratio is 1.0, a
     * square.
     */
    private void setupCropView(){
        cropImageView = cropView.getCropImageView();
        OverlayView overlayView = cropView.getOverlayView();
        //不允许旋转
        cropImageView.setRotateEnabled(false);
        //不显示边框和网格
        overlayView.setShowCropFrame(false);
        overlayView.setShowCropGrid(false);
        //允许缩放
        cropImageView.setScaleEnabled(true);
        //设置裁剪框外部分的颜色
        overlayView.setDimmedColor(Color.WHITE);
        overlayView.setTargetAspectRatio(1.f);

        cropImageView.setTransformImageListener(null);
    }

    /**
     * Opens the share dialog only when a share path is present, so a failed capture opens nothing.
     */
    private void showShareDialogIfReady(){
        if(!TextUtils.isEmpty(shareImagePath)){
            showShareDialog();
        }
    }

    //地图生命周期回调
    @Override
    public void onStart() {
        // The map controller follows the fragment lifecycle. Each lifecycle call is forwarded only
        // once initMapController has created the controller.
        super.onStart();
        if(mapController != null){
            mapController.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mapController != null){
            mapController.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mapController != null){
            mapController.onSaveState(outState);
        }
    }

    /**
     * The map is released together with the fragment's view; the album collection lives until
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mapController != null){
            mapController.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapController != null){
            mapController.resume();
        }
    }

    /**
     * A low-memory callback pauses the map through onPause.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mapController != null){
            mapController.onPause();
        }
    }

    /**
     * Releases the album loader that was started in lazyLoad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAlbumMediaCollection.onDestroy();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_track_share;
    }

    /**
     * Shows the share dialog for shareImagePath in the child fragment manager. The second argument
     * is the negation of AppFlags.isGlobalBuild.
     */
    protected void showShareDialog(){
        ShareDialogFragment.newFileInstance(shareImagePath,!AppFlags.isGlobalBuild)
                .show(getChildFragmentManager(),"ShareDialogFragment");
    }
}

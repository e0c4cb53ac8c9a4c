/*
 * Lets the user pick images from device albums and shows the newest pick in a display fragment
 * above a media grid, then returns the chosen items to the caller in a result Intent. onCreate
 * sets up the shared SelectionSpec and theme; initView builds the display fragment and toolbar,
 * then starts the album load, whose callback posts showAlbumFromCursor to swap in a
 * MediaSelectionFragment for the current album. Selection changes enable the confirm button and
 * refresh the preview. Confirming asks the display fragment to crop, and the result is returned at
 * once, later through onImagesCropped, or reported as an error. Full-screen preview and camera
 * capture come back through onActivityResult with request codes 555 and 666.
 */
package com.melvivan.module.community.preview;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.AlbumPreviewActivity;
import com.zhihu.matisse.internal.ui.MediaSelectionFragment;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import spec.SelectionSpec;

import selection.SelectedItemCollection;

import capture.CaptureManager;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.Logger2;
import app.util3.ToastUtils;

import adapter.AlbumPreviewAdapter;
import widget.AlbumTitleController;

/**
 * 预览界面
 */
public class PreviewActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener,
        AlbumCollection.AlbumCallbacks,
        MediaSelectionFragment.SelectedItemsProvider, AlbumMediaAdapter.CaptureListener,
        AlbumMediaAdapter.OnAlbumItemClickListener, AlbumMediaAdapter.OnPreviewListener, PreviewDisplayFragment.CropResultListener {
    private Logger2 logger = new Logger2("PreviewActivity");
    //相册
    private final AlbumCollection albumCollection = new AlbumCollection();
    //相册适配器
    private AlbumPreviewAdapter albumAdapter;

    /**
     * Only visible when the all-media album is empty; showAlbum always sets it and
     * previewContainer to opposite visibilities.
     */
    private View emptyView;
    private View previewContainer;
    //选择配置
    private SelectionSpec selectionSpec;
    //已选择的数据集合
    private SelectedItemCollection selectedItems = new SelectedItemCollection(this);
    //相机管理
    private CaptureManager captureManager;

    /**
     * Name of the album last shown; it starts null, so the first non-empty name always counts as a
     * new album.
     */
    private String displayName;

    /**
     * Holds the album dropdown under the subtitle; because this activity is its listener, the
     * user's picks arrive in onItemSelected.
     */
    private AlbumTitleController albumTitleController;

    private MediaSelectionFragment selectionFragment;

    private PreviewDisplayFragment displayFragment;

    //loadingDialog
    private LoadingDialogFragment loadingDialog;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_preview;
    }

    @Override
    protected View getSnackBarContainer() {
        return customFindViewById(R.id.act_preview_rl);
    }

    @Override
    protected void backClick() {
        onBackPressed();
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // SelectionSpec is a singleton, so these writes are seen by every other reader of it,
        // including the grid and preview screens.
        selectionSpec= SelectionSpec.getInstance();
        //不搞原图=-=
        selectionSpec.originalEnable=false;//原图按钮
        selectionSpec.themeId= R.style.Matisse_Comm;
        // The theme has to be set before super.onCreate, because Android applies an activity theme
        // only if it is set before any views are created.
        setTheme(selectionSpec.themeId);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // This runs first so that displayFragment is non-null before album callbacks call
        // showCover or showPreview on it.
        initDisplayFragment();

        previewContainer=customFindViewById(R.id.preview_container);
        if (selectionSpec.captureEnabled) {
            captureManager = new CaptureManager(this);
            // If capture is enabled but no strategy is set, startup fails here rather than later
            // inside capture(); when capture is disabled, captureManager stays null.
            if (selectionSpec.captureStrategy == null)
                throw new RuntimeException("Don't forget to set CaptureStrategy.");
            captureManager.setCaptureStrategy(selectionSpec.captureStrategy);
        }
        // Selections are restored before the album loads, so the grid, preview and confirm button
        // start from the saved state.
        selectedItems.onCreate(savedInstanceState);

        //toolbar背景颜色
        setStatusBarColor(R.color.white);
        setToolbarBackgroundColor(R.color.white);
        //设置返回按钮
        setToolbarBackIcon(R.drawable.cm_fb_icon_cancel);
        //右侧确定按钮
        setToolbarRightActionIv(R.drawable.cm_fb_cfm);
        //中间文字颜色
        setSubTitleTextColor(R.color.color_333333);
        //toolbar 底部line
        showToolbarBottomLine(true);
        setToolbarTitle("");
        TextView subTitleTv=getSubTitleTv();
        subTitleTv.setPadding(0, 0, AndroidUtils.dp2px(this
                .getApplicationContext(), 10), 0);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                subTitleTv.getLayoutParams();
        layoutParams.leftMargin = 0;
        subTitleTv.setLayoutParams(layoutParams);
        //右侧图标
        Drawable drawable=getResources().getDrawable(R.drawable.ic_arrow_drop_down_white_24dp);
        // setCompoundDrawables draws with the bounds the drawable already has, so without
        // setBounds the dropdown arrow would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        subTitleTv.setCompoundDrawables(null, null, drawable, null);

        emptyView=customFindViewById(R.id.empty_view);
        // Starts with no cursor; onAlbumLoad supplies one through swapCursor.
        albumAdapter = new AlbumPreviewAdapter(this, null, false);
        albumTitleController=new AlbumTitleController(this);
        albumTitleController.setListener(this);
        albumTitleController.setTitleView(subTitleTv);
        albumTitleController.setContainer(getToolbarRl());
        albumTitleController.setAdapter(albumAdapter);
        // Callbacks are registered, then the saved album index is restored, then the load starts,
        // so the first onAlbumLoad opens the restored album.
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.load();
        // Disabled at startup unless restored selections exist.
        updateDoneButton();
    }

    @Override
    protected void toolbarRightIvClick() {
        // Each crop status gets its own handling: with 1 the loading dialog waits for
        // onImagesCropped, 0 confirms right away, and 2 shows the failure snackbar. Any other
        // value does nothing.
        if (displayFragment != null) {
            int status=displayFragment.cropSelectedImages(selectedItems.asPathList());
            switch (status){
                case 1:
                    showLoadingDialog();
                    break;
                case 0:
                    confirmSelection();
                    break;
                case 2:
                    showCropError();
                    break;
            }
        }
    }

    private void showCropError(){
        Snackbar.make(getSnackBarContainer(), R.string.crop_fail, Snackbar.LENGTH_SHORT).show();
    }

    //更新确定按钮
    private void updateDoneButton(){
        if(selectedItems.count()==0){
            getToolbarRightIv().setEnabled(false);
        }else{
            getToolbarRightIv().setEnabled(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results leave the selection and grid unchanged.
        if(resultCode== RESULT_OK){
            // 555 is the album preview started in onAlbumItemClick. Its returned selection
            // replaces selectedItems only when the apply flag is false.
            if(requestCode==555){
                Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
                ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
                int collectionType = resultBundle.getInt("state_collection_type", 0);
                boolean applyBack = data.getBooleanExtra("extra_result_apply", false);
                if (applyBack) {
                    return;
                }
                selectedItems.restoreState(selected, collectionType);
                // The grid is found by the tag that showAlbum used, then redrawn so its check
                // marks match the restored selection.
                Fragment fragment=getSupportFragmentManager().findFragmentByTag(MediaSelectionFragment.class.getSimpleName());
                if (fragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment)fragment).refreshMediaGrid();
                }
                updateDoneButton();
            } else if (requestCode == 666){
                Uri uri = captureManager.getUri();
                String path = captureManager.getCurrentPhotoPath();

                ArrayList<Uri> selected = new ArrayList<>();
                selected.add(uri);

                ArrayList<String> selectedPath = new ArrayList<>();
                selectedPath.add(path);

                Intent result = new Intent();
                result.putParcelableArrayListExtra("extra_result_selection", selected);
                result.putStringArrayListExtra("extra_result_selection_path", selectedPath);
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }


    private void showAlbumFromCursor(Cursor cursor){
        // Moves to the restored index, or the default one, before building the album, so the title
        // and the grid show the same album.
        cursor.moveToPosition(albumCollection.getCurrentIndex());
        //用cursor去更新标题
        albumTitleController.selectAlbum(this,albumCollection.getCurrentIndex());
        Album album = Album.fromCursor(cursor);
        // With the camera on, the all-media album gets one extra count for its capture cell, so an
        // album with no media is not treated as empty.
        if (album.isAll() && SelectionSpec.getInstance().captureEnabled) {
            album.addCaptureCount();
        }
        showAlbum(album);
    }

    private void showAlbum(Album album) {
        // Only an empty all-media album shows the empty view. Any other album, even an empty one,
        // still gets a grid.
        if (album.isAll() && album.isEmpty()) {
            previewContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            String name=album.getDisplayName(getApplicationContext());
            logger.debug("displayName =="+name);
            // An empty name, or the same album picked again, skips the branch, so the current grid
            // and preview stay as they are.
            if(!TextUtils.isEmpty(name)&&!name.equals(this.displayName)){//判断是否是同一个album
                this.displayName=name;
                List<String>lastPaths=selectedItems.asPathList();
                // The preview shows the newest selected file if there is one, and otherwise the
                // album cover.
                if(lastPaths!=null&&lastPaths.size()>0){
                    showLastPath(lastPaths);
                }else{
                    if(displayFragment!=null){
                        displayFragment.showCover(album.getCoverUri());
                    }
                }

                previewContainer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                selectionFragment= MediaSelectionFragment.newInstance(album);
                // The grid is replaced with allowing-state-loss because this runs from a posted
                // callback, which can come after the state has been saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.preview_container, selectionFragment, MediaSelectionFragment.class.getSimpleName())
                        .commitAllowingStateLoss();
            }
        }
    }

    private void confirmSelection(){
        // The sources are tried in order when output from the display fragment is enabled: its
        // videos if it is showing video, then its output copies. Otherwise the raw selection is
        // returned.
        if(AppUtils.useDisplayOutput()&&displayFragment!=null&&displayFragment.isShowingVideo()&&displayFragment.getVideoUriList().size()>0){
            finishWithResult(displayFragment.getVideoUriList(),displayFragment.getVideoPathList());
        }else if(AppUtils.useDisplayOutput()&&displayFragment!=null&&displayFragment.getOutputPathsCopy().size()>0){
            finishWithResult(displayFragment.getOutputUrisCopy(),displayFragment.getOutputPathsCopy());
        }else{
            finishWithResult((ArrayList<Uri>)selectedItems.asUriList(),(ArrayList<String>)selectedItems.asPathList());
        }
    }

    private void finishWithResult(ArrayList<Uri> uris, ArrayList<String> paths){
        // These are the same extra keys as the camera result, so the caller reads every path out
        // of this screen the same way.
        Intent result = new Intent();
        result.putParcelableArrayListExtra("extra_result_selection",uris);
        result.putStringArrayListExtra("extra_result_selection_path",paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private void initDisplayFragment(){
        displayFragment=PreviewDisplayFragment.newInstance(selectionSpec.squareMode,selectionSpec.cropAspectRatio);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.preview_display_container, displayFragment, PreviewDisplayFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back always reports a cancel, even if items were selected.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection and the current album index together; initView reads both back when
        // the activity is recreated.
        selectedItems.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    public void onAlbumLoad(Cursor cursor) {
        albumAdapter.swapCursor(cursor);
        Handler handler=new Handler(Looper.getMainLooper());
        // Posting moves the fragment transaction in showAlbum out of the loader callback itself
        // and onto the main thread.
        handler.post(()->{
            showAlbumFromCursor(cursor);
        });
    }

    @Override
    public void onAlbumReset() {
        // The adapter drops its cursor when the loader resets, so it never reads a cursor that is
        // no longer valid.
        albumAdapter.swapCursor(null);
    }

    @Override
    public void onAlbumItemClick(Album album, Item item, int position) {
        // Opens the full-screen preview with the current selection and the original-image option
        // turned off, to match onCreate; the result comes back as request 555.
        Intent intent = new Intent(this, AlbumPreviewActivity.class);
        intent.putExtra("extra_album", album);//相册
        intent.putExtra("extra_item", item);//item默认处于的位置
        intent.putExtra("extra_default_bundle", selectedItems.getDataWithBundle());//已经选择的item
        intent.putExtra("extra_result_original_enable", false);//是否是原图
        startActivityForResult(intent, 555);
    }

    @Override
    public SelectedItemCollection getSelectedItemCollection() {
        return selectedItems;
    }

    @Override
    public void capture() {
        // Does nothing when capture is disabled.
        if (captureManager != null) {
            captureManager.dispatchCaptureIntent(this, 666);
        }
    }

    @Override
    public void onSelectionUpdate(boolean update) {
        // The preview always follows the newest selection. When update is false, the display
        // fragment's cache is pruned down to the paths that are still selected.
        List<String>currentResults=selectedItems.asPathList();
        logger.info("isChecked =="+update+"; onUpdate =="+currentResults);
        updateDoneButton();
        showLastPath(currentResults);

        if (!update&&displayFragment!=null){
            displayFragment.pruneCache(currentResults);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the index first so it survives onSaveInstanceState, then builds the album the
        // same way showAlbumFromCursor does.
        albumCollection.setStateCurrentSelection(position);
        albumAdapter.getCursor().moveToPosition(position);
        Album album = Album.fromCursor(albumAdapter.getCursor());
        if (album.isAll() && SelectionSpec.getInstance().captureEnabled) {
            album.addCaptureCount();
        }
        showAlbum(album);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void showLastPath(List<String>paths){
        if(paths!=null&&paths.size()>0){
            // The last element is the newest pick: for [a, b, c] the preview shows c. An empty
            // list does nothing.
            String lastPath=paths.get(paths.size() - 1);
            logger.info("path="+lastPath);
            // An empty path or a missing file shows the no_data toast and leaves the current
            // preview in place.
            if(TextUtils.isEmpty(lastPath)){
                ToastUtils.showToast(R.string.no_data,this);
                return;
            }

            File file = new File(lastPath);
            if (!file.exists()) {
                logger.info("文件不存在===");
                ToastUtils.showToast(R.string.no_data,this);
                return;
            }

            if(displayFragment!=null){
                displayFragment.showPreview(lastPath);
            }
        }
    }

    @Override
    public void onImagesCropped(ArrayList<String> result,ArrayList<Uri> resultUris) {
        dismissLoadingDialog();
        // On failure the activity stays open with the selection intact, so the user can try again.
        if(result==null||result.size()==0){
            showCropError();
        }else {
            finishWithResult(resultUris,result);
        }
    }

    private void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            // Cleared after dismiss, so a second call does nothing.
            loadingDialog=null;
        }

    }

    private void showLoadingDialog(){
        // Any earlier dialog is dismissed first, so at most one is tracked; it cannot be
        // cancelled, so back cannot interrupt a running crop.
        dismissLoadingDialog();
        loadingDialog=LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(false);
        loadingDialog.show(getSupportFragmentManager(),"LoadingDialogFragment");
    }
}

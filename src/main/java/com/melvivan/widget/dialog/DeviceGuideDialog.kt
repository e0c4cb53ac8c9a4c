/*
 * Shows a paged guide of device images in a dialog, starting on a tips card and switching to a
 * swipeable pager when the user presses start. After the view is inflated, bindViews wires clicks,
 * the page indicator and the page callback and sizes everything to a default aspect ratio;
 * setupContent then preloads every address through Coil and loads the first one through Glide as a
 * Bitmap. The cached first Bitmap gates the rest: the adapter is attached only once it arrives,
 * and pressing start without it closes the dialog. If the first image's size differs from the
 * reference size, the pager and tips card are resized to the image's own aspect ratio.
 */
package com.melvivan.widget.dialog

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import com.bumptech.glide.Glide
import com.melvivan.model.DeviceGuideData
import com.melvivan.module.adpater.DeviceGuideAdapter
import com.melvivan.widget.PageIndicatorView
import com.elnoto.R

class DeviceGuideDialog() : BaseDialogFragment(),
        View.OnClickListener {

    // The guide's addresses are kept in the arguments, so a dialog the fragment manager
    // recreates (rotation, process restore) still has them.
    constructor(data: DeviceGuideData) : this() {
        arguments = Bundle().apply { putStringArrayList("guide", ArrayList(data.guide)) }
    }

    /**
     * Rebuilt from the arguments on every access, so every use reads the list stored by the
     * secondary constructor rather than a kept instance.
     */
    val data: DeviceGuideData
        get() = DeviceGuideData().apply { guide = requireArguments().getStringArrayList("guide") }

    private lateinit var conGuide: ConstraintLayout // 主内容区域
    private lateinit var cvTips: CardView // 提示弹窗
    private lateinit var btnTipsClose: Button // 提示弹窗关闭按钮
    private lateinit var btnTipsStart: Button // 提示弹窗开始按钮
    private lateinit var pageIndicatorView: PageIndicatorView // 页指示器控件
    private lateinit var ivClose: ImageView // 关闭按钮
    private lateinit var ivLeft: ImageView // 左侧滑动按钮
    private lateinit var ivRight: ImageView // 右侧滑动按钮
    private lateinit var tvCount: TextView // 当前图片数量显示
    private lateinit var viewPager: ViewPager2 // 图片滑动控件
    private var cachedBitmap: Bitmap? = null // 缓存首张图片对应的Bitmap
    private val widthRatio = 0.725F // 弹窗的宽度比例
    /**
     * Reference image size in pixels; applyDefaultScale uses its ratio, and applyBitmapScale skips
     * resizing when the first image matches it exactly.
     */
    private val imageWidth = 806
    private val imageHeight = 1076

    /**
     * Left and right wrap around: with 4 pages, left on page 0 jumps to page 3 and right on page 3
     * jumps to page 0.
     */
    override fun onClick(v: View?) {
        if (v == ivLeft) {
            if (viewPager.currentItem == 0) {
                viewPager.setCurrentItem(data.guide.size - 1)
            } else {
                viewPager.setCurrentItem(viewPager.currentItem - 1)
            }
        }
        if (v == ivRight) {
            if (viewPager.currentItem == data.guide.size - 1) {
                viewPager.setCurrentItem(0)
            } else {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
            }
        }
        if (v == ivClose || v == btnTipsClose) dismiss()
        // A null cachedBitmap means the first image has not loaded, and the adapter has not been
        // attached yet either, so the guide cannot be shown.
        if (v == btnTipsStart) {
            if (cachedBitmap == null) {
                dismiss()
                return
            }
            cvTips.visibility = View.GONE
            conGuide.visibility = View.VISIBLE
            // Resizing is deferred until here, so the tips card keeps the default size until start
            // is pressed.
            applyBitmapScale(cachedBitmap!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog and its window are created, for the frameless
        // style to take effect.
        setDialogStyle()
    }

    private fun setDialogStyle() {
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_device_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        // Order matters: setupContent uses tvCount and viewPager, which bindViews assigns.
        setupContent()
    }

    private fun setupContent() {
        view ?: return // 如果视图未创建，直接返回
        loadFirstImage() // 加载第一张图片
        tvCount.text = "1/${data.guide.size}" // 设置默认的图片数量显示
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        view ?: return // 如果视图未创建，直接返回

        conGuide = requireView().findViewById(R.id.con_guide_content)
        cvTips = requireView().findViewById(R.id.cv_guide_tips)
        btnTipsClose = requireView().findViewById(R.id.btn_guide_close)
        btnTipsStart = requireView().findViewById(R.id.btn_guide_start)
        pageIndicatorView = requireView().findViewById(R.id.page_indicator)
        ivClose = requireView().findViewById(R.id.iv_close)
        ivLeft = requireView().findViewById(R.id.iv_left)
        ivRight = requireView().findViewById(R.id.iv_right)
        tvCount = requireView().findViewById(R.id.tv_count)
        viewPager = requireView().findViewById(R.id.view_pager)

        ivClose.setOnClickListener(this)
        ivLeft.setOnClickListener(this)
        ivRight.setOnClickListener(this)
        btnTipsClose.setOnClickListener(this)
        btnTipsStart.setOnClickListener(this)

        // The indicator starts at index 0 to match the pager's initial page and the "1/n" counter.
        pageIndicatorView.setupRecyclerView(data.guide.size, 0, null)

        // 设置滑动监听，更新图片数量
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tvCount.text = "${position + 1}/${data.guide.size}"
                pageIndicatorView.setCurrentIndex(position)
                // The close icon is shown only on the last page, so the user must page through the
                // whole guide before closing from the pager.
                if ((position + 1) == data.guide.size) {
                    ivClose.visibility = View.VISIBLE
                } else {
                    ivClose.visibility = View.INVISIBLE
                }
            }
        })
        // Gives the pager and tips card a size before any image is loaded; with a 1080 px wide
        // screen this is 783 wide by 1045 high (783 × 1076 / 806).
        applyDefaultScale() // 按默认尺寸调整弹窗宽度和高度
    }

    private fun setupAdapter() {
        // Called only from the first image's load callback, so the pager stays empty until that
        // image is ready.
        val adapter = DeviceGuideAdapter(data.guide)
        viewPager.adapter = adapter
    }

    private fun loadFirstImage() {
        val guide = data.guide
        // An empty list leaves nothing to show, so the dialog closes before any loading starts.
        if (guide.isEmpty()) {
            dismiss()
            return
        }
        preloadImages()
        val firstImageUrl = guide[0]
        // 手动触发加载首张图片并获取实际尺寸
        Glide.with(requireActivity())
                .asBitmap()
                .load(firstImageUrl)
                .into(object : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap,
                                                 transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        // 尺寸调整在点击开始按钮时处理
                        cachedBitmap = resource
                        setupAdapter()
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}

                    // If the first image cannot be loaded, the dialog closes instead of showing an
                    // empty pager.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        dismiss()
                    }
                })
    }

    // 预加载图片
    // 在适当的地方调用这个方法来预加载所有图片
    private fun preloadImages() {
        // Each address is queued with itself as both memory and disk cache key, so later requests
        // for the same address can find the same entries.
        val imageLoader = SingletonImageLoader.get(requireContext())
        data.guide.forEach { uri ->
            val request = ImageRequest.Builder(requireContext())
                    .data(uri)
                    .memoryCacheKey(uri)
                    .diskCacheKey(uri)
                    .build()
            imageLoader.enqueue(request)
        }
    }

    private fun applyBitmapScale(bitmap: Bitmap) {
        val bgWidth = bitmap.width.toFloat()
        val bgHeight = bitmap.height.toFloat()
        if (bgWidth != imageWidth.toFloat() || bgHeight != imageHeight.toFloat()) {
            val screenWidth = requireContext().resources.displayMetrics.widthPixels
            // 动态计算实际弹窗宽度和高度
            val windowWidth = (screenWidth * widthRatio).toInt()
            // Height keeps the image's own aspect ratio: with a 783 px wide window and an 800×1200
            // image, the height is 783 × 1.5 = 1174.
            val windowHeight = (windowWidth * (bgHeight / bgWidth)).toInt()
            // 设置窗体、ViewPager和卡片的尺寸
            setWindowSize(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT)
            setViewPagerSize(windowWidth, windowHeight)
            setCardSize(windowWidth, windowHeight)
        }
    }

    private fun applyDefaultScale() {
        val windowWidth = (requireContext().resources.displayMetrics.widthPixels * widthRatio).toInt()
        val windowHeight = (windowWidth * (imageHeight.toFloat() / imageWidth)).toInt()
        setWindowSize(windowWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        setViewPagerSize(windowWidth, windowHeight)
        setCardSize(windowWidth, windowHeight)
    }

    private fun setViewPagerSize(windowWidth: Int, windowHeight: Int) {
        viewPager.layoutParams = viewPager.layoutParams.apply {
            width = windowWidth
            height = windowHeight
        }
    }

    private fun setCardSize(windowWidth: Int, windowHeight: Int) {
        // The tips card gets the same size as the pager, so switching from tips to guide does not
        // change the dialog's size.
        cvTips.layoutParams = cvTips.layoutParams.apply {
            width = windowWidth
            height = windowHeight
        }
    }


}

/*
 * Pages through a fixed list of guide image URLs, one item per URL, and loads each image into an
 * ImageView through Coil's app-wide singleton loader. The URL list is fixed at construction, so
 * the item count always equals its size. Binding only enqueues an asynchronous request, and the
 * image appears once loading finishes.
 */
package com.melvivan.module.adpater

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil3.SingletonImageLoader
import com.elnoto.R
import coil3.request.ImageRequest
import coil3.request.target

class DeviceGuideAdapter(private val urls: List<String>) :
    RecyclerView.Adapter<DeviceGuideAdapter.DeviceGuideViewHolder>() {
    private val tag = "DeviceGuideAdapter"


    inner class DeviceGuideViewHolder(private val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        /**
         * The item layout must contain iv_guide_image, or this lookup gives null.
         */
        private val imageView: ImageView = rootView.findViewById(R.id.iv_guide_image)
        fun loadImage(url: String) {
            val context = imageView.context
            // Builds an image request for the url targeting the image view and enqueues it on the shared loader
            SingletonImageLoader.get(context).enqueue(ImageRequest.Builder(context).data(url).target(imageView).build())
            // This logs every bind, including rebinds of recycled holders.
            Log.d(tag, "bindData: $url")
        }
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    override fun onBindViewHolder(holder: DeviceGuideViewHolder, position: Int) {
        // The position indexes urls directly, so page 2 shows urls[2].
        holder.loadImage(urls[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceGuideViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView =
            inflater.inflate(R.layout.dialog_device_guide_viewpager_item, parent, false)
        return DeviceGuideViewHolder(itemView)
    }
}

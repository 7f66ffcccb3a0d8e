/*
 * Each method quietly returns when context or view is null, and otherwise hands even a null url to
 * Glide. Glide.with(context) ties each load to that context's lifecycle.
 */
package com.dorromex.carpartsrecycling.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads a picture address into an ImageView with Glide; a missing context or view loads nothing.
 */
object ImageLoader {

    /** Goods pictures: the picture fills the view, cropped to it. */
    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        // centerCrop scales the picture to cover the view and cuts the overflow: a 200x100 picture
        // in a 100x100 view loses 50 pixels on each side.
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    /** Brand logos: the whole picture fitted inside the view. */
    fun loadImageDress(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).fitCenter().into(imageView)
    }

    /** Avatars: cropped to a circle. */
    fun loadHead(context: Context?, imageView: ImageView?, url: String?) {
        if (context == null || imageView == null) return
        Glide.with(context).load(url).circleCrop().into(imageView)
    }
}

/*
 * Backs a grid of image thumbnails from a list of LocalMedia. Each cell loads its item's path
 * through ImageLoader. When tapped, a cell opens CustomPicturePreviewActivity on the full list at
 * that cell's index.
 */
package com.dorromex.carpartsrecycling.widget.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.CustomPicturePreviewActivity
import com.dorromex.carpartsrecycling.util.ImageLoader
import com.luck.picture.lib.entity.LocalMedia
import java.io.Serializable

class NineGridViewAdapter(
    var mContext: Context,
    var mutableList: List<LocalMedia>
) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val layoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A fresh item view is inflated on every call, and convertView is not reused.
        val view = layoutInflater.inflate(R.layout.item_nine_gridview, null)
        val ivGrid = view.findViewById<ImageView>(R.id.iv)
        ImageLoader.loadImage(mContext, ivGrid,getItem(position).path)
        view.setOnClickListener {
            val intent = Intent(
                mContext,
                CustomPicturePreviewActivity::class.java
            )
            // The whole list is sent along with the tapped position, so the preview can page
            // through every item starting at this one.
            intent.putExtra("previewSelectList", mutableList as Serializable)
            intent.putExtra("position", position)
            // mContext must be an Activity, because it is cast to one for the transition right
            // after the preview starts.
            mContext.startActivity(intent)
            (mContext as Activity).overridePendingTransition(R.anim.a5, 0)
        }
        return view
    }

    override fun getItem(position: Int): LocalMedia {
        return mutableList[position]
    }

    /**
     * Item ids are simply positions, so they change if the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mutableList.size
    }

}

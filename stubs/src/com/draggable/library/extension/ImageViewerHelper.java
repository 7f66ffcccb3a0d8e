// Stands in for DraggableImageViewer (com.draggable.library.extension.ImageViewerHelper): a small
// stand-in. Shows the images full screen in a dialog, one page each (swipe to change), starting at
// the given index; the images load through Glide and a tap closes the viewer.
package com.draggable.library.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerHelper {

    /** withDownloadFunc is kept for the call's shape; this viewer offers no download. */
    public static void showImages(Context context, List<String> images, int index, boolean withDownloadFunc) {
        // Pages here are only swiped or tapped shut; the library's viewer also closes when an
        // image is dragged away, which this pager does not do.
        final List<String> urls = images == null ? new ArrayList<String>() : images;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(iv, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(container.getContext()).load(urls.get(position)).into(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (index >= 0 && index < urls.size()) pager.setCurrentItem(index, false);
        dialog.setContentView(pager);
        dialog.show();
    }
}

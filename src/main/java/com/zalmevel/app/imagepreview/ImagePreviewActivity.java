package com.zalmevel.app.imagepreview;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.photoview.PhotoView;

import java.util.List;

/**
 * The full-screen preview of the pictures that ImagePreview was given: one zoomable page each,
 * the original loaded over the thumbnail; a tap closes it.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePreview preview = ImagePreview.getInstance();
        final List<ImageInfo> images = preview.getImageInfoList();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageInfo info = images.get(position);
                PhotoView photoView = new PhotoView(ImagePreviewActivity.this);
                String url = TextUtils.isEmpty(info.getOriginUrl()) ? info.getThumbnailUrl() : info.getOriginUrl();
                if (preview.getErrorPlaceHolder() != 0) {
                    Glide.with(photoView).load(url)
                            .thumbnail(Glide.with(photoView).load(info.getThumbnailUrl()))
                            .error(preview.getErrorPlaceHolder())
                            .into(photoView);
                } else {
                    Glide.with(photoView).load(url)
                            .thumbnail(Glide.with(photoView).load(info.getThumbnailUrl()))
                            .into(photoView);
                }
                photoView.setOnViewTapListener((view, x, y) -> finish());
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(preview.getIndex(), images.size() - 1)));
        setContentView(pager);
    }
}

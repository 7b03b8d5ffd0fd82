/*
 * Full-screen image viewer that pages through image URLs passed in the intent, starting at a given
 * index. loadImages builds one zoomable image view per URL and loads each through Glide. It hands
 * the views to a pager adapter and keeps a position label updated through PageChangeListener. A
 * long press opens a one-entry menu that can save the shown bitmap for web URLs. Views looked up
 * by id are kept in a map after their first lookup.
 */
package com.sysabex.carwashbusiness.ui.components;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.imageloading.GlideApp;
import com.sysabex.carwashbusiness.util.ActivityUtils;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;
import com.sangcomz.fishbun.util.TouchImageView;

import org.jetbrains.anko.AnkoLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class PictureViewActivity extends AppCompatActivity implements AnkoLogger {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        ActivityUtilsKt.setTranslucentStatusBar(this);
        loadImages();
        ((AppCompatImageButton) findCachedViewById(R.id.close)).setOnClickListener((v) -> onBackPressed());
    }

    private void loadImages() {
        ArrayList<View> views = new ArrayList<>();
        // Without a URL list the method returns early: no adapter is set and the label keeps its
        // layout text. The start index defaults to 0.
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("imageUrl");
        int imageIndex = getIntent().getIntExtra("imageIndex", 0);
        if (imageUrls == null) {
            return;
        }

        String tag = getLoggerTag();
        // The count is logged only when INFO is loggable for this tag.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, "urls " + imageUrls.size());
        }
        for (final String url : imageUrls) {
            final TouchImageView imageView = new TouchImageView(this);
            // Each listener captures its own url and view, so saving acts on the image that was
            // long-pressed.
            imageView.setOnLongClickListener((v) -> {
                ItemsDialogFragment.Companion
                        .newInstance()
                        .showItems(new String[]{"保存图片"}, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    // Only URLs starting with http are saved. Any other URL just
                                    // closes the menu.
                                    if (url.startsWith("http")) {
                                        // Saves whatever the view currently draws, so the
                                        // placeholder is saved if the image has not loaded yet.
                                        imageView.buildDrawingCache();
                                        Bitmap bmp = imageView.getDrawingCache();
                                        String saveUrl = ActivityUtils.saveImage(PictureViewActivity.this.getContentResolver(), bmp, "示例邀请码二维码", "示例邀请码，欢迎加入示例专员");
                                        // An empty path from saveImage shows no message.
                                        if (saveUrl.length() > 0) {
                                            Toast
                                                    .makeText(PictureViewActivity.this, (CharSequence) ("图片保存成功!，路径：" + saveUrl), Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    }

                                }
                            }
                        }, PictureViewActivity.this.getSupportFragmentManager());

                // Returning true consumes the long press.
                return true;
            });

            GlideApp
                    .with((FragmentActivity) this)
                    .load(url)
                    .placeholder(R.drawable.gray_placeholder)
                    .error(R.drawable.gray_placeholder)
                    .into((ImageView) imageView);

            // Each page fills the whole pager.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            views.add(imageView);
        }
        ViewPager viewpager = (ViewPager) findCachedViewById(R.id.viewpager);
        viewpager.setAdapter(new PictureViewActivity.ImagePagerAdapter(views));
        // Jumps without animation. ViewPager clamps an index past the last page to the last page.
        viewpager.setCurrentItem(imageIndex, false);

        final TextView label = findViewById(R.id.label);
        Locale locale = Locale.CHINA;
        // The label is set here because the change listener is added afterwards and never saw the
        // initial page.
        Object[] args = new Object[]{viewpager.getCurrentItem() + 1, views.size()};
        String text = String.format(locale, "%d/%d", Arrays.copyOf(args, args.length));
        label.setText(text);
        viewpager.addOnPageChangeListener(new PageChangeListener(label, views));
    }

    @Override
    public String getLoggerTag() {
        return AnkoLogger.DefaultImpls.getLoggerTag(this);
    }

    /**
     * Lazily created map from view id to view, used only by findCachedViewById.
     */
    private HashMap viewCache;
    private static final class ImagePagerAdapter extends PagerAdapter {
        private final List<View> views;

        public ImagePagerAdapter(List<? extends View> views) {
            super();
            this.views = (List<View>) views;
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every page view is built up front, and the adapter only attaches and detaches it, so
            // all pages stay in memory.
            container.addView(this.views.get(position));
            return this.views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, so identity comparison matches them.
            return view == object;
        }
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            // A missing id stores null, so the lookup is repeated on the next call.
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }
}

/*
 * Shows the "about" screen. It sets up the toolbar, shows the installed app version, then fills a
 * container with two tappable rows. The first row opens an in-app web page. The second row shows
 * the upgrade status that Bugly Beta reports and starts an upgrade check when tapped. View lookups
 * go through a small per-activity cache that is built lazily.
 */
package com.sysabex.carwashbusiness.ui.user.setting;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import com.sysabex.carwashbusiness.R;
import com.sysabex.carwashbusiness.ui.components.WebsiteActivity;
import com.sysabex.carwashbusiness.util.activity.ActivityUtilsKt;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

public final class AboutUsActivity extends AppCompatActivity
{
    /**
     * Maps a view id to the View found for it, so repeated findCachedViewById calls skip
     * findViewById; it is created on first use.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.toolbar);
        ActivityUtilsKt.setupToolbar(this, toolbar, R.string.about);
        populateItems();
    }

    private void populateItems()
    {
        try
        {
            // Reads versionName from the installed package info for this package; if that lookup
            // throws NameNotFoundException, the version text is left unchanged.
            String versionName = "当前版本：v" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            AppCompatTextView versionText = (AppCompatTextView) findCachedViewById(R.id.versionText);
            versionText.setText(versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // A null result is taken to mean no upgrade is available, and the second row shows
        // "already latest" with its red dot hidden.
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        ((LinearLayout) findCachedViewById(R.id.itemContainer)).removeAllViews();
        String[] items = new String[]{"洁途介绍","版本更新"};
        int index = 0;
        for (final String item: items)
        {
            View itemView = getLayoutInflater().inflate(R.layout.about_item, (LinearLayout) findCachedViewById(R.id.itemContainer), false);
            AppCompatTextView itemText = itemView.findViewById(R.id.itemText);
            itemText.setText(item);
            View line = itemView.findViewById(R.id.line);
            // Only the last row hides its separator line; with two items, index 1 gets GONE and
            // index 0 stays VISIBLE.
            line.setVisibility(index == items.length - 1 ? View.GONE : View.VISIBLE);

            if (index == 1)//版本更新项
            {
                AppCompatTextView currentVersionTv = itemView.findViewById(R.id.currentVersionTv);
                currentVersionTv.setVisibility(View.VISIBLE);
                if(upgradeInfo == null)//无更新
                {
                    AppCompatTextView currentVersionTv1 = itemView.findViewById(R.id.currentVersionTv);
                    currentVersionTv1.setText("当前已是最新版本");
                    ((AppCompatTextView) itemView.findViewById(R.id.currentVersionTv)).setTextColor(Color.parseColor("#666666"));
                    AppCompatImageView redDot = itemView.findViewById(R.id.redDot);
                    redDot.setVisibility(View.GONE);
                }
                else //有更新
                {
                    // With an upgrade available, the row shows the offered version, for example
                    // versionName "2.1" becomes "v2.1", and the red dot becomes visible.
                    String versionName = "v" + upgradeInfo.versionName;
                    AppCompatTextView currentVersionTv2 = itemView.findViewById(R.id.currentVersionTv);
                    currentVersionTv2.setText(versionName);
                    AppCompatImageView redDot = itemView.findViewById(R.id.redDot);
                    redDot.setVisibility(View.VISIBLE);
                }
            }

            // The loop counter is copied into a final local so the anonymous click listener can
            // capture this row's position.
            final int position = index;
            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switch (position){
                        case 0: {
                            // Passes the page address under the "webUrl" extra, which
                            // WebsiteActivity is expected to read.
                            AnkoInternals.internalStartActivity(AboutUsActivity.this, WebsiteActivity.class, new Pair[]{TuplesKt.to("webUrl", "https://www.quickwash.example/about.html")});
                            break;
                        }
                        case 1: {
                            Beta.checkUpgrade(true,false);
                            break;
                        }
                    }
                }
            });
            ((LinearLayout) findCachedViewById(R.id.itemContainer)).addView(itemView);
            index++;
        }
    }

    /**
     * Returns the view for the id, looking it up in the layout only when the cache holds no
     * non-null entry for it; a null lookup result is stored but is looked up again next time.
     */
    public View findCachedViewById(int id)
    {
        if (viewCache == null)
            viewCache = new HashMap();

        View view = (View) viewCache.get(id);
        if (view == null)
        {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}

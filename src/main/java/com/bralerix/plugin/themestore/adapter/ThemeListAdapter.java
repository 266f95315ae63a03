/*
 * Binds a list of recommended apps into the same item layout and view holder that the theme store
 * grid uses, showing each app's picture and package name. Each bind reports an impression. Each
 * tap reports a click, then opens the package's page with the referrer chosen for this adapter's
 * contentType.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.request.model.Recommend;
import com.bralerix.plugin.themestore.launcher.ReferrerUrls;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;
import com.bumptech.glide.Glide;
import com.common.util.Navigator;
import com.ikeyboard.theme.scary.poker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended apps of one place in the app, its contentType, the "from" code of ThemeStoreEvents
 * and ReferrerUrls; a tap opens the app's store page.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeStoreAdapter.Holder> {
    private final int contentType;
    /**
     * The adapter's own copy; setItems replaces its content and redraws the whole list.
     */
    private final List<Recommend> items = new ArrayList<>();

    public ThemeListAdapter(int contentType) {
        this.contentType = contentType;
    }

    public void setItems(List<Recommend> items) {
        // Cleared and then refilled, so later changes to the caller's list do not reach the
        // adapter; a null argument throws at addAll.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThemeStoreAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeStoreAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeStoreAdapter.Holder holder, int position) {
        final Recommend recommend = items.get(position);
        Glide.with(holder.image.getContext()).load(recommend.getImg()).into(holder.image);
        holder.name.setText(recommend.getPkg_name());
        // Sent on every bind, so scrolling an item back into view reports it again.
        ThemeStoreEvents.trackRecommend(contentType, recommend);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeStoreEvents.trackRecommendTap(contentType, recommend);
                Navigator.open(v.getContext(), recommend.getPkg_name(), ReferrerUrls.referrerForType(contentType));
            }
        });
    }
}

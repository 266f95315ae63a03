/*
 * Shows catalogue Items as grid cells with a picture and a name, and Glide loads each picture.
 * Items whose key marks the active preview get a fixed label and no click action. All other items
 * report an impression when bound; when tapped, they report the click and open the package's page
 * with the tab referrer. Holder is shared with ThemeListAdapter.
 */
package com.bralerix.plugin.themestore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.themestore.launcher.ReferrerUrls;
import com.bralerix.plugin.themestore.stats.ThemeEventTracker;
import com.bralerix.plugin.themestore.stats.ThemeStoreEvents;
import com.bumptech.glide.Glide;
import com.common.util.Navigator;
import com.ikeyboard.theme.scary.poker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Themes of the catalogue; a tap opens the theme's store page. The active-preview item only shows
 * its picture.
 */
public class ThemeStoreAdapter extends RecyclerView.Adapter<ThemeStoreAdapter.Holder> {
    private final List<Item> items = new ArrayList<>();

    /**
     * Shows a copy of items in place of the current ones.
     */
    public void setItems(List<Item> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Item item = items.get(position);
        // The position at bind time is captured for the events, so a click logs the place the item
        // had when it was bound.
        final int place = position;
        Glide.with(holder.image.getContext()).load(item.image).into(holder.image);
        // The constant is compared against the key, so an item with a null key counts as a normal
        // theme.
        if ("VIEW_TYPE_ACTIVE_PREVIEW".equals(item.key)) {
            holder.name.setText(R.string.active_preview);
            // The listener is cleared because holders are recycled; otherwise a preview cell could
            // keep a theme's click action.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.name.setText(item.pkgName);
        ThemeStoreEvents.trackRecommendItemShow(item, place);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeEventTracker.trackThemeItemClick(item);
                ThemeStoreEvents.trackRecommendItemClick(item, place);
                Navigator.open(v.getContext(), item.pkgName, ReferrerUrls.tabReferrer());
            }
        });
    }

    /**
     * Package-private so that ThemeListAdapter, in the same package, can reuse it with the same
     * layout ids.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.item_image);
            name = (TextView) view.findViewById(R.id.item_name);
        }
    }
}

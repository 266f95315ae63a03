package com.bralerix.plugin.contract;

import com.bralerix.plugin.request.model.Item;

import java.util.List;

/**
 * The theme catalogue: the presenter pages themes in; the view shows each page.
 */
public interface ThemeListContract {

    interface Presenter {
        void start();

        void loadMore();

        void clearBadge();
    }

    interface View {
        void setPresenter(Presenter presenter);

        /**
         * Called once per page, so a view may need to append rather than replace.
         */
        void showItems(List<Item> items);
    }
}

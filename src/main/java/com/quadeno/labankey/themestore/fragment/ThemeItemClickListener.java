/*
 * Handles clicks across the theme store screens, with the type chosen at construction deciding
 * both the action and how target and data are cast. It covers opening search results, following
 * sponsor links, toggling a theme's like, dismissing the login invitation, confirming an action on
 * a shared theme, the item views of the theme select list, and logging banner clicks. A target or
 * data of the wrong class for the type makes the cast throw when the click arrives.
 */
package com.quadeno.labankey.themestore.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.quadeno.labankey.AuthenUtils;
import com.quadeno.labankey.themestore.activity.ThemeDetailActivity;
import com.quadeno.labankey.themestore.database.DBHelper;
import com.quadeno.labankey.themestore.model.DownloadableTheme;
import com.quadeno.labankey.themestore.model.EventBanner;
import com.quadeno.labankey.themestore.model.MySharedThemeInfo;
import com.quadeno.labankey.themestore.model.SearchResultType;
import com.quadeno.labankey.view.CustomDialog;

public final class ThemeItemClickListener implements View.OnClickListener {
    /**
     * Type of Theme Item Click Listener: 0 and 1 open search results, 2 and 3 open a sponsor link,
     * 4 toggles the like of a theme, 5 slides the given view away and starts login,
     * 6 shows a dialog for a shared theme, 7 handles a click in the theme select list,
     * anything else handles a banner click.
     */
    public final int type;
    /**
     * The view holder, fragment or adapter that the chosen action works on.
     */
    public final Object target;
    /**
     * The item the click refers to, such as search info, a sponsor, a theme, a view or a banner.
     */
    public final Object data;

    public ThemeItemClickListener(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                SearchFragment.SearchThemeMoreVH holder = (SearchFragment.SearchThemeMoreVH) target;
                SearchFragment.SearchThemeMoreInfo click = (SearchFragment.SearchThemeMoreInfo) data;
                SearchResultType resultType = click.type;
                String query = click.title;
                // Both search types open results for the clicked entry, using its result type and
                // its title as the query.
                SearchFragment.openSearchResult(holder.fragment, resultType, query);
                break;
            }
            case 1: {
                SearchFragment.SearchTitleVH holder = (SearchFragment.SearchTitleVH) target;
                SearchFragment.SearchTitleInfo click = (SearchFragment.SearchTitleInfo) data;
                SearchResultType resultType = click.type;
                String query = click.title;
                SearchFragment.openSearchResult(holder.fragment, resultType, query);
                break;
            }
            case 2: {
                ThemeDetailFragment fragment = (ThemeDetailFragment) target;
                ThemeDetailFragment$SponsorInfo sponsor = (ThemeDetailFragment$SponsorInfo) data;
                // The sponsor URL is opened with ACTION_VIEW; type 3 does the same but reaches the
                // activity through a holder.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.url));
                fragment.activity.startActivity(intent);
                break;
            }
            case 3: {
                ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) target;
                ThemeDetailFragment$SponsorInfo sponsor = (ThemeDetailFragment$SponsorInfo) data;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.url));
                holder.fragment.activity.startActivity(intent);
                break;
            }
            case 4: {
                ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) target;
                DownloadableTheme info = (DownloadableTheme) data;
                BasePagingFragment fragment = holder.fragment;
                // The like state read here is flipped, so a liked theme becomes unliked and the
                // reverse.
                boolean liked = DBHelper.getInstance(fragment.activity).isLiked(info.themeId);
                FragmentActivity activity = fragment.activity;
                String themeId = info.themeId;
                boolean like = !liked;
                // The new state is handed to a separate thread while the local database is updated
                // on this thread.
                new Thread(new androidx.work.impl.BackgroundTask(activity, 2, themeId, like)).start();
                // A failure writing the local like is swallowed, so the click never crashes.
                try {
                    if (like) {
                        DBHelper.getInstance(activity).addLike(themeId);
                    } else {
                        DBHelper.getInstance(activity).removeLike(themeId);
                    }
                } catch (Exception e) {
                    // The button below shows whatever the database holds
                }
                // Reading the state back makes the icon match what the database stores, even after
                // a failed write.
                boolean likedNow = DBHelper.getInstance(fragment.activity).isLiked(info.themeId);
                holder.likeButton.setImageResource(likedNow ? 2131231248 : 2131231199);
                break;
            }
            case 5: {
                ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) target;
                View view = (View) data;
                // The view slides down by its own height over 300 ms and is then hidden by
                // ThemeDetailRunnable type 2.
                view.animate().translationY(view.getHeight()).withEndAction(new ThemeDetailRunnable(view, 2)).setDuration(300L);
                // Login starts at once with request code 101, without waiting for the animation to
                // finish.
                AuthenUtils.startLogin(holder.fragment.activity, 101);
                break;
            }
            case 6: {
                ThemeDetailFragment$DetailThemeHolder holder = (ThemeDetailFragment$DetailThemeHolder) target;
                DownloadableTheme theme = (MySharedThemeInfo) data;
                BasePagingFragment fragment = holder.fragment;
                Context context = fragment.activity;
                // The confirm dialog shows the theme's display name, and confirming is handled by
                // DetailActionCallback type 1.
                CustomDialog.showConfirmDialog(context, context.getString(2131887032),
                        fragment.activity.getString(2131887033, theme.getDisplayName()),
                        new DetailActionCallback(1, holder, theme));
                break;
            }
            case 7: {
                ThemeSelectFragment$ThemeSelectAdapter adapter = (ThemeSelectFragment$ThemeSelectAdapter) target;
                ThemeSelectFragment$MyThemeInfo myThemeInfo = (ThemeSelectFragment$MyThemeInfo) data;
                // One listener serves several views of a list item, so the clicked view's id picks
                // the action; ids matching neither branch are ignored.
                int id = v.getId();
                ThemeSelectFragment fragment = adapter.fragment;
                if (id != 2131362440) {
                    if (id == 2131363115) {
                        // Opens the detail screen for the installed theme's package name, with "My
                        // theme" passed as the source.
                        ThemeDetailActivity.launch(fragment.context, myThemeInfo.themeInfo.packageName, "My theme");
                    }
                } else {
                    PopupMenu menu = new PopupMenu(fragment.context, v, 3);
                    menu.inflate(R.menu.theme_item_actions);
                    // Menu choices go to a ThemeDetailCallback holding the adapter and the clicked
                    // theme.
                    menu.setOnMenuItemClickListener(new ThemeDetailCallback(adapter, myThemeInfo));
                    menu.show();
                }
                break;
            }
            default:
                // Any other type is treated as a banner click and logged by the banner adapter.
                ThemeStoreFragment.BannerAdapter.logBannerClick((ThemeStoreFragment.BannerAdapter) target, (EventBanner) data);
        }
    }
}

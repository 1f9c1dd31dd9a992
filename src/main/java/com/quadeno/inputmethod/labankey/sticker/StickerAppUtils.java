/*
 * Shares a chosen sticker into the current app by one of two paths and reports progress through
 * StickerDownloadCallBack. The direct path is used when the spec supports sharing, the caller does
 * not ask to ignore it, and the focused editor's package is neither Facebook app. On that path the
 * sticker's URI is exported and handed back with a MIME type. The other path needs storage write
 * permission and opens a permission screen when it is lacking; otherwise it downloads the sticker
 * if the network is connected. The boolean result tells whether either path went ahead.
 */
package com.quadeno.inputmethod.labankey.sticker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.quadeno.inputmethod.labankey.LatinIME;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.utils.PermissionUtil;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.RecentStickerProvider;
import com.quadeno.laban.sticker.provider.StickerExporter;
import com.quadeno.laban.sticker.provider.StickerExporterImpl;
import com.quadeno.laban.sticker.provider.StickerUtils;
import com.quadeno.labankey.LabanKeyApp;
import com.quadeno.labankey.MainActivity;
import com.quadeno.labankey.report.actionloglib.NetworkUtils;
import com.quadeno.labankey.settings.ui.activity.GetPermissionsActivity;
import com.quadeno.labankey.settings.ui.activity.NoteSettingsActivity;
import com.quadeno.labankey.settings.ui.activity.ShortcutAddWordActivity;
import com.quadeno.labankey.settings.ui.activity.UserFeedbackActivity;
import com.quadeno.labankey.sticker.StickerSpec;
import com.quadeno.labankey.themestore.activity.SearchThemeActivity;

public class StickerAppUtils {

    /**
     * onDownloadComplete is called only by the direct path. The download path calls
     * onDownloadStart on success instead, and all failure branches call onDownloadFailed.
     */
    public interface  StickerDownloadCallBack {
        void onDownloadStart();
        void onDownloadComplete(Uri fileUri, String mimeType, String alterText, Bundle extras);
        void onDownloadFailed();
    }

    /**
     * back may be null, and every use of it is guarded. Returns true when an export or download
     * was started, and false when permission is lacking or the network is down.
     */
    public static boolean shareSticker(Context context, ISticker sticker, String targetPackage, boolean ignoreSharedFb, final StickerSpec spec, final StickerDownloadCallBack back) {
        // Facebook apps do not take the direct share path
        boolean shouldShareDirectly = spec.isShareSupported() && !ignoreSharedFb
                && !LatinIME.getInstance().getCurrentInputInfo().getPackageName().equals("com.facebook.katana")
                && !LatinIME.getInstance().getCurrentInputInfo().getPackageName().equals("com.facebook.lite");
        boolean handled;
        if (shouldShareDirectly) {
            // Recorded as recent before the URI exists, so the sticker stays in recents even if
            // the export fails.
            RecentStickerProvider.getInstance().addRecentSticker(sticker, targetPackage);
            StickerExporter.getStickerUri(context, sticker, new StickerExporter.GetUriCallbackImpl() {
                @Override
                public final void onUriReady(Uri uri) {
                    if (back != null) {
                        // PNG is chosen only when the URI does not end in gif and the spec allows
                        // PNG; any other case gets image/gif. Example: a URI ending ".webp" with
                        // PNG support gives image/png plus the sticker extras, while one ending
                        // ".gif" gives image/gif and null extras.
                        back.onDownloadComplete(uri, !uri.toString().endsWith("gif") && spec.isPngSupported() ? "image/png" : "image/gif", "Sticker", uri.toString().endsWith("gif") ? null : StickerUtils.STICKER_EXTRAS);
                    }

                }

                @Override
                public final void onError(Exception e) {
                    // The toast shows even when no callback was given.
                    Toast.makeText(context, R.string.cannot_share_sticker, Toast.LENGTH_LONG).show();
                    if (back != null) {
                        back.onDownloadFailed();
                    }

                }
            });
            // True means the export was started, not that it finished; the outcome arrives later
            // on the callback.
            handled = true;
            return handled;
        } else {
            // When access is lacking, the user is sent to the permission screen, and the sticker
            // is neither recorded nor downloaded.
            if (PermissionUtil.isPermissionLacking(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Intent intent = new Intent(context, GetPermissionsActivity.class);
                intent.putExtra("permission_name", "android.permission.WRITE_EXTERNAL_STORAGE");
                // NEW_TASK is required when starting an activity from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!LabanKeyApp.isCurrentLanguage(SearchThemeActivity.class.getSimpleName()) && !LabanKeyApp.isCurrentLanguage(MainActivity.class.getSimpleName()) && !LabanKeyApp.isCurrentLanguage(UserFeedbackActivity.class.getSimpleName()) && !LabanKeyApp.isCurrentLanguage(NoteSettingsActivity.class.getSimpleName()) && !LabanKeyApp.isCurrentLanguage(ShortcutAddWordActivity.class.getSimpleName())) {
                    intent.addFlags(67141632);
                }

                context.startActivity(intent);
                handled = false;
                return handled;
            } else {
                // The sticker is recorded before the network check, so an offline attempt still
                // adds it to recents.
                RecentStickerProvider.getInstance().addRecentSticker(sticker, targetPackage);
                if (NetworkUtils.isNetworkConnected(context)) {
                    String stickerName = sticker.getStickerName();
                    final String stickerId = sticker.getStickerId();
                    // A substring test on the name, so any name containing "gif" takes this
                    // branch; only this branch passes the sticker id.
                    if (stickerName.contains("gif")) {
                        StickerExporterImpl.downloadGifSticker(context, stickerName, stickerId, new StickerExporter.GetUriCallbackImpl() {
                            @Override
                            public final void onSuccess() {
                                if (back != null) {
                                    back.onDownloadStart();
                                }

                            }

                            @Override
                            public final void onError(Exception e) {
                                e.printStackTrace();
                                if (back != null) {
                                    back.onDownloadFailed();
                                }

                            }
                        });
                    } else {
                        StickerExporterImpl.downloadSticker(context, stickerName, new StickerExporter.GetUriCallbackImpl() {
                            @Override
                            public final void onSuccess() {
                                if (back != null) {
                                    back.onDownloadStart();
                                }

                            }

                            @Override
                            public final void onError(Exception e) {
                                e.printStackTrace();
                                if (back != null) {
                                    back.onDownloadFailed();
                                }

                            }
                        });
                    }

                    handled = true;
                } else {
                    // Offline: the failure callback fires right away and no download is attempted.
                    if (back != null) {
                        back.onDownloadFailed();
                    }
                    handled = false;
                }

                return handled;
            }
        }
    }
}

package com.quadeno.inputmethod.labankey.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.ContentInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.quadeno.inputmethod.labankey.DictionaryDownloadManager$Dictionary;
import com.quadeno.inputmethod.labankey.R;
import com.quadeno.inputmethod.labankey.StartKeyboard;
import com.quadeno.inputmethod.labankey.sticker.builtin.BuiltInStickerProviderInfo;
import com.quadeno.laban.sticker.provider.IPack;
import com.quadeno.laban.sticker.provider.ISticker;
import com.quadeno.laban.sticker.provider.IStickerProvider;
import com.quadeno.laban.sticker.provider.StickerProviderInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;
import standin.StickerStandIn;

/**
 * A6: a sticker-provider app (made here: a service answering IStickerProvider in "another process", so every call
 * goes through the Proxy and the Stub's parcels) gets its own tab in the sticker panel; its sticker is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerProviderAppTest {
    static final String APP = "com.example.stickerapp";
    final List<String> asked = new ArrayList<>();

    /** The provider app's service: one pack of two GIFs, searchable by their words. */
    final IStickerProvider.Stub provider = new IStickerProvider.Stub() {
        final ISticker[] stickers = {
                new ISticker(16, 16, "app_1", "https://media.tenor.com/meo-ngu.gif", null),
                new ISticker(24, 16, "app_2", "https://media.tenor.com/cuoi-lon.gif", null)};

        @Override
        public IPack[] getPacks() {
            asked.add("packs");
            return new IPack[] {new IPack("vui", "https://media.tenor.com/cuoi-lon.gif", "Vui")};
        }

        @Override
        public ISticker[] getStickers(String packId) {
            asked.add("stickers " + packId);
            return "vui".equals(packId) ? stickers : new ISticker[0];
        }

        @Override
        public ISticker[] searchStickers(String keyword) {
            return keyword.contains("meo") ? new ISticker[] {stickers[0]} : new ISticker[0];
        }

        @Override
        public String[] getKeywords() {
            return new String[] {"meo", "cuoi"};
        }
    };

    @Before
    public void installProviderApp() throws Exception {
        StandInServer.start();
        StickerStandIn.register();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(APP, APP + ".StickerService");
        ServiceInfo info = new ServiceInfo();
        info.packageName = APP;
        info.name = service.getClassName();
        info.exported = true;
        info.metaData = new Bundle();
        info.metaData.putInt("sticker_sdk", 1);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = APP;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = APP;
        pkg.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        IntentFilter filter = new IntentFilter("com.quadeno.laban.sticker.provider.BIND");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, filter);
        // the binder another process would hand over: no local interface, calls travel as parcels
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return provider.transact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(service, remote);
        ReflectionHelpers.setStaticField(StickerProviderInfo.class, "sProviders", null);   // scanned once per process
    }

    @Test
    public void providerAppHasATabAndItsStickerIsSent() throws Exception {
        List<ContentInfo> received = new ArrayList<>();
        StickerPanelTest.startOnImageField(received);
        StickerPagerView panel = StickerPanelTest.openPanel();
        // search, emoji, kaomoji, emoticon, GIF, built-in packs, then the provider app
        StickerPaletteView palette = StickerPanelTest.selectTab(panel, 6);
        RecyclerView grid = StickerPanelTest.shownGrid(palette);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(asked.contains("packs"));
        assertTrue(asked.contains("stickers vui"));

        StickerPanelTest.touch(grid.getChildAt(0));
        StickerPanelTest.waitFor(received);
        assertEquals(1, received.size());
        assertTrue(received.get(0).getClip().getDescription().hasMimeType("image/gif"));
    }

    @Test
    public void leavingTheAppTabBeforeItsServiceAnswersReleasesTheBinding() throws Exception {
        StickerPanelTest.startOnImageField(new ArrayList<>());
        StickerPagerView panel = StickerPanelTest.openPanel();
        RecyclerView tabs = panel.findViewById(R.id.tabs);
        tabs.scrollToPosition(6);
        StartKeyboard.idle();
        tabs.findViewHolderForAdapterPosition(6).itemView.performClick();   // the app's service is still connecting
        panel.selectPage(4);   // when the GIF tab is chosen (what its tap calls)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** The built-in provider with a downloaded pack list that breaks off gives no packs, not an array with a null pack. */
    @Test
    public void aBrokenDownloadedPackListGivesNoHalfParsedPacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Files.write(Paths.get(DictionaryDownloadManager$Dictionary.getFilePath(app, 7)), "{\"packs\": [{\"id\": \"meo\"}]}".getBytes());
        IStickerProvider provider = ReflectionHelpers.getField(new BuiltInStickerProviderInfo(app, null), "provider");
        assertNull(provider.getPacks());
    }
}

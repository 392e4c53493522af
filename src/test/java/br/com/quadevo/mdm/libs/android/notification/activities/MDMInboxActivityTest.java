package br.com.quadevo.mdm.libs.android.notification.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.notification.MDMInbox;
import br.com.quadevo.mdm.libs.android.notification.Pushes;
import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.adapters.MDMInboxAdapter;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The inbox screen lists the stored pushes in tabs, searches them and acts on a selection. */
@RunWith(RobolectricTestRunner.class)
public class MDMInboxActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private void store(String campaign, MDMInboxItem.Status status) {
        MDMInboxItem item = new MDMInboxItem(new MDMData(Pushes.push(campaign, "[\"inbox\"]", "{" + Pushes.webView(campaign, "https://promo.example/" + campaign) + "}")));
        item.setStatus(status);
        MDMInbox.addItem(item, context);
    }

    /** The list of a tab, as the user sees it after choosing the tab. */
    private static RecyclerView list(MDMInboxActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.inbox_viewpager);
        ((TabLayout) activity.findViewById(R.id.inbox_tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        String label = pager.getAdapter().getPageTitle(tab).toString();
        for (int i = 0; i < pager.getChildCount(); i++)
            if (label.contentEquals(pager.getChildAt(i).getContentDescription()))
                return (RecyclerView) pager.getChildAt(i);
        throw new AssertionError(label);
    }

    private static String titles(MDMInboxActivity activity, int tab) {
        RecyclerView list = list(activity, tab);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.inbox_item_title);
            if (title != null)
                sb.append(sb.length() > 0 ? "," : "").append(title.getText());
        }
        return sb.toString();
    }

    private static View row(MDMInboxActivity activity, int tab, String title) {
        RecyclerView list = list(activity, tab);
        for (int i = 0; i < list.getChildCount(); i++)
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.inbox_item_title)).getText()))
                return list.getChildAt(i);
        throw new AssertionError(title);
    }

    /** Selects a row by its icon and runs an action of the selection bar on it. */
    private static void act(MDMInboxActivity activity, int tab, String title, int action) {
        row(activity, tab, title).findViewById(R.id.inbox_item_category).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.inbox_tabs).getVisibility());
        activity.onActionItemClicked(null, new RoboMenuItem(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsListTheStoredItemsAndSearchFiltersThem() {
        store("Suvaco", MDMInboxItem.Status.NEW);
        store("Simpatia", MDMInboxItem.Status.NEW);
        store("Bola", MDMInboxItem.Status.ARCHIVED);

        MDMInboxActivity activity = Robolectric.buildActivity(MDMInboxActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.inbox_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("NOVO", tabs.getTabAt(0).getText().toString());
        assertEquals("FAVORITOS", tabs.getTabAt(1).getText().toString());
        assertEquals("ARQUIVO", tabs.getTabAt(2).getText().toString());
        assertEquals("Bloco Simpatia,Bloco Suvaco", titles(activity, 0));
        assertEquals("", titles(activity, 1));
        assertEquals("Bloco Bola", titles(activity, 2));

        Toolbar toolbar = activity.findViewById(R.id.inbox_toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("simp", false);
        assertEquals("Bloco Simpatia", titles(activity, 0));
        assertEquals("", titles(activity, 2));
    }

    @Test
    public void bookmarkAndArchiveMoveTheSelectionAndReportIt() throws Exception {
        Pushes.handshake(context);
        store("Suvaco", MDMInboxItem.Status.NEW);
        store("Simpatia", MDMInboxItem.Status.NEW);
        MDMInboxActivity activity = Robolectric.buildActivity(MDMInboxActivity.class).setup().get();

        act(activity, 0, "Bloco Suvaco", R.id.action_bookmark);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.inbox_viewpager)).getCurrentItem());
        assertEquals("Bloco Suvaco", titles(activity, 1));
        assertEquals("Bloco Simpatia", titles(activity, 0));
        JSONObject status = Pushes.report(context, "report/inbox/status", 1);
        assertEquals("Suvaco", status.getString("campaign"));
        assertEquals("bookmark", status.getString("status"));
        assertFalse(status.getBoolean("read"));

        act(activity, 1, "Bloco Suvaco", R.id.action_archive);
        assertEquals("", titles(activity, 1));
        assertEquals("Bloco Suvaco", titles(activity, 2));
        assertEquals("archived", Pushes.report(context, "report/inbox/status", 2).getString("status"));
        assertEquals(MDMInboxItem.Status.ARCHIVED, MDMInbox.getItems(context)[1].getStatus());
    }

    @Test
    public void tapOpensThePageAndDeleteAndShareAreReported() throws Exception {
        Pushes.handshake(context);
        store("Suvaco", MDMInboxItem.Status.NEW);
        store("Simpatia", MDMInboxItem.Status.NEW);
        MDMInboxActivity activity = Robolectric.buildActivity(MDMInboxActivity.class).setup().get();

        row(activity, 0, "Bloco Simpatia").performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://promo.example/Simpatia?adid=" + MDMCore.getUser(context).getAdvertisingId(), page.getDataString());
        JSONObject read = Pushes.report(context, "report/inbox/status", 1);
        assertTrue(read.getBoolean("read"));
        assertEquals("new", read.getString("status"));

        act(activity, 0, "Bloco Simpatia", R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Simpatia - https://promo.example/Simpatia", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Simpatia", Pushes.report(context, "report/inbox/share", 1).getString("campaign"));

        act(activity, 0, "Bloco Suvaco", R.id.action_delete);
        assertEquals("Bloco Simpatia", titles(activity, 0));
        assertEquals("Suvaco", Pushes.report(context, "report/inbox/delete", 1).getString("campaign"));
        assertEquals(1, MDMInbox.getItems(context).length);
    }

    @Test
    public void shareOfASurveyStartsNoChooserAndLeavesTheScreenWorking() throws Exception {
        MDMInbox.addItem(new MDMInboxItem(new MDMData(Pushes.push("Bola", "[\"inbox\"]", "{\"survey\":{\"title\":\"Gostou?\",\"body\":\"Conte\",\"type\":\"text\"}}"))), context);
        MDMInboxActivity activity = Robolectric.buildActivity(MDMInboxActivity.class).setup().get();

        act(activity, 0, "Bloco Bola", R.id.action_share);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inbox_tabs).getVisibility());
        assertEquals("Bloco Bola", titles(activity, 0));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowRecycledBeforeItsIconArrivesShowsNoIconOfTheFormerItem() throws Exception {
        File icon = new File(context.getCacheDir(), "icone.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, String> withIcon = Pushes.push("Suvaco", "[\"inbox\"]", "{" + Pushes.webView("Suvaco", "https://promo.example/Suvaco") + "}");
        withIcon.put("iconLarge", icon.toURI().toString());
        RecyclerView.Adapter adapter = new MDMInboxAdapter(new MDMInboxItem[]{new MDMInboxItem(new MDMData(withIcon)),
                new MDMInboxItem(new MDMData(Pushes.push("Bola", "[\"inbox\"]", "{" + Pushes.webView("Bola", "https://promo.example/Bola") + "}")))}, null, null, context);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), 1);
        View logo = holder.itemView.findViewById(R.id.inbox_item_logo);

        adapter.bindViewHolder(holder, 0);
        SdkRun.awaitIdle();
        assertEquals(View.VISIBLE, logo.getVisibility());

        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1); // scrolled on before the icon arrives
        SdkRun.awaitIdle();
        assertEquals(View.GONE, logo.getVisibility());
    }
}

/*
 * Shows the stored inbox items in three swipeable lists, one per status (new, bookmarked,
 * archived), each a RecyclerView placed in a ViewPager that is linked to the tab bar.
 * loadInboxItems builds the lists once. After that, each search keystroke and each end of a
 * selection rereads all items from MDMInbox, filters them by the query text and pushes the
 * per-status subsets into the existing adapters. Selecting items starts a contextual action mode,
 * kept in actionMode, whose buttons bookmark, archive, delete or share the selected items of the
 * visible page. Tapping an item opens its web view in a Custom Tab or shows its survey as an
 * in-app notification.
 */
package br.com.quadevo.mdm.libs.android.notification.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.quadevo.mdm.libs.android.notification.MDMInApp;
import br.com.quadevo.mdm.libs.android.notification.MDMInbox;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;
import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.adapters.MDMInboxAdapter;
import br.com.quadevo.mdm.libs.android.notification.components.CustomTabLayout;
import br.com.quadevo.mdm.libs.android.notification.components.ViewPagerAdapter;
import br.com.quadevo.mdm.libs.android.notification.models.MDMContent;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MDMInboxActivity extends AppCompatActivity implements ActionMode.Callback {

    /**
     * Index i holds the list for page i of the ViewPager (0 new, 1 bookmark, 2 archived);
     * onActionItemClicked and loadFilteredInboxItems both rely on this order.
     */
    private List<RecyclerView> recyclerViewList;
    /**
     * Non-null only while the selection mode is open; the selection listener uses null to decide
     * whether to start a new mode.
     */
    private ActionMode actionMode;
    /**
     * Last snapshot read from MDMInbox; each load replaces the whole array.
     */
    MDMInboxItem[] inboxItems;
    /**
     * Current search text; the empty string matches every item because contains("") is true, so
     * the inbox shows unfiltered until the user types.
     */
    String filter = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdm_inbox);

        final Toolbar toolbar = findViewById(R.id.inbox_toolbar);
        setSupportActionBar(toolbar);

        // Status bar, toolbar and tab colors and the custom title are applied only on API 21 and
        // later; below that the layout's defaults stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drawing system bar backgrounds must be on and translucent status off, or
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            final String statusBarColor = MDMInbox.getStatusBarColor();

            // An empty string means no custom color is configured; a non-empty malformed value
            // makes Color.parseColor throw IllegalArgumentException.
            if (!statusBarColor.isEmpty()) {
                window.setStatusBarColor(Color.parseColor(statusBarColor));
            }

            Toolbar inbox_toolbar = findViewById(R.id.inbox_toolbar);
            setSupportActionBar(inbox_toolbar);

            final String toolBarColor = MDMInbox.getToolBarColor();

            // One color is painted on the collapsing scrim, the toolbar and the tabs, so the
            // header reads as a single block.
            if (!toolBarColor.isEmpty()) {
                ((CollapsingToolbarLayout) findViewById(R.id.inbox_collapsing_toolbar)).setStatusBarScrimColor(Color.parseColor(toolBarColor));
                inbox_toolbar.setBackgroundColor(Color.parseColor(toolBarColor));

                ((CustomTabLayout) findViewById(R.id.inbox_tabs)).setBackgroundColor(Color.parseColor(toolBarColor));
            }

            if (getSupportActionBar() != null) {
                final String title = MDMInbox.getTitle();
                if (!title.isEmpty()) {
                    getSupportActionBar().setTitle(title);
                }
            }
        }

        // The lists are built before any web view from the intent is opened, so the inbox is
        // already in place behind the Custom Tab.
        loadInboxItems();

        Intent intent = getIntent();
        // A launch intent that carries a web view payload opens it right away.
        if (intent != null && intent.getExtras() != null && MDMNotification.hasWebView(intent)) {
            showWebView(MDMNotification.extractWebView(intent));
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent makes later getIntent calls return this newer one instead of the
        // intent that created the activity.
        setIntent(intent);

        // Same web view handling as in onCreate, for intents delivered to the running instance;
        // the lists are not reloaded here.
        if (intent.getExtras() != null && MDMNotification.hasWebView(intent)) {
            showWebView(MDMNotification.extractWebView(intent));
        }
    }

    @Override
    public void onBackPressed() {
        // Back relaunches the host app's launcher activity instead of returning to what is beneath
        // in the back stack; if the package has no launch intent, the inbox just closes.
        final Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
        if (launchIntent != null) {
            startActivity(launchIntent);
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.inbox_menu_search, menu);

        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Without this the expanded search field would not take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final EditText searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Hint text is white at 0x80 of 0xFF alpha, about half opacity; typed text is opaque
        // white.
        searchEditText.setHintTextColor(Color.parseColor("#80FFFFFF"));
        searchEditText.setTextColor(Color.parseColor("#FFFFFF"));
        final ImageView closeBtnSV = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        closeBtnSV.setImageResource(R.drawable.ic_close_inbox);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every keystroke, and each run rereads all items from MDMInbox.
                filter = newText;
                loadFilteredInboxItems();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; the lists
                // are already filtered by onQueryTextChange.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.inbox_menu_selection, menu);

        //esconder o teclado ao entrar no modo de edicao
        View v = findViewById(android.R.id.content);
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed; share visibility is
        // toggled directly by the selection listener.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        final ViewPager inbox_viewpager = findViewById(R.id.inbox_viewpager);

        // Only items selected on the visible page are acted on; the pager index picks the list
        // because pages and recyclerViewList share one order.
        MDMInboxItem[] selectedItems = ((MDMInboxAdapter) recyclerViewList.get(inbox_viewpager.getCurrentItem()).getAdapter()).getSelectedItems();
        for (MDMInboxItem selectedItem : selectedItems) {
            // The clicked menu item is checked inside the loop, so one tap applies the same action
            // to every selected item.
            if (item.getItemId() == R.id.action_bookmark) {
                selectedItem.setStatus(MDMInboxItem.Status.BOOKMARK);
                MDMInbox.updateItem(selectedItem, this);
                // The read flag passed is the inverse of isUnread.
                MDMInbox.processStatus(selectedItem.getData(), selectedItem.getStatus(), !selectedItem.isUnread(), getApplicationContext());
                // After a bookmark the pager jumps to page 1 (archive below jumps to page 2); with
                // several items selected the same jump repeats once per item.
                inbox_viewpager.setCurrentItem(1, true);
            } else if (item.getItemId() == R.id.action_archive) {
                selectedItem.setStatus(MDMInboxItem.Status.ARCHIVED);
                MDMInbox.updateItem(selectedItem, this);
                MDMInbox.processStatus(selectedItem.getData(), selectedItem.getStatus(), !selectedItem.isUnread(), getApplicationContext());
                inbox_viewpager.setCurrentItem(2, true);
            } else if (item.getItemId() == R.id.action_delete) {
                // The item is removed from storage first, then the delete is reported through
                // processDelete.
                MDMInbox.removeItem(selectedItem, this);
                MDMInbox.processDelete(selectedItem.getData(), getApplicationContext());
            } else if (item.getItemId() == R.id.action_share && selectedItem.getData().getContent().getWebView() != null) {
                // Share reads the web view's title and URL; an item without web view content (a
                // survey) has nothing to share. The share action is hidden when more than one item
                // is selected, so this normally runs once.
                final String text = String.format("%s - %s", selectedItem.getData().getContent().getWebView().getTitle(), selectedItem.getData().getContent().getWebView().getUrl());
                ShareCompat.IntentBuilder.from(this).setType("text/plain").setText(text).startChooser();
                MDMInbox.processShare(selectedItem.getData(), getApplicationContext());
            }
        }

        // Ending the mode here reloads all lists with the current filter, so moved or deleted
        // items leave the page.
        onDestroyActionMode(actionMode);
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        ((TabLayout) findViewById(R.id.inbox_tabs)).setVisibility(View.VISIBLE);

        // Clearing actionMode lets the next selection start a fresh mode; the reload then shows
        // the statuses changed by the action.
        actionMode.finish();
        actionMode = null;
        loadFilteredInboxItems();
    }

    private void loadInboxItems() {
        // One storage snapshot is split three times by status.
        inboxItems = MDMInbox.getItems(this);

        // The order of these adds fixes the page indexes 0, 1 and 2 used elsewhere; each string
        // becomes that list's content description.
        recyclerViewList = new ArrayList<RecyclerView>() {{
            add(getRecyclerView(getInboxItemsByStatus(inboxItems, MDMInboxItem.Status.NEW), "NOVO"));
            add(getRecyclerView(getInboxItemsByStatus(inboxItems, MDMInboxItem.Status.BOOKMARK), "FAVORITOS"));
            add(getRecyclerView(getInboxItemsByStatus(inboxItems, MDMInboxItem.Status.ARCHIVED), "ARQUIVO"));
        }};

        final ViewPager viewPager = findViewById(R.id.inbox_viewpager);
        // The pager adapter gets its own list holding the same RecyclerView objects.
        viewPager.setAdapter(new ViewPagerAdapter(new ArrayList<>(recyclerViewList)));

        final TabLayout tabLayout = findViewById(R.id.inbox_tabs);
        // setupWithViewPager links the tabs to the pager; the extra listener also moves the pager
        // when a tab is selected.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private RecyclerView getRecyclerView(final MDMInboxItem[] items, final String contentDescription) {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setContentDescription(contentDescription);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(getAdapter(items));

        return recyclerView;
    }

    private MDMInboxAdapter getAdapter(final MDMInboxItem[] items) {
        // Each page gets its own adapter, so the selection count that reaches the listener belongs
        // to a single page.
        return new MDMInboxAdapter(items,
                new MDMInboxAdapter.SelectionListener() {
                    @Override
                    public void onItemSelection(int totalSelected) {
                        // The first selection (actionMode still null) starts the mode and hides
                        // the tabs; later changes only update the open mode.
                        if (totalSelected > 0) {
                            if (actionMode == null) {
                                actionMode = MDMInboxActivity.this.startSupportActionMode(MDMInboxActivity.this);
                                ((TabLayout) findViewById(R.id.inbox_tabs)).setVisibility(View.GONE);
                            }

                            // Share is visible only when exactly one item is selected.
                            if (totalSelected > 1) {
                                actionMode.getMenu().findItem(R.id.action_share).setVisible(false);
                            } else {
                                actionMode.getMenu().findItem(R.id.action_share).setVisible(true);
                            }

                            // The mode title is the bare count, e.g. "3".
                            actionMode.setTitle(Integer.toString(totalSelected));
                        } else {
                            // Dropping to zero selected ends the mode through the same path as an
                            // action click, which also reloads the lists.
                            onDestroyActionMode(actionMode);
                        }
                    }
                },
                new MDMInboxAdapter.ClickListener() {
                    @Override
                    public void onItemClick(MDMInboxItem item) {
                        MDMContent content = item.getData().getContent();
                        // Web view content takes precedence over a survey when both exist; an item
                        // with neither does nothing on tap.
                        if (content.getWebView() != null) {
                            showWebView(content.getWebView());
                        } else if (content.getSurvey() != null) {
                            // The survey is looked up among in-app items by the data id; if none
                            // is stored, the tap does nothing.
                            MDMInAppItem inAppItem = MDMInApp.getItem(item.getData().getId(), getApplicationContext());
                            if (inAppItem != null) {
                                MDMInApp.showNotification(inAppItem, MDMInboxActivity.this);
                            }
                        }
                    }
                },
                this
        );
    }

    private void showWebView(final MDMWebView webView) {
        // The URL is first resolved one redirect level by expandUrl, then tagged with the
        // advertising id, the same steps MDMWebViewActivity uses.
        final String expandedUrl = MDMWebViewActivity.expandUrl(webView.getUrl());
        final String adUrl = MDMWebViewActivity.appendAdIDtoUrl(getApplicationContext(), expandedUrl);

        // A default builder, so the Custom Tab gets no custom toolbar color.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(adUrl));
    }

    private void loadFilteredInboxItems() {
        // Storage is reread so that statuses changed by actions show up.
        inboxItems = MDMInbox.getItems(this);

        List<MDMInboxItem> itemsFilterList = new ArrayList<>();
        for (MDMInboxItem i : inboxItems) {
            // Matching is case-insensitive on title or body; for example, the filter "sale"
            // matches the title "Big SALE".
            if (i.getData().getTitle().toLowerCase().contains(filter.toLowerCase()) || i.getData().getBody().toLowerCase().contains(filter.toLowerCase())) {
                itemsFilterList.add(i);
            } else {
                // Only when title and body fail are gallery captions checked; the break adds the
                // item at most once.
                MDMGallery[] gallery = i.getData().getContent().getGallery();
                if (gallery != null && gallery.length > 0) {
                    for (MDMGallery item : gallery) {
                        if (item.getCaption().toLowerCase().contains(filter.toLowerCase())) {
                            itemsFilterList.add(i);
                            break;
                        }
                    }
                }
            }
        }

        ((MDMInboxAdapter) recyclerViewList.get(0).getAdapter()).loadItems(getInboxItemsByStatus(itemsFilterList.toArray(new MDMInboxItem[0]), MDMInboxItem.Status.NEW));
        ((MDMInboxAdapter) recyclerViewList.get(1).getAdapter()).loadItems(getInboxItemsByStatus(itemsFilterList.toArray(new MDMInboxItem[0]), MDMInboxItem.Status.BOOKMARK));
        ((MDMInboxAdapter) recyclerViewList.get(2).getAdapter()).loadItems(getInboxItemsByStatus(itemsFilterList.toArray(new MDMInboxItem[0]), MDMInboxItem.Status.ARCHIVED));
    }

    /**
     * Keeps the input order and returns an empty array, never null, when nothing matches.
     */
    private MDMInboxItem[] getInboxItemsByStatus(MDMInboxItem[] items, MDMInboxItem.Status status) {
        List<MDMInboxItem> itemList = new ArrayList<>();


        for (MDMInboxItem item : items) {
            if (item.getStatus() == status) {
                itemList.add(item);
            }
        }

        return itemList.toArray(new MDMInboxItem[0]);
    }
}

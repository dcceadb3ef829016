/*
 * Activity base class that hosts an AbsListView and rebuilds its content when the "layout"
 * preference or the chosen layout resource changes. applyLayout picks a resource and calls
 * setContentView, which makes the framework call onContentChanged to bind listView, its empty view
 * and the click listener. setListAdapter and setListAdapterWithLayout run applyLayout first, so a
 * list view exists before the adapter is attached. Restart and state restore rerun applyLayout, so
 * a preference changed in SettingsActivity is picked up when the user returns.
 */
package com.tordatra.common;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;

import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.InformationActivity;

import java.util.Locale;

/**
 * Base activity that shows its content in a list or a grid.
 * The layout is chosen from the "layout" preference unless a list layout is forced
 * or an explicit layout resource is given.
 */

public class ListActivity extends FormsActivity {

    protected ListAdapter listAdapter;
    protected AbsListView listView;
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            onListItemClick((AbsListView) adapterView, view, position, id);
        }
    };
    /**
     * Posted after each content change, so focus is offered to the list only after the current
     * main-thread message has finished.
     */
    private final Runnable focusRunnable = new Runnable() {
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    /**
     * When non-zero, this resource replaces both the list and the grid layout chosen from the
     * preference.
     */
    protected int layoutResId = 0;
    protected boolean useListLayout = true;
    /** Passed as isListMode to the menu's item adapter. */
    protected boolean adapterFlag;

    private Handler handler = new Handler();
    private String currentLayout = null;
    private boolean listLayoutActive = false;
    /**
     * Stays false until the first onContentChanged, so only later content changes re-attach
     * listAdapter to the new view.
     */
    private boolean contentReady = false;
    private int numColumns = 3;
    /**
     * 0 selects the grid branch in onContentChanged; any other value accepts any AbsListView.
     */
    private int layoutType = 1;

    @Override
    public void onContentChanged() {
        onBaseContentChanged();
        View emptyView = findViewById(R.id.emptyView);

        // With layoutType 0, the view with id listView must be a GridView, because it is cast and
        // given numColumns.
        if (layoutType == 0) //grid
        {
            listView = (GridView)findViewById(R.id.listView);
            ((GridView)listView).setNumColumns(numColumns);
        }
        else
            listView = (AbsListView)findViewById(R.id.listView);

        if (listView == null) {
            throw new RuntimeException("Your content must have a AbsListView whose id attribute is 'R.id.listView'");
        }

        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }

        listView.setOnItemClickListener(onItemClickListener);

        // On a later content change, setListAdapter calls applyLayout again, which returns early
        // because currentLayout matches and listView is set, then attaches the existing adapter to
        // the new view.
        if (contentReady) {
            setListAdapter(listAdapter);
        }

        handler.post(focusRunnable);
        contentReady = true;
    }

    private void applyLayout() {
        if (prefs == null)
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String layout = prefs.getString("layout", getResources().getString(R.string.layoutselectiondefault));
        // Repeated calls leave the content alone; only a changed preference or a missing listView
        // rebuilds it.
        if (currentLayout != null && currentLayout.equals(layout) && listView != null) {
            return;
        }

        currentLayout = layout;
        // With useListLayout false, the value "ListView" selects moov_listlayout and any other
        // value selects moov_gridlayout, unless layoutResId is non-zero.
        listLayoutActive = useListLayout ? true : layout.equals("ListView");

        int resId = layoutResId != 0 ? layoutResId : (listLayoutActive ? R.layout.moov_listlayout : R.layout.moov_gridlayout);
        // setContentView makes the framework call onContentChanged, so listView already points at
        // the new view when its type is checked below.
        setContentView(resId);

        if (listView instanceof GridView) {
            ((GridView) listView).setNumColumns(numColumns);
        }
    }

    public boolean isListLayout() {
        return listLayoutActive;
    }

    protected void onListItemClick(AbsListView absListView, View view, int position, long id)
    {

    }

    /**
     * Java monitors are reentrant, so the nested call from onContentChanged inside applyLayout
     * does not block.
     */
    public synchronized void setListAdapter(ListAdapter listAdapter) {
        applyLayout();
        this.listAdapter = listAdapter;
        this.listView.setAdapter(listAdapter);
    }

    public synchronized void setListAdapterWithLayout(ListAdapter listAdapter, int layout) {
        // Clearing currentLayout defeats the early return in applyLayout, so a new resource id is
        // always inflated.
        if (this.layoutResId != layout) currentLayout = null;
        this.layoutResId = layout;
        applyLayout();
        this.listAdapter = listAdapter;
        this.listView.setAdapter(listAdapter);
    }

    public void setLayoutType(int type)
    {
        this.layoutType = type;
    }

    /**
     * Selects that row once the list has its adapter.
     */
    public void setSelectorValue(final Integer position) {
        // Posted so the selection runs after work already queued on the main thread; a null
        // position does nothing.
        handler.post(new Runnable() {
            public void run() {
                if (position != null) listView.setSelection(position);
            }
        });
    }

    public void setNumColumns2(int columns)
    {
        this.numColumns = columns;
    }
    //region - Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.help) {
            return true;
        }
        else if (id == R.id.info) {
            startActivity(new Intent(this, InformationActivity.class));
            return true;
        }
        else if (id == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    //endregion
    //region - Lifecycle

    @Override
    protected void onRestart() {
        // Applies the stored language code, "fr" if none, to the app resources before the layout
        // is rebuilt, so new views use that locale.
        String languageToLoad  = PreferenceManager.getDefaultSharedPreferences(this).getString("language_code", "fr"); // your language
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        android.content.res.Configuration configuration = new android.content.res.Configuration(resources.getConfiguration());
        configuration.locale = new Locale(languageToLoad);
        resources.updateConfiguration(configuration, displayMetrics);

        applyLayout();

        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // Runs before super so the list view exists when saved view state is restored into it.
        applyLayout();
        super.onRestoreInstanceState(savedInstanceState);
    }

    //endregion
}

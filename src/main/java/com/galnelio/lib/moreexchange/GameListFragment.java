package com.galnelio.lib.moreexchange;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnelio.lib.GameApplication;
import com.galnelio.lib.moreexchange.adapter.AppListAdapter;
import com.galnelio.lib.moreexchange.model.AppInfo;

import java.io.Serializable;
import java.util.List;

public final class GameListFragment extends ListFragment {

    /**
     * Raw list whose items are cast to AppInfo on click. It is null until newInstance sets it or
     * saved state restores it.
     */
    private List games;

    public static GameListFragment newInstance(List games) {
        GameListFragment fragment = new GameListFragment();
        fragment.games = games;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            // A fragment the system recreates does not pass through newInstance, so its list can
            // only come from this bundle.
            games = (List) savedInstanceState.getSerializable("games");
        }
        AppListAdapter adapter = new AppListAdapter(getActivity(), games);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        // Does nothing if the list was never set or the position is past its end.
        if (games == null || position >= games.size()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((AppInfo) games.get(position)).packageName));
            GameApplication gameApp = (GameApplication) getActivity().getApplication();
            // Open market links directly in the Play Store app
            if (gameApp.hasPlayStore() && ((AppInfo) games.get(position)).packageName.startsWith("market://")) {
                PackageManager packageManager = gameApp.getPackageManager();
                intent.setComponent(packageManager.getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            // Needed because the intent is started from a fragment's host and may open another
            // app's activity in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The cast throws ClassCastException if the list's implementation is not Serializable.
        savedInstanceState.putSerializable("games", (Serializable) games);
    }
}

/*
 * Lists the quick menus from ContentProvider in a sticky-header list through MenuListAdapter, and
 * routes each tap by the tapped QuickMenu. A menu with no target class but with a message shows
 * that message in a dialog. Any other menu runs its own click listener.
 */
package com.renrira.ssms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.renrira.ssms.adapters.MenuListAdapter;
import com.renrira.ssms.base.BaseFragment;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.util.ContentProvider;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Every menu of the application data, grouped under their group names; a menu opens its screen.
 */
public class MenusFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menus, container, false);
        // The same list object backs both the adapter and the click handler, so a list position
        // maps directly to a menu.
        List<QuickMenu> menus = ContentProvider.getQuickMenus(getContext());

        StickyListHeadersListView menuList = view.findViewById(R.id.menu_list);
        menuList.setAdapter(new MenuListAdapter(getContext(), menus));
        menuList.setOnItemClickListener((parent, itemView, position, id) -> {
            QuickMenu menu = menus.get(position);
            // Only menus without a class and with a message get the dialog. A menu with neither
            // goes to the else branch and needs getMenuItemClickListener to return a listener.
            if (menu.getMenuClass() == null && menu.getMenuMessage() != null) {
                new MaterialAlertDialogBuilder(getContext())
                        .setTitle(menu.getMenuName())
                        .setMessage(menu.getMenuMessage())
                        .setPositiveButton("Ok", null)
                        .show();
            } else {
                menu.getMenuItemClickListener().onClick(itemView);
            }
        });
        return view;
    }

    @Override
    public String getTitle() {
        // A fixed title string, not taken from resources.
        return "Menus";
    }
}

/*
 * Shows one page of menu items as a grid and passes each tapped item to a click helper. Menus and
 * the helper are set through setters. The grid's adapter is built from the menus when the view is
 * created, and the helper is read at click time.
 */
package com.renrira.ssms.student.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.renrira.ssms.R;
import com.renrira.ssms.common.adaptors.ActionMenuAdapter;
import com.renrira.ssms.common.model.ActionMenu;
import com.renrira.ssms.helper.MenuClickHelper;

import java.util.Arrays;

/**
 * One page (up to four menus) of the home screen's top menu slider.
 */
public class MenuSlideFragment extends Fragment {

    /**
     * The empty default lets the view build an empty grid when setMenus is never called.
     */
    private ActionMenu[] menus = new ActionMenu[0];
    private MenuClickHelper menuClickHelper;

    /**
     * This only takes effect if called before onCreateView, because the adapter is built from the
     * array there.
     */
    public void setMenus(ActionMenu[] menus) {
        this.menus = menus;
    }

    /**
     * The helper is optional: clicks are ignored while it is null, and it can be set after the
     * view exists.
     */
    public void setMenuClickHelper(MenuClickHelper menuClickHelper) {
        this.menuClickHelper = menuClickHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_slide, container, false);
        GridView grid = view.findViewById(R.id.menu_grid);
        ActionMenuAdapter adapter = new ActionMenuAdapter(getActivity(), Arrays.asList(menus));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, v, position, id) -> {
            if (menuClickHelper != null) {
                // The adapter's item at the tapped position is what reaches the helper.
                menuClickHelper.handleMenuClick(adapter.getItem(position));
            }
        });
        return view;
    }
}

/*
 * Maps layout resource ids to generated data binding classes for this module's ten layouts. A
 * static table turns each resource id into a local constant from 1 to 10, and getDataBinder then
 * reads the root view's tag, which names the layout folder variant, to choose the matching binding
 * class. getLayoutId goes the other way, from a tag string to a resource id, through the
 * LAYOUT_NAMES array. Layouts not in the table yield null or 0, and collectDependencies lists
 * three other mappers that can also be asked for bindings.
 */
package com.lorvonix.compass;

import res.Layouts;

import databinding.ActivityMainBindingImpl;
import databinding.AppBarEmbeddedSubBarBindingImpl;
import databinding.AppBarEmbeddedSubBarBindingLandImpl;
import databinding.AppBarMainBindingImpl;
import databinding.AppBarSubBarBindingImpl;
import databinding.AppBarSubBarBindingLandImpl;
import databinding.BottombarContentBindingImpl;
import databinding.BottombarContentBindingLandImpl;
import databinding.BottombarContentBindingLdrtlImpl;
import databinding.BottombarContentBindingLdrtlLandImpl;
import databinding.CardBindingImpl;
import databinding.CardBindingLdrtlImpl;
import databinding.CompassLocationBottombarBindingImpl;
import databinding.ContentMainBindingImpl;
import databinding.ContentMainBindingLandImpl;
import databinding.DrawerDestinationListItemBindingImpl;
import databinding.NavDrawerEndBindingImpl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The constants start at 1 because SparseIntArray.get returns 0 for a missing key, and both
     * lookups treat a value of 0 or less as "not a layout of this module".
     */
    private static final int LAYOUT_ACTIVITYMAIN = 1;
    private static final int LAYOUT_APPBAREMBEDDEDSUBBAR = 2;
    private static final int LAYOUT_APPBARMAIN = 3;
    private static final int LAYOUT_APPBARSUBBAR = 4;
    private static final int LAYOUT_BOTTOMBARCONTENT = 5;
    private static final int LAYOUT_CARD = 6;
    private static final int LAYOUT_COMPASSLOCATIONBOTTOMBAR = 7;
    private static final int LAYOUT_CONTENTMAIN = 8;
    private static final int LAYOUT_DRAWERDESTINATIONLISTITEM = 9;
    private static final int LAYOUT_NAVDRAWEREND = 10;

    // Layout names in the order of the LAYOUT_ constants above.
    private static final String[] LAYOUT_NAMES = { "activity_main", "app_bar_embedded_sub_bar",
            "app_bar_main", "app_bar_sub_bar", "bottombar_content", "card", "compass_location_bottombar",
            "content_main", "drawer_destination_list_item", "nav_drawer_end" };

    /**
     * Keys are layout resource ids and values are the LAYOUT_ constants. The capacity of 10
     * matches the ten entries put in the static block.
     */
    private static final SparseIntArray layoutIds
            = new SparseIntArray(10);

    static {
        layoutIds.put(Layouts.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(Layouts.app_bar_embedded_sub_bar, LAYOUT_APPBAREMBEDDEDSUBBAR);
        layoutIds.put(Layouts.app_bar_main, LAYOUT_APPBARMAIN);
        layoutIds.put(Layouts.app_bar_sub_bar, LAYOUT_APPBARSUBBAR);
        layoutIds.put(Layouts.bottombar_content, LAYOUT_BOTTOMBARCONTENT);
        layoutIds.put(Layouts.card, LAYOUT_CARD);
        layoutIds.put(Layouts.compass_location_bottombar, LAYOUT_COMPASSLOCATIONBOTTOMBAR);
        layoutIds.put(Layouts.content_main, LAYOUT_CONTENTMAIN);
        layoutIds.put(Layouts.drawer_destination_list_item, LAYOUT_DRAWERDESTINATIONLISTITEM);
        layoutIds.put(Layouts.nav_drawer_end, LAYOUT_NAVDRAWEREND);
    }

    @Override
    public List collectDependencies() {
        // Returns the base adapter mapper and two other modules' mappers, so layouts those modules
        // own can be bound through them instead of here.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lorvonix.tools.DataBinderMapperImpl());
        result.add(new com.lorvonix.tools.location.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layout id gives 0 from the SparseIntArray, which skips the whole block and
        // ends in the null return.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // Every known layout needs a tag, because the tag is the only way to tell the folder
            // variants of one layout apart.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each tag has the form "<folder>/<name>_0". A known layout whose tag matches none of
            // its variants throws IllegalArgumentException rather than falling through to null.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYMAIN: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case LAYOUT_APPBAREMBEDDEDSUBBAR: {
                    if ("layout/app_bar_embedded_sub_bar_0".equals(tag)) {
                        return new AppBarEmbeddedSubBarBindingImpl(bindingComponent, view);
                    }
                    if ("layout-land/app_bar_embedded_sub_bar_0".equals(tag)) {
                        return new AppBarEmbeddedSubBarBindingLandImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for app_bar_embedded_sub_bar is invalid. Received: " + tag);
                }
                case LAYOUT_APPBARMAIN: {
                    if ("layout/app_bar_main_0".equals(tag)) {
                        return new AppBarMainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for app_bar_main is invalid. Received: " + tag);
                }
                case LAYOUT_APPBARSUBBAR: {
                    if ("layout/app_bar_sub_bar_0".equals(tag)) {
                        return new AppBarSubBarBindingImpl(bindingComponent, view);
                    }
                    if ("layout-land/app_bar_sub_bar_0".equals(tag)) {
                        return new AppBarSubBarBindingLandImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for app_bar_sub_bar is invalid. Received: " + tag);
                }
                case LAYOUT_BOTTOMBARCONTENT: {
                    // bottombar_content has four variants (default, land, ldrtl and ldrtl-land),
                    // each with its own binding class. The tests use exact equality, so their
                    // order does not change the result.
                    if ("layout-land/bottombar_content_0".equals(tag)) {
                        return new BottombarContentBindingLandImpl(bindingComponent, view);
                    }
                    if ("layout/bottombar_content_0".equals(tag)) {
                        return new BottombarContentBindingImpl(bindingComponent, view);
                    }
                    if ("layout-ldrtl/bottombar_content_0".equals(tag)) {
                        return new BottombarContentBindingLdrtlImpl(bindingComponent, view);
                    }
                    if ("layout-ldrtl-land/bottombar_content_0".equals(tag)) {
                        return new BottombarContentBindingLdrtlLandImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for bottombar_content is invalid. Received: " + tag);
                }
                case LAYOUT_CARD: {
                    // card has a default and a right-to-left variant, with no landscape one.
                    if ("layout/card_0".equals(tag)) {
                        return new CardBindingImpl(bindingComponent, view);
                    }
                    if ("layout-ldrtl/card_0".equals(tag)) {
                        return new CardBindingLdrtlImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for card is invalid. Received: " + tag);
                }
                case LAYOUT_COMPASSLOCATIONBOTTOMBAR: {
                    if ("layout/compass_location_bottombar_0".equals(tag)) {
                        return new CompassLocationBottombarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for compass_location_bottombar is invalid. Received: " + tag);
                }
                case LAYOUT_CONTENTMAIN: {
                    if ("layout/content_main_0".equals(tag)) {
                        return new ContentMainBindingImpl(bindingComponent, view);
                    }
                    if ("layout-land/content_main_0".equals(tag)) {
                        return new ContentMainBindingLandImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
                }
                case LAYOUT_DRAWERDESTINATIONLISTITEM: {
                    if ("layout/drawer_destination_list_item_0".equals(tag)) {
                        return new DrawerDestinationListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for drawer_destination_list_item is invalid. Received: " + tag);
                }
                case LAYOUT_NAVDRAWEREND: {
                    if ("layout/nav_drawer_end_0".equals(tag)) {
                        return new NavDrawerEndBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for nav_drawer_end is invalid. Received: " + tag);
                }
            }
        }
        // Only layouts missing from layoutIds reach this point, because every case of the switch
        // either returns or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, so views[0] below is always
        // present.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // Only the first root view's tag is checked.
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // No case here builds a binding from several root views, so after the tag check every
        // layout id gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A tag such as "layout-land/content_main_0" names the layout content_main. 0 means the
        // layout is not one of this module's.
        if (tag == null) {
            return 0;
        }
        // For "layout-land/content_main_0", '/' sits at index 11 and the last '_' at index 24, so
        // name is "content_main". A tag without '/' starts at index 0 because indexOf returns -1,
        // and a tag without '_' makes substring throw StringIndexOutOfBoundsException.
        String name = tag.substring(tag.indexOf('/') + 1, tag.lastIndexOf('_'));
        for (int i = 0; i < layoutIds.size(); i++) {
            // valueAt(i) - 1 turns the 1-based constant into an index into LAYOUT_NAMES. The
            // matching key, which is the resource id, is returned.
            if (LAYOUT_NAMES[layoutIds.valueAt(i) - 1].equals(name)) {
                return layoutIds.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This module declares no bindable properties of its own.
        return null;
    }
}

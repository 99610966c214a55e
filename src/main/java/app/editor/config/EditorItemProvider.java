/*
 * Supplies the photo and item lists the editor browses. The constructor builds an EditorDataSource
 * from the given Context, and most queries forward to it. getPhotosByGroup turns a numeric group
 * into one of those forwarding getters. getAllPhotos alone is built here, as a fixed list of
 * twelve ColorItem entries.
 */
package app.editor.config;

import android.content.Context;

import app.photoeditor.core.PhotoListProvider;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds;
import resources.StringIds;

import filter.Filter;

import color.ColorItem;

import data.EditorDataSource;

public class EditorItemProvider implements PhotoListProvider {
    private Context context;
    /**
     * Created once per provider and owned by it; every group and item query except getAllPhotos
     * goes through this instance.
     */
    private EditorDataSource dataSource;

    public EditorItemProvider(Context context) {
        this.context = context;
        this.dataSource = new EditorDataSource(context);
    }

    /**
     * Groups 1 to 10 each map to one list. Any other value, including 0, negatives and numbers
     * above 10, falls through to getDefaultItems rather than failing. For example, group 7 returns
     * getFilterItems and group 11 returns the default list.
     */
    @Override
    public List getPhotosByGroup(int group) {
        if (group == 1) {
            return getPrimaryItems();
        } else if (group == 2) {
            return getLayoutItems();
        } else if (group == 3) {
            return getTextItems();
        } else if (group == 4) {
            return getSpecialItems();
        } else if (group == 5) {
            return getEffectItems();
        } else if (group == 6) {
            return getColorItems();
        } else if (group == 7) {
            return getFilterItems();
        } else if (group == 8) {
            return getSecondaryItems();
        } else if (group == 9) {
            return getShapeItems();
        } else if (group == 10) {
            return getBorderItems();
        }

        return getDefaultItems();
    }

    @Override
    public List getGroups() {
        // Passes the stored context back in, although the data source already received it at
        // construction.
        return dataSource.getGroups(context);
    }

    @Override
    public int getItemCountOf(int group) {
        return dataSource.getItemCountOf(group);
    }

    @Override
    public Filter getImageSource() {
        return dataSource.getImageSource();
    }

    /**
     * A new list is made on every call, so callers may change it without affecting later calls.
     * The one-letter tags repeat (N for nature and night, P for portrait and pet, D for daily and
     * dessert), and pet and food share the same integer. Neither the tag nor the number identifies
     * an entry; the label and cover resource differ for each.
     */
    @Override
    public List getAllPhotos() {
        List itemList = new ArrayList<>();
        itemList.add(new ColorItem(StringIds.natureLabel, "N", ResourceIds.natureCover, -869390813));
        itemList.add(new ColorItem(StringIds.portraitLabel, "P", ResourceIds.portraitCover, -872378113));
        itemList.add(new ColorItem(StringIds.petLabel, "P", ResourceIds.petCover, -868893241));
        itemList.add(new ColorItem(StringIds.cityLabel, "C", ResourceIds.cityCover, -855664309));
        itemList.add(new ColorItem(StringIds.nightLabel, "N", ResourceIds.nightCover, -866535904));
        itemList.add(new ColorItem(StringIds.foodLabel, "F", ResourceIds.foodCover, -868893241));
        itemList.add(new ColorItem(StringIds.movieLabel, "M", ResourceIds.movieCover, -855929241));
        itemList.add(new ColorItem(StringIds.animalLabel, "A", ResourceIds.animalCover, -861687975));
        itemList.add(new ColorItem(StringIds.sportLabel, "S", ResourceIds.sportCover, -860447423));
        itemList.add(new ColorItem(StringIds.dailyLabel, "D", ResourceIds.dailyCover, -866662513));
        itemList.add(new ColorItem(StringIds.beachLabel, "B", ResourceIds.beachCover, -867546550));
        itemList.add(new ColorItem(StringIds.dessertLabel, "D", ResourceIds.dessertCover, -858419257));
        return itemList;
    }

    public List getFilterItems() {
        return dataSource.getFilterItems();
    }

    public List getBorderItems() {
        return dataSource.getBorderItems();
    }

    public List getTextItems() {
        return dataSource.getTextItems();
    }

    public List getShapeItems() {
        return dataSource.getShapeItems();
    }

    public List getDefaultItems() {
        return dataSource.getDefaultItems();
    }

    public List getEffectItems() {
        return dataSource.getEffectItems();
    }

    public List getColorItems() {
        return dataSource.getColorItems();
    }

    public List getSpecialItems() {
        return dataSource.getSpecialItems();
    }

    public List getLayoutItems() {
        return dataSource.getLayoutItems();
    }

    public List getPrimaryItems() {
        return dataSource.getPrimaryItems();
    }

    public List getSecondaryItems() {
        return dataSource.getSecondaryItems();
    }
}

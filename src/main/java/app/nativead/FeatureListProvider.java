/*
 * Supplies the editor's item catalog. getPhotosByGroup maps a group number to one of eleven list
 * getters, getGroups and getAllPhotos build fresh lists of feature and category entries, and group
 * 1 mixes items taken from other groups. Each group getter fills its list on the first call and
 * returns that same list afterwards, so the lists and the item objects in them are state shared
 * with FeatureCatalog, which declares every group list and item except group1Photos. No call has
 * to come first: each getter fills its own list when it finds it empty, and group 1 reads the item
 * fields directly rather than calling the other getters.
 */
package app.nativead;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.photoeditor.core.PhotoListProvider;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds3;

import catalog.FeatureCatalog;

import filter.Filter;

import color.ColorItem;

import features.FeatureItemA;
import features.FeatureItemB;
import features.FeatureItemC;
import features.FeatureItemD;
import features.FeatureItemE;
import features.FeatureItemF;
import features.FeatureItemG;
import features.FeatureItemH;
import features.FeatureItemI;
import features.FeatureItemJ;
import features.FeatureItemK;
import features.FeatureItemL;

public class FeatureListProvider extends FeatureCatalog implements PhotoListProvider {

    /**
     * Kept here as well as being passed to the superclass constructor; getGroups gives it to each
     * of its twelve feature items, but not to the Filter.
     */
    Context context;
    /**
     * Group 1's list is the only group list declared in this class. It starts empty and is filled
     * once by getGroup1Photos. It holds references to items that also sit in other groups' lists,
     * so changing an item through one list changes it in both.
     */
    private final ArrayList group1Photos = new ArrayList<>();

    public FeatureListProvider(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Compares the number exactly, so the order of the branches does not change the result. Groups
     * 1 to 10 each have their own getter, and any other value, such as 0, 11 or a negative number,
     * falls to getDefaultGroupPhotos instead of failing. Example: getPhotosByGroup(7) returns
     * getGroup7Photos(), while getPhotosByGroup(12) returns the ten-item default list.
     */
    @Override
    public List getPhotosByGroup(int group) {
        if(group == 1) {
            return getGroup1Photos();

        }else        if(group == 6) {
            return getGroup6Photos();

        }else      if(group == 2) {
            return getGroup2Photos();
        }else      if(group == 7) {
            return getGroup7Photos();
        }else    if(group == 3) {
            return getGroup3Photos();

        }else           if(group == 8) {
            return getGroup8Photos();

        }else   if(group == 4) {
            return getGroup4Photos();
        }else           if(group == 10) {
            return getGroup10Photos();
        }else    if(group == 5) {
            return getGroup5Photos();

        }else      if(group == 9) {
            return getGroup9Photos();
        }else{
            return getDefaultGroupPhotos();

        }
    }

    /**
     * Builds a new list on every call, unlike the cached photo lists, so each call gets fresh item
     * objects. It holds thirteen entries: a Filter made with no arguments, then twelve feature
     * items, each given the context and its own icon id. List order follows the add calls, with A
     * and H last.
     */
    @Override
    public List getGroups() {
        List photoGroups = new ArrayList();


        photoGroups.add(new Filter());
        photoGroups.add(new FeatureItemB(context, ResourceIds.featureItemBIcon));
        photoGroups.add(new FeatureItemC(context, ResourceIds.featureItemCIcon));
        photoGroups.add(new FeatureItemD(context, ResourceIds.featureItemDIcon));
        photoGroups.add(new FeatureItemE(context, ResourceIds.featureItemEIcon));
        photoGroups.add(new FeatureItemK(context, ResourceIds.featureItemKIcon));
        photoGroups.add(new FeatureItemL(context, ResourceIds.featureItemLIcon));
        photoGroups.add(new FeatureItemJ(context, ResourceIds.featureItemJIcon));
        photoGroups.add(new FeatureItemI(context, ResourceIds.featureItemIIcon));
        photoGroups.add(new FeatureItemG(context, ResourceIds.featureItemGIcon));
        photoGroups.add(new FeatureItemF(context, ResourceIds.featureItemFIcon));
        photoGroups.add(new FeatureItemA(context, ResourceIds.featureItemAIcon));
        photoGroups.add(new FeatureItemH(context, ResourceIds.featureItemHIcon));


        return photoGroups;
    }


    /**
     * Builds a new list of twelve ColorItem entries on each call; each entry gets a title id, a
     * one-letter code, an icon id and an int. The letters P, N and D each appear twice and are
     * told apart only by their Alt title and icon ids, so a letter alone does not identify one
     * entry.
     */
    @Override
    public List getAllPhotos() {
        List photos = new ArrayList();

        photos.add(new ColorItem(ResourceIds3.categoryNTitle, "N", ResourceIds.categoryNIcon, -869390813));
        photos.add(new ColorItem(ResourceIds3.categoryPTitle, "P", ResourceIds.categoryPIcon, -865227797));

        photos.add(new ColorItem(ResourceIds3.categoryCTitle, "C", ResourceIds.categoryCIcon, -857092530));
        photos.add(new ColorItem(ResourceIds3.categoryFTitle, "F", ResourceIds.categoryFIcon, -856593022));

        photos.add(new ColorItem(ResourceIds3.categoryATitle, "A", ResourceIds.categoryAIcon, -857284262));
        photos.add(new ColorItem(ResourceIds3.categoryDTitle, "D", ResourceIds.categoryDIcon, -856637850));

        // Carries the same int as the first P entry, while the second N and D entries each have an
        // int different from their first.
        photos.add(new ColorItem(ResourceIds3.categoryPAltTitle, "P", ResourceIds.categoryPAltIcon, -865227797));
        photos.add(new ColorItem(ResourceIds3.categoryNAltTitle, "N", ResourceIds.categoryNAltIcon, -865738352));

        photos.add(new ColorItem(ResourceIds3.categoryMTitle, "M", ResourceIds.categoryMIcon, -856448919));
        photos.add(new ColorItem(ResourceIds3.categoryBTitle, "B", ResourceIds.categoryBIcon, -864120880));
        photos.add(new ColorItem(ResourceIds3.categorySTitle, "S", ResourceIds.categorySIcon, -856392846));

        photos.add(new ColorItem(ResourceIds3.categoryDAltTitle, "D", ResourceIds.categoryDAltIcon, -866854684));


        return photos;
    }


    /**
     * Like every group getter below, this fills its inherited list only while the list is empty
     * and then returns the list itself. Later calls skip the adds. A caller that adds to or
     * removes from the result changes what every later caller sees, and a caller that clears it
     * makes the next call refill it. Entries go in the written order, not numeric order: here 18
     * items, starting with photo 8.
     */
    @Override
    public List getGroup4Photos() {
        if (group4Photos.isEmpty()) {
            group4Photos.add(group4Photo8);
            group4Photos.add(group4Photo2);
            group4Photos.add(group4Photo10);
            group4Photos.add(group4Photo5);
            group4Photos.add(group4Photo16);
            group4Photos.add(group4Photo6);
            group4Photos.add(group4Photo18);
            group4Photos.add(group4Photo17);
            group4Photos.add(group4Photo14);
            group4Photos.add(group4Photo11);
            group4Photos.add(group4Photo3);
            group4Photos.add(group4Photo12);
            group4Photos.add(group4Photo1);
            group4Photos.add(group4Photo13);
            group4Photos.add(group4Photo7);
            group4Photos.add(group4Photo9);
            group4Photos.add(group4Photo4);
            group4Photos.add(group4Photo15);

        }

        return group4Photos;
    }

    /**
     * Nine items, added in the order 7, 1, 4, 8, 2, 3, 6, 9, 5; group 1 also holds three of them
     * (1, 8 and 9).
     */
    @Override
    public List getGroup9Photos() {
        if (group9Photos.isEmpty()) {
            group9Photos.add(group9Photo7);
            group9Photos.add(group9Photo1);
            group9Photos.add(group9Photo4);
            group9Photos.add(group9Photo8);
            group9Photos.add(group9Photo2);
            group9Photos.add(group9Photo3);
            group9Photos.add(group9Photo6);
            group9Photos.add(group9Photo9);
            group9Photos.add(group9Photo5);

        }

        return group9Photos;
    }

    /**
     * Eighteen items; none of group 2's items is reused in group 1.
     */
    @Override
    public List getGroup2Photos() {
        if (group2Photos.isEmpty()) {
            group2Photos.add(group2Photo7);
            group2Photos.add(group2Photo1);
            group2Photos.add(group2Photo3);
            group2Photos.add(group2Photo6);
            group2Photos.add(group2Photo13);
            group2Photos.add(group2Photo5);
            group2Photos.add(group2Photo4);
            group2Photos.add(group2Photo12);
            group2Photos.add(group2Photo9);
            group2Photos.add(group2Photo18);
            group2Photos.add(group2Photo16);
            group2Photos.add(group2Photo14);
            group2Photos.add(group2Photo8);
            group2Photos.add(group2Photo2);
            group2Photos.add(group2Photo15);
            group2Photos.add(group2Photo10);
            group2Photos.add(group2Photo11);
            group2Photos.add(group2Photo17);

        }

        return group2Photos;
    }

    /**
     * Fourteen items; group 1 reuses eleven of them, leaving out only 2, 4 and 12, so those eleven
     * objects live in both lists.
     */
    @Override
    public List getGroup5Photos() {
        if (group5Photos.isEmpty()) {
            group5Photos.add(group5Photo7);
            group5Photos.add(group5Photo2);
            group5Photos.add(group5Photo5);
            group5Photos.add(group5Photo3);
            group5Photos.add(group5Photo10);
            group5Photos.add(group5Photo11);
            group5Photos.add(group5Photo13);
            group5Photos.add(group5Photo1);
            group5Photos.add(group5Photo6);
            group5Photos.add(group5Photo14);
            group5Photos.add(group5Photo4);
            group5Photos.add(group5Photo9);
            group5Photos.add(group5Photo12);
            group5Photos.add(group5Photo8);

        }

        return group5Photos;
    }

    /**
     * Backs every group number outside 1 to 10 in getPhotosByGroup. It has ten items, and all ten
     * also appear in group 1.
     */
    @Override
    public List getDefaultGroupPhotos() {
        if (defaultGroupPhotos.isEmpty()) {
            defaultGroupPhotos.add(defaultGroupPhoto9);
            defaultGroupPhotos.add(defaultGroupPhoto8);
            defaultGroupPhotos.add(defaultGroupPhoto7);
            defaultGroupPhotos.add(defaultGroupPhoto5);
            defaultGroupPhotos.add(defaultGroupPhoto2);
            defaultGroupPhotos.add(defaultGroupPhoto6);
            defaultGroupPhotos.add(defaultGroupPhoto10);
            defaultGroupPhotos.add(defaultGroupPhoto4);
            defaultGroupPhotos.add(defaultGroupPhoto1);
            defaultGroupPhotos.add(defaultGroupPhoto3);

        }

        return defaultGroupPhotos;
    }

    /**
     * Sixteen items; like groups 2 and 8, none of these is reused in group 1.
     */
    @Override
    public List getGroup3Photos() {
        if (group3Photos.isEmpty()) {
            group3Photos.add(group3Photo7);
            group3Photos.add(group3Photo1);
            group3Photos.add(group3Photo11);
            group3Photos.add(group3Photo14);
            group3Photos.add(group3Photo6);
            group3Photos.add(group3Photo16);
            group3Photos.add(group3Photo2);
            group3Photos.add(group3Photo12);
            group3Photos.add(group3Photo8);
            group3Photos.add(group3Photo13);
            group3Photos.add(group3Photo9);
            group3Photos.add(group3Photo10);
            group3Photos.add(group3Photo3);
            group3Photos.add(group3Photo4);
            group3Photos.add(group3Photo5);
            group3Photos.add(group3Photo15);

        }

        return group3Photos;
    }

    /**
     * Fourteen items, none of them shared with group 1.
     */
    @Override
    public List getGroup8Photos() {
        if (group8Photos.isEmpty()) {
            group8Photos.add(group8Photo8);
            group8Photos.add(group8Photo12);
            group8Photos.add(group8Photo10);
            group8Photos.add(group8Photo13);
            group8Photos.add(group8Photo7);
            group8Photos.add(group8Photo3);
            group8Photos.add(group8Photo1);
            group8Photos.add(group8Photo6);
            group8Photos.add(group8Photo14);
            group8Photos.add(group8Photo4);
            group8Photos.add(group8Photo2);
            group8Photos.add(group8Photo9);
            group8Photos.add(group8Photo5);
            group8Photos.add(group8Photo11);

        }

        return group8Photos;
    }

    /**
     * Eighteen items; group 1 takes seven of them (2, 4, 6, 8, 10, 11 and 15).
     */
    @Override
    public List getGroup7Photos() {
        if (group7Photos.isEmpty()) {
            group7Photos.add(group7Photo7);
            group7Photos.add(group7Photo9);
            group7Photos.add(group7Photo16);
            group7Photos.add(group7Photo4);
            group7Photos.add(group7Photo12);
            group7Photos.add(group7Photo15);
            group7Photos.add(group7Photo17);
            group7Photos.add(group7Photo6);
            group7Photos.add(group7Photo18);
            group7Photos.add(group7Photo3);
            group7Photos.add(group7Photo8);
            group7Photos.add(group7Photo2);
            group7Photos.add(group7Photo10);
            group7Photos.add(group7Photo13);
            group7Photos.add(group7Photo14);
            group7Photos.add(group7Photo1);
            group7Photos.add(group7Photo11);
            group7Photos.add(group7Photo5);

        }

        return group7Photos;
    }

    /**
     * Twelve items; only group6Photo1 is also placed in group 1.
     */
    @Override
    public List getGroup6Photos() {
        if (group6Photos.isEmpty()) {
            group6Photos.add(group6Photo9);
            group6Photos.add(group6Photo3);
            group6Photos.add(group6Photo7);
            group6Photos.add(group6Photo5);
            group6Photos.add(group6Photo1);
            group6Photos.add(group6Photo2);
            group6Photos.add(group6Photo6);
            group6Photos.add(group6Photo12);
            group6Photos.add(group6Photo8);
            group6Photos.add(group6Photo4);
            group6Photos.add(group6Photo10);
            group6Photos.add(group6Photo11);

        }

        return group6Photos;
    }

    /**
     * Seventeen items; group 1 takes six of them (3, 5, 8, 10, 12 and 14).
     */
    @Override
    public List getGroup10Photos() {
        if (group10Photos.isEmpty()) {
            group10Photos.add(group10Photo7);
            group10Photos.add(group10Photo1);
            group10Photos.add(group10Photo11);
            group10Photos.add(group10Photo10);
            group10Photos.add(group10Photo13);
            group10Photos.add(group10Photo16);
            group10Photos.add(group10Photo14);
            group10Photos.add(group10Photo12);
            group10Photos.add(group10Photo6);
            group10Photos.add(group10Photo17);
            group10Photos.add(group10Photo4);
            group10Photos.add(group10Photo5);
            group10Photos.add(group10Photo9);
            group10Photos.add(group10Photo8);
            group10Photos.add(group10Photo2);
            group10Photos.add(group10Photo3);
            group10Photos.add(group10Photo15);

        }

        return group10Photos;
    }


    // Group 1 is a selection drawn from the other groups
    @Override
    public List getGroup1Photos() {
        // Fills 54 entries on the first call, in the written order. It takes 16 from group 4, 11
        // from group 5, 10 from the default group, 7 from group 7, 6 from group 10, 3 from group 9
        // and 1 from group 6, and none from groups 2, 3 or 8. Only an empty group1Photos triggers
        // the fill, so it does not matter whether the other groups' getters have run.
        if (group1Photos.isEmpty()) {
            group1Photos.add(group5Photo5);
            group1Photos.add(group5Photo3);
            group1Photos.add(group5Photo8);
            group1Photos.add(group5Photo10);
            group1Photos.add(group7Photo4);
            group1Photos.add(defaultGroupPhoto6);
            group1Photos.add(group10Photo3);
            group1Photos.add(group5Photo11);
            group1Photos.add(group7Photo2);
            group1Photos.add(group10Photo5);
            group1Photos.add(group5Photo13);
            group1Photos.add(group7Photo11);
            group1Photos.add(group4Photo17);
            group1Photos.add(group10Photo14);
            group1Photos.add(group7Photo10);
            group1Photos.add(group7Photo8);
            group1Photos.add(group9Photo1);
            group1Photos.add(group4Photo8);
            group1Photos.add(group4Photo3);
            group1Photos.add(group5Photo6);
            group1Photos.add(group10Photo8);
            group1Photos.add(group4Photo18);
            group1Photos.add(group9Photo9);
            group1Photos.add(group7Photo6);
            group1Photos.add(defaultGroupPhoto9);
            group1Photos.add(group4Photo5);
            group1Photos.add(group7Photo15);
            group1Photos.add(group4Photo11);
            group1Photos.add(defaultGroupPhoto10);
            group1Photos.add(group4Photo12);
            group1Photos.add(group4Photo9);
            group1Photos.add(group4Photo1);
            group1Photos.add(group9Photo8);
            group1Photos.add(defaultGroupPhoto2);
            group1Photos.add(defaultGroupPhoto4);
            group1Photos.add(group4Photo15);
            group1Photos.add(group5Photo7);
            group1Photos.add(group5Photo9);
            group1Photos.add(group4Photo10);
            group1Photos.add(group4Photo16);
            group1Photos.add(group4Photo7);
            group1Photos.add(group4Photo14);
            group1Photos.add(group4Photo13);
            group1Photos.add(defaultGroupPhoto1);
            group1Photos.add(group4Photo2);
            group1Photos.add(defaultGroupPhoto5);
            group1Photos.add(defaultGroupPhoto3);
            group1Photos.add(defaultGroupPhoto8);
            group1Photos.add(defaultGroupPhoto7);
            group1Photos.add(group6Photo1);
            group1Photos.add(group5Photo1);
            group1Photos.add(group5Photo14);
            group1Photos.add(group10Photo12);
            group1Photos.add(group10Photo10);

        }

        return group1Photos;
    }
}

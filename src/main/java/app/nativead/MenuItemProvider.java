/*
 * Supplies the editor's tool menus as lists of CollageItem, each built from an id, an icon
 * resource id and a title string id. Every method builds a new list on each call and keeps no
 * state, so a caller that changes a returned list does not affect later calls. The mask and light
 * menus share most of their entries with each other and borrow icons from the collage menu, so one
 * collage icon id shows up in several menus.
 */
package app.nativead;

import app.photoeditor.core.CollageItem;

import app.editor.config.ToolMenuProvider;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds3;
import resources.StringIds;

import java.util.ArrayList;
import java.util.List;

public class MenuItemProvider extends ToolMenuProvider {

    /**
     * Three entries with ids 0, 1 and 2 in list order, so here the id and the position agree.
     */
    @Override
    public List getStickerTools() {
        List list = new ArrayList();
        list.add(new CollageItem(0, ResourceIds.stickerTool0Icon, ResourceIds3.stickerTool0Title));
        list.add(new CollageItem(1, ResourceIds.stickerTool1Icon, ResourceIds3.stickerTool1Title));
        list.add(new CollageItem(2, ResourceIds.stickerTool2Icon, ResourceIds3.stickerTool2Title));

        return list;
    }

    @Override
    public List getCollageTools() {
        List list = new ArrayList();
        // The ids are not sequential and do not follow list order; 6 is absent and 100, 101 and
        // 105 sit between 2 and 3. Code that handles a selection must go by the id, not by the
        // position in the list, and each title names what CollageActivity opens for its id.
        list.add(new CollageItem(1, ResourceIds.collageTool1Icon, ResourceIds3.collageTool1Title));
        list.add(new CollageItem(2, ResourceIds.collageTool2Icon, ResourceIds3.collageTool2Title));
        list.add(new CollageItem(100, ResourceIds.collageTool100Icon, ResourceIds3.collageTool100Title));
        list.add(new CollageItem(101, ResourceIds.collageTool101Icon, ResourceIds3.collageTool101Title));
        list.add(new CollageItem(105, ResourceIds.collageTool105Icon, ResourceIds3.collageTool105Title));
        list.add(new CollageItem(3, ResourceIds.collageTool3Icon, ResourceIds3.collageTool3Title));
        list.add(new CollageItem(5, ResourceIds.collageTool5Icon, ResourceIds3.collageTool5Title));
        list.add(new CollageItem(4, ResourceIds.collageTool4Icon, ResourceIds3.collageTool4Title));
        list.add(new CollageItem(7, ResourceIds.collageTool7Icon, ResourceIds3.collageTool7Title));
        list.add(new CollageItem(8, ResourceIds.collageTool8Icon, ResourceIds3.collageTool8Title));
        list.add(new CollageItem(9, ResourceIds.collageTool9Icon, ResourceIds3.collageTool9Title));
        list.add(new CollageItem(10, ResourceIds.collageTool10Icon, ResourceIds3.collageTool10Title));
        // Id 0 comes thirteenth, after 10, so position 0 in this list holds id 1, not id 0.
        list.add(new CollageItem(0, ResourceIds.collageTool0Icon, ResourceIds3.collageTool0Title));
        list.add(new CollageItem(11, ResourceIds.collageTool11Icon, ResourceIds3.collageTool11Title));

        return list;
    }

    @Override
    public List getBeautyTools() {
        // Puts the sticker and text labels under ids 0 and 1, while the mask and light menus give
        // the same labels ids 100 and 101; the id for a label depends on which menu it came from.
        List list = new ArrayList();
        // The icon argument is 0 for both entries.
        list.add(new CollageItem(0, 0, StringIds.stickerLabel));
        list.add(new CollageItem(1, 0, StringIds.textLabel));
        return list;
    }

    @Override
    public List getMaskTools() {
        // Several ids here reuse another tool's icon under a different number. For example, id 6
        // takes collage tool 7's icon, 7 takes tool 2's, 8 takes tool 0's, and 9 takes tool 11's.
        // The titles are their own: a collage tool's title names what the collage opens.
        List list = new ArrayList();
        list.add(new CollageItem(1, ResourceIds.maskTool1Icon, ResourceIds3.maskTool1Title));
        // Ids 100, 101, 105 and 5 keep the collage menu's icons but take their titles from
        // StringIds rather than from the collage titles.
        list.add(new CollageItem(100, ResourceIds.collageTool100Icon, StringIds.stickerLabel));
        list.add(new CollageItem(101, ResourceIds.collageTool101Icon, StringIds.textLabel));
        list.add(new CollageItem(105, ResourceIds.collageTool105Icon, StringIds.doodleLabel));
        list.add(new CollageItem(5, ResourceIds.collageTool5Icon, StringIds.mirrorLabel));
        list.add(new CollageItem(4, ResourceIds.maskTool4Icon, ResourceIds3.maskTool4Title));
        list.add(new CollageItem(6, ResourceIds.collageTool7Icon, ResourceIds3.maskTool6Title));
        list.add(new CollageItem(7, ResourceIds.collageTool2Icon, ResourceIds3.maskTool7Title));
        list.add(new CollageItem(8, ResourceIds.collageTool0Icon, ResourceIds3.maskTool8Title));
        // Ids 1, 4 and 10 have mask icons of their own; 10 is placed before 9, so list order
        // differs from id order here too.
        list.add(new CollageItem(10, ResourceIds.maskTool10Icon, ResourceIds3.maskTool10Title));
        list.add(new CollageItem(9, ResourceIds.collageTool11Icon, ResourceIds3.maskTool9Title));

        return list;
    }

    @Override
    public List getLightTools() {
        // Eleven entries that repeat the mask menu's ids 1, 4, 5, 6, 7, 8, 9, 100, 101 and 105
        // with the same icons and titles, but in a different order, with 4 directly after 1. Id 3,
        // with its own light icon and title, stands in place of mask id 10.
        List list = new ArrayList();
        list.add(new CollageItem(1, ResourceIds.maskTool1Icon, ResourceIds3.maskTool1Title));
        list.add(new CollageItem(4, ResourceIds.maskTool4Icon, ResourceIds3.maskTool4Title));
        list.add(new CollageItem(100, ResourceIds.collageTool100Icon, StringIds.stickerLabel));
        list.add(new CollageItem(101, ResourceIds.collageTool101Icon, StringIds.textLabel));
        list.add(new CollageItem(105, ResourceIds.collageTool105Icon, StringIds.doodleLabel));
        list.add(new CollageItem(5, ResourceIds.collageTool5Icon, StringIds.mirrorLabel));
        list.add(new CollageItem(3, ResourceIds.lightTool3Icon, ResourceIds3.lightTool3Title));
        list.add(new CollageItem(6, ResourceIds.collageTool7Icon, ResourceIds3.maskTool6Title));
        list.add(new CollageItem(7, ResourceIds.collageTool2Icon, ResourceIds3.maskTool7Title));
        list.add(new CollageItem(8, ResourceIds.collageTool0Icon, ResourceIds3.maskTool8Title));
        list.add(new CollageItem(9, ResourceIds.collageTool11Icon, ResourceIds3.maskTool9Title));
        return list;
    }

}

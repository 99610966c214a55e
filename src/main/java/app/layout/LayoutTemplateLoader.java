/*
 * Reads an XML asset of layout templates once and serves the resulting LayoutItem lists by
 * LayoutType. getInstance builds the single instance with the application context. Its constructor
 * opens the asset path named in the editor's config and parses it into the static map that
 * getLayouts reads. Parsing walks pull-parser events: it starts a LayoutItem at each layout start
 * tag, fills it from the child elements that follow, and stores it at the matching end tag. The
 * items are then sorted into 2D and 3D lists by type code.
 */
package app.layout;

import android.content.Context;

import app.layout.model.LayoutItem;
import app.layout.model.LayoutType;

import com.lb.library.ApplicationHolder;

import gallery.EditorLauncher;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Lazy singleton holding the layout templates parsed from the asset set in the mirror config,
 * grouped by LayoutType. Not thread safe: two first calls at once can each build an instance.
 */
public class LayoutTemplateLoader {
    private static LayoutTemplateLoader instance;
    /**
     * Static and written only by the constructor. It stays null when the asset cannot be opened or
     * parsing fails.
     */
    private static HashMap layoutMap;

    public static LayoutTemplateLoader getInstance() {
        if (instance == null) {
            instance = new LayoutTemplateLoader(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    private LayoutTemplateLoader(Context context) {
        try {
            layoutMap = parseLayouts(context.getAssets().open(EditorLauncher.getInstance().getMirrorConfig().getLayoutConfig().getAssetPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List getLayouts(LayoutType category) {
        // A null map means loading failed, so callers get null rather than an empty list.
        if (layoutMap == null) return null;
        // Any category without an entry in the map also yields null.
        return (List) layoutMap.get(category);
    }

    private static HashMap parseLayouts(InputStream inputStream) {
        List<LayoutItem> layoutItems = new ArrayList();
        // The item being filled; child elements seen while this is null, before the first layout
        // tag, are ignored.
        LayoutItem layoutItem = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // Element names are compared through getName, which with namespace awareness gives the
            // local name without a prefix.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, "utf-8");
            int eventType = xpp.getEventType();
            // Each pass handles the current event, then advances with next() at the bottom of the
            // loop.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String elementName;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        elementName = xpp.getName();
                        if (elementName != null && elementName.equals("layout")) {
                            layoutItem = new LayoutItem();
                            // The type attribute is read as an int; e.g. type="1" later puts the
                            // item in the 3D list.
                            layoutItem.setType(Integer.parseInt(xpp.getAttributeValue(null, "type")));
                        }
                        if (elementName != null && elementName.equals("name")) {
                            if (layoutItem != null) {
                                // nextText returns the element's text and leaves the parser on the
                                // child's end tag, so those end tags never reach the END_TAG case.
                                // Values are trimmed before parsing, e.g. " 4 " inside number
                                // becomes 4.
                                layoutItem.setName(xpp.nextText().trim());
                            }
                        }
                        if (elementName != null && elementName.equals("number")) {
                            if (layoutItem != null) {
                                layoutItem.setNumber(Integer.parseInt(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("orientation")) {
                            if (layoutItem != null) {
                                layoutItem.setOrientation(Integer.parseInt(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("rotate")) {
                            if (layoutItem != null) {
                                layoutItem.setRotate(Float.parseFloat(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("one")) {
                            if (layoutItem != null) {
                                layoutItem.setOne(Integer.parseInt(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("two")) {
                            if (layoutItem != null) {
                                layoutItem.setTwo(Integer.parseInt(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("three")) {
                            if (layoutItem != null) {
                                layoutItem.setThree(Integer.parseInt(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("four")) {
                            if (layoutItem != null) {
                                layoutItem.setFour(Integer.parseInt(xpp.nextText().trim()));
                            }
                        }
                        if (elementName != null && elementName.equals("thumbPath")) {
                            if (layoutItem != null) {
                                layoutItem.setThumbPath(xpp.nextText().trim());
                            }
                        }
                        if (elementName != null && elementName.equals("overPath")) {
                            if (layoutItem != null) {
                                layoutItem.setOverPath(xpp.nextText().trim());
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        elementName = xpp.getName();
                        // The current item is added when its layout element closes, so an item is
                        // stored only if its end tag is reached.
                        if (elementName.equals("layout")) {
                            layoutItems.add(layoutItem);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        }

        HashMap<LayoutType, List<LayoutItem>> hashMap = new HashMap<>();
        List<LayoutItem> layouts2D = new ArrayList<>();
        List<LayoutItem> layouts3D = new ArrayList<>();
        // Type 0 goes to the 2D list and type 1 to the 3D list; any other type code is dropped.
        for (LayoutItem layout : layoutItems) {
            switch (layout.getType()) {
                case 0:
                    layouts2D.add(layout);
                    break;
                case 1:
                    layouts3D.add(layout);
                    break;
            }
        }
        // Both keys are put even when a list is empty, so after a successful parse getLayouts
        // never returns null for these two types.
        hashMap.put(LayoutType.TWO_D, layouts2D);
        hashMap.put(LayoutType.THREE_D, layouts3D);
        return hashMap;
    }
}

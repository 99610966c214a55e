/*
 * Shows font groups as tabs over a ViewPager2, each tab titled with its group's name. Groups come
 * from FragmentHelper.loadFontGroups through a callback. When the result state is 1, the list is
 * reordered so the group named after the device language moves to index 1, then handed to the
 * adapter. The load is cancelled in onDestroyView before the view goes away.
 */
package app.shop.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.adapter.FontGroupAdapter;
import app.pager2.TabMediator;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;
import com.lb.library.CollectionUtils;

import app.base.BaseFragment;
import util.DebugConfig;
import manager.FragmentHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FontShopFragment extends BaseFragment {
    private FontGroupAdapter adapter;

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.fragment_shop_font;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        TabLayout tabLayout = view.findViewById(ResourceIds2.tab_layout);
        ViewPager2 viewPager2 = view.findViewById(ResourceIds2.view_pager);
        viewPager2.setAdapter(adapter = new FontGroupAdapter((BaseActivity) activity));
        // Each tab view is inflated on demand and titled from adapter.getGroup(position), so the
        // adapter must hold a group for every position the mediator asks for.
        new TabMediator(tabLayout, viewPager2, (tab, position) -> {
            View customView = LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_shop_tab, tab.view, false);
            TextView label = customView.findViewById(ResourceIds2.title);
            label.setText(adapter.getGroup(position).getName());
            tab.setCustomView(customView);
        }).attach();
        // A newer list is fetched first. Groups are shown only when the result state is 1; other
        // states leave the pager empty.
        FragmentHelper.loadFontGroups(true, result -> {
            if (result.getState() == 1)
                showFontGroups((List) result.getData());
        });
    }

    private void showFontGroups(List groups) {
        // Reordering only happens with more than two groups; with two or fewer the list is shown
        // as it arrived.
        if (groups.size() > 2) {
            Map nameMap = getLanguageNames();
            String localLanguage = Locale.getDefault().toString();
            String localName;
            // Hong Kong and Taiwan locales share the zh_TW key; every other locale uses its first
            // two characters, so "fr_CA" becomes "fr" and "zh_CN" becomes "zh".
            if (localLanguage.equals("zh_TW") || localLanguage.equals("zh_HK"))
                localName = "zh_TW";
            else
                localName = localLanguage.substring(0, 2);
            if (DebugConfig.DEBUG)
                Log.e("ShopTextFragment", "onFontsGroupReady locale:" + localLanguage + " language:" + localName);
            // A language with no entry in the map, such as "en", leaves the order unchanged.
            String language = (String) nameMap.get(localName);
            if (language != null) {
                int index = CollectionUtils.indexOf(groups, o -> language.equals(((FontEntityGroup) o).getName()));
                // -1 means no group carries that name, and 1 means it is already in place.
                // Otherwise it is moved: a match at index 5 is removed and reinserted at 1,
                // pushing the groups at 1 to 4 down one step. This needs a list that can be
                // modified.
                if (index != -1 && index != 1) {
                    FontEntityGroup entityGroup = (FontEntityGroup) groups.remove(index);
                    groups.add(1, entityGroup);
                }
            }
        }
        adapter.setGroups(groups);
    }

    private Map getLanguageNames() {
        // Keys are the language codes built in showFontGroups; values are compared with
        // FontEntityGroup.getName(), so they must match the group names exactly.
        Map map = new HashMap();
        map.put("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439");
        map.put("hi", "\u0939\u093f\u0928\u094d\u0926\u0940");
        map.put("ko", "\ud55c\uad6d\uc5b4");
        map.put("fa", "\u0641\u0627\u0631\u0633\u06cc");
        map.put("ar", "\u0644\u063a\u0629 \u0639\u0631\u0628\u064a\u0629");
        map.put("ja", "\u65e5\u672c\u8a9e");
        map.put("fr", "Fran\u00e7ais");
        map.put("es", "Espa\u00f1ol");
        map.put("pt", "Portugu\u00eas");
        map.put("zh", "\u7b80\u4f53\u4e2d\u6587");
        map.put("zh_TW", "\u7e41\u4f53\u4e2d\u6587");
        return map;
    }

    @Override
    public void onDestroyView() {
        // Cancels the font-group load started in initView before the base class tears down the
        // view.
        FragmentHelper.cancelFontGroups();
        super.onDestroyView();
    }
}

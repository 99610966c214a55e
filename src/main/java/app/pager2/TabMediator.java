/*
 * Wraps the library's TabLayoutMediator so screens pass an app-side TabConfigurator. Tabs stay
 * unlinked until attach is called.
 */
package app.pager2;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a tab strip in step with a ViewPager2, one tab a page, each tab dressed by the
 * configurator (through the library's TabLayoutMediator).
 */
public class TabMediator {

    /** Dresses one tab. */
    public interface TabConfigurator extends TabLayoutMediator.TabConfigurationStrategy {
    }

    private final TabLayoutMediator mediator;

    public TabMediator(@NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager, @NonNull TabConfigurator configurator) {
        mediator = new TabLayoutMediator(tabLayout, viewPager, configurator);
    }

    /**
     * The pager must already have its adapter. The library's attach throws an
     * IllegalStateException otherwise.
     */
    public void attach() {
        mediator.attach();
    }
}

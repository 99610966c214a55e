/*
 * Implements PhotoListProvider by forwarding every call unchanged to one FeatureListProvider,
 * which is built from the stored Context.
 */
package app.nativead;

import android.content.Context;

import app.photoeditor.core.PhotoListProvider;

import filter.Filter;

import java.util.List;

public class DataProviderImpl implements PhotoListProvider {
    private FeatureListProvider delegate;
    private final Context context;

    public DataProviderImpl(Context context) {
        this.context = context;
    }

    /**
     * The delegate is created on the first call, not in the constructor, so building this object
     * does no provider work. Later calls reuse the same instance.
     */
    private FeatureListProvider getDelegate() {
        if (delegate == null) {
            delegate = new FeatureListProvider(context);
        }
        return delegate;
    }

    @Override
    public List getPhotosByGroup(int groupId) {
        return getDelegate().getPhotosByGroup(groupId);
    }

    @Override
    public List getGroups() {
        return getDelegate().getGroups();
    }

    @Override
    public int getItemCountOf(int groupId) {
        return getDelegate().getItemCountOf(groupId);
    }

    @Override
    public Filter getImageSource() {
        return getDelegate().getImageSource();
    }

    @Override
    public List getAllPhotos() {
        return getDelegate().getAllPhotos();
    }
}

package com.prisario.gallery.base;

/**
 * Base of the screens inside the privacy space. Moving media to the privacy space from one of them
 * only confirms with a toast, as the user is already inside it.
 */
public abstract class BasePrivacyActivity extends BaseGalleryActivity {
}

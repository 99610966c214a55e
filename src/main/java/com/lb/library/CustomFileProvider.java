package com.lb.library;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider, which shares its files with other apps as content:// URIs
 * (getUriForFile(context, authority, file)).
 */
public class CustomFileProvider extends FileProvider {
}

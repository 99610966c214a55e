/*
 * Hands out both message resource ids through reassignable public static fields.
 */
package com.prisario.photoeditor;

/**
 * Messages of the puzzle editor screen when its picture cannot be saved.
 */
public abstract class StringResources {
    public static int insufficientStorage = R.string.insufficientStorage;
    public static int saveFailed = R.string.saveFailed;
}

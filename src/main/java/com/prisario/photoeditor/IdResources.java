/*
 * Hands out three view resource ids through public static fields that are not final, so each can
 * be reassigned.
 */
package com.prisario.photoeditor;

/**
 * View ids of the puzzle editor screen: its back and save buttons and the container its editors
 * are shown in.
 */
public abstract class IdResources {
    public static int back = R.id.back;
    public static int save = R.id.save;
    public static int container = R.id.container;
}

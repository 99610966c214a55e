/*
 * A Serializable value object that the progress and grant screens receive as an intent extra and
 * read back with getSerializableExtra. Both fields are final, so shared instances such as the
 * constants below can be reused by any caller.
 */
package com.prisario.file.entity;

import java.io.Serializable;

/**
 * What a file operation is, for its progress and grant screens: the kind of operation (its title)
 * and whether the screens hide the navigation bar.
 */
public class OperationParam implements Serializable {

    /** Deleting for good. */
    public static final int TYPE_DELETE = 1;
    /** Moving to the trash (also shown as deleting). */
    public static final int TYPE_TRASH = 2;
    /** Copying. */
    public static final int TYPE_COPY = 3;
    /** Moving. */
    public static final int TYPE_MOVE = 4;
    /** Hiding in the private album. */
    public static final int TYPE_HIDE = 5;
    /** Restoring from the trash or the private album. */
    public static final int TYPE_RESTORE = 6;
    /** Saving. */
    public static final int TYPE_SAVE = 7;

    /**
     * Both restore constants carry TYPE_RESTORE, so the screens show leaving the trash and leaving
     * the private album alike; all three keep the navigation bar.
     */
    public static final OperationParam MOVE_TO_TRASH = new OperationParam(TYPE_TRASH, false);
    public static final OperationParam RESTORE_FROM_TRASH = new OperationParam(TYPE_RESTORE, false);
    public static final OperationParam MOVE_OUT_OF_PRIVATE = new OperationParam(TYPE_RESTORE, false);

    private final int operationType;
    private final boolean fullScreen;

    public OperationParam(int operationType, boolean fullScreen) {
        this.operationType = operationType;
        this.fullScreen = fullScreen;
    }

    /** The kind of operation. */
    public int getOperationType() {
        return operationType;
    }

    /** Whether the screens hide the navigation bar. */
    public boolean isFullScreen() {
        return fullScreen;
    }
}

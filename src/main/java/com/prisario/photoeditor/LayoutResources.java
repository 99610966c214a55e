/*
 * Hands out the layout's resource id through a reassignable public static field.
 */
package com.prisario.photoeditor;

/**
 * Layouts of the puzzle editor screen.
 */
public abstract class LayoutResources {
    public static int puzzleActivity = R.layout.puzzle_activity;
}

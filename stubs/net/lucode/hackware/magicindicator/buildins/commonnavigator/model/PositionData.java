/*
 * Stand-in for MagicIndicator's PositionData (com.github.hackware1993:MagicIndicator, served only
 * by JitPack, which this build cannot reach): the same class and public fields, with only the
 * member the app calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Where one tab title sits in the indicator: its outer bounds and the bounds of its content.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }
}

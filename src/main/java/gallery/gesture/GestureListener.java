/*
 * Callbacks through which GestureHandler reports pinch-scale, fling and drag gestures, plus a
 * zoom-step callback.
 */
package gallery.gesture;

interface GestureListener {
    void onScale(float scaleFactor, float dxScale, float dyScale, float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onDrag(float dx, float dy);

    void onZoomStep(float scale, float focalX, float focalY);
}

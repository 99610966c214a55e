/*
 * Three callbacks arrive in the order begin, any number of scale calls, then end, each with the
 * detector to read the pinch from.
 */
package gesture;

import id.ScaleDetector;

/**
 * Hears a two-finger pinch from a GestureHandler: it began, moved (the detector gives the focus,
 * spans and scale factor), ended.
 */
public interface ScaleListener {

    void onScaleBegin(ScaleDetector detector);

    void onScale(ScaleDetector detector);

    void onScaleEnd(ScaleDetector detector);
}

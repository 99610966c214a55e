package app.layer;

import android.view.MotionEvent;

import sticker.Sticker;

/**
 * Callback for touches on layers. Subclasses must handle clicks and raw touch events, and the
 * other hooks are optional.
 */
public abstract class /*图层触碰监听器*/LayerTouchListener {
        public abstract void onItemClicked(Sticker sticker);

        public void onItemChanged(Sticker sticker, boolean changed) {
        }

        public void onItemDeleted(Sticker sticker) {
        }

        public void onItemFlipped(Sticker sticker) {
        }

        public void onItemMoved(Sticker sticker) {
        }

        public void onItemRotated(Sticker sticker) {
        }

        public void onItemScaled(Sticker sticker) {
        }

        public void onItemSelected(Sticker sticker) {
        }

        public abstract void onTouchEvent(MotionEvent event);
}

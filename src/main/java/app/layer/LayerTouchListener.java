package app.layer;

import android.view.MotionEvent;

import sticker.Sticker;

/**
 * Callback for touches on layers. Every hook is optional. The sticker view reports each event once,
 * under one name (onStickerAdded, onStickerDeleted, onStickerSelected, onItemClicked,
 * onStickerDoubleTapped, onItemTouched, onStickerMoved, onStickerReleased, onBlankTouched); the
 * screens were written against several names for the same event, so each name passes the event on
 * to the next one (onStickerAdded to onItemAdded, onBlankTouched to onBlankTouch to onTouchEvent,
 * ...).
 */
public abstract class /*图层触碰监听器*/LayerTouchListener {
        public void onItemClicked(Sticker sticker) {
        }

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

        /** A touch that hit no sticker. */
        public void onTouchEvent(MotionEvent event) {
        }

        public void onStickerAdded(Sticker sticker) {
                onItemAdded(sticker);
        }

        public void onItemAdded(Sticker sticker) {
        }

        public void onStickerDeleted(Sticker sticker) {
                onItemDeleted(sticker);
        }

        public void onStickerSelected(Sticker sticker) {
                onItemSelected(sticker);
        }

        /** A tap on a sticker; exchange is true when it swapped places with another. */
        public void onItemClicked(Sticker sticker, boolean exchange) {
                onItemClicked(sticker);
        }

        public void onStickerDoubleTapped(Sticker sticker) {
                onStickerDoubleTap(sticker);
        }

        public void onStickerDoubleTap(Sticker sticker) {
                onItemDoubleTapped(sticker);
        }

        public void onItemDoubleTapped(Sticker sticker) {
        }

        /** A finger went down on a sticker. */
        public void onItemTouched(Sticker sticker) {
        }

        public void onStickerMoved(Sticker sticker) {
                onItemMoved(sticker);
        }

        /** The finger that moved a sticker was lifted. */
        public void onStickerReleased(Sticker sticker) {
                onStickerTouchFinished(sticker);
        }

        public void onStickerTouchFinished(Sticker sticker) {
        }

        public void onBlankTouched(MotionEvent event) {
                onBlankTouch(event);
        }

        public void onBlankTouch(MotionEvent event) {
                onTouchEvent(event);
        }

        /** The sticker menu of the screen was shown or hidden. */
        public void onMenuShown() {
        }

        public void onMenuHidden() {
        }
}

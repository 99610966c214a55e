/*
 * Shows a gift on the exit screen as an icon, title, description and optional poster, and every
 * part sends taps to AppWallManager.openGift. The layout is inflated once. Each getView call then
 * tries the poster again and passes the flag to RtlUtils.setViewVisible for titleView, which holds
 * the description.
 */
package app.ads;

import app.resourceids.LayoutIds;
import app.resourceids.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.view.square.SquareImageView;

import app.wall.AppWallManager;

import images.ImageLoader;

import util.RtlUtils;

public class GiftImageView extends LazyAdView implements View.OnClickListener {
    private final GiftEntity gift;
    private SquareImageView imageView;
    private TextView titleView;

    public GiftImageView(Context context, GiftEntity giftEntity) {
        super(context);
        this.gift = giftEntity;
    }

    /**
     * Returns true only when the flag is false, the gift has a poster path with the poster
     * enabled, and the loaded bitmap is non-null with positive width. The poster is then shown at
     * ratio 0.5 and made clickable.
     */
    private boolean loadImage(SquareImageView imageView, boolean isPro) {
        if (isPro || this.gift.getPosterPath() == null || !this.gift.isPosterEnabled()) {
            return false;
        }
        Bitmap loadBitmap = ImageLoader.loadBitmap(this.gift.getPosterPath());
        if (loadBitmap == null || loadBitmap.getWidth() <= 0) {
            return false;
        }
        imageView.setImageBitmap(loadBitmap);
        imageView.setRatio(0.5f);
        imageView.setOnClickListener(this);
        return true;
    }

    @Override
    public View getView(boolean isPro) {
        View view = super.getView(isPro);
        // Runs on every getView call, so the bitmap is loaded again each time. Any false result
        // sets the poster to GONE.
        if (!loadImage(this.imageView, isPro)) {
            this.imageView.setVisibility(View.GONE);
        }
        if (this.titleView != null) {
            RtlUtils.setViewVisible(this.titleView, isPro);
        }
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, boolean z) {
        View view = layoutInflater.inflate(LayoutIds.exitGiftLayout, null);
        this.imageView = (SquareImageView) view.findViewById(ViewIds.giftPoster);
        ImageView imageView = (ImageView) view.findViewById(ViewIds.giftIcon);
        TextView textView = (TextView) view.findViewById(ViewIds.giftName);
        this.titleView = (TextView) view.findViewById(ViewIds.giftDetails);
        ImageLoader.displayImage(imageView, this.gift.getIconPath());
        textView.setText(this.gift.getTitle());
        this.titleView.setText(this.gift.getDescription());
        imageView.setOnClickListener(this);
        textView.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        // The button and the surrounding panel share the same handler, so a tap anywhere on the
        // gift opens it.
        view.findViewById(ViewIds.giftButton).setOnClickListener(this);
        view.findViewById(ViewIds.giftPanel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(this.gift);
    }
}

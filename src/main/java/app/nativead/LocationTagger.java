/*
 * Fills in location and other metadata for gallery media, then reverse-geocodes located items into
 * address fields. startTagging hands a list to MetadataReader on the background executor. The
 * reader reads EXIF data for images or MediaMetadataRetriever data for videos, writes results to
 * MediaDatabase in batches, and passes located items in chunks to resolveAddresses. That method
 * queues AddressResolver tasks on a private one-thread executor; these save addresses and post
 * ProgressEvent and DataChangeEvent on the EventBus. startTagging starts a reader only while the
 * processing flag is clear, and the CompletionListener is called from these worker threads.
 */
package app.nativead;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.gallery.core.AppSettings;
import app.gallery.core.DateFormatter;
import core.MetadataHelper;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.database.MediaDatabase;

import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;
import event.ProgressEvent;

import executor.BackgroundExecutor;

public class LocationTagger {
    private CompletionListener listener;
    private boolean processing = false;
    /**
     * Stays true until the first startTagging call, which loads its work from the database instead
     * of using its argument.
     */
    private boolean firstRun = true;
    private final Geocoder geocoder;
    private final ConnectivityManager connectivityManager;
    /**
     * Created lazily by resolveAddresses.
     */
    private Executor executor;

    public LocationTagger(Context context) {
        // The geocoder uses the device's configured locale, so address names come back in that
        // locale's language.
        geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    class MetadataReader extends Thread {
        List entities;

        public MetadataReader(List entities) {
            this.entities = entities;
        }

        @Override
        public void run() {
            List pendingUpdates = new ArrayList();
            List geocodingQueue = new ArrayList();
            DateFormatter dateFormatter = new DateFormatter(ApplicationHolder.getInstance().getContext());
            // Number of images that already hold an address, read once at the start of the run; it
            // decides which early geocoding batches are sent.
            int locatedCount = MediaDatabase.getInstance().countImagesWithAddress();
            int totalProcessed = 0;

            for (ImageEntity entity : (List<ImageEntity>) entities) {
                // Reads the field directly, so clearing the processing flag stops the loop before
                // the next entity.
                if (!processing) break;

                if (entity.isImage()) {
                    try {
                        ExifInterface exif = new ExifInterface(entity.getData());
                        // Location from metadata is applied only while both coordinates are still
                        // 0.0, meaning none is stored yet; the other metadata is applied every
                        // time.
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            MetadataHelper.applyExifLocation(entity, exif);
                        }
                        MetadataHelper.applyExifData(entity, exif, dateFormatter);
                    } catch (Exception e) {
                        // When the file cannot be read and no location is known, both coordinates
                        // are set to -360. The entity is still saved with the batch but never
                        // geocoded.
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            entity.setLatitude(-360.0);
                            entity.setLongitude(-360.0);
                        }
                    }
                } else {
                    try {
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(entity.getData());
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            MetadataHelper.applyVideoLocation(entity, retriever);
                        }
                        MetadataHelper.applyVideoData(entity, retriever);
                        retriever.release();
                    } catch (Exception e) {
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            entity.setLatitude(-360.0);
                            entity.setLongitude(-360.0);
                        }
                    }
                }

                pendingUpdates.add(entity);
                // Database writes go out in batches of 200. For 450 entities, writes happen at 200
                // and at 400, and the last 50 are flushed after the loop.
                if (pendingUpdates.size() == 200) {
                    MediaDatabase.getInstance().updateLocation(pendingUpdates);
                    pendingUpdates.clear();
                }

                // Entities without a location carry the -360 marker and are left out.
                if (entity.getLatitude() != -360.0 && entity.getLongitude() != -360.0) {
                    geocodingQueue.add(entity);
                    ++totalProcessed;
                    // Fires only when no image had an address yet, sending the first 100 located
                    // items early. Because the test is equality, it fires at most once per run.
                    if (totalProcessed == 100 && locatedCount == 0) {
                        LocationTagger.this.resolveAddresses(geocodingQueue,
                                LocationTagger.RequestReason.REQUEST_FOR_FIRST);
                        geocodingQueue.clear();
                    }
                    // Sends the queue when located items from this run plus those located before
                    // reach exactly 500, while story parsing is not yet allowed. With locatedCount
                    // 0, this sends items 101 to 500 after the first batch; with locatedCount 450,
                    // it sends the first 50.
                    if (totalProcessed + locatedCount == 500 &&
                            !AppSettings.getInstance().isAllowParseAddressStory()) {
                        LocationTagger.this.resolveAddresses(geocodingQueue,
                                LocationTagger.RequestReason.REQUEST_FOR_STORY);
                        geocodingQueue.clear();
                    }
                }
            }

            if (!pendingUpdates.isEmpty()) {
                MediaDatabase.getInstance().updateLocation(pendingUpdates);
            }

            // Announces the saved metadata before the remaining geocoding starts.
            EventBus.getDefault().post(DataChangeEvent.of(0));

            // Leftover items go out as the final batch, whose resolver posts the finished progress
            // event and calls the listener. If the queue is empty but addresses existed before,
            // the same two signals are sent here instead. If the queue is empty and none existed,
            // this run posts no finished event.
            if (!geocodingQueue.isEmpty()) {
                LocationTagger.this.resolveAddresses(geocodingQueue,
                        LocationTagger.RequestReason.REQUEST_FOR_FINAL);
                geocodingQueue.clear();
            } else if (locatedCount > 0) {
                EventBus.getDefault().post(ProgressEvent.create(true));
                LocationTagger.this.notifyListener();
            }

            // Cleared on the reader thread once metadata is done; resolver tasks submitted above
            // may still be running.
            LocationTagger.this.setProcessing(false);
        }
    }

    /**
     * Reverse-geocodes a batch of entities one at a time and stores the address parts on each
     * entity and in the database. It then posts events chosen by the reason the batch was sent.
     */
    class AddressResolver implements Runnable {
        List entities = new ArrayList();
        LocationTagger.RequestReason reason;

        public AddressResolver(LocationTagger.RequestReason reason) {
            this.reason = reason;
        }

        /**
         * Copies the elements into this resolver's own list, so the caller can clear its list
         * right after submitting, as MetadataReader does.
         */
        public void addEntities(List entities) {
            this.entities.addAll(entities);
        }

        @Override
        public void run() {
            for (ImageEntity entity : (List<ImageEntity>)this.entities) {
                try {
                    // Asks for at most one result per coordinate pair; only the first address is
                    // used.
                    List<Address> addresses = LocationTagger.this.geocoder
                            .getFromLocation(entity.getLatitude(), entity.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        StringBuilder fullAddress = new StringBuilder();
                        String country = address.getCountryName();
                        String adminArea = address.getAdminArea();
                        String subAdminArea = address.getSubAdminArea();
                        String locality = address.getLocality();
                        String subLocality = address.getSubLocality();
                        String thoroughfare = address.getThoroughfare();
                        String shortAddress = null;
                        // The short address is the first non-empty value among sub-admin area,
                        // locality, admin area and country. An empty string picked earlier is
                        // replaced by the next candidate.
                        if (subAdminArea != null) {
                            shortAddress = subAdminArea;
                        }
                        if (TextUtils.isEmpty(shortAddress) && locality != null) {
                            shortAddress = locality;
                        }
                        if (TextUtils.isEmpty(shortAddress) && adminArea != null) {
                            shortAddress = adminArea;
                        }
                        if (TextUtils.isEmpty(shortAddress) && country != null) {
                            shortAddress = country;
                        }
                        // The full address joins the non-empty parts from street to country with
                        // commas, and each part is also stored on the entity. For example,
                        // sub-locality X, locality Y, admin area Z, country C and no street give
                        // "X,Y,Z,C" with short address Y.
                        if (!TextUtils.isEmpty(thoroughfare)) {
                            fullAddress.append(thoroughfare);
                            entity.setAddrThoroughfare(thoroughfare);
                        }
                        if (!TextUtils.isEmpty(subLocality)) {
                            if (!TextUtils.isEmpty(fullAddress))
                                fullAddress.append(",");
                            fullAddress.append(subLocality);
                            entity.setAddrSubLocality(subLocality);
                        }
                        if (!TextUtils.isEmpty(locality)) {
                            if (!TextUtils.isEmpty(fullAddress))
                                fullAddress.append(",");
                            fullAddress.append(locality);
                            entity.setAddrLocality(locality);
                        }
                        if (!TextUtils.isEmpty(subAdminArea)) {
                            if (!TextUtils.isEmpty(fullAddress))
                                fullAddress.append(",");
                            fullAddress.append(subAdminArea);
                            entity.setAddrSubAdminArea(subAdminArea);
                        }
                        if (!TextUtils.isEmpty(adminArea)) {
                            if (!TextUtils.isEmpty(fullAddress))
                                fullAddress.append(",");
                            fullAddress.append(adminArea);
                            entity.setAddrAdminArea(adminArea);
                        }
                        if (!TextUtils.isEmpty(country)) {
                            if (!TextUtils.isEmpty(fullAddress))
                                fullAddress.append(",");
                            fullAddress.append(country);
                            entity.setAddrCountry(country);
                        }
                        // Only a non-empty result that differs from the literal "unknow_address"
                        // is written to the database; otherwise nothing is stored for this entity.
                        if (!TextUtils.isEmpty(fullAddress) &&
                                !"unknow_address".equals(fullAddress.toString())) {
                            entity.setFullAddress(fullAddress.toString());
                            if (!TextUtils.isEmpty(shortAddress))
                                entity.setAddress(shortAddress);
                            MediaDatabase.getInstance().updateImageAddress(entity);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // A story batch reports progress that is not finished, and a final batch reports
            // completion and calls the listener. A first batch only triggers the data-change event
            // below.
            if (this.reason == LocationTagger.RequestReason.REQUEST_FOR_STORY) {
                EventBus.getDefault().post(ProgressEvent.create(false));
            } else if (this.reason == LocationTagger.RequestReason.REQUEST_FOR_FINAL) {
                EventBus.getDefault().post(ProgressEvent.create(true));
                LocationTagger.this.notifyListener();
            }

            // Posted after every batch, whatever its reason.
            EventBus.getDefault().post(DataChangeEvent.of(0));
        }
    }

    public enum RequestReason {
        REQUEST_FOR_FIRST, REQUEST_FOR_STORY, REQUEST_FOR_FINAL
    }

    /**
     * Returns true when any network reports CONNECTED; a missing ConnectivityManager counts as
     * offline.
     */
    private boolean isNetworkAvailable() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo networkInfo : networkInfos) {
            if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean isProcessing() {
        return processing;
    }

    private void notifyListener() {
        final CompletionListener l = listener;
        if (l != null) {
            l.onCompleted();
        }
    }

    private synchronized void setProcessing(boolean processing) {
        this.processing = processing;
    }

    /**
     * On the first call the argument is ignored and unlocated images are loaded from the database.
     * Later calls sort the given list in place, newest dateTaken first. Returns false only for an
     * empty list when story parsing is already allowed; otherwise it returns true, even when a run
     * is in progress and this list is not processed.
     */
    public boolean startTagging(List entities) {
        if (firstRun) {
            entities = MediaDatabase.getInstance().getUnlocatedImages();
            firstRun = false;
        } else {
            Collections.sort(entities, (ImageEntity a, ImageEntity b) -> Long.compare(b.getDateTaken(),
                    a.getDateTaken()));
        }
        if (entities.isEmpty() && AppSettings.getInstance().isAllowParseAddressStory()) {
            return false;
        }
        if (!isProcessing()) {
            setProcessing(true);
            BackgroundExecutor.getExecutor().execute(new MetadataReader(entities));
        }
        return true;
    }

    public void resolveAddresses(List entities, RequestReason reason) {
        // One worker with an unbounded queue, so batches are geocoded one after another in the
        // order they were submitted. The executor is created even when this call then returns
        // early.
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES,
                    new LinkedBlockingQueue());
        }
        // Without a network nothing is submitted, so the batch gets neither addresses nor its
        // progress events.
        if (entities.isEmpty() || !isNetworkAvailable()) {
            return;
        }
        try {
            AddressResolver resolver = new AddressResolver(reason);
            resolver.addEntities(entities);
            executor.execute(resolver);
        } catch (Exception e) {
        }
    }

    public void setListener(LocationTagger.CompletionListener listener) {
        this.listener = listener;
    }

    public interface CompletionListener {
        void onCompleted();
    }
}

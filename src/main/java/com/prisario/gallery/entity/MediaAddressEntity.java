/*
 * Plain holder for one media item's geocoded address. It keeps the media id it belongs to, a short
 * and a full address string, and six parts running from country down to thoroughfare. It has no
 * logic of its own, and its part names match the addr fields of ImageEntity, whose builders join
 * those parts from thoroughfare up to country.
 */
package com.prisario.gallery.entity;

public class MediaAddressEntity {
    /**
     * Links the address to ImageEntity.getMediaId; it stays 0 until setMediaId is called.
     */
    private long mediaId;

    private String address;
    private String fullAddress;
    private String country;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;

    public String getLocality() {
        return locality;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }
}

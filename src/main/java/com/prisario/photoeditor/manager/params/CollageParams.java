/*
 * Carries the collage editor's start settings across an intent as a Parcelable. The setters return
 * the object so calls chain. writeToParcel and the Parcel constructor move the fields in one fixed
 * order: the template as Gson JSON, and the three caller delegates as Parcelables that keep their
 * own classes.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.manager.IGoHomeDelegate;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * What a caller hands to the collage editor when it opens it, passed in the intent under TAG: the
 * photos, the template to start with (null: the first one for the photo count), what opens first
 * (a material group of type 0 for layouts or 1 for stickers, a text in a given font, or a frame),
 * the folder the result is saved to (null for the editor's own folder) and the caller's steps
 * after saving (the share step, the saved-files listener and the share screen's home button).
 */
public class CollageParams implements Parcelable {
    public static final String TAG = "CollageParams";

    /**
     * Starts empty rather than null; getPhotos returns this live list, so changes made through it
     * change the params.
     */
    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private Template template;
    /**
     * -1 matches neither type 0 nor type 1.
     */
    private int openResourceType = -1;
    private String openResourceGroupName;
    private FontEntity fontEntity;
    private FrameBean.Frame frame;
    private String outputDir;
    private IGoShareDelegate goShareDelegate;
    private IGoHomeDelegate goHomeDelegate;
    private IPhotoSaveListener photoSaveListener;

    public CollageParams() {
    }

    /**
     * Reads must run in the same order and with the same kinds as writeToParcel. A field added to
     * one method must go in at the same place in the other, or every later field is misread.
     */
    protected CollageParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        // The template travels as its JSON, the form it is read from.
        String json = in.readString();
        template = json == null ? null : new Gson().fromJson(json, Template.class);
        openResourceType = in.readInt();
        openResourceGroupName = in.readString();
        // This class's loader is used to find the stored classes, so parcelables defined in the
        // app, such as the delegates, can be rebuilt.
        fontEntity = in.readParcelable(CollageParams.class.getClassLoader());
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        outputDir = in.readString();
        goShareDelegate = in.readParcelable(CollageParams.class.getClassLoader());
        goHomeDelegate = in.readParcelable(CollageParams.class.getClassLoader());
        photoSaveListener = in.readParcelable(CollageParams.class.getClassLoader());
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /**
     * The list is copied, so later changes to the caller's list don't reach the params; a null
     * list throws here.
     */
    public CollageParams setPhotos(List<ImageEntity> photos) {
        this.photos = new ArrayList<>(photos);
        return this;
    }

    public Template getTemplate() {
        return template;
    }

    public CollageParams setTemplate(Template template) {
        this.template = template;
        return this;
    }

    public int getOpenResourceType() {
        return openResourceType;
    }

    public CollageParams setOpenResourceType(int openResourceType) {
        this.openResourceType = openResourceType;
        return this;
    }

    public String getOpenResourceGroupName() {
        return openResourceGroupName;
    }

    public CollageParams setOpenResourceGroupName(String openResourceGroupName) {
        this.openResourceGroupName = openResourceGroupName;
        return this;
    }

    public FontEntity getFontEntity() {
        return fontEntity;
    }

    public CollageParams setFontEntity(FontEntity fontEntity) {
        this.fontEntity = fontEntity;
        return this;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public CollageParams setFrame(FrameBean.Frame frame) {
        this.frame = frame;
        return this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public CollageParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public IGoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    public CollageParams setGoShareDelegate(IGoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public IGoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    public CollageParams setGoHomeDelegate(IGoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    public CollageParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        // Gson turns the template into a JSON string and back, so Template need not be Parcelable;
        // a null template is written as a null string and read back as null.
        dest.writeString(template == null ? null : new Gson().toJson(template));
        dest.writeInt(openResourceType);
        dest.writeString(openResourceGroupName);
        // writeParcelable stores the object's class name before its fields, and a null as a null
        // marker, so each nullable field and each delegate comes back as its own class.
        dest.writeParcelable(fontEntity, flags);
        dest.writeParcelable(frame, flags);
        dest.writeString(outputDir);
        dest.writeParcelable(goShareDelegate, flags);
        dest.writeParcelable(goHomeDelegate, flags);
        dest.writeParcelable(photoSaveListener, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild the params from a parcel, and it calls the protected
     * Parcel constructor.
     */
    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}

/*
 * Holds the parsed templates list: the types, which become the picker's tabs, and the templates,
 * matched to a type by its name. Gson fills the fields by their names. A template then travels
 * between screens as a Parcel, whose read order must stay identical to its write order. A
 * template's relative zip path gives its download address, its saved zip in the template folder
 * and its unpack folder, and is also what makes two templates equal.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.update.ServerConfig;

/**
 * The poster templates the editor offers, as the templates list (JSON, read with Gson) gives them:
 * the template types (the tabs of the template picker) and the templates. A template is a zip on
 * the material server holding its frame picture ("frame", transparent where the photos show); the
 * list gives its type, its preview, its size in pixels, whether it is a featured ("hot") one and
 * the places of its photos, each as {left, top, right, bottom} in the template's pixels.
 */
public class TemplateBean {

    private List<Type> types;
    /**
     * Null, not empty, when the JSON has no such key.
     */
    private List<Template> templates;

    public List<Type> getTypes() {
        return types;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    /** One template type: its name, which the templates of the type carry as their type. */
    public static class Type {
        private String type;

        public String getType() {
            return type;
        }
    }

    /** One template; Parcelable, so the template lists and dialogs get it in their arguments. */
    public static class Template implements Parcelable {
        private String type;
        /**
         * Relative path of the template's zip on the server; it decides equality.
         */
        private String template;
        private String preview;
        /**
         * Pixel size of the template, the space the location values are measured in.
         */
        private int width;
        private int height;
        private boolean hot;
        /**
         * E.g. in a 1080x1080 template, {0, 0, 540, 1080} is the left half.
         */
        private List<float[]> location;

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a change to one must be
         * made to both.
         */
        protected Template(Parcel in) {
            type = in.readString();
            template = in.readString();
            preview = in.readString();
            width = in.readInt();
            height = in.readInt();
            // hot travels as an int, 1 or 0.
            hot = in.readInt() != 0;
            int count = in.readInt();
            // A count of -1 marks a null list, so null survives the trip; a count of 0 gives an
            // empty list.
            if (count >= 0) {
                location = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    // Each place was written with writeFloatArray, which stores its length first;
                    // a null place comes back as null.
                    location.add(in.createFloatArray());
                }
            }
        }

        public String getType() {
            return type;
        }

        /** The preview picture, relative to the material server's address. */
        public String getPreview() {
            return preview;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public boolean isHot() {
            return hot;
        }

        /** The photo places, each {left, top, right, bottom} in the template's pixels. */
        public List<float[]> getLocation() {
            return location;
        }

        /** The address the template's zip downloads from. */
        public String getDownloadPath() {
            return ServerConfig.editBaseUrl + template;
        }

        /** Where the downloaded zip is saved. */
        public String getSavePath() {
            // Keeps the name after the last slash: "tpl/t07.zip" is saved as templateDir +
            // "t07.zip". Needs a non-null template.
            return ServerConfig.templateDir + template.substring(template.lastIndexOf('/') + 1);
        }

        /** The folder the zip is unpacked into; it holds the frame picture as "frame". */
        public String getUnzipPath() {
            String savePath = getSavePath();
            // Drops a ".zip" ending, so t07.zip unpacks into folder t07; a name without it is used
            // unchanged.
            return savePath.endsWith(".zip") ? savePath.substring(0, savePath.length() - 4) : savePath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Template)) {
                return false;
            }
            Template other = (Template) o;
            // Same zip path, same template; type, preview, size and places are not compared, and
            // two templates without a path are equal.
            return template == null ? other.template == null : template.equals(other.template);
        }

        @Override
        public int hashCode() {
            return template == null ? 0 : template.hashCode();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(template);
            dest.writeString(preview);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeInt(hot ? 1 : 0);
            dest.writeInt(location == null ? -1 : location.size());
            if (location != null) {
                for (float[] place : location) {
                    dest.writeFloatArray(place);
                }
            }
        }

        @Override
        public int describeContents() {
            // The parcel holds no file descriptors.
            return 0;
        }

        /**
         * Android rebuilds templates from a parcel through this field, which must be named
         * CREATOR.
         */
        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };
    }
}

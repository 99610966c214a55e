/*
 * Maps the frames list JSON, through Gson, to frame types and frames. A frame is linked to its
 * type by equal type names. A frame can also travel between screens as a Parcelable. As with
 * fonts, a downloadable frame derives its download address, its saved zip and its unpack folder
 * from its frame path. Equality uses that path only.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.update.ServerConfig;

/**
 * The frames the collage and the other editors can lay over a picture, as the frames list (JSON,
 * read with Gson) gives them: the frame types (the tabs of the frame picker) and the frames. A
 * frame names its type, its picture and its preview. A built-in frame's picture is the number of
 * a frame drawable or an asset path; a downloadable frame's picture is a zip on the material
 * server, saved into the frames folder and unpacked beside it.
 */
public class FrameBean {

    /**
     * Both lists are set only by Gson, so either one stays null if the JSON has no such key.
     */
    private List<Type> types;
    private List<Frame> frames;

    public List<Type> getTypes() {
        return types;
    }

    public List<Frame> getFrames() {
        return frames;
    }

    /** One frame type: its name, which the frames of the type carry as their type. */
    public static class Type {
        private String type;

        public String getType() {
            return type;
        }
    }

    /** One frame. */
    public static class Frame implements Parcelable {
        private String type;
        private String frame;
        private String preview;
        /** A plain frame of one colour instead of a picture; 0 for a picture frame. */
        private int color;

        /**
         * Reads the fields in the same order as writeToParcel; a frame is built either this way or
         * by Gson, as no other constructor exists.
         */
        protected Frame(Parcel in) {
            type = in.readString();
            frame = in.readString();
            preview = in.readString();
            color = in.readInt();
        }

        /** The colour of a plain colour frame, 0 for a picture frame. */
        public int getColor() {
            return color;
        }

        public String getType() {
            return type;
        }

        /** The frame's picture: a drawable number or asset path, or the zip's path on the server. */
        public String getFrame() {
            return frame;
        }

        /** The preview picture, relative to the material server's address. */
        public String getPreview() {
            return preview;
        }

        /** The address the frame's zip downloads from. */
        public String getDownloadPath() {
            // Plain concatenation; frame must be the path relative to editBaseUrl.
            return ServerConfig.editBaseUrl + frame;
        }

        /** Where the downloaded zip is saved. */
        public String getSavePath() {
            // Takes the file name after the last '/'; for example, "frames/b/Gold.zip" becomes
            // frameDir + "Gold.zip".
            return ServerConfig.frameDir + frame.substring(frame.lastIndexOf('/') + 1);
        }

        /** The folder the zip is unpacked into; it holds the picture as "frame". */
        public String getUnzipPath() {
            String savePath = getSavePath();
            // A trailing ".zip" is cut, so frameDir + "Gold.zip" unpacks into frameDir + "Gold".
            return savePath.endsWith(".zip") ? savePath.substring(0, savePath.length() - 4) : savePath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Frame)) {
                return false;
            }
            Frame other = (Frame) o;
            // Only the frame path decides equality; type, preview and color are ignored.
            return frame == null ? other.frame == null : frame.equals(other.frame);
        }

        @Override
        public int hashCode() {
            // Hashes the same field as equals, which keeps the two consistent in hash-based
            // collections.
            return frame == null ? 0 : frame.hashCode();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order of the Parcel constructor.
            dest.writeString(type);
            dest.writeString(frame);
            dest.writeString(preview);
            dest.writeInt(color);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };
    }
}

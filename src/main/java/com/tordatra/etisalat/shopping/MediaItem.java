/*
 * Holds one media file found for a product: a sequence id, its file path, a type code and a
 * thumbnail bitmap. In the product gallery, type 0 marks images and 1 marks videos.
 */
package com.tordatra.etisalat.shopping;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class MediaItem {
    private String path;

    private int id;

    /**
     * 0 is treated as an image by the gallery's click handler, and any other value is treated as a
     * video.
     */
    private int type;

    private Bitmap thumbnail;

    public MediaItem(int id, String path, int type) {
        super();
        this.id = id;
        this.path = path;
        this.type = type;
        // Only non-image types get a thumbnail here, made from the video file at the given path;
        // image items built with this constructor keep a null thumbnail.
        if (type != 0) {
            this.thumbnail = ThumbnailUtils.createVideoThumbnail(path,
                MediaStore.Video.Thumbnails.MINI_KIND);
        }
    }

    public MediaItem(int id, String path, Bitmap thumbnail, int type) {
        super();
        this.id = id;
        this.path = path;
        this.type = type;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }
}

/*
 * Holds one image in one of three forms: a picked local file turned into a bitmap and Base64 text,
 * a downloaded Base64 payload decoded into a bitmap, or a remote URL paired with a file index.
 * Which fields are filled depends only on the constructor used, and the rest keep their defaults
 * of null or 0. getBitmap hides any bitmap whenever a non-empty URL is present.
 */
package com.sybevo.dev.gongsapd.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.rennevio.imagepicker.model.Image;
import com.sybevo.dev.gongsapd.result.common.ImageDownloadResult;
import com.sybevo.dev.gongsapd.result.login.UserInfoResult;
import com.sybevo.dev.gongsapd.tools.Common;
import com.sybevo.dev.gongsapd.tools.Utility;

public class ImgFile {

    private final String TAG="imgfile";

    String imageUrl;
    int sort;
    String typeName;
    Bitmap bitmap;
    String strBase64;
    String fileIdx;
    String imageTypeIndex;
    Uri imageUri;

    public ImgFile(Context mContext,Image image){
        // The type name is read from the path first because the Base64 encoder below needs it
        // along with the bitmap.
        typeName = Utility.getInstance().getImageTypeName(image.getPath());
        // The URI is built by prefixing "file:" to the raw path, and only this constructor sets
        // it, so getImageUri returns null for objects built any other way.
        imageUri=Uri.parse("file:"+image.getPath());
        bitmap = Utility.getInstance().convertToBitmap(image);
        strBase64 = Utility.getInstance().getEncodeImgDataBase64(mContext, typeName, bitmap);
        Common.log(TAG,"base64뽑고난후 널이다 : "+(bitmap==null)+", str 널이다 : "+(strBase64==null || strBase64.length()==0));
    }

    public ImgFile(ImageDownloadResult.ImageBase64 imageBase64,String type){
        // Integer.parseInt throws NumberFormatException for a null or non-numeric sort number, so
        // no object is built in that case.
        this.sort = Integer.parseInt(imageBase64.getSortNum());
        this.strBase64 = imageBase64.getImgStr();
        this.fileIdx = imageBase64.getFileIdx();
        this.typeName = imageBase64.getImgType();
        this.imageTypeIndex=type;
        bitmap = Utility.getInstance().decode(strBase64);
    }


    /**
     * A URL-only image: no bitmap or Base64 text is produced and sort stays 0.
     */
    public ImgFile(UserInfoResult.ImageItem imageItem) {
        this.imageUrl = imageItem.getImageUrl();
        this.fileIdx = imageItem.getFileIdx();
        this.imageTypeIndex = imageItem.getImageTypeIndex();
    }


    public ImgFile(String imageUrl,String fileIdx,String type){
        this.imageUrl = imageUrl;
        this.fileIdx = fileIdx;
        this.imageTypeIndex=type;
    }

    public Bitmap getBitmap() {
        // A URL wins over the bitmap: with imageUrl "a.jpg" this returns null even after
        // setBitmap, while an empty or null URL falls through to the stored bitmap.
        if(imageUrl != null && imageUrl.length() > 0) return null;
        else return bitmap;
    }

    public Uri getImageUri(){
        return imageUri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageTypeIndex(String imageTypeIndex) {
        this.imageTypeIndex = imageTypeIndex;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSort() {
        return sort;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getStrBase64() {
        return strBase64;
    }

    public String getFileIdx() {
        return fileIdx;
    }

    public String getImageTypeIndex() {
        return imageTypeIndex;
    }
}

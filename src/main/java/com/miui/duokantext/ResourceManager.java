package com.miui.duokantext;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceManager
{   
    public ResourceManager(Context context)
    {
        mContext = context;
    }
    
    /**
     * An inner class, so its methods can call back into the owning manager, where getImage routes
     * through the overridable loadImage.
     */
    public class ImageInfo
    {
        public int image_width;
        public int image_height;
        public Object source;

        ImageInfo(Object source, int width, int height)
        {
            this.source = source;
            this.image_width = width;
            this.image_height = height;
        }
        
        public Bitmap getImage()
        {
            return ResourceManager.this.getImage(this);
        }
        
        public int getImageWidth(){
            return ResourceManager.this.getImageWidth(this);
            
        }
        public int getImageHeight(){
            return ResourceManager.this.getImageHeight(this);
        }
        
    }
    /**
     * There is one entry per source, compared with equals. Adding the same source again returns
     * the same ImageInfo, and only positive sizes overwrite the stored ones. Example: (path, 100,
     * 0) then (path, 0, 50) leaves one entry of 100 by 50. A new entry keeps whatever sizes it was
     * given, even negative ones.
     */
    protected Object appendImage(Object source,int image_width, int image_height){
        ImageInfo info = null; 
        // The table is created on first use, and the lookup is skipped then because the table is
        // empty.
        if(mImageTable == null)
            mImageTable = new HashMap<Object, ImageInfo>();
        else
            info = mImageTable.get(source);
        
        if(info == null){
            info = new ImageInfo(source, image_width, image_height);
            mImageTable.put(source, info);
        }
            
        if (image_width > 0)
            info.image_width = image_width;

        if (image_height > 0)
            info.image_height = image_height;

        return info;
    }
    
    /**
     * 向资源管理器添加一个图片
     * @param resId 要添加图片的资源ID
     * @param image_width 指定的图片宽度
     * @param image_height 指定的图片高度  
     * @return 添加完毕后此资源所对应的图片信息
     */
    public Object appendImage(int resId, int image_width, int image_height)
    {
        // Boxing makes the id an Integer key, which loadImage recognises as a resource id.
        return appendImage(Integer.valueOf(resId), image_width, image_height);
    }
    
    /**
     * 向资源管理器添加一个图片
     * @param file_path 要添加图片的文件路径
     * @param image_width 指定的图片宽度
     * @param image_height 指定的图片高度  
     * @return 添加完毕后此资源所对应的图片信息
     */
    public Object appendImage(String file_path, int image_width, int image_height)
    {
        return appendImage((Object)file_path, image_width, image_height);
    }
    
    /**
     * 向资源管理器添加一个图片
     * @param resId 要添加图片的资源ID
     * @return 添加完毕后此资源所对应的图片信息
     */
    public Object appendImage(int resId)
    {
        return appendImage(resId, 0, 0);
    }
    
    /**
     * 向资源管理器添加一个图片
     * @param uri 要添加图片的资源的Uri
     * @param image_width 指定的图片宽度
     * @param image_height 指定的图片高度
     * @return 添加完毕后此资源所对应的图片信息
     */
    public Object appendImage(Uri uri, int image_width, int image_height)
    {
        return appendImage((Object)uri, image_width, image_height);
    }
    
    /**
     * 向资源管理器添加一个图片
     * @param uri 要添加图片的资源的Uri
     * @return 添加完毕后此资源所对应的图片信息
     */
    public Object appendImage(Uri uri)
    {
        return appendImage(uri, 0, 0);
    }
    
    /**
     * 向资源管理器添加一个图片
     * @param file_path 要添加图片的文件路径
     * @return 添加完毕后此资源所对应的图片信息
     */
    public Object appendImage(String file_path)
    {
        return appendImage(file_path, 0, 0);
    }
    
    public int getImageWidth(Object info)
    {
        // info must be an ImageInfo from appendImage, or the cast fails. A width of zero means
        // unknown: the image is decoded to learn the width and the result is stored, so later
        // calls skip decoding. If decoding yields null, this throws NullPointerException.
        ImageInfo imageInfo = (ImageInfo)info;
        if(imageInfo.image_width == 0){
            imageInfo.image_width =  getImage(info).getWidth();
            
        }
        
        return imageInfo.image_width;
    }
    
    public int getImageHeight(Object info)
    {
        ImageInfo imageInfo = (ImageInfo)info;
        // The same lazy fill as for the width, decoding the image independently of any width
        // lookup.
        if(imageInfo.image_height == 0){
            imageInfo.image_height =  getImage(info).getHeight();
        }
        
        
        return imageInfo.image_height;
    }
    public Bitmap getImage(Object info)
    {
        ImageInfo imageInfo = (ImageInfo)info;
        // There is no cache, so every call decodes the source again.
        return loadImage(imageInfo);
    }
    
    /**
     * Only Integer, Uri and String sources are decoded; any other source type returns null.
     */
    protected Bitmap loadImage(ImageInfo info){
        Bitmap image_bitmap = null;
        if(info.source instanceof Integer){
            image_bitmap = BitmapFactory.decodeResource(mContext.getResources(), (Integer)info.source);
            if(image_bitmap !=null)
                return image_bitmap;
        }else if(info.source instanceof Uri){
            try
            {
                // A failure to open the Uri is an IOException, which is caught here and leaves the
                // result null.
                InputStream is = mContext.getContentResolver().openInputStream((Uri) info.source);
                if(is != null){
                    image_bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }else if(info.source instanceof String){
            String source = (String) info.source;
            // The prefix is stripped and the rest is opened from the app's assets; any other
            // string is decoded as a file path.
            if(source.startsWith("assets://")){
                AssetManager am = mContext.getAssets();
                try
                {
                    InputStream is = am.open(source.substring("assets://".length()));
                    image_bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }else{
                image_bitmap = BitmapFactory.decodeFile(source); 
            }
        }
        
        return image_bitmap;
    }

    
    public void destroy()
    {

    }
    
    private Context mContext;
    /**
     * Keyed by the source object itself, and created lazily by appendImage.
     */
    private Map<Object, ImageInfo> mImageTable;
}

package com.telsario.penEngine.sdk.ent;

import com.dordabex.paintview.utils.UuidUtils;
import com.telsario.penEngine.impl_android.ent.EntDataImpl;
import com.telsario.penEngine.impl_android.ent.EntInkPageImpl;
import com.telsario.penEngine.impl_android.ent.EntZipUtil;

import java.io.File;

/**
 * 电子文档(ent)存储接口工具.
 * <p>
 * 可以实现加载电子文档到文件夹，也可以将电子文档从文件夹加载到内存，方便操作电子文档。
 */
public class EntDataUtil {
    /**
     * 构建一个电子文档(ENT)数据对象.
     * <p>
     * 这个数据对象也可以当作构建电子文档，可以方便的增加删除页和文档内容
     *
     * @param entFile 文件夹
     * @return 电子文档数据对象
     */
    public static EntData getEntData(File entFile) {
        // This only wraps the folder. Nothing is read or checked here.
        return new EntDataImpl(entFile);
    }

    /**
     * 获取一个空白页上的内容.
     * <p>
     * 这个页并非新建的页，页是指在增加删除页面的时候会操作的页，这个页和真实页面上的内容相关联，
     * 操作这个页面就是操作真实页上的内容。
     *
     * @param pageId 页id（唯一）
     * @return ent页内容
     */
    public static EntInkPage getEntPage(String pageId) {
        return new EntInkPageImpl(null, pageId);
    }

    /**
     * 将电子文档数据对象(Ent格式文件夹)转换成压缩格式的Ent文件(zip文件).
     * <p>
     * 这里的Ent文件是压缩文件
     *
     * @param file     已有的Ent文件(unzip 未压缩)
     * @param zipToDir Ent压缩的zip文件
     * @return true 成功 false 失败
     */
    public static boolean compressEntData(File file, File zipToDir) {
        boolean result = false;
        try {
            // Any exception from zipping leaves result false, including one from a null argument,
            // and the cause is dropped.
            EntZipUtil.zip(file.getAbsolutePath(), zipToDir.getAbsolutePath());
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 将压缩格式的Ent文件(zip文件)转换为电子文档数据对象(Ent格式文件夹).
     * <p>
     * 这里的Ent文件是压缩文件
     *
     * @param file      已有的Ent文件(zip压缩包)
     * @param unZipToDir Ent解压地址
     * @return true 成功 false 失败
     */
    public static boolean deCompressEntData(File file, File unZipToDir) {
        boolean result = false;
        try {
            // As with compressing, any exception here leaves result false and the cause is
            // dropped.
            EntZipUtil.unzip(file.getAbsolutePath(), unZipToDir.getAbsolutePath());
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断图片文件的非法性.
     * <p>
     * 主要是判断图片名称(去掉扩展名后)是否是一个合法的uuid字符串。
     *
     * @param bitmapName 图片名称
     * @return true 合法文件名称 false 不合法文件名称
     */
    public static boolean isBitmapNameValidate(String bitmapName) {
        if (bitmapName != null) {
            // Only the last extension is removed, so "a.b.png" is checked as "a.b". A name with no
            // dot is checked whole, and null is passed on unchanged.
            int index = bitmapName.lastIndexOf(".");
            if (index != -1) {
                bitmapName = bitmapName.substring(0, index);// 之前的字符
            }
        }
        return UuidUtils.isUUIDString(bitmapName);
    }
}

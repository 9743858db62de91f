/*
 * Saves Android bitmaps as JPEG files under a "nortatec" folder inside the directory that
 * CommonUtils.getSDPath returns, and also clears folders, decodes downsampled bitmaps and turns
 * bitmaps into bytes. The four save methods share one pattern: build a target directory and file
 * name, create or reset the directory, write the bitmap with Bitmap.compress through a buffered
 * stream, and return the full path as a string. Exceptions are printed rather than thrown. A
 * failure then shows up only as a fallback return value, either null or the input path. Every
 * method is static and no state is kept between calls.
 */
package com.norteren.dadedynasty.utils.ImageTool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.DateUtils;
import com.norteren.dadedynasty.utils.ZipUtils.ZipUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    /**
     * Writes a scaled JPEG copy of the image at resurePath under <SD path>/nortatec/img/yyyy_MM_dd/
     * and returns its path. A null bitmap reaches the outer catch through map.compress, so the
     * input path comes back instead.
     */
    public static String setImage(Context mContext, String resurePath, int Size){
        // The date and the time are formatted from the same millisecond value, so both describe
        // one instant even if the clock ticks between the two calls.
        SimpleDateFormat startsdf = new SimpleDateFormat("yyyy_MM_dd");
        long curr_time = System.currentTimeMillis();
        String cur_startTime = startsdf.format(new Date(curr_time));
        SimpleDateFormat starttimesdf = new SimpleDateFormat("HH_mm");
        String starttime = starttimesdf.format(new Date(curr_time));

        // Files go into one folder per day, for example img/2024_03_05/, under the nortatec root.
        String file_path = "img/"+cur_startTime + "/";
        String coverFileType = "photo";
        String recoverFileName  = coverFileType + DateUtils.getPhotoFileName();

        String dirPath = CommonUtils.getCommonUtils().getSDPath(mContext) + "/nortatec/" + file_path;

        File destDir = new File(dirPath);
        File destFile = new File(destDir, recoverFileName);

        try {

            Bitmap map = ImageScale.compressBySize(resurePath,Size,900);
            // mkdirs also creates any missing parent folders, such as nortatec and img on the
            // first run.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // If a file with this name already exists, nothing is written, but its path is still
            // returned.
            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
                    // The flag stays false if compress or flush throws, so the finally block
                    // deletes the half-written file. The exception then still propagates: an
                    // IOException goes to the inner catch and anything else goes to the outer one.
                    boolean written = false;
                    try {
                        map.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.flush();
                        written = true;
                    } finally {
                        bos.close();
                        if (!written) {
                            destFile.delete();
                        }
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // The path is built by string concatenation, so it relies on dirPath ending with the
            // "/" added at the end of file_path.
            return dirPath + recoverFileName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return resurePath;
    }



    //判断存储目录是否存在
    public static boolean getSDPathExists(Context mContext){

        // Checks only the nortatec root folder, not the dated img subfolders that the save methods
        // create.
        String path = CommonUtils.getCommonUtils().getSDPath(mContext)+"/nortatec";

        File Dirs = new File(path);

        return Dirs.exists();

    }
    /**
     * Saves the given bitmap at JPEG quality 30 into today's dated folder. A null or failing
     * bitmap that throws anything other than IOException makes the method return null.
     */
    public static String setImage(Context mContext, Bitmap b){
        SimpleDateFormat startsdf = new SimpleDateFormat("yyyy_MM_dd");
        long curr_time = System.currentTimeMillis();
        String cur_startTime = startsdf.format(new Date(curr_time));

        SimpleDateFormat starttimesdf = new SimpleDateFormat("HH_mm");
        String starttime = starttimesdf.format(new Date(curr_time));

        String file_path = "img/" + cur_startTime + "/" ;
        String coverFileType = "photo";

        String recoverFileName =  coverFileType + DateUtils.getPhotoFileName();
        String dirPath = CommonUtils.getCommonUtils().getSDPath(mContext) + "/nortatec/" + file_path;

        File destDir = new File(dirPath);
        File destFile = new File(destDir, recoverFileName);

        Bitmap map = b;


        try {
            // When today's folder already exists, it is passed to ZipUtil.deleteDirWihtFile and
            // then recreated with mkdirs, so the next write starts from a freshly created
            // directory.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }else {
                //如果有需要清除。

                ZipUtil.deleteDirWihtFile(destDir);
                destDir.mkdirs();
            }

            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
                    map.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    bos.flush();
                    bos.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return dirPath + recoverFileName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as setImage(Context, Bitmap), but it writes at JPEG quality 100 and resets an
     * existing folder through ZipUtil.deleteFile instead.
     */
    public static String setSaveImage(Context mContext, Bitmap b){
        SimpleDateFormat startsdf = new SimpleDateFormat("yyyy_MM_dd");
        long curr_time = System.currentTimeMillis();
        String cur_startTime = startsdf.format(new Date(curr_time));

        SimpleDateFormat starttimesdf = new SimpleDateFormat("HH_mm");
        String starttime = starttimesdf.format(new Date(curr_time));

        String file_path = "img/" + cur_startTime + "/" ;
        String coverFileType = "photo";

        String recoverFileName =  coverFileType + DateUtils.getPhotoFileName();
        String dirPath = CommonUtils.getCommonUtils().getSDPath(mContext) + "/nortatec/" + file_path;

        File destDir = new File(dirPath);
        File destFile = new File(destDir, recoverFileName);

        Bitmap map = b;


        try {
            if (!destDir.exists()) {
                destDir.mkdirs();
            }else {
                //如果有需要清除。

                ZipUtil.deleteFile(destDir);
                destDir.mkdirs();
            }

            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
                    map.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return dirPath + recoverFileName;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    //直播封面
    public static String setLiveImage(Context mContext, Bitmap b){

        String dirPath = CommonUtils.getCommonUtils().getSDPath(mContext) + "/nortatec/" + "img/";

        File destDir = new File(dirPath);
        File destFile = new File(destDir, "live_shortcut.jpg");
        Bitmap map = b;

        try {
            // The existing img folder is reset before writing. Because today's dated subfolders
            // sit under img/, they are passed to ZipUtil.deleteDirWihtFile along with it.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }else {
                //如果有需要清除。
                ZipUtil.deleteDirWihtFile(destDir);
                destDir.mkdirs();
            }

            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFile));
                    map.compress(Bitmap.CompressFormat.JPEG, 30, bos);
                    bos.flush();
                    bos.close();

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            return dirPath + "live_shortcut.jpg";
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除本地 smallnail 目录
     * */

    public static boolean ClearSDPath(Context mContext){

        // ClearSDPath and ClearSDPathPic build the identical smallnail path and both hand it to
        // delete.
        String path = CommonUtils.getCommonUtils().getSDPath(mContext)+"/smallnail";

        File file = new  File(path);

        return delete(file);
    }


    public static boolean ClearSDPathPic(Context mContext){

        String path = CommonUtils.getCommonUtils().getSDPath(mContext)+"/smallnail";

        File file = new  File(path);

        return delete(file);
    }


    /**
     * Walks the tree depth first. Children are deleted before their parent, because File.delete
     * only removes a directory once it is empty.
     */
    public static boolean delete(File file){
        if(file.isFile()){
            file.delete();
            return false;
        }
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed. That case is handled
            // like an empty folder, with a single delete attempt.
            if(childFiles == null || childFiles.length == 0){
                file.delete();
                return false;
            }
            for(int i = 0; i < childFiles.length; i++){
                delete(childFiles[i]);
            }
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * Decodes the file in two passes: the first pass reads only its size, and the second decodes
     * pixels with a sample size chosen from that size.
     */
    public static final Bitmap convertToBitmap(String path, int w, int h) {
        try{
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // 设置为ture只获取图片大小
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 返回为空
            BitmapFactory.decodeFile(path, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            float scaleWidth = 0.f, scaleHeight = 0.f;
            // Scaling is needed only when either side exceeds its limit. Otherwise both ratios
            // stay 0, which gives an inSampleSize of 0, and BitmapFactory treats values below 1 as
            // no subsampling.
            if (width > w || height > h) {
                // 缩放
                scaleWidth = ((float) width) / w;
                scaleHeight = ((float) height) / h;
            }
            opts.inJustDecodeBounds = false;
            // Example: a 4000x3000 image with w=1000 and h=1000 gives ratios of 4.0 and 3.0, so
            // inSampleSize is 4 and the result is 1000x750. The cast truncates, so a 2500-wide
            // image gives 2.5, then 2, and can still come out wider than w.
            float scale = Math.max(scaleWidth, scaleHeight);
            opts.inSampleSize = (int)scale;
            Bitmap decoded = BitmapFactory.decodeFile(path, opts);
            // If the file could not be decoded, decoded is null and getWidth throws. The catch
            // block then makes the method return null.
            Bitmap bmp = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(),
                    decoded.getHeight(), null, true);
            if(bmp != null) {
                return bmp;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }




    //把图片转成字节显示照片
    public static byte[] Bitmap2Bytes(Bitmap img) {
        // The stream is created before the try block so that both paths can read it. A null img
        // throws in compress before anything is written, so that case returns an empty array.
        ByteArrayOutputStream baos =new ByteArrayOutputStream();

        try {
            img.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return baos.toByteArray();
        }catch(NullPointerException e)
        {
            return baos.toByteArray();
        }
    }

}

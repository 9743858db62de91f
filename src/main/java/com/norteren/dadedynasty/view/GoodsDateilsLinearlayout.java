/*
 * Builds a vertical list of square product photos and lets the user save any of them to external
 * storage with a long press. setView inflates one row per photo, sizes its image to the screen
 * width in both dimensions and loads it with Picasso. Each row's long-press handler opens a
 * one-item dialog that calls saveImage with that photo's path. saveImage downloads, decodes and
 * writes the image on a new thread and reports the outcome through toasts.
 */
package com.norteren.dadedynasty.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norteren.dadedynasty.R;
import com.norteren.dadedynasty.bean.GoodsDetailsPhoto;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GoodsDateilsLinearlayout extends LinearLayout{
    public GoodsDateilsLinearlayout(Context context) {
        super(context);
    }

    public GoodsDateilsLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDateilsLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null or empty list adds nothing. Rows are appended after any existing children, so a
     * second call adds a second set of rows.
     */
    public void setView(final List<GoodsDetailsPhoto> photos, final Context context){
        if (photos!=null&&photos.size()>0){
            final ArrayList<String> mList=new ArrayList<>();
            for (int i=0;i<photos.size();i++){
                mList.add(photos.get(i).getPath());
                LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_goods_details_linearlayout, null);
                RecyclerImageView imageView = (RecyclerImageView) layout.findViewById(R.id.iv_item_goods_details_image);
                WindowManager wm = (WindowManager) getContext()
                        .getSystemService(Context.WINDOW_SERVICE);

                // Display width in pixels, used for both width and height, so a 1080 px wide
                // screen gives 1080 by 1080 images.
                int width = wm.getDefaultDisplay().getWidth();

                imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                // RGB_565 stores two bytes per pixel instead of four and drops the alpha channel,
                // halving the memory each decoded photo takes.
                Picasso.with(getContext())
                        .load(photos.get(i).getPath())
                        .config(Bitmap.Config.RGB_565)
                        .into(imageView);
                // Copied into a final local so the anonymous listener can read the index of its
                // own row.
                final int position=i;
                layout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setCancelable(true);
                        CharSequence[] items = new CharSequence[] { "保 存" };
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveImage(photos.get(position).getPath(),context);
                            }
                        });
                        builder.show();
                        // Returning true consumes the long press so no ordinary click follows it.
                        return true;
                    }
                });
                addView(layout);
            }
        }

    }

    public void saveImage(final String imgUrl,final Context context){
        if (!TextUtils.isEmpty(imgUrl)){
            final String name = imgUrl.substring(imgUrl.lastIndexOf("/"));
            // Network and file work run off the calling thread; any exception inside ends in the
            // failure toast.
            new Thread(){
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        URL url = new URL(imgUrl);
                        conn = (HttpURLConnection) url.openConnection();
                        is = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode; compress below then
                        // throws and the failure toast is shown.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        File dir= new File(Environment.getExternalStorageDirectory(),"翡翠王朝");
                        if(!dir.exists())
                            dir.mkdir();
                        File file=new File(dir, name);
                        // An existing file with the same name is not overwritten; the user gets
                        // the already-saved message instead.
                        if (file.exists()){
                            Utils.showToast(context,"已保存到手机相册",Toast.LENGTH_SHORT);
                            }else {
                            fos = new FileOutputStream(file);
                            // Re-encodes as JPEG at quality 100 whatever format the source had.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            Utils.showToast(context,"成功保存至手机相册",Toast.LENGTH_SHORT);
                            // Asks the media scanner to index the new file so gallery apps list
                            // it.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        }
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast(context,"图片保存失败",Toast.LENGTH_SHORT);
                    } finally {
                        // On success the streams are already closed; closing again is harmless,
                        // and errors here are ignored so disconnect still runs.
                        try { if (fos != null) fos.close(); } catch (Exception ignored) {}
                        try { if (is != null) is.close(); } catch (Exception ignored) {}
                        if (conn != null) conn.disconnect();
                    }
                }
            }.start();
        }
    }


}

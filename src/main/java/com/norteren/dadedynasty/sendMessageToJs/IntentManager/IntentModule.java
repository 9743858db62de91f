/*
 * Bridges JavaScript calls to native Android screens and system services: image and video pickers,
 * share screens and dialogs, permission checks, screen capture, APK install, SMS and process
 * control. Methods that launch another screen store how to answer JS in shared fields before
 * starting it. The single activity-result listener registered in the constructor later reads those
 * fields and switches on the request code to resolve or reject. mPickerPromise serves the picker
 * requests and is cleared after every result event. mPickerPromiseDelayed serves the screenshot
 * and outlives that event, because the capture finishes asynchronously. mCallback serves the share
 * flows, and mHandler lets a proxy handler see a result before the switch does.
 */
package com.norteren.dadedynasty.sendMessageToJs.IntentManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.nortatec.app.imagepicker.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.imagepicker.ImagePickerMediaFileUtils;
import com.nortatec.lib.basekit.BitmapUtil;
import com.nortatec.lib.basekit.StringUtils;
import com.nortatec.lib.share.fragment.ShareDialogFragment;
import com.nortatec.lib.share.http.model.response.ShareAdResponseModel;
import com.nortatec.lib.share.listener.ShareCallBack;
import com.nortatec.lib.share.listener.ShareListener;
import com.nortatec.lib.share.manager.Share;
import com.nortatec.lib.share.utils.ShareUtils;
import com.nortatec.message.glide.GlideImageLoader;
import com.nortatec.message.util.MediaUtils;
import com.norteren.dadedynasty.appbase.manager.AppActivityManager;
import com.norteren.dadedynasty.createView.VideoPlayer.LivePlayerManager;
import com.norteren.dadedynasty.manager.ShareAdsManager;
import com.norteren.dadedynasty.mvvm.FileConst;
import com.norteren.dadedynasty.sendMessageToJs.IntentManager.proxy.BaseHandler;
import com.norteren.dadedynasty.sendMessageToJs.IntentManager.proxy.PickVideoAndEditHandler;
import com.norteren.dadedynasty.sendMessageToJs.IntentManager.proxy.PickVideoThumbnailHandler;
import com.norteren.dadedynasty.utils.CommonUtils;
import com.norteren.dadedynasty.utils.Constants;
import com.norteren.dadedynasty.utils.ImageTool.Shotter;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Transfer data to js, call start activity
 */
public class IntentModule extends ReactContextBaseJavaModule {

    /**
     * Request codes identify which launch a result belongs to in the listener;
     * SHARE_RESULT_SUCCES, SHARE_RESULT_CANCEL and SHARE_RESULT_FAIL are compared against
     * resultCode rather than requestCode, so the share screen must return exactly these values.
     */
    private final int IMAGE_PICKER_REQUEST = 1121;
    private final int SMALL_VIDEO_REQUEST = 1122;
    private final int SMALL_LOCAL_VIDEO_REQUEST = 1123;
    private final int SHARE_RESULT_SUCCES = 1124;
    private final int SHARE_RESULT_CANCEL = 1125;
    private final int SHARE_RESULT_FAIL = 1126;
    private final int SHARE_RESULT = 1127;
    private final int SCREEN_CAPTURE = 1128;
    private static final int SELECT_IMAGE_AND_VIDEO = 1129;
    /**
     * These three codes are public static, so they can be referenced outside this class, unlike
     * the private instance codes above.
     */
    public static final int PICK_VIDEO_AND_EDIT_REQUEST = 1131;
    public static final int EDIT_VIDEO_REQUEST = 1132;
    public static final int PICK_VIDEO_PIC_REQUEST = 1133;
    private final String ERROR = "error";
    /**
     * One slot shared by getImages, showImages, getVideoAndImages and selectSDVideo; starting a
     * second picker before the first returns overwrites the earlier promise, which then never
     * settles.
     */
    private Promise mPickerPromise;
    /**
     * Held apart from mPickerPromise because the listener nulls mPickerPromise at the end of every
     * result, while the screenshot result arrives later through the Shotter callback.
     */
    private Promise mPickerPromiseDelayed;
    /**
     * Set by every share method; the library callbacks null it after the first invoke, so only one
     * of success, error or cancel reaches JS, since a React Native callback may be invoked only
     * once.
     */
    private Callback mCallback;
    private Context context;
    /**
     * Set by pickCuttedVideo and pickCoverForVideo and never cleared in this class, so once set,
     * every later activity result is first passed to that handler.
     */
    private BaseHandler mHandler;

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // The share utility sees every activity result first, whatever its request code,
            // before any of this module's own handling.
            ShareUtils.shareOnActivityResult(activity, requestCode, resultCode, data);
            // The switch runs only when no handler is set or handResult returns true; a false
            // return skips the switch, but mPickerPromise is still cleared at the end.
            if (null == mHandler || mHandler.handResult(activity, requestCode, resultCode, data)) {
                // The switch is entered when any one of the three holders is set; each case then
                // uses only its own holder.
                if (mPickerPromise != null ||  mCallback != null || mPickerPromiseDelayed != null) {
                switch (requestCode) {
                        case SHARE_RESULT:
                            // Maps the share screen's result code to status 200, 201 or 500; any
                            // other result code leaves the callback uninvoked and still stored.
                            if (resultCode == SHARE_RESULT_SUCCES) {
                                mCallback.invoke(200, "分享成功");
                            } else if (resultCode == SHARE_RESULT_CANCEL) {
                                mCallback.invoke(201, "分享取消");
                            } else if (resultCode == SHARE_RESULT_FAIL) {
                                mCallback.invoke(500, "分享失败");
                            }
                            break;
                        case IMAGE_PICKER_REQUEST:
                            if (resultCode == Activity.RESULT_CANCELED) {
                                mPickerPromise.reject(ERROR, "video picker was cancelled");
                            } else if (resultCode == Activity.RESULT_OK) {
                                // The cursor is only used to confirm the URI has a first row; the
                                // file path itself is resolved separately through CommonUtils from
                                // the same URI.
                                Uri resultsUri = data.getData();
                                ContentResolver cr = activity.getContentResolver();
                                Cursor cursor = null;
                                try {
                                    cursor = cr.query(resultsUri, null, null, null, null);
                                    if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                            Log.e("MainActivity", cursor.getString(0) + "," + cursor.getString(1) + "," + cursor.getString(2));
                                            String picPath = CommonUtils.getCommonUtils().getPath(activity, data.getData());
                                            WritableMap map = new WritableNativeMap();
                                            // EXIF width and height are returned as strings, and
                                            // getAttribute gives null when a tag is absent, so JS
                                            // may receive null dimensions.
                                            android.media.ExifInterface exif = new ExifInterface(picPath);
                                            map.putString("url", picPath);
                                            map.putString("width", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                                            map.putString("height", exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));

                                            WritableMap resultKeyMap = new WritableNativeMap();
                                            resultKeyMap.putMap("results", map);
                                            // Here "results" holds a single map, whereas the
                                            // multi-picker cases below put an array under the same
                                            // key.
                                            mPickerPromise.resolve(resultKeyMap);
                                        }
                                        cursor.close();
                                    }
                                } catch (Exception ex) {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                    // Any failure while querying, resolving the path or reading
                                    // EXIF rejects the promise, and the cursor is closed first.
                                    mPickerPromise.reject(ERROR, ex);
                                }
                            }
                            // falls through to the picker result handling
                        case CommonUtils.IMAGE_PICKER_REQUEST:
                        // Plain and crop picks share this handling; success is signalled by the
                        // picker library's RESULT_CODE_ITEMS, not by RESULT_OK.
                        case CommonUtils.IMAGE_PICKER_CROP_REQUEST:
                            if (resultCode == Activity.RESULT_CANCELED) {
                                mPickerPromise.reject(ERROR, "image picker was cancelled");
                            } else if (resultCode == com.lzy.imagepicker.ImagePicker.RESULT_CODE_ITEMS) {
                                try {
                                    // The picked items arrive as a serialized list under "paths"
                                    // and are stored globally in Constants.images before
                                    // conversion, so that global holds the selection even if a
                                    // later EXIF read fails.
                                    ArrayList<ImageItem> imageItemList = (ArrayList<ImageItem>) data.getSerializableExtra("paths");
                                    Constants.images = imageItemList;
                                    // When the list is null the promise is neither resolved nor
                                    // rejected, and the slot is simply cleared after the switch.
                                    if (imageItemList != null) {
                                        WritableMap map;
                                        WritableArray results = new WritableNativeArray();
                                        // For example, two picked items give a results array of
                                        // two maps, each with url, width, height and name taken
                                        // from the matching ImageItem.
                                        for (int i = 0; i < imageItemList.size(); i++) {
                                            String path = imageItemList.get(i).path;
                                            map = new WritableNativeMap();
                                            ExifInterface exif = new ExifInterface(path);
                                            map.putString("url", path);
                                            map.putString("width", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                                            map.putString("height", exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                                            map.putString("name", imageItemList.get(i).name);
                                            results.pushMap(map);
                                        }
                                        WritableMap resultKeyMap = new WritableNativeMap();
                                        resultKeyMap.putArray("results", results);
                                        mPickerPromise.resolve(resultKeyMap);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    mPickerPromise.reject(ERROR, ex);
                                }
                            }
                            break;
                        case SMALL_VIDEO_REQUEST:
                            if (resultCode == Activity.RESULT_CANCELED) {
                                mPickerPromise.reject(ERROR, "video was cancelled");
                            } else if (resultCode == Activity.RESULT_OK) {
                                // The recording screen returns its screenshot path and video path
                                // as string extras; a missing video path rejects before any file
                                // work.
                                String videoScreenShotTemp = data.getStringExtra("videoScreenShot");
                                String videoUrl = data.getStringExtra("videoUri");
                                if (videoUrl == null) {
                                    mPickerPromise.reject(ERROR, "No image data found");
                                    break;
                                }
                                // Only the first two entries are read, as width and height, and
                                // each is narrowed to int when put into the map.
                                long wh[] = MediaUtils.getVideoWidthHeightDuration(videoUrl);
                                // The cover is a JPEG in the IM cache dir named after the video
                                // file (clip.mp4 gives clip.mp4.jpg). Two videos that yield the
                                // same name share one cover file, and the later one overwrites it.
                                String cover = FileConst.getImCacheDir() + File.separator +
                                        StringUtils.getFileName(videoUrl) + ".jpg";
                                Bitmap thumb = MediaUtils.getVideoThumb(videoUrl);
                                // The thumbnail is written to the cover path before the result map
                                // is built, so the returned cover names the file just written.
                                BitmapUtil.bmp2File(thumb, cover);

                                WritableMap resultKeyMap = new WritableNativeMap();
                                WritableMap video = new WritableNativeMap();
                                video.putString("videoUri", videoUrl);
                                video.putString("cover", cover);
                                video.putString("videoScreenShot", videoScreenShotTemp);
                                // "url" repeats videoUri so JS code that reads "url", as the other
                                // pickers provide, gets the same path.
                                video.putString("url", videoUrl);
                                video.putInt("width", (int)wh[0]);
                                video.putInt("height", (int)wh[1]);
                                if (videoUrl == null) {
                                    mPickerPromise.reject(ERROR, "No image data found");
                                } else {
                                    resultKeyMap.putMap("results", video);
                                    mPickerPromise.resolve(resultKeyMap);
                                }
                            }
                            break;
                        case SMALL_LOCAL_VIDEO_REQUEST:
                            if (resultCode == Activity.RESULT_CANCELED) {
                                mPickerPromise.reject(ERROR, "Image picker was cancelled");
                            } else if (resultCode == Activity.RESULT_OK) {
                                //选择视频上传
                                if (data != null && data.hasExtra("data")) {
                                    ArrayList<String> results = data.getStringArrayListExtra("data");
                                    if (null != results && !results.isEmpty()) {
                                        WritableArray video = new WritableNativeArray();
                                        for (String path: results) {
                                            // Empty paths are skipped, so the results array can be
                                            // shorter than the picked list; if every path is
                                            // empty, the promise resolves with an empty array.
                                            if (TextUtils.isEmpty(path)) {
                                                continue;
                                            }
                                            WritableMap map;
                                            long[] wh = MediaUtils.getVideoWidthHeightDuration(path);
                                            String cover = FileConst.getImCacheDir() + File.separator +
                                                    StringUtils.getFileName(path) + ".jpg";
                                            Bitmap thumb = MediaUtils.getVideoThumb(path);
                                            BitmapUtil.bmp2File(thumb, cover);
                                            map = new WritableNativeMap();
                                            map.putString("cover", cover);
                                            map.putString("mediaType", "video");
                                            map.putString("url", path);
                                            map.putInt("width", (int)wh[0]);
                                            map.putInt("height", (int)wh[1]);
                                            video.pushMap(map);
                                        }
                                        WritableMap resultKeyMap = new WritableNativeMap();
                                        resultKeyMap.putArray("results", video);
                                        mPickerPromise.resolve(resultKeyMap);
                                    } else {
                                        mPickerPromise.reject(ERROR, "No image or video data found");
                                        // Returning instead of breaking skips the line after the
                                        // switch, so mPickerPromise keeps the rejected promise.
                                        return;
                                    }
                                } else {
                                    mPickerPromise.reject(ERROR, "No image or video data found");
                                    return;
                                }
                            }
                            break;
                        //选择视频和图片
                        case SELECT_IMAGE_AND_VIDEO:
                            if (data != null && data.hasExtra("data")) {
                                ArrayList<String> results = data.getStringArrayListExtra("data");
                                if (null != results && !results.isEmpty()) {
                                    WritableArray media = new WritableNativeArray();
                                    for (String path: results) {
                                        if (TextUtils.isEmpty(path)) {
                                            continue;
                                        }
                                        // Video entries carry int width and height plus a cover
                                        // path, while image entries carry string dimensions from
                                        // EXIF and no cover, so JS must handle both shapes in one
                                        // array.
                                        if (ImagePickerMediaFileUtils.isVideoFileType(path)) {
                                            long[] wh = MediaUtils.getVideoWidthHeightDuration(path);
                                            String cover = FileConst.getImCacheDir() + File.separator +
                                                    StringUtils.getFileName(path) + ".jpg";
                                            Bitmap thumb = MediaUtils.getVideoThumb(path);
                                            BitmapUtil.bmp2File(thumb, cover);
                                            WritableMap map = new WritableNativeMap();
                                            map.putString("cover", cover);
                                            map.putString("mediaType", "video");
                                            map.putString("url", path);
                                            map.putInt("width", (int)wh[0]);
                                            map.putInt("height", (int)wh[1]);
                                            media.pushMap(map);
                                        } else {
                                            try {
                                                ExifInterface exif = new ExifInterface(path);
                                                WritableMap map = new WritableNativeMap();
                                                map.putString("url", path);
                                                map.putString("mediaType", "image");
                                                map.putString("width", exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
                                                map.putString("height", exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
                                                media.pushMap(map);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    WritableMap resultKeyMap = new WritableNativeMap();
                                    resultKeyMap.putArray("results", media);
                                    mPickerPromise.resolve(resultKeyMap);
                                } else {
                                    mPickerPromise.reject(ERROR, "No image or video data found");
                                    return;
                                }
                            } else {
                                mPickerPromise.reject(ERROR, "No image or video data found");
                                return;
                            }
                            break;
                        //打开系统屏幕截屏
                        case SCREEN_CAPTURE:
                            if (Activity.RESULT_OK == resultCode) {
                                // The projection grant, made of resultCode and data, is passed to
                                // Shotter with the current top activity; the capture completes
                                // later in onFinish.
                                new Shotter(AppActivityManager.getInstance().getTopActivity(), resultCode, data)
                                        .startScreenShot(new Shotter.OnShotListener() {
                                            @Override
                                            public void onFinish(String imagePath) {
                                                if (null != imagePath) {
                                                    Log.e("shotter", imagePath);
                                                    // Unlike the pickers, this resolves with the bare
                                                    // image path string, not a map under "results".
                                                    mPickerPromiseDelayed.resolve(imagePath);
                                                } else {
                                                    mPickerPromiseDelayed.reject(ERROR, "截图失败");
                                                }
                                                // Cleared inside the callback rather than after the
                                                // switch, because onFinish runs after this listener
                                                // call has returned.
                                                mPickerPromiseDelayed = null;
                                            }
                                        });
                            } else {
                                // A declined capture permission rejects at once and frees the slot
                                // for the next screenShot call.
                                mPickerPromiseDelayed.reject(ERROR, "截图失败");
                                mPickerPromiseDelayed = null;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Runs after every result event, including share and screenshot results, so a picker
            // promise still pending at that point is dropped without being settled.
            mPickerPromise = null;
        }
    };

    /**
     * Constructor
     *
     * @param reactContext
     */
    public IntentModule(ReactApplicationContext reactContext) {
        // The listener is registered once per module instance; the application context is kept for
        // share-ad clicks and for looking up the package name in restartApplication.
        super(reactContext);
        reactContext.addActivityEventListener(mActivityEventListener);
        context = reactContext;
    }

    /**
     * 选择视频和图片
     * @param maxSize 最多选择个数
     * @param promise
     */
    @ReactMethod
    public void getVideoAndImages(int maxSize, Promise promise) {
        // reset() runs before configuring because ImagePicker comes from getInstance; without it,
        // settings from an earlier call such as showImage(false) in selectSDVideo could carry
        // over. The 60000 limit is 60 seconds of video.
        mPickerPromise = promise;
        try {
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
            imagePicker
                    .reset()
                    .showImage(true).showVideo(true)
                    .setMaxCount(maxSize)                   //最大选择数量
                    .setMaxVideoDuration(60000)//视频最大时长(毫秒)
                    .startPic(AppActivityManager.getInstance().getTopActivity(), SELECT_IMAGE_AND_VIDEO);
        } catch (Exception e) {
            // The promise is rejected but left in the slot; the next result event clears it.
            mPickerPromise.reject("Exception", e);
        }
    }

    /**
     * 选择视频并编辑
     * @param startTime 时间(秒)
     * @param endTime 时间(秒)
     * @param promise
     */
    @ReactMethod
    public void pickCuttedVideo(int startTime, int endTime, Promise promise) {
        // Seconds become microseconds: startTime 3 gives 3 * 1000 * 1000L = 3,000,000. The first
        // product is int arithmetic before widening. The handler keeps the promise itself, so
        // mPickerPromise is not used for this request.
        mHandler = new PickVideoAndEditHandler(promise, true, startTime * 1000 * 1000L, endTime * 1000 * 1000L);
        mHandler.handRequest(PICK_VIDEO_AND_EDIT_REQUEST);
    }

    /**
     * 给视频选择封面
     * @param videoPath 视频文件地址
     * @param prefixType 未使用
     * @param promise
     */
    @ReactMethod
    public void pickCoverForVideo(String videoPath, String prefixType, Promise promise) {
        // The chosen video path goes to the handler, and prefixType is not passed on.
        mHandler = new PickVideoThumbnailHandler(promise, videoPath);
        mHandler.handRequest(PICK_VIDEO_PIC_REQUEST);
    }

    /**
     * 选择本地视频
     *
     * @param maxSize 最多选择个数
     * @param promise
     */
    @ReactMethod
    public void selectSDVideo(int maxSize, Promise promise) {
        // Same flow as getVideoAndImages with images hidden and a different request code, so every
        // returned entry is labelled "video".
        mPickerPromise = promise;
        try {
            ImagePicker imagePicker = ImagePicker.getInstance();
            imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
            imagePicker
                    .reset()
                    .showImage(false).showVideo(true)
                    .setMaxCount(maxSize)                   //最大选择数量
                    .setMaxVideoDuration(60000)//视频最大时长(毫秒)
                    .startPic(AppActivityManager.getInstance().getTopActivity(), SMALL_LOCAL_VIDEO_REQUEST);
        } catch (Exception e) {
            mPickerPromise.reject("Exception", e);
        }
    }

    /**
     * 分享
     *
     * @param title
     * @param desc
     * @param url
     * @param imgUrl
     * @param platform    平台ID
     * @param callback
     */
    @ReactMethod
    public void share(String title, String desc, String url, String imgUrl, int platform, Callback callback) {
        // If no top activity exists, nothing is launched and the callback stays stored without
        // being invoked.
        this.mCallback = callback;
        try {
            Activity activity = AppActivityManager.getInstance()
                    .getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity,
                        Class.forName("com.norteren.dadedynasty.ui.activity.ShareActivity"));
                intent.putExtra("title", title);
                intent.putExtra("desc", desc);
                intent.putExtra("url", url);
                intent.putExtra("thumb", imgUrl);
                // The key is spelled "platfromId", and the receiving screen must read exactly that
                // spelling.
                intent.putExtra("platfromId", platform);

                activity.startActivityForResult(intent, SHARE_RESULT);
            }
        } catch (Exception e) {
            mCallback.invoke(500, "跳转场景失败");
            mCallback = null;
        }
    }

    /**
     * @param title          分享标题
     * @param desc           分享描述
     * @param url            分享超链接
     * @param logo           分享图片
     * @param projectPath    小程序路径
     * @param smallRoutineUsername     小程序用户名
     * @param scene          分享场景
     * @param objectId       分享对象 ID
     * @param callback       分享回调
     */
    @ReactMethod
    public void shareNative(String title, String desc, String url, String logo,
                            String projectPath, String smallRoutineUsername, int scene, String objectId, Callback callback) {
        mCallback = callback;
        // A FragmentActivity gets the library's share dialog, with results delivered through
        // ShareCallBack; any other activity falls back to the ShareActivity screen, whose result
        // returns through the listener's SHARE_RESULT case.
        if (getCurrentActivity() instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) getCurrentActivity();
            Share.Builder builder = Share.with()
                    .setTitle(title)
                    .setDescription(desc)
                    .setUrl(url)
                    .setLogo(logo)
                    .setSmallRoutinePath(projectPath)
                    .setSmallRoutineUsername(smallRoutineUsername)
                    .setScene(scene)
                    .setObjectId(objectId)
                    .onShareListener(new ShareListener() {
                        @Override
                        public void clickShareAd(ShareAdResponseModel shareAdResponseModel) {
                            // Ad clicks in the dialog are forwarded with the module's stored
                            // application context, not the current activity.
                            ShareAdsManager.onClickShareAds(context, shareAdResponseModel);
                        }

                        @Override
                        public void onDismiss(boolean isSucceed) {

                        }
                    })
                    .onShareCallBack(new ShareCallBack() {
                        @Override
                        public void onSuccess(String data) {
                            // The null check and clearing make sure only the first outcome reaches
                            // JS, even if the library reports more than one.
                            if (mCallback != null) {
                                mCallback.invoke(200, "分享成功", data);
                                mCallback = null;
                            }
                        }

                        @Override
                        public void onError(String data) {
                            if (mCallback != null) {
                                mCallback.invoke(500, "分享失败", data);
                                mCallback = null;
                            }
                        }

                        @Override
                        public void onCancel(String data) {
                            if (mCallback != null) {
                                mCallback.invoke(201, "分享取消", data);
                                mCallback = null;
                            }
                        }
                    });
            // The dialog is added under the class's simple name as its fragment tag.
            builder.build().share(fragmentActivity.getSupportFragmentManager(),
                    ShareDialogFragment.class.getSimpleName());

        } else {
            try {
                Activity activity = AppActivityManager.getInstance()
                        .getTopActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity,
                            Class.forName("com.norteren.dadedynasty.ui.activity.ShareActivity"));

                    // The "native" type separates this launch from share(); scene and objectId are
                    // not put into this fallback intent.
                    intent.putExtra("type", "native");
                    intent.putExtra("title", title);
                    intent.putExtra("desc", desc);
                    intent.putExtra("url", url);
                    intent.putExtra("logo", logo);
                    intent.putExtra("minProjectPath", projectPath);
                    intent.putExtra("minProjectUsername", smallRoutineUsername);

                    activity.startActivityForResult(intent, SHARE_RESULT);
                }
            } catch (Exception e) {
                mCallback.invoke(500, "跳转场景失败");
                mCallback = null;
            }
        }

    }

    /**
     * 分享到微信
     *
     * @param logo           分享图片
     * @param scene          平台ID（0-微信好友，其他-微信朋友圈）
     * @param callback       分享回调
     */
    @ReactMethod
    public void shareToWX(String logo, int scene, Callback callback) {
        mCallback = callback;
        Share.Builder builder = Share.with()
                .setLogo(logo)
                .onShareCallBack(new ShareCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        if (mCallback != null) {
                            mCallback.invoke(200, "分享成功", data);
                            mCallback = null;
                        }
                    }

                    @Override
                    public void onError(String data) {
                        if (mCallback != null) {
                            mCallback.invoke(500, "分享失败", data);
                            mCallback = null;
                        }
                    }

                    @Override
                    public void onCancel(String data) {
                        if (mCallback != null) {
                            mCallback.invoke(201, "分享取消", data);
                            mCallback = null;
                        }
                    }
                });
        // Any nonzero scene, negatives included, takes the moments branch.
        if (scene == 0) {
            builder.build().shareWXAsImage(getCurrentActivity());
        } else {
            builder.build().shareWXMomentsAsImage(getCurrentActivity());
        }
    }


    /**
     * 多选图片分享朋友圈
     *
     * @param message
     */
    @ReactMethod
    public void resellShare(String message, String urlArray, Callback callback) {
        mCallback = callback;
        try {
            // urlArray must be a JSON array string of local file paths; a parse failure calls back
            // with the string "Exception" and the parser message, not with a numeric status like
            // the other share methods.
            JSONArray imageArray = new JSONArray(urlArray);//本地文件地址集合
            Activity activity = AppActivityManager.getInstance()
                    .getTopActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // NEW_TASK lets the intent start from whatever context the chooser is launched in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent targets a fixed component of another package; the chooser wraps this
                // explicit intent.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");

                ArrayList<Uri> files = new ArrayList<Uri>();
                for (int i = 0; i < imageArray.length(); i++) {
                    Uri uri = Uri.parse("file://" + imageArray.get(i).toString());
                    files.add(uri);
                }
                // The message travels in the "Kdescription" extra alongside the image stream.
                intent.putExtra("Kdescription", message);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                intent.setType("image/*");
                intent.setComponent(comp);
                // A successful launch never invokes the callback, so mCallback stays set until
                // another share method replaces it.
                activity.startActivity(Intent.createChooser(intent, "分享图片"));
            }
        } catch (JSONException e) {
            mCallback.invoke("Exception", e.getMessage());
            mCallback = null;
        }
    }

    /**
     * get permission
     *
     * @param permissionStr
     */
    @ReactMethod
    public void permissionGet(String permissionStr) {
        // The request code is local, and nothing in this module reads the permission result; JS
        // learns the outcome by calling permissionCheck afterwards.
        final int REQUEST_CODE = 11223;
        Log.e("IntentModule", permissionStr);
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        String[] mPermissions = {permissionStr};

        if (ContextCompat.checkSelfPermission(activity, permissionStr) != PackageManager.PERMISSION_GRANTED) {
            // Android reports a rationale only after an earlier denial; the toast then appears,
            // but the request is made either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionStr)) {
                Toast.makeText(activity, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            }
            //申请权限
            ActivityCompat.requestPermissions(activity, mPermissions, REQUEST_CODE);
        }
    }

    /**
     * check permission
     *
     * @param permissionStr
     */
    @ReactMethod
    public void permissionCheck(String permissionStr, Promise promise) {
        Log.e("IntentModule", permissionStr.toString());
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        String[] mPermissions = {permissionStr};

        // Only checks and never requests: a missing permission shows a toast and rejects on every
        // call, while a granted one resolves with 0.
        if (ContextCompat.checkSelfPermission(activity, permissionStr) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
            //没有权限拒绝权限
            promise.reject("error", "have no permission");
        } else {
            //有权限允许
            promise.resolve(0);
        }
    }


    /**
     * 拉起安装
     *
     * @param filePath
     */
    @ReactMethod
    public void installApk(String filePath) {
        // The file is handed to the package installer with a VIEW intent of the APK MIME type.
        File file = new File(filePath);

        Intent intent = new Intent();

        intent.setAction("android.intent.action.VIEW");
        // From Android 7 on, the installer is lent the file through the FileProvider.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority is the package name plus ".fileProvider", so a package named
        // com.example.app needs a provider declared as com.example.app.fileProvider; before
        // Android 7 a raw file URI is passed instead.
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(getReactApplicationContext(), getReactApplicationContext().getPackageName() + ".fileProvider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");
        AppActivityManager.getInstance().getTopActivity().startActivity(intent);
        // The process is killed right after startActivity returns; the installer has already been
        // started, so it runs in its own process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    @Override
    public String getName() {
        // JS reaches this module under this name in the native modules registry.
        return "IntentModule";
    }

    // No @ReactMethod: React Native refuses two methods of one name, so JS reaches getImages(crop, freeStyleCrop, maxSize).
    public void getImages(int maxSize, Promise promise) {
        // Failures reject and clear the slot here, unlike getVideoAndImages, which leaves a
        // rejected promise stored.
        try {
            mPickerPromise = promise;
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            CommonUtils.getCommonUtils().imagePickerConfig(maxSize, false, null, activity);
        } catch (Exception e) {
            mPickerPromise.reject("Exception", e);
            mPickerPromise = null;
        }
    }

    @ReactMethod
    public void getImages(String crop, String freeStyleCrop, int maxSize, Promise promise) {
        mPickerPromise = promise;
        try {
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            // Results for this picker come back under CommonUtils' request codes, which share one
            // case block in the listener.
            CommonUtils.getCommonUtils().imagePickerConfig(crop, maxSize, freeStyleCrop, activity);
        } catch (Exception e) {
            e.printStackTrace();
            mPickerPromise.reject("Exception", e);
            mPickerPromise = null;
        }
    }

    @ReactMethod
    public void showImages(Promise promise) {
        mPickerPromise = promise;
        try {
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            // Uses the same picker setup as getImages(int) with a count of 0.
            CommonUtils.getCommonUtils().imagePickerConfig(0, false, null, activity);
        } catch (Exception e) {
            mPickerPromise.reject("Exception", e);
            mPickerPromise = null;
        }
    }

    @ReactMethod
    public void closeFloatWindow(boolean isAll, String path, String goodsId) {
        // isAll, path and goodsId are not read; the floating player is stopped and then reset on
        // the current activity's UI thread.
        getCurrentActivity().runOnUiThread(() -> {
            LivePlayerManager.log("IntentModule->closeFloatWindow", true);
            LivePlayerManager.getInstance().stopFloatWindow();
            LivePlayerManager.getInstance().reset();
        });
    }


    /**
     * open sms
     *
     * @param number
     */
    @ReactMethod
    public void sendSMS(String number) {
        // The number goes into a smsto URI, and the body is always the literal text "content".
        Uri uri = Uri.parse("smsto:" + number);// 联系人地址
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", "content");// 短信内容
        getCurrentActivity().startActivity(it);
    }

    /**
     * 拉起截图
     */
    @ReactMethod
    public void screenShot(Promise promise) {
        // The promise goes in the delayed slot so it survives the listener's clearing; the user's
        // answer to the capture consent screen arrives as SCREEN_CAPTURE.
        mPickerPromiseDelayed = promise;
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        // MediaProjection exists from Lollipop on; older systems reject at once and free the slot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager projectionManager =
                    (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), SCREEN_CAPTURE);
        } else {
            Log.e("TAG", "版本过低,无法截屏");
            mPickerPromiseDelayed.reject("Exception", "版本过低,无法截屏");
            mPickerPromiseDelayed = null;
        }
    }

    /**
     * Kill Process
     */
    @ReactMethod
    public boolean killBackgroundProcesses(String packageName) {
        // First asks the system to kill the package's background processes, then looks up
        // forceStopPackage by reflection and invokes it.
        try {
            Activity activity = AppActivityManager.getInstance().getTopActivity();
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            manager.killBackgroundProcesses(packageName);
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            Class<? extends ActivityManager> amClass = am.getClass();
            Method forceStopPackage = amClass.getMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(am, packageName);
            activity.finish();
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * restart app
     */
    @ReactMethod
    public void restartApplication() {
        Activity activity = AppActivityManager.getInstance().getTopActivity();
        // The launcher intent for this package is started with CLEAR_TOP, then the process is
        // killed, so the app comes back through its launch activity.
        Intent i = getReactApplicationContext().getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 适配安卓 6.0 状态栏字体颜色
     * "black" 黑色, 其他白色
     *
     * @param data
     */
    @ReactMethod
    public void setStatusTextModel(String data) {
        Log.e("data", data);
        // A null style string, a missing context or no current activity ends the call without
        // changing anything.
        if (!(data != null && context != null && getCurrentActivity() != null)) {
            return;
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR requires API 23, so older systems keep their status bar
        // as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getCurrentActivity().runOnUiThread(() -> {
                // The whole visibility value is replaced: LAYOUT_STABLE is always set, the
                // light-bar flag only for an exact, case-sensitive "black", and any other flags
                // set earlier are cleared.
                getCurrentActivity().getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | (data.equals("black") ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
            });
        }
    }
}

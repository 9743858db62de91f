/*
 * Default handler for video interactions: most actions build a route (chat session, order
 * confirmation, commodity or store page, live room) and open it with ARouterUtils, while
 * bannerClick posts the model to DataBusManager. The long-press actions store the caller's
 * callback in mCallback, show a DownLoadFragment, and start downloads according to the option the
 * user picks. Downloads run on JDThreadExecutor; progress, finish and error events go to mCallback
 * only when it is also a SmallVideoDownLoadListener. Because mCallback is one field on a shared
 * instance, the most recent long press decides who receives all later download events.
 */
package com.nortatec.app.svideo.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.nortatec.app.svideo.fragment.DownLoadFragment;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.listener.SmallVideoDownLoadListener;
import com.nortatec.app.svideo.manage.SmallVideoDownLoadManage;
import com.nortatec.databus.DataBusManager;
import com.nortatec.lib.basekit.EncodeUtils;
import com.nortatec.lib.basekit.JSONUtils;
import com.nortatec.lib.basekit.listener.DownLoadListener;
import com.nortatec.lib.basekit.thread.JDThreadExecutor;
import com.nortatec.lib.router.ARouterUtils;
import com.nortatec.lib.router.callback.ARouterNavigationCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallVideoComClickImpl implements SmallVideoClickImpl, DownLoadListener {
    /**
     * Sent to mCallback before a download starts so the caller can show a loading state.
     */
    public static final String SHOW_LOADING = "SHOW_LOADING";
    /**
     * Set only by imageLongPress and videoLongPress and read by the download methods and the
     * DownLoadListener callbacks below; it is not cleared after a download.
     */
    SmallVideoClickCallback mCallback;

    /**
     * Like and share do nothing in this handler.
     */
    @Override
    public void doLike(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
    }

    @Override
    public void share(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback) {
    }

    @Override
    public void chatWithService(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        // Chat needs a store account id and a positive video id; otherwise no session is opened.
        if (smallVideoModel.getStoreInfo() == null || TextUtils.isEmpty(smallVideoModel.getStoreInfo().getAccId()) ||
                smallVideoModel.getId() <= 0) {
            return;
        }

        // Card content sent with the chat message. The nested maps become remoteExt and are
        // serialised to JSON together with params.
        Map<String, Object> content = new HashMap<>(16);
        content.put("goodsName", smallVideoModel.getTitle());
        content.put("type", smallVideoModel.getType());
        content.put("videoType", "smallVideoCom");
        // Commodity videos send the goods price as a string, or "0" when goods info is missing;
        // every other type sends "".
        content.put("shopPrice", "commodity".equals(smallVideoModel.getType()) ? smallVideoModel.getGoodsInfo() != null ? String.valueOf(smallVideoModel.getGoodsInfo().getPrice()) : "0" : "");
        content.put("goodsThumb", smallVideoModel.getGoodsLogo());
        content.put("goodsId", smallVideoModel.getId());
        Map<String, Object> fields = new HashMap<>(16);
        fields.put("messageType", "JDSessionMsgSVideoCard");
        fields.put("content", content);

        Map<String, Object> params = new HashMap<>(16);
        params.put("accid", smallVideoModel.getStoreInfo().getAccId());
        params.put("isSendMsg", true);
        // The plain message text is a fixed prefix followed by the video title.
        params.put("text", "[示例优品] " + smallVideoModel.getTitle());
        params.put("remoteExt", fields);
        // The route opens only with a context; the params JSON is attached as EXTRA_DATA when the
        // route is found.
        if (context != null)
            ARouterUtils.build(context, "jadeking://MessageSessionDetail", new ARouterNavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    postcard.withString("EXTRA_DATA", JSONUtils.toJSONString(params));
                }
            });
    }

    @Override
    public void goBuy(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        // The video id fills both goodsId and goodsSn, and actualPrice is added only when goods
        // info exists.
        Map<String, Object> goods = new HashMap<>();
        goods.put("goodsId", smallVideoModel.getId());
        goods.put("goodsSn", smallVideoModel.getId());
        goods.put("goodsName", smallVideoModel.getTitle());
        goods.put("goodsLogo", smallVideoModel.getGoodsLogo());
        if (smallVideoModel.getGoodsInfo() != null) {
            goods.put("actualPrice", smallVideoModel.getGoodsInfo().getPrice());
        }
        if (context == null) {
            return;
        }
        // The goods JSON, store name, nickname and avatar are URL-encoded; the account is
        // appended as it is.
        ARouterUtils.build(context, "jadeking://ConfirmOrder?orderType=8&title="
                + EncodeUtils.encodeUrl(smallVideoModel.getStoreInfo().getStoreName()) + "&goods="
                + EncodeUtils.encodeUrl(JSONUtils.toJSONString(goods)) + "&serviceAccid="
                + smallVideoModel.getStoreInfo().getAccId() + "&serviceName="
                + EncodeUtils.encodeUrl(smallVideoModel.getStoreInfo().getNickName()) + "&serviceAvatar="
                + EncodeUtils.encodeUrl(smallVideoModel.getStoreInfo().getServerAvatar()));
    }

    @Override
    public void bannerClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        // Clicking the banner opens no route here; it only posts the model under KEY_VIP_CLICK for
        // another component to read.
        DataBusManager.getInstance().setData("KEY_VIP_CLICK", smallVideoModel, false);
    }

    @Override
    public void videoClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (context == null) {
            return;
        }
        // Only commodity videos react to a tap. The whole query string is URL-encoded and appended
        // to the detail URL read from the data bus; for id 42 the encoded text is
        // "?isShowTitle=false&id=42".
        if (smallVideoModel != null && smallVideoModel.getType().equals("commodity")) {
            String commodityUrl = DataBusManager.getInstance().getStringData("key_commodity_detail_url", "");
            ARouterUtils.build(context, commodityUrl + EncodeUtils.encodeUrl("?isShowTitle=false&id=" + smallVideoModel.getId()));
        }
    }

    @Override
    public void avatarClick(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (context == null) {
            return;
        }
        // The store page URL comes from the data bus, and the encoded query carries the uploader
        // uid plus the store id, or "0" when there is no store info.
        String userInfoUrl = DataBusManager.getInstance().getStringData("key_store_page_url", "");
        ARouterUtils.build(context, userInfoUrl + EncodeUtils.encodeUrl("?isShowTitle=false&uid=" + smallVideoModel.getUid() + "&storeId=" + (smallVideoModel.getStoreInfo() != null ? smallVideoModel.getStoreInfo().getStoreId() : "0")));
    }

    @Override
    public void imageLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback) {
        // Stored before the dialog appears so the download options picked later report to this
        // caller.
        mCallback = callback;
        boolean isVideo = false;
        showDownLoadDialog(context, fm, smallVideoModel, isVideo);
    }

    @Override
    public void imagePress(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        if (context == null) {
            return;
        }
        if (smallVideoModel != null && smallVideoModel.getType().equals("commodity")) {
            String commodityUrl = DataBusManager.getInstance().getStringData("key_commodity_detail_url", "");

            ARouterUtils.build(context, commodityUrl + EncodeUtils.encodeUrl("?isShowTitle=false&id=" + smallVideoModel.getId()));
        }
    }

    @Override
    public void videoLongPress(Context context, SmallVideoModel smallVideoModel, FragmentManager fm, SmallVideoClickCallback callback) {
        mCallback = callback;
        // The callback is replaced even when there is no video URL and no dialog is shown.
        if (TextUtils.isEmpty(smallVideoModel.getUrl())) {
            return;
        }
        boolean isVideo = true;
        showDownLoadDialog(context, fm, smallVideoModel, isVideo);
    }

    @Override
    public void goLive(Context context, SmallVideoModel smallVideoModel, SmallVideoClickCallback callback) {
        // Opens the live room route built from the model's live value; nothing happens without a
        // context.
        if (context != null)
            ARouterUtils.build(context, "jadeking://Live?liveId=" + smallVideoModel.getLive());
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shows the download options dialog; it needs a FragmentManager and a model. The fragment is
     * told whether a video URL exists, whether the press was on a video, and how many pictures
     * there are.
     */
    private void showDownLoadDialog(Context context, FragmentManager fm, SmallVideoModel smallVideoModel, boolean isVideo) {
        if (fm == null) {
            return;
        }
        if (smallVideoModel == null) {
            return;
        }

        DownLoadFragment downLoadFragment = DownLoadFragment.getInstance(!TextUtils.isEmpty(smallVideoModel.getUrl()), isVideo, smallVideoModel.getPicturesUrl().size());
        downLoadFragment.setClickCallback(o -> {
            // file type for the download: 1 = video, 2 = picture
            int videoOrPicture = isVideo ? SmallVideoDownLoadManage.TYPE_VIDEO : SmallVideoDownLoadManage.TYPE_IMAGE;
            // Only an Integer result selects an action; any other value, or an unknown code, is
            // ignored.
            if (o instanceof Integer) {
                int result = (int) o;
                switch (result) {
                    case DownLoadFragment.DOWNLOAD_SINGLE:
                        // Downloads the picture currently shown. Its file type comes from isVideo,
                        // so it is typed as a video after a video long press.
                        downLoad(context, smallVideoModel.getCurrentImageUrl(), videoOrPicture, "", "", mCallback);
                        break;
                    case DownLoadFragment.DOWNLOAD_ALL:
                        // Starts the sequential download of every picture from the first index.
                        downLoadAll(context, smallVideoModel.getPicturesUrl(), 0, mCallback);
                        break;
                    case DownLoadFragment.DOWNLOAD_VIDEO:
                        downLoad(context, smallVideoModel.getUrl(), videoOrPicture, "", "", mCallback);
                        break;
                    default:
                }

            }
        });
        downLoadFragment.show(fm, "downloadDialog");
    }

    /**
     * Returns at once for an empty URL. The loading signal goes to mCallback, while the download
     * result goes to the callback argument. The download runs on JDThreadExecutor and passes this
     * object as listener, so its progress, finish and error events reach mCallback through the
     * methods below.
     */
    public void downLoad(final Context context, final String getUrl, final int fileType, final String fileName, final String suffix, final SmallVideoClickCallback callback) {
        if (TextUtils.isEmpty(getUrl)) {
            return;
        }
        if (mCallback != null) {
            mCallback.callback(SHOW_LOADING);
        }
        JDThreadExecutor.getInstance().execute(() -> {
            Object o = SmallVideoDownLoadManage.downLoad(context, getUrl, fileName, suffix, fileType, this);
            if (callback != null) {
                callback.callback(o);
            }
        });


    }

    /**
     * Downloads the pictures one at a time. Each finished download calls this method again with
     * the next position, so only the last URL reports downloadFinish, and an error ends the chain.
     * With three URLs the positions 0, 1 and 2 report current positions 1, 2 and 3. Loading is
     * signalled once, at position 0.
     */
    public void downLoadAll(final Context context, final List<String> urls, final int position, final SmallVideoClickCallback callback) {
        if (position == 0 && mCallback != null) {
            mCallback.callback(SHOW_LOADING);
        }
        if (mCallback instanceof SmallVideoDownLoadListener) {
            ((SmallVideoDownLoadListener) mCallback).sendCurrentPosition(position + 1);
        }
        JDThreadExecutor.getInstance().execute(() -> {
            Object o = SmallVideoDownLoadManage.downLoad(context, urls.get(position), "", "", SmallVideoDownLoadManage.TYPE_IMAGE, new DownLoadListener() {
                @Override
                public void onProgress(long progress) {
                    if (mCallback instanceof SmallVideoDownLoadListener) {
                        ((SmallVideoDownLoadListener) mCallback).sendProgress(progress);
                    }
                }

                @Override
                public void onFinish(String path, String imageResUri) {
                    if (position == urls.size() - 1) {
                        if (mCallback instanceof SmallVideoDownLoadListener) {
                            ((SmallVideoDownLoadListener) mCallback).downloadFinish(path, imageResUri);

                        }
                    } else {
                        downLoadAll(context, urls, position + 1, callback);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (mCallback instanceof SmallVideoDownLoadListener) {
                        ((SmallVideoDownLoadListener) mCallback).downloadError(msg);
                    }
                }
            });
            // Runs once for each picture, with that picture's download result.
            if (callback != null) {
                callback.callback(o);
            }
        });
    }

    /**
     * Progress of a single download, forwarded when the stored callback can receive it.
     */
    @Override
    public void onProgress(long progress) {
        if (mCallback instanceof SmallVideoDownLoadListener) {
            ((SmallVideoDownLoadListener) mCallback).sendProgress(progress);
        }
    }

    /**
     * Completion of a single download, forwarded with the saved path and resource URI.
     */
    @Override
    public void onFinish(String path, String imageResUri) {

        if (mCallback instanceof SmallVideoDownLoadListener) {
            ((SmallVideoDownLoadListener) mCallback).downloadFinish(path, imageResUri);

        }
    }

    /**
     * Failure message from a single download, forwarded the same way.
     */
    @Override
    public void onError(String msg) {
        if (mCallback instanceof SmallVideoDownLoadListener) {
            ((SmallVideoDownLoadListener) mCallback).downloadError(msg);

        }
    }
}

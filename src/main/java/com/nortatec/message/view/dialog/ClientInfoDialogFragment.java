/*
 * Centred dialog that cannot be cancelled and shows one client's profile and purchase summary for
 * a session. newInstance puts the session ID in the arguments and onCreate reads it back.
 * onViewCreated binds the views, then either requests the client info or redraws a model it
 * already holds. A successful response is cached in mClientInfoModel and drawn by loadClientInfo,
 * which formats the time strings and picks the no-order or unknown texts. The close icon and the
 * confirm button both dismiss with state loss allowed.
 */
package com.nortatec.message.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nortatec.lib.basekit.listener.DebounceOnClickListener;
import com.nortatec.lib.network.HttpManager;
import com.nortatec.lib.network.observer.ResponseLiveDataObserver;
import com.nortatec.lib.oss.OSSManager;
import com.nortatec.message.R;
import com.nortatec.message.bean.ClientInfoModel;
import com.nortatec.message.http.MessageApiServices;
import com.nortatec.message.util.TimeUtils;

/**
 * @description 显示Client信息对话框
 */
public class ClientInfoDialogFragment extends DialogFragment implements DebounceOnClickListener {

    public static final String TAG = "ClientInfoDialogFragment";

    /**
     * Argument key that newInstance writes and onCreate reads.
     */
    private static final String SESSION_ID = "sessionId";

    // 会话Id
    private String mSessionId = null;
    // sure 按钮
    private Button mSureBtn = null;
    // 关闭按钮
    private ImageView mCloseImg = null;
    // 用户头像
    private ImageView mUserAvatarImg = null;
    // 用户昵称
    private TextView mUserNickTv = null;
    // 用户 uid
    private TextView mUserUidTv = null;
    // 用户等级名称
    private TextView mUserLevelTv = null;
    // Vip
    private TextView mUserVipTv = null;
    // 注册时间
    private TextView mUserRegisterTimeTv = null;
    // 首次购买时间
    private TextView mUserFirstBuyTimeTv = null;
    // 最近购买时间
    private TextView mUserLastBuyTimeTv = null;
    // 购买订单数量
    private TextView mUserOrderNumTv = null;

    // client 信息数据对象
    private ClientInfoModel mClientInfoModel = null;

    /**
     * 创建 ClientInfoDialogFragment
     *
     * @param sessionId 会话Id
     */
    public static ClientInfoDialogFragment newInstance(String sessionId) {
        ClientInfoDialogFragment dialogFragment = new ClientInfoDialogFragment();
        Bundle args = new Bundle();
        // The ID is kept in the arguments Bundle, not only in a field, so it is still there when
        // the fragment is recreated and onCreate runs again.
        args.putString(SESSION_ID, sessionId);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Raw display width in pixels; onStart sizes the dialog from it.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The back key and an outside tap do not close the dialog; the close icon and the
            // confirm button close it through doClick.
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            Window wmWin = getDialog().getWindow();
            // 设置背景色为透明
            wmWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without an activity the window keeps its default size and position, but the
            // transparent background has already been set.
            if (getActivity() == null) {
                return;
            }

            // 设置屏幕参数
            DisplayMetrics dm = new DisplayMetrics();
            // 取得屏幕显示参数
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(dm);
            // 窗口大小参数控制
            WindowManager.LayoutParams wInLayoutParams = wmWin.getAttributes();
            wInLayoutParams.gravity = Gravity.CENTER;
            // Six sevenths of the screen width with integer division; for example, 1080 * 6 / 7 =
            // 6480 / 7 = 925 pixels.
            wInLayoutParams.width = getScreenWidth(getActivity()) * 6 / 7;   // 宽度
            wInLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // 高度
            // 修改动画
            wInLayoutParams.windowAnimations = R.style.MsgCenterEnterExitAnimn;

            // The new gravity, size and animation take effect only when the attributes are set
            // back on the window.
            wmWin.setAttributes(wInLayoutParams);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mSessionId stays null, and clientInfoRequest then returns without
            // a request.
            mSessionId = getArguments().getString(SESSION_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_client_info_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        // mClientInfoModel lives longer than the view, so a rebuilt view redraws the cached model
        // instead of asking the server again.
        if (mClientInfoModel == null) {
            clientInfoRequest();
        } else {
            loadClientInfo(mClientInfoModel);
        }
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        mSureBtn = view.findViewById(R.id.sure_btn);
        mCloseImg = view.findViewById(R.id.close_img);
        mUserAvatarImg = view.findViewById(R.id.user_avatar_img);
        mUserNickTv = view.findViewById(R.id.user_nick_tv);
        mUserUidTv = view.findViewById(R.id.user_uid_tv);
        mUserLevelTv = view.findViewById(R.id.user_level_tv);
        mUserVipTv = view.findViewById(R.id.user_vip_tv);
        mUserRegisterTimeTv = view.findViewById(R.id.client_register_time_tv);
        mUserFirstBuyTimeTv = view.findViewById(R.id.client_first_buy_tv);
        mUserLastBuyTimeTv = view.findViewById(R.id.client_last_buy_tv);
        mUserOrderNumTv = view.findViewById(R.id.client_order_num_tv);
    }

    private void setListener() {
        // Both clicks come back to this fragment and are handled in doClick.
        mSureBtn.setOnClickListener(this);
        mCloseImg.setOnClickListener(this);
    }

    /**
     * 网络请求 Client 信息
     */
    private void clientInfoRequest() {
        // A null or empty session ID skips the request and leaves the layout's default texts.
        if (TextUtils.isEmpty(mSessionId)) {
            return;
        }

        // The fragment's view is the lifecycle owner, so the observer is removed when this
        // dialog's view is destroyed.
        HttpManager.getInstance()
                .build()
                .create(MessageApiServices.class)
                .queryClientInfo(mSessionId)
                .observe(getViewLifecycleOwner(), new ResponseLiveDataObserver<ClientInfoModel>() {
                    @Override
                    protected void onSuccess(String msg, ClientInfoModel data) {
                        // Caches the result before drawing it, so onViewCreated can reuse it after
                        // the view is rebuilt.
                        mClientInfoModel = data;
                        loadClientInfo(mClientInfoModel);
                    }

                    // Failure and error leave the dialog showing its layout defaults; no new
                    // request is made.
                    @Override
                    protected void onFailure(String msg) {
                    }

                    @Override
                    protected void onError(int code, String msg) {
                    }
                });
    }

    /**
     * 加载 client info
     *
     * @param clientInfoModel client 数据对象
     */
    private void loadClientInfo(ClientInfoModel clientInfoModel) {

        // An attached activity is needed for Glide and for the string lookups below; without one
        // nothing is drawn.
        if (clientInfoModel == null || getActivity() == null) {
            return;
        }

        // 设置用户头像
        Glide.with(getActivity()).load(OSSManager.getWholeImageUrl(clientInfoModel.getAvatar()))
                .error(R.drawable.message_grayscale1)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mUserAvatarImg);

        // 用户昵称
        mUserNickTv.setText(clientInfoModel.getName());

        // 用户 uid
        mUserUidTv.setText(clientInfoModel.getUid() + "");

        // 用户 level
        mUserLevelTv.setText(clientInfoModel.getLevelName());

        // vip
        mUserVipTv.setText(clientInfoModel.getVip() == 1 ? getString(R.string.message_yes) : getString(R.string.message_no));

        /* 加载用户注册、购买相关信息 */
        String time = "";

        // 注册时间
        String unknownText = getString(R.string.message_client_unknown);
        // An empty value or "0" shows the unknown text. Any other value must be a numeric string,
        // or Long.parseLong throws; it is converted with transLongTime and formatted with
        // getDataAndTime.
        if (!TextUtils.isEmpty(clientInfoModel.getRegisterTime()) && !"0".equals(clientInfoModel.getRegisterTime())) {
            time = TimeUtils.getDataAndTime(TimeUtils.transLongTime(Long.parseLong(clientInfoModel.getRegisterTime())));
        } else {
            time = unknownText;
        }
        mUserRegisterTimeTv.setText(time);

        // 无已支付订单时显示无订单，并直接返回
        if (clientInfoModel.getPaidOrderCount() <= 0) {
            // With a paid order count of zero or less, both purchase times show the no-order text
            // and the count shows "0" plus the unit.
            mUserFirstBuyTimeTv.setText(R.string.message_client_no_order);
            mUserLastBuyTimeTv.setText(R.string.message_client_no_order);
            String orderUnit = "0" + getResources().getString(R.string.message_order_unit);
            mUserOrderNumTv.setText(orderUnit);

            // Returning here skips the parsing of the stored order times below.
            return;
        }

        // 第一次购买时间
        unknownText = getString(R.string.message_client_unknown);
        if (!TextUtils.isEmpty(clientInfoModel.getFirstOrderTime()) && !"0".equals(clientInfoModel.getFirstOrderTime())) {
            time = TimeUtils.getDataAndTime(TimeUtils.transLongTime(Long.parseLong(clientInfoModel.getFirstOrderTime())));
        } else {
            time = unknownText;
        }
        mUserFirstBuyTimeTv.setText(time);

        // 最近一次购买时间
        unknownText = getString(R.string.message_client_unknown);
        if (!TextUtils.isEmpty(clientInfoModel.getLastOrderTime())
                && !"0".equals(clientInfoModel.getLastOrderTime())) {
            time = TimeUtils.getDataAndTime(TimeUtils.transLongTime(
                    Long.parseLong(clientInfoModel.getLastOrderTime())));
        } else {
            time = unknownText;
        }
        mUserLastBuyTimeTv.setText(time);

        // 订单数量
        String orderUnit = clientInfoModel.getPaidOrderCount() + getResources().getString(R.string.message_order_unit);
        mUserOrderNumTv.setText(orderUnit);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before showing it again. An
            // IllegalStateException from this or from show is caught and ignored, and then the
            // dialog does not appear.
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(this).commit();
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss means dismiss can be called after the activity's state is saved
        // without an exception.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void doClick(View v) {
        // Any other view ID is ignored.
        if (v.getId() == R.id.close_img || v.getId() == R.id.sure_btn) {
            dismiss();
        }
    }
}

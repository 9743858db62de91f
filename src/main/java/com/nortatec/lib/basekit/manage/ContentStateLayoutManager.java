/*
 * Builds a status view with an icon, a message and an optional action button for a content or data
 * state inside a parent. Callers set up a Builder through chained setters, call build, then call
 * create to inflate and fill the view. The Builder keeps the context and parent only as weak
 * references. Setters that take resource ids resolve them at call time, so they must run while the
 * context is still alive.
 */
package com.nortatec.lib.basekit.manage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.nortatec.lib.basekit.R;

import java.lang.ref.WeakReference;

/**
 * Description : 内容状态布局
 */
public class ContentStateLayoutManager {

    /** 建造者 */
    @NonNull
    private Builder mBuilder;

    /**
     * Keeps the builder by reference, so setters called on it after build still change what later
     * create calls produce.
     */
    private ContentStateLayoutManager(@NonNull Builder builder) {
        mBuilder = builder;
    }

    public static Builder with(Context context, ViewGroup parent) {
        return new Builder(context, parent);
    }

    /**
     * 通过{@link Builder}构建的属性创建对应layout
     */
    public View create() {
        // Context and parent are read back from weak references here; either may be null if it has
        // already been collected.
        final LayoutInflater inflater = LayoutInflater.from(mBuilder.contextWeakReference.get());

        final ViewGroup parent = mBuilder.parentWeakReference.get();

        final OnStateActionListener onStateActionListener = mBuilder.onStateActionListener;

        // Inflated without attaching, so the caller must add the returned view to a parent; the
        // parent only supplies layout params.
        final View view = loadContentStateLayout(inflater, parent);
        // 当view为空时不做处理
        if (view != null) {
            // 背景色
            if (null != mBuilder.backgroundDrawable) {
                view.setBackground(mBuilder.backgroundDrawable);
            }

            // These ids must exist in layout_content_state. An unset drawable or message is
            // applied as null, leaving the icon and text empty.
            ImageView iv_state = view.findViewById(R.id.iv_state);
            TextView tv_state = view.findViewById(R.id.tv_state);
            Button btn_action = view.findViewById(R.id.btn_action);
            // 状态图标
            iv_state.setImageDrawable(mBuilder.drawable);
            // 状态描述
            tv_state.setText(mBuilder.message);
            // A null action hides the button; any non-null action, even empty text, shows it.
            if (null == mBuilder.action) {
                btn_action.setVisibility(View.GONE);
            } else {
                // 按钮动作
                btn_action.setVisibility(View.VISIBLE);
                btn_action.setText(mBuilder.action);
                // 动作处理监听
                btn_action.setOnClickListener(v -> {
                    // The listener is captured when create runs, so changing it on the builder
                    // later does not affect this view. The callback receives the button and the
                    // whole state layout.
                    if (onStateActionListener != null) {
                        onStateActionListener.onAction(v, view);
                    }
                });
            }
        }
        return view;
    }

    /**
     * 加载对应的布局资源，方便后续业务扩展
     */
    private View loadContentStateLayout(@NonNull LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_content_state, parent, false);
    }

    /**
     * 建造者
     */
    public static class Builder {

        /** 上下文 */
        private WeakReference<Context> contextWeakReference;

        /** 父布局 */
        private WeakReference<ViewGroup> parentWeakReference;

        /** 状态描述 */
        private CharSequence message;

        /** 状态图标 */
        private Drawable drawable;

        /** 操作 */
        private CharSequence action;

        /** 操作处理监听 */
        private OnStateActionListener onStateActionListener;

        /** 背景色 */
        private Drawable backgroundDrawable;

        public Builder(Context context, ViewGroup parent) {
            // 防止内存泄漏
            contextWeakReference = new WeakReference<>(context);
            parentWeakReference = new WeakReference<>(parent);
        }

        /**
         * Resolves the drawable now. If the context was already collected, the previous background
         * is kept and no error is raised.
         */
        public Builder setBackgroundDrawable(@DrawableRes int drawableId) {
            Context context = contextWeakReference.get();
            if (context != null) {
                this.backgroundDrawable = ContextCompat.getDrawable(context, drawableId);
            }
            return this;
        }

        /**
         * 设置当前的内容(数据或状态)对应的图标
         * @param drawableId
         * @return
         */
        public Builder setStateDrawable(@DrawableRes int drawableId) {
            // Same rule as setBackgroundDrawable: the drawable is resolved immediately, and the
            // call is ignored once the context is gone.
            Context context = contextWeakReference.get();
            if (context != null) {
                this.drawable = ContextCompat.getDrawable(context, drawableId);
            }
            return this;
        }

        /**
         * 设置当前的内容对应的图标
         * @param drawable
         * @return
         */
        public Builder setStateDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        /**
         * 设置当前的内容(数据或状态)对应的状态描述
         * @param messageId
         * @return
         */
        public Builder setMessage(@StringRes int messageId) {
            // Stores the resolved string, not the id. If the context has been collected, the
            // previous message stays.
            Context context = contextWeakReference.get();
            if (context != null) {
                this.message = context.getString(messageId);
            }
            return this;
        }

        /**
         * 设置当前的内容(数据或状态)对应的状态描述
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * 设置当前的内容(数据或状态)对应的动作
         * @param actionId
         * @return
         */
        public Builder setAction(@StringRes int actionId) {
            // A non-null action makes create show the button. If the context is gone, the call is
            // ignored and the previous action stays.
            Context context = contextWeakReference.get();
            if (context != null) {
                this.action = context.getString(actionId);
            }
            return this;
        }

        /**
         * 设置当前的内容(数据或状态)对应的动作
         * @param action
         * @return
         */
        public Builder setAction(CharSequence action) {
            this.action = action;
            return this;
        }

        /**
         * 设置状态动作监听处理
         * @param onStateActionListener
         * @return
         */
        public Builder setActionListener(OnStateActionListener onStateActionListener) {
            // With a null listener the button is still shown and clickable, but a click does
            // nothing.
            this.onStateActionListener = onStateActionListener;
            return this;
        }

        /**
         * Each call returns a new manager sharing this builder, so one builder can produce several
         * layouts.
         */
        public ContentStateLayoutManager build() {
            return new ContentStateLayoutManager(this);
        }
    }


    /**
     * 状态动作监听
     */
    public interface OnStateActionListener {

        /**
         * 处理点击事件
         * @param view
         * @param stateLayout
         */
        void onAction(View view, View stateLayout);
    }
}

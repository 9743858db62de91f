/*
 * A TextView that can turn URLs in its text into clickable links with a configurable color and
 * underline. Settings come from XML attributes in the constructor or from the setters.
 * setAutolinkText sets the text and, only when web linking is enabled, has Linkify mark the
 * matches and then swaps each URLSpan for an inner span that reports clicks to a listener. Link
 * color and underline are read each time a span draws, but the highlight color and the linking are
 * applied only inside setAutolinkText. A tag set through setLongClickTag makes the next link click
 * be ignored.
 */
package com.nortatec.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nortatec.message.R;

import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {

    //设置高亮色
    private static int LINK_TEXT_COLOR=Color.parseColor("#55A948");
    private static int LINK_TEXT_SELECT_BG_COLOR=Color.WHITE;
    private int mLinkTextColor =LINK_TEXT_COLOR;
    private int mLinkTextSelectBgColor =LINK_TEXT_SELECT_BG_COLOR;
    private boolean isAutoLinkWeb =false;
    private boolean isUnderline =true;

    /**
     * 超链接点击监听
     */
    public interface OnLinkClikListener{
        void onLinkClick(View view, String url);
    }
    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, @Nullable AttributeSet attrs ) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoLinkTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * Without attrs the fields are reset to the same values as their initializers; with attrs each
     * missing attribute falls back to those defaults, and the TypedArray is recycled once read.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (null!=attrs){
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs, R.styleable.MsgAutoLinkTextView,defStyleAttr,0);
            mLinkTextColor =typedArray.getColor(R.styleable.MsgAutoLinkTextView_msg_autolink_text_color,LINK_TEXT_COLOR);
            mLinkTextSelectBgColor=typedArray.getColor(R.styleable.MsgAutoLinkTextView_msg_autolink_select_bg_color,LINK_TEXT_SELECT_BG_COLOR);
            isAutoLinkWeb=typedArray.getBoolean(R.styleable.MsgAutoLinkTextView_msg_autolink_need_web,false);
            isUnderline =typedArray.getBoolean(R.styleable.MsgAutoLinkTextView_msg_autolink_need_underline,true);
            typedArray.recycle();
        }else {
            mLinkTextColor = LINK_TEXT_COLOR;
            mLinkTextSelectBgColor = LINK_TEXT_SELECT_BG_COLOR;
            isAutoLinkWeb = false;
            isUnderline =true;
        }
    }

    /**
     * 设置AutoLinkText
     * @param text   内容文本
     */
    public void setAutolinkText(CharSequence text){
        setAutolinkText(text,null);
    }

    /**
     * 设置AutoLinkText
     * @param text   内容文本
     * @param listener  超级链接点击监听
     */
    public void setAutolinkText(CharSequence text,OnLinkClikListener listener){
        // The text is set even when linking is off, so in that case the method behaves like plain
        // setText.
        setText(text);
        if (!isAutoLinkWeb) return;
        setHighlightColor(mLinkTextSelectBgColor);
        String regUrl = "(jadeking|http|https|rtsp):\\/\\/([\\w.]+\\/?)\\S*";
        //正则表达式
        Pattern pattern = Pattern.compile(regUrl);
        // Linkify attaches a URLSpan for each match; interceptHyperLink then replaces every one of
        // them.
        Linkify.addLinks(this,pattern,null);
        interceptHyperLink(this,listener);
    }

    /**
     * 拦截span
     * @param view
     * @param listener
     */
    private void interceptHyperLink(TextView view, OnLinkClikListener listener) {
        // Only Spannable text holds spans that can be swapped; for any other text nothing changes.
        if (view.getText() instanceof Spannable){
            Spannable spannable=((Spannable) view.getText());
            if (spannable==null) return;
            int length=spannable.length();
            /**
             * 获得所有的span
             */
            URLSpan[] urlSpans= spannable.getSpans(0,length,URLSpan.class);
            if (null!=urlSpans&&urlSpans.length>0){
                for (int index=0;index<urlSpans.length;index++){
                    String url=urlSpans[index].getURL();
                    int start =spannable.getSpanStart(urlSpans[index]);
                    int end =spannable.getSpanEnd(urlSpans[index]);
                    // The range comes from the span itself, so each occurrence keeps its own link.
                    // If the span is not attached, the first matching scheme prefix is stripped and
                    // the URL is searched for in the text.
                    if (start==-1){
                        if (url.contains("http://")){
                            url=url.replace("http://","");
                        }else if (url.contains("https://")){
                            url=url.replace("https://","");
                        }else if (url.contains("rtsp://")){
                            url=url.replace("rtsp://","");
                        }else if (url.contains("jadeking://")){
                            url=url.replace("jadeking://","");
                        }
                        start =spannable.toString().indexOf(url);
                        end =start+url.length();

                    }
                    if (start!=-1){
                        spannable.removeSpan(urlSpans[index]);
                        // The replacement keeps the original URL, scheme included, over the same
                        // range; EXCLUSIVE_INCLUSIVE lets text inserted right after the link
                        // extend it.
                        spannable.setSpan(new AutolinkURLSpan(urlSpans[index].getURL(),listener),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }

                }

            }

        }
    }

    /**
     * 需要设置此TAG
     */
    private int tagKey =0;
    /**
     * setLongClickTag
     */
    public void setLongClickTag(int key,Object object){
        // The key is stored so AutolinkURLSpan.onClick checks and clears the same tag; a
        // long-click handler calls this with a non-null object so that the click following the
        // long press is skipped.
        tagKey =key;
        setTag(tagKey,object);
    }
    /**
     * Read in updateDrawState, so the new color shows when the links are next drawn.
     */
    public void setAutoLinkTextColor(int linkTextColor) {
        this.mLinkTextColor = linkTextColor;
    }

    /**
     * Applied only inside setAutolinkText, so it affects text set after this call.
     */
    public void setAutoLinkTextSelectBgColor(int linkTextSelectBgColor) {
        this.mLinkTextSelectBgColor = linkTextSelectBgColor;
    }

    /**
     * Turning this on does not link text that is already set; setAutolinkText has to run again.
     */
    public void setAutoLinkWeb(boolean autoLinkWeb) {
        isAutoLinkWeb = autoLinkWeb;
    }

    public void setUnderline(boolean isUnderline){
        this.isUnderline =isUnderline;
    }

    /**
     * URL拦截Span
     */
    private class AutolinkURLSpan extends URLSpan{
        private OnLinkClikListener mLinkListener=null;
        public AutolinkURLSpan(String url, OnLinkClikListener listener) {
            super(url);
            mLinkListener=listener;
        }


        @Override
        public void onClick(View widget) {
            //长按后这里也会触发，所以这里不再显示点击后颜色（忽略此处的点击）
            if (widget.getTag(tagKey)!=null){
                // The tag is cleared so that only this one click is dropped, and the listener is
                // not called for it.
                widget.setTag(tagKey,null);
                return;
            }
            // onClick is overridden without calling super, so with no listener a tap does nothing
            // and the URL is not opened.
            if (null!=mLinkListener){
                mLinkListener.onLinkClick(widget,getURL());
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the default link color and underline first; these two calls then
            // override them with this view's settings.
            super.updateDrawState(ds);
            ds.setUnderlineText(isUnderline);
            ds.setColor(mLinkTextColor);
        }
    }
}

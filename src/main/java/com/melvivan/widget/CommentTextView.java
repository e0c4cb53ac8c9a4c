/*
 * Builds a spanned comment line of the form nickname, optional "@" plus reply nickname, then
 * content, where each part is a clickable span. Each click goes to one CommentSpanClickListener
 * with the user id, nickname, topic id and extra string that the span carries. The receiver can
 * tell the parts apart by which of these values are null. The highlight color is transparent and
 * the spans draw no link styling, so only the ForegroundColorSpan colors show.
 */
package com.melvivan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvivan.module.community.http.topic.model.Comment;

public class CommentTextView extends AppCompatTextView {
    private CommentSpanClickListener spanClickListener;

    public void setCommentSpanClickListener(CommentSpanClickListener listener) {
        this.spanClickListener = listener;
    }

    public CommentTextView(Context context) {
        this(context, null);
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A transparent highlight hides the background that a tapped span would otherwise show.
        clearHighlightColor();
    }

    private float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private void clearHighlightColor() {
        setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * A null comment clears the text; otherwise nick and content must be non-null, because their
     * lengths are read.
     */
    public void setComment(Comment comment,String dynaIds){
        if (null == comment) {
            setText("");
            return;
        }
        String replyNick=comment.getReply_nick();
        String nick = comment.getNick();
        String content = comment.getContent();
        // Content longer than 170 characters is cut to 170 and followed by "... ", 174 characters
        // in total; the span ranges below use this shortened length.
        if (content.length() > 170) {
            content = content.substring(0, 170) + "... ";
        }
        SpannableString content_Span;
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) spToPx(14));
        //nick名、回复别人的话，需要添加回复点击标题
        if (TextUtils.isEmpty(replyNick)) { //评论
            content_Span = new SpannableString(nick + " " + content);
            // Content starts after the nick and one space; e.g. nick "Ann" puts the content at
            // index 4.
            int index = nick.length() + 1;
            content_Span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), index, index + content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The content span has no user id or nick; it carries the topic id and dynaIds as its
            // extra.
            content_Span.setSpan(new CommentSpan(false, null, null,comment.getTid(),dynaIds), index, index + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else { //回复
            content_Span = new SpannableString(nick + " @" + replyNick + " " + content);
            //回复
            content_Span.setSpan(new CommentSpan(true, comment.getReply_user_id(), replyNick), nick.length() + 1,
                    nick.length() + 1 + replyNick.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This color and the reply span above cover "@" plus the reply nick: for "Ann @Bo ..."
            // the range is 4 to 7, which is "@Bo".
            content_Span.setSpan(new ForegroundColorSpan(Color.parseColor("#3270a3")), nick.length() + 1, nick.length() + 1 + replyNick.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Skips the nick, the space, "@", the reply nick and the following space: "Ann @Bo
            // text" puts the content at 3+1+2+2 = 8.
            int index = nick.length() + 1 + replyNick.length() + 2;
            content_Span.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), index, index + content.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            content_Span.setSpan(new CommentSpan(false, null, null,comment.getTid(),dynaIds), index, index + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //名称
        content_Span.setSpan(new CommentSpan(false, comment.getUser_id(), nick), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The nick span is added above in either case and reports the commenter's user id and
        // nick; the dark color and the 14sp size apply only to the nick.
        content_Span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_Span.setSpan(sizeSpan, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(content_Span);
        // LinkMovementMethod passes taps to the ClickableSpans; without it the spans do not
        // respond.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置评论标题
     * <p>
     * 用户昵称,说话人的id和昵称
     */

    public void setCommentHeader(Comment comment) {
        // Same null handling as setComment, but only the names are shown, with no content.
        if (null == comment) {
            setText("");
            return;
        }
        String replyNick = comment.getReply_nick();
        String nick = comment.getNick();
        SpannableString content_span;
        // The header nick is 15sp, one size larger than the nick in setComment.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) spToPx(15));
        //nick名、回复
        if (TextUtils.isEmpty(replyNick)) { //评论
            // The trailing space keeps the layout the same as in setComment, but no content span
            // is added.
            content_span = new SpannableString(nick + " ");
        } else { //回复
            content_span = new SpannableString(nick + " @" + replyNick + " ");
            //回复
            content_span.setSpan(new CommentSpan(true, comment.getReply_user_id(), replyNick), nick.length() + 1,
                    nick.length() + 1 + replyNick.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content_span.setSpan(new ForegroundColorSpan(Color.parseColor("#3270a3")), nick.length() + 1, nick.length() + 1 + replyNick.length() + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        //名称
        content_span.setSpan(new CommentSpan(false, comment.getUser_id(), nick), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_span.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content_span.setSpan(sizeSpan, 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(content_span);
    }

    /**
     * 设置动态评论详情的内容
     * <p>本方法不会在此处解析@链接</p>
     */
    public void setCommentContent(String content) {
        // Plain text replaces any spans set earlier, so no part is clickable.
        setText(content);
    }

    /**
     * ClickableSpan that forwards its stored values to the outer listener.
     */
    private final class CommentSpan extends ClickableSpan {
        private boolean isReply;
        private String userId;
        private String nick;
        private String tid;
        private String extra;

        /**
         * In this form the tid and extra values are left null.
         */
        CommentSpan(boolean isReply, String userId, String nick) {
            this.isReply = isReply;
            this.userId = userId;
            this.nick = nick;
        }

        CommentSpan(boolean isReply, String userId, String nick,String tids,String extra) {
            this.isReply = isReply;
            this.userId = userId;
            this.nick = nick;
            this.tid=tids;
            this.extra=extra;
        }

        /**
         * Leaving the draw state untouched keeps the colors from the ForegroundColorSpans and adds
         * no underline.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            //不使用默认的链接样式
        }

        @Override
        public void onClick(@NonNull View widget) {
            Log.e("onDeleteEvent","onClick=="+extra);
            // Without a listener the tap is logged and then ignored.
            if (spanClickListener != null) {
                spanClickListener.onCommentSpanClick(userId, nick,tid,extra);
            }
        }
    }

    public interface CommentSpanClickListener {
        void onCommentSpanClick(String user_id, String nick,String tid,String extra);
    }
}

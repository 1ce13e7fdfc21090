package com.pelvador.uilibs.util.emoji;

import android.content.Context;
import android.text.SpannableString;

/**
 * Text for chat and Q&A content. The module ships no emoji images, so emoji codes stay as text.
 */
public class EmojiUtils {

    /**
     * A Spannable copy of the text; null gives an empty one.
     */
    public static CharSequence getEmojiText(Context context, String content) {
        return new SpannableString(content == null ? "" : content);
    }
}

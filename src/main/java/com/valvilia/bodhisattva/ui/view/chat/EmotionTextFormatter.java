/*
 * Turns message text into a CharSequence in which each known bracketed key is drawn as its
 * catalogue image. toSpannable screens out blank and bracket-free text, and buildSpannable scans
 * the rest with emotionPattern, attaching an ImageSpan for each key found in EmotionData.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionTextFormatter {

    /**
     * Matches '[', one or more characters from U+4E00 to U+9FA5, then ']'. In "hi[微笑]!" it finds
     * start 2 and end 6.
     */
    public static final Pattern emotionPattern = Pattern.compile("\\[[\\u4E00-\\u9FA5]+\\]");

    private Context context;

    public EmotionTextFormatter() {
        context = AppServices.getInstance().getContext();
    }

    public CharSequence toSpannable(String text) {
        CharSequence target = text;

        if (StringUtils.isBlank(text)) {
            target = "";
        } else if (text.contains("[")) {
            target = buildSpannable(text);
        }
        return target;
    }

    private CharSequence buildSpannable(String text) {
        SpannableString spannable = new SpannableString(text);

        Matcher m = emotionPattern.matcher(text);
        while (m.find()) {
            int strStartIndex = m.start();
            int strEndIndex = m.end();
            String key = m.group();
            for (EmotionData.EmotionItem item : EmotionData.instance.all) {
                // Both strings start with '[' and end with ']', so containment holds only when
                // they are equal. The keys in all are distinct, so each match gets at most one
                // span.
                if (key.contains(item.getEmotion())) {
                    Drawable drawable = context.getResources().getDrawable(item.getBigRes());
                    // Bounds start at 3,4 rather than 0,0, so a 60x60 image is drawn in a 57x56
                    // box offset right and down.
                    drawable.setBounds(3, 4, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                    spannable.setSpan(imageSpan, strStartIndex, strEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}

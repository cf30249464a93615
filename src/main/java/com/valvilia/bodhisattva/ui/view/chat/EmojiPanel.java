/*
 * Lays out the emoji set as a seven-column grid: it turns the shared EmotionData emoji list into
 * EmotionView cells for the EmotionGridLayout base, then appends two cells that use the
 * transparent drawable and carry no key.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;

import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板
 */
public class EmojiPanel extends EmotionGridLayout {

    public EmojiPanel(Context context) {
        super(context);
    }

    @Override
    protected int getColumnNum() {
        return 7;
    }

    @Override
    protected List<EmotionView> createEmotions(Context context) {
        List<EmotionView> allEmoji = new ArrayList<>();
        // Each emoji cell shows its small resource and carries its bracketed key, so the 73 emojis
        // plus the two extra cells make 75 views.
        for (EmotionData.EmotionItem item : EmotionData.instance.emojis) {
            allEmoji.add(new EmotionView(context, item.getSmallRes(), item.getEmotion()));
        }
        allEmoji.add(new EmotionView(context, R.drawable.transparent));
        allEmoji.add(new EmotionView(context, R.drawable.transparent));
        return allEmoji;
    }
}

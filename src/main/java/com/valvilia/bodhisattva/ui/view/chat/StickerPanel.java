/*
 * Shows the stickers list as a five-column grid for the EmotionGridLayout base, followed by two
 * cells that use the transparent drawable and carry no key.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;

import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图表情面板
 */
public class StickerPanel extends EmotionGridLayout {

    public StickerPanel(Context context) {
        super(context);
    }

    @Override
    protected int getColumnNum() {
        return 5;
    }

    @Override
    protected List<EmotionView> createEmotions(Context context) {
        List<EmotionView> emotions = new ArrayList<>();
        for (EmotionData.EmotionItem item : EmotionData.instance.stickers) {
            // Cells carry the small and big drawables and the key, so the 20 stickers plus two
            // extra cells make 22 views.
            emotions.add(new EmotionView(context, item.getSmallRes(), item.getBigRes(), item.getEmotion()));
        }
        emotions.add(new EmotionView(context, R.drawable.transparent));
        emotions.add(new EmotionView(context, R.drawable.transparent));
        return emotions;
    }
}

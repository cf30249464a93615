/*
 * Shows the bigStickers list as a five-column grid for the EmotionGridLayout base, followed by
 * four cells that use the transparent drawable and carry no key.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import android.content.Context;

import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 超大贴图表情面板
 */
public class LargeStickerPanel extends EmotionGridLayout {

    public LargeStickerPanel(Context context) {
        super(context);
    }

    @Override
    protected int getColumnNum() {
        return 5;
    }

    @Override
    protected List<EmotionView> createEmotions(Context context) {
        List<EmotionView> allemotions = new ArrayList<>();
        for (EmotionData.EmotionItem item : EmotionData.instance.bigStickers) {
            // Each cell gets the picker drawable, the inline drawable and the key, so the 20
            // stickers and the four extra cells make 24 views.
            allemotions.add(new EmotionView(context, item.getSmallRes(), item.getBigRes(), item.getEmotion()));
        }
        allemotions.add(new EmotionView(context, R.drawable.transparent));
        allemotions.add(new EmotionView(context, R.drawable.transparent));
        allemotions.add(new EmotionView(context, R.drawable.transparent));
        allemotions.add(new EmotionView(context, R.drawable.transparent));
        return allemotions;
    }
}

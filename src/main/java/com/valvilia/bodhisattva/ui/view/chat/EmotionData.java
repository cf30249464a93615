/*
 * Holds the chat's fixed catalogue of emotions, where each item pairs a bracketed text key with a
 * small drawable for picker cells and a big drawable for inline display. The shared instance is
 * built when the class loads. It fills three category lists in a fixed order and then the combined
 * all list. Each picker panel reads one category through instance, while EmotionTextFormatter
 * scans all to turn keys found in message text into images. Lists and items are public and
 * mutable, and all is filled once from the category lists, so later edits to those lists are not
 * reflected in it.
 */
package com.valvilia.bodhisattva.ui.view.chat;

import com.valvilia.bodhisattva.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionData {

    /**
     * Created during class initialisation, and every caller in this document reads the catalogue
     * through this field rather than building its own. The field is public and not final, so it
     * can be reassigned.
     */
    public static EmotionData instance = new EmotionData();

    /**
     * Standard emojis in picker order. Each one uses the same drawable as its small and big
     * resource, and EmojiPanel shows them in seven columns.
     */
    public List<EmotionItem> emojis;
    /**
     * Stickers shown by StickerPanel, each with separate picker and inline drawables.
     */
    public List<EmotionItem> stickers;
    /**
     * Larger stickers shown by LargeStickerPanel, built the same way as stickers.
     */
    public List<EmotionItem> bigStickers;


    /**
     * Holds emojis, then stickers, then bigStickers, filled at the end of the constructor.
     * EmotionTextFormatter searches only this list for each bracketed match, so a key must be here
     * to render as an image.
     */
    public List<EmotionItem> all;

    /**
     * One catalogue entry. As a non-static inner class, each instance keeps a reference to the
     * EmotionData that created it and can only be built through one.
     */
    public class EmotionItem {

        /**
         * Drawable resource id passed to EmotionView for the picker cell.
         */
        private int smallRes;

        /**
         * Drawable resource id that EmotionTextFormatter draws inline. It equals smallRes when the
         * two-argument constructor is used.
         */
        private int bigRes;

        /**
         * Key in square brackets that is matched against message text. EmotionTextFormatter only
         * finds keys whose inner characters fall in the range of its pattern.
         */
        private String emotion;

        private String imageUrl;

        /**
         * Single-image form used for emojis, so the same resource serves both picker and inline
         * display; f000, for example, becomes both smallRes and bigRes.
         */
        public EmotionItem(int small, String emotion) {
            this.smallRes = small;
            this.bigRes = small;
            this.emotion = emotion;
        }

        /**
         * Two-image form used for stickers, where the picker and inline drawables differ.
         */
        public EmotionItem(int small, int big, String emotion) {
            this.smallRes = small;
            this.bigRes = big;
            this.emotion = emotion;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getSmallRes() {
            return smallRes;
        }

        /**
         * Changing an item's resources or key after construction also changes the entry seen
         * through all, because all holds the same item objects as the category lists.
         */
        public void setSmall(int smallRes) {
            this.smallRes = smallRes;
        }

        public int getBigRes() {
            return bigRes;
        }

        public void setBig(int bigRes) {
            this.bigRes = bigRes;
        }

        public String getEmotion() {
            return emotion;
        }

        public void setEmotion(String emotion) {
            this.emotion = emotion;
        }

    }

    /**
     * Builds the catalogue in a fixed order: the three category lists first, then all from them.
     * Order inside each list is the order cells appear in the panels and the order the formatter
     * tries keys.
     */
    public EmotionData() {
        emojis = new ArrayList<>();
        stickers = new ArrayList<>();
        bigStickers = new ArrayList<>();
        all = new ArrayList<>();

        // emoji
        emojis.add(new EmotionItem(R.drawable.f000, "[微笑]"));
        emojis.add(new EmotionItem(R.drawable.f001, "[撇嘴]"));
        emojis.add(new EmotionItem(R.drawable.f002, "[色]"));
        emojis.add(new EmotionItem(R.drawable.f003, "[发呆]"));
        emojis.add(new EmotionItem(R.drawable.f004, "[得意]"));
        emojis.add(new EmotionItem(R.drawable.f005, "[流泪]"));
        emojis.add(new EmotionItem(R.drawable.f006, "[害羞]"));
        emojis.add(new EmotionItem(R.drawable.f007, "[闭嘴]"));
        emojis.add(new EmotionItem(R.drawable.f008, "[睡]"));
        emojis.add(new EmotionItem(R.drawable.f009, "[大哭]"));
        emojis.add(new EmotionItem(R.drawable.f010, "[尴尬]"));
        emojis.add(new EmotionItem(R.drawable.f011, "[发怒]"));
        emojis.add(new EmotionItem(R.drawable.f012, "[调皮]"));
        emojis.add(new EmotionItem(R.drawable.f013, "[龇牙]"));
        emojis.add(new EmotionItem(R.drawable.f014, "[惊讶]"));
        emojis.add(new EmotionItem(R.drawable.f015, "[难过]"));
        emojis.add(new EmotionItem(R.drawable.f016, "[酷]"));
        emojis.add(new EmotionItem(R.drawable.f017, "[冷汗]"));
        emojis.add(new EmotionItem(R.drawable.f018, "[抓狂]"));
        emojis.add(new EmotionItem(R.drawable.f019, "[吐]"));
        emojis.add(new EmotionItem(R.drawable.f020, "[偷笑]"));
        emojis.add(new EmotionItem(R.drawable.f021, "[愉快]"));
        emojis.add(new EmotionItem(R.drawable.f022, "[白眼]"));
        emojis.add(new EmotionItem(R.drawable.f023, "[傲慢]"));
        emojis.add(new EmotionItem(R.drawable.f024, "[饥饿]"));
        emojis.add(new EmotionItem(R.drawable.f025, "[困]"));
        emojis.add(new EmotionItem(R.drawable.f026, "[惊恐]"));
        emojis.add(new EmotionItem(R.drawable.f027, "[流汗]"));
        emojis.add(new EmotionItem(R.drawable.f028, "[憨笑]"));
        emojis.add(new EmotionItem(R.drawable.f029, "[奋斗]"));
        emojis.add(new EmotionItem(R.drawable.f030, "[咒骂]"));
        emojis.add(new EmotionItem(R.drawable.f031, "[疑问]"));
        emojis.add(new EmotionItem(R.drawable.f032, "[嘘]"));
        emojis.add(new EmotionItem(R.drawable.f033, "[晕]"));
        emojis.add(new EmotionItem(R.drawable.f034, "[疯了]"));
        emojis.add(new EmotionItem(R.drawable.f035, "[衰]"));
        emojis.add(new EmotionItem(R.drawable.f036, "[骷髅]"));
        emojis.add(new EmotionItem(R.drawable.f037, "[敲打]"));
        emojis.add(new EmotionItem(R.drawable.f038, "[再见]"));
        emojis.add(new EmotionItem(R.drawable.f039, "[擦汗]"));
        emojis.add(new EmotionItem(R.drawable.f040, "[抠鼻]"));
        emojis.add(new EmotionItem(R.drawable.f041, "[鼓掌]"));
        emojis.add(new EmotionItem(R.drawable.f042, "[糗大了]"));
        emojis.add(new EmotionItem(R.drawable.f043, "[坏笑]"));
        emojis.add(new EmotionItem(R.drawable.f044, "[左哼哼]"));
        emojis.add(new EmotionItem(R.drawable.f045, "[右哼哼]"));
        emojis.add(new EmotionItem(R.drawable.f046, "[哈欠]"));
        emojis.add(new EmotionItem(R.drawable.f047, "[鄙视]"));
        emojis.add(new EmotionItem(R.drawable.f048, "[委屈]"));
        emojis.add(new EmotionItem(R.drawable.f049, "[快哭了]"));
        emojis.add(new EmotionItem(R.drawable.f050, "[阴险]"));
        emojis.add(new EmotionItem(R.drawable.f051, "[亲亲]"));
        emojis.add(new EmotionItem(R.drawable.f052, "[吓]"));
        emojis.add(new EmotionItem(R.drawable.f053, "[可怜]"));
        emojis.add(new EmotionItem(R.drawable.f054, "[西瓜]"));
        emojis.add(new EmotionItem(R.drawable.f055, "[啤酒]"));
        emojis.add(new EmotionItem(R.drawable.f056, "[饭]"));
        emojis.add(new EmotionItem(R.drawable.f057, "[玫瑰]"));
        emojis.add(new EmotionItem(R.drawable.f058, "[凋谢]"));
        emojis.add(new EmotionItem(R.drawable.f059, "[嘴唇]"));
        emojis.add(new EmotionItem(R.drawable.f060, "[爱心]"));
        emojis.add(new EmotionItem(R.drawable.f061, "[心碎]"));
        emojis.add(new EmotionItem(R.drawable.f062, "[蛋糕]"));
        emojis.add(new EmotionItem(R.drawable.f063, "[月亮]"));
        emojis.add(new EmotionItem(R.drawable.f064, "[太阳]"));
        emojis.add(new EmotionItem(R.drawable.f065, "[拥抱]"));
        emojis.add(new EmotionItem(R.drawable.f066, "[强]"));
        emojis.add(new EmotionItem(R.drawable.f067, "[弱]"));
        emojis.add(new EmotionItem(R.drawable.f068, "[握手]"));
        emojis.add(new EmotionItem(R.drawable.f069, "[胜利]"));
        emojis.add(new EmotionItem(R.drawable.f070, "[抱拳]"));
        emojis.add(new EmotionItem(R.drawable.f071, "[拳头]"));
        // Last of the 73 emojis, f000 through f072.
        emojis.add(new EmotionItem(R.drawable.f072, "[OK]"));

        // sticker
        stickers.add(new EmotionItem(R.drawable.sticker_0_key, R.drawable.sticker_0, "[扮靓]"));
        stickers.add(new EmotionItem(R.drawable.sticker_1_key, R.drawable.sticker_1, "[很高兴]"));
        stickers.add(new EmotionItem(R.drawable.sticker_2_key, R.drawable.sticker_2, "[酣睡]"));
        stickers.add(new EmotionItem(R.drawable.sticker_3_key, R.drawable.sticker_3, "[小星星]"));
        stickers.add(new EmotionItem(R.drawable.sticker_4_key, R.drawable.sticker_4, "[很吃惊]"));
        stickers.add(new EmotionItem(R.drawable.sticker_5_key, R.drawable.sticker_5, "[喜欢]"));
        stickers.add(new EmotionItem(R.drawable.sticker_6_key, R.drawable.sticker_6, "[挠头]"));
        stickers.add(new EmotionItem(R.drawable.sticker_7_key, R.drawable.sticker_7, "[窃喜]"));
        stickers.add(new EmotionItem(R.drawable.sticker_8_key, R.drawable.sticker_8, "[欢唱]"));
        stickers.add(new EmotionItem(R.drawable.sticker_9_key, R.drawable.sticker_9, "[点赞]"));
        stickers.add(new EmotionItem(R.drawable.sticker_10_key, R.drawable.sticker_10, "[泪赞]"));
        stickers.add(new EmotionItem(R.drawable.sticker_11_key, R.drawable.sticker_11, "[捉弄]"));
        stickers.add(new EmotionItem(R.drawable.sticker_12_key, R.drawable.sticker_12, "[痛哭]"));
        stickers.add(new EmotionItem(R.drawable.sticker_13_key, R.drawable.sticker_13, "[思考]"));
        stickers.add(new EmotionItem(R.drawable.sticker_14_key, R.drawable.sticker_14, "[听音乐]"));
        stickers.add(new EmotionItem(R.drawable.sticker_15_key, R.drawable.sticker_15, "[怒气]"));
        stickers.add(new EmotionItem(R.drawable.sticker_16_key, R.drawable.sticker_16, "[捧腹]"));
        stickers.add(new EmotionItem(R.drawable.sticker_17_key, R.drawable.sticker_17, "[加油]"));
        stickers.add(new EmotionItem(R.drawable.sticker_18_key, R.drawable.sticker_18, "[小宇宙]"));
        // Last of the 20 stickers, each pairing a key drawable with its full drawable.
        stickers.add(new EmotionItem(R.drawable.sticker_19_key, R.drawable.sticker_19, "[狂笑]"));

        // big sticker
        bigStickers.add(new EmotionItem(R.drawable.sticker_50_key, R.drawable.sticker_50, "[扭屁股]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_51_key, R.drawable.sticker_51, "[健身操]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_52_key, R.drawable.sticker_52, "[上学]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_53_key, R.drawable.sticker_53, "[晒衣服]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_54_key, R.drawable.sticker_54, "[挡雨]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_55_key, R.drawable.sticker_55, "[晒太阳]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_56_key, R.drawable.sticker_56, "[洒星星]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_57_key, R.drawable.sticker_57, "[游泳]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_58_key, R.drawable.sticker_58, "[刷牙]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_59_key, R.drawable.sticker_59, "[计较]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_60_key, R.drawable.sticker_60, "[放风筝]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_61_key, R.drawable.sticker_61, "[玩足球]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_62_key, R.drawable.sticker_62, "[看书]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_63_key, R.drawable.sticker_63, "[吃东西]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_64_key, R.drawable.sticker_64, "[拳击]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_65_key, R.drawable.sticker_65, "[土豪]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_66_key, R.drawable.sticker_66, "[大疑问]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_67_key, R.drawable.sticker_67, "[面壁]"));
        bigStickers.add(new EmotionItem(R.drawable.sticker_68_key, R.drawable.sticker_68, "[击掌]"));
        // Last of the 20 big stickers, numbered 50 through 69.
        bigStickers.add(new EmotionItem(R.drawable.sticker_69_key, R.drawable.sticker_69, "[阅读]"));

        // all is filled only here, once the category lists are complete. Items added to emojis,
        // stickers or bigStickers later do not reach all, so the formatter would not render them.
        all.addAll(emojis);
        all.addAll(stickers);
        all.addAll(bigStickers);
    }
}

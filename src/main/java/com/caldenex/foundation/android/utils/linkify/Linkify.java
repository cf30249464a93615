package com.caldenex.foundation.android.utils.linkify;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过{@link Linkify}可以对指定{@link TextView}中包含的特定文本加上相应的链接效果。所以请尽量通过本类的{@link #addLinks(TextView, int)}方法来实现。
 * 
 * @see {@link Linkify#MAP_ADDRESSES}
 * @see {@link Linkify#WEB_URLS}
 * @see {@link Linkify#EMAIL_ADDRESSES}
 * @see {@link Linkify#PHONE_NUMBERS}
 *
 */
public class Linkify {
    /**
     * 启用此flag后，网址将会被标记为超链接。 </p> <p> 例1：www.example.com <br /> <a
     * href=\"http://www.example.com\">www.example.com</a> </p>
     * 
     * @see #WEB_URLS
     * @see #ALL
     */
    public static final int WEB_URLS = 0x01;

    /**
     * 启用此flag后，Email地址将会被标记为超链接。 </p> <p> 例1：me@example.com <br /> <a
     * href="mailto:me@example.com">me@example.com</a> </p>
     * 
     * @see #EMAIL_ADDRESSES
     * @see #ALL
     */
    public static final int EMAIL_ADDRESSES = 0x02;

    /**
     * 启用此flag后，电话将会被标记为超链接。 </p> <p> 例1：55555 <br /> <a
     * href=\"55555\">55555</a> </p>
     * 
     * @see #PHONE_NUMBERS
     * @see #ALL
     */
    public static final int PHONE_NUMBERS = 0x04;

    /**
     * 地址标记flag，{@link #addLinks(Spannable, int)}暂不处理此flag。
     * 
     * @see #MAP_ADDRESSES
     * @see #ALL
     */
    public static final int MAP_ADDRESSES = 0x08;

    /**
     * ALL includes MAP_ADDRESSES, which addLinks(Spannable, int) never gathers, so it links the
     * same kinds as WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS.
     */
    public static final int ALL = WEB_URLS | EMAIL_ADDRESSES | PHONE_NUMBERS | MAP_ADDRESSES;

    /**
     * 当检测到某个内容时根据<code>MatchFilter</code>的{@link #acceptMatch(CharSequence, int, int)}方法结果选择是否执行： </p> 例1：
     * {@link #sUrlMatchFilter}
     */
    public static interface MatchFilter {
        boolean acceptMatch(CharSequence s, int start, int end);
    }

    /**
     * 用于自定义链接地址。用法见{@link #sPhoneNumberTransformFilter}
     * 
     *
     */
    public static interface TransformFilter {
        /**
         * Examines the matched text and either passes it through or uses the
         * data in the <code>Matcher</code> state to produce a replacement.
         */
        String transformUrl(Matcher match, String url);
    }
    

    /**
     * 地址过滤器。 </p> 例1：http://www.example.com 以http://开头将会得到网址 </p> 例2：@www.example.com
     * 以@开头将不会得到网址
     */
    public static final MatchFilter sUrlMatchFilter = new MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            // Rejects a match directly after '@', so the domain part of an email address is not
            // also linked as a web address.
            return start == 0 || s.charAt(start - 1) != '@';
        }
    };
    /**
     * 号码过滤器。以此过滤器过去的结果中至少有5个数字。
     */
    public static final MatchFilter sPhoneNumberMatchFilter = new MatchFilter() {
        @Override
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            int digitCount = 0;//至少有5个数字

            // Returns at the fifth digit. Separators do not count, so "555-12" passes and "12-34"
            // fails.
            for (int i = start; i < end; i++) {
                if (Character.isDigit(s.charAt(i))) {
                    digitCount++;
                    if (digitCount >= MIN_PHONE_DIGITS) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * The default phone number transform filter. Delegates to {@link
     * Regex#digitsAndPlusOnly}.
     */
    public static final TransformFilter sPhoneNumberTransformFilter = new TransformFilter() {
    	@Override
        public final String transformUrl(final Matcher match, String url) {
            return Regex.digitsAndPlusOnly(match);
        }
    };
    
    /**
     * 至少有<code>MIN_PHONE_DIGITS</code>个数字，用以匹配电话号码。
     */
    private static final int MIN_PHONE_DIGITS = 5;

    private Context context;
    /**
     * 构造Linkify
     * @param context 用于打开链接的Context
     */
    public Linkify(Context context){
    	this.context = context;
    }
    /**
     * 设置用于打开链接的Activity。
     */
    public void setContext(Activity activity) {
        this.context = activity;
    }

    /**
     * 参考{@link #addLinks(TextView, int)}
     */
    public boolean addLinks(Spannable text, int mask) {
        if (mask == 0) {
            return false;
        }
        // Every existing URLSpan is removed before any match is looked for, so a mask of only
        // MAP_ADDRESSES still clears old links and then returns false.
        URLSpan[] old = text.getSpans(0, text.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            text.removeSpan(old[i]);
        }

        ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();

        // Gather order matters only for identical ranges: the stable sort keeps this order and
        // pruning keeps the first, so web wins over email, which wins over phone.
        if ((mask & WEB_URLS) != 0) {
            gatherLinks(links, text, Regex.WEB_URL_PATTERN, new String[] {
                    "http://", "https://", "rtsp://" }, sUrlMatchFilter,
                    null, WEB_URLS);
        }
        if ((mask & EMAIL_ADDRESSES) != 0) {
            gatherLinks(links, text, Regex.EMAIL_ADDRESS_PATTERN,
                    new String[] { "mailto:" }, null, null, EMAIL_ADDRESSES);
        }
        if ((mask & PHONE_NUMBERS) != 0) {
            gatherLinks(links, text, Regex.PHONE_PATTERN,
                    new String[] { "tel:" }, sPhoneNumberMatchFilter, sPhoneNumberTransformFilter, PHONE_NUMBERS);
        }
        // Must run before applying, or overlapping matches would all get spans.
        pruneOverlaps(links);
        if (links.size() == 0) {
            return false;
        }

        for (LinkSpec link : links) {
            applyLink(link.url, link.start, link.end, text,link.linkType);
        }

        return true;
    }

    /**
     * Scans the text of the provided TextView and turns all occurrences of the
     * link types indicated in the mask into clickable links. If matches are
     * found the movement method for the TextView is set to
     * LinkMovementMethod. </p> 例1：addLinks(textView, Linkify.ALL)首先检查TextView内部文本是否为Spannable或SpannableString，如果是执行addLinks(Spannable,
     * int)，如果不是首先会将其转为SpannableString再执行addLinks(Spannable, int)，如果发现了链接内容就把流程走完，如果没有链接那么不会去执行步骤{@link #applyLinkMovementMethod(TextView)}，直接返回false。
     * 
     * @param text TextView whose text is to be marked-up with links
     * @param mask a mask to define which kinds of links will be generated
     * @return True if at least one link is found and applied.
     */
    public boolean addLinks(TextView text, int mask) {
        if (mask == 0) {
            return false;
        }

        CharSequence t = text.getText();

        // Spannable text is changed in place. Other text is copied and set back only when a link
        // was found.
        if (t instanceof Spannable) {
            if (addLinks((Spannable) t, mask)) {
                applyLinkMovementMethod(text);

                return true;
            }

            return false;
        } else {
            SpannableString s = SpannableString.valueOf(t);

            if (addLinks(s, mask)) {
                applyLinkMovementMethod(text);
                text.setText(s);

                return true;
            }
            return false;
        }
    }

    private void applyLinkMovementMethod(TextView text) {
        MovementMethod m = text.getMovementMethod();

        // Switches only when the view allows clickable links, and leaves an existing
        // LinkMovementMethod as it is.
        if ((m == null || !(m instanceof LinkMovementMethod))
                && text.getLinksClickable()) {
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void applyLink(String url, int start, int end, Spannable text,int linkType) {
        // The span keeps the context current at this call; a later setContext does not reach spans
        // already applied.
        MyURLSpan span = new MyURLSpan(context, url,linkType);

        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the link does not join it.
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private String buildUrl(String url, String[] prefixes, Matcher matcher,
            TransformFilter filter) {
        // compute url with prefix included
        String foundUrl;
        if (filter != null) {
            foundUrl = filter.transformUrl(matcher, url);
        } else {
            foundUrl = url;
        }

        boolean hasPrefix = false;

        for (int i = 0; i < prefixes.length; i++) {
            if (foundUrl.regionMatches(true, 0, prefixes[i], 0,
                    prefixes[i].length())) {
                hasPrefix = true;

                // Fix capitalization if necessary
                if (!foundUrl.regionMatches(false, 0, prefixes[i], 0,
                        prefixes[i].length())) {
                    foundUrl = prefixes[i]
                            + foundUrl.substring(prefixes[i].length());
                }
                break; // break out of the loop, we found our scheme, no
                       // need to continue
            }
        }

        if (!hasPrefix) {
            foundUrl = prefixes[0] + foundUrl;
        }
        return foundUrl;
    }

    private void gatherLinks(ArrayList<LinkSpec> links, Spannable s,
            Pattern pattern, String[] schemes, MatchFilter matchFilter,
            TransformFilter transformFilter,int linkType) {
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            // A null filter accepts every match. The span range stays the matched text even when
            // the url is rewritten.
            if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
                LinkSpec spec = new LinkSpec();
                String url = m.group(0);

                spec.url = buildUrl(url, schemes, m, transformFilter);
                spec.start = start;
                spec.end = end;
                spec.linkType = linkType;

                links.add(spec);
            }
        }
    }

    private void pruneOverlaps(ArrayList<LinkSpec> links) {
        // Sorts by start ascending, then end descending, so at an equal start the longer link
        // comes first.
        Collections.sort(links, new Comparator<LinkSpec>() {
        	@Override
        	public final boolean equals(Object object){
        		return false;
        	}
        	@Override
            public final int compare(LinkSpec a, LinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }
                if (a.start > b.start) {
                    return 1;
                }
                if (a.end < b.end) {
                    return 1;
                }
                if (a.end > b.end) {
                    return -1;
                }

                return 0;
            }
        });

        int max = links.size() - 1;
        // Walks adjacent pairs. When a contains b, b goes; on a partial overlap the longer one
        // stays, and equal lengths keep both. After a removal i steps back, so the survivor is
        // compared with its new neighbour. For example, [0,10) with [4,8) drops [4,8), and [0,5)
        // with [3,12) drops [0,5).
        for (int i = 0; i < max; i++) {
            LinkSpec a = links.get(i);
            LinkSpec b = links.get(i + 1);
            int remove = -1;

            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    max--;
                    i--;
                }
            }
        }
    }
}

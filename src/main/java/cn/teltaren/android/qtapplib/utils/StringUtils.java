package cn.teltaren.android.qtapplib.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern INVITE_CODE = Pattern.compile("[A-Za-z0-9]+");
    private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·]{2,10}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Words that names and texts may not contain. */
    private static final String[] SENSITIVE_WORDS = {"傻逼", "操你", "去死", "法轮", "毒品", "赌博", "fuck", "shit"};

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean hasChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    /**
     * The first run of 8 letters or digits in a text (an invite code someone copied), or null.
     */
    public static String getInviteCode(String text) {
        if (isEmpty(text)) {
            return null;
        }
        Matcher matcher = INVITE_CODE.matcher(text);
        while (matcher.find()) {
            if (matcher.group().length() == 8) {
                return matcher.group();
            }
        }
        return null;
    }

    /**
     * The text without emoji and other symbols outside the basic plane.
     */
    public static String filterEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            boolean emoji = Character.isSupplementaryCodePoint(codePoint)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF) || codePoint == 0xFE0F;
            if (!emoji) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    /**
     * Whether the text holds a sensitive word; if so the user is told.
     */
    public static boolean isContainSensitive(Context context, String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase();
        for (String word : SENSITIVE_WORDS) {
            if (lower.contains(word)) {
                ToastUtils.toastShort(context, "含有敏感词，请重新输入");
                return true;
            }
        }
        return false;
    }

    /**
     * A real name: 2 to 10 Chinese characters or letters, "·" allowed.
     */
    public static boolean isRealNameMatcher(String name) {
        return name != null && REAL_NAME.matcher(name).matches();
    }

    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * A count for display: as it is below 10000, else in 万 with one decimal ("1.2万").
     */
    public static String CommonNumberTrans(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        return String.format(java.util.Locale.US, "%.1f万", number / 10000.0);
    }
}

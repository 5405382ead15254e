/*
 * Picks a colour for a subject or school-section tag and styles a TextView with it. The colour
 * comes from the first known name found inside the tag text, with grey as the fallback. The view
 * gets that colour as its text colour and as the colour of a transparent rounded border. A null or
 * empty text hides the view instead.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Colours the subject and section tags: the tag text in a colour of its own, inside a rounded
 * border of the same colour.
 */
public class CourseColorInfoUtils {

    /**
     * SUBJECTS and SUBJECT_COLORS are parallel arrays: the name at index i takes the colour at
     * index i, so both must keep the same length and order; the same holds for SECTIONS and
     * SECTION_COLORS.
     */
    private static final String[] SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};
    private static final int[] SUBJECT_COLORS = {
            0xFFF5A623, 0xFF4A90E2, 0xFF7ED321, 0xFF9B59B6, 0xFF1ABC9C,
            0xFF2ECC71, 0xFFE67E22, 0xFF16A085, 0xFFE74C3C};

    private static final String[] SECTIONS = {"小学", "初中", "高中"};
    private static final int[] SECTION_COLORS = {0xFFFF9000, 0xFF3CB371, 0xFF4A90E2};

    private static final int DEFAULT_COLOR = 0xFF999999;

    public static void setAttributeCommon(Context context, String subject, TextView textView) {
        setTag(textView, subject, colorOf(subject, SUBJECTS, SUBJECT_COLORS));
    }

    public static void setSectionAttribute(String section, TextView textView) {
        setTag(textView, section, colorOf(section, SECTIONS, SECTION_COLORS));
    }

    /**
     * Matching uses contains in array order, so the first listed name wins: for "高中数学" the loop
     * skips 语文, finds 数学 at index 1 and returns SUBJECT_COLORS[1].
     */
    private static int colorOf(String name, String[] names, int[] colors) {
        if (name != null) {
            for (int i = 0; i < names.length; i++) {
                if (name.contains(names[i])) {
                    return colors[i];
                }
            }
        }
        return DEFAULT_COLOR;
    }

    private static void setTag(TextView textView, String text, int color) {
        if (textView == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            textView.setVisibility(View.GONE);
            return;
        }
        // Sizes scale with density: at 2.0 the stroke is 2px, the corner radius 4px and the
        // padding 8px by 2px, while Math.max keeps the stroke at least 1px when density is below
        // 1.
        float density = textView.getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(Math.max(1, (int) density), color);
        border.setCornerRadius(2 * density);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setBackgroundDrawable(border);
        textView.setPadding((int) (4 * density), (int) density, (int) (4 * density), (int) density);
    }
}

/*
 * Each entry holds two string resource ids and an action code. getFaqList builds a new list in
 * display order on every call.
 */
package data;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the FAQ screen: question, answer and the action its button runs, if any.
 */
public class FaqData {
    /**
     * The action codes stored in action; ACTION_NONE marks an entry whose button runs nothing.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_OPEN_TRASH = 1;
    public static final int ACTION_REMOVE_ADS = 2;

    public final int questionRes;
    public final int answerRes;
    public final int action;

    /**
     * Private, so entries come only from getFaqList.
     */
    private FaqData(int questionRes, int answerRes, int action) {
        this.questionRes = questionRes;
        this.answerRes = answerRes;
        this.action = action;
    }

    public static List<FaqData> getFaqList() {
        List<FaqData> list = new ArrayList<>();
        list.add(new FaqData(R.string.faq_trash_q, R.string.faq_trash_a, ACTION_OPEN_TRASH));
        list.add(new FaqData(R.string.faq_privacy_q, R.string.faq_privacy_a, ACTION_NONE));
        list.add(new FaqData(R.string.faq_password_q, R.string.faq_password_a, ACTION_NONE));
        list.add(new FaqData(R.string.faq_missing_q, R.string.faq_missing_a, ACTION_NONE));
        list.add(new FaqData(R.string.faq_ads_q, R.string.faq_ads_a, ACTION_REMOVE_ADS));
        return list;
    }
}

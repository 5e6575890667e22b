// Stand-in for the keyboard variant of the emoji library's EmojiPopup (served by no registry):
// only the members this project calls. It shows a small built-in set of emoji.
package com.vanniktech.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

/**
 * A popup over the keyboard area: a pager of emoji pages (one per category), a row of category
 * tabs and a backspace. Taps go to the listeners given to the {@link Builder}.
 */
public final class EmojiPopup {

    /** One page per category: smileys, hearts and hands, animals and food. */
    private static final String[][] CATEGORIES = {
            {"😀", "😁", "😂", "😊", "😍", "😘", "😎", "🤔", "😢", "😭", "😡", "😴"},
            {"❤️", "💔", "💕", "👍", "👎", "👏", "🙏", "👋", "✌️", "👌", "💪", "🤝"},
            {"🐶", "🐱", "🐵", "🐦", "🐟", "🌸", "🍎", "🍌", "🍕", "🍰", "☕", "🍚"},
    };
    private static final int COLUMNS = 6;

    private final View rootView;
    private final PopupWindow popupWindow;
    private final OnEmojiPopupShownListener shownListener;
    private final OnSoftKeyboardOpenListener keyboardOpenListener;

    /**
     * The listeners are called with no null check, so each must be set; the library's popup skips
     * a listener that is not set.
     */
    private EmojiPopup(Builder builder) {
        rootView = builder.rootView;
        shownListener = builder.shownListener;
        keyboardOpenListener = builder.keyboardOpenListener;
        Context context = rootView.getContext();

        ViewPager pager = new ViewPager(context);
        pager.setPageTransformer(false, builder.pageTransformer);
        pager.setAdapter(new EmojiPagerAdapter(builder.emojiClickListener));

        LinearLayout tabs = new LinearLayout(context);
        for (int i = 0; i < CATEGORIES.length; i++) {
            final int page = i;
            TextView tab = cell(context, CATEGORIES[i][0]);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        TextView backspace = cell(context, "⌫");
        backspace.setContentDescription("Backspace");
        backspace.setOnClickListener(v -> builder.backspaceClickListener.onEmojiBackspaceClick(v));
        tabs.addView(backspace, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                        context.getResources().getDisplayMetrics())));

        popupWindow = new PopupWindow(content);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFECEFF1));
        popupWindow.setOnDismissListener(() -> {
            builder.dismissListener.onEmojiPopupDismiss();
            builder.keyboardCloseListener.onKeyboardClose();
        });
    }

    /**
     * Shows the popup with the given size at the bottom of the root view's area, or closes it
     * when it is showing. imeOptions is the field's; the built-in pages have no action key to
     * label with it.
     */
    public void toggle(int imeOptions, int width, int height) {
        if (popupWindow.isShowing()) {
            dismiss();
            return;
        }
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        int[] location = new int[2];
        rootView.getLocationInWindow(location);
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY,
                location[0], location[1] + rootView.getHeight() - height);
        shownListener.onEmojiPopupShown();
        keyboardOpenListener.onKeyboardOpen(height);
    }

    /** Closes the popup if it is showing; the dismiss and keyboard-close listeners hear of it. */
    public void dismiss() {
        popupWindow.dismiss();
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return view;
    }

    /** One grid of emoji per category; a tap hands the emoji's text to the click listener. */
    private static final class EmojiPagerAdapter extends PagerAdapter {
        private final OnEmojiClickListener listener;

        EmojiPagerAdapter(OnEmojiClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return CATEGORIES.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            GridLayout grid = new GridLayout(container.getContext());
            grid.setColumnCount(COLUMNS);
            // Each page holds only these twelve emoji, far fewer than the library's categories.
            for (String emoji : CATEGORIES[position]) {
                TextView cell = cell(container.getContext(), emoji);
                cell.setOnClickListener(v -> listener.onEmojiClick(emoji));
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                params.width = 0;
                params.height = 0;
                grid.addView(cell, params);
            }
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /** Collects the root view, the listeners and the page transformer. */
    public static final class Builder {
        private final View rootView;
        private OnEmojiClickListener emojiClickListener;
        private OnEmojiBackspaceClickListener backspaceClickListener;
        private OnEmojiPopupShownListener shownListener;
        private OnEmojiPopupDismissListener dismissListener;
        private OnSoftKeyboardOpenListener keyboardOpenListener;
        private OnSoftKeyboardCloseListener keyboardCloseListener;
        private ViewPager.PageTransformer pageTransformer;

        private Builder(View rootView) {
            this.rootView = rootView;
        }

        /** The popup covers this view's area and uses its window. */
        public static Builder fromRootView(View rootView) {
            return new Builder(rootView);
        }

        public Builder setOnEmojiClickListener(OnEmojiClickListener listener) {
            emojiClickListener = listener;
            return this;
        }

        public Builder setOnEmojiBackspaceClickListener(OnEmojiBackspaceClickListener listener) {
            backspaceClickListener = listener;
            return this;
        }

        public Builder setOnEmojiPopupShownListener(OnEmojiPopupShownListener listener) {
            shownListener = listener;
            return this;
        }

        public Builder setOnEmojiPopupDismissListener(OnEmojiPopupDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnSoftKeyboardOpenListener(OnSoftKeyboardOpenListener listener) {
            keyboardOpenListener = listener;
            return this;
        }

        public Builder setOnSoftKeyboardCloseListener(OnSoftKeyboardCloseListener listener) {
            keyboardCloseListener = listener;
            return this;
        }

        public Builder setPageTransformer(ViewPager.PageTransformer transformer) {
            pageTransformer = transformer;
            return this;
        }

        public EmojiPopup build() {
            return new EmojiPopup(this);
        }
    }
}

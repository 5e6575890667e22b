/*
 * Shows the current suggestions in a RecyclerView. Each bind puts the item's text from textOf into
 * the cell and sets a click listener that passes that same item object back, so the receiver can
 * tell by its type which dictionary or emoji it came from. The list is the caller's own, kept
 * without a copy, so the caller changes it and then notifies the adapter.
 */
package com.dorvavex.voicekeyboard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.model.DictEng;
import com.dorvavex.voicekeyboard.model.DictOther;
import com.dorvavex.voicekeyboard.model.DictPersonal;
import com.dorvavex.voicekeyboard.model.EmojiRealm;

import java.util.List;

/**
 * The suggestion strip: one cell per word (English, Tamil or learned) or emoji; a tap hands the
 * item to the listener.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionHolder> {

    public interface OnSuggestionClickListener {
        void onSuggestionClick(Object item);
    }

    private final List<Object> mItems;
    /**
     * Called on every tap without a null check, so a listener must be passed.
     */
    private final OnSuggestionClickListener mListener;

    public SuggestionAdapter(List<Object> items, OnSuggestionClickListener listener) {
        mItems = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public SuggestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionHolder holder, int position) {
        final Object item = mItems.get(position);
        holder.txtSuggestion.setText(textOf(item));
        // The listener is set again on each bind because a recycled holder would otherwise still
        // hand back the item it showed before.
        holder.itemView.setOnClickListener(v -> mListener.onSuggestionClick(item));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /** The text a suggestion puts in the field. */
    public static String textOf(Object item) {
        if (item instanceof DictEng) {
            return ((DictEng) item).getWord();
        } else if (item instanceof DictOther) {
            return ((DictOther) item).getWord();
        } else if (item instanceof DictPersonal) {
            return ((DictPersonal) item).getWord();
        }
        // Anything not matched above is cast to EmojiRealm, so the list may hold only these four
        // types; any other type throws ClassCastException.
        return ((EmojiRealm) item).getCodepoints();
    }

    static class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView txtSuggestion;

        SuggestionHolder(View itemView) {
            super(itemView);
            txtSuggestion = itemView.findViewById(R.id.txt_suggestion);
        }
    }
}

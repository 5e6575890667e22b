/*
 * Lists keyboard fonts in a RecyclerView. Each bind reads the stored font name from PREF to decide
 * the check, and a tap writes the new choice to PREF, rebinds every cell so the check moves, then
 * calls the fragment listener. The items list is held as given, and each entry bound is cast to
 * Font, so it must hold only Font objects.
 */
package com.dorvavex.voicekeyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.CheckableImageView;

import java.util.ArrayList;

/**
 * One cell per keyboard font: its sample text drawn in that font, its name, and a check on the
 * chosen one. A tap stores the font as the keyboard's and tells the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {

    private static final String DEFAULT_FONT = "Default";

    private final Context mContext;
    private final ArrayList<Object> mItems;
    /**
     * Not final, because the hosting fragment may swap or clear it through the setter; null is
     * allowed and just skips the callback.
     */
    private OnFragmentInteractionListener mListener;

    public FontAdapter(Context context, ArrayList<Object> items, OnFragmentInteractionListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public void setFragmentInteractionListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(mContext).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        final Font font = (Font) mItems.get(position);
        holder.txtSample.setText(font.getSample());
        holder.txtSample.setTypeface(font.getTypeface(mContext.getAssets()));
        holder.txtName.setText(font.getFontName());
        // Before any choice is stored the keyboard uses the default font.
        String current = PREF.GetCurrentFontName(mContext);
        // For example, with nothing stored, only the cell whose name equals "Default" is checked;
        // the comparison is exact and case-sensitive.
        holder.chkFont.setChecked(font.getFontName().equals(current == null ? DEFAULT_FONT : current));
        holder.itemView.setOnClickListener(v -> {
            // The choice is stored before the rebind, so every cell bound by notifyDataSetChanged
            // already reads the new name and only the tapped font keeps its check.
            PREF.SetCurrentFont(mContext, font);
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onFontSelected(font);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        final TextView txtSample;
        final TextView txtName;
        final CheckableImageView chkFont;

        FontHolder(View itemView) {
            super(itemView);
            txtSample = itemView.findViewById(R.id.txt_font_sample);
            txtName = itemView.findViewById(R.id.txt_font_name);
            chkFont = itemView.findViewById(R.id.chk_font);
        }
    }
}

/*
 * Shows a grid of keyboard font choices: a fixed Default entry followed by one entry per file in
 * the app's fonts asset folder. The list is rebuilt in onViewCreated and handed to FontAdapter
 * together with the host activity's interaction listener. A span lookup lets NativeContainer items
 * stretch across a whole row while fonts take one cell. Because onActivityCreated runs after
 * onViewCreated, the adapter is built before the listener is known and receives it afterwards
 * through setFragmentInteractionListener.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.adapter.FontAdapter;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.model.Font;
import com.dorvavex.voicekeyboard.model.NativeContainer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FontFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FontFragment extends Fragment {
    public static final String TAG = "Fonts";
    private FontAdapter mAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Typed as Object so Font entries can sit beside NativeContainer items, which the span lookup
     * checks for.
     */
    private ArrayList<Object> keyboardFontData;
    public static final int NUMBER_OF_ADS = 3;
    int offset;
    int nativeLastIndex;

    public FontFragment() {
        // Required empty public constructor
    }


    public static FontFragment newInstance() {

        Bundle args = new Bundle();

        FontFragment fragment = new FontFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_font, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // A fresh list on each view creation, so the Default entry always sits at index 0 and
        // entries are not duplicated when the view is recreated.
        keyboardFontData = new ArrayList<>();
        GetFontList(getContext());

        // Two columns in portrait, three when the is_landscape resource is true.
        final GridLayoutManager gridLayoutManager =
                new GridLayoutManager(getContext(), getResources().getBoolean(R.bool.is_landscape) ?
                        3 : 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mAdapter = new FontAdapter(getContext(), keyboardFontData, mListener);
        recyclerView.setAdapter(mAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (keyboardFontData == null) {
                    return 1;
                }
                // A NativeContainer spans every column, e.g. all 3 in landscape, so it gets its
                // own row; a font takes a single cell.
                return  keyboardFontData.get(position) instanceof NativeContainer ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        if(getResources().getBoolean(R.bool.is_landscape)){
            offset = 10;
            nativeLastIndex = 3;
        }else {
            offset = 9;
            nativeLastIndex = 4;
        }
    }


    /**
     * Appends the Default entry, then one Font per asset file, using the asset path for loading
     * and the text before the first hyphen as the name. A file called Roboto-Bold.ttf gives path
     * fonts/Roboto-Bold.ttf and name Roboto; a name with no hyphen keeps the whole file name.
     */
    public void GetFontList(Context context) {

        Font font = new Font("Default", "Default", "Hello World");
        keyboardFontData.add(font);
        try {
            // Find all file names from asset
            String[] fontList = context.getAssets().list("fonts");
            // Get all file using directory/file name
            for(String file: fontList){
                font = new Font("fonts/"+file,file.split("-")[0],"Hello World");
                keyboardFontData.add(font);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
            // Null when the view was never created; otherwise the adapter, built before mListener
            // was set, now gets the real listener.
            if(mAdapter != null)
            {
                mAdapter.setFragmentInteractionListener(mListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }


}

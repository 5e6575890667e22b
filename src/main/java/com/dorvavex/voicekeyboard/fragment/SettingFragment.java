/*
 * Lets the user tune keypress feedback and word suggestions. Sound volume and vibration strength
 * move in steps of 5 through minus and plus buttons, and a suggestion switch is toggled through
 * PREF. Saved values from Settings seed two progress bars in onViewCreated. After that, each
 * update method reads its bar's current value, steps and clamps it, writes the value and an
 * enabled flag back, and plays a sample so the change can be heard or felt. Between clicks, the
 * bars hold the working values.
 */
package com.dorvavex.voicekeyboard.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvavex.voicekeyboard.R;
import com.dorvavex.voicekeyboard.latin.settings.Settings;
import com.dorvavex.voicekeyboard.listener.OnFragmentInteractionListener;
import com.dorvavex.voicekeyboard.utils.PREF;
import com.dorvavex.voicekeyboard.view.CheckableImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SettingFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SettingFragment extends Fragment {
    public static final String TAG = "Settings";


    private ImageView btnSoundIncrease;
    private ImageView btnSoundDecrease;
    private ProgressBar progSound;
    private ImageView btnVibIncrease;
    private ImageView btnVibDecrease;
    private ProgressBar progVibration;
    private View btnSuggestion;
    private CheckableImageView chkSuggestion;
    private OnFragmentInteractionListener mListener;

    public SettingFragment() {
        // Required empty public constructor
    }

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSoundDecrease = view.findViewById(R.id.btn_sound_decrease);
        btnSoundIncrease = view.findViewById(R.id.btn_sound_increase);
        progSound = view.findViewById(R.id.skbr_sound);
        btnVibDecrease = view.findViewById(R.id.btn_vibration_decrease);
        btnVibIncrease = view.findViewById(R.id.btn_vibration_increase);
        progVibration = view.findViewById(R.id.skbr_vibration);
        btnSuggestion = view.findViewById(R.id.layout_suggestion);
        chkSuggestion = view.findViewById(R.id.chk_suggestion);
        // The sound scale is 0 to 100, matching the division by 100 in updateSound; the vibration
        // bar keeps whatever maximum it already has.
        progSound.setMax(100);

        final float volume = Settings.readKeypressSoundVolume(PreferenceManager.getDefaultSharedPreferences(getContext()), getResources());
        final int vibrationDuration = Settings.readKeypressVibrationDuration(PreferenceManager.getDefaultSharedPreferences(getContext()), getResources());

        updateProgress(progVibration, vibrationDuration);
        // The stored volume is read as a float and truncated to an int for the bar, e.g. 37.9
        // becomes 37.
        updateProgress(progSound, (int) volume);
        // The check box starts from the stored suggestion flag.
        if(PREF.IsSuggestionEnable(getContext()))
        {
            chkSuggestion.setChecked(true);
        }else
        {
            chkSuggestion.setChecked(false);
        }

        // The four buttons map onto two methods, with the boolean choosing the direction.
        btnSoundDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSound(false);
            }
        });

        btnSoundIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSound(true);
            }
        });

        btnVibDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVibration(false);
            }
        });

        btnVibIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVibration(true);
            }
        });

        btnSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped in PREF first and then read back, so the check box shows
                // what was actually stored.
                PREF.SetSuggestionEnable(getContext(),!PREF.IsSuggestionEnable(getContext()));
                chkSuggestion.setChecked(PREF.IsSuggestionEnable(getContext()));
            }
        });
    }

    /**
     * setProgress with animation exists only from Android N (API 24); older versions jump straight
     * to the value.
     */
    private void updateProgress(ProgressBar progressBar, int progress){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Moves the volume one step of 5 and clamps it to 0..max: at 98, increase gives 103, clamped
     * to 100; at 3, decrease gives -2, clamped to 0. A result of 0 turns keypress sound off,
     * anything else turns it on. The saved volume is the whole-number progress, while the preview
     * plays at progress / 100, e.g. 45 plays at 0.45.
     */
    private void updateSound(boolean isIncrease) {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        float progress = progSound.getProgress();
        float max = progSound.getMax();
        if (isIncrease) {
            progress += 5f;
            if (progress > max) {
                progress = max;
            }
        } else {
            progress -= 5f;
            if (progress < 0) {
                progress = 0;
            }
        }
        if (progress == 0) {
            Settings.writeKeypressSoundEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), false);
        } else {
            Settings.writeKeypressSoundEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), true);
        }
        updateProgress(progSound, (int) progress);
        float volume = progress / 100;
        Settings.writeKeypressSoundVolume(PreferenceManager.getDefaultSharedPreferences(getContext()), (int) progress);
        // The preview is skipped when no audio service is returned.
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, volume);
        }
    }

    /**
     * Same stepping and clamping for vibration, in whole numbers against the bar's own maximum; 0
     * disables vibration. The value is saved as the keypress vibration duration and passed to
     * vibrate, which takes milliseconds, so a bar value of 25 gives a 25 ms buzz.
     */
    private void updateVibration(boolean isIncrease) {
        int progress = progVibration.getProgress();
        int max = progVibration.getMax();
        if (isIncrease) {
            progress += 5;
            if (progress > max) {
                progress = max;
            }
        } else {
            progress -= 5;
            if (progress < 0) {
                progress = 0;
            }
        }
        if (progress == 0) {
            Settings.writeVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), false);
        } else {
            Settings.writeVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(getContext()), true);
        }
        updateProgress(progVibration, progress);
        Settings.writeKeypressVibrationDuration(PreferenceManager.getDefaultSharedPreferences(getContext()), progress);
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(progress);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }
}

package com.dorvavex.voicekeyboard.keyboard;

import static org.robolectric.Shadows.shadowOf;
import android.inputmethodservice.Keyboard;
import com.dorvavex.voicekeyboard.ImeHarness;
import com.dorvavex.voicekeyboard.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceScratchTest {
    @Test
    public void dbg() {
        ImeHarness h = ImeHarness.open();
        StringBuilder sb = new StringBuilder();
        for (Keyboard.Key k : h.keyboardView().getKeyboard().getKeys()) sb.append(k.codes.length > 0 ? k.codes[0] : -999).append(' ');
        System.out.println("KEYS " + sb + " id=" + ((com.dorvavex.voicekeyboard.keyboard.Keyboard) h.keyboardView().getKeyboard()).mId.mSubtypeName);
        h.inputView.findViewById(R.id.btn_settings).performClick();
        System.out.println("APP " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.out.println("IME " + shadowOf(h.ime).getNextStartedActivity());
        System.out.println("ACT " + shadowOf(h.activity).getNextStartedActivity());
        System.out.println("CTX " + h.inputView.getContext() + " " + h.inputView.getContext().getApplicationContext());
    }
}

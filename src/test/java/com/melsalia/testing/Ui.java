package com.melsalia.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.melsalia.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

/** What a user does on the app's screens: type, tap, read and answer its dialogs, pick toolbar actions. */
public class Ui {

    /** Idles the main looper until the supplier gives something, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Supplier<T> supplier) {
        Object[] found = new Object[1];
        Backend.waitFor(() -> (found[0] = supplier.get()) != null);
        return (T) found[0];
    }

    /** Waits for the app's message or confirmation dialog, taps its OK button and returns its text. */
    public static String ok() {
        Dialog dialog = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.textMessage) != null ? d : null;
        });
        String text = ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString();
        dialog.findViewById(R.id.btnOk).performClick();
        return text;
    }

    /** Waits for the next screen the activity starts (drawer entries start theirs after a delay). */
    public static Intent next(Activity activity) {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Taps an action of the screen's toolbar menu. */
    public static void action(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }
}

package com.sybevo.dev.gongsapd.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sybevo.dev.gongsapd.AppTestCase;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.LoginActivity;

import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

import java.util.List;

/** What a user does on the account screens: type, tap, read dialogs. */
final class Screens {

    private Screens() {
    }

    static LoginActivity openLogin(int fragment) {
        return AppTestCase.start(LoginActivity.class, new Intent().putExtra("bundle_fragment", fragment));
    }

    /** The view with this id in the screen's top fragment (or the activity when it has none). */
    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity a, int id) {
        Fragment top = top(a);
        View v = top != null && top.getView() != null ? top.getView().findViewById(id) : null;
        return (V) (v != null ? v : a.findViewById(id));
    }

    static Fragment top(Activity a) {
        if (!(a instanceof FragmentActivity)) return null;
        List<Fragment> list = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            // Screens, not dialogs or the image loader's headless fragment.
            if (list.get(i) instanceof com.sybevo.dev.gongsapd.parents.BaseFragment) return list.get(i);
        }
        return null;
    }

    /** Replaces the field's text key by key, as a user types it. */
    static void type(Activity a, int id, String text) {
        TextView field = view(a, id);
        field.setText("");
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        idle();
    }

    static void click(Activity a, int id) {
        View v = view(a, id);
        if (!v.isEnabled()) throw new AssertionError("view is disabled: " + a.getResources().getResourceEntryName(id));
        v.performClick();
        idle();
    }

    /** The next activity the screen started (not built: only its intent). */
    static Intent started(Activity from, Class<?> expected) throws Exception {
        AppTestCase.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return next;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the button and leaves the screen before the stand-in answers the route, then runs the
     * main looper until the answer has reached the callback.
     */
    static void tapAndLeaveBeforeTheAnswer(Activity a, int button, Runnable leave, String route) throws Exception {
        synchronized (State.LOCK) {
            click(a, button);
            leave.run();
            idle();
        }
        AppTestCase.waitFor(() -> !AppTestCase.admin("requests?route=" + route).equals("[]"));
        long end = System.currentTimeMillis() + 500;
        AppTestCase.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Asks for the phone's SMS code, as the sign-up and password screens do, enters it and waits for the next step. */
    static void passSms(Activity a, String phone, Class<? extends Fragment> next) throws Exception {
        type(a, R.id.edtPhoneNum, phone);
        click(a, R.id.tv_btn);
        AppTestCase.waitFor(() -> view(a, R.id.llInputAuthNum).getVisibility() == View.VISIBLE);
        type(a, R.id.edtInputAuthNum, smsCode(phone));
        click(a, R.id.tv_btn);
        waitForFragment(a, next);
    }

    /** Waits for the top fragment to be of this type. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F waitForFragment(Activity a, Class<F> type) throws Exception {
        AppTestCase.waitFor(() -> type.isInstance(top(a)) && top(a).getView() != null);
        return (F) top(a);
    }

    /** Taps a button (tv_one, tv_positive, tv_negative) of the showing dialog. */
    static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** The code the stand-in sent to the phone, as the user reads it in the SMS. */
    static String smsCode(String phone) throws Exception {
        return com.google.gson.JsonParser.parseString(AppTestCase.admin("sms?phone=" + phone))
                .getAsJsonObject().get("code").getAsString();
    }

    /** The stand-in's newest SMS to the phone, or null. */
    static String smsSent(String phone) throws Exception {
        try {
            return AppTestCase.admin("sms?phone=" + phone);
        } catch (java.io.FileNotFoundException none) {
            return null;
        }
    }

    /** The stand-in's record of the member with this phone. */
    static com.google.gson.JsonObject member(String phone) throws Exception {
        return com.google.gson.JsonParser.parseString(AppTestCase.admin("member?phone=" + phone)).getAsJsonObject();
    }

    /** Waits for a showing dialog and returns its message text. */
    static String dialogMessage() throws Exception {
        AppTestCase.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d.findViewById(R.id.tv_message);
        return message.getText().toString();
    }
}

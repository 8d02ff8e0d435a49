/*
 * Shows one message at a time in a panel kept in the layout. A show event fills the panel from the
 * event and makes it visible. A button tap, or a call to hideDialog, closes the panel and then
 * runs the shown event's callbacks. The shown event is the only state: a null message means
 * hidden, and showing, hiding and button 1's check all test it. Events reach the fragment only
 * while it is started, because it registers with the bus in onStart and unregisters in onStop.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.events.EVENT_UI_HIDE_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.utils.Bus;
import com.ralvirex.premiumapp3.utils.SimpleTextWatcher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The app's message dialog, held in the activity's layout (R.id.customMessageDialogFragment) and
 * shown over everything else by EVENT_UI_SHOW_MESSAGE_DIALOG. A newer message replaces the one
 * showing.
 */
public class CustomMessageDialogFragment extends Fragment {
    /**
     * Both ICON styles put fixed confirm and cancel strings on the buttons in place of the event's
     * labels. Both TWO styles show the second button; the other styles hide it.
     */
    public enum DialogStyle { ONE_BUTTON, TWO_BUTTON, ONE_ICON, TWO_ICON }

    /** Without a theme the dialog is light. */
    public enum DialogTheme { BLUE, DARK }

    /** What closes the dialog, and so which of the message's actions run. */
    public enum Action { Back, Button1, Button2 }

    /**
     * The event now shown, or null while the panel is hidden. hideDialog keeps a local copy
     * because close clears this field before the actions run.
     */
    private EVENT_UI_SHOW_MESSAGE_DIALOG message;
    private View root;
    private View panel;
    private TextView title;
    private TextView content;
    private EditText editText;
    private Button button1;
    private Button button2;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.custom_message_dialog, container, false);
        panel = root.findViewById(R.id.messageDialogPanel);
        title = root.findViewById(R.id.messageDialogTitle);
        content = root.findViewById(R.id.messageDialogContent);
        editText = root.findViewById(R.id.messageDialogEditText);
        button1 = root.findViewById(R.id.messageDialogButton1);
        button2 = root.findViewById(R.id.messageDialogButton2);
        // Each button closes through hideDialog, so a tap that arrives when no message is shown
        // does nothing.
        button1.setOnClickListener(v -> hideDialog(Action.Button1));
        button2.setOnClickListener(v -> hideDialog(Action.Button2));
        // Rechecks button 1 on every keystroke, and also when handle empties the field.
        editText.addTextChangedListener(new SimpleTextWatcher(text -> {
            updateButton1();
            return Unit.INSTANCE;
        }));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bus.INSTANCE.registerSubscriber(this);
    }

    @Override
    public void onStop() {
        Bus.INSTANCE.unregisterSubscriber(this);
        super.onStop();
    }

    public boolean isShowing() {
        return message != null;
    }

    /**
     * Closes the dialog, then runs the actions of what closed it: a button's runnable (given the
     * edit text's content) and confirmation, or on back the third runnable and the dismiss action.
     */
    public void hideDialog(Action action) {
        EVENT_UI_SHOW_MESSAGE_DIALOG shown = message;
        if (shown == null) return;
        // Read before anything runs, because an action that shows a new message empties the field.
        String text = editText.getText().toString();
        // Closing first means that an action which shows another message leaves the new message
        // up, instead of having it closed afterwards.
        close();
        switch (action) {
            case Button1:
                run(shown.getActionRunnable1(), text);
                run(shown.getButton1Confirmation());
                break;
            case Button2:
                run(shown.getActionRunnable2(), text);
                run(shown.getButton2Confirmation());
                break;
            // Back, and any action other than the two buttons, runs the third runnable and the
            // dismiss action.
            default:
                run(shown.getActionRunnable3(), text);
                run(shown.getDismissAction());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle(EVENT_UI_SHOW_MESSAGE_DIALOG event) {
        message = event;
        DialogStyle style = event.getStyle();
        // For example, TWO_ICON sets both flags and ONE_BUTTON sets neither.
        boolean icons = style == DialogStyle.ONE_ICON || style == DialogStyle.TWO_ICON;
        boolean twoButtons = style == DialogStyle.TWO_BUTTON || style == DialogStyle.TWO_ICON;

        // BLUE gives blue_message, DARK gives dialog_dark and no theme gives white. Text is black
        // only when there is no theme, so both coloured themes get white text.
        int background = event.getTheme() == DialogTheme.BLUE ? R.color.blue_message
                : event.getTheme() == DialogTheme.DARK ? R.color.dialog_dark : R.color.white;
        int textColour = ContextCompat.getColor(requireContext(), event.getTheme() == null ? R.color.black : R.color.white);
        panel.setBackgroundColor(ContextCompat.getColor(requireContext(), background));
        for (TextView view : new TextView[]{title, content, button1, button2}) view.setTextColor(textColour);

        title.setText(event.getTitle());
        content.setText(event.getContent());
        button1.setText(icons ? getString(R.string.dialog_icon_confirm) : event.getButton1());
        button2.setText(icons ? getString(R.string.dialog_icon_cancel) : event.getButton2());
        button2.setVisibility(twoButtons ? View.VISIBLE : View.GONE);

        // The same views serve every message, so the field is emptied and its type, hint and
        // filters are replaced. An input type of 0 means the field is hidden.
        editText.setText("");
        editText.setVisibility(event.getEdittextInputType() != 0 ? View.VISIBLE : View.GONE);
        if (event.getEdittextInputType() != 0) {
            editText.setInputType(event.getEdittextInputType());
            editText.setHint(event.getEdittextHint());
            // A limit of 0 or less installs an empty filter array, which removes any length limit
            // left by an earlier message. A limit of 20 caps typing at 20 characters.
            editText.setFilters(event.getEdittextLimit() > 0
                    ? new InputFilter[]{new InputFilter.LengthFilter(event.getEdittextLimit())} : new InputFilter[0]);
        }
        // Called after the field's visibility is set, because the watcher's call during setText
        // still saw the previous message's visibility.
        updateButton1();
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the dialog, without running its actions, when it was shown under one of the tags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle(EVENT_UI_HIDE_MESSAGE_DIALOG event) {
        if (message == null) return;
        // With no tags, any hide event closes the dialog. Otherwise the shown message's button 1
        // screen tag must be among the tags.
        if (event.getTags() == null || Arrays.asList(event.getTags()).contains(message.getButton1ScreenTag())) close();
    }

    /** Button 1 waits for the edit text's minimum length. */
    private void updateButton1() {
        // Example: with a visible field and a minimum length of 3, the button is disabled at "ab"
        // and enabled at "abc". A hidden field or no message leaves it enabled.
        boolean needsText = message != null && editText.getVisibility() == View.VISIBLE;
        button1.setEnabled(!needsText || editText.length() >= message.getEdittextMinLength());
    }

    /**
     * Only hides the panel; callers that want the callbacks run go through hideDialog.
     */
    private void close() {
        message = null;
        root.setVisibility(View.GONE);
    }

    /**
     * A null action is skipped, so a message can leave any callback unset.
     */
    private static void run(@Nullable Function1<? super String, Unit> action, String text) {
        if (action != null) action.invoke(text);
    }

    private static void run(@Nullable Function0<Unit> action) {
        if (action != null) action.invoke();
    }
}

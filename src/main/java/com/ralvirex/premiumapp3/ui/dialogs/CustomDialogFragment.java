/*
 * Keeps the wanted visibility and the content in fields, apart from the view, so show() can come
 * before the view exists. show and hideDialog set the flag and change the view if there is one,
 * and onViewCreated applies the flag to a new view. onCreateView wraps each subclass's dialog view
 * in a scrim.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

/**
 * Base of the app's own dialogs. They live in R.id.dialogFragmentFrame above the screens and are
 * shown and hidden there rather than in a window of their own, so one instance per tag is reused.
 * The content comes from show(content).
 */
public abstract class CustomDialogFragment<T extends Serializable> extends Fragment {
    /**
     * True between show and hideDialog. It outlives the view, so a recreated view comes back in
     * the same state.
     */
    private boolean showing;
    private T content;

    public abstract String getFragmentTag();

    protected abstract View onCreateDialogView(LayoutInflater inflater, ViewGroup container);

    /**
     * Called each time the dialog is shown, once its view exists.
     */
    protected void onShowContent(@Nullable T content) {
    }

    @Nullable
    protected T getContent() {
        return content;
    }

    /**
     * May run before the fragment has a view; it then shows once the view is created.
     */
    @SuppressWarnings("unchecked")
    public void show(Serializable content) {
        // The cast is unchecked: the caller must pass a T, since a wrong type only fails where a
        // subclass reads it as T.
        this.content = (T) content;
        showing = true;
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
            onShowContent(getContent());
        }
    }

    public void hideDialog() {
        // The content is not cleared here; the next show replaces it.
        showing = false;
        if (getView() != null) getView().setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The dialog sits centred on a dimmed scrim that takes the touches meant for the screen below.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout scrim = new FrameLayout(inflater.getContext());
        // Black at alpha 153 of 255, about 60% opaque.
        scrim.setBackgroundColor(Color.argb(153, 0, 0, 0));
        scrim.setClickable(true);
        // Inflated against the scrim, the dialog keeps its layout's size and margins.
        View dialog = onCreateDialogView(inflater, scrim);
        ((FrameLayout.LayoutParams) dialog.getLayoutParams()).gravity = Gravity.CENTER;
        scrim.addView(dialog);
        return scrim;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view starts visible, so it is hidden unless a show is pending.
        if (showing) onShowContent(getContent());
        else view.setVisibility(View.GONE);
    }
}

/*
 * Builds an AlertDialog whose multi-choice list is copied into a local checked array, with every
 * entry unticked at first. On OK the array is scanned in list order for the first two ticked
 * indices, which go with the book number to EpubMainActivity.refreshLanguages. With fewer or more
 * than two ticks, the dialog closes and nothing changes. Cancel also changes nothing.
 */
package com.zxy.studentapp.business.epub.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;

/**
 * Lets the user tick two of the book's languages (arguments R.string.tome: book, R.string.lang:
 * languages): the first ticked in list order is the main text, the second the parallel text.
 */
public class LanguageChooser extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both arguments must be supplied; without the language array, languages.length throws
        // NullPointerException.
        final int book = getArguments().getInt(getString(R.string.tome));
        final String[] languages = getArguments().getStringArray(getString(R.string.lang));
        final boolean[] checked = new boolean[languages.length];
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.epub_choose_languages)
                .setMultiChoiceItems(languages, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Records each tick and untick as it happens, since the OK handler reads
                        // only this array.
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int first = -1;
                        int second = -1;
                        for (int i = 0; i < checked.length; i++) {
                            if (!checked[i]) {
                                continue;
                            }
                            if (first < 0) {
                                first = i;
                            } else if (second < 0) {
                                second = i;
                            } else {
                                // A third tick stops the scan at once: ticks at 0, 2 and 3 return
                                // on 3 without calling refreshLanguages.
                                return;
                            }
                        }
                        // A set second means first is set too; ticks at 1 and 4 give first 1 and
                        // second 4, while a single tick leaves second at -1. The host activity
                        // must be an EpubMainActivity, or the cast throws.
                        if (second >= 0) {
                            ((EpubMainActivity) getActivity()).refreshLanguages(book, first, second);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}

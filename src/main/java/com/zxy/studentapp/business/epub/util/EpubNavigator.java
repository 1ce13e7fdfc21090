package com.zxy.studentapp.business.epub.util;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.zxy.studentapp.business.epub.activity.EpubMainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the books open in the reader (one per slot) and the SplitPanel showing each, added to the
 * activity through its addPanel/attachPanel. The slot EpubMainActivity.bookSelector follows the
 * page slider; in parallel text the other slot shows the same page index in a second language.
 */
public class EpubNavigator {
    private static final String VIEWS_RATIO_KEY = "epubViewsRatio";

    private final EpubMainActivity activity;
    private final EpubManipulator[] books;
    private final SplitPanel[] panels;
    private String css;
    private float ratio = 0.5f;
    private boolean parallel;
    private boolean syncingSlider;

    public interface UiInterFace {
        void afterUIContol();
    }

    public EpubNavigator(int books, EpubMainActivity activity) {
        this.activity = activity;
        this.books = new EpubManipulator[books];
        this.panels = new SplitPanel[books];
    }

    public EpubManipulator[] getBook() {
        return books;
    }

    /**
     * Opens the epub at path into slot book (may run off the main thread) and shows its first
     * page. On failure the slot is left empty.
     */
    public void openBook(String path, final int book) {
        final EpubManipulator manipulator;
        try {
            manipulator = new EpubManipulator(path, new File(activity.getCacheDir(), "epub" + File.separator + book));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            books[book] = null;
            return;
        }
        books[book] = manipulator;
        parallel = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPage(book, manipulator.getSpineElementPath(0));
            }
        });
    }

    /**
     * page is a page URL (an #anchor is kept) or a page index as a string. The slider follows the
     * selected book; a parallel book turns to the same page index.
     */
    public void setBookPage(String page, int book) {
        EpubManipulator manipulator = books[book];
        if (syncingSlider || page == null || manipulator == null) {
            return;
        }
        if (TextUtils.isDigitsOnly(page)) {
            page = manipulator.getSpineElementPath(Integer.parseInt(page));
        }
        int index = manipulator.getPageIndex(page);
        if (book == EpubMainActivity.bookSelector && index >= 0) {
            SeekBar slider = activity.getPageSlider();
            if (slider.getProgress() != index) {
                // The slider's listener updates the page label and calls back here: ignored.
                syncingSlider = true;
                slider.setProgress(index);
                syncingSlider = false;
            }
        }
        showPage(book, page);
        int other = (book + 1) % books.length;
        if (parallel && book == EpubMainActivity.bookSelector && index >= 0 && books[other] != null) {
            showPage(other, books[other].getSpineElementPath(Math.min(index, books[other].getPageSize() - 1)));
        }
    }

    /**
     * Adds a panel for every open book that has none shown, sized by the saved ratio.
     */
    public void loadViews(final SharedPreferences preferences) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < books.length; i++) {
                    if (books[i] == null) {
                        continue;
                    }
                    if (panels[i] == null) {
                        showPage(i, books[i].getSpineElementPath(0));
                    } else if (panels[i].isDetached()) {
                        activity.attachPanel(panels[i]);
                    } else if (!panels[i].isAdded()) {
                        activity.addPanel(panels[i]);
                    }
                }
                changeViewsSize(preferences.getFloat(VIEWS_RATIO_KEY, ratio));
            }
        });
    }

    /**
     * The languages of the book's pages; empty when it has fewer than two.
     */
    public String[] getLanguagesBook(int book) {
        if (books[book] == null) {
            return new String[0];
        }
        String[] languages = books[book].getLanguages();
        return languages.length > 1 ? languages : new String[0];
    }

    /**
     * Shows the book's pages in languages[defaultLang] and, in the other slot, its pages in
     * languages[parallelLang], turning together.
     */
    public void parallelText(int book, int defaultLang, int parallelLang) {
        String[] languages = getLanguagesBook(book);
        int other = (book + 1) % books.length;
        books[book].setLanguage(languages[defaultLang]);
        books[other] = new EpubManipulator(books[book], languages[parallelLang]);
        parallel = true;
        activity.size = books[book].getPageSize();
        activity.getPageSlider().setMax(activity.size - 1);
        setBookPage("0", book);
        activity.getPageNumber().setText((activity.getPageSlider().getProgress() + 1) + "/" + activity.size);
        changeViewsSize(ratio);
    }

    /**
     * Applies the reader settings to every panel: 0 text colour, 1 background colour, 2 font
     * family, 3 font size (percent), 4 line height, 5 text align, 6/7 left/right margin; null
     * slots are left to the book's own style.
     */
    public void changeCSS(int book, String[] settings, UiInterFace cb) {
        css = buildCss(settings);
        for (SplitPanel panel : panels) {
            if (panel != null) {
                panel.setCss(css);
            }
        }
        cb.afterUIContol();
    }

    /**
     * f is the share of the height the selected book's panel takes while two panels are shown.
     */
    public void changeViewsSize(float f) {
        ratio = f;
        for (int i = 0; i < panels.length; i++) {
            if (panels[i] != null) {
                panels[i].setWeight(weight(i));
            }
        }
    }

    public void saveState(SharedPreferences.Editor editor) {
        editor.putFloat(VIEWS_RATIO_KEY, ratio);
    }

    public void loadState(SharedPreferences preferences) {
        ratio = preferences.getFloat(VIEWS_RATIO_KEY, ratio);
    }

    private void showPage(int book, String url) {
        if (panels[book] == null) {
            SplitPanel panel = new SplitPanel();
            panel.init(this, book, css, weight(book));
            panel.loadPage(url);
            panels[book] = panel;
            activity.addPanel(panel);
        } else {
            panels[book].loadPage(url);
        }
    }

    private float weight(int book) {
        return book == EpubMainActivity.bookSelector ? ratio : 1 - ratio;
    }

    private static String buildCss(String[] settings) {
        StringBuilder css = new StringBuilder("html, body {");
        appendRule(css, "background-color", settings[1]);
        css.append("} body, body * {");
        appendRule(css, "color", settings[0]);
        appendRule(css, "font-family", settings[2]);
        appendRule(css, "line-height", settings[4]);
        appendRule(css, "text-align", settings[5]);
        css.append("} body {");
        appendRule(css, "font-size", settings[3] == null ? null : settings[3] + "%");
        appendRule(css, "margin-left", settings[6]);
        appendRule(css, "margin-right", settings[7]);
        css.append("} img { max-width: 100% !important; height: auto !important; }");
        return css.toString();
    }

    private static void appendRule(StringBuilder css, String property, String value) {
        if (value != null) {
            css.append(' ').append(property).append(": ").append(value).append(" !important;");
        }
    }
}

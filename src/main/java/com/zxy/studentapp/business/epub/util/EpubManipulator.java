package com.zxy.studentapp.business.epub.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.sf.jazzlib.ZipFile;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * One opened epub. The file is unzipped into a folder, so every spine page is a file:// URL a
 * WebView can load with its images and styles. A language, when set, keeps only the spine pages
 * written in it (parallel text).
 */
public class EpubManipulator {
    private static final Pattern HTML_LANG = Pattern.compile(
            "<html\\b[^>]*?\\b(?:xml:)?lang\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final List<String> allPages;
    private final List<String> allLanguages;
    private final List<ContentItem> children;
    private List<String> pages;
    private Map<String, String> urlMap;

    EpubManipulator(String path, File dir) throws IOException {
        unzip(path, dir);
        ZipFile zipFile = new ZipFile(path);
        Book book;
        try {
            book = new EpubReader().readEpubLazy(zipFile, "UTF-8");
        } finally {
            zipFile.close();
        }
        // Hrefs are relative to the folder of the package (.opf) document.
        String opfHref = book.getOpfResource().getHref();
        File base = new File(dir, opfHref.substring(0, opfHref.lastIndexOf('/') + 1));
        allPages = new ArrayList<>();
        allLanguages = new ArrayList<>();
        for (SpineReference reference : book.getSpine().getSpineReferences()) {
            File file = new File(base, reference.getResource().getHref());
            allPages.add(Uri.fromFile(file).toString());
            allLanguages.add(readLanguage(file, book.getMetadata().getLanguage()));
        }
        if (allPages.isEmpty()) {
            throw new IOException("No spine pages in " + path);
        }
        children = toContentItems(book.getTableOfContents().getTocReferences(), base);
        setLanguage(null);
    }

    /**
     * The same book showing only the pages in language.
     */
    EpubManipulator(EpubManipulator source, String language) {
        allPages = source.allPages;
        allLanguages = source.allLanguages;
        children = source.children;
        setLanguage(language);
    }

    public int getPageSize() {
        return pages.size();
    }

    public String getSpineElementPath(int index) {
        return pages.get(index);
    }

    /**
     * Table of contents in book order.
     */
    public List<ContentItem> getChildren() {
        return children;
    }

    /**
     * Page URL (no #anchor) -> its page index as a string.
     */
    public Map<String, String> getUrlMap() {
        return urlMap;
    }

    /**
     * Index of the page url shows (an #anchor is ignored), or -1 when it is not a page shown.
     */
    int getPageIndex(String url) {
        int anchor = url.indexOf('#');
        String index = urlMap.get(anchor < 0 ? url : url.substring(0, anchor));
        return index == null ? -1 : Integer.parseInt(index);
    }

    /**
     * Distinct languages of the spine pages, in book order.
     */
    String[] getLanguages() {
        return new LinkedHashSet<>(allLanguages).toArray(new String[0]);
    }

    /**
     * Keeps only the pages in language; null keeps every page.
     */
    void setLanguage(String language) {
        pages = new ArrayList<>();
        urlMap = new HashMap<>();
        for (int i = 0; i < allPages.size(); i++) {
            if (language == null || language.equals(allLanguages.get(i))) {
                urlMap.put(allPages.get(i), String.valueOf(pages.size()));
                pages.add(allPages.get(i));
            }
        }
    }

    private static List<ContentItem> toContentItems(List<TOCReference> references, File base) {
        List<ContentItem> items = new ArrayList<>();
        for (TOCReference reference : references) {
            List<ContentItem> children = toContentItems(reference.getChildren(), base);
            if (reference.getResource() == null) {
                // An entry pointing at no file: its sub-entries move up in its place.
                items.addAll(children);
                continue;
            }
            String url = Uri.fromFile(new File(base, reference.getResource().getHref())).toString();
            if (!TextUtils.isEmpty(reference.getFragmentId())) {
                url += "#" + reference.getFragmentId();
            }
            items.add(new ContentItem(reference.getTitle(), url, children));
        }
        return items;
    }

    /**
     * The lang (or xml:lang) of the page's html element, else the book's language.
     */
    private static String readLanguage(File page, String bookLanguage) {
        byte[] head = new byte[4096];
        int length = 0;
        try (InputStream in = new FileInputStream(page)) {
            for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
                length += n;
            }
        } catch (IOException e) {
            return bookLanguage;
        }
        Matcher matcher = HTML_LANG.matcher(new String(head, 0, length, StandardCharsets.UTF_8));
        return matcher.find() ? matcher.group(1) : bookLanguage;
    }

    /**
     * Replaces dir with the content of the zip at path. Entries that would land outside dir are
     * skipped.
     */
    private static void unzip(String path, File dir) throws IOException {
        delete(dir);
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory() || !file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }
}

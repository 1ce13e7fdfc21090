// Stand-in for the modified PdfViewPager library (es.voghdev.pdfviewpager), which is not served here: a ViewPager
// over the pages of a PDF file. The page count is read from the file's page tree; each page is drawn by
// android.graphics.pdf.PdfRenderer when it can open the file, and otherwise shows "page n".
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFViewPager extends ViewPager {

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern TYPE_PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)(?!\\s+\\d+\\s+R)");

    private final View.OnClickListener clickListener;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private final int pageCount;

    public PDFViewPager(Context context, String path, View.OnClickListener clickListener,
                        final OnPageInfoListener pageListener) {
        super(context);
        this.clickListener = clickListener;
        File file = new File(path);
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException | LinkageError e) {
            // not a PDF the platform can draw (or no renderer here): pages show their number only
            closeRenderer();
        }
        int count = readPageCount(file);
        if (count == 0 && renderer != null) {
            // page tree kept in compressed object streams
            count = renderer.getPageCount();
        }
        pageCount = count;
        setAdapter(new PageAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageListener.onPageInfo(position, pageCount);
            }
        });
        pageListener.onPageInfo(0, pageCount);
    }

    /**
     * The /Count of the root page tree (the largest one of the /Type /Pages objects), or else the number of
     * /Type /Page objects; 0 when the file can't be read.
     */
    private static int readPageCount(File file) {
        String text;
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            text = new String(bytes, 0, read, StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return 0;
        }
        int rootCount = 0;
        Matcher object = OBJECT.matcher(text);
        while (object.find()) {
            String body = object.group(1);
            if (TYPE_PAGES.matcher(body).find()) {
                Matcher count = COUNT.matcher(body);
                if (count.find()) {
                    rootCount = Math.max(rootCount, Integer.parseInt(count.group(1)));
                }
            }
        }
        if (rootCount > 0) {
            return rootCount;
        }
        int pages = 0;
        Matcher page = TYPE_PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        return pages;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeRenderer();
    }

    private void closeRenderer() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    /**
     * The page drawn to the screen width by PdfRenderer, or a "page n" label when it can't be drawn.
     */
    private View pageView(int position) {
        if (renderer != null) {
            try {
                PdfRenderer.Page page = renderer.openPage(position);
                try {
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = Math.max(1, Math.round(width * (float) page.getHeight() / page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(getContext());
                    image.setImageBitmap(bitmap);
                    return image;
                } finally {
                    page.close();
                }
            } catch (RuntimeException | LinkageError e) {
                // falls through to the label
            }
        }
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText("page " + (position + 1));
        return label;
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageView(position);
            view.setOnClickListener(clickListener);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}

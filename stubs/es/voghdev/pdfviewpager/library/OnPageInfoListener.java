// Stand-in for the modified PdfViewPager library (es.voghdev.pdfviewpager), which is not served here.
package es.voghdev.pdfviewpager.library;

/**
 * Told the shown page (zero-based) and the document's page count, once at start and on every page change.
 */
public interface OnPageInfoListener {

    void onPageInfo(int page, int pageCount);
}

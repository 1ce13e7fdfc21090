/* Reader CSS for an epub page. SplitPanel replaces EPUB_CSS_TEXT with the CSS as a quoted JS string. */
(function () {
    var style = document.getElementById('epub-reader-style');
    if (!style) {
        style = document.createElement('style');
        style.id = 'epub-reader-style';
        (document.head || document.documentElement).appendChild(style);
    }
    style.textContent = EPUB_CSS_TEXT;
})();

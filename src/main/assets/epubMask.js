/* Watermark over an epub page. SplitPanel replaces WATER_MASK_TYPE ("1" image, "2" text),
   WATER_MASK_OPACITY (0..1) and WATER_MASK_CONTENT (image URL or text, as a quoted JS string). */
(function () {
    var type = 'WATER_MASK_TYPE';
    var opacity = WATER_MASK_OPACITY;
    var content = WATER_MASK_CONTENT;
    var image = content;
    if (type !== '1') {
        var text = content.replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
        var svg = '<svg xmlns="http://www.w3.org/2000/svg" width="240" height="160">' +
            '<text x="120" y="80" fill="#999999" font-size="16" text-anchor="middle" ' +
            'transform="rotate(-30 120 80)">' + text + '</text></svg>';
        image = 'data:image/svg+xml;charset=utf-8,' + encodeURIComponent(svg);
    }
    var mask = document.getElementById('epub-water-mask');
    if (!mask) {
        mask = document.createElement('div');
        mask.id = 'epub-water-mask';
        (document.body || document.documentElement).appendChild(mask);
    }
    mask.style.cssText = 'position:fixed;left:0;top:0;right:0;bottom:0;pointer-events:none;' +
        'z-index:2147483647;background-repeat:repeat;opacity:' + opacity + ';' +
        'background-image:url("' + image + '");';
})();
